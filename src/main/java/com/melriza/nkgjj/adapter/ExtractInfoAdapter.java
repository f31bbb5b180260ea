/*
 * Binds each CommonBean in the list to one row showing its title and its info text, and reuses
 * recycled row views through a holder kept in the view's tag.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;

import java.util.List;

public class ExtractInfoAdapter extends MBaseAdapter<CommonBean> {
    private String[] displayInfo;

    public ExtractInfoAdapter(Context context, List list) {
        super(context, list);
    }

    static class ViewHolder {
        TextView title;
        TextView info;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder type comes from TitleInfoAdapter; the cast on the recycled branch works
        // because the inflate branch stores that same type as the tag.
        TitleInfoAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_extract_info, null);
            viewHolder = new TitleInfoAdapter.ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.info = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TitleInfoAdapter.ViewHolder) convertView.getTag();
        }
        // Text is set on every call, for new and reused rows alike, so a recycled row never keeps
        // the previous position's values.
        viewHolder.title.setText(mDatas.get(position).getTitle());
        viewHolder.info.setText(mDatas.get(position).getInfo());
        return convertView;
    }
}
