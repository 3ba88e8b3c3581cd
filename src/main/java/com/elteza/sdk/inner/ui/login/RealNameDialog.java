/*
 * Collects a name and an 18-character ID number in a non-cancelable dialog, checks them locally,
 * then verifies them with the login service on a background thread. VerificationThread writes age,
 * birthday and errorMsg into this object and posts a code to mHandler: 2 for a verified result, 1
 * for any failure. The close controls post 3. The handler runs on the constructing thread's
 * Looper, closes the SDK UI and updates loginResult. After a success or a close, it either opens
 * the bind-mobile dialog or starts the float menu and the notice check. The visible window is the
 * inner dialog field, which showNew and dismissNew act on.
 */
package com.elteza.sdk.inner.ui.login;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.ui.floatmenu.FloatMenuManager;
import com.elteza.sdk.inner.ui.uiState;
import com.elteza.sdk.inner.utils.Dao.NoticeDBDao;
import com.elteza.sdk.inner.utils.DeviceUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实名认证
 *
 */
public class RealNameDialog extends Dialog implements View.OnClickListener{

    private BaseInfo baseInfo;
    private Context mContext;
    /**
     * The window actually shown. It is built with a custom style and the realname layout,
     * separately from the Dialog this class extends.
     */
    Dialog dialog;
    private EditText realname_name_et;//姓名输入框
    private EditText realname_card_et;//身份证号输入框

    /**
     * Filled by VerificationThread from the server reply and passed to onIDVerification on
     * success. doRealName resets it before each attempt, so an earlier attempt's values are not
     * reported.
     */
    int age ;
    String birthday;
    private TextView realname_submit_tv;
    private ImageButton realname_close_btn;
    private RelativeLayout realname_close_rl;

    /**
     * Set on the background thread and read by mHandler when it handles code 1.
     */
    private String errorMsg;

    public RealNameDialog(Context context){
        super(context);
        age = 0;
        mContext = context;
        dialog = new Dialog(context, MYXRes.style.myx_RealNameDialog);
        dialog.setContentView(MYXRes.layout.myx_realname_auth);
        // Back presses and outside taps do not dismiss it. Only a success or the close controls,
        // when they are shown, end the dialog.
        dialog.setCancelable(false);
        baseInfo = ControlCenter.getInstance().getBaseInfo();
        // Only in portrait is the window resized, after initScreenSize refreshes showWidth and
        // showHeight. In other orientations the style's size applies.
        if (uiState.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //竖屏
            DeviceUtil.getInstance().initScreenSize();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            p.width = (int) baseInfo.showWidth;
            p.height = (int) baseInfo.showHeight;
            dialog.getWindow().setAttributes(p);
        }

        realname_name_et = (EditText) dialog.findViewById(MYXRes.id.realname_name_et);
        realname_card_et = (EditText) dialog.findViewById(MYXRes.id.realname_card_et);
        realname_submit_tv = (TextView) dialog.findViewById(MYXRes.id.realname_submit_tv);
        realname_close_btn = (ImageButton) dialog.findViewById(MYXRes.id.realname_close_btn);
        realname_close_rl = (RelativeLayout) dialog.findViewById(MYXRes.id.realname_close_rl);
        realname_submit_tv.setOnClickListener(this);
        realname_close_btn.setOnClickListener(this);
        realname_close_rl.setOnClickListener(this);
        if (baseInfo.smrz_show_close_button){
            realname_close_btn.setVisibility(View.VISIBLE);
            realname_close_rl.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE hides the controls but keeps their space in the layout.
            realname_close_btn.setVisibility(View.INVISIBLE);
            realname_close_rl.setVisibility(View.INVISIBLE);
        }

    }

