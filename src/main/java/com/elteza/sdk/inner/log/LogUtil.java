/*
 * Thin wrappers over android.util.Log at info and debug level.
 */
package com.elteza.sdk.inner.log;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
