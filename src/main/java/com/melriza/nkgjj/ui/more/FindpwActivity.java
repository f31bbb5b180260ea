/*
 * Lets a user reset their password by entering an account number, full name, ID number, user name,
 * and a new password typed twice. findView binds the six input fields and the button. initParams
 * attaches a listener that trims each field when it loses focus, plus a click handler that checks
 * the fields in a fixed order. Only when every check passes does httpRequest send the fields as
 * one JSON string to the gateway without logging in. A result code of "000000" closes the screen,
 * and any other outcome shows a toast.
 */
package com.melriza.nkgjj.ui.more;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;

/**
 * 找回密码
 */
public class FindpwActivity extends BaseActivity {

    /**
     * Tag for the logcat line that records the raw server response.
     */
    public static final String TAG = "FindpwActivity";

    private Button btn_ok;
    private EditText centerid, fullname, idcard, username, password, r_password;

    /**
     * Supplies the layout that the base activity inflates for this screen.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_findpw;
    }

    /**
     * Uses the fields assigned in findView, so findView must have run before this method.
     */
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("重置密码");
        // All six inputs share one focus listener, which picks its field by view id.
        centerid.setOnFocusChangeListener(onFocusChangeListener);
        fullname.setOnFocusChangeListener(onFocusChangeListener);
        idcard.setOnFocusChangeListener(onFocusChangeListener);
        username.setOnFocusChangeListener(onFocusChangeListener);
        password.setOnFocusChangeListener(onFocusChangeListener);
        r_password.setOnFocusChangeListener(onFocusChangeListener);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failure is reported. Values are trimmed
                // first, so a field of only spaces counts as empty.
                if(centerid.getText().toString().trim().equals("")){
                    Toast.makeText(FindpwActivity.this, "请输入公积金帐号！", Toast.LENGTH_SHORT).show();
                }else if(fullname.getText().toString().trim().equals("")){
                    Toast.makeText(FindpwActivity.this, "请输入姓名！", Toast.LENGTH_SHORT).show();
                }else if(idcard.getText().toString().trim().equals("")){
                    Toast.makeText(FindpwActivity.this, "请输入证件号码！", Toast.LENGTH_SHORT).show();
                }else if(username.getText().toString().trim().equals("")){
                    Toast.makeText(FindpwActivity.this, "请输入用户名！", Toast.LENGTH_SHORT).show();
                }else if(username.getText().toString().trim().length()<6||username.getText().toString().trim().length()>16){
                    Toast.makeText(FindpwActivity.this, "用户名长度为6~16位！", Toast.LENGTH_SHORT).show();
                }else if(password.getText().toString().trim().equals("")){
                    Toast.makeText(FindpwActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
                }else if(password.getText().toString().trim().length()<6){
                    Toast.makeText(FindpwActivity.this, "密码长度不足6位！", Toast.LENGTH_SHORT).show();
                }else if(r_password.getText().toString().trim().equals("")){
                    Toast.makeText(FindpwActivity.this, "请输入确认密码！", Toast.LENGTH_SHORT).show();
                }else if(!r_password.getText().toString().trim().equals(password.getText().toString().trim())){
                    Toast.makeText(FindpwActivity.this, "确认密码与密码不一致！", Toast.LENGTH_SHORT).show();
                }else{
                    // Passes the trimmed ID number, which httpRequest uses as the first argument
                    // of the API call.
                    httpRequest(idcard.getText().toString().trim());
                }
            }
        });
    }

    @Override
    protected void findView() {
        centerid = (EditText) findViewById(R.id.act_findpw_centerid);
        fullname = (EditText) findViewById(R.id.act_findpw_fullname);
        idcard = (EditText) findViewById(R.id.act_findpw_idcard);
        username = (EditText) findViewById(R.id.act_findpw_username);
        password = (EditText) findViewById(R.id.act_findpw_password);
        r_password = (EditText) findViewById(R.id.act_findpw_r_password);
        btn_ok = (Button) findViewById(R.id.act_findpw_btn_ok);
    }

    /**
     * The parameter hides the idcard field, so the body below reads the EditText through
     * this.idcard.
     */
    private void httpRequest(final String idcard){
        // Returns quietly when the connectivity check fails: no progress dialog is shown and no
        // request is sent.
        if(!new ConnectionChecker(this).Check()){
            return ;
        }
        // The progress HUD is not cancelable, so it stays up until dialogdismiss is called from
        // one of the callbacks below.
        mprogressHUD= ProgressHUD.show(this,"加载中...",false,false,null);
        // Builds the request body. Both passwords go to the server as "pwd" and "pwd1".
        JSONObject ybMapMessage = new JSONObject();
        try {
            ybMapMessage.put("accname",fullname.getText().toString().trim());
            ybMapMessage.put("accnum",centerid.getText().toString().trim());
            ybMapMessage.put("certinum",this.idcard.getText().toString().trim());
            ybMapMessage.put("pwd",password.getText().toString().trim());
            ybMapMessage.put("pwd1",r_password.getText().toString().trim());
            ybMapMessage.put("user_id",username.getText().toString().trim());

        }catch (Exception e){
            e.printStackTrace();
        }
        // The JSON is sent as a string under the single form key "ybmapMessage".
        Map<String, String> user = new HashMap<>();
        user.put("ybmapMessage", ybMapMessage.toString());
        api.getCommonYbNoLogin(idcard, user, "", "https://weixin.housingfund.example/miapp/APPNK.A0204./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG,"response = "+t);
                dialogdismiss();
                try{
                    JSONObject json = new JSONObject(t);
                    // A response without "recode" is treated as a failed request.
                    if(json.has("recode")){
                        String recode = json.getString("recode");
                        String msg = null;
                        if(json.has("msg"))
                            msg = json.getString("msg");
                        // Only "000000" counts as success. The screen then closes and returns to
                        // the previous one.
                        if(recode.equals("000000")){
                            Toast.makeText(FindpwActivity.this, "找回成功！", Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                           // Shows the server's "msg" text for 5000 ms, using the Utils helper
                           // instead of a standard toast.
                           Utils.showMyToast(FindpwActivity.this, msg, 5000);
                        }
                    } else {
                        Toast.makeText(FindpwActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex){
                    // Also covers a body that is not valid JSON, because the JSONObject
                    // constructor throws.
                    Toast.makeText(FindpwActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                dialogdismiss();
                // The exception type is found by matching the text of ex.toString(). Errors other
                // than a connect failure or a timeout show no toast here.
                if(ex.toString().contains("ConnectException")){
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                }else if(ex.toString().contains("SocketTimeoutException")){
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, b);
            }

            @Override
            public void onFinished() {
                // Dismisses the HUD again after success or error, so the dialog is closed even if
                // a path above skipped it.
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /**
     * Trims a field's text when that field loses focus, so the user sees the value that will be
     * validated and sent.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            // b is false when focus leaves the view. Gaining focus changes nothing.
            if(!b){
                switch (view.getId()){
                    case R.id.act_findpw_centerid:
                        centerid.setText(centerid.getText().toString().trim());
                        break;
                    case R.id.act_findpw_fullname:
                        fullname.setText(fullname.getText().toString().trim());
                        break;
                    case R.id.act_findpw_idcard:
                        idcard.setText(idcard.getText().toString().trim());
                        break;
                    case R.id.act_findpw_username:
                        username.setText(username.getText().toString().trim());
                        break;
                    case R.id.act_findpw_password:
                        password.setText(password.getText().toString().trim());
                        break;
                    case R.id.act_findpw_r_password:
                        r_password.setText(r_password.getText().toString().trim());
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
