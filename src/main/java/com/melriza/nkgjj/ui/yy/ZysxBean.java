package com.melriza.nkgjj.ui.yy;

/**
 * One line of the appointment notes.
 */
public class ZysxBean {
    private String templates;

    public String getTemplates() {
        return templates;
    }
}
