/*
 * Drives the SDK's screens and its start-up sequence from one lazily created singleton. The
 * current dialog lives in the static mDialog. Each new dialog first goes through clearUI, which
 * dismisses the old one and shows the ControlCenter menu again; showDialog then hides the menu and
 * shows the new dialog. The startUI overloads turn a LOGIN_TYPE or WEB_TYPE tag into a dialog
 * class, or launch an activity for payment. doLoadingInit stores a BaseInfo and starts
 * startInitThread, which fills it on a background thread, reports success through exitInit, and
 * then posts an init request whose reply updates BaseInfo settings and ControlCenter.activeLv.
 */
package com.elteza.sdk.inner.platform;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.InitInfo;
import com.elteza.sdk.inner.base.LoginInfo;
import com.elteza.sdk.inner.log.LogUtil;
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.ui.dialog.HelpCenterDialog;
import com.elteza.sdk.inner.ui.loading.LoadingLoginDialog;
import com.elteza.sdk.inner.ui.loading.LoadingRegDialog;
import com.elteza.sdk.inner.ui.login.AutoResetPassDialog;
import com.elteza.sdk.inner.ui.login.BindingDialog;
import com.elteza.sdk.inner.ui.login.BindingTipDialog;
import com.elteza.sdk.inner.ui.login.NewBindingDialog;
import com.elteza.sdk.inner.ui.login.NewForgetDialog;
import com.elteza.sdk.inner.ui.login.NewGGDialog;
import com.elteza.sdk.inner.ui.login.NewLoginDialog;
import com.elteza.sdk.inner.ui.login.NewLoginPhoneDialog;
import com.elteza.sdk.inner.ui.login.NewNoticeDialog;
import com.elteza.sdk.inner.ui.login.NewRegDialog;
import com.elteza.sdk.inner.ui.login.NewRegPhoneDialog;
import com.elteza.sdk.inner.ui.login.NewVipDialog;
import com.elteza.sdk.inner.ui.login.OtherDialog;
import com.elteza.sdk.inner.ui.login.RealNameDialog;
import com.elteza.sdk.inner.ui.login.ResetPassDialog;
import com.elteza.sdk.inner.ui.login.VerificationDialog;
import com.elteza.sdk.inner.ui.uiState;
import com.elteza.sdk.inner.ui.web.PayDialog;
import com.elteza.sdk.inner.ui.web.WebDialog;
import com.elteza.sdk.inner.utils.CommonFunctionUtils;
import com.elteza.sdk.inner.utils.Constants;
import com.elteza.sdk.inner.utils.MD5;
import com.elteza.sdk.inner.utils.SPUtil;
import com.elteza.sdk.inner.utils.SerializableMap;

