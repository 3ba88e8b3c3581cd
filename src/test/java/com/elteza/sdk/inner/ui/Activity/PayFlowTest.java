/*
 * Robolectric tests of the payment flow, from the game's call to the result. ControlCenter.pay
 * starts PayActivity by intent, the player picks Alipay or WeChat and taps pay, and the local
 * server answers the order request. The SDK reports through callback messages (3 with the order id
 * when paid, -3 with an error text) and through StatisticsCenter. Before each test a recording
 * StatisticsCenter replaces the real one. After each test it is cleared and
 * uiState.screenOrientation is reset, since the pay screen reads it. Helpers log in with a given
 * payments list, open PayActivity and wait on server request counts, started intents or the result
 * dialog.
 */
package com.elteza.sdk.inner.ui.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elteza.sdk.SdkTestBase;
import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.base.PayParam;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.ui.dialog.PayResultDialog;
import com.elteza.sdk.inner.ui.uiState;
import com.elteza.sdk.inner.ui.web.PayDialog;
import com.elteza.sdk.inner.utils.StatisticsCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayFlowTest extends SdkTestBase {
    /**
     * Log of StatisticsCenter calls in order: "req" with order name and money, "ok" with the order
     * id, "fail" with the money. Tests usually check the last entry after a flow.
     */
    private final List<String> stats = new ArrayList<>();
    /**
     * Controller of the latest PayActivity. It is kept so tests can pause and resume the activity,
     * which runs the order check.
     */
    private ActivityController<PayActivity> ctl;
    private PayActivity pa;

    @Before
    public void recordStats() {
        StatisticsCenter.instance = new StatisticsCenter() {
            public void payRequest(String o, String m, String p) { stats.add("req " + o + " " + m); }
            public void paySuccess(String t, String o, String m, String p) { stats.add("ok " + o); }
            public void payFail(String t, String o, String m, String p) { stats.add("fail " + m); }
        };
    }

    @After
    public void reset() {
        StatisticsCenter.instance = null;
        uiState.screenOrientation = 0;
    }

    /**
     * Sets up payer1 and the server's settings before login. payments is a comma list of key:label
     * pairs such as "a:Ali,w:WeChat". drshow is the VIP page URL, or empty. notice and
     * show_binding_mobile are turned off, as these bring up their own dialogs after login.
     */
    private void loginWith(String payments, String drshow) throws Exception {
        server.addAccount("payer1", "pass123", null);
        server.set("payments", payments);
        server.set("show_binding_mobile", "0");
        server.set("notice", "");
        server.set("drshow", drshow);
        login("payer1", "pass123");
    }

    private BaseInfo info() {
        return ControlCenter.getInstance().getBaseInfo();
    }

    /** the game's pay(), then the PayActivity it asks for */
    private PayActivity pay() throws Exception {
        // Drops messages from an earlier attempt, so awaitMessage sees only this one.
        messages.clear();
        ControlCenter.getInstance().pay(new PayParam("cp1", "6"));
        // pay() only starts an intent with action com.elteza.sdk.MYX. The test launches
        // PayActivity from that intent by hand.
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elteza.sdk.MYX", i.getAction());
        ctl = Robolectric.buildActivity(PayActivity.class, i).setup();
        // Resets the one-second tap guard so the first pay tap in each attempt is always accepted.
        setClick(0);
        return pa = ctl.get();
    }

    /**
     * lastClickTime is a private static field. It is set by reflection with a null target.
     */
    private static void setClick(long t) throws Exception {
        Field f = PayActivity.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.set(null, t);
    }

    private void click(int id) {
        pa.findViewById(id).performClick();
    }

    private boolean checked(int id) {
        return ((RadioButton) pa.findViewById(id)).isChecked();
    }

    /**
     * Each tap on a row or radio button flips the single choice between the two methods, as the
     * tap table in the first test shows. So a tap is made only when the Alipay state differs from
     * the wanted one.
     */
    private void chooseAndPay(boolean ali) {
        if (checked(MYXRes.id.myx_pay_ali_rb) != ali) click(MYXRes.id.myx_pay_ali_rl);
        click(MYXRes.id.myx_pay_pay_btn);
    }

    private PayResultDialog resultDialog() {
        return (PayResultDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling the main looper runs the OK handler and what it posts, such as finishing PayActivity,
     * before the next assert.
     */
    private void tapOk() {
        resultDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Polls because the intent is only started once the order request has been answered.
     */
    private Intent awaitStarted() throws Exception {
        await(() -> shadowOf(pa).peekNextStartedActivity() != null);
        return shadowOf(pa).getNextStartedActivity();
    }

    /**
     * The server's request log keeps every service call, so frequency gives the number of orders
     * placed with that service.
     */
    private int count(String service) {
        return Collections.frequency(server.requests(), service);
    }

    @Test
    public void payScreenShowsOrderKeepsOneChoiceSwallowsBackAndCloses() throws Exception {
        loginWith("a:Ali,w:WeChat", "");
        // screenOrientation 1 gives portrait and 0 gives landscape, as the two asserts after each
        // pay() show.
        uiState.screenOrientation = 1;
        pay();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, pa.getRequestedOrientation());
        uiState.screenOrientation = 0;
        pay();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, pa.getRequestedOrientation());
        assertTrue(uiState.gIsPay);
        assertEquals("req cp1 6", stats.get(0));
        assertEquals("payer1", ((TextView) pa.findViewById(MYXRes.id.myx_pay_account_tv)).getText().toString());
        assertEquals("cp1", ((TextView) pa.findViewById(MYXRes.id.myx_pay_goodsname_tv)).getText().toString());
        assertEquals("6元", ((TextView) pa.findViewById(MYXRes.id.myx_pay_price_tv)).getText().toString());
        // Six taps that mix rows and buttons. Each tap flips the choice, so the Alipay state
        // alternates false, true, false, true, false, true, and WeChat is always the opposite.
        int[] taps = {MYXRes.id.myx_pay_wx_rl, MYXRes.id.myx_pay_ali_rb, MYXRes.id.myx_pay_ali_rl,
                MYXRes.id.myx_pay_wx_rl, MYXRes.id.myx_pay_wx_rb, MYXRes.id.myx_pay_ali_rl};
        boolean[] ali = {false, true, false, true, false, true};
        for (int k = 0; k < taps.length; k++) {
            click(taps[k]);
            assertEquals(ali[k], checked(MYXRes.id.myx_pay_ali_rb));
            assertEquals(!ali[k], checked(MYXRes.id.myx_pay_wx_rb));
        }
        // Back returns true (consumed) and leaves the activity open. Only the close icon cancels.
        assertTrue(pa.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(pa.isFinishing());
        click(MYXRes.id.myx_pay_close_iv);
        // Cancelling sends -3 with the cancel text and logs payFail with the money "6".
        assertEquals("支付取消", awaitMessage(-3).obj);
        assertTrue(pa.isFinishing());
        assertEquals("fail 6", stats.get(stats.size() - 1));
    }

    /**
     * Shared H5 flow. The arguments are the payments list, which method to pick, the package whose
     * install is checked, the order service name, and the texts for "app not installed" and "order
     * not paid".
     */
    private void h5Flow(String payments, boolean ali, String pkg, String service, String absent, String failed)
            throws Exception {
        loginWith(payments, server.base() + "/page/vip");
        String sid = info().gSessionId;
        pay();
        // A replaced session id makes the order request fail with the login-expired text, while
        // the result dialog stays shown. The real id is restored before the next attempt.
        info().gSessionId = "expired";
        chooseAndPay(ali);
        assertEquals("登录已失效，请重新登录", awaitMessage(-3).obj);
        assertTrue(resultDialog().isShowing());
        info().gSessionId = sid;
        pay();
        chooseAndPay(ali);
        // Without the app the order is still created: H5Url points at the pay page for that order
        // id. The player sees the "absent" text and the dialog.
        assertEquals(absent, awaitMessage(-3).obj);
        assertTrue(resultDialog().isShowing());
        String order = info().payParam.getOrderId();
        assertEquals(server.base() + "/page/pay?order_id=" + order, info().H5Url);
        tapOk();
        assertTrue(pa.isFinishing());
        // Two order requests so far: the expired-session attempt and the no-app attempt.
        assertEquals(2, count(service));

        // Registering the package with the shadow package manager makes the next attempts open
        // H5Activity instead.
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(p);
        // The first pass leaves the order unpaid and expects the failure text. The second pass
        // marks the order paid on the server, so the check on resume succeeds.
        for (boolean paid : new boolean[]{false, true}) {
            pay();
            chooseAndPay(ali);
            assertEquals(H5Activity.class.getName(), awaitStarted().getComponent().getClassName());
            order = info().payParam.getOrderId();
            if (paid) server.markPaid(order);
            // Pausing and resuming PayActivity, as when returning from H5Activity, runs the order
            // check and shows the result dialog.
            ctl.pause().resume();
            assertTrue(resultDialog().isShowing());
            tapOk();
            assertTrue(pa.isFinishing());
            if (!paid) assertEquals(failed, awaitMessage(-3).obj);
        }
        // order holds the paid second-pass id here, and the success message carries it.
        assertEquals(order, awaitMessage(3).obj);
        assertEquals("ok " + order, stats.get(stats.size() - 1));
        // After a paid H5 order the VIP dialog opens, since drshow was set to a page URL at login.
        await(() -> ControlUI.getInstance().mVipDialog != null && ControlUI.getInstance().mVipDialog.isShowing());
    }

    @Test
    public void aliH5PayOrdersOpensPageAndChecksOrder() throws Exception {
        h5Flow("w:WeChat,a:aLiH5", true, "com.eg.android.AlipayGphone", "sdk.pay.alih5", "请安装支付宝进行支付", "支付宝支付失败");
    }

    @Test
    public void weChatH5PayOrdersOpensPageAndChecksOrder() throws Exception {
        h5Flow("a:Ali,w:wechath5", false, "com.tencent.mm", "sdk.pay.wxh5", "请先安装微信客户端", "微信支付失败");
    }

    @Test
    public void aliAppPayMapsAlipayAnswers() throws Exception {
        loginWith("a:Ali", "");
        // Each pair is the status the stub PayTask returns next and the text sent with -3. A null
        // status gives the install-Alipay text.
        String[][] cases = {{null, "请先安装支付宝客户端"}, {"6001", "用户取消"}, {"6002", "网络连接出错"}, {"8000", "支付不成功"}};
        for (String[] c : cases) {
            pay();
            PayTask.setNextResult(c[0]);
            chooseAndPay(true);
            assertEquals(c[1], awaitMessage(-3).obj);
            assertTrue(resultDialog().isShowing());
        }
        pay();
        PayTask.setNextResult("9000");
        chooseAndPay(true);
        // Status 9000 sends 3 with the order id, followed by one sdk.pay.check request. The five
        // sdk.pay.ali calls are the four failing cases plus this one.
        assertEquals(awaitMessage(3).obj, info().payParam.getOrderId());
        await(() -> count("sdk.pay.check") == 1);
        assertEquals(5, count("sdk.pay.ali"));
    }

    @Test
    public void weChatAppPayIsRefusedWithoutWeChatAndChecksOnResume() throws Exception {
        loginWith("w:WeChat", "");
        pay();
        chooseAndPay(false);
        assertEquals("请先安装微信客户端", awaitMessage(-3).obj);
        // Without WeChat an order is still requested once. The flag that marks a WeChat hand-off
        // stays false.
        assertEquals(1, count("sdk.pay.wx"));
        assertFalse(pa.getWxPayFlag());
        for (boolean paid : new boolean[]{false, true}) {
            pay();
            chooseAndPay(false);
            awaitMessage(-3);
            messages.clear();
            if (paid) server.markPaid(info().payParam.getOrderId());
            pa.setWxPayFlag(true); // as after WeChat took the PayReq
            // Resuming with the flag set runs the order check. Unpaid gives -3 with the WeChat
            // failure text, paid gives 3 with the order id.
            ctl.pause().resume();
            if (!paid) assertEquals("微信支付失败", awaitMessage(-3).obj);
        }
        assertEquals(info().payParam.getOrderId(), awaitMessage(3).obj);
        // The flag is cleared once the paid check is done.
        assertFalse(pa.getWxPayFlag());
    }

    @Test
    public void payTapsWithinOneSecondMakeOneOrder() throws Exception {
        loginWith("a:AliH5", "");
        pay();
        // The second tap falls inside the one-second window after the first, so only one order
        // request is made.
        click(MYXRes.id.myx_pay_pay_btn);
        click(MYXRes.id.myx_pay_pay_btn);
        awaitMessage(-3);
        // 900 ms ago is still inside the window, so after a 300 ms wait there is still one
        // request. Setting it 1000 ms back lets the next tap through and a second request follows.
        setClick(System.currentTimeMillis() - 900);
        click(MYXRes.id.myx_pay_pay_btn);
        Thread.sleep(300);
        assertEquals(1, count("sdk.pay.alih5"));
        setClick(System.currentTimeMillis() - 1000);
        click(MYXRes.id.myx_pay_pay_btn);
        await(() -> count("sdk.pay.alih5") == 2);
    }

    @Test
    public void h5ActivityKeepsWebLinksAndOpensAppLinks() throws Exception {
        // H5Activity loads this URL when it is created.
        info().H5Url = "http://127.0.0.1/page/pay";
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class).setup().get();
        // The WebView is the only child of the content frame.
        WebView web = (WebView) ((android.view.ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/page/pay", shadowOf(web).getLastLoadedUrl());
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // http and https links return false. They load in the WebView and start nothing.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://pay.example/a"));
        assertFalse(client.shouldOverrideUrlLoading(web, "http://pay.example/b"));
        assertNull(shadowOf(h5).getNextStartedActivity());
        // Other schemes return true and start ACTION_VIEW with the exact URL, handing it to the
        // app that handles it.
        for (String url : new String[]{"alipays://platformapi/startApp?x=1", "weixin://wap/pay?p=2"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, url));
            Intent i = shadowOf(h5).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(url, i.getDataString());
        }
    }

    @Test
    public void webCashierReportsPageResult() throws Exception {
        loginWith("", "");
        // Each case holds the code the page passes to payResult, the callback code expected and
        // its object. 0 gives 3 with "W1", -152 gives -3 cancel, -2 gives -3 failure.
        Object[][] cases = {{0, 3, "W1"}, {-152, -3, "支付取消"}, {-2, -3, "支付失败"}};
        for (Object[] c : cases) {
            messages.clear();
            info().payParam = new PayParam("cp1", "6");
            info().payParam.setOrderId("W1");
            // gIsPay is set before each page so the test can see payResult clear it.
            uiState.gIsPay = true;
            ControlUI.getInstance().startUI(ControlUI.WEB_TYPE.PAY);
            PayDialog d = (PayDialog) ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            WebView web = (WebView) d.findViewById(MYXRes.id.myx_web_wv);
            ((PayDialog.PayJs) shadowOf(web).getJavascriptInterface("xmwhome")).payResult((Integer) c[0]);
            assertEquals(c[2], awaitMessage((Integer) c[1]).obj);
            assertFalse(uiState.gIsPay);
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void vipPageShowsDrShowCopiesCodeAndCloses() throws Exception {
        loginWith("", server.base() + "/page/vip");
        ControlUI.getInstance().doLoadingVip();
        android.app.Dialog vip = ControlUI.getInstance().mVipDialog;
        assertTrue(vip.isShowing());
        WebView web = (WebView) vip.findViewById(MYXRes.id.vip_web);
        assertEquals(server.base() + "/page/vip", shadowOf(web).getLastLoadedUrl());
        // The page bridge is registered as "xmwhome". Its methods are reached by reflection with
        // setAccessible.
        Object js = shadowOf(web).getJavascriptInterface("xmwhome");
        Method copy = js.getClass().getDeclaredMethod("copyCode", String.class);
        copy.setAccessible(true);
        copy.invoke(js, "CODE42");
        // The clipboard is read only after the toast appears, so the copy has run.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        ClipboardManager cb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE42", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已成功复制到剪贴板!", ShadowToast.getTextOfLatestToast());
        Method exit = js.getClass().getDeclaredMethod("exit");
        exit.setAccessible(true);
        exit.invoke(js);
        // exit closes the dialog, and the test polls until it is hidden.
        await(() -> !vip.isShowing());
    }
}
