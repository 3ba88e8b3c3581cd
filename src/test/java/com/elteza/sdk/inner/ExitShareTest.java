/*
 * Tests the exit dialog, WeChat and QQ sharing, the statistics log lines and the thumbnail encoder
 * on the SDK that SdkTestBase sets up. WeChat is replaced by a proxy IWXAPI that records each
 * sendReq and answers isWXAppInstalled from a field, while QQ shares are read back through
 * Tencent.getLastShared. Dialogs, toasts, started activities and permission requests are checked
 * through Robolectric shadows, and await lets downloads and file writes from worker threads finish
 * before each check.
 */
package com.elteza.sdk.inner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.widget.Button;
import android.widget.ImageView;

import com.elteza.sdk.SdkTestBase;
import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.base.PayParam;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.platform.MyxExitListener;
import com.elteza.sdk.inner.ui.login.ExitGameDialog;
import com.elteza.sdk.inner.utils.ShareUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExitShareTest extends SdkTestBase {
    /**
     * Exit listener calls in order, compared as a whole at the end of the exit test.
     */
    private final List<String> exits = new ArrayList<>();
    /**
     * Requests the proxy IWXAPI received, oldest first; awaitSent takes them one at a time.
     */
    private final List<BaseReq> sent = new ArrayList<>();
    /**
     * What the proxy answers for isWXAppInstalled; a test sets it false to reach the
     * WeChat-missing path.
     */
    private boolean wxInstalled = true;

    @org.junit.Before
    public void forgetProviderRoots() throws Exception {
        // sCache is FileProvider's static map of path strategies by authority; MyxFileProvider
        // declares no field, so it is read from the superclass.
        java.lang.reflect.Field f = com.elteza.sdk.inner.utils.MyxFileProvider.class.getSuperclass().getDeclaredField("sCache");
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(null)).clear(); // its roots would be an earlier test's storage
    }

    private ExitGameDialog exitDialog() {
        // Constructing the dialog shows it; the test reads it back as the latest dialog.
        return new ExitGameDialog(activity, 0, new MyxExitListener() {
            public void onExitFinish() { exits.add("finish"); }
            public void onExitCancel() { exits.add("cancel"); }
        });
    }

    private int color(Button b) {
        // The buttons' backgrounds are GradientDrawables, whose color state list's default color
        // is the fill checked here.
        return ((GradientDrawable) b.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void exitDialogShowsImageAndEndsOnlyThroughItsButtons() throws Exception {
        initSdk();
        BaseInfo info = ControlCenter.getInstance().getBaseInfo();
        ExitGameDialog d = exitDialog();
        // The shown window is read from the shadow because the exit dialog's own class is used
        // only for its buttons.
        final Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals(activity.getColor(MYXRes.color.myx_exitgame_btn_color), color(d.exitButton));
        assertEquals(activity.getColor(MYXRes.color.myx_exitgame_cancel_btn_color), color(d.exitCancelBtn));
        final ImageView image = ad.findViewById(MYXRes.id.myx_exit_ad_image);
        // The ad image arrives asynchronously from the server, so the click waits for a drawable.
        await(() -> image.getDrawable() != null);
        image.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(info.exitImgClickUrl, open.getDataString());
        // Empty, blank and the text "null" each count as no link: a click then starts no activity.
        for (String none : new String[]{"", " ", "null"}) {
            info.exitImgClickUrl = none;
            image.performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // Back leaves the dialog showing; only the exit button, the cancel button and the close
        // area end it.
        ad.onBackPressed();
        assertTrue(ad.isShowing());
        d.exitButton.performClick();
        assertFalse(ad.isShowing());
        d = exitDialog();
        d.exitCancelBtn.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        d = exitDialog();
        d.exitgame_close_ll.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The exit button calls onExitFinish; the cancel button and the close area each call
        // onExitCancel.
        assertEquals("[finish, cancel, cancel]", exits.toString());
    }

    private ShareUtil share() throws Exception {
        initSdk();
        ShareUtil s = ShareUtil.getInstance(activity);
        // Every boolean method answers true except isWXAppInstalled, which answers wxInstalled;
        // sendReq also records its request, and other methods return null.
        s.iwxapi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (p, m, a) -> {
                    if (m.getName().equals("sendReq")) sent.add((BaseReq) a[0]);
                    return m.getReturnType() == boolean.class ? (m.getName().equals("isWXAppInstalled") ? wxInstalled : true) : null;
                });
        return s;
    }

    private SendMessageToWX.Req awaitSent() throws Exception {
        await(() -> !sent.isEmpty());
        // Removing the oldest request keeps each step's check to its own send.
        return (SendMessageToWX.Req) sent.remove(0);
    }

    private String pngData() throws Exception {
        // Fetches the exit image from the server and wraps it as a data: URL, so shareImageToWX
        // gets inline PNG bytes instead of a web address.
        try (InputStream in = new URL(server.base() + "/img/exit.png").openStream()) {
            byte[] buf = new byte[65536];
            int n = 0;
            // Reads until read returns -1 or no free room is left, when a zero-length read returns
            // 0; n is then the image size if it fits in 64 KiB.
            for (int r; (r = in.read(buf, n, buf.length - n)) > 0; ) n += r;
            return "data:image/png;base64," + Base64.encodeToString(buf, 0, n, Base64.NO_WRAP);
        }
    }

    @Test
    public void shareToWeChat() throws Exception {
        ShareUtil s = share();
        BaseInfo info = ControlCenter.getInstance().getBaseInfo();
        // The first share uses the remote exit image before any storage permission is granted, and
        // still sends an image object.
        s.shareImageToWX(info.exitImgUrl);
        assertTrue(awaitSent().message.mediaObject instanceof WXImageObject);

        // With storage permission granted, the inline image is saved under Pictures/myx as
        // myxshare followed by digits and .png, and sent with a thumbnail.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        s.shareImageToWX(pngData());
        SendMessageToWX.Req req = awaitSent();
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertNotNull(req.message.thumbData);
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/myx");
        assertTrue(dir.list()[0].matches("myxshare\\d+\\.png"));

        // Empty url and image make the webpage share fall back to the exit ad's link; title,
        // description and a thumbnail are still set.
        s.shareContentToWX("", "", "标题", "内容");
        req = awaitSent();
        assertEquals(info.exitImgClickUrl, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("标题", req.message.title);
        assertEquals("内容", req.message.description);
        assertNotNull(req.message.thumbData);

        // With permission denied, a toast asks for it, and WRITE_EXTERNAL_STORAGE is requested
        // from the activity.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        s.shareImageToWX(pngData());
        assertEquals("分享图片需要您给予存储权限后再次分享", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode & 0xffff0000); // app-compat takes 16 bits

        // With WeChat reported missing, the content share only shows a toast and sends nothing.
        wxInstalled = false;
        s.shareContentToWX("http://a.example/p", "", "t", "c");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void shareToQQ() throws Exception {
        ShareUtil s = share();
        BaseInfo info = ControlCenter.getInstance().getBaseInfo();
        // No QQ package is installed yet, so sharing stops at a toast.
        s.shareContentToQQ("https://a.example/p", "", "t", "c");
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a package named com.tencent.mobileqq in the shadow package manager lets
        // sharing reach Tencent.
        shadowOf(activity.getPackageManager()).installPackage(qq);

        s.shareContentToQQ("https://a.example/p", "", "t", "c");
        Bundle b = Tencent.getLastShared();
        assertEquals("http://a.example/p", b.getString("targetUrl"));
        assertEquals(info.exitImgUrl, b.getString("imageUrl"));
        assertEquals("t", b.getString("title"));
        assertEquals("c", b.getString("summary"));
        assertEquals(1, b.getInt("req_type"));
        // An empty target falls back to exitImgClickUrl, and the given image replaces the exit
        // image, again with https turned into http.
        s.shareContentToQQ("", "https://a.example/i.png", "t", "c");
        b = Tencent.getLastShared();
        assertEquals(info.exitImgClickUrl, b.getString("targetUrl"));
        assertEquals("http://a.example/i.png", b.getString("imageUrl"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        s.shareImageToQQ(info.exitImgUrl);
        // The image is saved locally first, so the test waits for a share with req_type 5 and then
        // checks that its local file exists.
        await(() -> Tencent.getLastShared().getInt("req_type") == 5);
        assertTrue(new File(Tencent.getLastShared().getString("imageLocalUrl")).isFile());
    }

    @Test
    public void statisticsLinesFollowTheirEvents() throws Exception {
        // The account is created on the server first so the password login succeeds.
        server.addAccount("stat1", "pw1", null);
        login("stat1", "pw1");
        ControlUI.getInstance().doLoadingReg("stat2", "secret2");
        // Registration ends in a second what-2 message; waiting for two keeps the two login uids
        // in order.
        await(() -> messages.stream().filter(m -> m.what == 2).count() == 2);
        PayParam p = new PayParam("cp1", "6");
        ControlCenter.getInstance().pay(p);
        // On a pay request the line reads cp1-6-cp1; after onPayResult("o1") it reads -o1-6-cp1,
        // and after onResult(-3, …) the second field is null.
        ControlCenter.getInstance().onPayResult("o1");
        ControlCenter.getInstance().onResult(-3, "fail");
        ControlCenter.getInstance().logout(0);
        // Logout's what-4 message comes before the log is read, so the logout line is last.
        awaitMessage(4);
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("zxy")) lines.append(l.msg).append('\n');
        // The what-2 messages' obj values are the user ids that the two login lines print.
        Object[] uids = messages.stream().filter(m -> m.what == 2).map(m -> m.obj).toArray();
        assertEquals("initSDKWhenActivityCreate\nlogin：" + uids[0] + "\nregister：account\nlogin：" + uids[1]
                + "\npayRequest：cp1-6-cp1\npaySuccess：-o1-6-cp1\npayFail：-null-6-cp1\nlogout\n", lines.toString());
    }

    @Test
    public void thumbnailStepsDownToJpegQualityTwenty() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Random r = new Random(1);
        // Seeded random opaque pixels compress badly as JPEG, so even quality 20 stays above 32
        // KiB, as the next assertion makes sure.
        for (int x = 0; x < 600; x++) for (int y = 0; y < 600; y++) bmp.setPixel(x, y, 0xFF000000 | r.nextInt());
        java.io.ByteArrayOutputStream q20 = new java.io.ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 20, q20);
        assertTrue(q20.size() > 32 * 1024);
        // Equality with the quality-20 bytes shows that bmpToByteArray steps its quality down and
        // stops at 20 even when the result is still over 32 KiB.
        assertArrayEquals(q20.toByteArray(), ShareUtil.bmpToByteArray(bmp, false));
    }
}
