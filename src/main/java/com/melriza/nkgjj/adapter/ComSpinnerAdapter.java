/*
 * Uses pinner_item both for the closed spinner and for its drop-down list, so each string looks
 * the same in both.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.melriza.nkgjj.R;

/**
 * 通用下拉框适配器：把一组文字显示在 Spinner 中（每行一个 pinner_item）。
 */
public class ComSpinnerAdapter extends ArrayAdapter<String> {

    public ComSpinnerAdapter(Context context, String[] items) {
        super(context, R.layout.pinner_item, items);
        setDropDownViewResource(R.layout.pinner_item);
    }
}
