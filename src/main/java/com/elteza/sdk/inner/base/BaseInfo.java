/*
 * Shared mutable state of the SDK, held in the one instance that ControlCenter owns; its public
 * fields are read and written directly by the code that uses them.
 */
package com.elteza.sdk.inner.base;

import com.elteza.sdk.inner.utils.AsynImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the SDK knows of the game, the device, the server's settings and the logged-in player.
 */
public class BaseInfo {
    // 游戏与设备
    public String gAppId;
    /**
     * HttpRequest signs each post with gAppId and this key.
     */
    public String gAppKey;
    public String gChannel;
    /**
     * HttpRequest adds this value to every request's data as udid.
     */
    public String UUID;
    public String OAID;
    public String UserAgent;
    public String WxAppid;
    public String QQAppid;

    // 初始化下发的配置
    public String is_user_protocol;
    public String H5UserProtocol;
    public String H5UserPrivateUrl;
    public String is_open_smrz;
    public boolean smrz_show_close_button;
    public String exitImgUrl;
    public String exitImgClickUrl;
    public String buoy;
    public List<Integer> h5RedIdList = new ArrayList<>();

    // 登录状态
    public String gUid;
    /**
     * Null means there is no session: logout clears it, and RunExample waits for it to become
     * non-null after login.
     */
    public String gSessionId;
    /**
     * ControlCenter.pay passes login.getU() to the pay screen.
     */
    public LoginInfo login = new LoginInfo();
    public ArrayList<LoginInfo> loginList;
    public LoginResult loginResult;
    public String drShow;
    public int delShare;
    public int isShare1;
    public boolean red;
    public Map<String, String> payments;

    // 短信与重置密码
    public int smsType;
    public String resetAcc;
    public String resetPass;
    public String resetToken;
    public String autoresetMsg;

    // 支付
    public PayParam payParam;
    public String reportPrice;
    public String H5Url;

    // 竖屏弹窗尺寸
    public float showWidth;
    public float showHeight;

    public AsynImageLoader asynImageLoader;
}
