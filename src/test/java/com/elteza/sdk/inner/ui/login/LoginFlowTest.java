/*
 * Drives the SDK's login screens end to end through ControlCenter and ControlUI against the test
 * server inherited from SdkTestBase, by clicking and typing into whatever dialog is current. Each
 * test starts the SDK or opens a screen, acts on views by resource id, then waits for a toast, a
 * server request, a screen change or a message. The current screen is read by reflection from
 * ControlUI's static mDialog, so every helper acts on whichever dialog is showing at that moment.
 * Waits go through await, so results posted from background work are polled for rather than
 * expected at once.
 */
package com.elteza.sdk.inner.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elteza.sdk.SdkTestBase;
import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.LoginInfo;
import com.elteza.sdk.inner.base.MYXRes.id;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.ui.floatmenu.FloatMenuManager;
import com.elteza.sdk.inner.ui.uiState;
import com.elteza.sdk.inner.utils.CommonFunctionUtils;
import com.elteza.sdk.inner.utils.StatisticsCenter;
import com.geetest.onelogin.OneLoginHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginFlowTest extends SdkTestBase {
    private static final String PHONE = "13800000001";

    /**
     * Tests that install a recording StatisticsCenter leave it in the static instance, so it is
     * cleared after every test.
     */
    @After
    public void resetStatistics() {
        StatisticsCenter.instance = null;
    }

    @Test
    public void firstScreenThenOneClickLoginAndItsLinks() throws Exception {
        // With no carrier token yet, login falls back to the phone-code screen and shows its
        // bottom row.
        initSdk();
        ControlCenter.getInstance().login();
        assertEquals(NewLoginPhoneDialog.class, ui().getClass());
        assertEquals(View.VISIBLE, ui().findViewById(id.myx_login_phone_bottom_ll).getVisibility());

        // Once a carrier token exists, a second login call takes the one-click path and logs in
        // through the sdk.user.onelogin request.
        OneLoginHelper.with().setCarrierToken("p1", "tok1", "a1");
        ControlCenter.getInstance().login();
        loggedIn();
        assertTrue(server.requests().contains("sdk.user.onelogin"));
        // The middle and bottom views come from OneLoginHelper's register configs, and each link
        // swaps the current dialog in ControlUI.
        View mid = OneLoginHelper.with().getRegisterViewConfig("middle_button").getView();
        mid.findViewById(id.myx_first_middlelogin_tv).performClick();
        assertEquals(NewLoginPhoneDialog.class, ui().getClass());
        View bottom = OneLoginHelper.with().getRegisterViewConfig("bottom_button").getView();
        bottom.findViewById(id.myx_first_acclogin_ll).performClick();
        assertEquals(NewLoginDialog.class, ui().getClass());
        bottom.findViewById(id.myx_first_quickregist_ll).performClick();
        assertEquals(NewRegDialog.class, ui().getClass());
    }

    @Test
    public void phoneCodeLoginWithItsChecks() throws Exception {
        server.addAccount("pam", "secret1", PHONE);
        initSdk();
        ControlCenter.getInstance().login();
        click(id.myx_login_phone_get_code_tv);
        toast("输入不能为空!");
        // Each number fails the format check: a wrong prefix, ten digits and twelve digits.
        for (String bad : new String[]{"11234567890", "1380000000", "138000000011"}) {
            type(id.myx_login_phone_number_edt, bad);
            click(id.myx_login_phone_get_code_tv);
            toast("error: 手机号码格式错误!");
        }
        type(id.myx_login_phone_number_edt, PHONE);
        click(id.myx_login_phone_get_code_tv);
        await(() -> server.smsCode(PHONE, 6) != null);
        TextView button = (TextView) ui().findViewById(id.myx_login_phone_get_code_tv);
        // After a code is sent, the button counts down and stays disabled.
        await(() -> button.getText().toString().endsWith("秒内有效") && !button.isEnabled());
        // Moving the stored send time back by 61000 lets the countdown finish without waiting in
        // real time.
        uiState.timeAuth -= 61000;
        await(() -> button.getText().toString().equals("点击获取") && button.isEnabled());
        click(id.myx_login_phone_get_code_tv);
        // Passes once a second sendsms request has been logged after the first.
        await(() -> server.requests().lastIndexOf("sdk.user.sendsms") > server.requests().indexOf("sdk.user.sendsms"));
        // A new phone-code screen still sees the recent send, so asking again right away gives the
        // wait toast instead of a request.
        ControlUI.getInstance().startUI(activity, ControlUI.LOGIN_TYPE.LOGIN_PHONE_CODE);
        type(id.myx_login_phone_number_edt, PHONE);
        click(id.myx_login_phone_get_code_tv);
        toast("请等待1分钟");

        type(id.myx_login_phone_code_edt, "bad");
        click(id.myx_login_phone_submit_tv);
        // Submitting is refused until the agreement box is ticked.
        toast("请勾选我已阅读并同意相关协议");
        click(id.myx_login_phone_xieyi_check_tv);
        Dialog first = ui();
        click(id.myx_login_phone_submit_tv);
        toast("验证码错误或已过期");
        // A rejected code rebuilds the phone screen as a new dialog of the same class, and no
        // login message is posted.
        assertNotSame(first, ui());
        assertEquals(NewLoginPhoneDialog.class, ui().getClass());
        assertNull(message(2));

        // The code already issued on the server is reused, so no further send runs into the
        // one-minute wait.
        phoneLogin(PHONE);
        assertEquals("pam", base().login.getU());
    }

    @Test
    public void phoneRegistrationGivesUnknownPhoneAnAccount() throws Exception {
        // With is_user_protocol set to 0 the registration screen hides its agreement row, so
        // submitting needs no tick.
        server.set("is_user_protocol", "0");
        initSdk();
        ControlUI.getInstance().startUI(activity, ControlUI.LOGIN_TYPE.REG_PHONE);
        assertEquals(NewRegPhoneDialog.class, ui().getClass());
        String phone = "13900000002";
        type(id.myx_login_phone_number_edt, phone);
        click(id.myx_login_phone_get_code_tv);
        await(() -> server.smsCode(phone, 6) != null);
        type(id.myx_login_phone_code_edt, server.smsCode(phone, 6));
        click(id.myx_login_phone_submit_tv); // agreement row hidden: no tick asked
        loggedIn();
        assertEquals(phone, base().login.getU());
    }

    @Test
    public void accountLoginSavesOneEntryPerNameAndLinks() throws Exception {
        server.addAccount("alice", "secret1", null);
        // The first saved entry has an empty password; the account field is filled from the last
        // entry in the list.
        saveLogins(new LoginInfo("alice", ""), new LoginInfo("bob", "x"));
        initSdk();
        startUI(ControlUI.LOGIN_TYPE.LOGIN);
        assertEquals("bob", text(id.myx_login_account_edt));
        type(id.myx_login_account_edt, "alice");
        type(id.myx_login_pass_edt, "wrong1");
        click(id.myx_login_xieyi_checkbox);
        click(id.myx_login_submit_tv);
        toast("密码错误");
        assertEquals(NewLoginDialog.class, ui().getClass());
        assertNull(message(2));

        type(id.myx_login_account_edt, "alice");
        type(id.myx_login_pass_edt, "secret1");
        click(id.myx_login_xieyi_checkbox);
        click(id.myx_login_submit_tv);
        loggedIn();
        // After login the list still holds two entries: the logged-in name is moved to the end
        // with its password, not added a second time.
        List<LoginInfo> saved = CommonFunctionUtils.getLoginListFromSharePreferences(activity);
        assertEquals(2, saved.size());
        assertEquals("bob", saved.get(0).getU());
        assertEquals("alice", saved.get(1).getU());
        assertEquals("secret1", saved.get(1).getP());

        int[] links = {id.myx_login_forget_tv, id.myx_login_phone_tv, id.myx_login_reg_tv};
        Class<?>[] screens = {NewForgetDialog.class, NewLoginPhoneDialog.class, NewRegDialog.class};
        // Each login screen link is checked from a fresh login screen, since every click replaces
        // the current dialog.
        for (int i = 0; i < links.length; i++) {
            startUI(ControlUI.LOGIN_TYPE.LOGIN);
            click(links[i]);
            assertEquals(screens[i], ui().getClass());
        }
        // The back button on the registration screen returns to the account login screen.
        click(id.rl_back);
        assertEquals(NewLoginDialog.class, ui().getClass());
    }

    @Test
    public void registrationMakesAccountAndReportsIt() throws Exception {
        List<String> registered = new ArrayList<>();
        // Replaces the statistics singleton with one that records each register call, so a failed
        // registration must record nothing and a good one records a single account entry.
        StatisticsCenter.instance = new StatisticsCenter() {
            @Override
            public void register(String type) {
                registered.add(type);
            }
        };
        server.addAccount("taken", "secret1", null);
        initSdk();
        startUI(ControlUI.LOGIN_TYPE.REG);
        type(id.myx_reg_account_edt, "taken");
        type(id.myx_reg_pass_edt, "secret2");
        click(id.myx_reg_submit_tv);
        toast("账号已存在");
        assertEquals(NewRegDialog.class, ui().getClass());
        assertTrue(registered.isEmpty());

        type(id.myx_reg_account_edt, "newbie");
        type(id.myx_reg_pass_edt, "secret2");
        click(id.myx_reg_submit_tv);
        loggedIn();
        assertEquals(Arrays.asList("account"), registered);
        assertEquals("newbie", base().login.getU());
    }

    @Test
    public void otherScreenLinks() throws Exception {
        // No initSdk call is made; this test only checks where the buttons on the other-login
        // screen lead.
        startUI(ControlUI.LOGIN_TYPE.OTHER);
        click(id.myx_first_acclogin_ll);
        assertEquals(NewLoginDialog.class, ui().getClass());
        startUI(ControlUI.LOGIN_TYPE.OTHER);
        click(id.myx_first_quickregist_ll);
        assertEquals(NewRegDialog.class, ui().getClass());
    }

    @Test
    public void weChatAndAlipayLogin() throws Exception {
        initSdk();
        ControlUI.getInstance().doLoadingWXLogin("open1", "union1", "at1");
        Object wx = loggedIn();
        assertTrue(server.requests().contains("sdk.user.wxlogin"));
        // Clears the messages so the next wait only sees the Alipay login result.
        messages.clear();
        ControlUI.getInstance().doLoadingAliAutoLogin("alitoken");
        Object ali = loggedIn();
        assertTrue(server.requests().contains("sdk.user.alilogin"));
        assertTrue(base().login.getU().startsWith("ali"));
        // The two logins must return different user ids.
        assertFalse(wx.equals(ali));
    }

    @Test
    public void forgotPasswordResetsAndLogsIn() throws Exception {
        server.addAccount("carol", "oldpass1", PHONE);
        initSdk();
        startUI(ControlUI.LOGIN_TYPE.LOGIN);
        click(id.myx_login_forget_tv);
        assertEquals(NewForgetDialog.class, ui().getClass());
        // Submitting the forgot-password screen with empty fields only gives a toast.
        click(id.iv_reset);
        toast("输入不能为空！");

        startUI(ControlUI.LOGIN_TYPE.RESET);
        assertEquals(ResetPassDialog.class, ui().getClass());
        type(id.edt_phone, PHONE);
        click(id.tv_get_code);
        await(() -> server.smsCode(PHONE, 2) != null);
        type(id.edt_code, server.smsCode(PHONE, 2));
        // A five-character password is refused before any request is sent.
        type(id.edt_psw, "12345");
        click(id.iv_reset);
        toast("密码不能少于6位！");
        type(id.edt_psw, "newpass1");
        click(id.iv_reset);
        loggedIn();
        assertEquals("carol", base().login.getU());
        assertEquals("newpass1", base().login.getP());
    }

    @Test
    public void forcedResetChecksInputThenLogsInWithNewPassword() throws Exception {
        server.addAccount("davesmith", "oldpass1", PHONE);
        // Makes the server require a password change for this account, so a plain login opens
        // AutoResetPassDialog filled with the account name and the server's tip.
        server.requireReset("davesmith", "请修改密码");
        initSdk();
        ControlUI.getInstance().doLoadingLogin("davesmith", "oldpass1");
        await(() -> ui() instanceof AutoResetPassDialog);
        assertEquals("davesmith", text(id.myx_autoreset_account_edt));
        assertEquals("请修改密码", text(id.myx_autoreset_tip_tv));
        // Each row holds a password, its confirmation and the toast that input must give.
        String[][] cases = {{"", "", "密码不能为空！"}, {"new1", "new1", "密码不能低于6位字符"},
                {"newpass1", "newpass2", "两次输入密码不一致"}, {"davesmith", "davesmith", "密码和账号不能一致"},
                {"new pass1", "new pass1", "密码中不能包含空格"}};
        for (String[] c : cases) {
            type(id.myx_autoreset_pass_edt, c[0]);
            type(id.myx_autoreset_pass_edt2, c[1]);
            click(id.myx_autoreset_submit_tv);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused inputs reach the server or log the user in.
        assertFalse(server.requests().contains("sdk.user.autoreset"));
        assertNull(message(2));

        type(id.myx_autoreset_pass_edt, "newpass1");
        type(id.myx_autoreset_pass_edt2, "newpass1");
        click(id.myx_autoreset_submit_tv);
        loggedIn();
        assertTrue(server.requests().contains("sdk.user.autoreset"));
        assertEquals("newpass1", base().login.getP());
    }

    @Test
    public void afterLoginRealNameThenDailyBindingThenMenuAndNotice() throws Exception {
        server.addAccount("erin", "secret1", null);
        // With real-name checks on, login shows the real-name dialog, and neither the float menu
        // nor the binding dialog is created.
        server.set("is_open_smrz", "1");
        login("erin", "secret1");
        await(() -> inner(field(ControlUI.getInstance(), "realNameDialog")).isShowing());
        assertNull(field(FloatMenuManager.getInstance(), "floatDialog"));
        assertNull(field(ControlUI.getInstance(), "newBindingDialog"));

        // Turning the flag off in the local BaseInfo lets the next login move on to the binding
        // prompt.
        base().is_open_smrz = "0";
        relogin();
        Object binding = field(ControlUI.getInstance(), "newBindingDialog");
        await(() -> inner(binding).isShowing());
        assertNull(field(FloatMenuManager.getInstance(), "floatDialog"));
        inner(binding).findViewById(id.binding_close_btn).performClick();
        // Closing the binding prompt brings up the float menu and then a NewNoticeDialog.
        await(() -> field(FloatMenuManager.getInstance(), "floatDialog") != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NewNoticeDialog && notice.isShowing());

        // A third login keeps the same binding object but leaves it hidden, and a new notice
        // dialog appears.
        relogin();
        await(() -> ShadowDialog.getLatestDialog() != notice);
        assertSame(binding, field(ControlUI.getInstance(), "newBindingDialog"));
        assertFalse(inner(binding).isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewNoticeDialog);
    }

    @Test
    public void logoutFromFloatMenuShowsLoginAgain() throws Exception {
        // Turning off the binding prompt means the float menu exists straight after login.
        server.set("show_binding_mobile", "0");
        server.addAccount("fay", "secret1", null);
        login("fay", "secret1");
        Dialog menu = (Dialog) field(FloatMenuManager.getInstance(), "floatDialog");
        menu.findViewById(id.float_logout_iv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Logout posts a message with what 4 and obj "logout", clears the stored user id and
        // session, removes the float menu and shows the phone login screen again.
        assertEquals("logout", awaitMessage(4).obj);
        assertNull(base().gUid);
        assertNull(base().gSessionId);
        assertFalse(menu.isShowing());
        assertNull(field(FloatMenuManager.getInstance(), "floatDialog"));
        assertEquals(NewLoginPhoneDialog.class, ui().getClass());
        assertTrue(ui().isShowing());
    }

    @Test
    public void returningDeviceGetsItsAccountBackFromInit() throws Exception {
        server.addAccount("gus", "secret1", null);
        login("gus", "secret1");
        // Empties the saved account list so the next init has to restore it.
        saveLogins();
        messages.clear();
        ControlCenter.activeLv = "";
        initSdk();
        // Init refills the list with one entry for the account, with an empty password, and logs
        // it in.
        await(() -> !CommonFunctionUtils.getLoginListFromSharePreferences(activity).isEmpty());
        List<LoginInfo> saved = CommonFunctionUtils.getLoginListFromSharePreferences(activity);
        assertEquals(1, saved.size());
        assertEquals("gus", saved.get(0).getU());
        assertEquals("", saved.get(0).getP());
        assertEquals("gus", base().login.getU());
    }

    @Test
    public void unansweredLoginGoesBackToItsScreen() throws Exception {
        initSdk();
        // With the server stopped, each loading call gives the network toast and no login message,
        // and then shows its own screen again: WeChat falls back to the phone screen.
        server.stop();
        ControlUI.getInstance().doLoadingLogin("nobody", "secret1");
        toast("网络异常，请稍后再试");
        assertEquals(NewLoginDialog.class, ui().getClass());
        ControlUI.getInstance().doLoadingReg("nobody", "secret1");
        toast("网络异常，请稍后再试");
        assertEquals(NewRegDialog.class, ui().getClass());
        ControlUI.getInstance().doLoadingWXLogin("o", "u", "t");
        toast("网络异常，请稍后再试");
        assertEquals(NewLoginPhoneDialog.class, ui().getClass());
        assertNull(message(2));
    }

    /**
     * Asks for a code only when the server holds none for this phone, so a code sent earlier in
     * the test is reused.
     */
    private void phoneLogin(String phone) throws Exception {
        type(id.myx_login_phone_number_edt, phone);
        if (server.smsCode(phone, 6) == null) {
            click(id.myx_login_phone_get_code_tv);
            await(() -> server.smsCode(phone, 6) != null);
        }
        type(id.myx_login_phone_code_edt, server.smsCode(phone, 6));
        click(id.myx_login_phone_xieyi_check_tv);
        click(id.myx_login_phone_submit_tv);
        loggedIn();
    }

    /**
     * Waits for the message with what 2 and checks that its obj is the user id stored in BaseInfo.
     */
    private Object loggedIn() throws Exception {
        Object uid = awaitMessage(2).obj;
        assertEquals(base().gUid, uid);
        return uid;
    }

    /**
     * Clears old messages first so loggedIn waits for this login's own message; the credentials
     * are the ones the real-name test creates.
     */
    private void relogin() throws Exception {
        messages.clear();
        ControlUI.getInstance().doLoadingLogin("erin", "secret1");
        loggedIn();
    }

    private void saveLogins(LoginInfo... logins) {
        CommonFunctionUtils.setLoginListToSharePreferences(activity, new ArrayList<>(Arrays.asList(logins)));
    }

    private BaseInfo base() {
        return ControlCenter.getInstance().getBaseInfo();
    }

    private void startUI(ControlUI.LOGIN_TYPE type) {
        ControlUI.getInstance().startUI(activity, type);
    }

    private static Dialog ui() throws Exception {
        // mDialog is static, so the lookup passes a null owner.
        return (Dialog) field(null, ControlUI.class, "mDialog");
    }

    private static Dialog inner(Object dialog) throws Exception {
        // Reads the Dialog kept in the wrapper's private field named dialog.
        return (Dialog) field(dialog, "dialog");
    }

    private static Object field(Object owner, String name) throws Exception {
        return field(owner, owner.getClass(), name);
    }

    /**
     * Walks up from c until a class declares the field; if none does, c becomes null and the next
     * getDeclaredField call throws NullPointerException.
     */
    private static Object field(Object owner, Class<?> c, String name) throws Exception {
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    private static void click(int view) throws Exception {
        ui().findViewById(view).performClick();
    }

    private static void type(int view, String text) throws Exception {
        ((EditText) ui().findViewById(view)).setText(text);
    }

    private static String text(int view) throws Exception {
        return ((TextView) ui().findViewById(view)).getText().toString();
    }

    private void toast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resets the toast shadow so a later check cannot match this same toast.
        ShadowToast.reset();
    }
}
