package com.melriza.nkgjj.common.Base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Net.NetApi;

/**
 * A BaseActivity page around one WebView. The subclass gives the address (setUrl) and its
 * handler (setHandler); once the page has finished loading, the handler gets message 6, so the
 * subclass can hand its data to the page's script.
 */
public abstract class BaseWebActivity extends BaseActivity {
    protected Handler handler;
    protected WebView webView;

    protected abstract String setUrl();

    protected abstract void setHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHandler();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (handler != null) {
                    handler.sendEmptyMessage(6);
                }
            }
        });
        // the page comes from the server root (server_root), as the app's requests do
        webView.loadUrl(NetApi.target(setUrl(), ""));
    }

    @Override
    protected void findView() {
        webView = (WebView) findViewById(R.id.base_web_view);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_base_web;
    }

    @Override
    protected void onForward() {
        onForward(home);
    }

    /**
     * The title bar's forward button; by default it returns to the main screen.
     */
    protected void onForward(View view) {
        super.onForward();
    }
}
