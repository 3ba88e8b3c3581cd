/*
 * Shows a one-tap phone-number login as a dialog-styled authorization page through OneLoginHelper,
 * with the SDK's own buttons layered onto it. JiYanOneLogin drives the whole flow: initSize fixes
 * the dialog and button sizes in the shared popWidth, popHeight and loginBtnWidth fields, the two
 * init*Login methods register custom views that reuse those sizes, one of two theme builders is
 * picked by the user-protocol flag, and requestToken opens the page. A status-200 token result
 * closes the page and hands process_id, token and authcode to ControlUI on the main thread. The
 * custom buttons instead close the page and open another SDK login screen.
 */
package com.elteza.sdk.inner.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.utils.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极验一键登录
 */
public class OneLoginUtils {

    /**
     * Lazily created single instance. The size fields below live in it, so sizes computed on one
     * login are reused on later ones.
     */
    public static OneLoginUtils instance;

    /**
     * Dialog and button sizes in dp, zero until initSize runs. Both theme builders and
     * initMiddleLogin read them, so initSize must run before any of those.
     */
    int popWidth,popHeight,loginBtnWidth;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static OneLoginUtils getInstance(){
        if (instance == null){
            instance = new OneLoginUtils();
        }
        return instance;
    }

    /**
     * 极验本机一键登录是否可用，
     * @return
     */
    public boolean JiyanLoginAvailable(){
        // True only when OneLoginHelper reports that its pre-fetched token result is still valid.
        if (OneLoginHelper.with().isPreGetTokenResultValidate()) {
            return true;
        } else {
            return false;
        }
    }

    public void removeOneLoginListener(){
    }


