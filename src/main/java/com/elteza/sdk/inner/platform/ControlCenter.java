/*
 * Central singleton that the game calls into. init stores the Activity and reads package facts,
 * then hands over to ControlUI's loading. onInit, onResult, onPayResult and onIDVerification turn
 * SDK events into Messages on the game's Handler through sendToGame. Shared state lives in
 * baseInfo, which pay, logout and HttpRequest read and change. updateDialog is kept so the
 * permission and activity results the game forwards can reach it.
 */
package com.elteza.sdk.inner.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.MYXSpStore;
import com.elteza.sdk.inner.base.PayParam;
import com.elteza.sdk.inner.service.LoginService;
import com.elteza.sdk.inner.service.UpdateService;
import com.elteza.sdk.inner.ui.floatmenu.FloatMenuManager;
import com.elteza.sdk.inner.ui.login.NewUpdateDialog;
import com.elteza.sdk.inner.ui.login.OneLoginUtils;
import com.elteza.sdk.inner.ui.uiState;
import com.elteza.sdk.inner.utils.Constants;
import com.elteza.sdk.inner.utils.SerializableMap;
import com.elteza.sdk.inner.utils.StatisticsCenter;

/**
 * The game's entry point. Results reach the game through the Handler it hands to
 * ControlUI.setmHandler, as Messages whose what is the code: 1 init done, -1 init failed,
 * 2 logged in (obj uid), 3 paid (obj order id), -3 pay failed or cancelled, 4 logged out,
 * 5 real name verified (arg1 age, obj birthday).
 */
public class ControlCenter {
    /**
     * Made lazily by getInstance; every caller shares this one ControlCenter and its baseInfo.
     */
    private static ControlCenter instance;

    public static String activeLv = "";
    public static boolean hasNotice = false;
    public static String updateUrl;
    public static int gameversion;

    public BaseInfo baseInfo = new BaseInfo();
    public Activity mContext;
    public MYXSpStore myxSpStore;
    public String mSavePath;
    public String apkname;

    private boolean initOK = false;
    private final LoginService mLoginService = new LoginService();
    private final UpdateService mUpdateService = new UpdateService();
    private NewUpdateDialog updateDialog;

    public static ControlCenter getInstance() {
        if (instance == null) {
            instance = new ControlCenter();
        }
        return instance;
    }

