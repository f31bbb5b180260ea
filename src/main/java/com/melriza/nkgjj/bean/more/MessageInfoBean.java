/*
 * Read-only view of one message entry: ten string fields, each exposed by a getter alone.
 */
package com.melriza.nkgjj.bean.more;

/**
 * With no setters or constructor, the fields are filled only by something that writes private
 * fields directly, such as reflection-based JSON binding; a plain new instance returns null from
 * every getter.
 */
public class MessageInfoBean {
    private String msgid;
    private String commsgid;
    private String detail;
    private String pusMessageType;
    private String theme;
    private String themename;
    private String status;
    private String datemodified;
    private String isread;
    private String title;

    public String getMsgid() {
        return msgid;
    }

    public String getCommsgid() {
        return commsgid;
    }

    public String getDetail() {
        return detail;
    }

    public String getPusMessageType() {
        return pusMessageType;
    }

    public String getTheme() {
        return theme;
    }

    public String getThemename() {
        return themename;
    }

    public String getStatus() {
        return status;
    }

    public String getDatemodified() {
        return datemodified;
    }

    public String getIsread() {
        return isread;
    }

    public String getTitle() {
        return title;
    }
}
