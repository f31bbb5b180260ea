/*
 * Holds one chat message as plain string fields plus an int key, filled through setters and read
 * back through getters; no method checks, converts or links any value, so callers own every format
 * rule.
 */
package com.melriza.nkgjj.bean;

/**
 * One message of the online customer-service chat, stored locally with FinalDb (table per class, int id key).
 */
public class ZxzxBean {

    /**
     * Primitive int, so it never holds null and reads 0 until setId is called; code that looks
     * messages up by id must not treat 0 as a stored key.
     */
    private int id;
    private String userid;
    private String username;
    private String msg;
    /**
     * Kept as text, so sorting or comparing messages by it follows whatever string format the
     * writer used, since nothing here parses it.
     */
    private String date;
    private String msgfrom;
    private String chatid;
    private String recordid;
    private String cmd;
    private String current;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMsgfrom() {
        return msgfrom;
    }

    public void setMsgfrom(String msgfrom) {
        this.msgfrom = msgfrom;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
