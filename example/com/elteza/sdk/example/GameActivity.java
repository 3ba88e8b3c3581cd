/*
 * Connects a game Activity to the SDK. onCreate gives ControlUI a main-thread Handler before
 * calling ControlCenter.init, and that Handler starts login when the init-done code arrives. Pay,
 * share and exit are public calls that the game or RunExample makes, and each one goes straight to
 * an SDK class. Permission and activity results are forwarded to ControlCenter, which passes them
 * to its update dialog when one is showing.
 */
package com.elteza.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elteza.sdk.inner.base.PayParam;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.platform.MyxExitListener;
import com.elteza.sdk.inner.ui.login.ExitGameDialog;
import com.elteza.sdk.inner.utils.ShareUtil;

/**
 * A game's side of the SDK: hands in a Handler, initialises, logs in once init is done, and has
 * the calls for pay, share and exit. Each callback is printed.
 */
public class GameActivity extends Activity {
    /**
     * RunExample builds its PlatformServer from these same two values, so the game and the server
     * use one id and key.
     */
    public static final String APP_ID = "10001";
    public static final String APP_KEY = "testkey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before init. ControlCenter.sendToGame reads this handler, and when it is
        // null it only logs the code, so the init-done message would be lost.
        ControlUI.setmHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                System.out.println("callback " + msg.what + ": " + msg.obj);
                // Code 1 is the init-done message from ControlCenter.onInit, so login starts only
                // after init has reported success.
                if (msg.what == 1) {
                    ControlCenter.getInstance().login();
                }
            }
        });
        ControlCenter.getInstance().init(this, APP_ID, APP_KEY);
    }

    /**
     * The goods text becomes PayParam's cpOrder, which ControlCenter.pay passes to the pay screen
     * and to the pay-request statistics.
     */
    public void pay(String goods, String price) {
        ControlCenter.getInstance().pay(new PayParam(goods, price));
    }

    public void share(String url, String title, String text) {
        ShareUtil.getInstance(this).shareContentToWX(url, "", title, text);
    }

    public void exit() {
        // RunExample takes this dialog as the latest one right after exit returns. finish runs
        // only from onExitFinish; a cancel leaves the game open.
        new ExitGameDialog(this, 0, new MyxExitListener() {
            @Override
            public void onExitFinish() {
                System.out.println("exit: finish");
                finish();
            }

            @Override
            public void onExitCancel() {
                System.out.println("exit: cancel");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so a showing update dialog gets these results; ControlCenter drops them
        // otherwise.
        ControlCenter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ControlCenter.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
