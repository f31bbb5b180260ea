/*
 * Lets a logged-in borrower replace the repayment account of a loan in three network steps.
 * initParams wires the agreement checkbox, the agreement link and the commit button, then starts
 * the loan query, whose success callback stores the loan and card fields and posts message 1 so
 * the handler fills the views through setData. Commit runs checkCommit, which requires a non-empty
 * new account and the agreement flag before the check request. Only a check answer of CO_stat "1"
 * posts message 3, which starts the submit request; that request closes the screen on recode
 * "000000". The string fields are shared state: the query and the input write them, and the later
 * requests read them.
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
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.ui.xwdt.XwdtmxActivity;
import com.melriza.nkgjj.utils.NoDoubleClickListener;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 业务办理--还款账号变更
 */
public class HkzhbgActivity extends BaseActivity {

    /**
     * Used as the log tag for every raw response body logged by the three request callbacks.
     */
    private static final String TAG = "HkzhbgActivity";
    private TextView zjkrzjhm;
    private TextView dkzh;
    private TextView zjkrxm;
    private TextView dqhkzh;
    private EditText newhkzh;
    private Button zhcheck;
    private CheckBox agree;
    private Button commit;
    private TextView proto;
    private TextView tv_hkfs;
    /**
     * The s-prefixed strings stay null until the loan query succeeds, except snewhkzh, which
     * checkCommit sets from the input; szjhm comes from BaseApp rather than from the response.
     */
    private String szjhm;    //借款人证件号码
    private String sdkzh;    //贷款账号
    private String sxm;      //借款人姓名
    private String snewhkzh; //新还款账户
    private String scurhkzh; //当前的还款账户
    private String shkfs;    //借款人还款方式
    /**
     * Filled by the loan query and sent back unchanged as CI_accname in the check request.
     */
    private String CI_accname; //银行卡账户名称（开户名）

    /**
     * Stored from the loan query, but the check request sends the newly typed number under the
     * CI_accnum key instead of this value.
     */
    private String CI_accnum; //银行卡账号
    /**
     * Filled from the response key "nodebank", not from a key named CI_bankcode.
     */
    private String CI_bankcode; //银行代码

    /**
     * Starts false, so commit is refused until the checkbox has been ticked at least once.
     */
    private boolean isagree;
    /**
     * Raw repayment-method code from the query's "dkhkfs" key, turned into a label by setData.
     */
    String return_hkfs; //借款人还款方式
    /**
     * Parallel to arrHkfsContent: the code at index i shows the label at index i, e.g. "02" is
     * index 1, so "等额本金" is shown. Both arrays must keep the same length and order.
     */
    private String[] arrHkfsCode = {"01", "02", "03", "04", "99"};
    private String[] arrHkfsContent = {"等额本息","等额本金","一次还款付息","自有还款方式(等本等息)","其他"};
    /**
     * CO_stat and CO_result come only from the check response and decide whether the submit
     * request runs.
     */
    String CO_stat; //返回状态
    String CO_result; //返回信息

    /**
     * Network callbacks post here instead of touching the views or chaining requests directly.
     * Message 1 comes from a successful query and 3 from a passed check; any other what falls to
     * default and does nothing.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                setData();
                break;
            case 3:
                //若核查成功，则提交修改
                httpRequest("https://gateway.example/miapp/APPNK.A0406./gateway?state=app");

                break;
            default:
                break;
            }
        }
    };

    /**
     * initParams puts listeners on agree, proto and commit, so these lookups must have run before
     * it.
     */
    @Override
    protected void findView() {
        zjkrzjhm = (TextView) findViewById(R.id.act_hkzhbg_zjkrzjhm_i);
        dkzh = (TextView) findViewById(R.id.act_hkzhbg_dkhm_i);
        zjkrxm = (TextView) findViewById(R.id.act_hkzhbg_zjkrxm_i);
        dqhkzh = (TextView) findViewById(R.id.act_hkzhbg_dqhkzh_i);
        newhkzh = (EditText) findViewById(R.id.act_hkzhbg_xhkzh_et);
        zhcheck = (Button) findViewById(R.id.act_hkzhbg_zhjy_btn);
        agree = (CheckBox) findViewById(R.id.act_hkzhbg_agree_cbx);
        commit = (Button) findViewById(R.id.act_hkzhbg_commit_btn);
        proto = (TextView) findViewById(R.id.act_hkzhbg_agreeproto);
        tv_hkfs = (TextView) findViewById(R.id.tv_hkfs);
        
    }

