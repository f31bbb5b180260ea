/*
 * Shows one selectable row per entry in a list of CommonBean lists. Four text views are filled by
 * matching each bean's name, and the row whose position equals checked gets the selected icon. The
 * caller sets checked through setChecked. It starts at -1, which matches no position, so no row is
 * marked until one is chosen. Views are recycled through a ViewHolder stored in the tag.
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

public class DklistAdapter extends MBaseAdapter<List<CommonBean>> {
    /**
     * Index of the marked row; -1 means none.
     */
    private int checked = -1;

    public DklistAdapter(Context context, List<List<CommonBean>> datas) {
        super(context, datas);
    }

    /**
     * Only stores the index; the icons change when the rows are next bound through getView.
     */
    public void setChecked(int checked) {
        this.checked = checked;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_dklist, null);
            holder = new ViewHolder();
            holder.je = (TextView) convertView.findViewById(R.id.tv_je);
            holder.fkrq = (TextView) convertView.findViewById(R.id.tv_fkrq);
            holder.jkhtbh = (TextView) convertView.findViewById(R.id.tv_jkhtbh);
            holder.fwzl = (TextView) convertView.findViewById(R.id.tv_fwzl);
            holder.imageselect = (ImageView) convertView.findViewById(R.id.image_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Entries are matched by name, not by index, so their order does not matter. A repeated
        // name lets the later entry overwrite the earlier text, and names with no branch are
        // ignored.
        for (int i = 0; i < mDatas.get(position).size(); i++) {
            String name = mDatas.get(position).get(i).getName();
            String title = mDatas.get(position).get(i).getTitle();
            String info = mDatas.get(position).get(i).getInfo();
            if ("dkffe".equals(name)) {//贷款分发金额
                // concat needs non-null title and info; a null value throws NullPointerException.
                // The other three fields show "title:info", while the amount shows info followed
                // by a fixed suffix.
                holder.je.setText(info.concat("(合同贷款金额)"));
            } else if ("jkhtbh".equals(name)) {//借款合同编号
                holder.jkhtbh.setText(title.concat(":").concat(info));
            } else if ("fwzl".equals(name)) {//房屋坐落
                holder.fwzl.setText(title.concat(":").concat(info));
            } else if ("dkffrq".equals(name)) {//放款日期
                holder.fkrq.setText(title.concat(":").concat(info));
            }
            if (checked == position) {
                holder.imageselect.setImageResource(R.mipmap.icon_selected);
            } else {
                holder.imageselect.setImageResource(R.mipmap.icon_unselected);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView jkhtbh;
        TextView fwzl;
        TextView fkrq;
        TextView je;
        ImageView imageselect;
        ImageView imageView;
    }
}
