package com.elteza.sdk.inner.ui.Activity;

/**
 * The pay screen's portrait face: shows the pay result dialog.
 */
public class MainPortraitUI extends MainLandUI {
    public MainPortraitUI(PayActivity payActivity) {
        super(payActivity);
    }
}
