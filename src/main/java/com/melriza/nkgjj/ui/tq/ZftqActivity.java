/*
 * Drives a rental housing fund withdrawal form: it loads the user's fund account, shows it,
 * collects the rental details and passes everything on to ZftqCountActivity. On start,
 * getProvidentInfo queries the account, fills shared string fields and sends message 0 to the
 * handler, which fills the account panel. When the page was opened with thFlag "1", the handler
 * then calls getHistoryData, and setFwData pre-fills the form and keeps the saved re_ values. The
 * next button validates the input with checkParams, converts the rental type to its code with
 * getRentalType and starts the next page for result code 100.
 */
package com.melriza.nkgjj.ui.tq;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.DatePicker;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SoftInputUtil;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租房提取(个人)
 */

public class ZftqActivity extends BaseActivity {
    private EditText rentalTypeEdit;// 类型
    private ImageView rentalTypeSelect;// 类型选择箭头/
    private EditText monthlyRentEdit;// 月租金额
    private EditText monthsNumEdit;// 月数
    private EditText yearsEdit;// 年份
    private EditText addressEdit;// 地址
    private ImageView yearsImg;
    private Button nextBtn;// 下一步

    private LinearLayout gjjxxTxt;    // 公积金信息蓝条
    private LinearLayout jbxx_layout; // 公积金信息布局
    private ImageView dkxx_arrow_img; // 公积金信息可隐藏显示的箭头图标

    private TextView grzh_txt; // 个人账号
    private TextView name_txt; // 姓名
    private TextView zjlx_txt; // 证件类型
    private TextView zjhm_txt; // 证件号码
    private TextView grzhzt_txt; // 个人账户状态
    private TextView grzhye_txt; // 个人账户余额
    private TextView djje_txt;  // 冻结金额
    private TextView kyye_txt;  // 可用余额
    private TextView dwzh_txt;  // 单位账号
    private TextView dwmc_txt;  // 单位名称

    private SelectView selectView;
    private TimePickerView timePickerView;
    /**
     * Set to the current time in initParams and used only to preselect the date in timePickerView.
     */
    final Calendar c = Calendar.getInstance();

    /**
     * Filled by the network callback and read again inside the runnable posted to the handler, so
     * it must stay assigned until that runnable has run.
     */
    private List<CommonBean> datas;
    private String grzhzthz; //个人账户状态汉字
    /**
     * Account values read from the query response: the handler shows them, and the next button
     * forwards several of them. Fields with no initializer stay null until the response provides
     * them.
     */
    private String grzhye = "";//个人账户余额
    private String frzamt;   //冻结金额
    private String usebal;   //可用余额
    private String dwzh = "";//单位账号
    private String hyzk = "";//婚姻状况
    private String zjlxhz = "";//证件类型
    private String zjhm = "";//证件号码
    private String procode = "";//产品代码
    private String superbankcode = "";//银行和账号
    private String dwmc = "";//单位名称

    /**
     * The order is fixed: position plus one is the type code. getRentalType maps each text to that
     * code, and setFwData maps a code back with index code minus one, so any reordering must
     * change both.
     */
    private String[] rentalTypes = {"单位自建住房", "公有租赁住房", "商品房"};

    /**
     * Values loaded from a saved application by setFwData. The first five are also written into
     * the form; the rest are only forwarded in re_map when thFlag is "1".
     */
    private String re_buyhousetype; // 租房类型
    private String re_rentamt;      // 月租金额
    private String re_rentmonths;   // 月数
    private String re_begyear;      // 起始年份
    private String re_pubhourentnum;// 地址

    private String re_marital; //婚姻状况
    private String re_matename; //配偶姓名
    private String re_matecertinum;   //配偶身份证
    private String re_chkamt;    //提取金额
    private String re_chkchgreason; //提取原因
    private String re_payeebankacc0;   //收款银行账号
    /**
     * Starts as an empty string, unlike the other re_ fields, which stay null when the saved data
     * lacks their key.
     */
    private String re_field01 = ""; //账号开户支行行别

