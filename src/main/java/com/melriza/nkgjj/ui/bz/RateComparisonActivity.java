/*
 * Compares provident-fund and commercial loan rates for an amount, term and repayment mode entered
 * by the user. The repayment mode is picked from a SelectView list. Submit chains two calls to the
 * same service "5115". The first, with flag "0" and blank rates, fetches currate and rate; on
 * success it swaps the input layout for the details layout and starts the second. The second, with
 * flag "1" and those rates, fetches four amounts that initData writes into the detail views. The
 * inquire button checks the same inputs and opens GdsdhkjhdbActivity with whatever rates are
 * currently stored. The progress dialog is shown by the first call and dismissed either by the
 * second call or by an error on the first.
 */
package com.melriza.nkgjj.ui.bz;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SoftInputUtil;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公积金商贷利率对比
 */
public class RateComparisonActivity extends BaseActivity {

    private EditText loan_periods_edit;
    private EditText loan_amount_edit;
    /**
     * Filled from the picker; its display text is turned into a repaymode value by
     * SharedData.getStateByRepaymentInfo before any request.
     */
    private EditText repayment_type_edit;
    private Button submitBtn;
    private Button inquireBtn;
    private LinearLayout layout;
    private LinearLayout detailsLayout;
    private ImageView repayment_type_img;


    private TextView public_edit;//公积金
    private TextView commercial_edit;//商贷

    private TextView public_interest_edit;//公积金
    private TextView public_principal_edit;//公积金
    private TextView commercial_interest_edit;//商贷
    private TextView commercial_principal_edit;//商贷


