package com.elteza.sdk.inner.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * UI state shared by the SDK's screens.
 */
public class uiState {
    /** when the last SMS code was asked for; one minute must pass before the next */
    public static long timeAuth = 0;
    /** ActivityInfo values: 0 landscape, 1 portrait */
    public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    /** phone number the forgot-password screen starts with */
    public static String resetPhone = "";
    /** a payment is under way */
    public static boolean gIsPay = false;

    public static void adapterScreen(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }
}
