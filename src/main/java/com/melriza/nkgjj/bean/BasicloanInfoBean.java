package com.melriza.nkgjj.bean;

/**
 * A loan's basic information as the server returns it (5071).
 */
public class BasicloanInfoBean {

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

    public void setJkrxm(String jkrxm) {
        this.jkrxm = jkrxm;
    }

    public String getJkrzjh() {
        return jkrzjh;
    }

    public void setJkrzjh(String jkrzjh) {
        this.jkrzjh = jkrzjh;
    }

    public String getFwzl() {
        return fwzl;
    }

    public void setFwzl(String fwzl) {
        this.fwzl = fwzl;
    }

    public String getDkffrq() {
        return dkffrq;
    }

    public void setDkffrq(String dkffrq) {
        this.dkffrq = dkffrq;
    }

    public String getYddqrq() {
        return yddqrq;
    }

    public void setYddqrq(String yddqrq) {
        this.yddqrq = yddqrq;
    }

    public String getYdhkr() {
        return ydhkr;
    }

    public void setYdhkr(String ydhkr) {
        this.ydhkr = ydhkr;
    }

    public String getDkffe() {
        return dkffe;
    }

    public void setDkffe(String dkffe) {
        this.dkffe = dkffe;
    }

    public String getDkye() {
        return dkye;
    }

    public void setDkye(String dkye) {
        this.dkye = dkye;
    }

    public String getRemainterm() {
        return remainterm;
    }

    public void setRemainterm(String remainterm) {
        this.remainterm = remainterm;
    }

    public String getHsbjze() {
        return hsbjze;
    }

    public void setHsbjze(String hsbjze) {
        this.hsbjze = hsbjze;
    }

    public String getHslxze() {
        return hslxze;
    }

    public void setHslxze(String hslxze) {
        this.hslxze = hslxze;
    }

    public String getFxze() {
        return fxze;
    }

    public void setFxze(String fxze) {
        this.fxze = fxze;
    }

    public String getGtjkrxm() {
        return gtjkrxm;
    }

    public void setGtjkrxm(String gtjkrxm) {
        this.gtjkrxm = gtjkrxm;
    }

    public String getBankaccnm() {
        return bankaccnm;
    }

    public void setBankaccnm(String bankaccnm) {
        this.bankaccnm = bankaccnm;
    }

    public String getBankaccnum() {
        return bankaccnum;
    }

    public void setBankaccnum(String bankaccnum) {
        this.bankaccnum = bankaccnum;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getDkqs() {
        return dkqs;
    }

    public void setDkqs(String dkqs) {
        this.dkqs = dkqs;
    }

    public String getDkll() {
        return dkll;
    }

    public void setDkll(String dkll) {
        this.dkll = dkll;
    }

    public String getRepaytolamt1() {
        return repaytolamt1;
    }

    public void setRepaytolamt1(String repaytolamt1) {
        this.repaytolamt1 = repaytolamt1;
    }
}