    /**
     * Set only when the first request succeeds. They are then read by the second request, by
     * initData and by the inquire intent, so before a successful submit they are still empty.
     */
    private String currate = "";
    private String rate = "";
    /**
     * Filled from the second response's amt1, amt2, amt3 and famt4; see initData for which view
     * shows each.
     */
    private String amt1 = "";
    private String amt2 = "";
    private String amt3 = "";
    private String famt4 = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_rate_comparison;
    }

    @Override
    protected void initParams() {
        setTitle("公贷商贷利率对比");
        showBackwardView(true);
        showForwardView(true);

        // initListener dereferences the button and text fields, so findView must already have run
        // when initParams is called.
        initListener();
    }

    private void initListener() {


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                httpRequest();
            }
        });

        repayment_type_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before the picker dialog opens. The chosen text is written
                // back through the callback.
                SoftInputUtil.hideSoftInput(RateComparisonActivity.this, repayment_type_edit);
                SelectView selectView = new SelectView(RateComparisonActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String rateContent) {
                        repayment_type_edit.setText(rateContent);
                    }
                });
                selectView.setList(SharedData.getRepaymentInfoList());
                selectView.show();
            }
        });

        // Tapping the text field itself opens the same picker as the arrow image.
        repayment_type_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftInputUtil.hideSoftInput(RateComparisonActivity.this,repayment_type_edit);
                SelectView selectView = new SelectView(RateComparisonActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String rateContent) {
                        repayment_type_edit.setText(rateContent);
                    }
                });
                selectView.setList(SharedData.getRepaymentInfoList());
                selectView.show();
            }
        });


        inquireBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the same three checks as httpRequest in the same order, stopping at the
                // first empty field with a toast.
                String loanAmt = loan_amount_edit.getText().toString();
                if (StringUtils.isEmpty(loanAmt)) {
                    ToastUtils.showShort(RateComparisonActivity.this,
                            "贷款金额不能为空！");
                    return;
                }

                String loanTerm = loan_periods_edit.getText().toString();
                if (StringUtils.isEmpty(loanTerm)) {
                    ToastUtils.showShort(RateComparisonActivity.this,
                            "贷款期数不能为空！");
                    return;
                }

                String repaymentType = repayment_type_edit.getText().toString();
                if (StringUtils.isEmpty(repaymentType)) {
                    ToastUtils.showShort(RateComparisonActivity.this,
                            "还款方式不能为空！");
                    return;
                }

                // Passes the stored rates as they are. If submit has not yet succeeded they are
                // empty strings.
                Intent intent = new Intent(RateComparisonActivity.this, GdsdhkjhdbActivity.class);
                intent.putExtra("currate",currate);
                intent.putExtra("rate",rate);
                intent.putExtra("loanamt",loanAmt);
                intent.putExtra("loanterm",loanTerm);
                // The repayment mode is sent as the converted value, not the displayed text.
                intent.putExtra("repaymode", SharedData.getStateByRepaymentInfo(repaymentType));
                startActivity(intent);

            }
        });



    }

    @Override
    protected void findView() {
        loan_periods_edit = (EditText) findViewById(R.id.rate_comparison_loan_periods);
        loan_amount_edit = (EditText) findViewById(R.id.rate_comparison_loan_amount);
        repayment_type_edit = (EditText) findViewById(R.id.rate_comparison_repayment_type);
        submitBtn = (Button) findViewById(R.id.rate_comparison_submit);
        inquireBtn = (Button) findViewById(R.id.rate_comparison_inquire);
        layout = (LinearLayout) findViewById(R.id.rate_comparison_layout);
        detailsLayout = (LinearLayout) findViewById(R.id.rate_comparison_details);
        repayment_type_img = (ImageView) findViewById(R.id.select_repayment_type);

        public_edit = (TextView) findViewById(R.id.include_rate_comparison_public);
        commercial_edit = (TextView) findViewById(R.id.include_rate_comparison_commercial);
        public_interest_edit = (TextView) findViewById(R.id.include_rate_comparison_public_interest);
        public_principal_edit = (TextView) findViewById(R.id.include_rate_comparison_public_principal);
        commercial_interest_edit = (TextView) findViewById(R.id.include_rate_comparison_commercial_interest);
        commercial_principal_edit = (TextView) findViewById(R.id.include_rate_comparison_commercial_principal);
    }



    /**
     * The callback returns false for every message, so Handler falls through to its own
     * handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });

    /**
     * Second step of submit. It reads amount, term and repayment text from the fields again at
     * call time and sends the rates stored by the first step.
     */
    private void httpRequest2() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("currate", currate);
            // Flag "1" asks for amounts, whereas the first step sends "0" with blank rates.
            jsonObject.put("flag", "1");
            jsonObject.put("loanamt", loan_amount_edit.getText().toString());
            jsonObject.put("loanterm", loan_periods_edit.getText().toString());
            jsonObject.put("rate", rate);
            jsonObject.put("counts","10");
            jsonObject.put("seqnum","1");
            jsonObject.put("repaymode",SharedData.getStateByRepaymentInfo(repayment_type_edit.getText().toString()));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON body travels as the single form parameter "ybmapMessage".
        Map<String, String> params = new HashMap<String, String>();
        params.put("ybmapMessage", jsonObject.toString());

        // No dialog is shown here. Both callbacks close the one opened in httpRequest.
        api.queryGsdlldb(params, "5115", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                LogUtils.i("response", result);

                try {
                    JSONObject json = new JSONObject(result);
                    // A missing key throws JSONException, which is caught below, so initData does
                    // not run and the detail views keep their old text.
                    String recode = json.getString("recode");
                    if ("000000".equals(recode)) {
                        // TranSeq is optional; the four amount keys below are not, and a missing
                        // one stops before initData.
                        if (json.has("TranSeq")) {
                            tranSeq = json.getString("TranSeq");
                        }

                        amt1 = json.getString("amt1");
                        amt2 = json.getString("amt2");
                        amt3 = json.getString("amt3");
                        famt4 = json.getString("famt4");

                        initData();

                    } else {
                        // A non-"000000" code shows the server's msg instead of the results.
                        showMsgDialogDismiss(RateComparisonActivity.this,
                                json.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        });
    }


    /**
     * Validation returns before any dialog or request, so nothing is sent when a field is empty.
     */
    private void httpRequest() {
        String loanAmt = loan_amount_edit.getText().toString();
        if (StringUtils.isEmpty(loanAmt)) {
            ToastUtils.showShort(RateComparisonActivity.this,
                    "贷款金额不能为空！");
            return;
        }

        String loanTerm = loan_periods_edit.getText().toString();
        if (StringUtils.isEmpty(loanTerm)) {
            ToastUtils.showShort(RateComparisonActivity.this,
                    "贷款期数不能为空！");
            return;
        }

        String repaymentType = repayment_type_edit.getText().toString();
        if (StringUtils.isEmpty(repaymentType)) {
            ToastUtils.showShort(RateComparisonActivity.this,
                    "还款方式不能为空！");
            return;
        }


        JSONObject jsonObject = new JSONObject();
        try {
            // Blank currate and rate with flag "0" make this the rate-fetching step.
            jsonObject.put("currate", "");
            jsonObject.put("flag", "0");
            jsonObject.put("loanamt", loanAmt);
            jsonObject.put("loanterm", loanTerm);
            jsonObject.put("rate", "");
            jsonObject.put("counts","10");
            jsonObject.put("seqnum","1");
            jsonObject.put("repaymode",SharedData.getStateByRepaymentInfo(repaymentType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("ybmapMessage", jsonObject.toString());
        // The dialog stays open through a successful first response and is closed only after the
        // second request finishes or fails.
        mprogressHUD = ProgressHUD.show(RateComparisonActivity.this, "加载中...",
                false, false, null);
        api.queryGsdlldb(params, "5115", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);

                try {
                    JSONObject json = new JSONObject(result);
                    String recode = json.getString("recode");
                    if ("000000".equals(recode)) {
                        currate = json.getString("currate");
                        rate = json.getString("rate");

                        // Layouts switch before the second response arrives, so the details view
                        // shows its existing text until initData runs.
                        layout.setVisibility(View.GONE);
                        detailsLayout.setVisibility(View.VISIBLE);

                        httpRequest2();

                    } else {
                        // On this path the second request never starts, so the dialog is closed
                        // here.
                        dialogdismiss();
                        showMsgDialogDismiss(RateComparisonActivity.this,
                                json.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure also closes the dialog, because no second request follows.
                    dialogdismiss();
                }


            }
        });
    }

    /**
     * Each rate goes through StringUtils.getTwoSignificant with "%" appended. amt1 and amt2 fill
     * the provident-fund principal and interest; amt3 and famt4 fill the commercial principal and
     * interest.
     */
    private void initData() {
        public_edit.setText(StringUtils.getTwoSignificant(currate).concat("%"));
        commercial_edit.setText(StringUtils.getTwoSignificant(rate).concat("%"));
        public_principal_edit.setText(amt1);
        commercial_principal_edit.setText(amt3);
        public_interest_edit.setText(amt2);
        commercial_interest_edit.setText(famt4);
    }
}
