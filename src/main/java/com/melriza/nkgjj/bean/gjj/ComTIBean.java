package com.melriza.nkgjj.bean.gjj;

import com.melriza.nkgjj.bean.more.CommonBean;

/**
 * One {title, info} row of the "my fund" overview and the interest statement.
 */
public class ComTIBean extends CommonBean {
    private static final long serialVersionUID = 1L;
}
