/*
 * Shows account detail records as collapsible rows, where each list element is one record made of
 * CommonBean fields. getView routes each field by name to a fixed TextView, mostly as
 * "title:info", after clearing every TextView so recycled rows start empty. The expanded array
 * holds one 0/1 flag per record, sized from the list passed to the constructor; the arrow image
 * toggles a flag and calls notifyDataSetChanged, and the next getView shows or hides the detail
 * views from that flag. Date, serial, type and amount stay visible in both states.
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

public class GrzhmxcxAdapter extends MBaseAdapter<List<CommonBean>> {
    /**
     * One flag per record position: 0 collapsed, 1 expanded. It is sized once in the constructor
     * and is not resized if the data changes.
     */
    private int[] expanded;

    public GrzhmxcxAdapter(Context context, List<List<CommonBean>> listList) {
        super(context, listList);
        // For a null or empty list the array is left null.
        if (listList != null && listList.size() != 0) {
            // Every record starts collapsed.
            expanded = new int[listList.size()];
            for (int i = 0; i < listList.size(); i++) {
                expanded[i] = 0;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated only when there is nothing to recycle; a reused row brings its holder
        // in the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_zhmx, null);
            viewHolder = new ViewHolder();
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.ywlsh = (TextView) convertView.findViewById(R.id.tv_ywlsh);
            viewHolder.ywlx = (TextView) convertView.findViewById(R.id.tv_gjtqywlx);
            viewHolder.fslxe = (TextView) convertView.findViewById(R.id.tv_fslxje);
            viewHolder.ksny = (TextView) convertView.findViewById(R.id.tv_ksny);
            viewHolder.jzny = (TextView) convertView.findViewById(R.id.tv_jzny);
            viewHolder.tqyy = (TextView) convertView.findViewById(R.id.tv_tqyy);
            viewHolder.bz = (TextView) convertView.findViewById(R.id.tv_bz);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            viewHolder.je = (TextView) convertView.findViewById(R.id.tv_je);
            viewHolder.fse = (TextView) convertView.findViewById(R.id.tv_fse);
            viewHolder.tv_czbz = (TextView) convertView.findViewById(R.id.tv_czbz);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Clearing first matters on recycled rows: a record that lacks a field would otherwise
        // show the previous record's text in that view.
        viewHolder.date.setText("");
        viewHolder.ywlsh.setText("");
        viewHolder.ywlx.setText("");
        viewHolder.fslxe.setText("");
        viewHolder.ksny.setText("");
        viewHolder.jzny.setText("");
        viewHolder.tqyy.setText("");
        viewHolder.bz.setText("");
        viewHolder.je.setText("");
        viewHolder.fse.setText("");
        viewHolder.tv_czbz.setText("");
        // Fields are matched by name and unknown names are ignored; if a name repeats, the later
        // entry wins. For example a "hostnum" bean with title "No." and info "123" sets ywlsh to
        // "No.:123", while transdate and zonge show the info alone.
        for (int i = 0; i < mDatas.get(position).size(); i++) {
            if ("transdate".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.date.setText(mDatas.get(position).get(i).getInfo());
            } else if ("fse".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.fse.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("zonge".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.je.setText(mDatas.get(position).get(i).getInfo());
            } else if ("hostnum".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.ywlsh.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("gjtqywlx".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.ywlx.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("fsli".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.fslxe.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("begym".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.ksny.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("endym".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.jzny.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("tqreson".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.tqyy.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("remark".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.bz.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("czbz".equals(mDatas.get(position).get(i).getName())) {
                viewHolder.tv_czbz.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            }
        }
        //判断是不是收缩
        if (expanded[position] == 1) {
            viewHolder.fslxe.setVisibility(View.VISIBLE);
            viewHolder.ksny.setVisibility(View.VISIBLE);
            viewHolder.jzny.setVisibility(View.VISIBLE);
            viewHolder.tqyy.setVisibility(View.VISIBLE);
            viewHolder.bz.setVisibility(View.VISIBLE);
            viewHolder.fse.setVisibility(View.VISIBLE);
            viewHolder.tv_czbz.setVisibility(View.VISIBLE);
            // The arrow image shows the opposite action: the close arrow while expanded, the open
            // arrow while collapsed.
            viewHolder.imageView.setImageResource(R.mipmap.arrow_close);
        } else {
            viewHolder.fslxe.setVisibility(View.GONE);
            viewHolder.ksny.setVisibility(View.GONE);
            viewHolder.jzny.setVisibility(View.GONE);
            viewHolder.tqyy.setVisibility(View.GONE);
            viewHolder.bz.setVisibility(View.GONE);
            viewHolder.fse.setVisibility(View.GONE);
            viewHolder.tv_czbz.setVisibility(View.GONE);
            viewHolder.imageView.setImageResource(R.mipmap.arrow_open);
        }

        // Set again on every bind so the listener captures the position this view now shows, not
        // the one it was inflated for.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded[position] == 0) {
                    expanded[position] = 1;
                } else {
                    expanded[position] = 0;
                }
                // Rebinds all visible rows, and getView applies the new flag for the toggled row.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView date;      //日期
        TextView ywlsh;    //业务流水号
        /**
         * Always-visible total, filled from "zonge" with the info alone.
         */
        TextView je;
        TextView ywlx;      //公积金提取业务类型
        /**
         * Detail line filled from "fsli".
         */
        TextView fslxe;
        TextView ksny;      //开始年月
        TextView jzny;      //结束年月
        TextView tqyy;      //提取原因
        TextView bz;       //备注
        TextView fse;      //发生、汇缴、支取额
        TextView tv_czbz;      //存帐标志
        ImageView imageView;

    }

}
