/*
 * Handles an H5 wallet payment for PayActivity in two steps: payOnWechat requests an order through
 * PayService, and checkWechatResult asks PayService whether that order was paid. Both steps wrap
 * their PayService call in a TaskCallback's onBackgroundTask and handle the HttpResultData in
 * OnPostTask, reporting outcomes through the ControlCenter singleton, and both start it with
 * TaskUtils.execute. BaseInfo carries the pay URL, the order id and drShow between the steps, and
 * the activity's WeChat H5 flag is set once H5Activity is launched and cleared when the result
 * check completes.
 */
package com.elteza.sdk.inner.utils.task;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.service.PayService;
import com.elteza.sdk.inner.ui.Activity.H5Activity;
import com.elteza.sdk.inner.ui.Activity.PayActivity;

import java.util.List;

public class WechatH5PayTask {
    /**
     * Read once from ControlCenter at construction; H5Url is set through it, while the order id is
     * stored via a new getBaseInfo() call.
     */
    public BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

    /**
     * Assigned only when the order request returns code 1 and keeps the last package check.
     */
    private boolean hasWX = false;
    private PayActivity mPayActivity;
    public WechatH5PayTask(PayActivity payActivity) {
        mPayActivity = payActivity;
    }

    public void payOnWechat(final String paychannel) {
        // Logged before the task is built, so it appears even if the background call never runs.
        Log.e("payOnWechat","paychannel = " + paychannel);
        TaskUtils task = new TaskUtils(new TaskCallback() {
            @Override
            public void onPreTask() {
            }

            @Override
            public HttpResultData onBackgroundTask() {
                Log.e("payOnWechat","onBackgroundTask = " + paychannel);
                PayService payService = new PayService();
                return payService.getWeChatH5Order(paychannel);
            }

            @Override
            public void OnUpdateProgress(int progress) { }

            @Override
            public void OnPostTask(HttpResultData res) {
                if (res == null) {
                    ControlCenter.getInstance().onResult(-3,"微信订单返回为空");
                }
                else {
                    try{
                        if (res.state.getInteger("code") == 1) {

                            // The package check happens only after a code-1 order response. The
                            // pay URL and order id are saved to BaseInfo regardless of its
                            // outcome.
                            hasWX = checkWX();

                            String url = res.data.getString("pay_url");
                            String order_id = res.data.getString("order_id");
                            Log.e("H5pay","url = "+url+",order_id = "+order_id);
                            baseInfo.H5Url = url;
                            ControlCenter.getInstance().getBaseInfo().payParam.setOrderId(order_id);
                            // If the package is absent, the dialog is shown and onResult receives
                            // -3 with an install prompt. Otherwise H5Activity opens and the flag
                            // is raised.
                            if(!hasWX){
                                mPayActivity.showResultDialog();
                                ControlCenter.getInstance().onResult(-3, "请先安装微信客户端");
                            }
                            else {
                                Intent intent = new Intent(mPayActivity, H5Activity.class);
                                mPayActivity.startActivity(intent);
                                // Set after startActivity returns; checkWechatResult resets it to
                                // false.
                                mPayActivity.setWxH5PayFlag(true);
                            }

                        }
                        else {
                            // A non-1 code shows the dialog and relays the server's msg text to
                            // onResult.
                            mPayActivity.showResultDialog();
                            ControlCenter.getInstance().onResult(-3, res.state.getString("msg"));
                        }
                    }
                    catch(Throwable e){
                        // Catches any Throwable raised while parsing the response, checking
                        // packages or launching the activity, and reports it with -3.
                        e.printStackTrace();
                        mPayActivity.showResultDialog();
                        ControlCenter.getInstance().onResult(-3, "启动微信支付出错");
                    }
                }
            }
        });

        task.execute();
    }

    /**
     * Checks whether order_id has been paid; a state code of 1 is the only value treated as
     * success.
     */
    public void checkWechatResult(final String order_id, final String mGoodsName, final String mPrice){
        TaskUtils task = new TaskUtils(new TaskCallback() {
            @Override
            public void onPreTask() {
            }

            @Override
            public HttpResultData onBackgroundTask() {
                PayService payService = new PayService();
                return payService.checkPayResult(order_id);
            }

            @Override
            public void OnUpdateProgress(int progress) { }

            @Override
            public void OnPostTask(HttpResultData res) {
                String payPrice;

                if (res == null) {
                    ControlCenter.getInstance().onResult(-3,"微信订单返回为空");
                }
                else {
                    if(!TextUtils.isEmpty(baseInfo.reportPrice))
                        payPrice = baseInfo.reportPrice;
                    else
                        payPrice = mPrice;

                    try{
                        // The state is logged before the code is read, so a failure here also
                        // lands in the catch below.
                        Log.e("微信支付",res.state.toString());
                        if (res.state.getInteger("code") == 1) {
                            // The order id is reported first, then the VIP loading UI may follow.
                            ControlCenter.getInstance().onPayResult(order_id);

                            // doLoadingVip runs for any drShow except null and "0"; for example,
                            // "2" shows it and "0" does not.
                            if(!(baseInfo.drShow == null) && !(baseInfo.drShow.equals("0"))) {
                                ControlUI.getInstance().doLoadingVip();
                            }
                        }
                        else {
                            ControlCenter.getInstance().onResult(-3, "微信支付失败");
                        }
                        // Reset on both the paid and unpaid paths and again in the catch, so any
                        // handled non-null response clears the flag.
                        mPayActivity.setWxH5PayFlag(false);
                    }
                    catch(Throwable e){
                        e.printStackTrace();
                        ControlCenter.getInstance().onResult(-3, "查询微信支付结果出错");
                        mPayActivity.setWxH5PayFlag(false);
                    }
                }
            }
        });

        task.execute();
    }

    private boolean checkWX(){
        PackageManager packageManager = mPayActivity.getPackageManager();
        // Passing 0 requests basic package info only; on newer Android versions, packages outside
        // this app's visibility are left out of the list.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if(pinfo != null){
            // Stops at the first package whose name matches exactly; a null list or no match
            // returns false.
            for(int i=0;i < pinfo.size(); i++){
                if(pinfo.get(i).packageName.equals("com.tencent.mm"))
                    return true;
            }
        }
        return false;
    }

}
