/*
 * Shows a phone-number and SMS-code login dialog. onCreate binds the views and picks which
 * navigation controls and agreement row show, based on whether one-tap login is available and on
 * baseInfo.is_user_protocol. Tapping get-code validates the number and calls refreshAuthMsg. That
 * method stamps the static uiState.timeAuth, sends the request on a worker thread and reports back
 * through handler. On success a Timer posts MSG_TIMER every second, and handler recomputes the
 * countdown from timeAuth. Submit checks the fields and the agreement, then passes phone and code
 * to ControlUI.doLoadingCodeLogin.
 */
package com.elteza.sdk.inner.ui.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.ui.Activity.XieYiWebActivity;
import com.elteza.sdk.inner.ui.uiState;

import java.util.Timer;
import java.util.TimerTask;

public class NewLoginPhoneDialog extends LoginBase implements View.OnClickListener {
    private EditText myx_login_phone_number_edt;
    private EditText myx_login_phone_code_edt;
    private TextView myx_login_phone_submit_tv;
    private TextView myx_login_phone_get_code_tv;
    private RelativeLayout myx_login_phone_back_rl;
    private RelativeLayout myx_login_phone_comlogin_rl; // 账号登录
    private RelativeLayout myx_login_phone_quick_rl; // 快速注册
    private LinearLayout myx_login_phone_bottom_ll;
    private View myx_login_phone_seat_view;

    /**
     * Created on the worker thread after each successful send and cancelled by handler once the
     * countdown reaches zero; null until the first success.
     */
    private Timer timer;
    private String errorMsg;
    /**
     * 消息标记类型标志
     */
    private final int MSG_TIMER = 1;              // 发送倒计时消息、
    private final int MSG_GET_SU = 4;            // 请求成功，正在发送
    private final int MSG_GET_FA = 5;            // 请求失败

    private Dialog mLoadingDialog;
    LinearLayout myx_login_phone_xieyi_layout;
    CheckBox myx_login_phone_xieyi_checkbox;
    TextView myx_login_phone_xieyi_textview; // 用户协议
    TextView myx_login_phone_prxieyi_textview; // 隐私协议
    TextView myx_login_phone_xieyi_check_tv; // 我已阅读。。

    private View myx_login_phone_seat2_view;

    public NewLoginPhoneDialog(Context context) {
        super(context);
    }

