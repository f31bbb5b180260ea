/*
 * Collects a person's name, ID number, bank card number, phone and bank choice, asks the server to
 * send an SMS code, then submits the ID number and that code to look up the housing fund account
 * and opens ShowAccActivity with the account number returned. The two check methods copy the input
 * fields into the s-prefixed string fields, and httpRequestSms and httpRequest build their JSON
 * bodies from those fields, so each request must follow its check. The SMS button is disabled
 * while a code request is pending and is turned back on at every failure path. On success, message
 * 3 on the handler starts the countdown instead. Message 4, posted from initParams, fills the bank
 * spinner and keeps sbankcode in step with the selection.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.ComSpinnerAdapter;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.common.Util.TimeCount;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.utils.NoDoubleClickListener;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class PerAccQueryActivity extends BaseActivity {
    /**
     * Created in handler case 3 after each successful SMS send and cancelled in onDestroy.
     */
    private TimeCount timer;                     //验证码计时器
    private Button getyzm;							//短信验证码
    private Spinner bank;
    private EditText realname,zjhm,jcyhkh,sjhm,smsyzm;

    private Button querry;					//查询
    private TextView tips;                            //顶部提示

    /**
     * Snapshot of the field text taken by the check methods. httpRequestSms sends srealname,
     * szjhm, sjcyhkh, ssjhm and sbankcode, while httpRequest sends szjhm and scheckid, so text
     * edited after the last check is not sent.
     */
    private String srealname,szjhm,scheckid,sjcyhkh,sbankcode,ssjhm;


    private static final String TAG = "PerAccQueryActivity";
    /**
     * sgjjzh holds the account number from a successful query. CO_stat and CO_result come from the
     * SMS reply: CO_stat "1" leads to message 3, and any other value shows CO_result as the
     * message.
     */
    private String sgjjzh,CO_stat,CO_result;
    /**
     * Result code that onActivityResult waits for; any other result leaves the page as it is.
     */
    public static final int LOGIN_OK = 0x1;
    /**
     * Countdown length in milliseconds, passed to TimeCount with a 1000 ms step: 120*1000 = 120000
     * ms, i.e. two minutes.
     */
    private int timeouti = 120*1000;

    //建设银行，01，工商银行，02.
    private String[][] banklist = new String[][]{
            {"建设银行","工商银行"},
            {"01","02"}
    };

    private ComSpinnerAdapter adapter;
    /**
     * Case 1 leaves for the account screen and finishes this activity, so Back does not return to
     * the form. Case 3 starts the countdown on getyzm, and case 4 binds the bank list. Other what
     * values are ignored.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: //查询成功，到查看账户界面
                    Intent intent = new Intent(PerAccQueryActivity.this,ShowAccActivity.class);
                    // If the reply had no accnum, sgjjzh keeps its previous value, which is null
                    // on first use.
                    intent.putExtra("surplusAccount",sgjjzh);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                    finish();
                    break;
                case 3:
                    Toast.makeText(PerAccQueryActivity.this,"获取成功，短信已发送",Toast.LENGTH_SHORT).show();
                    // getyzm is the same button that getSmsYzmCheck disabled; on this path it is
                    // not re-enabled but handed to the timer.
                    timer =  new TimeCount(PerAccQueryActivity.this,timeouti,1000,getyzm);
                    timer.start();
                    break;
                case 4:
                    // The spinner shows the names row banklist[0], and the listener maps the
                    // selected position to the same index in the codes row banklist[1]. Both rows
                    // must therefore keep the same length and order; for example, position 1 gives
                    // sbankcode "02".
                    adapter = new ComSpinnerAdapter(PerAccQueryActivity.this,banklist[0]);
                    bank.setAdapter(adapter);
                    bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            sbankcode=banklist[1][position];
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    // Position 0 is the default selection; sbankcode is only filled once
                    // onItemSelected runs and is null before that.
                    bank.setSelection(0);
                    break;
            }
        };
    };
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle(R.string.grzhcx);   //个人公积金账户查询
        // Queued on the main thread rather than run here, so the spinner setup happens after the
        // current lifecycle call returns.
        handler.sendEmptyMessage(4);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_peraccquery;
    }

    @Override
    protected void findView() {
        realname=(EditText)findViewById(R.id.act_grzhcx_realname);
        zjhm=(EditText)findViewById(R.id.act_grzhcx_zjhm);
        jcyhkh=(EditText)findViewById(R.id.act_grzhcx_jcyhkh);
        sjhm=(EditText)findViewById(R.id.act_grzhcx_sjhm);
        smsyzm=(EditText)findViewById(R.id.act_grzhcx_et_checkid);
        bank=(Spinner)findViewById(R.id.act_grzhcx_banklist);
        getyzm=(Button)findViewById(R.id.act_grzhcx_freeget);
        querry=(Button)findViewById(R.id.act_grzhcx_querry);
        tips = (TextView)findViewById(R.id.act_grzhyz_tips);
        getyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSmsYzmCheck();
            }
        });
        // Query taps go through NoDoubleClickListener. The SMS button has a plain listener and
        // guards itself by being disabled in getSmsYzmCheck once a request is sent.
        querry.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                querryCheck();
            }
        });

    }

    /**
     * Checks name, ID number, card number and phone in that order and reports only the first empty
     * one; input of spaces alone counts as empty because of trim(). The bank code is not checked
     * here.
     */
    private void getSmsYzmCheck() {
        szjhm = zjhm.getText().toString().trim();
        srealname = realname.getText().toString().trim();
        sjcyhkh = jcyhkh.getText().toString().trim();
        ssjhm = sjhm.getText().toString().trim();
        if("".equals(srealname)){
            Toast.makeText(PerAccQueryActivity.this,"请输入真实姓名！",Toast.LENGTH_SHORT).show();
        }else if("".equals(szjhm)){
            Toast.makeText(PerAccQueryActivity.this,"请输入证件号码！",Toast.LENGTH_SHORT).show();
        }else if("".equals(sjcyhkh)){
            Toast.makeText(PerAccQueryActivity.this,"请输入缴存银行卡号！",Toast.LENGTH_SHORT).show();
        }else if ("".equals(ssjhm)){
            Toast.makeText(PerAccQueryActivity.this,"请输入预留手机号码！",Toast.LENGTH_SHORT).show();
        }else{
            // The button is turned off before the request is sent. Message 3 starts the countdown
            // on this same button once the SMS is sent; any other outcome turns it back on.
            getyzm.setClickable(false);
            getyzm.setEnabled(false);
            httpRequestSms();
        }

    }

    /**
     * Needs the ID number and an SMS code of at least 4 characters, so "abc" is rejected as too
     * short. Longer codes pass unchecked and are left to the server. Name, card and phone are not
     * needed for this request.
     */
    private void querryCheck() {
        scheckid = smsyzm.getText().toString().trim();
        szjhm = zjhm.getText().toString().trim();
        // szjhm is read again here, so this check uses what the ID field holds now.
        if("".equals(szjhm)){
            Toast.makeText(PerAccQueryActivity.this,"请输入证件号码！",Toast.LENGTH_SHORT).show();
        }else if("".equals(scheckid)){
            Toast.makeText(PerAccQueryActivity.this,"请输入短信验证码！",Toast.LENGTH_SHORT).show();
        }else if(scheckid.length()<4){
            Toast.makeText(PerAccQueryActivity.this,"短信验证码不正确！",Toast.LENGTH_SHORT).show();
        }else {
            httpRequest("https://gateway.example/miapp/APPNK.A0310./gateway?state=app");
        }

    }

    //登录成功返回后重新加载页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not compared, so any child returning LOGIN_OK rebuilds the page through
        // recreate.
        if(resultCode ==LOGIN_OK){
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        // timer stays null until an SMS send has succeeded.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 账户查询提交
     * @param url
     */
    private void httpRequest(String url){
        // With no connection nothing is sent and no progress dialog is shown.
        if (!new ConnectionChecker(PerAccQueryActivity.this).Check()) {
            return;
        }
        // Dismissal is requested in each callback, so dialogdismiss runs again in onFinished after
        // onSuccess or onError.
        mprogressHUD = ProgressHUD.show(PerAccQueryActivity.this, "加载中...", false, false,null);
        JSONObject filejson = new JSONObject();
        // A JSONException from put is only printed; the request still goes out with whatever keys
        // were added.
        try {
            filejson.put("certinum",szjhm);
            filejson.put("yzm",scheckid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(filejson.toString(),url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                try {
                    JSONObject jon1 = new JSONObject(result);
                    if(jon1.has("recode")){
                        String errorcode = jon1.getString("recode");
                        String btinfo = null;
                        if(jon1.has("msg"))btinfo=jon1.getString("msg");
                        // On this code the account number is stored, and the switch to
                        // ShowAccActivity goes through message 1 on the handler.
                        if ("000000".equals(errorcode)){  //成功返回
                            if(jon1.has("accnum")){
                                sgjjzh = jon1.getString("accnum");
                            }
                            handler.sendEmptyMessage(1);
                        }else if (errorcode.equals("299998") ||errorcode.equals("100002")){
                            //需要重新登录
                            Toast.makeText(PerAccQueryActivity.this, btinfo, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(PerAccQueryActivity.this, LoginActivity.class);
                            // Request code 1 is not checked on return; only the result code
                            // LOGIN_OK matters there.
                            startActivityForResult(intent, 1);
                            overridePendingTransition(R.anim.bottom_to_top, 0);
                        }else{
                            Toast.makeText(PerAccQueryActivity.this, btinfo, Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(PerAccQueryActivity.this,"网络请求失败",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Toast.makeText(PerAccQueryActivity.this,"网络请求失败！",Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                dialogdismiss();
                // The failure type is found by matching the exception's text, so failures other
                // than these two show no toast here.
                if (arg0.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (arg0.toString().contains("SocketTimeoutException")) {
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
     * 短信验证码请求提交
     *
     */
    public void httpRequestSms (){
        // The SMS button was disabled by getSmsYzmCheck, so this early exit and each failure path
        // below turn it back on; without that the user could not ask for a code again.
        if(!new ConnectionChecker(PerAccQueryActivity.this).Check()) {
            getyzm.setClickable(true); getyzm.setEnabled(true);
            return;
        }
        mprogressHUD = ProgressHUD.show(PerAccQueryActivity.this, "获取中...", false, false,null);
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("certinum",szjhm);
            jsobj.put("CI_accname",srealname);
            jsobj.put("CI_accnum",sjcyhkh);
            jsobj.put("bankcode",sbankcode);
            jsobj.put("phone",ssjhm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(jsobj.toString(),"https://gateway.example/miapp/APPNK.A0317./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                try {
                    JSONObject jon1 = new JSONObject(result);
                    if(jon1.has("recode")){
                        String errorcode = jon1.getString("recode");
                        String btinfo = null;
                        if(jon1.has("msg"))btinfo=jon1.getString("msg");
                        // Success needs two levels: recode "000000" for the call, then CO_stat "1"
                        // for the card check and SMS. A successful recode without CO_stat is
                        // reported as a failed card check. If CO_stat is present but CO_result is
                        // missing, getString throws and the catch below handles it.
                        if("000000".equals(errorcode)){
                            if(jon1.has("CO_stat")){
                                CO_stat = jon1.getString("CO_stat");
                                CO_result = jon1.getString("CO_result");
                                if("1".equals(CO_stat)){
                                    // The countdown starts through message 3 on the handler; this
                                    // is the one path that leaves the button disabled.
                                    Message msg = new Message();
                                    msg.what = 3;
                                    handler.sendMessage(msg);
                                }else{
                                    getyzm.setClickable(true); getyzm.setEnabled(true);
                                    Toast.makeText(PerAccQueryActivity.this,CO_result,Toast.LENGTH_LONG).show();
                                }
                            }else{
                                getyzm.setClickable(true); getyzm.setEnabled(true);
                                Toast.makeText(PerAccQueryActivity.this,"银行卡校验失败",Toast.LENGTH_LONG).show();//银行卡校验失败
                            }
                        }else{
                            getyzm.setClickable(true); getyzm.setEnabled(true);
                            // Server errors are shown through Utils.showMyToast with 5000 passed,
                            // rather than a plain Toast.
                            Utils.showMyToast(PerAccQueryActivity.this,btinfo,5000);
                        }
                    }else{
                        getyzm.setClickable(true); getyzm.setEnabled(true);
                        Toast.makeText(PerAccQueryActivity.this,"网络请求失败！",Toast.LENGTH_SHORT).show();//网络请求失败！
                    }
                }catch (Exception e){
                    // Any parse error lands here, including a missing key read through getString.
                    getyzm.setClickable(true); getyzm.setEnabled(true);
                    Toast.makeText(PerAccQueryActivity.this,"网络请求失败！",Toast.LENGTH_SHORT).show();//网络请求失败！
                }
                super.onSuccess(result);
            }
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                dialogdismiss();
                if (arg0.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();//请检查网络设置
                } else if (arg0.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();//请求服务器超时
                }
                // The button is re-enabled after any error, while the toasts above cover only two
                // error types.
                getyzm.setClickable(true); getyzm.setEnabled(true);
                super.onError(arg0, arg1);
            }
            @Override
            public void onFinished() {
                // Called after onSuccess or onError, so the dialog is dismissed again here.
                dialogdismiss();
                super.onFinished();
            }
        });
    }

}
