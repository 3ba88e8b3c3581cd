/*
 * Shows a notice dialog that loads the remote page at InitInfo's notice_content in a transparent
 * WebView with JavaScript on. Links open inside the same WebView, and each page start and finish
 * records currentUrl. The JavaScript bridge "xmwhome" reads currentUrl, so copyCode copies text
 * only while the page shares scheme, host and port with the notice URL. Closing with the X stores
 * today's yyyyMMdd date in myxSpStore, and creating the dialog clears ControlCenter.hasNotice.
 */
package com.elteza.sdk.inner.ui.login;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elteza.sdk.inner.base.InitInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.ui.web.MyWebViewDownLoadListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewNoticeDialog extends LoginBase {
    private ImageView myx_iv_close;
    private WebView web_content;
    private InitInfo info;
    /**
     * Volatile because the WebViewClient writes it on the UI thread while JavascriptInterface
     * methods are called on a separate WebView thread.
     */
    private volatile String currentUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(MYXRes.layout.myx_notice);
        // The back key can dismiss the dialog, but only the close button records the date.
        setCancelable(true);
        web_content = (WebView) findViewById(MYXRes.id.web_content); // 公告通知内容栏
        myx_iv_close = (ImageView) findViewById(MYXRes.id.myx_iv_close);
        myx_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewNoticeDialog.this.dismiss();
                ControlCenter.getInstance().myxSpStore.setShowNoticeDate(todayDate());
            }
        });
        info = InitInfo.getInstance();
        web_content.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentUrl = url;
                super.onPageFinished(view, url);
            }
        });// 链接在当前WebView内打开
        // The transparent colour plus zero alpha let the dialog's own background show through the
        // page.
        web_content.setBackgroundColor(Color.parseColor("#00000000")); // 设置背景
        web_content.getBackground().setAlpha(0); // 背景完全透明

        WebSettings webSettings = web_content.getSettings();
        webSettings.setJavaScriptEnabled(true);

        web_content.loadUrl(info.getNotice_content()); // webview 加载远程页面
        //webview 下载监听
        web_content.setDownloadListener(new MyWebViewDownLoadListener(mContext));
        // Page script reaches copyCode as xmwhome.copyCode(text).
        web_content.addJavascriptInterface(new Xmwhome(), "xmwhome");
        ControlCenter.hasNotice = false;
    }

    public NewNoticeDialog(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("ResourceType")
    protected LinearLayout createContent(Context context) {
        LayoutInflater lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (LinearLayout) lf.inflate(MYXRes.layout.myx_notice, null);
    }

    /**
     * The copy is posted to the UI thread of ControlCenter's mContext because bridge calls arrive
     * on another thread. API 11 and up use the content ClipboardManager with the label "key";
     * older versions use the text one. Any exception shows the failure toast.
     */
    public static void copyToClipboard(final Context ctx, final CharSequence cs) {
        ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
            public void run() {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        try {
                            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) ctx
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("key",
                                    cs);// cs是复制的内容
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(ctx, "已成功复制到剪贴板!", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(ctx, "抱歉,复制失败!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        try {
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) ctx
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
    /**
     * 当前日期格式化为yyyyMMdd字符串
     */
    public String todayDate() {
        Date date = new Date();
        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }

    private boolean isNoticePage(String url) {
        String notice = info == null ? null : info.getNotice_content();
        if (url == null || notice == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri origin = Uri.parse(notice);
        return sameText(page.getScheme(), origin.getScheme())
                && sameText(page.getHost(), origin.getHost())
                && page.getPort() == origin.getPort();
    }

    private static boolean sameText(String a, String b) {
        // null matches only null.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    private class Xmwhome {
        @JavascriptInterface
        public void copyCode(String s){
            // Calls made while the WebView shows a page from another origin are dropped without
            // copying.
            if (!isNoticePage(currentUrl)) {
                return;
            }
            copyToClipboard(mContext,s);
        }
    }
}
