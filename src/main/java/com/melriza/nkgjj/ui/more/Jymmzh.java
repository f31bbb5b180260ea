/*
 * Resets the transaction password in two requests. The code button checks that a phone number was
 * typed, sends the account and phone as JSON and, on success, starts a countdown on that button.
 * The submit button validates every field and posts the account, the new password twice, the code
 * and the phone as a form map. Both requests share Reply, which closes the progress dialog and
 * calls ok only on recode "000000"; a successful reset finishes the screen, and onDestroy cancels
 * any running countdown.
 */
package com.melriza.nkgjj.ui.more;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.TimeCount;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易密码找回: sets a new six-digit transaction password after an SMS code sent to the phone on
 * file, without the old password (the sibling of JymmszActivity and JymmxgActivity).
 */
public class Jymmzh extends BaseActivity {

    private Button btn_tj, btn_getYzm;
    private EditText et_grzh, et_mm, et_qrmm, et_yzm, et_sjh;
    /**
     * Created only after a code request succeeds, so it stays null until then; onDestroy checks
     * for that.
     */
    TimeCount timer;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle(R.string.jymmzh);
        // The account field is filled from the logged-in account, but both requests read the
        // account from BaseApp again, so editing the field only affects the empty check.
        et_grzh.setText(BaseApp.getInstance().getSurplusAccount());
        btn_getYzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only requires a non-empty number; the 11-character length is
                // enforced only at submit.
                if ("".equals(et_sjh.getText().toString().trim())) {
                    Toast.makeText(Jymmzh.this, "请填写手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
                    jsonObject.put("sjh", et_sjh.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mprogressHUD = ProgressHUD.show(Jymmzh.this, "加载中...", false, false, null);
                api.getCommonYb(jsonObject.toString(), "https://portal.example/miapp/APPNK.A0208./gateway?state=app", new Reply() {
                    @Override
                    void ok(String msg) {
                        Toast.makeText(Jymmzh.this, "验证码获取成功！", Toast.LENGTH_SHORT).show();
                        // Built with a total of 1000 * 60 = 60 000 ms and a 1 000 ms interval,
                        // driving btn_getYzm; a new one is made for each successful code request.
                        timer = new TimeCount(Jymmzh.this, 1000 * 60, 1000, btn_getYzm);
                        timer.start();
                    }
                });
            }
        });
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mm = et_mm.getText().toString().trim();
                // Checks run in this order and stop at the first failure: account, both passwords,
                // code, six-character length, match, then an 11-character phone; for example
                // "12345" fails the length check before the two passwords are compared.
                if ("".equals(et_grzh.getText().toString().trim())) {
                    Toast.makeText(Jymmzh.this, "个人账号不能为空", Toast.LENGTH_SHORT).show();
                } else if ("".equals(mm) || "".equals(et_qrmm.getText().toString().trim())) {
                    Toast.makeText(Jymmzh.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if ("".equals(et_yzm.getText().toString().trim())) {
                    Toast.makeText(Jymmzh.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else if (mm.length() != 6) {
                    ToastUtils.show(Jymmzh.this, "交易密码为六位", 0);
                } else if (!mm.equals(et_qrmm.getText().toString().trim())) {
                    ToastUtils.show(Jymmzh.this, "两次密码输入不一致", 0);
                } else if (et_sjh.getText().toString().trim().length() != 11) {
                    ToastUtils.show(Jymmzh.this, "请输入正确的手机号码", 0);
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("AccNum", BaseApp.getInstance().getSurplusAccount());
                    map.put("NewPerPwd", mm);
                    // The confirmation is sent as well, although at this point it already equals
                    // NewPerPwd.
                    map.put("NewPerPwd1", et_qrmm.getText().toString().trim());
                    map.put("ValidCode", et_yzm.getText().toString().trim());
                    map.put("Phone", et_sjh.getText().toString().trim());
                    mprogressHUD = ProgressHUD.show(Jymmzh.this, "加载中...", false, false, null);
                    api.getCommonMap(map, "", "https://portal.example/miapp/APPNK.A0314./gateway?state=app", new Reply() {
                        @Override
                        void ok(String msg) {
                            Toast.makeText(Jymmzh.this, msg, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shared reply handling: "000000" goes to ok(msg), any other code shows msg for 5 s.
     */
    private class Reply extends NetCommonCallBack<String> {
        /**
         * The default does nothing; each request overrides it with its own success step.
         */
        void ok(String msg) {
        }

        @Override
        public void onSuccess(String result) {
            dialogdismiss();
            try {
                JSONObject obj = new JSONObject(result);
                // When the reply has no msg, the empty string is passed on to ok or to the error
                // toast.
                String msg = obj.has("msg") ? obj.getString("msg") : "";
                if ("000000".equals(obj.optString("recode"))) {
                    ok(msg);
                } else {
                    Utils.showMyToast(Jymmzh.this, msg, 5000);
                }
            } catch (JSONException e) {
                // A reply that is not JSON shows the generic failure toast; the dialog was already
                // closed above.
                Toast.makeText(Jymmzh.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Errors close the dialog and leave any reporting to the base callback.
            dialogdismiss();
            super.onError(ex, isOnCallback);
        }
    }

    @Override
    protected void findView() {
        et_grzh = (EditText) findViewById(R.id.grzh);
        et_mm = (EditText) findViewById(R.id.mm);
        et_qrmm = (EditText) findViewById(R.id.qrmm);
        et_sjh = (EditText) findViewById(R.id.sjh);
        et_yzm = (EditText) findViewById(R.id.yzm);
        btn_tj = (Button) findViewById(R.id.btn_tj);
        btn_getYzm = (Button) findViewById(R.id.btn_yzm);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_jymmzh;
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps the countdown from updating the button after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
