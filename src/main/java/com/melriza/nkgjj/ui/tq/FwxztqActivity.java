/*
 * Runs a housing-fund withdrawal application for a newly added house: the user fills in purchase
 * details and up to four owner rows across two screen sections, scans supporting documents, then
 * submits a declaration. Setup fills the account header from the session, loads the agreement
 * title, and, when started with thFlag "1", refills the form from an earlier declaration.
 * Submitting runs a chain of requests: checkValidity, checkImgIsUpload, pushToCore, firstStep,
 * then declare. Each step starts the next only on success, and a failure closes the shared
 * progress HUD. field01 ties the uploaded documents to the upload checks and the final
 * declaration, and jsonCode carries the form body from firstStep into declare.
 */
package com.melriza.nkgjj.ui.tq;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.ywbl.DeclareInfoBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.CommomDialog;
import com.melriza.nkgjj.common.Util.DateTimeUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SoftInputUtil;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.UploadFileActivity;
import com.melriza.nkgjj.ui.zccx.AdvisoryWebActivity;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Extends BaseActivity, which provides api, gson, mprogressHUD, dialogdismiss, the message dialogs
 * and tranSeq used below; none of them is declared in this class.
 */
public class FwxztqActivity extends BaseActivity {

    private CheckBox cb_xy;
    private TextView tv_xy;
    private EditText property_no_edit;
    private EditText contract_no_edit;
    private EditText deed_code_edit;
    private EditText estate_code_edit;
    private EditText purchase_data_edit;
    private EditText purchase_area_edit;
    private EditText purchase_sum_edit;
    private EditText house_address_edit;
    private TextView personal_account_txt;//公积金账号
    private TextView name_txt;//姓名
    private TextView credentials_number_txt;//证件号码
    private Button nextBtn;
    private LinearLayout jbxxLayout;
    private LinearLayout resultLayout;

    private ImageView dataSelectImg;

    /**
     * Holds the picker's starting date; initData sets it to now before initListener passes it to
     * timePickerView.setDate, so that order must be kept.
     */
    final Calendar c = Calendar.getInstance();
    private TimePickerView timePickerView;
    private Button uploadBtn, submitBtn;
    private TextView zname, ztype, znumber, zratio, zmarriage, fname, fnumber, ftype, fmarriage, fratio;
    private TextView g1name, g1type, g1number, g1marriage, g1ratio, g2name, g2type, g2number, g2marriage, g2ratio;
    //各产权人证件类型、婚姻情况选择图标
    private ImageView ztypeImg, zmarriageImg, ftypeImg, fmarriageImg, g1typeImg, g1marriageImg, g2typeImg, g2marriageImg;
    /**
     * Empty until the first successful getField01 or a restored declaration; once set it is
     * reused, so later scans, the upload checks and declare all use one identifier.
     */
    private String field01 = ""; //影像件上传标识
    /**
     * Shown in the agreement line until httpRequestGetTitle replaces it with the server's title;
     * it is also passed on when the agreement page is opened.
     */
    private String title = "注册协议";
    /**
     * Stays null until the title request returns at least one entry; while it is empty, tapping
     * the agreement text only shows a toast.
     */
    private String titleId;
    /**
     * Raw field01 read from a restored declaration and copied into field01 by showData.
     */
    private String re_field01 = "";

    /**
     * Set by firstStep just before its request and extended by declare, which nests it as the
     * "ywsj" business data.
     */
    private JSONObject jsonCode;

    /**
     * Raw values copied by showData from a restored declaration, one per response key. The type
     * and marital fields keep the codes as received, before they are turned into display text.
     */
    private String re_houseaddr001, re_finaccnum, re_pubaccnum, re_cashinvoice, re_vounum, re_buyhousedate001,
            re_houseareas001, re_buyhouseamt001, re_buyhousenamet, re_owncertitypet, re_owncertinumt, re_maritalt,
            re_ownpropt, re_ifloant, re_loancode, re_matenamet, re_matecertitypet, re_matecertinumt, re_matemaritalt,
            re_materatet, re_ifloanmatet, re_mateloancode, re_ownname1t, re_owncertitype1t, re_owncertinum1t,
            re_marital1t, re_ownprop1t, re_ifloan1t, re_loancode1, re_ownname2t, re_owncertitype2t, re_owncertinum2t,
            re_marital2t, re_ownprop2t, re_ifloan2t, re_loancode2;

    private String thFlag;//为1时加载已申报数据
    private String sbh;//申报号

    @Override
    protected int getLayout() {
        return R.layout.activity_fwxztq;
    }

