/*
 * Binds message rows with detail text, date and theme name. Depending on each message's fields, it
 * shows an unread marker and an extra pj button, and it routes taps to MessageContentActivity or
 * FwpjActivity. The allcontent string given to the constructor is shared by all rows and forwarded
 * with every detail tap. Views are cached in a ViewHolder kept in the row tag.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.MessageInfoBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;
import com.melriza.nkgjj.ui.mine.MessageContentActivity;
import com.melriza.nkgjj.ui.more.FwpjActivity;

import java.util.List;

/**
 * 消息中心
 *
 */
public class MessageCenterAdapter extends MBaseAdapter<MessageInfoBean> {

    /**
     * Passed unchanged as the "allContent" extra for every message opened from this adapter.
     */
    private String allcontent;

    public MessageCenterAdapter(Context context, List list, String allcontent) {
        super(context, list);
        this.allcontent = allcontent;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        View contentView = convertView;
        if (contentView == null) {
            mViewHolder = new ViewHolder();
            contentView = mLayoutInflater.inflate(R.layout.item_message_center, parent,  false);
            mViewHolder.theme = (TextView) contentView.findViewById(R.id.message_center_theme);
            mViewHolder.content = (TextView) contentView.findViewById(R.id.message_center_content);
            mViewHolder.time = (TextView) contentView.findViewById(R.id.message_center_time);
            mViewHolder.title = (TextView) contentView.findViewById(R.id.message_center_title);
            mViewHolder.details = (LinearLayout) contentView.findViewById(R.id.message_center_details);
            mViewHolder.pj = (TextView) contentView.findViewById(R.id.pj);
            mViewHolder.imgRead = (ImageView) contentView.findViewById(R.id.imageread);
            contentView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) contentView.getTag();
        }

        mViewHolder.content.setText(mDatas.get(position).getDetail());
        // The theme text is set and then hidden right away; the theme value still decides whether
        // the pj button shows below.
        mViewHolder.theme.setText(mDatas.get(position).getTheme());
        mViewHolder.theme.setVisibility(View.GONE);
        mViewHolder.time.setText(mDatas.get(position).getDatemodified());
        mViewHolder.title.setText(mDatas.get(position).getThemename());
        // Only the details area opens the message. It forwards the message's ids, push type, read
        // flag and row position as extras.
        mViewHolder.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MessageContentActivity.class);
                intent.putExtra("allContent", allcontent);
                intent.putExtra("id",mDatas.get(position).getMsgid());
                intent.putExtra("commsgid", mDatas.get(position).getCommsgid());
                intent.putExtra("pusMessageType", mDatas.get(position).getPusMessageType());
                intent.putExtra("isread", mDatas.get(position).getIsread());
                intent.putExtra("position", position);
                mContext.startActivity(intent);
            }
        });

        // The pj button appears only for the themes "HLJDX74" and "HLJDX71"; the else branch hides
        // it again on recycled rows that showed it.
        if ("HLJDX74".equals(mDatas.get(position).getTheme()) || "HLJDX71".equals(mDatas.get(position).getTheme())){
            mViewHolder.pj.setVisibility(View.VISIBLE);
        }else {
            mViewHolder.pj.setVisibility(View.GONE);
        }
        // The listener is attached on every row but can only be tapped where the check above made
        // the button visible; it passes the message detail to FwpjActivity.
        mViewHolder.pj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FwpjActivity.class);
                intent.putExtra("detail", mDatas.get(position).getDetail());
                mContext.startActivity(intent);
            }
        });

        //未读
        if ("0".equals(mDatas.get(position).getIsread()) && !"00".equals(mDatas.get(position).getPusMessageType())){
            // The marker shows when isread is "0" and pusMessageType is not "00". For example,
            // isread "0" with type "00" stays hidden, as does any isread other than "0".
            mViewHolder.imgRead.setVisibility(View.VISIBLE);
        }else {
            mViewHolder.imgRead.setVisibility(View.GONE);
        }
        return contentView;
    }

    private class ViewHolder {
        TextView theme;
        TextView content;
        TextView time;
        TextView title;
        LinearLayout details;
        TextView pj;
        ImageView imgRead;
    }
}
