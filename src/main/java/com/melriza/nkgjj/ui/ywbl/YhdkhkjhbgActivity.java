/*
 * Loads the signed-in user's loan details and lets them pick a contract and enter a new bank
 * account for repayment deductions. It submits the change only after an SMS code or face check
 * passes. initParams starts the loan-detail and agreement-title requests and wires the listeners.
 * The loan reply fills paramsJson, loancontrnum and dedbankcode, which later steps read. A submit
 * runs accountVerification first, then either checkCode or the face chain brushFace, doVerify and
 * checkBrushFace, and only then httpRequest sends the change. The Handler runs follow-up UI steps
 * by message code: 1 starts face verification, 2 submits after a face pass, 99 handles a rating
 * address, 101 returns home and 111 shows the list. One progress HUD is opened at the start of a
 * chain and closed by whichever callback ends it.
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
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.TitleInfoAdapter;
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
 * 银行代扣还款账户变更
 */
public class YhdkhkjhbgActivity extends BaseActivity {

    private ImageView selectImg;// 合同编号选择
    private EditText contractNoEdit;// 合同编号
    private EditText reasonEdit;// 原因
    private EditText bankNumEdit;// 账号
    private ListView listView;
    private Button submitBtn;
    /**
     * Rows from the loan-detail request. setLoanInfo reads them, then initList removes the
     * dedbankcode row from this same list before the adapter shows it, so one list object serves
     * as both data source and display list.
     */
    private List<CommonBean> dataList;
    private TitleInfoAdapter adapter;
    /**
     * Request body for the final submit. It stays null until loan details load, and httpRequest
     * refuses to submit while it is null. Its keys are overwritten on each submit, so a retry
     * sends the latest contract, account and reason.
     */
    private JSONObject paramsJson;

    /**
     * Contract number sent on submit. It defaults to the first of several comma-separated numbers
     * and is replaced when the user picks one in the picker.
     */
    private String loancontrnum;// 合同编号

    /**
     * Filled only when the loan details carry more than one comma-separated contract number.
     */
    private List<String> contractNoList;// 合同编号列表
    private LinearLayout layout;
    private HcpUtil hcpUtil;
    private CheckBox cb_xy;
    private TextView tv_xy;
    private View lineView;
    private View lineView2;
    /**
     * Certification address from the face-verification reply. Message 1 starts verification only
     * when this is non-empty.
     */
    private String alipayurl;
    private View line;
    private LinearLayout messageLy;

    // 刷脸
    private String bizCode;
    /**
     * Id returned with the certification address. It is passed to the SDK as certifyId and later
     * sent to the face-result check as bizno.
     */
    private String bizNo;
    private String metaInfo;
    private boolean waitForResult = false;

    //短信验证
    private EditText messageEdit, signTypeEdit;
    private TextView sendTxt;
    private ImageView signTypeImg;
    /**
     * Set once an SMS code has been sent successfully. An SMS submit is blocked until it is set,
     * and checkCode clears it after a code passes, so each submit needs a freshly requested code.
     */
    private boolean hasGetsmscode = false;
    private String bankname = "";
    /**
     * Bank code taken from the loan details and sent as bankcode in the account check; it stays
     * empty when the details had no such row.
     */
    private String dedbankcode = "";

    /**
     * Choices for the verification picker. The submit and confirm paths compare the chosen text
     * against these exact strings.
     */
    private String[] signTypeArrays = {"短信验证", "刷脸验证"};
    /**
     * Agreement title used in the consent line and the unchecked-box toast; it is replaced by the
     * title the agreement query returns. titleId stays null until then, and the link shows a
     * no-agreement toast while it is empty.
     */
    private String title = "注册协议";
    private String titleId;

