package com.melriza.nkgjj.bean.more;

public class MessagePjBean {
    private String id;
    private String transdate;
    private String trademsg;
    private String agentinstcode;
    private String agentinstmsg;
    private String counternum;
    private String countername;
    private String freedata;
    private String freeflag;
    private String freeuse1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTransdate() {
        return transdate;
    }

    public void setTransdate(String transdate) {
        this.transdate = transdate;
    }

    public String getTrademsg() {
        return trademsg;
    }

    public void setTrademsg(String trademsg) {
        this.trademsg = trademsg;
    }

    public String getAgentinstcode() {
        return agentinstcode;
    }

    public void setAgentinstcode(String agentinstcode) {
        this.agentinstcode = agentinstcode;
    }

    public String getAgentinstmsg() {
        return agentinstmsg;
    }

    public void setAgentinstmsg(String agentinstmsg) {
        this.agentinstmsg = agentinstmsg;
    }

    public String getCounternum() {
        return counternum;
    }

    public void setCounternum(String counternum) {
        this.counternum = counternum;
    }

    public String getCountername() {
        return countername;
    }

    public void setCountername(String countername) {
        this.countername = countername;
    }

    public String getFreedata() {
        return freedata;
    }

    public void setFreedata(String freedata) {
        this.freedata = freedata;
    }

    public String getFreeflag() {
        return freeflag;
    }

    public void setFreeflag(String freeflag) {
        this.freeflag = freeflag;
    }

    public String getFreeuse1() {
        return freeuse1;
    }

    public void setFreeuse1(String freeuse1) {
        this.freeuse1 = freeuse1;
    }
}
