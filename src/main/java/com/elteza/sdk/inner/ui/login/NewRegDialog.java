/*
 * Shows the register form: the back row returns to account login, and any other click, which here
 * can only be the submit button, checks both fields and starts the loading register through
 * ControlUI.
 */
package com.elteza.sdk.inner.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlUI;

/**
 * 账号注册
 */
public class NewRegDialog extends LoginBase implements View.OnClickListener {
    private EditText myx_reg_account_edt;
    private EditText myx_reg_pass_edt;
    private RelativeLayout rl_back;

    public NewRegDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContent(mContext));
        // Back cannot close the form; rl_back is the way out.
        setCancelable(false);
        myx_reg_account_edt = (EditText) findViewById(MYXRes.id.myx_reg_account_edt);
        myx_reg_pass_edt = (EditText) findViewById(MYXRes.id.myx_reg_pass_edt);
        findViewById(MYXRes.id.myx_reg_submit_tv).setOnClickListener(this);
        rl_back = (RelativeLayout) findViewById(MYXRes.id.rl_back);
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Compared by view reference, so only the rl_back found in onCreate counts as back.
        if (view == rl_back) {
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.LOGIN);
            return;
        }
        String account = myx_reg_account_edt.getText().toString().trim();
        String password = myx_reg_pass_edt.getText().toString().trim();
        // The fields are trimmed, so all-space input is rejected with a toast and the form stays
        // open.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, "账号或密码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            ControlUI.getInstance().doLoadingReg(account, password);
        }
    }

    @Override
    protected LinearLayout createContent(Context context) {
        // Inflated with no parent; the layout's root must be a LinearLayout for the cast.
        return (LinearLayout) LayoutInflater.from(context).inflate(MYXRes.layout.myx_reg_layout, null);
    }
}
