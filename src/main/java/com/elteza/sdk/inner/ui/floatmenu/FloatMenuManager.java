/*
 * Keeps one lazily created FloatDialog in a lazily created singleton; startFloatView creates and
 * shows it, hide and show toggle it, and remove dismisses it so that the next start builds a new
 * one.
 */
package com.elteza.sdk.inner.ui.floatmenu;

import android.content.Context;

/**
 * Owns the one float menu shown in game after login.
 */
public class FloatMenuManager {
    private static FloatMenuManager instance;
    private FloatDialog floatDialog;

    public static FloatMenuManager getInstance() {
        if (instance == null) {
            instance = new FloatMenuManager();
        }
        return instance;
    }

    public void startFloatView(Context context) {
        // The context given on the first start stays in the dialog until remove; later contexts
        // are ignored.
        if (floatDialog == null) {
            floatDialog = new FloatDialog(context);
        }
        floatDialog.show();
    }

    public void hide() {
        if (floatDialog != null) {
            floatDialog.hide();
        }
    }

    public void show() {
        if (floatDialog != null) {
            floatDialog.show();
        }
    }

    public void remove() {
        if (floatDialog != null) {
            floatDialog.dismiss();
            floatDialog = null;
        }
    }
}
