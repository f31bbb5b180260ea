/*
 * Lists loan records, each a list of CommonBean fields, with a selection mark on the row whose
 * position equals checked and an arrow that shows or hides six detail lines. A fresh row is
 * inflated on every call and convertView is ignored. As a result, expansion lives only in the
 * current view's visibility and returns to the layout's default whenever the row is rebuilt.
 * setChecked only stores the index; the mark moves when getView runs again for the affected rows.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;

import java.util.List;

public class GrdkjbxxcxAdapter extends MBaseAdapter<List<CommonBean>> {

    /**
     * Position of the selected row. -1 matches no position, so no row shows icon_selected until
     * setChecked is called.
     */
    private int checked = -1;

    public void setChecked(int index) {
        checked = index;
    }

    public GrdkjbxxcxAdapter(Context context, List list) {
        super(context, list);
    }

    static class ViewHolder {
        TextView je;
        TextView sph;
        TextView jkhtbh;
        TextView cdgx;
        TextView jkrxm;
        TextView htzt;
        TextView dkqs;
        TextView fwzl;
        TextView dkye;
        TextView htdkje;
        ImageView imageView;
        ImageView imageselect;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflating anew each time costs a layout pass per bind, but it means no state from
        // another position can carry over into this row.
        convertView = View.inflate(mContext, R.layout.item_grdkjbxx, null);
        // Declared final so the click handler below can reach this row's views.
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.je = (TextView) convertView.findViewById(R.id.tv_je);
        viewHolder.sph = (TextView) convertView.findViewById(R.id.tv_sph);
        viewHolder.jkhtbh = (TextView) convertView.findViewById(R.id.tv_jkhtbh);
        viewHolder.cdgx = (TextView) convertView.findViewById(R.id.tv_cdgx);
        viewHolder.jkrxm = (TextView) convertView.findViewById(R.id.tv_jkrxm);
        viewHolder.htzt = (TextView) convertView.findViewById(R.id.tv_htzt);
        viewHolder.dkqs = (TextView) convertView.findViewById(R.id.tv_dkqs);
        viewHolder.fwzl = (TextView) convertView.findViewById(R.id.tv_fwzl);
        viewHolder.dkye = (TextView) convertView.findViewById(R.id.tv_dkye);
        viewHolder.htdkje = (TextView) convertView.findViewById(R.id.tv_htdkje);
        viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
        viewHolder.imageselect = (ImageView) convertView.findViewById(R.id.image_select);
        convertView.setTag(viewHolder);
        // Fields are routed by name. amt1 fills two views: the headline amount gets its info alone
        // and htdkje gets title:info. The other eight names each fill one view with title, colon
        // and info.
        for (int j = 0; j < mDatas.get(position).size(); j++) {
            if ("amt1".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.je.setText(mDatas.get(position).get(j).getInfo());
                viewHolder.htdkje.setText(mDatas.get(position).get(j).getTitle() + ":" + mDatas.get(position).get(j).getInfo());
            } else if ("accnum1".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.sph.setText(mDatas.get(position).get(j).getTitle() + ":" + mDatas.get(position).get(j).getInfo());
            } else if ("accname1".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.jkhtbh.setText(mDatas.get(position).get(j).getTitle() + ":" + mDatas.get(position).get(j).getInfo());
            } else if ("zip".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.cdgx.setText(mDatas.get(position).get(j).getTitle() + ":" + mDatas.get(position).get(j).getInfo());
            } else if ("accname2".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.jkrxm.setText(mDatas.get(position).get(j).getTitle() + ":" + mDatas.get(position).get(j).getInfo());
            } else if ("certinum".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.htzt.setText(mDatas.get(position).get(j).getTitle() + ":" + mDatas.get(position).get(j).getInfo());
            } else if ("begym".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.dkqs.setText(mDatas.get(position).get(j).getTitle() + ":" + mDatas.get(position).get(j).getInfo());
            } else if ("reason".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.fwzl.setText(mDatas.get(position).get(j).getTitle() + ":" + mDatas.get(position).get(j).getInfo());
            } else if ("dkye".equals(mDatas.get(position).get(j).getName())) {
                viewHolder.dkye.setText(mDatas.get(position).get(j).getTitle() + ":" + mDatas.get(position).get(j).getInfo());
            }
            // These steps sit inside the field loop, so they repeat once per field with the same
            // outcome. A row with no fields gets neither the selection image nor the click
            // handler.
            if (checked == position) {
                viewHolder.imageselect.setImageResource(R.mipmap.icon_selected);
            } else {
                viewHolder.imageselect.setImageResource(R.mipmap.icon_unselected);
            }
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The current visibility of sph decides the direction. If it is hidden, six
                    // views (sph, jkhtbh, cdgx, htzt, dkqs, htdkje) are shown and the arrow
                    // switches to arrow_close; otherwise they are hidden again. jkrxm, fwzl, dkye
                    // and je stay as they are.
                    if (viewHolder.sph.getVisibility() == View.GONE) {
                        viewHolder.sph.setVisibility(View.VISIBLE);
                        viewHolder.jkhtbh.setVisibility(View.VISIBLE);
                        viewHolder.cdgx.setVisibility(View.VISIBLE);
                        viewHolder.htzt.setVisibility(View.VISIBLE);
                        viewHolder.dkqs.setVisibility(View.VISIBLE);
                        viewHolder.htdkje.setVisibility(View.VISIBLE);
                        viewHolder.imageView.setImageResource(R.mipmap.arrow_close);
                    } else {
                        viewHolder.sph.setVisibility(View.GONE);
                        viewHolder.jkhtbh.setVisibility(View.GONE);
                        viewHolder.cdgx.setVisibility(View.GONE);
                        viewHolder.htzt.setVisibility(View.GONE);
                        viewHolder.dkqs.setVisibility(View.GONE);
                        viewHolder.htdkje.setVisibility(View.GONE);
                        viewHolder.imageView.setImageResource(R.mipmap.arrow_open);
                    }
                }
            });
        }
        return convertView;
    }
}
