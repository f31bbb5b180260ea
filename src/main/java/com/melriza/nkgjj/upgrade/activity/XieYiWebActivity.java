/*
 * Shows a web page inside the app, with its title and address passed in as the intent extras
 * "title" and "url". findView injects the WebView first, then initParams sets up the view and
 * loads the address built by NetApi.target. The WebViewClient keeps every link in the same view
 * and shows a loading dialog from page start to page finish. It also cancels any page that raises
 * an SSL error. The back key steps back through the page history before it closes the screen.
 */
package com.melriza.nkgjj.upgrade.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetApi;
import com.melriza.nkgjj.upgrade.dutils.string.StringUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class XieYiWebActivity extends BaseActivity {
    @ViewInject(R.id.wv_xieyi)
    WebView wv_xieyi;

    /**
     * Stays empty when no usable "url" extra is given, so NetApi.target then receives an empty
     * string.
     */
    private String strUrl="";
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        initSetting();
        // isHasZhi skips null or blank extras, so the title set elsewhere stays unless a real
        // title is passed.
        if(StringUtils.isHasZhi(getIntent().getStringExtra("title")))setTitle(getIntent().getStringExtra("title"));
        if(StringUtils.isHasZhi(getIntent().getStringExtra("url")))strUrl=getIntent().getStringExtra("url");
        initSetting();
        // The view must already be configured here, because the client installed in initSetting
        // handles the loading dialog for this first load.
        wv_xieyi.loadUrl(NetApi.target(strUrl, ""));
    }

    private void initSetting()
    {
        wv_xieyi.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wv_xieyi.freeMemory();
        // The settings below apply to every page loaded later in this view, including pages
        // reached by following links.
        wv_xieyi.getSettings().setJavaScriptEnabled(true);//支持javascript
        wv_xieyi.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        wv_xieyi.getSettings().setDomStorageEnabled(true);// 开启 DOM storage API 功能
        wv_xieyi.getSettings().setLoadsImagesAutomatically(true); // 支持自动加载图片
        // MIXED_CONTENT_ALWAYS_ALLOW lets an https page load http resources instead of blocking
        // them.
        wv_xieyi.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); // 允许混合内容
        wv_xieyi.getSettings().setAllowFileAccess(false); // 禁止访问文件
        wv_xieyi.requestFocus();
        wv_xieyi.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        wv_xieyi.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小
        wv_xieyi.getSettings().setSupportZoom(true);//设置是否支持变焦
        wv_xieyi.getSettings().setBuiltInZoomControls(true);//设置是否使用内置的缩放机制
        wv_xieyi.getSettings().setDisplayZoomControls(false);//设置是否使用缩放内控件可见
        wv_xieyi.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Closing any open dialog first means a redirect or quick new navigation does not
                // stack a second loading dialog on the first.
                dialogdismiss();
                mprogressHUD = ProgressHUD.show(XieYiWebActivity.this, "加载中...", false, false, null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialogdismiss();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load, so a page with a certificate problem never appears.
                handler.cancel();
            }
        });
    }

    @Override
    protected void findView() {
        // The field annotated with ViewInject stays null until this injection runs, so it must
        // come before any use of wv_xieyi.
        x.view().inject(this);
    }


    //设置回退
    //覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when it is the back key and the page history is not empty;
        // otherwise the default handling closes the screen.
        if ((wv_xieyi.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {//表示按返回键时的操作
            wv_xieyi.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayout() {
        return R.layout.xieyi_activity;
    }
}
