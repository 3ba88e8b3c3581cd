/*
 * Shows a forced password-reset dialog that fills the account from the shared BaseInfo and checks
 * the two new-password fields locally. It then sends the reset on a background thread using the
 * stored reset token. The worker thread reports back to a Handler with a message code; on failure
 * it first writes the text into errorMsg. On success the new password is written into BaseInfo and
 * a login is started with it. The loading dialog also blocks repeat submits while it exists, and
 * it is closed on success, failure or dismissal.
 */
package com.elteza.sdk.inner.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.ui.loading.LoadingBase;
import com.elteza.sdk.inner.utils.StringHelper;

public class AutoResetPassDialog extends LoginBase implements View.OnClickListener {
	private Dialog mLoadingDialog;
	private EditText myx_autoreset_account_edt, myx_autoreset_pass_edt, myx_autoreset_pass_edt2;
	private TextView myx_autoreset_submit_tv, myx_autoreset_tip_tv;

	private String errorMsg;
	private final int MSG_AUTORESET_SUCCESS = 2;
	private final int MSG_AUTORESET_FAIL = 3;
	private BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
	int what = 0;

	public AutoResetPassDialog(Context context) {
		super(context);
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MYXRes.layout.myx_autoreset);
		myx_autoreset_submit_tv = (TextView) findViewById(MYXRes.id.myx_autoreset_submit_tv);
		myx_autoreset_tip_tv = (TextView) findViewById(MYXRes.id.myx_autoreset_tip_tv);
		myx_autoreset_account_edt = (EditText) findViewById(MYXRes.id.myx_autoreset_account_edt);
		myx_autoreset_pass_edt = (EditText) findViewById(MYXRes.id.myx_autoreset_pass_edt);
		myx_autoreset_pass_edt2 = (EditText) findViewById(MYXRes.id.myx_autoreset_pass_edt2);

		myx_autoreset_submit_tv.setOnClickListener(this);

		myx_autoreset_account_edt.setText(baseInfo.resetAcc);

		if (!TextUtils.isEmpty(baseInfo.autoresetMsg)) {
			myx_autoreset_tip_tv.setText(baseInfo.autoresetMsg);
		} else {
			// Fallback tip used when the server supplied no reset message.
			myx_autoreset_tip_tv.setText("温馨提示:为了您的账户安全,请定期修改密码");
		}
		// The user cannot leave with the back key, so the dialog stays until the reset succeeds or
		// it is dismissed in code.
		setCancelable(false);
		// Dismissing this dialog also dismisses any loading dialog still shown, so it is not left
		// behind.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				closeLoading();
			}
		});
	}

	@Override
	public void onClick(View view) {

		if (view == myx_autoreset_submit_tv) {
			// A non-null loading dialog means a request is in flight, so further taps are ignored.
			if (mLoadingDialog != null)
				return;
			doAuthing();
		}
	}

	/**
	 * 提交重置密码
	 */
	private void doAuthing() {
		// Token and account come from BaseInfo, not from the account field, so editing that field
		// has no effect on the request.
		final String token = baseInfo.resetToken;
		final String account = baseInfo.resetAcc;
		// Trimming drops leading and trailing spaces before validation, so only inner spaces reach
		// the hasSpace check.
		final String password = myx_autoreset_pass_edt.getText().toString().trim();
		final String pass2 = myx_autoreset_pass_edt2.getText().toString().trim();

		String msg = checkInput(password, pass2);
		if (msg != null) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		} else {
			showLoading();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpResultData result = ControlCenter.getInstance().getmLoginService()
								.autoResetPassword(account, password,token);

						// Only code 1 counts as success; any other code shows the server's msg
						// text.
						int resultCode = result.state.getInteger("code");
						String msg = result.state.getString("msg");
						if (resultCode == 1) {

							BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
							// Stored before the message is sent, so the handler's login call reads
							// the new password.
							baseInfo.resetPass = password;

							handler.sendEmptyMessage(MSG_AUTORESET_SUCCESS);

						} else {
							// Written on the worker thread before sending the message that the
							// handler reads it after.
							errorMsg = msg;
							handler.sendEmptyMessage(MSG_AUTORESET_FAIL);
						}

					} catch (Exception e) {
						e.printStackTrace();
						// Covers any exception from the request or from reading its state,
						// replacing it with a generic message.
						errorMsg = "重置密码出错!";
						handler.sendEmptyMessage(MSG_AUTORESET_FAIL);
					}
				}

			}).start();
		}

	}

	@Override
	protected LinearLayout createContent(Context context) {
		LayoutInflater lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the same layout that onCreate sets as the content view.
		return (LinearLayout) lf.inflate(MYXRes.layout.myx_autoreset, null);
	}

	/**
	 * Created without an explicit Looper, so it binds to the looper of the thread that constructs
	 * the dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_AUTORESET_SUCCESS) {

				Toast.makeText(mContext, "密码重置成功", Toast.LENGTH_SHORT).show();
				closeLoading();
				// Logs in with the reset account and the password just saved to BaseInfo.
				ControlUI.getInstance().doLoadingLogin(baseInfo.resetAcc, baseInfo.resetPass);

			} else if (msg.what == MSG_AUTORESET_FAIL) {
				closeLoading();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}

	};

	/**
	 * 关闭加载中提示
	 */
	private void closeLoading() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			// Clearing the field lets showLoading create a new dialog and lets onClick accept
			// another submit.
			mLoadingDialog = null;
		}

	}

	/**
	 * 显示正在加载...
	 */
	private void showLoading() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingBase(mContext, baseInfo.resetAcc, "正在重置...");
			mLoadingDialog.show();
		}
	}

	/**
	 * 对输入的密码进行检查
	 * 
	 * @return 错误时返回提示 没有错误时返回null
	 */
	private String checkInput(String password1, String password2) {
		String error = null;
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

		// Checks run in order and the first failure wins: for "abc" and "abd", the length rule
		// fires before the mismatch rule.
		if (TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
			error = "密码不能为空！";
		} else if (password1.length() < 6 || password2.length() < 6) {
			error = "密码不能低于6位字符";
		} else if (!TextUtils.equals(password1, password2)) {
			error = "两次输入密码不一致";
		} else if (TextUtils.equals(password1, baseInfo.resetAcc)) {
			error = "密码和账号不能一致";
		} else {
			// Any exception thrown by hasSpace is turned into a generic input-error message.
			try {
				if (StringHelper.hasSpace(password1) || StringHelper.hasSpace(password2)) {
					error = "密码中不能包含空格";
				}
			} catch (Exception e) {
				e.printStackTrace();
				error = "密码输入错误";
			}
		}
		return error;
	}

}
