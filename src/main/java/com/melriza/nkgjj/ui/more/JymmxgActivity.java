/*
 * Lets the user change the six-digit transaction password, confirmed by an SMS code sent to a
 * phone number. findView binds six inputs and two buttons and caps the password fields at six
 * characters and the phone field at eleven. initParams, which needs those views already bound,
 * prefills the account and wires two buttons. The code button calls httpRequest, which posts the
 * account and phone as a JSON body and, when recode is "000000", starts a TimeCount on that
 * button. The submit button validates every field and calls httpRequestTJ, which posts the old and
 * new passwords, the code and the phone. onDestroy cancels any running TimeCount.
 */
package com.melriza.nkgjj.ui.more;

import android.text.InputFilter;
import android.util.Log;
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
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class JymmxgActivity extends BaseActivity {

    private Button btn_tj, btn_getYzm;
    private EditText et_grzh, et_mm, et_qrmm, et_jmm, et_yzm, et_sjh;
    /**
     * Stays null until a code request succeeds, and is replaced on each later success.
     */
    TimeCount timer;

    @Override
    protected void initParams() {

        showBackwardView(true);
        showForwardView(false);
        setTitle("交易密码修改");

        // Fills the account field from the app-wide value. The requests below read that same
        // app-wide value directly, so an edit to this field affects only the emptiness check.
        et_grzh.setText(BaseApp.getInstance().getSurplusAccount());

        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The five emptiness checks run on trimmed text in field order and stop at the
                // first empty one. After them come password length, password match and phone
                // length, in that order.
                if ("".equals(et_grzh.getText().toString().trim())) {
                    Toast.makeText(JymmxgActivity.this, "个人账号不能为空", Toast.LENGTH_SHORT).show();
                } else if ("".equals(et_mm.getText().toString().trim())) {
                    Toast.makeText(JymmxgActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if ("".equals(et_qrmm.getText().toString().trim())) {
                    Toast.makeText(JymmxgActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                } else if ("".equals(et_jmm.getText().toString().trim())) {
                    Toast.makeText(JymmxgActivity.this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
                } else if ("".equals(et_yzm.getText().toString().trim())) {
                    Toast.makeText(JymmxgActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else if(et_mm.getText().toString().length() != 6){
                    ToastUtils.show(JymmxgActivity.this,"交易密码为六位",0);
                }else if (!et_mm.getText().toString().trim().equals(et_qrmm.getText().toString().trim())) {
                    ToastUtils.show(JymmxgActivity.this,"两次密码输入不一致",0);
                }else if(et_sjh.getText().toString().length() != 11){
                    ToastUtils.show(JymmxgActivity.this,"请输入正确的手机号码",0);
                }else {
                    httpRequestTJ("https://portal.example/miapp/APPNK.A0313./gateway?state=app");
                }
            }
        });


            btn_getYzm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only checks that the phone is non-empty. A short number still triggers the
                    // code request, unlike the submit path.
                    if ("".equals(et_sjh.getText().toString().trim())) {
                        Toast.makeText(JymmxgActivity.this, "请填写手机号码", Toast.LENGTH_SHORT).show();
                    } else {
                        httpRequest("https://portal.example/miapp/APPNK.A0208./gateway?state=app");
                    }
                }
            });


}

    @Override
    protected void findView() {
        et_grzh = (EditText) findViewById(R.id.grzh);
        et_mm = (EditText) findViewById(R.id.mm);
        et_qrmm = (EditText) findViewById(R.id.qrmm);
        et_jmm = (EditText) findViewById(R.id.jmm);
        et_sjh = (EditText) findViewById(R.id.sjh);
        et_yzm = (EditText) findViewById(R.id.yzm);
        btn_tj = (Button) findViewById(R.id.btn_tj);
        et_mm.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(6),  //最大位数
        });
        et_qrmm.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(6),  //最大位数
        });
        et_sjh.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(11),  //最大位数
        });

        // The code button is bound last, but it is still in place before initParams attaches its
        // listener.
        btn_getYzm = (Button) findViewById(R.id.btn_yzm);
    }

    private void httpRequest(String url) {
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        // The code request sends a JSON string body instead of the form map used for submission.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("sjh", et_sjh.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(jsonObject.toString(), url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("", "response = " + result);
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    if(obj.has("recode")){
                        String recode = obj.getString("recode");
                        String msg = null;
                        if(obj.has("msg")){
                            msg = obj.getString("msg");
                        }
                        if(recode.equals("000000")){
                            Toast.makeText(JymmxgActivity.this, "验证码获取成功！", Toast.LENGTH_SHORT).show();
                            // The countdown is 60 000 ms with a 1000 ms tick, which gives 60
                            // ticks, and it is tied to the code button. Each success creates a new
                            // TimeCount and drops the reference to the old one.
                            timer = new TimeCount(JymmxgActivity.this, 1000 * 60, 1000, btn_getYzm);
                            timer.start();
                        }else{
                            // Any recode other than "000000" shows the server's msg for 5000 and
                            // starts no countdown.
                            Utils.showMyToast(JymmxgActivity.this, msg, 5000);
                        }
                    }else{
                        Toast.makeText(JymmxgActivity.this, "网络请求失败！",Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e) {
                    Toast.makeText(JymmxgActivity.this, "网络请求失败！",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                dialogdismiss();
                // The toast is chosen by substring match on the exception text, and only two cases
                // get one. All errors are still passed to the parent handler.
                if (e.toString().contains("ConnectException")){
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                }else if(e.toString().contains("SocketTimeoutException")){
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(e, isOnCallback);
            }
            @Override
            public void onFinished() {
                // Runs after success or error, so the dialog is dismissed here as well as in those
                // callbacks.
                dialogdismiss();
                super.onFinished();
            }
        });
    }
    private void httpRequestTJ(String url) {
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        Map<String,String> map = new HashMap<String,String>();
        // The account comes from the app-wide value, not from et_grzh. All other values are
        // trimmed field text.
        map.put("AccNum",BaseApp.getInstance().getSurplusAccount());
        map.put("NewPerPwd", et_mm.getText().toString().trim());
        map.put("NewPerPwd1",et_qrmm.getText().toString().trim());
        map.put("OldPerPwd",et_jmm.getText().toString().trim());
        map.put("ValidCode",et_yzm.getText().toString().trim());
        map.put("Phone",et_sjh.getText().toString().trim());
        api.getCommonMap(map, "", url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("", "response = " + result);
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    if(obj.has("recode")){
                        String recode = obj.getString("recode");
                        String msg = null;
                        if(obj.has("msg")){
                            msg = obj.getString("msg");
                        }
                        if(recode.equals("000000")){

                            // On success the toast text is the server's msg, and no fixed message
                            // is used. The screen then closes.
                            Toast.makeText(JymmxgActivity.this, msg, Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            // On a failed recode the server's msg shows for 5000 and the screen
                            // stays open.
                            Utils.showMyToast(JymmxgActivity.this, msg, 5000);
                        }
                    }else{
                        Toast.makeText(JymmxgActivity.this, "网络请求失败！",Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e) {
                    Toast.makeText(JymmxgActivity.this, "网络请求失败！",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                dialogdismiss();
                if (e.toString().contains("ConnectException")){
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                }else if(e.toString().contains("SocketTimeoutException")){
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(e, isOnCallback);
            }
            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels and clears the countdown if a code request succeeded during this screen's
        // lifetime, and does nothing otherwise.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_jymmxg;
    }
}
