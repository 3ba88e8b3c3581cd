/*
 * Robolectric tests of SDK start-up. The application class sets up OneLogin with the manifest's
 * id, and ControlCenter.init talks to the local test server, fills BaseInfo and writes an outcome
 * code into the static ControlCenter.activeLv. Each test drives init through SdkTestBase helpers
 * (initSdk, awaitMessage, server). It then checks either the callback message or the "#n" prefix
 * of activeLv.
 */
package com.elteza.sdk.inner.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;

import com.elteza.sdk.MYXApplication;
import com.elteza.sdk.SdkTestBase;
import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.LoginInfo;
import com.elteza.sdk.inner.utils.CommonFunctionUtils;
import com.geetest.onelogin.OneLoginHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class InitTest extends SdkTestBase {

    @Test
    public void appStartInitialisesOneLoginWithManifestId() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MYXApplication);
        assertEquals("onelogin-app-id", OneLoginHelper.with().getAppId());
    }

    @Test
    public void initSendsSignedRequestAndTakesServerSettings() throws Exception {
        ArrayList<LoginInfo> saved = new ArrayList<>();
        saved.add(new LoginInfo("older", "p1"));
        saved.add(new LoginInfo("newest", "p2"));
        // Two saved accounts let the test show that init takes the last entry of the stored list
        // ("newest") as the current login.
        CommonFunctionUtils.setLoginListToSharePreferences(activity, saved);

        initSdk();

        // "#2" is what a good init leaves in activeLv. The later tests expect "#4" for a refused
        // request and "#3" for an unanswered one.
        assertEquals("#2", ControlCenter.activeLv);
        assertTrue(server.requests().contains("sdk.game.initsdk"));
        BaseInfo info = ControlCenter.getInstance().getBaseInfo();
        assertEquals("test", info.gChannel);
        assertEquals(server.base() + "/page/protocol", info.H5UserProtocol);
        assertEquals(server.base() + "/page/private", info.H5UserPrivateUrl);
        assertEquals("0", info.is_open_smrz);
        assertTrue(info.smrz_show_close_button);
        assertEquals(server.base() + "/img/exit.png", info.exitImgUrl);
        assertEquals(server.base() + "/page/exit", info.exitImgClickUrl);
        assertEquals(Arrays.asList(11, 12, 13), info.h5RedIdList);
        assertEquals("newest", info.login.getU());
        assertEquals("wx-app-id", info.WxAppid);
    }

    @Test
    public void initFailsWithoutChannelOrKeys() throws Exception {
        // The channel is read from the APK at sourceDir. An APK whose entry is "other_entry"
        // instead of the "u8channel_test" form makes init report the channel failure with code -1.
        activity.getApplicationInfo().sourceDir = channelApk("other_entry").getPath();
        ControlCenter.getInstance().init(activity, APP_ID, APP_KEY);
        assertEquals("获取渠道channel失败", awaitMessage(-1).obj);

        // Cleared so the second awaitMessage(-1) cannot match the first failure's message.
        messages.clear();
        activity.getApplicationInfo().sourceDir = channelApk("u8channel_test").getPath();
        // A valid channel but an empty key gives the empty-parameter message instead.
        ControlCenter.getInstance().init(activity, APP_ID, "");
        assertEquals("参数不能为空", awaitMessage(-1).obj);
    }

    @Test
    public void refusedOrUnansweredInitRequestIsRecordedAfterSuccess() throws Exception {
        // A wrong key still yields callback code 1. The refusal only shows as a "#4…" value
        // written into activeLv afterwards.
        ControlCenter.getInstance().init(activity, APP_ID, "wrongkey");
        Message done = awaitMessage(1);
        assertEquals(1, done.what);
        awaitLv();
        assertTrue(ControlCenter.activeLv, ControlCenter.activeLv.startsWith("#4"));

        // With the server stopped the request gets no answer. Resetting activeLv makes awaitLv
        // wait for the new record, which must start with "#3".
        server.stop();
        ControlCenter.activeLv = "";
        ControlCenter.getInstance().init(activity, APP_ID, APP_KEY);
        awaitLv();
        assertTrue(ControlCenter.activeLv, ControlCenter.activeLv.startsWith("#3"));
    }

    /**
     * Polls rather than asserting at once, because activeLv may be written after the callback
     * message has already arrived.
     */
    private void awaitLv() throws Exception {
        await(() -> ControlCenter.activeLv.startsWith("#"));
    }
}
