/*
 * Plain holder for an appobusiid and appobusiname string pair, exposed only through getters and
 * setters with no other logic.
 */
package com.melriza.nkgjj.ui.yy;

public class YwlxBean {
    private String appobusiid;
    private String appobusiname;

    public String getAppobusiname() {
        return appobusiname;
    }

    public void setAppobusiname(String appobusiname) {
        this.appobusiname = appobusiname;
    }

    public String getAppobusiid() {
        return appobusiid;
    }

    public void setAppobusiid(String appobusiid) {
        this.appobusiid = appobusiid;
    }


}
