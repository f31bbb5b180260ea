/*
 * Runs a one-step pension withdrawal form against a remote gateway. On start it checks whether the
 * user qualifies, then loads account data into the form; the user may also fetch a maximum amount.
 * On commit it checks the bank card, files the withdrawal and shows a dialog to confirm or cancel
 * it. The account fields set by httpRequestQuery are read by the later requests, so the order is
 * httpRequestYlj, httpRequestQuery, then the commit chain. Every request method returns early when
 * ConnectionChecker fails and otherwise shows a progress HUD, and each request that reads "recode"
 * treats "000000" as success.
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
import android.view.View;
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
import com.melriza.nkgjj.ui.gjj.XyActivity;
import com.melriza.nkgjj.utils.NoDoubleClickListener;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.EditTextLayout;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class OneStepTqActivity extends BaseActivity {
    private final static String TAG = OneStepTqActivity.class.getSimpleName();
    /**
     * Target of message 51, which writes the maximum amount from httpRequestQueryMax into it; it
     * is bound in findView.
     */
    private EditText et_maxje;

    @Override
    protected int getLayout() {
        return R.layout.activity_onestep_tq;
    }

    /**
     * Uses agree, proto, commit and getmaxed, which findView assigns, so findView must have run
     * first or these calls throw NullPointerException.
     */
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("离退休提取");
        // Keeps isagree equal to the checkbox state, so checkCommit can test the flag instead of
        // reading the view.
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isagree = isChecked;
            }
        });
        // Opens XyActivity, passing the page title in the "title" extra.
        proto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OneStepTqActivity.this, XyActivity.class);
                intent.putExtra("title", "短信服务简介");
                startActivity(intent);
            }
        });
        // Commit goes through NoDoubleClickListener, so rapid repeat taps do not start the check
        // chain more than once.
        commit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                checkCommit();
            }
        });
        // A plain click listener, so each tap sends a new maximum-amount query.
        getmaxed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpRequestQueryMax();
            }
        });
        // Starts the load chain once the listeners are in place; if the qualification check fails,
        // the screen closes itself.
        httpRequestYlj("https://fund.example/miapp/APPNK.A0514./gateway?state=app");
    }

    /**
     * Starts false, so commit is refused until the box is ticked.
     */
    private boolean isagree = false;
    private TextView proto;
    private EditTextLayout maxje;

    @Override
    protected void findView() {
        grzh = (TextView) findViewById(R.id.act_onesteptq_grzh_i);
        zjlx = (EditTextLayout) findViewById(R.id.act_onesteptq_zjlx_sp);
        zjhm = (EditTextLayout) findViewById(R.id.act_onesteptq_zjhm_etl);
        xm = (EditTextLayout) findViewById(R.id.act_onesteptq_xm_etl);
        ye = (EditTextLayout) findViewById(R.id.act_onesteptq_ye_etl);
        tqje = (EditTextLayout) findViewById(R.id.act_onesteptq_tqje_etl);
        yhkh = (EditText) findViewById(R.id.act_onesteptq_yhkh_et);
        getmaxed = (Button) findViewById(R.id.act_onesteptq_getmaxed_btn);
        zhcheck = (Button) findViewById(R.id.act_onesteptq_zhjy_btn);
        agree = (CheckBox) findViewById(R.id.act_onesteptq_agree_cbx);
        commit = (Button) findViewById(R.id.act_onesteptq_zhjy_commit_btn);
        proto = (TextView) findViewById(R.id.act_onesteptq_agreeproto);
        et_maxje = (EditText) findViewById(R.id.maxje);
        // These four fields are read-only because handler message 50 fills them from the account
        // query.
        zjhm.setEditEnable(false);
        xm.setEditEnable(false);
        ye.setEditEnable(false);
        tqje.setEditEnable(false);
        // Gives tqje the amount filter, which limits entries to digits and one point with at most
        // two decimals.
        InputFilter[] filters = {new EditInputFilter()};
        tqje.setFilters(filters);
    }

    /**
     * Vets each edit of an amount field. Returning "" drops the typed text, null keeps it, and
     * returning dest.subSequence(dstart, dend) puts back the text being replaced, so the field
     * stays unchanged. For example, typing "5" after "0" is dropped, and typing a third decimal
     * after "1.23" is undone.
     */
    class EditInputFilter implements InputFilter {

        /**
         * Matches a string made up only of digits and points. It is tested against the whole
         * source, so a paste is refused if any character in it is something else.
         */
        Pattern mPattern;
        private static final String POINTER = ".";
        private static final String ZERO = "0";
        /**
         * Maximum count of digits allowed after the point.
         */
        private static final int POINTER_LENGTH = 2;
        /**
         * Upper bound on the amount, 2147483647; a larger value undoes the edit.
         */
        private static final int MAX_VALUE = Integer.MAX_VALUE;

        public EditInputFilter() {
            mPattern = Pattern.compile("([0-9]|\\.)*");
        }

        //source 新输入的字符串   start/end 新输入字符串的起止下标   dest 原内容   dstart/dend 原内容中被替换部分的起止下标
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String sourceText = source.toString();
            String destText = dest.toString();
            //验证删除等按键
            if (TextUtils.isEmpty(sourceText)) {
                return "";
            }
            //验证非法字符
            Matcher matcher = mPattern.matcher(source);
            if (destText.contains(POINTER)) {
                if (!matcher.matches()) {
                    return "";
                } else {
                    if (POINTER.equals(sourceText)) { //已经存在小数点的情况下，不能再输入小数点
                        return "";
                    }
                }
                //验证小数位精度是否正确
                int index = destText.indexOf(POINTER);
                int length = dend - index;
                if (length > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            } else {
                if (!matcher.matches()) {
                    return "";
                } else {
                    if (POINTER.equals(sourceText) && TextUtils.isEmpty(destText)) {  //首位不能输入小数点
                        return "";
                    }
                    // When the field holds just "0", only a point may follow. For example, "0"
                    // plus "5" is dropped, but "0" plus "." gives "0.". The check ignores the
                    // cursor position, so inserting before the zero is dropped too.
                    if(ZERO.equals(destText)&& !POINTER.equals(sourceText)){
                        return "";
                    }
                }

            }
            //验证输入金额的大小
            double sumText;
            try {
                // The value is built as dest followed by source, whatever the cursor position. For
                // example, dest "12" with "3" inserted at the front is checked as 123.
                sumText = Double.parseDouble(destText + sourceText);
            } catch (NumberFormatException e) {
                // A pasted text with a second point is no amount and is refused.
                return "";
            }
            // For example, "2147483647" plus "0" parses to about 2.1e10, which is above MAX_VALUE,
            // so the edit is undone.
            if (sumText > MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }
            // null keeps the typed text as it is, replacing any selected text.
            return null;
        }
    }

    private String szjlx;
    private String szjhm;
    private TextView grzh;
    private EditTextLayout zjlx, zjhm;
    private EditTextLayout xm;
    private EditTextLayout ye;
    private EditTextLayout tqje;
    private EditText yhkh;
    private Button getmaxed, zhcheck;
    private CheckBox agree;
    private Button commit;

    /**
     * Checks the agreement box first, then the bank card; only when both pass does it start the
     * card check. The chain then runs httpRequestForCheck, handler message 3, httpRequest and
     * showDialog.
     */
    private void checkCommit() {
        // The card number is trimmed, so input made only of spaces counts as empty.
        syhkh = yhkh.getText().toString().trim();
        if (!isagree) {
            Toast.makeText(this, "请先阅读并同意协议！", Toast.LENGTH_LONG).show();
        } else if ("".equals(syhkh)) {
            Toast.makeText(this, "银行卡号不能为空！", Toast.LENGTH_LONG).show();
        } else {
            httpRequestForCheck("https://fund.example/miapp/APPNK.A0614./gateway?state=app");
        }

    }

    private String[] getTqyy() {
        String[] reasons = {"物业费提取", "离退休提取"};
        return reasons;
    }

    private String tiquyy;

    /**
     * Files the withdrawal with the account, name, bank, card and certificate data, using
     * drawreason "10" and the amount from tqje. On "000000" it keeps appnum and opens the confirm
     * dialog; otherwise it shows the server's msg.
     */
    private void httpRequest(String url) {
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject json = new JSONObject();
        try {
            json.put("accnum", BaseApp.getInstance().getSurplusAccount());
            // xingming, yhkkhh and zhengjlx come from httpRequestQuery and stay null until that
            // call has succeeded.
            json.put("accname", xingming);//姓名
            json.put("bank", yhkkhh);
            json.put("bankaccnum", yhkh.getText().toString().trim());
            json.put("certitype", zhengjlx);
            json.put("certinum", BaseApp.getInstance().getUserId_2());
            json.put("drawreason", "10");
            // tqje is filled from the balance by handler message 50, and the same trimmed text is
            // also passed to getCommonYbbj.
            json.put("maxdrawamt", tqje.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYbbj(json.toString(), tqje.getText().toString().trim(), url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.has("recode")) {
                        String recode = obj.getString("recode");
                        String msg = null;
                        if (obj.has("msg")) {
                            msg = obj.getString("msg");
                        }
                        // appnum is only overwritten when present, so a response without it leaves
                        // an earlier value or null for httpRequestJxTj and httpRequestJxCx.
                        if (recode.equals("000000")) {
                            if (obj.has("appnum"))
                                appnum = obj.getString("appnum");
                            //提交成功  进行下一次请求
                            showDialog();
                        } else {
                            Toast.makeText(OneStepTqActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(OneStepTqActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OneStepTqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // The error type is found by searching the exception's text for class names; any
                // other error shows no toast.
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }

            // The HUD is dismissed here as well as in onSuccess and onError.
            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    private String appnum;

    private void getResultData(JSONObject obj, String thiz) {
        if (thiz.equals("https://fund.example/miapp/APPNK.A0504./gateway?state=app")) {
            Toast.makeText(this, "  ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the gateway for the maximum amount under drawreason "10" and shows it through handler
     * message 51.
     */
    private void httpRequestQueryMax() {
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject json = new JSONObject();
        try {
            json.put("accnum", BaseApp.getInstance().getSurplusAccount());
            json.put("drawreason", "10");

            // The payment, income and rent amounts are all sent as "0".
            json.put("payamt2", "0");
            json.put("payamt3", "0");
            json.put("payamt5", "0");
            json.put("yincome6", "0");
            json.put("yrent6", "0");
            json.put("yrent7", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(json.toString(), "https://fund.example/miapp/APPNK.A0517./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.has("recode")) {
                        String recode = obj.getString("recode");
                        String msg = null;
                        if (obj.has("msg")) {
                            msg = obj.getString("msg");
                        }
                        if ("000000".equals(recode)) {
                            // getString throws JSONException when "maxdrawamt" is missing; the
                            // catch below turns that into the generic failure toast.
                            maxdrawamt = obj.getString("maxdrawamt");
                            handler.sendEmptyMessage(51);
                        } else {
                            Utils.showMyToast(OneStepTqActivity.this, msg, 5000);
                        }
                    } else {
                    Toast.makeText(OneStepTqActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                }
                } catch (Exception e) {
                    Toast.makeText(OneStepTqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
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
     * Last card-check status from httpRequestForCheck; "1" means the card passed.
     */
    String CO_stat;

    /**
     * Checks the bank card against the holder's name, bank and certificate number with paytype
     * "2". Only CO_stat "1" moves on, through handler message 3, to httpRequest.
     */
    private void httpRequestForCheck(String url) {

        if (!new ConnectionChecker(this).Check()) {
            return;//检测网络
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);//加载动画
        JSONObject json = new JSONObject();
        try {
            json.put("certinum", BaseApp.getInstance().getUserId_2());  //身份证号
            json.put("CI_accname", xingming);
            json.put("CI_accnum", yhkh.getText().toString().trim());
            json.put("CI_bankcode", yhkkhh);
            json.put("paytype", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //建立链接
        api.getCommonYb(json.toString(), url, new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                dialogdismiss();

                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.has("recode")) {
                        String recode = obj.getString("recode");
                        String msg = null;

                        if (obj.has("msg"))
                            msg = obj.getString("msg");
                        if (recode.equals("000000")) {
                            if (obj.has("CO_stat")) {
                                CO_stat = obj.getString("CO_stat");
                                // A success code alone is not enough: a CO_stat other than "1"
                                // reports an invalid account, and a missing CO_stat reports a
                                // failed check.
                                if ("1".equals(CO_stat)) {
                                    Message msg1 = new Message();
                                    msg1.what = 3;
                                    handler.sendMessage(msg1);
                                } else {
                                    Toast.makeText(OneStepTqActivity.this, "银行账户无效", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(OneStepTqActivity.this, "银行卡校验失败", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(OneStepTqActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(OneStepTqActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OneStepTqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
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
     * Loads the account holder's data by account number into the shared fields, then asks the
     * handler with message 50 to show it.
     */
    private void httpRequestQuery(String url) {
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject json = new JSONObject();
        try {
            json.put("AccNum", BaseApp.getInstance().getSurplusAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(json.toString(), url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.has("recode")) {
                        String recode = obj.getString("recode");
                        String msg = null;
                        if (obj.has("msg")) {
                            msg = obj.getString("msg");
                        }
                        if (recode.equals("000000")) {
                            // The account number comes from BaseApp, not from the response.
                            gerzh = BaseApp.getInstance().getSurplusAccount();

                            // Each key is read only when present, so a missing key leaves that
                            // field as it was, and null on first load.
                            if (obj.has("CertiNum")) {
                                zhengjhm = obj.getString("CertiNum");
                            }
                            if (obj.has("CertiType")) {
                                zhengjlx = obj.getString("CertiType");
                            }
                            if (obj.has("AccName")) {
                                xingming = obj.getString("AccName");
                            }
                            if (obj.has("Balance")) {
                                yue = obj.getString("Balance");
                            }
                            if (obj.has("Bank")) {
                                yhkkhh = obj.getString("Bank");
                            }
                            // Display happens in handleMessage rather than here; the fields above
                            // must be set before this message is sent.
                            handler.sendEmptyMessage(50);
                        } else {
                            Utils.showMyToast(OneStepTqActivity.this, msg, 5000);
                        }
                    } else {
                        Toast.makeText(OneStepTqActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OneStepTqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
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
     * Qualification check run when the screen opens. Only "111111" continues to httpRequestQuery;
     * "666666", "999999" and any other value show a message and close the screen.
     */
    private void httpRequestYlj(String url) {
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject json = new JSONObject();
        try {
            // Fixed request values sent as they are, with the user's certificate number from
            // BaseApp.
            json.put("type", "9");
            json.put("instancenum", "123");
            json.put("op", "9999");
            json.put("sfzhm", BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(json.toString(), url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    // A response without "result" shows nothing and leaves the form empty.
                    if (obj.has("result")) {
                        String data = obj.getString("result");
                        // 111111-符合条件，继续查询账户信息
                        // 999999-联网核查结果未返回
                        if ("111111".equals(data)) {
                            httpRequestQuery("https://fund.example/miapp/APPNK.A0503./gateway?state=app");
                        } else if ("666666".equals(data)) {
                            Toast.makeText(OneStepTqActivity.this, "您需领取一个月养老金后才可通过该渠道办理退休提取！", Toast.LENGTH_LONG).show();
                            finish();
                        } else if ("999999".equals(data)) {
                            Toast.makeText(OneStepTqActivity.this, "联网核查结果未返回，请稍后再试！", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(OneStepTqActivity.this, "联网核查结果未返回，请稍后再试！", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(OneStepTqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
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
     * Asks whether to go on with the filed application. Confirm submits it with httpRequestJxTj
     * and cancel withdraws it with httpRequestJxCx, both keyed by appnum.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认是否继续提交？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //提交
                httpRequestJxTj("https://fund.example/miapp/APPNK.A0519./gateway?state=app");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //撤单
                httpRequestJxCx("https://fund.example/miapp/APPNK.A0518./gateway?state=app");
            }
        });
        // setCancelable(false) stays on the builder, so the dialog created on the next line can't
        // be closed by back or by an outside tap; the user must pick a button.
        builder.setCancelable(false).create();
        AlertDialog dlg = builder.create();
        dlg.show();
        // getButton returns null until the dialog is shown, so the colours are set after show().
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
        dlg.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLUE);

    }

    /**
     * Submits the application identified by appnum. On "000000" the screen closes; otherwise the
     * server's msg is shown and the screen stays open.
     */
    private void httpRequestJxTj(String url) {
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject json = new JSONObject();
        try {
            json.put("appnum", appnum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(json.toString(), url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.has("recode")) {
                        String recode = obj.getString("recode");
                        String msg = null;
                        if (obj.has("msg")) {
                            msg = obj.getString("msg");
                        }
                        // Success and failure both show the server's msg; only success closes the
                        // screen.
                        if (recode.equals("000000")) {
                            Toast.makeText(OneStepTqActivity.this, msg, Toast.LENGTH_LONG).show();
                            //提交成功后关闭页面
                            finish();
                        } else {
                            Toast.makeText(OneStepTqActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(OneStepTqActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OneStepTqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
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
     * Withdraws the filed application by account and appnum. The screen closes only on "000000".
     */
    private void httpRequestJxCx(String url) {
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject json = new JSONObject();
        try {
            json.put("accnum", BaseApp.getInstance().getSurplusAccount());
            json.put("appnum", appnum);
            // batchflag "0" and an empty unitaccnum are sent as fixed values.
            json.put("batchflag", "0");
            json.put("unitaccnum", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(json.toString(), url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.has("recode")) {
                        String recode = obj.getString("recode");
                        String msg = null;
                        if (obj.has("msg")) {
                            msg = obj.getString("msg");
                        }
                        if (recode.equals("000000")) {
                            Toast.makeText(OneStepTqActivity.this, msg, Toast.LENGTH_LONG).show();
                            finish();//撤单完成后关闭页面
                        } else {
                            Toast.makeText(OneStepTqActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(OneStepTqActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OneStepTqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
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
     * These fields are written by httpRequestQuery and read by handler message 50,
     * httpRequestForCheck and httpRequest.
     */
    private String gerzh;
    private String zhengjlx, zhengjhm;
    private String xingming;
    private String yue, sye;

    private String syhkh, sxm;
    private String qyyhkh;
    private String stqyy = "0C";
    private String yhkkhh;
    private String stqje;
    private String yhkzhm, yhkzjhm;   //银行卡账户名    银行卡证件号码
    /**
     * Set by httpRequestQueryMax just before message 51 is sent.
     */
    private String maxdrawamt;

    /**
     * Created with the no-argument constructor while the activity is built, so messages are
     * handled on the thread that built the activity. It turns network results into view updates
     * (50 and 51) or the next request (3).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Fills the form from the account query; both the balance and the amount fields
                // get yue.
                case 50:
                    grzh.setText(gerzh);
                    zjlx.setInfo(getZjlx(zhengjlx));
                    zjhm.setInfo(zhengjhm);
                    xm.setInfo(xingming);
                    ye.setInfo(yue);
                    tqje.setInfo(yue);
                    break;
                case 51:
                    et_maxje.setText(maxdrawamt);
                    break;
                // Sent by httpRequestForCheck after the card passes; it starts the filing request.
                case 3:
                    httpRequest("https://fund.example/miapp/APPNK.A0509./gateway?state=app");
                    break;
            }
        }
    };

    /**
     * Turns the CertiType code from the account query into the text shown in zjlx.
     */
    private String getZjlx(String type) {
        for (int i = 0; i < arrZjlx.length; i++) {
            // Codes match as "0" plus the index, so "03" returns arrZjlx[3]. Once i reaches 10 the
            // built code is "010", so only indexes 0 to 9 can match. "99" maps to arrZjlx[5] on
            // the first pass. A null type matches nothing. If arrZjlx is empty, or nothing matches, the
            // result is "".
            if (("0" + i).equals(type)) {
                return arrZjlx[i];
            } else if ("99".equals(type)) {
                return arrZjlx[5];
            }
        }
        return "";
    }

}
