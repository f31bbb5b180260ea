/*
 * Pairs a title string with a list of YysjListBean items; the getter returns the stored list
 * reference itself and the setter keeps whatever reference it gets, null included.
 */
package com.melriza.nkgjj.bean.wkf;

import java.util.List;

public class YysjBean {
    private String title;
    private List<YysjListBean> yysjlist;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<YysjListBean> getYysjlist() {
        return yysjlist;
    }

    public void setYysjlist(List<YysjListBean> yysjlist) {
        this.yysjlist = yysjlist;
    }
}
