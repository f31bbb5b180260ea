/*
 * Lets the user set a six-digit transaction password for their fund account and submits it to the
 * server. findView binds the account field, the two password fields and the submit button, and
 * caps both password fields at six characters. initParams relies on findView having run first,
 * because it fills in the account and wires the button to those views. A click runs the checks in
 * order and then calls httpRequest, which posts the three values and shows a progress dialog. The
 * result toast decides the outcome, and the screen closes whenever a response carrying "recode"
 * parses.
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
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;

public class JymmszActivity extends BaseActivity {

    private Button btn_tj;
    private EditText et_sfzh,et_mm,et_qrmm;
    @Override
    protected void initParams() {

        showBackwardView(true);
        showForwardView(false);
        setTitle("交易密码设置");

        // Prefills the account from the app-wide instance, so the first check below normally
        // passes unless the user clears the field.
        et_sfzh.setText( BaseApp.getInstance().getSurplusAccount());

        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Checks stop at the first failure, so only one toast appears per click. The
                    // confirm field's emptiness is tested untrimmed, but the match check compares
                    // trimmed text. With passwords "123456" and "123457", the match check fires
                    // before the length check is reached.
                    if("".equals(et_sfzh.getText().toString().trim())){
                        ToastUtils.show(JymmszActivity.this,"公积金账号",0);
                    }else if("".equals(et_mm.getText().toString().trim())){
                        ToastUtils.show(JymmszActivity.this,"请输入密码",0);
                    }else if("".equals(et_qrmm.getText().toString())){
                        ToastUtils.show(JymmszActivity.this,"请确认密码",0);
                    }else if (!et_mm.getText().toString().trim().equals(et_qrmm.getText().toString().trim())){
                        ToastUtils.show(JymmszActivity.this,"两次密码输入不一致",0);
                    }else if(et_mm.getText().toString().length() != 6){
                        ToastUtils.show(JymmszActivity.this,"交易密码为六位",0);
                    }else{
                        httpRequest("https://portal.example/miapp/APPNK.A0312./gateway?state=app");
                    }
            }
        });

    }

    @Override
    protected void findView() {
        btn_tj = (Button) findViewById(R.id.btn_tj);
        et_sfzh = (EditText) findViewById(R.id.sfzh);
        et_mm = (EditText) findViewById(R.id.mm);
        et_qrmm = (EditText) findViewById(R.id.qrmm);

        // LengthFilter drops any characters typed or pasted beyond the sixth, which is why the
        // length check can only see six or fewer.
        et_mm. setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(6),  //最大位数
        });
        et_qrmm.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(6),  //最大位数
        });

    }
    private void httpRequest(String url) {
        // Returns without a dialog or request when the connectivity check fails.
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        // The request fields are the trimmed account as "certinum", with the password and its
        // confirmation sent under separate keys.
        Map<String,String> map = new HashMap<String,String>();
        map.put("certinum",et_sfzh.getText().toString().trim());
        map.put("NewPerPwd",et_mm.getText().toString().trim());
        map.put("NewPerPwd1",et_qrmm.getText().toString().trim());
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
                        // Only a recode of exactly "000000" counts as success. Any other code
                        // shows the server's msg for 5000 and also closes the screen.
                        if(recode.equals("000000")){

                            Toast.makeText(JymmszActivity.this, "设置成功！", Toast.LENGTH_SHORT).show();
                          finish();
                        }else{
                            Utils.showMyToast(JymmszActivity.this, msg, 5000);
                            finish();
                        }
                    }else{
                        // Reached when the response is valid JSON but has no "recode". Unparseable
                        // JSON falls to the catch below with the same toast.
                        Toast.makeText(JymmszActivity.this, "网络请求失败！",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(JymmszActivity.this, "网络请求失败！",Toast.LENGTH_SHORT).show();

                }
            }
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                dialogdismiss();
                // Picks the toast by matching the exception's string form. Other errors get no
                // toast here and go only to the parent handler.
                if (e.toString().contains("ConnectException")){
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                }else if(e.toString().contains("SocketTimeoutException")){
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(e, isOnCallback);
            }
            @Override
            public void onFinished() {
                // Runs after either outcome, so the dialog is dismissed here even if an earlier
                // dismissal already happened.
                dialogdismiss();
                super.onFinished();
            }
        });
    }
    @Override
    protected int getLayout() {
        return R.layout.layout_jymmsz;
    }
}
