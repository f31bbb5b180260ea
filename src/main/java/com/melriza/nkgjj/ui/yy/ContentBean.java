/*
 * Holds one appodate/appocnt pair and parses a JSON array of such objects with Gson, which fills
 * the private fields by matching JSON keys to field names.
 */
package com.melriza.nkgjj.ui.yy;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ContentBean {

    private String appodate;
    private String appocnt;

    /**
     * Returns one ContentBean per array element; a key absent from an element leaves the matching
     * field null.
     */
    public static List<ContentBean> arrContent(String s) {
        Type listType = new TypeToken<ArrayList<ContentBean>>() {
        }.getType();
        return new Gson().fromJson(s, listType);
    }

    public String getAppodate() {
        return appodate;
    }

    public String getAppocnt() {
        return appocnt;
    }

    public void setAppodate(String appodate) {
        this.appodate = appodate;
    }

    public void setAppocnt(String appocnt) {
        this.appocnt = appocnt;
    }
}
