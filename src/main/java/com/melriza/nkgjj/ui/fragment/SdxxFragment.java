/*
 * Shows the loan-application part of the house-information change flow as an editable form and
 * submits it through the hosting FwxxbgActivity. findView binds the widgets, then initParams fills
 * them from the MaintainInfoBean in the fragment arguments, or from the returned submission when
 * the case was sent back. Submitting runs local checks, a confirmation dialog and a server query
 * for open applications of this workflow. Only when none is open is the form packed into JSON by
 * getParamsJson and passed to fwxxbgActivity.imgIsUpload. The fragment keeps the arguments, the
 * host activity and the progress dialog in fields that these steps share.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.FwxxbgReturnBean;
import com.melriza.nkgjj.bean.ywbl.DeclareInfoBean;
import com.melriza.nkgjj.bean.ywbl.MaintainInfoBean;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.BaseFragment;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.CommomDialog;
import com.melriza.nkgjj.common.Util.DateTimeUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SoftInputUtil;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.tq.FwxxbgActivity;
import com.melriza.nkgjj.ui.zccx.AdvisoryWebActivity;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房屋信息变更-申贷信息填写界面
 *
 */
public class SdxxFragment extends BaseFragment {
    // 组件
    private EditText loan_code_edit;
    private EditText bank_name_edit;
    private EditText repayment_no_edit;
    private EditText name_edit;
    private EditText lnumber_edit;
    private EditText term_edit;
    private EditText type_edit;
    private EditText amount_edit;
    private EditText advance_edit;
    private EditText loan_data_edit;
    private EditText year_edit;
    private EditText interest_edit;
    private ImageView typeImg;
    private ImageView dateImg;
    private Button submitBtn, uploadBtn;
    private CheckBox cb_xy;
    private TextView tv_xy, basis_code_txt;
    // 变量
    private MaintainInfoBean maintainInfo;
    /**
     * Set in initParams only when the hosting context is a FwxxbgActivity; otherwise it stays
     * null, although both the upload button and a successful submit call into it.
     */
    private FwxxbgActivity fwxxbgActivity;
    private ProgressHUD mprogressHUD;
    /**
     * title starts as 注册协议 so that findView can build the agreement text before the arguments are
     * read; initData then overwrites all four values from the bundle.
     */
    private String title = "注册协议", titleId, thFlag, re_fwwhlx;
    private FwxxbgReturnBean returnBean; // 退回时的原提交信息
    /**
     * Used only in checkValidity, to turn the returned data string into a list of DeclareInfoBean.
     */
    private Gson gson = new Gson();

    @Override
    protected int getLayout() {
        return R.layout.fragment_sdxx;
    }

    /**
     * Left empty; all setup runs in initParams.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initParams() {
        // The host is captured before initData and initListener run, so the listeners can reach
        // it.
        if (mContext instanceof FwxxbgActivity) {
            fwxxbgActivity = (FwxxbgActivity) mContext;
        }
        initData();
        initListener();
    }

    /**
     * Writes straight into the widgets, so findView must already have bound them; maintainInfo is
     * read at once, so the arguments must hold a MaintainInfoBean under jsonInfo.
     */
    private void initData() {
        Bundle bundle = getArguments();
        maintainInfo = (MaintainInfoBean) bundle.getSerializable("jsonInfo");
        title = bundle.getString("title");
        titleId = bundle.getString("titleId");
        thFlag = bundle.getString("thFlag");
        re_fwwhlx = bundle.getString("re_fwwhlx");
        returnBean = (FwxxbgReturnBean) bundle.getSerializable("returnBean");

        String xy_txt = "本人已认真阅读并同意《" + title + "》";
        SpannableStringBuilder style = new SpannableStringBuilder(xy_txt);
        // Only the first 10 characters, 本人已认真阅读并同意, turn black; the 《title》 part that follows
        // keeps the TextView's own color.
        style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(style);

        basis_code_txt.setText(maintainInfo.getProcode());
        loan_code_edit.setText(maintainInfo.getLoancontrnum002());
        bank_name_edit.setText(maintainInfo.getFreeuse002());
        repayment_no_edit.setText(maintainInfo.getBankaccnum002());
        name_edit.setText(maintainInfo.getLoaneename002());
        lnumber_edit.setText(maintainInfo.getLoaneecertinum02());
        term_edit.setText(maintainInfo.getLoanterm002());
        // The stored repayment code is shown as its display label; getParamsJson maps the label
        // back to a code when the form is submitted.
        type_edit.setText(SharedData.getRepaymentInfoByState(maintainInfo.getRepaymode002()));
        amount_edit.setText(maintainInfo.getLoansum002());
        advance_edit.setText(maintainInfo.getFirstpayamt002());
        loan_data_edit.setText(maintainInfo.getLoandate002());
        year_edit.setText(maintainInfo.getBegym002());
        interest_edit.setText(maintainInfo.getIntamt002());

        // 退回且维护类型为4、存在原提交信息时，回填表单
        if ("1".equals(thFlag)) {
            if ("4".equals(re_fwwhlx) && returnBean != null) {
                setReturnData();
            }
        }
    }

