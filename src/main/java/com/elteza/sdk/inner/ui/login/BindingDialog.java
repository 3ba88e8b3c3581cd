package com.elteza.sdk.inner.ui.login;

import android.content.Context;

/**
 * The phone binding screen as ControlUI's one dialog: show and dismiss act on the inner dialog.
 */
public class BindingDialog extends NewBindingDialog {
    public BindingDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        showNew();
    }

    @Override
    public void dismiss() {
        dismissNew();
    }
}
