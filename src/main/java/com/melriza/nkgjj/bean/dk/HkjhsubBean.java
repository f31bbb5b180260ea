package com.melriza.nkgjj.bean.dk;

import java.io.Serializable;

/**
 * One {name, title, info} entry of a server reply row.
 */
public class HkjhsubBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String title;
    private String info;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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
