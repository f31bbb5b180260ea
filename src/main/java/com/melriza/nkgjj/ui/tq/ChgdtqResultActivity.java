/*
 * Runs the repayment-loan withdrawal screen: it checks a payee bank card, lets the user sign with
 * an SMS code or a face check, and then submits the application in two server calls. initParams
 * reads the intent extras, fills the labels, parses houseJson and wires the buttons. A card check
 * sets isEffective and effectiveCardNo, which submit compares with the current card text. The SMS
 * path runs getPhone, obtainMsgCode and checkCode; the face path runs brushFace, handler message
 * 50, doVerify, then checkBrushFace and message 51. Both paths end in firstStep, which stores
 * jsonCode and on success calls declare to send it on.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.FwpjUrlBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.CommomDialog;
import com.melriza.nkgjj.common.Util.HcpUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SPUtils;
import com.melriza.nkgjj.common.Util.SmsTimeUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.FwpjXqActivity;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.ui.zccx.AdvisoryWebActivity;
import com.melriza.nkgjj.common.Util.GsonUtils;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 偿还贷款提取
 */
public class ChgdtqResultActivity extends BaseActivity {
    private CheckBox cb_xy;
    private TextView tv_xy;
    private String titleId;
    /**
     * Defaults of "" are what firstStep sends when an extra or JSON key is absent; repaymonths,
     * drawreasoncode1 and monthrepayamt are filled only by getParamsByJson, while grandTotal and
     * limit come from extras.
     */
    private String repaymonths = "", drawreasoncode1 = "", monthrepayamt = "", grandTotal = "", limit = "";
    /**
     * houseJson is the "result" extra and is parsed twice: by getParamsByJson for three fields and
     * by firstStep as the base object of the submit request.
     */
    private String houseJson = "", inputamt = "", dwzh = "",zjlxhz = "", zjhm = "", procode = "", chkamt = "", chkchgreason = "", superbankcode = "";
    /**
     * httpRequestGetTitle replaces this default; the value feeds the agreement label, the "please
     * agree" toast and the web page opened from tv_xy.
     */
    private String title = "注册协议";//注册协议名称
    /**
     * Set true only in the card check callback on a passing result; submit clears it when the card
     * text no longer matches effectiveCardNo.
     */
    private boolean isEffective = false;//银行卡是否有效


    // 布局
    private TextView withdrawalAmountTxt;//提取
    private TextView bankAccountTxt;//银行账户
    private TextView numberTxt;//证件号码
    private EditText accountNumberTxt;//账户
    private Button testBtn;//校验
    private Button submitBtn;//提交
    private EditText signTypeEdit;//签名方式
    private TextView sendTxt;//发送

    private ImageView signTypeImg;//签名方式图标
    private LinearLayout messageLy;//短信验证码
    private View line;//分割线
    private EditText messageEdit;//短信验证码
    /**
     * Holds the card number that last passed the check; submit compares it with the field text as
     * an exact string, so any edit, even one added digit, forces a new check.
     */
    private String effectiveCardNo = "";
    /**
     * The selection handlers and submit compare the chosen text with these same literals, so
     * changing an entry here also means changing those comparisons.
     */
    private String[] signTypeArrays = {"短信验证", "刷脸验证"};
    @Override
    protected int getLayout() {
        return R.layout.activity_chgdtq_result;
    }