    /**
     * login and pay use the mContext stored here, so init must come first.
     */
    public void init(Activity activity, String appId, String appKey) {
        mContext = activity;
        myxSpStore = new MYXSpStore(activity);
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                baseInfo.WxAppid = appInfo.metaData.getString("WX_APPID");
                baseInfo.QQAppid = appInfo.metaData.getString("QQ_APPID");
            }
            // A failed lookup is only printed: init goes on, and any value not yet read stays
            // unset.
            gameversion = pm.getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        baseInfo.UserAgent = System.getProperty("http.agent");
        ControlUI.startTime = System.currentTimeMillis();
        StatisticsCenter.getInstance().initSDKWhenActivityCreate(activity);
        ControlUI.getInstance().doLoadingInit(baseInfo, activity, appId, appKey);
    }

    public Activity getmContext() {
        return mContext;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public LoginService getmLoginService() {
        return mLoginService;
    }

    public UpdateService getmUpdateService() {
        return mUpdateService;
    }

    public void setInitOK() {
        initOK = true;
    }

    /**
     * Tells the game init is done, then asks the server for a newer game version.
     */
    public void onInit() {
        // Code 1 goes out first, so the game's login can start while the update check is still
        // running.
        sendToGame(1, "init success", 0);
        // checkUpdate runs on its own thread; only a true result posts the dialog to the main
        // thread, where views must be made.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mUpdateService.checkUpdate()) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Kept in the field so onRequestPermissionsResult and onActivityResult
                            // can hand results to it while it shows.
                            updateDialog = new NewUpdateDialog(mContext);
                            updateDialog.show();
                        }
                    });
                }
            }
        }).start();
    }

    public void onResult(int code, String msg) {
        // A pay failure is logged with the stored payParam; if none is stored, each field goes in
        // as an empty string.
        if (code == -3) {
            PayParam p = baseInfo.payParam;
            StatisticsCenter.getInstance().payFail("", p == null ? "" : p.getOrderId(),
                    p == null ? "" : p.getPrice(), p == null ? "" : p.getCpOrder());
        }
        sendToGame(code, msg, 0);
    }

    public void onPayResult(String orderId) {
        PayParam p = baseInfo.payParam;
        StatisticsCenter.getInstance().paySuccess("", orderId, p == null ? "" : p.getPrice(),
                p == null ? "" : p.getCpOrder());
        // The game gets what 3 with the order id as obj; the stored payParam only feeds the
        // statistics.
        sendToGame(3, orderId, 0);
    }

    public void onIDVerification(int age, String birthday) {
        sendToGame(5, birthday, age);
    }

    /**
     * Example: onIDVerification(18, b) becomes a Message with what 5, arg1 18, arg2 0 and obj b.
     * With no handler set, the message is only logged and dropped.
     */
    private void sendToGame(int what, Object obj, int arg1) {
        Handler handler = ControlUI.getmHandler();
        if (handler == null) {
            Log.i("ControlCenter", "no game handler: " + what + " " + obj);
            return;
        }
        handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
    }

    /**
     * One-click login when the carrier has a token ready, else the phone-code screen.
     */
    public void login() {
        // Both paths use mContext, so init must have run.
        if (OneLoginUtils.getInstance().JiyanLoginAvailable()) {
            OneLoginUtils.getInstance().JiYanOneLogin(mContext);
        } else {
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.LOGIN_PHONE_CODE);
        }
    }

    public void pay(PayParam payParam) {
        // Stored before the UI starts, so onResult and onPayResult can read price and cpOrder for
        // statistics when the purchase ends.
        baseInfo.payParam = payParam;
        uiState.gIsPay = true;
        // cpOrder goes in both the first and the third places of payRequest.
        StatisticsCenter.getInstance().payRequest(payParam.getCpOrder(), payParam.getPrice(), payParam.getCpOrder());
        SerializableMap paymentsMap = new SerializableMap();
        // The payments map from baseInfo is wrapped in a SerializableMap and handed to startUI
        // with the account, cpOrder and price.
        paymentsMap.setStringMap(baseInfo.payments);
        ControlUI.getInstance().startUI(mContext, ControlUI.ACTIVITY_TYPE.PAY, baseInfo.login.getU(),
                payParam.getCpOrder(), payParam.getPrice(), paymentsMap);
    }

    /**
     * Closes the SDK's screens and the float menu and forgets the session. With
     * Constants.FLOAT_AUTO_LOGIN the login screen shows again.
     */
    public void logout(int type) {
        // The UI and float menu go first, then the session fields, then code 4, so the game hears
        // of the logout before any new login screen opens.
        ControlUI.getInstance().closeSDKUI();
        FloatMenuManager.getInstance().remove();
        baseInfo.gUid = null;
        baseInfo.gSessionId = null;
        baseInfo.loginResult = null;
        StatisticsCenter.getInstance().logout();
        sendToGame(4, "logout", 0);
        // Any other type ends at logout; only FLOAT_AUTO_LOGIN calls login again, which again uses
        // mContext.
        if (type == Constants.FLOAT_AUTO_LOGIN) {
            login();
        }
    }

    public void hideMenu() {
        FloatMenuManager.getInstance().hide();
    }

    public void showMenu() {
        FloatMenuManager.getInstance().show();
    }

    public void runOnMainThread(Runnable runnable) {
        // Posts to the main looper's queue even when already on the main thread, so the runnable
        // runs after the current work returns.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Dropped when no update dialog exists or when it is not showing.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
