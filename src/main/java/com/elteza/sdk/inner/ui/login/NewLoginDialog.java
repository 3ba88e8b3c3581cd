/*
 * Shows the account login form filled from baseInfo.login, checks the fields and the agreement
 * box, then starts the loading login through ControlUI. Its other links switch to the
 * forgot-password, phone code or register screens, or open an agreement page in XieYiWebActivity.
 */
package com.elteza.sdk.inner.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.ui.Activity.XieYiWebActivity;

/**
 * 账号登录: the last saved account is filled in.
 */
public class NewLoginDialog extends LoginBase implements View.OnClickListener {
    private EditText myx_login_account_edt;
    private EditText myx_login_pass_edt;
    private CheckBox myx_login_xieyi_checkbox;
    private BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

    public NewLoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be set before the findViewById calls below, or they return null.
        setContentView(createContent(mContext));
        // Back cannot close the form; the player leaves only through a button or link.
        setCancelable(false);
        myx_login_account_edt = (EditText) findViewById(MYXRes.id.myx_login_account_edt);
        myx_login_pass_edt = (EditText) findViewById(MYXRes.id.myx_login_pass_edt);
        myx_login_xieyi_checkbox = (CheckBox) findViewById(MYXRes.id.myx_login_xieyi_checkbox);
        // Fills in the last login; after a non-password login the saved password is empty, so the
        // player must type one.
        myx_login_account_edt.setText(baseInfo.login.getU());
        myx_login_pass_edt.setText(baseInfo.login.getP());
        findViewById(MYXRes.id.myx_login_submit_tv).setOnClickListener(this);
        findViewById(MYXRes.id.myx_login_forget_tv).setOnClickListener(this);
        findViewById(MYXRes.id.myx_login_phone_tv).setOnClickListener(this);
        findViewById(MYXRes.id.myx_login_reg_tv).setOnClickListener(this);
        findViewById(MYXRes.id.myx_login_xieyi_textview).setOnClickListener(this);
        findViewById(MYXRes.id.myx_login_prxieyi_textview).setOnClickListener(this);
        // 协议栏与手机登录页相同: 仅 is_user_protocol 为 "1" 时显示
        findViewById(MYXRes.id.myx_login_xieyi_layout).setVisibility(
                "1".equals(baseInfo.is_user_protocol) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == MYXRes.id.myx_login_submit_tv) {
            // Both fields are trimmed, so a password of only spaces counts as empty and the
            // trimmed values are what the login sends.
            String account = myx_login_account_edt.getText().toString().trim();
            String password = myx_login_pass_edt.getText().toString().trim();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                Toast.makeText(mContext, "账号或密码不能为空！", Toast.LENGTH_SHORT).show();
            } else if ("1".equals(baseInfo.is_user_protocol) && !myx_login_xieyi_checkbox.isChecked()) {
                Toast.makeText(mContext, "请勾选我已阅读并同意相关协议", Toast.LENGTH_SHORT).show();
            } else {
                ControlUI.getInstance().doLoadingLogin(account, password);
            }
        } else if (id == MYXRes.id.myx_login_forget_tv) {
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.FORGET);
        } else if (id == MYXRes.id.myx_login_phone_tv) {
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.LOGIN_PHONE_CODE);
        } else if (id == MYXRes.id.myx_login_reg_tv) {
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.REG);
        } else if (id == MYXRes.id.myx_login_xieyi_textview || id == MYXRes.id.myx_login_prxieyi_textview) {
            Intent intent = new Intent(mContext, XieYiWebActivity.class);
            // The user agreement link sends xieyiTag 1 and the other link sends 2.
            intent.putExtra("xieyiTag", id == MYXRes.id.myx_login_xieyi_textview ? 1 : 2);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected LinearLayout createContent(Context context) {
        // Inflated with no parent; the layout's root must be a LinearLayout for the cast.
        return (LinearLayout) LayoutInflater.from(context).inflate(MYXRes.layout.myx_login_layout, null);
    }
}
