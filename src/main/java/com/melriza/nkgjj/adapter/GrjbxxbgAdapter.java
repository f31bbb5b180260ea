/*
 * Binds each CommonBean as a form row with a title, an editable value and, for coded fields, a
 * picker button, and collects the entered values into a sorted map keyed by bean name that getData
 * returns. getView inflates a row once and wires a touch listener, a text watcher and a picker
 * click listener; all three find their current row through the position stored as the EditText's
 * tag, because recycled rows keep their listeners. Binding then sets the tag, fills the text, and
 * sets focusability and picker visibility from the bean name. Picker lists, code arrays and
 * code-to-label lookups come from the hosting GrjbxxbgActivity.
 */
package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.MBaseAdapter;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.ui.ywbl.GrjbxxbgActivity;
import com.melriza.nkgjj.view.SelectView;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public class GrjbxxbgAdapter extends MBaseAdapter<CommonBean> {
    /**
     * Host screen that supplies picker lists, code arrays and lookups; it stays null unless
     * mContext is a GrjbxxbgActivity.
     */
    private GrjbxxbgActivity activity;
    /**
     * Position of the row whose EditText last received ACTION_UP; -1 means no row has been tapped
     * yet.
     */
    private Integer index = -1;

    public GrjbxxbgAdapter(Context context, List<CommonBean> datas) {
        super(context, datas);
        if (mContext instanceof GrjbxxbgActivity) {
            activity = (GrjbxxbgActivity) context;
        }
    }

    /**
     * Keyed by bean name. EditText.setText also fires the text watcher, so the values shown at
     * bind time (including the display labels of coded fields) land here as well as typed input.
     */
    private TreeMap<String, Object> params = new TreeMap<>();

    /**
     * Returns the live map held by this adapter, so later edits keep changing what the caller
     * holds.
     */
    public TreeMap<String, Object> getData() {
        return params;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommonBean bean = mDatas.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_grjbxxbg, parent, false);
            holder = new ViewHolder();
            holder.infoEdit = convertView.findViewById(R.id.item_grjbxxbg_info);
            holder.titleTxt = convertView.findViewById(R.id.item_grjbxxbg_title);
            holder.selectImg = convertView.findViewById(R.id.item_grjbxxbg_select);

            // The tag is set on every bind. The touch listener and the text watcher both read the
            // row index from it.
            holder.infoEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Remembers the tapped row so that focus can be restored to it when the
                        // list rebinds; returning false lets the EditText still handle the touch
                        // itself.
                        index = (Integer) v.getTag();
                    }
                    return false;
                }
            });
            // Holds the row's holder rather than a position, so each change is written under
            // whichever bean the row currently shows.
            class MyTextWatcher implements TextWatcher {

                private ViewHolder mHolder;

                public MyTextWatcher(ViewHolder holder) {
                    mHolder = holder;
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Non-empty text is stored under the field name, except for "unitaccnum",
                    // which never receives a non-empty value here. Empty text stores "" under the
                    // name at the position held in the tag.
                    if (editable != null && !"".equals(editable.toString())) {
                        // Read at change time, so a recycled row writes to the bean it is bound to
                        // now.
                        int p = (Integer) mHolder.infoEdit.getTag();
                        LogUtils.i("bean", editable.toString());

                        if(!mDatas.get(p).getName().equals("unitaccnum")){
                            params.put(mDatas.get(p).getName(), editable.toString());
                        }
                    } else {
                        // Empty text stores "" instead of removing the key, so the field stays
                        // present in getData.
                        params.put(mDatas.get((Integer) mHolder.infoEdit.getTag()).getName(), "");
                    }
                }
            }
            // Added only once per inflated EditText; a second watcher per rebind would write each
            // change twice.
            holder.infoEdit.addTextChangedListener(new MyTextWatcher(holder));

            final ViewHolder finalHolder = holder;
            holder.selectImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Resolved at click time from the tag, because this listener survives row
                    // recycling.
                    CommonBean bean = mDatas.get((Integer) finalHolder.infoEdit.getTag());
                    SelectView selectView = new SelectView(activity, new SelectView.SelectCallBack() {
                        @Override
                        public void getInfo(String info) {
                            // Putting the choice into the EditText fires the watcher, which stores
                            // it in params under this bean's name.
                            finalHolder.infoEdit.setText(info);
                        }
                    });
                    // Picks the option list by bean name; these five names are exactly the ones
                    // whose picker button is made visible below.
                    if (bean.getName().equals("marstatus")) {
                        selectView.setList(activity.getMarriageInfoList());
                    } else if (bean.getName().equals("occupation")) {
                        selectView.setList(Arrays.asList(activity.areerArrays));
                    } else if (bean.getName().equals("headship")) {
                        selectView.setList(Arrays.asList(activity.positionArrays));
                    } else if (bean.getName().equals("techpost")) {
                        selectView.setList(Arrays.asList(activity.jobTitleArrays));
                    } else if (bean.getName().equals("eduexp")) {
                        selectView.setList(Arrays.asList(activity.educationArrays));
                    }
                    selectView.show();
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Must come before the setText calls below, because the watcher reads this tag; otherwise
        // the bound value would be stored under the previous row's name.
        holder.infoEdit.setTag(position);

        // An empty title leaves the TextView's current text as it is.
        if (!StringUtils.isEmpty(bean.getTitle())) {
            holder.titleTxt.setText(bean.getTitle());
        }

        if (!StringUtils.isEmpty(bean.getInfo())) {
            if (bean.getName().equals("marstatus")) {
                // Coded fields hold a code in info; the index getPositonByArray returns for that
                // code in the code array selects the label shown from the matching label array.
                holder.infoEdit.setText(activity.getMarriageInfoByStateBy(bean.getInfo()));
            } else if (bean.getName().equals("occupation")) {
                holder.infoEdit.setText(activity.areerArrays[activity.getPositonByArray(bean.getInfo(), activity.careerCode)]);
            } else if (bean.getName().equals("headship")) {
                holder.infoEdit.setText(activity.positionArrays[activity.getPositonByArray(bean.getInfo(), activity.positionCode)]);
            } else if (bean.getName().equals("techpost")) {
                holder.infoEdit.setText(activity.jobTitleArrays[activity.getPositonByArray(bean.getInfo(), activity.jobTitleCode)]);
            } else if (bean.getName().equals("eduexp")) {
                holder.infoEdit.setText(activity.educationArrays[activity.getPositonByArray(bean.getInfo(), activity.educationCode)]);
            } else {
                holder.infoEdit.setText(bean.getInfo());
            }
        } else {
            // With no info, the text and the hint are cleared.
            holder.infoEdit.setText("");
            holder.infoEdit.setHint("");
        }
        // 客户号等字段不可编辑
        if(bean.getName().equals("custid") || bean.getName().equals("marstatus")
                ||bean.getName().equals("occupation") ||bean.getName().equals("techpost")
                ||bean.getName().equals("unitaccnum") ||bean.getName().equals("unitaccname")
                ||bean.getName().equals("eduexp")){
            // These rows cannot be typed into; marstatus, occupation, techpost and eduexp still
            // get values through the picker, while headship stays typable and also has a picker.
            holder.infoEdit.setFocusable(false);
            holder.infoEdit.setCursorVisible(false);
        }else{
            holder.infoEdit.setFocusable(true);
            holder.infoEdit.setCursorVisible(true);
        }
        if (bean.getName().equals("eduexp") || bean.getName().equals("marstatus")
                || bean.getName().equals("occupation") || bean.getName().equals("techpost")
                ||bean.getName().equals("headship")) {
            holder.selectImg.setVisibility(View.VISIBLE);
        }else {
            holder.selectImg.setVisibility(View.GONE);
        }
        // Clearing focus on every bind, then requesting it only for the last tapped row, keeps
        // focus on that row instead of on whatever EditText a recycled view last held.
        holder.infoEdit.clearFocus();
        if (index != -1 && index == position) {
            holder.infoEdit.requestFocus();
        }
        return convertView;
    }

    private class ViewHolder {

        TextView titleTxt;
        EditText infoEdit;
        ImageView selectImg;

    }

}
