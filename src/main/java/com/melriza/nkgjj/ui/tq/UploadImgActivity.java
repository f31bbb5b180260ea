/*
 * Shows a web page chosen by a prior lookup. httpRequest fetches the first page of classification
 * "03" items through api.getRelatedQuery with code "5522". On success, the first item's title
 * becomes the screen title and its titleId becomes the page key. Only then does initView build the
 * URL from the public fields for code "5501" plus titleId, pass it through NetApi.target and load
 * it in the WebView. Nothing is loaded if the lookup fails or returns no items, and a toast says
 * which case occurred.
 */
package com.melriza.nkgjj.ui.tq;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.InquireInfoBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetApi;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImgActivity extends BaseActivity {

    private WebView webView;
    private String title;
    /**
     * Set from the first lookup result and appended to the page URL. It stays null until the
     * lookup succeeds, so initView is only called from the success callback.
     */
    private String titleId;
    /**
     * Fixed paging for the lookup: index 0 and 10 rows. Neither value changes, and only the first
     * returned item is used.
     */
    private int pagenum = 0;
    private int pagerows = 10;
    private String url;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        httpRequest();
    }

    private void initView() {
        // Concatenates the gateway address, the public fields for "5501" and titleId;
        // NetApi.target then turns the result into the address actually loaded.
        url = "https://gjj.example/miapp/APPNK.APPDynamicNews.html/gateway" + api.getPublicFieldForWsdc("5501") + "&titleId=" + titleId;
        webView.loadUrl(NetApi.target(url, ""));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        //optional can open javascript window
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //default load images
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        //support dom storage
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.i("response", url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // removeJavascriptInterface exists from API level 11, hence the version check; these calls
        // drop the three named interfaces from the WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    @Override
    protected void findView() {
        webView = (WebView) findViewById(R.id.upload_img_web);
    }

    private void httpRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("classification", "03");
        map.put("pagenum", "" + pagenum);
        map.put("pagerows", "" + pagerows);
        map.put("keyword", "");
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getRelatedQuery(map, "5522",new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Here "000000" in recode means success, unlike returnCode "0" in the query
                    // screens, and the items are read from result rather than data.
                    if ("000000".equals(object.getString("recode"))) {
                        List<InquireInfoBean> list = new Gson().fromJson(object.getString("result"), new TypeToken<ArrayList<InquireInfoBean>>() {
                        }.getType());
                        // Only the first item is used; an empty result shows a toast and leaves
                        // the WebView without a page.
                        if (list.size() > 0) {
                            title = list.get(0).getTitle();
                            titleId = list.get(0).getTitleId();
                            setTitle(title);
                            initView();
                        } else {
                            ToastUtils.showShort(UploadImgActivity.this, "没有更多数据啦...");
                        }
                    } else {
                        ToastUtils.showShort(UploadImgActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(UploadImgActivity.this, "数据解析失败！");
                }
            }
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                // A network failure dismisses the progress dialog and shows a toast; no retry is
                // made, so the screen stays empty.
                super.onError(e, isOnCallback);
                dialogdismiss();
                ToastUtils.showShort(UploadImgActivity.this, "网络连接失败！");
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_upload_img;
    }
}
