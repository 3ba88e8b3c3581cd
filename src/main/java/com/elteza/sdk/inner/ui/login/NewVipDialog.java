/*
 * Shows a full-screen, transparent dialog whose WebView loads the page at BaseInfo.drShow with
 * JavaScript on, and exposes a bridge named xmwhome through which the page can close the dialog or
 * copy text. Bridge calls arrive off the main thread, so both post their work to ControlCenter's
 * activity.
 */
package com.elteza.sdk.inner.ui.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;

@SuppressLint("NewApi")
public class NewVipDialog extends Dialog {
    /**
     * Static and overwritten by each new dialog, so copyCode uses the context of the most recently
     * constructed dialog.
     */
    private static Context mContext;
    private WebView web;
    private BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

    public NewVipDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // All setup sits inside this check, so below Android 4.4 the dialog gets no content view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // requestFeature has to run before setContentView, or Android throws.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);//取消title
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setDimAmount(0);
            setContentView(MYXRes.layout.myx_vip);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            web = (WebView) findViewById(MYXRes.id.vip_web);
            // A transparent WebView, a transparent window and zero dimming let the page draw
            // directly over the screen behind it.
            web.setBackgroundColor(Color.parseColor("#00000000"));
            web.getBackground().setAlpha(0);
            web.getSettings().setLoadWithOverviewMode(true);
            web.getSettings().setBuiltInZoomControls(false);
            web.getSettings().setJavaScriptEnabled(true);
            Log.e("NewVipDialog","Url:"+baseInfo.drShow);
            web.loadUrl(baseInfo.drShow);
            // Pages see this object as window.xmwhome, and only its @JavascriptInterface methods
            // can be called.
            web.addJavascriptInterface(new Xmwhome(), "xmwhome");
        }
    }

    private class Xmwhome {
        @JavascriptInterface
        public void exit() {
            // Bridge methods run on a WebView thread, so dismiss is posted to the UI thread.
            ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NewVipDialog.this.dismiss();
                }
            });
        }

        @JavascriptInterface
        public void copyCode(String code) {
            copyToClipboard(mContext, code);
        }
    }

    // 复制文字到剪贴板
    public static void copyToClipboard(final Context ctx, final CharSequence cs) {
        ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // API 11 and up use ClipData labelled "key", while older versions use the
                // text-only ClipboardManager; either way a toast reports success or failure.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("key", cs);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(ctx, "已成功复制到剪贴板!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(ctx, "抱歉,复制失败!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    try {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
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
