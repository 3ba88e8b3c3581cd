/*
 * Wraps each account call as one HttpRequest.post to a named server service, with a body built by
 * data from alternating key and value strings. No method checks its arguments or the answer; both
 * go straight through, and LoadingLoginDialog picks the login or register call by its type and
 * reads the result's state and data. Two calls read shared state from ControlCenter's BaseInfo:
 * sendAuthMsg takes the SMS type and verificationIdCard may take the logged-in username, so the
 * calling screen must set those first.
 */
package com.elteza.sdk.inner.service;

import com.alibaba.fastjson.JSONObject;
import com.elteza.sdk.inner.net.HttpRequest;
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.platform.ControlCenter;

import android.text.TextUtils;

/**
 * The account requests. Each returns the server's answer, or null when the request failed.
 */
public class LoginService {

    public HttpResultData login(String username, String password) {
        return HttpRequest.post("sdk.user.login", data("username", username, "password", password));
    }

    public HttpResultData register(String username, String password) {
        return HttpRequest.post("sdk.user.register", data("username", username, "password", password));
    }

    public HttpResultData codeLogin(String phone, String code) {
        return HttpRequest.post("sdk.user.codelogin", data("phone", phone, "code", code));
    }

    public HttpResultData oneLogin(String processId, String token, String authcode) {
        return HttpRequest.post("sdk.user.onelogin", data("process_id", processId, "token", token, "authcode", authcode));
    }

    public HttpResultData wxLogin(String openId, String unionId, String accessToken) {
        return HttpRequest.post("sdk.user.wxlogin", data("openid", openId, "unionid", unionId, "access_token", accessToken));
    }

    public HttpResultData aliLogin(String accessToken) {
        return HttpRequest.post("sdk.user.alilogin", data("access_token", accessToken));
    }

    /**
     * Sends an SMS code of the type the calling screen set in baseInfo.smsType.
     */
    public HttpResultData sendAuthMsg(String phone) {
        JSONObject data = data("phone", phone);
        // Added after phone, so the ordered body carries the type last; the calling screen must
        // set smsType before this runs.
        data.put("type", ControlCenter.getInstance().getBaseInfo().smsType);
        return HttpRequest.post("sdk.user.sendsms", data);
    }

    public HttpResultData resetPasswordNoAcc(String password, String phone, String code) {
        return HttpRequest.post("sdk.user.resetpassword", data("password", password, "phone", phone, "code", code));
    }

    public HttpResultData autoResetPassword(String username, String password, String token) {
        return HttpRequest.post("sdk.user.autoreset", data("username", username, "password", password, "token", token));
    }

    /**
     * An empty username means the logged-in account.
     */
    public HttpResultData verificationIdCard(String name, String idCard, String username) {
        if (TextUtils.isEmpty(username)) {
            // Null and empty both fall through to the logged-in account, so baseInfo.login must
            // already be set.
            username = ControlCenter.getInstance().getBaseInfo().login.getU();
        }
        return HttpRequest.post("sdk.user.realname", data("username", username, "name", name, "idcard", idCard));
    }

    public HttpResultData bindingPhone(String username, String phone, String code) {
        return HttpRequest.post("sdk.user.bindphone", data("username", username, "phone", phone, "code", code));
    }

    /**
     * Pairs of key and value.
     */
    static JSONObject data(String... pairs) {
        // The true argument keeps keys in insertion order, so the body's fields go out in the
        // order given.
        JSONObject data = new JSONObject(true);
        // Stops at the last full pair: with five strings, i runs 0 and 2, and the fifth, a key
        // with no value, is dropped.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return data;
    }
}
