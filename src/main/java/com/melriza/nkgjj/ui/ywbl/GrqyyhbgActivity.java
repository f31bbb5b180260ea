/*
 * Screen for changing the bank account signed to the user's account. It loads personal and unit
 * details, then the bank code list and the current signed bank, lets the user pick a new bank and
 * card number, and submits the change once the card and the user are verified. Several steps are
 * chained through the handler's message codes: 0 fills the form and starts getData, 50 starts face
 * verification, 51 submits, 99 opens the evaluation page, and 101 returns to MainActivity.
 * Submitting runs accountVerification first, then either checkCode and tj for SMS, or brushFace,
 * doVerify, checkBrushFace and tj for face verification. Fields such as bankcode, handset, bizNo
 * and checkOnly carry state between these asynchronous steps.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.FwpjUrlBean;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.bean.ywbl.CodeDetailBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.HcpUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SPUtils;
import com.melriza.nkgjj.common.Util.SmsTimeUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.FwpjXqActivity;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.common.Util.GsonUtils;
import com.melriza.nkgjj.utils.StringUtil;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人签约银行账户变更
 */
public class GrqyyhbgActivity extends BaseActivity {
    private TextView tvGrgjjzh, tvXm, tvZjlx, tvZjhm, tvDwzh, tvDwmc;
    private TextView tvBgqyhzh, tvBgqyhmc;
    private EditText etBghyhzh;
    private ImageView imgBghyhmc;
    /**
     * Despite the tv prefix this is an EditText; it holds the chosen new bank name, and tj sends
     * its text as bankname.
     */
    private EditText tvBghyhmc;
    private Button btnCheck, btnTj;

    /**
     * Filled by getPersonalMessage from the response's result array; handler message 0 reads it to
     * find the unit name and unit account.
     */
    private List<CommonBean> returnList;
    /**
     * Filled by getData from codeDetail; the bank pickers turn it into parallel name and code
     * lists under the "yh" key.
     */
    private List<CodeDetailBean> bankList;
    /**
     * Phone number returned by getPhone; it stays empty until that call succeeds, and the submit
     * button refuses the SMS path while it is empty.
     */
    private String handset = "";
    private TextView sendTxt;
    private ImageView signTypeImg;
    private EditText signTypeEdit;
    private LinearLayout messageLy;
    private View line;
    private EditText messageEdit;
    /**
     * Set from certifyUrl in the brushFace response; message 50 only calls doVerify when it is
     * non-null and non-empty.
     */
    private String alipayurl;

    private String bizNo;// 支付宝认证流水号
    private String bizCode;// 业务识别码
    private String metaInfo;// 当前设备的环境参数
    /**
     * Created at the end of initParams with this handler; used to decrypt the evaluation URL in
     * message 99 and passed to the success dialog in tj.
     */
    private HcpUtil hcpUtil;

