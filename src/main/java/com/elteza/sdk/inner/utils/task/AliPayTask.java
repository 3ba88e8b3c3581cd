/*
 * Runs Alipay app payment for PayActivity in two stages. TaskUtils fetches an order from
 * PayService off the main thread; back on the main thread the task either reports failure through
 * ControlCenter.onResult(-3, …) or stores the order id in BaseInfo.payParam and starts payV2 on
 * its own thread. PayActivity's handler receives the raw result map and decides the outcome.
 * checkAliPayResult is a later server confirmation whose only visible effect is opening the VIP
 * page.
 */
package com.elteza.sdk.inner.utils.task;

import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.service.PayService;
import com.elteza.sdk.inner.ui.Activity.PayActivity;

import java.util.Map;

/**
 * Alipay app pay: an order from the server, then Alipay's payV2 off the main thread, whose result
 * map goes to PayActivity's handler as what 1.
 */
public class AliPayTask {
    /**
     * The message what that PayActivity's handler must match to read the Alipay result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Initialised at construction, so it holds the BaseInfo current at that moment.
     */
    public BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
    private PayActivity mPayActivity;

    public AliPayTask(PayActivity payActivity) {
        mPayActivity = payActivity;
    }

    public void aliPay(final String paychannel) {
        TaskUtils task = new TaskUtils(new TaskCallback() {
            @Override
            public void onPreTask() {
            }

            @Override
            public HttpResultData onBackgroundTask() {
                return new PayService().getAliOrder(paychannel);
            }

            @Override
            public void OnUpdateProgress(int progress) { }

            @Override
            public void OnPostTask(HttpResultData res) {
                // A null result or missing state means the request failed; this path reports -3
                // without showing the result dialog, unlike the next.
                if (res == null || res.state == null) {
                    ControlCenter.getInstance().onResult(-3, "支付宝订单返回为空");
                    return;
                }
                // Only code 1 is an order; any other code shows the result dialog and passes the
                // server's msg to the game.
                if (res.state.getIntValue("code") != 1) {
                    mPayActivity.showResultDialog();
                    ControlCenter.getInstance().onResult(-3, res.state.getString("msg"));
                    return;
                }
                // The order id goes into the shared pay parameters before Alipay opens.
                baseInfo.payParam.setOrderId(res.data.getString("order_id"));
                final String orderInfo = res.data.getString("order_info");
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread rather than
                // the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> result = new PayTask(mPayActivity).payV2(orderInfo, true);
                        // The map is the message's obj, delivered on the handler's thread.
                        mPayActivity.getHandler().obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
                    }
                }).start();
            }
        });
        task.execute();
    }

    /**
     * Asks the server about an order Alipay reported paid; when the server agrees, opens the VIP
     * page if there is one. The success itself was already reported.
     */
    public void checkAliPayResult(final String order_id, final String mGoodsName, final String mPrice) {
        TaskUtils task = new TaskUtils(new TaskCallback() {
            @Override
            public void onPreTask() {
            }

            @Override
            public HttpResultData onBackgroundTask() {
                return new PayService().checkPayResult(order_id);
            }

            @Override
            public void OnUpdateProgress(int progress) { }

            @Override
            public void OnPostTask(HttpResultData res) {
                // Only code 1 confirms; then the VIP page opens unless drShow is null or "0". A
                // failed or unconfirmed check is only logged, and nothing further reaches the
                // game.
                if (res != null && res.state != null && res.state.getIntValue("code") == 1) {
                    if (baseInfo.drShow != null && !baseInfo.drShow.equals("0")) {
                        ControlUI.getInstance().doLoadingVip();
                    }
                } else {
                    Log.e("AliPayTask", "order not confirmed: " + order_id);
                }
            }
        });
        task.execute();
    }
}