    /**
     * The layout must contain every id that findView looks up.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_hkzhbg;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("还款账户变更");
        // Keeps isagree in step with the checkbox. The commit path reads it before the check.
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  //同意协议选择框
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                isagree = isChecked;
            }
        });
        // Opens the agreement text in XwdtmxActivity with a fixed classification extra and a
        // right-to-left slide animation.
        proto.setOnClickListener(new View.OnClickListener() { //查看协议
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HkzhbgActivity.this,XwdtmxActivity.class);
                intent.putExtra("classification","6363");
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            }
        });
        // Commit goes through onNoDoubleClick, and all validation and the first request start in
        // checkCommit.
        commit.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                checkCommit();
            }
        });
        //查询贷款账户信息
        httpRequestQuery("https://gateway.example/miapp/APPNK.A0408./gateway?state=app");

    }

    /**
     * Runs on the handler after a successful query. If return_hkfs is null or matches none of the
     * codes, the loop never calls setText and tv_hkfs keeps its layout text; "99", for example,
     * matches index 4 and shows "其他".
     */
    private void setData() {
        //首先自动显示当前登陆账号的证件号码
        zjkrzjhm.setText(szjhm);
        dkzh.setText(sdkzh);
        zjkrxm.setText(sxm);
        dqhkzh.setText(scurhkzh);
        for (int i = 0; i < arrHkfsCode.length; i++) {
            if (arrHkfsCode[i].equals(return_hkfs)) {
                tv_hkfs.setText(arrHkfsContent[i]);
            }
        }
    }

    /**
     * The assignment inside the condition stores the trimmed input in snewhkzh even when a later
     * check fails. Input of only spaces trims to "" and is rejected. The empty check comes first,
     * so an empty field with an unticked box shows only the empty-field message.
     */
    private void checkCommit() {
    	if ("".equals(snewhkzh = newhkzh.getText().toString().trim())) {
    		Toast.makeText(this, "新还款账号不能为空！", Toast.LENGTH_LONG).show();
    	} else if (!isagree) {
    		Toast.makeText(this, "请先阅读并同意协议！", Toast.LENGTH_LONG).show();
    	} else {
    		httpRequestForCheck("https://gateway.example/miapp/APPNK.A0614./gateway?state=app");
    	}
    }

    /**
     * Builds a new four-entry array of borrower role labels on each call.
     */
    private String[] getHkfs() {
        String[] hkfs = {"主借款人","主借款人配偶","共同还款人","共同还款人配偶"};
        return hkfs;
    }

