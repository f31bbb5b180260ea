/*
 * One entry of ten string fields, each exposed by a getter alone, with no setters or other logic.
 */
package com.melriza.nkgjj.bean.more;

/**
 * Values arrive only through direct field writes such as reflection-based deserialization; until
 * then every getter, getId included, returns null, and id is text here, not a number.
 */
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

    public String getTransdate() {
        return transdate;
    }

    public String getTrademsg() {
        return trademsg;
    }

    public String getAgentinstcode() {
        return agentinstcode;
    }

    public String getAgentinstmsg() {
        return agentinstmsg;
    }

    public String getCounternum() {
        return counternum;
    }

    public String getCountername() {
        return countername;
    }

    public String getFreedata() {
        return freedata;
    }

    public String getFreeflag() {
        return freeflag;
    }

    public String getFreeuse1() {
        return freeuse1;
    }
}
