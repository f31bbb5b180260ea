/*
 * Renders one row per DeclareInfoBean in a declaration list. The sbzt, jglx and rwlx codes are
 * turned into display text through SharedData, and sbzt values "0" to "4" choose a status icon and
 * colour. Each row has two tappable texts: the details text always opens SbcxmxActivity with the
 * record's sbh, flowName and title. The cancel text shows "更改" and acts only when sbzt is "3"; the
 * wtlcbh flow code then selects which activity to start, each given thFlag "1" and the record's
 * sbh.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.ywbl.DeclareInfoBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.ui.tq.ChsdtqActivity;
import com.melriza.nkgjj.ui.tq.FwxxbgActivity;
import com.melriza.nkgjj.ui.tq.FwxztqActivity;
import com.melriza.nkgjj.ui.tq.GmzzzftqActivity;
import com.melriza.nkgjj.ui.tq.SbcxmxActivity;
import com.melriza.nkgjj.ui.tq.ZftqActivity;
import com.melriza.nkgjj.ui.ywbl.BankSigningActivity;
import com.melriza.nkgjj.ui.ywbl.YdzysqActivity;

import java.util.List;

public class SbcxAdapter extends MBaseAdapter<DeclareInfoBean> {

    public SbcxAdapter(Context context, List<DeclareInfoBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Declared final so the two click listeners below capture the bean for this position.
        final DeclareInfoBean infoBean = mDatas.get(position);
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_sbcx, parent, false);
            holder = new ViewHolder();
            holder.stateTxt = (TextView) convertView.findViewById(R.id.item_sbcx_state);
            holder.timeTxt = (TextView) convertView.findViewById(R.id.item_sbcx_time);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.item_sbcx_title);
            holder.businessNameTxt = (TextView) convertView.findViewById(R.id.item_sbcx_business_name);
            holder.mechanismNameTxt = (TextView) convertView.findViewById(R.id.item_sbcx_mechanism_name);
            holder.tvJglx = (TextView) convertView.findViewById(R.id.item_sbcx_jglx_name);
            holder.taskTypeTxt = (TextView) convertView.findViewById(R.id.item_sbcx_task_type);
            holder.cancelTxt = (TextView) convertView.findViewById(R.id.item_sbcx_cancel);
            holder.detailsTxt = (TextView) convertView.findViewById(R.id.item_sbcx_details);
            holder.stateImg = (ImageView) convertView.findViewById(R.id.item_sbcx_state_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.stateTxt.setText(SharedData.getDeclareType(infoBean.getSbzt()));
        holder.timeTxt.setText(infoBean.getCjsj());
        holder.titleTxt.setText("标题：" + infoBean.getTitle());
        holder.businessNameTxt.setText("业务名称：" + infoBean.getFlowName());
        holder.tvJglx.setText("机构类型" + SharedData.getJglxbycode(infoBean.getJglx()));
        holder.mechanismNameTxt.setText("指定机构名称：" + infoBean.getZdjgmc());
        holder.taskTypeTxt.setText("任务类型：" + SharedData.getRwlx(infoBean.getRwlx()));

        // Cleared before the status branch so only state "3" shows the edit text. Without this, a
        // recycled row that once had state "3" would keep showing it.
        holder.cancelTxt.setText("");
        // Each of "0" to "4" sets both the icon and the status text colour; any other value
        // matches no branch and changes neither.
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
            // This is the only state that gives the cancel text visible content, matching the only
            // state in which tapping it does something.
            holder.cancelTxt.setText("更改");
            holder.cancelTxt.setTextColor(mContext.getResources().getColor(R.color.aqua));
        } else if ("4".equals(infoBean.getSbzt())) {
            holder.stateImg.setImageResource(R.mipmap.icon_wd_lsrw_cg);
            holder.stateTxt.setTextColor(mContext.getResources().getColor(R.color.aqua));
        }
        // Attached to every row whatever its status; the sbzt check inside onClick is what stops
        // taps on rows in other states from starting anything.
        holder.cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 申报状态为退回且申报流程编号为**时跳转到相应的申报修改页面
                if ("3".equals(infoBean.getSbzt())) {
                    // Each flow code maps to one activity. WFGMZZZF01 and WFFJDXTQ01 both open
                    // GmzzzftqActivity and are told apart by flag "1" or "2", and WFSDTQ01 also
                    // passes flag "1". A code not listed here starts nothing.
                    if ("WFZFFZTQ01".equals(infoBean.getWtlcbh())) {
                        Intent intent = new Intent(mContext, ZftqActivity.class);
                        intent.putExtra("thFlag","1");
                        intent.putExtra("sbh", infoBean.getSbh());
                        mContext.startActivity(intent);
                    } else if ("WFTQFWXJ01".equals(infoBean.getWtlcbh())) {
                        Intent intent = new Intent(mContext, FwxztqActivity.class);
                        intent.putExtra("thFlag","1");
                        intent.putExtra("sbh", infoBean.getSbh());
                        mContext.startActivity(intent);
                    } else if ("WFYDZYJXYSQ01".equals(infoBean.getWtlcbh())) {
                        Intent intent = new Intent(mContext, YdzysqActivity.class);
                        intent.putExtra("thFlag","1");
                        intent.putExtra("sbh", infoBean.getSbh());
                        mContext.startActivity(intent);
                    } else if ("WFGMZZZF01".equals(infoBean.getWtlcbh())) {
                        Intent intent = new Intent(mContext, GmzzzftqActivity.class);
                        intent.putExtra("flag", "1");
                        intent.putExtra("thFlag","1");
                        intent.putExtra("sbh", infoBean.getSbh());
                        mContext.startActivity(intent);
                    } else if ("WFFJDXTQ01".equals(infoBean.getWtlcbh())) {
                        Intent intent = new Intent(mContext, GmzzzftqActivity.class);
                        intent.putExtra("flag", "2");
                        intent.putExtra("thFlag","1");
                        intent.putExtra("sbh", infoBean.getSbh());
                        mContext.startActivity(intent);
                    } else if ("WFSDTQ01".equals(infoBean.getWtlcbh())) {
                        Intent intent = new Intent(mContext, ChsdtqActivity.class);
                        intent.putExtra("flag", "1");
                        intent.putExtra("thFlag","1");
                        intent.putExtra("sbh", infoBean.getSbh());
                        mContext.startActivity(intent);
                    } else if ("WFYHQY01".equals(infoBean.getWtlcbh())) {
                        Intent intent = new Intent(mContext, BankSigningActivity.class);
                        intent.putExtra("thFlag","1");
                        intent.putExtra("sbh", infoBean.getSbh());
                        mContext.startActivity(intent);
                    } else if ("WFTQFWXXBG01".equals(infoBean.getWtlcbh())) {
                        Intent intent = new Intent(mContext, FwxxbgActivity.class);
                        intent.putExtra("thFlag","1");
                        intent.putExtra("sbh", infoBean.getSbh());
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        // Unlike the cancel text, this opens the detail history for a record in any status.
        holder.detailsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SbcxmxActivity.class);
                intent.putExtra("sbh", infoBean.getSbh());
                intent.putExtra("flowName", infoBean.getFlowName());
                intent.putExtra("title", infoBean.getTitle());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Kept in the row view's tag so the ten findViewById lookups happen once per inflated view.
     */
    private class ViewHolder {
        TextView timeTxt;
        TextView stateTxt;
        TextView titleTxt;
        TextView businessNameTxt;
        TextView mechanismNameTxt;
        TextView tvJglx;
        TextView taskTypeTxt;
        TextView cancelTxt;
        TextView detailsTxt;
        ImageView stateImg;
    }
}
