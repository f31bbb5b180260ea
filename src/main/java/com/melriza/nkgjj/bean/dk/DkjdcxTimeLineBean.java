/*
 * Serializable wrapper around a single list of DkjdcxBean entries in dkjdInfoList. The list stays
 * null until it is set or deserialized.
 */
package com.melriza.nkgjj.bean.dk;

import java.io.Serializable;
import java.util.List;

public class DkjdcxTimeLineBean implements Serializable {
    private static final long serialVersionUID = 1348960501123212922L;
    private List<DkjdcxBean> dkjdInfoList;

    public List<DkjdcxBean> getDkjdInfoList() {
        return dkjdInfoList;
    }
    public void setDkjdInfoList(List<DkjdcxBean> dkjdInfoList) {
        this.dkjdInfoList = dkjdInfoList;
    }
}
