package com.melriza.nkgjj.bean.xwdt;

public class XwdtBean {
}
