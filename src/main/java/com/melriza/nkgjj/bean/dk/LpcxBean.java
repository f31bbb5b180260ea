/*
 * Serializable wrapper for one list of LpcxlistBean entries. The fixed serialVersionUID keeps
 * stored instances readable as long as it stays unchanged.
 */
package com.melriza.nkgjj.bean.dk;

import java.io.Serializable;
import java.util.List;

public class LpcxBean implements Serializable {
    private static final long serialVersionUID = -9103739578842245903L;
    
    private List<LpcxlistBean> list;

    public List<LpcxlistBean> getList() {
        return list;
    }

    public void setList(List<LpcxlistBean> list) {
        this.list = list;
    }
    
}