    private OneLoginThemeConfig initConfig(final Context context){

        // Theme used when the user-protocol flag is not "1". It shows a dialog of popWidth by
        // popHeight with a login button loginBtnWidth wide and 35 high, and a privacy row 10 wider
        // than the button. Unlike initConfigUserprotocol, it sets no custom privacy clause text.
        return new OneLoginThemeConfig.Builder()
                //主界面背景图
                .setAuthBGImgPath("myx_first_bg")
                //是否隐藏实体按键
                .setBlockReturnEvent(true,false)
                //是否以弹窗模式显示授权界面
                .setDialogTheme(true,popWidth,popHeight, 0, 0, false, false)
                //授权页状态栏返回按钮
                .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 40, 40, true, 8)
                //授权页状态栏样式
                .setAuthNavLayout(0xFF3973FF,5,true, true)
                //授权页logo样式
                .setLogoImgView("gt_one_login_logo", 71, 71, true, 55, 0, 0)//true-隐藏，false-显示
                //授权页号码样式
                .setNumberView(0xFFF4F6F8, 24, 5, 0, 0)
                //授权页slogan样式
                .setSloganView(0xFF6F4C2E, 13, 45, 0, 0)
                //授权页登录按钮样式
                .setLogBtnLayout("myx_first_btn_bg", loginBtnWidth, 35, 70, 0, 0)
                //授权页登录文字样式
                .setLogBtnTextView("本机号码一键登录", 0xFF3D2C05, 16)
                //授权页隐私协议样式
                .setPrivacyClauseView(0xFF6F4C2E, 0xFFF5CB82, 12)
                //授权页隐私复选框样式
                .setPrivacyCheckBox("myx_xieyi_uncheck", "myx_xieyi_checked", true, 15, 15)
                //授权页隐私选择框样式
                .setPrivacyLayout(loginBtnWidth+10, 0, 15, 0, true)
                // 授权页loading样式
                .setLogBtnLoadingView("umcsdk_load_dot_white", 20, 20, 12)
                //授权页切换账号样式
                .setSwitchView("切换账号", 0xFF3973FF, 14, true, 165, 0, 0)
                .build();
    }

    private void initMiddleLogin(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout params set below are the only ones it gets.
        final RelativeLayout relativeLayout =(RelativeLayout) inflater.inflate(MYXRes.layout.myx_first_middlelogin_layout, null);
        RelativeLayout.LayoutParams layoutParamsOther = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed 120 dp from the top and centred horizontally, above the bottom links that
        // initBottomLogin places at 175 dp.
        layoutParamsOther.setMargins(0, DeviceUtil.getInstance().dip2px(context, 120), 0, 0);
        layoutParamsOther.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.setLayoutParams(layoutParamsOther);
        TextView myx_first_middlelogin_tv = (TextView) relativeLayout.findViewById(MYXRes.id.myx_first_middlelogin_tv);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myx_first_middlelogin_tv.getLayoutParams();
        // Sized to match the theme's login button, which is loginBtnWidth by 35. With
        // loginBtnWidth 244, this becomes dip2px(244) by dip2px(35).
        params.width = DeviceUtil.getInstance().dip2px(context, loginBtnWidth);
        params.height = DeviceUtil.getInstance().dip2px(context, 35);
        myx_first_middlelogin_tv.setLayoutParams(params);
        myx_first_middlelogin_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auth page is closed first, so only the phone-code login screen remains.
                OneLoginHelper.with().dismissAuthActivity();
                ControlUI.getInstance().startUI(context, ControlUI.LOGIN_TYPE.LOGIN_PHONE_CODE);
            }
        });

        AuthRegisterViewConfig config = new AuthRegisterViewConfig.Builder()
                .setView(relativeLayout)
                .setRootViewId(0)
                .build();

        // JiYanOneLogin calls this before requestToken, so the view is already registered when the
        // auth page is requested.
        OneLoginHelper.with().addOneLoginRegisterViewConfig("middle_button", config);
    }

    private void initBottomLogin(final Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        final RelativeLayout relativeLayout =(RelativeLayout) inflater.inflate(MYXRes.layout.myx_first_otherlogin, null);
        RelativeLayout.LayoutParams layoutParamsOther = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed 175 dp from the top, below the middle button's 120 dp, and centred horizontally.
        layoutParamsOther.setMargins(0, DeviceUtil.getInstance().dip2px(context, 175), 0, 0);
        layoutParamsOther.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.setLayoutParams(layoutParamsOther);
        // Account-login link: closes the auth page, then opens the normal login screen.
        relativeLayout.findViewById(MYXRes.id.myx_first_acclogin_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneLoginHelper.with().dismissAuthActivity();
                ControlUI.getInstance().startUI(context, ControlUI.LOGIN_TYPE.LOGIN);
            }
        });
        // Quick-registration link: closes the auth page, then opens the registration screen.
        relativeLayout.findViewById(MYXRes.id.myx_first_quickregist_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneLoginHelper.with().dismissAuthActivity();
                ControlUI.getInstance().startUI(context, ControlUI.LOGIN_TYPE.REG);
            }
        });

        AuthRegisterViewConfig config = new AuthRegisterViewConfig.Builder()
                .setView(relativeLayout)
                .setRootViewId(0)
                .build();

        OneLoginHelper.with().addOneLoginRegisterViewConfig("bottom_button", config);
    }

    public void JiYanOneLogin( final Context context){
        // Sizes must be set first, because the custom views and both theme builders read popWidth,
        // popHeight and loginBtnWidth.
        initSize(context);
        //中间一键登录
        initMiddleLogin(context);
        //底部登录
        initBottomLogin(context);

        final OneLoginThemeConfig oneLoginThemeConfig ;
        // Only the exact string "1" selects the theme with protocol links. Null or any other value
        // falls back to initConfig.
        if (ControlCenter.getInstance().getBaseInfo().is_user_protocol != null && ControlCenter.getInstance().getBaseInfo().is_user_protocol.equals("1")){
            oneLoginThemeConfig = initConfigUserprotocol(context);
        }else{
            oneLoginThemeConfig = initConfig(context);
        }

        OneLoginHelper.with().requestToken(oneLoginThemeConfig, new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject jsonObject) {

                try {
                    // A null result is ignored and leaves the auth page as it is.
                    if (jsonObject == null){
                        return;
                    }

                    // Only status 200 is acted on; other statuses fall through without changing
                    // the page. getInt, and getString for process_id and token, throw
                    // JSONException when the key is missing, and the catch only prints it.
                    if (jsonObject.getInt("status") == 200){//获取token成功
                        final String process_id = jsonObject.getString("process_id");
                        final String token = jsonObject.getString("token");
                        // Read with optString, so a missing authcode does not abort the login the
                        // way a missing token would.
                        final String authcode = jsonObject.optString("authcode");
                        // The page is closed and the listener removed inside this callback, before
                        // the login request is queued.
                        OneLoginHelper.with().dismissAuthActivity();
                        OneLoginHelper.with().removeOneLoginListener();
                        // doLoadingJiYanOneLogin runs through runOnMainThread rather than directly
                        // inside this callback.
                        ControlCenter.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ControlUI.getInstance().doLoadingJiYanOneLogin(process_id,token,authcode);
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBackButtonClick() {
                // Only defers to the base listener; no SDK screen is opened when the back button
                // is used.
                super.onBackButtonClick();
            }
        });

    }

    /**
     * Same theme as initConfig, plus privacy clause texts whose two links point at BaseInfo's
     * H5UserProtocol and H5UserPrivateUrl. Those values are read when the theme is built, so they
     * must already be loaded into BaseInfo.
     */
    private OneLoginThemeConfig initConfigUserprotocol(final Context context){

        return new OneLoginThemeConfig.Builder()
                //主界面背景图
                .setAuthBGImgPath("myx_first_bg")
                //是否隐藏实体按键
                .setBlockReturnEvent(true,false)
                //是否以弹窗模式显示授权界面
                .setDialogTheme(true,popWidth,popHeight, 0, 0, false, false)
                //授权页状态栏返回按钮
                .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 40, 40, true, 8)
                //授权页状态栏样式
                .setAuthNavLayout(0xFF3973FF,5,true, true)
                //授权页logo样式
                .setLogoImgView("gt_one_login_logo", 71, 71, true, 55, 0, 0)//true-隐藏，false-显示
                //授权页号码样式
                .setNumberView(0xFFF4F6F8, 24, 5, 0, 0)
                //授权页slogan样式
                .setSloganView(0xFF6F4C2E, 13, 45, 0, 0)
                //授权页登录按钮样式
                .setLogBtnLayout("myx_first_btn_bg", loginBtnWidth, 35, 70, 0, 0)
                //授权页登录文字样式
                .setLogBtnTextView("本机号码一键登录", 0xFF3D2C05, 16)
                //授权页隐私协议样式
                .setPrivacyClauseView(0xFF6F4C2E, 0xFFF5CB82, 12)
                .setPrivacyClauseTextStrings(
                        " 登录即同意 ",
                        "",
                        "",
                        "",
                        "和",
                        " 用户协议 ",
                        ControlCenter.getInstance().getBaseInfo().H5UserProtocol,
                        "",
                        "和",
                        " 隐私用户协议 ",
                        ControlCenter.getInstance().getBaseInfo().H5UserPrivateUrl,
                        "并使用本机号码登录")

                //授权页隐私复选框样式
                .setPrivacyCheckBox("myx_xieyi_uncheck", "myx_xieyi_checked", true, 15, 15)
                //授权页隐私选择框样式
                .setPrivacyLayout(loginBtnWidth+10, 0, 15, 0, true)
                // 授权页loading样式
                .setLogBtnLoadingView("umcsdk_load_dot_white", 20, 20, 12)
                //授权页切换账号样式
                .setSwitchView("切换账号", 0xFF3973FF, 14, true, 165, 0, 0)
                .build();
    }

    public void initSize(final Context context){
        // Runs only while popWidth is 200 or less. That holds on the first call, when it is still
        // zero; afterwards the stored sizes are reused. A computed popWidth of 200 or less would
        // be recomputed on the next call.
        if (popWidth <= 200){
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int height = context.getResources().getDisplayMetrics().heightPixels;
            width = DeviceUtil.getInstance().px2dip(context, width);
            height = DeviceUtil.getInstance().px2dip(context, height);
            // Example: if the width converts to 360 dp, popWidth = 306 and loginBtnWidth = 244
            // (306 × 0.8 = 244.8, truncated). A 420 dp width gives 357, which is over 350 and is
            // replaced with 320, so loginBtnWidth = 256.
            popWidth = (int) (width*0.85);
            if (popWidth > 350){
                popWidth = 320;
            }
            // The height is fixed at 270 dp whatever the screen height.
            popHeight = 270;
            loginBtnWidth = (int) (popWidth*0.8);
        }
    }

}
