package com.melriza.nkgjj.bean;

public class FwpjListBean {
}
