package com.melriza.nkgjj.bean.dk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One {name, title, info} entry of a server reply row.
 */
public class LpcxlistBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String title;
    private String info;

    public static List<LpcxlistBean> arrayLpcxlistBeanFromData(String str) {
        return new Gson().fromJson(str, new TypeToken<ArrayList<LpcxlistBean>>() {
        }.getType());
    }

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
