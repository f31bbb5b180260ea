/*
 * Runs an account registration screen that verifies the applicant by either an SMS code or face
 * verification through an SDK. It then submits the registration to one of several gateway
 * endpoints, chosen by localtype, which records whether the applicant belongs to this center. On
 * start it fetches the agreement title and id, which label the checkbox, open the agreement page
 * and go out with the SMS registration. The SMS path runs checkPhone, then httpRequestYZM, then a
 * countdown, and the register button calls httpRequest with the code. The face path runs
 * brushFace, then doVerify, then checkBrushFace once the SDK reports completion or a new intent
 * arrives, and finally httpRequestByFace; callbacks reach the UI through the shared Handler's
 * message codes, while bizNo, alipayurl and bizCode carry state between the face steps.
 */
package com.melriza.nkgjj.ui.more;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SPUtils;
import com.melriza.nkgjj.common.Util.SmsTimeUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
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

/**
 * Form state lives in views and fields that are read at click time, so every request uses whatever
 * the fields hold when the button or link is tapped.
 */
public class RegisterActivity extends BaseActivity {
    public static final String TAG = RegisterActivity.class.getSimpleName();

    private TextView tv_xy;
    private TextView tv_to_login;
    private Button btn_register;
    private ImageView imgBack;

    /**
     * verificationTypeTxt and et_iflocal act as pickers: SelectView callbacks fill their text, and
     * other code reads that text back as state, comparing verificationTypeTxt against the literals
     * in signTypeArrays.
     */
    private EditText et_name,et_sfzh,et_sjhm,verificationTypeTxt,et_iflocal;
    /**
     * The picked string itself is stored and compared, not its index, so renaming an entry means
     * updating the literal comparisons in the register click handler, the selector callbacks and
     * showButtonState.
     */
    private String[] signTypeArrays = {"短信验证", "刷脸验证"};
    /**
     * Only the second entry contains the character 非, which the selector callbacks turn into
     * localtype 2; the first entry gives 1.
     */
    private String[] iflocalTypeArrays = {"本中心缴存职工", "非本中心缴存职工"};
    private int localtype = 0;//1:本中心，2：非本中心
    private EditText et_yzm;
    private FrameLayout layout;
    private TextView tv_yzm;
    private ImageView verificationTypeImg,iflocalTypeImg;
    private CheckBox cb_xy;
    /**
     * Default label shown until the agreement query replaces it with the server's title; it is
     * also the text encrypted into registerAgreement, and an empty title makes both registration
     * methods stop with a failure toast.
     */
    private String title = "注册协议";
    /**
     * Stays null until the agreement query succeeds, so tapping the agreement before then opens
     * the page with a null titleId.
     */
    private String titleId;
    private String handset = "";// 手机号码

    @Override
    protected int getLayout() {
        return R.layout.layout_register;
    }

