/*
 * Binds rows, each a List of CommonBean, into item_hkjh_list views for a list widget. The data
 * list and inflater come from MBaseAdapter. getView reads the row at the given position and fills
 * five text views from that row's first five entries, taken by index. A ViewHolder kept in each
 * view's tag lets recycled views skip the findViewById lookups.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;

import java.util.List;

public class DkhkjhAdapter extends MBaseAdapter<List<CommonBean>> {

    public static final String TAG = "DkhkjhAdapter";

    public DkhkjhAdapter(Context context, List<List<CommonBean>> datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_hkjh_list, parent, false);

            holder = new ViewHolder();
            holder.qs = (TextView) convertView.findViewById(R.id.qs);
            holder.yhbj = (TextView) convertView.findViewById(R.id.yhbj);
            holder.yhlx = (TextView) convertView.findViewById(R.id.yhlx);
            holder.yhke = (TextView) convertView.findViewById(R.id.yhke);
            holder.dkye = (TextView) convertView.findViewById(R.id.dkye);

            // Storing the holder in the tag is what lets later calls with a recycled convertView
            // take the else branch and reuse the five cached views.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.i(TAG ,"result1 ===length=i----> " + position);
        // Entries are read by position, not by name, so every row list needs at least five entries
        // in a fixed order; a shorter list throws IndexOutOfBoundsException at the first missing
        // index.
        List<CommonBean> tempList = mDatas.get(position);
        holder.qs.setText(tempList.get(0).getInfo());
        holder.yhbj.setText(tempList.get(1).getInfo());
        holder.yhlx.setText(tempList.get(2).getInfo());
        holder.yhke.setText(tempList.get(3).getInfo());
        holder.dkye.setText(tempList.get(4).getInfo());
        return convertView;
    }

    public class ViewHolder {
        TextView qs;
        TextView yhbj;
        TextView yhlx;
        TextView yhke;
        TextView dkye;
    }

}
