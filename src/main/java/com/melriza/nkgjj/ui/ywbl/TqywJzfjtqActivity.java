/*
 * Runs a withdrawal application through five requests. On start it loads the account (A0503) and
 * keeps the certificate type, name, loan flags, bank code and seqno that later steps send back.
 * The user then computes the maximum amount (A0504), opens the archive scan page (A0516) and
 * submits. Submission first checks the payee card (A0614) and posts the application (A0507) only
 * when CO_stat is "1", closing the screen on success. All replies pass through callback(), which
 * closes the progress dialog and runs a Done step only on recode "000000".
 */
package com.melriza.nkgjj.ui.ywbl;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 建造、翻建、大修提取（审核类）。Same flow as TqywGftqActivity: A0503 account → A0504 max amount →
 * A0516 archive scan → A0614 card check → A0507 submit. TqywXhtqActivity and
 * TqywChgmzyzftqActivity reuse it with their own reasons.
 */
public class TqywJzfjtqActivity extends BaseActivity {

    private static final String TAG = "TqywJzfjtqActivity";
    private static final String HOST = "https://service.example/miapp/APPNK.";

    private TextView tv_info, tv_date;
    private Spinner sp_tqyy;
    private EditText et_fwdz, et_bill, et_maxje, et_tqje, et_skzh, et_phone, et_jymm;
    private Button btn_max, btn_scan, btn_tj;

    /**
     * Filled by the A0503 reply and null until it succeeds. certiType, the loan flags and seqno
     * are echoed in A0507, bankCode in A0614, and accName and seqno also in the scan link.
     */
    private String certiType, accName, loanFlag, loanStateFlag, bankCode, seqno;
    /**
     * Set only when the A0516 reply carries biturl; it is reset whenever the reason changes, so a
     * scan for one reason does not count for another.
     */
    private boolean isScan = false;

    /** Title, reason names, reason codes (BaseActivity.drawReasonCode) and scan business codes. */
    protected String getTitleText() {
        return "建造、翻建、大修提取";
    }

    /**
     * The reason getters must return arrays of equal length, indexed by spinner position; a
     * shorter array makes reasonCode or httpScan index past its end.
     */
    protected String[] getReasonNames() {
        return new String[]{"建造翻建大修"};
    }

    /**
     * Reason code sent as drawreason to A0504 and as drawreason1 and DrawReason to A0507.
     */
    protected String[] getReasonCodes() {
        return new String[]{"04"};
    }

    /**
     * Business code of the archive, sent as business_code and field03 in the scan link.
     */
    protected String[] getBusinessCodes() {
        return new String[]{"TQ006"};
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_tqyw_qt;
    }

