/*
 * Runs an H5 wallet payment for PayActivity in two steps: payOnAliH5 asks PayService for an order,
 * and checkH5AliPayResult later asks PayService whether that order was paid. Each step builds a
 * TaskCallback whose onBackgroundTask makes the PayService call and whose OnPostTask reads the
 * HttpResultData and reports through the ControlCenter singleton. The callback is then run with
 * TaskUtils.execute. The steps share state through BaseInfo (H5Url, the payParam order id, drShow)
 * and through the activity's H5 pay flag, which the first step raises once H5Activity is started
 * and the second step lowers.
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

public class AliH5PayTask {
    /**
     * Taken from the ControlCenter singleton when the task is constructed; pay_url is written
     * through this reference, while the order id goes through a fresh getBaseInfo() call.
     */
    public BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

    /**
     * Written only in the code-1 branch of payOnAliH5, so it holds the most recent install check.
     */
    private boolean hasAli = false;
    private PayActivity mPayActivity;
    public AliH5PayTask(PayActivity payActivity) {
       mPayActivity = payActivity;
    }

    public void payOnAliH5(final String paychannel) {
        TaskUtils task = new TaskUtils(new TaskCallback() {
            @Override
            public void onPreTask() {
            }

            @Override
            public HttpResultData onBackgroundTask() {
                Log.e("payOnAliH5","onBackgroundTask = " + paychannel);
                PayService payService = new PayService();
                return payService.getH5AliOrder(paychannel);
            }

            @Override
            public void OnUpdateProgress(int progress) { }

            @Override
            public void OnPostTask(HttpResultData res) {
                if (res == null) {
                    ControlCenter.getInstance().onResult(-3,"支付宝订单返回为空");
                }
                else {
                    try{
                        if (res.state.getInteger("code") == 1) {

                            // The install check runs only after the server returned code 1. The
                            // URL and order id below are stored on BaseInfo before the branch, so
                            // they are set even when the app is missing.
                            hasAli = checkAli();

                            String url = res.data.getString("pay_url");
                            String order_id = res.data.getString("order_id");
                            Log.e("H5Alipay","url = "+url+",order_id = "+order_id);
                            baseInfo.H5Url = url;
                            ControlCenter.getInstance().getBaseInfo().payParam.setOrderId(order_id);
                            // With no matching package, the user sees the result dialog and
                            // onResult gets -3; with the package installed, H5Activity is started
                            // instead.
                            if(!hasAli){
                                mPayActivity.showResultDialog();
                                Log.e("zxy","请安装支付宝进行支付");
                                ControlCenter.getInstance().onResult(-3, "请安装支付宝进行支付");
                            }
                            else {
                                Intent intent = new Intent(mPayActivity, H5Activity.class);
                                mPayActivity.startActivity(intent);
                                // Raised only after startActivity returns without throwing;
                                // checkH5AliPayResult lowers it again.
                                mPayActivity.setAliH5PayFlag(true);
                            }

                        }
                        else {
                            // Any code other than 1 passes the server's msg field straight to
                            // onResult.
                            mPayActivity.showResultDialog();
                            ControlCenter.getInstance().onResult(-3, res.state.getString("msg"));
                        }
                    }
                    catch(Throwable e){
                        // Any Throwable raised while reading res.state or res.data, scanning
                        // packages or starting the activity ends up here and is reported with -3.
                        e.printStackTrace();
                        mPayActivity.showResultDialog();
                        Log.e("zxy", "Throwable");
                        ControlCenter.getInstance().onResult(-3, "启动支付宝支付出错");
                    }
                }
            }
        });

        task.execute();
    }

    /**
     * Queries the payment state of order_id; only a state code of 1 takes the paid path.
     */
    public void checkH5AliPayResult(final String order_id, final String mGoodsName, final String mPrice){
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
                    ControlCenter.getInstance().onResult(-3,"支付宝订单返回为空");
                }
                else {
                    if(!TextUtils.isEmpty(baseInfo.reportPrice))
                        payPrice = baseInfo.reportPrice;
                    else
                        payPrice = mPrice;

                    try{
                        if (res.state.getInteger("code") == 1) {
                            // On success the order id is reported before any VIP loading UI is
                            // shown.
                            ControlCenter.getInstance().onPayResult(order_id);
                            // A drShow of null or "0" skips doLoadingVip; any other value, for
                            // example "1", triggers it.
                            if(!(baseInfo.drShow == null) && !(baseInfo.drShow.equals("0"))) {
                                ControlUI.getInstance().doLoadingVip();
                            }
                        }
                        else {
                            ControlCenter.getInstance().onResult(-3, "支付宝支付失败");
                        }
                        // Cleared after both the paid and unpaid outcomes, and again in the catch,
                        // so the flag is reset once a non-null response has been handled.
                        mPayActivity.setAliH5PayFlag(false);
                    }
                    catch(Throwable e){
                        e.printStackTrace();
                        ControlCenter.getInstance().onResult(-3, "查询支付宝支付结果出错");
                        mPayActivity.setAliH5PayFlag(false);
                    }
                }
            }
        });

        task.execute();
    }

    private boolean checkAli(){
        PackageManager packageManager = mPayActivity.getPackageManager();
        // Flag 0 asks for no extra package details; on newer Android versions the list holds only
        // packages visible to this app.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if(pinfo != null){
            // Linear scan that returns on the first exact package-name match; a null list counts
            // as not installed.
            for(int i=0;i < pinfo.size(); i++){
                if(pinfo.get(i).packageName.equals("com.eg.android.AlipayGphone"))
                    return true;
            }
        }
        return false;
    }

}
