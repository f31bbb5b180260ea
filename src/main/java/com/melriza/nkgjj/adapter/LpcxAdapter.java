/*
 * Lists one line of text per row. Each row's data is a list of LpcxlistBean, and only the info of
 * its first element is shown. The single text view is cached in a ViewHolder kept in the row's
 * tag.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.dk.LpcxlistBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;

import java.util.List;

/**
 * 楼盘查询
 *
 */
public class LpcxAdapter extends MBaseAdapter<List<LpcxlistBean>> {

    public LpcxAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        View contentView = convertView;
        if (contentView == null) {
            mViewHolder = new ViewHolder();
            contentView = mLayoutInflater.inflate(R.layout.item_lpcx_list, parent, false);
            mViewHolder.info1 = (TextView) contentView.findViewById(R.id.info1);
            contentView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) contentView.getTag();
        }
        // Reads index 0 of the row's inner list, so each inner list needs at least one element.
        mViewHolder.info1.setText(mDatas.get(position) .get(0).getInfo());
        return contentView;
    }

    private class ViewHolder {
        TextView info1;
    }
}
