/*
 * Shows the member's withdrawal application returned by one gateway call and submits its
 * revocation through another. initParams sends httpRequestQuery at once, keyed by the surplus
 * account from BaseApp. A success reply reveals the read-only form, fills it and keeps AppNum; any
 * other reply code shows the server message and closes the screen. Pressing btn_tj calls
 * httpRequestTj, which sends that AppNum and closes the screen once the server reports success.
 * Both requests store the progress HUD in the inherited mprogressHUD and dismiss it from every
 * callback.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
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

public class TqywTqspcxActivity extends BaseActivity {
    private static final String TAG = "TqywTqspcxActivity";
    private EditTextLayout et_dwzh;
    private EditTextLayout et_dwmc;
    private EditTextLayout et_khyh;
    private EditTextLayout et_grzh;
    private EditTextLayout et_zjlx;
    private EditTextLayout et_zjhm;
    private EditTextLayout et_xingming;
    private EditTextLayout et_tqyy;
    private EditTextLayout et_tqje;
    private EditTextLayout et_tqrs;
    private EditTextLayout et_plbz;
    private Button btn_tj;
    /**
     * Certificate-type labels indexed by the two-digit CertiType code: getZjlx maps "01" to index
     * 1, "02" to index 2 and so on, and maps "99" to the last entry.
     */
    String[] arrZjlx = {"", "身份证", "军官证", "护照", "外国人永久居留证", "其他"};
    /**
     * Raw codes from the query reply, kept beside the display text that the form shows for them.
     */
    String zjlx;
    String bankCode;
    String drawCode;
    private ScrollView sv;
    /**
     * Application number from the query reply and the only reply value that httpRequestTj sends;
     * it stays null unless a successful query carried AppNum.
     */
    String AppNum;
    String BatchFlag;

    @Override
    protected int getLayout() {
        return R.layout.layout_tqspcx;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("审核类提取撤销");

        // The query is sent as soon as the screen opens, and its reply arrives asynchronously
        // through the callback.
        String url="https://gateway.example/miapp/APPNK.A0505./gateway?state=app";
        this.httpRequestQuery(url);
        // btn_tj must already be bound by findView, or registering this listener fails.
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url="https://gateway.example/miapp/APPNK.A0501./gateway?state=app";
                TqywTqspcxActivity.this.httpRequestTj(url);
            }
        });
    }

    @Override
    protected void findView() {
        et_dwzh = findViewById(R.id.dwzh);
        et_dwmc = findViewById(R.id.dwmc);
        et_khyh = findViewById(R.id.khyh);
        et_grzh = findViewById(R.id.grzh);
        et_zjlx = findViewById(R.id.zjlx);
        et_zjhm = findViewById(R.id.zjhm);
        et_xingming = findViewById(R.id.xingming);
        et_tqyy = findViewById(R.id.tqyy);
        et_tqje = findViewById(R.id.tqje);
        et_tqrs = findViewById(R.id.tqrs);
        et_plbz = findViewById(R.id.plbz);
        btn_tj = findViewById(R.id.btn_tj);
        sv = findViewById(R.id.scrollview);

        // Every field only displays server data, so none of them accepts input.
        et_tqyy.setEditEnable(false);
        et_tqje.setEditEnable(false);
        et_dwzh.setEditEnable(false);
        et_dwmc.setEditEnable(false);
        et_grzh.setEditEnable(false);
        et_zjlx.setEditEnable(false);
        et_xingming.setEditEnable(false);
        et_tqrs.setEditEnable(false);
        et_plbz.setEditEnable(false);
        et_dwmc.setEditSingleLien(false);
        et_khyh.setEditEnable(false);
        et_zjhm.setEditEnable(false);


    }

    private void httpRequestQuery(String url) {
        // When the connectivity check fails, the method returns before showing the HUD or sending
        // anything.
        ConnectionChecker checker = new ConnectionChecker(this);
        if (!checker.Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject params = new JSONObject();
        try {
            // A JSONException here is only logged, and the request still goes out with whatever
            // params were built.
            params.put("AccNum", BaseApp.getInstance().getSurplusAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(params.toString(),url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "response = " + response);
                dialogdismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply without recode counts as failed; a missing msg leaves msg null, and
                    // that null is passed to the toast.
                    if (json.has("recode")) {
                        String recode=json.getString("recode");
                        String msg=null;
                        if (json.has("msg")){
                            msg=json.getString("msg");
                        }
                        // Only "000000" counts as success: the scroll view is revealed and each
                        // field whose key is present is filled, while fields with absent keys keep
                        // their current text.
                        if (recode.equals("000000")){
                            sv.setVisibility(View.VISIBLE);
                            if (json.has("AccBankCode")){
                                bankCode=json.getString("AccBankCode");
                                // bankCode keeps the raw code, and the field shows the text that
                                // getBankName returns for it.
                                et_khyh.setInfo(getBankName(bankCode));
                            }
                            if (json.has("AccName")){
                                et_xingming.setInfo(json.getString("AccName"));
                            }
                            if (json.has("AppNum")){
                                AppNum=json.getString("AppNum");
                            }

                            if (json.has("BatchFlag")){
                                BatchFlag=json.getString("BatchFlag");
                                // "0" shows 单笔 and "1" shows 批量; any other value leaves et_plbz
                                // untouched, though BatchFlag still stores it.
                                if("0".equals(BatchFlag)){
                                    et_plbz.setInfo("单笔");
                                }else if("1".equals(BatchFlag)){
                                    et_plbz.setInfo("批量");
                                }
                            }
                            if (json.has("CertiNum")){
                                et_zjhm.setInfo(json.getString("CertiNum"));
                            }
                            if (json.has("CertiType")){
                                zjlx=json.getString("CertiType");
                                et_zjlx.setInfo(getZjlx(zjlx));
                            }

                            if (json.has("DrawReason")){
                                drawCode=json.getString("DrawReason");
                                // drawCode keeps the raw reason code, and the field shows
                                // getDrareasonName's text for it.
                                et_tqyy.setInfo(getDrareasonName(drawCode));
                            }
                            if (json.has("AccNum")) {
                                et_grzh.setInfo(json.getString("AccNum"));
                            }
                            if (json.has("GetAmt")){
                                et_tqje.setInfo(json.getString("GetAmt"));
                            }
                            if (json.has("UnitAccNum")){
                                et_dwzh.setInfo(json.getString("UnitAccNum"));
                            }
                            if (json.has("UnitAccName")){
                                et_dwmc.setInfo(json.getString("UnitAccName"));
                            }
                            // The head count is always set to 1 and is not read from the reply.
                            et_tqrs.setInfo("1");
                        }else{
                            // Any other code shows the server message for 5000 ms and closes this
                            // screen.
                            Utils.showMyToast(TqywTqspcxActivity.this,msg,5000);
                            finish();
                        }

                    } else {
                        Toast.makeText(TqywTqspcxActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON ends up here, after dialogdismiss has already run.
                    Toast.makeText(TqywTqspcxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                // The base callback is called after the reply is handled, whatever the outcome.
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // The error kind is found by matching the exception's text: ConnectException and
                // SocketTimeoutException each get their own toast, and any other error gets no
                // toast here.
                if(ex.toString().contains("ConnectException")){
                    Toast.makeText(x.app(), "请检查网络设置!",Toast.LENGTH_LONG).show();
                }else if(ex.toString().contains("SocketTimeoutException")){
                    Toast.makeText(x.app(), "请求服务器超时!",Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // dialogdismiss runs here too, so the HUD is closed even on a path that did not
                // pass through onSuccess or onError.
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    private void httpRequestTj(String url) {
        ConnectionChecker checker = new ConnectionChecker(this);
        if (!checker.Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject params = new JSONObject();
        try {
            // AppNum links the revocation to the application loaded by httpRequestQuery; the fixed
            // flag "3" and the empty strings make up the rest of the body.
            params.put("appnum", AppNum);
            params.put("flag","3");
            params.put("spyj","");
            params.put("houseaddr","");
            params.put("houseflag","");
            params.put("issudate","");
            params.put("loanbgdate","");
            params.put("loanenddate","");
            params.put("ownercrid","");
            params.put("ownername","");
            params.put("ownnum","");
            params.put("payamt","");
            params.put("place","");
            params.put("rentbgdate","");
            params.put("rentendate","");
            params.put("use","");
            params.put("yrent","");
            params.put("cdgx","");
            params.put("fgcertcode","");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(params.toString(),url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "response = " + response);
                dialogdismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("recode")) {
                        String recode=json.getString("recode");
                        String msg=null;
                        if (json.has("msg")){
                            msg=json.getString("msg");
                        }
                        // On success, the server message is shown briefly and the screen closes;
                        // any other code shows the message for 5000 ms and leaves the screen open.
                        if (recode.equals("000000")){
                            Toast.makeText(TqywTqspcxActivity.this, msg, Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Utils.showMyToast(TqywTqspcxActivity.this,msg,5000);
                        }
                    } else {
                        Toast.makeText(TqywTqspcxActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(TqywTqspcxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                if(ex.toString().contains("ConnectException")){
                    Toast.makeText(x.app(), "请检查网络设置!",Toast.LENGTH_LONG).show();
                }else if(ex.toString().contains("SocketTimeoutException")){
                    Toast.makeText(x.app(), "请求服务器超时!",Toast.LENGTH_LONG).show();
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
     * The loop tests "0"+i for i = 0..5, so "01" returns arrZjlx[1]. "99" matches the else branch
     * on the first pass and returns arrZjlx[5]. A code such as "06" or "7" matches nothing and
     * returns "".
     */
    private String getZjlx(String code){
        for(int i=0;i<arrZjlx.length;i++){
            if(code.equals("0"+i)){
                return arrZjlx[i];
            }else if("99".equals(code)){
                return arrZjlx[5];
            }
        }
        return "";
    }

}
