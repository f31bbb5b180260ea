/*
 * Runs the SMS-code step of account verification: findView reads the holder's name, ID number,
 * phone and bank details from the launching Intent, starts a 120-second countdown on the resend
 * button and shows the phone number masked. Submitting the code calls httpRequest, which posts it
 * with the account number to the gateway. On success, the shared handler opens
 * PersonAccCertifyActivity. The resend button calls httpRequestSms, which re-submits the bank-card
 * details; when the server accepts them, the handler replaces the countdown with a new one.
 * onDestroy cancels whichever countdown is current.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.common.Util.TimeCount;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 账户认证
 * 短信验证码验证
 */
public class YzingActivity extends BaseActivity {
    private static final String TAG = "YzingActivity";

    /**
     * what value the handler switches on to open the certification screen; httpRequest sends it
     * after a "000000" reply.
     */
    public static final int LOGIN_OK = 1;

    private TimeCount timer;
    /**
     * Countdown length in milliseconds (2 × 60 × 1000 = 120000), used both for the first timer and
     * for every timer rebuilt after a resend.
     */
    private int timeouti = 2 * 60 * 1000;  // 120秒

    private Button resend, tocheck;
    private EditText et_checkid;
    private TextView sms_mobile;

    private String bankaccnum, bankcode, mobileNumber, fullName, idcardNumber;

    private String checkid;
    private String rzbz;

    /**
     * Only a default: initParams always overwrites it before any request is sent.
     */
    private String busitype = "1";

    @Override
    protected int getLayout() {
        return R.layout.activity_yzing;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle(R.string.grzhrz);
        rzbz = getIntent().getStringExtra("rzbz");
        // Only the exact string "0" gives busitype "1"; any other value, including a missing extra
        // (null), gives "3".
        if ("0".equals(rzbz)) {
            busitype = "1";
        } else {
            busitype = "3";
        }
    }

