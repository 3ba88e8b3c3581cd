/*
 * Builds a non-cancelable alert whose one positive button forwards to the listener set by
 * setPayDialogOnclickListener; the message asks the player to tap confirm after paying to see the
 * result.
 */
package com.elteza.sdk.inner.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks the player to confirm once the payment is done; its button checks the result.
 */
public class PayResultDialog extends AlertDialog {
    private OnDialogClickListener listener;

    public interface OnDialogClickListener {
        void onPositiveClick();
    }

    public PayResultDialog(Activity activity) {
        super(activity);
        // Back and outside taps cannot close it, so the button is the only way out.
        setCancelable(false);
        setMessage("支付完成后请点击确定查看支付结果");
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, the tap just closes the dialog.
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
    }

    public void setPayDialogOnclickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }
}
