package com.elteza.sdk.inner.service;

import com.alibaba.fastjson.JSONObject;
import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.net.HttpRequest;
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.platform.ControlCenter;

/**
 * Orders for each way to pay, and the order check. Each returns the server's answer, or null when
 * the request failed.
 */
public class PayService {

    public HttpResultData getAliOrder(String channel) {
        return order("sdk.pay.ali", channel);
    }

    public HttpResultData getWeChatOrder(String channel) {
        return order("sdk.pay.wx", channel);
    }

    public HttpResultData getH5AliOrder(String channel) {
        return order("sdk.pay.alih5", channel);
    }

    public HttpResultData getWeChatH5Order(String channel) {
        return order("sdk.pay.wxh5", channel);
    }

    /**
     * Asks whether the order has been paid; code 1 when it has.
     */
    public HttpResultData checkPayResult(String orderId) {
        return HttpRequest.post("sdk.pay.check", LoginService.data("order_id", orderId));
    }

    private HttpResultData order(String service, String channel) {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        JSONObject data = LoginService.data("channel", channel,
                "username", baseInfo.login.getU(),
                "uid", baseInfo.gUid,
                "sessionid", baseInfo.gSessionId,
                "cp_order", baseInfo.payParam.getCpOrder(),
                "price", baseInfo.payParam.getPrice());
        return HttpRequest.post(service, data);
    }
}
