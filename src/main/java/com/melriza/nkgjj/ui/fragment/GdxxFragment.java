/*
 * Shows one housing-loan record from the fragment arguments in editable fields and submits the
 * edited values to the host activity. findView binds the widgets, then initParams captures the
 * host FwxxbgActivity, fills the fields from the MaintainInfoBean and wires the click listeners.
 * Repayment type, loan state and two dates are changed through pickers that write text straight
 * into their fields. Repayment type and loan state are shown as SharedData labels and turned back
 * into codes when getParamsJson builds the request. Submitting needs the agreement checkbox and a
 * confirmation dialog; only then does the JSON reach the host's imgIsUpload.
 */
package com.melriza.nkgjj.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.ywbl.MaintainInfoBean;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.BaseFragment;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Util.CommomDialog;
import com.melriza.nkgjj.common.Util.DateTimeUtil;
import com.melriza.nkgjj.common.Util.SoftInputUtil;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.tq.FwxxbgActivity;
import com.melriza.nkgjj.ui.zccx.AdvisoryWebActivity;
import com.melriza.nkgjj.view.SelectView;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房屋贷款信息变更-共贷信息
 */

public class GdxxFragment extends BaseFragment {

    private Button submitBtn;
    private Button uploadBtn;
    /**
     * Picker triggers: each opens a chooser whose result replaces the text of the matching edit
     * field.
     */
    private ImageView settleImg, loanStateImg, typeImg, dateImg;
    //编码,贷款合同号,姓名,证件,贷款期限,贷款日期
    private TextView basis_code_txt;
    private EditText loan_code_edit, name_edit, lnumber_edit, term_edit, loan_data_edit;
    //实际利息,购房总价,建筑面积,贷款总额,房屋地址
    private EditText interest_edit, house_sum_edit, house_area_edit, loan_sum_eidt, address_edit;
    //贷款余额,剩余期限,结算日期,贷款现状,还款类型
    private EditText loan_balance_edit, balance_term_edit, settle_data_edit, loan_state_edit, type_edit;
    //每月还款,实际本金
    private EditText mouth_amount_edit, real_principal_edit;
    //--注册协议--
    private CheckBox cb_xy;
    private TextView tv_xy;
    /**
     * Default used by findView until initData replaces it with the argument title; it also appears
     * in the checkbox toast and is passed to the agreement page.
     */
    private String title = "注册协议";
    /**
     * Identifies the agreement page; when empty, tapping the agreement text only shows a toast.
     */
    private String titleId;

    /**
     * Read once from the arguments; fields this screen does not edit are copied from it unchanged
     * into the request.
     */
    private MaintainInfoBean maintainInfo;
    /**
     * Set only when the host context is a FwxxbgActivity; the upload and submit handlers both call
     * into it.
     */
    private FwxxbgActivity fwxxbgActivity;

    @Override
    protected void initParams() {
        if (mContext instanceof FwxxbgActivity) {
            fwxxbgActivity = (FwxxbgActivity) mContext;
        }
        // initData writes into views bound by findView, so those must already be bound when this
        // runs.
        initData();
        initListener();
    }


    private void initData() {
        Bundle bundle = getArguments();
        // Expects arguments with key jsonInfo holding a MaintainInfoBean, plus title and titleId
        // strings.
        maintainInfo = (MaintainInfoBean) bundle.getSerializable("jsonInfo");
        title = bundle.getString("title");
        titleId = bundle.getString("titleId");
        String str = "本人已认真阅读并同意《" + title + "》";
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // Indices 0 to 10 cover exactly the ten characters 本人已认真阅读并同意, so only the 《title》 part
        // keeps the TextView's own color.
        style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//前10个字符
        tv_xy.setText(style);
        basis_code_txt.setText(maintainInfo.getProcode());
        loan_code_edit.setText(maintainInfo.getLoancontrnum019());
        name_edit.setText(maintainInfo.getLoaneename019());
        lnumber_edit.setText(maintainInfo.getLoaneecertinum19());
        address_edit.setText(maintainInfo.getHouseaddr019());
        house_sum_edit.setText(maintainInfo.getBuyhouseamt019());
        // The area is passed through StringUtils.getTwoSignificant before display, so the shown
        // and later submitted text can differ from the bean value.
        house_area_edit.setText(StringUtils.getTwoSignificant(maintainInfo.getHouseareas019()));
        loan_sum_eidt.setText(maintainInfo.getLoansum019());
        term_edit.setText(maintainInfo.getLoanterm019());
        loan_balance_edit.setText(maintainInfo.getLoanbal019());
        balance_term_edit.setText(maintainInfo.getRemainterm019());
        loan_data_edit.setText(maintainInfo.getLoandate019());
        settle_data_edit.setText(maintainInfo.getEnddate019());
        // The stored repayment-mode code is shown as its SharedData label; getParamsJson maps the
        // label back, so this field should only ever hold text from SharedData's repayment list.
        type_edit.setText(SharedData.getRepaymentInfoByState(maintainInfo.getRepaymode019()));
        mouth_amount_edit.setText(maintainInfo.getMonthrepayamt019());
        // Same label round trip as the repayment type, using SharedData's loan-state mapping in
        // both directions.
        loan_state_edit.setText(SharedData.getLoanInfoByState(maintainInfo.getLoanstate019()));
        real_principal_edit.setText(maintainInfo.getRepayprin019());
        interest_edit.setText(maintainInfo.getRepayint019());

    }