    public void showNew(){
        // The guards make repeated show or dismiss calls harmless.
        if (dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

    public void dismissNew(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == realname_submit_tv.getId()){
            //提交实名认证
            doRealName();
        }else if (view.getId() == realname_close_btn.getId() || view.getId() == realname_close_rl.getId()){
            // Close goes through the handler as code 3, so it shares the follow-up logic used
            // after a success.
            mHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that builds the
     * dialog. Messages sent from VerificationThread are handled there, where the UI calls are
     * made.
     */
    private Handler mHandler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void handleMessage(Message msg) {
            // Runs for every code, including 1, before the branch.
            ControlUI.getInstance().closeSDKUI();
            if (msg.what == 2) {
                dismissNew();
                Toast.makeText(mContext, "认证成功", Toast.LENGTH_SHORT).show();
                // Marked verified locally before onIDVerification receives the age and birthday
                // from the server reply.
                baseInfo.loginResult.setIs_smrz(true);
                ControlCenter.getInstance().onIDVerification(age,birthday);

                // The key is the user id and today's yyyyMMdd date joined by a hyphen. When it
                // equals the stored value, the bind-mobile dialog was already shown to this user
                // today, so the float menu and notices are shown instead.
                String nowDate =baseInfo.gUid + "-" + todayDate();
                String lastShowDate = ControlCenter.getInstance().myxSpStore.getShowBindingMobileDate();

                if (baseInfo.loginResult.isShow_binding_mobile() && !nowDate.equals(lastShowDate)){
                    ControlUI.getInstance().doBindingMobileDialog();
                }else{
                    //显示公告
                    FloatMenuManager.getInstance().startFloatView(mContext);
                    NoticeDBDao.getInstance(mContext).isOpenNoticeDialog();
                }
            } else if(msg.what ==3){
                dismissNew();
                // Records that the user closed the dialog without verifying. The follow-up is the
                // same as after a success.
                baseInfo.loginResult.setClickX(true);

                String nowDate =baseInfo.gUid + "-" + todayDate();
                String lastShowDate = ControlCenter.getInstance().myxSpStore.getShowBindingMobileDate();
                if (baseInfo.loginResult.isShow_binding_mobile() && !nowDate.equals(lastShowDate)){
                    ControlUI.getInstance().doBindingMobileDialog();
                }else{
                    //显示公告
                    FloatMenuManager.getInstance().startFloatView(mContext);
                    NoticeDBDao.getInstance(mContext).isOpenNoticeDialog();
                }
            }else {
                // Code 1: the dialog stays open and shows errorMsg, so the user can try again.
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 检查实名认证输入项
     * @param name
     * @param idCard
     * @return
     */
    public boolean checkRealNameInput(String name,String idCard){
        // Checks in order and toasts only the first problem: an empty name, then an ID that is not
        // exactly 18 characters, then a pattern mismatch. Both ID failures show the same message.
        boolean ret = false;

        if (name == null || name.length() < 1){
            //请输入姓名
            Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
            return ret;
        }else if ( idCard == null || idCard.length() != 18 ){
            Toast.makeText(mContext, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
            return ret;
        }else if (!isIdCard(idCard)){
            Toast.makeText(mContext, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
            return ret;
        }

        ret = true;
        return ret;
    }

    /**
     * 实名认证
     */
    private void doRealName(){

        String name = realname_name_et.getText().toString().trim();
        String idCard = realname_card_et.getText().toString().trim();

        // Validation runs on the UI thread; only the server check runs on VerificationThread.
        if (checkRealNameInput(name,idCard)){
            age = 0;
            birthday = "";
            VerificationThread verificationThread = new VerificationThread(mContext,name,idCard);
            verificationThread.start();
        }
    }

    public static boolean isIdCard(String certNo) {
        // The pattern is six digits, an optional 18/19/20 century, a two-digit year, a month
        // starting with 0 or 1, a day starting with 0 to 3, three digits and an optional final
        // digit or X/x. The optional parts allow 15 to 18 characters. With the 18-length check in
        // checkRealNameInput, both the century and the final character must be present.
        String regEx = "^(\\d{6})(18|19|20)?(\\d{2})([01]\\d)([0123]\\d)(\\d{3})(\\d|X|x)?$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(certNo);
        return matcher.matches();
    }

    public String todayDate() {
        Date date = new Date();//获得系统时间.
        // Uses the device's default time zone, so the day in the bind-mobile key changes at local
        // midnight.
        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }

    /**
     * 实名认证线程
     */
    public class VerificationThread extends Thread{
        private String name;
        private String idcard;
        private Context mContext;
        public VerificationThread(Context context, String name, String idcard) {
            this.name = name;
            this.idcard = idcard;
            this.mContext = context;
        }
        @Override
        public void run() {
            try {
                // A blocking network call, which is why this runs on its own thread instead of the
                // UI thread.
                HttpResultData result = ControlCenter.getInstance().getmLoginService().verificationIdCard(name,idcard,"");
                // Any exception while reading the reply is caught below and reported as a failure.
                int what = result.state.getInteger("code");
                if (result.data != null){
                    String msg = "";
                    if (result.data.containsKey("msg")){
                        msg = result.data.getString("msg");
                    }
                    // Success needs both code 1 and is_smrz 1. Every other combination stores the
                    // server's msg and ends with code 1.
                    if (what == 1){
                        //成功
                        if (result.data.containsKey("is_smrz")){
                            int smrzTemp = result.data.getIntValue("is_smrz");
                            if (smrzTemp == 1){
                                //已认证

                                if (result.data.containsKey("birthday")){
                                    birthday = result.data.getString("birthday");
                                }
                                if (result.data.containsKey("age")){
                                    age = result.data.getInteger("age");
                                }

                                // The fields are written before the message is sent, so the
                                // handler sees this reply's age and birthday.
                                mHandler.sendEmptyMessage(2);
                                return;
                            }else{
                                //未认证
                                errorMsg = msg;
                            }
                        }else{
                            //请求错误
                            errorMsg = msg;
                        }
                    }else{
                        errorMsg = msg;
                    }
                }else {
                    errorMsg = "服务器异常";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception text is appended to the message shown to the user.
                errorMsg = "登录异常:" + e.toString();
            }
            // Reached on every failure path, including exceptions; a success returns earlier.
            mHandler.sendEmptyMessage(1);
        }
    }

}
