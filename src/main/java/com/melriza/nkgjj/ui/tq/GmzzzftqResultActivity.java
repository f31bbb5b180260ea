/*
 * Runs the last screen of a withdrawal for two cases picked by the flag extra: 1 for buying a home
 * to live in, 2 for rebuilding or major repair. The user checks a payee bank card, uploads scanned
 * files under the receipt number field01, accepts one or two agreements and picks SMS or face
 * verification. Submitting then runs a chain of asynchronous requests, each started from the
 * previous one's success callback: count the uploaded files, verify the SMS code or face result,
 * push the files to the core system, send the first-step request and finally declare the business.
 * Fields such as field01, handset, bizNo and jsonCode carry state between steps, and several steps
 * leave the progress HUD up when handing off so a later callback closes it.
 */
package com.melriza.nkgjj.ui.tq;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.ywbl.HouseInfoBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.CommomDialog;
import com.melriza.nkgjj.common.Util.DateTimeUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SPUtils;
import com.melriza.nkgjj.common.Util.SmsTimeUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.UploadFileActivity;
import com.melriza.nkgjj.ui.zccx.AdvisoryWebActivity;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class GmzzzftqResultActivity extends BaseActivity{
    private TextView withdrawalAmountTxt;
    private TextView bankAccountTxt;
    private TextView numberTxt;
    private EditText accountNumberTxt;
    private Button testBtn;
    private Button uploadBtn;
    private Button submitBtn;
    /**
     * These three values are copied out of the house JSON by getParamsByJson and stay empty
     * strings when that JSON does not parse or lacks a key.
     */
    private String repaymonths = "";
    private String drawreasoncode1 = "";
    private String monthrepayamt = "";
    /**
     * House-result JSON string from the intent; firstStep parses it again as the base object of
     * the first-step request, so every key it holds is sent along with the fields firstStep adds
     * on top.
     */
    private String houseJson = "";
    /**
     * Appended into the business code for flag 1: with houseType "1" the code becomes
     * "0500011_WT", while flag 2 always uses "050023_WT".
     */
    private String houseType = "";
    private String dwmc = "";
    private String inputamt = "";
    private String grandTotal = "";
    private String limit = "";
    private String dwzh = "";
    private String zjlxhz = "";
    private String zjhm = "";
    private String procode = "";
    private String chkamt = "";
    private String chkchgreason = "";
    private String superbankcode = "";
    /**
     * Receipt number that ties the uploaded files, the file-count check, the push to the core
     * system and the declaration together. It starts empty, may be prefilled from re_field01 when
     * thFlag is "1", and getField01 only replaces it while it is still empty, so repeated uploads
     * reuse one number.
     */
    private String field01 = "";
    /**
     * Read from the intent only when flag is 2; for flag 1 it stays null.
     */
    private String uplimitamt;
    private String re_payeebankname, re_payeebankacc0;
    /**
     * Set true only by a successful check in accountVerification, and set false by a failed check
     * or by submitting with a changed card number; the upload button requires it.
     */
    private boolean isEffective = false;//判断卡号是否有效
    /**
     * 1 or 2 from the flag extra, with 1 as the default; it selects the screen title, the
     * agreement rows, the business codes and the request endpoints used throughout.
     */
    private int flag;
    private HouseInfoBean houseInfoBean;//房屋信息bean
    private View line;
    private LinearLayout messageLy;
    private TextView sendTxt;
    private ImageView signTypeImg;
    private EditText signTypeEdit,messageEdit;
    private boolean isUpload = false;
    private TextView tv_xy, tv_sm;
    private CheckBox cb_xy, cb_sm;
    private RelativeLayout layout_sm;
    private String title = "注册协议";
    /**
     * Card number text captured at the last successful check; submit compares it with the current
     * field, so while it is still "" submit is refused for any non-empty card number.
     */
    private String effectiveCardNo = "";
    /**
     * Phone number returned by getPhone; it stays empty until that lookup succeeds, and both the
     * code request and the code check send it encrypted.
     */
    private String handset = "";
    /**
     * Both labels are compared literally in the chooser callbacks, the submit checks and
     * checkImgIsUpload, so renaming one here must be matched in all those places.
     */
    private String[] signTypeArrays = new String[]{"短信验证", "刷脸验证"};
    private String thFlag = "";
    private String sbh = "";
    /**
     * Hands control from SDK and network callbacks back into the flow: message 50 runs doVerify
     * once a certify URL is known, message 51 runs pushToCore after the face check passes. It is
     * built without an explicit Looper during field setup, so it uses the looper of the thread
     * creating the activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 50:
                    // Guards against a 50 arriving before brushFace has stored a non-empty certify
                    // URL.
                    if (alipayurl != null && !"".equals(alipayurl)){
                        doVerify(alipayurl);
                    }
                    break;
                case 51:
                    pushToCore();
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which is not
            // overridden here and so does nothing.
            return false;
        }
    });
    /**
     * Set when the face SDK reports that the result will arrive later.
     */
    private boolean waitForResult = false;
    private String bizCode;
    /**
     * alipayurl and bizNo come from the brushFace response and are read again by doVerify and
     * checkBrushFace.
     */
    private String alipayurl;
    private String bizNo;
    private String metaInfo;
    /**
     * Holds the first-step request body built in firstStep; declare adds institution fields to
     * this same object and nests it under ywsj, so declare must run after firstStep has assigned
     * it.
     */
    private JSONObject jsonCode;

    /**
     * Ids and titles of the two agreements, filled by the title queries; they are null until those
     * responses arrive, and the text click listeners check the ids before opening the agreement
     * page.
     */
    private String titleId, titleId_sm, title_sm;

    @Override
    protected int getLayout() {
        return R.layout.activity_gmzzzftq_result;
    }

    @Override
    protected void findView() {
        cb_xy = findViewById(R.id.cb_xy);
        tv_xy = findViewById(R.id.tv_xy);
        cb_sm = findViewById(R.id.cb_sm);
        tv_sm = findViewById(R.id.tv_sm);
        layout_sm = findViewById(R.id.layout_sm);

        // The fixed prefix before 《 is ten characters long, so the span 0..10 paints exactly that
        // prefix black and leaves the bracketed title in the view's default colour; the title
        // queries reuse the same 10 when they replace the text.
        String s = "本人已认真阅读并同意《" + title + "》";
        SpannableStringBuilder style = new SpannableStringBuilder(s);
        style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(style);

        withdrawalAmountTxt = (TextView)findViewById(R.id.gmzzzftq_result_withdrawal_amount);
        bankAccountTxt = (TextView)findViewById(R.id.gmzzzftq_result_bank_account);
        numberTxt = (TextView)findViewById(R.id.gmzzzftq_result_number);
        accountNumberTxt = (EditText)findViewById(R.id.gmzzzftq_result_account_number);
        testBtn = (Button)findViewById(R.id.gmzzzftq_result_test);
        uploadBtn = (Button)findViewById(R.id.gmzzzftq_result_upload);
        submitBtn = (Button)findViewById(R.id.gmzzzftq_result_submit);

        messageLy = findViewById(R.id.grjbxxbg_message_ly);
        line = findViewById(R.id.grjbxxbg_message_line);
        sendTxt = findViewById(R.id.grjbxxbg_send);
        signTypeImg = findViewById(R.id.grjbxxbg_select_sms);
        messageEdit = findViewById(R.id.grjbxxbg_message);
        signTypeEdit = findViewById(R.id.grjbxxbg_sms_type);

    }

    @Override
    protected void initParams() {
        //购买自住住房、翻建大修标记
        flag = getIntent().getIntExtra("flag", 1);
        thFlag = getIntent().getStringExtra("thFlag");
        if(flag == 1){
            setTitle("购买自住住房提取");
            // Only the purchase case shows the second agreement row, which matches submit
            // demanding cb_sm only when flag is 1.
            layout_sm.setVisibility(View.VISIBLE);
        }else if(flag == 2){
            setTitle("翻建大修提取");
            layout_sm.setVisibility(View.GONE);
        }
        showBackwardView(true);
        showForwardView(true);

        // With thFlag "1" the screen is prefilled with an earlier payee account and receipt
        // number; initData runs after this block and sets the bank label again from getBankName.
        if ("1".equals(thFlag)) {
            re_payeebankname = getIntent().getStringExtra("re_payeebankname");
            re_payeebankacc0 = getIntent().getStringExtra("re_payeebankacc0");
            bankAccountTxt.setText(SharedData.getBankName(re_payeebankname));
            accountNumberTxt.setText(re_payeebankacc0);
            field01 = getIntent().getStringExtra("re_field01");
        }

        // Started before the other extras are read; the reply arrives later on its callback and
        // only updates the agreement texts and ids.
        httpRequestGetTitle();

        houseInfoBean = (HouseInfoBean)getIntent().getSerializableExtra("data");
        houseJson = getIntent().getStringExtra("result");
        dwzh = getIntent().getStringExtra("dwzh");
        houseType = getIntent().getStringExtra("houseType");
        zjlxhz = getIntent().getStringExtra("zjlxhz");
        inputamt = getIntent().getStringExtra("inputamt");
        grandTotal = getIntent().getStringExtra("grandTotal");
        limit = getIntent().getStringExtra("limit");
        zjhm = getIntent().getStringExtra("zjhm");
        procode = getIntent().getStringExtra("procode");
        dwmc = getIntent().getStringExtra("dwmc");
        chkamt = getIntent().getStringExtra("chkamt");
        chkchgreason = getIntent().getStringExtra("chkchgreason");
        superbankcode = getIntent().getStringExtra("superbankcode");
        if(flag == 2){
            uplimitamt = getIntent().getStringExtra("uplimitamt");
        }


        // initData needs chkamt, superbankcode and zjhm, and getParamsByJson needs houseJson, so
        // both must stay after the extras are read.
        initData();
        getParamsByJson();

        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountVerification();
            }
        });
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload is allowed only after a successful card check, since getField01 goes on
                // to request the receipt number and start the upload.
                if(isEffective){
                    getField01();
                }else{
                    ToastUtils.showShort(GmzzzftqResultActivity.this, "请先校验银行卡是否有效！");
                }

            }
        });
        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // titleId is null until httpRequestGetTitle's reply sets it, so an early tap shows
                // the no-agreement toast instead of opening the page.
                if (!StringUtils.isEmpty(titleId)) {
                    Intent intent = new Intent(GmzzzftqResultActivity.this, AdvisoryWebActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("titleId", titleId);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(GmzzzftqResultActivity.this, "暂无注册协议！");
                }
            }
        });

        tv_sm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtils.isEmpty(titleId_sm)) {
                    Intent intent = new Intent(GmzzzftqResultActivity.this, AdvisoryWebActivity.class);
                    intent.putExtra("title", title_sm);
                    intent.putExtra("titleId", titleId_sm);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(GmzzzftqResultActivity.this, "暂无注册协议！");
                }
            }
        });
        signTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow icon and the text field open the same chooser with the same handling;
                // picking the SMS label shows the code row and calls SmsTimeUtils.cancel, any
                // other pick hides the row.
                SelectView selectView = new SelectView(GmzzzftqResultActivity.this, new SelectView.SelectCallBack() {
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
        // Same chooser as the icon, so tapping the field itself also works; keep both handlers
        // alike when changing the options.
        signTypeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectView selectView = new SelectView(GmzzzftqResultActivity.this, new SelectView.SelectCallBack() {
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
        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the two-step code send: getPhone looks up the number, then obtainMsgCode
                // sends the code.
                getPhone();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Catches edits made after a check: if a number is verified and one digit is then
                // changed, the texts differ, isEffective is reset and the user must check again.
                if (!effectiveCardNo.equals(accountNumberTxt.getText().toString())
                ) {
                    isEffective = false;
                    ToastUtils.showShort(GmzzzftqResultActivity.this, "请先校验银行卡是否有效！");
                    return;
                }
                if (!cb_xy.isChecked()) {
                    Toast.makeText(GmzzzftqResultActivity.this, "请阅读并同意《" + title + "》！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The second agreement is required only in the purchase case, the only case whose
                // row is made visible.
                if (flag == 1) {
                    if (!cb_sm.isChecked()) {
                        Toast.makeText(GmzzzftqResultActivity.this, "请阅读并同意《" + title_sm + "》！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (StringUtils.isEmpty(signTypeEdit.getText().toString())) {
                    ToastUtils.showShort(GmzzzftqResultActivity.this, "请选择验证方式！");
                    return;
                }
                // handset is set only when getPhone succeeds, so this requires that the send
                // button was used first.
                if ("短信验证".equals(signTypeEdit.getText().toString()) && StringUtils.isEmpty(handset)) {
                    ToastUtils.showShort(GmzzzftqResultActivity.this, "请先获取短信验证码！");
                    return;
                }
                // The empty and numeric checks apply only to the SMS choice; for face verification
                // both conditions are false and execution falls through to the dialog.
                if ("短信验证".equals(signTypeEdit.getText().toString()) && StringUtils.isEmpty(messageEdit.getText().toString())) {
                    ToastUtils.showShort(GmzzzftqResultActivity.this, "请输入验证码！");
                    return;
                } else {
                    String code = messageEdit.getText().toString().trim();
                    if ("短信验证".equals(signTypeEdit.getText().toString()) && !StringUtils.isInteger(code)) {
                        ToastUtils.showShort(GmzzzftqResultActivity.this, "短信验证码格式不正确！");
                        return;
                    }
                }
                // Only a confirmed dialog starts the submit chain, beginning with the file-count
                // check; cancelling just closes the dialog.
                new CommomDialog(GmzzzftqResultActivity.this, R.style.dialog, "本人承诺，所提交的全部信息（包括但不限于录入的数据、影像文件等）真实、准确。请确认是否同意以上内容并继续提交？", new CommomDialog.OnCloseListener() {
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

    /**
     * getString throws on the first missing key, so later keys are not read and keep their empty
     * defaults; the exception is only printed.
     */
    private void getParamsByJson() {
        try {
            JSONObject jsonObject = new JSONObject(houseJson);
            repaymonths = jsonObject.getString("loanterm");
            monthrepayamt = jsonObject.getString("monthrepayamt019");
            drawreasoncode1 = jsonObject.getString("drawreasoncode2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // Fills the read-only labels from the extras; the bank label comes from getBankName's
        // mapping of superbankcode.
        withdrawalAmountTxt.setText(chkamt);
        bankAccountTxt.setText(getBankName());
        numberTxt.setText(zjhm);
    }

    //账户验证
    private void accountVerification(){
        // Checks the entered card against the user's name and certificate through service 5894.
        // Success needs recode "000000" and sysstate "0"; every other outcome, including a network
        // error or an unparsable reply, leaves isEffective false.
        final String accnum = accountNumberTxt.getText().toString();
        if(StringUtils.isEmpty(accnum)){
            ToastUtils.showShort(GmzzzftqResultActivity.this, "银行卡账户不能为空！");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bankaccnm", BaseApp.getInstance().getUserName());
            jsonObject.put("bankaccnum", accnum);
            jsonObject.put("bankcode", superbankcode);
            jsonObject.put("certinum", zjhm);
            jsonObject.put("certitype", zjlxhz);
            jsonObject.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        // The payload travels as one JSON string under ybmapMessage, the same envelope used by
        // declare, firstStep, getField01 and getPhone.
        map.put("ybmapMessage", jsonObject.toString());

        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getYhkjx(map, "5894", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                isEffective = false;
                dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                // The HUD is closed before parsing, so it closes whatever the reply holds.
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String recode = jsonObject.getString("recode");
                    if("000000".equals(recode)){
                        //sysstate：校验码：0：有效（银行账户有效）其余代码无效
                        if(jsonObject.has("sysstate")){
                            if("0".equals(jsonObject.getString("sysstate"))){
                                isEffective = true;
                                // Reads the field again at reply time instead of reusing accnum.
                                effectiveCardNo = accountNumberTxt.getText().toString();
                                Toast.makeText(GmzzzftqResultActivity.this, "银行卡有效", Toast.LENGTH_SHORT).show();

                            }else{
                                isEffective = false;
                                showMsgDialogDismiss(GmzzzftqResultActivity.this, jsonObject.getString("bankresdinfo"));
                            }
                        }else{
                            isEffective = false;
                            showMsgDialogDismiss(GmzzzftqResultActivity.this, jsonObject.getString("bankresdinfo"));
                        }
                    }else{
                        isEffective = false;
                        showMsgDialogDismiss(GmzzzftqResultActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    // A reply missing an expected key also lands here, leaving the card
                    // unverified.
                    isEffective = false;
                }
            }
        });

    }
    //信息申报
    private  void declare(){
        // Final step of the submit chain, service 9901, reached only from firstStep's success. It
        // wraps jsonCode as ywsj together with applicant and institution fields; returnCode "0"
        // ends the flow with the finish dialog, and any other result shows the server message.
        JSONObject jsonObject = new JSONObject();
        try {
            if(flag == 1){
                jsonObject.put("wtlcbh", "WFGMZZZF01");
            }else if(flag == 2){
                jsonObject.put("wtlcbh", "WFFJDXTQ01");
            }
            jsonObject.put("jglx", "1");
            // These puts change the jsonCode object firstStep built, so the nested ywsj carries
            // the first-step fields plus these institution and receipt fields.
            jsonCode.put("zdjg", BaseApp.getInstance().getInstcode());
            jsonCode.put("indiinstcode", BaseApp.getInstance().getInstcode());
            jsonCode.put("instcode", BaseApp.getInstance().getInstcode());
            jsonCode.put("field01", field01);
            if(flag == 2){
                jsonCode.put("uplimitamtt", uplimitamt);
                jsonCode.put("uplimitamt", uplimitamt);
            }
            // With flag 1 uplimitamt is null, and Android's org.json put removes a key when given
            // a null value, so these two keys are absent in that case.
            jsonObject.put("uplimitamtt", uplimitamt);
            jsonObject.put("uplimitamt", uplimitamt);
            jsonObject.put("ywsj", jsonCode);
            jsonObject.put("field01", field01);
            jsonObject.put("qdbs", "app");
            jsonObject.put("sbrxm", BaseApp.getInstance().getAccname());
            jsonObject.put("yhbs", "0");
            jsonObject.put("sbrzjhm", zjhm);
            jsonObject.put("sbrzh", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("rwlx", "1");
            jsonObject.put("isScan", "0");
            if(flag == 1){
                jsonObject.put("title", "购买自住住房提取");
            }else if(flag == 2){
                jsonObject.put("title", "翻建大修提取");
            }
            jsonObject.put("zdjg", BaseApp.getInstance().getInstcode());
            jsonObject.put("indiinstcode", BaseApp.getInstance().getInstcode());
            jsonObject.put("instcode", BaseApp.getInstance().getInstcode());
            jsonObject.put("slh", "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", jsonObject.toString());
        api.getGmzzzftq_sb(map, "9901", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without returnCode is treated as an error and its msg is shown.
                    if(!jsonObject.has("returnCode")){
                        showMsgDialogDismiss(GmzzzftqResultActivity.this, jsonObject.getString("msg"));
                        return;
                    }
                    String returnCode = jsonObject.getString("returnCode");
                    if("0".equals(returnCode)){
                        if(jsonObject.has("TranSeq")){
                            // TranSeq is kept only when present; a success without it still shows
                            // the finish dialog.
                            tranSeq = jsonObject.getString("TranSeq");
                        }
                        showMsgDialogFinishTq(GmzzzftqResultActivity.this, "操作成功！");
                    }else{
                        showMsgDialogDismiss(GmzzzftqResultActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    // Any parse failure, including a missing msg key, is reported as a generic
                    // network-failure toast.
                    ToastUtils.showShort(GmzzzftqResultActivity.this, "网络请求失败！");
                }
            }
        });
    }

    //首次提取请求单
    private void firstStep(String url, String wtlcbh){
        // Builds the first-step request on top of the house JSON and posts it to the flag-specific
        // url with the given code. On recode "000000" it hands over to declare without closing the
        // HUD, so declare's callbacks close it; other replies close it and show the message.
        Map<String, String> map = new HashMap<>();
        try {

            // Parsing houseJson again gives a fresh object, so the fields added below never change
            // the string kept in houseJson.
            JSONObject jsonObject = new JSONObject(houseJson);

            jsonObject.put("accname", BaseApp.getInstance().getAccname());
            jsonObject.put("accnum", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("certinum", zjhm);
            jsonObject.put("certitype", zjlxhz);
            jsonObject.put("chkamt", chkamt);
            jsonObject.put("chkchgreason", chkchgreason);
            jsonObject.put("dbflag", "1");
            // The checked amount is sent both as chkamt and as drawamt.
            jsonObject.put("drawamt", chkamt);
            // Flag 1 adds houseType as drawreason3; flag 2 instead copies purchase details from
            // houseInfoBean, which therefore must be present in the intent for that case.
            if(flag == 1){
                jsonObject.put("drawreason", "001");
                jsonObject.put("drawreason1", "1");
                jsonObject.put("drawreason2", "1");
                jsonObject.put("drawreason3", houseType);
            }else if(flag == 2){
                jsonObject.put("drawreason", "023");
                jsonObject.put("drawreason1", "1");
                jsonObject.put("drawreason2", "2");
                jsonObject.put("buyhouseamt", houseInfoBean.getBuyhouseamt023());
                jsonObject.put("buyhousedate", houseInfoBean.getBuyhousedate023());
                jsonObject.put("drawreasoncode1", houseInfoBean.getDrawreasoncode2());
                jsonObject.put("buyhouseamt1", houseInfoBean.getBuyhouseamt());
                jsonObject.put("buyhousedate1", houseInfoBean.getBuyhousedate());
                jsonObject.put("buyhousename1", houseInfoBean.getBuyhousename());
                jsonObject.put("intamt", houseInfoBean.getIntamt());
            }

            jsonObject.put("firstflag", "1");
            jsonObject.put("inputamt", inputamt);
            jsonObject.put("maxlimit", limit);
            jsonObject.put("totaldrawamt", grandTotal);
            jsonObject.put("paperrelation", "2");
            jsonObject.put("payeebankacc0", accountNumberTxt.getText().toString());
            jsonObject.put("payeebankaccnm0", BaseApp.getInstance().getAccname());
            jsonObject.put("payeebankname", superbankcode);
            jsonObject.put("procode", procode);
            jsonObject.put("unitaccnum", dwzh);
            jsonObject.put("settlemode", "5");
            jsonObject.put("stepseqno", "1");
            // Kept so declare can reuse the same body; the assignment happens only when the build
            // above got this far without an exception.
            jsonCode = jsonObject;
            map.put("ybmapMessage", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        api.getGmzzzftq(map, url, wtlcbh, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String recode = jsonObject.getString("recode");
                    if ("000000".equals(recode)) {
                        declare();
                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(GmzzzftqResultActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    dialogdismiss();
                    ToastUtils.showShort(GmzzzftqResultActivity.this, "网络请求失败！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    //提取回执单打印单号取得
    private void getField01(){
        // Fetches the receipt print number through service 5110 and then uploads under it. field03
        // follows the same business-code rule used elsewhere, and the HUD shown here stays up
        // until uploadImg's callback closes it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("field02", DateTimeUtil.dataToStr(null, "yyyy-MM-dd"));
            if(flag == 1){
                jsonObject.put("field03", "050001" + houseType + "_WT");
            }else if(flag == 2){
                jsonObject.put("field03", "050023_WT");
            }
            jsonObject.put("field04", zjhm);
            jsonObject.put("field05", chkamt);
            jsonObject.put("field06", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("field07", BaseApp.getInstance().getAccname());
            jsonObject.put("field08", dwmc);
            jsonObject.put("instcode", BaseApp.getInstance().getInstcode());
            jsonObject.put("centerid", "app");
            jsonObject.put("flag", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", jsonObject.toString());
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getfield01(map, "5110", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String recode = jsonObject.getString("recode");
                    if("000000".equals(recode)){
                        // Only an empty field01 is replaced, so a prefilled or earlier number is
                        // reused and files from several upload rounds share one number.
                        if("".equals(field01)){
                            field01 = jsonObject.getString("field01");
                        }
                        // Passes the field's value, which is the reused number when one already
                        // existed rather than the one in this reply.
                        uploadImg(field01);
                    }else{
                        dialogdismiss();
                        showMsgDialogDismiss(GmzzzftqResultActivity.this, jsonObject.getString("msg"));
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


    //上传影像图片
    private void uploadImg(String field01){
        // Sends the file metadata as one query-style string under the addr key; on recode "000000"
        // the reply's biturl is opened in UploadFileActivity, otherwise the server message is
        // shown.
        StringBuffer param = new StringBuffer();
        // Every parameter, the first included, is written with a leading &, so the string begins
        // with "&mode=scan".
        param.append("&mode=" + "scan");
        param.append("&aj_name="+BaseApp.getInstance().getAccname());
        // aj_date and field02 both use the yyyyMMdd form, while getField01 sends field02 as
        // yyyy-MM-dd.
        param.append("&aj_date="+DateTimeUtil.dataToStr(null, "yyyyMMdd"));
        if(flag == 1){
            // business_code and field03 carry the same value; for flag 1 with houseType "1" both
            // are "0500011_WT".
            param.append("&business_code="+"050001" + houseType + "_WT");
        }else if(flag == 2){
            param.append("&business_code="+"050023_WT");
        }
        param.append("&aj_branch="+BaseApp.getInstance().getInstcode());
        param.append("&aj_scanbranch="+BaseApp.getInstance().getInstcode());
        param.append("&field01="+field01);
        param.append("&field02="+DateTimeUtil.dataToStr(null, "yyyyMMdd"));
        if(flag == 1){
            param.append("&field03="+"050001" + houseType + "_WT");
        }else if(flag == 2){
            param.append("&field03="+"050023_WT");
        }
        param.append("&field04="+zjhm);
        // field05 here is the unit account dwzh, whereas getField01 sends chkamt as field05.
        param.append("&field05="+dwzh);
        param.append("&field06="+BaseApp.getInstance().getSurplusAccount());
        param.append("&field07="+BaseApp.getInstance().getAccname());
        param.append("&field08="+dwmc);
        param.append("&user=" + "app");
        param.append("&time=" + System.currentTimeMillis());

        Map<String, String> map = new HashMap<>();
        map.put("addr",param.toString());
        api.getUploadImg(map, "", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String recode = jsonObject.getString("recode");
                    if("000000".equals(recode)){
                        Intent intent = new Intent(GmzzzftqResultActivity.this, UploadFileActivity.class);
                        intent.putExtra("url", jsonObject.getString("biturl"));
                        startActivity(intent);
                    }else{
                        showMsgDialogDismiss(GmzzzftqResultActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    //上传影像至核心系统
    private void pushToCore(){
        // Asks the file service to push the files stored under field01 and the business code to
        // the core system. Code "1" moves on to firstStep with the endpoint and service code for
        // the current flag, 7003 for flag 1 and 7005 for flag 2.
        RequestParams prams = new RequestParams("https://archive.fund.example/RSMemoryAction.do?action=AjaxAction&" +
                "ajaxactioncode=CheckUpDataAction&vailduserlogin=false");
        if(flag == 1){
            prams.addBodyParameter("business_code","050001" + houseType + "_WT" );
        }else if(flag == 2){
            prams.addBodyParameter("business_code","050023_WT" );
        }
        prams.addBodyParameter("field01",field01);
        prams.addBodyParameter("user","app");


        api.pushToCore(prams, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);

                try {
                    JSONObject object = new JSONObject(response);
                    if(object.has("code")){
                        if("1".equals(object.getString("code"))){
                            if(flag == 1){
                                firstStep("https://portal.fund.example/miapp/APPNK.A0802./gateway?state=app", "7003");
                            }else if(flag == 2){
                                firstStep("https://portal.fund.example/miapp/APPNK.A0804./gateway?state=app", "7005");
                            }

                        }else{
                            dialogdismiss();
                        }
                        // The server message is toasted whether or not code was "1".
                        ToastUtils.showShort(GmzzzftqResultActivity.this, object.getString("message"));
                    }else{
                        // A reply without code counts as a failed upload.
                        dialogdismiss();
                        ToastUtils.showShort(GmzzzftqResultActivity.this, "图片上传失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //上传影像至核心系统前，先验证有没有上传影像
    private void checkImgIsUpload() {
        // Asks the file service how many files are stored under field01 and the business code
        // before anything is pushed. data above 0 continues with the check for the chosen method;
        // a zero count, a code other than "1" or a missing code all show the not-uploaded toast.
        RequestParams prams = new RequestParams("https://archive.fund.example/RSMemoryAction.do?action=AjaxAction&" +
                "ajaxactioncode=GetFileNumAction&vailduserlogin=false");
        if(flag == 1){
            prams.addBodyParameter("business_code", "050001" + houseType + "_WT");
        }else if(flag == 2){
            prams.addBodyParameter("business_code","050023_WT" );
        }
        prams.addBodyParameter("field01", field01);
        prams.addBodyParameter("user", "app");
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.checkImgIsUpload(prams, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("code")) {
                        if ("1".equals(jsonObject.getString("code"))) {
                            // Example: data 3 continues to checkCode or brushFace; data 0 closes
                            // the HUD and stops with the toast.
                            if (jsonObject.getInt("data") > 0) {
                                // Dispatch uses the literal labels from signTypeArrays as read
                                // from the field at reply time.
                                if ("短信验证".equals(signTypeEdit.getText().toString())) {
                                    checkCode();
                                } else if ("刷脸验证".equals(signTypeEdit.getText().toString())) {
                                    brushFace();
                                }
                            } else {
                                dialogdismiss();
                                Toast.makeText(GmzzzftqResultActivity.this, "您还没有上传文件！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            dialogdismiss();
                            Toast.makeText(GmzzzftqResultActivity.this, "您还没有上传文件！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dialogdismiss();
                        Toast.makeText(GmzzzftqResultActivity.this, "您还没有上传文件！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogdismiss();
                    ToastUtils.showShort(GmzzzftqResultActivity.this, "网络请求失败！");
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
     * Maps the three known bank codes to display names and returns an empty label for any other or
     * null code.
     */
    private String getBankName(){
        if("0001".equals(superbankcode)){
            return "中国建设银行";
        }else if("0002".equals(superbankcode)){
            return "中国农业银行";
        }else if("0003".equals(superbankcode)){
            return "龙江银行";
        }else{
            return "";
        }
    }

    /**
     * Loads the agreement of classification 09 for the first checkbox. For each item in the result
     * array it stores id and title, rewrites tv_xy and requests the second agreement, so the last
     * item's values are the ones kept.
     */
    private void httpRequestGetTitle() {
        Map<String, String> map = new HashMap<>();
        map.put("classification", "09");// 09：注册协议
        map.put("pagenum", "0");
        map.put("pagerows", "10");
        map.put("keyword", "");

        api.getRelatedQuery(map, "5522", new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String recode = jsonObject.getString("recode");
                    if ("000000".equals(recode)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            titleId = jsonObject1.getString("titleId");
                            title = jsonObject1.getString("title");

                            String s = "本人已认真阅读并同意《" + title + "》";
                            SpannableStringBuilder style = new SpannableStringBuilder(s);
                            style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_xy.setText(style);
                            // Called inside the loop: a result with two items sends two requests
                            // for the second agreement, and an empty result sends none, leaving
                            // titleId_sm null.
                            httpRequestGetSmTitle();
                            LogUtils.i("response", jsonObject1.getString("title"));
                        }
                    } else {
                        ToastUtils.showShort(GmzzzftqResultActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(GmzzzftqResultActivity.this, "网络连接失败！");
            }

        });

    }

    // 获取第二份协议（classification 10）
    private void httpRequestGetSmTitle() {
        // Same query shape as httpRequestGetTitle but for classification 10, filling titleId_sm,
        // title_sm and tv_sm; the last item in the result wins. Unlike the first query, a
        // non-success reply is shown in a dialog instead of a toast.
        Map<String, String> map = new HashMap<>();
        map.put("classification", "10");
        map.put("pagenum", "0");
        map.put("pagerows", "10");
        map.put("keyword", "");

        api.getRelatedQuery(map, "5522", new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String recode = jsonObject.getString("recode");
                    if ("000000".equals(recode)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            titleId_sm = jsonObject1.getString("titleId");
                            title_sm = jsonObject1.getString("title");

                            String s = "本人已认真阅读并同意《" + title_sm + "》";
                            SpannableStringBuilder style = new SpannableStringBuilder(s);
                            // Same ten-character prefix, so only the bracketed title keeps the
                            // default colour.
                            style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_sm.setText(style);
                            LogUtils.i("response", jsonObject1.getString("title"));
                        }
                    } else {
                        showMsgDialogDismiss(GmzzzftqResultActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(GmzzzftqResultActivity.this, "网络连接失败！");
            }

        });

    }

    /**
     * Looks up the user's phone number through service 6020 using getUserId_2 as certinum; on
     * success it stores handset and chains to obtainMsgCode, leaving the HUD for that request's
     * callbacks to close.
     */
    private void getPhone() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("certinum", BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", jsonObject.toString());
        mprogressHUD = ProgressHUD.show(this, "发送中...", false, false, null);
        api.getPhone(map, "6020", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.has("recode")) {
                        dialogdismiss();
                        ToastUtils.showLong(GmzzzftqResultActivity.this, "数据获取失败！");
                    }
                    String recode = jsonObject.getString("recode");
                    if ("000000".equals(recode)) {
                        handset = jsonObject.getString("handset");
                        obtainMsgCode();
                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(GmzzzftqResultActivity.this, jsonObject.getString("msg"));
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
     * Requests the SMS code through service 5088, with the identity number, the phone and the
     * value "3" each passed through the aes field's encrypt. Success starts the resend countdown
     * on sendTxt; the HUD is closed in onSuccess and again in onFinished.
     */
    private void obtainMsgCode() {
        Map<String, String> params = new HashMap<>();
        params.put("bodyCardNumber", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserId_2()));
        params.put("tel", BaseApp.getInstance().aes.encrypt(handset));
        params.put("ischeck", BaseApp.getInstance().aes.encrypt("3"));
        api.obtainMsgCode(params, "5088", new NetCommonCallBack<String>() {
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
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        ToastUtils.showShort(GmzzzftqResultActivity.this, "发送成功");
                        SmsTimeUtils.startCountdown(sendTxt);
                    } else {
                        showMsgDialogDismiss(GmzzzftqResultActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // super.onSuccess runs after this screen's own handling.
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
     * Starts face verification: replaces the HUD, reads the biz code and meta info from the verify
     * SDK's ServiceFactory and asks the backend for a certify URL. On success alipayurl and bizNo
     * are stored, bizNo is also saved in BaseApp, and message 50 hands off to doVerify.
     */
    private void brushFace() {// 刷脸。
        dialogdismiss();
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);

        Map<String, String> map = new HashMap<>();

        // A biz code containing ALIPAY is replaced by FACE_SDK before sending; doVerify applies
        // the same rule.
        bizCode = ServiceFactory.build().getBizCode(this);
        if (bizCode.contains("ALIPAY")) {
            bizCode = "FACE_SDK";
        }

        metaInfo = ServiceFactory.build().getMetaInfo(this);

        map.put("bizCode", bizCode);
        map.put("metaInfo", metaInfo);
        map.put("name", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
        // name is encrypted, while cardno is sent as getUserId_2 returns it.
        map.put("cardno", BaseApp.getInstance().getUserId_2());

        api.brushFace(map, "", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        alipayurl = jsonObject.getString("certifyUrl");
                        bizNo = jsonObject.getString("bizNo");
                        BaseApp.getInstance().setBizNo(bizNo);
                        // Going through the handler instead of calling doVerify directly makes it
                        // run as a separate message on the handler's looper.
                        handler.sendEmptyMessage(50);
                    } else {
                        showMsgDialogDismiss(GmzzzftqResultActivity.this, jsonObject.getString("msg"));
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
     * Launches the SDK verification with the certify URL, bizNo as certifyId and the adjusted biz
     * code; it reads the alipayurl field, which holds the same value the handler passes as
     * verifyUrl. A 9000 result checks the outcome at once, 9001 waits for it, and anything else
     * shows the cancel toast.
     */
    private void doVerify(String verifyUrl) {
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        try {
            // bizNo is the id the brushFace reply supplied, sent back to the SDK as certifyId.
            object.put("url", alipayurl);
            object.put("certifyId", bizNo);
            bizCode = ServiceFactory.build().getBizCode(this);
            if (bizCode.contains("ALIPAY")) {
                bizCode = "FACE_SDK";
            }
            object.put("bizCode", bizCode);
        } catch (com.alibaba.fastjson.JSONException ex) {
            ex.printStackTrace();
        }

        LogUtils.i("启动刷脸服务=====", "url====" + alipayurl + "\n" + "bizNo=====" + bizNo + "\n" + "bizCode=====" + bizCode);

        // The schme preference is set to this screen's key before the SDK starts and reset to
        // empty in onNewIntent.
        SPUtils.save(getApplicationContext(), "schme", "gmzzzftq");
        ServiceFactory.build().startService(this, object, result -> {
            String resultStatus = result.get("resultStatus");
            // 9001：等待认证结果返回；9000：认证完成，查询认证结果
            if ("9001".equals(resultStatus)) {
                waitForResult = true;
            } else if ("9000".equals(resultStatus)) {
                checkBrushFace();
            } else {
                ToastUtils.showShort(GmzzzftqResultActivity.this, "取消认证");
            }
        });
    }

    /**
     * Returns true when at least one installed activity can handle a VIEW intent for the scheme
     * parsed here; a null or empty query result gives false.
     */
    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Any new intent delivered to this activity clears the schme marker and queries the face
        // result, whatever the intent holds.
        SPUtils.save(getApplicationContext(), "schme", "");
        checkBrushFace();
    }

    /**
     * Asks the backend whether face verification under bizNo passed. recode "000000" with passed
     * equal to "true" (case is ignored by Boolean.parseBoolean) posts message 51 to continue with
     * pushToCore; passed false shows failed_reason, and any other recode toasts a failure.
     */
    private void checkBrushFace() {
        Map<String, String> map = new HashMap<>();
        // An empty bizNo is left out of the map, so the request is then sent without bizno.
        if (!StringUtils.isEmpty(bizNo)) {
            map.put("bizno", bizNo);
        }

        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.checkBrushFace(map, "", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        if (Boolean.parseBoolean(jsonObject.getString("passed"))) {
                            handler.sendEmptyMessage(51);
                        } else {
                            showMsgDialogDismiss(GmzzzftqResultActivity.this, jsonObject.getString("failed_reason"));
                        }
                    } else {
                        ToastUtils.showShort(GmzzzftqResultActivity.this, "认证失败");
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
     * Checks the typed SMS code against handset through service 5112, both encrypted; recode
     * "000000" moves on to pushToCore, and anything else shows the server message.
     */
    private void checkCode() {
        String code = messageEdit.getText().toString().trim();

        Map<String, String> params = new HashMap<>();
        params.put("tel", BaseApp.getInstance().aes.encrypt(handset));
        params.put("checkcode", BaseApp.getInstance().aes.encrypt(code));
        // The HUD shown by checkImgIsUpload is closed and a new one is shown before the request.
        dialogdismiss();
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.checkMsgCode(params, "5112", new NetCommonCallBack<String>() {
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
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // onSuccess has already closed the HUD, and pushToCore shows none of its
                        // own.
                        pushToCore();
                    } else {
                        showMsgDialogDismiss(GmzzzftqResultActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(GmzzzftqResultActivity.this, "网络请求失败！");
                }

            }

            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }
        });
    }

}