    private void initListener() {
        typeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so the popup is not covered by it.
                SoftInputUtil.hideSoftInput(getActivity(), typeImg);
                SelectView select = new SelectView(getActivity(), new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String str) {
                        type_edit.setText(str);
                    }
                });
                // The list comes from SharedData, which keeps the chosen text convertible back to
                // a code on submit.
                select.setList(SharedData.getRepaymentInfoList());
                select.show();
            }
        });

        dateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), dateImg);
                // The picker always opens on today's date, not on the date already in the field.
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(new Date());
                // 时间选择器
                TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        loan_data_edit.setText(DateTimeUtil.getTime(date));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setContentTextSize(20)
                        .setTitleSize(20)
                        .setOutSideCancelable(true)
                        .isCyclic(false)
                        .setTextColorCenter(Color.BLACK)
                        .setTitleColor(Color.BLACK)
                        .setSubmitColor(Color.BLUE)
                        .setCancelColor(Color.GRAY)
                        .isCenterLabel(false)
                        .build();
                pvTime.setDate(selectedDate);
                pvTime.show();
            }
        });
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload is handled entirely by the host activity; this fragment only forwards the
                // tap.
                fwxxbgActivity.getField01();
            }
        });
        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page only when an id was supplied; title and titleId are
                // passed on as extras.
                if (!StringUtils.isEmpty(titleId)) {
                    Intent intent = new Intent(getActivity(), AdvisoryWebActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("titleId", titleId);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(getActivity(), "暂无注册协议！");
                }
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement checkbox must be ticked before the confirmation dialog is even
                // shown.
                if (!cb_xy.isChecked()) {
                    Toast.makeText(getActivity(), "请阅读并同意《" + title + "》！", Toast.LENGTH_SHORT).show();
                } else {
                    new CommomDialog(getActivity(), R.style.dialog, "本人承诺，所提交的全部信息（包括但不限于录入的数据、影像文件等）真实、准确。请确认是否同意以上内容并继续提交？",
                            new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    // The dialog is dismissed for either answer; only confirm
                                    // builds the request and hands it to the host.
                                    dialog.dismiss();
                                    if (confirm) {
                                        fwxxbgActivity.imgIsUpload(getParamsJson());
                                    }
                                }
                            }).setTitle("确认提示:").show();
                }
            }
        });
        settleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same year-month-day picker as the loan date, opening on today, but the result
                // goes into the settlement date field.
                SoftInputUtil.hideSoftInput(getActivity(), dateImg);
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(new Date());
                // 时间选择器
                TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        settle_data_edit.setText(DateTimeUtil.getTime(date));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setContentTextSize(20)
                        .setTitleSize(20)
                        .setOutSideCancelable(true)
                        .isCyclic(false)
                        .setTextColorCenter(Color.BLACK)
                        .setTitleColor(Color.BLACK)
                        .setSubmitColor(Color.BLUE)
                        .setCancelColor(Color.GRAY)
                        .isCenterLabel(false)
                        .build();
                pvTime.setDate(selectedDate);
                pvTime.show();
            }
        });
        loanStateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), dateImg);
                SelectView select = new SelectView(getActivity(), new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String str) {
                        loan_state_edit.setText(str);
                    }
                });
                // Loan states come from SharedData so the chosen label converts back to a code in
                // getParamsJson.
                select.setList(SharedData.getLoanInfoList());
                select.show();
            }
        });

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_gdxx;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void findView(View view) {
        cb_xy = (CheckBox) view.findViewById(R.id.cb_xy);
        tv_xy = (TextView) view.findViewById(R.id.tv_xy);
        // Gives the agreement line the default title; initData later rebuilds it with the title
        // from the arguments.
        String str = "本人已认真阅读并同意《" + title + "》";
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//前10个字符
        tv_xy.setText(style);

        basis_code_txt = (TextView) view.findViewById(R.id.fragment_gdxx_basis_code);
        loan_code_edit = (EditText) view.findViewById(R.id.fragment_gdxx_loan_code);
        name_edit = (EditText) view.findViewById(R.id.fragment_gdxx_name);
        lnumber_edit = (EditText) view.findViewById(R.id.fragment_gdxx_number);
        term_edit = (EditText) view.findViewById(R.id.fragment_gdxx_term);
        loan_data_edit = (EditText) view.findViewById(R.id.fragment_gdxx_loan_data);
        interest_edit = (EditText) view.findViewById(R.id.fragment_gdxx_interest);
        house_sum_edit = (EditText) view.findViewById(R.id.fragment_gdxx_house_sum);
        house_area_edit = (EditText) view.findViewById(R.id.fragment_gdxx_house_area);
        real_principal_edit = (EditText) view.findViewById(R.id.fragment_gdxx_real_principal);
        loan_balance_edit = (EditText) view.findViewById(R.id.fragment_gdxx_loan_balance);
        loan_sum_eidt = (EditText) view.findViewById(R.id.fragment_gdxx_loan_sum);
        type_edit = (EditText) view.findViewById(R.id.fragment_gdxx_type);
        balance_term_edit = (EditText) view.findViewById(R.id.fragment_gdxx_balance_term);
        settle_data_edit = (EditText) view.findViewById(R.id.fragment_gdxx_settle_data);
        mouth_amount_edit = (EditText) view.findViewById(R.id.fragment_gdxx_mouth_amount);
        loan_state_edit = (EditText) view.findViewById(R.id.fwxztq_gdxx_loan_state);
        address_edit = (EditText) view.findViewById(R.id.fragment_gdxx_address);

        settleImg = (ImageView) view.findViewById(R.id.select_gdxx_settle_data);
        loanStateImg = (ImageView) view.findViewById(R.id.select_loan_state);
        typeImg = (ImageView) view.findViewById(R.id.select_gdxx_type);
        dateImg = (ImageView) view.findViewById(R.id.select_gdxx_loan_data);
        submitBtn = (Button) view.findViewById(R.id.fragment_gdxx_submit);
        uploadBtn = (Button) view.findViewById(R.id.fragment_gdxx_upload);
    }

    /**
     * Builds the submit request: user id from BaseApp, procode under three keys, typed values read
     * from the views, repayment mode and loan state converted back to codes, and the remaining
     * keys copied straight from maintainInfo.
     */
    private JSONObject getParamsJson() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("certinum", BaseApp.getInstance().getUserId_2());
            requestJson.put("procode", maintainInfo.getProcode());
            requestJson.put("procode001", maintainInfo.getProcode());
            requestJson.put("procode019", maintainInfo.getProcode());

            // Fixed value for this screen, not taken from any field.
            requestJson.put("fwwhlx", "3");
            requestJson.put("loancontrnum019", loan_code_edit.getText().toString());
            requestJson.put("loaneename019", name_edit.getText().toString());
            requestJson.put("loaneecertinum19", lnumber_edit.getText().toString());
            requestJson.put("houseaddr019", address_edit.getText().toString());
            requestJson.put("buyhouseamt019", house_sum_edit.getText().toString());
            requestJson.put("houseareas019", house_area_edit.getText().toString());
            requestJson.put("loansum019", loan_sum_eidt.getText().toString());
            // Always sent empty; no field on this screen holds a rate.
            requestJson.put("loanrate019", "");
            requestJson.put("loanterm019", term_edit.getText().toString());
            requestJson.put("loanbal019", loan_balance_edit.getText().toString());
            requestJson.put("remainterm019", balance_term_edit.getText().toString());
            // A label not found in SharedData's repayment list is converted however
            // getStateByRepaymentInfo handles unknown text, so free typing here affects the code
            // sent.
            requestJson.put("repaymode019", SharedData.getStateByRepaymentInfo(type_edit.getText().toString()));
            requestJson.put("loandate019", loan_data_edit.getText().toString());
            requestJson.put("enddate019", settle_data_edit.getText().toString());
            requestJson.put("monthrepayamt019", mouth_amount_edit.getText().toString());
            requestJson.put("loanstate019", SharedData.getStateByLoanInfo(loan_state_edit.getText().toString()));
            requestJson.put("repayprin019", real_principal_edit.getText().toString());
            requestJson.put("repayint019", interest_edit.getText().toString());
            // The same address text is sent under both houseaddr019 and houseaddr001.
            requestJson.put("houseaddr001", address_edit.getText().toString());
            requestJson.put("buyhousenamet", maintainInfo.getBuyhousenamet());
            requestJson.put("owncertitypet", maintainInfo.getOwncertitypet());
            requestJson.put("owncertinumt", maintainInfo.getOwncertinumt());
            requestJson.put("maritalt", maintainInfo.getMaritalt());
            requestJson.put("ownpropt", maintainInfo.getOwnpropt());
            requestJson.put("loancode", maintainInfo.getLoancode());
            requestJson.put("matenamet", maintainInfo.getMatenamet());
            requestJson.put("matemaritalt", maintainInfo.getMatemaritalt());
            requestJson.put("ifloanmatet", maintainInfo.getIfloanmatet());
            requestJson.put("mateloancode", maintainInfo.getMateloancode());
            requestJson.put("materatet", maintainInfo.getMateratet());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson;
    }
}
