/*
 * Shows a loading dialog that, on its first start, runs one login-family request on a new thread
 * and posts the answer back to the main thread. The type set by the constructor picks the
 * LoginService call in request and the screen backTo reopens on failure, and args holds that
 * call's arguments in order. On success onLoginAnswer fills ControlCenter's BaseInfo and saves the
 * account list. It then either sends the player to the forced password reset, or closes the SDK
 * screens, reports the login and opens one next step.
 */
package com.elteza.sdk.inner.ui.loading;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.InitInfo;
import com.elteza.sdk.inner.base.LoginInfo;
import com.elteza.sdk.inner.base.LoginResult;
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.service.LoginService;
import com.elteza.sdk.inner.ui.floatmenu.FloatMenuManager;
import com.elteza.sdk.inner.utils.CommonFunctionUtils;
import com.elteza.sdk.inner.utils.StatisticsCenter;
import com.elteza.sdk.inner.utils.Dao.NoticeDBDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends one login request off the main thread while it shows, then runs what follows a login.
 */
public class LoadingLoginDialog extends LoadingBase {
    /**
     * Type codes for request and backTo; LoadingRegDialog uses REGISTER, and any code not listed
     * runs the WeChat call.
     */
    static final int ACCOUNT = 0;
    static final int CODE = 1;
    static final int ALI = 2;
    static final int ONE_LOGIN = 3;
    static final int WX = 4;
    static final int REGISTER = 5;

    private final Context mContext;
    private final int type;
    /**
     * Arguments for the chosen call, read by position; for ACCOUNT and REGISTER, args[1] is the
     * password, which is also kept in the saved login.
     */
    private final String[] args;
    /**
     * Guards against a second request, since onStart runs again each time the dialog is shown.
     */
    private boolean started = false;

    /** 账号密码登录 */
    public LoadingLoginDialog(Context context, String acc, String psd) {
        // Account login shows the account name above the text; the overloads that pass a null
        // account show only the text.
        this(context, ACCOUNT, acc, "正在登录...", acc, psd);
    }

    /** 手机验证码登录 */
    public LoadingLoginDialog(Context context, boolean isCode, String phone, String code) {
        this(context, CODE, phone, "正在登录...", phone, code);
    }

    /** 支付宝登录 */
    public LoadingLoginDialog(Context context, boolean isAli, String aliAccessToken) {
        this(context, ALI, null, "正在登录...", aliAccessToken);
    }

    /** 一键登录 */
    public LoadingLoginDialog(boolean isOneLogin, Context context, String processId, String token, String authcode) {
        this(context, ONE_LOGIN, null, "正在登录...", processId, token, authcode);
    }

    /** 微信登录 */
    public LoadingLoginDialog(Context context, boolean isWx, String openId, String unionId, String accessToken) {
        this(context, WX, null, "正在登录...", openId, unionId, accessToken);
    }

