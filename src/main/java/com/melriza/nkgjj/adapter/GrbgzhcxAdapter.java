/*
 * Lists account change records, each a list of CommonBean fields, with a collapsed summary that a
 * tap on the arrow icon expands to six extra detail lines. The open or closed state for each
 * position lives in the expanded array. getView reads it to set visibility and the arrow image,
 * and the click handler flips it and calls notifyDataSetChanged so every visible row is rebound
 * from it. Because the state sits in the adapter rather than in the views, recycled rows show the
 * right expansion.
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

public class GrbgzhcxAdapter extends MBaseAdapter<List<CommonBean>> {

    private int checked = -1;
    /**
     * Holds one entry per position, 0 for collapsed and 1 for expanded. Its length is fixed to the
     * list size at construction, and it stays null for a null or empty list. getView indexes it
     * directly by position.
     */
    private int[] expanded;//数组

    public void setChecked(int index) {
        checked = index;
    }

    public GrbgzhcxAdapter(Context context, List list) {
        super(context, list);
        if (list != null && list.size() != 0) {
            expanded = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                expanded[i] = 0;//初始化
            }
        }
    }

    /**
     * Caches the row's ten text fields and the arrow icon so that a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        TextView date;
        TextView je;
        TextView bgny;
        TextView tzyy;
        TextView dwzh;
        TextView dwmc;
        TextView ywlx;
        TextView jcbl;
        TextView jbjg;
        TextView jbgy;
        ImageView imageView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_grzhzhcx, null);
            viewHolder = new ViewHolder();
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.je = (TextView) convertView.findViewById(R.id.tv_je);
            viewHolder.bgny = (TextView) convertView.findViewById(R.id.tv_bgny);
            viewHolder.tzyy = (TextView) convertView.findViewById(R.id.tv_tzyy);
            viewHolder.dwzh = (TextView) convertView.findViewById(R.id.tv_dwzh);
            viewHolder.dwmc = (TextView) convertView.findViewById(R.id.tv_dwmc);
            viewHolder.ywlx = (TextView) convertView.findViewById(R.id.tv_ywlx);
            viewHolder.jcbl = (TextView) convertView.findViewById(R.id.tv_jcbl);
            viewHolder.jbjg = (TextView) convertView.findViewById(R.id.tv_jbjg);
            viewHolder.jbgy = (TextView) convertView.findViewById(R.id.tv_jbgy);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each field goes to its view by name. transdate and basenum show only their info; the
        // other eight show title, an ASCII colon and info, so title "A" with info "5" gives "A:5".
        // A field whose name is not listed is ignored.
        for (int j = 0; j < mDatas.get(position).size(); j++) {
            if ("transdate".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.date.setText(mDatas.get(position).get(j).getInfo());
            } else if ("basenum".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.je.setText(mDatas.get(position).get(j).getInfo());
            } else if ("begym".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.bgny.setText(mDatas.get(position).get(j).getTitle() + ":" + mDatas.get(position).get(j).getInfo());
            } else if ("reason".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.tzyy.setText(mDatas.get(position).get(j).getTitle() + ":" + mDatas.get(position).get(j).getInfo());
            } else if ("unitaccnum1".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.dwzh.setText(mDatas.get(position).get(j).getTitle() + ":" + mDatas.get(position).get(j).getInfo());
            } else if ("unitaccname1".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.dwmc.setText(mDatas.get(position).get(j).getTitle() + ":" + mDatas.get(position).get(j).getInfo());
            } else if ("hyz".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.ywlx.setText(mDatas.get(position).get(j).getTitle() + ":" + mDatas.get(position).get(j).getInfo());
            } else if ("unitprop".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.jcbl.setText(mDatas.get(position).get(j).getTitle() + ":" + mDatas.get(position).get(j).getInfo());
            } else if ("agentinstcode".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.jbjg.setText(mDatas.get(position).get(j).getTitle() + ":" + mDatas.get(position).get(j).getInfo());
            } else if ("agentop".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.jbgy.setText(mDatas.get(position).get(j).getTitle() + ":" + mDatas.get(position).get(j).getInfo());
            }
        }
        // Both branches set every affected view, because a recycled row may arrive with the
        // previous position's visibility. Setting only one state would carry the old state over.
        if (expanded[position] == 1) {//根据数组相应位置值判断收缩
            viewHolder.dwzh.setVisibility(View.VISIBLE);
            viewHolder.dwmc.setVisibility(View.VISIBLE);
            viewHolder.ywlx.setVisibility(View.VISIBLE);
            viewHolder.jcbl.setVisibility(View.VISIBLE);
            viewHolder.jbjg.setVisibility(View.VISIBLE);
            viewHolder.jbgy.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageResource(R.mipmap.arrow_close);
        } else {
            viewHolder.dwzh.setVisibility(View.GONE);
            viewHolder.dwmc.setVisibility(View.GONE);
            viewHolder.ywlx.setVisibility(View.GONE);
            viewHolder.jcbl.setVisibility(View.GONE);
            viewHolder.jbjg.setVisibility(View.GONE);
            viewHolder.jbgy.setVisibility(View.GONE);
            viewHolder.imageView.setImageResource(R.mipmap.arrow_open);
        }
        // position is captured as final, so each handler toggles its own row's slot. For example,
        // tapping row 2 while it is collapsed sets expanded[2] to 1, and the refresh shows its six
        // detail lines with the arrow_close image.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (expanded[position] == 0) {
                    expanded[position] = 1;
                } else {
                    expanded[position] = 0;
                }
                notifyDataSetChanged();//刷新
            }
        });
        return convertView;
    }
}