    /**
     * Runs on the main thread, so network callbacks post codes here to update views or start the
     * next step in order.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tvGrgjjzh.setText(BaseApp.getInstance().getSurplusAccount());
                    tvXm.setText(BaseApp.getInstance().getUserName());
                    tvZjlx.setText(SharedData.getCertificateType(BaseApp.getInstance().getCertitype()));
                    tvZjhm.setText(BaseApp.getInstance().getUserId_2());
                    // Scans every entry by name; entries with other names are ignored, a missing
                    // name leaves that view unchanged, and a repeated name keeps the last match.
                    for (int i = 0; i < returnList.size(); i++) {
                        if("unitaccname".equals(returnList.get(i).getName())) {
                            tvDwmc.setText(returnList.get(i).getInfo());
                        }else if("unitaccnum".equals(returnList.get(i).getName())){
                            tvDwzh.setText(returnList.get(i).getInfo());
                        }
                    }

                    // Bank data is requested only after personal info has arrived, so the two
                    // requests never run at the same time and both use the same account number.
                    getData();
                    break;
                // getData sends this code when it finishes; nothing more happens here.
                case 1:

                    break;
                case 50:
                    // 调用支付宝刷脸
                    if (alipayurl != null && !"".equals(alipayurl)) {
                        doVerify(alipayurl);
                    }

                    break;
                case 51:
                    // 提交变更
                    tj();
                    break;

                case 99:
                    // 获取评价页面的地址
                    String str = (String) msg.obj;
                    // An empty or null response skips the evaluation page and goes straight to
                    // message 101.
                    if ("".equals(str) || str == null) {
                        handler.sendEmptyMessage(101);
                    } else {
                        FwpjUrlBean bean = GsonUtils.stringToObject(str, new FwpjUrlBean());
                        // This response uses the four-digit success code "0000", unlike the
                        // "000000" checked by the other responses in this screen.
                        if ("0000".equals(bean.getRecode())) {
                            try {
                                // The URL in the response is decrypted with hcpUtil in "jiemi"
                                // mode; any exception falls back to message 101.
                                String url = hcpUtil.getGmPwd(bean.getUrlInfo(), "jiemi");
                                Log.e("TAG", "------url-----" + url);
                                Intent fpIntent = new Intent(GrqyyhbgActivity.this, FwpjXqActivity.class);
                                fpIntent.putExtra("url", url);
                                startActivity(fpIntent);
                                // Finishing here means Back from the evaluation page does not
                                // return to this form.
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(101);
                            }
                        } else {
                            Toast.makeText(GrqyyhbgActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                            handler.sendEmptyMessage(101);
                        }
                    }

                    break;
                case 101:
                    Intent intent = new Intent(GrqyyhbgActivity.this, MainActivity.class);
                    // With CLEAR_TOP, an existing MainActivity in the task is brought forward and
                    // the activities above it are closed; the "tq" extra goes with it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("flag", "tq");
                    startActivity(intent);
                    finish();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; as a plain Handler
            // it does nothing more.
            return false;
        }
    });

    private Gson gson = new Gson();
    /**
     * These two labels are compared literally in the picker callbacks, in the submit checks and in
     * accountVerification, so any change must match all of them.
     */
    private String[] signTypeArrays = {"短信验证", "刷脸验证"};

    @Override
    protected int getLayout() {
        return R.layout.activity_grqyyhbg;
    }

