package com.melriza.nkgjj.adapter;

import android.content.Context;

import com.melriza.nkgjj.bean.dk.LpcxlistBean;

import java.util.List;

/**
 * The title/info rows of one property of the property lookup.
 */
public class LpcxcontentAdapter extends TitleInfoAdapter {
    public LpcxcontentAdapter(Context context, List<LpcxlistBean> datas) {
        super(context, (List) datas);
    }
}
