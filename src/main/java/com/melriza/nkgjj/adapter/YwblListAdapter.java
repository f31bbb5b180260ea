package com.melriza.nkgjj.adapter;

import android.content.Context;

import com.melriza.nkgjj.R;

import java.util.List;

/**
 * Menu list row (业务办理, 账户查询): the home grid's entries, shown as list rows.
 */
public class YwblListAdapter extends MainGridAdapter {

    public YwblListAdapter(Context context, List list) {
        super(context, list);
        layout = R.layout.item_ywbl_list;
    }
}
