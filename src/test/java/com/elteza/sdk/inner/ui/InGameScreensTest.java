/*
 * Robolectric tests of the screens that follow login: real-name check, phone binding, daily
 * notice, floating menu, portal web dialogs, news page and agreement pages. Server settings
 * (is_open_smrz, notice, phone of the account) decide which dialogs appear after login. Private
 * fields of ControlUI, FloatMenuManager, RealNameDialog and NewBindingDialog are read by
 * reflection through get and inner. Page bridges are invoked through call. The Posts shadow
 * replaces WebView.postUrl for every WebView here, so posted() can rebuild the address and form
 * body a page was opened with.
 */
package com.elteza.sdk.inner.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elteza.sdk.SdkTestBase;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.ui.Activity.XieYiWebActivity;
import com.elteza.sdk.inner.ui.dialog.HelpCenterDialog;
import com.elteza.sdk.inner.ui.floatmenu.FloatMenuManager;
import com.elteza.sdk.inner.ui.login.*;
import com.elteza.sdk.inner.ui.web.WebDialog;
import com.elteza.sdk.inner.utils.CommonFunctionUtils;
import com.elteza.sdk.inner.utils.Constants;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Registers the Posts shadow for every test in the class.
 */
@Config(shadows = InGameScreensTest.Posts.class)
public class InGameScreensTest extends SdkTestBase {

