package com.melriza.nkgjj.bean.more;

import java.io.Serializable;

/**
 * One survey template of the online survey list: {tpl_id, tpl_name}.
 */
public class OnlineSurveyBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String tpl_id;
    private String tpl_name;

    public String getTpl_id() {
        return tpl_id;
    }

    public String getTpl_name() {
        return tpl_name;
    }
}
