/*
 * Fills list rows with an inquiry item's title and release date, and opens AdvisoryWebActivity for
 * the tapped item, passing its title and titleId as extras. Rows are recycled through a ViewHolder
 * kept in the view's tag, so views are looked up by id only when a row is first inflated.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.InquireInfoBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.ui.zccx.AdvisoryWebActivity;

import java.util.List;

/**
 * 咨询信息
 *
 */
public class InquiryInfoAdapter extends MBaseAdapter<InquireInfoBean> {

    /**
     * The same list is handed to the superclass; getView and the click handler both read items
     * from this reference by position.
     */
    private List<InquireInfoBean> mList;

    public InquiryInfoAdapter(Context context, List<InquireInfoBean> list) {
        super(context, list);
        mList = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        View contentView = convertView;
        if (contentView == null) {
            mViewHolder = new ViewHolder();
            contentView = mLayoutInflater.inflate(R.layout.item_inquiry_info_list, parent, false);
            mViewHolder.titleTxt = (TextView) contentView.findViewById(R.id.item_inquiry_info_title);
            mViewHolder.timeTxt = (TextView) contentView.findViewById(R.id.item_inquiry_info_time);
            contentView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) contentView.getTag();
        }
        mViewHolder.titleTxt.setText(mList.get(position).getTitle());
        mViewHolder.timeTxt.setText(mList.get(position).getReleaseDate());
        // The listener is replaced on every bind, so a recycled row opens the item at its current
        // position, not the one it first showed.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AdvisoryWebActivity.class);
                intent.putExtra("title", mList.get(position).getTitle());
                intent.putExtra("titleId", mList.get(position).getTitleId());
                // Logs the titleId under the "response" tag before the activity starts.
                LogUtils.i("response",mList.get(position).getTitleId());
                mContext.startActivity(intent);
            }
        });

        return contentView;
    }

    /**
     * Caches the two text views found at inflation so that later binds skip findViewById.
     */
    private class ViewHolder {
        TextView titleTxt;
        TextView timeTxt;
    }
}
