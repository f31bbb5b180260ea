package com.melriza.nkgjj.bean.ywbl;

public class CodeDetailBean {
}
