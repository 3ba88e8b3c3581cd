/*
 * Shows a full-screen dialog that Back cannot dismiss and that loads a portal page by POSTing the
 * logged-in player's details, signed with the app key. onCreate builds the sign from the
 * lower-cased type, the username and the session id, then posts to PORTAL_URL plus the type.
 * Subclasses supply their own bridge through createJsInterface before the page loads.
 */
package com.elteza.sdk.inner.ui.web;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.utils.CommonFunctionUtils;
import com.elteza.sdk.inner.utils.Constants;

import java.util.Locale;

/**
 * A portal page named by the tag (USER gives type "user"), posted with the player's username,
 * session id, appid and sign. The page closes it with xmwhome.exit().
 */
public class WebDialog extends Dialog {
    protected Context mContext;
    protected WebView web;
    private final String type;

    public WebDialog(Context context, ControlUI.WEB_TYPE tag) {
        super(context);
        mContext = context;
        type = tag.name().toLowerCase(Locale.ROOT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MYXRes.layout.myx_web_dialog);
        // Set after the content view so the dialog fills the screen instead of wrapping its
        // layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        web = (WebView) findViewById(MYXRes.id.myx_web_wv);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        web.setDownloadListener(new MyWebViewDownLoadListener(mContext));
        // Registered before postUrl so the bridge already exists on the page that loads.
        web.addJavascriptInterface(createJsInterface(), "xmwhome");
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String username = baseInfo.login.getU();
        String sign = CommonFunctionUtils.getSignFloat(type, username, baseInfo.gSessionId);
        // PORTAL_URL ends in type=, so the type travels in the query string and username, sid,
        // appid and sign in the POST body, which therefore begins with '&'.
        String params = "&username=" + username + "&sid=" + baseInfo.gSessionId + "&appid=" + baseInfo.gAppId + "&sign=" + sign;
        web.postUrl(Constants.PORTAL_URL + type, params.getBytes());
    }

    protected Xmwhome createJsInterface() {
        return new Xmwhome();
    }

    public class Xmwhome {
        @JavascriptInterface
        public void exit() {
            ControlCenter.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // dismiss and closeSDKUI touch views, so they are posted to the main thread;
                    // bridge calls arrive off it.
                    dismiss();
                    ControlUI.getInstance().closeSDKUI();
                }
            });
        }
    }
}
