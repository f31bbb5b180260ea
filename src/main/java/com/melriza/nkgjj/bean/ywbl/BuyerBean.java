/*
 * Holds one buyer entry as six strings with plain accessors; the class does not implement
 * Serializable, so Java serialization cannot write it as it stands.
 */
package com.melriza.nkgjj.bean.ywbl;

import java.io.Serializable;

/**
 * One buyer tab of the withdrawal calculation: the buyer, the spouse or a co-withdrawer.
 */
public class BuyerBean {
    private String title;
    private String name;
    private String certificate_num;
    /**
     * certificate_type and marital_status hold whatever text the caller stores, so matching them
     * against a code table is left to the caller.
     */
    private String certificate_type;
    private String marital_status;
    /**
     * A string, not a number: summing ratios across tabs, or checking that they add up, needs
     * parsing by the caller, which also handles empty or non-numeric text.
     */
    private String ownership_ratio;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCertificate_num() {
        return certificate_num;
    }

    public void setCertificate_num(String certificate_num) {
        this.certificate_num = certificate_num;
    }

    public String getCertificate_type() {
        return certificate_type;
    }

    public void setCertificate_type(String certificate_type) {
        this.certificate_type = certificate_type;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public String getOwnership_ratio() {
        return ownership_ratio;
    }

    public void setOwnership_ratio(String ownership_ratio) {
        this.ownership_ratio = ownership_ratio;
    }
}
