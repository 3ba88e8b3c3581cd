/*
 * Opens the help centre as a WebDialog of type HELPCENTER and, once it is built, stores every id
 * in baseInfo.h5RedIdList as seen for the logged-in account.
 */
package com.elteza.sdk.inner.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.ui.web.WebDialog;

/**
 * The player's help centre. Opening it marks the news ids of the red dot as seen.
 */
public class HelpCenterDialog extends WebDialog {

    public HelpCenterDialog(Context context) {
        super(context, ControlUI.WEB_TYPE.HELPCENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        // Runs after super.onCreate, so the page is set up first; an empty list stores nothing.
        for (Integer id : baseInfo.h5RedIdList) {
            ControlCenter.getInstance().myxSpStore.saveFloatRedState(baseInfo.login.getU(), id + "", true);
        }
    }
}
