/*
 * Lets a member view their fund record and change only the contact phone and email. initParams
 * locks the identity and employer fields and calls httpRequest to load the current record. A
 * "000000" reply is copied into string fields, and handler message 50 writes them into the views.
 * The commit button checks the phone and the optional email, then httpRequestQuery posts them with
 * the account and ID numbers. On success it shows a toast and closes the screen. initParams uses
 * the views that findView assigns, so findView must have run first.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.EditTextLayout;
import com.melriza.nkgjj.view.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class ZgxxbgActivity extends BaseActivity {

    private static final String TAG = "ZgxxbgActivity";

    private Button commit;
    /**
     * Each field is a labelled input row. Six of them are locked in initParams, so only sjh and
     * email can be edited.
     */
    private EditTextLayout dwmc,dwzh,xm,grzh,zjlx,zjhm,sjh,email;
    /**
     * Filled only from the load reply. certinum is reused in the change request, so it stays null
     * if the load never succeeded.
     */
    private String accname,certinum,certitype,unitaccnum,unitaccname,relphone;

    @Override
    protected int getLayout() {
        return R.layout.activity_zgxxbg;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("个人信息变更");
        grzh.setEditEnable(false);
        xm.setEditEnable(false);
        zjlx.setEditEnable(false);
        zjhm.setEditEnable(false);
        dwzh.setEditEnable(false);
        dwmc.setEditEnable(false);
        // Lets the unit name wrap over several lines, because only this row is set to multi-line.
        dwmc.setEditSingleLien(false);
        httpRequest("https://fund-service.example/miapp/APPNK.A0901./gateway?state=app");

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone validation checks only that the trimmed text is non-empty and exactly 11
                // characters long; the input filter in findView already caps it at 11.
                if ("".equals(sjh.getText().toString().trim())){
                    Toast.makeText(ZgxxbgActivity.this,"请填写手机号码",Toast.LENGTH_SHORT).show();
                }else if (sjh.getText().toString().trim().length()!=11){
                    Toast.makeText(ZgxxbgActivity.this,"请填写正确的手机号码",Toast.LENGTH_SHORT).show();
                }else if (!"".equals(email.getText().toString().trim())&&!isEmail(email.getText().toString().trim())){
                    Toast.makeText(ZgxxbgActivity.this,"请填写正确的邮箱信息",Toast.LENGTH_SHORT).show();
                }else {
                    httpRequestQuery("https://fund-service.example/miapp/APPNK.A0902./gateway?state=app");
                }
            }
        });
    }

    @Override
    protected void findView() {

        grzh=(EditTextLayout)findViewById(R.id.act_zgxxbg_grzh);
        zjlx=(EditTextLayout)findViewById(R.id.act_zgxxbg_zjlx);
        zjhm=(EditTextLayout)findViewById(R.id.act_zgxxbg_zjhm);
        xm=(EditTextLayout)findViewById(R.id.act_zgxxbg_xm);
        dwmc=(EditTextLayout)findViewById(R.id.act_zgxxbg_dwmc);
        dwzh=(EditTextLayout)findViewById(R.id.act_zgxxbg_dwzh);
        sjh=(EditTextLayout)findViewById(R.id.act_zgxxbg_sjhm);
        email=(EditTextLayout)findViewById(R.id.act_zgxxbg_email);
        commit=(Button)findViewById(R.id.act_zgxxbg_commit_btn);

        //最大长度11
        sjh.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

    }

    /**
     * Loads the current record for the BaseApp account; its only input is the account number.
     */
    private void httpRequest(String url){
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject data = new JSONObject();
        try {
            data.put("accnum",BaseApp.getInstance().getSurplusAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(data.toString(), url, new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String arg0) {
                Log.i(TAG, "response = " + arg0);
                dialogdismiss();

                try {
                    JSONObject object = new JSONObject(arg0);
                    // Fields are copied only when the reply has them. A missing key leaves the
                    // previous value, which starts as null, and setInfo later receives that null.
                    if (object.has("recode")) {
                        String recode = object.getString("recode");
                        String msg = null;
                        if (object.has("msg")) {
                            msg = object.getString("msg");
                        }
                        if (recode.equals("000000")) {
                            if(object.has("accname")){
                                accname=object.getString("accname");
                            }
                            if(object.has("unitaccnum")){
                                unitaccnum=object.getString("unitaccnum");
                            }
                            if(object.has("unitaccname")){
                                unitaccname=object.getString("unitaccname");
                            }
                            if(object.has("certitype")){
                                certitype=object.getString("certitype");
                            }
                            if(object.has("certinum")){
                                certinum=object.getString("certinum");
                            }
                            if(object.has("relphone")){
                                relphone=object.getString("relphone");
                            }
                            // The view update is handed to the handler, so it runs as a separate
                            // message after this callback returns.
                            handler.sendEmptyMessage(50);
                        } else {
                            // With a non-success recode the fields stay empty, and a later commit
                            // would send a null certinum.
                            Toast.makeText(ZgxxbgActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(ZgxxbgActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(ZgxxbgActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }

                super.onSuccess(arg0);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                dialogdismiss();
                // Only connection and timeout errors are told apart, by the exception's string
                // form; other errors give no message.
                if (arg0.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (arg0.toString().contains("SocketTimeoutException")){
                    // 判断超时异常
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(arg0, arg1);
            }

            @Override
            public void onFinished() {
                // Closed again in onFinished so the dialog ends up dismissed whichever of
                // onSuccess or onError ran.
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /**
     * Submits the change. The phone and email are trimmed the same way they were validated, and an
     * empty email is sent as an empty string.
     */
    private void httpRequestQuery(String url){
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject data = new JSONObject();
        try {
            data.put("accnum",BaseApp.getInstance().getSurplusAccount());
            // org.json drops a key that is put with a null value, so if the load failed the
            // request goes out without certinum.
            data.put("certinum",certinum);
            data.put("email",email.getText().toString().trim());
            data.put("relphone",sjh.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(data.toString(), url, new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String arg0) {
                Log.i(TAG, "response = " + arg0);
                dialogdismiss();

                try {
                    JSONObject object = new JSONObject(arg0);
                    if (object.has("recode")) {
                        String recode = object.getString("recode");
                        String msg = null;
                        if (object.has("msg")) {
                            msg = object.getString("msg");
                        }
                        // Only recode "000000" closes the screen. Any other code shows the server
                        // message for five seconds and keeps the entered values for another try.
                        if (recode.equals("000000")) {
                            Utils.showMyToast(ZgxxbgActivity.this, "信息变更成功", 5000);
                            finish();
                        } else {
                            Utils.showMyToast(ZgxxbgActivity.this, msg, 5000);
                        }
                    } else {
                        Toast.makeText(ZgxxbgActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(ZgxxbgActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }

                super.onSuccess(arg0);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                dialogdismiss();
                if (arg0.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (arg0.toString().contains("SocketTimeoutException")){
                    // 判断超时异常
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(arg0, arg1);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /**
     * Handles only message 50; any other message is ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 50:
                    // The account number comes from BaseApp rather than the reply, so it shows
                    // even when the reply has no matching field.
                    grzh.setInfo(BaseApp.getInstance().getSurplusAccount());
                    zjlx.setInfo(certitype);
                    zjhm.setInfo(certinum);
                    xm.setInfo(accname);
                    dwzh.setInfo(unitaccnum);
                    dwmc.setInfo(unitaccname);
                    // Pre-fills the editable phone row with the number on record, so leaving it
                    // untouched re-submits the same number.
                    sjh.setInfo(relphone);
                    break;
            }
        }
    };

}
