/*
 * Runs a provident-fund withdrawal form for buying a home. Setup queries the account and fills the
 * read-only fields, keeping the bank code, seqno, certificate type and loan flags for later
 * requests. The user fetches a ceiling with the max button, picks a relationship and a reason (the
 * reason switches which bill, contract and date rows show), and scans documents, which opens a
 * returned link and sets isScan. Submit validates locally, then checks the bank account; only a
 * CO_stat of "1" posts message 3, whose handler sends the full application and finishes the
 * activity on success. Date rows open managed picker dialogs through handler messages 8 and 9, and
 * picks later than today are refused.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.gjj.XyActivity;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.EditTextLayout;
import com.melriza.nkgjj.view.ProgressHUD;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 购房提取
 */

public class TqywGftqActivity extends BaseActivity {

    /**
     * Log tag used by every network callback when it logs the raw response body.
     */
    private static final String TAG = "TqywJzfjtqActivity";
    /**
     * 个人账号
     */
    private EditTextLayout et_grzh;
    /**
     * 证件类型
     */
    private EditTextLayout et_zjlx;
    /**
     * 证件号码
     */
    private EditTextLayout et_zjhm;
    /**
     * 姓名
     */
    private EditTextLayout et_xingming;
    /**
     * 余额
     */
    private EditTextLayout et_yue;
    /**
     * 个人账户状态
     */
    private EditTextLayout et_grzhzt;
    /**
     * 是否冻结
     */
    private EditTextLayout et_sfdj;
    /**
     * 冻结金额
     */
    private EditTextLayout et_djje;
    /**
     * 是否有贷款
     */
    private EditTextLayout et_sfydk;
    /**
     * 贷款是否逾期
     */
    private EditTextLayout et_dksfyq;
    /**
     * 提取原因
     */
    private EditTextLayout et_tqyy;
    /**
     * 房屋地址
     */
    private EditTextLayout et_fwdz;
    /**
     * 产权人姓名
     */
    private EditTextLayout et_cqrxm;
    /**
     * 产权人证件号码
     */
    private EditTextLayout et_cqrzjhm;
    /**
     * 产权证号
     */
    private EditTextLayout et_cqzh;
    /**
     * 提取金额
     */
    private EditTextLayout et_tqje;
    /**
     * 收款银行
     */
    private EditTextLayout et_skyh;
    /**
     * 个人收款账户
     */
    private EditTextLayout et_grskzh;
    /**
     * 经办人电话号码
     */
    private EditTextLayout et_jbrdhhm;
    /**
     * 备注
     */
    private EditTextLayout et_bz;
    /**
     * 最大提取金额
     */
    private EditText et_maxje;
    /**
     * 所提取房屋与产权人关系
     */
    private Spinner sp_ycqrgx;
    /**
     * 提取原因
     */
    private Spinner sp_jttqyy;
    /**
     * 短信服务协议
     */
    private CheckBox cb_dxfwxy;
    /**
     * 短信服务简介链接
     */
    private TextView dxfwxy;
    /**
     * 电子档案扫描
     */
    private Button btn_scan;
    /**
     * 最大提取金额
     */
    private Button btn_jszdje;
    /**
     * 提交
     */
    private Button btn_tj;
    /**
     * tqyy3 and tqyy4 hold the bill number and the contract number, sent as BillNo and FgBillNo;
     * setTqLayoutVisible shows or hides them by reason.
     */
    private EditTextLayout tqyy3,tqyy4;
    /**
     * Row holding the first date field; tqyy_new inside it shows the date from the start picker
     * and becomes IssuDate for some reasons.
     */
    private LinearLayout layout_tyy1;
    private TextView tqyy_new;
    /**
     * Bank code from the account query; showData turns it into the displayed bank name, and the
     * card check sends it as CI_bankcode.
     */
    String  bankCode;
    /**
     * Sequence number from the account query; it is sent as seqno and field01 in the scan request
     * and as seqno in the submission, and stays null if the response lacks it.
     */
    private String seqno;
    /**
     * Account holder name from the query, sent as aj_name in the scan request.
     */
    String xingming;
    /**
     * Raw certificate type code from the query; getZjlx translates it only for display, and the
     * raw code is submitted as CertiType.
     */
    String zjlx;
    /**
     * Raw "1"/"2" loan codes from the query, kept so the submission sends the codes rather than
     * the displayed yes/no text.
     */
    String LoanStateFlag;
    /**
     * Results of the card check: a CO_stat of "1" lets submission go ahead, and otherwise
     * CO_result is shown as the reason.
     */
    String CO_result;
    String CO_stat;
    String LoanFlag;
    private EditTextLayout et_jymm;//交易密码
    /**
     * Indexed by the two-digit certificate code, so getZjlx matches code "0" + index; index 0 is
     * empty for an unmatched code.
     */
    String[] arrZjlx = {"", "身份证", "军官证", "护照", "外国人永久居留证", "其他"};
    /**
     * Parallel to arrGrzhztCode: the same index gives the text for a code, e.g. code "8" sits at
     * index 5 and shows "转移锁定".
     */
    String[] arrGrzhzt = {"", "正常", "封存", "托管", "待查", "转移锁定","销户"};
    String[] arrGrzhztCode = {"", "1", "2", "3", "4", "8","9"};
    /**
     * The order here is the reason spinner position used throughout: it picks the visible rows,
     * the business code in arrywbm, the drawreason1 value and which date becomes IssuDate; index 0
     * is the prompt and blocks scan and submit.
     */
    String[] arrDrawReason = {"请选择", "购买本市商品房(已办证)", "购买本市商品房(未办证)",
            "购买本市存量房(二手房)", "购买本市拆迁安置住房(已办证)", "购买本市拆迁安置住房(未办证)",
            "购买本市房改房(已办证)", "购买本市房改房(未办证)", "异地购买住房"};
    /**
     * Business codes aligned one-to-one with arrDrawReason positions (nine entries each), so
     * position 3 sends "TQ002" as business_code and field03; the empty first entry pairs with the
     * prompt.
     */
    String[] arrywbm = {"", "TQ001", "TQ020", "TQ002", "TQ004", "TQ021", "TQ003", "TQ022", "TQ005"};

