/*
 * Builds menu rows from maps that hold an icon drawable id and a title string id. It shows a dot
 * on the fourth row when the constructor was told there is a message. Views are cached in a
 * ViewHolder kept in the row's tag.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.MBaseAdapter;

import java.util.List;
import java.util.Map;

public class MyFragmentListviewAdapter extends MBaseAdapter<Map<String, Integer>> {

    /**
     * Fixed at construction; when true, the row at position 3 shows its dot.
     */
    private boolean hasmsg = false;

    public MyFragmentListviewAdapter(Context context, List list, boolean hasmsg) {
        super(context, list);
        this.hasmsg = hasmsg;
    }

    public class ViewHolder {
        ImageView icon;
        TextView title;
        TextView dot;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        View contentView = convertView;
        if (contentView == null) {
            mViewHolder = new ViewHolder();
            contentView = View.inflate(mContext, R.layout.item_pic_title_arrow, null);
            mViewHolder.icon = (ImageView) contentView.findViewById(R.id.item_pta_pic);
            mViewHolder.title = (TextView) contentView.findViewById(R.id.item_pta_title);
            mViewHolder.dot = (TextView) contentView.findViewById(R.id.item_pta_dot);
            contentView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) contentView.getTag();
        }
        // Position 3 is the fourth row counting from 0. Every other row, and row 3 when hasmsg is
        // false, sets the dot INVISIBLE so it still keeps its space in the layout.
        if (hasmsg && position == 3){
            mViewHolder.dot.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.dot.setVisibility(View.INVISIBLE);
        }
        Map<String, Integer> map = mDatas.get(position);
        // Both map values are resource ids: "icon" goes to setImageResource, and "title" goes to
        // the setText overload that takes a string resource id.
        mViewHolder.icon.setImageResource(map.get("icon"));
        mViewHolder.title.setText(map.get("title"));

        return contentView;
    }
}
