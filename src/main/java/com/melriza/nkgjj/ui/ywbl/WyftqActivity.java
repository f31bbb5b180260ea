/*
 * Runs a withdrawal form titled as a property-fee withdrawal. It loads the account holder's
 * details, lets the user fetch a maximum amount, checks the bank card, and then submits an
 * application that the user confirms or cancels. Each step is a JSON POST through api, answered by
 * a NetCommonCallBack that treats recode "000000" as success. The opening query fills fields that
 * Handler message 50 copies into the views. A card status of "1" posts message 3, which sends the
 * application, and the returned appnum feeds the confirm or cancel request chosen in a dialog.
 * Fields filled by the first query, such as zhengjlx, xingming and yhkkhh, are reused in later
 * request bodies.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.gjj.XyActivity;
import com.melriza.nkgjj.utils.NoDoubleClickListener;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.EditTextLayout;
import com.melriza.nkgjj.view.HorizontalTitleValue;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 物业费提取
 */

public class WyftqActivity extends BaseActivity {
    private final static String TAG = "WyftqActivity";
    /**
     * Read-only rows, written only by handler message 50 from the values the opening query stored
     * in the String fields below.
     */
    private HorizontalTitleValue grzh;
    private HorizontalTitleValue zjlx;
    private HorizontalTitleValue zjhm;
    private HorizontalTitleValue xm;
    private HorizontalTitleValue ye;
    private HorizontalTitleValue tqyy;
    /**
     * Amount input shaped by EditInputFilter; its text is compared with the maximum in checkCommit
     * and sent as maxdrawamt in httpRequest.
     */
    private EditTextLayout tqje;
    /**
     * Card number typed by the user; it is sent both in the card check (CI_accnum) and in the
     * application (bankaccnum).
     */
    private EditTextLayout yhkh;
    private Button commit;
    private CheckBox agree;
    private TextView proto;
    private String tiquyy;
    private String qyyhkh;
    private String yhkzhm;
    private String yhkzjhm;
    private String gerzh;
    /**
     * Kept as the raw CertiType code: the view shows a label through getZjlx, while the
     * application sends the code itself as certitype.
     */
    private String zhengjlx;//证件类型
    private String zhengjhm;//证件号码
    /**
     * Sent as CI_accname in the card check, so the card is checked against the name from the
     * query, while the application sends BaseApp's stored name instead.
     */
    private String xingming;//姓名
    private String yue;//余额
    /**
     * Bank code from the query's Bank field; it is shown through getBankName in skyh and sent as
     * bank and CI_bankcode.
     */
    private String yhkkhh;//银行卡开户行
    /**
     * Mirrors the agreement checkbox. It is false until the box is ticked, and checkCommit stops
     * at its first check while it is false.
     */
    private boolean isagree;
    /**
     * Snapshots of the amount and card inputs taken at the start of checkCommit.
     */
    private String stqje;
    private String syhkh;
    private Button zhcheck;
    /**
     * Holds the maximum from httpRequestQueryMax. It is made non-focusable in findView so only
     * that response fills it, and checkCommit requires it to be non-empty.
     */
    private EditText et_maxje;
    private Button btn_maxje;
    /**
     * Raw maxdrawamt string from the last successful maximum request, the same text put into
     * et_maxje.
     */
    String smaxEd;
    /**
     * Application number from a successful submission. The confirm and cancel requests both send
     * it; if a response lacks it, the earlier value (null at first) is sent.
     */
    private String appnum;
    /**
     * Card status from the card check; only "1" lets the submission go on.
     */
    String CO_stat;
    /**
     * Receiving-bank row, made read-only in findView and filled by message 50.
     */
    private EditTextLayout skyh;

