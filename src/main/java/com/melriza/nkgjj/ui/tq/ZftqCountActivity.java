/*
 * Runs a two-stage rental withdrawal screen. It first asks the server for the withdrawable amount,
 * using rental details passed in the Intent. It then collects the actual amount, a verified bank
 * account, uploaded files and an SMS or face check before it submits. getAmount builds paramsJson,
 * which firstStep extends and declare forwards as jsonCode, so a successful calculation must come
 * before submission. field01 comes from getField01 or from the prefill map, and it ties together
 * the upload, the upload count check, pushToCore and declare. Submission chains checkImgIsUpload,
 * then checkCode or the face steps brushFace, doVerify and checkBrushFace, then pushToCore,
 * firstStep and declare, and each step starts the next only on its success code.
 */
package com.melriza.nkgjj.ui.tq;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.CommomDialog;
import com.melriza.nkgjj.common.Util.DateTimeUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SPUtils;
import com.melriza.nkgjj.common.Util.SmsTimeUtils;
import com.melriza.nkgjj.common.Util.SoftInputUtil;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.UploadFileActivity;
import com.melriza.nkgjj.ui.zccx.AdvisoryWebActivity;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 租房提取，计算并申请页面
 */
public class ZftqCountActivity extends BaseActivity {


    /**
     * certificateSelect fills fTypeEdit and selectView fills fMarriageEdit. Both are built once in
     * initParams and reused on every tap. The pickers for zMarriageTxt and for the verification
     * method are instead rebuilt on each click.
     */
    private SelectView certificateSelect, selectView;
    /**
     * Most of these are copied from Intent extras in initData. inputamt, limit and grandTotal are
     * set only by a successful getAmount response, and firstStep sends them back. nextBtn parses
     * inputamt, so a calculation must have succeeded before that button is used.
     */
    private String
            rentalType, monthlyRent, monthsNum, hyzk = "", years,
            address, inputamt, limit, grandTotal, dwzh = "",
            zjlxhz = "", zjhm = "", procode = "";
    /**
     * superbankcode is the bank code from the Intent. It is sent for account verification, used as
     * the payee bank in firstStep, and turned into a display name on the submit panel. dwmc goes
     * into both upload requests.
     */
    private String superbankcode = "", dwmc = "";
    private TextView zNameTxt, zTypeTxt, zNumTxt, zMarriageTxt,
            extractableAmountTxt, limitTxt, grandTotalTxt, withdrawalAmountTxt, bankAccountTxt, numberTxt;
    private EditText fNumEdit, fNameEdit, fTypeEdit, zratioEdit, fratioEdit, fMarriageEdit,
            actualAmountEdit, reasonEdit, accountNumberTxt, signTypeEdit, messageEdit;
    private Button calculationBtn, nextBtn, testBtn, uploadBtn, submitBtn;
    private LinearLayout resultLayout, countLayout, submitLayout, spouseLayout, marriage_layout, messageLy;
    private View line;
    private ImageView marriageImg, zmarriageImg, certificateImg, signTypeImg;
    /**
     * paramsJson is the request object built by getAmount. firstStep adds the withdrawal fields to
     * that same object and assigns it to jsonCode. declare then extends jsonCode and nests it
     * under ywsj.
     */
    private JSONObject jsonCode, paramsJson;
    /**
     * Business number that links uploaded files to this application. It starts empty and may be
     * prefilled from re_map. getField01 replaces it only while it is still empty, so later upload
     * rounds keep the first number.
     */
    private String field01 = "";
    private boolean isEffective = false;//银行账户是否有效,false-无效,true-有效
    private String effectiveCardNo = "";//有效银行卡账号
    /**
     * Read from the Intent. Only the value "1" turns on the prefill path in initParams, and it
     * also keeps calculationBtn visible after a successful calculation.
     */
    private String thflag = "";
    /**
     * In prefill mode these hold the values read from the re_map extra; showData writes them into
     * the form.
     */
    private Map<String, String> re_map;
    private String re_matecertinum, re_chkchgreason, re_chkamt, re_matename, re_marital, re_payeebankacc0;
    private TextView sendTxt;
    /**
     * Phone number returned by getPhone. It stays empty until that lookup succeeds, and the submit
     * button refuses the SMS path while it is empty.
     */
    private String handset = "";
    /**
     * Choices offered by both verification pickers. The first choice shows the SMS code row.
     * checkImgIsUpload matches the chosen text against these two strings to pick checkCode or
     * brushFace.
     */
    private String[] signTypeArrays = {"短信验证", "刷脸验证"};
    /**
     * Messages arrive on the thread that created the activity. Returning false lets the Handler go
     * on to its own handleMessage after this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 50://发起认证
                    // Guards against an empty or null certifyUrl, so doVerify never starts without
                    // a target.
                    if (alipayurl != null && !"".equals(alipayurl))
                        doVerify(alipayurl);
                    break;
                case 51://刷脸认证通过
                    pushToCore();
                    break;
            }
            return false;
        }
    });
    /**
     * Set to true in doVerify when the SDK reports status 9001.
     */
    private boolean waitForResult = false;
    private CheckBox cb_xy, cb_sm;
    private TextView tv_xy, tv_sm;
    /**
     * Default agreement title, shown until httpRequestGetTitle replaces it. titleId and the _sm
     * pair stay null until their lists load, and the link handlers treat an empty id as no
     * document available.
     */
    private String title = "注册协议";
    private String titleId, title_sm, titleId_sm;
    private String alipayurl;//阿里巴巴认证 URL
    /**
     * Also stored in BaseApp, and sent back as bizno by checkBrushFace.
     */
    private String bizNo;//阿里巴巴认证 认证ID
    private String bizCode;//阿里巴巴认证 场景ID
    private String metaInfo;//前端采集的信息

