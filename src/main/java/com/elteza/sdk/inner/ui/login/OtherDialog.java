/*
 * Offers two choices that switch the SDK to account login or to registration through ControlUI.
 */
package com.elteza.sdk.inner.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlUI;

/**
 * 其他登录方式: account login and quick registration.
 */
public class OtherDialog extends LoginBase implements View.OnClickListener {

    public OtherDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the other forms, this one never calls setCancelable(false), so back can close it.
        setContentView(createContent(mContext));
        // Only these two views get the listener, so onClick's else branch is always the quick
        // register row.
        findViewById(MYXRes.id.myx_first_acclogin_ll).setOnClickListener(this);
        findViewById(MYXRes.id.myx_first_quickregist_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == MYXRes.id.myx_first_acclogin_ll) {
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.LOGIN);
        } else {
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.REG);
        }
    }

    @Override
    protected RelativeLayout createContent(Context context) {
        // The layout's root must be a RelativeLayout for this cast.
        return (RelativeLayout) LayoutInflater.from(context).inflate(MYXRes.layout.myx_first_otherlogin, null);
    }
}
