/*
 * Displays a flat list of title/info pairs, one CommonBean per row, as two text fields. The views
 * are cached in a ViewHolder kept in the row's tag, so they are looked up by id only on first
 * inflation.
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

/**
 * 物业详情查询
 *
 */
public class PropertyDetailsAdapter extends MBaseAdapter<CommonBean> {

    public PropertyDetailsAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike the adapters whose rows are lists, each data element here is a single CommonBean.
        CommonBean detailsBean = mDatas.get(position);
        ViewHolder mViewHolder = null;
        View contentView = convertView;
        if (contentView == null) {
            mViewHolder = new ViewHolder();
            contentView = mLayoutInflater.inflate(R.layout.item_property_details, parent, false);
            mViewHolder.infoTxt = (TextView) contentView.findViewById(R.id.item_property_details_info);
            mViewHolder.titleTxt = (TextView) contentView.findViewById(R.id.item_property_details_title);
            contentView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) contentView.getTag();
        }
        // Both fields are set on every bind, so a recycled row never shows a previous item's text.
        mViewHolder.titleTxt.setText(detailsBean.getTitle());
        mViewHolder.infoTxt.setText(detailsBean.getInfo());
        return contentView;
    }

    private class ViewHolder {
        TextView infoTxt;
        TextView titleTxt;
    }
}