    // 退回时，原结果信息填充表单
    private void setReturnData() {
        // Overwrites every editable field filled by initData; basis_code_txt is left alone, so
        // procode always comes from maintainInfo.
        loan_code_edit.setText(returnBean.getLoancontrnum002());
        bank_name_edit.setText(returnBean.getFreeuse002());
        repayment_no_edit.setText(returnBean.getBankaccnum002());
        name_edit.setText(returnBean.getLoaneename002());
        lnumber_edit.setText(returnBean.getLoaneecertinum02());
        term_edit.setText(returnBean.getLoanterm002());
        type_edit.setText(SharedData.getRepaymentInfoByState(returnBean.getRepaymode002()));
        amount_edit.setText(returnBean.getLoansum002());
        advance_edit.setText(returnBean.getFirstpayamt002());
        loan_data_edit.setText(returnBean.getLoandate002());
        year_edit.setText(returnBean.getBegym002());
        interest_edit.setText(returnBean.getIntamt002());
    }

    private void initListener() {
        // The icon and type_edit each open the same SelectView list, and the chosen label goes
        // into type_edit; a change to one handler must be repeated in the other.
        typeImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // 隐藏键盘
                SoftInputUtil.hideSoftInput(getActivity(), typeImg);
                SelectView sv = new SelectView(getActivity(), new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        type_edit.setText(info);
                    }
                });
                sv.setList(SharedData.getRepaymentInfoList());
                sv.show();
            }
        });
        type_edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏键盘
                SoftInputUtil.hideSoftInput(getActivity(), typeImg);
                SelectView sv = new SelectView(getActivity(), new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        type_edit.setText(info);
                    }
                });
                sv.setList(SharedData.getRepaymentInfoList());
                sv.show();
            }
        });
        // Opens a date picker that starts at the current day.
        dateImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // 隐藏键盘
                SoftInputUtil.hideSoftInput(getActivity(), typeImg);
                // 时间选择器
                Calendar starCalendar = Calendar.getInstance();
                starCalendar.setTime(new Date());

                // The setType flags show year, month and day and hide hour, minute and second; the
                // chosen date is formatted by DateTimeUtil.getTime into loan_data_edit.
                TimePickerView pickerView = new TimePickerBuilder(getActivity(),
                        new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {// 选中事件回调
                                loan_data_edit.setText(DateTimeUtil.getTime(date));
                            }
                        }).setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")
                        // 取消按钮文字

                        .setSubmitText("确定").setContentTextSize(20).setTitleSize(20)
                        .setOutSideCancelable(true).isCyclic(false).setTextColorCenter(Color.BLACK)
                        .setTitleColor(Color.BLACK).setSubmitColor(Color.BLUE)
                        .setCancelColor(Color.GRAY).isCenterLabel(false).build();
                pickerView.setDate(starCalendar);
                pickerView.show();
            }
        });
        // Same picker as dateImg, so tapping either the field or the icon opens it; keep both
        // copies in step.
        loan_data_edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏键盘
                SoftInputUtil.hideSoftInput(getActivity(), typeImg);
                // 时间选择器
                Calendar starCalendar = Calendar.getInstance();
                starCalendar.setTime(new Date());

                TimePickerView pickerView = new TimePickerBuilder(getActivity(),
                        new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {// 选中事件回调
                                loan_data_edit.setText(DateTimeUtil.getTime(date));
                            }
                        }).setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")
                        // 取消按钮文字

                        .setSubmitText("确定").setContentTextSize(20).setTitleSize(20)
                        .setOutSideCancelable(true).isCyclic(false).setTextColorCenter(Color.BLACK)
                        .setTitleColor(Color.BLACK).setSubmitColor(Color.BLUE)
                        .setCancelColor(Color.GRAY).isCenterLabel(false).build();
                pickerView.setDate(starCalendar);
                pickerView.show();
            }
        });
        uploadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading is handled entirely by the host activity.
                fwxxbgActivity.getField01();
            }
        });
        tv_xy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a titleId, the agreement opens in AdvisoryWebActivity under the current
                // title; without one, the user only gets a toast.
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
        // Checks run in order and stop at the first failure: term, amount, start year-month,
        // repayment type, then the agreement box. Term and amount are rejected when empty or when
        // parseOrZero gives 0, so an entry of "0" fails.
        submitBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // 校验贷款字段是否为空
                if (StringUtils.isEmpty(term_edit.getText().toString())
                        || StringUtils.parseOrZero(term_edit.getText().toString()) == 0) {
                    ToastUtils.showLong(getActivity(), "贷款期限不能为0或者为空！");
                    return;
                }
                if (StringUtils.isEmpty(amount_edit.getText().toString())
                        || StringUtils.parseOrZero(amount_edit.getText().toString()) == 0) {
                    ToastUtils.showLong(getActivity(), "贷款额度不能为0或者为空！");
                    return;
                }
                // The start year-month and the repayment type are only checked for being
                // non-empty; their format is not checked here.
                if (StringUtils.isEmpty(year_edit.getText().toString())) {
                    ToastUtils.showLong(getActivity(), "开始还款年月不能为空！");
                    return;
                }
                if (StringUtils.isEmpty(type_edit.getText().toString())) {
                    ToastUtils.showLong(getActivity(), "请选择还款方式！");
                    return;
                }
                if (!cb_xy.isChecked()) {
                    Toast.makeText(getActivity(), "请阅读并同意《" + title + "》！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Nothing is sent until the user confirms this promise dialog.
                CommomDialog dialog = new CommomDialog(getActivity(), R.style.dialog,
                        "本人承诺，所提交的全部信息（包括但不限于录入的数据、影像文件等）真实、准确。请确认是否同意以上内容并继续提交？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // The dialog closes on either button, and only the confirm button goes on
                        // to the server check.
                        dialog.dismiss();
                        if (confirm) {
                            // 校验是否有在途申报，通过后交由父页面提交
                            checkValidity();
                        }
                    }
                }).setTitle("确认提示:");
                dialog.show();

            }
        });
    }

    @Override
    protected void findView(View view) {
        // Binds every widget that initData and initListener use, so it must run before initParams.
        cb_xy = (CheckBox) view.findViewById(R.id.cb_xy);
        tv_xy = (TextView) view.findViewById(R.id.tv_xy);
        // title still holds its default here, so the text first reads 《注册协议》 until initData
        // rebuilds it with the bundle title.
        String xy_txt = "本人已认真阅读并同意《" + title + "》";
        SpannableStringBuilder style = new SpannableStringBuilder(xy_txt);
        style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(style);
        basis_code_txt = (TextView) view.findViewById(R.id.fragment_sdxx_basis_code);
        loan_code_edit = (EditText) view.findViewById(R.id.fragment_sdxx_loan_code);
        bank_name_edit = (EditText) view.findViewById(R.id.fragment_sdxx_bank_name);
        repayment_no_edit = (EditText) view.findViewById(R.id.fragment_sdxx_repayment_no);
        name_edit = (EditText) view.findViewById(R.id.fragment_sdxx_name);
        lnumber_edit = (EditText) view.findViewById(R.id.fragment_sdxx_number);
        term_edit = (EditText) view.findViewById(R.id.fragment_sdxx_term);
        type_edit = (EditText) view.findViewById(R.id.fragment_sdxx_type);
        amount_edit = (EditText) view.findViewById(R.id.fragment_sdxx_amount);
        advance_edit = (EditText) view.findViewById(R.id.fragment_sdxx_advance);
        loan_data_edit = (EditText) view.findViewById(R.id.fragment_sdxx_loan_data);
        year_edit = (EditText) view.findViewById(R.id.fragment_sdxx_year);
        interest_edit = (EditText) view.findViewById(R.id.fragment_sdxx_interest);
        typeImg = (ImageView) view.findViewById(R.id.select_sdxx_type);
        dateImg = (ImageView) view.findViewById(R.id.select_sdxx_loan_data);
        submitBtn = (Button) view.findViewById(R.id.fragment_sdxx_submit);
        uploadBtn = (Button) view.findViewById(R.id.fragment_sdxx_upload);
    }

    // 拼接提交业务的json
    private JSONObject getParamsJson() {
        // Builds the submit body from the current text of the widgets, so it reflects any edits
        // the user made after the form was filled.
        JSONObject obj = new JSONObject();
        try {
            obj.put("certinum", BaseApp.getInstance().getUserId_2()); // 证件号码
            obj.put("procode", maintainInfo.getProcode());
            // The same project code is sent under three keys: procode, procode001 and procode002.
            obj.put("procode001", maintainInfo.getProcode());
            obj.put("procode002", maintainInfo.getProcode());
            // This form always submits maintenance type "4", the same type that initData checks
            // when refilling a returned case.
            obj.put("fwwhlx", "4"); // 维护类型
            obj.put("loancontrnum002", loan_code_edit.getText().toString()); // 借款合同编号
            obj.put("loaneename002", name_edit.getText().toString()); // 借款人姓名
            obj.put("loaneecertinum02", lnumber_edit.getText().toString()); // 借款人证件号码
            obj.put("bankaccnum002", repayment_no_edit.getText().toString()); // 还款卡账号
            obj.put("freeuse002", bank_name_edit.getText().toString()); // 银行名称
            obj.put("loansum002", amount_edit.getText().toString()); // 贷款金额
            obj.put("loanterm002", term_edit.getText().toString()); // 贷款期限
            // Turns the shown repayment label back into its code, the reverse of the lookup used
            // when filling type_edit.
            obj.put("repaymode002", SharedData.getStateByRepaymentInfo(type_edit.getText().toString())); // 还款方式
            obj.put("loandate002", loan_data_edit.getText().toString()); // 贷款日期
            obj.put("firstpayamt002", advance_edit.getText().toString()); // 首付款
            obj.put("begym002", year_edit.getText().toString()); // 开始还款年月
            obj.put("intamt002", interest_edit.getText().toString()); // 利息

            // These house and buyer fields are not on this form; they are copied unchanged from
            // maintainInfo.
            obj.put("houseaddr001", maintainInfo.getHouseaddr001()); // 房屋地址
            obj.put("buyhousenamet", maintainInfo.getBuyhousenamet());
            obj.put("owncertitypet", maintainInfo.getOwncertitypet());
            obj.put("owncertinumt", maintainInfo.getOwncertinumt());
            obj.put("buyhouseamt001", maintainInfo.getBuyhouseamt001());

        } catch (JSONException e) {
            // On a JSONException the object is returned with only the keys added before the
            // failure.
            e.printStackTrace();
        }
        return obj;
    }

    private void checkValidity() {
        // Queries the user's existing applications, identified by fund account and certificate
        // number, before the form may be submitted.
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("sbrzh", BaseApp.getInstance().getSurplusAccount());
            requestJson.put("sbrzjhm", BaseApp.getInstance().getUserId_2());
            requestJson.put("yhbs", "0");
            requestJson.put("zdjg", "");
            requestJson.put("rwlx", "");
            requestJson.put("pageNo", "1");
            // Only one page is requested (pageNo 1, pageSize 100), so checkData sees only what
            // that page returns.
            requestJson.put("pageSize", "100");
            requestJson.put("ksrq", "");
            requestJson.put("jsrq", "");
            requestJson.put("sbzt", "");
            // The workflow code limits the query to applications of this business.
            requestJson.put("wtlcbh", "WFTQFWXXBG01");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", requestJson.toString());
        map.put("wfTrcode", "api/apply/findApplyInfo.wf");
        // 加载提示
        mprogressHUD = ProgressHUD.show(getActivity(), "加载中...", false, false, null);

        // Sent with code 9902 and the trcode api/apply/findApplyInfo.wf; the request JSON travels
        // as a string under ybmapMessage.
        api.queryExtract(map, "9902", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response--checkValidity", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Success needs __errcode 0 and then returnCode "0"; the other outcomes show
                    // the server's __errmsg or msg text.
                    if (object.getInt("__errcode") == 0) {
                        if ("0".equals(object.getString("returnCode"))) {
                            // 申报列表
                            String data = object.getString("data");
                            // The TypeToken keeps the DeclareInfoBean element type, so Gson builds
                            // typed beans and not generic maps.
                            List<DeclareInfoBean> appList = gson.fromJson(data, new TypeToken<ArrayList<DeclareInfoBean>>() {
                            }.getType());
                            // A null or empty list means nothing is open, and the form is handed
                            // on the same way as when checkData finds no conflict.
                            if (appList != null && appList.size() > 0) {
                                if (checkData(appList)) {
                                    ToastUtils.showLong(getActivity(), "有相同在途的业务申报，不能再次申报！");
                                    // Each branch of this callback dismisses the progress dialog
                                    // it opened before the request.
                                    mprogressHUD.dismiss();
                                } else {
                                    mprogressHUD.dismiss();
                                    // 可以申报
                                    JSONObject paramsObj = getParamsJson();
                                    // The host activity receives the finished JSON and carries out
                                    // the upload and the final submission.
                                    fwxxbgActivity.imgIsUpload(paramsObj);
                                }
                            } else {
                                mprogressHUD.dismiss();
                                // 可以申报
                                JSONObject paramsObj = getParamsJson();
                                fwxxbgActivity.imgIsUpload(paramsObj);
                            }
                        } else {
                            mprogressHUD.dismiss();
                            ToastUtils.showLong(getActivity(), object.getString("msg"));
                        }
                    } else {
                        mprogressHUD.dismiss();
                        ToastUtils.showLong(getActivity(), object.getString("__errmsg"));
                    }
                } catch (JSONException e) {
                    // A missing key or malformed response lands here: the dialog closes and a
                    // generic retry message is shown.
                    mprogressHUD.dismiss();
                    e.printStackTrace();
                    ToastUtils.showLong(getActivity(), "数据解析失败，请稍后重试！");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                // After the base error handling, the progress dialog still needs closing, since no
                // branch of onSuccess ran.
                mprogressHUD.dismiss();
            }
        });
    }

    // 是否存在在途申报
    private boolean checkData(List<DeclareInfoBean> list) {
        // Returns true at the first entry whose status is "0" or "1". A null status counts as not
        // open, and an empty list gives false. For example, statuses ["2", "1"] give true.
        boolean isRun = false;
        for (int i = 0; i < list.size(); i++) {
            DeclareInfoBean bean = list.get(i);
            // 申报状态为"0"或"1"视为在途
            if ("0".equals(bean.getSbzt()) || "1".equals(bean.getSbzt())) {
                isRun = true;
                break;
            }
        }
        return isRun;
    }
}
