/*
 * Gives reply beans a common name/title/info/format row plus a parser for arrays of such rows;
 * LpcxlistBean, HkjhsubBean and ComTIBean reuse it by extending it.
 */
package com.melriza.nkgjj.bean.more;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One title/info row of a server reply: {"name":..,"title":..,"info":..[,"format":..]}.
 */
public class CommonBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String title;
    private String info;
    /**
     * Has a getter only, so it gets a value just through deserialization and stays null otherwise.
     */
    private String format;

    /**
     * The anonymous TypeToken subclass keeps the ArrayList<CommonBean> type that erasure would
     * drop; elements come back as CommonBean, never a subclass, and empty input yields null.
     */
    public static List<CommonBean> arrayCommonBeanFromData(String str) {
        Type listType = new TypeToken<ArrayList<CommonBean>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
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

    public String getFormat() {
        return format;
    }
}
