/*
 * Shows and updates an account's SMS notification sign-up in one of two variants, chosen by the
 * string resource id passed as the "type" extra. initParams fixes the variant and signType, wires
 * the controls and starts httpRequest. A successful query reply fills bean and tips and posts
 * message 1, so handler runs setData to fill the views and preselect an action. The next button
 * goes through checkCommit to httpRequest1, which sends bean's account data with signType,
 * signStatus and the typed phone number. A successful reply posts message 3, which closes the
 * screen, and httpRequest1 refuses to run until the query has set bean.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.ywbl.SmsSignBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.common.Util.DataMasking;
import com.melriza.nkgjj.ui.gjj.XyActivity;
import com.melriza.nkgjj.utils.NoDoubleClickListener;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class SmsSignInfoActivity extends BaseActivity {

    private static final String TAG = SmsSignInfoActivity.class.getSimpleName();

    /**
     * Display fields filled by setData; sjhm is the only editable one, and its current text is
     * what httpRequest1 sends as sjh.
     */
    private TextView grzh;
    private TextView grxm;
    private TextView zjhm;
    private TextView dkzh;
    private EditText sjhm;
    private TextView enddate;
    private RadioGroup rg_ywlx;
    private Button next;
    private LinearLayout layout_dkzh;
    private LinearLayout layout_enddate;
    private TextView tip;
    private CheckBox agree;
    private TextView agreeproto;
    private RadioButton qy;
    private RadioButton jc1;
    private RadioButton bg;


    private String curdate;

    /**
     * Mirrors the agree checkbox; checkCommit blocks submission while it is false.
     */
    private boolean isagree;
    /**
     * Result of the query in httpRequest; null until a reply with recode "000000" arrives, and
     * httpRequest1 reads its account fields.
     */
    private SmsSignBean bean;
    /**
     * Filled from the successful reply to the sign-up request in httpRequest1.
     */
    private SmsSignBean qybean;
    /**
     * Action code sent as qyzt: "01" for qy, "02" for jc1 and "03" for bg, set by the radio
     * listener and by setData; it stays "" until one of them is chosen.
     */
    private String signStatus = "";
    /**
     * The "type" extra, a string resource id compared against R.string.tqdxqy and R.string.dkdxqy.
     */
    private int type;
    /**
     * Sent as qylx in both requests: "01" for tqdxqy, "02" for dkdxqy, and null when type matches
     * neither.
     */
    private String signType;

    /**
     * Text from the query reply's tips field, shown by setData; it keeps "" when the reply lacks
     * that field.
     */
    private String tips = "";

    /**
     * Relies on findView having already set the view fields it touches. Any type other than the
     * two known ids leaves the title, the section visibility and signType unchanged. It ends by
     * starting the query.
     */
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        int type = getIntent().getIntExtra("type", 0);
        this.type = type;
        if (type == R.string.tqdxqy) {
            setTitle(R.string.tqdxqy);
            layout_dkzh.setVisibility(View.GONE);
            layout_enddate.setVisibility(View.VISIBLE);
            signType = "01";
        } else if (type == R.string.dkdxqy) {
            setTitle(R.string.dkdxqy);
            layout_dkzh.setVisibility(View.VISIBLE);
            layout_enddate.setVisibility(View.GONE);
            signType = "02";
        }
        rg_ywlx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the three buttons leave signStatus as it was.
                switch (checkedId) {
                    case R.id.qy:
                        signStatus = "01";
                        break;
                    case R.id.jc1:
                        signStatus = "02";
                        break;
                    case R.id.bg:
                        signStatus = "03";
                        break;
                }
            }
        });

        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isagree and the label follow the box: ticking sets isagree true and the text to
                // 已阅读, unticking sets false and 阅读.
                if (isChecked) {
                    isagree = true;
                    agree.setText("已阅读");
                } else {
                    isagree = false;
                    agree.setText("阅读");
                }
            }
        });

        // Opens XyActivity with the title 短信服务简介.
        agreeproto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SmsSignInfoActivity.this, XyActivity.class);
                intent.putExtra("title", "短信服务简介");
                startActivity(intent);
            }
        });

        next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                checkCommit();
            }
        });
        httpRequest();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dxqy;
    }

    @Override
    protected void findView() {
        grzh = (TextView) findViewById(R.id.grzh);
        grxm = (TextView) findViewById(R.id.grxm);
        zjhm = (TextView) findViewById(R.id.zjhm);
        dkzh = (TextView) findViewById(R.id.dkzh);
        sjhm = (EditText) findViewById(R.id.sjhm);
        enddate = (TextView) findViewById(R.id.enddate);
        rg_ywlx = (RadioGroup) findViewById(R.id.rg_ywlx);
        layout_dkzh = (LinearLayout) findViewById(R.id.layout_dkzh);
        layout_enddate = (LinearLayout) findViewById(R.id.layout_enddate);
        tip = (TextView) findViewById(R.id.tips);
        qy = (RadioButton) findViewById(R.id.qy);
        jc1 = (RadioButton) findViewById(R.id.jc1);
        bg = (RadioButton) findViewById(R.id.bg);

        agree = (CheckBox) findViewById(R.id.agree);
        agreeproto = (TextView) findViewById(R.id.agreeproto);
        next = (Button) findViewById(R.id.next);
    }

    /**
     * Checks run in order and stop at the first failure: first an empty or all-space phone number,
     * then an unticked agreement. Only when both pass is the sign-up request sent; signStatus is
     * not checked here.
     */
    private void checkCommit() {
        String str = sjhm.getText().toString().trim();
        if ("".equals(str)) {
            Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_LONG).show();
        } else if (!isagree) {
            Toast.makeText(this, "请同意短信签约服务协议！", Toast.LENGTH_LONG).show();
        } else {
            httpRequest1("https://gateway.example/miapp/APPNK.A0607./gateway?state=app");
        }
    }

    /**
     * Created on the thread that builds the activity, so setData and finish run on that thread's
     * looper. Message 1 follows a successful query and message 3 a successful sign-up request;
     * other values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setData();
                    break;
                case 3:
                    finish();
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    break;
            }
        }
    };

    /**
     * Does nothing while bean is null. A status of "01" selects bg and sets signStatus to "03",
     * and "02" selects qy and sets "01". Any other status leaves the radio group and signStatus
     * untouched.
     */
    private void setData() {
        if (bean != null) {
            // Account and id number pass through DataMasking.toDesensity with 3 and 4 before
            // display; the name and phone are shown as received.
            grzh.setText(DataMasking.toDesensity(bean.getSurplusAccount(), 3, 4));
            grxm.setText(bean.getAccname());
            zjhm.setText(DataMasking.toDesensity(bean.getIdcard(), 3, 4));
            sjhm.setText(bean.getSignPhoneNumber());
            // Only the field of the section that initParams made visible is filled: the end date
            // for tqdxqy, the loan account for dkdxqy.
            if (type == R.string.tqdxqy) {
                enddate.setText(bean.getEndDate());
            } else if (type == R.string.dkdxqy) {
                dkzh.setText(bean.getLoanaccnum());
            }
            if ("01".equals(bean.getSignResultStatus())) {
                qy.setChecked(false);
                jc1.setChecked(false);
                bg.setChecked(true);
                signStatus = "03";
            } else if ("02".equals(bean.getSignResultStatus())) {
                qy.setChecked(true);
                jc1.setChecked(false);
                bg.setChecked(false);
                signStatus = "01";
            }
            tip.setText(tips);
        }
    }

    /**
     * 查询签约信息
     */
    public void httpRequest() {
        // Returns without any message when ConnectionChecker reports no connection, before the
        // progress dialog is shown.
        if (!new ConnectionChecker(this).Check()) {//连接网络
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qylx", signType);
            jsonObject.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(jsonObject.toString(), "https://gateway.example/miapp/APPNK.A0307./gateway?state=app",
                new NetCommonCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        dialogdismiss();
                        try {
                            // A body that is not JSON throws into the catch below, which shows the
                            // short failure toast.
                            JSONObject resultJsonObject = new JSONObject(result);
                            String msg = null;
                            if (resultJsonObject.has("recode")) {     // 如果存在recode字段
                                String recode = resultJsonObject.getString("recode");
                                if (resultJsonObject.has("msg")) {
                                    msg = resultJsonObject.getString("msg");
                                }
                                if (resultJsonObject.has("tips")) {
                                    tips = resultJsonObject.getString("tips");
                                }
                                // All eight fields are required: getString throws on a missing
                                // one, the catch shows the failure toast, and message 1 is not
                                // sent.
                                if (recode.equals("000000")) {   //这里对应六个0
                                    Gson gson = new Gson();
                                    bean = new SmsSignBean();
                                    bean.setAccname(resultJsonObject.getString("grxm"));
                                    bean.setSignType(resultJsonObject.getString("qylx"));
                                    bean.setIdcard(resultJsonObject.getString("zjhm"));
                                    bean.setSurplusAccount(resultJsonObject.getString("gjjzh"));
                                    bean.setSignPhoneNumber(resultJsonObject.getString("sjh"));
                                    bean.setSignResultStatus(resultJsonObject.getString("qyzt"));
                                    bean.setEndDate(resultJsonObject.getString("dqrq"));
                                    bean.setLoanaccnum(resultJsonObject.getString("dkzh"));
                                    handler.sendEmptyMessage(1);
                                } else if (recode.equals("1")) {
                                    Toast.makeText(SmsSignInfoActivity.this, msg, Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    Utils.showMyToast(SmsSignInfoActivity.this, msg, 5000);
                                }
                            } else {
                                Toast.makeText(SmsSignInfoActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(SmsSignInfoActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        dialogdismiss();
                        // The cause is matched by class name inside toString; errors other than
                        // these two produce no toast here.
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
                }
        );
    }

    // 签约
    public void httpRequest1(String url) {
        // A null bean means the query has not succeeded, so there is no account data to send; the
        // same failure toast as for a bad reply is shown.
        if (bean == null) {
            Toast.makeText(SmsSignInfoActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
            return;
        }
        if (!new ConnectionChecker(this).Check()) {//连接网络
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            // Account, loan account and end date come from the queried bean, while the phone is
            // read again from sjhm, so an edited number is what gets sent.
            jsonObject.put("dkzh", bean.getLoanaccnum());
            jsonObject.put("dqrq", bean.getEndDate());
            jsonObject.put("gjjzh", bean.getSurplusAccount());
            jsonObject.put("qylx", signType);
            jsonObject.put("qyzt", signStatus);
            jsonObject.put("sjh", sjhm.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(jsonObject.toString(), "https://gateway.example/miapp/APPNK.A0607./gateway?state=app",
                new NetCommonCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        dialogdismiss();
                        try {
                            JSONObject resultJsonObject = new JSONObject(result);
                            String msg = null;
                            if (resultJsonObject.has("recode")) {     // 如果存在recode字段
                                String recode = resultJsonObject.getString("recode");
                                if (resultJsonObject.has("msg")) {
                                    msg = resultJsonObject.getString("msg");
                                }
                                // Success shows the server's msg and posts message 3, which closes
                                // the screen with a slide animation. As in the query, a missing
                                // field throws into the catch and the screen stays open.
                                if (recode.equals("000000")) {   //这里对应六个0

                                    qybean = new SmsSignBean();
                                    qybean.setAccname(resultJsonObject.getString("grxm"));
                                    qybean.setSignType(resultJsonObject.getString("qylx"));
                                    qybean.setIdcard(resultJsonObject.getString("zjhm"));
                                    qybean.setSurplusAccount(resultJsonObject.getString("gjjzh"));
                                    qybean.setSignPhoneNumber(resultJsonObject.getString("sjh"));
                                    qybean.setSignResultStatus(resultJsonObject.getString("qyzt"));
                                    qybean.setEndDate(resultJsonObject.getString("dqrq"));
                                    qybean.setLoanaccnum(resultJsonObject.getString("dkzh"));
                                    Toast.makeText(SmsSignInfoActivity.this, msg, Toast.LENGTH_LONG).show();
                                    handler.sendEmptyMessage(3);
                                } else {
                                    Toast.makeText(SmsSignInfoActivity.this, msg, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(SmsSignInfoActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(SmsSignInfoActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        dialogdismiss();
                        // Same error handling as the query callback: only connect and timeout
                        // failures produce a toast.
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
                }
        );
    }
}