    @Override
    protected void findView() {
        tv_info = (TextView) findViewById(R.id.tqywqt_info);
        tv_date = (TextView) findViewById(R.id.tqywqt_date);
        sp_tqyy = (Spinner) findViewById(R.id.tqywqt_tqyy);
        et_fwdz = (EditText) findViewById(R.id.tqywqt_fwdz);
        et_bill = (EditText) findViewById(R.id.tqywqt_bill);
        et_maxje = (EditText) findViewById(R.id.tqywqt_maxje);
        et_tqje = (EditText) findViewById(R.id.tqywqt_tqje);
        et_skzh = (EditText) findViewById(R.id.tqywqt_skzh);
        et_phone = (EditText) findViewById(R.id.tqywqt_phone);
        et_jymm = (EditText) findViewById(R.id.tqywqt_jymm);
        btn_max = (Button) findViewById(R.id.tqywqt_jszdje);
        btn_scan = (Button) findViewById(R.id.tqywqt_scan);
        btn_tj = (Button) findViewById(R.id.tqywqt_tj);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle(getTitleText());
        // The maximum comes only from A0504, so the user cannot type it.
        et_maxje.setEnabled(false);
        et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_jymm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        et_bill.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        sp_tqyy.setAdapter(new ArrayAdapter<>(this, R.layout.pinner_item, getReasonNames()));
        sp_tqyy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The maximum depends on the reason, so it is cleared here and must be recomputed
                // before submit accepts the form.
                et_maxje.setText("");
                isScan = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Defaults to today; the value is sent as IssuDate.
        tv_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(TqywJzfjtqActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int d) {
                        // DatePicker months start at 0, hence m + 1. Zero-padding to yyyy-MM-dd
                        // makes the string comparison below order dates correctly, and a day equal
                        // to today passes.
                        String date = String.format("%04d-%02d-%02d", y, m + 1, d);
                        if (date.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) <= 0) {
                            tv_date.setText(date);
                        } else {
                            Toast.makeText(TqywJzfjtqActivity.this, "选择日期应小于当前日期", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        btn_max.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject root = new JSONObject();
                try {
                    root.put("accnum", BaseApp.getInstance().getSurplusAccount());
                    root.put("drawreason", reasonCode());
                    // These income and rent amounts are always sent as "0"; only the account and
                    // the reason vary between calls.
                    for (String k : new String[]{"payamt2", "payamt3", "payamt5", "yincome6", "yrent6", "yrent7"}) {
                        root.put(k, "0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                request(root.toString(), "A0504", new Done() {
                    public void ok(JSONObject o) throws Exception {
                        // getString throws if maxdrawamt is missing; callback() catches that and
                        // shows the failure toast.
                        et_maxje.setText(o.getString("maxdrawamt"));
                    }
                });
            }
        });
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning needs a valid amount because the amount is written into the scan link
                // as field05.
                if (!amountOk()) {
                    return;
                }
                httpScan();
            }
        });
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                // Order matters: amountOk runs first and the empty-maximum check comes before the
                // comparison, so Double.valueOf is only reached with both fields filled; for
                // example an amount of 500 against a maximum of 300 is refused.
                if (!amountOk()) {
                    return;
                } else if ("".equals(et_maxje.getText().toString().trim())) {
                    toast("请计算最大提取金额");
                } else if (Double.valueOf(et_tqje.getText().toString().trim()) > Double.valueOf(et_maxje.getText().toString().trim())) {
                    toast("提取金额不能大于最大提取额度！");
                } else if (!isScan) {
                    toast("请扫描档案");
                } else if ("".equals(et_skzh.getText().toString().trim())) {
                    toast("请填写收款账号");
                } else if ("".equals(phone) || !isMobileNumber(phone)) {
                    toast("经办人电话号码不合法");
                } else if (et_jymm.getText().toString().trim().length() != 6) {
                    toast("请填写6位交易密码");
                } else {
                    // Valid forms go to the card check, and only the card check starts the submit.
                    checkCard();
                }
            }
        });
        // 账户基本信息
        JSONObject root = new JSONObject();
        try {
            root.put("AccNum", BaseApp.getInstance().getSurplusAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A0503 runs once at start; if it fails, the kept fields stay null.
        request(root.toString(), "A0503", new Done() {
            public void ok(JSONObject o) {
                certiType = o.optString("CertiType");
                accName = o.optString("AccName");
                loanFlag = o.optString("LoanFlag");
                loanStateFlag = o.optString("LoanStateFlag");
                bankCode = o.optString("Bank");
                seqno = o.optString("seqno");
                tv_info.setText("个人账号：" + BaseApp.getInstance().getSurplusAccount() + "\n姓名：" + accName
                        + "\n证件号码：" + o.optString("CertiNum") + "\n账户余额：" + o.optString("Balance")
                        + "\n收款银行：" + getBankName(bankCode));
            }
        });
    }

    private String reasonCode() {
        // Indexes the codes array by the spinner's current position; for example, position 0 in
        // this class gives "04".
        return getReasonCodes()[sp_tqyy.getSelectedItemPosition()];
    }

    private void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    private boolean amountOk() {
        String tqje = et_tqje.getText().toString().trim();
        if ("".equals(tqje)) {
            toast("请填写提取金额");
            return false;
        }
        try {
            // tqjeIsRight comes from the base class; a NumberFormatException from it is treated
            // like a failed check and gets the same toast.
            if (tqjeIsRight(tqje)) {
                return true;
            }
        } catch (NumberFormatException e) {
            // falls through to the toast
        }
        toast("提取金额必须大于零");
        return false;
    }

    /** A0516: the archive scan page; its link opens outside the app. */
    private void httpScan() {
        // The business code is chosen by the same spinner position as the reason.
        String code = getBusinessCodes()[sp_tqyy.getSelectedItemPosition()];
        String now = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Map<String, String> p = new HashMap<String, String>();
        p.put("mode", "scan");
        p.put("business_code", code);
        p.put("aj_branch", "00063000");
        p.put("aj_scanbranch", "00063000");
        p.put("aj_name", accName);
        p.put("seqno", seqno);
        p.put("user", "app");
        p.put("flow_code", "0");
        p.put("aj_date", now);
        // field01 carries the same seqno from A0503 that A0507 later sends.
        p.put("field01", seqno);
        p.put("field02", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        p.put("field03", code);
        p.put("field04", BaseApp.getInstance().getUserId_2());
        p.put("field05", et_tqje.getText().toString().trim());
        p.put("field06", BaseApp.getInstance().getSurplusAccount());
        p.put("field07", BaseApp.getInstance().getAccname());
        p.put("field08", "0");
        p.put("time", "" + new Date().getTime());
        StringBuffer buffer = new StringBuffer();
        // Builds "&k=v" pairs in HashMap iteration order, which is not fixed. The string starts
        // with "&", as in "&mode=scan&user=app...", and values are appended as they stand.
        for (String k : p.keySet()) {
            buffer.append("&").append(k).append("=").append(p.get(k));
        }
        Map<String, String> params = new HashMap<String, String>();
        // The whole pair string travels as the single form field addr.
        params.put("addr", buffer.toString());
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        // Sent as a form map with getCommonMap rather than through request(), so no connection
        // check runs first; callback() still handles the reply.
        api.getCommonMap(params, "", HOST + "A0516./gateway?state=app", callback(new Done() {
            public void ok(JSONObject o) throws Exception {
                // Without biturl the reply still counts as a success, but isScan stays false, so
                // submit keeps asking for a scan.
                if (o.has("biturl")) {
                    isScan = true;
                    // biturl arrives URL-encoded and is decoded as UTF-8 before being opened by
                    // whichever app handles ACTION_VIEW.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLDecoder.decode(o.getString("biturl"), "UTF-8")));
                    startActivity(intent);
                }
            }
        }));
    }

    /** A0614 bank-card check, then A0507 submit. */
    private void checkCard() {
        JSONObject root = new JSONObject();
        try {
            root.put("certinum", BaseApp.getInstance().getUserId_2());
            root.put("CI_accname", BaseApp.getInstance().getUserName());
            root.put("CI_accnum", et_skzh.getText().toString().trim());
            root.put("CI_bankcode", bankCode);
            // Checks the payee card against the user's certificate number, the user's name and the
            // bank from A0503.
            root.put("paytype", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(root.toString(), "A0614", new Done() {
            public void ok(JSONObject o) {
                // CO_stat "1" means the card passed; otherwise CO_result, or a default text, is
                // shown and nothing is submitted.
                if ("1".equals(o.optString("CO_stat"))) {
                    submit();
                } else {
                    Toast.makeText(TqywJzfjtqActivity.this, o.has("CO_result") ? o.optString("CO_result") : "银行卡校验失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void submit() {
        JSONObject root = new JSONObject();
        try {
            root.put("AccNum", BaseApp.getInstance().getSurplusAccount());
            root.put("amt", et_tqje.getText().toString().trim());
            root.put("AccName", accName);
            root.put("AppNum", "");
            root.put("BankAcc", et_skzh.getText().toString().trim());
            root.put("BeiZu", "");
            root.put("BillNo", et_bill.getText().toString().trim());
            root.put("Cdgx", "0");
            root.put("CellPhone", et_phone.getText().toString().trim());
            root.put("CertiNum", BaseApp.getInstance().getUserId_2());
            root.put("CertiType", certiType);
            root.put("drawreason1", reasonCode());
            root.put("DrawReason", reasonCode());
            root.put("HouseAddr", et_fwdz.getText().toString().trim());
            root.put("IssuDate", tv_date.getText().toString().trim());
            root.put("LoanFlag", loanFlag);
            root.put("LoanStateFlag", loanStateFlag);
            root.put("OwnerName", accName);
            root.put("OwnercrId", BaseApp.getInstance().getUserId_2());
            // Fields of other withdrawal types are sent as empty strings.
            for (String k : new String[]{"FgBillNo", "FgCertCode", "HouseFlag", "LoanBgDate", "LoanEnDate", "OwnNum",
                    "PayAmt5", "Place", "RentBgDate", "RentEnDate", "SpouseId", "SpouseName", "Use", "Yincome6", "Yrent6"}) {
                root.put(k, "");
            }
            root.put("tranPwd", et_jymm.getText().toString().trim());
            root.put("seqno", seqno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(root.toString(), "A0507", new Done() {
            public void ok(JSONObject o) {
                Toast.makeText(TqywJzfjtqActivity.this, o.optString("msg"), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    private interface Done {
        /**
         * ok may throw, so success steps can use getString and similar calls; callback() turns any
         * exception into the failure toast.
         */
        void ok(JSONObject o) throws Exception;
    }

    private void request(String json, String code, Done done) {
        // Without a connection the request is skipped and no dialog is shown.
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getCommonYb(json, HOST + code + "./gateway?state=app", callback(done));
    }

    /**
     * Shared by request() and httpScan. Every outcome closes the progress dialog, and only recode
     * "000000" reaches done.ok; other codes show msg, or a default, for 5 000 ms.
     */
    private NetCommonCallBack<String> callback(final Done done) {
        return new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "response = " + s);
                dialogdismiss();
                try {
                    JSONObject o = new JSONObject(s);
                    if ("000000".equals(o.optString("recode"))) {
                        done.ok(o);
                    } else {
                        Utils.showMyToast(TqywJzfjtqActivity.this, o.optString("msg", "网络请求失败！"), 5000);
                    }
                } catch (Exception e) {
                    Toast.makeText(TqywJzfjtqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                // The base handler runs after the reply has been handled, even after a caught
                // failure.
                super.onSuccess(s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dialogdismiss();
                Toast.makeText(TqywJzfjtqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                super.onError(throwable, b);
            }

            @Override
            public void onFinished() {
                // Closes the dialog again when the request ends, whichever of the two callbacks
                // ran.
                dialogdismiss();
                super.onFinished();
            }
        };
    }
}
