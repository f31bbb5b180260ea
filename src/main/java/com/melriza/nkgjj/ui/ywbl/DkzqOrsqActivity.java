/*
 * Runs a loan extension or shortening request for a logged-in user: it lists their loan contracts,
 * shows the chosen contract's details, asks the server to preview the new schedule for an entered
 * number of terms, and then submits the change. On start it fetches the contract numbers and the
 * agreement title at the same time. Choosing a contract loads its details, which also sets
 * termNum; both the preview request and the submission send it. The submit button first acts as a
 * "calculate" button and becomes "submit" only after a non-empty preview. For flag "2", submission
 * needs form checks, a confirmation dialog and either an SMS code check or face verification
 * through the Alipay verify SDK, whose success posts handler message 2 to submit.
 */
package com.melriza.nkgjj.ui.ywbl;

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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.TitleInfoAdapter;
import com.melriza.nkgjj.bean.BasicloanInfoBean;
import com.melriza.nkgjj.bean.FwpjUrlBean;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.CommomDialog;
import com.melriza.nkgjj.common.Util.HcpUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SPUtils;
import com.melriza.nkgjj.common.Util.SmsTimeUtils;
import com.melriza.nkgjj.common.Util.SoftKeyboardStateHelper;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.FwpjXqActivity;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.ui.more.LoginActivity;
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

/**
 * 贷款展期/缩期
 */
