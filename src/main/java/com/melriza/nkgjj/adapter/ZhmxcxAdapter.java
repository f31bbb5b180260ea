/*
 * Shows account detail records as expandable rows. Each row is a list of CommonBean entries
 * matched by name to fields: the date and amount always show, and the rest show only while the row
 * is expanded. The expansion state lives in an int array indexed by position and is toggled by the
 * row's arrow image. After a toggle, notifyDataSetChanged rebinds the visible rows so the new
 * state takes effect. Views are cached in a static ViewHolder kept in the row tag.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;

import java.util.List;

public class ZhmxcxAdapter extends MBaseAdapter<List<CommonBean>> {
    /**
     * Holds one flag per row, 1 for expanded and 0 for collapsed; its length is fixed from the
     * list size when the adapter is built.
     */
    private int[] expanded ;
    public ZhmxcxAdapter(Context context, List list) {
        super(context, list);
        // The array is allocated only for a non-empty list, and every row starts collapsed with 0.
        if (list!=null&&list.size()!=0){
            expanded=new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                expanded[i] = 0;
            }
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            // Inflated without a parent; a holder is built once for each new row view.
            convertView= View.inflate(mContext, R.layout.item_zhmx,null);
            holder= new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.ywlsh = (TextView) convertView.findViewById(R.id.tv_ywlsh);
            holder.ywlx = (TextView) convertView.findViewById(R.id.tv_gjtqywlx);
            holder.fslxe = (TextView) convertView.findViewById(R.id.tv_fslxje);
            holder.ksny = (TextView) convertView.findViewById(R.id.tv_ksny);
            holder.jzny = (TextView) convertView.findViewById(R.id.tv_jzny);
            holder.tqyy = (TextView) convertView.findViewById(R.id.tv_tqyy);
            holder.bz = (TextView) convertView.findViewById(R.id.tv_bz);
            holder.imageView = (ImageView)convertView.findViewById(R.id.imageview);
            holder.je =(TextView) convertView.findViewById(R.id.tv_je);
            holder.fse=(TextView) convertView.findViewById(R.id.tv_fse);
            holder.tv_czbz=(TextView)convertView.findViewById(R.id.tv_czbz);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Each entry's name picks the target field. Most fields show "title:info", so title "X"
        // with info "100" becomes "X:100". The date and the "zonge" amount show only the info.
        for (int i = 0; i <mDatas.get(position).size() ; i++) {
            if ("transdate".equals(mDatas.get(position).get(i).getName())){
                holder.date.setText(mDatas.get(position).get(i).getInfo());
            }else if ("fse".equals(mDatas.get(position).get(i).getName())){
                holder.fse.setText(mDatas.get(position).get(i).getTitle()+":"+mDatas.get(position).get(i).getInfo());
            }else if ("zonge".equals(mDatas.get(position).get(i).getName())){
                holder.je.setText(mDatas.get(position).get(i).getInfo());
            }else if ("hostnum".equals(mDatas.get(position).get(i).getName())){
                holder.ywlsh.setText(mDatas.get(position).get(i).getTitle()+":"+mDatas.get(position).get(i).getInfo());
            }else if ("gjtqywlx".equals(mDatas.get(position).get(i).getName())){
                holder.ywlx.setText(mDatas.get(position).get(i).getTitle()+":"+mDatas.get(position).get(i).getInfo());
            }else if ("fsli".equals(mDatas.get(position).get(i).getName())){
                holder.fslxe.setText(mDatas.get(position).get(i).getTitle()+":"+mDatas.get(position).get(i).getInfo());
            }else if ("begym".equals(mDatas.get(position).get(i).getName())){
                holder.ksny.setText(mDatas.get(position).get(i).getTitle()+":"+mDatas.get(position).get(i).getInfo());
            }else if ("endym".equals(mDatas.get(position).get(i).getName())){
                holder.jzny.setText(mDatas.get(position).get(i).getTitle()+":"+mDatas.get(position).get(i).getInfo());
            }else if ("tqreson".equals(mDatas.get(position).get(i).getName())){
                holder.tqyy.setText(mDatas.get(position).get(i).getTitle()+":"+mDatas.get(position).get(i).getInfo());
            }else if ("remark".equals(mDatas.get(position).get(i).getName())){
                holder.bz.setText(mDatas.get(position).get(i).getTitle()+":"+mDatas.get(position).get(i).getInfo());
            }else if ("czbz".equals(mDatas.get(position).get(i).getName())){
                holder.tv_czbz.setText(mDatas.get(position).get(i).getTitle()+":"+mDatas.get(position).get(i).getInfo());
            }
        }
        // Every toggled field is set in both branches because a recycled view may carry the other
        // state. The arrow image also switches between the close and open icons to match.
        if (expanded[position] == 1) {
            holder.fslxe.setVisibility(View.VISIBLE);
            holder.ksny.setVisibility(View.VISIBLE);
            holder.jzny.setVisibility(View.VISIBLE);
            holder.tqyy.setVisibility(View.VISIBLE);
            holder.bz.setVisibility(View.VISIBLE);
            holder.fse.setVisibility(View.VISIBLE);
            holder.tv_czbz.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.mipmap.arrow_close);
        } else {
            holder.fslxe.setVisibility(View.GONE);
            holder.ksny.setVisibility(View.GONE);
            holder.jzny.setVisibility(View.GONE);
            holder.tqyy.setVisibility(View.GONE);
            holder.bz.setVisibility(View.GONE);
            holder.fse.setVisibility(View.GONE);
            holder.tv_czbz.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.mipmap.arrow_open);
        }
        // The listener is reset on each bind, so it toggles the row at the current position. For
        // example, tapping row 2 while expanded[2] is 0 sets it to 1, and the rebind that
        // notifyDataSetChanged triggers then shows that row's extra fields.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded[position] == 0) {
                    expanded[position] = 1;
                } else {
                    expanded[position] = 0;
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    /**
     * Declared static, so holders carry no reference to the adapter instance.
     */
    static class ViewHolder{
        TextView date,ywlsh,bz,ksny,jzny,ywlx,fslxe,tqyy,je,fse,tv_czbz;
        ImageView imageView;
    }
}
