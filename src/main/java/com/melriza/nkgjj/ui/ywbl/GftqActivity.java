/*
 * Shows a form for a housing-related withdrawal application (titled "购房提取"). It loads the
 * signed-in account's details, lets the user run an account check, and submits the form.
 * initParams dereferences the widgets that findView assigns, so findView must run first.
 * initParams then fills five spinners from fixed string arrays, wires the click and check
 * listeners, and fires the query request at once. A successful query stores the reply in info and
 * posts message 1 to handler, which calls setData to fill four fields. All three requests follow
 * the same pattern: a connectivity check, a progress HUD, a JSON body carrying BaseApp's stored
 * account, and a reply judged by its recode field.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.ComSpinnerAdapter;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.ui.xwdt.XwdtmxActivity;
import com.melriza.nkgjj.utils.NoDoubleClickListener;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.EditTextLayout;
import com.melriza.nkgjj.view.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class GftqActivity extends BaseActivity {
    /**
     * Used as the log tag when each of the three callbacks logs the raw response.
     */
    private static final String TAG = "WyftqActivity";
    /**
     * grzh, zjhm, xm and ye are filled by setData from the query reply; sfdj, djje, fwdz, cqrzjhm
     * and tqje are read by httpRequest when it builds the submit body.
     */
    private EditTextLayout grzh,zjhm,xm,ye,sfdj,djje,fwdz,cqrzjhm,tqje;
    private EditText yhkh;
    /**
     * Each spinner gets its items in initParams from a fixed array, and its selected item is
     * placed unchanged into the submit body.
     */
    private Spinner zjlx,grzhzt,sfydk,dksfyq,ycqrgx;
    private Button commit,zhcheck;
    Button btn_scan;
    private CheckBox agree;//同意声明
    private TextView proto;//签约协议
    /**
     * syhkh holds the trimmed card number captured by checkCommit, so httpRequest sends exactly
     * the value that passed the empty check.
     */
    private String syhkh,szjlx,sgrzhzt,ssfydk,sdksfyq,sycqrgx;
    /**
     * Starts false, so submission stays blocked until the checkbox has been checked at least once.
     */
    private boolean isagree;//是否同意协议
    /**
     * Set only when the query succeeds and read only by setData; it stays null until then, and
     * setData runs only after it is set.
     */
    private JSONObject info;//查询结果
    /**
     * Created with the no-argument constructor while the activity is being built, so it binds to
     * the constructing thread's looper. what 1 fills the form from info, what 3 shows the
     * check-success toast, and any other value is ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                setData();
            }else if(msg.what==3){
                Toast.makeText(GftqActivity.this, "账号校验成功！", Toast.LENGTH_LONG).show();
            }
        }
    };
    AdapterView.OnItemSelectedListener listener=new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("购房提取");
        // Spinner positions match the array indices, so each spinner starts on the first entry,
        // e.g. zjlx shows "身份证" until changed.
        zjlx.setAdapter(new ComSpinnerAdapter(this, getZjlx()));
        grzhzt.setAdapter(new ComSpinnerAdapter(this, geRzhzt()));
        sfydk.setAdapter(new ComSpinnerAdapter(this, shiFou()));
        dksfyq.setAdapter(new ComSpinnerAdapter(this, shiFou()));
        ycqrgx.setAdapter(new ComSpinnerAdapter(this, getYcqrgx()));
        zjlx.setOnItemSelectedListener(listener);
        grzhzt.setOnItemSelectedListener(listener);
        sfydk.setOnItemSelectedListener(listener);
        dksfyq.setOnItemSelectedListener(listener);
        ycqrgx.setOnItemSelectedListener(listener);
        // Keeps isagree equal to the checkbox state on every toggle; checkCommit reads the field
        // rather than the widget.
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isagree=true;
                }else{
                    isagree=false;
                }
            }
        });
        //签约协议
        proto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens XwdtmxActivity with a fixed classification extra to show the agreement
                // text.
                Intent agreement=new Intent(GftqActivity.this,XwdtmxActivity.class);
                agreement.putExtra("classification","6363");
                startActivity(agreement);
                // The slide transition is set immediately after startActivity so it applies to
                // this launch.
                GftqActivity.this.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            }
        });
        // Submission always goes through checkCommit, so validation runs before any request is
        // built.
        commit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                checkCommit();
            }
        });
        zhcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //账号校验
                httpRequestForCheck("https://gateway.example/miapp/APPNK.appapi40112.json");
            }
        });

        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Runs on screen setup, so the account fields fill without user action once the
        // asynchronous reply arrives.
        httpRequestQuery("https://gateway.example/miapp/APPNK.A0506./gateway?state=app");
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_gftq;
    }

    @Override
    protected void findView() {
        grzh=(EditTextLayout)findViewById(R.id.act_gftq_grzh_etl);
        zjlx=(Spinner)findViewById(R.id.act_gftq_zjlx_sp);
        zjhm=(EditTextLayout)findViewById(R.id.act_gftq_zjhm_etl);
        xm=(EditTextLayout)findViewById(R.id.act_gftq_xm_etl);
        ye=(EditTextLayout)findViewById(R.id.act_gftq_ye_etl);
        sfdj=(EditTextLayout)findViewById(R.id.act_gftq_sfdj_etl);
        djje=(EditTextLayout)findViewById(R.id.act_gftq_djje_etl);
        fwdz=(EditTextLayout)findViewById(R.id.act_gftq_fwdz_etl);
        cqrzjhm=(EditTextLayout)findViewById(R.id.act_gftq_cqrzjhm_etl);
        tqje=(EditTextLayout)findViewById(R.id.act_gftq_tqje_etl);
        yhkh=(EditText)findViewById(R.id.act_gftq_yhkh_et);
        grzhzt=(Spinner)findViewById(R.id.act_gftq_grzhzt_sp);
        sfydk=(Spinner)findViewById(R.id.act_gftq_sfydk_sp);
        dksfyq=(Spinner)findViewById(R.id.act_gftq_dksfyq_sp);
        ycqrgx=(Spinner)findViewById(R.id.act_gftq_ycqrgx_sp);
        commit=(Button)findViewById(R.id.act_gftq_commit_btn);
        agree=(CheckBox)findViewById(R.id.act_gftq_agree_cbx);
        proto=(TextView)findViewById(R.id.act_gftq_agreeproto);
        zhcheck=(Button)findViewById(R.id.act_gftq_zhjy_btn);
        btn_scan=(Button)findViewById(R.id.btn_scan);
    }

    private void checkCommit() {
        // Trimming makes whitespace-only input count as empty, e.g. "  " becomes "" and triggers
        // the toast.
        syhkh=yhkh.getText().toString().trim();
        if("".equals(syhkh)){
            Toast.makeText(this, "银行卡号不能为空！", Toast.LENGTH_LONG).show();
            return;
        }
        // The card number is checked first, so if both checks fail only the card-number toast
        // appears.
        if(!isagree){
            Toast.makeText(this, "请阅读并同意短信服务协议！", Toast.LENGTH_LONG).show();
            return;
        }
        //提交
        httpRequest("https://gateway.example/miapp/APPNK.A0309./gateway?state=app");
    }

    private String[] getZjlx(){
        String[] s={"身份证","军官证","护照","其他"};
        return s;
    }
    private String[] geRzhzt(){
        String[] s={"正常","封存","托管","待查","转移锁定","销户"};
        return s;
    }
    private String[] shiFou(){
        String[] s={"是","否"};
        return s;
    }
    private String[] getYcqrgx(){
        String[] s={"主借款人","主借款人配偶","共同还款人","共同还款人配偶"};
        return s;
    }
    //提取申请
    private void httpRequest(String url) {
        // With no connection the method returns before showing the HUD or sending anything.
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        // The HUD is stored in the inherited mprogressHUD; every callback path calls
        // dialogdismiss.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false,
                false, null);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
            // The submit body carries tqlx "02", while the query sends "01".
            jsonObject.put("tqlx","02");
            // 申请人填写的银行卡号及表单内容
            jsonObject.put("yhkh", syhkh);
            // The selected item objects of all five spinners go into the body directly, not their
            // positions.
            jsonObject.put("zjlx", zjlx.getSelectedItem());
            jsonObject.put("grzhzt", grzhzt.getSelectedItem());
            jsonObject.put("sfydk", sfydk.getSelectedItem());
            jsonObject.put("dksfyq", dksfyq.getSelectedItem());
            jsonObject.put("ycqrgx", ycqrgx.getSelectedItem());
            jsonObject.put("sfdj", sfdj.getText());
            jsonObject.put("djje", djje.getText());
            jsonObject.put("fwdz", fwdz.getText());
            jsonObject.put("cqrzjhm", cqrzjhm.getText());
            jsonObject.put("tqje", tqje.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success the user sees a toast only for a non-success code; a recode of "000000"
        // produces no message.
        api.getCommonYb(jsonObject.toString(),"https://gateway.example/miapp/APPNK.A0309./gateway?state=app",new NetCommonCallBack<String>(){
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "response = " + response);
                dialogdismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // 判断是否成功
                    if (jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg"))
                            msg = jsonObject.getString("msg");

                        // For example, recode "000000" shows nothing, while any other code shows
                        // msg, which stays null if the reply has no "msg" key.
                        if (!recode.equals("000000")) {
                            Toast.makeText(GftqActivity.this, msg, Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(GftqActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // Also reached when the reply is not valid JSON, because the JSONObject
                    // constructor throws.
                    Toast.makeText(GftqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // The error is classified by substring of its toString: text containing
                // "ConnectException" gets the network-settings toast, "SocketTimeoutException"
                // gets the timeout toast, and any other error shows nothing. x.app() supplies the
                // application context.
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // dialogdismiss is called here as well as in onSuccess and onError.
                dialogdismiss();

                super.onFinished();
            }
        });
    }
    //信息查询
    private void httpRequestQuery(String url) {
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false,
                false, null);
        JSONObject jsonObject=new JSONObject();
        try {
            // The query body holds channel "10", the stored account number and tqlx "01".
            jsonObject.put("channel", "10");
            jsonObject.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("tqlx","01");//固定值01
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(jsonObject.toString(),"https://gateway.example/miapp/APPNK.A0506./gateway?state=app",new NetCommonCallBack<String>(){
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "response = " + response);
                dialogdismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // 判断是否成功
                    if (jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg"))
                            msg = jsonObject.getString("msg");

                        if (!recode.equals("000000")) {
                            // Failure codes use Utils.showMyToast with 5000 as its last argument
                            // instead of a standard Toast.
                            Utils.showMyToast(GftqActivity.this, msg, 5000);
                        } else {
                            // info is assigned before the message is posted, so setData always
                            // reads the fresh reply.
                            info=jsonObject;
                            // setData is not called directly here; it runs later when handler
                            // processes message 1.
                            handler.sendEmptyMessage(1);
                        }

                    } else {
                        Toast.makeText(GftqActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(GftqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();

                super.onFinished();
            }
        });
    }
    //账号校验
    private void httpRequestForCheck(String url) {
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false,
                false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the stored account number is sent; nothing from the form is included in the
            // check.
            jsonObject.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(jsonObject.toString(), "https://gateway.example/miapp/APPNK.A0208./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "response = " + response);
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg"))
                            msg = jsonObject.getString("msg");

                        // A success code posts message 3, and handler shows the success toast; any
                        // other code toasts the server's msg.
                        if (recode.equals("000000")) {
                            //验证成功
                            Message m=new Message();
                            m.what=3;
                            handler.sendMessage(m);
                        } else {
                            Toast.makeText(GftqActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(GftqActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(GftqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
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
     * optString returns an empty string for a missing key, so a reply without "zhye" leaves ye
     * blank instead of throwing.
     */
    private void setData() {
        grzh.setInfo(info.optString("gjjzh"));
        zjhm.setInfo(info.optString("zjhm"));
        xm.setInfo(info.optString("grxm"));
        ye.setInfo(info.optString("zhye"));
    }
}
