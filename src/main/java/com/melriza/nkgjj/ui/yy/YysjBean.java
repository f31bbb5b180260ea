package com.melriza.nkgjj.ui.yy;

/**
 * A bookable time slot of one branch and date.
 */
public class YysjBean {
    private String timeinterval;
    private String appotpldetailid;

    public String getTimeinterval() {
        return timeinterval;
    }

    public String getAppotpldetailid() {
        return appotpldetailid;
    }
}
