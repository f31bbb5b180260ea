/*
 * Lists the processing steps of one declaration, one DeclareDetailsInfoBean per row. Each row
 * shows operator name and account, time, a status text from SharedData with a matching icon and
 * colour, and a return reason when there is one. A divider line joins the rows and is hidden on
 * the last one, so the list ends without a trailing line. The sbzt "0" to "4" icon and colour
 * mapping is the same as in SbcxAdapter, but these rows have no click handling.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.ywbl.DeclareDetailsInfoBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Util.StringUtils;

import java.util.List;

public class SbcxmxAdapter extends MBaseAdapter<DeclareDetailsInfoBean> {

    public SbcxmxAdapter(Context context, List<DeclareDetailsInfoBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        DeclareDetailsInfoBean infoBean = mDatas.get(position);
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_sbcxmx, parent, false);
            holder = new ViewHolder();
            holder.stateTxt = (TextView) convertView.findViewById(R.id.item_sbcxmx_state);
            holder.timeTxt = (TextView) convertView.findViewById(R.id.item_sbcxmx_time);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.item_sbcxmx_name);
            holder.codeTxt = (TextView) convertView.findViewById(R.id.item_sbcxmx_code);
            holder.reasonTxt = (TextView) convertView.findViewById(R.id.item_sbcxmx_reason);
            holder.stateImg = (ImageView) convertView.findViewById(R.id.item_sbcxmx_state_img);
            holder.line = convertView.findViewById(R.id.item_sbcxmx_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A status outside "0" to "4" matches no branch, so the icon and colour stay as this view
        // last had them.
        if ("0".equals(infoBean.getSbzt())) {
            holder.stateImg.setImageResource(R.mipmap.icon_wd_lsrw_wcl);
            holder.stateTxt.setTextColor(mContext.getResources().getColor(R.color.main_gray));
        } else if ("1".equals(infoBean.getSbzt())) {
            holder.stateImg.setImageResource(R.mipmap.icon_wd_lsrw_clz);
            holder.stateTxt.setTextColor(mContext.getResources().getColor(R.color.main_blue));
        } else if ("2".equals(infoBean.getSbzt())) {
            holder.stateImg.setImageResource(R.mipmap.icon_wd_lsrw_qx);
            holder.stateTxt.setTextColor(mContext.getResources().getColor(R.color.main_gray));
        } else if ("3".equals(infoBean.getSbzt())) {
            holder.stateImg.setImageResource(R.mipmap.icon_wd_lsrw_th);
            holder.stateTxt.setTextColor(mContext.getResources().getColor(R.color.darkred));
        } else if ("4".equals(infoBean.getSbzt())) {
            holder.stateImg.setImageResource(R.mipmap.icon_wd_lsrw_cg);
            holder.stateTxt.setTextColor(mContext.getResources().getColor(R.color.aqua));
        }
        holder.stateTxt.setText(SharedData.getDeclareType(infoBean.getSbzt()));
        holder.nameTxt.setText("操作员姓名：" + infoBean.getCzyxm());
        holder.codeTxt.setText("操作员账号：" + infoBean.getCzy());
        holder.timeTxt.setText(infoBean.getCjsj());
        // Both branches set text and visibility because the view may be recycled from a row that
        // had a reason. When StringUtils.isEmpty reports the reason empty, the field is removed
        // from the layout instead of showing a bare label.
        if (!StringUtils.isEmpty(infoBean.getReason())){
            holder.reasonTxt.setVisibility(View.VISIBLE);
            holder.reasonTxt.setText("退回原因："+infoBean.getReason());
        }else{
            holder.reasonTxt.setText("");
            holder.reasonTxt.setVisibility(View.GONE);
        }
        // Compared against the list size at bind time; with 3 steps, positions 0 and 1 show the
        // line and position 2 hides it. The else branch is needed because a view that was last in
        // the list may be reused higher up.
        if(position==mDatas.size()-1){
            holder.line.setVisibility(View.GONE);
        }else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView timeTxt;
        TextView stateTxt;
        TextView nameTxt;
        TextView codeTxt;
        TextView reasonTxt;
        ImageView stateImg;
        View line;
    }
}
