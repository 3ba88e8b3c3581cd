/*
 * Reuses NewForgetDialog unchanged under the reset password name.
 */
package com.elteza.sdk.inner.ui.login;

import android.content.Context;

/**
 * 重置密码: the forgot-password screen.
 */
public class ResetPassDialog extends NewForgetDialog {
    public ResetPassDialog(Context context) {
        super(context);
    }
}
