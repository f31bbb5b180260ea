package com.melriza.nkgjj.ui.yy;

import java.util.List;

/**
 * An appointment branch with the dates it can be booked on.
 */
public class YywdBean {
    private String appobranchid;
    private String appobranchname;
    private List<ContentBean> contentBean;

    public String getAppobranchid() {
        return appobranchid;
    }

    public String getAppobranchname() {
        return appobranchname;
    }

    public List<ContentBean> getContentBean() {
        return contentBean;
    }
}
