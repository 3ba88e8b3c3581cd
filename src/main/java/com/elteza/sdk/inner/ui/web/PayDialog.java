/*
 * Shows the web cashier as a WebDialog of type pay whose bridge adds payResult. The page's code
 * goes to ControlUI.exitPay on the main thread, because WebView calls bridge methods on a thread
 * of its own.
 */
package com.elteza.sdk.inner.ui.web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;

/**
 * The web cashier. Its page reports the payment's outcome with xmwhome.payResult(code):
 * 0 paid, -152 cancelled, anything else failed.
 */
public class PayDialog extends WebDialog {

    public PayDialog(Context context) {
        super(context, ControlUI.WEB_TYPE.PAY);
    }

    /**
     * WebDialog.onCreate registers whatever this returns under the name xmwhome, so the cashier
     * page keeps exit() as well.
     */
    @Override
    protected Xmwhome createJsInterface() {
        return new PayJs();
    }

    public class PayJs extends Xmwhome {
        @JavascriptInterface
        public void payResult(final int code) {
            ControlCenter.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ControlUI.getInstance().exitPay(code);
                }
            });
        }
    }
}
