/*
 * Holds eight string fields of one record, all set and read through plain accessors, and can pass
 * through Java serialization because the class implements Serializable.
 */
package com.melriza.nkgjj.bean.ywbl;

import java.io.Serializable;

/**
 * Every field is a String, which is itself serializable, so the whole object serializes by default
 * with no custom read or write methods.
 */
public class DeclareDetailsInfoBean implements Serializable {

    private String xh;
    private String czy;
    private String reason;
    private String sbzt;
    private String czyxm;
    private String sbh;
    private String cjsj;
    private String slh;

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getCzy() {
        return czy;
    }

    public void setCzy(String czy) {
        this.czy = czy;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getSbzt() {
        return sbzt;
    }

    public void setSbzt(String sbzt) {
        this.sbzt = sbzt;
    }

    public String getCzyxm() {
        return czyxm;
    }

    public void setCzyxm(String czyxm) {
        this.czyxm = czyxm;
    }

    public String getSbh() {
        return sbh;
    }

    public void setSbh(String sbh) {
        this.sbh = sbh;
    }

    public String getCjsj() {
        return cjsj;
    }

    public void setCjsj(String cjsj) {
        this.cjsj = cjsj;
    }

    public String getSlh() {
        return slh;
    }

    public void setSlh(String slh) {
        this.slh = slh;
    }

    @Override
    public String toString() {
        // Builds a debug string listing every field in declaration order, each wrapped in single
        // quotes; a null field prints as 'null' inside the quotes, so it cannot be told apart from
        // the text null.
        return "DeclareDetailsInfoBean{" +
                "xh='" + xh + '\'' +
                ", czy='" + czy + '\'' +
                ", reason='" + reason + '\'' +
                ", sbzt='" + sbzt + '\'' +
                ", czyxm='" + czyxm + '\'' +
                ", sbh='" + sbh + '\'' +
                ", cjsj='" + cjsj + '\'' +
                ", slh='" + slh + '\'' +
                '}';
    }
}
