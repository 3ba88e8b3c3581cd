/*
 * Runs the password-reset screen inside the LoginBase dialog frame: the user requests an SMS code,
 * then submits phone, code and a new password. The code request shares the 60-second cooldown in
 * uiState.timeAuth with the binding dialog and reports through handler messages that drive toasts
 * and a per-second countdown on the get-code label. The reset request runs on a worker thread and
 * stores the returned user name and the new password in BaseInfo. On success the handler either
 * logs in with them or returns to the login screen. Dismissing cancels the timer, closes the
 * loading dialog and clears the prefilled phone.
 */
package com.elteza.sdk.inner.ui.login;

import android.annotation.TargetApi;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.log.LogUtil;
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.ui.loading.LoadingBase;
import com.elteza.sdk.inner.ui.uiState;

import java.util.Timer;
import java.util.TimerTask;

public class NewForgetDialog extends LoginBase implements View.OnClickListener {

    private final int MSG_TIMER = 1;
    private final int MSG_AUTH_SUCCESS = 2;
    private final int MSG_AUTH_FAIL = 3;
    private final int MSG_GET_SU = 4;
    private final int MSG_GET_FA = 5;




    private TextView iv_reset;
    private RelativeLayout rl_back;
    private TextView tv_get_code;
    private EditText edt_phone;
    private EditText edt_psw;
    private EditText edt_code;

    /**
     * Non-null while a reset request is in progress; onClick checks it to ignore repeat taps.
     */
    private Dialog mLoadingDialog;
    private String errorMsg;
    private Timer timer;



    /**
     * The success branch of the handler reads resetAcc and resetPass through this reference, while
     * the reset worker writes them through its own getBaseInfo() call.
     */
    private BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();



