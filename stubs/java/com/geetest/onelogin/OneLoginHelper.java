// Stand-in for the Geetest OneLogin (carrier one-click login) SDK. There is no carrier here:
// a token exists only when a test supplies one with setCarrierToken.
package com.geetest.onelogin;

import android.content.Context;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OneLoginHelper {

    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    private final Map<String, AuthRegisterViewConfig> registerViews = new HashMap<>();
    private String appId;
    private String processId;
    private String token;
    private String authcode;
    private AbstractOneLoginListener listener;
    private boolean authActivityShowing;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        return this;
    }

    public synchronized OneLoginHelper init(Context context, String appId) {
        this.appId = appId;
        return this;
    }

    public synchronized String getAppId() {
        return appId;
    }

    public void register(String businessId, int timeoutMs) {
    }

    public synchronized boolean isPreGetTokenResultValidate() {
        return token != null;
    }

    /** Test only: the carrier's answer for the next requests; nulls clear it. */
    public synchronized void setCarrierToken(String processId, String token, String authcode) {
        this.processId = processId;
        this.token = token;
        this.authcode = authcode;
    }

    public void requestToken(OneLoginThemeConfig config, AbstractOneLoginListener listener) {
        JSONObject result = new JSONObject();
        synchronized (this) {
            this.listener = listener;
            authActivityShowing = true;
            try {
                if (token != null) {
                    result.put("status", 200);
                    result.put("process_id", processId);
                    result.put("token", token);
                    result.put("authcode", authcode);
                } else {
                    result.put("status", 500);
                    result.put("errorCode", "-20200");
                    result.put("msg", "no carrier token");
                    authActivityShowing = false;
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        listener.onResult(result);
    }

    public synchronized void dismissAuthActivity() {
        authActivityShowing = false;
    }

    public synchronized void removeOneLoginListener() {
        listener = null;
    }

    public synchronized boolean isAuthActivityShowing() {
        return authActivityShowing;
    }

    public synchronized void addOneLoginRegisterViewConfig(String key, AuthRegisterViewConfig config) {
        registerViews.put(key, config);
    }

    public synchronized AuthRegisterViewConfig getRegisterViewConfig(String key) {
        return registerViews.get(key);
    }
}
