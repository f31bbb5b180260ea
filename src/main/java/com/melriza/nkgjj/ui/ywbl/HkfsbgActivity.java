/*
 * Lets a logged-in borrower change the repayment method of a loan contract. On start, getLoanNum
 * fetches the user's contract numbers, loads the first contract's detail list and borrower
 * account, and fills the contract picker, while httpRequestGetTitle fetches the agreement title.
 * Submitting runs local checks and a confirm dialog, then either SMS verification (getPhone,
 * obtainMsgCode, checkCode) or face verification (brushFace, doVerify, checkBrushFace), and both
 * paths end in httpRequest. The handler field links these steps across callbacks, and it also
 * routes the evaluation-URL result to the evaluation page or back to MainActivity.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
 * 还款方式变更
 */
public class HkfsbgActivity extends BaseActivity {
    /**
     * Shows the contract's detail rows; its adapter is built only in handler case 100, after
     * initList has filtered dataList.
     */
    private ListView listView;                          //还款列表
    /**
     * The checked button's label decides the new repayment code sent in httpRequest; see
     * selectRadioButton.
     */
    private RadioGroup radSelect;                       //选择框
    private Button submitBtn;                           //提交按钮
    private EditText reasonEdit;                        //变更备注
    private EditText contractNoEdit;                    //选择合同编号
    private ImageView selectImg;                        //选择按钮
    private LinearLayout layout;                        //合同编号
    private View lineView;
    private LinearLayout lineView2;
    private TitleInfoAdapter adapter;
    /**
     * Receives the same handler in initParams and is passed to showMsgDialogFinishHcp after a
     * successful submit.
     */
    private HcpUtil hcpUtil;
    private CheckBox cb_xy;
    private TextView tv_xy;
    /**
     * Set from the related-query response; while it is empty, tapping the agreement text only
     * shows a toast instead of opening the agreement page.
     */
    private String titleId;
    /**
     * Default label used in the agreement line until httpRequestGetTitle replaces it with the
     * server's title.
     */
    private String title="注册协议";
    /**
     * Built from the comma-separated contract numbers in getLoanNum and used as the picker's
     * options; it stays null until that response arrives.
     */
    private List<String> contractNoList;

    private LinearLayout messageLy;
    private View line;
    private EditText messageEdit;
    private TextView sendTxt;
    private EditText signTypeEdit;
    private ImageView signTypeImg;              //选择提示图标
    /**
     * These two labels are compared as literal strings in the submit listener, the confirm
     * callback and both selection callbacks, so changing one here needs the same change there.
     */
    private String[] signTypeArrays = {"短信验证", "刷脸验证"};
    /**
     * Empty until getPhone succeeds; both the submit listener and checkCode refuse SMS
     * verification while it is empty.
     */
    private String handset = "";

    /**
     * Face-verification state: brushFace fills alipayurl and bizNo from the server, and doVerify
     * and checkBrushFace read them later.
     */
    private String alipayurl;
    private String bizNo;
    private String bizCode;//业务场景码
    private String metaInfo;

    /**
     * The contract currently being changed, set from getLoanNum or the picker; httpRequest and
     * httpRequestDkNum send it as jkhtbh.
     */
    private String jkhtbhStr;//合同编号
    /**
     * Borrower account for the selected contract, filled by httpRequestDkNum. It starts empty and
     * is reset when a new contract is picked, so submit stays blocked until the lookup for the
     * current contract returns.
     */
    private String jkrgjjzh = "";

