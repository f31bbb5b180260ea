/*
 * Shows rows whose entries are lists of CommonBean, filling four TextViews of item_ydzylxh by bean
 * name, with three of them prefixed by fixed labels. Tapping a row starts YdzylxhDetailActivity
 * and passes that row's whole bean list as the "data" extra. Rows are recycled through a
 * ViewHolder tag. The click listener is replaced on every bind, so it always refers to the beans
 * of the position shown.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;
import com.melriza.nkgjj.ui.zhcx.YdzylxhDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 异地转移联系函
 */
public class YdzylxhAdapter extends MBaseAdapter<ArrayList<CommonBean>> {

    public YdzylxhAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener below can capture this row's list.
        final List<CommonBean> beans = mDatas.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_ydzylxh, parent, false);
            holder = new ViewHolder();
            holder.letterNumTxt = (TextView) convertView.findViewById(R.id.ydzylxh_letter_num);
            holder.outNameTxt = (TextView) convertView.findViewById(R.id.ydzylxh__out_center_name);
            holder.inNameTxt = (TextView) convertView.findViewById(R.id.ydzylxh__in_center_name);
            holder.letterStateTxt = (TextView) convertView.findViewById(R.id.ydzylxh_letter_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bean is tested against all four names, and a repeated name overwrites the earlier
        // text; "lxhbh" alone is shown without a label.
        for (int i = 0; i < beans.size(); i++) {
            if ("lxhbh".equals(beans.get(i).getName())) {
                holder.letterNumTxt.setText(beans.get(i).getInfo());
            }
            if ("zczxmc".equals(beans.get(i).getName())) {
                holder.outNameTxt.setText("转出中心名称:"+beans.get(i).getInfo());
            }
            if ("xdwmc".equals(beans.get(i).getName())) {
                holder.inNameTxt.setText("现单位名称:"+beans.get(i).getInfo());
            }
            if ("lxhzt".equals(beans.get(i).getName())) {
                holder.letterStateTxt.setText("联系函状态:"+beans.get(i).getInfo());
            }
        }

        // A fresh listener on each bind replaces the one left from the row this recycled view
        // showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, YdzylxhDetailActivity.class);
                // The extra is serialised, so the list and each CommonBean in it must be
                // Serializable; the cast throws ClassCastException for a list type that is not.
                intent.putExtra("data",(Serializable) beans);
                // Starting an activity from mContext assumes it can launch activities directly, as
                // an Activity context does.
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView letterNumTxt;
        TextView outNameTxt;
        TextView inNameTxt;
        TextView letterStateTxt;
    }
}
