package com.elteza.sdk.inner.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Base of the SDK's login screens: an untitled dialog built on the game's context.
 */
public abstract class LoginBase extends Dialog {
    protected Context mContext;

    public LoginBase(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The screen's content view, inflated from its layout.
     */
    protected abstract View createContent(Context context);
}