    /**
     * Editing is disabled in initParams, so its text comes only from the end picker opened by its
     * click listener; it becomes IssuDate for positions 2, 5 and 7.
     */
    private EditTextLayout tqyy2;//发票发放/、房屋不动产权证书核发/子母调/商品房类(完整商品房)网签合同核发/不动产登记证明通知书发放
    /**
     * Adapters for the relationship and reason spinners, built in initParams.
     */
    private ArrayAdapter adapter;
    private ArrayAdapter adapter2;
    /**
     * Set true only when a scan response carries biturl and reset on every reason change; submit
     * is refused while it is false.
     */
    private boolean isScan = false;

    /**
     * Routes actions by msg.what: 3 sends the application, 8 opens the end picker and 9 the start
     * picker; any other value matches no case.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // Reached only from the card-check callback when CO_stat is "1", so the
                    // application goes out only after the bank account passes.
                    httpRequestTj("https://service.example/miapp/APPNK.A0507./gateway?state=app");
                    break;
                case 8:
                    // 启动日历对话框
                    showDialog(END_DATE_DIALOG_ID);
                    break;
                case 9:
                    // 启动开始日历对话框
                    showDialog(START_DATE_DIALOG_ID);
                    break;
            }
        }

    };
    // 日历对话框ID
    private static final int START_DATE_DIALOG_ID = 0;
    /**
     * The two ids must differ so the framework keeps a separate managed dialog for each picker.
     */
    private static final int END_DATE_DIALOG_ID = 1;

    /**
     * Holds the dialog just built by onCreateDialog; it is reset to null at the start of every
     * call.
     */
    private Dialog mdialog = null;
    /**
     * Start picker selection, seeded with today in initParams and replaced by
     * mStartDateSetListener; the month is zero-based as Calendar gives it.
     */
    private int year1;
    private int month1;
    private int day1;
    private String date1;
    /**
     * End picker selection, seeded with today and replaced by mEndDateSetListener; the month is
     * zero-based.
     */
    private int year2;
    private int month2;
    private int day2;
    private String date2;

    // 当前日期
    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;
    /**
     * These values must equal the handler's case labels 8 and 9, which open the end and start
     * pickers respectively.
     */
    private static final int SHOW_END_DATAPICK = 8;
    private static final int SHOW_START_DATAPICK = 9;
    /**
     * Today as zero-padded yyyy-MM-dd, computed once in initParams; the update methods compare
     * picked dates against it as strings.
     */
    private String currDate;
    /**
     * Written only by the reason listener: 1 for reasons using the first date row, 2 for reasons
     * using tqyy2; choosing position 0 leaves the previous value.
     */
    private int date_flag = 0;//0表示都没有选择，1表示只选择第一栏，2表示选择第二栏。

    @Override
    protected int getLayout() {
        return R.layout.layout_gftq;
    }

