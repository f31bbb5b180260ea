package com.melriza.nkgjj.bean.wdcx;

import java.util.List;

/**
 * One service outlet of the 5101 reply: list[0] holds its name, content holds route, phone,
 * hours and address, in that order.
 */
public class ResultBean {
    private List<ContentBean> list;
    private List<ContentBean> content;

    public List<ContentBean> getList() {
        return list;
    }

    public void setList(List<ContentBean> list) {
        this.list = list;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }
}
