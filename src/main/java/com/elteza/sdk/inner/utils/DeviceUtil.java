/*
 * Converts between dp and pixels with the current display density, checks runtime permissions and
 * writes dialog sizes into the shared BaseInfo. The lazily made singleton keeps no state of its
 * own.
 */
package com.elteza.sdk.inner.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.platform.ControlCenter;

public class DeviceUtil {
    private static DeviceUtil instance;

    public static DeviceUtil getInstance() {
        if (instance == null) {
            instance = new DeviceUtil();
        }
        return instance;
    }

    public int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.625
        // is 26.25 + 0.5 = 26.75, giving 26.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int dp2Px(int dp, Context context) {
        return dip2px(context, dp);
    }

    public int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public boolean selfPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sizes portrait dialogs from the screen: nine tenths of its width, half of its height.
     */
    public void initScreenSize() {
        // Reads the metrics of ControlCenter's stored context; e.g. a 1080 by 2340 screen gives
        // 972 by 1170.
        DisplayMetrics dm = ControlCenter.getInstance().getmContext().getResources().getDisplayMetrics();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        baseInfo.showWidth = dm.widthPixels * 0.9f;
        baseInfo.showHeight = dm.heightPixels * 0.5f;
    }
}