    @Override
    protected void initParams() {
        this.setTitle("个人签约银行账户变更");
        showBackwardView(true);
        showForwardView(true);
        // Starts the load chain: personal info first, then getData from message 0.
        getPersonalMessage();
        // Tapping send requests the phone number, and on success the SMS code is sent to it by
        // obtainMsgCode.
        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getPhone();
            }
        });
        // The arrow image and the text field further down open the same picker with identical
        // handling.
        signTypeImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectView s = new SelectView(GrqyyhbgActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String str) {
                        signTypeEdit.setText(str);
                        if ("短信验证".equals(str)) {
                            messageLy.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                            // Each time SMS is picked, SmsTimeUtils.cancel() is called before any
                            // new code is requested.
                            SmsTimeUtils.cancel();
                        } else {
                            messageLy.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        }
                    }
                });
                s.setList(Arrays.asList(signTypeArrays));
                s.show();
            }
        });
        tvBghyhmc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectView s = new SelectView(GrqyyhbgActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String str) {
                        tvBghyhmc.setText(str);
                        com.melriza.nkgjj.utils.Log.i("response", str + "---------11111111------------");
                        // The code is found by position: the chosen name's index in the name list
                        // picks the entry at the same index in the code list. With names ["A","B"]
                        // and codes ["01","02"], choosing "B" gives index 1 and bankcode "02".
                        // Both lists must share the same order.
                        bankcode = StringUtil.getCodeList(bankList, "yh").get(StringUtil.getNameList(bankList, "yh").indexOf(str));
                        LogUtils.d("---------11111111--------bankcode----" + bankcode);
                    }
                });
                s.setList(StringUtil.getNameList(bankList, "yh"));
                s.show();

            }
        });
        // Same selection as tapping the bank name field, including how bankcode is derived.
        imgBghyhmc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectView s = new SelectView(GrqyyhbgActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String str) {
                        tvBghyhmc.setText(str);

                        bankcode = StringUtil.getCodeList(bankList, "yh").get(StringUtil.getNameList(bankList, "yh").indexOf(str));
                        LogUtils.d("---------2222222--------bankcode----" + bankcode);
                    }
                });
                s.setList(StringUtil.getNameList(bankList, "yh"));
                s.show();
            }
        });
        signTypeEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectView s = new SelectView(GrqyyhbgActivity.this, new SelectView.SelectCallBack() {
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
                s.setList(Arrays.asList(signTypeArrays));
                s.show();
            }
        });

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With checkOnly set, a passed card check only shows a toast and goes no further.
                checkOnly = true;
                accountVerification();
            }
        });

        btnTj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure: card number, bank name
                // and code, card length, same-as-current card, verification method, then the
                // SMS-specific checks.
                if("".equals(etBghyhzh.getText().toString().trim())){
                    showMsgDialogDismiss(GrqyyhbgActivity.this, "请填写变更后银行卡号");
                    return;
                }
                if ("".equals(tvBghyhmc.getText().toString().trim())){
                    showMsgDialogDismiss(GrqyyhbgActivity.this, "请选择变更后银行名称");
                    return;
                } else {
                    // Text typed by hand fills the bank name but not bankcode, so an empty
                    // bankcode still blocks submission.
                    if("".equals(bankcode)){
                        showMsgDialogDismiss(GrqyyhbgActivity.this, "请选择变更后银行名称");
                        return;
                    }
                    LogUtils.d("tvBghyhmc.getText().toString().trim() ====" + tvBghyhmc.getText().toString().trim() + "\n====bankcode====" + bankcode);
                }
                // Trimmed input shorter than 12 characters is rejected; for example, an 11-digit
                // number fails here.
                if (etBghyhzh.getText().toString().trim().length() < 12) {
                    showMsgDialogDismiss(GrqyyhbgActivity.this, "请输入正确的银行账号");
                    return;
                }
                // Compares the current signed account shown on screen (untrimmed) with the trimmed
                // new number; equal values are rejected.
                if (tvBgqyhzh.getText().toString().equals(etBghyhzh.getText().toString().trim())) {
                    showMsgDialogDismiss(GrqyyhbgActivity.this, "变更前后的银行账号不能一致 ");
                    return;
                }
                if (StringUtils.isEmpty(signTypeEdit.getText().toString())) {
                    ToastUtils.showShort(GrqyyhbgActivity.this, "请选择验证方式！");
                    return;
                }
                // The SMS path needs handset, which is only set after the send button's getPhone
                // call succeeds.
                if ("短信验证".equals(signTypeEdit.getText().toString()) &&
                        StringUtils.isEmpty(handset)) {
                    ToastUtils.showShort(GrqyyhbgActivity.this, "请先获取短信验证码！");
                    return;
                }
                if ("短信验证".equals(signTypeEdit.getText().toString()) &&
                        StringUtils.isEmpty(messageEdit.getText().toString())) {
                    ToastUtils.showShort(GrqyyhbgActivity.this, "请输入验证码！");
                    return;
                }
                String messageStr = messageEdit.getText().toString().trim();
                // A code that StringUtils.isInteger rejects is refused before any network call.
                if ("短信验证".equals(signTypeEdit.getText().toString()) && (!StringUtils.isInteger(messageStr))) {
                    ToastUtils.showShort(GrqyyhbgActivity.this, "短信验证码格式不正确！");
                    return;
                }

                // Clearing checkOnly makes a passed card check go on to the SMS or face step.
                checkOnly = false;
                accountVerification();
            }
        });
        // Created last, after the listeners; none of them uses it directly, but messages 99 and tj
        // do.
        hcpUtil = new HcpUtil(this, handler);
    }

    @Override
    protected void findView() {
        // initParams uses these views, so this lookup must already have run when initParams
        // starts.
        tvGrgjjzh = (TextView) findViewById(R.id.grgjjzh);
        tvXm = (TextView) findViewById(R.id.xm);
        tvZjlx = (TextView) findViewById(R.id.zjlx);
        tvZjhm = (TextView) findViewById(R.id.zjhm);
        tvDwzh = (TextView) findViewById(R.id.dwzh);
        tvDwmc = (TextView) findViewById(R.id.dwmc);

        tvBgqyhzh = (TextView) findViewById(R.id.bgqyhzh);
        tvBgqyhmc = (TextView) findViewById(R.id.bgqyhmc);

        etBghyhzh = (EditText) findViewById(R.id.bghyhzh);
        imgBghyhmc = (ImageView) findViewById(R.id.img_bghyhmc);
        tvBghyhmc = (EditText) findViewById(R.id.bghyhmc);
        btnCheck = (Button) findViewById(R.id.btn_check);
        btnTj = (Button) findViewById(R.id.btn_tj);

        messageLy = (LinearLayout) findViewById(R.id.grjbxxbg_message_ly);
        line = findViewById(R.id.grjbxxbg_message_line);
        sendTxt = (TextView) findViewById(R.id.grjbxxbg_send);
        signTypeImg = (ImageView) findViewById(R.id.grjbxxbg_select_sms);
        messageEdit = (EditText) findViewById(R.id.grjbxxbg_message);
        signTypeEdit = (EditText) findViewById(R.id.grjbxxbg_sms_type);
    }

    /**
     * 获取个人信息
     */
    private void getPersonalMessage() {
        JSONObject obj = new JSONObject();
        try {
            // A JSONException is only logged, and the request is still sent with whatever the
            // object holds.
            obj.put("accnum", BaseApp.getInstance().getSurplusAccount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The progress dialog stays up until a callback calls dialogdismiss.
        mprogressHUD = ProgressHUD.show(GrqyyhbgActivity.this, "加载中...", true, false, null);
        api.getCommonYbNk(obj.toString(), "5017", "https://api.example/miapp/APPNK.A0305./gateway?state=app", new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                LogUtils.i("response--", s);
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(s);
                    // Only "000000" with a result field leads on to message 0; any other reply
                    // shows the server msg through showMsgDialogFinish.
                    if ("000000".equals(obj.getString("recode"))) {
                        if (obj.has("result")) {
                            returnList = new ArrayList<CommonBean>();
                            returnList = gson.fromJson(obj.getString("result"), new TypeToken<ArrayList<CommonBean>>() {
                            }.getType());
                            handler.sendEmptyMessage(0);
                        } else {
                            dialogdismiss();
                            showMsgDialogFinish(GrqyyhbgActivity.this, obj.getString("msg"));
                        }
                    } else {
                        dialogdismiss();
                        showMsgDialogFinish(GrqyyhbgActivity.this, obj.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort(GrqyyhbgActivity.this, "数据获取失败！");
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
     * 获取银行代码列表及变更前的签约银行信息
     */
    private void getData() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("accnum", BaseApp.getInstance().getSurplusAccount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mprogressHUD = ProgressHUD.show(GrqyyhbgActivity.this, "加载中...", true, false, null);
        // codeDetail, bankaccnum and bankname are each optional in the reply; a missing key leaves
        // bankList or that text view as it was.
        api.getCommonYbNk(obj.toString(), "5417", "https://api.example/miapp/APPNK.A0410./gateway?state=app", new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                LogUtils.i("response--", s);
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(s);
                    if ("000000".equals(obj.getString("recode"))) {
                        if (obj.has("codeDetail")) {
                            bankList = new ArrayList<CodeDetailBean>();
                            bankList = gson.fromJson(obj.getString("codeDetail"), new TypeToken<ArrayList<CodeDetailBean>>() {
                            }.getType());
                        }
                        if (obj.has("bankaccnum")) {
                            tvBgqyhzh.setText(obj.getString("bankaccnum"));
                        }
                        if (obj.has("bankname")) {
                            tvBgqyhmc.setText(obj.getString("bankname"));
                        }
                        // Sent even when some optional keys were missing.
                        handler.sendEmptyMessage(1);
                    } else {
                        dialogdismiss();
                        showMsgDialogFinish(GrqyyhbgActivity.this, obj.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort(GrqyyhbgActivity.this, "数据获取失败！");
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
     * 获取手机号
     */
    private void getPhone() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("certinum", BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("ybmapMessage", obj.toString());
        // This dialog is left showing on success, because obtainMsgCode's callbacks dismiss it.
        mprogressHUD = ProgressHUD.show(this, "发送中...", true, false, null);
        api.getPhone(params, "6020", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("response", s);

                try {
                    JSONObject obj = new JSONObject(s);
                    // A reply without recode shows a toast, after which getString("recode") throws
                    // a JSONException that is only logged.
                    if (!obj.has("recode")) {
                        dialogdismiss();
                        ToastUtils.showLong(GrqyyhbgActivity.this, "数据获取失败！");
                    }
                    if ("000000".equals(obj.getString("recode"))) {
                        handset = obj.getString("handset");
                        // The SMS is sent only after handset has been stored, since obtainMsgCode
                        // encrypts and sends it.
                        obtainMsgCode();
                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(GrqyyhbgActivity.this, obj.getString("msg"));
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
     * 发送验证码
     */
    private void obtainMsgCode() {
        Map<String, String> params = new HashMap<String, String>();
        // Each value, including the fixed "3" for ischeck, is encrypted with BaseApp's aes before
        // being sent.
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
            public void onSuccess(String s) {
                dialogdismiss();
                LogUtils.i("response", s);
                try {
                    JSONObject obj = new JSONObject(s);
                    if ("000000".equals(obj.getString("recode"))) {
                        ToastUtils.showShort(GrqyyhbgActivity.this, "发送成功");
                        // The countdown on the send button starts only after the server confirms
                        // the code was sent.
                        SmsTimeUtils.startCountdown(sendTxt);
                    } else {
                        showMsgDialogDismiss(GrqyyhbgActivity.this, obj.getString("msg"));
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

    /**
     * effectiveCardNo and isEffective record the card number and result of the last
     * accountVerification; success sets both, and any failure or error resets isEffective to
     * false.
     */
    private String effectiveCardNo = "";
    private String certitype = "";

    private boolean isEffective = false;
    private boolean checkOnly = false;
    /**
     * Empty until a bank is picked from the list; submission is refused while it is empty, and
     * accountVerification and tj send it as is.
     */
    private String bankcode = "";

    private void brushFace() {
        Map<String, String> params = new HashMap<String, String>();
        bizCode = ServiceFactory.build().getBizCode(GrqyyhbgActivity.this);

        // Any SDK code containing "ALIPAY" is replaced by "FACE_SDK"; doVerify applies the same
        // rule so both requests use the same value.
        if (bizCode.contains("ALIPAY")) {
            bizCode = "FACE_SDK";
        }

        metaInfo = ServiceFactory.build().getMetaInfo(GrqyyhbgActivity.this);

        params.put("bizCode", bizCode);
        params.put("metaInfo", metaInfo);
        params.put("name", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
        params.put("cardno", BaseApp.getInstance().getUserId_2());

        mprogressHUD = ProgressHUD.show(GrqyyhbgActivity.this, "加载中...", true, false, null);
        // On success the reply supplies the certify URL and bizNo; bizNo is also stored in
        // BaseApp, and message 50 then starts the SDK.
        api.brushFace(params, "", new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                dialogdismiss();
                LogUtils.i("response", s);
                try {
                    JSONObject obj = new JSONObject(s);
                    if ("000000".equals(obj.getString("recode"))) {
                        alipayurl = obj.getString("certifyUrl");
                        bizNo = obj.getString("bizNo");
                        BaseApp.getInstance().setBizNo(bizNo);
                        handler.sendEmptyMessage(50);
                    } else {
                        showMsgDialogDismiss(GrqyyhbgActivity.this, obj.getString("msg"));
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
     * Passes the URL, bizNo as certifyId, and the adjusted bizCode to the Alipay verify SDK, whose
     * callback decides what happens next.
     */
    private void doVerify(String alipayurl) {
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        try {
            object.put("url", alipayurl);
            object.put("certifyId", bizNo);
            bizCode = ServiceFactory.build().getBizCode(GrqyyhbgActivity.this);

            if (bizCode.contains("ALIPAY")) {
                bizCode = "FACE_SDK";
            }
            object.put("bizCode", bizCode);
        } catch (com.alibaba.fastjson.JSONException e1) {
            e1.printStackTrace();
        }
        LogUtils.i("启动刷脸服务=====", "url====" + alipayurl + "\n" + "bizNo=====" + bizNo + "\n" + "bizCode=====" + bizCode);
        // Stores "grqyyhbg" under "schme" before leaving for verification; onNewIntent clears it
        // again when control comes back here.
        SPUtils.save(getApplicationContext(), "schme", "grqyyhbg");
        ServiceFactory.build().startService(GrqyyhbgActivity.this, object, map -> {
            String resultStatus = map.get("resultStatus");
            // The callback branches on resultStatus: "9001" only sets waitForResult, "9000" asks
            // the server for the result, and any other value shows a cancel toast.
            if ("9001".equals(resultStatus)) {
                waitForResult = true;
            } else if ("9000".equals(resultStatus)) {
                checkBrushFace();
            } else {
                ToastUtils.showShort(GrqyyhbgActivity.this, "取消认证");
            }
        });
    }

    // 判断手机中是否安装了支付宝客户端
    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action,
                PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;

    }

    private boolean waitForResult = false;

    /**
     * When this running activity receives a new intent, the stored "schme" value is cleared and
     * the face result is fetched from the server.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        SPUtils.save(getApplicationContext(), "schme", "");
        checkBrushFace();
    }

    private void checkBrushFace() {
        Map<String, String> params = new HashMap<String, String>();
        // bizno is sent only when bizNo is non-empty; otherwise the request goes with no
        // parameters.
        if (!StringUtils.isEmpty(bizNo)) {
            params.put("bizno", bizNo);
        }
        mprogressHUD = ProgressHUD.show(GrqyyhbgActivity.this, "加载中...", true, false, null);
        api.checkBrushFace(params, "", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.i("response", s);
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(s);
                    if ("000000".equals(obj.getString("recode"))) {
                        // Boolean.parseBoolean gives true only for "true" in any letter case; any
                        // other text, including an empty string, counts as failed.
                        boolean passed = Boolean.parseBoolean(obj.getString("passed"));
                        if (passed) {
                            // Message 51 leads to tj, so the change is submitted only after the
                            // server reports the face check as passed.
                            handler.sendEmptyMessage(51);
                        } else {
                            showMsgDialogDismiss(GrqyyhbgActivity.this, obj.getString("failed_reason"));
                        }
                    } else {
                        ToastUtils.showShort(GrqyyhbgActivity.this, "认证失败");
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

    //验证码校验
    private void checkCode() {
        // Both the phone number and the typed code are encrypted with BaseApp's aes before
        // sending.
        String msgCode = messageEdit.getText().toString().trim();
        Map<String, String> params = new HashMap<String, String>();
        params.put("tel", BaseApp.getInstance().aes.encrypt(handset));
        params.put("checkcode", BaseApp.getInstance().aes.encrypt(msgCode));

        mprogressHUD = ProgressHUD.show(GrqyyhbgActivity.this, "加载中...", true, false, null);
        api.checkMsgCode(params, "5112", new NetCommonCallBack<String>() {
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
                        // On success this dialog is not dismissed here; tj reuses it and dismisses
                        // it in its own callbacks.
                        tj();
                    } else {
                        showMsgDialogDismiss(GrqyyhbgActivity.this, object.getString("msg"));
                        dialogdismiss();
                    }

                } catch (JSONException e) {
                    dialogdismiss();
                    e.printStackTrace();
                    ToastUtils.showShort(GrqyyhbgActivity.this, "网络请求失败！");
                }
            }

            // Unlike the other callbacks, onFinished here does not dismiss, so that tj can keep
            // the dialog up.
            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * 账户认证
     */
    private void accountVerification() {
        // Runs for both the check button and submit; checkOnly tells them apart once the card
        // passes.
        String bankNum = etBghyhzh.getText().toString();
        // This check uses the raw text, so a number made only of spaces passes here and is sent to
        // the server.
        if (StringUtils.isEmpty(bankNum)) {
            ToastUtils.showShort(GrqyyhbgActivity.this, "银行卡账户不能为空！");
            return;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("bankaccnm", BaseApp.getInstance().getUserName());
            obj.put("bankaccnum", bankNum);
            obj.put("bankcode", bankcode);
            obj.put("certinum", BaseApp.getInstance().getUserId_2());
            obj.put("certitype", BaseApp.getInstance().getCertitype());
            obj.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("ybmapMessage", obj.toString());
        mprogressHUD = ProgressHUD.show(GrqyyhbgActivity.this, "加载中...", true, false, null);
        api.getYhkjx(params, "5894", new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
                isEffective = false;
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.i("response", s);
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(s);
                    if ("000000".equals(obj.getString("recode"))) {
                        if (obj.has("sysstate")) {
                            // Only sysstate "0" counts as passed; any other value, or a missing
                            // sysstate, shows bankresdinfo instead.
                            if ("0".equals(obj.getString("sysstate"))) {
                                isEffective = true;
                                effectiveCardNo = etBghyhzh.getText().toString();
                                // After a pass, the next step depends on checkOnly and then on the
                                // chosen method text; if that text matches neither option, nothing
                                // further happens.
                                if (checkOnly) {
                                    ToastUtils.showShort(GrqyyhbgActivity.this, "银行卡账户验证通过！");
                                } else if ("短信验证".equals(signTypeEdit.getText().toString())) {
                                    checkCode();
                                } else if ("刷脸验证".equals(signTypeEdit.getText().toString())) {
                                    brushFace();
                                }

                            } else {
                                isEffective = false;
                                showMsgDialogDismiss(GrqyyhbgActivity.this, obj.getString("bankresdinfo"));
                            }
                        } else {
                            isEffective = false;
                            showMsgDialogDismiss(GrqyyhbgActivity.this, obj.getString("bankresdinfo"));
                        }
                    } else {
                        isEffective = false;
                        showMsgDialogDismiss(GrqyyhbgActivity.this, obj.getString("msg"));
                    }
                } catch (Exception e) {
                    // Any exception while parsing, including a missing msg or bankresdinfo key,
                    // resets isEffective and shows a toast.
                    isEffective = false;
                    ToastUtils.showShort(GrqyyhbgActivity.this, "数据获取失败！");
                }
            }
        });

    }


    /**
     * 提交
     */
    private void tj() {
        // Sends the account, the new card number as typed, the bank name, the ID number, bankcode
        // and the account name.
        JSONObject obj = new JSONObject();
        try {
            obj.put("accnum", BaseApp.getInstance().getSurplusAccount());
            obj.put("bankaccnum", etBghyhzh.getText().toString());
            obj.put("bankname", tvBghyhmc.getText().toString());
            obj.put("certinum", BaseApp.getInstance().getUserId_2());
            obj.put("bankcode", bankcode);
            obj.put("accname", BaseApp.getInstance().getUserName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No progress dialog is opened here; in the SMS path the one from checkCode is still
        // showing and is dismissed below.
        api.getCommonYbNk(obj.toString(), "5418", "https://api.example/miapp/APPNK.A0411./gateway?state=app", new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                LogUtils.i("response--", s);
                try {
                    JSONObject obj = new JSONObject(s);
                    if ("000000".equals(obj.getString("recode"))) {
                        dialogdismiss();
                        // tranSeq is set only when TranSeq is present in the reply; otherwise it
                        // keeps its previous value.
                        if (obj.has("TranSeq")) {
                            tranSeq = obj.getString("TranSeq");
                        }
                        // On success the dialog is given hcpUtil, the service title and the
                        // "nk_dk001" code for the evaluation step.
                        showMsgDialogFinishHcp(GrqyyhbgActivity.this, "变更成功！去评价本次服务", hcpUtil, "个人签约银行账户变更", "nk_dk001");

                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(GrqyyhbgActivity.this, obj.getString("msg"));
                    }
                } catch (Exception e) {
                    dialogdismiss();
                    ToastUtils.showShort(GrqyyhbgActivity.this, "网络请求失败！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }
        });
    }
}
