/*
 * Binds each map entry to a cell holding an icon and a title. Both views are kept in a ViewHolder
 * stored as the cell's tag, so recycled cells skip findViewById. Subclasses change only the
 * layout, as YwblListAdapter does, and that layout must still contain item_icon and item_title.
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

/**
 * Home grid: each entry's "icon" is a mipmap id and its "title" a string resource id.
 */
public class MainGridAdapter extends MBaseAdapter<Map<String, Object>> {
    /**
     * Read at inflate time in getView, not in the constructor, so a subclass that reassigns it in
     * its own constructor gets its layout used.
     */
    protected int layout = R.layout.item_main_grid;

    public MainGridAdapter(Context context, List list) {
        super(context, list);
    }

    public class ViewHolder {
        ImageView icon;
        TextView title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        View contentView = convertView;
        if (contentView == null) {
            mViewHolder = new ViewHolder();
            contentView = mLayoutInflater.inflate(layout, parent, false);
            mViewHolder.icon = (ImageView) contentView.findViewById(R.id.item_icon);
            mViewHolder.title = (TextView) contentView.findViewById(R.id.item_title);
            contentView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) contentView.getTag();
        }
        Map<String, Object> map = mDatas.get(position);
        // Both keys must hold Integer resource ids; a missing key unboxes null and throws
        // NullPointerException. The title goes through setText(int), which looks the id up as a
        // string resource.
        mViewHolder.icon.setImageResource((Integer) map.get("icon"));
        mViewHolder.title.setText((Integer) map.get("title"));
        return contentView;
    }
}