    /**
     * Wires the listeners and starts the opening query. It uses views assigned in findView, so
     * findView must already have run.
     */
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("物业费提取");
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isagree = true;
                } else {
                    isagree = false;
                }
            }
        });

        // Opens XyActivity with a "title" extra to show the agreement text.
        proto.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WyftqActivity.this, XyActivity.class);
                intent.putExtra("title", "短信服务简介");
                startActivity(intent);
            }
        });

        // checkCommit is the only way into the card check and submission chain.
        commit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                checkCommit();
            }
        });
        // Fetching the maximum is a separate tap, and checkCommit refuses to submit until it has
        // filled et_maxje.
        btn_maxje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpRequestQueryMax();
            }
        });

        // Its answer fills the fields that the later card check and submission reuse, so those
        // requests depend on it having succeeded.
        httpRequestQuery("https://gateway.example/miapp/APPNK.A0503./gateway?state=app");//物业费提取查询
    }

    /**
     * Asks for the largest amount that may be drawn for reason "0C", sending "0" for every other
     * amount field; on success the maxdrawamt text goes into et_maxje unchanged.
     */
    private void httpRequestQueryMax() {
        // When Check() reports false, no progress HUD is shown and no request is sent.
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        // The HUD is stored in mprogressHUD and closed by dialogdismiss in the callbacks.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject bodyJSON = new JSONObject();
        try {
            bodyJSON.put("accnum", BaseApp.getInstance().getSurplusAccount());
            bodyJSON.put("drawreason", "0C");
            bodyJSON.put("payamt2", "0");
            bodyJSON.put("payamt3", "0");
            bodyJSON.put("payamt5", "0");
            bodyJSON.put("yincome6", "0");
            bodyJSON.put("yrent6", "0");
            bodyJSON.put("yrent7", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A server error shows its msg for 5000 ms, while a body without recode or one that fails
        // to parse shows a generic failure toast.
        api.getCommonYb(bodyJSON.toString(), "https://gateway.example/miapp/APPNK.A0517./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "response =======最大额度========= " + result);
                dialogdismiss();
                try {
                    JSONObject dataJson = new JSONObject(result);
                    if (dataJson.has("recode")) {
                        String recode = dataJson.getString("recode");
                        String msg = null;
                        if (dataJson.has("msg")) {
                            msg = dataJson.getString("msg");
                        }
                        if ("000000".equals(recode)) {
                            smaxEd = dataJson.getString("maxdrawamt");
                            et_maxje.setText(smaxEd);
                            handler.sendEmptyMessage(51);
                        } else {
                            Utils.showMyToast(WyftqActivity.this, msg, 5000);
                        }
                    } else {
                        Toast.makeText(WyftqActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(WyftqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Errors are told apart by the text of the exception's toString; any other kind of
                // error shows no toast, only the dismissed HUD.
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();

                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // Dismisses again after onSuccess or onError, so the HUD is closed whichever of
                // them ran.
                dialogdismiss();
                super.onFinished();
            }
        });
    }


    @Override
    protected void findView() {
        grzh = (HorizontalTitleValue) findViewById(R.id.act_wyftq_grzh);
        zjlx = (HorizontalTitleValue) findViewById(R.id.act_wyftq_zhlx_t);
        zjhm = (HorizontalTitleValue) findViewById(R.id.act_wyftq_zjhm);
        xm = (HorizontalTitleValue) findViewById(R.id.act_wyftq_xm);
        ye = (HorizontalTitleValue) findViewById(R.id.act_wyftq_ye);
        tqyy = (HorizontalTitleValue) findViewById(R.id.act_wyftq_tqyy_t);
        tqje = (EditTextLayout) findViewById(R.id.act_wyftq_tqje_et);
        yhkh = (EditTextLayout) findViewById(R.id.act_wyftq_yhkh_et);
        commit = (Button) findViewById(R.id.act_wyftq_commit_btn);
        agree = (CheckBox) findViewById(R.id.act_wyftq_agree_cbx);
        proto = (TextView) findViewById(R.id.act_wyftq_agreeproto);
        zhcheck = (Button) findViewById(R.id.act_wyftq_zhjy_btn);
        et_maxje = (EditText) findViewById(R.id.maxje);
        btn_maxje = (Button) findViewById(R.id.jszdje);
        skyh = (EditTextLayout) findViewById(R.id.skyh);
        // The receiving bank comes only from the query, so its field cannot be edited.
        skyh.setEditEnable(false);
        et_maxje.setFocusable(false);
        // EditInputFilter accepts only digits with at most one point and two fractional digits,
        // keeping the amount a plain decimal for the Double comparison in checkCommit.
        InputFilter[] filters = {new EditInputFilter()};
        tqje.setFilters(filters);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_wyftq;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast:
     * agreement, amount present, maximum calculated, card present, and amount not above the
     * maximum. Only when all pass does it start the card check.
     */
    private void checkCommit() {
        stqje = tqje.getText();
        syhkh = yhkh.getText();
        if (!isagree) {
            Toast.makeText(this, "请先阅读并同意协议！", Toast.LENGTH_LONG).show();
        } else if ("".equals(stqje)) {
            Toast.makeText(this, "提取金额不能为空！", Toast.LENGTH_LONG).show();
        } else if ("".equals(et_maxje.getText().toString().trim())) {
            Toast.makeText(this, "请计算最大金额！", Toast.LENGTH_LONG).show();
        } else if ("".equals(syhkh)) {
            Toast.makeText(this, "银行卡号不能为空！", Toast.LENGTH_LONG).show();
        } else if (Double.valueOf(stqje)>Double.valueOf(et_maxje.getText().toString().trim())){
            ToastUtils.showShort(this, "提取金额不能大于最大提取额度！");
        } else {
            // Passing validation leads to the card check, not straight to the submission, which
            // only follows a valid card status.
            httpRequestForCheck("https://gateway.example/miapp/APPNK.A0614./gateway?state=app");
        }
    }

    private void setData() {
    }


    /**
     * Created in a field initializer, so it uses the looper of the thread that builds the
     * activity, the main thread, and may touch views here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Posted by the card check when CO_stat is "1"; sends the application.
                case 3:
                    httpRequest("https://gateway.example/miapp/APPNK.A0509./gateway?state=app");
                    break;
                // Posted by the opening query after it has stored every field it found.
                case 50:
                    grzh.setValue(gerzh);
                    zjlx.setValue(getZjlx(zhengjlx));
                    zjhm.setValue(zhengjhm);
                    xm.setValue(xingming);
                    ye.setValue(yue);
                    // skyh shows the display name that getBankName gives for the bank code from
                    // the query.
                    skyh.setInfo(getBankName(yhkkhh));
                    // The reason row is fixed, matching the drawreason "0C" sent in the requests.
                    tqyy.setValue("物业费提取");
                    break;
            }
        }
    };


    AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
        }
    };


    private String[] getZjlx() {
        String[] zjlx = {"主借款人", "主借款人配偶", "共同还款人", "共同还款人配偶"};
        return zjlx;
    }

    /**
     * Sends the application. The body mixes BaseApp's stored identity, the query's certificate
     * type and bank code, and the form's card and amount. The amount is also passed separately to
     * getCommonYbbj.
     */
    private void httpRequest(String url){
        if (!new ConnectionChecker(WyftqActivity.this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(WyftqActivity.this, "加载中...", false, false, null);
        JSONObject bodyJSON = new JSONObject();
        try {
            bodyJSON.put("accname", BaseApp.getInstance().getAccname());//姓名
            bodyJSON.put("accnum", BaseApp.getInstance().getSurplusAccount());
            bodyJSON.put("bank", yhkkhh);
            bodyJSON.put("bankaccnum", yhkh.getText().toString().trim());
            bodyJSON.put("certinum", BaseApp.getInstance().getUserId_2());//证件号
            bodyJSON.put("certitype", zhengjlx);//证件类型
            bodyJSON.put("drawreason", "0C");//提取原因
            // Carries the typed amount, not the calculated maximum held in et_maxje.
            bodyJSON.put("maxdrawamt", tqje.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        api.getCommonYbbj(bodyJSON.toString(), tqje.getText().toString().trim(), url,new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "response = " + result);
                dialogdismiss();
                try {
                    JSONObject dataJson = new JSONObject(result);
                    if (dataJson.has("recode")) {
                        String recode = dataJson.getString("recode");
                        String msg = null;
                        if (dataJson.has("msg")) {
                            msg = dataJson.getString("msg");
                        }
                        // On success the returned appnum is kept for showDialog's confirm or
                        // cancel request.
                        if (recode.equals("000000")) {
                            if (dataJson.has("appnum")) {
                                appnum = dataJson.getString("appnum");
                            }
                            showDialog();
                        } else {
                            Toast.makeText(WyftqActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(WyftqActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(WyftqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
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
     * Loads the holder's details by account number, sent under the key "AccNum". Each response
     * field is copied only if present, so a missing key leaves the earlier value (null on first
     * load).
     */
    private void httpRequestQuery(String url){
        if (!new ConnectionChecker(WyftqActivity.this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(WyftqActivity.this, "加载中...", false, false, null);
        JSONObject bodyJSON = new JSONObject();
        try {
            bodyJSON.put("AccNum", BaseApp.getInstance().getSurplusAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        api.getCommonYb(bodyJSON.toString(), url,new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "response = " + result);
                dialogdismiss();
                try {
                    JSONObject dataJson = new JSONObject(result);
                    if (dataJson.has("recode")) {
                        String recode = dataJson.getString("recode");
                        String msg = null;
                        if (dataJson.has("msg")) {
                            msg = dataJson.getString("msg");
                        }
                        if (recode.equals("000000")) {
                            // The account number shown comes from BaseApp, not from the response.
                            gerzh = BaseApp.getInstance().getSurplusAccount();
                            if (dataJson.has("CertiNum")) {
                                zhengjhm = dataJson.getString("CertiNum");//证件号码
                            }
                            if (dataJson.has("CertiType")) {
                                zhengjlx = dataJson.getString("CertiType");//证件类型
                            }

                            if (dataJson.has("AccName")) {
                                xingming = dataJson.getString("AccName");//姓名
                            }

                            if (dataJson.has("Balance")) {
                                yue = dataJson.getString("Balance");//当前余额
                            }
                            if (dataJson.has("Bank")) {
                                yhkkhh = dataJson.getString("Bank");//银行卡开户行
                            }

                            // Sent after all fields are stored so that message 50 shows a complete
                            // set.
                            handler.sendEmptyMessage(50);

                        } else {
                            Utils.showMyToast(WyftqActivity.this, msg, 5000);
                        }
                    } else {
                        Toast.makeText(WyftqActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(WyftqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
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
     * 银行卡校验
     */
    private void httpRequestForCheck(String url) {
        if (!new ConnectionChecker(WyftqActivity.this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(WyftqActivity.this, "加载中...", false, false, null);
        JSONObject bodyJSON = new JSONObject();
        try {
            bodyJSON.put("certinum", BaseApp.getInstance().getUserId_2());
            bodyJSON.put("CI_accname", xingming);
            bodyJSON.put("CI_accnum", yhkh.getText().toString().trim());
            bodyJSON.put("CI_bankcode", yhkkhh);
            bodyJSON.put("paytype", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(bodyJSON.toString(), url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "response = " + result);
                dialogdismiss();
                try {
                    JSONObject dataJson = new JSONObject(result);
                    if (dataJson.has("recode")) {
                        String recode = dataJson.getString("recode");
                        String msg = null;
                        if (dataJson.has("msg")) {
                            msg = dataJson.getString("msg");
                        }
                        if (recode.equals("000000")) {
                            // A success without CO_stat counts as a failed check, with its own
                            // toast.
                            if (dataJson.has("CO_stat")) {
                                CO_stat = dataJson.getString("CO_stat");
                                // Only "1" is accepted; any other status shows that the bank
                                // account is invalid.
                                if ("1".equals(CO_stat)) {
                                    // The submission is queued through handler message 3 rather
                                    // than started inside this callback.
                                    Message message = new Message();
                                    message.what = 3;
                                    handler.sendMessage(message);
                                } else {
                                    Toast.makeText(WyftqActivity.this, "银行账户无效", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(WyftqActivity.this, "银行卡校验失败", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(WyftqActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(WyftqActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(WyftqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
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
     * Maps a certificate code to a label by index: "0" followed by the index, so "03" selects
     * arrZjlx[3], and "99" selects arrZjlx[5]. Any other code, or an empty array, yields "".
     */
    private String getZjlx(String str) {
        for (int i = 0; i < arrZjlx.length; i++) {
            if (str.equals("0" + i)) {
                return arrZjlx[i];
            } else if ("99".equals(str)) {
                return arrZjlx[5];
            }
        }
        return "";
    }

    /**
     * Lets the user confirm or cancel the application that was just created. Both buttons send
     * appnum, and each request closes the activity on success.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WyftqActivity.this);
        builder.setTitle("确认是否继续提交？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirms the application by its appnum alone.
                httpRequestJxTj("https://gateway.example/miapp/APPNK.A0519./gateway?state=app");//继续提交
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling sends the account, appnum, batchflag "0" and an empty unitaccnum, so
                // the created application is withdrawn rather than left pending.
                httpRequestJxCx("https://gateway.example/miapp/APPNK.A0518./gateway?state=app");//取消
            }
        });

        // setCancelable(false) stops the back key and outside touches from dismissing the dialog,
        // so one of the two requests is always chosen.
        builder.setCancelable(false).create();
        AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the buttons only once the dialog has been shown, so the colours are
        // set after show().
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setTextColor(Color.BLUE);

        Button c = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        c.setTextColor(Color.BLUE);
    }

    /**
     * On success the server's msg is shown and the activity finishes; on a failure the message is
     * shown and the activity stays open.
     */
    private void httpRequestJxTj(String url) {
        if (!new ConnectionChecker(WyftqActivity.this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(WyftqActivity.this, "加载中...", false, false, null);
        JSONObject bodyJSON = new JSONObject();
        try {
            bodyJSON.put("appnum", appnum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        api.getCommonYb(bodyJSON.toString(), url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "response = " + result);
                dialogdismiss();
                try {
                    JSONObject dataJson = new JSONObject(result);
                    if (dataJson.has("recode")) {
                        String recode = dataJson.getString("recode");
                        String msg = null;
                        if (dataJson.has("msg")) {
                            msg = dataJson.getString("msg");
                        }
                        if (recode.equals("000000")) {
                            Toast.makeText(WyftqActivity.this, msg, Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(WyftqActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(WyftqActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(WyftqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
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
     * Same result handling as httpRequestJxTj, but for the cancelling request; the activity
     * finishes only on recode "000000".
     */
    private void httpRequestJxCx(String url) {
        if (!new ConnectionChecker(WyftqActivity.this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(WyftqActivity.this, "加载中...", false, false, null);
        JSONObject bodyJSON = new JSONObject();
        try {
            bodyJSON.put("accnum", BaseApp.getInstance().getSurplusAccount());
            bodyJSON.put("appnum", appnum);
            bodyJSON.put("batchflag", "0");
            bodyJSON.put("unitaccnum", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        api.getCommonYb(bodyJSON.toString(), url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "response = " + result);
                dialogdismiss();
                try {
                    JSONObject dataJson = new JSONObject(result);
                    if (dataJson.has("recode")) {
                        String recode = dataJson.getString("recode");
                        String msg = null;
                        if (dataJson.has("msg")) {
                            msg = dataJson.getString("msg");
                        }
                        if (recode.equals("000000")) {
                            Toast.makeText(WyftqActivity.this, msg, Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(WyftqActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(WyftqActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(WyftqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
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
     * Called for each edit with source as the new text that will replace dest between dstart and
     * dend. Returning null accepts the edit, "" drops the new text, and returning dest's own slice
     * keeps the replaced text. The whole source is checked, not only start to end.
     */
    class EditInputFilter implements InputFilter {
        private static final String POINTER = ".";    //小数点
        private static final int POINTER_LENGTH = 2;  //小数点位数
        private static final String ZERO = "0";

        /**
         * Matches any run of digits and points, the empty string included, so pasted text such as
         * "1.2.3" passes here and is caught by the parse below.
         */
        Pattern mPattern = Pattern.compile("([0-9]|\\.)*");  //正则表达式，只包含0-9的整数,或 . (小数点)
        private static final int MAX_VALUE = Integer.MAX_VALUE; //最大金额

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String sourceText = source.toString();
            String destText = dest.toString();
            //验证删除等按键
            if (TextUtils.isEmpty(sourceText)) {
                // An empty source is a deletion, and returning "" lets it go through unchanged.
                return "";
            }
            //验证输入
            Matcher matcher = mPattern.matcher(source);

            //已经存在小数点的情况下，只能输入数字
            if (destText.contains(POINTER)) {
                if (!matcher.matches()) {
                    return "";
                } else {
                    if (POINTER.equals(sourceText)) { //只能输入一个小数点
                        return "";
                    }
                    //验证小数点精度，保证小数点后只能输入两位
                    int index = destText.indexOf(POINTER);
                    // Counts from the point to the edit position, not to the end of the text. With
                    // dest "12.3" and the cursor at the end, index 2 and dend 4 give 2, so a digit
                    // is allowed; at "12.34", dend 5 gives 3 and the digit is refused. Edits
                    // before the point give a negative length and are not limited.
                    int length = dend - index;
                    if (length > POINTER_LENGTH) {
                        // When inserting, dstart equals dend, so this returns an empty slice and
                        // the new text is dropped; over a selection it keeps the selected text.
                        return dest.subSequence(dstart, dend);
                    }
                }
            } else {     //没有输入小数点的情况下，只能输入数字和小数点
                if (!matcher.matches()) {
                    return "";
                } else {
                    // A point cannot start the amount.
                    if ((POINTER.equals(sourceText) && TextUtils.isEmpty(destText))) {
                        return "";
                    }
                    //如果第一个数字为0，第二个不为点，不允许继续输入
                    if (ZERO.equals(destText) && !POINTER.equals(sourceText)) {
                        return "";
                    }
                }
            }
            //验证输入金额的大小
            double sumText;
            try {
                // The amount is read as the current text with the new text appended at its end,
                // whatever the cursor position.
                sumText = Double.parseDouble(destText + sourceText);
            } catch (NumberFormatException e) {
                // A pasted text with a second point is no amount and is refused.
                return "";
            }
            // The limit is Integer.MAX_VALUE, 2147483647. With dest "2147483647", typing "0" gives
            // 21474836470, which is above it, so the edit is refused.
            if (sumText > MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }
            // null keeps the typed text as it is, replacing any selected text.
            return null;
        }
    }

}
