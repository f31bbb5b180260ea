/*
 * Holds ten string fields of one record behind plain getters and setters and implements
 * Serializable, so default Java serialization writes and restores all of them. Nothing is
 * validated or defaulted, and an unset field reads back as null.
 */
package com.melriza.nkgjj.bean.ywbl;

import java.io.Serializable;

/**
 * The serial version is computed from the class structure, so adding, removing or renaming a field
 * makes streams written before the change fail to load with an InvalidClassException.
 */
public class LhjybgBean implements Serializable {

    private String recode;
    private String code;
    private String accname1;
    private String msg;
    private String bankname;
    private String unitaccname;
    private String bankaccnm;
    private String unitaccnum;
    private String agrtno;
    private String bankaccnum;

    public String getRecode() {
        return recode;
    }

    public void setRecode(String recode) {
        this.recode = recode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUnitaccnum() {
        return unitaccnum;
    }

    public void setUnitaccnum(String unitaccnum) {
        this.unitaccnum = unitaccnum;
    }

    public String getUnitaccname() {
        return unitaccname;
    }

    public void setUnitaccname(String unitaccname) {
        this.unitaccname = unitaccname;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getAgrtno() {
        return agrtno;
    }

    public void setAgrtno(String agrtno) {
        this.agrtno = agrtno;
    }

    public String getBankaccnum() {
        return bankaccnum;
    }

    public void setBankaccnum(String bankaccnum) {
        this.bankaccnum = bankaccnum;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBankaccnm() {
        return bankaccnm;
    }

    public void setBankaccnm(String bankaccnm) {
        this.bankaccnm = bankaccnm;
    }

    public String getAccname1() {
        return accname1;
    }

    public void setAccname1(String accname1) {
        this.accname1 = accname1;
    }
}
