package com.melriza.nkgjj.ui;

import com.melriza.nkgjj.common.Base.BaseWebActivity;

/**
 * 好差评: the service-rating page whose address (already decrypted by HcpUtil.getGmPwd) comes in
 * the "url" extra.
 */
public class FwpjXqActivity extends BaseWebActivity {

    @Override
    protected String setUrl() {
        String url = getIntent().getStringExtra("url");
        return url == null ? "" : url;
    }

    @Override
    protected void setHandler() {
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("服务评价");
    }
}
