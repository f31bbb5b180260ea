/*
 * Draws a vertical progress timeline in which each DkjdcxBean is one node with an icon, a line
 * above, a line below, a message and a status image. The cur string given at construction marks
 * the current step. getView compares each item's getApprflagID() with cur to color the node as
 * passed, current or not yet reached. Line visibility depends only on the position and getCount(),
 * so the timeline stops at the last node.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.dk.DkjdcxBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;

import java.util.List;

public class DkjdcxAdapter extends MBaseAdapter<DkjdcxBean> {

    /**
     * Reference step ID that every item's ID is compared against with String.compareTo.
     */
    String cur = "";

    public DkjdcxAdapter(Context context, List<DkjdcxBean> datas, String cur) {
        super(context, datas);
        this.cur = cur;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_dkjdcx_timeline_child, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.image_child);
            holder.linedown = (TextView) convertView.findViewById(R.id.line_down);
            holder.lineup = (TextView) convertView.findViewById(R.id.line_up);
            holder.msg = (TextView) convertView.findViewById(R.id.msg);
            holder.status = (ImageView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The upper line shows on every node, and the lower line is hidden on the last one (when
        // the count is 1, that is the only node). With four items, positions 0 to 2 show both
        // lines and position 3 shows only the upper line.
        if (getCount() < 1) {
            holder.lineup.setVisibility(View.INVISIBLE);
            holder.linedown.setVisibility(View.INVISIBLE);
        } else {
            if (getCount() == 1) {
                holder.lineup.setVisibility(View.VISIBLE);
                holder.linedown.setVisibility(View.INVISIBLE);
            } else if (position == getCount() - 1) {
                holder.lineup.setVisibility(View.VISIBLE);
                holder.linedown.setVisibility(View.INVISIBLE);
            } else {
                holder.lineup.setVisibility(View.VISIBLE);
                holder.linedown.setVisibility(View.VISIBLE);
            }
        }
        // compareTo compares the IDs character by character as strings. With cur "3", an item "2"
        // lands in this branch, "3" in the next and "4" in the last. Every branch sets the icon,
        // both lines and the status image, so a recycled view never keeps the previous node's
        // look.
        if (mDatas.get(position).getApprflagID().compareTo(cur) < 0) { //成功
            holder.icon.setImageResource(R.mipmap.circle_gray);
            holder.lineup.setBackgroundResource(R.color.main_tab_text_blue);
            holder.linedown.setBackgroundResource(R.color.main_tab_text_blue);
            holder.status.setVisibility(View.VISIBLE);
        } else if (mDatas.get(position).getApprflagID().compareTo(cur) == 0) {    //正在办理
            holder.icon.setImageResource(R.mipmap.circle_blue);
            holder.lineup.setBackgroundResource(R.color.main_tab_text_blue);
            // For the current step only the line below changes to the timeline color, so the blue
            // track ends at this node.
            holder.linedown.setBackgroundResource(R.color.time_line);
            holder.status.setVisibility(View.VISIBLE);
        } else {    //未完成、失败
            holder.icon.setImageResource(R.mipmap.circle_gray);
            holder.lineup.setBackgroundResource(R.color.time_line);
            holder.linedown.setBackgroundResource(R.color.time_line);
            holder.status.setVisibility(View.INVISIBLE);
        }
        holder.msg.setText(mDatas.get(position).getApprflagMSG());
        return convertView;
    }

    class ViewHolder {
        TextView linedown;// 下竖线
        TextView lineup;// 上竖线
        ImageView icon;    //子节点的顶点圆形图标
        TextView msg;    //办理节点名称
        ImageView status;
    }

}
