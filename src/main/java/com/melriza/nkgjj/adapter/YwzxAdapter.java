/*
 * Inflates item_ywzx_list only when no recycled row is given and writes the entry's title into it.
 * The text view is looked up again on every bind, since no holder is kept.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.gjj.YwznTypeBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;

import java.util.List;

/**
 * Guide entries (业务指南, 常见问题): one row per entry, showing its title.
 */
public class YwzxAdapter extends MBaseAdapter<YwznTypeBean> {

    public YwzxAdapter(Context context, List<YwznTypeBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = convertView;
        if (contentView == null) {
            contentView = mLayoutInflater.inflate(R.layout.item_ywzx_list, parent, false);
        }
        TextView title = (TextView) contentView.findViewById(R.id.item_ywzx_title);
        // A null title leaves the row's text empty.
        title.setText(mDatas.get(position).getTitle());
        return contentView;
    }
}
