/*
 * Gives each Robolectric test a fresh SDK: it clears the SDK's singletons and static flags, starts
 * a PlatformServer and points both URL constants at it, builds an activity whose sourceDir is a
 * zip holding a channel entry, and replaces ControlUI's handler with one that records every
 * message. Tests drive the SDK through initSdk and login and wait with await, which runs the main
 * looper so posts from worker threads are delivered.
 */
package com.elteza.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elteza.sdk.inner.base.InitInfo;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.ui.floatmenu.FloatMenuManager;
import com.elteza.sdk.inner.ui.login.OneLoginUtils;
import com.elteza.sdk.inner.ui.uiState;
import com.elteza.sdk.inner.utils.Constants;
import com.elteza.sdk.inner.utils.ShareUtil;
import com.elteza.sdk.inner.utils.Dao.NoticeDBDao;
import com.elteza.sdk.stubserver.PlatformServer;
import com.geetest.onelogin.OneLoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Starts the platform stand-in on 127.0.0.1, points the SDK at it, makes a game activity whose
 * APK carries a channel entry, and records what the SDK sends the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * The same appid and key go to the server and to init, so both sides compute signs with one
     * key.
     */
    protected static final String APP_ID = "10001";
    protected static final String APP_KEY = "testkey";
    protected PlatformServer server;
    protected Activity activity;
    protected final List<Message> messages = new ArrayList<>();

    @Before
    public void setUpSdk() throws Exception {
        // A static field whose type is its own class holds the singleton; nulling it makes the
        // next getInstance build a new one, so no state carries over from an earlier test.
        for (Class<?> c : new Class<?>[]{ControlCenter.class, ControlUI.class, FloatMenuManager.class,
                OneLoginUtils.class, ShareUtil.class, NoticeDBDao.class, InitInfo.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // mDialog is not of type ControlUI, so the loop above misses it and it is cleared here.
        Field dialog = ControlUI.class.getDeclaredField("mDialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        uiState.timeAuth = 0;
        uiState.gIsPay = false;
        // initSdk waits for activeLv to start with "#", so it must begin without one.
        ControlCenter.hasNotice = false;
        ControlCenter.activeLv = "";
        // Clears any carrier token an earlier test left in the one-login helper.
        OneLoginHelper.with().setCarrierToken(null, null, null);
        server = new PlatformServer(APP_ID, APP_KEY).start(0);
        // Both URLs are static fields, so SDK requests and portal pages in this test go to the
        // local server.
        Constants.SERVER_URL = server.url();
        Constants.PORTAL_URL = server.portalUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getLogicChannel opens sourceDir as a zip, so this gives it an APK with the entry
        // META-INF/u8channel_test.
        activity.getApplicationInfo().sourceDir = channelApk("u8channel_test").getPath();
        // The handler is set after the activity exists; what the SDK sends the game then lands in
        // messages.
        ControlUI.setmHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles a Message once handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** an APK (a zip) holding the entry META-INF/&lt;name&gt; */
    protected File channelApk(String name) throws Exception {
        File apk = File.createTempFile("game", ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("META-INF/" + name));
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(1);
        zip.closeEntry();
        zip.close();
        return apk;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected void await(Callable<Boolean> condition) throws Exception {
        // Ten seconds from now; each pass idles the looper, tests the condition and sleeps 20 ms
        // so worker threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that holds at the
            // deadline still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The first message of that code the game got, waiting for it. */
    protected Message awaitMessage(final int what) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message(what) != null;
            }
        });
        return message(what);
    }

    /**
     * The first message with that what, in arrival order, or null.
     */
    protected Message message(int what) {
        for (Message m : messages) {
            if (m.what == what) {
                return m;
            }
        }
        return null;
    }

    /** Initialises the SDK and waits until the server's init answer is in. */
    protected void initSdk() throws Exception {
        ControlCenter.getInstance().init(activity, APP_ID, APP_KEY);
        // A what-1 message alone is not enough; activeLv, reset to empty, must also start with
        // "#".
        awaitMessage(1);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ControlCenter.activeLv.startsWith("#");
            }
        });
    }

    /** Initialises, then logs the account in through the account login loading screen. */
    protected Message login(String username, String password) throws Exception {
        initSdk();
        // what 2 is the login result; the statistics test reads its obj as the user id.
        ControlUI.getInstance().doLoadingLogin(username, password);
        return awaitMessage(2);
    }
}
