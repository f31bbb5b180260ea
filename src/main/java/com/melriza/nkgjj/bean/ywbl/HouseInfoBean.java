/*
 * Holds one house's reply data as 65 string fields with getters only, plus a toString that prints
 * them all. No setter or constructor exists, so values come only from direct field writes such as
 * JSON binding or Java deserialization, and a plain new instance returns null everywhere. The
 * fields form groups by name: purchase and loan figures, an unindexed owner set, a mate set and
 * five indexed owner sets. Every value is text, so each reader parses and checks amounts, rates
 * and dates itself.
 */
package com.melriza.nkgjj.bean.ywbl;

import java.io.Serializable;

/**
 * One withdrawal house as the house-details reply gives it (top-level keys of the reply).
 */
public class HouseInfoBean implements Serializable {
    /**
     * Fixed at 1L, so serialized instances stay readable after fields are added, which then come
     * back null; changing it makes previously written streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String relation;
    /**
     * drawreasoncode1 and drawreasoncode2 are two independent fields; nothing here orders them or
     * requires the second when the first is set.
     */
    private String drawreasoncode1;
    private String drawreasoncode2;
    /**
     * buyhousedate and buyhouseamt sit beside buyhousedate023 and buyhouseamt023 as separate
     * values; the class never copies one pair into the other, so a reader must choose which pair
     * it wants.
     */
    private String buyhousedate;
    private String buyhouseamt;
    private String buyhousedate023;
    private String buyhouseamt023;
    private String buyhousename;
    private String houseareas;
    private String houseaddr;
    /**
     * intamt and intamt002 likewise stay separate, and each is null unless filled.
     */
    private String intamt;
    private String intamt002;
    private String firstpayamt;
    private String freeuse1;
    private String dpayamt;
    private String totaldrawamt;
    /**
     * loanterm through shoulddwawamt are stored as received text; a rate or amount that is empty
     * or null must be handled before any arithmetic, since no getter converts or defaults.
     */
    private String loanterm;
    private String loandate;
    private String loanbal;
    private String loanrate;
    private String loansum;
    private String repaymode;
    /**
     * The three fields ending in 019 are separate strings; no total is kept here, so any sum or
     * cross-check between them is computed by the reader.
     */
    private String repayprin019;
    private String repayint019;
    private String monthrepayamt019;
    private String ahdrepayamt;
    private String shoulddwawamt;
    private String bankname;
    private String bankaccnum;
    private String loaneename;
    private String loaneecertinum;
    /**
     * The unindexed owner set has owncertinum, owncertitype, marital and ownprop but no ownname
     * field, unlike the indexed sets, so code that treats all sets alike must special-case it.
     */
    private String owncertinum;
    private String owncertitype;
    private String marital;
    private String ownprop;
    /**
     * The mate set has materate in place of an ownprop field, so a shared field list for all sets
     * would skip it.
     */
    private String matename;
    private String matecertinum;
    private String matecertitype;
    private String matemarital;
    private String materate;
    /**
     * Indexed sets 1 to 5 each have the same five fields; the class keeps no count of filled sets,
     * so a reader checks each index itself, for example by testing ownname1 through ownname5 for
     * null or blank.
     */
    private String ownname1;
    private String owncertinum1;
    private String owncertitype1;
    private String marital1;
    private String ownprop1;
    /**
     * Set 2 repeats set 1's field order; nothing requires set 1 to be filled before set 2.
     */
    private String ownname2;
    private String owncertinum2;
    private String owncertitype2;
    private String marital2;
    private String ownprop2;
    private String ownname3;
    private String owncertinum3;
    private String owncertitype3;
    private String marital3;
    private String ownprop3;
    private String ownname4;
    private String owncertinum4;
    private String owncertitype4;
    private String marital4;
    private String ownprop4;
    /**
     * Set 5 is the highest index and there is no list form, so supporting more owners means adding
     * fields, getters and toString entries.
     */
    private String ownname5;
    private String owncertinum5;
    private String owncertitype5;
    private String marital5;
    private String ownprop5;

    /**
     * Getters return the stored reference as is, null when never filled; none trims, defaults or
     * converts.
     */
    public String getRelation() {
        return relation;
    }

