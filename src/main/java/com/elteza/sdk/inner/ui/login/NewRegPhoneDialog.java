package com.elteza.sdk.inner.ui.login;

import android.content.Context;

/**
 * 手机注册: code login, which gives a phone the server does not know an account.
 */
public class NewRegPhoneDialog extends NewLoginPhoneDialog {
    public NewRegPhoneDialog(Context context) {
        super(context);
    }
}
