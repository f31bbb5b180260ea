/*
 * Runs a provident-fund withdrawal form for two cases picked by the "flag" intent extra: 1 for
 * termination of labour relations or an account sealed for six months, 2 for retirement. On start
 * it fetches the agreement title and the account's basic information in parallel. When the
 * information arrives, handler message 0 fills the profile views and requests the withdrawable
 * amounts. The submit button first validates the bank card and only then turns into a real submit
 * button and shows the verification-method row. Submission passes either an SMS-code check or a
 * face-verification round trip, and both end in declare(), which sends the application and opens a
 * rating dialog on success. The profile and amount fields are shared state written by earlier
 * responses and read by later requests, so getProvidentInfo and getAmount must finish before
 * validation or declare send meaningful values.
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
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.FwpjUrlBean;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.CommomDialog;
import com.melriza.nkgjj.common.Util.HcpUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SmsTimeUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.FwpjXqActivity;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.ui.zccx.AdvisoryWebActivity;
import com.melriza.nkgjj.common.Util.GsonUtils;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JcldgxtqActivity extends BaseActivity {
    private TextView extractableAmountTxt;//可提取额度
    private TextView limitTxt;//高限额
    private TextView grandTotalTxt;//累计提取总额
    private TextView bankAccountTxt;//提取帐户(银行卡)
    private TextView numberTxt;
    private EditText accountNumberTxt;//银行账户
    private TextView withdrawalAmountTxt;//提取金额
    private TextView tqlx_txt; //提取利息
    private Button testBtn;
    private TextView sendTxt;
    private Button submitBtn;
    private LinearLayout remindLayout;
    private LinearLayout remindLayout1;
    private LinearLayout yzfsLy;
    private LinearLayout messageLy;
    private View line;
    private EditText messageEdit;//短信验证码
    private ImageView signTypeImg;
    private TextView grzh_txt;
    private TextView name_txt;
    private TextView zjlx_txt;
    private TextView zjhm_txt;
    private TextView grzhzt_txt;
    private TextView grzhye_txt;
    private TextView djje_txt;
    private TextView kyye_txt;
    private TextView dwzh_txt;
    private TextView dwmc_txt;
    /**
     * Profile values parsed from the basic-info response in getProvidentInfo, then reused as
     * request fields by getAmount, accountVerification and declare. The ones initialised to "" are
     * sent as empty strings if a request runs before that response is handled; frzamt, usebal and
     * grzhzthz stay null until then.
     */
    private String dwzh = "";
    private String zjlxhz = "";
    private String grandTotal = "";
    private String limit = "";
    private String zjhm = "";
    private String superbankcode = "";
    private String grzhye = "";
    private String frzamt;
    private String usebal;
    private String grzhzthz;

    private EditText signTypeEdit;//验证方式
    private LinearLayout tqlxLayout;
    /**
     * Amounts taken from the getAmount response and sent back unchanged by declare. A value the
     * response left empty stays null, and org.json's put with a null value removes the key, so
     * declare then omits it.
     */
    private String inputamt;
    private String drawamt;
    private String calintamt;
    private CheckBox cb_xy;
    private TextView tv_xy;
    /**
     * True only after accountVerification got recode "000000" with sysstate "0". It is reset when
     * the card number is edited after validation and checked again inside the confirmation dialog
     * before any verification starts.
     */
    private boolean isEffective = false;
    /**
     * Name/format/info entries from the basic-info response, read by the loop that fills the
     * profile fields.
     */
    private List<CommonBean> datas;
    /**
     * Built at the end of initParams with this activity's handler. declare passes it to the rating
     * dialog, and message 99 uses it to transform the returned urlInfo.
     */
    private HcpUtil hcpUtil;
    /**
     * Parsed from the "flag" extra. 1 and 2 select the title, the drawreason sent by getAmount and
     * declare, and declare's endpoint; any other value leaves drawreason and the address unset.
     */
    private int flag;
    /**
     * Face-verification state: the SDK's bizCode and metaInfo, then the bizNo and certify URL
     * returned by brushFace, which doVerify and checkBrushFace read later.
     */
    private String bizCode;
    private String metaInfo;
    private String bizNo;
    private String alipayurl;
    /**
     * Phone number returned by getPhone. Submit treats an empty value as "no code requested yet",
     * and checkCode sends it encrypted alongside the typed code.
     */
    private String handset;
    /**
     * Default agreement title, used until httpRequestGetTitle replaces it with the server's title.
     */
    private String title = "注册协议";
    /**
     * Stays null when the title request returns no entries, and then the agreement link only shows
     * a toast.
     */
    private String titleId;
    /**
     * Card number as it was at the moment of successful validation. Submit compares the current
     * text against it, so editing the card afterwards forces a new validation.
     */
    private String effectiveCardNo = "";
    /**
     * The two choices offered by SelectView. The first shows the SMS-code row; any other choice
     * hides it and leads to face verification.
     */
    private String[] signTypeArrays = {"短信验证", "刷脸验证"};
    /**
     * The chosen verification method. An empty value blocks submit, and a value containing "短信"
     * takes the SMS path while anything else takes the face path.
     */
    private String checkType = "";

    /**
     * Created in a field initializer, so it is bound to the thread that constructs the activity.
     * What 0 fills the form, 50 launches face verification, 51 submits, 99 handles the
     * rating-result JSON and 101 returns to the main screen; other values are ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // getAmount is called before the views are filled, and its request reads
                    // zjlxhz, zjhm and dwzh, which the parsing loop set just before this message
                    // was sent.
                    getAmount();
                    bankAccountTxt.setText(SharedData.getBankName(superbankcode));
                    numberTxt.setText(zjhm);
                    grzh_txt.setText(BaseApp.getInstance().getSurplusAccount());
                    name_txt.setText(BaseApp.getInstance().getAccname());
                    zjlx_txt.setText(SharedData.getCertificateType(zjlxhz));
                    zjhm_txt.setText(zjhm);
                    grzhzt_txt.setText(grzhzthz);
                    grzhye_txt.setText(grzhye);
                    djje_txt.setText(frzamt);
                    kyye_txt.setText(usebal);
                    dwzh_txt.setText(dwzh);
                    dwmc_txt.setText(BaseApp.getInstance().getUnitaccname());
                    break;
                case 50:
                    // Guards against a missing certify URL, so doVerify never starts the SDK
                    // without one.
                    if (alipayurl != null && !"".equals(alipayurl)) {
                        doVerify(alipayurl);
                    }
                    break;
                case 51:
                    // Sent by checkBrushFace once the server reports the face check as passed.
                    declare();

                    break;
                case 99:
                    // Expects a JSON string in msg.obj. Recode "0000" (four zeros, unlike the
                    // six-zero code checked elsewhere) opens FwpjXqActivity with the transformed
                    // URL; an empty payload, another recode or an exception all fall through to
                    // message 101.
                    String infos = (String) msg.obj;
                    if (!"".equals(infos) && infos != null) {
                        FwpjUrlBean bean = GsonUtils.stringToObject(infos, new FwpjUrlBean());
                        if ("0000".equals(bean.getRecode())) {
                            try {
                                String info = hcpUtil.getGmPwd(bean.getUrlInfo(), "jiemi");
                                Intent intent = new Intent(JcldgxtqActivity.this, FwpjXqActivity.class);
                                intent.putExtra("url", info);
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(101);
                            }
                        } else {
                            Toast.makeText(JcldgxtqActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                            handler.sendEmptyMessage(101);
                        }
                    } else {
                        handler.sendEmptyMessage(101);
                    }
                    break;
                case 101:
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and drops
                    // the activities above it; the "tq" extra tells it which screen the user came
                    // from.
                    startActivity(new Intent(JcldgxtqActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("flag", "tq"));
                    finish();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Set when the SDK callback reports 9001. onResume then checks the result once and clears the
     * flag.
     */
    private boolean waitForResult = false;

    @Override
    protected void initParams() {
        // Integer.parseInt throws NumberFormatException when the extra is missing or not numeric,
        // so callers must always pass "1" or "2" as a string.
        flag = Integer.parseInt(getIntent().getStringExtra("flag"));
        if (flag == 1) {
            setTitle("解除劳动关系、封存满6个月提取");
        } else if (flag == 2) {
            setTitle("离退休提取");
            // remindLayout is assigned in findView, so findView has to run before initParams or
            // this line would hit a null view.
            remindLayout.setVisibility(View.VISIBLE);
        }
        showBackwardView(true);
        showForwardView(true);
        // The two requests run without ordering between them: the title only updates the agreement
        // text, and the profile response is what chains into getAmount.
        httpRequestGetTitle();
        getProvidentInfo();

        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(titleId)) {
                    Intent intent = new Intent(JcldgxtqActivity.this, AdvisoryWebActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("titleId", titleId);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(JcldgxtqActivity.this, "暂无注册协议！");
                }

            }
        });
        // The button label doubles as the form's state. "账户有效性检验" means the card still needs
        // validation; after a successful validation the label becomes "提交" and the checks below
        // apply.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("账户有效性检验".equals(submitBtn.getText().toString())) {
                    accountVerification();
                } else {
                    // If the card field no longer matches the validated number, the form returns
                    // to validation mode and the method row is hidden again.
                    if (!effectiveCardNo.equals(accountNumberTxt.getText().toString())) {
                        isEffective = false;
                        submitBtn.setText("账户有效性检验");
                        yzfsLy.setVisibility(View.GONE);
                        ToastUtils.showShort(JcldgxtqActivity.this, "请先校验银行卡是否有效！");
                        return;
                    }
                    // The checks run in order and the first failure returns: method chosen, code
                    // requested, code typed, code numeric, then agreement ticked. The last three
                    // code checks apply only on the SMS path.
                    if ("".equals(checkType)) {
                        Toast.makeText(JcldgxtqActivity.this, "请选择验证方式", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (checkType.contains("短信") && StringUtils.isEmpty(handset)) {
                        ToastUtils.showShort(JcldgxtqActivity.this, "请先获取短信验证码！");
                        return;
                    }
                    if (checkType.contains("短信") && StringUtils.isEmpty(messageEdit.getText().toString())) {
                        ToastUtils.showShort(JcldgxtqActivity.this, "请输入验证码！");
                        return;
                    }
                    // The code is trimmed before the numeric check, and checkCode trims it again
                    // when it sends it.
                    String code = messageEdit.getText().toString().trim();
                    if (checkType.contains("短信")) {
                        if (!StringUtils.isInteger(code)) {
                            ToastUtils.showShort(JcldgxtqActivity.this, "短信验证码格式不正确！");
                            return;
                        }
                    }

                    if (!cb_xy.isChecked()) {
                        Toast.makeText(JcldgxtqActivity.this, "请阅读并同意《" + title + "》！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Nothing is sent until the user confirms this declaration. Cancelling only
                    // dismisses the dialog and leaves the form as it is.
                    new CommomDialog(JcldgxtqActivity.this, R.style.dialog, "本人承诺，所提交的全部信息（包括但不限于录入的数据、影像文件等）真实、准确。请确认是否同意以上内容并继续提交？",
                            new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    dialog.dismiss();
                                    if (confirm) {
                                        // Checked again because the user could change state
                                        // between tapping and confirming; the SMS path goes
                                        // through checkCode and the face path through brushFace,
                                        // and both end in declare.
                                        if (isEffective) {
                                            if (checkType.contains("短信")) {
                                                checkCode();
                                            } else {
                                                brushFace();
                                            }
                                        } else {
                                            ToastUtils.showShort(JcldgxtqActivity.this, "请先校验银行卡是否有效！");
                                        }
                                    }
                                }
                            }).setTitle("确认提示:").show();
                }
            }
        });
        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Starts the chain getPhone → obtainMsgCode. One HUD opened here stays up until the
        // code-sending request finishes.
        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPhone();
            }
        });
        signTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing SMS shows the code row and its divider and cancels any running
                // countdown on the send button; choosing face hides both.
                SelectView selectView = new SelectView(JcldgxtqActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String s) {
                        signTypeEdit.setText(s);
                        checkType = s;
                        if ("短信验证".equals(s)) {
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
        // Opens the same picker as signTypeImg, so either view can set checkType; any change to
        // the selection handling must be made in both listeners.
        signTypeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectView selectView = new SelectView(JcldgxtqActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String s) {
                        signTypeEdit.setText(s);
                        checkType = s;
                        if ("短信验证".equals(s)) {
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
        // Created after all listeners are set; it is first used when declare's success opens the
        // rating dialog.
        hcpUtil = new HcpUtil(JcldgxtqActivity.this, handler);
    }

    @Override
    protected void findView() {
        cb_xy = findViewById(R.id.cb_xy);
        tv_xy = findViewById(R.id.tv_xy);
        // The span covers characters 0–10, the ten characters of "本人已认真阅读并同意", so only that prefix
        // is forced to black and 《title》 keeps the TextView's own colour.
        SpannableStringBuilder builder = new SpannableStringBuilder("本人已认真阅读并同意《" + title + "》");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
        builder.setSpan(span, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(builder);

        extractableAmountTxt = findViewById(R.id.jcldgxtq_extractable_amount);
        limitTxt = findViewById(R.id.jcldgxtq_limit);
        grandTotalTxt = findViewById(R.id.jcldgxtq_grand_total);
        bankAccountTxt = findViewById(R.id.jcldgxtq_bank_account);
        numberTxt = findViewById(R.id.jcldgxtq_number);
        accountNumberTxt = findViewById(R.id.jcldgxtq_account_number);
        withdrawalAmountTxt = findViewById(R.id.jcldgxtq_withdrawal_amount);
        testBtn = findViewById(R.id.jcldgxtq_test);
        submitBtn = findViewById(R.id.jcldgxtq_submit);
        remindLayout = findViewById(R.id.jcldgxtq_remind);
        remindLayout1 = findViewById(R.id.jcldgxtq_remind1);
        yzfsLy = findViewById(R.id.yzfs_layout); //展示或隐藏验证方式布局
        // Kept hidden until a card validates, so no verification method can be picked for an
        // unchecked card.
        yzfsLy.setVisibility(View.GONE);
        messageLy = findViewById(R.id.grjbxxbg_message_ly);
        line = findViewById(R.id.grjbxxbg_message_line);
        sendTxt = findViewById(R.id.grjbxxbg_send);
        signTypeImg = findViewById(R.id.grjbxxbg_select_sms);
        messageEdit = findViewById(R.id.grjbxxbg_message);
        signTypeEdit = findViewById(R.id.grjbxxbg_sms_type);
        grzh_txt = findViewById(R.id.jcldgxtq_grzh);
        name_txt = findViewById(R.id.jcldgxtq_name);
        zjlx_txt = findViewById(R.id.jcldgxtq_zjlx);
        zjhm_txt = findViewById(R.id.jcldgxtq_zjhm);
        grzhzt_txt = findViewById(R.id.jcldgxtq_grzhzt);
        grzhye_txt = findViewById(R.id.jcldgxtq_grzhye);
        djje_txt = findViewById(R.id.jcldgxtq_djje);
        kyye_txt = findViewById(R.id.jcldgxtq_kyye);
        dwzh_txt = findViewById(R.id.jcldgxtq_dwzh);
        dwmc_txt = findViewById(R.id.jcldgxtq_dwmc);
        tqlx_txt = findViewById(R.id.jcldgxtq_tqlx); //提取利息
        tqlxLayout = findViewById(R.id.jcldgxtq_tqlx_layout);
        // The interest row is always shown on this screen for both flag values.
        tqlxLayout.setVisibility(View.VISIBLE);
    }

    /**
     * @Title: accountVerification
     * @Description: 账户有效性检验
     */
    private void accountVerification() {
        String accountNum = accountNumberTxt.getText().toString();
        // An empty card number stops here, before any HUD is shown or request is made.
        if (StringUtils.isEmpty(accountNum)) {
            ToastUtils.showShort(JcldgxtqActivity.this, "银行卡账户不能为空！");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The name comes from the logged-in user, and the bank code, ID number and ID type
            // come from the profile response; that response must already have arrived or empty
            // strings are sent.
            jsonObject.put("bankaccnm", BaseApp.getInstance().getUserName());
            jsonObject.put("bankaccnum", accountNum);
            jsonObject.put("bankcode", superbankcode);
            jsonObject.put("certinum", zjhm);
            jsonObject.put("certitype", zjlxhz);
            jsonObject.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", jsonObject.toString());
        // This HUD is dismissed at the start of both callbacks, whatever the result.
        mprogressHUD = ProgressHUD.show(JcldgxtqActivity.this, "加载中...", false, false, null);
        api.getYhkjx(map, "5894", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                JcldgxtqActivity.this.dialogdismiss();
                isEffective = false;
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                JcldgxtqActivity.this.dialogdismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    if ("000000".equals(json.getString("recode"))) {
                        // A response without sysstate is treated like an invalid card and shows
                        // the bank's bankresdinfo text.
                        if (json.has("sysstate")) {
                            // sysstate 为 "0" 时银行卡有效
                            if ("0".equals(json.getString("sysstate"))) {
                                isEffective = true;
                                // Records the exact text that passed validation so submit can
                                // detect later edits.
                                effectiveCardNo = accountNumberTxt.getText().toString();
                                yzfsLy.setVisibility(View.VISIBLE);
                                submitBtn.setText("提交");
                                ToastUtils.showShort(JcldgxtqActivity.this, "银行卡有效");
                            } else {
                                isEffective = false;
                                showMsgDialogDismiss(JcldgxtqActivity.this, json.getString("bankresdinfo"));
                            }
                        } else {
                            isEffective = false;
                            showMsgDialogDismiss(JcldgxtqActivity.this, json.getString("bankresdinfo"));
                        }
                    } else {
                        //账户有效性校验失败，恢复为校验状态并隐藏验证方式
                        submitBtn.setText("账户有效性检验");
                        yzfsLy.setVisibility(View.GONE);
                        isEffective = false;
                        showMsgDialogDismiss(JcldgxtqActivity.this, json.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort(JcldgxtqActivity.this, "数据获取失败！");
                }
            }
        });
    }

    /**
     * @Title: getProvidentInfo
     * @Description: 获取个人公积金基本信息
     */
    private void getProvidentInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("grzh", BaseApp.getInstance().getSurplusAccount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mprogressHUD = ProgressHUD.show(JcldgxtqActivity.this, "加载中...", false, false, null);
        // The loading HUD opened above is not closed on the success path here. It stays up through
        // getAmount, whose callbacks dismiss it.
        api.getCommonYbNk(jsonObject.toString(), "5001", "https://fund-gateway.example/miapp/APPNK.A0301./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // Uses the inherited gson instance to turn the "result" array into
                        // CommonBean entries.
                        datas = gson.fromJson(jsonObject.getString("result"), new TypeToken<ArrayList<CommonBean>>() {
                        }.getType());
                        if (datas.size() > 0) {
                            // Posted to the handler so the fields are written on the handler's
                            // thread. The loop finishes before message 0 is queued, so the
                            // view-filling code sees every value.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < datas.size(); i++) {
                                        String format = datas.get(i).getFormat();
                                        String name = datas.get(i).getName();
                                        // zjlx, superbankcode and grzhye are taken whatever their
                                        // format, while the five names in the switch are taken
                                        // only when format is "2". For example, an entry
                                        // {name:"zjhm", format:"1"} is skipped and zjhm stays "".
                                        if ("zjlx".equals(name)) {
                                            zjlxhz = datas.get(i).getInfo();
                                        }
                                        if ("superbankcode".equals(name)) {
                                            superbankcode = datas.get(i).getInfo();
                                        }
                                        if ("grzhye".equals(name)) {
                                            grzhye = datas.get(i).getInfo();
                                        }
                                        if ("2".equals(format)) {
                                            switch (name) {
                                                case "dwzh":
                                                    dwzh = datas.get(i).getInfo();
                                                    break;
                                                case "zjhm":
                                                    zjhm = datas.get(i).getInfo();
                                                    break;
                                                case "frzamt":
                                                    frzamt = datas.get(i).getInfo();
                                                    break;
                                                case "usebal":
                                                    usebal = datas.get(i).getInfo();
                                                    break;
                                                case "grzhzthz":
                                                    grzhzthz = datas.get(i).getInfo();
                                                    break;
                                            }
                                        }
                                    }
                                    handler.sendEmptyMessage(0);
                                }
                            });
                        } else {
                            // An empty result list counts as a failure, so message 0 is never sent
                            // and getAmount never runs.
                            dialogdismiss();
                            ToastUtils.showShort(JcldgxtqActivity.this, "数据获取失败！");
                        }
                    } else {
                        dialogdismiss();
                        // A non-success recode is reported through showMsgDialogFinish with the
                        // server's msg.
                        showMsgDialogFinish(JcldgxtqActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialogdismiss();
                    ToastUtils.showShort(JcldgxtqActivity.this, "数据获取失败！");
                }
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                JcldgxtqActivity.this.dialogdismiss();
                super.onError(error, isOnCallback);
            }
        });
    }

    /**
     * @Title: getAmount
     * @Description: 获取提取金额
     */
    private void getAmount() {
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accname", BaseApp.getInstance().getAccname());
            jsonObject.put("certitype", zjlxhz);
            jsonObject.put("accnum", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("certinum", zjhm);

            // The drawreason differs by flag and must match the value declare sends later for the
            // same flag.
            if (flag == 1) {
                jsonObject.put("drawreason", "111");
            } else if (flag == 2) {
                jsonObject.put("drawreason", "101");
            }
            jsonObject.put("firstflag", "1");
            jsonObject.put("stepseqno", "7");
            jsonObject.put("unitaccnum", dwzh);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("ybmapMessage", jsonObject.toString());
        api.getJsktqje(map, "5103", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                // Dismisses the HUD left open by getProvidentInfo.
                JcldgxtqActivity.this.dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                JcldgxtqActivity.this.dialogdismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    if ("000000".equals(json.getString("recode"))) {
                        // getString throws when a key is absent, and the empty catch below
                        // swallows it. For example, if "maxlimit" is missing, inputamt is still
                        // set, but limit, the total, drawamt and calintamt keep their earlier
                        // values.
                        if (!StringUtils.isEmpty(json.getString("inputamt"))) {
                            inputamt = json.getString("inputamt");
                            extractableAmountTxt.setText(inputamt);
                        }
                        if (!StringUtils.isEmpty(json.getString("maxlimit"))) {
                            limit = json.getString("maxlimit");
                            limitTxt.setText(limit);
                        }
                        if (!StringUtils.isEmpty(json.getString("totaldrawamt"))) {
                            grandTotal = json.getString("totaldrawamt");
                            grandTotalTxt.setText(grandTotal);
                        }
                        // drawamt and calintamt are shown here and later sent back by declare as
                        // the requested and interest amounts.
                        if (!StringUtils.isEmpty(json.getString("drawamt"))) {
                            drawamt = json.getString("drawamt");
                            withdrawalAmountTxt.setText(drawamt);
                        }
                        if (!StringUtils.isEmpty(json.getString("calintamt"))) {
                            calintamt = json.getString("calintamt");
                            tqlx_txt.setText(calintamt);
                        }
                    } else {
                        showMsgDialogFinish(JcldgxtqActivity.this, json.getString("msg"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * @Title: declare
     * @Description: 申报
     */
    private void declare() {
        JSONObject jsonObject = new JSONObject();
        // The endpoint depends on flag: one address for flag 1, another for flag 2, and ""
        // otherwise.
        String address = "";
        try {
            jsonObject.put("accname", BaseApp.getInstance().getAccname());
            jsonObject.put("certitype", zjlxhz);
            jsonObject.put("accnum", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("certinum", zjhm);
            jsonObject.put("dbflag", "1");
            // calintamt, drawamt and inputamt come from getAmount; if any is null, put removes
            // that key and the request goes without it.
            jsonObject.put("calintamt", calintamt);
            jsonObject.put("drawamt", drawamt);

            if (flag == 1) {
                jsonObject.put("drawreason", "111");
                // Flag 1 also sends the account number as grzh, and flag 2 sends a TellCode
                // instead.
                jsonObject.put("grzh", BaseApp.getInstance().getSurplusAccount());
                address = "https://fund-gateway.example/miapp/APPNK.A0808./gateway?state=app";
            } else if (flag == 2) {
                jsonObject.put("drawreason", "101");
                jsonObject.put("TellCode", "0000");
                address = "https://fund-gateway.example/miapp/APPNK.A0807./gateway?state=app";
            }

            jsonObject.put("drawreason1", "A");
            jsonObject.put("firstflag", "1");
            jsonObject.put("paperrelation", "2");
            jsonObject.put("inputamt", inputamt);
            jsonObject.put("stepseqno", "1");
            jsonObject.put("unitaccnum", dwzh);
            // The payee account is the current text, which submit already compared against
            // effectiveCardNo.
            jsonObject.put("payeebankacc0", accountNumberTxt.getText().toString());
            jsonObject.put("payeebankaccnm0", BaseApp.getInstance().getAccname());
            jsonObject.put("settlemode", "5");
            // payeebankname carries the bank code from the profile response, not a display name.
            jsonObject.put("payeebankname", superbankcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", jsonObject.toString());
        // 申报
        LogUtils.i("response---离退休、六个月封存", "2222222222222222222222");
        // checkCode leaves its HUD showing when it calls declare, and checkBrushFace leaves an
        // object behind. Reusing the existing object by relabelling and showing it avoids stacking
        // a second HUD.
        if (mprogressHUD == null) {
            mprogressHUD = ProgressHUD.show(JcldgxtqActivity.this, "提交中...", false, false, null);
        } else {
            mprogressHUD.setMessage("提交中...");
            mprogressHUD.show();
        }
        api.getJcldtq(map, "7001", address, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                LogUtils.i("response---离退休、六个月封存", "onError");
                JcldgxtqActivity.this.dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response---离退休、六个月封存", "3333333333333");
                LogUtils.i("response--离退休、六个月封存", response);
                JcldgxtqActivity.this.dialogdismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    if ("000000".equals(json.getString("recode"))) {
                        if (json.has("TranSeq")) {
                            // Keeps the transaction sequence in the inherited tranSeq field when
                            // the response includes it.
                            tranSeq = json.getString("TranSeq");
                        }
                        if (flag == 2) {
                            // The rating dialog gets hcpUtil, plus the business name and code that
                            // match the flag used for the submission.
                            showMsgDialogFinishHcp(JcldgxtqActivity.this, "请对本次业务进行评价", hcpUtil, "离退休提取", "nk_dw002");
                        } else if (flag == 1) {
                            showMsgDialogFinishHcp(JcldgxtqActivity.this, "请对本次业务进行评价", hcpUtil, "解除劳动关系，封存满6个月提取", "nk_dw004");
                        }
                    } else {
                        showMsgDialogDismiss(JcldgxtqActivity.this, json.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort(JcldgxtqActivity.this, "提交结果获取失败！");
                }
            }
        });
    }

    /**
     * @Title: httpRequestGetTitle
     * @Description: 获取标题
     */
    private void httpRequestGetTitle() {
        Map<String, String> map = new HashMap<>();
        // Requests the first page of up to ten entries in classification "09".
        map.put("classification", "09");
        map.put("pagenum", "0");
        map.put("pagerows", "10");
        map.put("keyword", "");
        api.getRelatedQuery(map, "5522", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    if ("000000".equals(object.getString("recode"))) {
                        JSONArray resultArray = object.getJSONArray("result");
                        // Each entry overwrites title and titleId, so the last entry wins. With
                        // two results, the second one's title is shown and opened; an empty array
                        // keeps the default title and a null titleId.
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject titleJS = resultArray.getJSONObject(i);
                            titleId = titleJS.getString("titleId");
                            title = titleJS.getString("title");
                            String str = "本人已认真阅读并同意《" + title + "》";
                            SpannableStringBuilder builder3 = new SpannableStringBuilder(str);
                            ForegroundColorSpan span3 = new ForegroundColorSpan(Color.BLACK);
                            // The same ten-character black prefix as in findView, reapplied
                            // because the whole text is rebuilt.
                            builder3.setSpan(span3, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_xy.setText(builder3);
                            LogUtils.i("response", titleJS.getString("title"));
                        }
                    } else {
                        showMsgDialogDismiss(JcldgxtqActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                ToastUtils.showShort(JcldgxtqActivity.this, "网络连接失败！");
            }
        });
    }

    /**
     * @Title: getPhone
     * @Description: 获取手机号
     */
    private void getPhone() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The phone number is looked up from the user's ID number held in BaseApp.
            jsonObject.put("certinum", BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", jsonObject.toString());
        mprogressHUD = ProgressHUD.show(JcldgxtqActivity.this, "发送中...", false, false, null);
        api.getPhone(map, "6020", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (!json.has("recode")) {
                        dialogdismiss();
                        ToastUtils.showLong(JcldgxtqActivity.this, "数据获取失败！");
                    }
                    if ("000000".equals(json.getString("recode"))) {
                        // The number is stored before the code request goes out, because both
                        // obtainMsgCode and checkCode send it.
                        handset = json.getString("handset");
                        obtainMsgCode();
                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(JcldgxtqActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                JcldgxtqActivity.this.dialogdismiss();
            }
        });
    }

    /**
     * @Title: obtainMsgCode
     * @Description: 获取短信验证码
     */
    private void obtainMsgCode() {
        Map<String, String> map = new HashMap<>();
        // All three values are encrypted with BaseApp's aes instance before sending.
        map.put("bodyCardNumber", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserId_2()));
        map.put("tel", BaseApp.getInstance().aes.encrypt(handset));
        map.put("ischeck", BaseApp.getInstance().aes.encrypt("3"));
        api.obtainMsgCode(map, "5088", new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                // The HUD opened by getPhone is dismissed here too, so it closes whichever
                // callback path runs.
                super.onFinished();
                JcldgxtqActivity.this.dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                JcldgxtqActivity.this.dialogdismiss();
                LogUtils.i("response", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if ("000000".equals(json.getString("recode"))) {
                        ToastUtils.showShort(JcldgxtqActivity.this, "发送成功");
                        // Starts the resend countdown on the send text only after the server
                        // accepts the request.
                        SmsTimeUtils.startCountdown(sendTxt);
                    } else {
                        showMsgDialogDismiss(JcldgxtqActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                JcldgxtqActivity.this.dialogdismiss();
            }

        });
    }

    /**
     * @Title: checkCode
     * @Description: 验证短信验证码
     */
    private void checkCode() {
        String code = messageEdit.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        // Pairs the phone number from getPhone with the typed code, both encrypted.
        map.put("tel", BaseApp.getInstance().aes.encrypt(handset));
        map.put("checkcode", BaseApp.getInstance().aes.encrypt(code));
        mprogressHUD = ProgressHUD.show(JcldgxtqActivity.this, "校验中...", false, false, null);
        api.checkMsgCode(map, "5112", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                JcldgxtqActivity.this.dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response--checkCode", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if ("000000".equals(json.getString("recode"))) {
                        // The HUD is left open on success so declare can relabel it as "提交中..."
                        // instead of flashing a new one.
                        declare();
                    } else {
                        JcldgxtqActivity.this.dialogdismiss();
                        showMsgDialogDismiss(JcldgxtqActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    JcldgxtqActivity.this.dialogdismiss();
                    ToastUtils.showShort(JcldgxtqActivity.this, "网络请求失败！");
                }
            }
        });
    }

    /**
     * @Title: brushFace
     * @Description: 支付宝刷脸
     */
    private void brushFace() {
        Map<String, String> map = new HashMap<>();
        // The SDK-supplied biz code is replaced with "FACE_SDK" whenever it contains "ALIPAY", and
        // doVerify applies the same rule.
        bizCode = ServiceFactory.build().getBizCode(this);
        if (bizCode.contains("ALIPAY")) {
            bizCode = "FACE_SDK";
        }
        metaInfo = ServiceFactory.build().getMetaInfo(this);
        map.put("bizCode", bizCode);
        map.put("metaInfo", metaInfo);
        // The user name is encrypted, and the ID number is taken from BaseApp.
        map.put("name", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
        map.put("cardno", BaseApp.getInstance().getUserId_2());
        mprogressHUD = ProgressHUD.show(JcldgxtqActivity.this, "加载中...", false, false, null);
        api.brushFace(map, "", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                JcldgxtqActivity.this.dialogdismiss();
                LogUtils.i("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // The certify URL and bizNo are kept in fields, and bizNo also goes into
                        // BaseApp. Message 50 then launches verification through the handler.
                        alipayurl = jsonObject.getString("certifyUrl");
                        bizNo = jsonObject.getString("bizNo");
                        BaseApp.getInstance().setBizNo(bizNo);
                        handler.sendEmptyMessage(50);
                    } else {
                        showMsgDialogDismiss(JcldgxtqActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                JcldgxtqActivity.this.dialogdismiss();
            }
        });
    }

    private void doVerify(String url) {
        // Built as a fastjson object because that is what is handed to the SDK's startService
        // below; it carries the URL, bizNo as certifyId and the adjusted bizCode.
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        try {
            json.put("url", url);
            json.put("certifyId", bizNo);
            bizCode = ServiceFactory.build().getBizCode(this);
            if (bizCode.contains("ALIPAY")) {
                bizCode = "FACE_SDK";
            }
            json.put("bizCode", bizCode);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("启动刷脸服务=====", "url====" + alipayurl + "\n" + "bizNo=====" + bizNo + "\n" + "bizCode=====" + bizCode);
        // The callback's resultStatus picks the next step: "9001" defers to onResume through
        // waitForResult, "9000" queries the result right away, and anything else shows a cancel
        // toast.
        ServiceFactory.build().startService(JcldgxtqActivity.this, json, map -> {
            String result = map.get("resultStatus");
            if ("9001".equals(result)) {
                waitForResult = true;
            } else if ("9000".equals(result)) {
                checkBrushFace();
            } else {
                ToastUtils.showShort(JcldgxtqActivity.this, "取消认证");
            }
        });
    }


    private void checkBrushFace() {
        Map<String, String> map = new HashMap<>();
        // bizno is left out when it is empty, so the request then carries no identifier.
        if (!StringUtils.isEmpty(bizNo)) {
            map.put("bizno", bizNo);
        }
        mprogressHUD = ProgressHUD.show(JcldgxtqActivity.this, "加载中...", false, false, null);
        api.checkBrushFace(map, "", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                JcldgxtqActivity.this.dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if ("000000".equals(json.getString("recode"))) {
                        // Boolean.parseBoolean is true only for "true", ignoring case; any other
                        // value, such as "1", counts as a failed check and shows failed_reason.
                        if (Boolean.parseBoolean(json.getString("passed"))) {
                            // Message 51 calls declare on the handler thread. onFinished closes
                            // the HUD, and declare shows it again with its own label.
                            handler.sendEmptyMessage(51);
                        } else {
                            JcldgxtqActivity.this.dialogdismiss();
                            showMsgDialogDismiss(JcldgxtqActivity.this, json.getString("failed_reason"));
                        }
                    } else {
                        JcldgxtqActivity.this.dialogdismiss();
                        ToastUtils.showShort(JcldgxtqActivity.this, "认证失败");
                    }
                } catch (JSONException e) {
                    JcldgxtqActivity.this.dialogdismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Dismisses the HUD on every outcome, including the passed path.
                super.onFinished();
                JcldgxtqActivity.this.dialogdismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the check, so returning to the activity again does not repeat
        // the query.
        if (waitForResult) {
            waitForResult = false;
            checkBrushFace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_jcldgxtq;
    }


}
