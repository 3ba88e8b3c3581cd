/*
 * Shows a full-screen, transparent dialog whose WebView posts session credentials to a portal page
 * and then lets that page drive sharing through a JavaScript bridge. onCreate checks whether the
 * QQ and WeChat apps are installed, configures the WebView and calls webPost. The page then calls
 * Xmwhome methods to share, copy text, show a toast or close the dialog. toShare routes a share to
 * QQ, to a WeChat chat or to the WeChat timeline. When an image URL is given, getBitmapFromUrl
 * downloads it, stores it in the shared bitmap field and posts a message to mHandler, which calls
 * doShareContentToWX or doShareContentToWXPYQ.
 */
package com.elteza.sdk.inner.ui.login;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.utils.CommonFunctionUtils;
import com.elteza.sdk.inner.utils.Constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Toasts, the clipboard and package lookups use the Context passed to the constructor, while SDK
 * calls and UI-thread hops go through ControlCenter's mContext instead.
 */
public class NewGGDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    /**
     * Field initializers read the app ids once, when the dialog is constructed, so reassigning
     * them on BaseInfo later does not reach this dialog.
     */
    private BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
    private WebView web;
    private String wxappid = baseInfo.WxAppid;
    private String qqappid = baseInfo.QQAppid;
    /**
     * Set in onCreate and read by toShareU on the bridge thread; both stay false if onCreate never
     * reaches its setup block.
     */
    private boolean hasQQ = false;
    private boolean hasWX = false;
    /**
     * Fallback view that replaces the WebView when the main page fails to load.
     */
    private LinearLayout myx_gg_nonet_ll;

    public NewGGDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * All setup runs only on KitKat (API 19) and above; on older versions no content view is set
     * and no page is loaded.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog starts non-cancelable; a load error switches it to cancelable so the back key
        // can close the no-network view.
        this.setCancelable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // requestFeature has to run before setContentView below, or the window rejects the
            // feature request.
            this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置window背景
            // With a transparent background and zero dim, the screen behind the dialog shows
            // through unshaded.
            this.getWindow().setDimAmount(0f);
            this.setContentView(MYXRes.layout.myx_gg);

            // setLayout comes after setContentView so the window is stretched to full screen
            // around the inflated layout.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            setCanceledOnTouchOutside(false);

            // Cancel can only happen after an error makes the dialog cancelable; cancelling brings
            // the SDK menu back, whereas the bridge's exit path calls dismiss, which does not fire
            // this listener.
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    ControlCenter.getInstance().showMenu();
                }
            });
            // Both checks scan the full installed package list once here, so bridge calls can
            // answer share requests without querying packages again.
            this.hasQQ = checkQQ();
            this.hasWX = checkWX();
            myx_gg_nonet_ll = (LinearLayout) findViewById(MYXRes.id.myx_gg_nonet_ll);

            web = (WebView) findViewById(MYXRes.id.web);
            web.setWebViewClient(new WebViewClient() {
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to an external browser.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 强制让网页内跳转仍用本身WebViw，而不是调出浏览器
                    view.loadUrl(url);
                    return true;
                }

                // Older callback that fires for any load error; the visibility check makes the
                // swap to the no-network view happen only once.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                        String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    if (myx_gg_nonet_ll != null) {
                        if (myx_gg_nonet_ll.getVisibility() != View.VISIBLE) {
                            web.setVisibility(View.GONE);
                            myx_gg_nonet_ll.setVisibility(View.VISIBLE);
                            setCancelable(true);
                        }
                    }

                }

                // This newer callback also reports failed sub-resources such as images, so only a
                // main-frame failure swaps in the no-network view.
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request,
                        WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    if (request.isForMainFrame() && myx_gg_nonet_ll != null) {
                        if (myx_gg_nonet_ll.getVisibility() != View.VISIBLE) {
                            web.setVisibility(View.GONE);
                            myx_gg_nonet_ll.setVisibility(View.VISIBLE);
                            setCancelable(true);
                        }
                    }
                }
            });
            // Transparency is set both through the colour and through the background drawable's
            // alpha, so clear areas of the page show the screen behind.
            web.setBackgroundColor(Color.parseColor("#00000000"));
            web.getBackground().setAlpha(0);
            web.getSettings().setLoadWithOverviewMode(true);
            web.getSettings().setBuiltInZoomControls(false);
            web.getSettings().setJavaScriptEnabled(true);
            // Exposes Xmwhome to page scripts as the global xmwhome object; it is reachable only
            // because JavaScript is enabled just above.
            web.addJavascriptInterface(new Xmwhome(), "xmwhome");//设置跟网页交互的类
            // Alerts are only logged and then handed to the default handling.
            web.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    Log.e("message:", "   xx : " + message);
                    return super.onJsAlert(view, url, message, result);
                }
            });

            // The same type string is both appended to the portal URL and included in the
            // signature.
            webPost("share_an_currency_new");
        }
    }

    /**
     * Returns true at the first installed package named after WeChat, and false on a null list or
     * no match; a device with only QQ installed gives false here.
     */
    private boolean checkWX() {
        final PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as checkWX, matching the QQ package name instead.
     */
    private boolean checkQQ() {
        final PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * webPost concatenates the page type directly onto this value, with no separator added.
     */
    private final String HTTP_FLOAT_DIALOG = Constants.PORTAL_URL;

    /**
     * Builds a form body and POSTs it to the portal; the sign covers type, username and sId only,
     * so appid is sent but not signed. For username "u1", sid "s9" and appid "7" the body is
     * "&username=u1&sid=s9&appid=7&sign=" followed by the sign, with the leading "&" giving an
     * empty first pair.
     */
    protected void webPost(String type) {
        String username = baseInfo.login.getU();
        String sId = baseInfo.gSessionId;
        String appid = baseInfo.gAppId;
        String url = HTTP_FLOAT_DIALOG + type;

        String sign = CommonFunctionUtils.getSignFloat(type, username, sId);
        final StringBuilder params =
                new StringBuilder("&username=" + username + "&sid=" + sId + "&appid=" + appid + "&sign="
                        + sign);
        Log.e("url", ":" + url);
        // WebView must be driven from the main thread; posting also defers the load until after
        // onCreate returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                web.postUrl(url, params.toString().getBytes());
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Page JavaScript calls these methods on a WebView background thread, not the UI thread, which
     * is why every UI action below is posted with runOnUiThread.
     */
    private class Xmwhome {

        /**
         * Any type other than exactly "QQ" is treated as WeChat and checked against hasWX. If the
         * app is installed the share starts, otherwise a toast asks the user to install it. The
         * returned flag tells the page whether a share was started: type "pyq" with WeChat
         * installed calls toShare, which posts it to the timeline, and returns true.
         */
        @JavascriptInterface
        public boolean toShareU(String type, String bitmap, String url, String title,
                String content) {
            if (type.equals("QQ") ? hasQQ : hasWX) {
                toShare(type, bitmap, url, title, content);
            }
            if (type.equals("QQ")) {
                if (!hasQQ) {
                    ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "请先安装QQ!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return hasQQ;
            } else {
                if (!hasWX) {
                    ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "请先安装微信!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                return hasWX;
            }
        }

        /**
         * copyToClipboard does its own hop to the UI thread and shows the success or failure
         * toast.
         */
        @JavascriptInterface
        public void copyCode(String code) {
            copyToClipboard(mContext, code);
        }

        @JavascriptInterface
        public void toast(final String content) {

            ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
                }
            });

        }

        /**
         * Dismisses rather than cancels, so the cancel listener's showMenu is skipped, and then
         * asks ControlUI to close the SDK UI.
         */
        @JavascriptInterface
        public void exit() {

            ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    ControlUI.getInstance().closeSDKUI();
                }
            });

        }
    }

    /**
     * Marks the share on loginResult before dispatching, whether or not it later succeeds. Exactly
     * "QQ" goes to QQ, exactly "wx" to a WeChat chat, and any other type to the WeChat timeline.
     * For WeChat, a non-empty image URL is downloaded and finished through mHandler with code 10
     * or 12; without one, the app icon becomes the thumbnail.
     */
    public void toShare(final String type, final String bitmapurl, final String clickurl,
            final String title,
            final String content) {
        baseInfo.loginResult.setShare(true);
        if (type.equals("QQ")) {
            ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // QQ receives the image URL as it is, so nothing is downloaded here; the
                    // listener ignores every result.
                    Tencent mTencent = Tencent.createInstance(qqappid, ControlCenter.getInstance().mContext);
                    Bundle bundle = new Bundle();
                    Log.e("zxy", "bitmapurl:" + bitmapurl);
                    bundle.putString("targetUrl", clickurl);
                    bundle.putString("title", title);
                    bundle.putString("imageUrl", bitmapurl);
                    bundle.putString("summary", content);
                    bundle.putString("site", "神奇宝贝" + qqappid);
                    mTencent.shareToQQ(ControlCenter.getInstance().mContext, bundle,
                            new IUiListener() {

                                @Override
                                public void onComplete(Object arg0) {

                                }

                                @Override
                                public void onError(UiError arg0) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
            });

        } else if (type.equals("wx")) {
            // The new thread only starts the request, since getBitmapFromUrl queues it
            // asynchronously on OkHttp and returns at once.
            if (!TextUtils.isEmpty(bitmapurl)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 10 makes mHandler finish this as a chat share.
                        getBitmapFromUrl(10, bitmapurl, clickurl, title, content);
                    }
                }).start();
            } else {
                ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The API object is created and registered with the same app id before
                        // sendReq is called.
                        final IWXAPI api = WXAPIFactory.createWXAPI(
                                ControlCenter.getInstance().mContext,
                                wxappid, true);
                        api.registerApp(wxappid);
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = clickurl;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = title;
                        msg.description = content;

                        try {
                            // Stores the app icon in the shared bitmap field. If decoding returns
                            // null, createScaledBitmap throws, the catch swallows it, and the
                            // message is sent without thumbData.
                            bitmap =
                                    BitmapFactory.decodeResource(ControlCenter.getInstance().mContext
                                            .getResources(),
                                            ControlCenter.getInstance().mContext.getApplicationInfo().icon);
                            // Chat thumbnails are 150x150, while the timeline branch below uses
                            // 60x60.
                            Bitmap thumbBmp =
                                    Bitmap.createScaledBitmap(bitmap, 150, 150,
                                            true);
                            msg.thumbData = bmpToByteArray(thumbBmp, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // A millisecond timestamp tags the request as its transaction id.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);
                    }
                });
            }

        } else {
            if (!TextUtils.isEmpty(bitmapurl)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 12 makes mHandler finish this as a timeline share.
                        getBitmapFromUrl(12, bitmapurl, clickurl, title, content);
                    }
                }).start();
            } else {
                ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        final IWXAPI api = WXAPIFactory.createWXAPI(
                                ControlCenter.getInstance().mContext,
                                wxappid, true);
                        api.registerApp(wxappid);
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = clickurl;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = title;
                        msg.description = content;

                        try {
                            bitmap =
                                    BitmapFactory.decodeResource(ControlCenter.getInstance().mContext
                                            .getResources(),
                                            ControlCenter.getInstance().mContext.getApplicationInfo().icon);
                            Bitmap thumbBmp =
                                    Bitmap.createScaledBitmap(bitmap, 60, 60,
                                            true);
                            msg.thumbData = bmpToByteArray(thumbBmp, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        // Unlike the chat branch, this posts to the timeline scene.
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        api.sendReq(req);
                    }
                });
            }

        }
    }

    /**
     * Shared by the OkHttp callback thread and the UI-thread share code. It is written by
     * downloads and by the icon fallback but never reset to null in this class, so a later share
     * reuses the last stored image.
     */
    Bitmap bitmap = null;

    /**
     * Reached through mHandler after a download. It uses the downloaded bitmap when decoding
     * succeeded and otherwise falls back to the app icon, scaled to 150x150, and sends the message
     * to a chat.
     */
    public void doShareContentToWX(final String url, final String title, final String content) {
        ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final IWXAPI api = WXAPIFactory.createWXAPI(
                        ControlCenter.getInstance().mContext,
                        wxappid, true);
                api.registerApp(wxappid);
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
                        bitmap =
                                BitmapFactory.decodeResource(ControlCenter.getInstance().mContext
                                        .getResources(),
                                        ControlCenter.getInstance().mContext.getApplicationInfo().icon);
                        Bitmap thumbBmp =
                                Bitmap.createScaledBitmap(bitmap, 150, 150,
                                        true);
                        msg.thumbData = bmpToByteArray(thumbBmp, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        });

    }

    /**
     * Same flow as doShareContentToWX, but with a 60x60 thumbnail and the timeline scene.
     */
    public void doShareContentToWXPYQ(final String url, final String title, final String content) {
        ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final IWXAPI api = WXAPIFactory.createWXAPI(
                        ControlCenter.getInstance().mContext,
                        wxappid, true);
                api.registerApp(wxappid);
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = content;
                if (bitmap != null) {
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                } else {
                    try {
                        bitmap =
                                BitmapFactory.decodeResource(ControlCenter.getInstance().mContext
                                        .getResources(),
                                        ControlCenter.getInstance().mContext.getApplicationInfo().icon);
                        Bitmap thumbBmp =
                                Bitmap.createScaledBitmap(bitmap, 60, 60,
                                        true);
                        msg.thumbData = bmpToByteArray(thumbBmp, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
            }
        });
    }

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructs
     * the dialog. It handles only codes 10 and 12 from getBitmapFromUrl, each carrying url, title
     * and content in a Bundle; other codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    Bundle data = msg.getData();
                    doShareContentToWX(data.getString("url"), data.getString("title"),
                            data.getString("content"));
                    break;

                case 12:
                    data = msg.getData();
                    doShareContentToWXPYQ(data.getString("url"), data.getString("title"),
                            data.getString("content"));

                    break;
            }
        }
    };

    /**
     * Creates a new OkHttpClient for each call and queues the GET asynchronously. On a response,
     * the body is decoded into the shared bitmap whatever the HTTP status, and a message with code
     * which is sent to mHandler. A failed request sends no message, so no share follows. A body
     * that is not an image decodes to null, and the share then falls back to the app icon.
     */
    private void getBitmapFromUrl(final int which, final String bitmapurl, final String clickurl,
            final String title, final String content) {
        Log.e("zxy", "bitmapurl:" + bitmapurl + " which" + which);

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(bitmapurl)
                .get()
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = response.body().byteStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                // Closing only after decodeStream has consumed the body releases the connection
                // without cutting the decode short.
                response.close();
                // Message.obtain takes a message from the shared pool instead of allocating a new
                // one.
                Message msg = Message.obtain();
                msg.what = which;
                Bundle data = new Bundle();
                data.putString("url", clickurl);
                data.putString("title", title);
                data.putString("content", content);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        });

    }

    /**
     * Encodes as PNG, which is lossless, so the quality value of 100 has no effect. When
     * needRecycle is true the bitmap is recycled and callers must not use it afterwards; every
     * caller here passes a freshly scaled thumbnail for that reason.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Runs on the UI thread because Toast needs a looper. From Honeycomb on it uses the ClipData
     * API with "key" as the clip label; older versions fall back to the text ClipboardManager. Any
     * exception shows a failure toast instead of propagating to the bridge caller.
     */
    public static void copyToClipboard(final Context ctx, final CharSequence cs) {
        ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        ClipboardManager clipboard =
                                (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("key", cs);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(ctx, "已成功复制到剪贴板!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(ctx, "抱歉,复制失败!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        android.text.ClipboardManager clipboard =
                                (android.text.ClipboardManager) ctx
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(cs);
                        Toast.makeText(ctx, "已成功复制到剪贴板!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(ctx, "抱歉,复制失败!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
}
