/*
 * Runs WeChat app payment for PayActivity. TaskUtils fetches an order from PayService off the main
 * thread; on the main thread the task either reports failure with ControlCenter.onResult(-3, …) or
 * fills a PayReq from the order data and sends it through the WeChat SDK. A successful send raises
 * the activity's WeChat-pay flag, and checkWechatResult lowers it and hands the order check to
 * WechatH5PayTask.
 */
package com.elteza.sdk.inner.utils.task;

import com.alibaba.fastjson.JSONObject;
import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.service.PayService;
import com.elteza.sdk.inner.ui.Activity.PayActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat app pay: an order from the server, a PayReq sent through WeChat, and the order check
 * when the player comes back.
 */
public class WechatPayTask {
    /**
     * Initialised at construction, so it holds the BaseInfo current at that moment.
     */
    public BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
    private PayActivity mPayActivity;

    public WechatPayTask(PayActivity payActivity) {
        mPayActivity = payActivity;
    }

    public void payOnWechat(final String paychannel) {
        TaskUtils task = new TaskUtils(new TaskCallback() {
            @Override
            public void onPreTask() {
            }

            @Override
            public HttpResultData onBackgroundTask() {
                return new PayService().getWeChatOrder(paychannel);
            }

            @Override
            public void OnUpdateProgress(int progress) { }

            @Override
            public void OnPostTask(HttpResultData res) {
                // A null result or missing state reports -3 without the result dialog.
                if (res == null || res.state == null) {
                    ControlCenter.getInstance().onResult(-3, "微信订单返回为空");
                    return;
                }
                // Only code 1 is an order; any other code shows the result dialog and passes the
                // server's msg on.
                if (res.state.getIntValue("code") != 1) {
                    mPayActivity.showResultDialog();
                    ControlCenter.getInstance().onResult(-3, res.state.getString("msg"));
                    return;
                }
                JSONObject data = res.data;
                // Stored before the request is sent, so the shared pay parameters name this order.
                baseInfo.payParam.setOrderId(data.getString("order_id"));
                PayReq req = new PayReq();
                // Each field is copied unchanged from the server's order data into the PayReq
                // field of the same role.
                req.appId = data.getString("appid");
                req.partnerId = data.getString("partnerid");
                req.prepayId = data.getString("prepayid");
                req.packageValue = data.getString("package");
                req.nonceStr = data.getString("noncestr");
                req.timeStamp = data.getString("timestamp");
                req.sign = data.getString("sign");
                // The app id comes from the order, so the API is created and registered per
                // payment with that id.
                IWXAPI api = WXAPIFactory.createWXAPI(mPayActivity, req.appId);
                api.registerApp(req.appId);
                // Only a successful send raises the flag; a failed send is reported as -3, with
                // the result dialog.
                if (api.sendReq(req)) {
                    mPayActivity.setWxPayFlag(true);
                } else {
                    mPayActivity.showResultDialog();
                    ControlCenter.getInstance().onResult(-3, "请先安装微信客户端");
                }
            }
        });
        task.execute();
    }

    /**
     * Checks the order as the H5 flow does; the app-pay flag is lowered at once so that only this
     * return checks it.
     */
    public void checkWechatResult(final String order_id, final String mGoodsName, final String mPrice) {
        // Lowered before the check starts, so a later return does not start the check a second
        // time.
        mPayActivity.setWxPayFlag(false);
        new WechatH5PayTask(mPayActivity).checkWechatResult(order_id, mGoodsName, mPrice);
    }
}
