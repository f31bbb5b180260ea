/*
 * Shows the business-hours web page in the shared web screen: setUrl supplies the page, initParams
 * sets the title and both navigation buttons, and setHandler adds nothing.
 */
package com.melriza.nkgjj.ui.mine;

import com.melriza.nkgjj.common.Base.BaseWebActivity;

/**
 * 营业时间: the business-hours page of the service outlets.
 */
public class BusinessHoursWebActivity extends BaseWebActivity {

    @Override
    protected String setUrl() {
        return "https://portal.example/miapp/APPNK.businessHours.html/gateway";
    }

    @Override
    protected void setHandler() {
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("营业时间");
    }
}