    @Override
    protected void findView() {
        cb_xy = (CheckBox) findViewById(R.id.cb_xy);
        tv_xy = (TextView) findViewById(R.id.tv_xy);
        // The span blacks out exactly the first 10 characters, the fixed "本人已认真阅读并同意" prefix, so
        // the 《title》 part keeps the TextView's own colour; httpRequestGetTitle rebuilds the same
        // span after changing the title.
        SpannableStringBuilder style = new SpannableStringBuilder("本人已认真阅读并同意《" + title + "》");
        style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(style);
        property_no_edit = (EditText) findViewById(R.id.fwxztq_property_no);
        contract_no_edit = (EditText) findViewById(R.id.fwxztq_contract_no);
        deed_code_edit = (EditText) findViewById(R.id.fwxztq_deed_code);
        estate_code_edit = (EditText) findViewById(R.id.fwxztq_estate_code);
        purchase_data_edit = (EditText) findViewById(R.id.fwxztq_purchase_data);
        purchase_area_edit = (EditText) findViewById(R.id.fwxztq_purchase_area);
        purchase_sum_edit = (EditText) findViewById(R.id.fwxztq_purchase_sum);
        house_address_edit = (EditText) findViewById(R.id.fwxztq_house_address);
        personal_account_txt = (TextView) findViewById(R.id.fwxztq_personal_account);
        name_txt = (TextView) findViewById(R.id.fwxztq_name);
        nextBtn = (Button) findViewById(R.id.fwxztq_next);
        credentials_number_txt = (TextView) findViewById(R.id.fwxztq_credentials_number);
        jbxxLayout = (LinearLayout) findViewById(R.id.fwxztq_jbxx_layout);
        resultLayout = (LinearLayout) findViewById(R.id.fwxztq_jbxx_result);
        dataSelectImg = (ImageView) findViewById(R.id.select_purchase_data);
        zname = (TextView) findViewById(R.id.fwxztq_result_zname);
        ztype = (TextView) findViewById(R.id.fwxztq_result_ztype);
        znumber = (TextView) findViewById(R.id.fwxztq_result_znumber);
        zratio = (TextView) findViewById(R.id.fwxztq_result_zratio);
        fname = (TextView) findViewById(R.id.fwxztq_result_pname);
        fnumber = (TextView) findViewById(R.id.fwxztq_result_pnumber);
        ftype = (TextView) findViewById(R.id.fwxztq_result_ptype);
        fratio = (TextView) findViewById(R.id.fwxztq_result_pratio);
        g1name = (TextView) findViewById(R.id.fwxztq_result_g1name);
        g1number = (TextView) findViewById(R.id.fwxztq_result_g1number);
        g1type = (TextView) findViewById(R.id.fwxztq_result_g1type);
        g1ratio = (TextView) findViewById(R.id.fwxztq_result_g1ratio);
        g2name = (TextView) findViewById(R.id.fwxztq_result_g2name);
        g2type = (TextView) findViewById(R.id.fwxztq_result_g2type);
        g2number = (TextView) findViewById(R.id.fwxztq_result_g2number);
        g2ratio = (TextView) findViewById(R.id.fwxztq_result_g2ratio);
        zmarriage = (TextView) findViewById(R.id.fwxztq_result_zmarriage);
        fmarriage = (TextView) findViewById(R.id.fwxztq_result_pmarriage);
        g1marriage = (TextView) findViewById(R.id.fwxztq_result_g1marriage);
        g2marriage = (TextView) findViewById(R.id.fwxztq_result_g2marriage);
        uploadBtn = (Button) findViewById(R.id.fwxztq_result_upload);
        submitBtn = (Button) findViewById(R.id.fwxztq_result_submit);

        ztypeImg = (ImageView) findViewById(R.id.select_ztype);
        zmarriageImg = (ImageView) findViewById(R.id.select_zmarriage);
        ftypeImg = (ImageView) findViewById(R.id.select_ptype);
        fmarriageImg = (ImageView) findViewById(R.id.select_pmarriage);
        g1typeImg = (ImageView) findViewById(R.id.select_g1type);
        g1marriageImg = (ImageView) findViewById(R.id.select_g1marriage);
        g2typeImg = (ImageView) findViewById(R.id.select_g2type);
        g2marriageImg = (ImageView) findViewById(R.id.select_g2marriage);
    }

    private void initData() {
        // Resets the shared calendar to the current moment; the picker built later in initListener
        // opens on this date.
        c.setTime(new Date());
        // The header shows the name, fund account and ID number from the BaseApp session; the same
        // three values are sent again in every request below.
        name_txt.setText(BaseApp.getInstance().getAccname());
        personal_account_txt.setText(BaseApp.getInstance().getSurplusAccount());
        credentials_number_txt.setText(BaseApp.getInstance().getUserId_2());
    }
    @Override
    protected void initParams() {
        setTitle("提取房屋新增");
        showBackwardView(true);
        showForwardView(true);
        initData();
        httpRequestGetTitle();
        initListener();
        thFlag = getIntent().getStringExtra("thFlag");
        // Only the exact string "1" restores a previous declaration; a missing extra gives null
        // and the screen starts empty.
        if ("1".equals(thFlag)) {
            sbh = getIntent().getStringExtra("sbh");
            getHistoryData();
        }
    }

