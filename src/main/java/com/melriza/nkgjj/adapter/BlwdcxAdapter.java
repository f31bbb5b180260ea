/*
 * Binds each outlet bean to a row, reusing convertView when the list offers one, and fills a name
 * text and an address text from fixed positions in the bean's two lists. A missing or short list
 * leaves that text empty instead of throwing.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.wdcx.ResultBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;

import java.util.List;

/**
 * Service outlets (办理网点): one row per outlet, showing its name (list[0]) and its address
 * (content[3], without the map:// prefix).
 */
public class BlwdcxAdapter extends MBaseAdapter<ResultBean> {

    public BlwdcxAdapter(Context context, List<ResultBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = convertView;
        if (contentView == null) {
            contentView = mLayoutInflater.inflate(R.layout.item_blwdcx, parent, false);
        }
        ResultBean bean = mDatas.get(position);
        TextView name = (TextView) contentView.findViewById(R.id.item_blwdcx_name);
        TextView address = (TextView) contentView.findViewById(R.id.item_blwdcx_address);
        // A null or empty list gives an empty name.
        name.setText(bean.getList() != null && bean.getList().size() > 0 ? bean.getList().get(0).getInfo() : "");
        address.setText(bean.getContent() != null && bean.getContent().size() > 3
                ? bean.getContent().get(3).getInfo().replaceAll("map://", "") : "");
        return contentView;
    }
}