    /**
     * Network callbacks post message codes here: 1 means registration succeeded, 50 means the face
     * verification URL is ready, 51 means the SMS code was sent, and 2 means face verification
     * passed; code 4 shows a generic failure toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(RegisterActivity.this, "注册成功，请登录！", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 4:
                    Toast.makeText(RegisterActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    break;
                case 50:
                //刷脸授权
                    if (alipayurl != null && !"".equals(alipayurl)) {
                        doVerify(alipayurl);
                    }
                    break;
                case 51:
                    ToastUtils.showShort(RegisterActivity.this, "发送成功！");
                    // Starts the resend countdown on the get-code link; onDestroy and both
                    // registration onSuccess callbacks cancel it.
                    SmsTimeUtils.startCountdown(tv_yzm);
                    break;
                case 2:
                    // Posted only by checkBrushFace after the server reports a pass, and it reads
                    // the ID field as it is at that moment, so editing the field during
                    // verification changes what gets registered.
                    httpRequestByFace(et_sfzh.getText().toString().trim());
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void findView() {
        layout = (FrameLayout) findViewById(R.id.layout_yzm);
        verificationTypeTxt = (EditText) findViewById(R.id.register_verification_type);
        verificationTypeImg = (ImageView) findViewById(R.id.select_verification_type);
        et_iflocal = (EditText) findViewById(R.id.register_if_local);
        iflocalTypeImg = (ImageView) findViewById(R.id.register_if_local_type);
        et_name = (EditText) findViewById(R.id.et_xingming);
        et_sfzh = (EditText) findViewById(R.id.register_zjhm);
        et_sjhm = (EditText) findViewById(R.id.et_sjhm);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        cb_xy = (CheckBox) findViewById(R.id.cb_xy);
        tv_xy = (TextView) findViewById(R.id.tv_xy);
        tv_to_login = (TextView) findViewById(R.id.login_tv_register);
        btn_register = (Button) findViewById(R.id.btn_register);
        tv_yzm = (TextView) findViewById(R.id.tv_getyzm);
        imgBack = (ImageView) findViewById(R.id.login_logo);
        setZjhmFilter(et_sfzh);
        SpannableStringBuilder agreement = new SpannableStringBuilder("我同意《" + title + "》");
        // Colors characters 0 to 2 black, i.e. the three characters before 《; for the default
        // title the span covers 我同意 and leaves 《注册协议》 in the view's own color.
        agreement.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(agreement);
        SpannableStringBuilder agreement1 = new SpannableStringBuilder(getBaseContext().getResources().getText(R.string.tologin));
        // Colors the first eight characters of the tologin string black, so that resource must be
        // at least eight characters long or setSpan throws IndexOutOfBoundsException.
        agreement1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_to_login.setText(agreement1);
    }

    @Override
    protected void initParams() {
        hideTitle();
        // The agreement query answers asynchronously and may replace the default title after the
        // screen is already shown.
        httpRequest();//获取注册页信息
        // Passes title and titleId as they are at tap time, so a tap before the query answers
        // sends the default title and a null titleId.
        tv_xy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(RegisterActivity.this, AdvisoryWebActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("titleId", titleId);
                startActivity(intent);
            }
        });
        tv_to_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        imgBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        btn_register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order (agreement, name, member type, verification type),
                // and only the first failing one is reported.
                if(!cb_xy.isChecked()){
                    Toast.makeText(RegisterActivity.this, "请阅读《" + title + "》！", Toast.LENGTH_SHORT).show();
                } else if ("".equals(et_name.getText().toString().trim())){
                    Toast.makeText(RegisterActivity.this, "请输入真实姓名！", Toast.LENGTH_SHORT).show();
                } else if (localtype == 0){
                    Toast.makeText(RegisterActivity.this, "请选择是否本中心缴存职工！", Toast.LENGTH_SHORT).show();
                } else {
                    // Compares against the exact strings in signTypeArrays.
                    if ("短信验证".equals(verificationTypeTxt.getText().toString())){//短信验证
                        // Endpoints follow localtype; since 0 was rejected above, the else branch
                        // serves localtype 2.
                        if (localtype == 1){
                            httpRequest(et_sfzh.getText().toString().trim(),"https://gateway.example/miapp/APPNK.A0201./gateway?state=app");
                        } else {
                            httpRequest(et_sfzh.getText().toString().trim(),"https://gateway.example/miapp/APPNK.A084A./gateway?state=app");
                        }
                    } else if ("刷脸验证".equals(verificationTypeTxt.getText().toString())) {//刷脸验证
                        // The face path does not use et_yzm, whose layout is hidden when face
                        // verification is picked.
                        brushFace();
                    } else {//未选择验证方式
                        // Reached when the field's text matches neither label, for example before
                        // any selection has been made.
                        ToastUtils.showShort(RegisterActivity.this,"请选择验证方式");
                    }
                }
            }
        });
        tv_yzm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With localtype 0 neither branch runs and the tap does nothing, so the user must
                // pick a member type first.
                if(localtype == 1){
                    checkPhone("https://gateway.example/miapp/APPNK.A0212./gateway?state=app");
                } else if (localtype == 2) {
                    checkPhone("https://gateway.example/miapp/APPNK.A082A./gateway?state=app");
                }
            }
        });
        // This listener and the one on verificationTypeTxt build identical selectors, so a change
        // to one has to be copied to the other.
        verificationTypeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectView selectView = new SelectView(RegisterActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String string) {
                        verificationTypeTxt.setText(string);
                        if ("短信验证".equals(string)){
                            // layout_yzm holds the code field and the get-code link, and it is
                            // visible only for SMS verification.
                            layout.setVisibility(View.VISIBLE);
                        } else {
                            layout.setVisibility(View.GONE);
                        }
                        // Recomputed because the required fields depend on the verification type:
                        // switching to face drops the code requirement.
                        showButtonState();
                    }
                });
                selectView.setList(Arrays.asList(signTypeArrays));
                selectView.show();
            }
        });
        verificationTypeTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectView selectView = new SelectView(RegisterActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String string) {
                        verificationTypeTxt.setText(string);
                        if ("短信验证".equals(string)){
                            layout.setVisibility(View.VISIBLE);
                        } else {
                            layout.setVisibility(View.GONE);
                        }
                        showButtonState();
                    }
                });
                selectView.setList(Arrays.asList(signTypeArrays));
                selectView.show();
            }
        });
        // Same selector as the one on et_iflocal, and both set localtype from the picked text.
        iflocalTypeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectView selectView = new SelectView(RegisterActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String string) {
                        et_iflocal.setText(string);
                        // 非本中心缴存职工 contains 非 and gives 2, while 本中心缴存职工 gives 1. showButtonState
                        // is not called here because it does not look at localtype.
                        localtype = string.contains("非")?2:1;
                    }
                });
                selectView.setList(Arrays.asList(iflocalTypeArrays));
                selectView.show();
            }
        });
        et_iflocal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectView selectView = new SelectView(RegisterActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String string) {
                        et_iflocal.setText(string);
                        localtype = string.contains("非")?2:1;
                    }
                });
                selectView.setList(Arrays.asList(iflocalTypeArrays));
                selectView.show();
            }
        });
        setTextChangeListener();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep updating tv_yzm after the activity is gone.
        SmsTimeUtils.cancel();
    }

    /**
     * 短信验证码方式注册
     */
    private void httpRequest(String bodyCardNumber,String url) {
        // Checks name, ID and phone, then requires the code to pass isInteger; any failed check
        // shows a toast and sends nothing. bodyCardNumber goes to the API separately from certinum
        // in the JSON, and both come from et_sfzh.
        if (StringUtils.isEmpty(et_name.getText().toString().trim())) {
            ToastUtils.showShort(RegisterActivity.this, "用户名不能为空！");
            return;
        }
        String handset = et_sjhm.getText().toString().trim();
        if (StringUtils.isEmpty(et_sfzh.getText().toString().trim())) {
            ToastUtils.showShort(RegisterActivity.this, "账号不能为空！");
            return;
        }
        if (!StringUtils.isPhoneNumber(handset)) {
            ToastUtils.showShort(RegisterActivity.this, "手机号格式不正确！");
            return;
        }
        if (!StringUtils.isInteger(et_yzm.getText().toString())) {
            ToastUtils.showShort(RegisterActivity.this, "验证码格式不正确！");
            return;
        }
        // The progress HUD shown here is dismissed by each callback below, and also by the title
        // check if that check stops the request.
        mprogressHUD = ProgressHUD.show(RegisterActivity.this, "加载中...", false, false, null);
        JSONObject jsObj = new JSONObject();
        try {
            // Inside the JSON only the name is encrypted, while ID and phone go in plain; tel,
            // checkcode and registerAgreement in the outer map are each encrypted separately.
            jsObj.put("accname", BaseApp.getInstance().aes.encrypt(et_name.getText().toString().trim()));
            jsObj.put("certinum", et_sfzh.getText().toString().trim());
            jsObj.put("handset", et_sjhm.getText().toString().trim());
            // flag is 1 on this SMS path and 2 on the face path; the other JSON keys match.
            jsObj.put("flag", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // title starts with a default and is replaced only by server values, so this stops the
        // request only when the server returned an empty title.
        if (StringUtils.isEmpty(title)) {
            dialogdismiss();
            ToastUtils.showShort(RegisterActivity.this, "网络请求失败！");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("ybmapMessage", jsObj.toString());
        params.put("tel", BaseApp.getInstance().aes.encrypt(et_sjhm.getText().toString().trim()));
        params.put("checkcode", BaseApp.getInstance().aes.encrypt(et_yzm.getText().toString().trim()));
        params.put("registerAgreement", BaseApp.getInstance().aes.encrypt(title));
        api.getCommonYbNoLoginImg(bodyCardNumber, params, "5431", url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Cancels the countdown on any server answer, whether or not the registration
                // succeeded.
                SmsTimeUtils.cancel();
                LogUtils.i("response", result);
                dialogdismiss();
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.has("recode")) {
                        String recode = response.getString("recode");
                        String msg = null;
                        if (response.has("msg")) {
                            msg = response.getString("msg");
                        }
                        // Any recode other than 000000 shows the server message, with msg left
                        // null when that key is absent; a response without recode is treated as a
                        // network failure.
                        if (!"000000".equals(recode)) {
                            showMsgDialogDismiss(RegisterActivity.this, msg);
                        } else {
                            // Posting 1 sends SMS and face registrations through the same success
                            // toast and finish.
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        ToastUtils.showLong(RegisterActivity.this, "网络请求失败！");
                    }
                } catch (Exception e) {
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /**
     * 刷脸认证通过后注册
     */
    private void httpRequestByFace(String bodyCardNumber) {
        // Repeats the SMS registration checks except the code, which face verification replaces;
        // it runs only from handler message 2, after checkBrushFace reports a pass.
        if (StringUtils.isEmpty(et_name.getText().toString().trim())) {
            ToastUtils.showShort(RegisterActivity.this, "用户名不能为空！");
            return;
        }
        String handset = et_sjhm.getText().toString().trim();
        if (StringUtils.isEmpty(et_sfzh.getText().toString().trim())) {
            ToastUtils.showShort(RegisterActivity.this, "账号不能为空！");
            return;
        }
        if (!StringUtils.isPhoneNumber(handset)) {
            ToastUtils.showShort(RegisterActivity.this, "手机号格式不正确！");
            return;
        }
        String url;
        // Unlike the register button, any localtype other than 2 picks the first endpoint, but
        // face verification can only start once localtype is 1 or 2.
        if (localtype == 2) {
            url = "https://gateway.example/miapp/APPNK.A089A./gateway?state=app";
        } else {
            url = "https://gateway.example/miapp/APPNK.A0200./gateway?state=app";
        }
        mprogressHUD = ProgressHUD.show(RegisterActivity.this, "加载中...", false, false, null);
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("accname", BaseApp.getInstance().aes.encrypt(et_name.getText().toString().trim()));
            jsObj.put("certinum", et_sfzh.getText().toString().trim());
            jsObj.put("handset", et_sjhm.getText().toString().trim());
            jsObj.put("flag", "2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same title guard as the SMS path, even though title is not sent in this request.
        if (StringUtils.isEmpty(title)) {
            dialogdismiss();
            ToastUtils.showShort(RegisterActivity.this, "网络请求失败！");
            return;
        }
        // Only ybmapMessage is sent here, with no tel, checkcode or registerAgreement entry.
        Map<String, String> params = new HashMap<>();
        params.put("ybmapMessage", jsObj.toString());
        api.getCommonYbNoLoginImg(bodyCardNumber, params, "5120", url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                SmsTimeUtils.cancel();
                LogUtils.i("response--face", result);
                dialogdismiss();
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.has("recode")) {
                        String recode = response.getString("recode");
                        String msg = null;
                        if (response.has("msg")) {
                            msg = response.getString("msg");
                        }
                        // Result handling matches the SMS registration: 000000 posts 1, any other
                        // recode shows the server message.
                        if (!"000000".equals(recode)) {
                            showMsgDialogDismiss(RegisterActivity.this, msg);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        ToastUtils.showLong(RegisterActivity.this, "网络请求失败！");
                    }
                } catch (Exception e) {
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void httpRequestYZM(String url) {
        // Called only from checkPhone's success callback, which leaves its progress HUD showing;
        // the dismiss calls in these callbacks close it. It repeats the ID and phone checks on the
        // current field values.
        String handset = et_sjhm.getText().toString().trim();
        String bodyCardNumber = et_sfzh.getText().toString().trim();
        if (StringUtils.isEmpty(bodyCardNumber)) {
            ToastUtils.showShort(RegisterActivity.this, "账号不能为空！");
            return;
        }
        if (!StringUtils.isPhoneNumber(handset)) {
            ToastUtils.showShort(RegisterActivity.this, "手机号格式不正确！");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("bodyCardNumber", BaseApp.getInstance().aes.encrypt(bodyCardNumber));
        params.put("tel", BaseApp.getInstance().aes.encrypt(handset));
        // ischeck is encrypted like the other two entries before sending.
        params.put("ischeck", BaseApp.getInstance().aes.encrypt("3"));

        api.getYZM(params, "5088", url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                dialogdismiss();
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.has("recode")) {
                        String recode = response.getString("recode");
                        String msg = null;
                        if (response.has("msg")) {
                            msg = response.getString("msg");
                        }
                        // On 000000 it posts 51, which confirms the send and starts the countdown;
                        // any other recode shows the server message.
                        if ("000000".equals(recode)) {
                            response.has("imgbase64");
                            response.has("checkCode");
                            handler.sendEmptyMessage(51);
                        } else {
                            showMsgDialogDismiss(RegisterActivity.this, msg);
                        }
                    } else {
                        ToastUtils.showLong(RegisterActivity.this, "网络请求失败！");
                    }
                } catch (Exception e) {
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /**
     * 输入内容变化时刷新注册按钮状态
     */
    private void setTextChangeListener() {
        // Each watcher acts only in afterTextChanged, so the button is re-evaluated once per edit
        // in any of the four fields.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showButtonState();
            }
        });
        et_sfzh.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showButtonState();
            }
        });

        et_sjhm.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showButtonState();
            }
        });
        et_yzm.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showButtonState();
            }

        });
    }

    /**
     * Enables the button and paints it blue when the required fields are non-blank after trimming;
     * otherwise it grays and disables it. Face mode needs name, ID and phone, and any other text
     * in verificationTypeTxt, including empty, also needs the code. With name, ID and phone filled
     * and the code blank, the button is enabled in face mode and disabled in SMS mode. Only
     * presence is checked here; format checks happen in the request methods.
     */
    private void showButtonState() {
        if ("刷脸验证".equals(verificationTypeTxt.getText().toString())) {
            if (!"".equals(et_name.getText().toString().trim()) && !"".equals(et_sfzh.getText().toString().trim())
                    && !"".equals(et_sjhm.getText().toString().trim())) {
                btn_register.setBackground(getResources().getDrawable(R.mipmap.btn_bg_blue2));
                btn_register.setTextColor(Color.WHITE);
                btn_register.setEnabled(true);
            } else {
                btn_register.setBackground(getResources().getDrawable(R.drawable.bg_edittext_gray));
                btn_register.setTextColor(Color.GRAY);
                btn_register.setEnabled(false);
            }
        } else {
            if (!"".equals(et_name.getText().toString().trim()) && !"".equals(et_sfzh.getText().toString().trim())
                    && !"".equals(et_sjhm.getText().toString().trim()) && !"".equals(et_yzm.getText().toString().trim())) {
                btn_register.setBackground(getResources().getDrawable(R.mipmap.btn_bg_blue2));
                btn_register.setTextColor(Color.WHITE);
                btn_register.setEnabled(true);
            } else {
                btn_register.setBackground(getResources().getDrawable(R.drawable.bg_edittext_gray));
                btn_register.setTextColor(Color.GRAY);
                btn_register.setEnabled(false);
            }
        }

    }

    /**
     * 初始化查询
     */
    private void httpRequest() {
        // Requests classification 09, page 0 with up to 10 rows and an empty keyword, to get the
        // agreement title and id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("classification", "09");
        params.put("pagenum", "0");
        params.put("pagerows", "10");
        params.put("keyword", "");
        api.getRelatedQuery(params, "5522", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws when recode is missing, and the catch below only logs it.
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // Each item overwrites title and titleId and relabels tv_xy, so the last
                        // item wins: with three items, the third title is shown and sent. An empty
                        // array keeps the defaults.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            titleId = item.getString("titleId");
                            title = item.getString("title");
                            String agreement = "我同意《" + title + "》";
                            SpannableStringBuilder agreementbu = new SpannableStringBuilder(agreement);
                            agreementbu.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_xy.setText(agreementbu);
                            LogUtils.i("response", item.getString("title"));
                        }
                    } else {
                        // A missing msg key throws JSONException here, which is only logged.
                        showMsgDialogDismiss(RegisterActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(RegisterActivity.this, "网络连接失败！");
            }
        });
    }

    /**
     * 校验证件号与手机号，通过后获取短信验证码
     */
    private void checkPhone(String url) {
        // Sends the ID number and phone in plain JSON to the endpoint chosen by the caller; only a
        // 000000 answer goes on to request the SMS code.
        String handset = et_sjhm.getText().toString().trim();
        String bodyCardNumber = et_sfzh.getText().toString().trim();
        if (StringUtils.isEmpty(bodyCardNumber)) {
            ToastUtils.showShort(RegisterActivity.this, "账号不能为空！");
            return;
        }
        if (!StringUtils.isPhoneNumber(handset)) {
            ToastUtils.showShort(RegisterActivity.this, "手机号格式不正确！");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("certinum",bodyCardNumber);
            jsonObject.put("handset",handset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String,String> params = new HashMap<>();
        params.put("ybmapMessage",jsonObject.toString());
        // This method closes the HUD only on a failed recode, a parse error or onError; on success
        // the HUD stays up until httpRequestYZM's callbacks close it.
        mprogressHUD = ProgressHUD.show(RegisterActivity.this, "加载中...", false, false, null);
        api.checkPhone(params, "", url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {

                LogUtils.i("response--check", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // Picks the code-sending endpoint by localtype, which the tap handler
                        // already limited to 1 or 2.
                        if (localtype == 1) {
                            httpRequestYZM("https://gateway.example/miapp/APPNK.A0208./gateway?state=app");
                        } else if (localtype == 2) {
                            httpRequestYZM("https://gateway.example/miapp/APPNK.A083A./gateway?state=app");
                        }
                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(RegisterActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    dialogdismiss();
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
     * Both values come from the SDK; brushFace sends them to the server, and doVerify recomputes
     * bizCode before starting the SDK.
     */
    String bizCode;
    String metaInfo;

    /**
     * 发起刷脸认证
     */
    private void brushFace() {
        // Checks name, ID and phone, then asks the server to create a verification using the SDK's
        // bizCode and metaInfo. The answer's certifyUrl and bizNo go into alipayurl and bizNo, and
        // message 50 starts doVerify.
        String usernameXm = et_name.getText().toString().trim();
        // 如果用户名为空
        if (StringUtils.isEmpty(usernameXm)) {
            ToastUtils.showShort(RegisterActivity.this, "用户名不能为空！");
            return;
        }
        String handset = et_sjhm.getText().toString().trim();
        String bodyCardNumber = et_sfzh.getText().toString().trim();
        if (StringUtils.isEmpty(bodyCardNumber)) {
            ToastUtils.showShort(RegisterActivity.this, "账号不能为空！");
            return;
        }
        if (!StringUtils.isPhoneNumber(handset)) {
            ToastUtils.showShort(RegisterActivity.this, "手机号格式不正确！");
            return;
        }

        Map<String, String> params = new HashMap<>();

        bizCode = ServiceFactory.build().getBizCode(RegisterActivity.this);
        // Any code containing that substring is replaced with FACE_SDK; doVerify repeats this
        // mapping so both steps send the same value.
        if (bizCode.contains("ALIPAY")){
            bizCode = "FACE_SDK";
        }
        metaInfo = ServiceFactory.build().getMetaInfo(RegisterActivity.this);
        params.put("bizCode", bizCode);
        params.put("metaInfo", metaInfo);
        // Only the name is encrypted; cardno goes in plain.
        params.put("name", BaseApp.getInstance().aes.encrypt(usernameXm));
        params.put("cardno", bodyCardNumber);
        mprogressHUD = ProgressHUD.show(RegisterActivity.this, "加载中...", false, false, null);

        api.brushFace(params, "", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                LogUtils.i("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        alipayurl = jsonObject.getString("certifyUrl");
                        bizNo = jsonObject.getString("bizNo");
                        // bizNo is kept both on the application object and in this field, which
                        // checkBrushFace reads.
                        BaseApp.getInstance().setBizNo(bizNo);
                        handler.sendEmptyMessage(50);
                    } else {
                        showMsgDialogDismiss(RegisterActivity.this, jsonObject.getString("msg"));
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
     * Builds the SDK start parameters from the alipayurl and bizNo fields; when called from the
     * handler, the url argument holds the same value as alipayurl. In the result callback, 9001
     * only sets waitForResult and leaves the result check to onNewIntent, 9000 checks the result
     * at once, and any other status is shown as a cancellation.
     */
    private void doVerify(String url){
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        try {
            param.put("url", alipayurl);
            param.put("certifyId", bizNo);
            bizCode = ServiceFactory.build().getBizCode(this);
            if (bizCode.contains("ALIPAY")) {
                bizCode = "FACE_SDK";
            }
            param.put("bizCode",bizCode);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("启动刷脸服务=====","url====" + alipayurl + "\n" +
                "bizNo=====" + bizNo + "\n" +
                "bizCode=====" + bizCode);
        // CertResultActivity routes the return link back here by this value.
        SPUtils.save(getApplicationContext(), "schme", "register");
        ServiceFactory.build().startService(RegisterActivity.this, param, resultMap -> {
            String status = resultMap.get("resultStatus");
            if ("9001".equals(status)) {
                waitForResult=true;
            } else if ("9000".equals(status)) {
                checkBrushFace();
            } else {
                //取消刷脸
                ToastUtils.showShort(RegisterActivity.this,"取消认证");
            }
        });
    }

    /**
     * Returns true when at least one activity can handle a VIEW intent for the scheme parsed
     * below; a null list counts as none.
     */
    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action,
                PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

    /**
     * Set by brushFace for each new verification and read by doVerify and checkBrushFace.
     */
    private String bizNo;
    /**
     * 等待回调
     */
    boolean waitForResult = false;
    private String alipayurl;
    /**
     * Clears the route key that doVerify stored, then checks the result using the current bizNo.
     * It runs for any new intent delivered to this activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        //刷脸结束后回到本页，查询刷脸结果
        SPUtils.save(getApplicationContext(), "schme", "");
        checkBrushFace();
    }

    /**
     * Leaves out bizno when none is stored, but still sends the request. passed is read with
     * Boolean.parseBoolean, so true in any letter case passes and any other text, such as 1,
     * fails; a pass posts message 2, which registers through httpRequestByFace.
     */
    private void checkBrushFace(){
        String mBizNo = bizNo;
        Map<String,String> params = new HashMap<>();
        if (!StringUtils.isEmpty(mBizNo)) {
            params.put("bizno",mBizNo);
        }
        mprogressHUD = ProgressHUD.show(RegisterActivity.this, "加载中...", false, false, null);
        api.checkBrushFace(params, "", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response--check", result);
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {   //认证状态
                        boolean passed = Boolean.parseBoolean(jsonObject.getString("passed"));
                        if (passed) {
                            handler.sendEmptyMessage(2);
                        } else {
                            showMsgDialogDismiss(RegisterActivity.this, jsonObject.getString("failed_reason"));
                        }
                    } else {
                        // A recode other than 000000 shows a fixed failure text instead of the
                        // server's message.
                        showMsgDialogDismiss(RegisterActivity.this, "认证失败");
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

            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }
        });
    }

}
