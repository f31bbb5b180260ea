/*
 * Record with seventeen String fields and getters only. Values arrive through Gson's reflection,
 * and a field stays null when the reply leaves out its key.
 */
package com.melriza.nkgjj.bean.ywbl;

/**
 * 委托扣划签约: contract details of the 5071 reply, filled by Gson from the reply's field names.
 */
public class WthkqyInfoBean {
    /**
     * Each field name must match the reply's key exactly, or Gson leaves that field null.
     */
    private String bankaccnm;
    private String bankaccnum;
    private String bankname;
    private String jkrxm;
    private String jkrzjhm;
    private String dkffrq;
    private String yddqrq;
    private String ydhkr;
    /**
     * No field is parsed. Each getter returns the reply's text as it came, so a caller that needs
     * a number must parse it and handle null.
     */
    private String htdkje;
    private String dkqs;
    private String dkye;
    private String remainterm;
    private String hsbjze;
    private String hslxze;
    private String fxze;
    private String fwzl;
    private String gtjkrxm;

    public String getBankaccnm() {
        return bankaccnm;
    }

    public String getBankaccnum() {
        return bankaccnum;
    }

    public String getBankname() {
        return bankname;
    }

    public String getJkrxm() {
        return jkrxm;
    }

    public String getJkrzjhm() {
        return jkrzjhm;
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

    public String getHtdkje() {
        return htdkje;
    }

    public String getDkqs() {
        return dkqs;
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

    public String getFwzl() {
        return fwzl;
    }

    public String getGtjkrxm() {
        return gtjkrxm;
    }
}