public class DkzqOrsqActivity extends BaseActivity {
    /**
     * Detail labels filled by initData from infoBean; the three *_tx views are captions that
     * initParams relabels only in extension mode.
     */
    private TextView jkrxm, jkrzjh, dkffrq, yddqrq, ydhkr, dkffe, dkqs, remainterm,
            dkye, fwzl, gtjkrxm, yddqrq1, dkll, repaytolamt, yddqrq1_tx, dkll_tx, repaytolamt_tx;
    /**
     * selectImg opens the contract picker and signTypeImg opens the verification-method picker,
     * the same as tapping the matching edit fields.
     */
    private ImageView selectImg, signTypeImg;
    private Button submitBtn;
    /**
     * layout is made visible once a contract is known; layout_prompt is shown only when a flag "2"
     * preview succeeds.
     */
    private LinearLayout rootLayout, layout, termLayout, reasonLayout, layout_prompt;
    private View lineView, lineView2, line;
    /**
     * signTypeEdit holds the chosen method text, which the submit path compares word for word
     * against signTypeArrays entries.
     */
    private EditText contractNoEdit, termsEdit, reasonEdit, messageEdit, signTypeEdit;
    private TextView termTypeTxt;
    /**
     * Hidden until a non-empty preview arrives in flag "2" mode, so the verification inputs appear
     * only after a calculation.
     */
    private LinearLayout layout_verification_code;
    private SelectView selectView;
    /**
     * Adapter over lists; replaced by a new instance when handler message 1 is handled.
     */
    private TitleInfoAdapter adapter;
    /**
     * Loan details for the selected contract; null until getContractInfo succeeds, and initData
     * reads it without a null check.
     */
    private BasicloanInfoBean infoBean;
    /**
     * Contract numbers from getContractNum; stays null until that request succeeds, and the
     * pickers are given whatever value it has when tapped.
     */
    private List<String> contractNoList;
    private ListView listView;
    /**
     * flag comes from the launching intent and picks the mode; loanchgtype is "02" for flag "1"
     * and "01" otherwise; jkhtbhStr is the selected contract; termNum is the remaining-term count
     * copied from infoBean.
     */
    private String flag = "", loanchgtype, jkhtbhStr = "", toastStr, termNum = "";
    /**
     * Preview rows from calculationExtension; cleared and refilled only when a non-empty result
     * list arrives.
     */
    private List<CommonBean> lists;
    private LinearLayout messageLy;
    private TextView sendTxt;
    private CheckBox cb_xy;
    private TextView tv_xy;
    /**
     * Created at the end of initParams with this activity's handler; message 99 and the evaluation
     * dialog after submission use it.
     */
    private HcpUtil hcpUtil;
    /**
     * Default agreement title until httpRequestGetTitle replaces both values; while titleId is
     * empty, tapping the agreement text only shows a toast.
     */
    private String title = "注册协议", titleId;
    /**
     * Choices for the verification picker; the submit checks and the picker callbacks compare
     * against these exact strings, so a change here must be matched there.
     */
    private String[] signTypeArrays = {"短信验证", "刷脸验证"};
    /**
     * Main-thread dispatcher: 1 rebinds the list adapter, 2 submits the request, 50 starts face
     * verification, 99 handles an evaluation-page response and 101 returns to the main screen.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter = new TitleInfoAdapter(DkzqOrsqActivity.this, lists);
                    listView.setAdapter(adapter);
                    break;
                case 2:
                    httpRequest();
                    break;
                case 50:
                    // alipayurl is set by brushFace just before it sends message 50; an empty
                    // value makes this case do nothing.
                    if (alipayurl != null && !"".equals(alipayurl)) {
                        doVerify(alipayurl);
                    }
                    break;
                case 99:
                    // Message 99 carries the raw response string in obj; an empty or missing
                    // response falls through to the main screen via message 101.
                    String ret = (String) msg.obj;
                    if ("".equals(ret) || ret == null) {
                        handler.sendEmptyMessage(101);
                        return false;
                    }
                    final FwpjUrlBean urlBean = GsonUtils.stringToObject(ret, new FwpjUrlBean());
                    // This response uses the four-zero code "0000", unlike the six-zero "000000"
                    // checked by every other response in this class.
                    if ("0000".equals(urlBean.getRecode())) {
                        try {
                            // hcpUtil.getGmPwd converts urlInfo with the mode argument shown; if
                            // it throws, the catch sends message 101 so the user still leaves this
                            // screen.
                            String url = hcpUtil.getGmPwd(urlBean.getUrlInfo(), "jiemi");
                            Log.e("TAG", "------url-----" + url);
                            Intent i = new Intent(DkzqOrsqActivity.this, FwpjXqActivity.class);
                            i.putExtra("url", url);
                            startActivity(i);
                            // Closing here keeps the back button on the evaluation page from
                            // returning to a request that has already been submitted.
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(101);
                        }
                    } else {
                        // A non-success code shows the server message and then goes to the main
                        // screen, so this branch never keeps the user on this page.
                        Toast.makeText(DkzqOrsqActivity.this, urlBean.getMsg(), Toast.LENGTH_LONG).show();
                        handler.sendEmptyMessage(101);
                    }
                    break;
                case 101:
                    Intent indexIntent1 = new Intent(DkzqOrsqActivity.this, MainActivity.class);
                    // CLEAR_TOP brings back an existing MainActivity and removes activities above
                    // it; the "tq" extra goes with it as the flag value.
                    indexIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    indexIntent1.putExtra("flag", "tq");
                    startActivity(indexIntent1);
                    finish();
                    break;
            }
            return false;
        }
    });

    @Override
    protected int getLayout() {
        return R.layout.activity_dkzq;
    }

    @Override
    protected void initParams() {
        // A missing extra leaves flag null, which takes the shortening branch; null also fails the
        // later "2" check, so submit calls httpRequest directly.
        flag = getIntent().getStringExtra("flag");
        // Flag "1" gives extension mode: loanchgtype "02" and captions that describe the values
        // before the extension; the else branch keeps the layout's captions.
        if ("1".equals(flag)) {
            setTitle(R.string.dkzq);
            // Sent as loanchgtype in both calculationExtension and httpRequest, and it also
            // chooses result1 or result2 when parsing the preview.
            loanchgtype = "02";
            toastStr = "展期期数不能为空！";
            termTypeTxt.setText("展期期数");
            termsEdit.setHint("请输入展期期数");
            yddqrq1_tx.setText("展期前到期日期");
            dkll_tx.setText("展期前利率");
            repaytolamt_tx.setText("展期前月还款额");
        } else {
            setTitle(R.string.dksq);
            loanchgtype = "01";
            toastStr = "缩期期数不能为空！";
            termTypeTxt.setText("缩期期数");
            termsEdit.setHint("请输入缩期期数");
        }
        showBackwardView(true);
        showForwardView(true);

        // The title query and the contract-number query run at the same time; neither waits for
        // the other.
        httpRequestGetTitle();

        // The adapter below is bound to the empty list while the contract request is still
        // running, so the preview list starts empty.
        getContractNum();
        lists = new ArrayList<>();
        adapter = new TitleInfoAdapter(this, lists);
        listView.setAdapter(adapter);
        // Picking a contract here replaces jkhtbhStr and reloads the details; the progress HUD
        // shown before getContractInfo is closed in that request's callbacks.
        selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView = new SelectView(DkzqOrsqActivity.this, new SelectView.SelectCallBack() {
                        @Override
                        public void getInfo(String string) {
                            contractNoEdit.setText(string);
                            jkhtbhStr = string;
                            mprogressHUD = ProgressHUD.show(DkzqOrsqActivity.this, "加载中...", false, false, null);
                            getContractInfo(string);
                        }
                    }
                );

                selectView.setList(contractNoList);
                selectView.show();
            }
        });
        // Same picker as the image button, so tapping the text field or the icon works the same
        // way.
        contractNoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView = new SelectView(DkzqOrsqActivity.this, new SelectView.SelectCallBack() {
                        @Override
                        public void getInfo(String string) {
                            contractNoEdit.setText(string);
                            jkhtbhStr = string;
                            mprogressHUD = ProgressHUD.show(DkzqOrsqActivity.this, "加载中...", false, false, null);
                            getContractInfo(string);
                        }
                    }
                );

                selectView.setList(contractNoList);
                selectView.show();
            }
        });
        // Opens the agreement page only after httpRequestGetTitle has supplied a titleId.
        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(titleId)) {
                    Intent intent = new Intent(DkzqOrsqActivity.this, AdvisoryWebActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("titleId", titleId);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(DkzqOrsqActivity.this, "暂无注册协议！");
                }
            }
        });
        // The button label holds the step: while it reads "计算" a tap previews; after a non-empty
        // preview it reads "提交". Then flag "2" runs validation, confirmation and verification, and
        // other flags call httpRequest at once.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("计算".equals(submitBtn.getText().toString())) {
                    calculationExtension();
                } else if ("2".equals(flag)) {
                    // Each check returns early with its own toast, in this order: terms, reason,
                    // verification method, SMS code (SMS only), then the agreement checkbox.
                    if (StringUtils.isEmpty(termsEdit.getText().toString())) {
                        ToastUtils.showShort(DkzqOrsqActivity.this, toastStr);
                        return;
                    }
                    if (StringUtils.isEmpty(reasonEdit.getText().toString())) {
                        ToastUtils.showLong(DkzqOrsqActivity.this, "展缩期原因不能为空!");
                        return;
                    }
                    if (StringUtils.isEmpty(signTypeEdit.getText().toString())) {
                        ToastUtils.showShort(DkzqOrsqActivity.this, "请选择验证方式！");
                        return;
                    }
                    // An SMS code is needed only when SMS is the chosen method; face verification
                    // skips this check.
                    if ("短信验证".equals(signTypeEdit.getText().toString())) {
                        if (StringUtils.isEmpty(messageEdit.getText().toString().trim())) {
                            ToastUtils.showShort(DkzqOrsqActivity.this, "请输入短信验证码！");
                            return;
                        }
                    }
                    if (!cb_xy.isChecked()) {
                        Toast.makeText(DkzqOrsqActivity.this, "请阅读并同意《" + title + "》！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The method is read again when the dialog is confirmed, so a method changed
                    // while the dialog is open is the one used.
                    CommomDialog.OnCloseListener listener = new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            dialog.dismiss();
                            if (confirm) {
                                if ("短信验证".equals(signTypeEdit.getText().toString())) {
                                    // checkCode calls httpRequest only if the server accepts the
                                    // code.
                                    checkCode();
                                } else if ("刷脸验证".equals(signTypeEdit.getText().toString())) {
                                    // brushFace begins the face flow; submission follows later
                                    // through message 2 once checkBrushFace reports a pass.
                                    brushFace();
                                } else {
                                    ToastUtils.showShort(DkzqOrsqActivity.this, "请选择验证方式！");
                                }
                            }
                        }
                    };
                    CommomDialog dialog = new CommomDialog(DkzqOrsqActivity.this, R.style.dialog, "本人承诺，所提交的全部信息（包括但不限于录入的数据、影像文件等）真实、准确。请确认是否同意以上内容并继续提交？", listener);
                    dialog.setTitle("确认提示:").show();
                } else {
                    httpRequest();
                }
            }
        });
        // Choosing SMS shows the code row and its divider; any other choice hides them.
        signTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectView selectView = new SelectView(DkzqOrsqActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String string) {
                        signTypeEdit.setText(string);
                        if ("短信验证".equals(string)) {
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
                obtainMsgCode();
            }
        });
        // Duplicate of the icon picker so that tapping the method field also opens the choice
        // list.
        signTypeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectView selectView = new SelectView(DkzqOrsqActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String string) {
                        signTypeEdit.setText(string);
                        if ("短信验证".equals(string)) {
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
        // Closing the soft keyboard starts a preview automatically if the terms field had focus
        // while it was open.
        new SoftKeyboardStateHelper(rootLayout)
            .addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeight) {
                }

                @Override
                public void onSoftKeyboardClosed() {
                    // Clearing focus lets the next tap on the terms field gain focus again and set
                    // isTerms, so each edit session starts at most one preview.
                    termsEdit.clearFocus();
                    // isTerms is consumed here: a focus gain sets it to true, and the first
                    // keyboard close resets it and calls calculationExtension once.
                    if (isTerms) {
                        isTerms = false;
                        calculationExtension();
                    }

                }
            });
        termsEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The id check limits this listener to the terms field; losing focus never clears
                // isTerms.
                if (view.getId() == R.id.dkzq_terms && hasFocus) {
                    isTerms = true;
                }
            }
        });

        // Built after all listeners, so message 99 and the evaluation dialog depend on this line
        // having run.
        hcpUtil = new HcpUtil(this, handler);
    }

    @Override
    protected void findView() {
        cb_xy = (CheckBox) findViewById(R.id.cb_xy);
        tv_xy = (TextView) findViewById(R.id.tv_xy);
        layout_prompt = findViewById(R.id.layout_prompt);
        // Span 0 to 10 covers the ten characters before the opening title bracket, so only that
        // prefix is forced black while the bracketed title keeps the view's default colour.
        SpannableStringBuilder style = new SpannableStringBuilder("本人已认真阅读并同意《" + title + "》");
        style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(style);

        rootLayout = (LinearLayout) findViewById(R.id.dkzq_root_layout);
        listView = (ListView) findViewById(R.id.dkzq_list);
        submitBtn = (Button) findViewById(R.id.dkzq_submit);
        termsEdit = (EditText) findViewById(R.id.dkzq_terms);
        contractNoEdit = (EditText) findViewById(R.id.dkzq_contract_no);
        selectImg = (ImageView) findViewById(R.id.dkzq_contract_select);
        layout = (LinearLayout) findViewById(R.id.dkzq_layout);
        lineView = findViewById(R.id.dkzq_line);
        lineView2 = findViewById(R.id.dkzq_line2);
        termLayout = (LinearLayout) findViewById(R.id.dkzq_terms_layout);
        termTypeTxt = (TextView) findViewById(R.id.dkzq_terms_type);
        reasonLayout = (LinearLayout) findViewById(R.id.dkzq_reason_layout);
        reasonEdit = (EditText) findViewById(R.id.dkzq_reason);

        messageLy = (LinearLayout) findViewById(R.id.verification_cod_message_ly);
        sendTxt = (TextView) findViewById(R.id.verification_cod_send);
        line = findViewById(R.id.verification_cod_message_line);
        signTypeImg = (ImageView) findViewById(R.id.verification_cod_select_sms);
        messageEdit = (EditText) findViewById(R.id.verification_cod_message);
        signTypeEdit = (EditText) findViewById(R.id.verification_cod_sms_type);

        layout_verification_code = findViewById(R.id.layout_verification_code);

        jkrxm = (TextView) findViewById(R.id.include_dkzq_jkrxm);
        jkrzjh = (TextView) findViewById(R.id.include_dkzq_jkrzjh);
        dkffrq = (TextView) findViewById(R.id.include_dkzq_dkffrq);
        yddqrq = (TextView) findViewById(R.id.include_dkzq_yddqrq);
        ydhkr = (TextView) findViewById(R.id.include_dkzq_ydhkr);
        dkffe = (TextView) findViewById(R.id.include_dkzq_dkffe);
        dkqs = (TextView) findViewById(R.id.include_dkzq_dkqs);
        remainterm = (TextView) findViewById(R.id.include_dkzq_remainterm);
        dkye = (TextView) findViewById(R.id.include_dkzq_dkye);
        fwzl = (TextView) findViewById(R.id.include_dkzq_fwzl);
        gtjkrxm = (TextView) findViewById(R.id.include_dkzq_gtjkrxm);
        yddqrq1 = (TextView) findViewById(R.id.include_dkzq_yddqrq1);
        dkll = (TextView) findViewById(R.id.include_dkzq_dkll);
        repaytolamt = (TextView) findViewById(R.id.include_dkzq_repaytolamt);
        yddqrq1_tx = (TextView) findViewById(R.id.yddqrq1_tx);
        dkll_tx = (TextView) findViewById(R.id.dkll_tx);
        repaytolamt_tx = (TextView) findViewById(R.id.repaytolamt_tx);
    }

    /**
     * 获取短信验证
     */
    private void obtainMsgCode() {
        // The ID number, phone and the fixed "3" are each encrypted with the app's aes instance
        // before being sent.
        Map<String, String> map = new HashMap<>();
        map.put("bodyCardNumber", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserId_2()));
        map.put("tel", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getMobile()));
        map.put("ischeck", BaseApp.getInstance().aes.encrypt("3"));
        mprogressHUD = ProgressHUD.show(this, "发送中...", false, false, null);
        // On a "000000" response the send text becomes a countdown via SmsTimeUtils; any other
        // code shows the server message in a dismissable dialog.
        api.obtainMsgCode(map, "5088", new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                super.onFinished();
                // The HUD is dismissed in onFinished, onSuccess and onError, so it closes
                // whichever callbacks the network layer invokes.
                dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if ("000000".equals(json.getString("recode"))) {
                        ToastUtils.showShort(DkzqOrsqActivity.this, "发送成功");
                        SmsTimeUtils.startCountdown(sendTxt);
                    } else {
                        showMsgDialogDismiss(DkzqOrsqActivity.this, json.getString("msg"));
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
     * 展期/缩期申请
     */
    private void httpRequest() {
        // The reason is checked here too because this method is also reached from handler message
        // 2, checkCode and the non-"2" button branch, which skip the button's checks.
        String reasonStr = reasonEdit.getText().toString();
        if (StringUtils.isEmpty(reasonStr)) {
            ToastUtils.showLong(DkzqOrsqActivity.this, "展缩期原因不能为空!");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // Same fields as the preview plus the reason; termNum is empty until a contract's
            // details have loaded.
            json.put("loancontrnum", jkhtbhStr);
            json.put("remainterms", termNum);//初始剩余期数
            json.put("loanchgtype", loanchgtype);//01-缩期
            json.put("certinum", BaseApp.getInstance().getUserId_2());
            json.put("terms", termsEdit.getText().toString());
            json.put("reason", reasonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", json.toString());
        LogUtils.i("response", json.toString());
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        // On success the HUD is dismissed before the evaluation dialog opens with hcpUtil; on a
        // bad code or unparsable body the user sees a message and stays on the page.
        api.getDkzqOrsq(map, "5071", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response--提交结果", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if ("000000".equals(json.getString("recode"))) {
                        dialogdismiss();
                        // TranSeq is optional in the response; when present it is kept in the
                        // inherited tranSeq field before the evaluation dialog opens.
                        if (json.has("TranSeq")) {
                            tranSeq = json.getString("TranSeq");
                        }
                        showMsgDialogFinishHcp(DkzqOrsqActivity.this, "操作成功! 请对本次业务进行评价", hcpUtil, "贷款缩期", "nk_dk012");
                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(DkzqOrsqActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogdismiss();
                    ToastUtils.showShort(DkzqOrsqActivity.this, "网络请求失败！");
                }
            }
        });
    }

    /**
     * Set when the terms field gains focus and consumed by the keyboard-closed listener to start
     * one automatic preview.
     */
    private boolean isTerms = false;

    /**
     * 计算展期/缩期结果
     */
    private void calculationExtension() {
        // Empty terms return with no request and no message, so closing the keyboard on an empty
        // field does nothing.
        String terms = termsEdit.getText().toString();
        if (StringUtils.isEmpty(terms)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("loancontrnum", jkhtbhStr);
            json.put("remainterms", termNum);//初始剩余期数
            json.put("loanchgtype", loanchgtype);//01-缩期
            json.put("certinum", BaseApp.getInstance().getUserId_2());
            json.put("terms", terms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", json.toString());
        LogUtils.i("response", json.toString());
        mprogressHUD = ProgressHUD.show(DkzqOrsqActivity.this, "加载中...", false, false, null);
        // Previews use service code "5100", separate from the "5071" submission, so a preview
        // never submits.
        api.getDkzqOrsqJs(map, "5100", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
                ToastUtils.showShort(DkzqOrsqActivity.this, "网络连接失败！");
            }

            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if ("000000".equals(json.getString("recode"))) {
                        List<CommonBean> mlist;
                        // Extension mode ("02") reads result1 and shortening reads result2 from
                        // the same response.
                        if ("02".equals(loanchgtype)) {
                            mlist = gson.fromJson(json.getString("result1"), new TypeToken<ArrayList<CommonBean>>() {
                            }.getType());
                        } else {
                            mlist = gson.fromJson(json.getString("result2"), new TypeToken<ArrayList<CommonBean>>() {
                            }.getType());
                        }
                        // A null or empty list leaves earlier rows, visibility and the button
                        // label unchanged, so the button stays on "计算" until a preview returns
                        // rows.
                        if (mlist != null && mlist.size() > 0) {
                            lists.clear();
                            listView.setVisibility(View.VISIBLE);
                            // Only flag "2" reveals the prompt and verification rows, since only
                            // that mode asks for verification on submit.
                            if ("2".equals(flag)) {
                                layout_prompt.setVisibility(View.VISIBLE);
                                layout_verification_code.setVisibility(View.VISIBLE);
                            }
                            lists.addAll(mlist);
                            adapter.notifyDataSetChanged();
                            // Relabelling the button moves the next tap from preview to
                            // submission.
                            submitBtn.setText("提交");
                        }
                    } else {
                        showMsgDialogDismiss(DkzqOrsqActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取贷款基本信息
     */
    private void getContractInfo(String contractNo) {
        // Fetches one contract's details; the caller shows the HUD, and both callbacks here
        // dismiss it.
        JSONObject json = new JSONObject();
        try {
            json.put("zjhm", BaseApp.getInstance().getUserId_2());
            json.put("jkhtbh", contractNo);
            // The constant "0" is sent as the flag field of every details request from this
            // screen.
            json.put("flag", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", json.toString());
        api.getLoanBaiscInfo(map, "5071", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(DkzqOrsqActivity.this, "网络连接失败！");
            }

            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if ("000000".equals(json.getString("recode"))) {
                        // The whole response body is mapped onto BasicloanInfoBean, not a nested
                        // field.
                        infoBean = gson.fromJson(response, new TypeToken<BasicloanInfoBean>() {
                        }.getType());
                        if (infoBean != null) {
                            initData();
                        }
                    } else {
                        showMsgDialogDismiss(DkzqOrsqActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Calls getTermNum first so termNum matches the displayed contract before any preview or
     * submit reads it.
     */
    private void initData() {
        getTermNum();
        jkrxm.setText(infoBean.getJkrxm());
        jkrzjh.setText(infoBean.getJkrzjh());
        dkffrq.setText(infoBean.getDkffrq());
        yddqrq.setText(infoBean.getYddqrq());
        ydhkr.setText(infoBean.getYdhkr());
        dkffe.setText(infoBean.getDkffe());
        dkqs.setText(infoBean.getDkqs());
        dkye.setText(infoBean.getDkye());
        fwzl.setText(infoBean.getFwzl());
        remainterm.setText(infoBean.getRemainterm());
        gtjkrxm.setText(infoBean.getGtjkrxm());
        // yddqrq1 shows the same due date as yddqrq, under the caption set in initParams.
        yddqrq1.setText(infoBean.getYddqrq());
        // The rate is formatted with StringUtils.getTwoSignificant and given a percent sign.
        dkll.setText(StringUtils.getTwoSignificant(infoBean.getDkll()) + "%");
        repaytolamt.setText(infoBean.getRepaytolamt1());

    }

    private void initList() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < lists.size(); i++) {
                    if ("jkhtbh".equals(lists.get(i).getName())) {
                        lists.remove(i);
                    }
                }
                handler.sendEmptyMessage(1);
            }
        });

    }

    /**
     * Loads the user's contract numbers; without a user ID it shows a toast and opens login
     * without starting a request or a HUD.
     */
    private void getContractNum() {
        Map<String, String> map = new HashMap<>();
        if (StringUtils.isEmpty(BaseApp.getInstance().getUserId_2())) {
            ToastUtils.showShort(DkzqOrsqActivity.this, "用户未登录！");
            startActivity(new Intent(DkzqOrsqActivity.this, LoginActivity.class));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("zjhm", BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("ybmapMessage", json.toString());
        mprogressHUD = ProgressHUD.show(DkzqOrsqActivity.this, "加载中...", false, false, null);
        // On success this callback leaves the HUD open; getContractInfo's callbacks close it after
        // the details load.
        api.getLoanNum(map, "5076", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
                ToastUtils.showShort(DkzqOrsqActivity.this, "网络连接失败");
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if ("000000".equals(json.getString("recode"))) {
                        if (json.has("jkhtbh")) {
                            String contractNos = json.getString("jkhtbh");
                            // The contract field is a comma-separated list: "A,B" selects A and
                            // stores [A, B] for the picker, while "A" becomes a one-item list and
                            // is selected.
                            String[] mAddrTemps = contractNos.split(",");
                            if (mAddrTemps.length > 1) {
                                layout.setVisibility(View.VISIBLE);
                                lineView.setVisibility(View.VISIBLE);
                                jkhtbhStr = mAddrTemps[0];
                                getContractInfo(mAddrTemps[0]);
                                contractNoEdit.setText(mAddrTemps[0]);
                                getContractNoList(mAddrTemps);
                            } else {
                                getContractNoList(mAddrTemps);

                                jkhtbhStr = contractNos;
                                contractNoEdit.setText(contractNos);
                                getContractInfo(contractNos);
                                layout.setVisibility(View.VISIBLE);
                                lineView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A success code without a jkhtbh field means no contract to show; the
                            // server message is shown as a toast.
                            dialogdismiss();
                            ToastUtils.showShort(DkzqOrsqActivity.this, json.getString("msg"));
                        }
                    } else {
                        dialogdismiss();
                        // Other failure codes use showMsgDialogFinish instead of a dismissable
                        // dialog.
                        showMsgDialogFinish(DkzqOrsqActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogdismiss();
                    ToastUtils.showShort(DkzqOrsqActivity.this, "网络请求失败！");
                }
            }
        });
    }

    /**
     * Replaces contractNoList with a new list holding every array entry in order, including
     * duplicates.
     */
    private void getContractNoList(String[] mAddrTemps) {
        contractNoList = new ArrayList<>();
        for (String temp : mAddrTemps) contractNoList.add(temp);
    }

    private void getTermNum() {
        termNum = infoBean.getRemainterm();
    }

    /**
     * Looks up the agreement shown beside the checkbox using classification "09", page 0, 10 rows
     * and an empty keyword.
     */
    private void httpRequestGetTitle() {
        Map<String, String> map = new HashMap<>();
        map.put("classification", "09");
        map.put("pagenum", "0");
        map.put("pagerows", "10");
        map.put("keyword", "");
        api.getRelatedQuery(map, "5522", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if ("000000".equals(json.getString("recode"))) {
                        JSONArray array = json.getJSONArray("result");
                        // Each result overwrites titleId, title and the label, so with several
                        // results the last one is used.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            titleId = object.getString("titleId");
                            title = object.getString("title");
                            String tvStr = "本人已认真阅读并同意《" + title + "》";
                            SpannableStringBuilder style = new SpannableStringBuilder(tvStr);
                            // Same ten-character black prefix as in findView, kept so the new
                            // label looks the same.
                            style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_xy.setText(style);
                            LogUtils.i("response", object.getString("title"));
                        }
                    } else {
                        showMsgDialogDismiss(DkzqOrsqActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed title request keeps the default title and empty titleId, so the
                // agreement link only shows its toast.
                ToastUtils.showShort(DkzqOrsqActivity.this, "网络连接失败！");
            }
        });
    }

    /**
     * 验证短信验证码
     */
    private void checkCode() {
        // The code is checked again because this is reached from the confirmation dialog, which
        // comes after the button's check.
        String code = messageEdit.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showShort(DkzqOrsqActivity.this, "请输入短信验证码！");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Phone and code are encrypted with the same aes instance used when requesting the code.
        map.put("tel", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getMobile()));
        map.put("checkcode", BaseApp.getInstance().aes.encrypt(code));
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.checkMsgCode(map, "5112", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response--checkCode", response);
                dialogdismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    if ("000000".equals(json.getString("recode"))) {
                        // Submission goes ahead only on a "000000" code; a wrong code shows the
                        // server message and stops.
                        httpRequest();
                    } else {
                        showMsgDialogDismiss(DkzqOrsqActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(DkzqOrsqActivity.this, "网络请求失败！");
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
     * bizCode and bizNo are reused by doVerify and checkBrushFace, so brushFace must have
     * succeeded before either runs.
     */
    private String metaInfo, bizCode, bizNo;
    private String alipayurl;

    /**
     * Starts a face-verification session: collects SDK meta info, asks the server for a
     * verification URL and ID, then hands off to doVerify through the handler.
     */
    private void brushFace() {
        Map<String, String> map = new HashMap<>();
        bizCode = ServiceFactory.build().getBizCode(this);
        // Any bizCode from the SDK containing "ALIPAY" is replaced by "FACE_SDK" before it is sent
        // to the server.
        if (bizCode.contains("ALIPAY"))
            bizCode = "FACE_SDK";
        metaInfo = ServiceFactory.build().getMetaInfo(this);
        map.put("bizCode", bizCode);
        map.put("metaInfo", metaInfo);
        // The user name is aes-encrypted; the card number is sent as returned by getUserId_2.
        map.put("name", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
        map.put("cardno", BaseApp.getInstance().getUserId_2());
        mprogressHUD = ProgressHUD.show(DkzqOrsqActivity.this, "加载中...", false, false, null);
        api.brushFace(map, "", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if ("000000".equals(json.getString("recode"))) {
                        alipayurl = json.getString("certifyUrl");
                        bizNo = json.getString("bizNo");
                        // bizNo is stored on the app object as well as in this field.
                        BaseApp.getInstance().setBizNo(bizNo);
                        // Message 50 starts doVerify from the handler, which checks that alipayurl
                        // is not empty.
                        handler.sendEmptyMessage(50);
                    } else {
                        showMsgDialogDismiss(DkzqOrsqActivity.this, json.getString("msg"));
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
     * Builds the SDK start parameters from alipayurl and bizNo with the same bizCode replacement
     * as brushFace, then starts the SDK service.
     */
    private void doVerify(String url) {
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        try {
            object.put("url", alipayurl);
            object.put("certifyId", bizNo);
            bizCode = ServiceFactory.build().getBizCode(this);
            if (bizCode.contains("ALIPAY"))
                bizCode = "FACE_SDK";
            object.put("bizCode", bizCode);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("启动刷脸服务=====", "url====" + alipayurl + "\n" +
            "bizNo=====" + bizNo + "\n" +
            "bizCode=====" + bizCode);
        // 认证结束后由SDK回调，resultStatus为9000时向服务端查询认证结果
        SPUtils.save(getApplicationContext(), "schme", "dkzqorsq");
        ServiceFactory.build().startService(DkzqOrsqActivity.this, object, map -> {
            String code = map.get("resultStatus");
            // A "9001" status only records waitForResult; a status other than "9000" or "9001"
            // shows a cancel toast and submits nothing.
            if ("9001".equals(code)) {
                waitForResult = true;
            } else if ("9000".equals(code)) {
                checkBrushFace();
            } else {
                ToastUtils.showShort(DkzqOrsqActivity.this, "取消认证");
            }
        });

    }


    private boolean waitForResult = false;

    private boolean hasApplication() {
        PackageManager localPackageManager = getPackageManager();
        Intent localIntent = new Intent("android.intent.action.VIEW");
        Uri localUri = Uri.parse("alipays://");
        localIntent.setData(localUri);
        List<ResolveInfo> list = localPackageManager.queryIntentActivities(localIntent, PackageManager.GET_RESOLVED_FILTER);
        if ((list != null) && (list.size() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Returning into this existing activity clears the saved scheme marker and queries the
     * verification result, the same check the SDK callback runs on "9000".
     */
    @Override
    protected void onNewIntent(Intent intent) {
        SPUtils.save(getApplicationContext(), "schme", "");
        checkBrushFace();
    }

    /**
     * Asks the server whether the face verification with bizNo passed; bizno is left out of the
     * request when bizNo is empty.
     */
    private void checkBrushFace() {
        Map<String, String> map = new HashMap<>();
        if (!StringUtils.isEmpty(bizNo))
            map.put("bizno", bizNo);
        mprogressHUD = ProgressHUD.show(DkzqOrsqActivity.this, "加载中...", false, false, null);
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
                    JSONObject json = new JSONObject(response);
                    if ("000000".equals(json.getString("recode"))) {
                        // Boolean.parseBoolean is true only for "true" in any letter case; any
                        // other value shows failed_reason instead of submitting.
                        if (Boolean.parseBoolean(json.getString("passed"))) {
                            // A pass posts message 2, which calls httpRequest with the form as it
                            // now stands.
                            handler.sendEmptyMessage(2);
                        } else {
                            showMsgDialogDismiss(DkzqOrsqActivity.this, json.getString("failed_reason"));
                        }
                    } else {
                        // Non-success codes show a fixed failure toast rather than the server
                        // message.
                        ToastUtils.showShort(DkzqOrsqActivity.this, "认证失败");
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

}
