/*
 * Checks the update flow started by SDK init: the server offers a newer version, NewUpdateDialog
 * shows, and its buttons download, report and install the package, exit the app, or fall back to
 * the browser. Each test sets server values and permissions through Robolectric shadows, calls
 * offered() to reach the dialog, then clicks its views and feeds permission and activity results
 * back through ControlCenter. The dialog field holds the latest offered dialog, so the view
 * helpers read from the newest one. Before each test, the file provider's static root cache is
 * cleared.
 */
package com.elteza.sdk.inner.ui.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import com.elteza.sdk.SdkTestBase;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.ServerSocket;
import java.security.Permission;

public class UpdateTest extends SdkTestBase {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Dialog dialog;

    @org.junit.Before
    public void forgetProviderRoots() throws Exception {
        // The cache is a static field declared on the provider's superclass, so it is read with a
        // null owner.
        java.lang.reflect.Field f = com.elteza.sdk.inner.utils.MyxFileProvider.class.getSuperclass().getDeclaredField("sCache");
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(null)).clear(); // its roots would be an earlier test's storage
    }

    /**
     * Mounts storage and makes the server offer version 2 at a download path on the test server,
     * then waits for the update dialog and keeps it in dialog.
     */
    private Dialog offered() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.set("update_version", "2");
        server.set("update_url", server.base() + "/download/v2/game-2.apk");
        initSdk();
        await(() -> ShadowDialog.getLatestDialog() instanceof NewUpdateDialog);
        return dialog = ShadowDialog.getLatestDialog();
    }

    private TextView view(int id) {
        return dialog.findViewById(id);
    }

    private void awaitText(int id, String text) throws Exception {
        await(() -> text.equals(view(id).getText().toString()));
    }

    /**
     * Returns the first permission named in the activity's most recent permission request.
     */
    private String requested() {
        return shadowOf(activity).getLastRequestedPermission().requestedPermissions[0];
    }

    private void permissionResult(String permission, int result) {
        // Feeds the result back with the same request code the storage test checks on the request.
        ControlCenter.getInstance().onRequestPermissionsResult(18556, new String[]{permission}, new int[]{result});
    }

    private void clickOffer() {
        // The browser fallback alert's positive button must open the update URL and set the stored
        // flag for that click.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper so the started activity is recorded before it is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ControlCenter.updateUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(ControlCenter.getInstance().myxSpStore.getHasClickBrdownload());
    }

    @Test
    public void updateOfferedOnlyForNewerVersion() throws Exception {
        // The first init has no update_version set; waiting for the checkupdate request plus a
        // short pause gives any dialog time to appear.
        initSdk();
        await(() -> server.requests().contains("sdk.game.checkupdate"));
        Thread.sleep(300);
        offered();
        assertTrue(dialog.isShowing());
        // Exactly one update dialog was shown, so the first init offered none.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NewUpdateDialog).count());
        assertEquals(server.get("update_content"), view(MYXRes.id.tv_update_info).getText().toString());
    }

    @Test
    public void updateNowDownloadsReportsAndInstalls() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        // Installs are not allowed yet, so after the download the dialog must ask for
        // REQUEST_INSTALL_PACKAGES.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        offered();
        view(MYXRes.id.btn_now).performClick();
        awaitText(MYXRes.id.tv_pb, "已下载：100%");
        assertEquals("去安装", view(MYXRes.id.btn_cancel_update).getText().toString());
        File apk = new File(activity.getFilesDir(), "download/game-2.apk");
        assertEquals(64 * 1024, apk.length());
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, requested());
        // A finished download is reported to the server as "1:1".
        await(() -> server.updateReports().contains("1:1"));
        assertEquals(1, ControlCenter.getInstance().myxSpStore.getUpdateFailGameVersion());

        // Refusing the install permission opens the unknown-sources settings screen; after that is
        // allowed, the activity result starts the install.
        permissionResult(Manifest.permission.REQUEST_INSTALL_PACKAGES, PackageManager.PERMISSION_DENIED);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        ControlCenter.getInstance().onActivityResult(18656, 0, null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        assertEquals("content://com.elteza.sdk.myx_file_provider/download/game-2.apk", install.getDataString());
        // The button now reads as install and starts the same package intent again.
        view(MYXRes.id.btn_cancel_update).performClick();
        assertEquals(install.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storagePermissionAskedGrantedOrRefusedTwice() throws Exception {
        shadowOf(activity.getApplication()).denyPermissions(WRITE);
        offered();
        view(MYXRes.id.btn_now).performClick();
        assertEquals(WRITE, requested());
        assertEquals(18556, shadowOf(activity).getLastRequestedPermission().requestCode);
        ShadowAlertDialog.reset();
        // A first refusal shows no alert.
        permissionResult(WRITE, PackageManager.PERMISSION_DENIED);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A second refusal shows the browser fallback alert; granting afterwards still lets the
        // download finish.
        permissionResult(WRITE, PackageManager.PERMISSION_DENIED);
        clickOffer();
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        permissionResult(WRITE, PackageManager.PERMISSION_GRANTED);
        awaitText(MYXRes.id.tv_pb, "已下载：100%");
    }

    @Test
    public void downloadFailureOffersBrowserAndReportsZero() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        // Binding a socket and closing it gives a port with no listener, so the third URL is
        // refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // no storage, a file the server does not have, a refused connection
        String[] urls = {null, server.base() + "/gone/game-2.apk", "http://127.0.0.1:" + closed.getLocalPort() + "/game-2.apk"};
        for (int k = 0; k < urls.length; k++) {
            offered();
            if (urls[k] == null) ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
            else ControlCenter.updateUrl = urls[k];
            view(MYXRes.id.btn_now).performClick();
            awaitText(MYXRes.id.tv_pb, "网络异常，请检查网络后再重新启动游戏");
            assertEquals("退出", view(MYXRes.id.btn_cancel_update).getText().toString());
            // Each failure adds one report, so after pass k the list holds k + 1 entries and the
            // newest is "1:0".
            final int reports = k + 1;
            await(() -> server.updateReports().size() == reports);
            assertEquals("1:0", server.updateReports().get(k));
            clickOffer();
        }
    }

    @Test
    public void networkCheckTakesAMissingRadioAsUnavailable() {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Wi-Fi is disconnected and the mobile entry is null; the check must return false rather
        // than fail on the null.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertFalse(NewUpdateDialog.checkNetworkConnection(activity));
    }

    @Test
    public void cancelAndExitEndTheApp() throws Exception {
        offered();
        // Cancel on the offer and on the download screen each exit the app with status 0 and close
        // the dialog.
        assertEquals("[0]", exitOn(MYXRes.id.btn_cancel));
        assertFalse(dialog.isShowing());
        offered();
        view(MYXRes.id.btn_now).performClick();
        assertEquals("[0]", exitOn(MYXRes.id.btn_cancel_update));
        assertFalse(dialog.isShowing());
    }

    private String exitOn(int id) {
        final java.util.List<Integer> codes = new java.util.ArrayList<>();
        // A security manager that records the exit status and throws stops the JVM from exiting,
        // while the empty checkPermission allows every other action, including removing it in the
        // finally block.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                codes.add(status);
                throw new SecurityException("exit");
            }
        });
        try {
            view(id).performClick();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        // A list with one 0 means exit was called once with status 0.
        return codes.toString();
    }
}
