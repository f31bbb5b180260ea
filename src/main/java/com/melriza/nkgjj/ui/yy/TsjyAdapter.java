/*
 * Adapts a list of ZxlyBean messages to item_tsjy rows, each showing shortened message text, its
 * creation time and a replied or unreplied marker. The constructor keeps the caller's list
 * reference, so CklyActivity's mList and this adapter read the same items.
 */
package com.melriza.nkgjj.ui.yy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.nkgjj.R;

import java.util.List;

public class TsjyAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ZxlyBean> mList;

    public TsjyAdapter(Context context, List<ZxlyBean> mList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id matches the same item only while the list
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row reuses the ViewHolder stored in its tag, so the three findViewById
        // lookups run only when a row is first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_tsjy, parent, false);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.isreturn = (TextView) convertView.findViewById(R.id.isreturn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String information = mList.get(position).getInformation();
        // Text longer than 15 characters is cut to its first 15 plus an ellipsis. A 20-character
        // message shows characters 0–14 then "……", while a 15-character one is shown whole.
        if (information.length() > 15) {
            holder.content.setText(information.substring(0, 15) + "……");
        } else {
            holder.content.setText(information);
        }
        holder.time.setText(mList.get(position).getCreatetime());
        // Both branches set the marker, so a recycled view never keeps the previous row's marker.
        if (!mList.get(position).isIsreturn()) {
            holder.isreturn.setText("【未回复】");
        } else {
            holder.isreturn.setText("【已回复】");
        }
        return convertView;
    }

    private class ViewHolder {
        TextView content;
        TextView time;
        TextView isreturn;
    }
}
