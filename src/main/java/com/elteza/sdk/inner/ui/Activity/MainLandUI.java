package com.elteza.sdk.inner.ui.Activity;

/**
 * The pay screen's landscape face: shows the pay result dialog.
 */
public class MainLandUI {
    private final PayActivity payActivity;

    public MainLandUI(PayActivity payActivity) {
        this.payActivity = payActivity;
    }

    public void showPayResult(String msg) {
        payActivity.showResultDialog();
    }
}
