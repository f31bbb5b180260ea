/*
 * Shows transfer records as collapsible rows, with each list element holding one record's
 * CommonBean fields. getView inflates a fresh row on every call and routes each field to a fixed
 * TextView, mostly by name and two by title, showing "title:info" except for the date and the
 * amount. The expanded array keeps one 0/1 flag per record; tapping the arrow image flips the flag
 * and calls notifyDataSetChanged, and the rebind shows or hides eleven detail views. Date, amount,
 * zyyy and zrdwmc are never hidden by this code.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;

import java.util.List;

public class GrzhzycxAdapter extends MBaseAdapter<List<CommonBean>> {
    /**
     * One flag per record position, 0 collapsed and 1 expanded, sized once from the constructor's
     * list.
     */
    private int[] expanded;

    public GrzhzycxAdapter(Context context, List<List<CommonBean>> listList) {
        super(context, listList);
        // For a null or empty list the array stays null.
        if (listList != null && listList.size() != 0) {
            // All records start collapsed.
            expanded = new int[listList.size()];
            for (int i = 0; i < listList.size(); i++) {
                expanded[i] = 0;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is replaced on every call, so rows are never reused and each one starts from
        // the layout's blank state; for the same reason the TextViews need no clearing before they
        // are filled.
        convertView = View.inflate(mContext, R.layout.item_grzhzycx, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
        viewHolder.je = (TextView) convertView.findViewById(R.id.tv_je);
        viewHolder.zyyy = (TextView) convertView.findViewById(R.id.tv_zyyy);

        viewHolder.zcdwzh = (TextView) convertView.findViewById(R.id.tv_zcdwzh);
        viewHolder.zcdwmc = (TextView) convertView.findViewById(R.id.tv_zcdwmc);
        viewHolder.zrdwzh = (TextView) convertView.findViewById(R.id.tv_zrdwzh);
        viewHolder.zrdwmc = (TextView) convertView.findViewById(R.id.tv_zrdwmc);
        viewHolder.grzh = (TextView) convertView.findViewById(R.id.tv_grzh);
        viewHolder.xm = (TextView) convertView.findViewById(R.id.tv_xm);
        viewHolder.zylx = (TextView) convertView.findViewById(R.id.tv_zylx);
        viewHolder.jbjg = (TextView) convertView.findViewById(R.id.tv_jbjg);
        viewHolder.jbgy = (TextView) convertView.findViewById(R.id.tv_jbgy);
        viewHolder.lxhbh = (TextView) convertView.findViewById(R.id.tv_lxhbh);
        viewHolder.zrzxmc = (TextView) convertView.findViewById(R.id.tv_zrzxmc);
        viewHolder.zczxmc = (TextView) convertView.findViewById(R.id.tv_zczxmc);

        viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview);

        convertView.setTag(viewHolder);

        // Each bean is routed by name; unknown names are ignored and a repeated name overwrites
        // the earlier one. For example a "zylx" bean with title "T" and info "1" sets zylx to
        // "T:1", while jyri and zyje show the info alone.
        for (int i = 0; i < mDatas.get(position).size(); i++) {
            if ("jyri".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.date.setText(mDatas.get(position).get(i).getInfo());
            } else if ("zyje".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.je.setText(mDatas.get(position).get(i).getInfo());
            } else if ("zyyy".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.zyyy.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("zcdwzh".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.zcdwzh.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("zcdwmc".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.zcdwmc.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("zrdwzh".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.zrdwzh.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("zrdwmc".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.zrdwmc.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("grzm".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.grzh.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("xm".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.xm.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("zylx".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.zylx.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("经办机构".equals(mDatas.get(position).get(i).getTitle())) {
                viewHolder.jbjg.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("经办柜员".equals(mDatas.get(position).get(i).getTitle())) {
                viewHolder.jbgy.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("lxhbh".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.lxhbh.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("zrzxmc".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.zrzxmc.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("zczxmc".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.zczxmc.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            }
        }
        //判断是不是收缩
        if (expanded[position] == 1) {
            viewHolder.zcdwzh.setVisibility(View.VISIBLE);
            viewHolder.zcdwmc.setVisibility(View.VISIBLE);
            viewHolder.zrdwzh.setVisibility(View.VISIBLE);
            viewHolder.grzh.setVisibility(View.VISIBLE);
            viewHolder.xm.setVisibility(View.VISIBLE);
            viewHolder.zylx.setVisibility(View.VISIBLE);
            viewHolder.jbjg.setVisibility(View.VISIBLE);
            viewHolder.jbgy.setVisibility(View.VISIBLE);
            viewHolder.lxhbh.setVisibility(View.VISIBLE);
            viewHolder.zrzxmc.setVisibility(View.VISIBLE);
            viewHolder.zczxmc.setVisibility(View.VISIBLE);

            // The arrow image shows the opposite action: the close arrow while expanded, the open
            // arrow while collapsed.
            viewHolder.imageView.setImageResource(R.mipmap.arrow_close);
        } else {
            viewHolder.zcdwzh.setVisibility(View.GONE);
            viewHolder.zcdwmc.setVisibility(View.GONE);
            viewHolder.zrdwzh.setVisibility(View.GONE);
            viewHolder.grzh.setVisibility(View.GONE);
            viewHolder.xm.setVisibility(View.GONE);
            viewHolder.zylx.setVisibility(View.GONE);
            viewHolder.jbjg.setVisibility(View.GONE);
            viewHolder.jbgy.setVisibility(View.GONE);
            viewHolder.lxhbh.setVisibility(View.GONE);
            viewHolder.zrzxmc.setVisibility(View.GONE);
            viewHolder.zczxmc.setVisibility(View.GONE);

            viewHolder.imageView.setImageResource(R.mipmap.arrow_open);
        }

        // The listener captures this call's position, so each tap toggles the flag of the record
        // this row shows.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded[position] == 0) {

                    expanded[position] = 1;

                } else {
                    expanded[position] = 0;
                }
                // Redraws all visible rows, and getView applies the new flag for the toggled row.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Filled and read within a single getView call, because rows are inflated fresh each time.
     */
    static class ViewHolder {
        TextView date;
        TextView je;
        TextView zyyy;
        TextView zcdwzh;
        TextView zcdwmc;
        TextView zrdwzh;
        TextView zrdwmc;
        TextView grzh;
        TextView xm;
        TextView zylx;
        TextView jbjg;
        TextView jbgy;
        TextView lxhbh;
        TextView zrzxmc;
        TextView zczxmc;

        ImageView imageView;

    }

}
