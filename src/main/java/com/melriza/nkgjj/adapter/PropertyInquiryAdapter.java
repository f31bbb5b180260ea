/*
 * Binds property-inquiry rows, where each row is itself a List of CommonBean name/info pairs
 * rather than a single object. getView picks four entries out of that list by their name keys
 * (xmnmc, kfsmc, fwlx, lxdh) and puts them into four TextViews, adding a Chinese label before
 * three of them. Tapping a row passes its whole pair list to PropertyDetailsActivity under the
 * extra "data". Row views are recycled, with a ViewHolder kept in each view's tag.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;
import com.melriza.nkgjj.ui.lpcx.PropertyDetailsActivity;

import java.io.Serializable;
import java.util.List;

public class PropertyInquiryAdapter extends MBaseAdapter<List<CommonBean>> {


    public PropertyInquiryAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final List<CommonBean> list = mDatas.get(position);

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_property_inquiry, parent, false);
            holder = new ViewHolder();
            holder.addressTxt = (TextView) convertView.findViewById(R.id.item_property_address);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.item_property_name);
            holder.numTxt = (TextView) convertView.findViewById(R.id.item_property_number);
            holder.developerTxt = (TextView) convertView.findViewById(R.id.item_property_developer);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Clear all four fields first, because a recycled view still shows the previous row's text
        // and a row whose list lacks one of the keys would otherwise keep it.
        holder.nameTxt.setText("");
        holder.developerTxt.setText("");
        holder.addressTxt.setText("");
        holder.numTxt.setText("");
        // Linear scan over the row's pairs; unknown names are ignored, and if a name appears twice
        // the later entry's info overwrites the earlier one.
        for (int k = 0; k < list.size(); k++) {
            if ("xmnmc".equals(list.get(k).getName())) {
                holder.nameTxt.setText(list.get(k).getInfo());
            } else if ("kfsmc".equals(list.get(k).getName())) {
                holder.developerTxt.setText("开发商名称:" + list.get(k).getInfo());
            } else if ("fwlx".equals(list.get(k).getName())) {
                holder.addressTxt.setText("房屋类型:" + list.get(k).getInfo());
            } else if ("lxdh".equals(list.get(k).getName())) {
                holder.numTxt.setText("联系电话:" + list.get(k).getInfo());
            }
        }


        // Replaced on every bind so a recycled view opens the list captured for its current
        // position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PropertyDetailsActivity.class);
                // The cast needs the row's List implementation to be Serializable, such as
                // ArrayList; any other kind throws ClassCastException when the row is tapped.
                intent.putExtra("data", (Serializable) list);
                mContext.startActivity(intent);
            }
        });


        return convertView;
    }

    private class ViewHolder {
        TextView nameTxt;
        TextView addressTxt;
        TextView numTxt;
        TextView developerTxt;
    }
}
