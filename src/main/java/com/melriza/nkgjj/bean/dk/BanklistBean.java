package com.melriza.nkgjj.bean.dk;

import java.io.Serializable;

/**
 * Part of BankBean; nothing reads its fields.
 */
public class BanklistBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
