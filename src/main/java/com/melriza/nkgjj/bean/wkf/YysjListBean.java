/*
 * Pairs a time string with an info string; both are null until set and neither is ever parsed.
 */
package com.melriza.nkgjj.bean.wkf;

public class YysjListBean {
    private String time;
    private String info;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
