package com.melriza.nkgjj.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;

/**
 * 影像件上传: shows the archive's upload page (extra "url", the biturl of getUploadImg) in a WebView.
 * The page's file inputs open the system picker; the page itself posts the chosen files to the
 * archive, which keeps them under the business_code and field01 of the url. Nothing is returned:
 * the caller asks the archive for the file count afterwards.
 */
public class UploadFileActivity extends BaseActivity {
    private static final int CHOOSE_FILE = 1;
    private WebView webView;
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void initParams() {
        setTitle("影像上传");
        showBackwardView(true);
        showForwardView(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "选择文件"), CHOOSE_FILE);
                return true;
            }
        });
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_FILE && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    @Override
    protected void findView() {
        webView = (WebView) findViewById(R.id.upload_file_web);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_upload_file;
    }
}
