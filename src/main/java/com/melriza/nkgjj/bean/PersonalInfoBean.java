/*
 * Holds a person's account and profile details as plain strings, each with a getter and a setter
 * and no checks on the values. It implements Serializable, so a whole record can be written out
 * and read back as one object. toString lists every field in one line of text.
 */
package com.melriza.nkgjj.bean;

import java.io.Serializable;

/**
 * 
 * 
 * @Description: 个人信息
 *
 */
public class PersonalInfoBean implements Serializable {

    /**
     * Fixed stream version for Java serialization. Changing it makes records written with the old
     * value fail to deserialize into this class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Kept apart from handset. Both are plain strings, and neither setter checks their format.
     */
    private String phone;
    private String unitaccnum; // 单位帐号
    private String custid; // 职工账号
    private String unitaccname; // 单位帐号名称
    private String handset; // 手机号码
    private String famaddr; // 家庭住址
    private String marstatus; // 婚姻状况
    private String email; // 电子邮箱
    private String eduexp; // 学历
    private String fammonthinc; // 家庭月收入
    private String occupation; // 职业
    private String headship; // 职务
    private String techpost; // 技术职称
    /**
     * Stored, serialized and printed by toString like the other fields. Nothing else in this class
     * reads it.
     */
    private String msn;

    public String getPhone() {
        return phone;
    }

    /**
     * Each setter stores the given reference as it is, including null or an empty string.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUnitaccnum() {
        return unitaccnum;
    }

    public void setUnitaccnum(String unitaccnum) {
        this.unitaccnum = unitaccnum;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getUnitaccname() {
        return unitaccname;
    }

    public void setUnitaccname(String unitaccname) {
        this.unitaccname = unitaccname;
    }

    public String getHandset() {
        return handset;
    }

    public void setHandset(String handset) {
        this.handset = handset;
    }

    public String getFamaddr() {
        return famaddr;
    }

    public void setFamaddr(String famaddr) {
        this.famaddr = famaddr;
    }

    public String getMarstatus() {
        return marstatus;
    }

    public void setMarstatus(String marstatus) {
        this.marstatus = marstatus;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEduexp() {
        return eduexp;
    }

    public void setEduexp(String eduexp) {
        this.eduexp = eduexp;
    }

    public String getFammonthinc() {
        return fammonthinc;
    }

    public void setFammonthinc(String fammonthinc) {
        this.fammonthinc = fammonthinc;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getHeadship() {
        return headship;
    }

    public void setHeadship(String headship) {
        this.headship = headship;
    }

    public String getTechpost() {
        return techpost;
    }

    public void setTechpost(String techpost) {
        this.techpost = techpost;
    }

    public String getMsn() {
        return msn;
    }

    public void setMsn(String msn) {
        this.msn = msn;
    }

    /**
     * Builds a single line with every field in declaration order, each wrapped in single quotes. A
     * null field prints as the word null inside the quotes, for example phone='null'.
     */
    @Override
    public String toString() {
        return "PersonalInfoBean{" +
                "phone='" + phone + '\'' +
                ", unitaccnum='" + unitaccnum + '\'' +
                ", custid='" + custid + '\'' +
                ", unitaccname='" + unitaccname + '\'' +
                ", handset='" + handset + '\'' +
                ", famaddr='" + famaddr + '\'' +
                ", marstatus='" + marstatus + '\'' +
                ", email='" + email + '\'' +
                ", eduexp='" + eduexp + '\'' +
                ", fammonthinc='" + fammonthinc + '\'' +
                ", occupation='" + occupation + '\'' +
                ", headship='" + headship + '\'' +
                ", techpost='" + techpost + '\'' +
                ", msn='" + msn + '\'' +
                '}';
    }

    /**
     * Static accessor for the serialization version constant. It always returns 1 and does not
     * depend on any instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
