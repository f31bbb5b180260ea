/*
 * Binds a list of XwdtBean items to item_xwdt_list rows that show an image, a title, a release
 * date and an introduction. Rows are recycled through a ViewHolder kept as the view tag. On every
 * bind, Glide is called on the row's ImageView, whether or not the bean has a picture.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.xwdt.XwdtBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;

import java.util.List;

/**
 * 新闻动态 适配器
 */
public class XwdtAdapter extends MBaseAdapter<XwdtBean> {

    public XwdtAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_xwdt_list, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.releaseDate = (TextView) convertView.findViewById(R.id.releaseDate);
            holder.introduction = (TextView) convertView.findViewById(R.id.introduction);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position indexes mDatas directly, and the bean is read only after the holder is ready.
        XwdtBean xwdtBean = mDatas.get(position);

        // "".equals(null) is false, so a null URL is also stored as the tag, while an empty one
        // leaves whatever tag the recycled row had.
        if (!"".equals(xwdtBean.getImgUrl())) {
            holder.image.setTag(xwdtBean.getImgUrl());
        }

        // Glide loads only a non-null, non-empty URL. Without one, the ImageView is cleared.
        if (xwdtBean.getImgUrl() != null && !"".equals(xwdtBean.getImgUrl())) {
            Glide.with(mContext).load(mDatas.get(position).getImgUrl()).into(holder.image);
        } else {
            // Still calling into() with null lets Glide drop any earlier request bound to this
            // recycled ImageView, so a previous row's image cannot arrive here later.
            Glide.with(mContext).load((String) null).into(holder.image);
        }


        // Text fields are set on every bind, which overwrites the recycled row's values even when
        // they are null.
        holder.title.setText(xwdtBean.getTitle());

        String releaseDate = xwdtBean.getReleaseDate();
        holder.releaseDate.setText(releaseDate);

        String introduction = xwdtBean.getIntroduction();

        holder.introduction.setText(introduction);

        holder.introduction.setText(introduction);

        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView title;
        TextView releaseDate;
        TextView introduction;
    }
}
