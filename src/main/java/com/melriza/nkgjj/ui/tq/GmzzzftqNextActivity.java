/*
 * Runs the calculate-then-confirm step of a withdrawal application in one of four variants chosen
 * by the "flag" extra (1 to 4), each with its own title, request fields and next screen.
 * initParams reads the intent extras, builds a list of buyers from the house bean and posts a
 * message so the buyer tabs are drawn afterwards, then parses loan values out of the "result" JSON
 * string. getAmount copies that JSON, adds variant-specific fields and sends it as service "5103";
 * a successful reply fills in the withdrawable amount, limit and running total and stores them in
 * fields. The next button checks the typed amount against the stored withdrawable amount and
 * forwards everything to a result screen, and this screen finishes when that one returns result
 * code 100.
 */
package com.melriza.nkgjj.ui.tq;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.ywbl.BuyerBean;
import com.melriza.nkgjj.bean.ywbl.HouseInfoBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.ScreenUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GmzzzftqNextActivity extends BaseActivity {

    private RadioGroup group;
    private TextView nameTxt;
    private TextView typeTxt;
    private TextView numTxt;
    private TextView marriageTxt;
    private TextView proportionTxt;
    private TextView extractableAmountTxt;
    private TextView limitTxt;
    private TextView grandTotalTxt;
    private EditText actualAmountEdit;
    private EditText reasonEdit;
    private Button calculationBtn;
    private Button nextBtn;
    private LinearLayout resultLayout;

    /**
     * Variant selector, 1 to 4, defaulting to 1 when the extra is absent; a value outside 2 to 3
     * that is not 1 falls into the else branch of the next button and opens ChsdtqResultActivity.
     */
    private int flag;
    /**
     * This field and the next three are filled by getParamsByJson; they keep their empty defaults
     * if that parse fails partway.
     */
    private String repaymonths = "";// 贷款期限(月)
    private String drawreasoncode1 = "";
    private String monthrepayamt = "";// 贷款月还款额
    private String firstpayamtt = "";
    private String houseType = "";
    private String dwmc = "";
    private String houseJson = "";
    private String dwzh = "";
    private String zjlxhz = "";
    private String zjhm = "";
    private String procode = "";
    /**
     * Withdrawable amount from the last successful calculation; it stays empty until then, and the
     * next button uses that to demand a calculation first.
     */
    private String inputamt = "";
    private String grandTotal = "";
    private String limit = "";
    private String superbankcode = "";

    private String tqchbfbj = "";// 提前偿还本金
    private String tqhkr;// 提前还款日
    private String loan_balance;// 贷款余额
    private String month_repay_amount;// 贷款月还款额
    private String month_repay_num;// 贷款月还款数
    private String cltqxe;// 测算提取限额
    private String buyhousename1 = "";
    private String loanamt = "";
    private String repaymode1 = "";
    private String commintamt = "";
    /**
     * When "1", the re_ extras are read and later written into the amount and reason boxes, and
     * the calculate button stays visible after a calculation.
     */
    private String thFlag = "";
    private String sbh = "";
    private String re_drawamt;
    private String re_chkchgreason;
    private String re_payeebankname;
    private String re_payeebankacc0;
    private String re_field01 = "";

    private HouseInfoBean houseInfoBean;
    private List<BuyerBean> lists;

    /**
     * Message 0 builds the buyer tabs; setHouseInfo posts it on each of its exit paths, so the
     * tabs are added on a later pass of the looper, once the list is complete.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                initRadioBtn();
            }
            return false;
        }
    });
    private String uplimitamt;

    @Override
    protected void initParams() {
        // Defaults to 1, so a missing extra gives the first variant's title, fields and result
        // screen.
        flag = getIntent().getIntExtra("flag", 1);
        thFlag = getIntent().getStringExtra("thFlag");
        if (flag == 1) {
            setTitle("购买自住住房提取");
        } else if (flag == 2) {
            setTitle("翻建大修提取");
        } else if (flag == 3) {
            setTitle("偿还公贷提取");
        } else if (flag == 4) {
            setTitle("偿还商业贷款提取");
        }
        showBackwardView(true);
        showForwardView(true);
        // Variants 1 and 2 read the unit name and house type; variant 4 reads the unit name again
        // in its own block below.
        if (flag == 1 || flag == 2) {
            dwmc = getIntent().getStringExtra("dwmc");
            houseType = getIntent().getStringExtra("houseType");
        }
        if (flag == 2) {
            uplimitamt = getIntent().getStringExtra("uplimitamt");
        }
        // setHouseInfo dereferences this bean without a null check, so callers must always pass a
        // "data" extra.
        houseInfoBean = (HouseInfoBean) getIntent().getSerializableExtra("data");
        houseJson = getIntent().getStringExtra("result");
        dwzh = getIntent().getStringExtra("dwzh");
        zjlxhz = getIntent().getStringExtra("zjlxhz");
        zjhm = getIntent().getStringExtra("zjhm");
        procode = getIntent().getStringExtra("procode");
        superbankcode = getIntent().getStringExtra("superbankcode");
        if (flag == 4) {
            dwmc = getIntent().getStringExtra("dwmc");
            cltqxe = getIntent().getStringExtra("cltqxe");
            month_repay_amount = getIntent().getStringExtra("month_repay_amount");
            month_repay_num = getIntent().getStringExtra("month_repay_num");
            tqchbfbj = getIntent().getStringExtra("tqchbfbj");
            tqhkr = getIntent().getStringExtra("tqhkr");
            loan_balance = getIntent().getStringExtra("loan_balance");
            buyhousename1 = getIntent().getStringExtra("buyhousename1");
            loanamt = getIntent().getStringExtra("loanamt");
            repaymode1 = getIntent().getStringExtra("repaymode1");
            commintamt = getIntent().getStringExtra("commintamt");
        }
        // setHouseInfo and getParamsByJson must run before getAmount, because the request uses the
        // buyer data and the parsed loan values.
        setHouseInfo();
        getParamsByJson();
        // In this mode the earlier values are read back and a calculation starts at once; its
        // success handler writes re_drawamt and re_chkchgreason into the edit boxes.
        if ("1".equals(thFlag)) {
            thFlag = getIntent().getStringExtra("thFlag");
            re_drawamt = getIntent().getStringExtra("re_drawamt");
            re_chkchgreason = getIntent().getStringExtra("re_chkchgreason");
            re_payeebankname = getIntent().getStringExtra("re_payeebankname");
            re_payeebankacc0 = getIntent().getStringExtra("re_payeebankacc0");
            re_field01 = getIntent().getStringExtra("re_field01");
            getAmount();
        }

        // Sends a new calculation; the reply replaces the stored amount, limit and total.
        calculationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAmount();
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and the first failure shows a toast and stops; only
                // input that passes all of them reaches the intent.
                String chkamt = actualAmountEdit.getText().toString();
                String chkchgreason = reasonEdit.getText().toString();
                if (StringUtils.isEmpty(chkamt)) {
                    ToastUtils.showShort(GmzzzftqNextActivity.this, "实际提取金额不能为空！");
                    return;
                }
                try {
                    // Parsing only to test the format; a value like "12a" is rejected here before
                    // the arithmetic below.
                    Double.parseDouble(chkamt);
                } catch (NumberFormatException e) {
                    ToastUtils.showShort(GmzzzftqNextActivity.this, "实际提取金额格式不正确！");
                    return;
                }
                // Remainder on the double value: "1250" leaves 50 and is rejected, while "1200"
                // and "1200.0" pass.
                if (Double.valueOf(chkamt) % 100 != 0) {
                    ToastUtils.showShort(GmzzzftqNextActivity.this, "提取金额必须为100的整数倍！");
                    return;
                }
                if (StringUtils.isEmpty(inputamt)) {
                    ToastUtils.showShort(GmzzzftqNextActivity.this, "请先测算可提取金额！");
                    return;
                }
                // A reason is required whenever the typed amount differs from the calculated one.
                // For example, with inputamt "1500", typing "1200" needs a reason, and typing
                // "1600" with a reason still fails the next check.
                if (Double.parseDouble(chkamt) != Double.parseDouble(inputamt)) {
                    if (StringUtils.isEmpty(chkchgreason)) {
                        ToastUtils.showShort(GmzzzftqNextActivity.this, "提取额度变更原因不能为空！");
                        return;
                    }
                }
                if (Double.valueOf(chkamt) > Double.valueOf(inputamt)) {
                    ToastUtils.showShort(GmzzzftqNextActivity.this, "实际提取额度不能大于个人可提取金额！");
                    return;
                }

                // Variants 1 and 2 share GmzzzftqResultActivity, variant 3 opens
                // ChgdtqResultActivity, and any other value opens ChsdtqResultActivity.
                Intent intent = null;
                if (flag == 1 || flag == 2) {
                    intent = new Intent(GmzzzftqNextActivity.this, GmzzzftqResultActivity.class);
                } else if (flag == 3) {
                    intent = new Intent(GmzzzftqNextActivity.this, ChgdtqResultActivity.class);
                } else {
                    intent = new Intent(GmzzzftqNextActivity.this, ChsdtqResultActivity.class);
                }
                // These extras are sent in every variant; inputamt, grandTotal and limit are the
                // values stored by the last successful calculation.
                intent.putExtra("result", houseJson);
                intent.putExtra("flag", flag);
                intent.putExtra("dwzh", dwzh);
                intent.putExtra("zjlxhz", zjlxhz);
                intent.putExtra("zjhm", zjhm);
                intent.putExtra("procode", procode);
                intent.putExtra("chkamt", chkamt);
                intent.putExtra("inputamt", inputamt);
                intent.putExtra("grandTotal", grandTotal);
                intent.putExtra("limit", limit);
                intent.putExtra("superbankcode", superbankcode);
                intent.putExtra("chkchgreason", chkchgreason);
                if ("1".equals(thFlag)) {
                    intent.putExtra("thFlag", thFlag);
                    intent.putExtra("re_payeebankname", re_payeebankname);
                    intent.putExtra("re_payeebankacc0", re_payeebankacc0);
                    intent.putExtra("re_field01", re_field01);
                }
                // The house bean and house type go only to the variant 1 and 2 screen; variant 4
                // instead passes the loan repayment values it received.
                if (flag == 1 || flag == 2) {
                    intent.putExtra("data", houseInfoBean);
                    intent.putExtra("dwmc", dwmc);
                    intent.putExtra("houseType", houseType);
                }
                if (flag == 4) {
                    intent.putExtra("month_repay_amount", month_repay_amount);// 贷款月还款额
                    intent.putExtra("month_repay_num", month_repay_num);// 贷款月还款数
                    intent.putExtra("tqchbfbj", tqchbfbj);// 提前偿还本金
                    intent.putExtra("tqhkr", tqhkr);// 提前还款日
                    intent.putExtra("dwmc", dwmc);// 单位名称
                    intent.putExtra("cltqxe", cltqxe);// 测算提取限额
                    intent.putExtra("loan_balance", loan_balance);// 贷款余额
                    intent.putExtra("buyhousename1", buyhousename1);
                    intent.putExtra("loanamt", loanamt);
                    intent.putExtra("repaymode1", repaymode1);
                    intent.putExtra("commintamt", commintamt);
                }
                if (flag == 2) {
                    intent.putExtra("uplimitamt", uplimitamt);
                }
                // Request code 100 pairs with onActivityResult, which closes this screen when the
                // next one reports 100.
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Reads four loan values from the house JSON under different key names, and getAmount sends
     * them under new names for variants 3 and 4. getString throws on the first missing key, so the
     * reads after it are skipped and those fields stay empty.
     */
    private void getParamsByJson() {
        try {
            JSONObject json = new JSONObject(houseJson);
            repaymonths = json.getString("loanterm");// 贷款期限(月)
            drawreasoncode1 = json.getString("drawreasoncode2");
            monthrepayamt = json.getString("monthrepayamt019");// 贷款月还款额
            firstpayamtt = json.getString("dpayamt");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void findView() {
        group = (RadioGroup) findViewById(R.id.gmzzzftq_next_group);
        nameTxt = (TextView) findViewById(R.id.gmzzzftq_next_name);
        typeTxt = (TextView) findViewById(R.id.gmzzzftq_next_type);
        numTxt = (TextView) findViewById(R.id.gmzzzftq_next_num);
        marriageTxt = (TextView) findViewById(R.id.gmzzzftq_next_marriage);
        proportionTxt = (TextView) findViewById(R.id.gmzzzftq_next_proportion);

        extractableAmountTxt = (TextView) findViewById(R.id.gmzzzftq_next_extractable_amount);
        limitTxt = (TextView) findViewById(R.id.gmzzzftq_next_limit);
        grandTotalTxt = (TextView) findViewById(R.id.gmzzzftq_next_grand_total);
        actualAmountEdit = (EditText) findViewById(R.id.gmzzzftq_next_actual_amount);
        reasonEdit = (EditText) findViewById(R.id.gmzzzftq_next_reason);

        calculationBtn = (Button) findViewById(R.id.gmzzzftq_next_calculation);
        nextBtn = (Button) findViewById(R.id.gmzzzftq_next_next);
        resultLayout = (LinearLayout) findViewById(R.id.gmzzzftq_next_result);
    }

    /**
     * Adds one radio tab per buyer, splitting the screen width equally among them. For example, a
     * width of 1080 with 3 buyers gives 360 pixels per tab. Each tab's id is its list index, and
     * clicking it shows that buyer's details.
     */
    private void initRadioBtn() {
        int width = ScreenUtils.getScreenWidth(this);
        for (int i = 0; i < lists.size(); i++) {
            final int index = i;
            RadioButton rb = new RadioButton(this);
            rb.setText(lists.get(i).getTitle());
            rb.setLayoutParams(new RadioGroup.LayoutParams(width / lists.size(), ViewGroup.LayoutParams.MATCH_PARENT));
            rb.setGravity(Gravity.CENTER);
            rb.setTextColor(getResources().getColorStateList(R.color.radio_font_select));
            // A transparent button drawable hides the radio circle, so only the text, coloured by
            // the selector, shows the selected state.
            rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            rb.setId(i);
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initBuyer(lists.get(index));
                }
            });
            group.addView(rb);
        }
        // Checking a tab in code does not run its click listener, so the first buyer's details are
        // shown by a direct call; an empty list leaves no tabs and no details.
        if (lists.size() > 0) {
            ((RadioButton) group.getChildAt(0)).setChecked(true);
            initBuyer(lists.get(0));
        }
    }

    /**
     * 初始化购房人信息
     */
    private void initBuyer(BuyerBean bean) {
        nameTxt.setText(bean.getName());
        typeTxt.setText(SharedData.getCertificateType(bean.getCertificate_type()));
        numTxt.setText(bean.getCertificate_num());
        marriageTxt.setText(SharedData.getMarriageInfoByState(bean.getMarital_status()));
        proportionTxt.setText(bean.getOwnership_ratio());
    }

    /**
     * 初始化构造购房人数据
     */
    private void setHouseInfo() {
        lists = new ArrayList<>();
        LogUtils.i("response", "size:" + lists.size());
        if (!StringUtils.isEmpty(houseInfoBean.getBuyhousename())) {
            BuyerBean bean = new BuyerBean();
            bean.setTitle("购房人");
            bean.setName(houseInfoBean.getBuyhousename());
            bean.setCertificate_num(houseInfoBean.getOwncertinum());
            bean.setCertificate_type(houseInfoBean.getOwncertitype());
            bean.setMarital_status(houseInfoBean.getMarital());
            bean.setOwnership_ratio(houseInfoBean.getOwnprop());
            lists.add(bean);
        } else {
            handler.sendEmptyMessage(0);
            return;
        }
        // The spouse is optional: an empty name skips this entry without ending the list.
        if (!StringUtils.isEmpty(houseInfoBean.getMatename())) {
            BuyerBean bean = new BuyerBean();
            bean.setTitle("配偶");
            bean.setName(houseInfoBean.getMatename());
            bean.setCertificate_num(houseInfoBean.getMatecertinum());
            bean.setCertificate_type(houseInfoBean.getMatecertitype());
            bean.setMarital_status(houseInfoBean.getMatemarital());
            bean.setOwnership_ratio(houseInfoBean.getMaterate());
            lists.add(bean);
        }
        if (!StringUtils.isEmpty(houseInfoBean.getOwnname1())) {
            BuyerBean bean = new BuyerBean();
            bean.setTitle("共同提取人1");
            bean.setName(houseInfoBean.getOwnname1());
            bean.setCertificate_num(houseInfoBean.getOwncertinum1());
            bean.setCertificate_type(houseInfoBean.getOwncertitype1());
            bean.setMarital_status(houseInfoBean.getMarital1());
            bean.setOwnership_ratio(houseInfoBean.getOwnprop1());
            lists.add(bean);
        } else {
            handler.sendEmptyMessage(0);
            return;
        }
        if (!StringUtils.isEmpty(houseInfoBean.getOwnname2())) {
            BuyerBean bean = new BuyerBean();
            bean.setTitle("共同提取人2");
            bean.setName(houseInfoBean.getOwnname2());
            bean.setCertificate_num(houseInfoBean.getOwncertinum2());
            bean.setCertificate_type(houseInfoBean.getOwncertitype2());
            bean.setMarital_status(houseInfoBean.getMarital2());
            bean.setOwnership_ratio(houseInfoBean.getOwnprop2());
            lists.add(bean);
        } else {
            handler.sendEmptyMessage(0);
            return;
        }
        if (!StringUtils.isEmpty(houseInfoBean.getOwnname3())) {
            BuyerBean bean = new BuyerBean();
            bean.setTitle("共同提取人3");
            bean.setName(houseInfoBean.getOwnname3());
            bean.setCertificate_num(houseInfoBean.getOwncertinum3());
            bean.setCertificate_type(houseInfoBean.getOwncertitype3());
            bean.setMarital_status(houseInfoBean.getMarital3());
            bean.setOwnership_ratio(houseInfoBean.getOwnprop3());
            lists.add(bean);
        } else {
            handler.sendEmptyMessage(0);
            return;
        }
        if (!StringUtils.isEmpty(houseInfoBean.getOwnname4())) {
            BuyerBean bean = new BuyerBean();
            bean.setTitle("共同提取人4");
            bean.setName(houseInfoBean.getOwnname4());
            bean.setCertificate_num(houseInfoBean.getOwncertinum4());
            bean.setCertificate_type(houseInfoBean.getOwncertitype4());
            bean.setMarital_status(houseInfoBean.getMarital4());
            bean.setOwnership_ratio(houseInfoBean.getOwnprop4());
            lists.add(bean);
        } else {
            handler.sendEmptyMessage(0);
            return;
        }
        // Co-owner 5 is the last slot, so an empty name here simply falls through to the final
        // post.
        if (!StringUtils.isEmpty(houseInfoBean.getOwnname5())) {
            BuyerBean bean = new BuyerBean();
            bean.setTitle("共同提取人5");
            bean.setName(houseInfoBean.getOwnname5());
            bean.setCertificate_num(houseInfoBean.getOwncertinum5());
            bean.setCertificate_type(houseInfoBean.getOwncertitype5());
            bean.setMarital_status(houseInfoBean.getMarital5());
            bean.setOwnership_ratio(houseInfoBean.getOwnprop5());
            lists.add(bean);
        }
        handler.sendEmptyMessage(0);
    }

    /**
     * For variant 4 it first checks the input rules. It then builds the request from a copy of the
     * house JSON, adding fields for the variant and then the account, certificate and product
     * fields that every variant shares. The whole object is sent as a string under "ybmapMessage"
     * to service "5103".
     */
    private void getAmount() {
        if (flag == 4) {
            // The first rule rejects the input when all four repayment values are empty. The
            // second rejects it when exactly one of the early principal and the early repayment
            // date is filled in.
            if (StringUtils.isEmpty(month_repay_amount) && StringUtils.isEmpty(month_repay_num)
                    && StringUtils.isEmpty(tqchbfbj) && StringUtils.isEmpty(loan_balance)) {
                ToastUtils.showShort(this, "还款月数和贷款月还款额都不录入的情况下，提前偿还部分本金或贷款余额必须录入");
                return;
            } else if ((StringUtils.isEmpty(tqchbfbj) && !StringUtils.isEmpty(tqhkr))
                    || (!StringUtils.isEmpty(tqchbfbj) && StringUtils.isEmpty(tqhkr))) {
                ToastUtils.showShort(this, "提前偿还部分本金和提前还款日期必须都录入、或都不录入");
                return;
            }
        }
        Map<String, String> requestMap = new HashMap<String, String>();
        JSONObject json = null;
        try {
            json = new JSONObject(houseJson);
            if (flag == 1) {
                json.put("stepseqno", "5");
                json.put("drawreason", "001");
                json.put("drawreason1", "1");
                json.put("drawreason2", "1");
                json.put("drawreason3", "b");
            } else if (flag == 2) {
                json.put("accname", BaseApp.getInstance().getAccname());
                json.put("certitype", zjlxhz);
                json.put("drawreason", "023");
                json.put("drawreason1", "1");
                json.put("drawreason2", "2");
                json.put("firstflag", "1");
                json.put("stepseqno", "5");
            } else if (flag == 3) {
                json.put("accname", BaseApp.getInstance().getAccname());
                json.put("certitype", zjlxhz);
                json.put("drawreason", "019");
                json.put("drawreason1", "1");
                json.put("drawreason2", "5");
                json.put("drawreason3", "2");
                json.put("firstflag", "1");
                // The values parsed by getParamsByJson replace the JSON's own monthrepayamt,
                // repaymonths and drawreasoncode1 entries.
                json.remove("monthrepayamt");
                json.remove("repaymonths");
                json.remove("drawreasoncode1");
                json.put("drawreasoncode1", drawreasoncode1);
                json.put("repaymonths", repaymonths);
                json.put("monthrepayamt", monthrepayamt);
                json.put("stepseqno", "5");
            } else if (flag == 4) {
                json.put("accname", BaseApp.getInstance().getAccname());
                json.put("ahdrepayamt", tqchbfbj);
                json.put("ahdrepaydate", tqhkr);
                json.put("certitype", zjlxhz);
                json.put("drawreason", "002");
                json.put("drawreason1", "1");
                json.put("drawreason2", "5");
                json.put("drawreason3", "1");
                json.put("firstflag", "1");
                // The loan balance is sent as loansum and the repayment count as repaymonths, in
                // place of the values the house JSON carried.
                json.put("loansum", loan_balance);
                json.put("monthrepayamt", month_repay_amount);
                json.remove("drawreasoncode1");
                json.remove("repaymonths");
                json.remove("firstpayamt");
                json.remove("firstpayamtt");
                json.remove("shoulddwawamt");
                json.put("stepseqno", "5");
                json.put("repaymonths", month_repay_num);
                json.put("drawreasoncode1", drawreasoncode1);
                json.put("firstpayamt", firstpayamtt);
                json.put("firstpayamtt", firstpayamtt);
                // The same sum is sent under two keys. A repayment field that is not a number
                // makes getShoulddwawamt throw NumberFormatException, which is caught below and
                // stops the request.
                json.put("shoulddwawamt", getShoulddwawamt() + "");
                json.put("shoulddwawamtt", getShoulddwawamt() + "");
            }
            json.put("unitaccnum", dwzh);
            json.put("accnum", BaseApp.getInstance().getSurplusAccount());
            json.put("certinum", zjhm);
            json.put("procode", procode);
            requestMap.put("ybmapMessage", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            ToastUtils.showShort(this, "金额格式不正确！");
            return;
        }
        // The progress dialog is dismissed in both callbacks, whether the call fails or succeeds.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getJsktqje(requestMap, "5103", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.i("response", s);
                dialogdismiss();
                try {
                    JSONObject json = new JSONObject(s);
                    // "000000" marks success; any other code shows the server's msg text and
                    // leaves the stored amounts unchanged.
                    if ("000000".equals(json.getString("recode"))) {
                        resultLayout.setVisibility(View.VISIBLE);
                        // Outside the edit mode the calculate button is hidden after the first
                        // success, so the amount cannot be recalculated from this screen.
                        if ("1".equals(thFlag)) {
                            calculationBtn.setVisibility(View.VISIBLE);
                        } else {
                            calculationBtn.setVisibility(View.GONE);
                        }
                        // Each of the three values is stored only when it is non-empty. A missing
                        // key throws, the empty catch block swallows it, and the fields after that
                        // key keep their earlier values.
                        if (!StringUtils.isEmpty(json.getString("inputamt"))) {
                            extractableAmountTxt.setText(json.getString("inputamt"));
                            inputamt = json.getString("inputamt");
                        }
                        if (!StringUtils.isEmpty(json.getString("maxlimit"))) {
                            limitTxt.setText(json.getString("maxlimit"));
                            limit = json.getString("maxlimit");
                        }
                        if (!StringUtils.isEmpty(json.getString("totaldrawamt"))) {
                            grandTotalTxt.setText(json.getString("totaldrawamt"));
                            grandTotal = json.getString("totaldrawamt");
                        }
                        // The earlier amount and reason are written only after a successful
                        // calculation, so the next button's checks compare them with the fresh
                        // inputamt.
                        if ("1".equals(thFlag)) {
                            actualAmountEdit.setText(re_drawamt);
                            reasonEdit.setText(re_chkchgreason);
                        }
                    } else {
                        showMsgDialogDismiss(GmzzzftqNextActivity.this, json.getString("msg"));
                    }
                } catch (Exception e) {
                }
            }
        }

        );
    }

    /**
     * Adds up the amount owed: the early principal when it is above zero, plus months times
     * monthly amount when both are given, plus the loan balance. For example, early principal
     * "20000", 12 months of "3000" and an empty balance gives 20000 + 36000 = 56000.0. Text that
     * is not a number throws NumberFormatException to the caller.
     */
    private double getShoulddwawamt() {
        double temp = 0.0;
        if (!StringUtils.isEmpty(tqchbfbj)) {
            if (Double.parseDouble(tqchbfbj) > 0) {
                temp = temp + Double.parseDouble(tqchbfbj);
            }
        }
        if (!StringUtils.isEmpty(month_repay_num) && !StringUtils.isEmpty(month_repay_amount)) {
            temp = temp + Double.parseDouble(month_repay_num) * Double.parseDouble(month_repay_amount);
        }
        if (!StringUtils.isEmpty(loan_balance)) {
            temp = temp + Double.parseDouble(loan_balance);
        }
        return temp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 100 from request 100 closes this screen; any other return leaves it
        // open with its values intact.
        if (requestCode == 100 && resultCode == 100) {
            setResult(100);
            finish();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_gmzzzftq_next;
    }
}
