/*
 * Shows a repayment schedule in which each row is a list of name/info pairs. getView matches the
 * names to fill the period, repayment, principal and interest columns, and stripes rows by
 * position. The text views are cached in a ViewHolder kept in the row's tag.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;
import com.melriza.nkgjj.common.Util.StringUtils;

import java.util.List;

/**
 * 贷款试算
 *
 */
public class LoanTrialAdapter extends MBaseAdapter<List<CommonBean>> {

    public LoanTrialAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // Each element of the inherited data list is itself a list of CommonBean entries for one
        // row.
        List<CommonBean> list = mDatas.get(position);
        View contentView = convertView;
        if (contentView == null) {
            mViewHolder = new ViewHolder();
            contentView = mLayoutInflater.inflate(R.layout.item_loan_trial, parent,  false);
            mViewHolder.numTxt = (TextView) contentView.findViewById(R.id.item_loan_trial_num);
            mViewHolder.repayTxt = (TextView) contentView.findViewById(R.id.item_loan_trial_repay);
            mViewHolder.principalTxt = (TextView) contentView.findViewById(R.id.item_loan_trial_principal);
            mViewHolder.interestTxt = (TextView) contentView.findViewById(R.id.item_loan_trial_interest);
            contentView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) contentView.getTag();
        }

        // Entries are matched by name and unknown names are ignored; a column with no matching
        // entry is not written on this bind.
        for (int i = 0; i < list.size(); i++) {
            if ("qh".equals(list.get(i).getName())) {
                mViewHolder.numTxt.setText(list.get(i).getInfo());
            } else if ("bj".equals(list.get(i).getName())) {
                mViewHolder.principalTxt.setText(list.get(i).getInfo());
            } else if ("lx".equals(list.get(i).getName())) {
                // Only the interest value passes through StringUtils.getTwoSignificant before
                // display; the other values are shown as received.
                mViewHolder.interestTxt.setText(StringUtils.getTwoSignificant(list.get(i).getInfo()));
            } else if ("yhke".equals(list.get(i).getName())) {
                mViewHolder.repayTxt.setText(list.get(i).getInfo());
            } else if ("byhke".equals(list.get(i).getName())) {
                mViewHolder.repayTxt.setText(list.get(i).getInfo());
            }
        }
        // Even positions are white and odd ones gray, so rows 0, 1, 2 become white, gray, white.
        // Both branches set a color because a recycled view may still carry the other one.
        if (position % 2 == 0) {
            contentView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            contentView.setBackgroundColor(mContext.getResources().getColor(R.color.item_bg_gray));
        }
        return contentView;
    }

    private class ViewHolder {
        TextView numTxt;
        TextView repayTxt;
        TextView principalTxt;
        TextView interestTxt;
    }
}
