package com.melriza.nkgjj.bean.dk;

import com.melriza.nkgjj.bean.more.CommonBean;

/**
 * One {name, title, info} entry of a server reply row.
 */
public class HkjhsubBean extends CommonBean {
    private static final long serialVersionUID = 1L;
}
