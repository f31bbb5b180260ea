/*
 * Drives a housing-fund rental withdrawal form. initParams fetches the account (A0503), and
 * showData fills the read-only fields, stores seqno, loan flags, certificate type and bank code,
 * and installs the reason spinner. Picking a reason sets drawreason and ywcode and resets the
 * amount, the maximum and the scan flag. The maximum (A0504) and the archive scan (A0516) must
 * then be redone. Submit runs judgeParamNotnull, which copies the form into member strings, then a
 * bank-card check (A0614). On CO_stat "1" the handler posts CHECK_SUCCESS, and httpRequestTj sends
 * those stored strings to A0507.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetApi;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.common.Util.DateTimeUtil;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.gjj.XyActivity;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.EditTextLayout;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.TitleSpinnerLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * The layout is inflated from getLayout, views are bound in findView, and listeners and the first
 * request are set up in initParams.
 */
public class TqywZftqActivity extends BaseActivity {
    /**
     * The selected position indexes both rows of getDrawReason, so the label shown and the code
     * sent always come from the same column.
     */
    private TitleSpinnerLayout sp_tqyy;//提取原因
    /**
     * et_grzh through et_dksfyq, plus et_skyh, are display-only: findView disables editing on
     * them, and showData fills them from the query response.
     */
    private EditTextLayout et_grzh,et_zjlx,et_zjhm,et_xingming,et_yue,et_grzhzt,et_sfdj,et_djje,et_sfydk,et_dksfyq,et_skyh
            ,et_poxm,et_pozjhm,et_fph,et_nfze,et_qsrq,et_zzrq,et_tqje,et_grskzh,et_jbrdhhm,et_bz,et_jymm,et_fwdz;
    /**
     * Shows smaxEd after a successful A0504 call; findView makes it non-focusable, so the user
     * cannot type a maximum.
     */
    private EditText et_maxje;

    private Button btn_scan;
    private TextView dxfwxy;
    private CheckBox cb;
    private Button btn_tj,btn_jszdje;

    /**
     * Set by getDefaultTime to today as yyyy-MM-dd and copied into endtime.
     */
    private String curday;
    private int mStartYear,mStartMonth,mStartDay,mEndYear,mEndMonth,mEndDay;

    private static final String TAG = "TqywZftqActivity";

    /**
     * Message codes read by handler: SUCCESS and DOWN_FAIL come from downloadFile, and
     * CHECK_SUCCESS comes from the bank-card check.
     */
    private static final int SUCCESS = 0;
    private static final int CHECK_SUCCESS = 3;
    private static final int DOWN_FAIL = 11;

    /**
     * Most of these are filled by judgeParamNotnull just before the bank check and read later by
     * httpRequestTj, so that order must hold. LoanFlag and LoanStateFlag come from showData, and
     * CO_stat and CO_result come from the check response.
     */
    String amt,AccName,AccNum,BeiZu,CellPhone,CertiNum,HouseAddr,tranPwd,BillNo,CO_stat,CO_result,OwnercrId,OwnerName,OwnNum,LoanFlag,LoanStateFlag;
    private String syhkh,nfze;

    private ArrayAdapter adapter;

    private LinearLayout spf_layout,gzf_layout;

    /**
     * Becomes true only when the scan response carries a biturl; btn_tj refuses to submit while it
     * is false, and every spinner change clears it.
     */
    private boolean isScan = false;

    String xingming,bankCode;

    /**
     * Indexed by the second digit of a two-character certificate code, e.g. "01" selects index 1;
     * see getZjlx.
     */
    String [] arrZjlx={"","身份证","军官证","护照","外国人永久居留证","其他"};
    String [] arrGrzhzt={"","正常","封存","托管","待查","转移锁定","销户"};
    /**
     * Parallel to arrGrzhzt: the code at index i names the status at the same index, e.g. "8"
     * gives index 5.
     */
    String [] arrGrzhztCode={"","1","2","3","4","8","9"};
    String zjlx;
    /**
     * The spinner handler picks one of these by reason: "0F" takes index 0, "0B" index 1 and "0A"
     * index 2. httpScan sends it as business_code and field03.
     */
    String[] arrYwcode={"TQ010","TQ009","TQ011"};
    String ywcode="";

    /**
     * Starts as "0F" and is replaced by the spinner's code on each selection; judgeParamNotnull,
     * httpRequestQueryMax and httpRequestTj all branch on it.
     */
    private String drawreason = "0F";//提取原因
    /**
     * seqno comes from the query response and is echoed to the scan and submit calls. smaxEd stays
     * "0" until A0504 answers, so any positive amount fails the maximum check for non-"0A" reasons
     * until the maximum is computed.
     */
    private String seqno,smaxEd = "0";//流水號 最大提取額度

    private LinearLayout layout_dssm;
    private TextView tv_dssm;

    private CheckBox cb_dxfwxy;
    private LinearLayout layout_maxje;

    private boolean isShowDssm = false;

    /**
     * When false, the spouse check is skipped and the spouse fields are sent empty; it is driven
     * by the cb checkbox.
     */
    private boolean hasPo = true;

    private String spozjhm,spoxm;
    private String selectDate;
    /**
     * Rent period sent as RentBgDate and RentEnDate. judgeParams sets these only when the start is
     * not after the end; getDefaultTime sets defaults when "0A" is chosen.
     */
    private String default_startday,starttime="",endtime="";