    public NewForgetDialog(Context context) {
        super(context);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MYXRes.layout.myx_reset);
        iv_reset = (TextView) findViewById(MYXRes.id.iv_reset);
        tv_get_code = (TextView) findViewById(MYXRes.id.tv_get_code);
        edt_phone = (EditText) findViewById(MYXRes.id.edt_phone);
        edt_psw = (EditText) findViewById(MYXRes.id.edt_psw);
        edt_code = (EditText) findViewById(MYXRes.id.edt_code);
        rl_back = (RelativeLayout)findViewById(MYXRes.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        iv_reset.setOnClickListener(this);

        refreshAuthMsg(null, true);
        // A phone number left in uiState.resetPhone is filled in here; the dismiss listener below
        // clears it.
        if (!TextUtils.isEmpty(uiState.resetPhone)) {
            edt_phone.setText(uiState.resetPhone);
        }


        // Back cannot cancel the dialog. The listener runs on any dismiss: it stops the countdown
        // timer so MSG_TIMER is no longer posted, and removes the loading dialog.
        this.setCancelable(false);
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null) {
                    timer.cancel();
                }
                closeLoading();
                uiState.resetPhone = "";
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == rl_back){
            // Opens the login screen through ControlUI; this dialog is not dismissed here.
            ControlUI.getInstance().startUI(mContext,ControlUI.LOGIN_TYPE.LOGIN);
        }else if(view == tv_get_code){

            if (isInputEmpty()) {
                Toast.makeText(mContext, "输入不能为空!", Toast.LENGTH_SHORT).show();
            } else {
                String phoneNum = edt_phone.getText().toString().trim();
                // This local hides the errorMsg field, so the field used by MSG_AUTH_FAIL keeps
                // its value.
                String errorMsg = checkPhoneInput(phoneNum);
                if (errorMsg != null) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    refreshAuthMsg(phoneNum, false);
                }
            }
        }else if(view == iv_reset){
            if (mLoadingDialog == null) {
                doAuthing();
            }
        }
    }

    /**
     * Requires non-empty phone and code, then a trimmed password of at least 6 characters; a
     * 5-character password shows the length toast and sends nothing. The phone format is not
     * checked on this path.
     */
    private void doAuthing() {
        final String phone = edt_phone.getText().toString().trim();
        final String pass1 = edt_psw.getText().toString().trim();
        final String auth = edt_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(auth)) {
            Toast.makeText(mContext, "输入不能为空！", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(pass1) && pass1.length() >= 6) {
            showLoading();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        HttpResultData result = ControlCenter.getInstance().getmLoginService().resetPasswordNoAcc(pass1,phone,auth);
                        // A null state or a missing code throws and lands in the catch, which
                        // reports a generic reset error.
                        int what = result.state.getInteger("code");
                        String msg = result.state.getString("msg");
                        LogUtil.d("重置密码",""+what);
                        if (what == 1) {
                            BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
                            // user_name is copied only when the response data has that key; the
                            // handler logs in directly only when both resetAcc and resetPass are
                            // non-empty.
                            if(result.data!=null){
                                if(result.data.containsKey("user_name")){
                                    baseInfo.resetAcc = result.data.getString("user_name");
                                }
                            }
                            baseInfo.resetPass = pass1;
                            handler.sendEmptyMessage(MSG_AUTH_SUCCESS);
                        } else {
                            errorMsg = msg;
                            handler.sendEmptyMessage(MSG_AUTH_FAIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMsg = "重置密码出错!";
                        handler.sendEmptyMessage(MSG_AUTH_FAIL);
                    }
                }
            }).start();
        } else {
            Toast.makeText(mContext, "密码不能少于6位！", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Holds the last response code seen by the SMS worker.
     */
    int what = 0;
    private void refreshAuthMsg(final String phoneNum, boolean isInit) {
        long currentTime = System.currentTimeMillis();
        if (isInit) {
            if (currentTime - uiState.timeAuth > 60000) {

            }
        } else if (currentTime - uiState.timeAuth > 60000) {
            // Stamped before the request starts, so taps during it get the wait toast; a failed
            // request resets it to 0.
            uiState.timeAuth = currentTime;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The binding dialog writes 0 here; either value goes on the shared BaseInfo
                    // before sendAuthMsg runs.
                    baseInfo.smsType = 2;
                    HttpResultData result = ControlCenter.getInstance().getmLoginService().sendAuthMsg(phoneNum);
                    if (result == null || result.state == null) {
                        Message msg = new Message();
                        msg.what = MSG_GET_FA;
                        msg.obj = "请求失败";
                        handler.sendMessage(msg);
                    } else {
                        what = result.state.getIntValue("code");
                        if (what == 1) {
                            handler.sendEmptyMessage(MSG_GET_SU);
                            // Started only after code 1; the first tick fires at once, then every
                            // 1000 ms.
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(MSG_TIMER);
                                }
                            }, 0, 1000);
                        } else {
                            Message msg = new Message();
                            msg.what = MSG_GET_FA;
                            msg.obj = result.state.getString("msg");
                            handler.sendMessage(msg);
                        }
                    }
                }
            }).start();
        } else {
            Toast.makeText(mContext, "请等待1分钟", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Declared after the methods that use it, but as a field it is set before the constructor body
     * runs. It is bound to the looper of the constructing thread.
     */
    private Handler handler = new Handler() {

        @Override public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMER) {
                // Seconds left of the 60-second window: 20 s after the stamp gives (60000 - 20000)
                // / 1000 = 40. Integer division makes anything under one second 0, which ends the
                // countdown.
                int remainingSeconds = (int) ((60000 - System.currentTimeMillis() + uiState.timeAuth) / 1000);
                setTimerButton(remainingSeconds);
                if (remainingSeconds <= 0 && timer != null) {
                    timer.cancel();
                }
            } else if (msg.what == MSG_AUTH_SUCCESS) {
                Toast.makeText(mContext, "密码重置成功，请登录", Toast.LENGTH_SHORT).show();
                closeLoading();

                // Both values come from the reset worker; with them the user is logged in
                // directly, otherwise the user is sent back to the login screen.
                if (!TextUtils.isEmpty(baseInfo.resetAcc)&&!TextUtils.isEmpty(baseInfo.resetPass)){
                    ControlUI.getInstance().doLoadingLogin(baseInfo.resetAcc,baseInfo.resetPass);
                }else {
                    ControlUI.getInstance().startUI(mContext,ControlUI.LOGIN_TYPE.LOGIN);
                }
            }
            else if (msg.what == MSG_AUTH_FAIL) {
                closeLoading();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }else if (msg.what == MSG_GET_SU){
                Toast.makeText(mContext, "请求成功正在发送", Toast.LENGTH_SHORT).show();
            }else if (msg.what == MSG_GET_FA){
                // Clearing the stamp lets the user retry at once after a failed code request.
                uiState.timeAuth = 0;
                String m = (String) msg.obj;
                Toast.makeText(mContext, m, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Follows the binding dialog's check, but its toasts carry an error prefix. An empty number
     * gives the empty-phone message; anything that is not eleven digits starting with 1 and then 2
     * to 9 gives the format message.
     */
    private String checkPhoneInput(String phoneNum) {
        String errorMsg = null;
        final String telRegex = "[1][23456789]\\d{9}";
        if (TextUtils.isEmpty(phoneNum)) {
            errorMsg = "error：手机号为空！";
        } else if (11 != phoneNum.length() | !phoneNum.matches(telRegex)) {
            errorMsg = "error: 手机号码格式错误!";
        }
        return errorMsg;
    }

    private boolean isInputEmpty() {
        String phone = edt_phone.getText().toString().trim();
        return TextUtils.isEmpty(phone);
    }
    /**
     * Positive seconds show the count and disable the label; zero or less re-enables it for a new
     * request.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN) private void setTimerButton(int remainingSeconds) {


        if (remainingSeconds > 0) {
            tv_get_code.setText(remainingSeconds + "秒内有效");
            tv_get_code.setEnabled(false);


        } else {
            tv_get_code.setText("点击获取");
            tv_get_code.setEnabled(true);

        }
    }
    /**
     * Inflates the same layout resource that onCreate sets as the content view, with no parent.
     */
    @Override
    protected LinearLayout createContent(Context context) {
        LayoutInflater lf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (LinearLayout)lf.inflate(MYXRes.layout.myx_reset, null);
    }
    private void closeLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    private void showLoading() {
        if (mLoadingDialog == null) {
            // Created once per request; closeLoading runs on success, failure or dismiss and
            // clears it so the next reset can start.
            mLoadingDialog = new LoadingBase(mContext, edt_phone.getText().toString().trim(), "正在验证...");
            mLoadingDialog.show();
        }
    }
}
