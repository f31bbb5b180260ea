/*
 * Shows one loan record from the MaintainInfoBean passed in the fragment's arguments, lets the
 * user edit it, and submits it to the host FwxxbgActivity. The user can choose the repayment type
 * from a list held in SharedData and the loan date from a date picker. On submit, the agreement
 * checkbox must be ticked and a confirmation dialog accepted. Then getParamsJson reads the current
 * field values and passes the JSON to the host's imgIsUpload. findView must bind the views before
 * initParams runs, because initData and initListener use them.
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

public class WzxdkxxFragment extends BaseFragment {
    private FwxxbgActivity fwxxbgActivity;
    private MaintainInfoBean maintainInfo;
    /**
     * Default agreement title, used only until initData replaces it with the "title" argument. If
     * that argument is absent, Bundle.getString returns null and the label and toast show "null".
     */
    private String title="注册协议";
    /**
     * Identifier of the agreement page. When it is null or empty, tapping the agreement text shows
     * a toast instead of opening a page.
     */
    private String titleId;
    private EditText mechanism_name_edit, repayment_no_edit, loan_code_edit, name_edit, lnumber_edit, term_edit, type_edit, amount_edit, advance_edit,
            loan_data_edit, year_edit, interest_edit;
    private TextView basis_code_txt;
    private ImageView typeImg, dateImg;
    private Button submitBtn,uploadBtn;

    private CheckBox cb_xy;
    private TextView tv_xy;

    @Override
    protected int getLayout() {
        return R.layout.fragment_wzxdk;
    }

    @Override
    protected void findView(View view) {
        cb_xy = (CheckBox) view.findViewById(R.id.cb_xy);
        tv_xy = (TextView) view.findViewById(R.id.tv_xy);

        // The span range 0 to 10 covers exactly the ten characters before "《". Only that prefix is
        // forced black, and the bracketed title keeps the view's default colour. This text uses
        // the default title, and initData rebuilds it once the arguments are read.
        SpannableStringBuilder builder = new SpannableStringBuilder("本人已认真阅读并同意《"+title+"》");
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
        builder.setSpan(blackSpan,0,10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(builder);

        basis_code_txt = (TextView) view.findViewById(R.id.fragment_wzxdk_basis_code);
        loan_code_edit = (EditText) view.findViewById(R.id.fragment_wzxdk_loan_code);
        mechanism_name_edit = (EditText) view.findViewById(R.id.fragment_wzxdk_mechanism_name);
        repayment_no_edit = (EditText) view.findViewById(R.id.fragment_wzxdk_repayment_no);
        name_edit = (EditText) view.findViewById(R.id.fragment_wzxdk_name);
        lnumber_edit = (EditText) view.findViewById(R.id.fragment_wzxdk_number);
        term_edit = (EditText) view.findViewById(R.id.fragment_wzxdk_term);
        type_edit = (EditText) view.findViewById(R.id.fragment_wzxdk_type);
        amount_edit = (EditText) view.findViewById(R.id.fragment_wzxdk_amount);
        advance_edit = (EditText) view.findViewById(R.id.fragment_wzxdk_advance);
        loan_data_edit = (EditText) view.findViewById(R.id.fragment_wzxdk_loan_data);
        year_edit = (EditText) view.findViewById(R.id.fragment_wzxdk_year);
        interest_edit = (EditText) view.findViewById(R.id.fragment_wzxdk_interest);
        typeImg = (ImageView) view.findViewById(R.id.select_wzxdk_type);
        dateImg = (ImageView) view.findViewById(R.id.select_wzxdk_loan_data);
        submitBtn = (Button) view.findViewById(R.id.fragment_wzxdk_submit);
        uploadBtn = (Button) view.findViewById(R.id.fragment_wzxdk_upload);
    }

    @Override
    protected void initParams() {
        // fwxxbgActivity stays null under any other host. The upload and confirm actions call into
        // it, so this fragment must be hosted by FwxxbgActivity.
        if (mContext instanceof FwxxbgActivity) {
            fwxxbgActivity = (FwxxbgActivity) mContext;
        }
        // initData runs before initListener so the fields are filled from the bean before any
        // handler can act on them.
        initData();
        initListener();
    }

    private void initListener() {
        typeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before the selector opens. Every handler here uses typeImg as
                // the view for this call.
                SoftInputUtil.hideSoftInput(getActivity(), typeImg);
                SelectView selectView = new SelectView(getActivity(), new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        type_edit.setText(info);
                    }
                });
                // The list holds display texts. The chosen text goes into type_edit, and
                // getParamsJson maps it back to a repayment-mode code.
                selectView.setList(SharedData.getRepaymentInfoList());
                selectView.show();
            }
        });
        // Repeats the icon's behaviour, so tapping either the field or the icon opens the same
        // selector.
        type_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftInputUtil.hideSoftInput(getActivity(), typeImg);
                SelectView selectView = new SelectView(getActivity(), new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        type_edit.setText(info);
                    }
                });
                selectView.setList(SharedData.getRepaymentInfoList());
                selectView.show();
            }
        });
        dateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftInputUtil.hideSoftInput(getActivity(), typeImg);
                // The picker always starts on today's date, not on the date already in the field.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // The setType flags show only year, month and day. The chosen date is formatted by
                // DateTimeUtil.getTime and overwrites the loan date field.
                TimePickerView timePickerView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        loan_data_edit.setText(DateTimeUtil.getTime(date));
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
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
                timePickerView.setDate(calendar);
                timePickerView.show();

            }
        });
        // Same picker as dateImg, so tapping the field or the icon behaves alike.
        loan_data_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftInputUtil.hideSoftInput(getActivity(), typeImg);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                TimePickerView timePickerView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        loan_data_edit.setText(DateTimeUtil.getTime(date));
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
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
                timePickerView.setDate(calendar);
                timePickerView.show();

            }
        });
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates entirely to the host activity; no data from this fragment is passed
                // along.
                fwxxbgActivity.getField01();
            }
        });

        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty titleId opens the agreement in AdvisoryWebActivity, passing the
                // current title and titleId as extras.
                if (!StringUtils.isEmpty(titleId)){
                    Intent intent = new Intent(getActivity(), AdvisoryWebActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("titleId", titleId);
                    startActivity(intent);
                }else {
                    ToastUtils.showShort(getActivity(), "暂无注册协议！");
                }
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting has two gates: the checkbox must be ticked, then the confirmation
                // dialog must be accepted.
                if (!cb_xy.isChecked()) {
                    Toast.makeText(getActivity(), "请阅读并同意《" + title + "》！", Toast.LENGTH_SHORT).show();
                } else {
                    new CommomDialog(getActivity(), R.style.dialog, "本人承诺，所提交的全部信息（包括但不限于录入的数据、影像文件等）真实、准确。请确认是否同意以上内容并继续提交？", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // The dialog is dismissed on either choice. Only a confirm builds the
                            // JSON from the fields and hands it to the host.
                            dialog.dismiss();
                            if (confirm) {
                                fwxxbgActivity.imgIsUpload(getParamsJson());
                            }
                        }
                    }).setTitle("确认提示:").show();
                }
            }
        });
    }

    private void initData() {
        Bundle bundle = getArguments();
        // The arguments must hold a MaintainInfoBean under "jsonInfo". Every field below is read
        // from it without a null check.
        maintainInfo = (MaintainInfoBean) bundle.getSerializable("jsonInfo");
        title = bundle.getString("title");
        titleId = bundle.getString("titleId");
        String agreementText ="本人已认真阅读并同意《"+title+"》";
        SpannableStringBuilder builder = new SpannableStringBuilder(agreementText);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
        builder.setSpan(blackSpan,0,10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(builder);

        // The project code is shown in a TextView and cannot be edited. getParamsJson sends it
        // from the bean, not from this view.
        basis_code_txt.setText(maintainInfo.getProcode());
        loan_code_edit.setText(maintainInfo.getLoancontrnum003());
        mechanism_name_edit.setText(maintainInfo.getFreeuse003());
        repayment_no_edit.setText(maintainInfo.getBankaccnum003());
        name_edit.setText(maintainInfo.getLoaneename003());
        lnumber_edit.setText(maintainInfo.getLoaneecertinum03());
        term_edit.setText(maintainInfo.getLoanterm003());
        // The stored repayment-mode code is turned into its display text here. getParamsJson does
        // the reverse when submitting.
        type_edit.setText(SharedData.getRepaymentInfoByState(maintainInfo.getRepaymode003()));
        amount_edit.setText(maintainInfo.getLoansum003());
        advance_edit.setText(maintainInfo.getFirstpayamt003());
        loan_data_edit.setText(maintainInfo.getLoandate003());
        year_edit.setText(maintainInfo.getBegym003());
        interest_edit.setText(maintainInfo.getIntamt003());
    }

    /**
     * Builds the submit payload from the fields' text at the moment of confirmation, so user edits
     * are sent. procode, houseaddr001 and buyhouseamt001 come unchanged from the bean. procode is
     * sent under both "procode" and "procode001". certinum comes from the app-wide user id, and
     * fwwhlx is always "5".
     */
    private JSONObject getParamsJson() {
        JSONObject jsonObject01 = new JSONObject();
        try {
            jsonObject01.put("certinum", BaseApp.getInstance().getUserId_2());
            jsonObject01.put("procode", maintainInfo.getProcode());
            jsonObject01.put("procode001", maintainInfo.getProcode());
            jsonObject01.put("fwwhlx", "5");
            jsonObject01.put("loancontrnum003", loan_code_edit.getText().toString());
            jsonObject01.put("loaneename003", name_edit.getText().toString());
            jsonObject01.put("loaneecertinum03", lnumber_edit.getText().toString());
            jsonObject01.put("bankaccnum003", repayment_no_edit.getText().toString());
            jsonObject01.put("freeuse003", mechanism_name_edit.getText().toString());
            jsonObject01.put("loansum003", amount_edit.getText().toString());
            jsonObject01.put("loanterm003", term_edit.getText().toString());
            // Converts the display text chosen in the selector back into the code that SharedData
            // maps it to.
            jsonObject01.put("repaymode003", SharedData.getStateByRepaymentInfo(type_edit.getText().toString()));
            jsonObject01.put("loandate003", loan_data_edit.getText().toString());
            jsonObject01.put("firstpayamt003", advance_edit.getText().toString());
            jsonObject01.put("begym003", year_edit.getText().toString());
            jsonObject01.put("intamt003", interest_edit.getText().toString());
            jsonObject01.put("houseaddr001", maintainInfo.getHouseaddr001());
            jsonObject01.put("buyhouseamt001", maintainInfo.getBuyhouseamt001());
        } catch (JSONException e) {
            // A JSONException is only printed. The keys added before the failure remain, and the
            // partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject01;
    }

    /**
     * Left empty; all loading happens earlier in initParams.
     */
    @Override
    protected void lazyLoad() {

    }
}
