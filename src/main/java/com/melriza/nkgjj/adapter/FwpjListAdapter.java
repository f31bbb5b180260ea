/*
 * Shows each list entry as a card: an inner list of CommonBean pairs drawn as title/value rows,
 * plus a button that opens FwpjActivity. The button passes, under the extra key "instance", the
 * info of the pair whose name is "idxh", so each row's click is tied to that row's own inner list.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;
import com.melriza.nkgjj.ui.more.FwpjActivity;
import com.melriza.nkgjj.view.HorizontalTitleValue;

import java.util.List;

public class FwpjListAdapter extends MBaseAdapter<List<CommonBean>> {

    public FwpjListAdapter(Context context, List list) {
        super(context, list);
    }

    static class ViewHolder {
        Button button;
        LinearLayout layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_fwpjlist, null);
            viewHolder = new ViewHolder();
            viewHolder.button = (Button) convertView.findViewById(R.id.button);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final List<CommonBean> list = mDatas.get(position);
        // A recycled row still holds the title/value views of the position it showed before;
        // clearing first keeps them from stacking up with the new ones.
        viewHolder.layout.removeAllViews();
        for (int j = 0; j < list.size(); j++) {
            HorizontalTitleValue htv = new HorizontalTitleValue(mContext);
            htv.setTitle(list.get(j).getTitle());
            htv.setValue(list.get(j).getInfo());
            htv.setTextSize(16);
            viewHolder.layout.addView(htv);
        }
        // A new listener is set on each bind so that a recycled button refers to the current row's
        // list, which the final local above captures.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FwpjActivity.class);
                String info = "";
                // The last pair named "idxh" wins, and if none matches an empty string is sent.
                for (int i = 0; i < list.size(); i++) {
                    if ("idxh".equals(list.get(i).getName())) {
                        info = list.get(i).getInfo();
                    }
                }
                intent.putExtra("instance", info);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
