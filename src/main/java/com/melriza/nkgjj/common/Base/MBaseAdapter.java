/*
 * Generic list adapter base that holds the data list, context and inflater. It answers count, item
 * and id from the list and leaves row creation to subclasses through getView.
 */
package com.melriza.nkgjj.common.Base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter封装
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {
    protected List<T> mDatas = null;
    protected Context mContext = null;
    protected LayoutInflater mLayoutInflater = null;
    /**
     * Set only by the three-argument constructor; null otherwise.
     */
    protected MBaseAdapter<T> adapter;

    public MBaseAdapter(Context context, List datas) {
        this.mDatas = datas;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public MBaseAdapter(Context context, List datas ,MBaseAdapter<T>adapter) {
        this.mDatas = datas;
        this.mContext = context;
        this.adapter = adapter;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void refreshDatas(List<T> data) {
        // Keeps the caller's list reference rather than a copy, then tells the attached views to
        // redraw.
        mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        if (mDatas != null)
            return mDatas.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids do not follow items when the data changes.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

}
