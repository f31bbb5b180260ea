package com.melriza.nkgjj.bean.wkf;

/**
 * One entry of WdyyBean's list; nothing reads its fields.
 */
public class WdyySubBean {
}
