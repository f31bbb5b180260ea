/*
 * Holds one inbox entry as an int key and ten string fields, each with a plain getter and setter
 * and no checks or conversion between them.
 */
package com.melriza.nkgjj.bean.wkf;

/**
 * One stored SMS/notice of the inbox (table of gjj_wkf.db); id is the primary key that grows per
 * save, userid and pusMessageType are the columns the inbox filters on.
 */
public class WkfBean {
    /**
     * Primitive int, so an entry never holds null here; it reads 0 until setId runs, which code
     * that looks up by id must not mistake for a stored row.
     */
    private int id;
    private String userid;
    private String pusMessageType;
    private String phone;
    private String messagebody;
    /**
     * Kept as text, so ordering entries by it follows whatever string form the writer chose.
     */
    private String messagetime;
    private String messagetitle;
    /**
     * A string, not a boolean: the text that marks read or unread is chosen by callers, and
     * comparisons must match it exactly.
     */
    private String isread;
    private String image;
    /**
     * messageid and msgid are two separate fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    private String messageid;
    private String msgid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPusMessageType() {
        return pusMessageType;
    }

    public void setPusMessageType(String pusMessageType) {
        this.pusMessageType = pusMessageType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMessagebody() {
        return messagebody;
    }

    public void setMessagebody(String messagebody) {
        this.messagebody = messagebody;
    }

    public String getMessagetime() {
        return messagetime;
    }

    public void setMessagetime(String messagetime) {
        this.messagetime = messagetime;
    }

    public String getMessagetitle() {
        return messagetitle;
    }

    public void setMessagetitle(String messagetitle) {
        this.messagetitle = messagetitle;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }
}
