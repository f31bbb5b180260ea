package com.melriza.nkgjj.bean.dk;

import java.io.Serializable;

/**
 * Part of BankBean; nothing reads its fields.
 */
public class BankcontentBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
