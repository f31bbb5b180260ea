/*
 * Shows one article page in a WebView, titled from the title extra and chosen by the titleId extra
 * appended to the page address.
 */
package com.melriza.nkgjj.ui.zccx;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;

/**
 * 资讯、协议详情：按 titleId 显示文章页，标题取自 title
 */
public class AdvisoryWebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void findView() {
        webView = (WebView) findViewById(R.id.advisory_web);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        setTitle(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.server_root) + "/miapp/APPNK.APPDynamicNews.html/gateway"
                + api.getPublicField() + "&titleId=" + getIntent().getStringExtra("titleId"));
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_advisory_web;
    }
}
