/*
 * Builds one form POST to Constants.SERVER_URL from the shared BaseInfo and returns the answer's
 * state and data objects, or null on any failure.
 */
package com.elteza.sdk.inner.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.utils.CommonFunctionUtils;
import com.elteza.sdk.inner.utils.Constants;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts one signed request to the platform server: service, appid, data (JSON text, with the
 * device's udid added) and sign.
 */
public class HttpRequest {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The server's answer, or null when the request itself failed.
     */
    public static HttpResultData post(String service, JSONObject data) {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        // The caller's data object is changed in place, and udid goes in before the text is made,
        // so the sign covers it.
        data.put("udid", baseInfo.UUID);
        String text = data.toJSONString();
        // The sign is computed over the exact text that is sent; a change to data after this line
        // would not be covered.
        String sign = CommonFunctionUtils.getSignString(service, baseInfo.gAppId, baseInfo.gAppKey, text);
        Request request = new Request.Builder()
                .url(Constants.SERVER_URL)
                .post(new FormBody.Builder()
                        .add("service", service)
                        .add("appid", baseInfo.gAppId)
                        .add("data", text)
                        .add("sign", sign)
                        .build())
                .build();
        try {
            // execute blocks until the answer arrives, so callers run post off the main thread.
            Response response = client.newCall(request).execute();
            JSONObject answer = JSON.parseObject(response.body().string());
            response.close();
            HttpResultData result = new HttpResultData();
            // A missing state or data key leaves that field null rather than failing.
            result.state = answer.getJSONObject("state");
            result.data = answer.getJSONObject("data");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
