/*
 * Carries one declaration as 53 string fields, each with a getter and setter and no logic between
 * them. The fields fall into groups by name: an unsuffixed head, the 001, 002 and 023 groups, and
 * four parallel sets of seven fields. Being Serializable, the whole object can be placed in a
 * Bundle or Intent extra and read on the other side. Every value is text, so amounts, areas and
 * dates arrive unparsed, and each reader must convert and check them itself.
 */
package com.melriza.nkgjj.bean.more;

import java.io.Serializable;

/**
 * A returned house-information change declaration, handed from FwxxbgActivity to its form fragments.
 */
public class FwxxbgReturnBean implements Serializable {
    /**
     * Fixed at 1L, so a serialized form written before a field change still deserializes, with
     * added fields left null and removed ones dropped; changing this value makes earlier streams
     * fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * finaccnum, pubaccnum, cashinvoice and vounum carry no group suffix; like every field here
     * they start as null.
     */
    private String finaccnum;
    private String pubaccnum;
    private String cashinvoice;
    private String vounum;
    /**
     * buyhousedate001 through houseaddr001 share the 001 ending; nothing in the class ties them
     * together, so setting one never clears or fills another.
     */
    private String buyhousedate001;
    private String houseareas001;
    private String buyhouseamt001;
    private String intamt001;
    private String houseaddr001;
    /**
     * loancontrnum002 through intamt002 form the 002 group; loaneecertinum02 sits among them with
     * a 02 ending, and its accessors use that exact spelling.
     */
    private String loancontrnum002;
    private String freeuse002;
    private String bankaccnum002;
    private String loaneename002;
    private String loaneecertinum02;
    private String loanterm002;
    private String repaymode002;
    private String loansum002;
    private String firstpayamt002;
    private String loandate002;
    private String begym002;
    private String intamt002;
    /**
     * drawreasoncode23 and the three fields ending in 023 come next; the first ends in 23, not
     * 023, and its accessors keep that spelling.
     */
    private String drawreasoncode23;
    private String buyhousedate023;
    private String houseareas023;
    private String buyhouseamt023;
    /**
     * First of four parallel sets of seven fields; this set ends with loancode, the mate set with
     * mateloancode and the indexed sets with loancode1 and loancode2, so code that walks all sets
     * must map each name by hand.
     */
    private String buyhousenamet;
    private String owncertitypet;
    private String owncertinumt;
    private String maritalt;
    private String ownpropt;
    private String ifloant;
    private String loancode;
    /**
     * The mate set has materatet where the other sets have an ownprop field, so a loop that reuses
     * one field list for all four sets would miss it.
     */
    private String matenamet;
    private String matecertitypet;
    private String matecertinumt;
    private String matemaritalt;
    private String materatet;
    private String ifloanmatet;
    private String mateloancode;
    /**
     * The two indexed sets are declared interleaved by attribute (ownname1t, ownname2t, then
     * owncertitype1t and so on) rather than one set after the other.
     */
    private String ownname1t;
    private String ownname2t;
    private String owncertitype1t;
    private String owncertitype2t;
    private String owncertinum1t;
    private String owncertinum2t;
    private String marital1t;
    private String marital2t;
    private String ownprop1t;
    private String ownprop2t;
    private String ifloan1t;
    private String ifloan2t;
    private String loancode1;
    private String loancode2;

    /**
     * Returns the stored value, or null if no setter ran; none of the getters supplies a default.
     */
    public String getFinaccnum() {
        return finaccnum;
    }

    /**
     * Stores the argument as given, null and blank included; no setter trims or validates, so such
     * checks belong to the form that calls it.
     */
    public void setFinaccnum(String finaccnum) {
        this.finaccnum = finaccnum;
    }

    public String getPubaccnum() {
        return pubaccnum;
    }

    public void setPubaccnum(String pubaccnum) {
        this.pubaccnum = pubaccnum;
    }

    public String getCashinvoice() {
        return cashinvoice;
    }

    public void setCashinvoice(String cashinvoice) {
        this.cashinvoice = cashinvoice;
    }

    public String getVounum() {
        return vounum;
    }

    public void setVounum(String vounum) {
        this.vounum = vounum;
    }

    /**
     * Dates stay strings here, so the format a form writes is exactly what every later reader gets
     * back.
     */
    public String getBuyhousedate001() {
        return buyhousedate001;
    }

