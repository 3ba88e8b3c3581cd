/*
 * Receives the SDK's analytics events through one shared instance: app and activity creation,
 * registration, login and logout, payment request, success and failure, and activity resume and
 * destroy.
 */
package com.elteza.sdk.inner.utils;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * Hooks for lifecycle, registration, login and payment events. Each one here only writes a log
 * line under the tag "zxy".
 */
public class StatisticsCenter {

    public static StatisticsCenter instance;

    public StatisticsCenter() {

    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; the public
     * constructor still allows separate instances.
     */
    public static StatisticsCenter getInstance() {
        if (instance == null) {
            instance = new StatisticsCenter();
        }
        return instance;
    }

    public void initSDKWhenAppCreate(Application context) {
        Log.e("zxy", "initSDKWhenAppCreate");
    }


    public void initSDKWhenActivityCreate(Activity context) {
        Log.e("zxy", "initSDKWhenActivityCreate");
    }

    public void register(String registerType) {
        Log.e("zxy", "register：" + registerType);
    }

    public void login(String userId) {
        Log.e("zxy", "login：" + userId);
    }

    public void logout() {
        Log.e("zxy", "logout");
    }

    /**
     * Fields are joined with "-" in argument order; orderId "A1", money "6" and productId "p" give
     * "payRequest：A1-6-p".
     */
    public void payRequest(String orderId, String money, String productId) {
        Log.e("zxy", "payRequest：" + orderId + "-" + money + "-" + productId);
    }

    /**
     * The pay type comes first: "wx", "A1", "6", "p" log as "paySuccess：wx-A1-6-p".
     */
    public void paySuccess(String payType, String orderId, String money, String productId) {
        Log.e("zxy", "paySuccess：" + payType + "-" + orderId + "-" + money + "-" + productId);
    }

    public void payFail(String payType, String orderId, String money, String productId) {
        Log.e("zxy", "payFail：" + payType + "-" + orderId + "-" + money + "-" + productId);
    }

    public void onActivityResume() {
        Log.e("zxy", "onActivityResume：");
    }

    public void onActivityDestroy() {

        Log.e("zxy", "onActivityDestroy：");
    }
}
