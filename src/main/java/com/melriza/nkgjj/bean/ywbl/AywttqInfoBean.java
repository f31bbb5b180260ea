/*
 * Holds one record of string fields and turns JSON array text into a list of such records with
 * Gson. The static parser creates a new Gson on each call, and Gson fills each object's fields
 * directly by reflection. The getters and setters therefore play no part in parsing and serve only
 * callers afterwards. Every field is a String with no checks or defaults, so a key absent from the
 * input leaves its field null.
 */
package com.melriza.nkgjj.bean.ywbl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AywttqInfoBean {
    private String loannum;
    private String bankcardno;
    private String qyzt;
    private String relphone;
    /**
     * Gson matches JSON keys to field names exactly, underscores included, so renaming this or any
     * other field changes which key fills it.
     */
    private String __errmsg;
    private String bank;
    private String loanflag;
    private String __APITYPE;
    private String code;
    private String gjjzh;
    private String __errcode;
    private String msg;
    private String tqlx;
    private String certinum;
    private String bankaccname;
    private String recode;
    private String __token;

    /**
     * Parses a JSON array into an ArrayList of these beans. The anonymous TypeToken subclass keeps
     * the element type that erasure would otherwise drop, which lets Gson build AywttqInfoBean
     * objects rather than generic maps. Gson returns null for null or empty input and throws
     * JsonSyntaxException for malformed text, and nothing here catches it.
     */
    public static List<AywttqInfoBean> arrayAywttqInfoBeanFromData(String str) {
        Type listType = new TypeToken<ArrayList<AywttqInfoBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getLoannum() {
        return loannum;
    }

    public void setLoannum(String loannum) {
        this.loannum = loannum;
    }

    public String getBankcardno() {
        return bankcardno;
    }

    public void setBankcardno(String bankcardno) {
        this.bankcardno = bankcardno;
    }

    public String getQyzt() {
        return qyzt;
    }

    public void setQyzt(String qyzt) {
        this.qyzt = qyzt;
    }

    public String getRelphone() {
        return relphone;
    }

    public void setRelphone(String relphone) {
        this.relphone = relphone;
    }

    public String get__errmsg() {
        return __errmsg;
    }

    public void set__errmsg(String __errmsg) {
        this.__errmsg = __errmsg;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String get__APITYPE() {
        return __APITYPE;
    }

    public void set__APITYPE(String __APITYPE) {
        this.__APITYPE = __APITYPE;
    }

    public String getCertinum() {
        return certinum;
    }

    public void setCertinum(String certinum) {
        this.certinum = certinum;
    }

    public String getRecode() {
        return recode;
    }

    public void setRecode(String recode) {
        this.recode = recode;
    }

    public String getLoanflag() {
        return loanflag;
    }

    public void setLoanflag(String loanflag) {
        this.loanflag = loanflag;
    }

    public String getGjjzh() {
        return gjjzh;
    }

    public void setGjjzh(String gjjzh) {
        this.gjjzh = gjjzh;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTqlx() {
        return tqlx;
    }

    public void setTqlx(String tqlx) {
        this.tqlx = tqlx;
    }

    public String get__errcode() {
        return __errcode;
    }

    public void set__errcode(String __errcode) {
        this.__errcode = __errcode;
    }

    public String getBankaccname() {
        return bankaccname;
    }

    public void setBankaccname(String bankaccname) {
        this.bankaccname = bankaccname;
    }

    public String get__token() {
        return __token;
    }

    public void set__token(String __token) {
        this.__token = __token;
    }
}
