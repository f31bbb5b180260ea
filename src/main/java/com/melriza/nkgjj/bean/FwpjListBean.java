package com.melriza.nkgjj.bean;

import java.util.List;

/**
 * The saved list of services that may be evaluated: each entry names a service code.
 */
public class FwpjListBean {

    private List<ParamsBean> params;

    public List<ParamsBean> getParams() {
        return params;
    }

    public static class ParamsBean {
        private String serviceCode;

        public String getServiceCode() {
            return serviceCode;
        }
    }
}
