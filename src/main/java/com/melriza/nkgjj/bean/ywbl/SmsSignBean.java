/*
 * Mutable record for one SMS signing entry. Each String field is written by its setter and read by
 * its getter with no checks, defaults or conversion, so a field stays null until its setter runs.
 */
package com.melriza.nkgjj.bean.ywbl;

/**
 * 短信签约信息 (A0307 / A0607).
 */
public class SmsSignBean {
    /**
     * All eight fields keep their text exactly as stored. A value such as endDate is never parsed
     * here, so its format is whatever the code that fills the bean puts in.
     */
    private String accname;
    private String signType;
    private String idcard;
    private String surplusAccount;
    private String signPhoneNumber;
    private String signResultStatus;
    private String endDate;
    private String loanaccnum;

    public String getAccname() {
        return accname;
    }

    public void setAccname(String accname) {
        this.accname = accname;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getSurplusAccount() {
        return surplusAccount;
    }

    public void setSurplusAccount(String surplusAccount) {
        this.surplusAccount = surplusAccount;
    }

    public String getSignPhoneNumber() {
        return signPhoneNumber;
    }

    public void setSignPhoneNumber(String signPhoneNumber) {
        this.signPhoneNumber = signPhoneNumber;
    }

    public String getSignResultStatus() {
        return signResultStatus;
    }

    public void setSignResultStatus(String signResultStatus) {
        this.signResultStatus = signResultStatus;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getLoanaccnum() {
        return loanaccnum;
    }

    /**
     * The bean does not tie loanaccnum to any other field, so setting it changes nothing else.
     */
    public void setLoanaccnum(String loanaccnum) {
        this.loanaccnum = loanaccnum;
    }
}