    public String getDrawreasoncode1() {
        return drawreasoncode1;
    }

    public String getDrawreasoncode2() {
        return drawreasoncode2;
    }

    public String getBuyhousedate() {
        return buyhousedate;
    }

    public String getBuyhouseamt() {
        return buyhouseamt;
    }

    public String getBuyhousedate023() {
        return buyhousedate023;
    }

    public String getBuyhouseamt023() {
        return buyhouseamt023;
    }

    public String getBuyhousename() {
        return buyhousename;
    }

    public String getHouseareas() {
        return houseareas;
    }

    public String getHouseaddr() {
        return houseaddr;
    }

    public String getIntamt() {
        return intamt;
    }

    public String getIntamt002() {
        return intamt002;
    }

    public String getFirstpayamt() {
        return firstpayamt;
    }

    public String getFreeuse1() {
        return freeuse1;
    }

    public String getDpayamt() {
        return dpayamt;
    }

    /**
     * totaldrawamt is not derived from the other amounts; it holds only what was filled in, so it
     * may disagree with a sum a reader computes.
     */
    public String getTotaldrawamt() {
        return totaldrawamt;
    }

    public String getLoanterm() {
        return loanterm;
    }

    public String getLoandate() {
        return loandate;
    }

    public String getLoanbal() {
        return loanbal;
    }

    public String getLoanrate() {
        return loanrate;
    }

    public String getLoansum() {
        return loansum;
    }

    public String getRepaymode() {
        return repaymode;
    }

    public String getRepayprin019() {
        return repayprin019;
    }

    public String getRepayint019() {
        return repayint019;
    }

    public String getMonthrepayamt019() {
        return monthrepayamt019;
    }

    public String getAhdrepayamt() {
        return ahdrepayamt;
    }

    public String getShoulddwawamt() {
        return shoulddwawamt;
    }

    public String getBankname() {
        return bankname;
    }

    public String getBankaccnum() {
        return bankaccnum;
    }

    public String getLoaneename() {
        return loaneename;
    }

    public String getLoaneecertinum() {
        return loaneecertinum;
    }

    public String getOwncertinum() {
        return owncertinum;
    }

    public String getOwncertitype() {
        return owncertitype;
    }

    public String getMarital() {
        return marital;
    }

    public String getOwnprop() {
        return ownprop;
    }

    public String getMatename() {
        return matename;
    }

    public String getMatecertinum() {
        return matecertinum;
    }

    public String getMatecertitype() {
        return matecertitype;
    }

    public String getMatemarital() {
        return matemarital;
    }

    public String getMaterate() {
        return materate;
    }

    public String getOwnname1() {
        return ownname1;
    }

    public String getOwncertinum1() {
        return owncertinum1;
    }

    public String getOwncertitype1() {
        return owncertitype1;
    }

    public String getMarital1() {
        return marital1;
    }

    public String getOwnprop1() {
        return ownprop1;
    }

    public String getOwnname2() {
        return ownname2;
    }

    public String getOwncertinum2() {
        return owncertinum2;
    }

    public String getOwncertitype2() {
        return owncertitype2;
    }

    public String getMarital2() {
        return marital2;
    }

    public String getOwnprop2() {
        return ownprop2;
    }

    public String getOwnname3() {
        return ownname3;
    }

    public String getOwncertinum3() {
        return owncertinum3;
    }

    public String getOwncertitype3() {
        return owncertitype3;
    }

    public String getMarital3() {
        return marital3;
    }

    public String getOwnprop3() {
        return ownprop3;
    }

    public String getOwnname4() {
        return ownname4;
    }

    public String getOwncertinum4() {
        return owncertinum4;
    }

    public String getOwncertitype4() {
        return owncertitype4;
    }

    public String getMarital4() {
        return marital4;
    }

    public String getOwnprop4() {
        return ownprop4;
    }

    public String getOwnname5() {
        return ownname5;
    }

    public String getOwncertinum5() {
        return owncertinum5;
    }

    public String getOwncertitype5() {
        return owncertitype5;
    }

    public String getMarital5() {
        return marital5;
    }

