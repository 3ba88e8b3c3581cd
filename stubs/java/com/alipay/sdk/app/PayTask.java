// Stand-in for the Alipay app-pay SDK. There is no Alipay here: every payment answers unpaid
// ("4000") unless a test sets the next answer with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /** Test only: the next payV2 call answers this status, once. */
    public static synchronized void setNextResult(String resultStatus) {
        nextResult = resultStatus;
    }

    private static synchronized String takeNextResult() {
        String status = nextResult == null ? "4000" : nextResult;
        nextResult = null;
        return status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = takeNextResult();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        String quoted = orderInfo.replace("\\", "\\\\").replace("\"", "\\\"");
        result.put("result", "9000".equals(status) ? "{\"order_info\":\"" + quoted + "\"}" : "");
        result.put("memo", memo(status));
        return result;
    }

    private static String memo(String status) {
        switch (status) {
            case "9000": return "支付成功";
            case "8000": return "正在处理中";
            case "6001": return "用户中途取消";
            case "6002": return "网络连接出错";
            default: return "系统繁忙，请稍后再试";
        }
    }
}
