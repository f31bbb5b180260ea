/*
 * Groups code/name pairs under one type string and offers no lookup method, so finding a name
 * means scanning info for the matching code.
 */
package com.melriza.nkgjj.bean.ywbl;

import java.util.List;

/**
 * One group of the code table ("codeDetail"): its type and the code/name pairs in it.
 */
public class CodeDetailBean {

    private String type;
    private List<InfoBean> info;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * Static, so an entry can be created without an enclosing CodeDetailBean; duplicate codes are
     * not prevented, and a linear scan returns the first match.
     */
    public static class InfoBean {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
