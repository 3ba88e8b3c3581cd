/*
 * Wraps one private SharedPreferences file, chosen by name, for string reads and writes.
 */
package com.elteza.sdk.inner.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named private preferences file.
 */
public class SPUtil {
    private final SharedPreferences preferences;

    public SPUtil(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously, so the value is stored when putString returns, at the cost
        // of blocking the caller.
        preferences.edit().putString(key, value).commit();
    }
}
