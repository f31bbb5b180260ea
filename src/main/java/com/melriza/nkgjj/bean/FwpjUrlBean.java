package com.melriza.nkgjj.bean;

/**
 * Reply of the service-evaluation (好差评) page request: recode "0000" on success, urlInfo is the encrypted page URL.
 */
public class FwpjUrlBean {

    private String recode;
    private String msg;
    private String urlInfo;

    public String getRecode() {
        return recode;
    }

    public void setRecode(String recode) {
        this.recode = recode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrlInfo() {
        return urlInfo;
    }
}