    /**
     * Read once when the instance is built; is_user_protocol decides whether the agreement row
     * shows, and the send thread writes smsType into it.
     */
    BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
    /**
     * A Handler built with no Looper argument uses the constructing thread's looper, so messages
     * posted from the send thread and the Timer thread run there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMER) {
                // The count is derived from the stored timestamp, not from the number of ticks.
                // Stamped at T and ticked at T+15400 ms, it gives (60000-15400)/1000 = 44 after
                // truncation, shown as "44秒内有效"; past 60 s the value turns zero or negative and
                // the button resets.
                int remainingSeconds = (int) ((60000 - (System.currentTimeMillis() - uiState.timeAuth)) / 1000);
                setTimerButton(remainingSeconds);
                // By this point setTimerButton has already re-enabled the button, so stopping the
                // timer only ends further ticks; the null check covers a timer not yet assigned by
                // the worker thread.
                if (remainingSeconds <= 0 && timer != null) {
                    timer.cancel();
                }
            } else if (msg.what == MSG_GET_SU) {
                Toast.makeText(mContext, "请求成功正在发送", Toast.LENGTH_SHORT)
                        .show();
            } else if (msg.what == MSG_GET_FA) {
                // A zero timestamp makes the elapsed time exceed 60 s, so the user can request a
                // new code right away after a failure.
                uiState.timeAuth = 0;
                String Error_Msg = (String) msg.obj;
                Toast.makeText(mContext, Error_Msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(MYXRes.layout.myx_login_phone_layout);
        myx_login_phone_submit_tv = (TextView) findViewById(MYXRes.id.myx_login_phone_submit_tv);
        myx_login_phone_get_code_tv = (TextView) findViewById(MYXRes.id.myx_login_phone_get_code_tv);
        myx_login_phone_back_rl = (RelativeLayout) findViewById(MYXRes.id.myx_login_phone_back_rl);
        myx_login_phone_back_rl.setOnClickListener(this);
        myx_login_phone_comlogin_rl = (RelativeLayout) findViewById(MYXRes.id.myx_login_phone_comlogin_rl);
        myx_login_phone_bottom_ll = (LinearLayout) findViewById(MYXRes.id.myx_login_phone_bottom_ll);
        myx_login_phone_seat_view = findViewById(MYXRes.id.myx_login_phone_seat_view); // 占位view
        myx_login_phone_seat2_view = findViewById(MYXRes.id.myx_login_phone_seat2_view);
        myx_login_phone_comlogin_rl.setOnClickListener(this);

        myx_login_phone_quick_rl = (RelativeLayout) findViewById(MYXRes.id.myx_login_phone_quick_rl);
        myx_login_phone_quick_rl.setOnClickListener(this);
        // 当极验一键登录可用时
        if (OneLoginUtils.getInstance().JiyanLoginAvailable()) {

            myx_login_phone_back_rl.setVisibility(View.VISIBLE);
            myx_login_phone_bottom_ll.setVisibility(View.GONE);
            myx_login_phone_seat_view.setVisibility(View.VISIBLE);
        } else {
            myx_login_phone_back_rl.setVisibility(View.INVISIBLE);
            myx_login_phone_bottom_ll.setVisibility(View.VISIBLE);
            myx_login_phone_seat_view.setVisibility(View.GONE);
        }

        myx_login_phone_number_edt = (EditText) findViewById(MYXRes.id.myx_login_phone_number_edt);
        myx_login_phone_code_edt = (EditText) findViewById(MYXRes.id.myx_login_phone_code_edt);
        myx_login_phone_submit_tv.setOnClickListener(this);
        myx_login_phone_get_code_tv.setOnClickListener(this);
        // The back key and outside taps do not dismiss the dialog, so the user leaves only through
        // its buttons.
        this.setCancelable(false);
        // 协议相关
        myx_login_phone_xieyi_layout = (LinearLayout) this.findViewById(MYXRes.id.myx_login_phone_xieyi_layout);
        myx_login_phone_xieyi_checkbox = (CheckBox) this.findViewById(MYXRes.id.myx_login_phone_xieyi_checkbox);
        myx_login_phone_xieyi_check_tv = (TextView) this.findViewById(MYXRes.id.myx_login_phone_xieyi_check_tv);
        myx_login_phone_xieyi_textview = (TextView) this.findViewById(MYXRes.id.myx_login_phone_xieyi_textview);
        myx_login_phone_prxieyi_textview = (TextView) this.findViewById(MYXRes.id.myx_login_phone_prxieyi_textview);
        myx_login_phone_xieyi_check_tv.setOnClickListener(this);
        myx_login_phone_xieyi_textview.setOnClickListener(this);
        myx_login_phone_prxieyi_textview.setOnClickListener(this);
        // The row shows only for the exact value "1"; null or any other value hides it and shows
        // the second spacer instead, and doPhoneCodeLogin asks for the tick only while the row is
        // visible.
        if (baseInfo.is_user_protocol != null && baseInfo.is_user_protocol.equals("1")) {
            myx_login_phone_xieyi_layout.setVisibility(View.VISIBLE);
            myx_login_phone_seat2_view.setVisibility(View.GONE);
        } else {
            myx_login_phone_xieyi_layout.setVisibility(View.GONE);
            myx_login_phone_seat2_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == myx_login_phone_back_rl) { // 返回
            // Back does nothing unless one-tap login is still available; the SDK UI is closed
            // before the one-tap flow starts.
            if (OneLoginUtils.getInstance().JiyanLoginAvailable()) {
                ControlUI.getInstance().closeSDKUI(); // 关闭sdk页面
                OneLoginUtils.getInstance().JiYanOneLogin(mContext);
            }
        } else if (view == myx_login_phone_comlogin_rl) { // 账号登录
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.LOGIN);
        } else if (view == myx_login_phone_quick_rl) { //快速注册
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.REG);
        } else if (view == myx_login_phone_submit_tv) { // 确定按钮
            // Submit is ignored while mLoadingDialog holds a dialog.
            if (mLoadingDialog == null) {
                doPhoneCodeLogin();
            }
        } else if (view == myx_login_phone_get_code_tv) { // 获取短信验证码
            // Only a number that passes both checks reaches refreshAuthMsg, which then applies the
            // 60 s wait.
            if (isInputEmpty()) {
                Toast.makeText(mContext, "输入不能为空!", Toast.LENGTH_SHORT).show();
            } else {
                String phoneNum = myx_login_phone_number_edt.getText().toString().trim();
                String errorMsg = checkPhoneInput(phoneNum);
                if (errorMsg != null) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    refreshAuthMsg(phoneNum, false); // 获取短信验证码
                }
            }
        } else if (view.getId() == myx_login_phone_xieyi_textview.getId()) { // 用户协议
            Intent intent = new Intent(mContext, XieYiWebActivity.class);
            intent.putExtra("xieyiTag", 1);
            mContext.startActivity(intent);
        } else if (view.getId() == myx_login_phone_prxieyi_textview.getId()) { // 隐私协议
            Intent intent = new Intent(mContext, XieYiWebActivity.class);
            intent.putExtra("xieyiTag", 2);
            mContext.startActivity(intent);
        } else if (view.getId() == myx_login_phone_xieyi_check_tv.getId()) {// 我已阅读
            // Tapping the label text flips the checkbox, so the label acts as a larger tap target
            // for it.
            if (myx_login_phone_xieyi_checkbox.isChecked()) {
                myx_login_phone_xieyi_checkbox.setChecked(false);
            } else {
                myx_login_phone_xieyi_checkbox.setChecked(true);
            }
        }
    }

    // 手机号是否为空
    private boolean isInputEmpty() {
        String phone = myx_login_phone_number_edt.getText().toString().trim();
        return TextUtils.isEmpty(phone);
    }

    /**
     * 校验手机号输入，正确时返回null，否则返回错误信息
     *
     * @param phoneNum
     * @return
     */
    private String checkPhoneInput(String phoneNum) {
        // matches() needs the whole string to fit: a 1, then a digit from 2 to 9, then nine more
        // digits. "13812345678" passes, while "10812345678" and "+8613812345678" fail and get the
        // format message.
        String telRegex = "[1][23456789]\\d{9}";
        if (TextUtils.isEmpty(phoneNum)) {
            return "error：手机号为空！";
        } else if (11 != phoneNum.length() | !phoneNum.matches(telRegex)) {
            return "error: 手机号码格式错误!";
        }
        return null;
    }