    @Test
    public void realNameVerifiesAndContinuesToBinding() throws Exception {
        server.addAccount("player1", "secret1", null);
        server.set("is_open_smrz", "1");
        login("player1", "secret1");
        // realNameDialog holds a wrapper object, and inner takes out its Android Dialog.
        Dialog d = inner(get(ControlUI.getInstance(), "realNameDialog"));
        assertTrue(d.isShowing());
        assertEquals(View.VISIBLE, d.findViewById(MYXRes.id.realname_close_btn).getVisibility());
        // An empty name is refused on the device with a toast before the id is looked at.
        realName(d, "", "110101199003071234");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        // Three ids refused on the device: 17 characters, a letter as last character, and a birth
        // year of 0099.
        for (String bad : new String[]{"11010119900307123", "1101011990030712Y", "110101009903071234"}) {
            ShadowToast.reset();
            realName(d, "张三", bad);
            assertEquals(bad, "请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        }
        realName(d, "张三", "110101199013071234"); // month 13: the server refuses it
        // The server's error text arrives as a toast, and the dialog stays open.
        await(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isShowing());

        realName(d, "张三", "110101199003071234");
        // Success sends code 5 with the birth date as yyyy-MM-dd and the age in whole years in
        // arg1. For 1990-03-07 that is the full years up to today.
        Message verified = awaitMessage(5);
        assertEquals("1990-03-07", verified.obj);
        assertEquals(Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears(), verified.arg1);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        assertTrue(ControlCenter.getInstance().getBaseInfo().loginResult.isIs_smrz());
        // This account has no phone, so the binding dialog follows the real-name check.
        assertTrue(inner(get(ControlUI.getInstance(), "newBindingDialog")).isShowing());

        // ID_VERIFICATION opens the real-name screen again, held in ControlUI.mDialog.
        ControlUI.getInstance().startUI(activity, ControlUI.LOGIN_TYPE.ID_VERIFICATION);
        assertTrue(inner(mDialog()).isShowing());
    }

    @Test
    public void realNameCloseControlSkipsOnlyWhenAllowed() throws Exception {
        // The account has a phone, so closing real-name leads to the float menu and not to
        // binding.
        server.addAccount("player1", "secret1", "13900000001");
        server.set("is_open_smrz", "1");
        server.set("notice", "");
        login("player1", "secret1");
        Dialog d = inner(get(ControlUI.getInstance(), "realNameDialog"));
        // While smrz_show_close_button is true, the close row dismisses the dialog and the float
        // menu shows next.
        d.findViewById(MYXRes.id.realname_close_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertTrue(floatDialog().isShowing());

        // With the flag false, reloading hides both close controls, and the float menu stays
        // hidden.
        ControlCenter.getInstance().getBaseInfo().smrz_show_close_button = false;
        ControlUI.getInstance().doLoadingRealNameDialog();
        d = inner(get(ControlUI.getInstance(), "realNameDialog"));
        assertNotEquals(View.VISIBLE, d.findViewById(MYXRes.id.realname_close_btn).getVisibility());
        assertNotEquals(View.VISIBLE, d.findViewById(MYXRes.id.realname_close_rl).getVisibility());
        assertFalse(floatDialog().isShowing());
    }

    @Test
    public void phoneBindingBindsAndSavesTodaysKey() throws Exception {
        server.addAccount("player1", "secret1", null);
        server.set("notice", "");
        // login returns the success message, whose obj is the uid used in the saved binding key.
        String uid = (String) login("player1", "secret1").obj;
        Dialog d = inner(get(ControlUI.getInstance(), "newBindingDialog"));
        assertTrue(d.isShowing());
        View getCode = d.findViewById(MYXRes.id.binding_get_code);
        View submit = d.findViewById(MYXRes.id.binding_submit_tv);
        // "10012345678" fails the local format check before any request.
        text(d, MYXRes.id.binding_phone_et, "10012345678");
        getCode.performClick();
        assertEquals("手机号码格式错误!", ShadowToast.getTextOfLatestToast());
        text(d, MYXRes.id.binding_phone_et, "13912345678");
        submit.performClick();
        assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
        // A throwaway server that answers every path with a state holding msg but no code. The SDK
        // shows that msg as a toast.
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/", ex -> {
            byte[] b = "{\"state\":{\"msg\":\"稍后再试\"}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        bare.start();
        Constants.SERVER_URL = "http://127.0.0.1:" + bare.getAddress().getPort() + "/"; // an answer without a code
        getCode.performClick();
        await(() -> "稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        bare.stop(0);
        // Points requests back at the normal test server.
        Constants.SERVER_URL = server.url();
        getCode.performClick();
        await(() -> "请求成功正在发送".equals(ShadowToast.getTextOfLatestToast()));
        // smsCode reads the code the server sent to that phone.
        String code = server.smsCode("13912345678", 0);
        assertNotNull(code);
        // A second request within a minute is refused on the device.
        getCode.performClick();
        assertEquals("请等待1分钟", ShadowToast.getTextOfLatestToast());
        text(d, MYXRes.id.binding_code_et, code + "1");
        submit.performClick();
        await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        text(d, MYXRes.id.binding_code_et, code);
        submit.performClick();
        await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.isShowing());
        // A bound phone stores the key uid + "-" + today as yyyyMMdd, and then the float menu
        // shows.
        assertEquals(uid + "-" + today(), ControlCenter.getInstance().myxSpStore.getShowBindingMobileDate());
        assertTrue(floatDialog().isShowing());

        // TIP opens a BindingTipDialog through ControlUI.mDialog.
        ControlUI.getInstance().startUI(activity, ControlUI.LOGIN_TYPE.TIP);
        assertTrue(mDialog() instanceof BindingTipDialog);
        assertTrue(inner(mDialog()).isShowing());
    }

    @Test
    public void closedBindingIsNotAskedAgainToday() throws Exception {
        server.addAccount("player1", "secret1", null);
        String uid = (String) login("player1", "secret1").obj;
        // Closing binding stores the same uid-date key. Then the float menu and the notice dialog
        // are shown.
        inner(get(ControlUI.getInstance(), "newBindingDialog")).findViewById(MYXRes.id.binding_close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(uid + "-" + today(), ControlCenter.getInstance().myxSpStore.getShowBindingMobileDate());
        assertTrue(floatDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewNoticeDialog);

        // Logging in again on the same day leaves the binding dialog field unchanged. assertSame
        // proves no new dialog was built.
        Object first = get(ControlUI.getInstance(), "newBindingDialog");
        messages.clear();
        ControlUI.getInstance().doLoadingLogin("player1", "secret1");
        awaitMessage(2);
        assertSame(first, get(ControlUI.getInstance(), "newBindingDialog"));

        // Asking for BINDING directly shows it anyway and hides the float menu until it is closed.
        ControlUI.getInstance().startUI(activity, ControlUI.LOGIN_TYPE.BINDING);
        assertFalse(floatDialog().isShowing());
        inner(mDialog()).findViewById(MYXRes.id.binding_close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(floatDialog().isShowing());
    }

    @Test
    public void noticeShowsOnceADayAndCopiesOnlyOnItsOrigin() throws Exception {
        server.addAccount("player1", "secret1", "13900000001");
        login("player1", "secret1");
        NewNoticeDialog notice = (NewNoticeDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        WebView web = (WebView) notice.findViewById(MYXRes.id.web_content);
        assertEquals(server.get("notice"), shadowOf(web).getLastLoadedUrl());
        Object js = shadowOf(web).getJavascriptInterface("xmwhome");
        // onPageStarted records the page origin. copyCode writes the clipboard only while that
        // page is on server.base(), so the other host leaves it empty.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/page/notice", null);
        call(js, "copyCode", "EVIL");
        assertNull(clip());
        shadowOf(web).getWebViewClient().onPageStarted(web, server.base() + "/page/notice?p=2", null);
        call(js, "copyCode", "GIFT1");
        assertEquals("GIFT1", clip());

        notice.findViewById(MYXRes.id.myx_iv_close).performClick();
        assertFalse(notice.isShowing());
        // Closing stores today as yyyyMMdd. The next login on the same day shows no second notice,
        // and only the Notice type forces one.
        assertEquals(today(), ControlCenter.getInstance().myxSpStore.getShowNoticeDate());
        messages.clear();
        ControlUI.getInstance().doLoadingLogin("player1", "secret1");
        awaitMessage(2);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof NewNoticeDialog).count());
        ControlUI.getInstance().startUI(activity, ControlUI.LOGIN_TYPE.Notice);
        assertTrue(mDialog() instanceof NewNoticeDialog && mDialog().isShowing());
    }

    @Test
    public void floatMenuTogglesDocksAndOpensItsPages() throws Exception {
        server.addAccount("player1", "secret1", "13900000001");
        server.set("notice", "");
        login("player1", "secret1");
        Dialog menu = floatDialog();
        assertTrue(menu.isShowing());
        ImageView logo = (ImageView) menu.findViewById(MYXRes.id.float_logo_btn);
        View panel = menu.findViewById(MYXRes.id.float_menu_rl);
        // Each logo tap toggles the menu panel between visible and gone.
        logo.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        logo.performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // Releasing at x 200 docks the window at x 320. The logo goes half transparent and is
        // pushed past the right edge. Releasing at 100 docks at or left of 0 with a negative left
        // margin.
        drag(logo, 200);
        assertEquals(320, menu.getWindow().getAttributes().x);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) logo.getLayoutParams();
        assertEquals(0.5f, logo.getAlpha(), 0);
        assertTrue(lp.rightMargin < 0);
        drag(logo, 100);
        assertTrue(menu.getWindow().getAttributes().x <= 0);
        lp = (FrameLayout.LayoutParams) logo.getLayoutParams();
        assertTrue(lp.leftMargin < 0 && lp.rightMargin == 0);

        ImageView account = (ImageView) menu.findViewById(MYXRes.id.float_accout_iv);
        // The account icon is the red variant until the help center has been opened and exited.
        assertEquals(MYXRes.mipmap.myx_menu_user_red, resId(account));
        account.performClick();
        assertTrue(mDialog() instanceof HelpCenterDialog);
        assertFalse(menu.isShowing());
        call(shadowOf((WebView) mDialog().findViewById(MYXRes.id.myx_web_wv)).getJavascriptInterface("xmwhome"), "exit");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(mDialog());
        assertTrue(menu.isShowing());
        assertEquals(MYXRes.mipmap.myx_menu_user, resId(account));

        menu.findViewById(MYXRes.id.float_share_iv).performClick();
        assertTrue(mDialog() instanceof NewGGDialog);
        ControlUI.getInstance().closeSDKUI();
        // Logout only shows an alert. Code 4 is sent after its neutral button.
        menu.findViewById(MYXRes.id.float_logout_iv).performClick();
        assertNull(message(4));
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEUTRAL).performClick();
        assertNotNull(awaitMessage(4));
    }

    @Test
    public void webPagesPostToThePortalAndExit() throws Exception {
        server.addAccount("player1", "secret1", "13900000001");
        server.set("notice", "");
        login("player1", "secret1");
        String sid = ControlCenter.getInstance().getBaseInfo().gSessionId;
        // Both types open a WebDialog that posts to the portal. The type is the enum name in lower
        // case, USER giving "user", followed by username, sid, appid and the getSignFloat sign.
        for (ControlUI.WEB_TYPE tag : new ControlUI.WEB_TYPE[]{ControlUI.WEB_TYPE.USER, ControlUI.WEB_TYPE.ID_VERIFICATION}) {
            ControlUI.getInstance().startUI(tag);
            WebDialog page = (WebDialog) mDialog();
            assertFalse(floatDialog().isShowing());
            String type = tag.name().toLowerCase();
            WebView web = (WebView) page.findViewById(MYXRes.id.myx_web_wv);
            assertEquals(server.portalUrl() + type + "&username=player1&sid=" + sid + "&appid=" + APP_ID + "&sign="
                    + CommonFunctionUtils.getSignFloat(type, "player1", sid), posted(web));
            // Downloads are handed on as an ACTION_VIEW intent for the same URL.
            shadowOf(web).getDownloadListener().onDownloadStart("http://dl.example/a.apk", "", "", "", 1);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://dl.example/a.apk", view.getDataString());
            call(shadowOf(web).getJavascriptInterface("xmwhome"), "exit");
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(page.isShowing());
            assertNull(mDialog());
            assertTrue(floatDialog().isShowing());
        }
    }

    @Test
    public void newsPageCopiesToastsSharesAndExits() throws Exception {
        server.addAccount("player1", "secret1", "13900000001");
        server.set("notice", "");
        login("player1", "secret1");
        ControlUI.getInstance().startUI(ControlUI.WEB_TYPE.NEWS);
        NewGGDialog gg = (NewGGDialog) mDialog();
        WebView web = (WebView) gg.findViewById(MYXRes.id.web);
        shadowOf(Looper.getMainLooper()).idle();
        // The news page posts the type share_an_currency_new.
        assertTrue(posted(web).startsWith(server.portalUrl() + "share_an_currency_new&username=player1&sid="));
        Object js = shadowOf(web).getJavascriptInterface("xmwhome");
        call(js, "copyCode", "CODE7");
        assertEquals("CODE7", clip());
        call(js, "toast", "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // Without the app installed, toShareU returns false and shows an install toast.
        assertEquals(false, call(js, "toShareU", "QQ", "", "http://s.example", "t", "c"));
        assertEquals("请先安装QQ!", ShadowToast.getTextOfLatestToast());
        assertEquals(false, call(js, "toShareU", "wx", "", "http://s.example", "t", "c"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先安装微信!", ShadowToast.getTextOfLatestToast());
        // A proxy request whose isForMainFrame is false. Every other method returns null.
        WebResourceRequest icon = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("isForMainFrame") ? false : null);
        shadowOf(web).getWebViewClient().onReceivedError(web, icon, null); // a part of the page, not the page
        assertEquals(View.VISIBLE, web.getVisibility());
        // The older onReceivedError form hides the WebView and shows the no-network layout.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://x");
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, gg.findViewById(MYXRes.id.myx_gg_nonet_ll).getVisibility());
        call(js, "exit");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gg.isShowing());
        assertNull(mDialog());

        // Once the QQ package is installed, sharing returns true, and the Tencent stub records the
        // shared targetUrl.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        ControlUI.getInstance().startUI(ControlUI.WEB_TYPE.NEWS);
        js = shadowOf((WebView) mDialog().findViewById(MYXRes.id.web)).getJavascriptInterface("xmwhome");
        assertEquals(true, call(js, "toShareU", "QQ", "http://s.example/i.png", "http://s.example", "t", "c"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://s.example", Tencent.getLastShared().getString("targetUrl"));
    }

    @Test
    public void agreementLinksOpenTheirPagesWhichClose() throws Exception {
        initSdk();
        // The phone-code screen's link opens the user protocol, and the login screen's link opens
        // the privacy page.
        ControlUI.getInstance().startUI(activity, ControlUI.LOGIN_TYPE.LOGIN_PHONE_CODE);
        mDialog().findViewById(MYXRes.id.myx_login_phone_xieyi_textview).performClick();
        Intent protocol = shadowOf(activity).getNextStartedActivity();
        ControlUI.getInstance().startUI(activity, ControlUI.LOGIN_TYPE.LOGIN);
        mDialog().findViewById(MYXRes.id.myx_login_prxieyi_textview).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(XieYiWebActivity.class.getName(), privacy.getComponent().getClassName());
        // Each close control tried (return icon, cancel icon, back text) must finish
        // XieYiWebActivity.
        assertEquals(server.get("user_protocol"), agreementUrl(protocol, MYXRes.id.myx_sdk_iv_return));
        assertEquals(server.get("user_private"), agreementUrl(privacy, MYXRes.id.myx_sdk_iv_cancel));
        agreementUrl(privacy, MYXRes.id.myx_sdk_tv_back);
    }

    private String agreementUrl(Intent intent, int closeId) {
        // Builds the page from the captured intent, taps the given control and returns the URL the
        // page loaded.
        XieYiWebActivity page = Robolectric.buildActivity(XieYiWebActivity.class, intent).setup().get();
        page.findViewById(closeId).performClick();
        assertTrue(page.isFinishing());
        return shadowOf((WebView) page.findViewById(MYXRes.id.myx_sdk_xieyi_webview)).getLastLoadedUrl();
    }

    /**
     * Down at x 10, then move and up at toX, all at y 300. Alpha is 1 right after release. Two
     * seconds of looper time then let the docking fade and margins apply.
     */
    private void drag(View logo, int toX) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 300, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, logo.getAlpha(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    private void realName(Dialog d, String name, String id) {
        text(d, MYXRes.id.realname_name_et, name);
        text(d, MYXRes.id.realname_card_et, id);
        d.findViewById(MYXRes.id.realname_submit_tv).performClick();
    }

    private static void text(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    private static int resId(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private String clip() {
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager c = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return c.hasPrimaryClip() ? c.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * mDialog is static in ControlUI, so get reads it with a null target.
     */
    private static Dialog mDialog() throws Exception {
        return (Dialog) get(null, "mDialog");
    }

    private static Dialog floatDialog() throws Exception {
        return (Dialog) get(FloatMenuManager.getInstance(), "floatDialog");
    }

    /**
     * Both wrapper classes keep their Android dialog in a private field named dialog. Anything
     * that is not a RealNameDialog is read as NewBindingDialog.
     */
    private static Dialog inner(Object d) throws Exception {
        Field f = (d instanceof RealNameDialog ? RealNameDialog.class : NewBindingDialog.class).getDeclaredField("dialog");
        f.setAccessible(true);
        return (Dialog) f.get(d);
    }

    /**
     * A null object means a static field of ControlUI. Otherwise only fields declared on the
     * object's own class are found.
     */
    private static Object get(Object o, String name) throws Exception {
        Field f = (o == null ? ControlUI.class : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * getMethods lists public methods only, and the first one with a matching name is invoked
     * whatever its overloads.
     */
    private static Object call(Object js, String name, Object... args) throws Exception {
        for (Method m : js.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(js, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * The asserts compare this against portalUrl() followed by the form body, so the two parts are
     * joined with nothing between them.
     */
    private static String posted(WebView web) {
        Posts p = Shadow.extract(web);
        return p.url + p.data;
    }

    @Implements(WebView.class)
    public static class Posts extends ShadowWebView {
        String url, data;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            this.url = url;
            // The body is decoded with the platform default charset.
            this.data = new String(data);
        }
    }
}