    /**
     * Runs on the thread that created the activity, so background code such as downloadFile
     * reports through it, and the submit after a passed check is also sent through it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    Toast.makeText(TqywZftqActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                    break;
                case CHECK_SUCCESS:
                    // Reached only after the bank-card check returns CO_stat "1", so the stored
                    // form strings from judgeParamNotnull are already filled.
                    httpRequestTj("https://gateway.example/miapp/APPNK.A0507./gateway?state=app");
                    break;
                case DOWN_FAIL:
                    Toast.makeText(TqywZftqActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Both date fields share this listener and pass their own id, which showDatePicker uses to
     * choose which end of the period to update.
     */
    private View.OnClickListener timeListner = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.zqqsrq:
                    showDatePicker(v.getId());
                    break;
                case R.id.zqzzrq:
                    showDatePicker(v.getId());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.layout_tqyw_zftq;
    }

    /**
     * Uses the views bound in findView, so those fields must be set before this runs.
     */
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("租房提取");

        // Length caps: 11 for the handler phone, 6 for the trade password, 125 for the house
        // address and 18 for the spouse ID number.
        et_jbrdhhm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_jymm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        et_fwdz.setFilters(new InputFilter[]{new InputFilter.LengthFilter(125)});
        et_pozjhm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        et_pozjhm.setEdittextZjhm();//设置证件号码的输入格式

        layout_dssm.setVisibility(View.GONE);

        // Loads the account data; the spinner and the date listeners only exist after this call
        // succeeds, through showData.
        httpRequestQuery("https://gateway.example/miapp/APPNK.A0503./gateway?state=app");//查询

        isShowDssm = true;

        dxfwxy.setOnClickListener(new View.OnClickListener() {//短信服务协议
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TqywZftqActivity.this, XyActivity.class);
                intent.putExtra("title", "短信服务简介");
                startActivity(intent);
            }
        });

        btn_scan.setOnClickListener(new View.OnClickListener() {//扫码
            @Override
            public void onClick(View v) {
                // Scanning needs an amount above zero, because httpScan sends the amount as
                // field05.
                if("".equals(et_tqje.getText().toString().trim())){
                    Toast.makeText(TqywZftqActivity.this,"请填写提取金额",Toast.LENGTH_SHORT).show();
                }else{
                    String tqje = et_tqje.getText().toString().trim();
                    if(tqjeIsRight(tqje)){
                        httpScan("https://gateway.example/miapp/APPNK.A0516./gateway?state=app");
                    }else{
                        Toast.makeText(TqywZftqActivity.this,"提取金额必须大于零",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Checking hides the spouse section and clears hasPo; judgeParamNotnull then skips the
        // spouse ID check and httpRequestTj sends blank spouse fields.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//拒绝配偶
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    spf_layout.setVisibility(View.GONE);
                    hasPo = false;
                }else{
                    spf_layout.setVisibility(View.VISIBLE);
                    hasPo = true;
                }
            }
        });

        // Checks run in order: amount present, scan done, amount above zero, phone present, phone
        // valid. Only then does the bank check, with its own full validation, start.
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("".equals(et_tqje.getText().toString().trim())){
                    Toast.makeText(TqywZftqActivity.this,"请填写提取金额",Toast.LENGTH_SHORT).show();
                }else{
                    if(isScan == false){
                        Toast.makeText(TqywZftqActivity.this,"请扫描档案",Toast.LENGTH_SHORT).show();
                    }else{
                        String tqje = et_tqje.getText().toString().trim();
                        if(tqjeIsRight(tqje)){
                            if("".equals(et_jbrdhhm.getText().toString().trim())){
                                Toast.makeText(TqywZftqActivity.this,"请填写经办人电话号码",Toast.LENGTH_SHORT).show();
                            }else{
                                if(!BaseActivity.isMobileNumber(et_jbrdhhm.getText().toString().trim())){
                                    Toast.makeText(TqywZftqActivity.this,"经办人电话号码不合法",Toast.LENGTH_SHORT).show();
                                }else{
                                    httpRequestForCheck("https://gateway.example/miapp/APPNK.A0614./gateway?state=app");
                                }
                            }
                        }else{
                            Toast.makeText(TqywZftqActivity.this,"提取金额必须大于零",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // Computes the maximum withdrawal; needed before a non-"0A" submit, since smaxEd otherwise
        // stays "0".
        btn_jszdje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpRequestQueryMax();
            }
        });

        tv_dssm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Opens the document address, after NetApi.target, in whatever app handles
                // ACTION_VIEW.
                Uri content_url = Uri.parse(NetApi.target("http://files.example/miapp/assets/plugins/d00053100/doc/hyzm.doc", ""));
                intent.setData(content_url);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks A0504 for the largest allowed withdrawal for the current drawreason. On recode "000000"
     * it stores maxdrawamt in smaxEd and shows it; any other recode shows the server msg.
     */
    private void httpRequestQueryMax() {
        if (!(new ConnectionChecker(this)).Check()) {
            return;
        }

        mprogressHUD = ProgressHUD.show(TqywZftqActivity.this, "加载中...", false, false,
                null);
        JSONObject js = new JSONObject();
        try {
            js.put("accnum",BaseApp.getInstance().getSurplusAccount());
            js.put("drawreason", drawreason);
            js.put("payamt2", "0");
            js.put("payamt3", "0");
            js.put("payamt5", "0");
            js.put("yincome6", "0");
            // The same annual-rent text goes into both yrent6 and yrent7; the other amount fields
            // are fixed at "0".
            js.put("yrent6", et_nfze.getText().toString().trim());
            js.put("yrent7", et_nfze.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        api.getCommonYb(js.toString(), "https://gateway.example/miapp/APPNK.A0504./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "response =======最大额度========= " + result);
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.has("recode")) {
                        String recode = obj.getString("recode");
                        String msg = null;
                        if (obj.has("msg"))
                            msg = obj.getString("msg");
                        if ("000000".equals(recode)) {
                            smaxEd = obj.getString("maxdrawamt");
                            et_maxje.setText(smaxEd);
                            // The handler has no case for 51, so it falls to default and does
                            // nothing.
                            handler.sendEmptyMessage(51);
                        } else {
                            Utils.showMyToast(TqywZftqActivity.this, msg, 5000);
                        }
                    }else{
                        Toast.makeText(TqywZftqActivity.this,"网络请求失败！",Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    Toast.makeText(TqywZftqActivity.this, "网络请求失败！",Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!",
                            Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!",
                            Toast.LENGTH_LONG).show();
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
     * Binds every view. The same EditInputFilter array is set on the amount and annual-rent
     * fields, so both accept at most two decimals.
     */
    @Override
    protected void findView() {
        et_grzh = (EditTextLayout) findViewById(R.id.grzh);
        et_zjlx = (EditTextLayout) findViewById(R.id.zjlx);
        et_zjhm = (EditTextLayout) findViewById(R.id.zjhm);
        et_xingming = (EditTextLayout) findViewById(R.id.xingming);
        et_yue = (EditTextLayout) findViewById(R.id.yue);
        et_grzhzt = (EditTextLayout) findViewById(R.id.grzhzt);
        et_sfdj = (EditTextLayout) findViewById(R.id.sfdj);
        et_djje = (EditTextLayout) findViewById(R.id.djje);
        et_sfydk = (EditTextLayout) findViewById(R.id.sfydk);
        et_dksfyq = (EditTextLayout) findViewById(R.id.dksfyq);
        et_fwdz = (EditTextLayout)findViewById(R.id.fwdz);

        sp_tqyy = (TitleSpinnerLayout) findViewById(R.id.tqyy);
        spf_layout = (LinearLayout) findViewById(R.id.layout_tqyw_zftq_spf_layout);
        gzf_layout = (LinearLayout) findViewById(R.id.layout_tqyw_zftq_gzf_layout);
        et_poxm = (EditTextLayout) findViewById(R.id.poxm);
        et_pozjhm = (EditTextLayout) findViewById(R.id.posfzh);
        et_fph = (EditTextLayout) findViewById(R.id.fph);
        et_nfze = (EditTextLayout) findViewById(R.id.nfze);
        et_qsrq = (EditTextLayout) findViewById(R.id.zqqsrq);
        et_zzrq = (EditTextLayout) findViewById(R.id.zqzzrq);
        btn_scan = (Button) findViewById(R.id.btn_scan);
        dxfwxy = (TextView) findViewById(R.id.dxfwxy);
        cb = (CheckBox) findViewById(R.id.cb_dssm);
        et_tqje = (EditTextLayout) findViewById(R.id.tqje);
        et_skyh = (EditTextLayout) findViewById(R.id.skyh);
        et_grskzh = (EditTextLayout) findViewById(R.id.grskzh);
        et_jbrdhhm = (EditTextLayout) findViewById(R.id.jbrdhhm);
        et_bz = (EditTextLayout) findViewById(R.id.bzhu);
        et_jymm = (EditTextLayout) findViewById(R.id.jymm);
        btn_tj = (Button) findViewById(R.id.btn_tj);
        et_maxje = (EditText)findViewById(R.id.maxje);
        btn_jszdje = (Button)findViewById(R.id.jszdje);

        btn_tj = (Button) findViewById(R.id.btn_tj);
        cb_dxfwxy = (CheckBox)findViewById(R.id.cb_dxfwxy);

        tv_dssm = (TextView)findViewById(R.id.dssm);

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

        // EditInputFilter keeps no state between calls, so one instance can serve both fields.
        InputFilter [] inputfilters = {
                new EditInputFilter()
        };

        et_tqje.setFilters(inputfilters);
        et_nfze.setFilters(inputfilters);
        et_jymm.setInputType(9);

        et_fwdz.setEditSingleLien(false);
        // The maximum field only shows data; it cannot take focus, so it cannot be typed into.
        et_maxje.setFocusable(false);

        layout_maxje = (LinearLayout)findViewById(R.id.act_onesteptq_yhkh_getmaxed_layout);
        layout_dssm = (LinearLayout)findViewById(R.id.layout_dssm);
    }

    /**
     * Fetches the account for BaseApp's surplus account. On recode "000000" it fills the form
     * through showData; any other recode shows msg and closes the screen.
     */
    private void httpRequestQuery(String url) {
        if (!(new ConnectionChecker(this)).Check()) {
            return;
        }

        mprogressHUD = ProgressHUD.show(TqywZftqActivity.this, "加载中...", false, false,
                null);
        JSONObject js = new JSONObject();
        try {
            js.put("AccNum", BaseApp.getInstance().getSurplusAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        api.getCommonYb(js.toString(), url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "response = " + result);
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.has("recode")) {
                        String recode = obj.getString("recode");
                        String msg = null;
                        if (obj.has("msg"))
                            msg = obj.getString("msg");
                        // 50 has no case in the handler, so that message is ignored.
                        if (recode.equals("000000")) {
                            showData(obj);
                            handler.sendEmptyMessage(50);
                        } else {
                            Utils.showMyToast(TqywZftqActivity.this, msg, 5000);
                            // Without the account data the form cannot go on, so the activity
                            // finishes here.
                            finish();
                        }
                    }else{
                        Toast.makeText(TqywZftqActivity.this,"网络请求失败！",Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    Toast.makeText(TqywZftqActivity.this, "网络请求失败！",Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!",
                            Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!",
                            Toast.LENGTH_LONG).show();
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
     * Copies the form texts into the member strings that httpRequestTj sends, then validates them,
     * showing the first failing rule and returning false. The amount limit depends on the reason:
     * "0A" compares against the balance field and any other reason against smaxEd. For example,
     * amt "500" with smaxEd "300" is rejected.
     */
    private boolean judgeParamNotnull() {
        amt = et_tqje.getText();
        AccName = et_xingming.getText();
        AccNum = et_grzh.getText();
        BeiZu = et_bz.getText();
        CellPhone = et_jbrdhhm.getText();
        CertiNum = et_zjhm.getText();
        HouseAddr = et_fwdz.getText();
        tranPwd = et_jymm.getText();
        syhkh = et_grskzh.getText();
        BillNo = et_fph.getText();
        spoxm = et_poxm.getText();
        spozjhm = et_pozjhm.getText();
        nfze = et_nfze.getText();

        if("".equals(amt)){
            ToastUtils.showShort(this,"提取金额不能为空！");
            return false;
        }else{
            // For "0A" the maximum block is hidden, so the displayed balance is the upper bound
            // instead.
            if(!"0A".equals(drawreason)){
                if(Double.valueOf(amt)>Double.valueOf(smaxEd)){
                    ToastUtils.showShort(this,"提取金额不能大于最大提取额度！");
                    return false;
                }
            }else{
                if(Double.valueOf(amt)> Double.valueOf(et_yue.getText().toString().trim())){
                    ToastUtils.showShort(this,"提取金额不能大于账户余额！");
                    return false;
                }
            }
        }

        if ("".equals(AccName)) {
            ToastUtils.showShort(this,"姓名不能为空！");
            return false;
        }
        if ("".equals(AccNum)) {
            ToastUtils.showShort(this,"个人账号不能为空！");
            return false;
        }
        if ("".equals(syhkh)) {
            ToastUtils.showShort(this,"个人收款账号不能为空！");
            return false;
        }
        // An invoice number is required only for reason "0F"; "0B" hides the invoice field.
        if ("".equals(BillNo)&&"0F".equals(drawreason)) {
            ToastUtils.showShort(this,"发票号不能为空！");
            return false;
        }
        // These date checks apply only to "0A". getDefaultTime already fills starttime and endtime
        // when "0A" is selected, so they pass unless those values were cleared.
        if("".equals(starttime)&&"0A".equals(drawreason)){
            ToastUtils.showShort(this,"请选择租房起始日期！");
            return false;
        }
        if("".equals(endtime)&&"0A".equals(drawreason)){
            ToastUtils.showShort(this,"请选择租房终止日期！");
            return false;
        }

        if ("".equals(CellPhone)) {
            ToastUtils.showShort(this,"请输入经办人电话！");
            return false;
        }
        if ("".equals(tranPwd)) {
            ToastUtils.showShort(this,"请输入交易密码！");
            return false;
        }
        // The spouse ID is checked only when the spouse section is both wanted (hasPo) and
        // visible, so "0A", which hides it, skips this check.
        if(hasPo && spf_layout.getVisibility() == View.VISIBLE){
            if(!personIdValidation(et_pozjhm.getText().toString().trim())){
                ToastUtils.showShort(this,"配偶证件号码格式错误！");
                return false;
            }
        }
        // Runs for every reason; when BillNo is empty the result must still be within 22 to pass.
        int length = getDzLength(BillNo);
        if(length>22){
            ToastUtils.showShort(this,"发票号超出长度！");
            return false;
        }
        return true;
    }

    /**
     * Submits the withdrawal to A0507 using the strings stored by judgeParamNotnull and seqno from
     * the query. On recode "000000" it passes the response to showData; otherwise it shows the
     * server msg.
     */
    private void httpRequestTj(String url) {
        if (!(new ConnectionChecker(this)).Check()) {
            return;
        }
        JSONObject js = new JSONObject();
        try {
            js.put("AccNum", BaseApp.getInstance().getSurplusAccount());
            js.put("amt",amt);
            js.put("AccName",AccName);
            js.put("AccNum",AccNum);
            js.put("AppNum","");
            js.put("BankAcc",syhkh);
            js.put("BeiZu",BeiZu);
            js.put("BillNo",BillNo);
            js.put("Cdgx","");
            js.put("CellPhone",CellPhone);
            // The certificate number comes from BaseApp's user data, not from the displayed
            // et_zjhm text.
            js.put("CertiNum", BaseApp.getInstance().getUserId_2());
            js.put("CertiType",zjlx);
            js.put("drawreason1",drawreason);
            js.put("DrawReason",drawreason);
            js.put("FgBillNo","");
            js.put("FgCertCode","");
            js.put("HouseAddr",HouseAddr);
            js.put("HouseFlag","");
            js.put("IssuDate","2018-10-10");
            js.put("LoanBgDate","");
            js.put("LoanEnDate","");
            js.put("LoanFlag",LoanFlag);
            js.put("LoanStateFlag",LoanStateFlag);
            js.put("OwnercrId","");
            js.put("OwnerName","");
            js.put("OwnNum","");
            js.put("OwnercrId", "");
            js.put("OwnerName", "");
            js.put("OwnNum", "");
            js.put("PayAmt5","");
            js.put("Place","");
            js.put("RentBgDate",starttime);
            js.put("RentEnDate",endtime);
            // hasPo alone decides here, so under "0A" (spouse section hidden, hasPo unchanged) the
            // typed spouse values are still sent.
            if(hasPo){
                js.put("SpouseId",spozjhm);
                js.put("SpouseName",spoxm);
            }else{
                js.put("SpouseId","");
                js.put("SpouseName","");
            }
            js.put("tranPwd",tranPwd);
            js.put("Use","");
            js.put("Yincome6", "");
            // Annual rent is sent only for "0A", the only reason that shows that field.
            if("0A".equals(drawreason)){
                js.put("Yrent6",et_nfze.getText().toString().trim());
            }else{
                js.put("Yrent6","");
            }
            // seqno is null if the query response had no seqno key.
            js.put("seqno", seqno);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        api.getCommonYb(js.toString(), url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "response = " + result);
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    if(obj.has("recode")){
                        String recode = obj.getString("recode");
                        String msg = null;
                        if(obj.has("msg"))
                            msg = obj.getString("msg");
                        // showData reads only the keys present in this response, so fields missing
                        // from it keep their earlier values.
                        if(recode.equals("000000")){
                            showData(obj);
                            handler.sendEmptyMessage(50);
                        }else{
                            Utils.showMyToast(TqywZftqActivity.this,msg,5000);
                        }
                    }else{
                        Toast.makeText(TqywZftqActivity.this,"网络请求失败！",Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    Toast.makeText(TqywZftqActivity.this, "网络请求失败！",Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!",
                            Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!",
                            Toast.LENGTH_LONG).show();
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
     * Fills the display fields from a response, reading each key only when present, and stores
     * zjlx, xingming, LoanFlag, LoanStateFlag, seqno and bankCode for later requests. It also
     * reinstalls the reason spinner and the date listeners. A JSONException ends the method
     * silently, leaving everything after the failing key unset.
     */
    private void showData(JSONObject obj) {
        try {
            // The account number is always taken from BaseApp, whatever the response holds.
            et_grzh.setInfo(BaseApp.getInstance().getSurplusAccount());

            if (obj.has("CertiType")) {
                zjlx = obj.getString("CertiType");
                et_zjlx.setInfo(getZjlx(zjlx));
            }
            if (obj.has("CertiNum")) {
                et_zjhm.setInfo(obj.getString("CertiNum"));
            }
            if (obj.has("AccName")) {
                et_xingming.setInfo(obj.getString("AccName"));
                xingming = obj.getString("AccName");
            }
            if (obj.has("Balance")) {
                et_yue.setInfo(obj.getString("Balance"));
            }
            if (obj.has("PerAccState")) {
                String grzhzt = obj.getString("PerAccState");
                et_grzhzt.setInfo(getGrzhzt(grzhzt));
            }
            // Only "0", "1" and "2" are mapped; any other flag leaves the field as it was.
            if (obj.has("FrzFlag")) {
                String sfdj = obj.getString("FrzFlag");
                if ("0".equals(sfdj)) {
                    et_sfdj.setInfo("正常");
                } else if ("1".equals(sfdj)) {
                    et_sfdj.setInfo("部分冻结");
                } else if ("2".equals(sfdj)) {
                    et_sfdj.setInfo("全部冻结");
                }
            }
            if (obj.has("FreezeAmt")) {
                et_djje.setInfo(obj.getString("FreezeAmt"));
            }
            // The raw flag is kept for the submit; only "1" and "2" change the display.
            if (obj.has("LoanFlag")) {
                LoanFlag = obj.getString("LoanFlag");
                if("1".equals(LoanFlag)){
                    et_sfydk.setInfo("是");
                }else if("2".equals(LoanFlag)){
                    et_sfydk.setInfo("否");
                }

            }
            if (obj.has("LoanStateFlag")) {
                LoanStateFlag = obj.getString("LoanStateFlag");
                if("1".equals(LoanStateFlag)){
                    et_dksfyq.setInfo("是");
                }else if("2".equals(LoanStateFlag)){
                    et_dksfyq.setInfo("否");
                }
            }

            if (obj.has("seqno")) {
                seqno = obj.getString("seqno");
            }

            // The spinner shows row 0 of getDrawReason; the listener below maps the position to
            // row 1.
            sp_tqyy.setSpinnerAdapter(new ArrayAdapter<>(this, R.layout.pinner_item, getDrawReason()[0]));
            sp_tqyy.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Changing the reason clears the amount, the maximum and the scan flag, so the
                    // maximum and the scan must be redone for the new reason.
                    et_tqje.setInfo("");
                    smaxEd = "0";
                    et_maxje.setText("");
                    isScan = false;
                    // For example, position 2 gives "0A", which selects ywcode "TQ011".
                    drawreason = getDrawReason()[1][position];
                    // "0A" shows the rent fields and hides the spouse, maximum and statement
                    // blocks; "0F" shows the invoice but hides annual rent; "0B" hides both the
                    // invoice and annual rent.
                    if("0A".equals(drawreason)){
                        gzf_layout.setVisibility(View.VISIBLE);
                        spf_layout.setVisibility(View.GONE);
                        isShowDssm = false;
                        ywcode = arrYwcode[2];
                        getDefaultTime();
                        layout_dssm.setVisibility(View.GONE);
                        et_fph.setVisibility(View.VISIBLE);
                        et_nfze.setVisibility(View.VISIBLE);
                        layout_maxje.setVisibility(View.GONE);
                    }else if("0F".equals(drawreason)){
                        gzf_layout.setVisibility(View.GONE);
                        spf_layout.setVisibility(View.VISIBLE);
                        ywcode = arrYwcode[0];
                        et_nfze.setVisibility(View.GONE);
                        et_fph.setVisibility(View.VISIBLE);
                        layout_maxje.setVisibility(View.VISIBLE);
                        layout_dssm.setVisibility(View.VISIBLE);
                        isShowDssm = true;
                    }else{
                        gzf_layout.setVisibility(View.GONE);
                        spf_layout.setVisibility(View.VISIBLE);
                        et_nfze.setVisibility(View.GONE);
                        ywcode = arrYwcode[1];
                        layout_maxje.setVisibility(View.VISIBLE);
                        et_fph.setVisibility(View.GONE);

                        layout_dssm.setVisibility(View.VISIBLE);
                        isShowDssm = true;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // getBankName turns the stored code into the shown bank name; the raw code is sent in
            // the bank check as CI_bankcode.
            if (obj.has("Bank")) {
                bankCode = obj.getString("Bank");
                et_skyh.setInfo(getBankName(bankCode));
            }

            // Date pickers become active only after a successful load.
            et_qsrq.setOnClickListener(timeListner);
            et_zzrq.setOnClickListener(timeListner);
        } catch (JSONException e) {
        }
    }

    /**
     * Maps a two-character code to a label by comparing against "0" plus the index: "01" gives 身份证
     * and "00" gives the empty first entry. "99" gives the last label, and any other code gives
     * "".
     */
    private String getZjlx(String s) {
        String zjlx = "";
        for (int i = 0; i < arrZjlx.length; i++) {
            if (s.equals("0"+i)) {
                zjlx = arrZjlx[i];
                break;
            }else if("99".equals(s)){
                zjlx = arrZjlx[5];
            }
        }
        return zjlx;
    }

    /**
     * Linear search of arrGrzhztCode; the matching index picks the label from arrGrzhzt, and an
     * unknown code returns "".
     */
    private String getGrzhzt(String s) {
        String grzhzt = "";
        for(int i=0;i<arrGrzhztCode.length;i++){
            if(s.equals(arrGrzhztCode[i])){
                grzhzt = arrGrzhzt[i];
                break;
            }
        }
        return grzhzt;
    }

    /**
     * Validates the whole form first, then sends A0614 with the user's name, the payee account and
     * the bank code. Recode "000000" with CO_stat "1" posts CHECK_SUCCESS to start the submit;
     * otherwise it shows CO_result, msg or a fixed failure text.
     */
    private void httpRequestForCheck(String url) {
        // Also fills amt, syhkh and the other member strings used by this request and by
        // httpRequestTj.
        if (!judgeParamNotnull())
            return;
        if (!(new ConnectionChecker(this)).Check()) {
            return;
        }

        mprogressHUD = ProgressHUD.show(TqywZftqActivity.this, "加载中...", false, false,
                null);
        JSONObject js = new JSONObject();
        try {
            js.put("certinum", BaseApp.getInstance().getUserId_2());
            js.put("CI_accname",BaseApp.getInstance().getUserName());
            js.put("CI_accnum",syhkh);
            js.put("CI_bankcode", bankCode);
            js.put("paytype","2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        api.getCommonYb(js.toString(), url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "response = " + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    if(obj.has("recode")){
                        String recode = obj.getString("recode");
                        String msg = null;
                        if(obj.has("msg"))
                            msg = obj.getString("msg");
                        // The progress dialog is not dismissed on this branch here; onFinished
                        // dismisses it.
                        if("000000".equals(recode)){
                            if(obj.has("CO_stat")){
                                CO_stat = obj.getString("CO_stat");
                                if("1".equals(CO_stat)){
                                    Message msg11 = new Message();
                                    msg11.what = CHECK_SUCCESS;
                                    handler.sendMessage(msg11);
                                }else{
                                    if(obj.has("CO_result")){
                                        CO_result = obj.getString("CO_result");
                                        Toast.makeText(TqywZftqActivity.this,CO_result,Toast.LENGTH_LONG).show();
                                    }
                                }
                            }else{
                                Toast.makeText(TqywZftqActivity.this,"银行卡校验失败",Toast.LENGTH_LONG).show();
                            }
                        }else{
                            dialogdismiss();
                            Toast.makeText(TqywZftqActivity.this,msg,Toast.LENGTH_LONG).show();
                        }
                    }else{
                        dialogdismiss();
                        Toast.makeText(TqywZftqActivity.this,"网络请求失败！",Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    dialogdismiss();
                    Toast.makeText(TqywZftqActivity.this, "网络请求失败！",Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!",
                            Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!",
                            Toast.LENGTH_LONG).show();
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
     * Two parallel rows: display labels and reason codes at matching indexes, e.g. index 0 is
     * 租赁商品房（无发票） with "0B".
     */
    public String[][] getDrawReason() {
        String[][] drawReason = {//租赁商品房（无发票）,租赁商品房（带发票）,公租房
                {"租赁商品房（无发票）", "租赁商品房（带发票）", "公租房"},
                {"0B", "0F", "0A"}
        };
        return drawReason;
    }

    /**
     * Opens a year-month-day picker at the current date. The chosen date replaces only the end
     * named by id, with the other end taken from the current starttime or endtime before
     * judgeParams checks the order.
     */
    public void showDatePicker(final int id) {
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                selectDate = getTime(date);
                if(id == R.id.zqqsrq){
                    judgeParams(selectDate,endtime,id);
                }else if(id == R.id.zqzzrq){
                    judgeParams(starttime,selectDate,id);
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(20)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.GRAY)//取消按钮文字颜色
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label
                .build();

        // The picker always opens on today, not on the value already chosen.
        Calendar calendar = Calendar.getInstance();
        pvTime.setDate(calendar);
        pvTime.show();
    }

    /**
     * Formats as yyyy-MM-dd, the same shape getDefaultTime builds, so the stored dates compare
     * consistently.
     */
    public String getTime(Date date) {// 可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        return format.format(date);
    }

    /**
     * Applies selectDate to starttime or endtime only when, by the case labels, the start is not
     * after the end; otherwise it shows a message worded for the end being edited and leaves both
     * unchanged.
     */
    public void judgeParams(String startday,String endday,int id) {
        // Per the case labels, -1 means the start is after the end, and 0 or 1 means equal or
        // earlier.
        switch (DateTimeUtil.isDateStartSmaller(startday, endday)) {
            case -1://开始时间大于结束时间
                if (id == R.id.zqqsrq) {
                    ToastUtils.showShort(this,"开始时间不能大于结束时间！");
                } else if (id == R.id.zqzzrq) {
                    ToastUtils.showShort(this,"结束时间不能小于开始时间！");
                }
                break;
            case 0://开始时间等于结束时间
            case 1://开始时间小于结束时间
                if (id == R.id.zqqsrq) {//选择开始时间
                    starttime = selectDate;
                    et_qsrq.setInfo(starttime);
                } else if (id == R.id.zqzzrq) {//选择结束时间
                    endtime = selectDate;
                    et_zzrq.setInfo(endtime);
                }
                break;
            default:
                break;
        }
        System.out.println(TAG + "------------starttime------->" + starttime + "\nendtime--------" + endtime);
    }

    /**
     * Sets the rent period defaults to 1 January of the current year through today, while the two
     * date fields show 请选择 until the user picks.
     */
    public void getDefaultTime(){
        Calendar c = Calendar.getInstance();
        mStartYear = c.get(Calendar.YEAR);
        mStartMonth = 0;
        mStartDay = 1;
        mEndYear = c.get(Calendar.YEAR);
        mEndMonth = c.get(Calendar.MONTH);
        mEndDay = c.get(Calendar.DAY_OF_MONTH);
        default_startday = String.valueOf(mStartYear)+"-01-01";
        // Calendar months start at 0, so 1 is added and single digits are zero-padded: month index
        // 2 becomes "03" and day 5 becomes "05".
        curday = String.valueOf(mEndYear)+"-"+(mEndMonth+1<10?"0"+(mEndMonth+1):(mEndMonth+1))+"-"+(mEndDay<10?"0"+mEndDay:mEndDay);
        starttime = default_startday;
        endtime = curday;
        et_qsrq.setInfo("请选择");
        et_zzrq.setInfo("请选择");
    }

    /**
     * Limits amount input to digits and at most one point, with up to two digits after it, no
     * leading point, no "0" followed by another digit, and a value up to Integer.MAX_VALUE.
     * Returning "" or the replaced range rejects the edit; returning null accepts it.
     */
    class EditInputFilter implements InputFilter{
        private static final String POINTER = ".";//默认的指针
        private static final String ZERO = "0";//0
        private static final int POINTER_LENGTH = 2;//指针之后的长度
        private static final int MAX_VALUE = Integer.MAX_VALUE;//输入的最大金额
        /**
         * Matches any run of digits and points, so a single typed character passes when it is a
         * digit or ".".
         */
        Pattern mPattern=Pattern.compile("([0-9]|\\.)*");//编译一个正则表达式
        /**
         * @param source 新输入的字符串
         * @param start 新输入的字符串起始下标，一般为0
         * @param end 新输入的字符串终点下标，一般为source长度-1
         * @param dest 输入之前文本框内容
         * @param dstart 原内容起始坐标，一般为0
         * @param dend 原内容终点坐标，一般为dest长度-1
         * @return 输入内容
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //获取之前文本框内容以及输入的内容
            String dValue = dest.toString();
            String sourceText = source.toString();
            // An empty source is a deletion; returning "" lets it go through.
            if (TextUtils.isEmpty(sourceText))    return "";
            Matcher matcher=mPattern.matcher(source);
            //已经存在指针
            if(dValue.contains(POINTER)){
                // With a point already present, a second point is refused along with any
                // non-digit.
                if(!matcher.matches()){
                    return "";
                }else{
                    if(POINTER.equals(sourceText)){  //只能输入一个小数点
                        return "";
                    }
                }
                //获取指针下标
                int index = dValue.indexOf(".");
                //获取指针后面的字符串长度
                int length = dend-index;
                //判断之前保留的位数
                if(length > POINTER_LENGTH){
                    // Here dstart equals dend for a plain insert, so the empty range is returned
                    // and the keystroke is dropped. For example, "12.34" with the cursor at the
                    // end gives dend 5, index 2, length 3, which is refused; "12.3" gives length
                    // 2, which is allowed.
                    return dest.subSequence(dstart, dend);
                }
            }else{
                // Without a point, any character other than digits or a point is refused.
                if(!matcher.matches()){
                    return "";
                }else{
                    // A point cannot start an empty field.
                    if((POINTER.equals(sourceText) && TextUtils.isEmpty(dValue)) ){ //第一个不能是小数点
                        return "";
                    }
                    // After a lone "0" only a point may follow, so "05" is refused but "0." is
                    // allowed.
                    if((ZERO.equals(dValue) && !POINTER.equals(sourceText)) ){ //第一个不能为00
                        return "";
                    }
                }
            }
            //验证输入金额的大小
            double sumText;
            try {
                // The new text is appended after the old for this check, whatever the cursor
                // position.
                sumText = Double.parseDouble(dValue + sourceText);
            } catch (NumberFormatException e) {
                // A pasted text with a second point is no amount and is refused.
                return "";
            }
            // Amounts above Integer.MAX_VALUE are refused by returning the replaced range
            // unchanged.
            if(sumText > MAX_VALUE){
                return dest.subSequence(dstart, dend);
            }
            return null;
        }
    }

    /**
     * Asks A0516 for a scan page address. The fields go into a single "addr" parameter, and a
     * returned biturl is URL-decoded and opened with ACTION_VIEW. Any other recode shows the
     * server msg.
     */
    private void httpScan(String url) {
        if (!(new ConnectionChecker(this)).Check()) {
            return;
        }

        mprogressHUD = ProgressHUD.show(TqywZftqActivity.this, "加载中...", false, false,
                null);

        // Keys in a HashMap have no fixed order, so the joined string's field order can vary
        // between runs.
        Map<String,String> map = new HashMap<>();
        map.put("mode","scan");
        map.put("business_code",ywcode);
        map.put("aj_branch","00063000");
        map.put("aj_scanbranch","00063000");
        map.put("aj_name",xingming);
        map.put("seqno",seqno);
        map.put("user","app");
        map.put("flow_code","0");
        map.put("aj_date",getNowDate());

        map.put("field01",seqno);
        map.put("field02",getNowDate2());
        map.put("field03",ywcode);
        map.put("field04", BaseApp.getInstance().getUserId_2());
        map.put("field05",et_tqje.getText().toString().trim());
        map.put("field06",BaseApp.getInstance().getSurplusAccount());
        map.put("field07",BaseApp.getInstance().getAccname());
        map.put("field08","0");
        map.put("time", new Date().getTime() + "");

        // Each pair gets a leading "&", so the string begins with "&", e.g.
        // "&mode=scan&user=app…".
        StringBuffer strBuffer = new StringBuffer();
        Set<String> sets = map.keySet();
        for (String key : sets) {
            strBuffer.append("&");
            strBuffer.append(key + "=" + map.get(key));
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("addr", strBuffer.toString());
        api.getCommonMap(params, "", url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "response = " + result);
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.has("recode")) {
                        String recode = obj.getString("recode");
                        String msg = null;
                        if (obj.has("msg"))
                            msg = obj.getString("msg");
                        if (recode.equals("000000")) {
                            if (obj.has("biturl")) {
                                String qrUrl = obj.getString("biturl");
                                // Set before the viewer opens, so a response with biturl counts as
                                // scanned even if the user never finishes in the opened page.
                                isScan = true;
                                // The address arrives percent-encoded and is decoded as UTF-8
                                // before parsing.
                                String decode = URLDecoder.decode(qrUrl, "UTF-8");
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(Uri.parse(decode).toString());
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        } else {
                            Utils.showMyToast(TqywZftqActivity.this, msg, 5000);
                        }
                    } else {
                        Toast.makeText(TqywZftqActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    Toast.makeText(TqywZftqActivity.this, "网络请求失败！",Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!",
                            Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!",
                            Toast.LENGTH_LONG).show();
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
     * Today's date as yyyyMMdd, sent as aj_date; getNowDate2 gives the dashed form used for
     * field02.
     */
    private String getNowDate(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    private String getNowDate2(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * Downloads the statement document through NetApi.target; the blocking work runs inside run,
     * so this runnable must be executed off the main thread.
     */
    Runnable downloadDssm = new Runnable() {
        @Override
        public void run() {
            String dirPath = "Environment.getExternalStorageDirectory()+/dssm/";
            String fileName = "单身声明";//文件名
            String fileUrl = "http://files.example/miapp/assets/plugins/d00053100/doc/hyzm.doc";
            downloadFile(dirPath, fileName, NetApi.target(fileUrl, ""));
        }
    };

    /**
     * Copies the HTTP body in 2 KB chunks to hyzm.doc in the external storage root and posts
     * SUCCESS, or DOWN_FAIL on a bad address or I/O error. It does blocking network I/O, which
     * Android rejects on the main thread.
     */
    public void downloadFile(String dirPath,String title,String fileUrl){
        try{
            URL url = new URL(fileUrl);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(5000);
            connection.setDoInput(true);
            InputStream is = connection.getInputStream();
            File rootFile = Environment.getExternalStorageDirectory();
            // The target file name is fixed, so each download overwrites the previous copy.
            File received = new File(rootFile, "hyzm.doc");
            OutputStream os = new FileOutputStream(received);
            try {
                int is_total = 0;
                byte[] bytes = new byte[1024*2];
                while ((is_total = is.read(bytes, 0, bytes.length)) != -1) {
                    os.write(bytes, 0, is_total);
                }
            } finally {
                // The output is closed even when a read or write fails partway.
                os.close();
            }
            is.close();
            // Results are reported through handler, so the toast runs on the handler's thread
            // rather than the download thread.
            handler.sendEmptyMessage(SUCCESS);
        }catch (MalformedURLException e){
            e.printStackTrace();
            handler.sendEmptyMessage(DOWN_FAIL);
        }catch (IOException e){
            e.printStackTrace();
            handler.sendEmptyMessage(DOWN_FAIL);
        }
    }

    /**
     * Creates an empty file at dirPath if none exists and returns its File either way. An
     * IOException is only printed, so the returned file may not exist.
     */
    public File createFile(String dirPath){
        File myFile = new File(dirPath);
        try{
            myFile.createNewFile();
        }catch (IOException e){
            e.printStackTrace();
        }
        return myFile;
    }
}
