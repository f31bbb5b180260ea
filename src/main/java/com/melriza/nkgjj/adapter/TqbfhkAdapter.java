/*
 * Builds one row per entry, where each entry is a list of CommonBean records carrying a name, a
 * title and an info value. getView inflates item_tqbfhk only when no recycled view is given and
 * caches its seven TextViews in a ViewHolder stored as the view's tag. On every bind it walks the
 * entry's beans and routes each one by name to a TextView, mostly as "title:info". Beans with
 * other names are ignored, and a TextView whose name is absent keeps the text the recycled view
 * last showed.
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
 * 提前部分还款
 */
public class TqbfhkAdapter extends MBaseAdapter<ArrayList<CommonBean>> {

    /**
     * The list is passed untyped to the base adapter, but getView reads each mDatas element as a
     * list of CommonBean.
     */
    public TqbfhkAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<CommonBean> beans = mDatas.get(position);
        ViewHolder holder;
        // New rows are inflated against parent without attaching (false), so the list view adds
        // them itself; later binds reuse the holder through getTag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_tqbfhk, parent, false);
            holder = new ViewHolder();
            holder.qhTxt = (TextView) convertView.findViewById(R.id.item_tqbfhk_qh);
            holder.hkrTxt = (TextView) convertView.findViewById(R.id.item_tqbfhk_hkr);
            holder.bjTxt = (TextView) convertView.findViewById(R.id.item_tqbfhk_bj);
            holder.lxTxt = (TextView) convertView.findViewById(R.id.item_tqbfhk_lx);
            holder.yhkeTxt = (TextView) convertView.findViewById(R.id.item_tqbfhk_yhke);
            holder.qcyeTxt = (TextView) convertView.findViewById(R.id.item_tqbfhk_qcye);
            holder.yhkeTxt2 = (TextView) convertView.findViewById(R.id.item_tqbfhk_yhke2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bean is tested against every name, so when two beans share a name the later one's
        // text wins.
        for (CommonBean bean : beans) {
            if ("qh".equals(bean.getName())) {
                holder.qhTxt.setText(bean.getTitle() + ":" + bean.getInfo());
            }
            if ("hkr".equals(bean.getName())) {
                holder.hkrTxt.setText(bean.getTitle() + ":" + bean.getInfo());
            }
            if ("bj".equals(bean.getName())) {
                holder.bjTxt.setText(bean.getTitle() + ":" + bean.getInfo());
            }
            if ("lx".equals(bean.getName())) {
                holder.lxTxt.setText(bean.getTitle() + ":" + bean.getInfo());
            }
            // "yhke" fills two views, for example title "A" and info "100" give "100" in yhkeTxt
            // and "A:100" in yhkeTxt2.
            if ("yhke".equals(bean.getName())) {
                holder.yhkeTxt.setText(bean.getInfo());
                holder.yhkeTxt2.setText(bean.getTitle() + ":" + bean.getInfo());
            }
            if ("qcye".equals(bean.getName())) {
                holder.qcyeTxt.setText(bean.getTitle() + ":" + bean.getInfo());
            }
        }
        return convertView;
    }

    /**
     * Holds the views found once per inflated row, so rebinding a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView qhTxt;
        TextView hkrTxt;
        TextView bjTxt;
        TextView lxTxt;
        TextView yhkeTxt;
        TextView qcyeTxt;
        TextView yhkeTxt2;
    }
}