    @Override
    protected void initParams() {
        setTitle(R.string.hkfsbg);
        showBackwardView(true);                     //是否显示返回
        showForwardView(true);                      //是否显示首页

        // getLoanNum opens the progress HUD, and getInfoList's callback later dismisses it, so
        // these calls share one loading indicator.
        getLoanNum();
        httpRequestGetTitle();

        //注册协议
        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(titleId)) {
                    Intent intent = new Intent(HkfsbgActivity.this, AdvisoryWebActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("titleId", titleId);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(HkfsbgActivity.this, "暂无注册协议！");
                }
            }
        });
        //提交
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(signTypeEdit.getText().toString())) {
                    ToastUtils.showShort(HkfsbgActivity.this, "请选择验证方式！");
                    return;
                }

                // Only the logged-in account that matches the contract's borrower account may
                // submit. If httpRequestDkNum has not answered yet, jkrgjjzh is still empty and
                // this check fails.
                if (!BaseApp.getInstance().getSurplusAccount().equals(jkrgjjzh)) {
                    ToastUtils.showShort(HkfsbgActivity.this, "该业务只能由借款人发起，请核实后重新提交！");
                    return;
                }

                // The SMS checks run here so that the user gets an early message. checkCode
                // repeats them because it is also reached from the confirm dialog.
                if ("短信验证".equals(signTypeEdit.getText().toString())) {
                    if (StringUtils.isEmpty(handset)) {
                        ToastUtils.showShort(HkfsbgActivity.this, "请先获取短信验证码！");
                        return;
                    }

                    String isMsg = messageEdit.getText().toString().trim();
                    if (!StringUtils.isInteger(isMsg)) {
                        ToastUtils.showShort(HkfsbgActivity.this, "短信验证码格式不正确！");
                        return;
                    }
                }

                // The agreement checkbox is checked last, so the missing-field messages above take
                // priority over the agreement message.
                if (!cb_xy.isChecked()) {
                    Toast.makeText(HkfsbgActivity.this, "请阅读并同意《" + title + "》！", Toast.LENGTH_SHORT).show();
                    return;
                }

                //本人承诺...
                new CommomDialog(HkfsbgActivity.this, R.style.dialog, "本人承诺，所提交的全部信息（包括但不限于录入的数据、影像文件等）真实、准确。请确认是否同意以上内容并继续提交？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        dialog.dismiss();
                        // The verification mode is read again when the dialog closes, because the
                        // user could change the selection while the dialog is open.
                        if (confirm) {
                            if ("短信验证".equals(signTypeEdit.getText().toString())) {
                                checkCode();
                            } else if ("刷脸验证".equals(signTypeEdit.getText().toString())) {
                                brushFace();
                            } else {
                                ToastUtils.showShort(HkfsbgActivity.this, "请选择验证方式！");
                            }
                        }
                    }
                }).setTitle("确认提示:").show();
            }
        });
        //选择按钮
        selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContractNo(contractNoList);
            }
        });

        signTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting a mode updates the field and shows the SMS row only for SMS. Choosing
                // SMS also cancels any running countdown on the send button, so a new code can be
                // requested.
                SelectView view = new SelectView(HkfsbgActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String str) {
                        signTypeEdit.setText(str);
                        if ("短信验证".equals(str)) {
                            messageLy.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                            SmsTimeUtils.cancel();
                        } else {
                            messageLy.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        }
                    }
                });
                view.setList(Arrays.asList(signTypeArrays));
                view.show();
            }
        });

        // Same selector as the icon above, so tapping the text field or the icon behaves
        // identically.
        signTypeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectView view = new SelectView(HkfsbgActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String str) {
                        signTypeEdit.setText(str);
                        if ("短信验证".equals(str)) {
                            messageLy.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                            SmsTimeUtils.cancel();
                        } else {
                            messageLy.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        }
                    }
                });
                view.setList(Arrays.asList(signTypeArrays));
                view.show();
            }
        });

        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhone();
            }
        });

        // Created after the listeners but before any request can complete, so hcpUtil exists
        // before the success path of httpRequest passes it on.
        hcpUtil = new HcpUtil(HkfsbgActivity.this, handler);
    }

    @Override
    protected void findView() {
        cb_xy = (CheckBox) findViewById(R.id.cb_xy);
        tv_xy = (TextView) findViewById(R.id.tv_xy);

        SpannableStringBuilder builder = new SpannableStringBuilder("本人已认真阅读并同意《" + title + "》");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.BLACK);
        // The prefix "本人已认真阅读并同意" is exactly 10 characters, so indexes 0 to 10 colour only that
        // prefix and leave the 《title》 part in its own style.
        builder.setSpan(redSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(builder);

        listView = (ListView) findViewById(R.id.hkfsbg_list);
        radSelect = (RadioGroup) findViewById(R.id.hkfsbg_radio);
        submitBtn = (Button) findViewById(R.id.hkfsbg_submit);
        reasonEdit = (EditText) findViewById(R.id.hkfsbg_reason);
        contractNoEdit = (EditText) findViewById(R.id.hkfsbg_contract_no);
        selectImg = (ImageView) findViewById(R.id.hkfsbg_contract_select);
        layout = (LinearLayout) findViewById(R.id.hkfsbg_layout);
        lineView = findViewById(R.id.hkfsbg_line);
        lineView2 = (LinearLayout) findViewById(R.id.hkfsbg_line2);

        messageLy = (LinearLayout) findViewById(R.id.hkfsbg_message_ly);
        line = findViewById(R.id.hkfsbg_message_line);
        sendTxt = (TextView) findViewById(R.id.hkfsbg_send);
        signTypeImg = (ImageView) findViewById(R.id.hkfsbg_select_sms);
        messageEdit = (EditText) findViewById(R.id.hkfsbg_message);
        signTypeEdit = (EditText) findViewById(R.id.hkfsbg_sms_type);
    }

    //短信接口
    private void checkCode() {
        // Guards against being called before getPhone has supplied the phone number, since the
        // number is part of the request.
        if (StringUtils.isEmpty(handset)) {
            ToastUtils.showShort(HkfsbgActivity.this, "请先获取短信验证码！");
            return;
        }

        String isMsg = messageEdit.getText().toString().trim();
        if (!StringUtils.isInteger(isMsg)) {
            ToastUtils.showShort(HkfsbgActivity.this, "短信验证码格式不正确！");
            return;
        }

        Map<String, String> map = new HashMap<>();
        // The phone number and the code are each AES-encrypted with the app-wide cipher before
        // they are sent.
        map.put("tel", BaseApp.getInstance().aes.encrypt(handset));
        map.put("checkcode", BaseApp.getInstance().aes.encrypt(isMsg));

        mprogressHUD = ProgressHUD.show(HkfsbgActivity.this, "加载中...", false, false, null);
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
                    JSONObject jsonObject = new JSONObject(result);
                    // A "000000" recode means the code was accepted, and only then is the
                    // repayment change submitted.
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        //成功
                        httpRequest();
                    } else {
                        showMsgDialogDismiss(HkfsbgActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(HkfsbgActivity.this, "网络请求失败！");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }
        });
    }

    //获取手机号和交易号
    private void getPhone() {
        // Looks up the phone number bound to the user's ID. If a JSONException occurs, the request
        // goes out with an empty object.
        JSONObject json = new JSONObject();
        try {
            json.put("certinum", BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", json.toString());

        // This HUD stays open when the lookup succeeds and is dismissed by obtainMsgCode's
        // callbacks, so it covers both requests.
        mprogressHUD = ProgressHUD.show(HkfsbgActivity.this, "发送中...", false, false, null);
        api.getPhone(map, "6020", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.has("recode")) {
                        dialogdismiss();
                        ToastUtils.showShort(HkfsbgActivity.this, "数据获取失败！");
                    }
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // The returned number is kept in handset for checkCode, and only after
                        // that is a code requested for it.
                        handset = jsonObject.getString("handset");
                        obtainMsgCode();
                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(HkfsbgActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    //获取短信验证码
    private void obtainMsgCode() {
        Map<String, String> params = new HashMap<>();
        // The ID number, phone number and the fixed ischeck value "3" are all AES-encrypted before
        // the code is requested.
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
                        //发送成功,等待结果
                        ToastUtils.showShort(HkfsbgActivity.this, "发送成功");
                        // The countdown runs on sendTxt. Choosing SMS again in the mode selector
                        // cancels it.
                        SmsTimeUtils.startCountdown(sendTxt);
                    } else {
                        showMsgDialogDismiss(HkfsbgActivity.this, jsonObject.getString("msg"));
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

    //刷脸
    private void brushFace() {
        Map<String, String> params = new HashMap<>();
        // The SDK reports its own bizCode; any value containing "ALIPAY" is replaced by "FACE_SDK"
        // before it is sent. doVerify applies the same rule, so both requests carry the same code.
        bizCode = ServiceFactory.build().getBizCode(HkfsbgActivity.this);
        if (bizCode.contains("ALIPAY")) {
            bizCode = "FACE_SDK";
        }
        metaInfo = ServiceFactory.build().getMetaInfo(HkfsbgActivity.this);
        params.put("bizCode", bizCode);
        params.put("metaInfo", metaInfo);
        params.put("name", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
        params.put("cardno", BaseApp.getInstance().getUserId_2());

        LogUtils.i("response", "还款方式变更===map==" + params.toString());

        mprogressHUD = ProgressHUD.show(HkfsbgActivity.this, "加载中...", false, false, null);

        // The server returns certifyUrl and bizNo, which together identify this verification
        // session.
        api.brushFace(params, "", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                LogUtils.i("response", "还款方式变更==brushFace====result==" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        //成功
                        alipayurl = jsonObject.getString("certifyUrl");
                        bizNo = jsonObject.getString("bizNo");
                        // bizNo is kept both in this activity and in BaseApp, so checkBrushFace
                        // can send it after the user returns.
                        BaseApp.getInstance().setBizNo(bizNo);
                        // Starting the SDK is done through handler case 1 rather than by calling
                        // doVerify directly from this callback.
                        handler.sendEmptyMessage(1);//启动刷脸服务
                    } else {
                        showMsgDialogDismiss(HkfsbgActivity.this, jsonObject.getString("msg"));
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

    //启动刷脸服务
    private void doVerify(String url) {
        // The SDK parameters come from the fields alipayurl and bizNo set by brushFace, with the
        // bizCode recomputed under the same "ALIPAY" rule.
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

        // Stores "hkfsbg" under the "schme" key before the SDK starts. onNewIntent clears this key
        // when the activity is brought back.
        SPUtils.save(getApplicationContext(), "schme", "hkfsbg");
        ServiceFactory.build().startService(HkfsbgActivity.this, param, result -> {
            String resultStatus = result.get("resultStatus");

            // For "9001" only waitForResult is set and nothing is queried here. For "9000" the
            // result is queried at once, and any other status is reported as cancelled.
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

    private boolean waitForResult = false;

    @Override
    protected void onNewIntent(Intent intent) {
        // Returning to this activity clears the stored "schme" value and then asks the server for
        // the face-verification result.
        SPUtils.save(this.getApplicationContext(), "schme", "");
        //查询刷脸认证结果
        checkBrushFace();
    }

    /**
     * Central dispatcher: 1 starts face verification, 2 submits the change, 100 binds the filtered
     * detail list, 99 handles the evaluation-URL response, and 101 returns to MainActivity and
     * closes this screen.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //启动刷脸服务
                    if (!(alipayurl == null || "".equals(alipayurl))) {
                        doVerify(alipayurl);
                    }
                    break;
                case 2:
                    httpRequest();
                    break;
                case 100:
                    //列表
                    adapter = new TitleInfoAdapter(HkfsbgActivity.this, dataList);
                    listView.setAdapter(adapter);
                    break;
                case 99:
                    //评价页面跳转
                    String urlInfo = (String) msg.obj;
                    // Every failure in this branch (empty or null text, recode other than "0000",
                    // or an exception while decrypting) falls back to case 101.
                    if (!"".equals(urlInfo) && urlInfo != null) {
                        FwpjUrlBean urlBean = GsonUtils.stringToObject(urlInfo, new FwpjUrlBean());
                        if ("0000".equals(urlBean.getRecode())) {
                            try {
                                // The URL arrives encrypted; getGmPwd with mode "jiemi" turns it
                                // into the address that FwpjXqActivity loads.
                                String url = hcpUtil.getGmPwd(urlBean.getUrlInfo(), "jiemi");
                                Log.e("TAG", "------url-----" + url);
                                Intent intent = new Intent(HkfsbgActivity.this, FwpjXqActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(101);
                            }
                        } else {
                            Toast.makeText(HkfsbgActivity.this, urlBean.getMsg(), Toast.LENGTH_LONG).show();
                            handler.sendEmptyMessage(101);
                        }
                    } else {
                        handler.sendEmptyMessage(101);
                    }
                    break;
                case 101:
                    // CLEAR_TOP together with the "tq" flag reuses an existing MainActivity in the
                    // task, and finish() removes this screen.
                    Intent intent = new Intent(HkfsbgActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("flag", "tq");
                    startActivity(intent);
                    finish();
                    break;
            }
            return false;
        }
    });

    private void checkBrushFace() {
        Map<String, String> params = new HashMap<>();
        // bizno is sent only when brushFace has stored one; otherwise the request goes out with no
        // parameters.
        if (!StringUtils.isEmpty(bizNo)) {
            params.put("bizno", bizNo);
        }

        mprogressHUD = ProgressHUD.show(HkfsbgActivity.this, "加载中...", false, false, null);
        api.checkBrushFace(params, "", new NetCommonCallBack<String>() {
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
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // The pass flag comes as a string and is parsed with Boolean.parseBoolean,
                        // so any value other than "true" (ignoring case) counts as failed and
                        // shows failed_reason.
                        boolean passed = Boolean.parseBoolean(jsonObject.getString("passed"));
                        if (passed) {
                            //提交业务
                            handler.sendEmptyMessage(2);
                        } else {
                            showMsgDialogDismiss(HkfsbgActivity.this, jsonObject.getString("failed_reason"));
                        }
                    } else {
                        ToastUtils.showShort(HkfsbgActivity.this, "认证失败");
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
     * Detail rows of the selected contract, parsed with the inherited gson; initList removes the
     * jkhtbh row before display.
     */
    private List<CommonBean> dataList;

    //获取列表
    private void getInfoList(String str) {
        // An empty contract number sends nothing, and the HUD opened by the caller is then not
        // dismissed here.
        if (StringUtils.isEmpty(str)) {
            return;
        }

        Map<String, String> params = new HashMap<>();

        JSONObject json = new JSONObject();
        try {
            json.put("jkhtbh", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("ybmapMessage", json.toString());

        api.getRepaymentInfo(params, "5893", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                LogUtils.i("response", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        //添加数据。。。
                        dataList = gson.fromJson(jsonObject.getString("result"), new TypeToken<ArrayList<CommonBean>>() {
                        }.getType());

                        // The detail section is shown only when at least one row came back; an
                        // empty result or an error hides it.
                        if (dataList.size() > 0) {
                            lineView2.setVisibility(View.VISIBLE);
                            initList();
                        } else {
                            lineView2.setVisibility(View.GONE);
                        }
                    } else {
                        lineView2.setVisibility(View.GONE);
                        //失败
                        showMsgDialogDismiss(HkfsbgActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initList() {
        // The filtering runs inside a Runnable posted to handler, and then message 100 rebuilds
        // the adapter. Both run on the handler's thread, after the network callback has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < dataList.size(); i++) {
                    if ("jkhtbh".equals(dataList.get(i).getName())) {
                        dataList.remove(i);
                    }
                }
                handler.sendEmptyMessage(100);
            }
        });
    }

    /*
     *i. 功能描述：发送服务请求并获取处理结果
     */
    private void httpRequest() {
        // The remark may be empty; it is sent as the reason field unchanged.
        String remark = reasonEdit.getText().toString();
        if (remark == null) {
            remark = "";
        }
        // With no contract selected, the submit stops here and shows a toast, and no request is
        // sent.
        if (StringUtils.isEmpty(jkhtbhStr))  {
            ToastUtils.showShort(HkfsbgActivity.this,"网路连接失败！");
            return;
        }
        // Reads the checked radio button at submit time, giving "2" for 等额本金 and "1" for any other
        // label.
        String newrepaymode = selectRadioButton();

        JSONObject jso = new JSONObject();
        try {
            jso.put("jkhtbh", jkhtbhStr);  // 借款合同编号
            jso.put("newrepaymode", newrepaymode);  // 新还款方式编码
            jso.put("reason", remark);  // 申请理由
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("ybmapMessage", jso.toString());

        mprogressHUD = ProgressHUD.show(HkfsbgActivity.this, "加载中...", false, false, null);
        api.getRepayment(params, "5893", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                LogUtils.i("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        if (jsonObject.has("TranSeq")) {
                            // TranSeq is optional in the reply; when present it is kept in the
                            // inherited tranSeq field before the evaluation dialog opens.
                            tranSeq = jsonObject.getString("TranSeq");
                        }
                        showMsgDialogFinishHcp(HkfsbgActivity.this, "操作成功! 请对本次业务进行评价", hcpUtil, "还款方式变更", "nk_dk008");
                    } else {
                        showMsgDialogDismiss(HkfsbgActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(HkfsbgActivity.this, "网络连接失败！");
                dialogdismiss();
            }
        });
    }

    /*
     *i.功能描述：业务受理查询(获取贷款笔数)
     */
    private void getLoanNum() {
        Map<String, String> params = new HashMap<>();
        // An empty ID number means no user is logged in, so the login screen is opened and no
        // lookup is made.
        if (StringUtils.isEmpty(BaseApp.getInstance().getUserId_2())) {
            ToastUtils.showShort(HkfsbgActivity.this, "用户未登录！");
            startActivity(new Intent(HkfsbgActivity.this, LoginActivity.class));
            return;
        }
        JSONObject jso = new JSONObject();
        try {
            jso.put("zjhm", BaseApp.getInstance().getUserId_2());  // 借款人证件号码
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("ybmapMessage", jso.toString());

        // On success this HUD is left open for getInfoList's callback to close; it is dismissed
        // here only on error or when no contracts come back.
        mprogressHUD = ProgressHUD.show(HkfsbgActivity.this, "加载中...", false, false, null);
        api.getLoanNum(params, "5076", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
                ToastUtils.showShort(HkfsbgActivity.this, "网络连接失败");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        if (jsonObject.has("jkhtbh")) {
                            String jkhtbh = jsonObject.getString("jkhtbh");
                            // jkhtbh is a comma-separated list. "A,B" gives two entries and the
                            // first, "A", becomes the default contract; "A" alone gives a single
                            // entry equal to the whole string.
                            String[] array = jkhtbh.split(",");
                            // 判断编码长度
                            // 可贷数量大于1，显示合同编号，合同号列表，再获取列表信息
                            if (array.length > 1) {
                                layout.setVisibility(View.VISIBLE);
                                lineView.setVisibility(View.VISIBLE);

                                // With several contracts, the first one is selected and loaded,
                                // and the rest are reachable through the picker built by
                                // getContractNoList.
                                jkhtbhStr = array[0];
                                getInfoList(jkhtbhStr);
                                httpRequestDkNum();
                                contractNoEdit.setText(array[0]);

                                getContractNoList(array);
                            } else {
                                // A single contract follows the same steps as the branch above, in
                                // a different order: selected, loaded and shown.
                                getContractNoList(array);
                                jkhtbhStr = jkhtbh;
                                contractNoEdit.setText(jkhtbh);
                                getInfoList(jkhtbh);
                                httpRequestDkNum();
                                layout.setVisibility(View.VISIBLE);
                                lineView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            dialogdismiss();
                            showMsgDialogDismiss(HkfsbgActivity.this, jsonObject.getString("msg"));
                        }
                    } else {
                        dialogdismiss();
                        showMsgDialogFinish(HkfsbgActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //合同编号列表转换
    private void getContractNoList(String[] array) {
        // Replaces the previous list each time, so the picker always reflects the latest lookup.
        contractNoList = new ArrayList<>();
        for (String str : array) {
            contractNoList.add(str);
        }
    }

    //显示合同编号选择框
    private void showContractNo(List<String> data_list) {
        OptionsPickerView contractNoPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes data_list. Picking a contract refetches its info list and the
                // borrower's account for that contract.
                String dkCount = data_list.get(options1);
                contractNoEdit.setText(dkCount);

                jkhtbhStr = dkCount;
                // Clearing the borrower account before the new lookup blocks submit until
                // httpRequestDkNum confirms the account for this contract.
                jkrgjjzh = "";
                httpRequestDkNum();

                mprogressHUD = ProgressHUD.show(HkfsbgActivity.this, "加载中...", false, false, null);
                getInfoList(dkCount);
            }
        }).setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20) //设置选项上下文字大小
                .setOutSideCancelable(false)
                .build();

        // Options are the raw contract-number strings, and options1 in the listener is their
        // index.
        contractNoPickerView.setPicker(data_list);
        contractNoPickerView.show();
    }

    //选择按钮
    private String selectRadioButton() {
        RadioButton radioButton = (RadioButton) findViewById(radSelect.getCheckedRadioButtonId());
        String typeName = radioButton.getText().toString();

        // Maps the checked label to the code the server expects: "等额本金" gives "2", and every other
        // label gives "1".
        return "等额本金".equals(typeName) ? "2" : "1";
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_hkfsbg;
    }

    /*
     * i. 功能描述：相关查询
     */
    private void httpRequestGetTitle() {
        Map<String, String> params = new HashMap<>();
        // Requests the first page (pagenum "0") of up to 10 entries in classification "09" with no
        // keyword.
        params.put("classification", "09");//分类标识
        params.put("pagenum", "0");//页数
        params.put("pagerows", "10");//行数
        params.put("keyword", "");//关键字

        api.getRelatedQuery(params, "5522", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        JSONArray array = jsonObject.getJSONArray("result");
                        // Every result overwrites titleId, title and the agreement text, so the
                        // last entry in the array is the one used.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            titleId = object.getString("titleId");
                            title = object.getString("title");

                            String strs = "本人已认真阅读并同意《" + title + "》";
                            SpannableStringBuilder builder = new SpannableStringBuilder(strs);
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.BLACK);
                            builder.setSpan(redSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_xy.setText(builder);

                            LogUtils.i("response", object.getString("title"));
                        }
                    } else {
                        showMsgDialogDismiss(HkfsbgActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(HkfsbgActivity.this, "网络连接失败！");
            }
        });
    }

    /**
     * Looks up the borrower account for jkhtbhStr with the user's ID and flag "0", using a request
     * format separate from the api methods above. Only a "000000" reply updates jkrgjjzh, and any
     * other reply or error leaves the previous value.
     */
    private void httpRequestDkNum(){
        JSONObject json = new JSONObject();
        try {
            json.put("jkhtbh", jkhtbhStr);
            json.put("zjhm", BaseApp.getInstance().getUserId_2());
            json.put("flag", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.getCommonYbNk(json.toString(), "5071", "https://app-gateway.example/miapp/APPNK.A0401./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response-httpRequestDkNum", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("recode")) {
                        if ("000000".equals(jsonObject.getString("recode"))) {
                            // This value is what the submit listener compares with BaseApp's
                            // account to allow only the borrower to submit.
                            jkrgjjzh = jsonObject.getString("jkrgjjzh");
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

}
