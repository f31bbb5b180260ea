/*
 * Drives the app's sign-in screen, which offers two logins: a password login confirmed by an SMS
 * code, and a face-verification login. On success it copies the returned account data into the
 * BaseApp singleton and finishes. The user first picks one of two depositor categories, kept in
 * localtype, and that choice selects the gateway action or flag of most requests. Network
 * callbacks post numbered messages to a main-thread Handler, which runs the next step. For
 * password login, getPhone and then obtainMsgCode must succeed before onLogin sends
 * httpRequestLoginByPwd. Face login chains httpRequestCheckPwd, httpRequestStep1, doVerify,
 * httpRequestStep2 and loginByFace in that order.
 */
package com.melriza.nkgjj.ui.more;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ImageUtils;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SmsTimeUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    public static final String TAG = "LoginActivity";

    private RadioGroup loginType_rg;
    private FrameLayout layout_yzm;
    private EditText et_username;
    private EditText et_password;
    private EditText et_yzm;
    private EditText et_pwd_face;
    private TextView tv_yzm;
    private Button btn_login;
    private LinearLayout close;
    private TextView register;
    private TextView forgetPsd;
    private RadioButton byface;
    private RadioButton byzhmm;
    private EditText et_iflocal;
    private ImageView iflocalTypeImg;

    /**
     * Account values parsed from a successful login response; afterLoginConnectSuc and
     * afterLoginConnectSucsl later copy them into BaseApp, so they stay at their empty defaults
     * for any key the response lacks.
     */
    String phone = "";
    String certinum = "";
    String certinumType = "";
    String accname = "";
    String accnum = "";
    String authflg = "";
    String instcode = "";
    String accinstcode = "";
    /**
     * Trimmed contents of et_username and et_password captured by onLogin; the face chain reuses
     * s_et_username later, in the handler, doVerify and onResume, after the text fields may have
     * changed.
     */
    private String s_et_username;
    private String s_et_password;
    private String sfacepwd;

    /**
     * Starts as BYPWD, so until the radio group reports a change the login button takes the
     * SMS-code path; onLogin's switch uses the literal values 0 and 1, which match BYFACE and
     * BYPWD.
     */
    private int curType = BYPWD;
    private static final int BYFACE = 0;
    private static final int BYPWD = 1;
    /**
     * Result codes handed to setResult: LOGIN_OK after either successful login, LOGIN_CANCEL when
     * the user backs out.
     */
    public static final int LOGIN_OK = 1;
    public static final int LOGIN_CANCEL = 2;
    /**
     * Set when the face SDK callback reports status 9001; onResume consumes it once to run the
     * second verification request after the user returns to this screen.
     */
    private boolean waitForResult = false;
    /**
     * bizNo and the verification URL come from the httpRequestStep1 response; bizCode and metaInfo
     * are read from the face SDK and are reassigned again in doVerify.
     */
    private String bizNo, metaInfo, bizCode, alipayurl;
    /**
     * Phone number returned by getPhone; it is sent as the tel parameter of the SMS-code request
     * and of the password login, and stays empty until getPhone succeeds.
     */
    private String handset = "";
    /**
     * Options shown by SelectView; the choice is mapped to localtype by whether the text contains
     * "非", so picking the first entry gives 1 and the second gives 2.
     */
    private String[] iflocalTypeArrays = new String[]{"本中心缴存职工", "非本中心缴存职工"};
    /**
     * 0 means no category chosen yet, and onLogin refuses to proceed in that state; 1 and 2 pick
     * between the two gateway action sets used by the requests below.
     */
    private int localtype = 0;
    /**
     * Becomes true only after an SMS code is sent successfully, and nothing in this class sets it
     * back to false; password login is blocked until it is true.
     */
    private boolean hasGoted = false;
    /**
     * Flag from the face-login response; the value "1" makes afterLoginConnectSucsl open
     * GrxxbqActivity instead of broadcasting the login.
     */
    private String bqbz;

    /**
     * Created with the default constructor during activity construction, so it is bound to the
     * main thread's looper, and each step posted from a network or SDK callback runs on the UI
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 43 and 0 end the face and password logins respectively; both finish the
                // activity.
                case 43:
                    afterLoginConnectSucsl();
                    break;
                case 0:
                    afterLoginConnectSuc();
                    break;
                // Verification URL ready; an empty or null URL is ignored, so no SDK screen opens.
                case 1:
                    if (alipayurl != null && !"".equals(alipayurl)) {
                        doVerify(alipayurl);
                    }
                    break;
                // Second verification step passed; the ID number is passed both as the user id and
                // as the certificate number of the face login.
                case 2:
                    loginByFace(s_et_username, s_et_username);
                    break;
                // SMS code sent: a toast confirms it, then SmsTimeUtils starts its countdown on
                // the get-code label.
                case 3:
                    ToastUtils.showShort(LoginActivity.this, "发送成功！");
                    SmsTimeUtils.startCountdown(tv_yzm);
                    break;
            }

        }
    };
    private String balance;


    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }


    /**
     * Wires every listener once the views from findView are available; curType and localtype are
     * read inside the listeners at click time, not here.
     */
    @Override
    protected void initParams() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);//flag防止截屏
        SpannableStringBuilder ssb = new SpannableStringBuilder(getBaseContext()
                .getResources().getText(R.string.toregister));
        // Colours characters 0 through 7 of the toregister string black; setSpan throws
        // IndexOutOfBoundsException if that resource text is shorter than eight characters.
        ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 8,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        register.setText(ssb);

        // Each of the three text fields trims itself when it loses focus; onLogin trims the first
        // two again, but sfacepwd is read untrimmed, so it relies on this listener having run.
        et_username.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    LoginActivity.this.et_username.setText(LoginActivity.this.et_username.getText().toString().trim());
                }
            }
        });
        et_password.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    LoginActivity.this.et_password.setText(LoginActivity.this.et_password.getText().toString().trim());
                }
            }
        });
        et_pwd_face.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    LoginActivity.this.et_pwd_face.setText(LoginActivity.this.et_pwd_face.getText().toString().trim());
                }
            }
        });

        btn_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onLogin(curType);
            }
        });

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        //获取验证码
        tv_yzm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // localtype 1 uses one phone-lookup action; any other value, including 0 before a
                // choice is made, uses the other. getPhone then checks localtype again before it
                // requests a code.
                if (localtype == 1) {
                    getPhone("https://app.example/miapp/APPNK.A0210./gateway?state=app");
                } else {
                    getPhone("https://app.example/miapp/APPNK.A082A./gateway?state=app");
                }
            }
        });

        loginType_rg.setOnCheckedChangeListener(this);
        forgetPsd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, com.melriza.nkgjj.ui.more.ForgetPasswordActivity.class));
            }
        });
        // The image and the text field open the same picker, and both routes set et_iflocal and
        // localtype the same way.
        iflocalTypeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectView selectView = new SelectView(LoginActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        et_iflocal.setText(info);
                        localtype = (info.contains("非") ? 2 : 1);
                    }
                });
                selectView.setList(Arrays.asList(iflocalTypeArrays));
                selectView.show();
            }
        });
        et_iflocal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectView selectView = new SelectView(LoginActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        et_iflocal.setText(info);
                        localtype = (info.contains("非") ? 2 : 1);
                    }
                });
                selectView.setList(Arrays.asList(iflocalTypeArrays));
                selectView.show();
            }
        });
    }

    /**
     * Sends the SMS-code request after getPhone has filled handset; the card number, handset and a
     * fixed "3" each go through BaseApp's aes.encrypt. On recode "000000" it sets hasGoted and
     * posts message 3; otherwise it shows the server's msg. It dismisses the progress dialog that
     * getPhone opened, because getPhone leaves the dialog up when it hands over to this method.
     */
    private void obtainMsgCode(String action) {
        String userCard = et_username.getText().toString();
        if (StringUtils.isEmpty(userCard)) {
            ToastUtils.showShort(LoginActivity.this, "账号不能为空！");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("bodyCardNumber", BaseApp.getInstance().aes.encrypt(userCard));
        params.put("tel", BaseApp.getInstance().aes.encrypt(handset));
        params.put("ischeck", BaseApp.getInstance().aes.encrypt("3"));

        // The unencrypted card number is passed as the first argument, next to the encrypted map.
        api.obtainMsgCodeByNoLogin(userCard, params, "5088", action, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                LogUtils.i("response", result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // A response without "recode" makes getString throw, and the catch only logs
                    // the error, so no toast appears in that case.
                    if ("000000".equals(obj.getString("recode"))) {
                        hasGoted = true;
                        handler.sendEmptyMessage(3);
                    } else {
                        ToastUtils.showLong(LoginActivity.this, obj.getString("msg"));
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

            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }
        });
    }

    /**
     * First step of getting an SMS code: it sends the ID number as a JSON "certinum" inside
     * ybmapMessage and expects the phone number on file in "handset". The progress dialog opened
     * here stays visible into obtainMsgCode, because this callback dismisses it only on errors or
     * on early exits.
     */
    private void getPhone(String action) {
        String userCard = et_username.getText().toString();

        if (StringUtils.isEmpty(userCard)) {
            ToastUtils.showShort(LoginActivity.this, "账号不能为空！");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("certinum", userCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("ybmapMessage", jsonObject.toString());
        mprogressHUD = ProgressHUD.show(LoginActivity.this, "发送中...", false, false, null);
        api.getPhoneByNoLogin(userCard, params, "6020", action, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // A response with no recode dismisses the dialog and shows a failure toast.
                    if (!obj.has("recode")) {
                        dialogdismiss();
                        Toast.makeText(LoginActivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
                    }
                    if ("000000".equals(obj.getString("recode"))) {
                        handset = obj.getString("handset");
                        // The category is checked again here: with localtype 0 the user is told to
                        // choose one and no code is requested, although the phone lookup has
                        // already run.
                        if (localtype == 1) {
                            obtainMsgCode("https://app.example/miapp/APPNK.A0208./gateway?state=app");
                        } else if (localtype == 2) {
                            obtainMsgCode("https://app.example/miapp/APPNK.A081A./gateway?state=app");
                        } else {
                            dialogdismiss();
                            Toast.makeText(LoginActivity.this, "请选择是否本中心缴存职工！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dialogdismiss();
                        ToastUtils.showLong(LoginActivity.this, obj.getString("msg"));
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

    @Override
    protected void findView() {
        // Binds every view field; initParams uses these fields, so findView must run before
        // initParams.
        loginType_rg = (RadioGroup) findViewById(R.id.act_login_logintype_rg);

        byface = (RadioButton) findViewById(R.id.act_login_rb_face);
        byzhmm = (RadioButton) findViewById(R.id.act_login_rb_zhmm);
        et_iflocal = (EditText) findViewById(R.id.login_if_local);
        iflocalTypeImg = (ImageView) findViewById(R.id.login_if_local_type);

        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        et_pwd_face = (EditText) findViewById(R.id.et_password_face);
        btn_login = (Button) findViewById(R.id.btn_login);
        close = (LinearLayout) findViewById(R.id.close);
        register = (TextView) findViewById(R.id.login_tv_register);
        layout_yzm = (FrameLayout) findViewById(R.id.layout_yzm);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        tv_yzm = (TextView) findViewById(R.id.tv_getyzm);
        forgetPsd = (TextView) findViewById(R.id.login_forget_psd);
    }

    /**
     * Validates the fields in a fixed order and shows the first problem as a toast, so at most one
     * message appears per tap. In face mode the second field holds the person's name and
     * et_pwd_face holds the password; in password mode the second field is the password and an SMS
     * code must already have been sent.
     */
    public void onLogin(int type) {
        s_et_username = et_username.getText().toString().trim();
        s_et_password = et_password.getText().toString().trim();
        switch (type) {
            case 0:
                // The face-mode password is taken as typed; only the focus-loss listener trims it.
                sfacepwd = et_pwd_face.getText().toString();
                if (localtype == 0) {
                    Toast.makeText(LoginActivity.this, "请选择是否本中心缴存职工！", Toast.LENGTH_SHORT).show();
                } else if ("".equals(s_et_username)) {
                    Toast.makeText(LoginActivity.this, "身份证号不能为空!", Toast.LENGTH_SHORT).show();
                } else if ("".equals(s_et_password)) {
                    Toast.makeText(LoginActivity.this, "姓名不能为空！", Toast.LENGTH_SHORT).show();
                } else if ("".equals(sfacepwd)) {
                    Toast.makeText(LoginActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
                } else {
                    // localtype 1 sends flag "0" and any other non-zero value sends "1"; onLogin
                    // has already rejected 0 at this point.
                    if (localtype == 1) {
                        httpRequestCheckPwd("0", sfacepwd, s_et_username, s_et_password);
                    } else {
                        httpRequestCheckPwd("1", sfacepwd, s_et_username, s_et_password);
                    }
                }
                break;
            case 1:
                if (localtype == 0) {
                    Toast.makeText(LoginActivity.this, "请选择是否本中心缴存职工！", Toast.LENGTH_SHORT).show();
                } else if ("".equals(s_et_username)) {
                    Toast.makeText(LoginActivity.this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
                } else if ("".equals(s_et_password)) {
                    Toast.makeText(LoginActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                } else if (!hasGoted) {
                    Toast.makeText(LoginActivity.this, "请先获取验证码！", Toast.LENGTH_SHORT).show();
                } else if ("".equals(et_yzm.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                } else {
                    // Both branches pass the ID number as the user id and as certinum; the two
                    // categories differ only in the gateway action.
                    if (localtype == 1) {

                        httpRequestLoginByPwd(s_et_username, s_et_username, s_et_password, "https://app.example/miapp/APPNK.A0202./gateway");
                    } else if (localtype == 2) {
                        httpRequestLoginByPwd(s_et_username, s_et_username, s_et_password, "https://app.example/miapp/APPNK.A080A./gateway?state=app");
                    }
                }
                break;
        }
    }

    // 刷脸登录前先校验密码
    public void httpRequestCheckPwd(String flag, String pwdtype, String certinum, String cname) {

        // First step of face login. It sends the password, ID number, name and the category flag
        // in plain JSON under ybmapMessage. The parameter pwdtype carries the text from
        // et_pwd_face. On recode "000000" it moves on to httpRequestStep1; otherwise it shows the
        // server's msg.
        mprogressHUD = ProgressHUD.show(LoginActivity.this, "登录中...", false, false, null);
        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pwd", pwdtype);
            jsonObject.put("certinum", certinum);
            jsonObject.put("xingming", cname);
            jsonObject.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("ybmapMessage", jsonObject.toString());

        api.getCommonYbNoLogin(certinum, params, "", "https://app.example/miapp/APPNK.A087A./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response-login", result);
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    // Missing "recode" or "msg" keys become empty strings, so such a response
                    // falls to the else branch and shows an empty toast rather than throwing.
                    String recode = obj.has("recode") ? obj.getString("recode") : "";
                    String msg = obj.has("msg") ? obj.getString("msg") : "";
                    if ("000000".equals(recode)) {
                        //调用支付宝刷脸认证，成功后httpRequestStep2
                        httpRequestStep1(certinum, certinum, cname);
                    } else {
                        ToastUtils.showLong(LoginActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    //支付宝扫脸第一步
    public void httpRequestStep1(String userID, String certinum, String cname) {
        // Asks the server to start a face-verification session, using the bizCode and metaInfo
        // read from the verification SDK. Only the name goes through aes.encrypt; the card number
        // is sent as given. On success it stores certifyUrl and bizNo and posts message 1, so
        // doVerify runs on the main thread.
        mprogressHUD = ProgressHUD.show(LoginActivity.this, "登录中...", false, false, null);
        Map<String, String> params = new HashMap<String, String>();
        // Any SDK bizCode that contains "ALIPAY" is replaced with "FACE_SDK" before it is sent;
        // doVerify applies the same rule.
        bizCode = ServiceFactory.build().getBizCode(LoginActivity.this);
        if (bizCode.contains("ALIPAY")) {
            bizCode = "FACE_SDK";
        }
        metaInfo = ServiceFactory.build().getMetaInfo(LoginActivity.this);

        params.put("cardno", certinum);
        params.put("name", BaseApp.getInstance().aes.encrypt(cname));
        params.put("bizCode", bizCode);
        params.put("metaInfo", metaInfo);
        Log.e(TAG, "======map===" + params.toString());

        api.getCommonMapNoLogin(userID, params, "", "https://app.example/miapp/APPNK.A0000./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response-login", result);
                Log.e(TAG, "======response-login==byface===" + result);
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    String recode = obj.has("recode") ? obj.getString("recode") : "";
                    String msg = obj.has("msg") ? obj.getString("msg") : "";
                    if ("000000".equals(recode)) {
                        //连接支付宝
                        alipayurl = obj.getString("certifyUrl");
                        bizNo = obj.getString("bizNo");
                        // bizNo is kept in BaseApp as well as in the field, because
                        // httpRequestStep2 reads it from BaseApp.
                        BaseApp.getInstance().setBizNo(bizNo);
                        handler.sendEmptyMessage(1);
                    } else {
                        ToastUtils.showLong(LoginActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    // 人脸登录
    public void loginByFace(String userID, String certinum) {
        // Final face-login request, made after verification passes. localtype 1 sends the
        // certificate number through aes.encrypt to one action. localtype 2 sends it in plain text
        // to another action and adds checkcode and tel, each built from an encrypted empty string.
        // For any other localtype, action stays empty and no certinum is put. The password is
        // always empty and the flag is "3".
        JSONObject jsonObject = new JSONObject();
        String action = "";
        try {
            if (localtype == 1) {
                jsonObject.put("certinum", BaseApp.getInstance().aes.encrypt(certinum));
                action = "https://app.example/miapp/APPNK.A0203./gateway";
            } else if (localtype == 2) {
                jsonObject.put("certinum", certinum);
                action = "https://app.example/miapp/APPNK.A088A./gateway?state=app";
            }
            jsonObject.put("pwd", "");
            jsonObject.put("flag", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("ybmapMessage", jsonObject.toString());
        if (localtype == 2) {
            params.put("checkcode", BaseApp.getInstance().aes.encrypt(""));
            params.put("tel", BaseApp.getInstance().aes.encrypt(""));
        }

        // Unlike the other requests, this callback has no onFinished override, so the dialog is
        // dismissed only in onSuccess or onError.
        mprogressHUD = ProgressHUD.show(LoginActivity.this, "登录中...", false, false, null);

        api.getCommonYbNoLogin(userID, params, "5117", action, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response-login", result);
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    String recode = obj.has("recode") ? obj.getString("recode") : "";
                    String msg = obj.has("msg") ? obj.getString("msg") : "";
                    // Every account field is optional: a key that is missing leaves the matching
                    // field or BaseApp value as it was.
                    if ("000000".equals(recode)) {
                        String imgresult;
                        String imgPath;
                        // GenerateImage receives the HeadPortrait string and the application
                        // context; only the returned path is used, and only for logging.
                        if (obj.has("HeadPortrait")) {
                            imgresult = obj.getString("HeadPortrait");
                            imgPath = ImageUtils.GenerateImage(getApplicationContext(), imgresult);
                            LogUtils.i("response-imgPath1", imgPath);
                        }
                        if (obj.has("handset")) {
                            phone = obj.getString("handset");
                        }
                        if (obj.has("certinumtype")) {
                            certinumType = obj.getString("certinumtype");
                        }
                        if (obj.has("certinum")) {
                            // Qualified with LoginActivity.this because the certinum parameter
                            // shadows the field; the field is what afterLoginConnectSucsl stores
                            // as the user id.
                            LoginActivity.this.certinum = obj.getString("certinum");
                        }
                        if (obj.has("username")) {
                            accname = obj.getString("username");
                            BaseApp.getInstance().setUserName(accname);
                        }
                        if (obj.has("unitaccname")) {
                            BaseApp.getInstance().setUnitaccname(obj.getString("unitaccname"));
                        }
                        if (obj.has("certinumtype")) {
                            BaseApp.getInstance().setCertitype(obj.getString("certinumtype"));
                        }
                        if (obj.has("unitaccnum")) {
                            BaseApp.getInstance().setUnitaccnum(obj.getString("unitaccnum"));
                        }
                        if (obj.has("instcode")) {
                            instcode = obj.getString("instcode");
                            BaseApp.getInstance().setInstcode(instcode);
                        }
                        if (obj.has("accinstcode")) {
                            accinstcode = obj.getString("accinstcode");
                            BaseApp.getInstance().setAccinstcode(accinstcode);
                        }
                        if (obj.has("accnum")) {
                            accnum = obj.getString("accnum");
                        }
                        if (obj.has("bal")) {
                            balance = obj.getString("bal");
                        }
                        if (obj.has("bqbz")) {
                            bqbz = obj.getString("bqbz");
                        }
                        // The logged-in user type is the category digit followed by cdgx when
                        // present; for example, localtype 2 with cdgx "1" gives "21", and without
                        // cdgx it is just "2".
                        if (obj.has("cdgx")) {
                            String cdgx = obj.getString("cdgx");
                            BaseApp.getInstance().setLoginedUserType(String.valueOf(localtype).concat(cdgx));
                        } else {
                            BaseApp.getInstance().setLoginedUserType(String.valueOf(localtype));
                        }
                        handler.sendEmptyMessage(43);
                    } else {
                        ToastUtils.showLong(LoginActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Password login, made after an SMS code has been sent. The password, code and handset each go
     * through aes.encrypt, while certinum stays plain inside ybmapMessage with flag "1". The
     * response is parsed like the face login's, except that certinumtype is also stored in BaseApp
     * here. It ends with message 0.
     */
    public void httpRequestLoginByPwd(String userID, String certinum, String pwd, String action) {
        final String checkcode = et_yzm.getText().toString();
        // A code that StringUtils.isInteger rejects stops the login before the progress dialog
        // opens, so nothing needs dismissing.
        if (!StringUtils.isInteger(checkcode)) {
            ToastUtils.showShort(LoginActivity.this, "验证码格式不正确！");
            return;
        }
        mprogressHUD = ProgressHUD.show(LoginActivity.this, "登录中...", false, false, null);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pwd", BaseApp.getInstance().aes.encrypt(pwd));
            jsonObject.put("certinum", certinum);
            jsonObject.put("flag", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("ybmapMessage", jsonObject.toString());
        params.put("checkcode", BaseApp.getInstance().aes.encrypt(checkcode));
        params.put("tel", BaseApp.getInstance().aes.encrypt(handset));

        api.getCommonYbNoLogin(userID, params, "5432", action, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response-login", result);
                dialogdismiss();
                // The SMS countdown is cancelled whenever a response arrives, whether the login
                // succeeded or failed.
                SmsTimeUtils.cancel();
                try {
                    JSONObject obj = new JSONObject(result);
                    String recode = obj.has("recode") ? obj.getString("recode") : "";
                    String msg = obj.has("msg") ? obj.getString("msg") : "";
                    if ("000000".equals(recode)) {
                        String imgresult;
                        String imgPath;
                        if (obj.has("HeadPortrait")) {
                            imgresult = obj.getString("HeadPortrait");
                            imgPath = ImageUtils.GenerateImage(getApplicationContext(), imgresult);
                            LogUtils.i("response-imgPath1", imgPath);
                        }
                        if (obj.has("handset")) {
                            phone = obj.getString("handset");
                        }
                        if (obj.has("certinumtype")) {
                            certinumType = obj.getString("certinumtype");
                            BaseApp.getInstance().setCertitype(obj.getString("certinumtype"));
                        }
                        if (obj.has("certinum")) {
                            LoginActivity.this.certinum = obj.getString("certinum");
                        }
                        if (obj.has("username")) {
                            accname = obj.getString("username");
                            BaseApp.getInstance().setUserName(accname);
                        }
                        if (obj.has("unitaccname")) {
                            BaseApp.getInstance().setUnitaccname(obj.getString("unitaccname"));
                        }
                        obj.has("certitype");
                        if (obj.has("unitaccnum")) {
                            BaseApp.getInstance().setUnitaccnum(obj.getString("unitaccnum"));
                        }
                        if (obj.has("instcode")) {
                            instcode = obj.getString("instcode");
                            BaseApp.getInstance().setInstcode(instcode);
                        }
                        if (obj.has("accinstcode")) {
                            accinstcode = obj.getString("accinstcode");
                            BaseApp.getInstance().setAccinstcode(accinstcode);
                        }
                        if (obj.has("accnum")) {
                            accnum = obj.getString("accnum");
                        }
                        if (obj.has("bal")) {
                            balance = obj.getString("bal");
                        }
                        if (obj.has("bqbz")) {
                            bqbz = obj.getString("bqbz");
                        }
                        if (obj.has("cdgx")) {
                            String cdgx = obj.getString("cdgx");
                            BaseApp.getInstance().setLoginedUserType(String.valueOf(localtype).concat(cdgx));
                        } else {
                            BaseApp.getInstance().setLoginedUserType(String.valueOf(localtype));
                        }
                        handler.sendEmptyMessage(0);
                    } else {
                        ToastUtils.showLong(LoginActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    //支付宝认证
    private void httpRequestStep2(String certinum, String action) {
        // Second verification step, run after the SDK reports status 9000 directly, or 9001
        // followed by onResume. It sends the certificate number and the bizNo stored in BaseApp,
        // and posts message 2 on recode "000000". A response with no recode shows a generic
        // network failure toast.
        JSONObject jsonObject = new JSONObject();
        System.out.println("-----------------ybmsg-------------->" + jsonObject.toString() + "\naction------>" + action);
        mprogressHUD = ProgressHUD.show(LoginActivity.this, "请稍候...", true, false, null);
        api.getCommonSl(certinum, BaseApp.getInstance().getBizNo(), "", action, new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.has("recode")) {
                        if ("000000".equals(obj.getString("recode"))) {
                            handler.sendEmptyMessage(2);
                        } else {
                            ToastUtils.showLong(LoginActivity.this, obj.getString("msg"));
                        }
                    } else {
                        ToastUtils.showLong(LoginActivity.this, "网络请求失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    @Override
    public void onBackPressed() {
        // setResult must come before finish for the result to reach the activity that started this
        // one; here the result is LOGIN_CANCEL.
        setResult(LOGIN_CANCEL);
        finish();
        overridePendingTransition(0, R.anim.out_to_left);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any SMS countdown that is still running on tv_yzm once the activity is gone.
        SmsTimeUtils.cancel();
    }

    /**
     * Ends a password login: it records LOGIN_OK, pushes the parsed account fields into BaseApp,
     * marks the user logged in, and sends the loginsuccess broadcast with extra login=true before
     * finishing.
     */
    private void afterLoginConnectSuc() {
        setResult(LOGIN_OK);
        BaseApp.getInstance().setAccname(accname);
        BaseApp.getInstance().setSurplusAccount(accnum);
        BaseApp.getInstance().setMobile(phone);
        BaseApp.getInstance().setUserId(certinum);
        BaseApp.getInstance().setIsLogined(true);
        BaseApp.getInstance().setBindFlg("0");
        BaseApp.getInstance().setBalance(balance);
        Intent loginsuccess = new Intent();
        loginsuccess.setAction("android.intent.action.loginsuccess");
        loginsuccess.putExtra("login", true);
        sendBroadcast(loginsuccess);
        finish();
        overridePendingTransition(0, R.anim.top_to_bottom);
    }

    /**
     * Ends a face login with the same stores as afterLoginConnectSuc. When bqbz is "1" it opens
     * GrxxbqActivity and sends no loginsuccess broadcast; any other value, including null when the
     * response had no bqbz, follows the broadcast path.
     */
    private void afterLoginConnectSucsl() {
        setResult(LOGIN_OK);
        BaseApp.getInstance().setAccname(accname);
        BaseApp.getInstance().setSurplusAccount(accnum);
        BaseApp.getInstance().setMobile(phone);
        BaseApp.getInstance().setUserId(certinum);
        BaseApp.getInstance().setIsLogined(true);
        BaseApp.getInstance().setBindFlg("0");
        BaseApp.getInstance().setBalance(balance);
        if ("1".equals(bqbz)) {
            finish();
            startActivity(new Intent(LoginActivity.this, com.melriza.nkgjj.ui.more.GrxxbqActivity.class));
        } else {
            Intent loginsuccess = new Intent();
            loginsuccess.setAction("android.intent.action.loginsuccess");
            loginsuccess.putExtra("login", true);
            sendBroadcast(loginsuccess);
            finish();
            overridePendingTransition(0, R.anim.top_to_bottom);
        }
    }

    /**
     * Clears both text fields, because their meaning swaps between modes: face mode reads ID
     * number and name, while password mode reads ID number and password. Face mode hides the
     * SMS-code row and shows et_pwd_face; password mode does the reverse.
     */
    private void changeToLogin(int type) {
        et_username.setText("");
        et_password.setText("");
        switch (type) {
            case BYFACE:
                layout_yzm.setVisibility(View.GONE);
                et_pwd_face.setVisibility(View.VISIBLE);
                et_username.setHint("请输入身份证号");
                et_username.setInputType(InputType.TYPE_CLASS_TEXT);
                et_password.setHint("请输入您的姓名");
                et_password.setInputType(InputType.TYPE_CLASS_TEXT);

                Drawable drawableType = getResources().getDrawable(R.mipmap.icon_register_name);
                Drawable drawableCard2 = getResources().getDrawable(R.mipmap.icon_register_nu);
                et_username.setCompoundDrawablesWithIntrinsicBounds(drawableType, null, null, null);
                et_password.setCompoundDrawablesWithIntrinsicBounds(drawableCard2, null, null, null);

                break;
            case BYPWD:
                layout_yzm.setVisibility(View.VISIBLE);
                et_pwd_face.setVisibility(View.GONE);
                et_username.setHint("请输入您的身份证号");
                et_username.setInputType(InputType.TYPE_CLASS_TEXT);
                et_password.setHint("请输入您的密码");
                // TYPE_TEXT_VARIATION_PASSWORD masks the input only when combined with
                // TYPE_CLASS_TEXT, which is why the two flags are ORed together.
                et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                Drawable drawableCard1 = getResources().getDrawable(R.mipmap.icon_register_nu);
                Drawable drawablePsw1 = getResources().getDrawable(R.mipmap.icon_register_code);
                Drawable drawableYzm1 = getResources().getDrawable(R.mipmap.icon_register_check);
                et_username.setCompoundDrawablesWithIntrinsicBounds(drawableCard1, null, null, null);
                et_password.setCompoundDrawablesWithIntrinsicBounds(drawablePsw1, null, null, null);
                et_yzm.setCompoundDrawablesWithIntrinsicBounds(drawableYzm1, null, null, null);
                break;
        }
    }

    /**
     * Keeps curType in step with the checked radio button and resets the form; ids other than the
     * two login buttons are ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.act_login_rb_face:
                curType = BYFACE;
                changeToLogin(curType);
                break;
            case R.id.act_login_rb_zhmm:
                curType = BYPWD;
                changeToLogin(curType);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the face-verification SDK screen with the certify URL, the certifyId taken from bizNo,
     * and the recomputed bizCode. metaInfo becomes empty when hasApplication finds an app for the
     * alipays scheme and keeps the literal otherwise; certifyOption does not include it.
     */
    private void doVerify(String alipayurl) {
        metaInfo = "123";
        if (hasApplication()) {
            metaInfo = "";
        }
        com.alibaba.fastjson.JSONObject certifyOption = new com.alibaba.fastjson.JSONObject();
        try {
            certifyOption.put("url", alipayurl);
            certifyOption.put("certifyId", bizNo);
            bizCode = ServiceFactory.build().getBizCode(this);
            if (bizCode.contains("ALIPAY")) {
                bizCode = "FACE_SDK";
            }
            certifyOption.put("bizCode", bizCode);
        } catch (com.alibaba.fastjson.JSONException e1) {
            e1.printStackTrace();
        }
        //调用支付宝认证，返回结果
        LogUtils.i("启动刷脸服务=====", "url====" + alipayurl + "\nbizNo=====" + bizNo + "\nbizCode=====" + bizCode);
        // The callback branches on resultStatus: "9000" runs httpRequestStep2 at once, "9001"
        // defers it to onResume through waitForResult, and anything else, including a missing
        // status, shows a cancellation toast.
        ServiceFactory.build().startService(this, certifyOption, (map) -> {
            String statusCode = map.get("resultStatus");
            if ("9001".equals(statusCode)) {
                waitForResult = true;
            } else if ("9000".equals(statusCode)) {
                //支付宝认证后，调用二级接口
                httpRequestStep2(s_et_username, "https://app.example/miapp/APPNK.A0001./gateway?state=app");
            } else {
                ToastUtils.showShort(LoginActivity.this, "取消认证");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // waitForResult is cleared before the request is made, so a later resume does not repeat
        // it. The request also needs the ID number captured by onLogin.
        if (waitForResult) {
            waitForResult = false;
            if (s_et_username != null && !"".equals(s_et_username)) {
                httpRequestStep2(s_et_username, "https://app.example/miapp/APPNK.A0001./gateway?state=app");
            }
        }
    }

    /**
     * Returns true when at least one activity is registered to view an alipays URI; a null or
     * empty query result gives false.
     */
    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }


}
