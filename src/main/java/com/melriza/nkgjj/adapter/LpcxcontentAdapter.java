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
 * The title/info rows of one property of the property lookup.
 */
public class LpcxcontentAdapter extends MBaseAdapter<LpcxlistBean> {
    public LpcxcontentAdapter(Context context, List<LpcxlistBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_title_list, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(mDatas.get(position).getTitle());
        holder.info.setText(mDatas.get(position).getInfo());
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView info;
    }
}