    /**
     * Wires every click handler, builds the date picker, and maps each owner row's text and icon
     * to a row number 1–4 for the selectors.
     */
    private void initListener() {
        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // titleId is only filled by a successful title request, so before that, or when
                // the server returns no entries, the agreement cannot be opened.
                if (!StringUtils.isEmpty(titleId)) {
                    Intent intent = new Intent(FwxztqActivity.this, AdvisoryWebActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("titleId", titleId);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(FwxztqActivity.this, "暂无注册协议！");
                }

            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkRarams returns true when a field is missing and has already shown its own
                // toast, so true means stop here.
                if (checkRarams()) {
                    return;
                }
                // At least one of the property certificate number and the purchase contract number
                // is required; either one alone passes.
                if (StringUtils.isEmpty(property_no_edit.getText().toString()) && StringUtils.isEmpty(contract_no_edit.getText().toString())) {
                    ToastUtils.showShort(FwxztqActivity.this, "产权证号和购房合同号不能同时为空！");
                    return;
                }
                // The same one-of-two rule applies to the deed-tax invoice code and the property
                // invoice code.
                if (StringUtils.isEmpty(estate_code_edit.getText().toString()) && StringUtils.isEmpty(deed_code_edit.getText().toString())) {
                    ToastUtils.showShort(FwxztqActivity.this, "契税发票代码和不动产统一发票代码不能同时为空！");
                    return;
                }
                // Only swaps which section is visible; nothing is sent yet. The owner rows, upload
                // and submit buttons live in the result section.
                jbxxLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
            }
        });
        dataSelectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the picker; the icon and the
                // date field open the same picker instance.
                SoftInputUtil.hideSoftInput(FwxztqActivity.this, dataSelectImg);
                timePickerView.show();
            }
        });
        purchase_data_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(FwxztqActivity.this, dataSelectImg);
                timePickerView.show();
            }
        });
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到进件扫描
                getField01();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is blocked until the agreement checkbox is ticked; the toast names
                // the current agreement title.
                if (!cb_xy.isChecked()) {
                    Toast.makeText(FwxztqActivity.this, "请阅读并同意《" + title + "》！", Toast.LENGTH_SHORT).show();
                } else {
                    new CommomDialog(FwxztqActivity.this, R.style.dialog, "本人承诺，所提交的全部信息（包括但不限于录入的数据、影像文件等）真实、准确。" +
                            "请确认是否同意以上内容并继续提交？", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            dialog.dismiss();
                            // The dialog is dismissed on either choice, but only a confirm starts
                            // the submit chain at checkValidity.
                            if (confirm) {
                                checkValidity();
                            }
                        }
                    }).setTitle("确认提示:").show();
                }
            }
        });
        // 时间选择器
        timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {// 选中事件回调
                // The picker shows year, month and day only (the first three setType flags), and
                // getTime writes the choice as a hyphen-separated four-digit year, month and day.
                purchase_data_edit.setText(getTime(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(20).setTitleSize(20)
                .setOutSideCancelable(true).isCyclic(false)
                .setTextColorCenter(Color.BLACK).setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLUE).setCancelColor(Color.GRAY)
                .isCenterLabel(false).build();
        // Must come after build(); it sets the picker's initial selection to the date captured in
        // initData.
        timePickerView.setDate(c);

        // For each owner row, the value text and the icon beside it open the same selector; the
        // number passed (1 first owner, 2 second row, 3 and 4 the extra owners) decides which row
        // receives the choice.
        ztypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCredentialsType(1);
            }
        });
        ztype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCredentialsType(1);
            }
        });
        zmarriageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMarriageType(1);
            }
        });
        zmarriage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMarriageType(1);
            }
        });

        ftypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCredentialsType(2);
            }
        });
        ftype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCredentialsType(2);
            }
        });
        fmarriageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMarriageType(2);
            }
        });
        fmarriage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMarriageType(2);
            }
        });

        g1typeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCredentialsType(3);
            }
        });
        g1type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCredentialsType(3);
            }
        });
        g1marriageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMarriageType(3);
            }
        });
        g1marriage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMarriageType(3);
            }
        });

        g2typeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCredentialsType(4);
            }
        });
        g2type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCredentialsType(4);
            }
        });
        g2marriageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMarriageType(4);
            }
        });
        g2marriage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMarriageType(4);
            }
        });
    }

    /**
     * Opens a list selector filled from SharedData's certificate list and writes the chosen
     * display text into the type field of the row picked by flag. Flags outside 1–4 match no case,
     * so the choice is dropped. firstStep later turns that text back into a code with
     * getStateByCertificate.
     */
    private void setCredentialsType(final int flag) {
        SoftInputUtil.hideSoftInput(this, ztypeImg);
        final SelectView view = new SelectView(FwxztqActivity.this, new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String info) {
                switch (flag) {
                    case 1:
                        ztype.setText(info);
                        break;
                    case 2:
                        ftype.setText(info);
                        break;
                    case 3:
                        g1type.setText(info);
                        break;
                    case 4:
                        g2type.setText(info);
                        break;
                }
            }
        });
        view.setList(SharedData.getCertificateList());
        view.show();
    }

    /**
     * Works like setCredentialsType but uses the marriage list and the marriage fields; firstStep
     * turns the chosen text into a code with getStateByMarriageInfo.
     */
    private void setMarriageType(final int flag) {
        SoftInputUtil.hideSoftInput(this, ztypeImg);
        final SelectView view = new SelectView(FwxztqActivity.this, new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String info) {
                switch (flag) {
                    case 1:
                        zmarriage.setText(info);
                        break;
                    case 2:
                        fmarriage.setText(info);
                        break;
                    case 3:
                        g1marriage.setText(info);
                        break;
                    case 4:
                        g2marriage.setText(info);
                        break;
                }

            }
        });
        view.setList(SharedData.getMarriageInfoList());

        view.show();
    }

    /**
     * Checks the first section in a fixed order (address, purchase date, area, total price),
     * toasts only the first empty one and returns true; false means all four have text. It checks
     * for presence only, not format.
     */
    private boolean checkRarams() {
        if (StringUtils.isEmpty(house_address_edit.getText().toString())) {
            ToastUtils.showShort(this, "房屋坐落信息还未录入！");
            return true;
        }
        if (StringUtils.isEmpty(purchase_data_edit.getText().toString())) {
            ToastUtils.showShort(this, "购房日期信息还未录入！");
            return true;
        }
        if (StringUtils.isEmpty(purchase_area_edit.getText().toString())) {
            ToastUtils.showShort(this, "购房面积信息还未录入！");
            return true;
        }
        if (StringUtils.isEmpty(purchase_sum_edit.getText().toString())) {
            ToastUtils.showShort(this, "购房房款总额信息还未录入！");
            return true;
        }
        return false;
    }

    /**
     * A new formatter is made on each call and fixes the output to four-digit year, two-digit
     * month and two-digit day joined by hyphens, which is the form sent as buyhousedate001.
     */
    public String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        return format.format(date);
    }

    /**
     * 获取影像件上传所需的field01
     */
    private void getField01() {
        // Requests an upload identifier for the scan. A failure in building the JSON is only
        // printed, so the request still goes out with whatever keys were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("field02", DateTimeUtil.dataToStr(null, "yyyy-MM-dd"));
            jsonObject.put("field03", "050501_WT");
            jsonObject.put("field04", BaseApp.getInstance().getUserId_2());
            jsonObject.put("field05", "");
            jsonObject.put("field06", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("field07", BaseApp.getInstance().getAccname());
            jsonObject.put("field08", BaseApp.getInstance().getUnitaccname());
            jsonObject.put("instcode", BaseApp.getInstance().getInstcode());
            jsonObject.put("centerid", "app");
            jsonObject.put("flag", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> parameters = new HashMap<>();
        parameters.put("ybmapMessage", jsonObject.toString());
        // This HUD stays open on success; uploadImg's callback closes it, and only the failure
        // paths here close it early.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getfield01(parameters, "5110", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // Keeps the first identifier received, or one restored from history, so
                        // repeated scans all attach to the same field01 and later responses'
                        // values are ignored.
                        if ("".equals(field01)) {
                            //首次提交时获取field01
                            field01 = jsonObject.getString("field01");
                        }
                        uploadImg(field01);
                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(FwxztqActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    dialogdismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    /**
     * 校验提取在途
     */
    private void checkValidity() {
        // Asks the server for this account's declarations under flow number WFTQFWXJ01, the same
        // number declare submits with, so any declaration made here will show up. Only page 1 with
        // a page size of 100 is requested.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sbrzh", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("sbrzjhm", BaseApp.getInstance().getUserId_2());
            jsonObject.put("yhbs", "0");
            jsonObject.put("zdjg", "");
            jsonObject.put("rwlx", "");
            jsonObject.put("pageNo", "1");
            jsonObject.put("pageSize", "100");
            jsonObject.put("ksrq", "");
            jsonObject.put("jsrq", "");
            jsonObject.put("sbzt", "");
            jsonObject.put("wtlcbh", "WFTQFWXJ01");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> parameters = new HashMap<>();
        parameters.put("ybmapMessage", jsonObject.toString());
        parameters.put("wfTrcode", "api/apply/findApplyInfo.wf");
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.queryExtract(parameters, "9902", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // The HUD is closed as soon as the response arrives; checkImgIsUpload opens a new
                // one if the chain continues.
                dialogdismiss();
                LogUtils.i("response--checkValidity", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Success needs two levels: __errcode 0 and then returnCode "0". Each failure
                    // level shows the message from its own field (__errmsg or msg).
                    if (object.getInt("__errcode") == 0) {
                        if ("0".equals(object.getString("returnCode"))) {
                            List<DeclareInfoBean> list = gson.fromJson(object.getString("data"), new TypeToken<ArrayList<DeclareInfoBean>>() {
                            }.getType());
                            // A null or empty list means there is nothing to clash with, so the
                            // flow continues straight to the upload check.
                            if (list != null && list.size() > 0) {
                                if (checkData(list)) {
                                    showMsgDialogDismiss(FwxztqActivity.this, "有相同在途的业务申报，不能再次申报！");
                                } else {
                                    checkImgIsUpload();
                                }
                            } else {
                                checkImgIsUpload();
                            }
                        } else {
                            showMsgDialogDismiss(FwxztqActivity.this, object.getString("msg"));
                        }
                    } else {
                        showMsgDialogDismiss(FwxztqActivity.this, object.getString("__errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    /**
     * Returns true as soon as any record has status "0" or "1", the statuses the caller rejects as
     * an in-progress duplicate. For example, statuses ["2","1"] return true on the second record,
     * while an empty list returns false.
     */
    private boolean checkData(List<DeclareInfoBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if ("0".equals(list.get(i).getSbzt()) || "1".equals(list.get(i).getSbzt())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据返回的field01 上传影像件
     *
     * @param field01 影像件上传标识
     */
    private void uploadImg(String field01) {
        // Builds the scan parameters as one string in which every pair starts with "&", for
        // example "&field01=" followed by the identifier. The current time in milliseconds is
        // appended, so each string differs between calls.
        StringBuffer sb = new StringBuffer();
        sb.append("&mode=scan");
        sb.append("&aj_name=" + BaseApp.getInstance().getAccname());
        sb.append("&aj_date=" + DateTimeUtil.dataToStr(null, "yyyyMMdd"));
        sb.append("&business_code=050501_WT");
        sb.append("&aj_branch=" + BaseApp.getInstance().getInstcode());
        sb.append("&aj_scanbranch=" + BaseApp.getInstance().getInstcode());
        sb.append("&field01=" + field01);
        sb.append("&field02=" + DateTimeUtil.dataToStr(null, "yyyyMMdd"));
        sb.append("&field03=" + "050501_WT");
        sb.append("&field04=" + BaseApp.getInstance().getUserId_2());
        sb.append("&field05=" + BaseApp.getInstance().getUnitaccnum());
        sb.append("&field06=" + BaseApp.getInstance().getSurplusAccount());
        sb.append("&field07=" + BaseApp.getInstance().getAccname());
        sb.append("&field08=" + BaseApp.getInstance().getUnitaccname());
        sb.append("&user=app");
        sb.append("&time=" + System.currentTimeMillis());

        Map<String, String> map = new HashMap<>();
        // The whole string goes under the single key "addr", and the call passes an empty trcode.
        map.put("addr", sb.toString());//拼接scan参数
        api.getUploadImg(map, "", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                // Closes the HUD opened in getField01 before the result is parsed; on success the
                // returned biturl is handed to UploadFileActivity as its "url" extra.
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        Intent intent = new Intent(FwxztqActivity.this, UploadFileActivity.class);
                        intent.putExtra("url", jsonObject.getString("biturl"));
                        startActivity(intent);
                    } else {
                        showMsgDialogDismiss(FwxztqActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 校验影像件是否上传
     */
    private void checkImgIsUpload() {
        // Asks the document store how many files are stored under field01 and business code
        // 050501_WT, so the declaration cannot go ahead before a scan has been uploaded.
        RequestParams entity = new RequestParams("https://archive.example/RSMemoryAction.do?action=AjaxAction&ajaxactioncode=GetFileNumAction&vailduserlogin=false");
        entity.addBodyParameter("business_code", "050501_WT");
        entity.addBodyParameter("field01", field01);
        entity.addBodyParameter("user", "app");
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.checkImgIsUpload(entity, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject jsonobj=new JSONObject(result);
                    if(jsonobj.has("code")){
                        if ("1".equals(jsonobj.getString("code"))) {
                            // Only code "1" with a data count above zero continues to pushToCore,
                            // and the HUD stays open. A missing code, another code or a count of
                            // zero all close the HUD and show the same "no files uploaded" toast.
                            if (jsonobj.getInt("data") > 0) {
                                pushToCore();
                            }else {
                                dialogdismiss();
                                Toast.makeText(FwxztqActivity.this,"您还没有上传文件！",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            dialogdismiss();
                            Toast.makeText(FwxztqActivity.this,"您还没有上传文件！",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        dialogdismiss();
                        Toast.makeText(FwxztqActivity.this,"您还没有上传文件！",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    /**
     * 上传影像件至影像服务器
     */
    private void pushToCore() {
        // Posts the same three parameters to the document store's second action; only code "1"
        // moves on to firstStep.
        RequestParams entity = new RequestParams("https://archive.example/RSMemoryAction.do?action=AjaxAction&ajaxactioncode=CheckUpDataAction&vailduserlogin=false");
        entity.addBodyParameter("business_code", "050501_WT");
        entity.addBodyParameter("field01", field01);
        entity.addBodyParameter("user", "app");
        api.pushToCore(entity, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject resultObject = new JSONObject(result);
                    if (resultObject.has("code")) {
                        if ("1".equals(resultObject.getString("code"))) {
                            // The HUD is left open here because firstStep and declare continue the
                            // same chain, and declare closes it.
                            firstStep("https://gateway.example/miapp/APPNK.A0810./gateway?state=app", "5111");
                        } else {
                            dialogdismiss();
                        }
                        // The server's message is toasted whether the code was "1" or not, so it
                        // appears while firstStep is already running.
                        ToastUtils.showShort(FwxztqActivity.this, resultObject.getString("message"));
                    } else {
                        // A response without a code closes the HUD and falls back to a generic
                        // upload-failure toast.
                        dialogdismiss();
                        ToastUtils.showShort(FwxztqActivity.this, "图片上传失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void firstStep(String url, String trcode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accnum", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("certinum", BaseApp.getInstance().getUserId_2());
            jsonObject.put("matecertitypet", SharedData.getStateByCertificate(ftype.getText().toString()));
            jsonObject.put("matecertinumt", fnumber.getText().toString());
            jsonObject.put("buyhouseamt001", purchase_sum_edit.getText().toString());
            jsonObject.put("buyhousedate001", purchase_data_edit.getText().toString());
            jsonObject.put("buyhousenamet", zname.getText().toString());
            jsonObject.put("cashinvoice", deed_code_edit.getText().toString());
            jsonObject.put("finaccnum", property_no_edit.getText().toString());
            jsonObject.put("ifloant", "");
            jsonObject.put("houseaddr001", house_address_edit.getText().toString());
            jsonObject.put("houseareas001", purchase_area_edit.getText().toString());
            jsonObject.put("intamt001", "");
            jsonObject.put("owncertinumt", znumber.getText().toString());
            jsonObject.put("owncertitypet", SharedData.getStateByCertificate(ztype.getText().toString()));
            jsonObject.put("pubaccnum", contract_no_edit.getText().toString());
            jsonObject.put("vounum", estate_code_edit.getText().toString());
            jsonObject.put("maritalt", SharedData.getStateByMarriageInfo(zmarriage.getText().toString()));
            jsonObject.put("ownpropt", zratio.getText().toString());
            jsonObject.put("loancode", "");
            jsonObject.put("matenamet", fname.getText().toString());
            jsonObject.put("matemaritalt",  SharedData.getStateByMarriageInfo(fmarriage.getText().toString()));
            jsonObject.put("materatet", fratio.getText().toString());
            jsonObject.put("ifloanmatet", "");
            jsonObject.put("mateloancode", "");
            jsonObject.put("ownname1t", g1name.getText().toString());
            jsonObject.put("owncertitype1t",SharedData.getStateByCertificate(g1type.getText().toString()));
            jsonObject.put("owncertinum1t", g1number.getText().toString());
            jsonObject.put("marital1t",  SharedData.getStateByMarriageInfo(g1marriage.getText().toString()));
            jsonObject.put("ownprop1t", g1ratio.getText().toString());
            jsonObject.put("ifloan1t", "");
            jsonObject.put("loancode1", "");
            jsonObject.put("ownname2t", g2name.getText().toString());
            jsonObject.put("owncertitype2t", SharedData.getStateByCertificate(g2type.getText().toString()));
            jsonObject.put("owncertinum2t", g2number.getText().toString());
            jsonObject.put("marital2t", SharedData.getStateByMarriageInfo(g2marriage.getText().toString()));
            jsonObject.put("ownprop2t", g2ratio.getText().toString());
            jsonObject.put("ifloan2t", "");
            jsonObject.put("loancode2", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> parameters = new HashMap<>();
        // Stored before the request is sent so that declare, which runs only from this callback,
        // can reuse and extend the same object.
        jsonCode = jsonObject;
        parameters.put("ybmapMessage", jsonObject.toString());
        api.getGmzzzftq(parameters, url, trcode, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // On "000000" the chain goes on to declare with the HUD still showing; any
                    // other code closes it and shows the msg text.
                    if ("000000".equals(object.getString("recode"))) {
                        declare();
                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(FwxztqActivity.this, object.getString("msg"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    //业务申报
    private void declare() {
        // Builds the declaration envelope. jsonCode is changed in place with account, institution
        // and field01 entries and nested under "ywsj", and field01 is also set on the outer
        // object. The flow number matches the one checkValidity searches, which is how a second
        // declaration gets caught.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("wtlcbh", "WFTQFWXJ01");
            jsonObject.put("jglx", "1");
            jsonCode.put("xingming", BaseApp.getInstance().getAccname());
            jsonCode.put("grzh", BaseApp.getInstance().getSurplusAccount());
            jsonCode.put("certinum", BaseApp.getInstance().getUserId_2());
            jsonCode.put("unitaccname", BaseApp.getInstance().getUnitaccname());
            jsonCode.put("zdjg", BaseApp.getInstance().getInstcode());
            jsonCode.put("instcode", BaseApp.getInstance().getInstcode());
            jsonCode.put("indiinstcode", BaseApp.getInstance().getInstcode());
            jsonCode.put("field01", field01);
            jsonObject.put("field01", field01);
            jsonObject.put("ywsj", jsonCode);
            jsonObject.put("qdbs", "app");
            jsonObject.put("sbrxm", BaseApp.getInstance().getAccname());
            jsonObject.put("yhbs", "0");
            jsonObject.put("sbrzjhm", BaseApp.getInstance().getUserId_2());
            jsonObject.put("sbrzh", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("rwlx", "1");
            jsonObject.put("isScan", "0");
            jsonObject.put("title", "提取房屋新建");
            jsonObject.put("zdjg", BaseApp.getInstance().getInstcode());
            jsonObject.put("instcode", BaseApp.getInstance().getInstcode());
            jsonObject.put("indiinstcode", BaseApp.getInstance().getInstcode());
            jsonObject.put("slh", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> parameters = new HashMap<>();
        parameters.put("ybmapMessage", jsonObject.toString());
        api.getGmzzzftq_sb(parameters, "9901", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                // Closes the HUD that has stayed open since checkImgIsUpload, whatever the
                // outcome.
                dialogdismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    // Success needs returnCode "0". A missing returnCode and a non-zero code both
                    // fall back to the msg text, and if msg is also missing the exception is
                    // caught and nothing is shown.
                    if (object.has("returnCode")) {
                        if ("0".equals(object.getString("returnCode"))) {
                            //返回值取得tranSeq
                            if (object.has("TranSeq")) {
                                // tranSeq is the inherited field and is set only when the response
                                // includes TranSeq; otherwise it keeps its earlier value.
                                tranSeq = object.getString("TranSeq");
                            }
                            showMsgDialogFinishTq(FwxztqActivity.this, "操作成功!");
                        } else {
                            showMsgDialogDismiss(FwxztqActivity.this, object.getString("msg"));
                        }
                    } else {
                        showMsgDialogDismiss(FwxztqActivity.this, object.getString("msg"));
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Loads the agreement to show on this screen: classification "09", page 0, up to 10 rows.
     */
    private void httpRequestGetTitle() {
        // 获取协议标题
        Map<String, String> params = new HashMap<>();
        params.put("classification", "09");
        params.put("pagenum", "0");
        params.put("pagerows", "10");
        params.put("keyword", "");
        api.getRelatedQuery(params, "5522", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String recode = object.getString("recode");
                    if ("000000".equals(recode)) {
                        JSONArray array = object.getJSONArray("result");
                        // Each entry overwrites titleId and title and rebuilds the agreement text,
                        // so the last entry wins; with entries A then B, B is displayed and
                        // opened. An empty array leaves the default title and a null titleId.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject btObject = array.getJSONObject(i);
                            titleId = btObject.getString("titleId");
                            title = btObject.getString("title");
                            //更新协议标题
                            String sts = "本人已认真阅读并同意《" + title + "》";
                            SpannableStringBuilder style = new SpannableStringBuilder(sts);
                            style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_xy.setText(style);
                            LogUtils.i("response", btObject.getString("title"));
                        }
                    } else {
                        showMsgDialogDismiss(FwxztqActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure here only toasts; the default title stays and the agreement
                // cannot be opened.
                ToastUtils.showShort(FwxztqActivity.this, "网络连接失败！");
            }
        });
    }

    /**
     * Fetches the stored business data of declaration sbh and passes it to showData. Called only
     * when thFlag is "1".
     */
    private void getHistoryData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sbh", sbh);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> parameters = new HashMap<>();
        parameters.put("ybmapMessage", jsonObject.toString());
        parameters.put("wfTrcode", "api/apply/findBizData.wf");
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.querySbHistoryData(parameters, "9902", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response申报数据", result);
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("0".equals(jsonObject.getString("returnCode"))) {
                        LogUtils.i("response申报数据", "---------");
                        // "data" arrives as JSON text rather than a nested object, so it is read
                        // as a string and parsed a second time.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        showData(jsonObject1);
                    } else {
                        dialogdismiss();
                        // A non-zero returnCode shows the server message through
                        // showMsgDialogFinish instead of filling the form.
                        showMsgDialogFinish(FwxztqActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    LogUtils.i("response申报数据", e.toString());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Refills the form from a stored declaration. For each key present it keeps the raw value in
     * its re_ field and writes it to the matching view; keys that are absent leave the view
     * unchanged. Type and marital codes are turned into display text with getCertificateByCode and
     * getMarriageInfoByState, the reverse of the conversions in firstStep. It does not switch
     * sections, so the user still goes through the next button.
     */
    private void showData(JSONObject jsonObject) {
        try {
            if (jsonObject.has("houseaddr001")) {
                re_houseaddr001 = jsonObject.getString("houseaddr001");
                house_address_edit.setText(re_houseaddr001);
            }
            if (jsonObject.has("finaccnum")) {
                re_finaccnum = jsonObject.getString("finaccnum");
                property_no_edit.setText(re_finaccnum);
            }
            if (jsonObject.has("pubaccnum")) {
                re_pubaccnum = jsonObject.getString("pubaccnum");
                contract_no_edit.setText(re_pubaccnum);
            }
            if (jsonObject.has("cashinvoice")) {
                re_cashinvoice = jsonObject.getString("cashinvoice");
                deed_code_edit.setText(re_cashinvoice);
            }
            if (jsonObject.has("vounum")) {
                re_vounum = jsonObject.getString("vounum");
                estate_code_edit.setText(re_vounum);
            }

            if (jsonObject.has("buyhousedate001")) {
                re_buyhousedate001 = jsonObject.getString("buyhousedate001");
                purchase_data_edit.setText(re_buyhousedate001);
            }
            if (jsonObject.has("houseareas001")) {
                re_houseareas001 = jsonObject.getString("houseareas001");
                purchase_area_edit.setText(re_houseareas001);
            }
            if (jsonObject.has("buyhouseamt001")) {
                re_buyhouseamt001 = jsonObject.getString("buyhouseamt001");
                purchase_sum_edit.setText(re_buyhouseamt001);
            }

            if (jsonObject.has("buyhousenamet")) {
                re_buyhousenamet = jsonObject.getString("buyhousenamet");
                zname.setText(re_buyhousenamet);
            }
            if (jsonObject.has("owncertitypet")) {
                re_owncertitypet = jsonObject.getString("owncertitypet");
                ztype.setText(SharedData.getCertificateByCode(re_owncertitypet));
            }
            if (jsonObject.has("owncertinumt")) {
                re_owncertinumt = jsonObject.getString("owncertinumt");
                znumber.setText(re_owncertinumt);
            }
            if (jsonObject.has("maritalt")) {
                re_maritalt = jsonObject.getString("maritalt");
                zmarriage.setText(SharedData.getMarriageInfoByState(re_maritalt));
            }
            if (jsonObject.has("ownpropt")) {
                re_ownpropt = jsonObject.getString("ownpropt");
                zratio.setText(re_ownpropt);
            }
            // The loan flags and loan codes are only stored; no view shows them, and firstStep
            // sends these keys empty.
            if (jsonObject.has("ifloant")) {
                re_ifloant = jsonObject.getString("ifloant");
            }
            if (jsonObject.has("loancode")) {
                re_loancode = jsonObject.getString("loancode");
            }
            if (jsonObject.has("matenamet")) {
                re_matenamet = jsonObject.getString("matenamet");
                fname.setText(re_matenamet);
            }
            if (jsonObject.has("matecertitypet")) {
                re_matecertitypet = jsonObject.getString("matecertitypet");
                ftype.setText(SharedData.getCertificateByCode(re_matecertitypet));
            }
            if (jsonObject.has("matecertinumt")) {
                re_matecertinumt = jsonObject.getString("matecertinumt");
                fnumber.setText(re_matecertinumt);
            }
            if (jsonObject.has("matemaritalt")) {
                re_matemaritalt = jsonObject.getString("matemaritalt");
                fmarriage.setText(SharedData.getMarriageInfoByState(re_matemaritalt));
            }
            if (jsonObject.has("materatet")) {
                re_materatet = jsonObject.getString("materatet");
                fratio.setText(re_materatet);
            }
            if (jsonObject.has("ifloanmatet")) {
                re_ifloanmatet = jsonObject.getString("ifloanmatet");
            }
            if (jsonObject.has("mateloancode")) {
                re_mateloancode = jsonObject.getString("mateloancode");
            }
            if (jsonObject.has("ownname1t")) {
                re_ownname1t = jsonObject.getString("ownname1t");
                g1name.setText(re_ownname1t);
            }
            if (jsonObject.has("owncertitype1t")) {
                re_owncertitype1t = jsonObject.getString("owncertitype1t");
                g1type.setText(SharedData.getCertificateByCode(re_owncertitype1t));
            }
            if (jsonObject.has("owncertinum1t")) {
                re_owncertinum1t = jsonObject.getString("owncertinum1t");
                g1number.setText(re_owncertinum1t);
            }
            if (jsonObject.has("marital1t")) {
                re_marital1t = jsonObject.getString("marital1t");
                g1marriage.setText(SharedData.getMarriageInfoByState(re_marital1t));
            }
            if (jsonObject.has("ownprop1t")) {
                re_ownprop1t = jsonObject.getString("ownprop1t");
                g1ratio.setText(re_ownprop1t);
            }
            if (jsonObject.has("ifloan1t")) {
                re_ifloan1t = jsonObject.getString("ifloan1t");
            }
            if (jsonObject.has("loancode1")) {
                re_loancode1 = jsonObject.getString("loancode1");
            }
            if (jsonObject.has("ownname2t")) {
                re_ownname2t = jsonObject.getString("ownname2t");
                g2name.setText(re_ownname2t);
            }
            if (jsonObject.has("owncertitype2t")) {
                re_owncertitype2t = jsonObject.getString("owncertitype2t");
                g2type.setText(SharedData.getCertificateByCode(re_owncertitype2t));
            }
            if (jsonObject.has("owncertinum2t")) {
                re_owncertinum2t = jsonObject.getString("owncertinum2t");
                g2number.setText(re_owncertinum2t);
            }
            if (jsonObject.has("marital2t")) {
                re_marital2t = jsonObject.getString("marital2t");
                g2marriage.setText(SharedData.getMarriageInfoByState(re_marital2t));
            }
            if (jsonObject.has("ownprop2t")) {
                re_ownprop2t = jsonObject.getString("ownprop2t");
                g2ratio.setText(re_ownprop2t);
            }
            if (jsonObject.has("ifloan2t")) {
                re_ifloan2t = jsonObject.getString("ifloan2t");
            }
            if (jsonObject.has("loancode2")) {
                re_loancode2 = jsonObject.getString("loancode2");
            }
            // Restoring field01 means getField01 keeps this identifier instead of taking a new
            // one, so new scans, the upload checks and declare all point at the documents already
            // stored for this declaration.
            if (jsonObject.has("field01")) {
                re_field01 = jsonObject.getString("field01");
                field01 = re_field01;
            }
        } catch (JSONException e) {

        }
    }
}
