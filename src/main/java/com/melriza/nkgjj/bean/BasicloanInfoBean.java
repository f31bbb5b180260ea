package com.melriza.nkgjj.bean;

public class BasicloanInfoBean {
}
