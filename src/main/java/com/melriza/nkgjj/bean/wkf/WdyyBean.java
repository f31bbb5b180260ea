/*
 * Pairs an id with a list of WdyySubBean items.
 */
package com.melriza.nkgjj.bean.wkf;

import java.util.List;

public class WdyyBean {
    private String id;
    private List<WdyySubBean> morelist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Reads the field morelist, so tools keyed on field names see morelist while accessor-based
     * tools see wdyylist.
     */
    public List<WdyySubBean> getWdyylist() {
        return morelist;
    }

    public void setWdyylist(List<WdyySubBean> morelist) {
        this.morelist = morelist;
    }
}