import java.util.ArrayList;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ControlUI {
    /**
     * The one dialog opened through startUI or the doLoading* methods; null means none is held,
     * and showDialog requires it to be non-null.
     */
    private static Dialog mDialog = null;
    /**
     * Set on the first getInstance call and then reused; exitInit reaches the instance through
     * getInstance rather than through this.
     */
    private static ControlUI mControlUI = null;
    /**
     * INIT_SUCCESS and INIT_FAIL are the only values passed to exitInit, which compares against
     * INIT_SUCCESS and treats anything else as failure.
     */
    private final int INIT_SUCCESS = 1;
    private final int INIT_FAIL = 2;
    /**
     * showFixTime measures elapsed time from this value, which this class never assigns, so
     * callers must set it before init.
     */
    protected static long startTime;
    /**
     * Stored and returned by the accessors below; no method in this class reads it.
     */
    private static Handler mHandler;

    private final int PER_CAMERA = 3;

    private RealNameDialog realNameDialog = null;

    private NewBindingDialog newBindingDialog = null;

    public static void setmHandler(final Handler handler) {
        mHandler = handler;
    }

    public static Handler getmHandler() {
        return mHandler;
    }

    /**
     * Kept apart from mDialog, so clearUI and closeSDKUI do not dismiss the VIP dialog.
     */
    public NewVipDialog mVipDialog;

    /**
     * Filled in by startInitThread just before exitInit(INIT_FAIL, ...), which passes it to
     * ControlCenter.onResult.
     */
    private String errorMsg;
    /**
     * Assigned by doLoadingInit; startInitThread dereferences it at once, so calling
     * startInitThread first throws NullPointerException.
     */
    private BaseInfo baseInfo;

    private ControlUI() {
    }

    public static ControlUI getInstance() {
        if (mControlUI == null) {
            mControlUI = new ControlUI();
        }
        return mControlUI;
    }

    /**
     * Every constant has a case in startUI(Context, LOGIN_TYPE); a constant added without one
     * leaves mDialog null after clearUI, and showDialog then throws on show().
     */
    public enum LOGIN_TYPE {
        LOGIN_PHONE_CODE,
        AUTORESET,
        LOGIN,
        REG,
        REG_PHONE,
        OTHER,
        FORGET, BINDING, TIP, RESET, ID_VERIFICATION, Notice
    }

    /**
     * PAY, NEWS and HELPCENTER get their own dialog classes; every other constant falls to the
     * default and opens a WebDialog that receives the tag.
     */
    public enum WEB_TYPE {
        PAY,
        USER,
        SERVICE,
        GAME,
        GIFT,
        STRATEGY,
        NEWS,
        USER_AGREEMENT, ID_VERIFICATION, HELPCENTER
    }

    /**
     * Only selects the activity overload of startUI; that method never reads the tag value.
     */
    public enum ACTIVITY_TYPE {
        PAY,
    }

    private void showDialog() {
        // The menu is hidden before showing; clearUI calls showMenu when the dialog is replaced or
        // closed, so the two calls stay paired.
        ControlCenter.getInstance().hideMenu();
        mDialog.show();
    }

    /**
     * Reports only whether the field is set, not whether the window is on screen.
     */
    public boolean isShowingDialog() {
        return mDialog != null;
    }

    public void startUI(Context context, LOGIN_TYPE tag) {
        // Clearing first dismisses the old dialog and restores the menu before showDialog hides it
        // again, so two dialogs are never stacked through this field.
        clearUI();
        switch (tag) {
            case LOGIN_PHONE_CODE:
                mDialog = new NewLoginPhoneDialog(context);
                break;
            case AUTORESET:
                mDialog = new AutoResetPassDialog(context);
                break;
            case LOGIN:
                mDialog = new NewLoginDialog(context);
                break;
            case REG:
                mDialog = new NewRegDialog(context);
                break;
            case REG_PHONE:
                mDialog = new NewRegPhoneDialog(context);
                break;
            case OTHER:
                mDialog = new OtherDialog(context);
                break;
            case FORGET:
                mDialog = new NewForgetDialog(context);
                break;
            case BINDING:
                mDialog = new BindingDialog(context);
                break;
            case TIP:
                mDialog = new BindingTipDialog(context);
                break;
            case RESET:
                mDialog = new ResetPassDialog(context);
                break;
            case ID_VERIFICATION:
                mDialog = new VerificationDialog(context);
                break;
            case Notice:
                mDialog = new NewNoticeDialog(context);
                break;
        }
        showDialog();
    }

    public void startUI(Context context, WEB_TYPE tag) {
        clearUI();
        switch (tag) {
            case PAY:
                mDialog = new PayDialog(context);
                break;
            case NEWS:
                mDialog = new NewGGDialog(context);
                break;
            case HELPCENTER:
                mDialog = new HelpCenterDialog(context);
                break;
            default:
                mDialog = new WebDialog(context, tag);
                break;
        }
        showDialog();
    }

    public void startUI(Context context, ACTIVITY_TYPE tag, String UserName, String cpOrder, String price, SerializableMap paymentsMap) {

        // Unlike the dialog overloads, this one does not call clearUI, so any open dialog stays
        // behind the started activity.
        String packageName = context.getPackageName();
        // The payment activity is resolved by the action "<package>.MYX"
        String action = packageName + ".MYX";
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("UserName", UserName);
        intent.putExtra("Price", price);
        intent.putExtra("CpOrder", cpOrder);

        Bundle bundle = new Bundle();
        bundle.putSerializable("paymentsMap", paymentsMap);

        intent.putExtras(bundle);
        // The intent sets no FLAG_ACTIVITY_NEW_TASK, so the context should be an Activity. If
        // nothing handles the action, startActivity throws ActivityNotFoundException.
        context.startActivity(intent);
    }

    public void startUI(WEB_TYPE tag) {
        // Uses the context held by ControlCenter, which must already be set when no context is
        // passed.
        startUI(ControlCenter.getInstance().getmContext(), tag);
    }

    /**
     * Does nothing when no dialog is held, so showMenu runs only to undo a hideMenu from
     * showDialog.
     */
    private void clearUI() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            ControlCenter.getInstance().showMenu();
        }
    }

    public void doLoadingLogin(String acc, String psd) {
        clearUI();
        // The account and password go to the loading dialog; this method itself performs no login.
        mDialog = new LoadingLoginDialog(ControlCenter.getInstance().getmContext(), acc, psd);
        showDialog();
    }


    public void doLoadingCodeLogin(String phone, String code) {
        clearUI();
        // The LoadingLoginDialog overloads are told apart by argument count and by where the
        // boolean sits, so the argument order here picks the login path.
        mDialog = new LoadingLoginDialog(ControlCenter.getInstance().getmContext(), true, phone, code);
        showDialog();
    }

    public void doLoadingAliAutoLogin(String aliAccessToken) {
        clearUI();
        mDialog = new LoadingLoginDialog(ControlCenter.getInstance().getmContext(), true, aliAccessToken);
        showDialog();
    }

    public void doLoadingJiYanOneLogin(String processId, String jiyanToken, String authcode) {

        clearUI();
        // The boolean comes first here, unlike the other flag overloads, which is what separates
        // this three-string call from the one in doLoadingWXLogin.
        mDialog = new LoadingLoginDialog(true, ControlCenter.getInstance().getmContext(), processId, jiyanToken, authcode);
        showDialog();
    }

    public void doLoadingWXLogin(String openId, String unionId, String accessToken) {

        clearUI();
        mDialog = new LoadingLoginDialog(ControlCenter.getInstance().getmContext(), true, openId, unionId, accessToken);
        showDialog();
    }

    public void doLoadingVip() {
        // clearUI closes mDialog, but the VIP dialog is stored in mVipDialog, is shown without
        // hiding the menu, and any earlier mVipDialog is not dismissed here.
        clearUI();
        mVipDialog = new NewVipDialog(ControlCenter.getInstance().getmContext());
        mVipDialog.show();

        mVipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
    }


    /**
     * The real-name dialog is handled by dismissNew and showNew outside mDialog, so each call
     * replaces the earlier instance and clearUI never closes it.
     */
    public void doLoadingRealNameDialog() {
        if (realNameDialog != null) {
            realNameDialog.dismissNew();
            realNameDialog = null;
        }
        realNameDialog = new RealNameDialog(ControlCenter.getInstance().getmContext());
        ControlCenter.getInstance().hideMenu();
        realNameDialog.showNew();
    }

    public void doBindingMobileDialog() {
        // Works the same way as the real-name dialog: the old instance is dismissed and dropped
        // before a new one is created and shown with the menu hidden.
        if (newBindingDialog != null) {
            newBindingDialog.dismissNew();
            newBindingDialog = null;
        }
        newBindingDialog = new NewBindingDialog(ControlCenter.getInstance().getmContext());
        ControlCenter.getInstance().hideMenu();
        newBindingDialog.showNew();
    }

    /**
     * The only way to close the binding dialog from here; clearUI and closeSDKUI leave it open.
     */
    public void clearBindingDialog() {
        if (newBindingDialog != null) {
            newBindingDialog.dismissNew();
            newBindingDialog = null;
        }
    }

    public void doLoadingReg(String acc, String psd) {
        clearUI();
        mDialog = new LoadingRegDialog(ControlCenter.getInstance().getmContext(), acc, psd);
        showDialog();
    }

    public void doLoadingInit(BaseInfo baseInfo, Context context, String appId, String appKey) {
        clearUI();
        // The field must be set before startInitThread, which reads and fills this object on both
        // the calling and the background thread.
        this.baseInfo = baseInfo;
        startInitThread(context, appId, appKey);
    }

    private String getChannel(final Context context) {
        // The caller treats the result "-10000" as a failed lookup.
        return CommonFunctionUtils.getLogicChannel(context, "u8channel_");
    }

    private InitInfo initInfo;

    /**
     * Closes any SDK dialog first. On success it replaces ControlCenter.baseInfo only when a
     * non-null info is given, then marks init done before calling onInit. On failure it reports -1
     * with errorMsg.
     */
    private void exitInit(int what, BaseInfo info) {

        getInstance().closeSDKUI();
        if (what == INIT_SUCCESS) {
            if (info != null) {
                ControlCenter.getInstance().baseInfo = info;
            }
            ControlCenter.getInstance().setInitOK();
            ControlCenter.getInstance().onInit();
        } else {
            ControlCenter.getInstance().onResult(-1, errorMsg);
        }
    }

    public void startInitThread(final Context context, String appId, String appKey) {

        Log.e("startInitThread", "startInitThread");
        baseInfo.gChannel = getChannel(context);
        // The channel is checked before the argument checks, so a failed lookup reports the
        // channel error even when other arguments are empty.
        if (baseInfo.gChannel.equalsIgnoreCase("-10000")) {
            errorMsg = "获取渠道channel失败";
            exitInit(INIT_FAIL, null);
            return;
        }
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            errorMsg = "参数不能为空";
            exitInit(INIT_FAIL, null);
            return;
        }
        new Thread(new Runnable() {


            @Override
            public void run() {
                baseInfo.gAppId = appId;
                baseInfo.gAppKey = appKey;
                // The device id has the form "<OAID or ANDROID_ID>-<local uuid>", for example an
                // OAID "abc" gives "abc-" followed by the local value; ANDROID_ID is used only
                // when OAID is empty.
                String localUuid = CommonFunctionUtils.creatUUIDNew(context);
                if (TextUtils.isEmpty(baseInfo.OAID)) {
                    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    baseInfo.UUID = androidId + "-" + localUuid;
                } else {
                    baseInfo.UUID = baseInfo.OAID + "-" + localUuid;
                }

                uiState.adapterScreen(context);
                baseInfo.loginList = CommonFunctionUtils.getLoginListFromSharePreferences(context);
                // The last stored entry becomes the current login; an empty or null list leaves
                // baseInfo.login as it was.
                if (baseInfo.loginList != null && baseInfo.loginList.size() > 0) {
                    baseInfo.login = baseInfo.loginList.get(baseInfo.loginList.size() - 1);
                }
                // A session from an earlier run is dropped, so a new login is needed after init.
                baseInfo.gSessionId = null;
                String osVersion = Build.VERSION.RELEASE;
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                initInfo = InitInfo.getInstance();
                initInfo.setAndroidVersion(osVersion);
                initInfo.setManufacturer(manufacturer);
                initInfo.setModel(model);
                // Sleeps on this background thread, not the caller's, then reports success before
                // any network call.
                showFixTime();
                // Init is reported as successful before the server call; the response only updates settings
                exitInit(INIT_SUCCESS, baseInfo);
                // Everything from here runs after the game has already received onInit, so the
                // reply changes baseInfo fields that may already have been read.
                String appkey = baseInfo.gAppKey;
                String service = "sdk.game.initsdk";

                String appid = baseInfo.gAppId;
                String channel = baseInfo.gChannel;
                Log.e("uuid2", baseInfo.UUID);
                String uuid = "";
                // When UUID is empty, the "imeiCode" value in the "common" preferences is reused.
                // If that is missing too, an MD5 of the current time plus a random int is stored
                // and used, so the id stays the same on later launches.
                if (TextUtils.isEmpty(baseInfo.UUID)) {
                    Log.e("tag", "UUID null");
                    SPUtil spUtil = new SPUtil(ControlCenter.getInstance().mContext, "common");
                    String imeiCode = spUtil.getString("imeiCode", "");
                    if (TextUtils.isEmpty(imeiCode)) {
                        Log.e("tag", " imeiCode null");
                        Random rand = new Random(100);
                        long cTime = System.currentTimeMillis() + rand.nextInt();
                        String newImeiCode = MD5.getMD5String(cTime + "");
                        spUtil.putString("imeiCode", newImeiCode);
                        Log.e("imeiCode", newImeiCode);
                        uuid = newImeiCode;
                    } else {
                        Log.e("tag", " imeiCode not null");
                        uuid = imeiCode;
                    }
                } else {
                    Log.e("tag", "UUID not null");
                    uuid = baseInfo.UUID;
                }

                JSONObject data = new JSONObject();

                try {
                    // A null decrypted channel is sent as an empty string rather than being left
                    // out of the JSON.
                    if (initInfo.getChannel_ID() == null) {
                        data.put("decryptChannel", "");
                    } else {
                        data.put("decryptChannel", initInfo.getChannel_ID());
                    }

                    data.put("unDecryptChannel", initInfo.getLogicChannel());
                    data.put("androidVersion", initInfo.getAndroidVersion());
                    data.put("manufacturer", initInfo.getManufacturer());
                    data.put("phoneModel", initInfo.getModel());
                    data.put("oldChannel", initInfo.getU8OldChannel());
                    data.put("channel", channel);
                    data.put("udid", uuid);
                    data.put("uagent", "" + baseInfo.UserAgent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The sign covers service, appid, appkey and data; appkey itself is not sent in
                // the form below, only the sign made from it.
                String sign = CommonFunctionUtils.getSignString(service, appid, appkey, data);
                LogUtil.i("SIGN", "getResult: " + sign + "-- " + data);
                HttpResultData result = new HttpResultData();
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBody = new FormBody.Builder()
                            .add("service", service)
                            .add("appid", appid)
                            .add("data", data.toString())
                            .add("sign", sign)
                            .build();
                    Request request = new Request.Builder()
                            .url(Constants.SERVER_URL)
                            .post(requestBody)
                            .build();
                    // execute() blocks this background thread until the server replies or throws;
                    // any exception lands in the catch at the end.
                    Response response = client.newCall(request).execute();
                    String responseData = response.body().string();
                    com.alibaba.fastjson.JSONObject reObject = JSON.parseObject(responseData);
                    result.state = reObject.getJSONObject("state");
                    result.data = reObject.getJSONObject("data");
                    // A reply without a "data" object makes result.data null and throws here, so
                    // activeLv becomes "#3" plus the exception text.
                    if (!TextUtils.isEmpty(result.data.getString("buoy"))) {
                        baseInfo.buoy = result.data.getString("buoy");
                    }
                    Log.i("notifyInitSDK1", "notifyInitSDK: " + reObject.toString());
                    // getInteger returns an Integer; a missing "code" makes the unboxing throw,
                    // which also ends in the "#3" branch.
                    int code = result.state.getInteger("code");
                    // activeLv records the outcome: "#1" for an empty reply, "#2" for code 1, and
                    // "#4" followed by the reply for any other code.
                    if (TextUtils.isEmpty(reObject.toString())) {
                        ControlCenter.activeLv = "#1";
                    } else if (code == 1) {
                        if (result.data.containsKey("is_user_protocol")) {
                            baseInfo.is_user_protocol = result.data.getString("is_user_protocol");
                        }
                        if (result.data.containsKey("user_private")) {
                            baseInfo.H5UserPrivateUrl = result.data.getString("user_private");
                        }
                        if (result.data.containsKey("user_protocol")) {
                            baseInfo.H5UserProtocol = result.data.getString("user_protocol");
                        }

                        if (result.data.containsKey("is_open_smrz")) {
                            baseInfo.is_open_smrz = result.data.getString("is_open_smrz");
                        }

                        if (result.data.containsKey("smrz_show_close_button")) {
                            // Only the exact string "1" turns the close button on; any other
                            // value, including empty, turns it off.
                            String closeButton = result.data.getString("smrz_show_close_button");
                            if (!TextUtils.isEmpty(closeButton) && closeButton.equals("1")) {
                                baseInfo.smrz_show_close_button = true;
                            } else {
                                baseInfo.smrz_show_close_button = false;
                            }
                        }

                        if (result.data.containsKey("exit_image_url")) {
                            baseInfo.exitImgUrl = result.data.getString("exit_image_url");
                        }
                        if (result.data.containsKey("exit_image_click_url")) {
                            baseInfo.exitImgClickUrl = result.data.getString("exit_image_click_url");
                        }

                        // The list is rebuilt on every successful reply and holds only positive
                        // ids, in the order newsid, questionid, android_gameid; for example newsid
                        // 5 and questionid 0 give [5].
                        baseInfo.h5RedIdList.clear();
                        if (result.data.containsKey("newsid")) {
                            int newsid = result.data.getInteger("newsid");
                            if (newsid > 0) {
                                baseInfo.h5RedIdList.add(newsid);
                            }
                        }
                        if (result.data.containsKey("questionid")) {
                            int questionid = result.data.getInteger("questionid");
                            if (questionid > 0) {
                                baseInfo.h5RedIdList.add(questionid);
                            }
                        }
                        if (result.data.containsKey("android_gameid")) {
                            int android_gameid = result.data.getInteger("android_gameid");
                            if (android_gameid > 0) {
                                baseInfo.h5RedIdList.add(android_gameid);
                            }
                        }

                        ControlCenter.activeLv = "#2";
                    } else {
                        ControlCenter.activeLv = "#4" + reObject.toString();
                    }

                    // Stored logins take priority. Only when none exist and the reply has code 1
                    // with a username is a single entry saved with an empty password and made the
                    // current login.
                    ArrayList<LoginInfo> loginlist = CommonFunctionUtils.getLoginListFromSharePreferences(ControlCenter.getInstance().getmContext());
                    if (loginlist.size() != 0) {
                        Log.i("loginlist.size()", "loginlist.size(): " + loginlist.size());
                    } else {
                        if (code == 1) {
                            String username = result.data.getString("username");
                            if (!TextUtils.isEmpty(username)) {
                                LoginInfo loginInfo = new LoginInfo();
                                loginInfo.setU(username);
                                loginInfo.setP("");
                                ArrayList<LoginInfo> list = new ArrayList<>();
                                list.add(loginInfo);
                                CommonFunctionUtils.setLoginListToSharePreferences(ControlCenter.getInstance().getmContext(), list);
                                baseInfo.login = loginInfo;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("e: ", e.toString());
                    ControlCenter.activeLv = "#3" + e.toString();
                }
            }
        }).start();
    }

    // Keeps the init phase visible for at least 800 ms since startTime
    protected static void showFixTime() {
        // Example: startTime 1000 and now 1300 gives elapsed 300, so the thread sleeps 500 ms; an
        // elapsed time of 800 or more skips the sleep.
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 800) {
            SystemClock.sleep(800 - elapsed);
        }
    }

    /**
     * Closes only mDialog; the VIP, real-name and binding dialogs stay open.
     */
    public void closeSDKUI() {
        clearUI();
    }

    public void exitPay(int code) {
        // The pay flag is cleared before any callback runs, so a callback sees the payment as
        // finished.
        uiState.gIsPay = false;
        // Code 0 reports success with the order id from the current payParam; -152 is reported as
        // a cancel; any other code is reported as a failure; both of the last two use result code
        // -3.
        switch (code) {
            case 0:
                ControlCenter.getInstance().onPayResult(ControlCenter.getInstance().getBaseInfo().payParam.getOrderId());
                break;
            case -152:
                ControlCenter.getInstance().onResult(-3, "支付取消");
                break;
            default:
                ControlCenter.getInstance().onResult(-3, "支付失败");
                break;
        }
        closeSDKUI();
    }


}
