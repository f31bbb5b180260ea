package com.melriza.nkgjj.bean.gjj;

import java.io.Serializable;

/**
 * A title/info pair shown as one row.
 */
public class ComTIBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String info;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
