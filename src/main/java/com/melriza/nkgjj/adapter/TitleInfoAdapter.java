/*
 * Shows CommonBean entries as title/value rows and formats the value according to the bean's name
 * key. A first if/else chain chooses plain text, a percentage, or a certificate-type label from
 * SharedData. Later independent checks then overwrite the value for repaypun, fx, dkll and currate
 * using StringUtils.getTwoSignificant. Title and value colours, and the value's click action, are
 * also chosen by name, with sjdx opening SMSSigningActivity.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.ui.zhcx.SMSSigningActivity;

import java.text.NumberFormat;
import java.util.List;

public class TitleInfoAdapter extends MBaseAdapter<CommonBean> {
    public TitleInfoAdapter(Context context, List<CommonBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_title_list, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(mDatas.get(position).getTitle());
        // zjhm, dwzh and sjhm show info unchanged, the same as the final else.
        if ("zjhm".equals(mDatas.get(position).getName())) {
            holder.info.setText(mDatas.get(position).getInfo());
        } else if ("dwzh".equals(mDatas.get(position).getName())) {
            holder.info.setText(mDatas.get(position).getInfo());
        } else if ("sjhm".equals(mDatas.get(position).getName())) {
            holder.info.setText(mDatas.get(position).getInfo());
        } else if ("dwjcbl".equals(mDatas.get(position).getName())) {
            // getPercentInstance multiplies by 100 and adds a percent sign for the default locale,
            // so info "0.12" shows as "12%" in an English locale. Info must parse as a double, or
            // Double.valueOf throws.
            NumberFormat nt = NumberFormat.getPercentInstance();
            holder.info.setText(nt.format(Double.valueOf(mDatas.get(position).getInfo())));
        } else if ("grjcbl".equals(mDatas.get(position).getName())) {
            NumberFormat nt = NumberFormat.getPercentInstance();
            holder.info.setText(nt.format(Double.valueOf(mDatas.get(position).getInfo())));
        } else if ("certitype".equals(mDatas.get(position).getName())) {
            holder.info.setText(SharedData.getCertificateType(mDatas.get(position).getInfo()));
        } else {
            holder.info.setText(mDatas.get(position).getInfo());
        }
        // These checks run after the chain above, whose else branch has already set the raw info,
        // so each of them replaces that text.
        if ("repaypun".equals(mDatas.get(position).getName())) {
            holder.info.setText(StringUtils.getTwoSignificant(mDatas.get(position).getInfo()));
        }
        if ("fx".equals(mDatas.get(position).getName())) {
            holder.info.setText(StringUtils.getTwoSignificant(mDatas.get(position).getInfo()));
        }

        if ("dkll".equals(mDatas.get(position).getName())) {
            // A "%" is appended only when info lacks one. For example, "4.9" becomes
            // getTwoSignificant("4.9") + "%", while "4.9%" gets no second sign.
            if (!StringUtils.isEmpty(mDatas.get(position).getInfo()) && mDatas.get(position).getInfo().contains("%")) {
                holder.info.setText(StringUtils.getTwoSignificant(mDatas.get(position).getInfo()));
            } else {
                holder.info.setText(StringUtils.getTwoSignificant(mDatas.get(position).getInfo()) + "%");
            }
        }

        if ("currate".equals(mDatas.get(position).getName())) {
            if (!StringUtils.isEmpty(mDatas.get(position).getInfo()) && mDatas.get(position).getInfo().contains("%")) {
                holder.info.setText(StringUtils.getTwoSignificant(mDatas.get(position).getInfo()));
            } else {
                holder.info.setText(StringUtils.getTwoSignificant(mDatas.get(position).getInfo()) + "%");
            }
        }
        // Colours are set in both branches; otherwise a recycled row would keep the blue title of
        // an earlier zdy1 or zdy2 row.
        if ("zdy1".equals(mDatas.get(position).getName())||"zdy2".equals(mDatas.get(position).getName())){
            holder.title.setTextColor(mContext.getResources().getColor(R.color.main_blue));
        }else {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        if("sjdx".equals(mDatas.get(position).getName())){
            holder.info.setTextColor(mContext.getResources().getColor(R.color.main_blue));
            holder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext,SMSSigningActivity.class));
                }
            });
        }else {
            // Clearing the listener stops a recycled view that once held sjdx from opening
            // SMSSigningActivity for another row.
            holder.info.setTextColor(mContext.getResources().getColor(R.color.main_gray));
            holder.info.setOnClickListener(null);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView info;
    }
}