    @Override
    @SuppressLint("ResourceType")
    protected LinearLayout createContent(Context context) {
        // Returns a new inflation of the layout onCreate also sets; the cast means that layout's
        // root must be a LinearLayout.
        LayoutInflater lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (LinearLayout) lf.inflate(MYXRes.layout.myx_login_phone_layout, null);
    }

    /**
     * 设置获取短信验证码时间显示
     *
     * @param remainingSeconds
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setTimerButton(int remainingSeconds) {
        // A positive count shows the seconds and disables the button; zero or below restores the
        // label and enables it.
        if (remainingSeconds > 0) {
            myx_login_phone_get_code_tv.setText(remainingSeconds + "秒内有效");
            myx_login_phone_get_code_tv.setEnabled(false);
        } else {
            myx_login_phone_get_code_tv.setText("点击获取");
            myx_login_phone_get_code_tv.setEnabled(true);
        }
    }

    /**
     * 获取短信验证码服务器通讯
     *
     * @param phoneNum
     * @param isInit
     */
    private void refreshAuthMsg(final String phoneNum, boolean isInit) {
        long currentTime = System.currentTimeMillis();
        if (isInit) {
            if (currentTime - uiState.timeAuth > 60 * 1000) {
            }
        } else {
            // A send is allowed only when more than 60 s have passed since uiState.timeAuth. The
            // static field keeps the wait across dialog instances. It is stamped before the
            // request, so a tap during an in-flight request is refused; a failed send clears it.
            if (currentTime - uiState.timeAuth > 60 * 1000) {
                uiState.timeAuth = currentTime;
                new Thread(new Runnable() { // 发送验证码采用子线程
                    public void run() {
                        // Written to the shared baseInfo just before sendAuthMsg runs; the network
                        // call stays on this worker thread, off the UI thread.
                        baseInfo.smsType = 6;
                        HttpResultData result = ControlCenter.getInstance().getmLoginService().sendAuthMsg(phoneNum);
                        // A missing result or state is treated as a failed send, and MSG_GET_FA
                        // then clears the timestamp.
                        if (result == null || result.state == null) { // 短信发送失败
                            Message msg = new Message();
                            msg.what = MSG_GET_FA;
                            msg.obj = "请求失败";
                            handler.sendMessage(msg);
                        } else {
                            // The code goes into the instance field what. Only code 1 counts as
                            // success, and any other code forwards the server's msg text to the
                            // toast.
                            what = result.state.getIntValue("code");
                            if (what == 1) { // 短信发送成功
                                handler.sendEmptyMessage(MSG_GET_SU);
                                // A new Timer is made on each successful send. It starts with no
                                // delay and ticks every 1000 ms, so the countdown shows at once.
                                timer = new Timer();
                                // 验证码有效时间设置
                                timer.schedule(new TimerTask() {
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
                Toast.makeText(mContext, "请等待1分钟", Toast.LENGTH_SHORT).show(); // 频繁发送短信1分钟后方可发送
            }
        }
    }

    /**
     * Holds the last result code that the send thread read from the server.
     */
    int what = 0;

    /**
     * 手机验证码登录
     */
    private void doPhoneCodeLogin() {
        String phone = myx_login_phone_number_edt.getText().toString().trim();
        String auth = myx_login_phone_code_edt.getText().toString().trim();

        // Empty fields are checked before the agreement. Login is requested only when both fields
        // are filled and, where the agreement row shows, the box is ticked.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(auth)) {
            Toast.makeText(mContext, "输入不能为空！", Toast.LENGTH_SHORT).show();
        } else if (myx_login_phone_xieyi_layout.getVisibility() == View.VISIBLE
                && !myx_login_phone_xieyi_checkbox.isChecked()) {
            Toast.makeText(mContext, "请勾选我已阅读并同意相关协议", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog does not dismiss itself here; what follows the login is left to
            // ControlUI.
            ControlUI.getInstance().doLoadingCodeLogin(phone, auth); // 正式登录
        }
    }

}
