/*
 * Maps reply rows onto the shared name/title/info fields of its parent and adds its own list
 * parser.
 */
package com.melriza.nkgjj.bean.dk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.bean.more.CommonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One {name, title, info} entry of a property's reply row.
 */
public class LpcxlistBean extends CommonBean {
    private static final long serialVersionUID = 1L;

    /**
     * Gson builds an ArrayList from a JSON array; null or empty input gives null, and malformed
     * text throws JsonSyntaxException.
     */
    public static List<LpcxlistBean> arrayLpcxlistBeanFromData(String str) {
        return new Gson().fromJson(str, new TypeToken<ArrayList<LpcxlistBean>>() {
        }.getType());
    }
}