    /**
     * True means the next tap on the blue bar shows the account layout; false means the next tap
     * hides it.
     */
    private boolean isGjjxxShouw = true;// 公积金信息是否隐藏
    /**
     * Read from the launching intent and may be null; every check uses "1".equals, so a missing
     * extra counts as the normal flow.
     */
    private String thFlag = ""; //1是草稿/审批退回来的，其余是正常流程
    private String sbh = "";    //申报号，草稿和退回来的传过来的

    @Override
    protected void initParams() {
        // The account query starts first; thFlag and sbh are read from the intent afterwards, and
        // the handler looks at thFlag only once the query response has been handled. The views
        // used below must already be set by findView.
        setTitle("租房提取");
        showBackwardView(true);
        showForwardView(true);

        getProvidentInfo();

        c.setTime(new Date());

        thFlag = getIntent().getStringExtra("thFlag");
        sbh = getIntent().getStringExtra("sbh");

        // 点击年份选择
        yearsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year picker only offers 1990 through the current year, and only the year of
                // the picked value is written back; the month is ignored.
                SoftInputUtil.hideSoftInput(ZftqActivity.this, yearsImg);
                Calendar calendar = Calendar.getInstance();//取得当前时间的年份 作为可选年份上限
                new DatePicker.Builder(new DatePicker.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int year, int month) {
                        yearsEdit.setText(year + "");
                    }
                }).setYearRange(1990, calendar.get(Calendar.YEAR)).setCancelable(true).loopYear(false).build().showPicker(ZftqActivity.this, "");

            }
        });
        // Defaults the year to the current year; a saved application loaded by setFwData may
        // overwrite it with its begyear.
        yearsEdit.setText(Calendar.getInstance().get(Calendar.YEAR) + "");

        // 点击选择提取类型
        selectView = new SelectView(this, new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String keyCode) {
                rentalTypeEdit.setText(keyCode);
            }
        });
        selectView.setList(Arrays.asList(rentalTypes));
        rentalTypeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(ZftqActivity.this, rentalTypeSelect);
                selectView.show();
            }
        });

        // Tapping the text field opens the same list as the arrow, so the type can only be set
        // from the list.
        rentalTypeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(ZftqActivity.this, rentalTypeSelect);
                selectView.show();
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops on incomplete or invalid input; checkParams has already shown the toast.
                if (!checkParams()) {
                    return;
                }
                // Account values come from the query response fields, and the rental fields go as
                // typed, except the type, which is sent as its code.
                Intent intent = new Intent(ZftqActivity.this, ZftqCountActivity.class);
                intent.putExtra("dwzh", dwzh);// 传递单位账号
                intent.putExtra("zjlxhz", zjlxhz);// 传递证件类型
                intent.putExtra("zjhm", zjhm);// 传递证件号码
                intent.putExtra("dwmc", dwmc);// 传递单位名称
                intent.putExtra("procode", procode);// 传递产品代码
                intent.putExtra("hyzk", hyzk);// 传递婚姻状态
                intent.putExtra("superbankcode", superbankcode);// 传递开户银行和账号
                intent.putExtra("rentalType", getRentalType(rentalTypeEdit.getText().toString()));// 传递租房类型
                intent.putExtra("monthlyRent", monthlyRentEdit.getText().toString());// 传递月租金额
                intent.putExtra("monthsNum", monthsNumEdit.getText().toString());// 传递月数
                intent.putExtra("years", yearsEdit.getText().toString());// 传递年份
                intent.putExtra("address", addressEdit.getText().toString());// 传递地址

                // Only a draft or returned application forwards its saved extra values. The flag
                // goes under the lowercase key thflag, and the map goes as one extra; HashMap is
                // Serializable, so the cast holds.
                if ("1".equals(thFlag)) {
                    intent.putExtra("thflag", thFlag);// 传递退回标志
                    Map<String, String> map = new HashMap<>();
                    map.put("re_marital", re_marital);
                    map.put("re_matename", re_matename);
                    map.put("re_matecertinum", re_matecertinum);
                    map.put("re_chkamt", re_chkamt);
                    map.put("re_chkchgreason", re_chkchgreason);
                    map.put("re_payeebankacc0", re_payeebankacc0);
                    map.put("re_field01", re_field01);
                    intent.putExtra("re_map", (Serializable) map);// 传递入参map
                }
                // Request code 100 pairs with onActivityResult, which closes this page when the
                // next page answers with result code 100.
                ZftqActivity.this.startActivityForResult(intent, 100);
            }
        });

        gjjxxTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the account panel and swaps the arrow icon, so the icon always reflects
                // the state the panel has just entered.
                if (isGjjxxShouw) {
                    isGjjxxShouw = false;
                    dkxx_arrow_img.setImageResource(R.mipmap.arrow_close);
                    jbxx_layout.setVisibility(View.VISIBLE);
                } else {
                    isGjjxxShouw = true;
                    dkxx_arrow_img.setImageResource(R.mipmap.arrow_open);
                    jbxx_layout.setVisibility(View.GONE);
                }
            }
        });
        //选择器初始化
        timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String yTime = getTime(date);
                yearsEdit.setText(yTime);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分钟
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(20)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.GRAY)//取消按钮文字颜色
                .setLabel("年", "", "", "", "", "")//默认设置为年月日时分秒
                .isCenterLabel(false)
                .build();
        timePickerView.setDate(c);
    }

    //时间选择器的方法
    public String getTime(Date date) {
        // Formats as four-digit year, two-digit month and two-digit day joined by hyphens, with a
        // fixed locale so the digits do not depend on device settings.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        return format.format(date);
    }

    // 校验输入参数
    private boolean checkParams() {
        // All five fields must be non-empty before any number is parsed, so the month check below
        // never sees an empty string.
        String rentalTypeStr = rentalTypeEdit.getText().toString();
        String monthlyRentStr = monthlyRentEdit.getText().toString();
        String monthsNumStr = monthsNumEdit.getText().toString();
        String yearsStr = yearsEdit.getText().toString();
        String addressStr = addressEdit.getText().toString();
        if (StringUtils.isEmpty(rentalTypeStr) || StringUtils.isEmpty(monthlyRentStr)
                || StringUtils.isEmpty(monthsNumStr) || StringUtils.isEmpty(yearsStr)
                || StringUtils.isEmpty(addressStr)) {
            ToastUtils.showShort(this, "租房信息填写不完整!");
            return false;
        }
        // Months are parsed as a decimal: "12" passes, while "13" or "12.5" are rejected with a
        // toast.
        double a = Double.parseDouble(String.valueOf(monthsNumStr));
        if (a > 12) {
            ToastUtils.showShort(this, "租房月数不能大于12个月!");
            return false;
        }
        return true;
    }

    @Override
    protected void findView() {
        // Each view id is looked up in the layout from getLayout. initParams dereferences these
        // views, so this lookup must run before it.
        rentalTypeEdit = (EditText) findViewById(R.id.zftq_rental_type);// 租房类型
        rentalTypeSelect = (ImageView) findViewById(R.id.select_rental_type);// 租房类型选择箭头
        monthlyRentEdit = (EditText) findViewById(R.id.zftq_monthly_rent);
        monthsNumEdit = (EditText) findViewById(R.id.zftq_months_num);
        yearsEdit = (EditText) findViewById(R.id.zftq_years);
        addressEdit = (EditText) findViewById(R.id.zftq_address);
        nextBtn = (Button) findViewById(R.id.zftq_next);
        yearsImg = (ImageView) findViewById(R.id.select_years_type);

        gjjxxTxt = (LinearLayout) findViewById(R.id.include_zftq_gjjxx_txt);// 公积金账户信息蓝条
        jbxx_layout = (LinearLayout) findViewById(R.id.include_zftq_jbxx_layout);// 公积金账户信息内容布局
        dkxx_arrow_img = (ImageView) findViewById(R.id.include_gmzzzftq_dkxx_arrow);// 公积金账户信息内容布局箭头

        grzh_txt = (TextView) findViewById(R.id.jcldgxtq_grzh);// 个人账号
        name_txt = (TextView) findViewById(R.id.jcldgxtq_name);// 姓名
        zjlx_txt = (TextView) findViewById(R.id.jcldgxtq_zjlx);// 证件类型
        zjhm_txt = (TextView) findViewById(R.id.jcldgxtq_zjhm);// 证件号码
        grzhzt_txt = (TextView) findViewById(R.id.jcldgxtq_grzhzt);// 个人账户状态
        grzhye_txt = (TextView) findViewById(R.id.jcldgxtq_grzhye);// 个人账户余额
        djje_txt = (TextView) findViewById(R.id.jcldgxtq_djje);// 冻结金额
        kyye_txt = (TextView) findViewById(R.id.jcldgxtq_kyye);// 可用余额
        dwzh_txt = (TextView) findViewById(R.id.jcldgxtq_dwzh);// 单位账号
        dwmc_txt = (TextView) findViewById(R.id.jcldgxtq_dwmc);// 单位名称
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_zftq;
    }

    // 获取公积金基本信息
    private void getProvidentInfo() {
        // The request carries only the personal account number held by BaseApp. A failure to build
        // the JSON is logged and the request is still sent.
        JSONObject map = new JSONObject();
        try {
            map.put("grzh", BaseApp.getInstance().getSurplusAccount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The progress dialog is dismissed in both onSuccess and onError, so it closes whatever
        // the outcome.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getCommonYbNk(map.toString(), "5001", "https://gateway.example/miapp/APPNK.A0301./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                dialogdismiss();
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    // Only the recode checked here counts as success. Any other recode shows the
                    // server message in a dialog through showMsgDialogFinish.
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // The result string is itself a JSON array, parsed by Gson into CommonBean
                        // entries, each with a name, a format and an info value.
                        datas = gson.fromJson(jsonObject.getString("result"), new TypeToken<ArrayList<CommonBean>>() {
                        }.getType());
                        // With an empty list nothing is posted, so the panel stays unfilled,
                        // message 0 is never sent and saved data is never loaded.
                        if (datas.size() > 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < datas.size(); i++) {
                                        String format = datas.get(i).getFormat();
                                        String name = datas.get(i).getName();
                                        // These five names are taken whatever the entry's format.
                                        // If a name repeats, the last entry wins.
                                        if ("dwmc".equals(name)) {
                                            dwmc = datas.get(i).getInfo();
                                        }
                                        if ("zjlx".equals(name)) {
                                            zjlxhz = datas.get(i).getInfo();
                                        }
                                        if ("superbankcode".equals(name)) {
                                            superbankcode = datas.get(i).getInfo();
                                        }
                                        if ("hyzk".equals(name)) {
                                            hyzk = datas.get(i).getInfo();
                                        }
                                        if ("grzhye".equals(name)) {
                                            grzhye = datas.get(i).getInfo();
                                        }

                                        // These five names are taken only from entries whose
                                        // format is "2". An entry with the same name and another
                                        // format is ignored, and the field keeps its earlier
                                        // value.
                                        if ("2".equals(format)) {
                                            if (name.equals("dwzh")) {
                                                dwzh = datas.get(i).getInfo();
                                            }
                                            if (name.equals("zjhm")) {
                                                zjhm = datas.get(i).getInfo();
                                            }
                                            if (name.equals("frzamt")) {
                                                frzamt = datas.get(i).getInfo();
                                            }
                                            if (name.equals("usebal")) {
                                                usebal = datas.get(i).getInfo();
                                            }
                                            if (name.equals("grzhzthz")) {
                                                grzhzthz = datas.get(i).getInfo();
                                            }
                                        }
                                    }
                                    // Sent only after every entry has been copied, so the handler
                                    // sees the complete set of values.
                                    handler.sendEmptyMessage(0);
                                }
                            });
                        }
                    } else {
                        dialogdismiss();
                        showMsgDialogFinish(ZftqActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort(ZftqActivity.this, "获取公积金信息失败!");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 获取草稿和退回状态的数据
     */
    private void getHistoryData() {
        // The application number from the intent is wrapped twice: first in a JSON object, then as
        // the ybmapMessage string inside a form map, next to the workflow trade code.
        JSONObject postSbh = new JSONObject();
        try {
            postSbh.put("sbh", sbh);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", postSbh.toString());
        map.put("wfTrcode", "api/apply/findBizData.wf");
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.querySbHistoryData(map, "9902", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response申报数据", result);
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success here is returnCode "0". The data field holds a JSON string, so it is
                    // parsed a second time into an object before setFwData reads it.
                    if ("0".equals(jsonObject.getString("returnCode"))) {
                        LogUtils.i("response申报数据", "---------");
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        LogUtils.i("response申报数据", data.optString("chkchgreason"));
                        setFwData(data);
                    } else {
                        dialogdismiss();
                        showMsgDialogFinish(ZftqActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    LogUtils.i("response申报数据", e.toString());
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                dialogdismiss();
                super.onError(e, isOnCallback);
            }
        });
    }

    /**
     * 给控件赋值
     *
     * @param data
     */
    private void setFwData(JSONObject data) {
        try {
            // Every key is optional; a missing key leaves its field and view as they were. The
            // first exception stops all later keys, but values already set are kept.
            if (data.has("buyhousetype")) {
                re_buyhousetype = data.getString("buyhousetype");
                //buyhousetype 1单位自建住房 2公有租赁住房 3商品房
                rentalTypeEdit.setText(rentalTypes[Integer.valueOf(re_buyhousetype) - 1]);
            }
            if (data.has("rentamt")) {
                re_rentamt = data.getString("rentamt");
                monthlyRentEdit.setText(re_rentamt);
            }
            if (data.has("rentmonths")) {
                re_rentmonths = data.getString("rentmonths");
                monthsNumEdit.setText(re_rentmonths);
            }
            if (data.has("begyear")) {
                re_begyear = data.getString("begyear");
                yearsEdit.setText(re_begyear);
            }
            if (data.has("pubhourentnum")) {
                re_pubhourentnum = data.getString("pubhourentnum");
                addressEdit.setText(re_pubhourentnum);
            }

            // The remaining values are kept only for re_map and are not shown on this page.
            if (data.has("marital")) {
                re_marital = data.getString("marital");
            }
            if (data.has("matename")) {
                re_matename = data.getString("matename");
            }
            if (data.has("matecertinum")) {
                re_matecertinum = data.getString("matecertinum");
            }
            if (data.has("chkamt")) {
                re_chkamt = data.getString("chkamt");
            }
            if (data.has("chkchgreason")) {
                re_chkchgreason = data.getString("chkchgreason");
            }
            if (data.has("payeebankacc0")) {
                re_payeebankacc0 = data.getString("payeebankacc0");
            }
            if (data.has("field01")) {
                re_field01 = data.getString("field01");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inverse of the list order in rentalTypes: "公有租赁住房" returns "2", and any other text,
     * including an empty field, returns "0".
     */
    public String getRentalType(String rental_type_str) {
        if ("单位自建住房".equals(rental_type_str)) return "1";
        if ("公有租赁住房".equals(rental_type_str)) return "2";
        if ("商品房".equals(rental_type_str)) return "3";
        return "0";
    }


    // 从后续页面返回结果码100时关闭本页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must be 100: the request code from the next button and the result code set by
        // the next page. Any other result leaves this page open.
        if (requestCode == 100 && resultCode == 100) {
            ZftqActivity.this.finish();
        }
    }

    /**
     * Created with the default constructor while the activity is set up, so messages and posted
     * runnables run on that thread, where views can be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Account number, name and unit name come from BaseApp, not from the response. The
                // dwmc value read from the response is only forwarded by the next button.
                grzh_txt.setText(BaseApp.getInstance().getSurplusAccount());
                name_txt.setText(BaseApp.getInstance().getAccname());
                // The certificate type text from the response is converted by
                // SharedData.getCertificateType before display.
                zjlx_txt.setText(SharedData.getCertificateType(zjlxhz));
                zjhm_txt.setText(zjhm);
                grzhzt_txt.setText(grzhzthz);
                grzhye_txt.setText(grzhye);
                djje_txt.setText(frzamt); //冻结金额
                kyye_txt.setText(usebal);//可用余额
                dwzh_txt.setText(dwzh);
                dwmc_txt.setText(BaseApp.getInstance().getUnitaccname());
                // The saved application is fetched only after the account data is shown, so its
                // values fill a page whose account fields are already set.
                if ("1".equals(thFlag)) {
                    getHistoryData();
                }
            }
        }
    };
}