    public void setBuyhousedate001(String buyhousedate001) {
        this.buyhousedate001 = buyhousedate001;
    }

    public String getHouseareas001() {
        return houseareas001;
    }

    public void setHouseareas001(String houseareas001) {
        this.houseareas001 = houseareas001;
    }

    public String getBuyhouseamt001() {
        return buyhouseamt001;
    }

    /**
     * Amounts are strings too; arithmetic on them needs parsing by the caller, which also decides
     * how to treat an empty or non-numeric value.
     */
    public void setBuyhouseamt001(String buyhouseamt001) {
        this.buyhouseamt001 = buyhouseamt001;
    }

    public String getIntamt001() {
        return intamt001;
    }

    public void setIntamt001(String intamt001) {
        this.intamt001 = intamt001;
    }

    public String getHouseaddr001() {
        return houseaddr001;
    }

    public void setHouseaddr001(String houseaddr001) {
        this.houseaddr001 = houseaddr001;
    }

    public String getLoancontrnum002() {
        return loancontrnum002;
    }

    public void setLoancontrnum002(String loancontrnum002) {
        this.loancontrnum002 = loancontrnum002;
    }

    public String getFreeuse002() {
        return freeuse002;
    }

    public void setFreeuse002(String freeuse002) {
        this.freeuse002 = freeuse002;
    }

    public String getBankaccnum002() {
        return bankaccnum002;
    }

    public void setBankaccnum002(String bankaccnum002) {
        this.bankaccnum002 = bankaccnum002;
    }

    public String getLoaneename002() {
        return loaneename002;
    }

    public void setLoaneename002(String loaneename002) {
        this.loaneename002 = loaneename002;
    }

    public String getLoaneecertinum02() {
        return loaneecertinum02;
    }

    public void setLoaneecertinum02(String loaneecertinum02) {
        this.loaneecertinum02 = loaneecertinum02;
    }

    public String getLoanterm002() {
        return loanterm002;
    }

    public void setLoanterm002(String loanterm002) {
        this.loanterm002 = loanterm002;
    }

    public String getRepaymode002() {
        return repaymode002;
    }

    public void setRepaymode002(String repaymode002) {
        this.repaymode002 = repaymode002;
    }

    public String getLoansum002() {
        return loansum002;
    }

    public void setLoansum002(String loansum002) {
        this.loansum002 = loansum002;
    }

    public String getFirstpayamt002() {
        return firstpayamt002;
    }

    public void setFirstpayamt002(String firstpayamt002) {
        this.firstpayamt002 = firstpayamt002;
    }

    public String getLoandate002() {
        return loandate002;
    }

    public void setLoandate002(String loandate002) {
        this.loandate002 = loandate002;
    }

    public String getBegym002() {
        return begym002;
    }

    public void setBegym002(String begym002) {
        this.begym002 = begym002;
    }

    public String getIntamt002() {
        return intamt002;
    }

    public void setIntamt002(String intamt002) {
        this.intamt002 = intamt002;
    }

    public String getDrawreasoncode23() {
        return drawreasoncode23;
    }

    public void setDrawreasoncode23(String drawreasoncode23) {
        this.drawreasoncode23 = drawreasoncode23;
    }

    public String getBuyhousedate023() {
        return buyhousedate023;
    }

    public void setBuyhousedate023(String buyhousedate023) {
        this.buyhousedate023 = buyhousedate023;
    }

    public String getHouseareas023() {
        return houseareas023;
    }

    public void setHouseareas023(String houseareas023) {
        this.houseareas023 = houseareas023;
    }

    public String getBuyhouseamt023() {
        return buyhouseamt023;
    }

    public void setBuyhouseamt023(String buyhouseamt023) {
        this.buyhouseamt023 = buyhouseamt023;
    }

    public String getBuyhousenamet() {
        return buyhousenamet;
    }

    public void setBuyhousenamet(String buyhousenamet) {
        this.buyhousenamet = buyhousenamet;
    }

    public String getOwncertitypet() {
        return owncertitypet;
    }

    public void setOwncertitypet(String owncertitypet) {
        this.owncertitypet = owncertitypet;
    }

    public String getOwncertinumt() {
        return owncertinumt;
    }

    public void setOwncertinumt(String owncertinumt) {
        this.owncertinumt = owncertinumt;
    }

