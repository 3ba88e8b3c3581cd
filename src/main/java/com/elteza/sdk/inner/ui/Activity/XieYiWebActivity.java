/*
 * Loads a document page into a WebView, taking its URL and title from the BaseInfo singleton
 * according to the integer extra xieyiTag. Links open inside the same view, certificate errors
 * stop the load, and any of three header controls closes the screen.
 */
package com.elteza.sdk.inner.ui.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;

public class XieYiWebActivity  extends Activity implements View.OnClickListener {

    /**
     *
     * 用于显示 用户协议   以及  隐私政策
     * */
    private ImageView myx_sdk_iv_return,myx_sdk_iv_cancel;
    private TextView myx_sdk_tv_back;
    private WebView webView;
    TextView myx_sdk_xieyi_title;
    String xieyiUrl = "";
    int xieyiTag ;    //1表示 用户协议    2表示 隐私政策

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MYXRes.layout.myx_xieyi_web_layout);
        // Defaults to 0 when the extra is absent. Any tag other than 1 or 2 leaves the title
        // unchanged and the URL at its initial value.
        xieyiTag = getIntent().getIntExtra("xieyiTag",0);
        initView();
    }

    /**
     *
     * 初始化View
     * */
    private void initView() {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        myx_sdk_xieyi_title = (TextView)findViewById(MYXRes.id.myx_sdk_xieyi_title);
        myx_sdk_iv_cancel = (ImageView)findViewById(MYXRes.id.myx_sdk_iv_cancel);
        myx_sdk_iv_return = (ImageView)findViewById(MYXRes.id.myx_sdk_iv_return);
        myx_sdk_tv_back  = (TextView)findViewById(MYXRes.id.myx_sdk_tv_back);
        webView = (WebView) findViewById(MYXRes.id.myx_sdk_xieyi_webview);

        if(xieyiTag == 1){    // 协议webview
            xieyiUrl = baseInfo.H5UserProtocol;
            myx_sdk_xieyi_title.setText("用户协议");
        }else if (xieyiTag == 2) {   //隐私协议webview
            xieyiUrl =  baseInfo.H5UserPrivateUrl;
            myx_sdk_xieyi_title.setText("隐私用户协议");
        }

        myx_sdk_iv_cancel.setOnClickListener(this);
        myx_sdk_iv_return.setOnClickListener(this);
        myx_sdk_tv_back.setOnClickListener(this);

        // Overview mode together with a wide viewport shows pages zoomed out to the screen width.
        // SINGLE_COLUMN lays text out in one column.
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色

        webView.loadUrl(xieyiUrl);

        //页面内的链接在当前WebView中打开
        webView.setWebViewClient(new WebViewClient(){
            // Returning true after loading the URL here keeps link navigation in this view instead
            // of passing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            // Cancelling on any SSL error means a page with a certificate problem is not shown.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

    }

    @Override
    public void onClick(View v) {

        // The listener is registered only on these three controls, and each one simply closes the
        // screen.
        if(v.getId() == (myx_sdk_iv_cancel.getId())||v.getId() == (myx_sdk_iv_return.getId())||v.getId() == (myx_sdk_tv_back.getId())){
            finish();
        }

    }
}
