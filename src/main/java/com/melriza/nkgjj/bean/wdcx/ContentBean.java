/*
 * Holds one info string, set and read through plain accessors and null before any set.
 */
package com.melriza.nkgjj.bean.wdcx;

import java.io.Serializable;

public class ContentBean implements Serializable {
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
