/*
 * Drives a password reset screen in three steps: the user marks whether they are a depositor of
 * this centre, requests an SMS code, then submits new credentials. Tapping the code link runs
 * getPhone, which looks up the registered phone number by certificate number and, on success,
 * chains into obtainMsgCode to send the SMS. The submit button runs HttpRequest, which builds its
 * payload through getRequestStr. Three fields carry state between these steps: localtype chooses
 * the lookup endpoint and the request flag, handset carries the looked-up number into both later
 * requests, and mprogressHUD is shown in one callback chain and dismissed in another.
 */
package com.melriza.nkgjj.ui.more;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SmsTimeUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {
    private EditText et_iflocal, nameEdit, documentEdit, codeEdit, pswEdit, surePswEdit;
    private ImageView backImg, closeImg, iflocalTypeImg;
    private TextView loginTxt, codeTxt;
    private Button submitBtn;
    /**
     * Phone number taken from the lookup response. It stays "" until a lookup returns recode
     * "000000", and obtainMsgCode and the submit request both read it.
     */
    private String handset = "";
    /**
     * Options for the depositor picker. The pick callbacks tell them apart only by whether the
     * text contains "非", so the second entry maps to localtype 2 and the first to 1.
     */
    private String[] iflocalTypeArrays = new String[]{"本中心缴存职工", "非本中心缴存职工"};
    private int localtype = 0;//是否本中心缴存职工：0未选择，1是，2否


    /**
     * Shared by all three requests: getPhone shows it and leaves it open when it chains into
     * obtainMsgCode, whose callbacks then dismiss it.
     */
    public ProgressHUD mprogressHUD;

    /**
     * Created during field initialisation, so it binds to the looper of the thread building the
     * activity. Only what == 3 is handled, posted by obtainMsgCode on success. It shows the toast
     * and starts the resend countdown on codeTxt.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 3) {
                ToastUtils.showShort(ForgetPasswordActivity.this, "发送成功");
                SmsTimeUtils.startCountdown(codeTxt);
            }
            return false;
        }
    });

    @Override
    protected int getLayout() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initParams() {
        hideTitle();
        SpannableStringBuilder spanString = new SpannableStringBuilder(getBaseContext().getResources().getText(R.string.tologin));
        // Colours characters 0 to 8 of R.string.tologin black; the string must be at least 8
        // characters long or setSpan throws. The flag 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
        spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 8, 33);
        loginTxt.setText(spanString);

        // The back icon, the close icon and the login link all just finish this screen.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loginTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getPhone picks its endpoint from localtype, so the code request is blocked until the
        // depositor type is chosen.
        codeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (localtype == 0) {
                    Toast.makeText(ForgetPasswordActivity.this, "请选择是否本中心缴存职工！", Toast.LENGTH_SHORT).show();
                    return;
                }
                getPhone();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpRequest();
            }
        });

        // The icon and the text field open the same picker and set localtype the same way:
        // "非本中心缴存职工" gives 2 and "本中心缴存职工" gives 1.
        iflocalTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectView selectView = new SelectView(ForgetPasswordActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String value) {
                        et_iflocal.setText(value);
                        localtype = (value.contains("非") ? 2 : 1);
                    }
                });
                selectView.setList(Arrays.asList(iflocalTypeArrays));
                selectView.show();
            }
        });
        et_iflocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectView selectView = new SelectView(ForgetPasswordActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String value) {
                        et_iflocal.setText(value);
                        localtype = (value.contains("非") ? 2 : 1);
                    }
                });
                selectView.setList(Arrays.asList(iflocalTypeArrays));
                selectView.show();
            }
        });

    }

    @Override
    protected void findView() {
        // initParams attaches listeners to these fields, so this lookup must have run before it.
        et_iflocal = (EditText) findViewById(R.id.forgotpwd_if_local);
        iflocalTypeImg = (ImageView) findViewById(R.id.forgotpwd_if_local_type);
        backImg = (ImageView) findViewById(R.id.forget_psd_back);
        closeImg = (ImageView) findViewById(R.id.forget_psd_close);
        loginTxt = (TextView) findViewById(R.id.forget_psd_login);
        codeTxt = (TextView) findViewById(R.id.forget_psd_obtain_code);
        codeEdit = (EditText) findViewById(R.id.forget_psd_code);
        nameEdit = (EditText) findViewById(R.id.forget_psd_name);
        documentEdit = (EditText) findViewById(R.id.forget_psd_document);
        pswEdit = (EditText) findViewById(R.id.forget_psd_password);
        surePswEdit = (EditText) findViewById(R.id.forget_psd_password_sure);
        submitBtn = (Button) findViewById(R.id.forget_psd_submit);
    }

    /**
     * First step of the SMS flow. A blank trimmed certificate number stops here, before any
     * progress HUD is shown.
     */
    private void getPhone() {
        final String code = documentEdit.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showShort(this, "账户不能为空！");
            return;
        }

        String url = "";
        // localtype 1 uses the first gateway; any other value, in practice 2 since the caller
        // rejects 0, uses the second.
        if (localtype == 1) {
            url = "https://fund-portal.example/miapp/APPNK.A0210./gateway?state=app";
        } else {
            url = "https://fund-portal.example/miapp/APPNK.A082A./gateway?state=app";
        }
        JSONObject object = new JSONObject();
        try {
            object.put("certinum", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        // The gateway receives the whole JSON body as the single form field ybmapMessage.
        params.put("ybmapMessage", object.toString());
        mprogressHUD = ProgressHUD.show(ForgetPasswordActivity.this, "发送中...", false, false, null);
        api.getPhone(params, "6020", url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject datas = new JSONObject(response);
                    if (datas.has("recode")) {
                        // On success the HUD is deliberately left open because obtainMsgCode
                        // continues under it; every failure path below dismisses it itself.
                        if ("000000".equals(datas.getString("recode"))) {
                            handset = datas.getString("handset");
                            obtainMsgCode();
                        } else {
                            if (mprogressHUD != null) {
                                mprogressHUD.dismiss();
                            }
                            // A response without "msg" throws JSONException here, which the catch
                            // handles by dismissing the HUD.
                            Toast.makeText(ForgetPasswordActivity.this, datas.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (mprogressHUD != null) {
                            mprogressHUD.dismiss();
                        }
                        Toast.makeText(ForgetPasswordActivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mprogressHUD != null) {
                        mprogressHUD.dismiss();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (mprogressHUD != null) {
                    mprogressHUD.dismiss();
                }
            }
        });
    }

    /**
     * Sends the SMS code to the number stored in handset. The certificate number, the phone and
     * the fixed flag "3" are all encrypted with the app-wide aes instance.
     */
    private void obtainMsgCode() {
        if (!checkCodeParams()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("bodyCardNumber", BaseApp.getInstance().aes.encrypt(documentEdit.getText().toString().trim()));
        params.put("tel", BaseApp.getInstance().aes.encrypt(handset));
        params.put("ischeck", BaseApp.getInstance().aes.encrypt("3"));
        api.obtainMsgCode(params, "5088", new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                super.onFinished();
                if (mprogressHUD != null) {
                    mprogressHUD.dismiss();
                }
            }

            @Override
            public void onSuccess(String response) {
                if (mprogressHUD != null) {
                    mprogressHUD.dismiss();
                }
                LogUtils.i("response", response);
                try {
                    JSONObject datas = new JSONObject(response);
                    if ("000000".equals(datas.getString("recode"))) {
                        // Routed through the handler so the toast and countdown start from the
                        // handler's looper.
                        handler.sendEmptyMessage(3);
                    } else {
                        Toast.makeText(ForgetPasswordActivity.this, datas.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (mprogressHUD != null) {
                    mprogressHUD.dismiss();
                }
            }
        });
    }

    private boolean checkCodeParams() {
        // Tests the untrimmed text, whereas getPhone has already rejected a blank trimmed value
        // before this is reached.
        if (StringUtils.isEmpty(documentEdit.getText().toString())) {
            ToastUtils.showShort(this, "证件号码不能为空！");
            return false;
        }
        return true;
    }

    /**
     * An empty string from getRequestStr means validation failed and a toast has already been
     * shown, so nothing is sent.
     */
    private void HttpRequest() {
        String Key = getRequestStr();
        if (StringUtils.isEmpty(Key)) {
            return;
        }
        mprogressHUD = ProgressHUD.show(ForgetPasswordActivity.this, "加载中...", false, false, null);
        // The certificate number goes out trimmed and the code raw, next to the JSON built by
        // getRequestStr and the handset from the earlier lookup.
        api.forgetPsd(documentEdit.getText().toString().trim(), Key, "5437", handset, codeEdit.getText().toString(), new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mprogressHUD.dismiss();
                LogUtils.i("response--onError", ex.toString());
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                mprogressHUD.dismiss();
                // The countdown is cancelled for any response that reaches onSuccess, whatever its
                // recode.
                SmsTimeUtils.cancel();
                LogUtils.i("response--onSuccess", response);
                try {
                    JSONObject datas = new JSONObject(response);
                    if ("000000".equals(datas.getString("recode"))) {
                        showMsgDialogFinish(ForgetPasswordActivity.this, "操作成功");
                    } else {
                        ToastUtils.showShort(ForgetPasswordActivity.this, datas.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Also dismisses after onSuccess or onError have done so.
                mprogressHUD.dismiss();
                super.onFinished();
            }
        });
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast and "": type,
     * name, certificate number, code, password, confirmation, then whether the two passwords
     * match. For example, localtype 2 with name "A", code "123456" and both passwords "111111"
     * yields flag "1", an encrypted accname, certitype "1", both forms of the code, password and
     * accnames "111111", and the encrypted tel.
     */
    private String getRequestStr() {
        JSONObject request = new JSONObject();
        try {
            if (localtype == 0) {
                Toast.makeText(this, "请选择是否本中心缴存职工！", Toast.LENGTH_SHORT).show();
                return "";
            } else if (localtype == 2) {
                // Only non-local depositors get the flag; local ones (localtype 1) send no flag
                // key.
                request.put("flag", "1");
            }
            if (StringUtils.isEmpty(nameEdit.getText().toString())) {
                ToastUtils.showShort(this, "姓名不能为空！");
                return "";
            } else {
                request.put("accname", BaseApp.getInstance().aes.encrypt(nameEdit.getText().toString()));
            }
            request.put("certitype", "1");
            if (StringUtils.isEmpty(documentEdit.getText().toString())) {
                ToastUtils.showShort(this, "证件号码不能为空！");
                return "";
            } else {
                request.put("certinum", documentEdit.getText().toString().trim());
            }
            if (!StringUtils.isInteger(codeEdit.getText().toString())) {
                ToastUtils.showShort(this, "验证码格式不正确！");
                return "";
            } else {
                request.put("validcode", codeEdit.getText().toString());//校验码明文
                request.put("checkcode", BaseApp.getInstance().aes.encrypt(codeEdit.getText().toString()));//校验码密文
            }
            // The password and its confirmation must each pass StringUtils.isInteger before they
            // are compared for equality.
            if (!StringUtils.isInteger(pswEdit.getText().toString())) {
                ToastUtils.showShort(this, "密码格式不正确！");
                return "";
            } else {
                request.put("password", pswEdit.getText().toString());
            }
            if (!StringUtils.isInteger(surePswEdit.getText().toString())) {
                ToastUtils.showShort(this, "确认密码格式不正确！");
                return "";
            } else {
                // The confirmation is sent under the key "accnames".
                request.put("accnames", surePswEdit.getText().toString());
            }
            if (!surePswEdit.getText().toString().equals(pswEdit.getText().toString())) {
                ToastUtils.showShort(this, "密码输入不一致！");
                return "";
            }
            request.put("tel", BaseApp.getInstance().aes.encrypt(handset));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        if (StringUtils.isEmpty(request.toString())) {
            return "";
        }

        return request.toString();
    }

    /**
     * Cancels the SMS countdown started from the handler when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SmsTimeUtils.cancel();
    }
}
