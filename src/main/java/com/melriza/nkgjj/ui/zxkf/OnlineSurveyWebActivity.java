/*
 * Opens a survey page in a JavaScript-enabled WebView, titled from the title extra and addressed
 * by the tpl_id and accessToken extras.
 */
package com.melriza.nkgjj.ui.zxkf;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;

/**
 * 在线调查: the page of survey template tpl_id, authorised by accessToken, titled title.
 */
public class OnlineSurveyWebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected int getLayout() {
        return R.layout.activity_online_survey_web;
    }

    @Override
    protected void findView() {
        webView = (WebView) findViewById(R.id.online_survey_web);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Uri.encode percent-encodes both values, so characters such as & or = inside a token stay
        // within their own query parameter instead of starting a new one.
        webView.loadUrl(getString(R.string.server_root) + "/miapp/APPNK.onlineSurvey.html?tpl_id="
                + Uri.encode(getIntent().getStringExtra("tpl_id"))
                + "&accessToken=" + Uri.encode(getIntent().getStringExtra("accessToken")));
    }
}
