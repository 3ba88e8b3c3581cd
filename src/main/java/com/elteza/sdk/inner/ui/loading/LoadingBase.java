/*
 * Builds a title-less, non-cancelable dialog in code: a spinner and a text beside it, padded by 16
 * dp.
 */
package com.elteza.sdk.inner.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress dialog naming the account and what is being done; back cannot close it.
 */
public class LoadingBase extends Dialog {

    public LoadingBase(Context context, String account, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels: at density 2.0 this is 32.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        // With no account the text stands alone; otherwise the account takes the first line, e.g.
        // "user1" above "正在登录...".
        textView.setText(account == null ? text : account + "\n" + text);
        layout.addView(textView);
        setContentView(layout);
    }
}
