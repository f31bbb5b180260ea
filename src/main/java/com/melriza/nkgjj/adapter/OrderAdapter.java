/*
 * Shows appointment records, one per row. Each row is built from a fixed-position list of five
 * info values, labeled as number, date, time slot, branch name and business. The text views are
 * cached in a ViewHolder kept in the row tag.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.YypdListBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;

import java.util.List;

public class OrderAdapter extends MBaseAdapter<YypdListBean> {

    private Bitmap bitmap1;

    public OrderAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.item_myorder, parent, false);
            holder.yyhm = (TextView) view.findViewById(R.id.yyhm);
            holder.yyrq = (TextView) view.findViewById(R.id.yyrq);
            holder.yysd = (TextView) view.findViewById(R.id.yysd);
            holder.wdmc = (TextView) view.findViewById(R.id.wdmc);
            holder.yyyw = (TextView) view.findViewById(R.id.yyyw);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The appointment list is read by index: 0 number, 1 date, 2 time slot, 3 branch, 4
        // business. Each record needs at least five entries, and their order must match these
        // labels.
        holder.yyhm.setText("预约号码:" + mDatas.get(position).getAppointmes().get(0).getInfo());
        holder.yyrq.setText("预约日期:" + mDatas.get(position).getAppointmes().get(1).getInfo());
        holder.yysd.setText("预约时段:" + mDatas.get(position).getAppointmes().get(2).getInfo());
        holder.wdmc.setText("网点名称:" + mDatas.get(position).getAppointmes().get(3).getInfo());
        holder.yyyw.setText("预约业务:" + mDatas.get(position).getAppointmes().get(4).getInfo());

        return view;
    }

    /**
     * Keeps the five text views so that each bind only sets their text with the matching prefix.
     */
    private class ViewHolder {
        private TextView yyhm;//预约号码
        private TextView yyrq;//预约日期
        private TextView yysd;//预约时段
        private TextView wdmc;//网点名称
        private TextView yyyw;//预约业务
    }
}
