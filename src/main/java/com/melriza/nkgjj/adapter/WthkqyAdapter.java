/*
 * Fills item_wthkqy rows from entries that are lists of CommonBean, matching each bean's name to
 * one of eight TextViews. The row view and its ViewHolder are created together on first use and
 * reused through the view tag afterwards. Two names, "xh" and "grgjjzh", show the bare info value.
 * The others show "title:info". Names outside this set are ignored, and a missing name leaves that
 * view with a recycled row's text.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托扣款签约
 */
public class WthkqyAdapter extends MBaseAdapter<ArrayList<CommonBean>> {

    public WthkqyAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entry is read before the holder is resolved; each element of mDatas is one row's
        // whole bean list.
        List<CommonBean> beans = mDatas.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with parent for layout params but not attached, since the list view
            // attaches rows itself.
            convertView = mLayoutInflater.inflate(R.layout.item_wthkqy, parent, false);
            holder = new ViewHolder();
            holder.qh = (TextView) convertView.findViewById(R.id.item_wthkqy_qh);
            holder.gjjzh = (TextView) convertView.findViewById(R.id.item_wthkqy_gjjzh);
            holder.name = (TextView) convertView.findViewById(R.id.item_wthkqy_name);
            holder.zjlx = (TextView) convertView.findViewById(R.id.item_wthkqy_zjlx);
            holder.zjhm = (TextView) convertView.findViewById(R.id.item_wthkqy_zjhm);
            holder.kkrlx = (TextView) convertView.findViewById(R.id.item_wthkqy_kkrlx);
            holder.kyye = (TextView) convertView.findViewById(R.id.item_wthkqy_kyye);
            holder.kksx = (TextView) convertView.findViewById(R.id.item_wthkqy_kksx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bean is checked against every name, so a repeated name overwrites the earlier
        // value.
        for (CommonBean bean : beans) {
            // The "xh" bean feeds the view held as qh, for example info "3" shows "3" with no
            // title.
            if ("xh".equals(bean.getName())) {
                holder.qh.setText(bean.getInfo());
            }
            if ("grgjjzh".equals(bean.getName())) {
                holder.gjjzh.setText(bean.getInfo());
            }
            if ("xm".equals(bean.getName())) {
                // The "xm" bean goes to the name view as title and info, for example "T:V".
                holder.name.setText(bean.getTitle() + ":" + bean.getInfo());
            }
            if ("zjlx".equals(bean.getName())) {
                holder.zjlx.setText(bean.getTitle() + ":" + bean.getInfo());
            }
            if ("zjhm".equals(bean.getName())) {
                holder.zjhm.setText(bean.getTitle() + ":" + bean.getInfo());
            }
            if ("kkrlx".equals(bean.getName())) {
                holder.kkrlx.setText(bean.getTitle() + ":" + bean.getInfo());
            }
            if ("kyye".equals(bean.getName())) {
                holder.kyye.setText(bean.getTitle() + ":" + bean.getInfo());
            }
            if ("kksx".equals(bean.getName())) {
                holder.kksx.setText(bean.getTitle() + ":" + bean.getInfo());
            }
        }
        return convertView;
    }

    /**
     * Holds the eight views found once per inflated row, so rebinding only calls setText.
     */
    private class ViewHolder {
        TextView qh;
        TextView gjjzh;
        TextView name;
        TextView zjlx;
        TextView zjhm;
        TextView kkrlx;
        TextView kyye;
        TextView kksx;
    }
}
