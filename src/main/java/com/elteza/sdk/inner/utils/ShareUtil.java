/*
 * Shares images and web links to WeChat and QQ through their SDKs, using an Activity as context.
 * Each public share method first checks that the target app is installed. It then either builds
 * the request at once or downloads an image with OkHttp. The download callback stores the decoded
 * image in the shared bitmap field and posts a numbered message to mHandler, whose switch calls
 * the matching do-method to send the request. Local images arrive as base64 after a comma;
 * saveImg2SDCard writes them to external storage and leaves the path in filePath, from which they
 * are shared.
 */
package com.elteza.sdk.inner.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ShareUtil {
    /**
     * Read once when the class loads, so ControlCenter's base info must already hold the WeChat
     * app id before ShareUtil is first touched; qqappid, by contrast, is read for each new
     * instance.
     */
    private static String wxappid = ControlCenter.getInstance().getBaseInfo().WxAppid;
    /**
     * Created in the constructor's UI-thread runnable, then registered again at the start of both
     * public WeChat share methods.
     */
    public IWXAPI iwxapi;
    private Context context;
    /**
     * Image shared between the download callback, which writes it, and the do-methods, which read
     * it; the icon fallbacks also store the app icon here, so a later do-method call can reuse an
     * image left by an earlier share.
     */
    Bitmap bitmap = null;
    //检查SD卡权限
    private final String[] NEED_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Request code sent with the storage permission request made by saveImg2SDCard.
     */
    private final int SHARE_PER_REQUEST_CODE = 18455;

    public static ShareUtil instance;

    private String qqappid = ControlCenter.getInstance().getBaseInfo().QQAppid;
    Tencent mTencent;

    public ShareUtil() {
    }

    /**
     * The context is cast to Activity here and in most methods, so it must be one. Both SDK
     * clients are built inside runOnUiThread. Called on the UI thread, they exist when the
     * constructor returns; from another thread they exist only after the posted runnable runs, and
     * a share before then finds iwxapi or mTencent null.
     */
    public ShareUtil(Context context) {
        this.context = context;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iwxapi == null) {
                    iwxapi = WXAPIFactory.createWXAPI(context, wxappid, true);
                }


                if (mTencent == null) {
                    mTencent = Tencent.createInstance(qqappid, context);
                }
            }
        });
    }

    /**
     * Keeps the first instance, so the context passed on later calls is ignored and shares keep
     * using the first Activity.
     */
    public static ShareUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ShareUtil(context);
        }
        return instance;
    }

    /*
        分享图片到微信
        1.首先得知道所要分享图片的路径 2.注册share微信sdk
     */
    public void shareImageToWX(final String bitmapurl) {
        // Without WeChat installed, only a toast is shown and the method returns.
        iwxapi.registerApp(wxappid);

        if (!iwxapi.isWXAppInstalled()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // An empty argument falls through and nothing is shared.
        if (TextUtils.isEmpty(bitmapurl)) {

        } else {
            // Any string containing "http" is treated as a URL and downloaded; the decoded result
            // reaches doShareImageToWX through message 9.
            if (bitmapurl.contains("http")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getBitmapFromUrl(9, bitmapurl, "", "", "");
                    }
                }).start();
            } else {
                //保存到SD卡
                byte[] asBytes = android.util.Base64.decode(bitmapurl.split(",")[1], android.util.Base64.DEFAULT);
                // Otherwise the string is taken as data after its first comma, as in
                // "data:image/png;base64,<payload>", and base64-decoded into a bitmap; a string
                // with no comma has no element at index 1.
                Bitmap bmp = BitmapFactory.decodeByteArray(asBytes, 0, asBytes.length);
                // The image is written to external storage first; if that fails, for instance for
                // lack of storage permission, the share stops here.
                if (saveImg2SDCard(bmp)) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Uri imageuri = null;
                            // 如果是7.0及以上版本，需要使用FileProvider
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                                try {
                                    // From Android 7.0 a content URI from the SDK's FileProvider
                                    // is used instead of a file URI; the authority is the package
                                    // name plus ".myx_file_provider". If the lookup throws,
                                    // imageuri stays null.
                                    imageuri = MyxFileProvider.getUriForFile(context, context.getPackageName() + ".myx_file_provider", new File(filePath));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                imageuri = Uri.fromFile(new File(filePath));
                            }
                            Bitmap localbitmap = null;
                            try {
                                // The saved file is read back through the content resolver rather
                                // than reusing bmp, so the image sent is the one on disk.
                                localbitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(imageuri));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            WXImageObject imgObj = new WXImageObject(localbitmap);
                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imgObj;
                            // The thumbnail is a 150x150 copy, kept near 32 KB by bmpToByteArray.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(localbitmap, 150, 150, true);
                            msg.thumbData = bmpToByteArray(thumbBmp, true);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The transaction is a millisecond-stamped id for this request.
                            req.transaction = "img" + System.currentTimeMillis();
                            req.message = msg;
                            // WXSceneSession sends to a chat rather than to moments or favorites.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            iwxapi.sendReq(req);
                        }
                    });
                }
            }

        }
    }

    /**
     * An empty clickurl falls back to the configured exitImgClickUrl, and an empty bitmapurl falls
     * back to the configured exitImgUrl.
     */
    public void shareContentToWX(final String clickurl, final String bitmapurl, final String title, final String content) {
        iwxapi.registerApp(wxappid);

        if (!iwxapi.isWXAppInstalled()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // With neither a given nor a configured image, the link is sent at once with the app icon
        // as thumbnail; otherwise the image is downloaded and the link goes out later through
        // message 10.
        if (TextUtils.isEmpty(bitmapurl) && TextUtils.isEmpty(ControlCenter.getInstance().getBaseInfo().exitImgUrl)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    WXWebpageObject webpage = new WXWebpageObject();
                    if (TextUtils.isEmpty(clickurl)) {
                        webpage.webpageUrl = ControlCenter.getInstance().getBaseInfo().exitImgClickUrl;
                    } else {
                        webpage.webpageUrl = clickurl;
                    }

                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = content;
                    try {
                        //从资源文件中获取项目logo
                        bitmap = BitmapFactory.decodeResource(ControlCenter.getInstance().mContext.getResources(), ControlCenter.getInstance().mContext.getApplicationInfo().icon);

                        // The icon comes from ControlCenter's own context; if decoding or scaling
                        // throws, the exception is caught and the message goes out with no
                        // thumbnail.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                        msg.thumbData = bmpToByteArray(thumbBmp, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    iwxapi.sendReq(req);
                }
            });
        } else {
            // The caller's image URL wins over the configured one; in both branches the chosen
            // click URL, title and content travel in the message bundle.
            if (!TextUtils.isEmpty(bitmapurl)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        if (TextUtils.isEmpty(clickurl)) {
                            getBitmapFromUrl(10, bitmapurl, ControlCenter.getInstance().getBaseInfo().exitImgClickUrl, title, content);
                        } else {
                            getBitmapFromUrl(10, bitmapurl, clickurl, title, content);
                        }

                    }
                }).start();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(clickurl)) {
                            getBitmapFromUrl(10, ControlCenter.getInstance().getBaseInfo().exitImgUrl, ControlCenter.getInstance().getBaseInfo().exitImgClickUrl, title, content);
                        } else {
                            getBitmapFromUrl(10, ControlCenter.getInstance().getBaseInfo().exitImgUrl, clickurl, title, content);
                        }

                    }
                }).start();
            }
        }

    }

    /**
     * Follows the same path as shareImageToWX, but downloaded images arrive through message 11,
     * and local ones reach QQ as a file path rather than a bitmap.
     */
    public void shareImageToQQ(final String bitmapurl) {

        // mTencent is used without a null check, so the constructor's runnable must already have
        // run.
        if (!mTencent.isQQInstalled(context)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(context, "请先安装QQ", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        if (TextUtils.isEmpty(bitmapurl)) {

        } else {
            if (bitmapurl.contains("http")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getBitmapFromUrl(11, bitmapurl, "", "", "");
                    }
                }).start();
            } else {
                //保存到SD卡
                byte[] asBytes = android.util.Base64.decode(bitmapurl.split(",")[1], android.util.Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(asBytes, 0, asBytes.length);
                if (saveImg2SDCard(bmp)) {
                    final Bundle params = new Bundle();

                    // QQ is given filePath, the file that saveImg2SDCard has just written.
                    params.putString("imageLocalUrl", filePath);
                    params.putString("appName", CommonFunctionUtils.getAppName(context));
                    params.putInt("req_type", 5);
                    params.putInt("cflag", 2);

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The listener ignores each of complete, error and cancel, so the
                            // caller cannot tell them apart.
                            mTencent.shareToQQ((Activity) context, params, new IUiListener() {
                                @Override
                                public void onComplete(Object o) {

                                }

                                @Override
                                public void onError(UiError uiError) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });

                }
            }

        }
    }

    /**
     * Unlike the WeChat link share, nothing is downloaded here: the image URL itself is passed to
     * QQ.
     */
    public void shareContentToQQ(final String clickurl, final String smallImgurl, final String title, final String content) {

        if (!mTencent.isQQInstalled(context)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(context, "请先安装QQ", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", content);
                if (!TextUtils.isEmpty(clickurl)) {
                    params.putString("targetUrl", clickurl.replace("https", "http"));
                } else {
                    // An empty clickurl falls back to the configured exitImgClickUrl, which must
                    // then be non-null.
                    params.putString("targetUrl", ControlCenter.getInstance().getBaseInfo().exitImgClickUrl.replace("https", "http"));
                }


                if (!TextUtils.isEmpty(smallImgurl)) {
                    params.putString("imageUrl", smallImgurl.replace("https", "http"));
                } else {
                    // The configured exitImgUrl is used when no small image URL is given, with the
                    // same https replacement.
                    params.putString("imageUrl", ControlCenter.getInstance().getBaseInfo().exitImgUrl.replace("https", "http"));
                }
                params.putString("appName", CommonFunctionUtils.getAppName(context));
                params.putInt("cflag", 2);
                mTencent.shareToQQ((Activity) context, params, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {

                    }

                    @Override
                    public void onError(UiError uiError) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

        });
    }

    /*
        下载图片后交给mHandler分享
     */
    private void getBitmapFromUrl(final int which, String bitmapurl, final String clickurl, final String title, final String content) {
        // which selects the handler case after the download: 9 for a WeChat image, 10 for a WeChat
        // link, 11 for a QQ image; any other value downloads the image but posts nothing.
        Log.e("zxy", "bitmapurl:" + bitmapurl + " which" + which);

        // A new client is built per call; enqueue already runs the request off the calling thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(bitmapurl)
                .get().build();
        Call call = okHttpClient.newCall(request);//该回调函数也不是在UI线程
        call.enqueue(new okhttp3.Callback() {
            // A failed request posts no message, so no share follows.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {//这个方法是在子线程里面运行的
                // Decoding runs on OkHttp's worker thread and overwrites the shared bitmap. An
                // undecodable body leaves it null: doShareImageToWX then only logs,
                // doShareContentToWX substitutes the app icon, and doShareImageToQQ passes null to
                // saveImg2SDCard, which returns false.
                InputStream is = response.body().byteStream();
                bitmap = BitmapFactory.decodeStream(is);
                response.close();

                // Only the link share needs its text, so only message 10 carries a bundle.
                if (which == 10) {
                    Message message = Message.obtain();
                    message.what = 10;
                    Bundle bundle = new Bundle();
                    bundle.putString("url", clickurl);
                    bundle.putString("title", title);
                    bundle.putString("content", content);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } else if (which == 9) {
                    mHandler.sendEmptyMessage(9);
                } else if (which == 11) {
                    mHandler.sendEmptyMessage(11);
                }


            }
        });
    }

    /*
    转为byte[]，超过32KB时逐步降低JPEG质量
 */

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // Starts with PNG at full quality. While the result exceeds 32 KB, it re-encodes as
        // JPEG at quality 100, 90, … down to 20, then stops. That is at most nine JPEG attempts,
        // and the last result is returned even if it is still over 32 KB.
        int i = 100;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

        byte[] result = output.toByteArray();
        // For example, a 40 KB PNG triggers JPEG at quality 100; if that gives 35 KB, quality 90
        // follows, and a 28 KB result ends the loop.
        while (result.length > 32 * 1024) {
            if (i == 10) {
                break;
            }

            output = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, i, output);
            i -= 10;
            result = output.toByteArray();
        }
        return result;
    }

    /**
     * Bound to Looper.myLooper() when the instance is built, so messages are handled on the looper
     * of the thread that constructs ShareUtil.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes match the which argument of getBitmapFromUrl; case 10 reads url, title
            // and content from the bundle set there.
            switch (msg.what) {
                case 9:
                    doShareImageToWX();
                    break;
                case 11:
                    doShareImageToQQ();
                    break;
                case 10:
                    Bundle bundle = msg.getData();
                    doShareContentToWX(bundle.getString("url"), bundle.getString("title"), bundle.getString("content"));
                    break;
                case 12:
                    Bundle bundle2 = msg.getData();
                    doShareContentToQQ(bundle2.getString("url"), bundle2.getString("title"), bundle2.getString("content"));
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Sends the downloaded bitmap directly, without saving it, on mHandler's thread rather than
     * through runOnUiThread.
     */
    public void doShareImageToWX() {
        if (bitmap != null) {

            WXImageObject imgObj = new WXImageObject(bitmap);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            msg.thumbData = bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "img" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            iwxapi.sendReq(req);
        } else {
            Log.e("zxy", "图片问题");
        }
    }

    /**
     * Uses whatever bitmap holds; because the fallback stores the app icon in bitmap, a later call
     * without a fresh download reuses that icon.
     */
    public void doShareContentToWX(final String url, final String title, final String content) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;

                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = content;

                if (bitmap != null) {
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                } else {
                    try {
                        //从资源文件中获取bitmap
                        bitmap = BitmapFactory.decodeResource(ControlCenter.getInstance().mContext.getResources(), ControlCenter.getInstance().mContext.getApplicationInfo().icon);
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                        msg.thumbData = bmpToByteArray(thumbBmp, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                iwxapi.sendReq(req);
            }
        });

    }

    private final String filename = "spsdk_share.png";

    /**
     * Captures the decor view's drawing cache and crops off the status bar. With the visible frame
     * top at 72 on a 1080x2400 display, it keeps a 1080x2328 region starting at y=72, then saves
     * it with saveImg2SDCard.
     */
    private boolean doscreenshot() {
        //获取当前activity的decorview，
        View decorView = ((Activity) context).getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();

        //获取可视的区域
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);

        //获取顶部状态栏，以便在截图中剔除
        int statusBarHeight = rect.top;
        WindowManager wm = ((Activity) context).getWindowManager();

        DisplayMetrics metrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(metrics);

        int widthScreen = metrics.widthPixels;
        int heightScreen = metrics.heightPixels;

        Bitmap bmp = Bitmap.createBitmap(decorView.getDrawingCache(), 0, statusBarHeight, widthScreen, heightScreen - statusBarHeight);
        // The cache is destroyed and disabled only after the crop has copied from it.
        decorView.destroyDrawingCache();
        decorView.setDrawingCacheEnabled(false);
        return saveImg2SDCard(bmp);
    }

    /**
     * Reads the private file named filename, which saveImg2DataData writes.
     */
    private void getImgFromDataData() {
        try {
            FileInputStream fis = context.openFileInput(filename);
            BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /*
    保存到应用的files中
     */
    private boolean saveImg2DataData(final Bitmap image) {

        // Writes a PNG named spsdk_share.png to app-private files; MODE_PRIVATE replaces any
        // earlier file. Returns true on success and false on an IOException.
        try {
            FileOutputStream fileOutputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            image.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    //保存到sdcard的图片路径
    String filePath;

    /**
     * On success, leaves the written path in filePath for the caller to share; the caller must
     * read it before another save replaces it.
     */
    private boolean saveImg2SDCard(final Bitmap bmp) {
        boolean ret = false;

        // Without write permission, shows a toast, asks for the permission and returns false; the
        // user must start the share again after granting it.
        if (DeviceUtil.getInstance().selfPermissionGranted(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            ret = false;
            try {
                if (bmp != null) {
                    String folderName = context.getString(MYXRes.string.myx_screen_path);
                    // An empty resource string falls back to "xmw".
                    if (TextUtils.isEmpty(folderName)) {
                        folderName = "xmw";
                    }
                    final String picPath = Environment.getExternalStorageDirectory().getPath() + "/Pictures/" + folderName;
                    // The name uses whole seconds: with folder "xmw" it is
                    // .../Pictures/xmw/xmwshare<seconds>.png, so two saves in the same second
                    // write the same file.
                    filePath = picPath + File.separator + folderName + "share" + (System.currentTimeMillis() / 1000) + ".png";
                    File path = new File(picPath);
                    if (!path.exists()) {
                        path.mkdirs();
                    }

                    File file = new File(filePath);
                    FileOutputStream out = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

                    out.flush();
                    out.close();
                    //发broadcast通知图库更新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                    // The media scanner broadcast lets the gallery pick up the new file; on 7.0
                    // and above it carries the FileProvider URI, and if that lookup throws, the
                    // intent goes out with no data.
                    Uri imageuri = null;
                    // 如果是7.0及以上版本，需要使用FileProvider
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                        try {
                            imageuri = MyxFileProvider.getUriForFile(context, context.getPackageName() + ".myx_file_provider", file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        imageuri = Uri.fromFile(file);
                    }

                    intent.setData(imageuri);
                    context.sendBroadcast(intent);

                    // Set only after the file is written and the broadcast sent; an exception on
                    // the way leaves ret false.
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(context, "分享图片需要您给予存储权限后再次分享", Toast.LENGTH_LONG).show();
                }
            });

            ActivityCompat.requestPermissions(((Activity) context), NEED_PERMISSIONS, SHARE_PER_REQUEST_CODE);

        }
        return ret;

    }

    /**
     * The downloaded bitmap is saved to external storage first, and QQ receives the resulting
     * filePath.
     */
    public void doShareImageToQQ() {

        if (saveImg2SDCard(bitmap)) {
            final Bundle params = new Bundle();

            params.putString("imageLocalUrl", filePath);
            params.putString("appName", CommonFunctionUtils.getAppName(context));
            params.putInt("req_type", 5);
            params.putInt("cflag", 2);

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTencent.shareToQQ((Activity) context, params, new IUiListener() {
                        @Override
                        public void onComplete(Object o) {

                        }

                        @Override
                        public void onError(UiError uiError) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });

        }
    }

    public void doShareContentToQQ(final String url, final String title, final String content) {
    }
}
