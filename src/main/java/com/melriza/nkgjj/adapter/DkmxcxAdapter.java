/*
 * Lists repayment records as collapsible rows. Each row is a List of CommonBean whose entries are
 * routed to text views by their getName() key. A summary is always shown, and a detail block
 * expands or collapses. Each row's open state is kept in the adapter's expanded array rather than
 * in the views, so it survives view recycling. The arrow's click handler flips that flag and calls
 * notifyDataSetChanged, which makes the list call getView again and apply the new visibility. The
 * array is sized once from the list given to the constructor.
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

public class DkmxcxAdapter extends MBaseAdapter<List<CommonBean>> {
    private int checked = -1;
    /**
     * One flag per row, indexed by position: 0 is collapsed and 1 is expanded. It stays null when
     * the constructor gets a null or empty list, and its length is fixed at that list's size.
     */
    private int[] expanded;

    public DkmxcxAdapter(Context context, List<List<CommonBean>> datas) {
        super(context, datas);
        if (datas == null || datas.size() == 0) {
            return;
        } else {
            expanded = new int[datas.size()];
            // Every row starts collapsed.
            for (int i = 0; i < datas.size(); i++) {
                expanded[i] = 0;
            }
        }
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_dkmxcx, null);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.je = (TextView) convertView.findViewById(R.id.tv_je);
            holder.qs = (TextView) convertView.findViewById(R.id.tv_qs);
            holder.hkny = (TextView) convertView.findViewById(R.id.tv_hkny);
            holder.hkr = (TextView) convertView.findViewById(R.id.tv_hkr);
            holder.bj = (TextView) convertView.findViewById(R.id.tv_bj);
            holder.lx = (TextView) convertView.findViewById(R.id.tv_lx);
            holder.fx = (TextView) convertView.findViewById(R.id.tv_fx);
            holder.dkye = (TextView) convertView.findViewById(R.id.tv_dkye);
            holder.hkzt = (TextView) convertView.findViewById(R.id.tv_hkzt);
            holder.kkfs = (TextView) convertView.findViewById(R.id.tv_kkfs);
            holder.jsfs = (TextView) convertView.findViewById(R.id.tv_jsfs);
            holder.zjly = (TextView) convertView.findViewById(R.id.tv_zjly);
            holder.shze = (TextView) convertView.findViewById(R.id.tv_shze);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each entry is dispatched by name, so entry order is free. If a name repeats, the later
        // entry overwrites the earlier text, and names with no branch are skipped. Apart from date
        // and je, every field shows the entry's title and info joined as "title:info".
        for (int i = 0; i < mDatas.get(position).size(); i++) {
            if ("endym".equals(mDatas.get(position).get(i).getName())) {//还款日期
                holder.date.setText(mDatas.get(position).get(i).getInfo());
            } else if ("payvouamt".equals(mDatas.get(position).get(i).getName())) {//实还金额
                // The paid amount fills two views: je gets the bare value for the summary line,
                // and shze gets "title:info" inside the detail block.
                holder.je.setText(mDatas.get(position).get(i).getInfo());
                holder.shze.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("accname1".equals(mDatas.get(position).get(i).getName())) {//期数
                holder.qs.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("transdate".equals(mDatas.get(position).get(i).getName())) {//还款年月
                holder.hkny.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("begym".equals(mDatas.get(position).get(i).getName())) {//还款日
                holder.hkr.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("mt1".equals(mDatas.get(position).get(i).getName())) {//本金金额
                holder.bj.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("mt2".equals(mDatas.get(position).get(i).getName())) {//利息
                holder.lx.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("faxi".equals(mDatas.get(position).get(i).getName())) {//罚息
                holder.fx.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("dkye".equals(mDatas.get(position).get(i).getName())) {//还款后贷款余额
                holder.dkye.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("accnum1".equals(mDatas.get(position).get(i).getName())) {//还款状态
                holder.hkzt.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("accnum2".equals(mDatas.get(position).get(i).getName())) {//扣款方式
                holder.kkfs.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("unitaccnum2".equals(mDatas.get(position).get(i).getName())) {//结算方式
                holder.jsfs.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            } else if ("unitaccnum1".equals(mDatas.get(position).get(i).getName())) {//资金来源
                holder.zjly.setText(mDatas.get(position).get(i).getTitle() + ":" + mDatas.get(position).get(i).getInfo());
            }
        }
        // date, je, qs and dkye stay visible in both states; only the ten detail fields and the
        // arrow image change. A flag of 1 shows the details with arrow_close. Otherwise they are
        // set to GONE, so a collapsed row takes no space, and the arrow shows arrow_open.
        if (expanded[position] == 1) {
            holder.hkny.setVisibility(View.VISIBLE);
            holder.hkr.setVisibility(View.VISIBLE);
            holder.bj.setVisibility(View.VISIBLE);
            holder.lx.setVisibility(View.VISIBLE);
            holder.fx.setVisibility(View.VISIBLE);
            holder.hkzt.setVisibility(View.VISIBLE);
            holder.kkfs.setVisibility(View.VISIBLE);
            holder.jsfs.setVisibility(View.VISIBLE);
            holder.zjly.setVisibility(View.VISIBLE);
            holder.shze.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.mipmap.arrow_close);
        } else {
            holder.hkny.setVisibility(View.GONE);
            holder.hkr.setVisibility(View.GONE);
            holder.bj.setVisibility(View.GONE);
            holder.lx.setVisibility(View.GONE);
            holder.fx.setVisibility(View.GONE);
            holder.hkzt.setVisibility(View.GONE);
            holder.kkfs.setVisibility(View.GONE);
            holder.jsfs.setVisibility(View.GONE);
            holder.zjly.setVisibility(View.GONE);
            holder.shze.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.mipmap.arrow_open);
        }
        // The listener is set again on every bind because views are recycled. It captures the
        // position at bind time, so keeping an old listener would toggle the row the view showed
        // before. Example: tapping the arrow on row 2 turns expanded[2] from 0 to 1,
        // notifyDataSetChanged triggers a redraw, and row 2 is rebound with its details visible.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expanded[position] == 0) {
                    expanded[position] = 1;
                } else {
                    expanded[position] = 0;
                }
                // Without this call the flag changes but no row is redrawn, so the visibility
                // stays as it was.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView date;
        TextView je;
        TextView qs;
        TextView hkny;
        TextView hkr;
        TextView bj;
        TextView lx;
        TextView fx;
        TextView dkye;
        TextView hkzt;
        TextView kkfs;
        TextView jsfs;
        TextView zjly;
        TextView shze;
        ImageView imageView;
    }
}
