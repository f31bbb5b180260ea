/*
 * Collects the inputs for a loan trial calculation from a form, validates them, turns picker
 * labels into request codes, submits them through api.submitRepaymentTrial, and on a success code
 * opens LoanTrialResultActivity with the raw response. findView binds every widget into fields
 * that initParams, showSelectItems, getRequestParams and selectRadioButton read, so it has to have
 * run before initParams wires the listeners. initDatas fills parallel label lists and
 * label-to-code maps. Pickers write the chosen label into an EditText, and getRequestParams later
 * looks that label up in the matching map to get the code it sends.
 */
package com.melriza.nkgjj.ui.bz;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SoftInputUtil;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanTrialActivity extends BaseActivity {
    /**
     * Fields set by the pickers; they hold display labels such as the purchase type label, never
     * the codes that are sent.
     */
    private EditText purchaseTypeEdit, propertyTypeEdit, repaymentEdit, loanYearEdit;
    /**
     * Free-text inputs whose text is sent as typed; builtYearEdit sits in lyBuiltYear, which is
     * only visible for the 存量房 property type.
     */
    private EditText houseNumEdit, zhyeallEdit, amountEdit, priceEdit, areaEdit, IDNumberEdit, monthlyIncomeEdit, builtYearEdit;
    private ImageView purchaseTypeImg, propertyTypeImg, repaymentImg, loanYearImg, houseNumImg;
    private RadioGroup radSelect;
    private Button submitBtn;
    private LinearLayout lyBuiltYear;
    private View linesView;
    /**
     * Picker contents; a picker's selected index is used directly as an index into the same list.
     */
    private List<String> purchaseTypeLists, propertyTypeLists, repaymentLists, houseNumLists, loanYearLists;
    /**
     * Label-to-code lookups built alongside the lists; loanYearLists has no map because the year
     * value is derived by trimming the label.
     */
    private Map<String, String> purchaseTypeMap, propertyTypeMap, repaymentMap, houseNumMap;
    /**
     * Created for each submission that passes validation and dismissed in the network callbacks.
     */
    public ProgressHUD mprogressHUD;

    @Override
    protected void initParams() {
        setTitle(R.string.dkss);
        showBackwardView(true);
        showForwardView(true);

        // initDatas runs before any listener is attached, so the lists exist by the time a click
        // passes them to showSelectItems.
        initDatas();
        // Every selector has two triggers, its arrow image and its EditText, and both open the
        // same picker with the same type index (0 to 4) that showSelectItems switches on.
        purchaseTypeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is dismissed before the picker opens; every listener here passes
                // purchaseTypeImg as the view argument.
                SoftInputUtil.hideSoftInput(LoanTrialActivity.this, purchaseTypeImg);
                showSelectItems(0, purchaseTypeLists);
            }
        });
        purchaseTypeEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(LoanTrialActivity.this, purchaseTypeImg);
                showSelectItems(0, purchaseTypeLists);
            }
        });
        propertyTypeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(LoanTrialActivity.this, purchaseTypeImg);
                showSelectItems(1, propertyTypeLists);
            }
        });
        propertyTypeEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(LoanTrialActivity.this, purchaseTypeImg);
                showSelectItems(1, propertyTypeLists);
            }
        });
        repaymentEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(LoanTrialActivity.this, purchaseTypeImg);
                showSelectItems(2, repaymentLists);
            }
        });
        repaymentImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(LoanTrialActivity.this, purchaseTypeImg);
                showSelectItems(2, repaymentLists);
            }
        });
        houseNumImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(LoanTrialActivity.this, purchaseTypeImg);
                showSelectItems(3, houseNumLists);
            }
        });
        houseNumEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(LoanTrialActivity.this, purchaseTypeImg);
                showSelectItems(3, houseNumLists);
            }
        });
        loanYearEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(LoanTrialActivity.this, purchaseTypeImg);
                showSelectItems(4, loanYearLists);
            }
        });
        loanYearImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(LoanTrialActivity.this, purchaseTypeImg);
                showSelectItems(4, loanYearLists);
            }
        });
        // Submission does all validation inside HttpRequest, so nothing is checked here.
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpRequest();
            }
        });
    }

    @Override
    protected void findView() {
        // The casts assume the layout returned by getLayout declares these ids with these widget
        // types.
        purchaseTypeEdit = (EditText) findViewById(R.id.loan_trial_purchase_type);
        purchaseTypeImg = (ImageView) findViewById(R.id.select_purchase_type);
        propertyTypeEdit = (EditText) findViewById(R.id.loan_trial_property_type);
        propertyTypeImg = (ImageView) findViewById(R.id.select_property_type);
        repaymentEdit = (EditText) findViewById(R.id.loan_trial_repayment);
        repaymentImg = (ImageView) findViewById(R.id.select_repayment);
        houseNumEdit = (EditText) findViewById(R.id.loan_trial_houses_num);
        zhyeallEdit = (EditText) findViewById(R.id.loan_trial_zhyeall);
        houseNumImg = (ImageView) findViewById(R.id.select_houses_num);
        loanYearEdit = (EditText) findViewById(R.id.loan_trial_loan_year);
        loanYearImg = (ImageView) findViewById(R.id.select_loan_year);
        radSelect = (RadioGroup) findViewById(R.id.loan_trial_radio);
        submitBtn = (Button) findViewById(R.id.loan_trial_submit);
        lyBuiltYear = (LinearLayout) findViewById(R.id.loan_trial_built_year_ly);
        linesView = findViewById(R.id.loan_trial_lines);
        amountEdit = (EditText) findViewById(R.id.loan_trial_amount);
        priceEdit = (EditText) findViewById(R.id.loan_trial_price);
        areaEdit = (EditText) findViewById(R.id.loan_trial_area);
        IDNumberEdit = (EditText) findViewById(R.id.loan_trial_id_number);
        monthlyIncomeEdit = (EditText) findViewById(R.id.loan_trial_monthly_income);
        builtYearEdit = (EditText) findViewById(R.id.loan_trial_built_year);
    }

    /**
     * A new picker is built on every call. Only the first column is used, so options1 is the index
     * into lists, and options2 and options3 are ignored. The type argument chooses which EditText
     * receives the label, for example type 1 with index 2 writes 存量房 into propertyTypeEdit.
     */
    private void showSelectItems(final int type, final List<String> lists) {
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String data = lists.get(options1);
                switch (type) {
                    case 0:
                        purchaseTypeEdit.setText(data);
                        break;
                    case 1:
                        propertyTypeEdit.setText(data);
                        // Choosing 存量房 shows the built-year row and its divider. Any other type
                        // clears builtYearEdit before hiding the row, because getRequestParams
                        // sends whatever that field holds, and a year typed earlier would
                        // otherwise still go out.
                        if ("存量房".equals(data)) {
                            lyBuiltYear.setVisibility(View.VISIBLE);
                            linesView.setVisibility(View.VISIBLE);
                        } else {
                            builtYearEdit.setText("");
                            lyBuiltYear.setVisibility(View.GONE);
                            linesView.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        repaymentEdit.setText(data);
                        break;
                    case 3:
                        houseNumEdit.setText(data);
                        break;
                    case 4:
                        loanYearEdit.setText(data);
                        break;

                }
            }
        }).setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).setOutSideCancelable(false)
                .build();
        // The picker is fed the same list the listener indexes, so options1 always points at a
        // valid element.
        optionsPickerView.setPicker(lists);
        optionsPickerView.show();
    }

    /**
     * Each label is added to its list and its map together, so the list order defines the picker
     * order and the map gives the code. Codes stay strings so that leading zeros such as in 01
     * survive.
     */
    private void initDatas() {
        purchaseTypeLists = new ArrayList<>();
        purchaseTypeMap = new HashMap<>();
        purchaseTypeLists.add("现房");
        purchaseTypeMap.put("现房", "1");
        purchaseTypeLists.add("期房");
        purchaseTypeMap.put("期房", "2");

        // The property codes are not contiguous (04 and 06 are absent), so they cannot be derived
        // from the list index.
        propertyTypeLists = new ArrayList<>();
        propertyTypeMap = new HashMap<>();
        propertyTypeLists.add("商品房");
        propertyTypeMap.put("商品房", "01");
        propertyTypeLists.add("经济适用房");
        propertyTypeMap.put("经济适用房", "02");
        propertyTypeLists.add("存量房");
        propertyTypeMap.put("存量房", "03");
        propertyTypeLists.add("危改房");
        propertyTypeMap.put("危改房", "05");
        propertyTypeLists.add("回迁房");
        propertyTypeMap.put("回迁房", "07");
        propertyTypeLists.add("其他");
        propertyTypeMap.put("其他", "99");

        repaymentLists = new ArrayList<>();
        repaymentMap = new HashMap<>();
        repaymentLists.add("等额本息");
        repaymentMap.put("等额本息", "1");
        repaymentLists.add("等额本金");
        repaymentMap.put("等额本金", "2");

        houseNumLists = new ArrayList<>();
        houseNumMap = new HashMap<>();
        houseNumLists.add("首套房");
        houseNumMap.put("首套房", "1");
        houseNumLists.add("二套房");
        houseNumMap.put("二套房", "2");

        // Builds the labels 1年 to 30年; getRequestParams strips the last character to recover the
        // number.
        loanYearLists = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            loanYearLists.add(i + "年");
        }
    }

    /**
     * Checks fields in a fixed order and returns null at the first missing required one after
     * showing its toast, so only one message appears per attempt. Purchase type and built year are
     * optional and are sent as empty strings when blank. Picker-backed fields are translated to
     * codes through their maps, and text fields are sent unchanged.
     */
    private Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        if (StringUtils.isEmpty(amountEdit.getText().toString())) {
            ToastUtils.showShort(this, "贷款金额不能为空");
            return null;
        }
        params.put("apploanamt", amountEdit.getText().toString());

        if (StringUtils.isEmpty(loanYearEdit.getText().toString())) {
            ToastUtils.showShort(this, "贷款年限不能为空");
            return null;
        }
        // Drops the final suffix character of the picker label, for example 15年 (length 3) becomes
        // substring(0, 2) = 15; this relies on the text having come from loanYearLists.
        String year = loanYearEdit.getText().toString().substring(0, (loanYearEdit.getText().toString().length() - 1));
        params.put("apploanterm", year);

        if (StringUtils.isEmpty(priceEdit.getText().toString())) {
            ToastUtils.showShort(this, "购房总价不能为空");
            return null;
        }
        params.put("buyhouseamt", priceEdit.getText().toString());

        if (StringUtils.isEmpty(areaEdit.getText().toString())) {
            ToastUtils.showShort(this, "购房面积不能为空");
            return null;
        }
        params.put("buyhousearea", areaEdit.getText().toString());

        // Optional field: a blank purchase type still sends the key, with an empty value.
        if (!StringUtils.isEmpty(purchaseTypeEdit.getText().toString())) {
            params.put("buyhousekind", purchaseTypeMap.get(purchaseTypeEdit.getText().toString()));
        } else {
            params.put("buyhousekind", "");
        }

        if (StringUtils.isEmpty(IDNumberEdit.getText().toString())) {
            ToastUtils.showShort(this, "证件号码不能为空");
            return null;
        }
        params.put("certinum", IDNumberEdit.getText().toString());

        // The flag comes from the radio group and is not checked for emptiness like the other
        // fields.
        String flag = selectRadioButton();
        params.put("flag", flag);

        if (StringUtils.isEmpty(propertyTypeEdit.getText().toString())) {
            ToastUtils.showShort(this, "房屋类型不能为空");
            return null;
        }
        // Sends the code for the label, for example 回迁房 becomes 07.
        params.put("housetype", propertyTypeMap.get(propertyTypeEdit.getText().toString()));

        if (StringUtils.isEmpty(monthlyIncomeEdit.getText().toString())) {
            ToastUtils.showShort(this, "缴存基数合计不能为空");
            return null;
        }
        params.put("monthinc", monthlyIncomeEdit.getText().toString());

        if (StringUtils.isEmpty(repaymentEdit.getText().toString())) {
            ToastUtils.showShort(this, "还款方式不能为空");
            return null;
        }
        params.put("repaymode", repaymentMap.get(repaymentEdit.getText().toString()));

        // Stays empty unless the 存量房 row was shown and filled, since choosing another type clears
        // it.
        if (!StringUtils.isEmpty(builtYearEdit.getText().toString())) {
            params.put("year", builtYearEdit.getText().toString());
        } else {
            params.put("year", "");
        }

        if (StringUtils.isEmpty(houseNumEdit.getText().toString())) {
            ToastUtils.showShort(this, "房屋套数类别不能为空");
            return null;
        }
        params.put("setcounts", houseNumMap.get(houseNumEdit.getText().toString()));

        if (StringUtils.isEmpty(zhyeallEdit.getText().toString())) {
            ToastUtils.showShort(this, "账户余额合计不能为空");
            return null;
        }
        params.put("bal", zhyeallEdit.getText().toString());
        // Reaching here means every required field was present; the map holds one entry for each
        // key put above.
        return params;
    }

    /**
     * Validates first and returns quietly when getRequestParams has already shown a toast.
     * Otherwise it shows a progress indicator, posts the parameters, and on success routes either
     * to the result screen or to a message dialog depending on recode.
     */
    private void HttpRequest() {
        final Map<String, String> params = getRequestParams();
        if (params == null) {
            return;
        }
        // The indicator is created only after validation passes, so a rejected form never leaves a
        // spinner on screen.
        mprogressHUD = ProgressHUD.show(LoanTrialActivity.this, "加载中...", false, false, null);
        api.submitRepaymentTrial(params, "5090", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                mprogressHUD.dismiss();
                LogUtils.i("response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A response with no recode is treated like a network failure; with recode
                    // present, 000000 opens the result screen and any other code shows msg.
                    if (object.has("recode")) {
                        String code = object.getString("recode");
                        String msg = null;
                        if (object.has("msg")) {
                            // msg stays null when the response has no msg field, and that null is
                            // what showMsgDialogDismiss receives.
                            msg = object.getString("msg");
                        }
                        if (object.has("TranSeq")) {
                            // Stored whenever present, before recode is checked, so it is updated
                            // even for non-success codes.
                            tranSeq = object.getString("TranSeq");
                        }
                        if ("000000".equals(code)) {
                            Intent intent = new Intent(LoanTrialActivity.this, LoanTrialResultActivity.class);
                            // The whole raw JSON string is passed under the key result, not the
                            // parsed object.
                            intent.putExtra("result", response);
                            startActivity(intent);
                        } else {
                            showMsgDialogDismiss(LoanTrialActivity.this, msg);
                        }

                    } else {
                        Toast.makeText(LoanTrialActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // On unparseable JSON only the stack trace is printed and no message is shown
                    // to the user.
                    e.printStackTrace();
                    mprogressHUD.dismiss();
                }
                // The superclass callback runs after this handling, including after the result
                // screen has been started.
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The superclass handler runs first, then the toast is shown and the indicator is
                // dismissed.
                super.onError(ex, isOnCallback);
                Toast.makeText(LoanTrialActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                mprogressHUD.dismiss();
            }
        });
    }

    /**
     * Reads the label of the checked radio button and maps 否 to 0 and any other label to 1, so a
     * group with two buttons yields 0 or 1. It needs a button to be checked, because the label is
     * read from the view found by the checked id.
     */
    private String selectRadioButton() {
        RadioButton raSelect = (RadioButton) findViewById(radSelect.getCheckedRadioButtonId());
        String select = raSelect.getText().toString();
        if ("否".equals(select)) {
            select = "0";
        } else {
            select = "1";
        }
        return select;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_loan_trial;
    }
}
