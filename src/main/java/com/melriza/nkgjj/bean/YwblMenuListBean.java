/*
 * Holds six lists of menu entries parsed from one JSON object, each stored under its own key, such
 * as menuListGj or menuListTq. objectFromData runs Gson over the string and fills the lists
 * through the SerializedName keys. Each element is parsed with MemuBean's own annotations. The
 * class is Serializable, so it can be passed whole together with its MemuBean elements.
 */
package com.melriza.nkgjj.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class YwblMenuListBean implements Serializable {


    @SerializedName("menuListGj")
    private List<MemuBean> menuListGj;
    @SerializedName("menuListTq")
    private List<MemuBean> menuListTq;
    @SerializedName("menuListDk")
    private List<MemuBean> menuListDk;
    @SerializedName("menuListHk")
    private List<MemuBean> menuListHk;
    @SerializedName("menuListDkgl")
    private List<MemuBean> menuListDkgl;
    @SerializedName("menuListYdzy")
    private List<MemuBean> menuListYdzy;

    /**
     * A key missing from the JSON leaves its list null rather than empty, so callers need a null
     * check before they iterate over a getter's result. Malformed JSON makes Gson throw instead of
     * returning an object.
     */
    public static YwblMenuListBean objectFromData(String str) {

        return new Gson().fromJson(str, YwblMenuListBean.class);
    }

    public List<MemuBean> getMenuListGj() {
        return menuListGj;
    }

    public void setMenuListGj(List<MemuBean> menuListGj) {
        this.menuListGj = menuListGj;
    }

    public List<MemuBean> getMenuListTq() {
        return menuListTq;
    }

    public void setMenuListTq(List<MemuBean> menuListTq) {
        this.menuListTq = menuListTq;
    }

    public List<MemuBean> getMenuListDk() {
        return menuListDk;
    }

    public void setMenuListDk(List<MemuBean> menuListDk) {
        this.menuListDk = menuListDk;
    }

    public List<MemuBean> getMenuListHk() {
        return menuListHk;
    }

    public void setMenuListHk(List<MemuBean> menuListHk) {
        this.menuListHk = menuListHk;
    }

    public List<MemuBean> getMenuListDkgl() {
        return menuListDkgl;
    }

    public void setMenuListDkgl(List<MemuBean> menuListDkgl) {
        this.menuListDkgl = menuListDkgl;
    }

    public List<MemuBean> getMenuListYdzy() {
        return menuListYdzy;
    }

    public void setMenuListYdzy(List<MemuBean> menuListYdzy) {
        this.menuListYdzy = menuListYdzy;
    }


}
