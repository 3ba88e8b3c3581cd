package com.elteza.sdk.inner.ui.login;

import android.content.Context;

/**
 * The binding reminder: the same screen as BindingDialog.
 */
public class BindingTipDialog extends BindingDialog {
    public BindingTipDialog(Context context) {
        super(context);
    }
}
