/*
 * Describes one menu entry with an index, name and image resource strings, and the strings isLogin
 * and ableUse. objectFromData parses a JSON string with Gson, and the SerializedName annotations
 * map each JSON key to its field. The class is Serializable, so whole entries can be passed along.
 */
package com.melriza.nkgjj.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 业务办理菜单
 */

public class MemuBean implements Serializable {

    @SerializedName("menuIndex")
    private int menuIndex;
    @SerializedName("menuNameRes")
    private String menuNameRes;
    @SerializedName("menuImgRes")
    private String menuImgRes;
    @SerializedName("isLogin")
    private String isLogin;
    @SerializedName("ableUse")
    private String ableUse;

    /**
     * Gson fills the fields by their annotated key names. A key absent from the JSON leaves
     * menuIndex at 0 and the string fields null.
     */
    public static MemuBean objectFromData(String str) {

        return new Gson().fromJson(str, MemuBean.class);
    }

    public int getMenuIndex() {
        return menuIndex;
    }

    public void setMenuIndex(int menuIndex) {
        this.menuIndex = menuIndex;
    }

    public String getMenuNameRes() {
        return menuNameRes;
    }

    public void setMenuNameRes(String menuNameRes) {
        this.menuNameRes = menuNameRes;
    }

    public String getMenuImgRes() {
        return menuImgRes;
    }

    public void setMenuImgRes(String menuImgRes) {
        this.menuImgRes = menuImgRes;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getAbleUse() {
        return ableUse;
    }

    public void setAbleUse(String ableUse) {
        this.ableUse = ableUse;
    }
}
