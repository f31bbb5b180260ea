/*
 * A loan calculation form: it fetches loan rates for the chosen term, checks the entered amounts
 * and opens NewHkssResultActivity with the results. Startup, the term picker and the reset button
 * each call getLoanRate. getLoanRate stores the two rates and sends message 3, and the Handler
 * then writes them into their TextViews. onCheckedChanged keeps issydk and sdkfs in step with the
 * two radio groups. checkParamsForRequest reads those fields, scales the amounts by 10000 and puts
 * everything into the Intent.
 */
package com.melriza.nkgjj.ui.dk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 贷款试算
 */
public class NewDkssActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
    /**
     * These fields stay null until ViewUtils.inject runs in findView; initParams uses them through
     * prepareView.
     */
    @ViewInject(R.id.new_dkss_dktype_rg)
    private RadioGroup dktype;
    @ViewInject(R.id.new_dkss_gjjdk_rb)
    private RadioButton gjjdk;
    @ViewInject(R.id.new_dkss_zhdk_rb)
    private RadioButton zhdk;
    @ViewInject(R.id.new_dkss_year)
    private TextView year;
    @ViewInject(R.id.new_dkss_year_select)
    private ImageView yearImg;
    @ViewInject(R.id.new_dkss_dkje)
    private EditText gjjdkje;
    @ViewInject(R.id.new_dkss_sydkje)
    private EditText sydkje;
    @ViewInject(R.id.new_dkss_dkll)
    private TextView gjjdkll;
    @ViewInject(R.id.new_dkss_sydkll)
    private TextView sydkll;
    @ViewInject(R.id.new_dkss_dkfs_rg)
    private RadioGroup dkfs;
    @ViewInject(R.id.new_dkss_debj_rb)
    private RadioButton debj;
    @ViewInject(R.id.new_dkss_debx_rb)
    private RadioButton debx;
    @ViewInject(R.id.new_dkss_js_btn)
    private Button js;
    @ViewInject(R.id.new_dkss_reset_btn)
    private Button reset;
    @ViewInject(R.id.new_dkss_sydkje_layout)
    private LinearLayout sydkjelayout;
    @ViewInject(R.id.new_dkss_sydkll_layout)
    private LinearLayout sydklllayout;
    private SelectView selectView;

    /**
     * The default "20" matches the year text and picker position 19 that prepareView sets, and it
     * is sent to getDkll until another term is picked.
     */
    private String sdkqx = "20";
    /**
     * Both are filled by a successful getLoanRate; sgjjdkll stays null until then, which stops
     * checkParamsForRequest from starting a calculation.
     */
    private String sgjjdkll;
    private String ssydkll;
    private String sdkfs = "20"; //还款方式，等额本息为10，等额本金为20
    private String sgjjdkje; //公积金贷款金额
    private String ssydkje; //商业贷款金额
    /**
     * True only while the combined option is checked; it decides whether the commercial amount and
     * rate are read and checked.
     */
    boolean issydk = false;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.dkss);
        // A picked term replaces both the shown year and sdkqx, then the rates are fetched again
        // for that term.
        selectView = new SelectView(this, new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String values) {
                year.setText(values);
                sdkqx = values;
                LogUtils.i("response",sdkqx);
                getLoanRate();
            }
        });
        prepareView();
        getLoanRate();
    }

    @Override
    protected void findView() {
        ViewUtils.inject(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_new_dkss;
    }
    /**
     * Builds the strings "1" to "30" at indexes 0 to 29, so index 19 is "20", the default term.
     */
    private List<String> getLoanTerm() {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 30; i ++) {
            items.add(String.valueOf(i + 1));
        }
        return items;
    }

    private void getLoanRate() {
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        // The rates depend on the term, so the request sends only sdkqx.
        api.getDkll(sdkqx, new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }

            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response", response);
                JSONObject resultobj = null;
                try {
                    resultobj = new JSONObject(response);
                    if (resultobj.has("recode")) {
                        String code = resultobj.getString("recode");
                        String msg = null;
                        if (resultobj.has("msg")) {
                            msg = resultobj.getString("msg");
                        }
                        if ("000000".equals(code)) {
                            JSONObject result = resultobj.getJSONObject("result");
                            sgjjdkll = result.getString("surplusLoanInterestRate");
                            ssydkll = result.getString("commercialLoanInterestRate");
                            // The two rate strings are stored before the message is sent, so the
                            // Handler reads the values from this response.
                            handler.sendEmptyMessage(3);
                        } else {
                            // msg is null when the response has no "msg" key.
                            Toast.makeText(NewDkssActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(NewDkssActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(NewDkssActivity.this, "数据解析失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(NewDkssActivity.this, "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(NewDkssActivity.this, "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }
        });
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    gjjdkll.setText(sgjjdkll);
                    sydkll.setText(ssydkll);
                    break;
            }

            // Returning false lets Handler continue to its own handleMessage, which this Handler
            // does not override.
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_dkss_year_select:
                selectView.setList(getLoanTerm());
                selectView.show();
                break;
            case R.id.new_dkss_js_btn:
                checkParamsForRequest();
                break;
            case R.id.new_dkss_reset_btn:
                // Reset restores the form defaults, sets the term back to "20" and fetches the
                // rates for it again.
                prepareView();
                sdkqx = "20";
                getLoanRate();
                break;
        }
    }
    private void prepareView() {
            // On the first call the radio group listeners are registered only further down, so
            // these checks do not reach onCheckedChanged. That is why issydk and sdkfs are also
            // set directly.
            gjjdk.setChecked(true);
            issydk = false;
            gjjdkje.setText("");
            sydkje.setText("");
            // The rate fields show "3" until the getLoanRate response overwrites them through
            // message 3.
            sydkll.setText("3");
            gjjdkll.setText("3");
            // Index 19 of getLoanTerm is "20", keeping the picker in line with sdkqx and the year
            // text.
            selectView.setPosition(19);
            debj.setChecked(true);
            sdkfs = "20";
            year.setText("20");
            dktype.setOnCheckedChangeListener(this);
            dkfs.setOnCheckedChangeListener(this);
            js.setOnClickListener(this);
            reset.setOnClickListener(this);
            yearImg.setOnClickListener(this);
    }

    /**
     * Checks run in order and stop at the first failure: fund amount, term, fetched fund rate,
     * then the commercial amount and rate only in combined mode.
     */
    private void checkParamsForRequest() {
        sgjjdkje = gjjdkje.getText().toString().trim(); //单位为万元，发送请求前换算成元
        // Outside combined mode the commercial amount stays "0", which the conversion below turns
        // into "0.0".
        ssydkje = "0";
        if ("".equals(sgjjdkje)) {
            ToastUtils.showShort(NewDkssActivity.this, "公积金贷款金额不能为空！");
            return;
        }
        if ("".equals(sdkqx)) {
            ToastUtils.showShort(NewDkssActivity.this, "贷款期限不能为空！");
            return;
        }
        if (sgjjdkll == null || "".equals(sgjjdkll)) {
            ToastUtils.showShort(NewDkssActivity.this, "公积金贷款利率不能为空！");
            return;
        }
        if(issydk) {
            ssydkje = sydkje.getText().toString().trim();
            // In combined mode the commercial rate is re-read from its TextView; otherwise the
            // value from the last rate fetch is sent as is.
            ssydkll = sydkll.getText().toString().trim();
            if ("".equals(ssydkje)) {
                ToastUtils.showShort(NewDkssActivity.this, "商业贷款金额不能为空！");
                return;
            }
            if ("".equals(ssydkll)) {
                ToastUtils.showShort(NewDkssActivity.this, "商业贷款利率不能为空！");
                return;
            }
        }
        try {
            // Example: "50" becomes 50.0 × 10000 and is sent as "500000.0". Double.toString
            // switches to exponent form from 10 million, so "1000" becomes "1.0E7".
            sgjjdkje = String.valueOf(Double.valueOf(sgjjdkje)*10000);
            ssydkje = String.valueOf(Double.valueOf(ssydkje)*10000);
        } catch (NumberFormatException e) {
            ToastUtils.showShort(NewDkssActivity.this, "贷款金额格式不正确！");
            return;
        }
        Intent intent = new Intent(NewDkssActivity.this, NewHkssResultActivity.class);
        // These keys form the contract with NewHkssResultActivity, and both amounts are strings of
        // a double.
        intent.putExtra("surplusLoanAmount", sgjjdkje); //公积金贷款金额，单位为元
        intent.putExtra("loanDuration", sdkqx);
        intent.putExtra("surplusLoanInterestRate", sgjjdkll);
        intent.putExtra("commercialLoanInterestRate", ssydkll);
        intent.putExtra("repaymentType", sdkfs);
        intent.putExtra("commercialLoanAmount", ssydkje); //商业贷款金额，单位为元
        intent.putExtra("issydk", issydk);
        startActivity(intent);
        NewDkssActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.new_dkss_gjjdk_rb:
                sydklllayout.setVisibility(View.GONE);
                sydkjelayout.setVisibility(View.GONE);
                issydk = false;
                break;
            case R.id.new_dkss_zhdk_rb:
                sydklllayout.setVisibility(View.VISIBLE);
                sydkjelayout.setVisibility(View.VISIBLE);
                issydk = true;
                break;
            case R.id.new_dkss_debx_rb:
                sdkfs = "10";
                break;
            case R.id.new_dkss_debj_rb:
                sdkfs = "20";
                break;
        }
    }
}