    public String getOwnprop5() {
        return ownprop5;
    }

    /**
     * Lists every instance field in declaration order as name='value'; string concatenation turns
     * a null field into the text null, so an empty value prints as '' and a missing one as 'null'.
     */
    @Override
    public String toString() {
        return "HouseInfoBean{" +
                "relation='" + relation + '\'' +
                ", drawreasoncode1='" + drawreasoncode1 + '\'' +
                ", drawreasoncode2='" + drawreasoncode2 + '\'' +
                ", buyhousedate='" + buyhousedate + '\'' +
                ", buyhouseamt='" + buyhouseamt + '\'' +
                ", buyhousedate023='" + buyhousedate023 + '\'' +
                ", buyhouseamt023='" + buyhouseamt023 + '\'' +
                ", buyhousename='" + buyhousename + '\'' +
                ", houseareas='" + houseareas + '\'' +
                ", houseaddr='" + houseaddr + '\'' +
                ", intamt='" + intamt + '\'' +
                ", intamt002='" + intamt002 + '\'' +
                ", firstpayamt='" + firstpayamt + '\'' +
                ", freeuse1='" + freeuse1 + '\'' +
                ", dpayamt='" + dpayamt + '\'' +
                ", totaldrawamt='" + totaldrawamt + '\'' +
                ", loanterm='" + loanterm + '\'' +
                ", loandate='" + loandate + '\'' +
                ", loanbal='" + loanbal + '\'' +
                ", loanrate='" + loanrate + '\'' +
                ", loansum='" + loansum + '\'' +
                ", repaymode='" + repaymode + '\'' +
                ", repayprin019='" + repayprin019 + '\'' +
                ", repayint019='" + repayint019 + '\'' +
                ", monthrepayamt019='" + monthrepayamt019 + '\'' +
                ", ahdrepayamt='" + ahdrepayamt + '\'' +
                ", shoulddwawamt='" + shoulddwawamt + '\'' +
                ", bankname='" + bankname + '\'' +
                ", bankaccnum='" + bankaccnum + '\'' +
                ", loaneename='" + loaneename + '\'' +
                ", loaneecertinum='" + loaneecertinum + '\'' +
                ", owncertinum='" + owncertinum + '\'' +
                ", owncertitype='" + owncertitype + '\'' +
                ", marital='" + marital + '\'' +
                ", ownprop='" + ownprop + '\'' +
                ", matename='" + matename + '\'' +
                ", matecertinum='" + matecertinum + '\'' +
                ", matecertitype='" + matecertitype + '\'' +
                ", matemarital='" + matemarital + '\'' +
                ", materate='" + materate + '\'' +
                ", ownname1='" + ownname1 + '\'' +
                ", owncertinum1='" + owncertinum1 + '\'' +
                ", owncertitype1='" + owncertitype1 + '\'' +
                ", marital1='" + marital1 + '\'' +
                ", ownprop1='" + ownprop1 + '\'' +
                ", ownname2='" + ownname2 + '\'' +
                ", owncertinum2='" + owncertinum2 + '\'' +
                ", owncertitype2='" + owncertitype2 + '\'' +
                ", marital2='" + marital2 + '\'' +
                ", ownprop2='" + ownprop2 + '\'' +
                ", ownname3='" + ownname3 + '\'' +
                ", owncertinum3='" + owncertinum3 + '\'' +
                ", owncertitype3='" + owncertitype3 + '\'' +
                ", marital3='" + marital3 + '\'' +
                ", ownprop3='" + ownprop3 + '\'' +
                ", ownname4='" + ownname4 + '\'' +
                ", owncertinum4='" + owncertinum4 + '\'' +
                ", owncertitype4='" + owncertitype4 + '\'' +
                ", marital4='" + marital4 + '\'' +
                ", ownprop4='" + ownprop4 + '\'' +
                ", ownname5='" + ownname5 + '\'' +
                ", owncertinum5='" + owncertinum5 + '\'' +
                ", owncertitype5='" + owncertitype5 + '\'' +
                ", marital5='" + marital5 + '\'' +
                ", ownprop5='" + ownprop5 + '\'' +
                '}';
    }
}
