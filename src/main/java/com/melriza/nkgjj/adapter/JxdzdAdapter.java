package com.melriza.nkgjj.adapter;

import android.content.Context;

import com.melriza.nkgjj.bean.gjj.ComTIBean;

import java.util.List;

/**
 * Title/info rows of the annual interest statement; drawn like the overview rows.
 */
public class JxdzdAdapter extends ZhyecxAdapter {
    public JxdzdAdapter(Context context, List<ComTIBean> datas) {
        super(context, datas);
    }
}