    public String getMaritalt() {
        return maritalt;
    }

    public void setMaritalt(String maritalt) {
        this.maritalt = maritalt;
    }

    public String getOwnpropt() {
        return ownpropt;
    }

    public void setOwnpropt(String ownpropt) {
        this.ownpropt = ownpropt;
    }

    /**
     * Each ifloan field is a string, not a boolean; which text means yes is decided by the code
     * that writes and reads it.
     */
    public String getIfloant() {
        return ifloant;
    }

    public void setIfloant(String ifloant) {
        this.ifloant = ifloant;
    }

    public String getLoancode() {
        return loancode;
    }

    public void setLoancode(String loancode) {
        this.loancode = loancode;
    }

    public String getMatenamet() {
        return matenamet;
    }

    public void setMatenamet(String matenamet) {
        this.matenamet = matenamet;
    }

    public String getMatecertitypet() {
        return matecertitypet;
    }

    public void setMatecertitypet(String matecertitypet) {
        this.matecertitypet = matecertitypet;
    }

    public String getMatecertinumt() {
        return matecertinumt;
    }

    public void setMatecertinumt(String matecertinumt) {
        this.matecertinumt = matecertinumt;
    }

    public String getMatemaritalt() {
        return matemaritalt;
    }

    public void setMatemaritalt(String matemaritalt) {
        this.matemaritalt = matemaritalt;
    }

    public String getMateratet() {
        return materatet;
    }

    public void setMateratet(String materatet) {
        this.materatet = materatet;
    }

    public String getIfloanmatet() {
        return ifloanmatet;
    }

    public void setIfloanmatet(String ifloanmatet) {
        this.ifloanmatet = ifloanmatet;
    }

    public String getMateloancode() {
        return mateloancode;
    }

    public void setMateloancode(String mateloancode) {
        this.mateloancode = mateloancode;
    }

    /**
     * Setting only index 1 leaves every index 2 field null; the class keeps no count of how many
     * indexed sets are filled, so readers must test each one.
     */
    public String getOwnname1t() {
        return ownname1t;
    }

    public void setOwnname1t(String ownname1t) {
        this.ownname1t = ownname1t;
    }

    public String getOwnname2t() {
        return ownname2t;
    }

    public void setOwnname2t(String ownname2t) {
        this.ownname2t = ownname2t;
    }

    public String getOwncertitype1t() {
        return owncertitype1t;
    }

    public void setOwncertitype1t(String owncertitype1t) {
        this.owncertitype1t = owncertitype1t;
    }

    public String getOwncertitype2t() {
        return owncertitype2t;
    }

    public void setOwncertitype2t(String owncertitype2t) {
        this.owncertitype2t = owncertitype2t;
    }

    public String getOwncertinum1t() {
        return owncertinum1t;
    }

    public void setOwncertinum1t(String owncertinum1t) {
        this.owncertinum1t = owncertinum1t;
    }

    public String getOwncertinum2t() {
        return owncertinum2t;
    }

    public void setOwncertinum2t(String owncertinum2t) {
        this.owncertinum2t = owncertinum2t;
    }

    public String getMarital1t() {
        return marital1t;
    }

    public void setMarital1t(String marital1t) {
        this.marital1t = marital1t;
    }

    public String getMarital2t() {
        return marital2t;
    }

    public void setMarital2t(String marital2t) {
        this.marital2t = marital2t;
    }

    public String getOwnprop1t() {
        return ownprop1t;
    }

    public void setOwnprop1t(String ownprop1t) {
        this.ownprop1t = ownprop1t;
    }

    public String getOwnprop2t() {
        return ownprop2t;
    }

    public void setOwnprop2t(String ownprop2t) {
        this.ownprop2t = ownprop2t;
    }

    public String getIfloan1t() {
        return ifloan1t;
    }

    public void setIfloan1t(String ifloan1t) {
        this.ifloan1t = ifloan1t;
    }

    public String getIfloan2t() {
        return ifloan2t;
    }

    public void setIfloan2t(String ifloan2t) {
        this.ifloan2t = ifloan2t;
    }

    public String getLoancode1() {
        return loancode1;
    }

    public void setLoancode1(String loancode1) {
        this.loancode1 = loancode1;
    }

    public String getLoancode2() {
        return loancode2;
    }

    public void setLoancode2(String loancode2) {
        this.loancode2 = loancode2;
    }
}