    @Override
    protected void findView() {
        Intent it = getIntent();
        fullName = it.getStringExtra("fullName");
        idcardNumber = it.getStringExtra("idcardNumber");
        mobileNumber = it.getStringExtra("mobileNum");
        bankaccnum = it.getStringExtra("bankaccnum");
        bankcode = it.getStringExtra("bankcode");

        sms_mobile = (TextView) findViewById(R.id.sms_mbile);
        et_checkid = (EditText) findViewById(R.id.et_checknum);
        resend = (Button) findViewById(R.id.resend);
        tocheck = (Button) findViewById(R.id.tocheck);

        // The timer is handed the resend button so the countdown can control it; it is started
        // further down, as soon as the screen is built.
        timer = new TimeCount(YzingActivity.this, timeouti, 1000, resend);

        // Tapping resend disables the button and asks for a new code; handler message 3 then
        // builds a fresh countdown.
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resend.setClickable(false);
                resend.setEnabled(false);
                httpRequestSms();
            }
        });

        timer.start();
        tocheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank entry is rejected first, so the length check below only sees non-blank
                // input; any code of four or more characters is then accepted locally and left to
                // the server to verify.
                if (et_checkid.getText().toString().trim().equals("")) {
                    Toast.makeText(YzingActivity.this, "请输入短信验证码！", Toast.LENGTH_SHORT).show();
                } else if (et_checkid.getText().toString().length() < 4) {
                    Toast.makeText(YzingActivity.this, "短信验证码不正确！", Toast.LENGTH_SHORT).show();
                } else {
                    checkid = et_checkid.getText().toString();
                    httpRequest();
                }
            }
        });
        // With the keep-3/keep-4 masking, an 11-digit number becomes its first 3 digits, four
        // asterisks and its last 4 digits.
        String str = "已成功向您" + hidePartString(mobileNumber, 3, 4) + "的手机号码发送验证信息";
        sms_mobile.setText(str);
    }

    /**
     * 验证码确认
     */
    private void httpRequest() {
        // Without a connection nothing is sent and no progress dialog is shown.
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "提交中...", false, false, null);
        JSONObject data = new JSONObject();
        try {
            // The submitted code travels as "yzm" together with the busitype chosen in initParams
            // and the account number held by BaseApp.
            data.put("busitype", busitype);
            data.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
            data.put("grxm", fullName);
            data.put("qdbz", "10");
            data.put("sjh", mobileNumber);
            data.put("yhkh", bankaccnum);
            data.put("yzm", checkid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(data.toString(), "https://fund-service.example/miapp/APPNK.A0306./gateway?state=app", new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String arg0) {
                Log.i(TAG, "response = " + arg0);
                dialogdismiss();

                try {
                    JSONObject object = new JSONObject(arg0);
                    // A reply without "recode" is treated as a failed request. If "msg" is absent,
                    // msg stays null and the toasts below receive null.
                    if (object.has("recode")) {
                        String recode = object.getString("recode");
                        String msg = null;
                        if (object.has("msg")) {
                            msg = object.getString("msg");
                        }
                        if (recode.equals("000000")) {
                            handler.sendEmptyMessage(LOGIN_OK);
                        } else if (recode.equals("299998") || recode.equals("100002")) {
                            Toast.makeText(YzingActivity.this, msg, Toast.LENGTH_SHORT).show();
                            Intent it = new Intent(YzingActivity.this, LoginActivity.class);
                            startActivityForResult(it, 1);
                            overridePendingTransition(R.anim.bottom_to_top, 0);
                        }else {
                            Utils.showMyToast(YzingActivity.this, msg, 5000);
                        }
                    } else {
                        Toast.makeText(YzingActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any parse error or missing field lands here with a generic failure toast.
                    Toast.makeText(YzingActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }

                super.onSuccess(arg0);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                dialogdismiss();
                // The error is classified by matching the exception's string form; errors of any
                // other type get no toast.
                if (arg0.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (arg0.toString().contains("SocketTimeoutException")) {
                    // 判断超时异常
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(arg0, arg1);
            }

            @Override
            public void onFinished() {
                // The dialog is dismissed again here because onFinished runs after onSuccess or
                // onError, so each path ends with it closed.
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /**
     * 重新获取验证码：再次提交银行卡校验，通过后短信重新发送
     */
    private void httpRequestSms() {
        // The click handler has already disabled the button, so every early exit must re-enable
        // it, or the user could never resend.
        if (!new ConnectionChecker(this).Check()) {
            resend.setClickable(true);
            resend.setEnabled(true);
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject obj = new JSONObject();
        try {
            // The resend repeats the bank-card check with the same values the previous screen
            // passed in; the server sends a new SMS only if that check passes.
            obj.put("accnum", BaseApp.getInstance().getSurplusAccount());
            obj.put("certinum", idcardNumber);
            obj.put("CI_accname", fullName);
            obj.put("CI_accnum", bankaccnum);
            obj.put("bankcode", bankcode);
            obj.put("phone", mobileNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(obj.toString(), "https://weixin.fund.example/miapp/APPNK.A0304./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                // the countdown keeps the button disabled; once it ends the button takes taps again
                resend.setClickable(true);
                try {
                    JSONObject object = new JSONObject(result);
                    // Both conditions must hold: recode "000000" and CO_stat "1". Only then does
                    // message 3 start a fresh countdown, which leaves the button disabled until it
                    // runs out.
                    if ("000000".equals(object.optString("recode")) && "1".equals(object.optString("CO_stat"))) {
                        handler.sendEmptyMessage(3);
                    } else {
                        // optString returns its fallback when the key is absent, so the toast
                        // shows CO_result if the reply has it and msg otherwise.
                        Toast.makeText(YzingActivity.this, object.optString("CO_result", object.optString("msg")), Toast.LENGTH_SHORT).show();
                        resend.setEnabled(true);
                    }
                } catch (JSONException e) {
                    Toast.makeText(YzingActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    resend.setEnabled(true);
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                Toast.makeText(x.app(), "网络请求失败！", Toast.LENGTH_SHORT).show();
                resend.setClickable(true);
                resend.setEnabled(true);
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Keeps the first beforeStrReserve and last afterStrReserve characters and replaces each
     * character between with "*". Example: ("13812345678", 3, 4) gives 11 − 3 − 4 = 4 stars, so
     * "138****5678".
     */
    public static String hidePartString(String str, int beforeStrReserve, int afterStrReserve) {
        String strTrim = str.trim();
        if (strTrim.equals(""))
            return str;
        if (beforeStrReserve < 0 || afterStrReserve < 0)
            return str;
        // A string no longer than the two kept parts combined (e.g. 7 characters for 3 + 4) would
        // have nothing to hide, so it is returned unchanged.
        if (str.length() <= (beforeStrReserve + afterStrReserve))
            return str;
        String xing = "";
        for (int i = 0; i < str.length() - beforeStrReserve - afterStrReserve; i++) {
            xing += "*";
        }
        String temp = str.substring(0, beforeStrReserve) + xing
                + str.substring(str.length() - afterStrReserve, str.length());

        return temp;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_OK:
                    Toast.makeText(YzingActivity.this, "身份认证成功！", Toast.LENGTH_SHORT).show();
                    Intent it = new Intent(YzingActivity.this, PersonAccCertifyActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                    // PersonAccCertifyActivity in the task, so the verification screens do not
                    // stay on the back stack.
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                    break;
                case 3:
                    Toast.makeText(YzingActivity.this, "获取成功，短信已发送", Toast.LENGTH_SHORT).show();
                    // A new TimeCount is built because the previous one has finished or been
                    // replaced. The field is reassigned so onDestroy cancels the current timer.
                    timer = new TimeCount(YzingActivity.this, timeouti, 1000, resend);
                    timer.start();
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown from touching the resend button after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