    @Override
    protected void initParams() {
        // initData and the listener setup below dereference the view fields, so findView must have
        // assigned them before this method runs.
        setTitle("偿还公贷提取");
        showBackwardView(true);
        showForwardView(true);
        // The agreement request is asynchronous; until it returns, titleId is null and tapping
        // tv_xy shows the "no agreement" toast.
        httpRequestGetTitle();
        // getStringExtra returns null for a missing extra, which replaces the "" default of the
        // field it is assigned to.
        houseJson = getIntent().getStringExtra("result");
        dwzh = getIntent().getStringExtra("dwzh");
        zjlxhz = getIntent().getStringExtra("zjlxhz");
        inputamt = getIntent().getStringExtra("inputamt");
        grandTotal = getIntent().getStringExtra("grandTotal");
        limit = getIntent().getStringExtra("limit");
        zjhm = getIntent().getStringExtra("zjhm");
        procode = getIntent().getStringExtra("procode");
        chkamt = getIntent().getStringExtra("chkamt");
        chkchgreason = getIntent().getStringExtra("chkchgreason");
        superbankcode = getIntent().getStringExtra("superbankcode");
        initData();
        getParamsByJson();
        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountVerification();
            }
        });
        //跳转网页查看注册协议
        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtils.isEmpty(titleId)){
                    Intent intent = new Intent(ChgdtqResultActivity.this, AdvisoryWebActivity.class);
                    intent.putExtra("title",title);
                    intent.putExtra("titleId",titleId);
                    startActivity(intent);
                }else {
                    ToastUtils.showShort(ChgdtqResultActivity.this, "暂无注册协议！");
                }
            }
        });
        //发送
        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhone();
            }
        });
        //弹出签名方式选择
        signTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each time the user picks SMS, the layout for the code is shown and
                // SmsTimeUtils.cancel is called; picking face hides it, and submit then skips
                // every SMS check.
                SelectView signTypeView = new SelectView(ChgdtqResultActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String result) {
                        signTypeEdit.setText(result);
                        if ("短信验证".equals(result)){
                            messageLy.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                            SmsTimeUtils.cancel();
                        }else {
                            messageLy.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        }
                    }
                });
                signTypeView.setList(Arrays.asList(signTypeArrays));
                signTypeView.show();
            }
        });
        //弹出签名方式选择
        signTypeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same selector as on signTypeImg; both copies must be changed together or the two
                // taps behave differently.
                SelectView signTypeView = new SelectView(ChgdtqResultActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String result) {
                        signTypeEdit.setText(result);
                        if ("短信验证".equals(result)){
                            messageLy.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                            SmsTimeUtils.cancel();
                        }else {
                            messageLy.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        }
                    }
                });
                signTypeView.setList(Arrays.asList(signTypeArrays));
                signTypeView.show();
            }
        });
        //提交
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the isEffective test so a card edited after a successful check is
                // treated as unchecked.
                if (!effectiveCardNo.equals(accountNumberTxt.getText().toString())){
                    isEffective = false;
                    ToastUtils.showShort(ChgdtqResultActivity.this,"请先校验银行卡是否有效！");
                    return;
                }
                if (isEffective) {
                    // Checks run in a fixed order: card checked, agreement ticked, method chosen,
                    // phone fetched, code entered, code numeric; the first one that fails shows
                    // its toast and stops the submit.
                    if (!cb_xy.isChecked()) {
                        Toast.makeText(ChgdtqResultActivity.this, "请阅读并同意《" + title + "》！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (StringUtils.isEmpty(signTypeEdit.getText().toString())) {
                        ToastUtils.showShort(ChgdtqResultActivity.this, "请选择验证方式！");
                        return;
                    }
                    // handset is set only when getPhone succeeds, so with SMS chosen the user must
                    // have tapped send before submitting.
                    if ("短信验证".equals(signTypeEdit.getText().toString()) && StringUtils.isEmpty(handset)){
                        ToastUtils.showShort(ChgdtqResultActivity.this, "请先获取短信验证码！");
                        return;
                    }
                    if ("短信验证".equals(signTypeEdit.getText().toString()) && StringUtils.isEmpty(messageEdit.getText().toString())) {
                        ToastUtils.showShort(ChgdtqResultActivity.this, "请输入验证码！");
                        return;
                    }
                    String message = messageEdit.getText().toString().trim();
                    // The code is trimmed before the numeric test, so leading or trailing spaces
                    // pass here and are also removed in checkCode.
                    if ("短信验证".equals(signTypeEdit.getText().toString()) && !StringUtils.isInteger(message)){
                        ToastUtils.showShort(ChgdtqResultActivity.this,"短信验证码格式不正确！");
                        return;
                    }
                    new CommomDialog(ChgdtqResultActivity.this, R.style.dialog,
                            "本人承诺，所提交的全部信息（包括但不限于录入的数据、影像文件等）真实、准确。请确认是否同意以上内容并继续提交？",
                            new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    // The dialog closes on either button; only a confirm goes on
                                    // to checkCode or brushFace.
                                    dialog.dismiss();
                                    if (confirm) {
                                        // This progress HUD is dismissed before checkCode or
                                        // brushFace shows its own. Their callbacks dismiss that one.
                                        mprogressHUD = ProgressHUD.show(ChgdtqResultActivity.this, "加载中...", false, false, null); //菊花
                                        dialogdismiss();
                                        if ("短信验证".equals(signTypeEdit.getText().toString())) {
                                            checkCode();
                                        } else if ("刷脸验证".equals(signTypeEdit.getText().toString())) {
                                            brushFace();
                                        }
                                    }
                                }
                            }).setTitle("确认提示:").show();
                } else {
                    ToastUtils.showShort(ChgdtqResultActivity.this, "请先校验银行卡是否有效！");
                }
            }
        });
        // Created last, but declare, the only shown user of hcpUtil, runs only after a submit, so
        // the field is set by then.
        hcpUtil = new HcpUtil(this, handler);
    }

    private void initData() {
        // Shows chkamt as the withdrawal amount and turns superbankcode into a bank name through
        // SharedData.
        withdrawalAmountTxt.setText(chkamt);
        bankAccountTxt.setText(SharedData.getBankName(superbankcode));
        numberTxt.setText(zjhm);
    }

    private void getParamsByJson() {
        // Reads loanterm, monthrepayamt019 and drawreasoncode2, which firstStep later writes back
        // under repaymonths, monthrepayamt and drawreasoncode1. getString throws on a missing key,
        // so fields after the missing one keep "" and the error is only printed.
        try {
            JSONObject jsonObject = new JSONObject(houseJson);
            repaymonths = jsonObject.getString("loanterm");
            monthrepayamt = jsonObject.getString("monthrepayamt019");
            drawreasoncode1 = jsonObject.getString("drawreasoncode2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void findView() {
        cb_xy = findViewById(R.id.cb_xy);
        tv_xy = findViewById(R.id.tv_xy);
        SpannableStringBuilder style = new SpannableStringBuilder("本人已认真阅读并同意《" + title + "》");
        // The span covers indexes 0 to 10, the ten characters of the "本人已认真阅读并同意" prefix, so only
        // the prefix is black and the 《title》 part keeps the TextView's own colour.
        style.setSpan(new ForegroundColorSpan(Color.BLACK),0,10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(style);
        withdrawalAmountTxt = findViewById(R.id.chgdtq_result_withdrawal_amount);
        bankAccountTxt = findViewById(R.id.chgdtq_result_bank_account);
        numberTxt = findViewById(R.id.chgdtq_result_number);
        accountNumberTxt = findViewById(R.id.chgdtq_result_account_number);
        testBtn = findViewById(R.id.chgdtq_result_test);
        submitBtn = findViewById(R.id.chgdtq_result_submit);
        messageLy = findViewById(R.id.grjbxxbg_message_ly);
        line = findViewById(R.id.grjbxxbg_message_line);
        sendTxt = findViewById(R.id.grjbxxbg_send);
        signTypeImg = findViewById(R.id.grjbxxbg_select_sms);
        messageEdit = findViewById(R.id.grjbxxbg_message);
        signTypeEdit = findViewById(R.id.grjbxxbg_sms_type);
    }

    //银行卡校验
    private void accountVerification() {
        // An empty card number is rejected before the progress HUD opens, so no HUD is left
        // showing.
        String accountNo = accountNumberTxt.getText().toString();
        if (StringUtils.isEmpty(accountNo)) {
            ToastUtils.showShort(ChgdtqResultActivity.this, "银行卡账户不能为空！");
            return;
        }
        // The card check body combines the user name from BaseApp with the typed card,
        // superbankcode, zjhm and zjlxhz, plus type "1".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bankaccnm", BaseApp.getInstance().getUserName());
            jsonObject.put("bankaccnum", accountNo);
            jsonObject.put("bankcode", superbankcode);
            jsonObject.put("certinum", zjhm);
            jsonObject.put("certitype", zjlxhz);
            jsonObject.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        // As in every request here, the JSON body is sent as one string under the "ybmapMessage"
        // key.
        params.put("ybmapMessage", jsonObject.toString());
        mprogressHUD = ProgressHUD.show(ChgdtqResultActivity.this, "加载中...", false, false, null); //菊花
        api.getYhkjx(params, "5894", new NetCommonCallBack<String>() {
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
                    // The card counts as valid only when recode is "000000" and sysstate is
                    // present and equal to "0"; any other sysstate, or a missing one, clears
                    // isEffective and shows bankresdinfo.
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        if (jsonObject.has("sysstate")) {
                            if ("0".equals(jsonObject.getString("sysstate"))) {
                                isEffective = true;
                                effectiveCardNo = accountNumberTxt.getText().toString();//校验成功后将校验通过状态以及卡号修改
                                Toast.makeText(ChgdtqResultActivity.this, "银行卡有效", Toast.LENGTH_SHORT).show();
                            } else {
                                isEffective = false;
                                showMsgDialogDismiss(ChgdtqResultActivity.this, jsonObject.getString("bankresdinfo"));
                            }
                        } else {
                            isEffective = false;
                            showMsgDialogDismiss(ChgdtqResultActivity.this, jsonObject.getString("bankresdinfo"));
                        }
                    } else {
                        // A non-"000000" recode shows msg and does not touch isEffective.
                        showMsgDialogDismiss(ChgdtqResultActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds the submit body by starting from houseJson and adding the account, amount, reason and
     * payee values; txCode and appId are passed through to the api unchanged.
     */
    private void firstStep(String txCode, String appId) {
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(houseJson);
            jsonObject.put("accname", BaseApp.getInstance().getAccname());
            jsonObject.put("accnum", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("certinum", zjhm);
            jsonObject.put("certitype", zjlxhz);
            jsonObject.put("chkamt", chkamt);
            jsonObject.put("chkchgreason", chkchgreason);
            jsonObject.put("dbflag", "1");
            // drawamt and chkamt are both the chkamt extra.
            jsonObject.put("drawamt", chkamt);
            jsonObject.put("drawreason", "019");
            jsonObject.put("drawreason1", "1");
            jsonObject.put("drawreason2", "5");
            jsonObject.put("drawreason3", "2");
            // Each key is removed and then put again so the values parsed by getParamsByJson
            // replace whatever houseJson held under the same names.
            jsonObject.remove("drawreasoncode1");
            jsonObject.remove("monthrepayamt");
            jsonObject.remove("repaymonths");
            jsonObject.put("drawreasoncode1", drawreasoncode1);
            jsonObject.put("monthrepayamt", monthrepayamt);
            jsonObject.put("repaymonths", repaymonths);
            jsonObject.put("firstflag", "1");
            jsonObject.put("inputamt", inputamt);
            jsonObject.put("maxlimit", limit);
            jsonObject.put("totaldrawamt", grandTotal);
            jsonObject.put("paperrelation", "2");
            // The payee card is read from the field when the request is built; submit has already
            // checked that it equals effectiveCardNo.
            jsonObject.put("payeebankacc0", accountNumberTxt.getText().toString());
            jsonObject.put("payeebankaccnm0", BaseApp.getInstance().getAccname());
            jsonObject.put("payeebankname", superbankcode);
            jsonObject.put("procode", procode);
            jsonObject.put("unitaccnum", dwzh);
            jsonObject.put("settlemode", "5");
            jsonObject.put("stepseqno", "1");
            // The built object is kept in jsonCode so declare can embed it after this call
            // succeeds.
            jsonCode = jsonObject;
            params.put("ybmapMessage", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getGmzzzftq(params, txCode, appId, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // TranSeq is optional in the reply and is stored only when present.
                        if (jsonObject.has("TranSeq")) {
                            tranSeq = jsonObject.getString("TranSeq");
                        }
                        // declare runs only after this call returns "000000"; any other reply
                        // shows msg and the flow stops here.
                        declare();
                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(ChgdtqResultActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    ToastUtils.showShort(ChgdtqResultActivity.this, "数据获取失败！");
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
     * Wraps jsonCode as the "ywsj" payload of a second request with fixed routing values. zdjg and
     * indiinstcode are written into jsonCode itself, so the stored object is changed as well as
     * embedded.
     */
    private void declare() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("wtlcbh", "WFDKSQ02");
            jsonObject.put("jglx", "1");
            jsonCode.put("zdjg", BaseApp.getInstance().getInstcode());
            jsonCode.put("indiinstcode", BaseApp.getInstance().getInstcode());
            jsonObject.put("ywsj", jsonCode);
            jsonObject.put("qdbs", "app");
            jsonObject.put("sbrxm", BaseApp.getInstance().getAccname());
            jsonObject.put("yhbs", "0");
            jsonObject.put("sbrzjhm", zjhm);
            jsonObject.put("sbrzh", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("rwlx", "1");
            jsonObject.put("isScan", "0");
            jsonObject.put("title", "偿还公贷提取");
            jsonObject.put("zdjg", BaseApp.getInstance().getInstcode());
            jsonObject.put("slh", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("ybmapMessage", jsonObject.toString());
        api.getGmzzzftq_sb(params, "9901", new NetCommonCallBack<String>() {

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
                    // A reply with no returnCode is a failure that shows msg; "0" is success and
                    // any other value also shows msg.
                    if (!jsonObject.has("returnCode")) {
                        showMsgDialogDismiss(ChgdtqResultActivity.this, jsonObject.getString("msg"));
                        return;
                    }
                    if ("0".equals(jsonObject.getString("returnCode"))) {
                        // On success the result dialog is given hcpUtil for the rating step.
                        showMsgDialogFinishHcp(ChgdtqResultActivity.this, "操作成功！请对本次业务进行评价", hcpUtil, "偿还公积金贷款提取", "nk_dw003");
                    } else {
                        showMsgDialogDismiss(ChgdtqResultActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    ToastUtils.showShort(ChgdtqResultActivity.this, "数据获取失败！");
                }
            }
        });
    }


    //获取注册协议
    private void httpRequestGetTitle() {
        // Asks for the first page of up to 10 entries in classification "09" with an empty
        // keyword.
        Map<String, String> params = new HashMap<>();
        params.put("classification", "09");
        params.put("pagenum", "0");
        params.put("pagerows", "10");
        params.put("keyword", "");
        api.getRelatedQuery(params, "5522", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        // Each entry overwrites titleId and title and rebuilds the label, so the
                        // last entry wins; with three results the third one's title and titleId
                        // are kept.
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject jb = result.getJSONObject(i);
                            titleId = jb.getString("titleId");
                            title = jb.getString("title");
                            // This local shadows the field, which is why the field is reached
                            // through ChgdtqResultActivity.this.title.
                            String title = "本人已认真阅读并同意《" + ChgdtqResultActivity.this.title + "》";
                            SpannableStringBuilder style = new SpannableStringBuilder(title);
                            style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_xy.setText(style);
                            LogUtils.i("response", jb.getString("title"));
                        }
                    } else {
                        showMsgDialogDismiss(ChgdtqResultActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(ChgdtqResultActivity.this, "网络连接失败！");
            }
        });
    }

    /**
     * 查询手机号码
     */
    private void getPhone() {
        // The phone lookup is keyed by getUserId_2 from BaseApp, not by the zjhm extra.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("certinum", BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("ybmapMessage", jsonObject.toString());
        // On success this HUD stays open while obtainMsgCode runs; that call's callbacks dismiss
        // it.
        mprogressHUD = ProgressHUD.show(ChgdtqResultActivity.this, "发送中...", false, false, null); //菊花
        api.getPhone(params, "6020", new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.has("recode")) {
                        dialogdismiss();
                        ToastUtils.showLong(ChgdtqResultActivity.this, "数据获取失败！");
                    }
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // handset is later read by submit, obtainMsgCode and checkCode.
                        handset = jsonObject.getString("handset");
                        obtainMsgCode();
                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(ChgdtqResultActivity.this, jsonObject.getString("msg"));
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
     * 获取短信验证码
     */
    private void obtainMsgCode() {
        Map<String, String> params = new HashMap<>();
        // All three values are encrypted with BaseApp's aes before sending.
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
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        ToastUtils.showShort(ChgdtqResultActivity.this, "发送成功");
                        // The countdown runs on sendTxt only after a "000000" reply; a failed send
                        // leaves the button ready to tap again.
                        SmsTimeUtils.startCountdown(sendTxt);
                    } else {
                        showMsgDialogDismiss(ChgdtqResultActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    /**
     * 刷脸验证
     */
    String bizCode;
    /**
     * metaInfo is read from the SDK on each brushFace call and sent unchanged.
     */
    String metaInfo;

    private void brushFace() {
        Map<String, String> params = new HashMap<>();
        // Any bizCode containing "ALIPAY" is replaced with "FACE_SDK"; doVerify applies the same
        // mapping, so both places must stay in step.
        bizCode = ServiceFactory.build().getBizCode(this);
        if (bizCode.contains("ALIPAY")) {
            bizCode = "FACE_SDK";
        }
        metaInfo = ServiceFactory.build().getMetaInfo(this);
        params.put("bizCode", bizCode);
        params.put("metaInfo", metaInfo);
        // Only the name is encrypted here; cardno is sent as plain text.
        params.put("name", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
        params.put("cardno", BaseApp.getInstance().getUserId_2());
        mprogressHUD = ProgressHUD.show(ChgdtqResultActivity.this, "加载中...", false, false, null); //菊花
        api.brushFace(params, "", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // certifyUrl and bizNo are kept in fields for doVerify and checkBrushFace;
                        // bizNo is also stored in BaseApp.
                        alipayurl = jsonObject.getString("certifyUrl");
                        bizNo = jsonObject.getString("bizNo");
                        BaseApp.getInstance().setBizNo(bizNo);
                        // doVerify is reached through handler message 50, not called directly.
                        handler.sendEmptyMessage(50);

                    } else {
                        showMsgDialogDismiss(ChgdtqResultActivity.this, jsonObject.getString("msg"));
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
     * Set from brushFace's reply; message 50 only starts doVerify when this is non-empty.
     */
    private String alipayurl;
    private String bizNo;

    /**
     * The SDK request is built from the alipayurl and bizNo fields and the recomputed bizCode.
     */
    private void doVerify(String urlString) {
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        try {
            param.put("url", alipayurl);
            param.put("certifyId", bizNo);
            bizCode = ServiceFactory.build().getBizCode(this);
            if (bizCode.contains("ALIPAY")) {
                bizCode = "FACE_SDK";
            }
            param.put("bizCode", bizCode);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("启动刷脸服务=====", "url====" + alipayurl + "\nbizNo=====" + bizNo + "\nbizCode=====" + bizCode);
        // 9001: 等待支付宝回调结果，9000: 认证完成，需查询是否通过
        SPUtils.save(getApplicationContext(), "schme", "chgdtq");
        // The callback ends one of three ways: "9001" only sets waitForResult and waits for
        // onNewIntent, "9000" queries the result at once, and any other status shows the cancel
        // toast.
        ServiceFactory.build().startService(this, param, map -> {
            String resultStatus = map.get("resultStatus");
            if ("9001".equals(resultStatus)) {
                waitForResult = true;
            } else if ("9000".equals(resultStatus)) {
                checkBrushFace();
            } else {
                ToastUtils.showShort(this, "取消认证");
            }
        });
    }

    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }


    /**
     * Set by doVerify's SDK callback when the result is to arrive later.
     */
    boolean waitForResult;
    // 50: 发起刷脸认证，51: 刷脸通过后提交，99: 业务评价地址，101: 返回首页
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 50:
                    if (alipayurl != null && !"".equals(alipayurl))
                        doVerify(alipayurl);
                    break;
                case 51:
                    // Message 51 starts the same firstStep call that checkCode makes on the SMS
                    // path.
                    firstStep("https://service.example/miapp/APPNK.A0805./gateway?state=app", "5368");
                    break;
                case 99:
                    // msg.obj must be a String; it is parsed with GsonUtils into FwpjUrlBean.
                    String strRes = (String) msg.obj;
                    if (!"".equals(strRes) && strRes != null) {
                        FwpjUrlBean data = GsonUtils.stringToObject(strRes, new FwpjUrlBean());
                        // Each of the four branches here calls setResult(100) and finish, so the
                        // screen closes whatever the rating reply holds.
                        if ("0000".equals(data.getRecode())) {
                            try {
                                // The url info is passed through hcpUtil.getGmPwd with "jiemi"
                                // before being given to FwpjXqActivity.
                                String urlparams = hcpUtil.getGmPwd(data.getUrlInfo(), "jiemi");
                                Intent intent = new Intent(ChgdtqResultActivity.this, FwpjXqActivity.class);
                                intent.putExtra("url", urlparams);
                                startActivity(intent);
                                setResult(100);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                setResult(100);
                                finish();
                            }
                        } else {
                            Toast.makeText(ChgdtqResultActivity.this, data.getMsg(), Toast.LENGTH_LONG).show();
                            setResult(100);
                            finish();
                        }
                    } else {
                        setResult(100);
                        finish();
                    }
                    break;
                case 101:
                    // FLAG_ACTIVITY_CLEAR_TOP with the "tq" flag returns to MainActivity and
                    // removes this screen.
                    Intent intent = new Intent(ChgdtqResultActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("flag", "tq");
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onNewIntent(Intent intent) {
        SPUtils.save(getApplicationContext(), "schme", "");
        checkBrushFace();
    }

    /**
     * 查询是否通过验证
     */
    private void checkBrushFace() {
        Map<String, String> params = new HashMap<>();
        // bizno is added only when bizNo is non-empty; otherwise the query goes out with no
        // parameters.
        if (!StringUtils.isEmpty(bizNo)) {
            params.put("bizno", bizNo);
        }
        mprogressHUD = ProgressHUD.show(ChgdtqResultActivity.this, "加载中...", false, false, null); //菊花
        api.checkBrushFace(params, "", new NetCommonCallBack<String>() {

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
                        // Boolean.parseBoolean is true only for "true" in any case; a reply of "1"
                        // or "yes" counts as not passed and shows failed_reason.
                        if (Boolean.parseBoolean(jsonObject.getString("passed"))) {
                            handler.sendEmptyMessage(51);
                        } else {
                            showMsgDialogDismiss(ChgdtqResultActivity.this, jsonObject.getString("failed_reason"));
                        }
                    } else {
                        ToastUtils.showShort(ChgdtqResultActivity.this, "认证失败");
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
     * 验证短信验证码
     */
    private void checkCode() {
        // Uses the trimmed code that submit has already checked to be an integer.
        String message = messageEdit.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("tel", BaseApp.getInstance().aes.encrypt(handset));
        params.put("checkcode", BaseApp.getInstance().aes.encrypt(message));
        mprogressHUD = ProgressHUD.show(ChgdtqResultActivity.this, "加载中...", false, false, null); //菊花
        api.checkMsgCode(params, "5112", new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response--checkCode", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // On the SMS path firstStep is called directly, without the handler
                        // message the face path uses.
                        firstStep("https://service.example/miapp/APPNK.A0805./gateway?state=app", "5368");
                    } else {
                        showMsgDialogDismiss(ChgdtqResultActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(ChgdtqResultActivity.this, "网络请求失败！");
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
     * Set by firstStep and then extended and embedded by declare.
     */
    private JSONObject jsonCode;
    /**
     * Starts as "" so the submit check for a fetched phone fails until getPhone succeeds.
     */
    private String handset = "";
    /**
     * Created in initParams with this activity's handler and used by declare's success dialog.
     */
    private HcpUtil hcpUtil;
}
