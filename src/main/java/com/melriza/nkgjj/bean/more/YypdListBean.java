/*
 * Holds one id string together with a list of CommonBean entries through plain getters and setters
 * that neither copy nor check what they store.
 */
package com.melriza.nkgjj.bean.more;

import java.util.List;

public class YypdListBean {
    private String appointid;
    private List<CommonBean> appointmes;

    public String getAppointid() {
        return appointid;
    }

    public List<CommonBean> getAppointmes() {
        return appointmes;
    }

    public void setAppointid(String appointid) {
        this.appointid = appointid;
    }

    public void setAppointmes(List<CommonBean> appointmes) {
        this.appointmes = appointmes;
    }
}
