/*
 * Binds each chat message to one bubble row: the sender sets the row's alignment, and a picture
 * message shows an image loaded with Glide in place of the text. Rows are recycled through a
 * ViewHolder kept in the view's tag, so every bind sets the gravity, the date and both views'
 * visibility again. Tapping an image passes the row's position and the message text, used as the
 * image URL, to the listener given at construction.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.ZxzxBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;
import com.melriza.nkgjj.common.Util.OnImageViewClickListener;

import java.util.List;

/**
 * Chat bubbles of the online service: "IN" (the agent) on the left, "OUT" (the user) on the right;
 * cmd "picture" means msg is an image URL.
 */
public class ZxzxAdapter extends MBaseAdapter<ZxzxBean> {
    private OnImageViewClickListener mListener;

    public ZxzxAdapter(Context context, List<ZxzxBean> datas, OnImageViewClickListener listener) {
        super(context, datas);
        mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_zxzx, parent, false);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.zxzx_item_layout);
            holder.date = (TextView) convertView.findViewById(R.id.zxzx_item_date);
            holder.msg = (TextView) convertView.findViewById(R.id.zxzx_item_msg);
            holder.img = (ImageView) convertView.findViewById(R.id.zxzx_item_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ZxzxBean bean = mDatas.get(position);
        // Any sender other than "OUT", including null, aligns left.
        holder.layout.setGravity("OUT".equals(bean.getMsgfrom()) ? Gravity.RIGHT : Gravity.LEFT);
        holder.date.setText(bean.getDate());
        // Both branches set both views' visibility because a recycled row may come from the other
        // kind of message.
        if ("picture".equals(bean.getCmd())) {
            holder.msg.setVisibility(View.GONE);
            holder.img.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(bean.getMsg()).into(holder.img);
            // Set only on picture rows, this listener captures this bind's position and bean.
            // mListener must be non-null by the time an image is tapped.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onImageViewClick(position, bean.getMsg());
                }
            });
        } else {
            holder.img.setVisibility(View.GONE);
            holder.msg.setVisibility(View.VISIBLE);
            holder.msg.setText(bean.getMsg());
        }
        return convertView;
    }

    private class ViewHolder {
        LinearLayout layout;
        TextView date;
        TextView msg;
        ImageView img;
    }
}
