/*
 * Wraps one list of title/info rows behind a getter and setter.
 */
package com.melriza.nkgjj.bean.gjj;

import java.io.Serializable;
import java.util.List;

/**
 * One detail record: its title/info rows.
 */
public class ZhmxcxBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<ComTIBean> zhmxcxsub;

    /**
     * Returns the stored list itself, null until set, so callers must check for null and their
     * edits change this record.
     */
    public List<ComTIBean> getZhmxcxsub() {
        return zhmxcxsub;
    }

    public void setZhmxcxsub(List<ComTIBean> zhmxcxsub) {
        this.zhmxcxsub = zhmxcxsub;
    }
}