    /**
     * Submits the change. If the connection check fails, it returns before showing the HUD, and no
     * message is shown here.
     */
    private void httpRequest(String url) {

        if (!new ConnectionChecker(HkzhbgActivity.this)
                .Check()) {
            return;
        }

        // mprogressHUD is inherited; each callback below clears it through dialogdismiss.
        mprogressHUD = ProgressHUD.show(HkzhbgActivity.this,
                "加载中...", false, false, null);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dkzh",sdkzh);
            // The body pairs the loan account and the old repayment account from the query with
            // the new one typed by the user; accnum comes from BaseApp.
            jsonObject.put("accnum", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("hkzh",snewhkzh);
            jsonObject.put("hkzh_y",scurhkzh);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        api.getCommonYb(jsonObject.toString(), url, new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "response = " + result);
                dialogdismiss();// 隐藏提示小框
                try {
                    JSONObject json = new JSONObject(result);
                    String code = null;
                    String msg = null;
                    if (json.has("recode")) {
                        code = json.getString("recode");
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                        }
                        // recode "000000" means success: the screen shows a completion toast and
                        // closes. Any other recode shows the server's msg and leaves the screen
                        // open for another attempt.
                        if (code.equals("000000")) {
                            Toast.makeText(HkzhbgActivity.this,
                                    "业务办理完成", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(HkzhbgActivity.this, msg,
                                    Toast.LENGTH_LONG).show(); // 显示错误信息
                        }
                    } else {
                        Toast.makeText(HkzhbgActivity.this, "网络请求失败！",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(HkzhbgActivity.this, "网络请求失败！",
                            Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Errors are told apart by the exception text. Errors other than connect and
                // timeout failures get no toast of their own here.
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // onFinished also calls dialogdismiss, so it runs a second time after the one in
                // onSuccess or onError.
                dialogdismiss();
                super.onFinished();
            }
        });

    }

    /**
     * Runs once from initParams. It loads the loan details and the card fields CI_accname,
     * CI_accnum and CI_bankcode; the later check request sends back CI_accname and CI_bankcode.
     */
    private void httpRequestQuery(final String url) {

        if (!new ConnectionChecker(HkzhbgActivity.this)
                .Check()) {
            return;
        }

        mprogressHUD = ProgressHUD.show(HkzhbgActivity.this,
                "加载中...", false, false, null);

        // The query sends only the logged-in user's ID from BaseApp, under jkrzjh, along with a
        // fixed code passed to getCommonMap.
        Map<String, String > map = new HashMap<>();

        map.put("jkrzjh", BaseApp.getInstance().getUserId_2());

        api.getCommonMap(map, "7049", url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {

                Log.i(TAG, "response = " + result);
                dialogdismiss();// 隐藏提示小框
                try {
                    JSONObject json = new JSONObject(result);
                    String code = null;

                    if (json.has("recode")) {
                        code = json.getString("recode");
                        String msg = null;
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                        }
                        // Fields are copied only on recode "000000". Each key is optional, and a
                        // missing key leaves the field at its previous value, which is null on
                        // first load.
                        if ("000000".equals(code)) {
                            /**
                             * 信息回显
                             */
                            if (json.has("dkzh")) {
                                sdkzh = json.getString("dkzh");
                            }
                            if (json.has("jkrxm")) {
                                sxm = json.getString("jkrxm");
                            }
                            // The displayed ID number is taken from BaseApp, the same value sent
                            // in the request, not from the response.
                            szjhm = BaseApp.getInstance().getUserId_2();
                            if (json.has("hkzh_y")) {
                                scurhkzh = json.getString("hkzh_y");
                            }
                            if (json.has("dkhkfs")) {
                                return_hkfs = json.getString("dkhkfs");
                            }
                            if (json.has("CI_accname")) {
                                CI_accname =  json.getString("CI_accname");
                            }
                            if (json.has("CI_accnum")) {
                                CI_accnum = json.getString("CI_accnum");
                            }
                            if (json.has("nodebank")) {
                                CI_bankcode =  json.getString("nodebank");
                            }

                            // View updates go through the handler as message 1, which runs
                            // setData.
                            handler.sendEmptyMessage(1);
                        } else {
                            // On a non-success recode the screen shows the server message for 5000
                            // ms and closes, so the form is never shown without loan data. A body
                            // with no recode instead leaves the screen open with empty fields.
                            Utils.showMyToast(HkzhbgActivity.this, msg, 5000);
                            finish();
                        }
                    } else {
                        Toast.makeText(HkzhbgActivity.this, "网络请求失败！",
                                Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex) {
                    Toast.makeText(HkzhbgActivity.this, "网络请求失败！",
                            Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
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
     * Verifies the number typed into newhkzh, with the account name and bank code from the loan
     * query plus the fixed paytype.
     */
    private void httpRequestForCheck(String url) {

        if (!new ConnectionChecker(HkzhbgActivity.this)
                .Check()) {
            return;
        }

        mprogressHUD = ProgressHUD.show(HkzhbgActivity.this,
                "加载中...", false, false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            // CI_accnum here carries the number just typed (snewhkzh), and paytype is always "2".
            jsonObject.put("certinum", BaseApp.getInstance().getUserId_2());
            jsonObject.put("CI_accname", CI_accname);
            jsonObject.put("CI_accnum", snewhkzh);
            jsonObject.put("CI_bankcode", CI_bankcode);
            jsonObject.put("paytype", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(jsonObject.toString(), url, new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {

                Log.i(TAG, "response = " + result);
                dialogdismiss();// 隐藏提示小框
                try {
                    JSONObject json = new JSONObject(result);
                    String code = null;
                    String msg = null;
                    if (json.has("recode")) {
                        code = json.getString("recode");
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                        }
                        // Only CO_stat "1" moves on to submit. Any other status shows CO_result if
                        // present. When CO_stat is missing, nothing happens beyond dismissing the
                        // HUD.
                        if (code.equals("000000")) {
                            //获取核查完成的状态
                            if (json.has("CO_stat")) {
                                CO_stat = json.getString("CO_stat");
                                if ("1".equals(CO_stat)) {
                                    // The submit is posted as message 3 rather than called
                                    // directly; the handler then opens a new HUD and request for
                                    // it.
                                    Message msg1 = new Message();
                                    msg1.what = 3;
                                    handler.sendMessage(msg1);
                                } else {
                                    if (json.has("CO_result")) {
                                        CO_result = json.getString("CO_result");
                                        Toast.makeText(HkzhbgActivity.this, CO_result,
                                                Toast.LENGTH_LONG).show(); // 显示错误信息
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(HkzhbgActivity.this, msg,
                                    Toast.LENGTH_LONG).show(); // 显示错误信息
                        }
                    } else {
                        Toast.makeText(HkzhbgActivity.this, "网络请求失败！",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(HkzhbgActivity.this, "网络请求失败！",
                            Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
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
     * Both callbacks are empty, so any selection reported to this listener has no effect.
     */
    AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
}
