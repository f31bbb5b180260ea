/*
 * Lists survey templates by name. On tap, it opens OnlineSurveyWebActivity with the template name,
 * the template id and the access token given to the constructor. The row's text view is cached in
 * a ViewHolder kept in its tag.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.OnlineSurveyBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;
import com.melriza.nkgjj.ui.zxkf.OnlineSurveyWebActivity;

import java.util.List;

/**
 * 在线调查
 *
 */
public class OnlineSurveyAdapter extends MBaseAdapter<OnlineSurveyBean> {

    /**
     * One token serves the whole adapter and is forwarded as "accessToken" with every survey
     * opened.
     */
    private String mAccessToken;

    public OnlineSurveyAdapter(Context context, List list, String accessToken) {
        super(context, list);
        mAccessToken = accessToken;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Captured as final so the click listener uses the bean bound on this call. The listener
        // is replaced on each bind, so recycled rows open their current item.
        final OnlineSurveyBean bean = mDatas.get(i);
        ViewHolder mViewHolder = null;
        View contentView = view;
        if (contentView == null) {
            contentView = mLayoutInflater.inflate(R.layout.item_ywzx_list, viewGroup,  false);
            mViewHolder = new ViewHolder();
            mViewHolder.title = (TextView) contentView.findViewById(R.id.title);
            contentView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) contentView.getTag();
        }

        mViewHolder.title.setText(bean.getTpl_name());
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OnlineSurveyWebActivity.class);
                intent.putExtra("title", bean.getTpl_name());
                intent.putExtra("accessToken", mAccessToken);
                intent.putExtra("tpl_id", bean.getTpl_id());
                mContext.startActivity(intent);
            }
        });
        return contentView;
    }

    /**
     * Holds the single title view found at inflation so that rebinding only sets text.
     */
    private class ViewHolder {
        TextView title;
    }
}