    /**
     * Reads the Intent data, optionally prefills a resubmission, loads the agreement titles and
     * wires every listener. It uses views assigned in findView, so findView must run first.
     * initData must run before the thflag branch, because getAmount reads zjhm, dwzh and the other
     * extras that initData sets.
     */
    @Override
    protected void initParams() {
        setTitle("租房提取");
        showBackwardView(true);
        showForwardView(true);
        initData();
        thflag = getIntent().getStringExtra("thflag");

        // Prefill path. re_map is read without a null check, so it must be present whenever thflag
        // is "1". showData runs before getAmount so that the marital text and spouse fields it
        // fills are the ones the calculation sends.
        if ("1".equals(thflag)) {
            re_map = (Map<String, String>) getIntent().getSerializableExtra("re_map");
            re_marital = re_map.get("re_marital");
            re_matename = re_map.get("re_matename");
            re_matecertinum = re_map.get("re_matecertinum");
            re_chkamt = re_map.get("re_chkamt");
            re_chkchgreason = re_map.get("re_chkchgreason");
            re_payeebankacc0 = re_map.get("re_payeebankacc0");
            // getField01 keeps a prefilled field01, so uploads continue under the earlier business
            // number.
            field01 = re_map.get("re_field01");
            showData();
            getAmount();
        }

        // Loads the first agreement title; its success handler then loads the second one.
        httpRequestGetTitle();


        // Certificate type picker for the spouse; the selected text goes straight into fTypeEdit.
        certificateSelect = new SelectView(ZftqCountActivity.this, new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String info) {
                fTypeEdit.setText(info);
            }
        });

        certificateSelect.setList(SharedData.getCertificateList());
        selectView = new SelectView(ZftqCountActivity.this, new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String info) {
                fMarriageEdit.setText(info);
            }
        });

        selectView.setList(SharedData.getMarriageInfoList());
        // The icon and the text field open the same spouse marital picker. The soft keyboard is
        // hidden first so the list is not covered.
        marriageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(ZftqCountActivity.this, certificateImg);
                selectView.show();
            }
        });

        fMarriageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(ZftqCountActivity.this, certificateImg);
                selectView.show();
            }
        });

        // Applicant marital status picker. Picking 已婚 shows marriage_layout with the spouse
        // fields, and any other entry hides it. getAmount later maps the shown text back to a
        // state code, so the text must come from this list.
        zmarriageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(ZftqCountActivity.this, certificateImg);
                SelectView zmarriageSelectView = new SelectView(ZftqCountActivity.this,
                        new SelectView.SelectCallBack() {
                            @Override
                            public void getInfo(String info) {
                                zMarriageTxt.setText(info);
                                if ("已婚".equals(info))
                                    marriage_layout.setVisibility(View.VISIBLE);
                                else
                                    marriage_layout.setVisibility(View.GONE);
                            }
                        });
                zmarriageSelectView.setList(SharedData.getMarriageInfoList());
                zmarriageSelectView.show();
            }
        });
        // Same applicant marital picker as the icon above, opened from the status text itself.
        zMarriageTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(ZftqCountActivity.this, certificateImg);
                SelectView zmarriageSelectView = new SelectView(ZftqCountActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        zMarriageTxt.setText(info);
                        if ("已婚".equals(info))
                            marriage_layout.setVisibility(View.VISIBLE);
                        else
                            marriage_layout.setVisibility(View.GONE);

                    }
                });
                zmarriageSelectView.setList(SharedData.getMarriageInfoList());
                zmarriageSelectView.show();
            }
        });

        certificateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(ZftqCountActivity.this, certificateImg);
                certificateSelect.show();
            }
        });
        fTypeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(ZftqCountActivity.this, certificateImg);
                certificateSelect.show();
            }
        });
        // Recalculates with the current form values. Outside prefill mode, a successful
        // calculation hides this button.
        calculationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAmount();
            }
        });
        // Looks up the phone number first. obtainMsgCode is called only from getPhone's success
        // path, so the code is never sent to an unknown number.
        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhone();
            }
        });

        // Verification method picker. Choosing SMS shows the code row and the divider and cancels
        // any running countdown through SmsTimeUtils.cancel. Choosing face hides both.
        signTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectView selectView = new SelectView(ZftqCountActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        signTypeEdit.setText(info);
                        if ("短信验证".equals(info)) {
                            messageLy.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                            SmsTimeUtils.cancel();
                        } else {
                            messageLy.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        }
                    }
                });
                selectView.setList(Arrays.asList(signTypeArrays));
                selectView.show();
            }
        });

        // Same verification picker, opened from the text field instead of the icon.
        signTypeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectView selectView = new SelectView(ZftqCountActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        signTypeEdit.setText(info);
                        if ("短信验证".equals(info)) {
                            messageLy.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                            SmsTimeUtils.cancel();
                        } else {
                            messageLy.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        }
                    }
                });
                selectView.setList(Arrays.asList(signTypeArrays));
                selectView.show();
            }
        });

        // Validates the actual amount and switches from the calculation panel to the submit panel.
        // The checks run in this order: not empty, numeric, a multiple of 100, a reason required
        // when the amount differs from inputamt, and not above inputamt.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String actualAmount = actualAmountEdit.getText().toString();
                String reason = reasonEdit.getText().toString();

                if (StringUtils.isEmpty(actualAmount)) {
                    ToastUtils.showShort(ZftqCountActivity.this, "实际提取金额不能为空！");
                    return;
                }
                try {
                    Double.parseDouble(actualAmount);
                } catch (NumberFormatException e) {
                    ToastUtils.showShort(ZftqCountActivity.this, "实际提取金额格式不正确！");
                    return;
                }

                // For example, 1500 % 100 is 0 and passes, while 1550 leaves 50 and is rejected. A
                // fractional amount such as 1500.5 also fails here.
                if (Double.valueOf(actualAmount) % 100 != 0) {
                    ToastUtils.showShort(ZftqCountActivity.this, "提取金额必须为100的整数倍！");
                    return;
                }

                // With inputamt 3000, entering 2500 needs a reason and 3000 does not. Entering
                // 3500 with no reason is stopped here by the reason rule, before the upper-bound
                // check below runs.
                if (Double.parseDouble(actualAmount) != Double.parseDouble(inputamt) && StringUtils.isEmpty(reason)) {
                    ToastUtils.showShort(ZftqCountActivity.this, "提取额度变更原因不能为空！");
                    return;
                }

                if (Double.valueOf(actualAmount) > Double.valueOf(inputamt)) {
                    ToastUtils.showShort(ZftqCountActivity.this, "实际提取额度不能大于个人可提取金额！");
                    return;
                }


                // Only the panels switch. The amount is copied into withdrawalAmountTxt, and
                // getField01 and firstStep read that view rather than actualAmountEdit.
                countLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);

                withdrawalAmountTxt.setText(actualAmount);
                // The bank name shown comes from the Intent's bank code, not from the typed
                // account number.
                bankAccountTxt.setText(SharedData.getBankName(superbankcode));
                numberTxt.setText(zjhm);
            }
        });

        // Verifies the account typed in accountNumberTxt. Success sets isEffective and records the
        // number in effectiveCardNo.
        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountVerification();
            }
        });

        // Uploading needs a verified card, because only accountVerification sets isEffective to
        // true.
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEffective) {
                    getField01();
                } else {
                    ToastUtils.showShort(ZftqCountActivity.this, "请先校验银行卡是否有效！");
                }
            }
        });

        // Opens the first agreement in AdvisoryWebActivity once its titleId has loaded.
        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(titleId)) {
                    ToastUtils.showShort(ZftqCountActivity.this, "暂无注册协议！");
                } else {
                    Intent intent = new Intent(ZftqCountActivity.this, AdvisoryWebActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("titleId", titleId);
                    startActivity(intent);
                }
            }
        });

        // Opens the second agreement the same way, using the _sm title and id.
        tv_sm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(titleId_sm)) {
                    ToastUtils.showShort(ZftqCountActivity.this, "暂无注册协议！");
                } else {
                    Intent intent = new Intent(ZftqCountActivity.this, AdvisoryWebActivity.class);
                    intent.putExtra("title", title_sm);
                    intent.putExtra("titleId", titleId_sm);
                    startActivity(intent);
                }
            }
        });

        // Runs the submit checks in order and only then asks for confirmation. Confirming starts
        // checkImgIsUpload, which drives the rest of the chain.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the field against the number that last passed verification, so editing
                // the account after verifying forces a new check. isEffective is cleared here too,
                // which also blocks uploads until the account is verified again.
                if (!effectiveCardNo.equals(accountNumberTxt.getText().toString())) {
                    isEffective = false;
                    ToastUtils.showShort(ZftqCountActivity.this, "请先校验银行卡是否有效！");
                    return;
                }

                if (!cb_xy.isChecked()) {
                    Toast.makeText(ZftqCountActivity.this, "请阅读并同意《" + title + "》！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!cb_sm.isChecked()) {
                    Toast.makeText(ZftqCountActivity.this, "请阅读并同意《" + title_sm + "》！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtils.isEmpty(signTypeEdit.getText().toString())) {
                    ToastUtils.showShort(ZftqCountActivity.this, "请选择验证方式！");
                    return;
                }

                // The three SMS checks apply only when the SMS method is chosen; the face path
                // skips them.
                if ("短信验证".equals(signTypeEdit.getText().toString())) {
                    if (StringUtils.isEmpty(handset)) {
                        ToastUtils.showShort(ZftqCountActivity.this, "请先获取短信验证码！");
                        return;
                    }
                }

                if ("短信验证".equals(signTypeEdit.getText().toString())) {
                    if (StringUtils.isEmpty(messageEdit.getText().toString())) {
                        ToastUtils.showShort(ZftqCountActivity.this, "请输入验证码！");
                        return;
                    }
                }

                // The code is trimmed here and again in checkCode, so surrounding spaces do not
                // fail the integer check.
                String code = messageEdit.getText().toString().trim();
                if ("短信验证".equals(signTypeEdit.getText().toString())) {
                    if (!StringUtils.isInteger(code)) {
                        ToastUtils.showShort(ZftqCountActivity.this, "短信验证码格式不正确！");
                        return;
                    }
                }
                // The dialog is dismissed first on either button. Only a confirm goes on to
                // checkImgIsUpload; cancelling submits nothing.
                new CommomDialog(ZftqCountActivity.this, R.style.dialog, "本人承诺，所提交的全部信息（包括但不限于录入的数据、影像文件等）真实、准确。请确认是否同意以上内容并继续提交？",
                        new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                dialog.dismiss();
                                if (confirm) {
                                    checkImgIsUpload();
                                }
                            }
                        }).setTitle("确认提示:").show();

            }
        });
    }

    //数据回显
    private void showData() {

        // Writes the prefill values into the form. The spouse name and number are filled only for
        // marital state "2", the state that also shows marriage_layout. The amount, reason and
        // bank account are filled in every case.
        zMarriageTxt.setText(SharedData.getMarriageInfoByState(re_marital));
        if ("2".equals(re_marital)) {
            marriage_layout.setVisibility(View.VISIBLE);
            fNameEdit.setText(re_matename);
            fNumEdit.setText(re_matecertinum);
        }
        actualAmountEdit.setText(re_chkamt);
        reasonEdit.setText(re_chkchgreason);
        accountNumberTxt.setText(re_payeebankacc0);
    }

    /**
     * Requests a business number for the upload from service 5110. The request carries a date from
     * DateTimeUtil, the applicant and unit data, and the amount on the submit panel; the number is
     * then passed to uploadImg. The progress HUD stays up across both requests and is dismissed on
     * failure here or when uploadImg's request completes.
     */
    private void getField01() {
        JSONObject json = new JSONObject();
        try {
            json.put("field02", DateTimeUtil.dataToStr(null, "yyyy-MM-dd"));
            json.put("field03", "050004_WT");
            json.put("field04", zjhm);
            json.put("field05", withdrawalAmountTxt.getText().toString());
            json.put("field06", BaseApp.getInstance().getSurplusAccount());
            json.put("field07", BaseApp.getInstance().getAccname());
            json.put("field08", dwmc);
            json.put("instcode", BaseApp.getInstance().getInstcode());
            json.put("centerid", "app");
            json.put("flag", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", json.toString());
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getfield01(map, "5110", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String recode = object.getString("recode");
                    if ("000000".equals(recode)) {
                        // An existing number is kept so that every upload for this application
                        // shares one field01.
                        if ("".equals(field01)) {
                            field01 = object.getString("field01");
                        }
                        uploadImg(field01);
                    } else {
                        // A non-success recode stops the chain here, and the server's msg is
                        // shown.
                        dialogdismiss();
                        showMsgDialogDismiss(ZftqCountActivity.this, object.getString("msg"));
                    }
                } catch (Exception e) {
                    dialogdismiss();
                    ToastUtils.showShort(ZftqCountActivity.this, "数据获取失败！");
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
     * Builds a string of &key=value pairs covering scan mode, the business code, the applicant,
     * dates, field01 and unit data, and sends it as addr. On success it opens UploadFileActivity
     * with the returned biturl. The time value comes from currentTimeMillis, so each request
     * string differs.
     */
    private void uploadImg(String field01) {
        StringBuffer sb = new StringBuffer();
        sb.append("&mode=scan");
        sb.append("&aj_name=" + BaseApp.getInstance().getAccname());
        sb.append("&aj_date=" + DateTimeUtil.dataToStr(null, "yyyyMMdd"));
        sb.append("&business_code=050004_WT");
        sb.append("&aj_branch=" + BaseApp.getInstance().getInstcode());
        sb.append("&aj_scanbranch=" + BaseApp.getInstance().getInstcode());
        sb.append("&field01=" + field01);
        sb.append("&field02=" + DateTimeUtil.dataToStr(null, "yyyyMMdd"));
        sb.append("&field03=" + "050004_WT");
        sb.append("&field04=" + zjhm);
        sb.append("&field05=" + dwzh);
        sb.append("&field06=" + BaseApp.getInstance().getSurplusAccount());
        sb.append("&field07=" + BaseApp.getInstance().getAccname());
        sb.append("&field08=" + dwmc);
        sb.append("&user=" + "app");
        sb.append("&time=" + System.currentTimeMillis());

        Map<String, String> map = new HashMap<>();
        map.put("addr", sb.toString());
        api.getUploadImg(map, "", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                // The HUD opened in getField01 is dismissed here in every success case.
                dialogdismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    String recode = object.getString("recode");
                    if ("000000".equals(recode)) {
                        Intent intent = new Intent(ZftqCountActivity.this, UploadFileActivity.class);
                        intent.putExtra("url", object.getString("biturl"));
                        startActivity(intent);
                    } else {
                        showMsgDialogDismiss(ZftqCountActivity.this, object.getString("msg"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Asks the archive service how many files are stored under field01. When code is "1", the
     * count comes back in data. Only a positive count goes on, to checkCode for SMS or brushFace
     * for face. A missing code, another code or a count of zero all show the not-uploaded toast.
     */
    private void checkImgIsUpload() {
        String url = "https://archive.housing-fund.example/RSMemoryAction.do?action=AjaxAction&ajaxactioncode=GetFileNumAction&vailduserlogin=false";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("business_code", "050004_WT");
        params.addBodyParameter("field01", field01);
        params.addBodyParameter("user", "app");

        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.checkImgIsUpload(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);

                try {
                    JSONObject object = new JSONObject(result);
                    if (object.has("code")) {
                        String code = object.getString("code");
                        if ("1".equals(code)) {
                            int countPic = object.getInt("data");
                            if (countPic > 0) {
                                dialogdismiss();
                                // The HUD is dismissed before branching, because checkCode and
                                // brushFace each show their own.
                                if ("短信验证".equals(signTypeEdit.getText().toString())) {
                                    checkCode();
                                } else if ("刷脸验证".equals(signTypeEdit.getText().toString())) {
                                    brushFace();
                                }
                            } else {
                                dialogdismiss();
                                Toast.makeText(ZftqCountActivity.this, "您还没有上传文件！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            dialogdismiss();
                            Toast.makeText(ZftqCountActivity.this, "您还没有上传文件！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dialogdismiss();
                        Toast.makeText(ZftqCountActivity.this, "您还没有上传文件！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogdismiss();
                    ToastUtils.showShort(ZftqCountActivity.this, "数据获取失败！");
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
     * Asks the archive service to push the files filed under field01 onward, and continues to
     * firstStep when code is "1". The service's message is shown in a dialog for code "1" and for
     * any other code. A response without code shows only a toast. No HUD is opened here.
     */
    private void pushToCore() {

        String url = "https://archive.housing-fund.example/RSMemoryAction.do?action=AjaxAction&ajaxactioncode=CheckUpDataAction&vailduserlogin=false";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("business_code", "050004_WT");
        params.addBodyParameter("field01", field01);
        params.addBodyParameter("user", "app");

        api.pushToCore(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.has("code")) {
                        String code = object.getString("code");
                        if ("1".equals(code)) {
                            // The gateway address and service code 7006 are passed unchanged to
                            // firstStep, which sends the request there.
                            String url = "https://wx.housing-fund.example/miapp/APPNK.A0803./gateway?state=app";
                            String busicode = "7006";
                            firstStep(url, busicode);
                        } else {
                            dialogdismiss();
                        }
                        String msg = object.getString("message");//返回消息
                        showMsgDialogDismiss(ZftqCountActivity.this, msg);
                    } else {
                        dialogdismiss();
                        ToastUtils.showShort(ZftqCountActivity.this, "图片上传失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Adds the withdrawal details to paramsJson, sends it, and calls declare when recode is
     * 000000. paramsJson must already have been built by getAmount. The amount in
     * withdrawalAmountTxt is sent as both chkamt and drawamt. The payee name comes from BaseApp,
     * and the payee bank from the Intent's bank code.
     */
    private void firstStep(String url, String busicode) {
        Map<String, String> map = new HashMap<>();
        try {
            paramsJson.put("chkamt", withdrawalAmountTxt.getText().toString());//复核金额
            paramsJson.put("chkchgreason", reasonEdit.getText().toString());//变更原因
            paramsJson.put("drawamt", withdrawalAmountTxt.getText().toString());//提取金额
            paramsJson.put("dbflag", "1");//是否担保最高额度
            paramsJson.put("procode", "");
            paramsJson.put("settlemode", "5");//提取方式
            paramsJson.put("pubhourentnum", address);//住房地址
            paramsJson.put("inputamt", inputamt);//个人可提取余额
            paramsJson.put("maxlimit", limit);//提取金额上限
            paramsJson.put("totaldrawamt", grandTotal);//提取合计
            paramsJson.put("paperrelation", "2");//户档关系
            paramsJson.put("payeebankacc0", accountNumberTxt.getText().toString());//实际收款人银行账号
            paramsJson.put("payeebankaccnm0", BaseApp.getInstance().getAccname());//实际收款人姓名
            paramsJson.put("payeebankname", superbankcode);//实际收款人银行行名代码
            // jsonCode now points to the same object as paramsJson, so declare's additions also
            // change paramsJson.
            jsonCode = paramsJson;
            map.put("ybmapMessage", jsonCode.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getGmzzzftq(map, url, busicode, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String recode = jsonObject.getString("recode");
                    if ("000000".equals(recode)) {
                        // The HUD is still dismissed only on failure here, since declare closes it
                        // when its own response arrives.
                        declare();
                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(ZftqCountActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception jsonException) {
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
     * Adds institution codes and field01 to jsonCode and nests it under ywsj in a declaration
     * request to service 9901. The request also carries the applicant's name, ID number and
     * account, plus fixed flags. Success is returnCode "0". A response without returnCode, or with
     * another code, shows its msg.
     */
    private void declare() {

        JSONObject json = new JSONObject();
        try {
            json.put("wtlcbh", "WFZFFZTQ01");
            json.put("jglx", "1");

            // These keys go onto the shared jsonCode object itself, so any later request built
            // from it also carries them.
            jsonCode.put("zdjg", BaseApp.getInstance().getInstcode());
            jsonCode.put("indiinstcode", BaseApp.getInstance().getInstcode());
            jsonCode.put("instcode", BaseApp.getInstance().getInstcode());
            jsonCode.put("field01", field01);

            json.put("field01", field01);
            json.put("ywsj", jsonCode);
            json.put("qdbs", "app");
            json.put("sbrxm", BaseApp.getInstance().getAccname());
            json.put("yhbs", "0");
            json.put("sbrzjhm", zjhm);
            json.put("sbrzh", BaseApp.getInstance().getSurplusAccount());
            json.put("rwlx", "1");
            json.put("isScan", "0");
            json.put("title", "租房提取");
            json.put("zdjg", BaseApp.getInstance().getInstcode());
            json.put("indiinstcode", BaseApp.getInstance().getInstcode());
            json.put("instcode", BaseApp.getInstance().getInstcode());
            json.put("slh", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", json.toString());
        api.getGmzzzftq_sb(map, "9901", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                dialogdismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    if (!object.has("returnCode")) {
                        showMsgDialogDismiss(ZftqCountActivity.this, object.getString("msg"));
                        return;
                    }
                    String returnCode = object.getString("returnCode");
                    // On success TranSeq is stored in tranSeq when present, and
                    // showMsgDialogFinishTq shows the success message.
                    if ("0".equals(returnCode)) {
                        if (object.has("TranSeq"))
                            tranSeq = object.getString("TranSeq");
                        showMsgDialogFinishTq(ZftqCountActivity.this, "操作成功！");
                    } else {
                        showMsgDialogDismiss(ZftqCountActivity.this, object.getString("msg"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Checks the typed bank account against the user's name, ID, certificate type and bank code
     * with service 5894. isEffective becomes true only when recode is 000000 and sysstate is "0".
     * Every other outcome leaves it false, including a network error or an unreadable response.
     * bankresdinfo or msg is shown where the response has one.
     */
    private void accountVerification() {
        String accountNumber = accountNumberTxt.getText().toString();
        if (StringUtils.isEmpty(accountNumber)) {
            ToastUtils.showShort(ZftqCountActivity.this, "银行卡账户不能为空！");
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("bankaccnm", BaseApp.getInstance().getUserName());
            json.put("bankaccnum", accountNumber);
            json.put("bankcode", superbankcode);
            json.put("certinum", zjhm);
            json.put("certitype", zjlxhz);
            json.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", json.toString());
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getYhkjx(map, "5894", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
                isEffective = false;
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                dialogdismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    String recode = object.getString("recode");
                    if ("000000".equals(recode)) {
                        if (object.has("sysstate")) {
                            String sysstate = object.getString("sysstate");
                            if ("0".equals(sysstate)) {
                                isEffective = true;
                                // The number is read again from the field when the response
                                // arrives. submitBtn later compares the field against this value.
                                effectiveCardNo = accountNumberTxt.getText().toString();
                                Toast.makeText(ZftqCountActivity.this, "银行卡有效", Toast.LENGTH_SHORT).show();
                            } else {
                                isEffective = false;
                                showMsgDialogDismiss(ZftqCountActivity.this, object.getString("bankresdinfo"));
                            }
                        } else {
                            isEffective = false;
                            showMsgDialogDismiss(ZftqCountActivity.this, object.getString("bankresdinfo"));
                        }
                    } else {
                        isEffective = false;
                        showMsgDialogDismiss(ZftqCountActivity.this, object.getString("msg"));
                    }
                } catch (Exception e) {
                    isEffective = false;
                }
            }
        });
    }

    /**
     * Asks service 5103 for three values: the withdrawable amount, the upper limit and the total
     * already withdrawn. It uses the Intent's rental data and the marital status on screen. The
     * request object is kept in paramsJson for firstStep. On success the result panel is shown and
     * the three values are stored for nextBtn and firstStep; an empty value leaves the earlier one
     * in place.
     */
    private void getAmount() {
        String marriage = zMarriageTxt.getText().toString();
        String number = fNumEdit.getText().toString();
        String name = fNameEdit.getText().toString();
        String matemarital = "";
        String matecertitype = "";
        String matecertinum = "";
        String matename = "";

        LogUtils.i("response", "hyzk:" + hyzk);

        // Only state code "2", mapped from the marital text on screen, requires the spouse name
        // and number. Every other state sends empty spouse fields.
        if ("2".equals(SharedData.getStateByMarriageInfo(marriage))) {
            if (StringUtils.isEmpty(number) || StringUtils.isEmpty(name)) {
                ToastUtils.showShort(ZftqCountActivity.this, "信息填写不完整!");
                return;
            }
            matemarital = "2";
            matecertitype = "1";
            matecertinum = number;
            matename = name;
        }

        Calendar c = Calendar.getInstance();
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accname", BaseApp.getInstance().getAccname());
            jsonObject.put("accnum", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("buyhousetype", rentalType);
            jsonObject.put("certinum", zjhm);
            jsonObject.put("certitype", zjlxhz);
            jsonObject.put("drawreason", "004");
            jsonObject.put("drawreason1", "1");
            jsonObject.put("drawreason2", "4");
            // The year comes from Calendar.getInstance at request time, so the same user gets a
            // different code in a new calendar year.
            jsonObject.put("drawreasoncode1", (BaseApp.getInstance().getUserId_2() + "(" + c.get(Calendar.YEAR) + ")"));//格式：人员证件号码(申请年份)
            jsonObject.put("firstflag", "2");
            jsonObject.put("marital", SharedData.getStateByMarriageInfo(marriage));
            jsonObject.put("matecertinum", matecertinum);
            jsonObject.put("matecertitype", matecertitype);
            jsonObject.put("matemarital", matemarital);
            jsonObject.put("matename", matename);
            jsonObject.put("materate", "");
            jsonObject.put("owncertinum", zjhm);
            jsonObject.put("owncertitype", zjlxhz);
            jsonObject.put("ownprop", "");
            jsonObject.put("relation", "01");
            jsonObject.put("rentamt", monthlyRent);
            jsonObject.put("rentdate", years + "-01-01");//只有年份，月日拼为01-01
            jsonObject.put("begyear", years);
            jsonObject.put("rentmonths", monthsNum);
            jsonObject.put("stepseqno", "5");
            jsonObject.put("unitaccnum", dwzh);
            jsonObject.put("buyhousename", BaseApp.getInstance().getAccname());
            // Kept so that firstStep extends this same request instead of rebuilding it.
            paramsJson = jsonObject;
            map.put("ybmapMessage", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getJsktqje(map, "5103", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                dialogdismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    String recode = object.getString("recode");
                    if ("000000".equals(recode)) {
                        resultLayout.setVisibility(View.VISIBLE);

                        // Outside prefill mode the calculation runs once: the button disappears
                        // after the first success.
                        if (!"1".equals(thflag)) {
                            calculationBtn.setVisibility(View.GONE);

                        }

                        // getString throws when a key is missing. That lands in the catch below
                        // and skips the remaining updates.
                        if (!StringUtils.isEmpty(object.getString("inputamt"))) {
                            extractableAmountTxt.setText(object.getString("inputamt"));
                            inputamt = object.getString("inputamt");
                        }
                        if (!StringUtils.isEmpty(object.getString("maxlimit"))) {
                            limitTxt.setText(object.getString("maxlimit"));
                            limit = object.getString("maxlimit");
                        }
                        if (!StringUtils.isEmpty(object.getString("totaldrawamt"))) {
                            grandTotalTxt.setText(object.getString("totaldrawamt"));
                            grandTotal = object.getString("totaldrawamt");
                        }
                    } else {
                        showMsgDialogDismiss(ZftqCountActivity.this, object.getString("msg"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Binds every view the other methods use, so it must run before initParams and initData, which
     * read them. The first agreement label gets its default title here until httpRequestGetTitle
     * replaces it.
     */
    @Override
    protected void findView() {
        cb_xy = findViewById(R.id.cb_xy);
        tv_xy = findViewById(R.id.tv_xy);
        cb_sm = findViewById(R.id.cb_sm);
        tv_sm = findViewById(R.id.tv_sm);
        SpannableStringBuilder builder = new SpannableStringBuilder("本人已认真阅读并同意《" + title + "》");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.BLACK);
        // The span covers characters 0 to 9, the ten characters before the opening 《, so only that
        // fixed lead-in takes the color.
        builder.setSpan(redSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(builder);

        messageLy = findViewById(R.id.grjbxxbg_message_ly);
        line = findViewById(R.id.grjbxxbg_message_line);
        sendTxt = findViewById(R.id.grjbxxbg_send);
        signTypeImg = findViewById(R.id.grjbxxbg_select_sms);
        messageEdit = findViewById(R.id.grjbxxbg_message);
        signTypeEdit = findViewById(R.id.grjbxxbg_sms_type);

        zNameTxt = findViewById(R.id.zftq_count_zname);
        zTypeTxt = findViewById(R.id.zftq_count_ztype);
        zNumTxt = findViewById(R.id.zftq_count_znum);
        zMarriageTxt = findViewById(R.id.zftq_count_zmarriage);
        fNameEdit = findViewById(R.id.zftq_count_fname);
        fNumEdit = findViewById(R.id.zftq_count_fnum);
        fTypeEdit = findViewById(R.id.zftq_count_ftype);
        zratioEdit = findViewById(R.id.zftq_count_zratio);
        fratioEdit = findViewById(R.id.zftq_count_fratio);
        fMarriageEdit = findViewById(R.id.zftq_count_fmarriage);
        actualAmountEdit = findViewById(R.id.zftq_count_actual_amount);
        reasonEdit = findViewById(R.id.zftq_count_reason);
        calculationBtn = findViewById(R.id.zftq_count__calculation);
        nextBtn = findViewById(R.id.zftq_count_next);
        resultLayout = findViewById(R.id.zftq_count_result);
        countLayout = findViewById(R.id.zftq_count_count_layout);
        submitLayout = findViewById(R.id.zftq_count_submit);
        spouseLayout = findViewById(R.id.zftq_count_spouse);
        marriageImg = findViewById(R.id.select_marriage_type);
        zmarriageImg = findViewById(R.id.select_count_zmarriage);
        certificateImg = findViewById(R.id.select_certificate_type);
        marriage_layout = findViewById(R.id.zftq_count_marriage_layout);
        extractableAmountTxt = findViewById(R.id.zftq_count__extractable_amount);
        limitTxt = findViewById(R.id.zftq_count__limit);
        grandTotalTxt = findViewById(R.id.zftq_count__grand_total);
        withdrawalAmountTxt = findViewById(R.id.zftq_count_withdrawal_amount);
        bankAccountTxt = findViewById(R.id.zftq_count_bank_account);
        numberTxt = findViewById(R.id.zftq_count_number);
        accountNumberTxt = findViewById(R.id.zftq_count_account_number);
        testBtn = findViewById(R.id.zftq_count_test);
        uploadBtn = findViewById(R.id.zftq_count_upload);
        submitBtn = findViewById(R.id.zftq_count_submit_btn);
    }

    /**
     * Copies the rental details and applicant data from the Intent into fields, then shows the
     * applicant's name, certificate type, number and marital status. getStringExtra returns null
     * for a missing extra, so a missing key replaces the field's empty-string default with null.
     */
    private void initData() {
        rentalType = getIntent().getStringExtra("rentalType");
        monthlyRent = getIntent().getStringExtra("monthlyRent");
        monthsNum = getIntent().getStringExtra("monthsNum");
        hyzk = getIntent().getStringExtra("hyzk");
        years = getIntent().getStringExtra("years");
        address = getIntent().getStringExtra("address");
        dwzh = getIntent().getStringExtra("dwzh");
        zjlxhz = getIntent().getStringExtra("zjlxhz");
        zjhm = getIntent().getStringExtra("zjhm");
        procode = getIntent().getStringExtra("procode");
        superbankcode = getIntent().getStringExtra("superbankcode");
        dwmc = getIntent().getStringExtra("dwmc");

        zNameTxt.setText(BaseApp.getInstance().getAccname());
        LogUtils.i("response", "zjlxhz:" + zjlxhz);
        zTypeTxt.setText(SharedData.getCertificateType(zjlxhz));
        zNumTxt.setText(zjhm);
        zMarriageTxt.setText(SharedData.getMarriageInfoByState(hyzk));
        // Marital state "2" shows the spouse fields, the same rule getAmount applies.
        if ("2".equals(hyzk))
            marriage_layout.setVisibility(View.VISIBLE);
        else
            marriage_layout.setVisibility(View.GONE);
    }


    /**
     * Loads classification 09 items from service 5522, first page with up to 10 rows, and uses
     * them as the first agreement. Each item overwrites title and titleId, so the last item wins.
     * The second agreement request starts once for each item, so an empty list never loads it.
     */
    private void httpRequestGetTitle() {
        Map<String, String> map = new HashMap<>();
        map.put("classification", "09");
        map.put("pagenum", "0");
        map.put("pagerows", "10");
        map.put("keyword", "");
        api.getRelatedQuery(map, "5522", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String recode = object.getString("recode");
                    if ("000000".equals(recode)) {
                        JSONArray result_array = object.getJSONArray("result");
                        for (int i = 0; i < result_array.length(); i++) {
                            JSONObject data = result_array.getJSONObject(i);
                            titleId = data.getString("titleId");
                            title = data.getString("title");
                            String text = "本人已认真阅读并同意《" + title + "》";
                            SpannableStringBuilder builder = new SpannableStringBuilder(text);
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.BLACK);
                            builder.setSpan(redSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_xy.setText(builder);
                            httpRequestGetSmTitle();
                            LogUtils.i("response", data.getString("title"));
                        }
                    } else {
                        showMsgDialogDismiss(ZftqCountActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(ZftqCountActivity.this, "网络连接失败！");
            }
        });
    }

    /**
     * Makes the same request for classification 10 and fills title_sm, titleId_sm and tv_sm. The
     * last item in the list wins.
     */
    private void httpRequestGetSmTitle() {
        Map<String, String> map = new HashMap<>();
        map.put("classification", "10");
        map.put("pagenum", "0");
        map.put("pagerows", "10");
        map.put("keyword", "");
        api.getRelatedQuery(map, "5522", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String recode = object.getString("recode");
                    if ("000000".equals(recode)) {
                        JSONArray result_array = object.getJSONArray("result");
                        for (int i = 0; i < result_array.length(); i++) {
                            JSONObject data = result_array.getJSONObject(i);
                            titleId_sm = data.getString("titleId");
                            title_sm = data.getString("title");
                            String text = "本人已认真阅读并同意《" + title_sm + "》";
                            SpannableStringBuilder builder = new SpannableStringBuilder(text);
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.BLACK);
                            builder.setSpan(redSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_sm.setText(builder);
                            LogUtils.i("response", data.getString("title"));
                        }
                    } else {
                        showMsgDialogDismiss(ZftqCountActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(ZftqCountActivity.this, "网络连接失败！");
            }
        });
    }


    /**
     * 获取手机号码
     */
    private void getPhone() {

        // Looks up the phone number registered for the user's ID with service 6020, stores it in
        // handset and chains to obtainMsgCode. The sending HUD stays open across both requests.
        JSONObject json = new JSONObject();
        try {
            json.put("certinum", BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", json.toString());
        mprogressHUD = ProgressHUD.show(this, "发送中...", false, false, null);
        api.getPhone(map, "6020", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    if (!object.has("recode")) {
                        dialogdismiss();
                        ToastUtils.showLong(ZftqCountActivity.this, "数据获取失败！");
                    }

                    String resultCode = object.getString("recode");
                    if ("000000".equals(resultCode)) {
                        handset = object.getString("handset");
                        obtainMsgCode();//触发验证码
                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(ZftqCountActivity.this, object.getString("msg"));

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
     * 触发验证码
     */
    private void obtainMsgCode() {
        // Sends the ID, the phone number and a fixed flag to service 5088, each encrypted with the
        // app's aes helper. On success it starts the countdown on sendTxt. The HUD opened by
        // getPhone is dismissed here in onSuccess, onError and onFinished.
        Map<String, String> map = new HashMap<>();
        map.put("bodyCardNumber", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserId_2()));
        map.put("tel", BaseApp.getInstance().aes.encrypt(handset));
        map.put("ischeck", BaseApp.getInstance().aes.encrypt("3"));
        api.obtainMsgCode(map, "5088", new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                LogUtils.i("response", result);

                try {
                    JSONObject object = new JSONObject(result);
                    String recode = object.getString("recode");
                    if ("000000".equals(recode)) {
                        ToastUtils.showShort(ZftqCountActivity.this, "发送成功");
                        SmsTimeUtils.startCountdown(sendTxt);
                    } else {
                        showMsgDialogDismiss(ZftqCountActivity.this, object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    /**
     * Gets the scene code and device meta info from the verification SDK and sends them, with the
     * encrypted user name and the ID, to start a face session. On success it stores certifyUrl and
     * bizNo and posts message 50, so doVerify runs from the handler.
     */
    private void brushFace() {
        Map<String, String> map = new HashMap<>();
        bizCode = ServiceFactory.build().getBizCode(this); //初始化设置BizCode 场景 ID
        // Any scene code that contains the checked substring is replaced by FACE_SDK before it is
        // sent.
        if (bizCode.contains("ALIPAY"))
            bizCode = "FACE_SDK";

        metaInfo = ServiceFactory.build().getMetaInfo(this); //初始化设置MetaInfo

        map.put("bizCode", bizCode);
        map.put("metaInfo", metaInfo);
        map.put("name", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
        map.put("cardno", BaseApp.getInstance().getUserId_2());

        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.brushFace(map, "", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                LogUtils.i("response", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String recode = object.getString("recode");
                    if ("000000".equals(recode)) {
                        alipayurl = object.getString("certifyUrl");
                        bizNo = object.getString("bizNo");
                        BaseApp.getInstance().setBizNo(bizNo);
                        handler.sendEmptyMessage(50);
                    } else {
                        showMsgDialogDismiss(ZftqCountActivity.this, object.getString("msg"));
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
     * Starts the SDK verification with alipayurl, with bizNo as certifyId and with the scene code,
     * normalised the same way as in brushFace. The SDK's status is checked in this order: 9001
     * sets waitForResult and returns, 9000 goes straight to checkBrushFace, and any other status
     * shows a cancel toast.
     */
    private void doVerify(String url) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        try {
            jsonObject.put("url", alipayurl);
            jsonObject.put("certifyId", bizNo);
            bizCode = ServiceFactory.build().getBizCode(this); //初始化设置BizCode 场景 ID
            if (bizCode.contains("ALIPAY"))
                bizCode = "FACE_SDK";

            jsonObject.put("bizCode", bizCode);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("启动刷脸服务=====", "url====" + alipayurl + "\n" + "bizNo=====" + bizNo + "\n" + "bizCode=====" + bizCode);


        // Saves the schme preference before verification starts; onNewIntent clears it when the
        // activity receives a new Intent.
        SPUtils.save(getApplicationContext(), "schme", "zftq");
        ServiceFactory.build().startService(this, jsonObject, resultMap -> {
            String resultStatus = resultMap.get("resultStatus");

            if ("9001".equals(resultStatus)) {
                waitForResult = true;
                return;
            }

            if ("9000".equals(resultStatus)) {
                //认证通过。
                checkBrushFace();
                return;
            }
            ToastUtils.showShort(this, "取消认证");
        });
    }

    //跳转回app成功后的回调
    @Override
    protected void onNewIntent(Intent intent1) {
        // Runs when the activity receives a new Intent, such as on return from the verification
        // flow. It clears the saved preference and checks the result with the server; the Intent's
        // contents are not read.
        SPUtils.save(getApplicationContext(), "schme", "");
        checkBrushFace();
    }

    /**
     * Asks the server whether session bizNo passed, and leaves out bizno when bizNo is empty.
     * recode 000000 with passed "true" posts message 51, which continues to pushToCore;
     * Boolean.parseBoolean ignores case. A false result shows failed_reason, and any other recode
     * shows a failure toast.
     */
    private void checkBrushFace() {
        Map<String, String> map = new HashMap<>();
        if (!StringUtils.isEmpty(bizNo))
            map.put("bizno", bizNo);
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.checkBrushFace(map, "", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                dialogdismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    String recode = object.getString("recode");
                    if ("000000".equals(recode)) {
                        String passed = object.getString("passed");

                        if (Boolean.parseBoolean(passed)) {
                            handler.sendEmptyMessage(51);
                        } else {
                            showMsgDialogDismiss(ZftqCountActivity.this, object.getString("failed_reason"));
                        }
                    } else {
                        ToastUtils.showShort(ZftqCountActivity.this, "认证失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }
        });
    }

    /**
     * 核对短信验证码（提取申请）
     */
    private void checkCode() {
        // Checks the typed SMS code against handset with service 5112, with both values encrypted.
        // recode 000000 continues to pushToCore, other codes show msg, and an unreadable response
        // shows a network failure toast.
        String verifyNum = messageEdit.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("tel", BaseApp.getInstance().aes.encrypt(handset));
        map.put("checkcode", BaseApp.getInstance().aes.encrypt(verifyNum));
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.checkMsgCode(map, "5112", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                LogUtils.i("response--checkCode", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String recode = object.getString("recode");
                    if ("000000".equals(recode)) {
                        pushToCore();
                    } else {
                        showMsgDialogDismiss(ZftqCountActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(ZftqCountActivity.this, "网络请求失败！");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }
        });
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_zftq_count;
    }
}
