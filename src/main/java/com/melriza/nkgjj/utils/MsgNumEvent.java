package com.melriza.nkgjj.utils;

/**
 * EventBus event carrying a change of the unread message count.
 */
public class MsgNumEvent {

    private int msgNum;

    public MsgNumEvent(int msgNum) {
        this.msgNum = msgNum;
    }

    public int getMsgNum() {
        return msgNum;
    }
}
