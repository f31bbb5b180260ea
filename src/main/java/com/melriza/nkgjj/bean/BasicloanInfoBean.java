/*
 * Holds one loan's basic details as read-only strings. The class never assigns its fields, so each
 * getter returns null until something else sets that field.
 */
package com.melriza.nkgjj.bean;

/**
 * A loan's basic information as the server returns it (5071).
 */
public class BasicloanInfoBean {

    /**
     * Every field is a String, so any numeric or date value stays as the server's text and the
     * caller must parse it.
     */
    private String jkrxm;
    private String jkrzjh;
    private String fwzl;
    private String dkffrq;
    private String yddqrq;
    private String ydhkr;
    private String dkffe;
    private String dkye;
    private String remainterm;
    private String hsbjze;
    private String hslxze;
    private String fxze;
    private String gtjkrxm;
    private String bankaccnm;
    private String bankaccnum;
    private String bankname;
    private String dkqs;
    private String dkll;
    private String repaytolamt1;

    public String getJkrxm() {
        return jkrxm;
    }

    public String getJkrzjh() {
        return jkrzjh;
    }

    public String getFwzl() {
        return fwzl;
    }

    public String getDkffrq() {
        return dkffrq;
    }

    public String getYddqrq() {
        return yddqrq;
    }

    public String getYdhkr() {
        return ydhkr;
    }

    public String getDkffe() {
        return dkffe;
    }

    public String getDkye() {
        return dkye;
    }

    public String getRemainterm() {
        return remainterm;
    }

    public String getHsbjze() {
        return hsbjze;
    }

    public String getHslxze() {
        return hslxze;
    }

    public String getFxze() {
        return fxze;
    }

    public String getGtjkrxm() {
        return gtjkrxm;
    }

    public String getBankaccnm() {
        return bankaccnm;
    }

    public String getBankaccnum() {
        return bankaccnum;
    }

    public String getBankname() {
        return bankname;
    }

    public String getDkqs() {
        return dkqs;
    }

    public String getDkll() {
        return dkll;
    }

    public String getRepaytolamt1() {
        return repaytolamt1;
    }
}
