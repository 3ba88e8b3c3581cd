/*
 * Shows a phone-binding popup on a separate styled Dialog kept in the dialog field, which showNew
 * and dismissNew open and close instead of this Dialog itself. Tapping the get-code view checks
 * the phone and, at most once per 60 seconds, asks the login service for an SMS code on a worker
 * thread. Tapping submit checks phone and code and calls bindingPhone on another worker thread.
 * Both workers report back only through handler messages, so toasts, the countdown label and the
 * loading dialog change on the handler's thread. Success and close end the same way: dismiss,
 * store the uid and today's date in myxSpStore, start the floating menu and check notices.
 */
package com.elteza.sdk.inner.ui.login;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.ui.floatmenu.FloatMenuManager;
import com.elteza.sdk.inner.ui.loading.LoadingBase;
import com.elteza.sdk.inner.ui.uiState;
import com.elteza.sdk.inner.utils.Dao.NoticeDBDao;
import com.elteza.sdk.inner.utils.DeviceUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class NewBindingDialog extends Dialog implements android.view.View.OnClickListener{
    private Context mContext;
    /**
     * Created anew on each successful code request; it ticks every second until the countdown
     * reaches zero, when the handler cancels it.
     */
    private Timer timer;



    private ImageButton binding_close_btn;
    private RelativeLayout binding_close_rl;
    private EditText binding_phone_et;
    private EditText binding_code_et;
    private TextView binding_submit_tv;
    private TextView binding_get_code;
    /**
     * The window that is actually shown; its views are looked up here and all their clicks go to
     * this object's onClick.
     */
    Dialog dialog;
    private BaseInfo baseInfo;


    private Dialog mLoadingDialog;
    /**
     * Written by the binding worker thread just before MSG_BINDING_FAIL is sent, and read by the
     * handler for the toast.
     */
    private String errorMsg;

    private final int MSG_TIMER = 1;
    private final int MSG_BINDING_SUCCESS = 2;
    private final int MSG_BINDING_FAIL = 3;
    private final int MSG_GET_SU = 4;
    private final int MSG_GET_FA =5;
    private final int MSG_CLICK_CLOSE=6;

    /**
     * Built with no Looper argument, so it is bound to the looper of the thread that constructs
     * the dialog; worker threads post here so that UI changes run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB) public void handleMessage(Message msg) {
            if (msg.what == MSG_BINDING_SUCCESS) {//绑定成功
                closeLoading();
                dismissNew();
                Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show();
                // Stores the user id and today's yyyyMMdd stamp joined by a dash, so uid 42 gives
                // "42-" followed by the eight date digits.
                ControlCenter.getInstance().myxSpStore.setShowBindingMobileDate(baseInfo.gUid+"-"+todayDate());
                FloatMenuManager.getInstance().startFloatView(mContext);
                NoticeDBDao.getInstance(mContext).isOpenNoticeDialog();
            }else if (msg.what == MSG_CLICK_CLOSE){
                dismissNew();
                ControlCenter.getInstance().myxSpStore.setShowBindingMobileDate(baseInfo.gUid+"-"+todayDate());
                FloatMenuManager.getInstance().startFloatView(mContext);
                NoticeDBDao.getInstance(mContext).isOpenNoticeDialog();

            }else if (msg.what == MSG_BINDING_FAIL) {//绑定失败
                closeLoading();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            } else if (msg.what == MSG_TIMER) {
                //获取验证码倒计时
                int remainingSeconds=(int) ((60000-System.currentTimeMillis()+uiState.timeAuth)/1000);
                setTimerButton(remainingSeconds);
                if (remainingSeconds<=0&&timer!=null){
                    timer.cancel();
                }
            }
            else if (msg.what == MSG_GET_SU){
                Toast.makeText(mContext, "请求成功正在发送", Toast.LENGTH_SHORT).show();
            }
            else if (msg.what == MSG_GET_FA){
                // Clearing the stamp lets the next tap pass the 60-second check at once after a
                // failed request.
                uiState.timeAuth = 0;
                String m = (String) msg.obj;
                Toast.makeText(mContext, m, Toast.LENGTH_SHORT).show();

            }
        }
    };



    public NewBindingDialog(Context context) {
        super(context);
        mContext = context;
        // The style and layout come from MYXRes, and back cannot cancel the window, so only the
        // close views or a successful bind dismiss it.
        dialog = new Dialog(context, MYXRes.style.myx_RealNameDialog);
        dialog.setContentView(MYXRes.layout.myx_binding_layout);
        dialog.setCancelable(false);
        baseInfo = ControlCenter.getInstance().getBaseInfo();
        // Only in portrait: initScreenSize is called first, then the window takes showWidth and
        // showHeight from baseInfo; other orientations keep the style's size.
        if (uiState.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            DeviceUtil.getInstance().initScreenSize();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            p.width = (int)baseInfo.showWidth; // 新宽度
            p.height = (int)baseInfo.showHeight; // 新高度
            dialog.getWindow().setAttributes(p); // 设置生效
        }
        binding_close_btn = (ImageButton)dialog.findViewById(MYXRes.id.binding_close_btn);
        binding_close_rl = (RelativeLayout)dialog.findViewById(MYXRes.id.binding_close_rl);
        binding_phone_et= (EditText)dialog.findViewById(MYXRes.id.binding_phone_et);
        binding_code_et= (EditText)dialog.findViewById(MYXRes.id.binding_code_et);
        binding_submit_tv = (TextView)dialog.findViewById(MYXRes.id.binding_submit_tv);
        binding_get_code = (TextView)dialog.findViewById(MYXRes.id.binding_get_code);
        binding_close_btn.setOnClickListener(this);
        binding_close_rl.setOnClickListener(this);
        binding_get_code.setOnClickListener(this);
        binding_submit_tv.setOnClickListener(this);
    }
    public void showNew() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

    }
    public void dismissNew() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    @Override
    public void onClick(View view) {
        // Submit and close are matched by view id and get-code by instance. A non-null
        // mLoadingDialog means a bind is in progress, so repeated submits are ignored.
        if (view.getId()==binding_submit_tv.getId()){
            if (mLoadingDialog == null) {
                doBinding();
            }
        }else if(view.getId()== binding_close_btn.getId()||view.getId()== binding_close_rl.getId()){
            handler.sendEmptyMessage(MSG_CLICK_CLOSE);
        }else if(view == binding_get_code){
            if (isInputEmpty()) {
                Toast.makeText(mContext, "手机号不能为空!", Toast.LENGTH_SHORT).show();
            } else {
                String phoneNum = binding_phone_et.getText().toString().trim();
                String checkMsg = checkPhoneInput(phoneNum);
                if (checkMsg != null) {
                    Toast.makeText(mContext, checkMsg, Toast.LENGTH_SHORT).show();
                } else {
                    // false marks a user request, so the 60-second cooldown applies.
                    refreshAuthMsg(phoneNum, false);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setTimerButton(int remainingSeconds) {
        if (remainingSeconds > 0) {
            binding_get_code.setText(remainingSeconds + "秒内有效");
            binding_get_code.setEnabled(false);


        } else {
            binding_get_code.setText("点击获取");
            binding_get_code.setEnabled(true);

        }
    }
    /**
     * Holds the last response code from the SMS worker; it is written on that worker thread and
     * read right after it is set.
     */
    int what  = 0;
    /**
     * The cooldown stamp lives in uiState.timeAuth, which the reset dialog reads and writes too,
     * so a request on either screen blocks both for 60 seconds.
     */
    private void refreshAuthMsg(final String phoneNum, boolean isInit) {
        long currentTime = System.currentTimeMillis();
        if (isInit) {
            if (currentTime - uiState.timeAuth > 60000) {

            }
        } else if (currentTime - uiState.timeAuth > 60000) {
            // Stamped before the request starts, so a second tap during the request is refused. A
            // failed request clears it again.
            uiState.timeAuth = currentTime;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // smsType 0 is written to the shared BaseInfo before sendAuthMsg; the reset
                    // dialog writes 2 on the same path.
                    baseInfo.smsType = 0;
                    HttpResultData result = ControlCenter.getInstance().getmLoginService().sendAuthMsg(phoneNum);
                    // A null result or state counts as a failed request and clears the cooldown
                    // through MSG_GET_FA.
                    if (result == null || result.state == null) {
                        Message msg = new Message();
                        msg.what = MSG_GET_FA;
                        msg.obj = "请求失败";
                        handler.sendMessage(msg);
                    } else {
                        what = result.state.getIntValue("code");
                        if (what == 1) {
                            handler.sendEmptyMessage(MSG_GET_SU);
                            // The countdown starts only after the server returns code 1; the first
                            // tick fires at once, so the label changes without a one-second delay.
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
                            // Any other code shows the server's msg text and clears the cooldown
                            // through MSG_GET_FA.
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
     * Checks run in order, phone format first and then a non-empty code. Only then is the loading
     * dialog shown, which also blocks further submits in onClick.
     */
    private void doBinding() {
        final String phone = binding_phone_et.getText().toString().trim();
        final String auth = binding_code_et.getText().toString().trim();
        String checkMsg = checkPhoneInput(phone);
        if (checkMsg != null) {
            Toast.makeText(mContext, checkMsg, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(auth)) {
            Toast.makeText(mContext, "验证码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            showLoading();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        HttpResultData result = ControlCenter.getInstance().getmLoginService().bindingPhone(
                                ControlCenter.getInstance().getBaseInfo().login.getU(), phone, auth);
                        // A null result or state, or a missing code that cannot be unboxed, throws
                        // and is caught below. Every failure therefore ends in MSG_BINDING_FAIL,
                        // which closes the loading dialog.
                        int what = result.state.getInteger("code");
                        String msg = result.state.getString("msg");
                        if (what == 1) {
                            handler.sendEmptyMessage(MSG_BINDING_SUCCESS);
                        } else {
                            errorMsg = msg;
                            handler.sendEmptyMessage(MSG_BINDING_FAIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMsg = "验证出错!";
                        handler.sendEmptyMessage(MSG_BINDING_FAIL);
                    }
                }
            }).start();
        }
    }

    private void showLoading() {
        if (mLoadingDialog == null) {
            // Created only while none exists; closeLoading nulls the field so the next submit can
            // create a new one.
            mLoadingDialog = new LoadingBase(mContext, binding_phone_et.getText().toString().trim(), "绑定中...");
            mLoadingDialog.show();
        }
    }
    private void closeLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
    private boolean isInputEmpty() {
            String phone = binding_phone_et.getText().toString().trim();
            return TextUtils.isEmpty(phone);
    }
    private String checkPhoneInput(String phoneNum) {
        String errorMsg = null;
        // Eleven digits, a leading 1 and a second digit from 2 to 9: 12345678901 passes,
        // 10123456789 fails on its second digit. The non-short-circuit | evaluates both sides and
        // gives the same result as ||.
        final String telRegex = "[1][23456789]\\d{9}";
        if (TextUtils.isEmpty(phoneNum)) {
            errorMsg = "手机号不能为空!";
        } else if (11 != phoneNum.length() | !phoneNum.matches(telRegex)) {
            errorMsg = "手机号码格式错误!";
        }
        return errorMsg;
    }
    /**
     * Formats the current time in the device's default time zone as an eight-digit yyyyMMdd
     * string.
     */
    public String todayDate() {
        Date date = new Date();
        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }
}
