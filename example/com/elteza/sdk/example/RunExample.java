/*
 * Drives the example end to end in one Robolectric test. It starts a PlatformServer with the
 * game's id and key, points Constants at it and builds GameActivity. It then plays the login
 * screen, a purchase and the exit dialog. Each step waits through waitFor, which keeps turning the
 * main looper so that Handler messages and UI work posted from SDK threads get run. The server is
 * stopped in finally whether or not a step fails.
 */
package com.elteza.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.utils.Constants;
import com.elteza.sdk.stubserver.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Runs the example game under Robolectric against the platform stand-in on 127.0.0.1, playing
 * the player's part: phone-code login, then a purchase screen, then exit.
 * Start: mvn -B -q test -Dtest=RunExample
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        PlatformServer server = new PlatformServer(GameActivity.APP_ID, GameActivity.APP_KEY).start(0);
        server.set("show_binding_mobile", "0");
        // HttpRequest posts to Constants.SERVER_URL, so this must be set before the activity is
        // built and init runs.
        Constants.SERVER_URL = server.url();
        Constants.PORTAL_URL = server.portalUrl();
        // A temporary zip with one empty META-INF entry becomes the app's sourceDir, so code that
        // reads the installed package file reads this one.
        File apk = File.createTempFile("game", ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("META-INF/u8channel_example"));
        zip.close();
        org.robolectric.RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        try {
            // setup runs onCreate, which installs the handler and calls init; login, and so the
            // dialog waited for next, follows the init-done message.
            final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            System.out.println("platform stand-in at " + server.url());
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
                }
            });
            final String phone = "13800138000";
            ((EditText) ShadowDialog.getLatestDialog().findViewById(MYXRes.id.myx_login_phone_number_edt)).setText(phone);
            ShadowDialog.getLatestDialog().findViewById(MYXRes.id.myx_login_phone_get_code_tv).performClick();
            final PlatformServer srv = server;
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Polls until the server holds a code for this phone, which means the get-code
                    // click reached it.
                    return srv.smsCode(phone, 6) != null;
                }
            });
            ((EditText) ShadowDialog.getLatestDialog().findViewById(MYXRes.id.myx_login_phone_code_edt)).setText(server.smsCode(phone, 6));
            ((android.widget.CheckBox) ShadowDialog.getLatestDialog().findViewById(MYXRes.id.myx_login_phone_xieyi_checkbox)).setChecked(true);
            ShadowDialog.getLatestDialog().findViewById(MYXRes.id.myx_login_phone_submit_tv).performClick();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // A non-null gSessionId marks a finished login; ControlCenter.logout sets it
                    // back to null.
                    return ControlCenter.getInstance().getBaseInfo().gSessionId != null;
                }
            });
            game.pay("60 gems", "6");
            System.out.println("pay screen: " + shadowOf(game).getNextStartedActivity());
            game.exit();
            ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(MYXRes.id.myx_exitgame_btn)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop();
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Waits up to 15000 ms; with 50 ms sleeps that is at most about 300 rounds. It does not
        // throw on timeout, so a condition that is never met shows up as a failure in the next
        // step.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more pass, so the work queued by whatever made the condition true runs before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
