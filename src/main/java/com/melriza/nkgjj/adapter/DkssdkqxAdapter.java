/*
 * Supplies a spinner's items from a fixed string array and sets the text size to 18 in both the
 * closed view and the drop-down entries. Each method reuses convertView when one is given and
 * writes the item text into the standard text1 view of the platform layout.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * 贷款试算贷款区县下拉框迷之样式处理
 */

public class DkssdkqxAdapter extends ArrayAdapter<String> {
    private Context mContext;
    /**
     * This is the same array passed to the superclass; both view methods read the text from it
     * directly by position.
     */
    private String[] mStringArray;

    public DkssdkqxAdapter(Context context, String[] stringArray) {
        super(context, android.R.layout.simple_spinner_item, stringArray);
        this.mContext = context;
        this.mStringArray = stringArray;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        tv.setText(mStringArray[position]);
        // setTextSize with a single float value uses sp units.
        tv.setTextSize(18);
        // Drop-down entries are centered and lose their default background. The closed view built
        // in getView keeps the layout's default gravity and background.
        tv.setGravity(Gravity.CENTER);
        tv.setBackground(null);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        tv.setText(mStringArray[position]);
        tv.setTextSize(18);

        return convertView;
    }
}