    @Override
    protected void initParams() {
        // 标题
        showBackwardView(true);
        showForwardView(false);
        setTitle("购房提取");
        // Both picker selections and today's date each come from a fresh Calendar.getInstance(),
        // so both pickers first open on today.
        final Calendar c1 = Calendar.getInstance();
        year1 = c1.get(Calendar.YEAR);
        month1 = c1.get(Calendar.MONTH);
        day1 = c1.get(Calendar.DAY_OF_MONTH);

        final Calendar c2 = Calendar.getInstance();
        year2 = c2.get(Calendar.YEAR);
        month2 = c2.get(Calendar.MONTH);
        day2 = c2.get(Calendar.DAY_OF_MONTH);

        final Calendar c = Calendar.getInstance();
        mEndYear = c.get(Calendar.YEAR);
        mEndMonth = c.get(Calendar.MONTH);
        mEndDay = c.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, so a month index of 8 becomes 9 and is padded to "09",
        // and day 5 becomes "05"; the padding makes the later string comparisons order dates
        // correctly.
        currDate = mEndYear + "-" + ((mEndMonth + 1) < 10 ? "0" + (mEndMonth + 1)
                : (mEndMonth + 1)) + "-" + ((mEndDay) < 10 ? "0" + (mEndDay)
                : (mEndDay));
        // Relies on findView having assigned the views already; this method touches them directly
        // and would throw NullPointerException otherwise.
        tqyy2.setEditEnable(false);
        // Length caps: 11 characters for the phone number, 6 for the transaction password, 18 for
        // the owner ID, 20 for the owner name and 125 for the address.
        et_jbrdhhm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_jymm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        et_cqrzjhm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        et_cqrzjhm.setEdittextZjhm();
        et_cqrxm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et_fwdz.setFilters(new InputFilter[]{new InputFilter.LengthFilter(125)});
        // 账户基本信息
        httpRequestQuery("https://service.example/miapp/APPNK.A0503./gateway?state=app");
        // 与产权人关系
        adapter = new ArrayAdapter<>(this, R.layout.pinner_item, arrYcqrgx);
        // Position 0 of this spinner counts as nothing chosen in both the scan and the submit
        // checks.
        sp_ycqrgx.setAdapter(adapter);
        // 提取原因
        adapter2 = new ArrayAdapter<>(this, R.layout.pinner_item, arrDrawReason);
        sp_jttqyy.setAdapter(adapter2);

        // Starting at position 0 means both validators reject the form until the user picks a
        // relationship.
        sp_ycqrgx.setSelection(0);
        // 点击查看协议
        dxfwxy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(TqywGftqActivity.this, XyActivity.class);
                intent.putExtra("title", "短信服务简介");
                startActivity(intent);
            }
        });

        // 提交
        btn_tj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run top to bottom and stop at the first failure with a toast; every
                // failing branch returns, so no request is started.
                if ("".equals(et_tqje.getText().toString().trim())) {
                    Toast.makeText(TqywGftqActivity.this, "请填写提取金额",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if ("".equals(et_grskzh.getText().toString().trim())) {
                    Toast.makeText(TqywGftqActivity.this, "请填写收款账号",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (BaseActivity.getDzLength(tqyy3.getText().toString()) > 22) {
                    Toast.makeText(TqywGftqActivity.this, "发票号超出长度",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (BaseActivity.getDzLength(tqyy4.getText().toString())>40) {
                    Toast.makeText(TqywGftqActivity.this, "购房合同编号超出长度",
                            Toast.LENGTH_SHORT).show();
                    return;
                }  else if ("".equals(et_jymm.getText().toString().trim())) {
                    Toast.makeText(TqywGftqActivity.this, "请填写交易密码",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if ("".equals(et_jbrdhhm.getText().toString().trim())) {
                    Toast.makeText(TqywGftqActivity.this, "请填写经办人电话",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (!isMobileNumber(et_jbrdhhm.getText().toString().trim())) {
                    Toast.makeText(TqywGftqActivity.this, "经办人电话号码不合法",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if ("".equals(et_maxje.getText().toString().trim())) {
                    Toast.makeText(TqywGftqActivity.this, "请计算最大提取金额",
                            Toast.LENGTH_SHORT).show();
                    return;
                }else if (sp_ycqrgx.getSelectedItemPosition() == 0) {
                    Toast.makeText(TqywGftqActivity.this, "请选择与产权人关系",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (sp_jttqyy.getSelectedItemPosition() == 0) {
                    Toast.makeText(TqywGftqActivity.this, "请选择提取原因",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (!tqjeIsRight(et_tqje.getText().toString().trim())) {
                    Toast.makeText(TqywGftqActivity.this, "提取金额必须大于零",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (!personIdValidation(et_cqrzjhm.getText().toString().trim())) {
                    Toast.makeText(TqywGftqActivity.this, "产权人证件号码不符合规范",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (!isScan) {
                    Toast.makeText(TqywGftqActivity.this, "请扫描档案",
                            Toast.LENGTH_SHORT).show();
                    return;
                }else if (Double.valueOf(et_tqje.getText().toString().trim())>Double.valueOf(et_maxje.getText().toString().trim())){
                    ToastUtils.showShort(TqywGftqActivity.this,"提取金额不能大于最大提取额度！");
                }else {
                    // 检验银行卡合法性
                    httpRequestForCheck("https://service.example/miapp/APPNK.A0614./gateway?state=app");
                }
            }
        });
        // 扫描
        btn_scan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Scanning needs only amount, relationship, reason and a positive amount, because
                // the scan request sends the amount as field05 and the reason code as
                // business_code.
                if ("".equals(et_tqje.getText().toString().trim())) {
                    Toast.makeText(TqywGftqActivity.this, "请填写提取金额",
                            Toast.LENGTH_SHORT).show();
                    return;
                }else if (sp_ycqrgx.getSelectedItemPosition() == 0) {
                    Toast.makeText(TqywGftqActivity.this, "请选择与产权人关系",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (sp_jttqyy.getSelectedItemPosition() == 0) {
                    Toast.makeText(TqywGftqActivity.this, "请选择提取原因",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (!tqjeIsRight(et_tqje.getText().toString().trim())) {
                    Toast.makeText(TqywGftqActivity.this, "提取金额必须大于零",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // 扫描响应
                    httpScan("https://service.example/miapp/APPNK.A0516./gateway?state=app");
                }

            }


        });

        // 计算最大提款金额
        btn_jszdje.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 计算最大提款金额
                httpRequestQueryMax();
            }
        });
        sp_jttqyy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 切换提取原因时重置扫描状态和提取金额，并按原因显示对应的输入栏
                isScan = false;
                // Clearing both forces a new amount and a new scan, because the earlier scan
                // request carried the old reason code and amount.
                et_tqje.setInfo("");
                // Position 0 hides all four optional rows and shows the certificate number field;
                // date_flag keeps its previous value.
                if (position == 0) {
                    setTqLayoutVisible(View.GONE, View.GONE, View.GONE, View.GONE);
                    et_cqzh.setVisibility(View.VISIBLE);
                } else if (position == 8) {
                    setTqLayoutVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);
                    et_cqzh.setVisibility(View.VISIBLE);
                    date_flag = 1;
                } else if (position == 2) {
                    setTqLayoutVisible(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                    et_cqzh.setVisibility(View.VISIBLE);
                    date_flag = 2;
                } else if (position == 5) {
                    setTqLayoutVisible(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
                    et_cqzh.setVisibility(View.GONE);
                    date_flag = 2;
                } else if (position == 7) {
                    setTqLayoutVisible(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
                    et_cqzh.setVisibility(View.GONE);
                    date_flag = 2;
                } else if (position == 1 || position == 4 || position == 3 || position == 6) {
                    setTqLayoutVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                    et_cqzh.setVisibility(View.VISIBLE);
                    date_flag = 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {

            }
        });
        // Run once at setup so both date fields show today, which always passes the
        // not-after-today check.
        updateStartDate();
        updateEndDate();
        tqyy_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 日期选择观察者
                handler.sendEmptyMessage(SHOW_START_DATAPICK);
            }
        });
        tqyy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 日期选择观察者
                handler.sendEmptyMessage(SHOW_END_DATAPICK);
            }
        });
    }

    /**
     * 根据条件设置布局是否可见
     *
     * @param tyy           提取原因1
     * @param tyy2          提取原因2
     * @param tyy3          提取原因3
     * @param tyy4          提取原因4
     */
    private void setTqLayoutVisible(int tyy, int tyy2, int tyy3, int tyy4) {
        // Arguments apply in order to the first date row, tqyy2, tqyy3 and tqyy4.
        layout_tyy1.setVisibility(tyy);
        this.tqyy2.setVisibility(tyy2);
        this.tqyy3.setVisibility(tyy3);
        this.tqyy4.setVisibility(tyy4);
    }

    /**
     * 最大提取额度接口
     */
    private void httpRequestQueryMax() {
        // When the check fails, the request is skipped before any progress HUD is shown.
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        // Stored in the inherited mprogressHUD so that dialogdismiss can close it from the
        // callbacks.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject root = new JSONObject();
        try {
            root.put("accnum", BaseApp.getInstance().getSurplusAccount());
            // The ceiling is requested with a fixed reason "01" and zero for every other amount
            // field, so it depends only on the account number, not on the form entries.
            root.put("drawreason", "01");
            root.put("payamt2", "0");
            root.put("payamt3", "0");
            root.put("payamt5", "0");
            root.put("yincome6", "0");
            root.put("yrent6", "0");
            root.put("yrent7", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        api.getCommonYb(root.toString(), "https://service.example/miapp/APPNK.A0504./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "response =======最大额度========= " + s);
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Same pattern as the other callbacks: recode "000000" is success, any other
                    // recode shows msg for five seconds, and a missing recode or a parse error
                    // shows a generic failure.
                    if (jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }
                        if ("000000".equals(recode)) {
                            // getString throws when maxdrawamt is absent, which lands in the catch
                            // and shows the generic failure toast.
                            String maxdrawamt = jsonObject.getString("maxdrawamt");
                            et_maxje.setText(maxdrawamt);
                            handler.sendEmptyMessage(51);
                        } else {
                            Utils.showMyToast(TqywGftqActivity.this, msg, 5000);
                        }
                    } else {
                        Toast.makeText(TqywGftqActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(TqywGftqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                // The base callback is called only after this handling has finished.
                super.onSuccess(s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dialogdismiss();
                // Matching on the exception's toString means only connection and timeout errors
                // show a toast; any other error just closes the HUD.
                if (throwable.toString().contains("ConnectException")) {
                    ToastUtils.showLong(x.app(), "请检查网络设置!");
                } else if (throwable.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showLong(x.app(), "请求服务器超时!");
                }
                super.onError(throwable, b);
            }

            @Override
            public void onFinished() {
                // onFinished dismisses as well, so the HUD is closed whichever of success or error
                // ran.
                dialogdismiss();
                super.onFinished();
            }
        });

    }

    @Override
    protected void findView() {
        // 个人账号
        et_grzh = (EditTextLayout) findViewById(R.id.grzh);
        // 证件类型
        et_zjlx = (EditTextLayout) findViewById(R.id.zjlx);
        // 证件号码
        et_zjhm = (EditTextLayout) findViewById(R.id.zjhm);
        // 姓名
        et_xingming = (EditTextLayout) findViewById(R.id.xingming);
        // 余额
        et_yue = (EditTextLayout) findViewById(R.id.yue);
        // 个人账户状态
        et_grzhzt = (EditTextLayout) findViewById(R.id.grzhzt);
        // 是否冻结
        et_sfdj = (EditTextLayout) findViewById(R.id.sfdj);
        // 冻结金额
        et_djje = (EditTextLayout) findViewById(R.id.djje);
        // 是否有贷款
        et_sfydk = (EditTextLayout) findViewById(R.id.sfydk);
        // 贷款是否逾期
        et_dksfyq = (EditTextLayout) findViewById(R.id.dksfyq);
        // 提取原因
        et_tqyy = (EditTextLayout) findViewById(R.id.tqyy);
        // 房屋地址
        et_fwdz = (EditTextLayout) findViewById(R.id.fwdz);
        // 产权人姓名
        et_cqrxm = (EditTextLayout) findViewById(R.id.cqrxm);
        // 产权人证件号码
        et_cqrzjhm = (EditTextLayout) findViewById(R.id.cqrzjhm);
        // 产权证号
        et_cqzh = (EditTextLayout) findViewById(R.id.cqzh);
        // 提取金额
        et_tqje = (EditTextLayout) findViewById(R.id.tqje);
        // 收款银行
        et_skyh = (EditTextLayout) findViewById(R.id.skyh);
        // 个人收款账户
        et_grskzh = (EditTextLayout) findViewById(R.id.grskzh);
        // 经办人电话号码
        et_jbrdhhm = (EditTextLayout) findViewById(R.id.jbrdhhm);
        // 备注
        et_bz = (EditTextLayout) findViewById(R.id.bzhu);
        et_jymm = (EditTextLayout) findViewById(R.id.jymm);// 交易密码
        // 提交按钮
        btn_tj = (Button) findViewById(R.id.btn_tj);
        // 与产权人关系
        sp_ycqrgx = (Spinner) findViewById(R.id.sp_ycqrgx);
        // 最大提取金额
        et_maxje = (EditText) findViewById(R.id.maxje);
        // 计算最大提取金额
        btn_jszdje = (Button) findViewById(R.id.jszdje);
        // 提交按钮
        btn_tj = (Button) findViewById(R.id.btn_tj);
        // 短信服务协议
        cb_dxfwxy = (CheckBox) findViewById(R.id.cb_dxfwxy);
        // 提取原因
        sp_jttqyy = (Spinner) findViewById(R.id.sp_tqyy);
        // 新建提取原因界面
        tqyy2 = (EditTextLayout) findViewById(R.id.tqyy2);
        // 新建提取原因界面
        tqyy3 = (EditTextLayout) findViewById(R.id.tqyy3);
        tqyy4 = (EditTextLayout) findViewById(R.id.tqyy4);
        // 扫描按钮
        btn_scan = (Button) findViewById(R.id.btn_scan);
        dxfwxy = (TextView) findViewById(R.id.dxfwxy);
        // Account fields are read-only; showData is the only place that fills them.
        et_grzh.setEditEnable(false);
        et_zjlx.setEditEnable(false);
        et_zjhm.setEditEnable(false);
        et_xingming.setEditEnable(false);
        et_yue.setEditEnable(false);
        et_grzhzt.setEditEnable(false);
        et_sfdj.setEditEnable(false);
        et_djje.setEditEnable(false);
        et_sfydk.setEditEnable(false);
        et_dksfyq.setEditEnable(false);
        et_skyh.setEditEnable(false);
        et_tqyy.setEditEnable(false);
        //过滤提取金额
        InputFilter[] filters = {new EditInputFilter()};
        et_tqje.setFilters(filters);

        et_jymm.setInputType(9);
        et_fwdz.setEditSingleLien(false);
        // Not focusable, so the user cannot type a ceiling; it changes only when the max-amount
        // request succeeds.
        et_maxje.setFocusable(false);
        // 购房提取原因
        layout_tyy1 = (LinearLayout) findViewById(R.id.layout_tqyy1);
        tqyy_new = (TextView) findViewById(R.id.tqyy1_new);
    }

    /**
     * Limits the amount field to digits with one decimal point, at most two decimals, no digit
     * after a lone leading zero, and a value up to Integer.MAX_VALUE. Returning "" drops the new
     * text, returning the replaced part of dest keeps the old text, and null accepts the edit.
     */
    class EditInputFilter implements InputFilter {

        /**
         * Maximum digits allowed after the decimal point.
         */
        private static final int POINTER_LENGTH = 2;
        private static final String POINTER = ".";
        private static final String ZERO = "0";

        /**
         * source 输入框新输入的字符
         * start 为新输入的字符下标，一般为0
         * end 为新输入字符的长度
         * dest 输入框已存在的字符
         * dstart 输入框选中需要替换的字符开始下标
         * dend 输入框选中需要替换的字符结束下标，没有选中替换内容，则dstart与dend一样大
         */
        Pattern p = Pattern.compile("([0-9]|\\.)*");
        /**
         * Upper bound on the amount, compared as a double.
         */
        private static final int MAX_VALUE = Integer.MAX_VALUE;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String sourceText = source.toString();
            String destText = dest.toString();
            //验证删除等按键

            if (TextUtils.isEmpty(sourceText)) {
                // An empty source is a deletion, and returning "" lets it go through unchanged.
                return "";
            }
            //验证非数字或者小数点的情况
            Matcher matcher = p.matcher(source);
            // The checks differ depending on whether the existing text already contains a point.
            if (destText.contains(POINTER)) {
                if (!matcher.matches()) {
                    return "";
                } else {
                    // A lone "." is refused once a point exists; pasted ".2" onto "1.5" passes
                    // here but fails to parse as "1.5.2" below.
                    if (POINTER.equals(sourceText)) { //只能输入一个小数点
                        return "";
                    }
                }
                //验证小数点精度，保证小数点后只能输入两位
                int index = destText.indexOf(POINTER);
                // Example: with dest "12.3" and the cursor at the end, dend is 4 and index 2, so
                // length 2 is allowed, giving "12.34"; the next key has dend 5 and length 3 and is
                // refused. With no selection dstart equals dend, so the returned part is empty; an
                // insert before the point gives a negative length and is allowed.
                int length = dend - index;
                if (length > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            } else {
                if (!matcher.matches()) {
                    return "";
                } else {
                    // A point typed into an empty field is refused, so the amount cannot start
                    // with ".".
                    if ((POINTER.equals(sourceText) && TextUtils.isEmpty(destText))) {
                        return "";
                    }
                }
                //输入以0开头时输入第二个数之前先输入小数点
                if (ZERO.equals(destText) && !POINTER.equals(sourceText)) {
                    // 0后面跟一个数的时候，不可以插入数字和0
                    return "";
                }
            }
            //验证输入金额的大小
            double sumText;
            try {
                // Parses the existing text followed by the new text, whatever the cursor position,
                // so this number may differ from the field's final text.
                sumText = Double.parseDouble(destText + sourceText);
            } catch (NumberFormatException e) {
                // A pasted text with a second point is no amount and is refused.
                return "";
            }
            // Example: dest "2147483647" plus "1" parses to 21474836471, which exceeds the limit,
            // so the keystroke is dropped.
            if (sumText > MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }
            // null keeps the typed text as it is, replacing any selected text.
            return null;
        }
    }

    /**
     * 请求网络更多信息A0503
     *
     * @param url
     */
    private void httpRequestQuery(String url) {
        // When the check fails the account query never runs and the form stays empty.
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject root = new JSONObject();
        try {
            root.put("AccNum", BaseApp.getInstance().getSurplusAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        api.getCommonYb(root.toString(), url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "response = " + s);
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }
                        // On success the fields are filled; any other recode shows msg and closes
                        // the activity, since the form cannot proceed without account data.
                        if (recode.equals("000000")) {
                            showData(jsonObject);
                            handler.sendEmptyMessage(50);
                        } else {
                            Utils.showMyToast(TqywGftqActivity.this, msg, 5000);
                            finish();
                        }
                    } else {
                        // A response without recode only shows a toast; the activity stays open
                        // with empty fields.
                        ToastUtils.showLong(TqywGftqActivity.this, "网络请求失败！");
                    }
                } catch (Exception e) {
                    ToastUtils.showLong(TqywGftqActivity.this, "网络请求失败！");
                }
                super.onSuccess(s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dialogdismiss();
                if (throwable.toString().contains("ConnectException")) {
                    ToastUtils.showLong(x.app(), "请检查网络设置!");
                } else if (throwable.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showLong(x.app(), "请求服务器超时!");
                }
                super.onError(throwable, b);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });


    }

    /**
     * 加载数据
     *
     * @param jsonObject
     */
    private void showData(JSONObject jsonObject) {
        // Every key is guarded by has(), so a missing key leaves its field blank, and the empty
        // catch stops filling at the first exception without any message.
        try {
            // 个人账号
            et_grzh.setInfo(BaseApp.getInstance().getSurplusAccount());
            // 证件类型
            if (jsonObject.has("CertiType")) {
                zjlx = jsonObject.getString("CertiType");
                et_zjlx.setInfo(getZjlx(zjlx));
            }
            // 证件号码
            if (jsonObject.has("CertiNum")) {
                et_zjhm.setInfo(jsonObject.getString("CertiNum"));
            }
            // 姓名
            if (jsonObject.has("AccName")) {
                xingming = jsonObject.getString("AccName");
                et_xingming.setInfo(jsonObject.getString("AccName"));
            }
            // 余额
            if (jsonObject.has("Balance")) {
                et_yue.setInfo(jsonObject.getString("Balance"));
            }
            // 个人账户状态
            if (jsonObject.has("PerAccState")) {
                String PerAccState = jsonObject.getString("PerAccState");
                et_grzhzt.setInfo(getGrzhzt(PerAccState));
            }
            // 是否冻结
            if (jsonObject.has("FrzFlag")) {
                String FrzFlag = jsonObject.getString("FrzFlag");
                // FrzFlag values other than "0", "1" and "2" leave the frozen-status field
                // unchanged.
                if ("0".equals(FrzFlag)) {
                    et_sfdj.setInfo("正常");
                } else if ("1".equals(FrzFlag)) {
                    et_sfdj.setInfo("部分冻结");
                } else if ("2".equals(FrzFlag)) {
                    et_sfdj.setInfo("全部冻结");
                }
            }
            // 冻结金额
            if (jsonObject.has("FreezeAmt")) {
                et_djje.setInfo(jsonObject.getString("FreezeAmt"));
            }
            // 是否有贷款
            if (jsonObject.has("LoanFlag")) {
                LoanFlag = jsonObject.getString("LoanFlag");
                // "1" shows yes and "2" shows no; the raw code is kept for the submission.
                if ("1".equals(LoanFlag)) {
                    et_sfydk.setInfo("是");
                } else if ("2".equals(LoanFlag)) {
                    et_sfydk.setInfo("否");
                }
            }
            // 贷款是否逾期
            if (jsonObject.has("LoanStateFlag")) {
                LoanStateFlag = jsonObject.getString("LoanStateFlag");
                if ("1".equals(LoanStateFlag)) {
                    et_dksfyq.setInfo("是");
                } else if ("2".equals(LoanStateFlag)) {
                    et_dksfyq.setInfo("否");
                }
            }
            // 提款原因
            et_tqyy.setInfo("购买住房");
            et_tqyy.setEditEnable(false);
            // 收款银行
            if (jsonObject.has("Bank")) {
                bankCode = jsonObject.getString("Bank");
                et_skyh.setInfo(getBankName(bankCode));
            }
            if (jsonObject.has("seqno")) {
                seqno = jsonObject.getString("seqno");
            }
        } catch (JSONException e) {
        }

    }

    /**
     * 获取证件类型含义
     *
     * @param zjlx
     * @return
     */
    private String getZjlx(String zjlx) {
        // Example: code "02" matches at i = 2 and returns "军官证"; an empty or unknown code matches
        // nothing and falls through to "".
        for (int i = 0; i < arrZjlx.length; i++) {
            if (zjlx.equals("0" + i)) {
                return arrZjlx[i];
            }
            // 其他
            if ("99".equals(zjlx)) {
                return arrZjlx[5];
            }
        }
        return "";
    }

    /**
     * 获取状态含义
     *
     * @param grzhzt
     * @return
     */
    private String getGrzhzt(String grzhzt) {
        // Example: code "2" matches at index 2 and returns "封存"; an empty code matches index 0 and
        // returns the empty text.
        for (int i = 0; i < arrGrzhztCode.length; i++) {
            if (grzhzt.equals(arrGrzhztCode[i])) {
                return arrGrzhzt[i];
            }
        }
        return "";
    }

    /**
     * 银行卡校验
     */
    private void httpRequestForCheck(String url) {

        // When the connection check fails the chain stops here and nothing is submitted.
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject root = new JSONObject();
        try {
            // 身份证号码
            root.put("certinum", BaseApp.getInstance().getUserId_2());
            // 客户姓名
            root.put("CI_accname", BaseApp.getInstance().getUserName());
            // 银行账号
            root.put("CI_accnum", et_grskzh.getText().toString().trim());
            // 银行行号联行号
            root.put("CI_bankcode", bankCode);
            // 交易类型
            root.put("paytype", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        api.getCommonYb(root.toString(), url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "response = " + s);
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }
                        if (recode.equals("000000")) {
                            // CO_stat "1" moves on to submission; any other value shows CO_result
                            // when present, and a missing CO_stat shows a card-check failure.
                            if (jsonObject.has("CO_stat")) {
                                CO_stat = jsonObject.getString("CO_stat");
                                if ("1".equals(CO_stat)) {
                                    // Submission starts from the handler's case 3 rather than from
                                    // inside this callback.
                                    Message message = new Message();
                                    message.what = 3;
                                    handler.sendMessage(message);
                                } else {
                                    // 验证失败
                                    if (jsonObject.has("CO_result")) {
                                        CO_result = jsonObject.getString("CO_result");
                                        Toast.makeText(TqywGftqActivity.this, CO_result,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(TqywGftqActivity.this, "银行卡校验失败",
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Any recode other than "000000" shows the server's msg.
                            Toast.makeText(TqywGftqActivity.this, msg,
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(TqywGftqActivity.this, "网络请求失败！",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(TqywGftqActivity.this, "网络请求失败！",
                            Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dialogdismiss();
                if (throwable.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (throwable.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(throwable, b);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });

    }

    /**
     * 提交网络数据
     */
    private void httpRequestTj(String url) {

        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject root = new JSONObject();
        try {
            // 个人账号
            root.put("AccNum", BaseApp.getInstance().getSurplusAccount());
            // 提取金额
            root.put("amt", et_tqje.getText().toString().trim());
            // 姓名
            root.put("AccName", et_xingming.getText().toString().trim());
            // 个人账号
            root.put("AccNum", et_grzh.getText().toString().trim());
            root.put("AppNum", "");
            // 个人收款账户
            root.put("BankAcc", et_grskzh.getText().toString().trim());
            // 备注
            root.put("BeiZu", et_bz.getText().toString().trim());
            // 发票号/测绘单据编号/个人房屋测绘委托书编号
            root.put("BillNo", tqyy3.getText().toString().trim());
            // 与购买人关系 字典
            root.put("Cdgx", getYcqrgxCode(sp_ycqrgx.getSelectedItem().toString()));
            // 经办人电话号码
            root.put("CellPhone", et_jbrdhhm.getText().toString().trim());
            // 身份证号码
            root.put("CertiNum", BaseApp.getInstance().getUserId_2());
            // 证件类型
            root.put("CertiType", zjlx);
            // 提取原因金额控件赋值 1
            root.put("drawreason1", "0" + sp_jttqyy.getSelectedItemPosition());
            // 提取原因
            root.put("DrawReason", "01");
            // 商品房类(完整商品房)网签合同号码/二手房购房合同(协议)编号/ 拆迁安置住房协议编号
            root.put("FgBillNo", tqyy4.getText().toString().trim());
            // 购房类型
            root.put("FgCertCode", "");
            // 房屋地址
            root.put("HouseAddr", et_fwdz.getText().toString().trim());
            root.put("HouseFlag", "");
            // IssuDate follows the reason position: 1, 3, 4, 6 and 8 take the first date row and
            // 2, 5 and 7 take tqyy2, matching the rows the reason listener shows. The drawreason1
            // above is "0" plus the position, e.g. position 3 sends "03".
            if (sp_jttqyy.getSelectedItemPosition() == 1 || sp_jttqyy.getSelectedItemPosition() == 3 ||
                    sp_jttqyy.getSelectedItemPosition() == 6 || sp_jttqyy.getSelectedItemPosition() == 4||
                    sp_jttqyy.getSelectedItemPosition() == 8) {
                //债权文书生效日期/不动产登记证明通知书发放日期/不动产登记证号核发日
                root.put("IssuDate", tqyy_new.getText().toString().trim());
            } else if (sp_jttqyy.getSelectedItemPosition() == 2 || sp_jttqyy.getSelectedItemPosition() == 5 ||
                    sp_jttqyy.getSelectedItemPosition() == 7) {

                //发票发放/、房屋不动产权证书核发/子母调/商品房类(完整商品房)网签合同核发/不动产登记证明通知书发放
                root.put("IssuDate", tqyy2.getText().toString().trim());
            } else {
                // Used only for position 0, which the submit checks already block.
                root.put("IssuDate", "2010-10-10");
            }
            // 贷款开始日期
            root.put("LoanBgDate", "");
            // 贷款结束日期
            root.put("LoanEnDate", "");
            // 是否有贷款
            root.put("LoanFlag", LoanFlag);
            // 贷款是否逾期
            root.put("LoanStateFlag", LoanStateFlag);
            // 产权人证件号码
            root.put("OwnercrId", et_cqrzjhm.getText().toString().trim());
            // 产权人姓名
            root.put("OwnerName", et_cqrxm.getText().toString().trim());
            // 产权证号
            root.put("OwnNum", et_cqzh.getText().toString().trim());
            // 还商贷金额
            root.put("PayAmt5", "");
            // 购房地点
            root.put("Place", "");
            // 租赁开始日期
            root.put("RentBgDate", "");
            // 租赁结束日期
            root.put("RentEnDate", "");
            // 配偶身份证号码
            root.put("SpouseId", "");
            // 配偶姓名
            root.put("SpouseName", "");
            // 交易密码
            root.put("tranPwd", et_jymm.getText().toString().trim());
            // 租赁用途
            root.put("Use", "");
            // 租金收入
            root.put("Yincome6", "");
            // 租赁金额
            root.put("Yrent6", "");
            // seqno comes from the account query; if it is null the key is left out.
            root.put("seqno", seqno);
        } catch (JSONException e) {
            e.printStackTrace();

        }

        api.getCommonYb(root.toString(), url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "response = " + s);
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }
                        // Success shows the server message and closes the form.
                        if (recode.equals("000000")) {
                            Toast.makeText(TqywGftqActivity.this, msg,
                                    Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            // A failure shows msg for five seconds and leaves the form open for
                            // correction.
                            Utils.showMyToast(TqywGftqActivity.this, msg, 5000);
                        }

                    } else {
                        Toast.makeText(TqywGftqActivity.this, "网络请求失败！",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(TqywGftqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dialogdismiss();
                if (throwable.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (throwable.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(throwable, b);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /**
     * 更新开始日期显示
     */
    private void updateStartDate() {
        // Example: month1 8 and day1 5 give "-09-05" after the year; the zero padding matches
        // currDate's format.
        date1 = (new StringBuilder().append(year1).append("-")
                .append((month1 + 1) < 10 ? "0" + (month1 + 1) : (month1 + 1))
                .append("-")
                .append((day1) < 10 ? "0" + (day1) : (day1))).toString();
        // Both strings are zero-padded yyyy-MM-dd, so string order equals date order. A later date
        // shows a toast and leaves the text unchanged, but year1, month1 and day1 already hold the
        // rejected pick, so the picker reopens there.
        if (date1.compareTo(currDate) <= 0) {
            tqyy_new.setText((new StringBuilder().append(year1).append("-")
                    .append((month1 + 1) < 10 ? "0" + (month1 + 1) : (month1 + 1))
                    .append("-")
                    .append((day1) < 10 ? "0" + (day1) : (day1))).toString());
        } else {
            Toast.makeText(TqywGftqActivity.this, "选择日期应小于当前日期", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 更新结束日期显示
     */
    private void updateEndDate() {
        // Builds the same format as the start date, from the end picker fields.
        date2 = (new StringBuilder().append(year2).append("-")
                .append((month2 + 1) < 10 ? "0" + (month2 + 1) : (month2 + 1))
                .append("-")
                .append((day2) < 10 ? "0" + (day2) : (day2))).toString();
        // The same not-after-today rule as the start date; a refused pick keeps the old text but
        // stays in year2, month2 and day2.
        if (date2.compareTo(currDate) <= 0) {
            // tqyy2 is an EditTextLayout, so its text is set through setInfo, whereas tqyy_new
            // takes setText.
            tqyy2.setInfo((new StringBuilder().append(year2).append("-")
                    .append((month2 + 1) < 10 ? "0" + (month2 + 1) : (month2 + 1))
                    .append("-")
                    .append((day2) < 10 ? "0" + (day2) : (day2))).toString());
        } else {
            Toast.makeText(TqywGftqActivity.this, "选择日期应小于当前日期", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开始日期监听器
     */
    private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // The picker gives a zero-based month, stored as it is; updateStartDate adds one when
        // formatting.
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            year1 = year;
            month1 = monthOfYear;
            day1 = dayOfMonth;
            updateStartDate();
        }
    };

    /**
     * 结束日期监听器
     */
    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Stores the end pick, zero-based month included, then reformats and checks it.
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            year2 = year;
            month2 = monthOfYear;
            day2 = dayOfMonth;
            updateEndDate();
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Called by the framework on the first showDialog for each id; an unknown id returns null.
        mdialog = null;
        switch (id) {
            // 开始日期控件
            case START_DATE_DIALOG_ID:
                ((DatePickerDialog) (mdialog = new DatePickerDialog(
                        TqywGftqActivity.this, mStartDateSetListener, year1, month1,
                        day1))).setTitle(year1 + "年");
                break;
            // 结束日期控件
            case END_DATE_DIALOG_ID:
                mdialog = new DatePickerDialog(TqywGftqActivity.this,
                        mEndDateSetListener, year2, month2, day2);
                break;
        }
        return mdialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before every showing, so the reused picker is reset to the stored selection,
        // including a rejected pick.
        switch (id) {
            // 开始日期控件
            case START_DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(year1, month1, day1);
                break;
            // 结束日期控件
            case END_DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(year2, month2, day2);
                break;
        }
    }

    /**
     * @param url a0516
     */
    private void httpScan(String url) {
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);

        // Scan parameters are gathered here, then joined into one string.
        Map<String, String> parmarsArray = new HashMap<String, String>();

        Log.i("产权", sp_ycqrgx.getSelectedItem().toString().trim());
        parmarsArray.put("mode", "scan");
        // 业务类型
        parmarsArray.put("business_code", arrywbm[sp_jttqyy.getSelectedItemPosition()]);
        // 科室
        parmarsArray.put("aj_branch", "00063000");
        // 扫描环节
        parmarsArray.put("aj_scanbranch", "00063000");
        // 姓名
        parmarsArray.put("aj_name", xingming);
        //个贷编号
        parmarsArray.put("seqno", seqno);
        parmarsArray.put("user", "app");
        parmarsArray.put("flow_code", "0");
        // 日期
        parmarsArray.put("aj_date", getNowDate());

        // field01 to field08 repeat the seqno, today as yyyy-MM-dd, the business code, the ID
        // number, the amount, the account, the account name and the relationship code.
        parmarsArray.put("field01", seqno);
        parmarsArray.put("field02", getNowDate2());// 提取日期
        parmarsArray.put("field03", arrywbm[sp_jttqyy.getSelectedItemPosition()]);
        parmarsArray.put("field04", BaseApp.getInstance().getUserId_2());//证件号码
        parmarsArray.put("field05", et_tqje.getText().toString().trim());//提取金额
        parmarsArray.put("field06", BaseApp.getInstance().getSurplusAccount());//公积金账号
        parmarsArray.put("field07", BaseApp.getInstance().getAccname());//公积金户名
        parmarsArray.put("field08",getYcqrgxCode(sp_ycqrgx.getSelectedItem().toString().trim()));//与产权人关系
        // Epoch milliseconds at request time.
        parmarsArray.put("time", "" + new Date().getTime());
        // 拼接参数
        StringBuffer buffer = new StringBuffer();
        // Each entry gets a leading "&", so a map holding only mode would give "&mode=scan"; order
        // follows HashMap iteration, not insertion, values are not URL-encoded, and a null value
        // appends the text "null".
        for (String keys : parmarsArray.keySet()) {
            buffer.append("&");
            buffer.append(keys + "=" + parmarsArray.get(keys));
        }
        Map<String, String> params = new HashMap<String, String>();
        // The whole joined string travels as the single addr parameter.
        params.put("addr", buffer.toString());

        api.getCommonMap(params, "", url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // 关闭加载框
                Log.i(TAG, "response = " + s);
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }
                        if (recode.equals("000000")) {
                            // A success response without biturl does nothing, and isScan stays
                            // false.
                            if (jsonObject.has("biturl")) {
                                String biturl = jsonObject.getString("biturl");
                                // isScan is set before the launch; if startActivity throws, the
                                // catch shows the generic failure while isScan remains true.
                                isScan = true;
                                // The link arrives percent-encoded and is decoded as UTF-8 before
                                // parsing.
                                String decode = URLDecoder.decode(biturl, "UTF-8");
                                Intent intent = new Intent();
                                // The VIEW action lets the system choose an app to open the link.
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(decode);
                                Uri uri = Uri.parse(content_url.toString());
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        } else {
                            Utils.showMyToast(TqywGftqActivity.this, msg, 5000);
                        }
                    } else {
                        Toast.makeText(TqywGftqActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(TqywGftqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dialogdismiss();
                if (throwable.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (throwable.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(throwable, b);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });


    }


    /**
     * 当前日期，格式 yyyyMMdd
     *
     * @return
     */
    private String getNowDate() {

        // Formats today as yyyyMMdd for aj_date, using the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

        Date curDate = new Date(System.currentTimeMillis());
        return dateFormat.format(curDate);
    }
    /**
     * Same as getNowDate but formatted yyyy-MM-dd, used for field02.
     */
    private String getNowDate2() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date curDate = new Date(System.currentTimeMillis());
        return dateFormat.format(curDate);
    }
}
