/*
 * Renders each row from a list of CommonBean fields and routes each field by its name to one of
 * seven TextViews, held in a ViewHolder cached on the row's tag. The period field shows its info
 * with 期 appended. Each of the six amount fields shows its title and info joined by a full-width
 * colon.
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

public class GdsdhkjhdbAdapter extends MBaseAdapter<List<CommonBean>> {

    private class ViewHolder {
        TextView qh;
        TextView gdlxje;
        TextView gdbxhj;
        TextView gdbjje;
        TextView sdbjje;
        TextView sdlxje;
        TextView sdbxhj;
    }

    public GdsdhkjhdbAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row's field list is read before the view is chosen and does not depend on whether
        // convertView was recycled.
        List<CommonBean> dataItem = mDatas.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the row's layout parameters resolve
            // against the list without adding the view to it; the list attaches the row itself.
            convertView = mLayoutInflater.inflate(R.layout.item_gdsdhkjhdb, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.qh = (TextView) convertView.findViewById(R.id.tv_qh);
            viewHolder.gdlxje = (TextView) convertView.findViewById(R.id.tv_gdlxje);
            viewHolder.gdbxhj = (TextView) convertView.findViewById(R.id.tv_gdbxhj);
            viewHolder.gdbjje = (TextView) convertView.findViewById(R.id.tv_gdbjje);
            viewHolder.sdbjje = (TextView) convertView.findViewById(R.id.tv_sdbjje);
            viewHolder.sdlxje = (TextView) convertView.findViewById(R.id.tv_sdlxje);
            viewHolder.sdbxhj = (TextView) convertView.findViewById(R.id.tv_sdbxhj);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Matching is by name, so field order in the list does not matter. Names outside the seven
        // are skipped, and a name that repeats leaves the text of its last occurrence.
        for (int i = 0; i < dataItem.size(); i++) {
            if ("qh".equals(dataItem.get(i).getName())) {
                // For example, info "12" becomes "12期".
                viewHolder.qh.setText(dataItem.get(i).getInfo() + "期");
            } else if ("gdlxje".equals(dataItem.get(i).getName())) {
                // For example, title "A" and info "100.00" give "A：100.00".
                viewHolder.gdlxje.setText(dataItem.get(i).getTitle() + "：" + dataItem.get(i).getInfo());
            } else if ("gdbxhj".equals(dataItem.get(i).getName())) {
                viewHolder.gdbxhj.setText(dataItem.get(i).getTitle() + "：" + dataItem.get(i).getInfo());
            } else if ("gdbjje".equals(dataItem.get(i).getName())) {
                viewHolder.gdbjje.setText(dataItem.get(i).getTitle() + "：" + dataItem.get(i).getInfo());
            } else if ("sdbjje".equals(dataItem.get(i).getName())) {
                viewHolder.sdbjje.setText(dataItem.get(i).getTitle() + "：" + dataItem.get(i).getInfo());
            } else if ("sdlxje".equals(dataItem.get(i).getName())) {
                viewHolder.sdlxje.setText(dataItem.get(i).getTitle() + "：" + dataItem.get(i).getInfo());
            } else if ("sdbxhj".equals(dataItem.get(i).getName())) {
                viewHolder.sdbxhj.setText(dataItem.get(i).getTitle() + "：" + dataItem.get(i).getInfo());
            }
        }
        return convertView;
    }
}