    /**
     * Returning false lets the Handler's own handleMessage run after this callback; this anonymous
     * Handler does not override it, so nothing more happens. The Handler is built while the
     * activity is constructed, so it runs on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 启动人脸识别
                    // A null or empty address means no certification was issued, so the SDK is not
                    // started.
                    if (alipayurl != null && !"".equals(alipayurl)) {
                        doVerify(alipayurl);
                    }
                    break;
                case 2:// 人脸识别通过
                    httpRequest();
                    break;
                // Message 99 carries a JSON reply in obj, and its success code is the four-zero
                // "0000", not the six-zero code the other replies use. On success the decrypted
                // url opens the rating page and this screen closes. An empty message, a
                // non-success code or a decrypt failure all fall back to message 101.
                case 99: {// 服务评价地址
                    String message = (String) msg.obj;
                    if (!"".equals(message) && message != null) {
                        FwpjUrlBean fwpjUrlBean = GsonUtils.stringToObject(message, new FwpjUrlBean());
                        if ("0000".equals(fwpjUrlBean.getRecode())) {
                            try {
                                String url = hcpUtil.getGmPwd(fwpjUrlBean.getUrlInfo(), "jiemi");
                                Log.e("TAG", "------url-----" + url);
                                Intent intent = new Intent(YhdkhkjhbgActivity.this, FwpjXqActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(101);
                            }
                        } else {
                            Toast.makeText(YhdkhkjhbgActivity.this, fwpjUrlBean.getMsg(), Toast.LENGTH_LONG).show();
                            handler.sendEmptyMessage(101);
                        }
                    } else {
                        handler.sendEmptyMessage(101);
                    }
                }
                break;
                case 101:// 返回首页
                    // CLEAR_TOP removes the screens above an existing MainActivity so it comes to
                    // the front, and flag=tq is passed along with it.
                    Intent intent = new Intent(YhdkhkjhbgActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("flag", "tq");
                    startActivity(intent);
                    finish();
                    break;
                case 111: {// 加载列表数据
                    // A new adapter is built on each message so that it reflects dataList after
                    // initList has removed the dedbankcode row.
                    adapter = new TitleInfoAdapter(YhdkhkjhbgActivity.this, dataList);
                    listView.setAdapter(adapter);
                }
                break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Layout inflated for this screen.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_yhdkhkjhbg;
    }

    @Override
    protected void initParams() {
        // getResultInfo loads the loan details, or sends the user to login, and
        // httpRequestGetTitle loads the agreement title. Both run asynchronously and fill fields
        // that the listeners below read later.
        setTitle(R.string.yhdkhkzhbg);
        showBackwardView(true);
        showForwardView(true);
        getResultInfo();
        httpRequestGetTitle();

        // The agreement page opens only after the title query has supplied an id.
        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtils.isEmpty(titleId)) {
                    Intent intent = new Intent(YhdkhkjhbgActivity.this, AdvisoryWebActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("titleId", titleId);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(YhdkhkjhbgActivity.this, "暂无注册协议！");
                }
            }
        });

        // Checks run in this order and stop at the first failure: bank account, verification
        // method, then for SMS a requested and numeric code, then the agreement box. Only after
        // all pass is the confirmation dialog shown.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(bankNumEdit.getText().toString())) {
                    ToastUtils.showShort(YhdkhkjhbgActivity.this, "银行账号不能为空！");
                    return;
                }

                if (StringUtils.isEmpty(signTypeEdit.getText().toString())) {
                    ToastUtils.showShort(YhdkhkjhbgActivity.this, "请选择验证方式！");
                    return;
                } else if ("短信验证".equals(signTypeEdit.getText().toString())) {
                    // Rejects a code that was never requested; for example, typing 123456 without
                    // tapping send shows the get-code toast.
                    if (!hasGetsmscode) {
                        ToastUtils.showShort(YhdkhkjhbgActivity.this, "请获取短信验证码！");
                        return;
                    } else {
                        String verificationCode = messageEdit.getText().toString().trim();
                        if ("".equals(verificationCode)) {
                            ToastUtils.showShort(YhdkhkjhbgActivity.this, "请输入短信验证码！");
                            return;
                        }
                        if (!StringUtils.isInteger(verificationCode)) {
                            ToastUtils.showShort(YhdkhkjhbgActivity.this, "短信验证码格式不正确！");
                            return;
                        }
                    }
                }

                if (!cb_xy.isChecked()) {
                    Toast.makeText(YhdkhkjhbgActivity.this, "请阅读并同意《" + title + "》！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // On confirm the method text is read again. Flag 1 selects the SMS path and 2 the
                // face path, and accountVerification checks the account before either one runs.
                new CommomDialog(YhdkhkjhbgActivity.this, R.style.dialog, "本人承诺，所提交的全部信息（包括但不限于录入的数据、影像文件等）真实、准确。请确认是否同意以上内容并继续提交？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        dialog.dismiss();
                        if (confirm) {
                            if ("短信验证".equals(signTypeEdit.getText().toString())) {
                                accountVerification(1);
                            } else if ("刷脸验证".equals(signTypeEdit.getText().toString())) {
                                accountVerification(2);
                            } else {
                                ToastUtils.showShort(YhdkhkjhbgActivity.this, "请选择验证方式！");
                            }
                        }
                    }
                }).setTitle("确认提示:").show();

            }
        });

        //合同编号选择
        selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only when there is at least one contract number to choose from.
                if (contractNoList.size() > 0) {
                    showContractNo(contractNoList);
                }
            }
        });

        //验证方式
        signTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing SMS shows the code row and its divider and cancels any running
                // countdown through SmsTimeUtils.cancel. Choosing face hides them. The same picker
                // is also wired to signTypeEdit below.
                SelectView selectView = new SelectView(YhdkhkjhbgActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String text) {
                        signTypeEdit.setText(text);
                        if ("短信验证".equals(text)) {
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

        //验证码发送
        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                obtainMsgCode();
            }
        });

        //验证方式选择
        signTypeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same picker and visibility rules as the icon above, so tapping the field itself
                // also changes the method.
                SelectView selectView = new SelectView(YhdkhkjhbgActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String text) {
                        signTypeEdit.setText(text);
                        if ("短信验证".equals(text)) {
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

        // HcpUtil receives this activity's handler. httpRequest passes it to the success dialog,
        // and message 99 uses it to decrypt the rating address.
        hcpUtil = new HcpUtil(this, handler);
    }

    /**
     * 请求短信验证码
     */
    private void obtainMsgCode() {
        // The id number, the mobile and the check flag "3" are each encrypted with the app's AES
        // helper before sending. On success hasGetsmscode is set and the countdown starts on the
        // send text; on failure the server message is shown.
        Map<String, String> map = new HashMap<>();
        map.put("bodyCardNumber", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserId_2()));
        map.put("tel", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getMobile()));
        map.put("ischeck", BaseApp.getInstance().aes.encrypt("3"));
        mprogressHUD = ProgressHUD.show(this, "发送中...", false, false, null);
        api.obtainMsgCode(map, "5088", new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }

            @Override
            public void onSuccess(String s) {
                dialogdismiss();
                LogUtils.i("response", s);
                try {
                    JSONObject dataObject = new JSONObject(s);
                    if ("000000".equals(dataObject.getString("recode"))) {
                        hasGetsmscode = true;
                        ToastUtils.showShort(YhdkhkjhbgActivity.this, "发送成功");
                        SmsTimeUtils.startCountdown(sendTxt);
                    } else {
                        showMsgDialogDismiss(YhdkhkjhbgActivity.this, dataObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(s);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    @Override
    protected void findView() {
        cb_xy = (CheckBox) findViewById(R.id.cb_xy);
        tv_xy = (TextView) findViewById(R.id.tv_xy);
        // The span covers characters 0 to 10, which is the ten-character fixed prefix before 《, in
        // black; the bracketed title keeps the view's own color. The same span is applied again
        // once the agreement title loads.
        String content = "本人已认真阅读并同意《" + title + "》";
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(style);
        submitBtn = (Button) findViewById(R.id.yhdkhkjhbg_submit);
        contractNoEdit = (EditText) findViewById(R.id.yhdkhkjhbg_contract_no);
        reasonEdit = (EditText) findViewById(R.id.yhdkhkjhbg_reason);
        bankNumEdit = (EditText) findViewById(R.id.yhdkhkjhbg_bank_num);
        listView = (ListView) findViewById(R.id.yhdkhkjhbg_list);
        selectImg = (ImageView) findViewById(R.id.yhdkhkjhbg_contract_select);
        layout = (LinearLayout) findViewById(R.id.yhdkhkjhbg_layout);
        lineView = findViewById(R.id.yhdkhkjhbg_line);
        lineView2 = findViewById(R.id.yhdkhkjhbg_line2);

        messageLy = (LinearLayout) findViewById(R.id.verification_cod_message_ly);
        sendTxt = (TextView) findViewById(R.id.verification_cod_send);
        line = findViewById(R.id.verification_cod_message_line);
        signTypeImg = (ImageView) findViewById(R.id.verification_cod_select_sms);
        messageEdit = (EditText) findViewById(R.id.verification_cod_message);
        signTypeEdit = (EditText) findViewById(R.id.verification_cod_sms_type);
    }

    /*
     * 合同编号
     */
    private void showContractNo(final List<String> data_list) {
        // Only the first-level index options1 is used. The chosen number fills both the visible
        // field and loancontrnum, which is what gets submitted.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = data_list.get(options1);
                contractNoEdit.setText(tx);
                loancontrnum = tx;
            }
        })
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)//是否点屏幕外消失
                .build();
        pvOptions.setPicker(data_list);
        pvOptions.show();
    }

    /*
     * 合同编号
     */
    private void getContractNoList(String[] contractNos) {
        // Builds a fresh list each time, in the original order; for example, ["A1","B2"] becomes
        // [A1, B2].
        contractNoList = new ArrayList<>();
        for (String s : contractNos) {
            contractNoList.add(s);
        }
    }

    /**
     * 提交信息
     */
    private void httpRequest() {
        // paramsJson is null when loan details never loaded, and loancontrnum is empty when no
        // contract row came back. Either case shows the network-failure toast and nothing is sent.
        if (paramsJson == null || StringUtils.isEmpty(loancontrnum)) {
            ToastUtils.showShort(this, "网络连接失败！");
            return;
        }

        String bankNum = bankNumEdit.getText().toString();
        if (StringUtils.isEmpty(bankNum)) {
            ToastUtils.showShort(this, "银行账号不能为空！");
            return;
        }
        try {
            // put replaces earlier values, so the loan fields from setLoanInfo are reused while
            // these three are refreshed on every submit.
            paramsJson.put("loancontrnum", loancontrnum);
            paramsJson.put("dedbankaccnum", bankNum);
            paramsJson.put("reason", reasonEdit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("ybmapMessage", paramsJson.toString());
        // On success, TranSeq is stored in the inherited tranSeq field when it is present, and
        // then the rating dialog is shown with hcpUtil. On failure the server message is shown.
        // The HUD opened by accountVerification is closed here.
        api.getYhdkhkzh(map, "5894", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                dialogdismiss();
                LogUtils.i("response", s);
                try {
                    JSONObject dataObject = new JSONObject(s);
                    if ("000000".equals(dataObject.getString("recode"))) {
                        if (dataObject.has("TranSeq")) {
                            tranSeq = dataObject.getString("TranSeq");
                        }
                        showMsgDialogFinishHcp(YhdkhkjhbgActivity.this, "操作成功! 请对本次业务进行评价", hcpUtil, "银行代扣还款账号变更", "nk_dk009");
                    } else {
                        showMsgDialogDismiss(YhdkhkjhbgActivity.this, dataObject.getString("msg"));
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
     * Fetches the loan details for the signed-in id number and fills the list and the submit
     * parameters from them.
     */
    private void getResultInfo() {
        Map<String, String> map = new HashMap<String, String>();
        // Without an id number no request is made and the login screen opens. paramsJson stays
        // null, so a later submit is refused.
        if (StringUtils.isEmpty(BaseApp.getInstance().getUserId_2())) {
            ToastUtils.showShort(this, "用户未登录！");
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("certinum", BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        map.put("ybmapMessage", jsonObject.toString());
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getYhdkhkzh_fx(map, "5894", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                dialogdismiss();
                LogUtils.i("response", s);
                try {
                    JSONObject dataObject = new JSONObject(s);
                    if ("000000".equals(dataObject.getString("recode"))) {
                        // Gson turns the result array into rows. setLoanInfo runs before initList
                        // so that dedbankcode is captured before that row is removed from the
                        // display. An empty list hides the divider and leaves paramsJson null.
                        dataList = gson.fromJson(dataObject.getString("result"), new TypeToken<ArrayList<CommonBean>>() {
                        }.getType());
                        if (dataList.size() > 0) {
                            lineView2.setVisibility(View.VISIBLE);
                            setLoanInfo(dataList);
                            initList();
                        } else {
                            lineView2.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-success reply shows its message in the dialog variant used for
                        // fatal load errors.
                        showMsgDialogFinish(YhdkhkjhbgActivity.this, dataObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors close the HUD and show a toast; the parameters stay unset, so a later
                // submit is refused.
                dialogdismiss();
                LogUtils.i("response-onError", ex.toString());
                ToastUtils.showShort(YhdkhkjhbgActivity.this, "网络连接失败！");
            }
        });
    }

    /**
     * Removes the dedbankcode row from the shown rows and then asks the handler to build the
     * adapter.
     */
    private void initList() {
        // Removal and the message 111 post both run through the handler in order, so the adapter
        // is built after the row is gone.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < dataList.size(); i++) {
                    if ("dedbankcode".equals(dataList.get(i).getName())) {
                        dataList.remove(i);
                    }
                }
                handler.sendEmptyMessage(111);
            }
        });
    }

    /**
     * Copies the loan fields into paramsJson under the names the submit expects: loaneename
     * becomes dedaccname, loaneecertinum becomes dedcertinum, and oldrepayaccnum keeps its name.
     * certitype comes from the app instance.
     */
    private void setLoanInfo(List<CommonBean> dataList) {
        paramsJson = new JSONObject();
        try {
            paramsJson.put("certitype", BaseApp.getInstance().getCertitype());

            for (CommonBean bean : dataList) {
                if ("loaneename".equals(bean.getName())) {
                    paramsJson.put("dedaccname", bean.getInfo());
                } else if ("loaneecertinum".equals(bean.getName())) {
                    paramsJson.put("dedcertinum", bean.getInfo());
                } else if ("loancontrnum".equals(bean.getName())) {
                    // Example: "A1,B2" splits into 2 parts, so the chooser is shown, loancontrnum
                    // is A1 and the list is [A1, B2]. "A1" splits into 1 part, so the chooser is
                    // hidden and loancontrnum is A1. An empty value gives one empty part, so
                    // loancontrnum is empty and httpRequest refuses to submit.
                    String[] contractNos = bean.getInfo().split(",");
                    if (contractNos.length > 1) {//多个合同编号
                        layout.setVisibility(View.VISIBLE);
                        lineView.setVisibility(View.VISIBLE);
                        loancontrnum = contractNos[0];
                        getContractNoList(contractNos);
                    } else {
                        layout.setVisibility(View.GONE);
                        lineView.setVisibility(View.GONE);
                        loancontrnum = bean.getInfo();
                    }
                } else if ("oldrepayaccnum".equals(bean.getName())) {
                    paramsJson.put("oldrepayaccnum", bean.getInfo());
                } else if ("dedbankcode".equals(bean.getName())) {
                    dedbankcode = bean.getInfo();
                } else if ("bankname".equals(bean.getName())) {
                    bankname = bean.getInfo();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取协议
    private void httpRequestGetTitle() {
        // Fixed query: classification 09, page 0, 10 rows, no keyword.
        Map<String, String> map = new HashMap<>();
        map.put("classification", "09");
        map.put("pagenum", "0");
        map.put("pagerows", "10");
        map.put("keyword", "");

        api.getRelatedQuery(map, "5522", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("response", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        // Each entry overwrites titleId and title, so with several results the
                        // last one wins. With no results the default title stays and the link
                        // reports that there is no agreement.
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject json = result.getJSONObject(i);
                            titleId = json.getString("titleId");
                            title = json.getString("title");
                            String content = "本人已认真阅读并同意《" + title + "》";
                            SpannableStringBuilder style = new SpannableStringBuilder(content);
                            style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_xy.setText(style);
                            LogUtils.i("response", json.getString("title"));
                        }
                    } else {
                        showMsgDialogDismiss(YhdkhkjhbgActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(YhdkhkjhbgActivity.this, "网络连接失败！");
            }
        });
    }

    /**
     * 验证银行账号
     *
     * @param flag 1 短信验证，其他 刷脸验证
     */
    private void accountVerification(final int flag) {
        // Checks the entered account against the user's name, id and dedbankcode, then continues
        // with the chosen verification.
        final String bankNum = bankNumEdit.getText().toString();
        if (StringUtils.isEmpty(bankNum)) {
            ToastUtils.showShort(this, "银行卡账户不能为空！");
            return;
        }
        // Account-check body. bankcode is the dedbankcode from the loan details and is empty when
        // none came back.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bankaccnm", BaseApp.getInstance().getUserName());
            jsonObject.put("bankaccnum", bankNum);
            jsonObject.put("bankcode", dedbankcode);
            jsonObject.put("certinum", BaseApp.getInstance().getUserId_2());
            jsonObject.put("certitype", BaseApp.getInstance().getCertitype());
            jsonObject.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("ybmapMessage", jsonObject.toString());
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        // Every failure path here closes the HUD. On success it stays open, because checkCode or
        // brushFace continues the chain and their callbacks close it.
        api.getYhkjx(map, "5894", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.i("response", s);
                try {
                    JSONObject sss = new JSONObject(s);
                    if ("000000".equals(sss.getString("recode"))) {
                        // Only sysstate "0" passes. A missing sysstate or any other value shows
                        // bankresdinfo.
                        if (sss.has("sysstate")) {
                            if ("0".equals(sss.getString("sysstate"))) {
                                if (flag == 1) {
                                    checkCode();  //短信验证验证码
                                } else {
                                    brushFace();
                                }
                            } else {
                                dialogdismiss();
                                showMsgDialogDismiss(YhdkhkjhbgActivity.this, sss.getString("bankresdinfo"));
                            }
                        } else {
                            dialogdismiss();
                            showMsgDialogDismiss(YhdkhkjhbgActivity.this, sss.getString("bankresdinfo"));
                        }
                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(YhdkhkjhbgActivity.this, sss.getString("msg"));
                    }
                } catch (Exception ignored) {
                    dialogdismiss();
                    ToastUtils.showShort(YhdkhkjhbgActivity.this, "网络请求失败！");
                }
            }
        });
    }

    //验证验证码
    private void checkCode() {
        // The field is read again at confirm time, since the user can edit it after the submit
        // check.
        String verificationCode = messageEdit.getText().toString().trim();
        if (!StringUtils.isInteger(verificationCode)) {
            ToastUtils.showShort(YhdkhkjhbgActivity.this, "短信验证码格式不正确！");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The mobile and the code are encrypted the same way as in obtainMsgCode.
        map.put("tel", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getMobile()));
        map.put("checkcode", BaseApp.getInstance().aes.encrypt(verificationCode));
        api.checkMsgCode(map, "5112", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.i("response--checkCode", s);
                try {
                    JSONObject object = new JSONObject(s);
                    if ("000000".equals(object.getString("recode"))) {
                        // Clearing the flag forces a new code request before any later SMS submit;
                        // then the change is sent.
                        hasGetsmscode = false;
                        httpRequest();
                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(YhdkhkjhbgActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(YhdkhkjhbgActivity.this, "网络请求失败！");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }
        });
    }

    /*
     * 刷脸
     */
    private void brushFace() {
        Map<String, String> map = new HashMap<String, String>();
        // The SDK's biz code is replaced with FACE_SDK when it contains the marker checked here.
        // The name is sent encrypted and the card number as is, and the second argument to
        // brushFace is empty, unlike the other calls.
        bizCode = ServiceFactory.build().getBizCode(this);
        if (bizCode.contains("ALIPAY")) {
            bizCode = "FACE_SDK";
        }
        metaInfo = ServiceFactory.build().getMetaInfo(this);
        map.put("bizCode", bizCode);
        map.put("metaInfo", metaInfo);
        map.put("name", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
        map.put("cardno", BaseApp.getInstance().getUserId_2());

        api.brushFace(map, "", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                dialogdismiss();
                LogUtils.i("response", s);
                try {
                    JSONObject sss = new JSONObject(s);
                    if ("000000".equals(sss.getString("recode"))) {
                        // The address and id are kept for doVerify, bizNo is also saved on the app
                        // instance, and message 1 starts verification.
                        alipayurl = sss.getString("certifyUrl");
                        bizNo = sss.getString("bizNo");
                        BaseApp.getInstance().setBizNo(bizNo);
                        handler.sendEmptyMessage(1);
                    } else {
                        showMsgDialogDismiss(YhdkhkjhbgActivity.this, sss.getString("msg"));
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

    /*
     * 启动刷脸服务
     */
    private void doVerify(String url) {
        // The config takes the address from alipayurl and certifyId from bizNo. bizCode is
        // recomputed with the same replacement as in brushFace.
        com.alibaba.fastjson.JSONObject verifyConfig = new com.alibaba.fastjson.JSONObject();
        try {
            verifyConfig.put("url", alipayurl);
            verifyConfig.put("certifyId", bizNo);
            bizCode = ServiceFactory.build().getBizCode(this);
            if (bizCode.contains("ALIPAY")) {
                bizCode = "FACE_SDK";
            }
            verifyConfig.put("bizCode", bizCode);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("启动刷脸服务=====", "url====" + alipayurl + "\nbizNo=====" + bizNo + "\nbizCode=====" + bizCode);
        // The "schme" preference is set to this screen's key before the SDK starts; onNewIntent
        // clears it when the result returns through a new intent.
        SPUtils.save(getApplicationContext(), "schme", "yhdkhkjhbg");
        ServiceFactory.build().startService(this, verifyConfig, response -> {
            // Status 9000 goes straight to the server-side face check, 9001 sets waitForResult,
            // and any other status shows the cancel toast.
            String resultStatus = response.get("resultStatus");
            if ("9001".equals(resultStatus)) {
                waitForResult = true;
            } else if ("9000".equals(resultStatus)) {
                checkBrushFace();
            } else {
                ToastUtils.showShort(YhdkhkjhbgActivity.this, "取消认证");
            }
        });
    }

    private boolean hasApplication() {
        PackageManager manager = this.getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A result arriving through a new intent clears the marker and runs the same face check as
        // the SDK's 9000 callback, so either route leads to checkBrushFace.
        SPUtils.save(getApplicationContext(), "schme", "");
        checkBrushFace();
    }

    //验证人脸信息是否通过
    private void checkBrushFace() {
        Map<String, String> map = new HashMap<String, String>();
        // bizno is left out when it is empty, but the request is still sent.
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
            public void onSuccess(String s) {
                LogUtils.i("response", s);
                try {
                    JSONObject sss = new JSONObject(s);
                    if ("000000".equals(sss.getString("recode"))) {
                        // Boolean.parseBoolean passes only "true", in any case; "false", "1" or an
                        // empty string all fail and show failed_reason. A pass posts message 2,
                        // which submits through httpRequest.
                        if (Boolean.parseBoolean(sss.getString("passed"))) {
                            handler.sendEmptyMessage(2);
                        } else {
                            showMsgDialogDismiss(YhdkhkjhbgActivity.this, sss.getString("failed_reason"));
                        }
                    } else {
                        dialogdismiss();
                        ToastUtils.showShort(YhdkhkjhbgActivity.this, "认证失败");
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
