/*
 * Renders rows whose entries are lists of CommonBean, where the names "spDate", "spState" and
 * "spContent" pick the date, state and content TextViews of item_tqspjd. The ViewHolder is built
 * from the freshly inflated row and kept as its tag, so recycled rows skip the lookups.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;

import java.util.List;

/**
 * 提前审批进度
 */
public class TqspjdAdapter extends MBaseAdapter<List<CommonBean>> {

    public TqspjdAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_tqspjd, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Beans with any other name are skipped, and views with no matching bean keep their
        // previous text.
        List<CommonBean> commonBeans = mDatas.get(position);


        for (CommonBean commonBean : commonBeans) {
            String name = commonBean.getName();
            // The "title:info" string is built for every bean, but the date view shows info alone.
            String s = commonBean.getTitle() + ":" + commonBean.getInfo();
            if ("spDate".equals(name)) {
                holder.date.setText(commonBean.getInfo());
            }
            if ("spState".equals(name)) {
                holder.state.setText(s);
            }
            if ("spContent".equals(name)) {
                holder.content.setText(s);
            }
        }


        return convertView;
    }

    class ViewHolder {

        TextView date;
        TextView state;
        TextView content;

        /**
         * Finds the three TextViews once, right after inflation, so the holder stays tied to this
         * one row view.
         */
        public ViewHolder(View convertView) {
            date = (TextView) convertView.findViewById(R.id.item_tqspjd_date);
            state = (TextView) convertView.findViewById(R.id.item_tqspjd_state);
            content = (TextView) convertView.findViewById(R.id.item_tqspjd_content);
        }

    }
}
