/*
 * Shows a list of QueueBean items, each in an inflated layout_queue_item row, copying title,
 * content, summary and date straight from the bean's getters into TextViews with no formatting. It
 * extends BaseAdapter directly and keeps its own inflater and list instead of using MBaseAdapter.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.QueueBean;

import java.util.List;

public class QueueInfoAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<QueueBean> mList;

    /**
     * Stores the caller's list itself, so getCount and getView read its current contents. The list
     * must not be null, since getCount calls size() on it.
     */
    public QueueInfoAdapter(Context mContext, List<QueueBean>list) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_queue_item,viewGroup,false);
            holder = new ViewHolder();
            holder.ISSUEDTITLE = (TextView) view.findViewById(R.id.ISSUEDTITLE);
            holder.ISSUEDCONTENT = (TextView) view.findViewById(R.id.ISSUEDCONTENT);
            holder.ISSUEDZHAIYAO = (TextView) view.findViewById(R.id.ISSUEDZHAIYAO);
            holder.ISSUEDDATA = (TextView) view.findViewById(R.id.ISSUEDDATA);
            view.setTag(holder);
        }else {
            holder= (ViewHolder) view.getTag();
        }
        // All four fields are set on every bind, which overwrites whatever a recycled view showed
        // before.
        holder.ISSUEDTITLE.setText(mList.get(i).getISSUEDTITLE());
        holder.ISSUEDCONTENT.setText(mList.get(i).getISSUEDCONTENT());
        holder.ISSUEDDATA.setText(mList.get(i).getISSUEDDATA());
        holder.ISSUEDZHAIYAO.setText(mList.get(i).getISSUEDZHAIYAO());
        return view;
    }

    /**
     * Stored in the row view via setTag so the findViewById lookups run only when a row is first
     * inflated.
     */
    private class  ViewHolder{
        private TextView ISSUEDTITLE;//标题
        private TextView ISSUEDCONTENT;//内容
        private TextView ISSUEDDATA;//什么时候发布
        private TextView ISSUEDZHAIYAO;//摘要
    }
}
