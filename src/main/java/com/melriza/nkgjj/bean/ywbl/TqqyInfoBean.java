/*
 * Read-only record with thirteen String fields and getters only. There are no setters or
 * constructor arguments, so fields get values only through Gson's reflection, and a field stays
 * null when the reply lacks its key.
 */
package com.melriza.nkgjj.bean.ywbl;

/**
 * 物业费提取签约查询结果 (A0506), filled by Gson from the reply's field names.
 */
public class TqqyInfoBean {
    /**
     * The field names are the reply's keys, so renaming a field stops Gson from filling it. Every
     * field is a String, so a numeric reply value such as zhye is kept as text and must be parsed
     * by the caller.
     */
    private String sjh;
    private String gjjzh;
    private String grxm;
    private String zjlx;
    private String zjhm;
    private String zhzt;
    private String djbz;
    private String zhye;
    private String gjjkhyh;
    private String yhkkhh;
    private String yhkzhm;
    private String yhkzjhm;
    private String qyyhkh;

    public String getSjh() {
        return sjh;
    }

    public String getGjjzh() {
        return gjjzh;
    }

    public String getGrxm() {
        return grxm;
    }

    public String getZjlx() {
        return zjlx;
    }

    public String getZjhm() {
        return zjhm;
    }

    public String getZhzt() {
        return zhzt;
    }

    public String getDjbz() {
        return djbz;
    }

    public String getZhye() {
        return zhye;
    }

    public String getGjjkhyh() {
        return gjjkhyh;
    }

    public String getYhkkhh() {
        return yhkkhh;
    }

    public String getYhkzhm() {
        return yhkzhm;
    }

    public String getYhkzjhm() {
        return yhkzjhm;
    }

    public String getQyyhkh() {
        return qyyhkh;
    }
}
