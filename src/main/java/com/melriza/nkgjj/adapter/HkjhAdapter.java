package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.gjj.ZhmxcxBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;

import java.util.List;

/**
 * Each item carries its own list of title/info lines. One child view is added per line.
 */
public class HkjhAdapter extends MBaseAdapter<ZhmxcxBean> {

    public HkjhAdapter(Context context, List<ZhmxcxBean> zhmxcxBean) {
        super(context, zhmxcxBean);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ZhmxcxBean bean = mDatas.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_zhmxcx_list, parent, false);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.layout_zhmxcx);

            //动态生成子view

            for (int i = 0; i < bean.getZhmxcxsub().size(); i++) {
                // Child views are built when the row is first inflated, one per line of the bean
                // bound at that moment; the fill loop adds more for a bean with more lines and
                // hides the extra ones. Each child gets id i so the fill loop can find it by
                // index. Its ItemHolder is kept in the tag.
                addLine(holder, i);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //填充View

        for (int j = 0; j < bean.getZhmxcxsub().size(); j++) {
            // Finds the child with id j, adding it if this row has fewer children.
            View newView = holder.layout.findViewById(j);
            if (newView == null) {
                newView = addLine(holder, j);
            }
            newView.setVisibility(View.VISIBLE);
            ItemHolder itemHolder = (ItemHolder) newView.getTag();
            itemHolder.title.setText(bean.getZhmxcxsub().get(j).getTitle());
            itemHolder.info.setText(bean.getZhmxcxsub().get(j).getInfo());
        }
        View extraView;
        for (int k = bean.getZhmxcxsub().size(); (extraView = holder.layout.findViewById(k)) != null; k++) {
            extraView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /** Adds the child view for line i, with id i and its ItemHolder in the tag. */
    private View addLine(ViewHolder holder, int i) {
        View newView = mLayoutInflater.inflate(R.layout.item_common_text_info_divider, null);
        newView.setId(i);
        ItemHolder itemHolder = new ItemHolder();
        itemHolder.title = newView.findViewById(R.id.title);
        itemHolder.info = newView.findViewById(R.id.info);
        newView.setTag(itemHolder);
        holder.layout.addView(newView);
        return newView;
    }

    private class ViewHolder {
        LinearLayout layout;
    }

    private class ItemHolder {
        TextView title;
        TextView info;
    }
}
