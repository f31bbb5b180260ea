package com.melriza.nkgjj.adapter;

import android.content.Context;

import com.melriza.nkgjj.bean.gjj.ComTIBean;

import java.util.List;

/**
 * Title/info rows of the "my fund" overview.
 */
public class ZhyecxAdapter extends TitleInfoAdapter {
    public ZhyecxAdapter(Context context, List<ComTIBean> datas) {
        super(context, (List) datas);
    }
}
