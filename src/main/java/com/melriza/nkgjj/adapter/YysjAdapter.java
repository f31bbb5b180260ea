/*
 * Feeds a pinned-header sectioned list in which each YysjBean is one section and each element of
 * its getYysjlist() is one row. Each row shows a time and a "可预约…人" count. Section headers inflate
 * item_yysj_header and bind no section data. Row views are recycled through a ViewHolder stored as
 * the tag. getItem returns null and getItemId returns 0 for every row.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.wkf.YysjBean;
import com.melriza.nkgjj.bean.wkf.YysjListBean;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class YysjAdapter extends SectionedBaseAdapter {
    /**
     * Kept by reference, so the counts and rows read the caller's list each time they are asked
     * for.
     */
    private List<YysjBean> mList;
    private LayoutInflater mInflater;
    private Context mContext;

    public YysjAdapter(Context context,List<YysjBean> list) {
        this.mContext=context;
        this.mInflater=LayoutInflater.from(context);
        this.mList=list;
    }

    @Override
    public int getSectionCount() {
        return mList.size();
    }

    @Override
    public int getCountForSection(int section) {
        // The row count comes from the section's own list, so getItemView's position indexes that
        // inner list and not a flat index.
        return mList.get(section).getYysjlist().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView==null){
            convertView=mInflater.inflate(R.layout.item_yysj_list,parent,false);
            holder=new ViewHolder();

            holder.time= (TextView) convertView.findViewById(R.id.time);
            holder.info= (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(holder);

        }else {
            holder= (ViewHolder) convertView.getTag();
        }

        // Both lookups go through mList by section and then the inner list by position.
        holder.time.setText(mList.get(section).getYysjlist().get(position).getTime());
        // For example, info "5" is shown as "可预约5人".
        holder.info.setText ("可预约"+mList.get(section).getYysjlist().get(position).getInfo()+"人");

        return convertView;
    }
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // A recycled header is returned unchanged, so every section header looks identical.
        View view = convertView;
        if(view == null){
            view = mInflater.inflate(R.layout.item_yysj_header, parent, false);
        }
        return view;
    }

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }
    
    private class ViewHolder {
        TextView time;
        TextView info;
    }
}