    LoadingLoginDialog(Context context, int type, String account, String text, String... args) {
        super(context, account, text);
        this.mContext = context;
        this.type = type;
        this.args = args;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (started) {
            return;
        }
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until the request ends; a null answer means it failed.
                final HttpResultData result = request(ControlCenter.getInstance().getmLoginService());
                // Toasts, screen changes and BaseInfo updates all happen in onLoginAnswer, so the
                // answer is posted to the main thread.
                ControlCenter.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoginAnswer(result);
                    }
                });
            }
        }).start();
    }

    private HttpResultData request(LoginService service) {
        switch (type) {
            case ACCOUNT:
                return service.login(args[0], args[1]);
            case REGISTER:
                return service.register(args[0], args[1]);
            case CODE:
                return service.codeLogin(args[0], args[1]);
            case ALI:
                return service.aliLogin(args[0]);
            case ONE_LOGIN:
                return service.oneLogin(args[0], args[1], args[2]);
            default:
                return service.wxLogin(args[0], args[1], args[2]);
        }
    }

    /**
     * The screen the player came from, shown again when the login fails.
     */
    private ControlUI.LOGIN_TYPE backTo() {
        if (type == ACCOUNT) {
            return ControlUI.LOGIN_TYPE.LOGIN;
        } else if (type == REGISTER) {
            return ControlUI.LOGIN_TYPE.REG;
        }
        // Phone code, Alipay, one-click and WeChat logins all fall back to the phone code screen.
        return ControlUI.LOGIN_TYPE.LOGIN_PHONE_CODE;
    }

    private void onLoginAnswer(HttpResultData result) {
        // Fails on no answer, a code other than 1, or no data; the toast uses the server's msg
        // when a state exists, otherwise a network error text.
        if (result == null || result.state == null || result.state.getIntValue("code") != 1 || result.data == null) {
            String msg = result == null || result.state == null ? "网络异常，请稍后再试" : result.state.getString("msg");
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            ControlUI.getInstance().startUI(mContext, backTo());
            return;
        }
        JSONObject data = result.data;
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String username = data.getString("username");
        baseInfo.gUid = data.getString("uid");
        baseInfo.gSessionId = data.getString("sessionid");
        // Only account and register logins keep the password; every other login stores an empty
        // one.
        baseInfo.login = new LoginInfo(username, type == ACCOUNT || type == REGISTER ? args[1] : "");
        LoginResult loginResult = new LoginResult();
        loginResult.setIs_smrz(data.getIntValue("is_smrz") == 1);
        loginResult.setShow_binding_mobile(data.getIntValue("show_binding_mobile") == 1);
        loginResult.setQq(data.getString("qq"));
        baseInfo.loginResult = loginResult;
        // Saved before the reset check, so an account sent to the reset screen is already in the
        // saved list.
        baseInfo.loginList = saveLogin(mContext, baseInfo.login);

        String notice = data.getString("notice");
        InitInfo.getInstance().setNotice_content(notice);
        ControlCenter.hasNotice = !TextUtils.isEmpty(notice);
        baseInfo.drShow = data.getString("drshow");
        baseInfo.delShare = data.getIntValue("del_share");
        // Replaced on each login so that payment entries from an earlier account do not carry
        // over; values are stored as strings, so 1 becomes "1".
        baseInfo.payments = new HashMap<>();
        JSONObject payments = data.getJSONObject("payments");
        if (payments != null) {
            for (Map.Entry<String, Object> entry : payments.entrySet()) {
                baseInfo.payments.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        // 服务端要求先修改密码
        if (!TextUtils.isEmpty(data.getString("reset_token"))) {
            // The reset screen reads these fields; returning here skips closing the SDK screens
            // and the login report.
            baseInfo.resetAcc = username;
            baseInfo.resetToken = data.getString("reset_token");
            baseInfo.autoresetMsg = data.getString("reset_msg");
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.AUTORESET);
            return;
        }

        ControlUI.getInstance().closeSDKUI();
        if (type == REGISTER) {
            StatisticsCenter.getInstance().register("account");
        }
        StatisticsCenter.getInstance().login(baseInfo.gUid);
        ControlCenter.getInstance().onResult(2, baseInfo.gUid);

        // A per-user, per-day key: uid 1001 gives "1001-" followed by today's yyyyMMdd, and the
        // binding prompt is skipped when it equals the stored date.
        String nowDate = baseInfo.gUid + "-" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Only one follow-up opens: real-name when the game requires it and the account lacks it,
        // else the binding prompt, else the float menu and the notice check.
        if ("1".equals(baseInfo.is_open_smrz) && !loginResult.isIs_smrz()) {
            ControlUI.getInstance().doLoadingRealNameDialog();
        } else if (loginResult.isShow_binding_mobile()
                && !nowDate.equals(ControlCenter.getInstance().myxSpStore.getShowBindingMobileDate())) {
            ControlUI.getInstance().doBindingMobileDialog();
        } else {
            FloatMenuManager.getInstance().startFloatView(mContext);
            NoticeDBDao.getInstance(mContext).isOpenNoticeDialog();
        }
    }

    /**
     * Saves the account as the newest of the saved list, one entry per name.
     */
    private static ArrayList<LoginInfo> saveLogin(Context context, LoginInfo login) {
        ArrayList<LoginInfo> list = CommonFunctionUtils.getLoginListFromSharePreferences(context);
        // Removes every saved entry with the same name, then appends, so the newest login is last:
        // [a, b] after logging in as a becomes [b, a].
        Iterator<LoginInfo> it = list.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().getU(), login.getU())) {
                it.remove();
            }
        }
        list.add(login);
        // Writes the list back and returns that same list, which becomes baseInfo.loginList.
        CommonFunctionUtils.setLoginListToSharePreferences(context, list);
        return list;
    }
}
