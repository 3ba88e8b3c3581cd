package com.elteza.sdk.inner.ui.login;

import android.content.Context;

/**
 * The real-name screen as ControlUI's one dialog: show and dismiss act on the inner dialog.
 */
public class VerificationDialog extends RealNameDialog {
    public VerificationDialog(Context context) {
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
