/*
 * Serializable wrapper for one list of HkjhsubBean entries in hkjhsub, read and replaced only
 * through its getter and setter.
 */
package com.melriza.nkgjj.bean.dk;

import java.io.Serializable;
import java.util.List;

public class HkjhBean implements Serializable {
    private static final long serialVersionUID = 8574111362174563278L;
    private List<HkjhsubBean> hkjhsub;

    public List<HkjhsubBean> getHkjhsub() {
        return hkjhsub;
    }

    public void setHkjhsub(List<HkjhsubBean> hkjhsub) {
        this.hkjhsub = hkjhsub;
    }
}
