/*
 * Runs the early loan repayment screen in two modes set by the "flag" intent extra: "1" repays the
 * whole loan, and other values take the partial-repayment branches. On start it loads the
 * agreement title and the user's contract numbers. It then loads the chosen contract's details and
 * runs an initial 5109 query that fills ahdrepayallamt and kyye. The submit button has two stages
 * keyed on its own text: first the chosen amounts go to 5109 for confirmation, then SMS or face
 * verification runs and the repayment is posted to 5887. Fields carry state between the network
 * callbacks, and several steps pass through the handler.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.TitleInfoAdapter;
import com.melriza.nkgjj.bean.BasicloanInfoBean;
import com.melriza.nkgjj.bean.FwpjUrlBean;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.CommomDialog;
import com.melriza.nkgjj.common.Util.HcpUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SPUtils;
import com.melriza.nkgjj.common.Util.SmsTimeUtils;
import com.melriza.nkgjj.common.Util.SoftInputUtil;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.FwpjXqActivity;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.ui.zccx.AdvisoryWebActivity;
import com.melriza.nkgjj.common.Util.GsonUtils;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepaymentActivity extends BaseActivity {
    private CheckBox cb_xy;
    private TextView tv_xy;
    private LinearLayout layout_prompt;
    private LinearLayout layout_yzfs;
    private ListView listView;
    private List<CommonBean> lists;
    private TitleInfoAdapter adapter;
    private Button submitBtn;
    private EditText contractNoEdit, fundsEdit, periodEdit;
    private ImageView selectImg, fundsSelectImg, periodSelectImg;
    private LinearLayout layout, confirmLayout, periodLayout;
    private EditText cashEdit, providentFundEdit;
    private TextView lumpSumTxt;

    private TextView kyye_title;
    private TextView jkrxm_txt;
    private TextView jkrzjh_txt;
    private TextView fwzl_txt;
    private TextView dkffrq_txt;
    private TextView yddqrq_txt;
    private TextView ydhkr_txt;
    private TextView dkffe_txt;
    private TextView dkye_txt;
    private TextView remainterm_txt;
    private TextView hsbjze_txt;
    private TextView hslxze_txt;
    private TextView fxze_txt;
    private TextView gtjkrxm_txt;
    private TextView bankaccnm_txt;
    private TextView bankaccnum_txt;
    private TextView bankname_txt;
    private List<String> contractNoList;
    private BasicloanInfoBean infoBean;
    /**
     * Starts as "0" and is replaced by the info of the row named kyye in the 5109 init reply.
     * confirmRepayment and selectFoudsource compare it with provident amounts and store "0" back
     * when it is empty, so it has to stay parseable as a double.
     */
    private String kyye = "0";
    /**
     * Contract number sent with the 5071, 5109 and 5887 requests. It is set from the first or only
     * number returned by getContractNum and replaced whenever the user picks another contract.
     */
    private String jkhtbhStr = "";
    /**
     * Set only when the 5076 reply contains a comma, so it stays null when there is one contract.
     * getContractInfo and confirmRepaymentByInit test "non-null and length not 1" to choose
     * between letting the user pick another contract and closing the screen.
     */
    private String[] jkhthdata;
    private View lineView, lineView2;
    /**
     * Settlement mode sent to 5887, assigned in selectFoudsource: "1" for provident fund only, "5"
     * for cash only or the mixed source.
     */
    private String settlemode = "";
    /**
     * Total repayment amount taken from the 5109 replies, both the init query and the amount
     * confirmation. It is empty until a reply arrives, and confirmRepayment and selectFoudsource
     * store "0" here while it is still empty.
     */
    private String ahdrepayallamt = "";
    /**
     * Funds source code taken from fundsCode, empty until the user picks one. Both amount watchers
     * branch on it, which is why selectFoudsource assigns it before changing any amount field's
     * text.
     */
    private String foudsource = "";
    /**
     * fundsArray and fundsCode, and likewise periodArray and periodCode, are parallel arrays.
     * getPositonByArray finds the shown label's index, and the same index picks the code sent to
     * the server, so reordering one array means reordering its partner.
     */
    private String[] fundsArray = {"公积金", "现金", "公积金+现金"};
    private String[] fundsCode = {"1", "2", "3"};
    private String[] periodArray = {"还款期数不变月还款额减少", "月还款额不变还款期数减少"};
    private String[] periodCode = {"0", "1"};
    private String title = "注册协议";
    /**
     * Agreement id from the 5522 reply. While it is still null or empty, tapping the agreement
     * text only shows a toast and does not open the page.
     */
    private String titleId;
    private LinearLayout messageLy;
    private View line;
    // 验证方式
    private String handset = "";
    private TextView sendTxt;
    private ImageView signTypeImg;
    private EditText messageEdit, signTypeEdit;
    /**
     * alipayurl and bizNo come from the reply to the face-verification start request and feed
     * doVerify and checkBrushFace. bizCode and metaInfo are read from the verification SDK right
     * before each use.
     */
    private String alipayurl, bizNo, bizCode, metaInfo;
    private HcpUtil hcpUtil;
    private String[] signTypeArrays = {"短信验证", "刷脸验证"};
    // 返回首页
    private final int TOBANK_NOTIFY = 101;
    //刷脸
    private static final int BRUSHFACE_DISPLAY = 50;
    private static final int BRUSHFACE_UPDATE = 51;
    /**
     * Screen mode from the intent. Some checks test for "1" and others for "2", so a null or other
     * value takes the non-full branch wherever "1" is tested and skips the period-choice checks
     * keyed on "2".
     */
    private String flag;

    /**
     * Sets the title, wires every listener and starts the agreement and contract requests. It
     * reads views such as kyye_title, so findView must already have bound them. The adapter for
     * the confirmation rows starts empty here and is filled later by confirmRepayment.
     */
    @Override
    protected void initParams() {
        flag = getIntent().getStringExtra("flag");
        if ("1".equals(flag)) {
            setTitle(R.string.bz_tqqbhk_);
        } else {
            setTitle(R.string.bz_tqbfhk_);
            // Only partial mode relabels this title; full mode keeps the label from the layout.
            kyye_title.setText("公积金还款总额");
        }
        showBackwardView(true);
        showForwardView(true);
        httpRequestGetTitle();

        getContractNum();

        lists = new ArrayList<>();
        adapter = new TitleInfoAdapter(PrepaymentActivity.this, lists);
        listView.setAdapter(adapter);
        //提前结清产品 还款总金额禁用输入
        if ("1".equals(flag)) {
            providentFundEdit.setCursorVisible(false);
            providentFundEdit.setEnabled(false);
            cashEdit.setCursorVisible(false);
            cashEdit.setEnabled(false);
        }

        //点击发送短信验证码
        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhone();
            }
        });

        // The icon and the text field open the same two-option picker. Choosing SMS shows the code
        // row and cancels any running SmsTimeUtils countdown, while choosing face hides the row;
        // submit later tests the chosen label itself.
        signTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectView selectView = new SelectView(PrepaymentActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        signTypeEdit.setText(info);
                        if ("短信验证".equals(info)) {
                            messageLy.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                            SmsTimeUtils.cancel();
                        } else {
                            messageLy.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        }
                    }
                });
                selectView.setList(Arrays.asList(signTypeArrays));
                selectView.show();
            }
        });
        signTypeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectView selectView = new SelectView(PrepaymentActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        signTypeEdit.setText(info);
                        if ("短信验证".equals(info)) {
                            messageLy.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                            SmsTimeUtils.cancel();
                        } else {
                            messageLy.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        }
                    }
                });
                selectView.setList(Arrays.asList(signTypeArrays));
                selectView.show();
            }
        });


        fundsSelectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFoudsource();
            }
        });

        fundsEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFoudsource();
            }
        });


        // Picking a contract opens a HUD that getContractInfo closes when 5071 answers.
        // contractNoList is empty when the account has one contract, so in that case neither the
        // icon nor the field opens a picker.
        selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contractNoList != null && contractNoList.size() != 0) {
                    SelectView selectView = new SelectView(PrepaymentActivity.this, new SelectView.SelectCallBack() {
                        @Override
                        public void getInfo(String info) {
                            contractNoEdit.setText(info);
                            jkhtbhStr = info;
                            mprogressHUD = ProgressHUD.show(PrepaymentActivity.this, "加载中...", false, false, null);
                            getContractInfo(info);
                        }
                    });
                    selectView.setList(contractNoList);
                    selectView.show();
                }
            }
        });

        contractNoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contractNoList != null && contractNoList.size() != 0) {
                    SelectView selectView = new SelectView(PrepaymentActivity.this, new SelectView.SelectCallBack() {
                        @Override
                        public void getInfo(String info) {
                            contractNoEdit.setText(info);
                            jkhtbhStr = info;
                            mprogressHUD = ProgressHUD.show(PrepaymentActivity.this, "加载中...", false, false, null);
                            getContractInfo(info);
                        }
                    });
                    selectView.setList(contractNoList);
                    selectView.show();
                }
            }
        });

        tv_xy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The agreement page receives both the fetched title and its id. Before 5522
                // answers, title still holds the default text.
                if (!StringUtils.isEmpty(titleId)) {
                    Intent intent = new Intent(PrepaymentActivity.this, AdvisoryWebActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("titleId", titleId);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(PrepaymentActivity.this, "暂无注册协议！");
                }

            }
        });


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text is the stage marker. It reads "金额确认" until a 5109 confirmation
                // reply with rows renames it. Stage one sends repay type "2" in full mode and "3"
                // otherwise, the same values checkCode and the face path later pass to 5887.
                String type = submitBtn.getText().toString();
                if ("金额确认".equals(type)) {
                    if ("1".equals(flag)) {
                        confirmRepayment("2");
                    } else {
                        confirmRepayment("3");
                    }
                } else {
                    // Stage-two checks run in order and stop at the first failure. They cover the
                    // period choice (only when flag is "2"), the verification type, and for SMS a
                    // fetched phone number plus a non-empty integer code. The agreement checkbox
                    // is checked last.
                    if ("2".equals(flag)) {
                        String zt_type = periodEdit.getText().toString();
                        if (StringUtils.isEmpty(zt_type)) {
                            ToastUtils.showShort(PrepaymentActivity.this, "请选择贷款变更标志!");
                            return;
                        }
                    }

                    if (StringUtils.isEmpty(signTypeEdit.getText().toString())) {
                        ToastUtils.showShort(PrepaymentActivity.this, "请选择验证方式！");
                        return;
                    }
                    if ("短信验证".equals(signTypeEdit.getText().toString()) && StringUtils.isEmpty(handset)) {
                        ToastUtils.showShort(PrepaymentActivity.this, "请先获取短信验证码！");
                        return;
                    }
                    if ("短信验证".equals(signTypeEdit.getText().toString()) && StringUtils.isEmpty(messageEdit.getText().toString())) {
                        ToastUtils.showShort(PrepaymentActivity.this, "请输入验证码！");
                        return;
                    }

                    String code = messageEdit.getText().toString().trim();
                    if ("短信验证".equals(signTypeEdit.getText().toString()) && !StringUtils.isInteger(code)) {
                        ToastUtils.showShort(PrepaymentActivity.this, "短信验证码格式不正确！");
                        return;
                    }
                    if (!cb_xy.isChecked()) {
                        Toast.makeText(PrepaymentActivity.this, "请阅读并同意《" + title + "》！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Verification starts only after the user accepts the declaration. SMS goes to
                    // checkCode and face goes to brushFace; both end in httpRequestQb for full
                    // mode or httpRequest otherwise.
                    new CommomDialog(PrepaymentActivity.this, R.style.dialog, "本人承诺，所提交的全部信息（包括但不限于录入的数据、影像文件等）真实、准确。请确认是否同意以上内容并继续提交？", new CommomDialog.OnCloseListener() {

                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            dialog.dismiss();
                            if (confirm) {
                                if ("短信验证".equals(signTypeEdit.getText().toString())) {
                                    checkCode();
                                } else if ("刷脸验证".equals(signTypeEdit.getText().toString())) {
                                    brushFace();
                                }
                            }
                        }
                    }).setTitle("确认提示:").show();

                }
            }
        });

        cashEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Cleared text is ignored, so the total keeps its last value. With source "2" the
                // total is the cash amount; with "3" provident and cash are added, e.g. "1000" and
                // "500.5" give 1500.5, shown as "1500.5". Source "1" leaves the total alone.
                if (arg0 != null && !"".equals(arg0.toString())) {
                    String cashStr = arg0.toString();
                    if (StringUtils.isEmpty(cashStr)) {
                        cashStr = "0";
                    }
                    if ("2".equals(foudsource)) {
                        lumpSumTxt.setText(String.valueOf(Double.parseDouble(cashStr)));
                    } else if ("3".equals(foudsource)) {
                        String providentStr = providentFundEdit.getText().toString();
                        if (!StringUtils.isEmpty(providentStr)) {
                            lumpSumTxt.setText(String.valueOf(Double.parseDouble(providentStr) + Double.parseDouble(cashStr)));
                        } else {
                            lumpSumTxt.setText(String.valueOf(Double.parseDouble(cashStr)));
                        }
                    }
                }
            }
        });

        providentFundEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0 != null && !"".equals(arg0.toString())) {
                    // In full mode, source "1" zeroes the cash field and shows the server total,
                    // or "0.00" when there is none. Source "3" derives cash as total minus
                    // provident: total "10000" and provident "6000" give String.format("%.2f",
                    // 4000.0) = "4000.00".
                    if ("1".equals(flag)) {
                        if ("1".equals(foudsource)) {
                            cashEdit.setText("0.00");
                            if (StringUtils.isEmpty(ahdrepayallamt)) {
                                lumpSumTxt.setText("0.00");
                            } else {
                                lumpSumTxt.setText(ahdrepayallamt);
                            }
                        } else if ("3".equals(foudsource)) {
                            if (StringUtils.isEmpty(ahdrepayallamt)) {
                                providentFundEdit.setText("0.00");
                                cashEdit.setText("0.00");
                            } else {
                                cashEdit.setText(String.format("%.2f", Double.parseDouble(ahdrepayallamt) - Double.parseDouble(arg0.toString())));
                            }
                        }
                    } else {
                        // In partial mode the total is the sum of both fields as doubles, whatever
                        // the source. For example, provident "800" with empty cash shows "800.0",
                        // and adding cash "200" shows "1000.0".
                        String cashStr = cashEdit.getText().toString();
                        if (!StringUtils.isEmpty(cashStr)) {
                            lumpSumTxt.setText(Double.parseDouble(cashStr) + Double.parseDouble(arg0.toString()) + "");
                        } else {
                            lumpSumTxt.setText(Double.valueOf(arg0.toString()) + "");
                        }
                    }

                }
            }
        });

        periodSelectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the picker opens. The chosen label goes into
                // periodEdit and is mapped to periodCode only when the request is built.
                SoftInputUtil.hideSoftInput(PrepaymentActivity.this, providentFundEdit);
                SelectView selectView = new SelectView(PrepaymentActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        periodEdit.setText(info);
                    }
                });
                selectView.setList(Arrays.asList(periodArray));
                selectView.show();
            }
        });
        // By the time this runs, the handler field has already been set by its initializer.
        // hcpUtil is later handed to showMsgDialogFinishHcp after a successful submission, and
        // handler case 99 calls hcpUtil.getGmPwd.
        hcpUtil = new HcpUtil(this, handler);
    }

    /**
     * Maps the picked label to foudsource and settlemode and sets which amount fields are
     * editable. foudsource is set before any setText, so the watchers fired by those setText calls
     * already see the new source. Example in full mode with provident only: kyye "3000" and total
     * "5000" put "3000" in the provident field with a warning, while kyye "8000" puts "5000".
     */
    private void selectFoudsource() {
        SelectView selectView = new SelectView(PrepaymentActivity.this, new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String info) {
                fundsEdit.setText(info);
                if ("公积金".equals(info)) {
                    foudsource = "1";
                    settlemode = "1";
                    cashEdit.setText("0");
                    cashEdit.setCursorVisible(false);
                    cashEdit.setEnabled(false);
                    if ("1".equals(flag)) {//提前全部提交
                        providentFundEdit.setCursorVisible(false);
                        providentFundEdit.setEnabled(false);
                        // An empty total is stored back as "0" so the lump-sum label and later
                        // parsing have a number to work with.
                        if (StringUtils.isEmpty(ahdrepayallamt)) {
                            providentFundEdit.setText("0.00");
                            ahdrepayallamt = "0";
                        } else {
                            if(StringUtils.isEmpty(kyye)) {
                                kyye = "0";
                            }
                            if(Double.parseDouble(kyye) < Double.parseDouble(ahdrepayallamt)) {
                                providentFundEdit.setText(kyye);
                                ToastUtils.showLong(PrepaymentActivity.this, "公积金账户余额小于还款总金额");
                            } else {
                                providentFundEdit.setText(ahdrepayallamt);
                            }
                        }
                        lumpSumTxt.setText(ahdrepayallamt);
                    } else {//提前部分还款
                        // Partial mode clears both the provident field and the total so the user
                        // types a fresh amount. The watchers skip empty text, so clearing does not
                        // recompute anything.
                        providentFundEdit.setCursorVisible(true);
                        providentFundEdit.setEnabled(true);
                        providentFundEdit.setText("");
                        lumpSumTxt.setText("");
                    }
                } else if ("现金".equals(info)) {
                    foudsource = "2";
                    settlemode = "5";
                    providentFundEdit.setText("0");
                    providentFundEdit.setCursorVisible(false);
                    providentFundEdit.setEnabled(false);
                    if ("1".equals(flag)) {//提前全部提交
                        cashEdit.setCursorVisible(false);
                        cashEdit.setEnabled(false);
                        // In full mode the cash-only total goes straight into the locked cash
                        // field. The cash watcher then copies it into the total label because the
                        // source is already "2".
                        if (StringUtils.isEmpty(ahdrepayallamt)) {
                            cashEdit.setText("0.00");
                        } else {
                            cashEdit.setText(ahdrepayallamt);
                        }
                    } else {//提前部分还款
                        cashEdit.setCursorVisible(true);
                        cashEdit.setEnabled(true);
                    }
                } else {
                    // The mixed source keeps provident editable in both modes. In full mode cash
                    // stays locked because the provident watcher fills it as the total minus the
                    // provident amount.
                    foudsource = "3";
                    settlemode = "5";
                    providentFundEdit.setCursorVisible(true);
                    providentFundEdit.setEnabled(true);
                    if ("1".equals(flag)) {//提前全部提交
                        cashEdit.setCursorVisible(false);
                        cashEdit.setEnabled(false);
                    } else {//提前部分还款
                        cashEdit.setCursorVisible(true);
                        cashEdit.setEnabled(true);
                    }
                }
            }
        });
        selectView.setList(Arrays.asList(fundsArray));
        selectView.show();
    }

    /**
     * Binds every view used by the rest of the class. It also builds the agreement line from the
     * default title so the line shows text before the 5522 reply replaces it.
     */
    @Override
    protected void findView() {
        cb_xy = (CheckBox) findViewById(R.id.cb_xy);
        tv_xy = (TextView) findViewById(R.id.tv_xy);
        layout_prompt = (LinearLayout) findViewById(R.id.layout_prompt);
        layout_yzfs = (LinearLayout) findViewById(R.id.layout_yzfs);

        // 前10个字符显示为黑色
        SpannableStringBuilder builder = new SpannableStringBuilder("本人已认真阅读并同意《"
                + title + "》");
        // End index 10 matches the length of the fixed prefix before the opening bracket, so only
        // that prefix turns black and the bracketed title keeps the view's own color. Changing the
        // prefix text means moving this index; httpRequestGetTitle repeats the same span.
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(builder);

        listView = (ListView) findViewById(R.id.prepayment_list);
        submitBtn = (Button) findViewById(R.id.prepayment_submit);
        contractNoEdit = (EditText) findViewById(R.id.prepayment_contract_no);
        selectImg = (ImageView) findViewById(R.id.prepayment_contract_select);
        layout = (LinearLayout) findViewById(R.id.prepayment_layout);
        confirmLayout = (LinearLayout) findViewById(R.id.prepayment_confirm_layout);
        lineView = findViewById(R.id.prepayment_line);
        lineView2 = findViewById(R.id.prepayment_line2);
        fundsEdit = (EditText) findViewById(R.id.prepayment_funds);
        fundsSelectImg = (ImageView) findViewById(R.id.prepayment_funds_select);
        lumpSumTxt = (TextView) findViewById(R.id.prepayment_lump_sum);
        cashEdit = (EditText) findViewById(R.id.prepayment_cash);
        providentFundEdit = (EditText) findViewById(R.id.prepayment_provident_fund);

        periodSelectImg = (ImageView) findViewById(R.id.prepayment_period_select);
        periodEdit = (EditText) findViewById(R.id.prepayment_period);
        periodLayout = (LinearLayout) findViewById(R.id.prepayment_period_layout);

        kyye_title = (TextView) findViewById(R.id.kyye_title);
        jkrxm_txt = (TextView) findViewById(R.id.prepayment_jkrxm);
        jkrzjh_txt = (TextView) findViewById(R.id.prepayment_jkrzjh);
        fwzl_txt = (TextView) findViewById(R.id.prepayment_fwzl);
        dkffrq_txt = (TextView) findViewById(R.id.prepayment_dkffrq);
        yddqrq_txt = (TextView) findViewById(R.id.prepayment_yddqrq);
        ydhkr_txt = (TextView) findViewById(R.id.prepayment_ydhkr);
        dkffe_txt = (TextView) findViewById(R.id.prepayment_dkffe);
        dkye_txt = (TextView) findViewById(R.id.prepayment_dkye);
        remainterm_txt = (TextView) findViewById(R.id.prepayment_remainterm);
        hsbjze_txt = (TextView) findViewById(R.id.prepayment_hsbjze);
        hslxze_txt = (TextView) findViewById(R.id.prepayment_hslxze);
        fxze_txt = (TextView) findViewById(R.id.prepayment_fxze);
        gtjkrxm_txt = (TextView) findViewById(R.id.prepayment_gtjkrxm);
        bankaccnm_txt = (TextView) findViewById(R.id.prepayment_bankaccnm);
        bankaccnum_txt = (TextView) findViewById(R.id.prepayment_bankaccnum);
        bankname_txt = (TextView) findViewById(R.id.prepayment_bankname);

        messageLy = (LinearLayout) findViewById(R.id.grjbxxbg_message_ly);
        line = findViewById(R.id.grjbxxbg_message_line);

        sendTxt = (TextView) findViewById(R.id.grjbxxbg_send);
        signTypeImg = (ImageView) findViewById(R.id.grjbxxbg_select_sms);
        messageEdit = (EditText) findViewById(R.id.grjbxxbg_message);
        signTypeEdit = (EditText) findViewById(R.id.grjbxxbg_sms_type);
    }


    /**
     * Without a user id, the login screen opens and no request is sent. On success the HUD opened
     * here stays up, because getContractInfo closes it when 5071 answers; it is closed here only
     * on error or an unsuccessful reply.
     */
    private void getContractNum() {
        Map<String, String> map = new HashMap<String, String>();
        if (StringUtils.isEmpty(BaseApp.getInstance().getUserId_2())) {
            ToastUtils.showShort(PrepaymentActivity.this, "用户未登录！");
            startActivity(new Intent(PrepaymentActivity.this, LoginActivity.class));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("zjhm", BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("ybmapMessage", jsonObject.toString());
        mprogressHUD = ProgressHUD.show(PrepaymentActivity.this, "加载中...", false, false, null);
        api.getLoanNum(map, "5076", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                super.onError(arg0, arg1);
                dialogdismiss();
                ToastUtils.showShort(PrepaymentActivity.this, "网络连接失败");
            }

            @Override
            public void onSuccess(String result) {
                com.melriza.nkgjj.common.Util.LogUtils.i("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        if (jsonObject.has("jkhtbh")) {
                            String jkhtbh = jsonObject.getString("jkhtbh");
                            // With "A,B", jkhthdata becomes ["A","B"], contract "A" is loaded and
                            // the picker offers both. With "A", jkhthdata stays null, the list is
                            // empty and the picker stays shut. A missing jkhtbh keeps the screen
                            // open with a dialog, while a failed recode closes it through
                            // showMsgDialogFinish.
                            if (jkhtbh.contains(",")) {
                                jkhthdata = jkhtbh.split(",");
                            }
                            if (jkhthdata != null && jkhthdata.length > 1) {
                                layout.setVisibility(View.VISIBLE);
                                lineView.setVisibility(View.VISIBLE);
                                jkhtbhStr = jkhthdata[0];
                                getContractInfo(jkhthdata[0]);
                                contractNoEdit.setText(jkhthdata[0]);
                                getContractNoList(jkhthdata);
                            } else {
                                getContractNoList(null);
                                jkhtbhStr = jkhtbh;
                                contractNoEdit.setText(jkhtbh);
                                getContractInfo(jkhtbh);
                                layout.setVisibility(View.VISIBLE);
                                lineView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            dialogdismiss();
                            showMsgDialogDismiss(PrepaymentActivity.this, jsonObject.getString("msg"));
                        }
                    } else {
                        dialogdismiss();
                        showMsgDialogFinish(PrepaymentActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //5071
    private void getContractInfo(String contractNumber) {
        // Loads one contract with flag "0". A loancontrstate of 90, 97, 98 or 99 is treated as
        // settled or invalid, as the toast says, and is checked before recode. With several
        // contracts the user is asked to pick another; otherwise the screen closes. On success the
        // bean is parsed and message 1 goes to the handler, which fills the views and runs
        // confirmRepaymentByInit.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("zjhm", BaseApp.getInstance().getUserId_2());
            jsonObject.put("jkhtbh", contractNumber);
            jsonObject.put("flag", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("ybmapMessage", jsonObject.toString());
        api.getLoanBaiscInfo(map, "5071", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                dialogdismiss();
                super.onError(arg0, arg1);
                ToastUtils.showShort(PrepaymentActivity.this, "网络连接失败！");
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                com.melriza.nkgjj.common.Util.LogUtils.i("response-ContractInfo", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    //loancontrstate
                    if (jsonObject.has("loancontrstate") && ("90".equals(jsonObject.getString("loancontrstate")) || "97".equals(jsonObject.getString("loancontrstate")) || "99".equals(jsonObject.getString("loancontrstate")) || "98".equals(jsonObject.getString("loancontrstate")))) {
                        if (jkhthdata != null && jkhthdata.length != 1) {
                            ToastUtils.showLong(PrepaymentActivity.this, "该合同已结清或已无效，请重新选择贷款合同编号");
                        } else {
                            ToastUtils.showLong(PrepaymentActivity.this, "该合同已结清或已无效，无法办理该业务!");
                            finish();
                        }
                        return;
                    }
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        infoBean = gson.fromJson(result, new TypeToken<BasicloanInfoBean>() {
                        }.getType());
                        if (infoBean != null) {
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        showMsgDialogDismiss(PrepaymentActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs only from handler case 1, after getContractInfo has parsed a non-null infoBean.
     * setFilters replaces the whole filter array, so reloading another contract does not stack
     * EditInputFilter instances on the amount fields.
     */
    private void initData() {
        jkrxm_txt.setText(infoBean.getJkrxm());
        jkrzjh_txt.setText(infoBean.getJkrzjh());
        fwzl_txt.setText(infoBean.getFwzl());
        dkffrq_txt.setText(infoBean.getDkffrq());
        yddqrq_txt.setText(infoBean.getYddqrq());
        ydhkr_txt.setText(infoBean.getYdhkr());
        dkffe_txt.setText(infoBean.getDkffe());
        dkye_txt.setText(infoBean.getDkye());
        remainterm_txt.setText(infoBean.getRemainterm());
        hsbjze_txt.setText(infoBean.getHsbjze());
        hslxze_txt.setText(infoBean.getHslxze());
        fxze_txt.setText(infoBean.getFxze());
        gtjkrxm_txt.setText(infoBean.getGtjkrxm());

        bankaccnm_txt.setText(infoBean.getBankaccnm());
        bankaccnum_txt.setText(infoBean.getBankaccnum());
        bankname_txt.setText(infoBean.getBankname());

        InputFilter[] filters = {new EditInputFilter()};
        cashEdit.setFilters(filters);
        providentFundEdit.setFilters(filters);
    }

    private void confirmRepayment(String type) {
        String fundsStr = fundsEdit.getText().toString();
        com.melriza.nkgjj.common.Util.LogUtils.i("response-fundsStr", fundsStr);
        // Stage one of submit is a chain of checks, each of which shows a toast and returns. Only
        // when every check passes does the 5109 confirmation request go out.
        if (StringUtils.isEmpty(foudsource)) {
            ToastUtils.showShort(PrepaymentActivity.this, "请选择资金来源!");
            return;
        }
        // Empty values are written back into the fields as "0". This lets the Double.parseDouble
        // calls below run, and later code sees the same values.
        if (StringUtils.isEmpty(kyye)) {
            kyye = "0";
        }
        if (StringUtils.isEmpty(ahdrepayallamt)) {
            ahdrepayallamt = "0";
        }
        // With provident only, kyye must cover the total: kyye "3000" against total "5000" stops
        // here.
        if("1".equals(foudsource) && Double.parseDouble(kyye) < Double.parseDouble(ahdrepayallamt)) {
            ToastUtils.showLong(PrepaymentActivity.this, "公积金账户余额小于还款总金额");
            return;
        }

        // For provident only, selectFoudsource has already put "0" into the cash field, so only
        // the other sources need typed cash.
        if (!"1".equals(foudsource) && "".equals(cashEdit.getText().toString())) {
            ToastUtils.showShort(PrepaymentActivity.this, "请输入现金金额!");
            return;
        }

        String cashStr = cashEdit.getText().toString();
        String providentStr = providentFundEdit.getText().toString().trim();
        String lumpsumStr = lumpSumTxt.getText().toString().trim();
        if (StringUtils.isEmpty(providentStr)) {
            providentStr = "0";
        }
        if (StringUtils.isEmpty(lumpsumStr)) {
            lumpsumStr = "0";
        }
        // Partial repayments must sum to a whole number. Provident 1000 plus cash 500.5 gives
        // 1500.5, and 1500.5 % 1 = 0.5, so it is rejected; 1000 plus 500 leaves 0 and passes.
        if("3".equals(type)) {
            if (((Double.parseDouble(providentStr) + Double.parseDouble(cashStr)) % 1) != 0) {
                ToastUtils.showShort(PrepaymentActivity.this, "部分还款的还款总额必须为整数!");
                return;
            }
        }

        com.melriza.nkgjj.common.Util.LogUtils.i("response-kyye", kyye);
        // These checks use the shown label. Any source except cash only needs a provident amount
        // no larger than kyye. Full mode with provident only also needs that amount to cover the
        // shown total.
        if (!"现金".equals(fundsStr)) {
            if (StringUtils.isEmpty(kyye)) {
                kyye = "0";
            }
            if(Double.parseDouble(kyye) < Double.parseDouble(providentStr)) {
                ToastUtils.showLong(PrepaymentActivity.this, "公积金可用余额不足!");
                return;
            }
        }

        if("公积金".equals(fundsStr) && "1".equals(flag)) {//提前全部提交  公积金账户余额小于还款总金额
            if(Double.parseDouble(providentStr) < Double.parseDouble(lumpsumStr)) {
                ToastUtils.showLong(PrepaymentActivity.this, "公积金可用余额不足!");
                return;
            }
        }

        if (StringUtils.isEmpty(cashStr)) {
            ToastUtils.showShort(PrepaymentActivity.this, "现金金额不能为空!");
            return;
        }
        // Cash must be above zero unless the source is provident only, and provident must be above
        // zero unless it is cash only. The mixed source therefore needs both amounts positive.
        if (!"公积金".equals(fundsStr)) {
            if (!(Double.parseDouble(cashStr) > 0)) {
                ToastUtils.showLong(PrepaymentActivity.this, "现金金额必须大于0!");
                return;
            }
        }
        if (!"现金".equals(fundsStr)) {
            if (!(Double.parseDouble(providentStr) > 0)) {
                ToastUtils.showLong(PrepaymentActivity.this, "公积金还款金额必须大于0!");
                return;
            }
        }
        if (Double.parseDouble(cashStr) < 0) {
            ToastUtils.showShort(PrepaymentActivity.this, "现金金额无效!");
            return;
        }
        if (StringUtils.isEmpty(providentStr)) {
            ToastUtils.showShort(PrepaymentActivity.this, "公积金金额不能为空!");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Flag "1" asks 5109 to confirm amounts, where confirmRepaymentByInit sends "0". Full
            // mode sends the stored server total and partial mode sends the label the watchers
            // computed. The return inside the try block leaves the method before any request is
            // made.
            jsonObject.put("flag", "1");
            jsonObject.put("certinum", BaseApp.getInstance().getUserId_2());
            // A label missing from fundsArray makes getPositonByArray return 0, which sends
            // fundsCode[0].
            jsonObject.put("fundsource", fundsCode[getPositonByArray(fundsStr, fundsArray)]);
            jsonObject.put("loancontrnum", jkhtbhStr);
            if ("1".equals(flag)) {
                if(ahdrepayallamt == null || "".equals(ahdrepayallamt)) {
                    ToastUtils.showShort(PrepaymentActivity.this, "还款总金额不能为空!");
                    return;
                } else {
                    jsonObject.put("repaytolamt", ahdrepayallamt);
                }
            } else {
                jsonObject.put("repaytolamt", lumpSumTxt.getText().toString());
            }
            jsonObject.put("repaytype", type);
            jsonObject.put("transfamt", providentStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("ybmapMessage", jsonObject.toString());
        mprogressHUD = ProgressHUD.show(PrepaymentActivity.this, "加载中...", false, false, null);
        api.getHkqbOrbufJs(map, "5109", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                super.onError(arg0, arg1);
                dialogdismiss();
                ToastUtils.showShort(PrepaymentActivity.this, "网络连接失败！");
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                com.melriza.nkgjj.common.Util.LogUtils.i("response----", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // The total is refreshed from the reply. Rows in result1 are appended to
                        // the list, and renaming the button to "提交" moves submit to stage two
                        // while the verification controls appear. When no rows come back the
                        // button keeps its text, so the user can confirm again; a failed recode
                        // closes the screen.
                        ahdrepayallamt = jsonObject.getString("ahdrepayallamt");
                        lumpSumTxt.setText(ahdrepayallamt);
                        List<CommonBean> list = gson.fromJson(jsonObject.getString("result1"), new TypeToken<ArrayList<CommonBean>>() {
                        }.getType());

                        if (list.size() > 0) {
                            submitBtn.setText("提交");
                            confirmLayout.setVisibility(View.GONE);
                            layout_prompt.setVisibility(View.VISIBLE);
                            layout_yzfs.setVisibility(View.VISIBLE);
                            if ("2".equals(flag)) {
                                periodLayout.setVisibility(View.VISIBLE);
                            }
                            lineView2.setVisibility(View.VISIBLE);
                            lists.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            lineView2.setVisibility(View.GONE);
                        }
                    } else {
                        showMsgDialogFinish(PrepaymentActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends flag "0" with empty amounts to fetch only the current figures for jkhtbhStr. It runs
     * after each contract load through handler case 1, opens no HUD, and on a network error does
     * nothing beyond the base callback.
     */
    private void confirmRepaymentByInit() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("flag", "0");
            jsonObject.put("certinum", BaseApp.getInstance().getUserId_2());
            jsonObject.put("fundsource", "");
            jsonObject.put("loancontrnum", jkhtbhStr);
            jsonObject.put("repaytolamt", "");
            jsonObject.put("repaytype", "");
            jsonObject.put("transfamt", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("ybmapMessage", jsonObject.toString());
        api.getHkqbOrbufJs(map, "5109", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                super.onError(arg0, arg1);
            }

            @Override
            public void onSuccess(String result) {
                com.melriza.nkgjj.common.Util.LogUtils.i("response--init", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        ahdrepayallamt = jsonObject.getString("ahdrepayallamt");
                        lumpSumTxt.setText(ahdrepayallamt);
                        List<List<CommonBean>> list = gson.fromJson(jsonObject.getString("result"), new TypeToken<ArrayList<ArrayList<CommonBean>>>() {
                        }.getType());
                        // Only the first inner list of result is scanned. If several rows are
                        // named kyye the last one wins; if none is, kyye keeps its earlier value,
                        // which may come from a previously loaded contract.
                        if (list.size() > 0) {
                            List<CommonBean> list2 = list.get(0);
                            for (int i = 0; i < list2.size(); i++) {
                                if (list2.get(i).getName().equals("kyye")) {
                                    kyye = list2.get(i).getInfo();
                                }
                            }
                        }
                    } else {
                        // A failed reply with several contracts only shows a dismissable dialog;
                        // with one contract it closes the screen.
                        if (jkhthdata != null && jkhthdata.length != 1) {
                            showMsgDialogDismiss(PrepaymentActivity.this, jsonObject.getString("msg"));
                        } else {
                            showMsgDialogFinish(PrepaymentActivity.this, jsonObject.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提前部分提交---5887接口
     */
    private void httpRequest(String type) {
        // Partial submission to 5887. Empty amounts count as "0", and the total is summed with
        // BigDecimal so decimal text adds exactly: "0.1" plus "0.2" gives "0.3", where double
        // addition gives 0.30000000000000004. fundsource is the stored code, while httpRequestQb
        // maps the shown label.
        String zt_type = periodEdit.getText().toString();
        if ("2".equals(flag)) {
            if (StringUtils.isEmpty(zt_type)) {
                ToastUtils.showShort(PrepaymentActivity.this, "请选择贷款变更标志!");
                return;
            }
        }

        // 公积金还款额
        String providentStr = providentFundEdit.getText().toString();
        if(StringUtils.isEmpty(providentStr)){
            providentStr = "0";
        }
        //现金
        String cashStr = cashEdit.getText().toString();
        if(StringUtils.isEmpty(cashStr)){
            cashStr = "0";
        }
        //公积金还款额+现金还款额
        String hkzje = new BigDecimal(providentStr).add(new BigDecimal(cashStr)).toString();
        com.melriza.nkgjj.common.Util.LogUtils.i("response", "hkzje==httpRequest===" + hkzje);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("certinum", BaseApp.getInstance().getUserId_2());
            jsonObject.put("fundsource", foudsource);
            jsonObject.put("loancontrnum", jkhtbhStr);
            jsonObject.put("repaytolamt", hkzje);
            jsonObject.put("repaytype", type);//还款类型
            jsonObject.put("transfamt", providentStr);//公积金还款额,
            jsonObject.put("cashsum", cashStr);//现金金额
            jsonObject.put("settlemode", settlemode);//结算方式,公积金1现金5
            if("1".equals(flag)) {
                jsonObject.put("shttermflag", "0");//贷款变更标志
            } else {
                // The period label is mapped through periodCode. An empty label, which is possible
                // when flag is neither "1" nor "2", matches nothing, takes index 0 and sends "0".
                jsonObject.put("shttermflag", periodCode[getPositonByArray(zt_type, periodArray)]);//贷款变更标志
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("ybmapMessage", jsonObject.toString());
        com.melriza.nkgjj.common.Util.LogUtils.i("response", jsonObject.toString());
        mprogressHUD = ProgressHUD.show(PrepaymentActivity.this, "加载中...", false, false, null);
        api.getHkqbOrbuf(map, "5887", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                super.onError(arg0, arg1);
                dialogdismiss();
                ToastUtils.showShort(PrepaymentActivity.this, "网络连接失败！");
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                com.melriza.nkgjj.common.Util.LogUtils.i("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // TranSeq is stored in the inherited tranSeq before showMsgDialogFinishHcp
                        // runs. That dialog receives hcpUtil with this business's name and code; a
                        // failed recode only shows a dismissable dialog.
                        if (jsonObject.has("TranSeq")) {
                            tranSeq = jsonObject.getString("TranSeq");
                        }
                        showMsgDialogFinishHcp(PrepaymentActivity.this, "操作成功! 请对本次业务进行评价", hcpUtil, "提前部分还款", "nk_dk007");
                    } else {
                        showMsgDialogDismiss(PrepaymentActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 提前全部提交---5887接口
     */
    private void httpRequestQb(String type) {
        // Full submission to 5887, built like httpRequest, but fundsource is mapped from the funds
        // label and no progress HUD is opened here. Both callers, checkCode and handler case
        // BRUSHFACE_UPDATE, call it only when flag is "1", so shttermflag is always "0".
        String zt_type = periodEdit.getText().toString();
        if ("2".equals(flag)) {
            if (StringUtils.isEmpty(zt_type)) {
                ToastUtils.showShort(PrepaymentActivity.this, "请选择贷款变更标志!");
                return;
            }
        }

        // 公积金还款额
        String providentStr = providentFundEdit.getText().toString();
        if(StringUtils.isEmpty(providentStr)){
            providentStr = "0";
        }
        //现金
        String cashStr = cashEdit.getText().toString();
        if(StringUtils.isEmpty(cashStr)){
            cashStr = "0";
        }

        //资金来源 1.公积金;2.现金 ;3.公积金+现金
        String fundsource = fundsEdit.getText().toString();

        JSONObject jsonObject = new JSONObject();
        //公积金还款额+现金还款额
        String hkzje = new BigDecimal(providentStr).add(new BigDecimal(cashStr)).toString();
        com.melriza.nkgjj.common.Util.LogUtils.i("response", "hkzje===httpRequestQb==" + hkzje);

        try {
            jsonObject.put("certinum", BaseApp.getInstance().getUserId_2());
            jsonObject.put("fundsource", fundsCode[getPositonByArray(fundsource, fundsArray)]);
            jsonObject.put("loancontrnum", jkhtbhStr);
            jsonObject.put("repaytolamt", hkzje);
            jsonObject.put("repaytype", type);
            jsonObject.put("transfamt", providentStr);//公积金还款额
            jsonObject.put("cashsum", cashStr);//现金金额
            jsonObject.put("settlemode", settlemode);//结算方式,公积金1现金5
            if("1".equals(flag)) {
                jsonObject.put("shttermflag", "0");//贷款变更标志
            } else {
                jsonObject.put("shttermflag", periodCode[getPositonByArray(zt_type, periodArray)]);//贷款变更标志
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("ybmapMessage", jsonObject.toString());
        com.melriza.nkgjj.common.Util.LogUtils.i("response", jsonObject.toString());
        // The elapsed time is logged in whole seconds using integer division: 2500 ms logs as 2.
        // startTime is effectively final, so the anonymous callback can read it.
        long startTime = System.currentTimeMillis();
        com.melriza.nkgjj.common.Util.LogUtils.i("response", "====提前全部提交=开始==" + startTime);
        api.getHkqb(map, "5887", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                super.onError(arg0, arg1);
                com.melriza.nkgjj.common.Util.LogUtils.i("response","====提前全部提交===onError "+"时间间隔=="+(System.currentTimeMillis()-startTime)/1000+"秒" );
                dialogdismiss();
                ToastUtils.showShort(PrepaymentActivity.this, "网络连接失败！");
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                com.melriza.nkgjj.common.Util.LogUtils.i("response","====提前全部提交===onSuccess "+"时间间隔=="+(System.currentTimeMillis()-startTime)/1000+"秒" );
                com.melriza.nkgjj.common.Util.LogUtils.i("response","====提前全部提交==="+result );
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        if (jsonObject.has("TranSeq")) {
                            tranSeq = jsonObject.getString("TranSeq");
                        }
                        showMsgDialogFinishHcp(PrepaymentActivity.this, "操作成功! 请对本次业务进行评价", hcpUtil, "提前全部还款", "nk_dk005");
                    } else {
                        showMsgDialogDismiss(PrepaymentActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void getContractNoList(String[] array) {
        // A null array gives an empty list, which both contract pickers treat as nothing to
        // choose. Otherwise the numbers are copied in their original order.
        if (array == null) {
            contractNoList = new ArrayList<String>();
            return;
        }
        contractNoList = new ArrayList<String>();
        for (String str : array) {
            contractNoList.add(str);
        }
    }

    /**
     * Linear search by equals that returns the first matching index. It returns 0 when nothing
     * matches, so an unknown label maps to the first code, e.g. "" in fundsArray yields
     * fundsCode[0] = "1". str must not be null because equals is called on it.
     */
    public int getPositonByArray(String str, String[] array) {
        for (int i = 0; i < array.length; i++) {
            if (str.equals(array[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Fetches the agreement list with fixed paging of 10 rows from page 0. Each entry overwrites
     * titleId and title and rebuilds the agreement line, so the last entry wins. The title then
     * also shows in the checkbox toast and the agreement page.
     */
    private void httpRequestGetTitle() {
        Map<String, String> map = new HashMap<>();
        map.put("classification", "09");
        map.put("pagenum", "0");
        map.put("pagerows", "10");
        map.put("keyword", "");
        api.getRelatedQuery(map, "5522", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                com.melriza.nkgjj.common.Util.LogUtils.i("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            titleId = jsonObject2.getString("titleId");
                            title = jsonObject2.getString("title");

                            // 前10个字符显示为黑色
                            SpannableStringBuilder builder = new SpannableStringBuilder("本人已认真阅读并同意《"
                                    + title + "》");
                            builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_xy.setText(builder);

                            com.melriza.nkgjj.common.Util.LogUtils.i("response", jsonObject2.getString("title"));
                        }

                    } else {

                        showMsgDialogDismiss(PrepaymentActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                super.onError(arg0, arg1);
                ToastUtils.showShort(PrepaymentActivity.this, "网络连接失败！");
            }
        });
    }


    // 获取短信验证码
    private void getPhone() {
        // The HUD opened here stays open on success until obtainMsgCode's reply. handset is stored
        // before the code is sent, so the submit checks and checkCode use the same number the code
        // went to.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("certinum", BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("ybmapMessage", jsonObject.toString());
        mprogressHUD = ProgressHUD.show(PrepaymentActivity.this, "发送中...", false, false, null);
        api.getPhone(map, "6020", new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                com.melriza.nkgjj.common.Util.LogUtils.i("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.has("recode")) {
                        dialogdismiss();
                        ToastUtils.showLong(PrepaymentActivity.this, "数据获取失败！");
                    }
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        handset = jsonObject.getString("handset");
                        obtainMsgCode();
                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(PrepaymentActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                super.onError(arg0, arg1);
                dialogdismiss();
            }

        });
    }

    private void obtainMsgCode() {
        Map<String, String> map = new HashMap<String, String>();
        // The id, the phone number and the value "3" are each encrypted with the application's aes
        // before sending. The HUD is closed in onSuccess, onError and onFinished, whichever
        // callbacks run.
        map.put("bodyCardNumber", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserId_2()));
        map.put("tel", BaseApp.getInstance().aes.encrypt(handset));
        map.put("ischeck", BaseApp.getInstance().aes.encrypt("3"));
        api.obtainMsgCode(map, "5088", new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                com.melriza.nkgjj.common.Util.LogUtils.i("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        ToastUtils.showShort(PrepaymentActivity.this, "发送成功");
                        // The countdown runs on sendTxt, and choosing SMS in the verification
                        // picker cancels it through SmsTimeUtils.cancel.
                        SmsTimeUtils.startCountdown(sendTxt);
                    } else {
                        showMsgDialogDismiss(PrepaymentActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                super.onError(arg0, arg1);
                dialogdismiss();
            }
        });
    }
    private boolean waitForResult = false;
    /**
     * A bizCode containing the literal ALIPAY is replaced by FACE_SDK, the same rule doVerify
     * applies again. The name is encrypted while cardno is sent as is. On success bizNo is also
     * stored in BaseApp, and BRUSHFACE_DISPLAY goes to the handler, which calls doVerify only when
     * certifyUrl is non-empty.
     */
    private void brushFace() {
        Map<String, String> map=new HashMap<>();
        bizCode = ServiceFactory.build().getBizCode(PrepaymentActivity.this);
        if (bizCode.contains("ALIPAY")) {
            bizCode = "FACE_SDK";
        }
        metaInfo = ServiceFactory.build().getMetaInfo(PrepaymentActivity.this);
        map.put("bizCode", bizCode);
        map.put("metaInfo", metaInfo);
        map.put("name", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
        map.put("cardno", BaseApp.getInstance().getUserId_2());
        mprogressHUD = ProgressHUD.show(PrepaymentActivity.this, "加载中...", false, false, null);
        api.brushFace(map,"",new NetCommonCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                LogUtils.i("response",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if("000000".equals(jsonObject.getString("recode"))){
                        alipayurl = jsonObject.getString("certifyUrl");
                        bizNo = jsonObject.getString("bizNo");
                        BaseApp.getInstance().setBizNo(bizNo);
                        handler.sendEmptyMessage(BRUSHFACE_DISPLAY);
                    }else {
                        showMsgDialogDismiss(PrepaymentActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                dialogdismiss();
            }
        });
    }
    private void doVerify(String url) {
        // Builds the fastjson start object from the stored alipayurl and bizNo and a freshly read
        // bizCode. "schme" is saved as "tqhk" before the service starts, and onNewIntent clears
        // it. A resultStatus of "9000" goes straight to checkBrushFace, and any value other than
        // "9000" or "9001" shows a cancel toast.
        com.alibaba.fastjson.JSONObject jsonObject=new com.alibaba.fastjson.JSONObject();
        try {
            jsonObject.put("url",alipayurl);
            jsonObject.put("certifyId",bizNo);
            bizCode = ServiceFactory.build().getBizCode(PrepaymentActivity.this);
            if (bizCode.contains("ALIPAY")) {
                bizCode = "FACE_SDK";
            }
            jsonObject.put("bizCode",bizCode);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("启动刷脸服务=====", "url====" + alipayurl + "\n" +
                "bizNo=====" + bizNo + "\n" +
                "bizCode=====" + bizCode);
        SPUtils.save(getApplicationContext(), "schme", "tqhk");
        ServiceFactory.build().startService(PrepaymentActivity.this, jsonObject, (map) -> {
            String result = map.get("resultStatus");
            if ("9001".equals(result)) {
                waitForResult = true;
            } else if ("9000".equals(result)) {
                checkBrushFace();
            } else {
                ToastUtils.showShort(PrepaymentActivity.this, "取消认证");
            }
        });
    }

    // 手机是否安装支付宝
    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Clears the "schme" value saved by doVerify, then queries the verification result. It does
     * this for every new intent delivered to this activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        SPUtils.save(getApplicationContext(),"schme","");
        checkBrushFace();
    }
    /**
     * bizno is sent only when bizNo is non-empty. passed is read with Boolean.parseBoolean, so
     * only "true" in any letter case counts as a pass. A pass posts BRUSHFACE_UPDATE to submit to
     * 5887, a fail shows failed_reason, and any other recode shows a toast.
     */
    private void checkBrushFace() {
        Map<String, String> map = new HashMap<>();
        if (!StringUtils.isEmpty(bizNo)) {
            map.put("bizno", bizNo);
        }
        mprogressHUD = ProgressHUD.show(PrepaymentActivity.this, "加载中...", false, false, null);
        api.checkBrushFace(map, "", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        boolean passed = Boolean.parseBoolean(jsonObject.getString("passed"));
                        if (passed) {
                            handler.sendEmptyMessage(BRUSHFACE_UPDATE);
                        } else {
                            showMsgDialogDismiss(PrepaymentActivity.this, jsonObject.getString("failed_reason"));
                        }
                    } else {
                        ToastUtils.showShort(PrepaymentActivity.this, "认证失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }
        });
    }

    private void checkCode() {
        // The stored handset and the trimmed code are each encrypted. On success full mode submits
        // with repay type "2" and other modes with "3", the same types stage one sent to 5109.
        String codeStr = messageEdit.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("tel", BaseApp.getInstance().aes.encrypt(handset));
        map.put("checkcode", BaseApp.getInstance().aes.encrypt(codeStr));
        mprogressHUD = ProgressHUD.show(PrepaymentActivity.this, "加载中...", false, false, null);
        api.checkMsgCode(map, "5112", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                com.melriza.nkgjj.common.Util.LogUtils.i("response--checkCode", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        if("1".equals(flag)) {
                            httpRequestQb("2");
                        } else {
                            httpRequest("3");
                        }
                    } else {
                        showMsgDialogDismiss(PrepaymentActivity.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    dialogdismiss();
                    e.printStackTrace();
                    ToastUtils.showShort(PrepaymentActivity.this, "网络请求失败！");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }


    /**
     * Built by the field initializer with a Callback that returns false. Case 1 runs after a
     * contract loads, 99 handles the evaluation reply, TOBANK_NOTIFY returns home, and the two
     * face cases start verification and submit after a pass.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initData();
                    confirmRepaymentByInit();
                    break;
                case 99:
                    // msg.obj is a JSON string parsed into FwpjUrlBean. Its success code is
                    // "0000", not the "000000" of the other replies. Every path that doesn't open
                    // FwpjXqActivity, whether an empty object, another recode or an exception,
                    // falls through to TOBANK_NOTIFY.
                    String url = (String) msg.obj;
                    if (!"".equals(url) && url != null) {
                        FwpjUrlBean bean = GsonUtils.stringToObject(url, new FwpjUrlBean());
                        if ("0000".equals(bean.getRecode())) {
                            try {
                                String urlInfo = bean.getUrlInfo();
                                urlInfo = hcpUtil.getGmPwd(urlInfo, "jiemi");
                                Log.e("TAG", "------url-----" + urlInfo);
                                Intent intent = new Intent(PrepaymentActivity.this, FwpjXqActivity.class);
                                intent.putExtra("url", urlInfo);
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(TOBANK_NOTIFY);
                            }
                        } else {
                            Toast.makeText(PrepaymentActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                            handler.sendEmptyMessage(TOBANK_NOTIFY);
                        }
                    } else {
                        handler.sendEmptyMessage(TOBANK_NOTIFY);
                    }
                    break;
                case TOBANK_NOTIFY:
                    // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                    // MainActivity in the task. The "tq" extra goes with it, and this screen is
                    // closed.
                    Intent intent = new Intent(PrepaymentActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("flag", "tq");
                    startActivity(intent);
                    finish();
                    break;
                case BRUSHFACE_DISPLAY:
                    if (alipayurl != null && !"".equals(alipayurl)) {
                            doVerify(alipayurl);
                    }
                    break;
                case BRUSHFACE_UPDATE:
                    if ("1".equals(flag)) {
                        httpRequestQb("2");
                    } else {
                        httpRequest("3");
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected int getLayout() {
        return R.layout.activity_prepayment;
    }


    // 小数点后最多输入两位，输入的金额不能超过2147483647
    class EditInputFilter implements InputFilter {
        /**
         * Equals Integer.MAX_VALUE. It is compared against a double, so the largest accepted
         * amount is 2147483647 with up to two decimals.
         */
        private static final int MAX_VALUE = 2147483647;
        private static final String POINTER = ".";
        private static final String ZERO = "0";
        private static final int POINTER_LENGTH = 2;
        /**
         * Matches any run of digits and points, including the empty string. So "." alone and "1.2"
         * both match, and the branches below must reject extra points.
         */
        Pattern mPattern = Pattern.compile("([0-9]|\\.)*");


        /**
         * Follows the InputFilter contract: returning null keeps the typed source, returning ""
         * drops it, and returning dest.subSequence(dstart, dend) puts back the replaced text,
         * which for plain typing is empty. A deletion arrives with an empty source, and returning
         * "" lets it happen.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            String sourceText = source.toString();
            String destText = dest.toString();
            //验证删除等按键
            if (TextUtils.isEmpty(sourceText)) {
                return "";
            }
            //验证非数字或者小数点的情况
            Matcher matcher = mPattern.matcher(source);
            //已经存在小数点的情况下，只能输入数字
            if (destText.contains(POINTER)) {
                if (!matcher.matches()) {
                    return "";
                } else {
                    if (POINTER.equals(sourceText)) { //只能输入一个小数点
                        return "";
                    }
                }
                //验证小数点精度，保证小数点后只能输入两位
                int index = destText.indexOf(POINTER);
                int length = dend - index;
                if (length > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            } else {
                //没有输入小数点的情况下，只能输入小数点和数字，但首位不能输入小数点
                if (!matcher.matches()) {
                    return "";
                } else {
                    // A point as the very first character is refused, so "." is rejected while
                    // "5." is accepted.
                    if ((POINTER.equals(sourceText)) && TextUtils.isEmpty(destText)) {
                        return "";
                    }

                    // 输入0后不能继续输入数字
                    if (ZERO.equals(destText) && !POINTER.equals(sourceText)) {
                        return "";
                    }
                }
            }
            //验证输入金额的大小
            double sumText;
            try {
                // Parses dest with source appended at its end, whatever the cursor position. Dest
                // "2147483647" plus "0" gives 21474836470, which exceeds MAX_VALUE, so the digit
                // is dropped.
                sumText = Double.parseDouble(destText + sourceText);
            } catch (NumberFormatException e) {
                // A pasted text with a second point is no amount and is refused.
                return "";
            }
            if (sumText > MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }

            return null;
        }
    }
}
