/*
 * Runs the form for withdrawing provident fund money to repay a loan, using reason code "002". On
 * start it loads the user's account records and the list of houses linked to the repayment. It
 * selects the first house and fetches its details, which fill the house section, the loan section
 * and a computed limit. The handler's two messages drive the main-thread UI work: 0 builds the
 * account list and 1 fills the house details. The Next button refuses until house details exist,
 * then sends the collected values on to GmzzzftqNextActivity.
 */
package com.melriza.nkgjj.ui.tq;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.ExtractInfoAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.bean.ywbl.HouseInfoBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SoftInputUtil;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 偿还公积贷款提取
* */
public class ChgdtqActivity extends BaseActivity {

    /**
     * Shows only the account records chosen through displayInfos. It gets its adapter when message
     * 0 arrives.
     */
    private ListView providentListView;

    private List<CommonBean> datas;
    /**
     * Starts empty in initParams and is filled inside the posted runnable in getProvidentInfo
     * before message 0 is sent.
     */
    private List<CommonBean> providentLists;
    private ExtractInfoAdapter providentAdapter;
    /**
     * The raw house list from the server, one inner list per house. Index 0 holds the label shown
     * in the picker and index 1 holds the project code.
     */
    private List<List<CommonBean>> houseLists;
    private SelectView selectView;
    private TimePickerView timePickerView;
    private View line;

    private EditText month_repay_amount_eidt;
    private EditText month_repay_num_edit;
    private EditText tqchbfbj_edit;
    private EditText tqhkr_eidt;
    private EditText houseEdit;
    private EditText loan_balance_eidt;

    private TextView drawreasoncode2Txt;
    private TextView loandateTxt;
    private TextView banknameTxt;
    private TextView bankaccnumTxt;
    private TextView loaneenameTxt;
    private TextView loaneecertinumTxt;
    private TextView loansumTxt;
    private TextView repaymodeTxt;
    private TextView intamt002Txt;
    private TextView shoulddwawamtTxt;
    private TextView cltqxeTxt;
    private TextView relationDkTxt;
    private TextView loantermTxt;

    private ImageView selectHouseImg;
    private ImageView selectTqhkr;
    private LinearLayout houseTypeLayout;

    /**
     * Maps each picker label to its project code. It is rebuilt on each getHouseSelectList call
     * and stays null until the house list arrives.
     */
    private Map<String, String> houseMap;
    private TextView relationTxt;
    private TextView accordanceTxt;
    private TextView dataTxt;
    private TextView lumpTxt;
    private TextView areaTxt;
    private TextView interestTxt;
    private TextView advanceTxt;
    private TextView advanceNumTxt;
    private TextView addressTxt;
    private Button nextBtn;

    /**
     * Holds the whole raw house-detail response. It is forwarded as the "result" extra.
     */
    private String houseJson = "";
    /**
     * These account values come from the account response. They start empty so the next screen
     * still gets text if no matching record arrives.
     */
    private String dwzh="";
    private String zjlxhz="";
    private String zjhm="";
    private String dwmc="";
    private String superbankcode="";

    /**
     * Only records whose format is "2" are checked against these names to decide what the list
     * shows.
     */
    private String[] displayInfos = {"grzh", "xingming", "zjlxhz", "zjhm", "grzhzthz", "grzhye", "frzamt", "usebal", "grzhye", "frzamt"};

    //控制显示隐藏
    private LinearLayout tjTxt;
    private LinearLayout jbxxTxt;
    private LinearLayout dkxxTxt;
    private LinearLayout tjLayout;
    private LinearLayout jbxxLayout;
    private LinearLayout dkxxLayout;
    private ImageView arrowJbxxImg;
    private ImageView arrowDkxxImg;

    /**
     * Set to the current moment in initParams and then handed to the picker, so the picker opens
     * on today's date.
     */
    final Calendar c = Calendar.getInstance();

    /**
     * True means the section is collapsed, so the next tap expands it. The tap toggles the flag
     * together with the layout's visibility.
     */
    private boolean isTjShow = true;
    private boolean isJbxxShow = true;
    /**
     * Starts false, unlike the other two, so the first tap on the loan header collapses a section
     * the layout shows.
     */
    private boolean isDkxxShow = false;
    private HouseInfoBean houseInfoBean;
    private String procode="";

    @Override
    protected int getLayout() {
        return R.layout.activity_chgdtq;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread. Its messages therefore update views there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 comes after providentLists is filled. Message 1 comes after houseInfoBean
            // is parsed.
            switch (msg.what) {
                case 0:
                    providentAdapter = new ExtractInfoAdapter(ChgdtqActivity.this, providentLists);
                    providentListView.setAdapter(providentAdapter);
                    break;
                case 1:
                    // Guards the fill so it does not run on a null bean.
                    if(houseInfoBean != null)
                        initHouseInfo();
                    break;
            }
        }
    };


    @Override
    protected void findView() {


        month_repay_amount_eidt = findViewById(R.id.chsdtq_dkxx_month_repay_amount);
        month_repay_num_edit = findViewById(R.id.chsdtq_dkxx_month_repay_num);
        tqchbfbj_edit = findViewById(R.id.chsdtq_dkxx_tqchbfbj);
        tqhkr_eidt = findViewById(R.id.chsdtq_dkxx_tqhkr);

        arrowJbxxImg = findViewById(R.id.include_chsdtq_jbxx_arrow);
        arrowDkxxImg = findViewById(R.id.include_chsdtq_dkxx_arrow);

        loan_balance_eidt = findViewById(R.id.chsdtq_dkxx_loan_balance);
        drawreasoncode2Txt = findViewById(R.id.chsdtq_dkxx_drawreasoncode2);
        loantermTxt = findViewById(R.id.chsdtq_dkxx_loanterm);
        relationDkTxt = findViewById(R.id.chsdtq_dkxx_relation);

        loandateTxt = findViewById(R.id.chsdtq_dkxx_loandate);
        banknameTxt = findViewById(R.id.chsdtq_dkxx_bankname);
        bankaccnumTxt = findViewById(R.id.chsdtq_dkxx_bankaccnum);
        loaneenameTxt = findViewById(R.id.chsdtq_dkxx_loaneename);
        loaneecertinumTxt = findViewById(R.id.chsdtq_dkxx_loaneecertinum);
        loansumTxt = findViewById(R.id.chsdtq_dkxx_loansum);
        repaymodeTxt = findViewById(R.id.chsdtq_dkxx_repaymode);
        intamt002Txt = findViewById(R.id.chsdtq_dkxx_intamt002);
        shoulddwawamtTxt = findViewById(R.id.chsdtq_dkxx_shoulddwawamt);
        cltqxeTxt = findViewById(R.id.chsdtq_dkxx_cltqxe);
        providentListView = this.findViewById(R.id.gmzzzftq_gjj_list);//住房公积金列表
        selectHouseImg = this.findViewById(R.id.select_houses);
        houseEdit = this.findViewById(R.id.gmzzzftq_gjj_houses);
        houseTypeLayout = this.findViewById(R.id.gmzzzftq_gjj_type_layout);
        line = this.findViewById(R.id.gmzzzftq_gjj_type_line);
        relationTxt = this.findViewById(R.id.gmzzzftq_fw_relation);
        accordanceTxt = this.findViewById(R.id.gmzzzftq_fw_accordance);
        dataTxt = this.findViewById(R.id.gmzzzftq_fw_data);
        lumpTxt = this.findViewById(R.id.gmzzzftq_fw_lump);
        areaTxt = this.findViewById(R.id.gmzzzftq_fw_area);
        interestTxt = this.findViewById(R.id.gmzzzftq_fw_interest);
        advanceTxt = this.findViewById(R.id.gmzzzftq_fw_advance);
        advanceNumTxt = this.findViewById(R.id.gmzzzftq_fw_advance_num);
        addressTxt = this.findViewById(R.id.gmzzzftq_fw_address);
        nextBtn = this.findViewById(R.id.chsdtq_next);
        selectTqhkr = this.findViewById(R.id.select_tqhkrq_type);
        tjTxt = this.findViewById(R.id.include_chsdtq_tj_txt);
        jbxxTxt = this.findViewById(R.id.include_chsdtq_jbxx_txt);
        dkxxTxt = this.findViewById(R.id.include_chsdtq_dkxx_txt);
        tjLayout = this.findViewById(R.id.include_chsdtq_tj_layout);
        jbxxLayout = this.findViewById(R.id.include_chsdtq_jbxx_layout);
        dkxxLayout = this.findViewById(R.id.include_chsdtq_dkxx_layout);

        // The type row and its divider are hidden from the start.
        houseTypeLayout.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

    @Override
    protected void initParams() {
        setTitle("偿还公贷提取");
        showBackwardView(true);
        showForwardView(true);
        providentLists = new ArrayList<>();
        c.setTime(new Date());
        getProvidentInfo();
        getHousesList();//获取开发商项目列表
        selectView = new SelectView(ChgdtqActivity.this, new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String txt) {
                houseEdit.setText(txt);
                // houseMap exists by the time the picker can show entries, because setList and the
                // map are both filled from the same house-list response.
                procode = houseMap.get(txt);
                // A HUD is shown for each new pick. getHousesInfo dismisses it on success or
                // error.
                mprogressHUD = ProgressHUD.show(ChgdtqActivity.this, "加载中...", false, false, null);
                getHousesInfo(procode);
            }
        });

        // Both the icon and the text field open the same date picker. The keyboard is hidden first
        // so it does not cover the wheel.
        selectTqhkr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftInputUtil.hideSoftInput(ChgdtqActivity.this, selectHouseImg);
                // timePickerView is built later in this method. Clicks can only arrive after
                // initParams returns, so it exists by then.
                timePickerView.show();

            }
        });
        tqhkr_eidt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftInputUtil.hideSoftInput(ChgdtqActivity.this, selectHouseImg);
                timePickerView.show();
            }
        });

        // The house icon and the house field both open the same picker.
        selectHouseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftInputUtil.hideSoftInput(ChgdtqActivity.this, selectHouseImg);
                selectView.show();
            }
        });
        houseEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftInputUtil.hideSoftInput(ChgdtqActivity.this, selectHouseImg);
                selectView.show();
            }
        });
        tjTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTjShow) {
                    isTjShow = false;
                    tjLayout.setVisibility(View.VISIBLE);
                } else {
                    isTjShow = true;
                    tjLayout.setVisibility(View.GONE);
                }
            }
        });
        //基础信息
        jbxxTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow image flips with the state, so it always matches whether the section
                // is open.
                if (isJbxxShow) {
                    isJbxxShow = false;
                    arrowJbxxImg.setImageResource(R.mipmap.arrow_close);
                    jbxxLayout.setVisibility(View.VISIBLE);
                } else {
                    isJbxxShow = true;
                    arrowJbxxImg.setImageResource(R.mipmap.arrow_open);
                    jbxxLayout.setVisibility(View.GONE);
                }
            }
        });
        //贷款信息
        dkxxTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDkxxShow) {
                    isDkxxShow = false;
                    arrowDkxxImg.setImageResource(R.mipmap.arrow_close);
                    dkxxLayout.setVisibility(View.VISIBLE);
                } else {
                    isDkxxShow = true;
                    arrowDkxxImg.setImageResource(R.mipmap.arrow_open);
                    dkxxLayout.setVisibility(View.GONE);
                }
            }
        });
        //下一步
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each field's text is read as typed. The empty check keeps an empty value as
                // empty text, and each value goes out unchanged as an extra.
                String month_repay_amount = month_repay_amount_eidt.getText().toString();
                if(StringUtils.isEmpty(month_repay_amount))month_repay_amount="";
                String month_repay_num = month_repay_num_edit.getText().toString();
                if(StringUtils.isEmpty(month_repay_num))month_repay_num="";
                String tqchbfbj = tqchbfbj_edit.getText().toString();
                if(StringUtils.isEmpty(tqchbfbj))tqchbfbj="";
                String tqhkr = tqhkr_eidt.getText().toString();
                if(StringUtils.isEmpty(tqhkr))tqhkr="";
                String loan_balance = loan_balance_eidt.getText().toString();
                if(StringUtils.isEmpty(loan_balance))loan_balance="";
                // houseInfoBean stays null until a house-detail request succeeds. Until then the
                // user only sees a toast.
                if(houseInfoBean ==null){
                    ToastUtils.showShort(ChgdtqActivity.this, "未查询到您的房屋信息！");
                    return;
                }
                Intent intent = new Intent(ChgdtqActivity.this, GmzzzftqNextActivity.class);
                // putExtra accepts the bean, so its type is Serializable or Parcelable.
                intent.putExtra("data",houseInfoBean);
                intent.putExtra("result",houseJson);
                intent.putExtra("dwzh",dwzh);
                intent.putExtra("zjlxhz",zjlxhz);
                intent.putExtra("zjhm",zjhm);
                intent.putExtra("dwmc",dwmc);
                intent.putExtra("procode",procode);
                intent.putExtra("superbankcode",superbankcode);
                intent.putExtra("month_repay_amount",month_repay_amount);
                intent.putExtra("month_repay_num",month_repay_num);
                intent.putExtra("tqchbfbj",tqchbfbj);//偿还本金金额
                intent.putExtra("tqhkr",tqhkr);//提前还款日
                intent.putExtra("loan_balance",loan_balance);//提前还款余额
                // The limit is taken from the view text, so it is whatever initHouseInfo last
                // wrote there, or empty if it never ran.
                intent.putExtra("cltqxe",cltqxeTxt.getText().toString());
                // The value 4 tells the next screen which withdrawal flow started it.
                intent.putExtra("flag",4);
                startActivity(intent);

            }
        });

        // 时间选择器
        timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) { // 选中事件回调
                tqhkr_eidt.setText(getTime(date));

            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")// 取消按钮文字
                .setSubmitText("确定")// 确认按钮文字
                .setContentTextSize(20)// 滚轮文字大小
                .setTitleSize(20)// 标题文字大小
                .setOutSideCancelable(true)// 点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)// 是否循环滚动
                .setTextColorCenter(Color.BLACK)// 设置选中项的颜色
                .setTitleColor(Color.BLACK)// 标题文字颜色
                .setSubmitColor(Color.BLUE)// 确定按钮文字颜色
                .setCancelColor(Color.GRAY)// 取消按钮文字颜色
                .isCenterLabel(false) // 是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        // Uses the calendar set at the start of initParams, so the wheel opens at the current
        // date.
        timePickerView.setDate(c);

    }

    /**
     * Formats with a four-digit year and two-digit month and day, joined by hyphens. The picker
     * writes this text into the repayment-date field.
     */
    public String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        return formatter.format(date);
    }

    private void initHouseInfo() {
        // This row shows the relation code after SharedData maps it to display text.
        relationTxt.setText(SharedData.getRelationByState(houseInfoBean.getRelation()));
        accordanceTxt.setText(houseInfoBean.getDrawreasoncode1());
        dataTxt.setText(houseInfoBean.getBuyhousedate());
        lumpTxt.setText(houseInfoBean.getBuyhouseamt());
        areaTxt.setText(houseInfoBean.getHouseareas());
        interestTxt.setText(houseInfoBean.getIntamt());
        advanceTxt.setText(houseInfoBean.getFirstpayamt());
        advanceNumTxt.setText(houseInfoBean.getFreeuse1());
        addressTxt.setText(houseInfoBean.getHouseaddr());

        //贷款信息赋值
        relationDkTxt.setText(houseInfoBean.getRelation());
        // The loan section's relation row got the raw relation code just above, unlike the mapped
        // text in the house section.
        drawreasoncode2Txt.setText(houseInfoBean.getDrawreasoncode2());
        loantermTxt.setText(houseInfoBean.getLoanterm());
        loandateTxt.setText(houseInfoBean.getLoandate());
        banknameTxt.setText(houseInfoBean.getBankname());
        bankaccnumTxt.setText(houseInfoBean.getBankaccnum());
        loaneenameTxt.setText(houseInfoBean.getLoaneename());
        loaneecertinumTxt.setText(houseInfoBean.getLoaneecertinum());
        loansumTxt.setText(houseInfoBean.getLoansum());
        repaymodeTxt.setText(houseInfoBean.getRepaymode());
        intamt002Txt.setText(houseInfoBean.getIntamt002());
        shoulddwawamtTxt.setText(houseInfoBean.getShoulddwawamt());
        // Credit for repayment withdrawal is loansum + intamt - totaldrawamt. For example, 300000
        // + 20000 - 50000 gives 270000.0. loansum and intamt must parse as numbers, or a null or
        // non-numeric value throws here; an empty totaldrawamt counts as 0. The text shows the
        // double's own form, so it
        // always carries a ".0" or other decimal part. The next screen receives exactly this text
        // as cltqxe.
        String totaldrawamt = houseInfoBean.getTotaldrawamt();
        double cltqxe = BigDecimal.valueOf(Double.parseDouble(houseInfoBean.getLoansum()))
                .add(BigDecimal.valueOf(Double.parseDouble(houseInfoBean.getIntamt())))
                .subtract(totaldrawamt == null || totaldrawamt.trim().isEmpty() ? BigDecimal.ZERO
                        : BigDecimal.valueOf(Double.parseDouble(totaldrawamt))).doubleValue();
        cltqxeTxt.setText(cltqxe+"");

    }

    /**
     * 获取我的房屋列表
     */
    private void getHousesList() {
        // The request body carries the user's certificate number and reason "002". It is sent as
        // the single ybmapMessage parameter.
        JSONObject json = new JSONObject();
        try {
            json.put("certinum", BaseApp.getInstance().getUserId_2());
            json.put("drawreason", "002");//偿还贷款提取的
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> para = new HashMap<>();
        para.put("ybmapMessage", json.toString());
        // "5105" is passed as the service code for the house-list call.
        api.getHouseList(para, "5105", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(final String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // Parses "result" as a list of lists. An inner list with fewer than two
                        // entries throws in getHouseSelectList, and the catch below turns that
                        // into the "no house info" toast.
                        houseLists = gson.fromJson(jsonObject.getString("result"), new TypeToken<ArrayList<ArrayList<CommonBean>>>() {
                        }.getType());
                        if (houseLists.size() > 0) {
                            List<String> houseList = getHouseSelectList(houseLists);
                            selectView.setList(houseList);//设置开发商项目列表
                            // Selects the first house automatically. Its label goes into the field
                            // and its code is fetched at once, so details appear without a pick.
                            procode = houseMap.get(houseList.get(0));
                            houseEdit.setText(houseList.get(0));
                            getHousesInfo(procode);//获取房屋信息
                        } else {
                            // With no houses, the HUD is dismissed and houseInfoBean stays null,
                            // so Next only shows its toast.
                            dialogdismiss();
                        }
                    } else {
                        dialogdismiss();
                        // A server error code ends with the server's msg shown through
                        // showMsgDialogFinish.
                        showMsgDialogFinish(ChgdtqActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    // Any parse failure, including a missing "result" or a short inner list,
                    // dismisses the HUD and reports that no house info was found.
                    e.printStackTrace();
                    dialogdismiss();
                    ToastUtils.showShort(ChgdtqActivity.this, "未查询到您的房屋信息！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    /**
     * 获取房屋信息
     */
    private void getHousesInfo(String procode) {
        // The same body as the list request plus procode, which picks the house whose details are
        // wanted.
        JSONObject json = new JSONObject();
        try {
            json.put("procode", procode);
            json.put("certinum", BaseApp.getInstance().getUserId_2());
            json.put("drawreason", "002");//偿还贷款提取的
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> para = new HashMap<>();
        para.put("ybmapMessage", json.toString());
        api.getHouseInfo(para, "", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(final String response) {
                // The HUD is dismissed first, so both success and error paths clear the HUD from a
                // house pick.
                dialogdismiss();
                LogUtils.i("response", response);
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // Saved before parsing, so the raw response stays with the bean it
                        // produced.
                        houseJson = response;
                        // The bean is parsed from the whole response, not from a "result" field.
                        // getRawType gives the plain HouseInfoBean class.
                        houseInfoBean = (HouseInfoBean) gson.fromJson(response, new TypeToken<HouseInfoBean>() {
                        }.getRawType());
                        // The views are filled through message 1 rather than here, so
                        // initHouseInfo runs on the handler's main thread.
                        handler.sendEmptyMessage(1);
                    } else {
                        dialogdismiss();
                        // A failed lookup leaves any previously loaded bean in place, so Next can
                        // still send the earlier house's details.
                        showMsgDialogDismiss(ChgdtqActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here. Other exceptions from the body propagate
                    // to the caller.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    /**
     * Builds the picker labels in server order and fills houseMap from label to code.
     */
    private List<String> getHouseSelectList(List<List<CommonBean>> houses) {
        houseMap = new HashMap<>();
        List<String> list = new ArrayList<>();
        for (List<CommonBean> commonBeans : houses) {
            list.add(commonBeans.get(0).getInfo());
            // Two houses with the same label keep two picker rows, but the map keeps only the
            // later code, so both rows load that house.
            houseMap.put(commonBeans.get(0).getInfo(), commonBeans.get(1).getInfo());
        }
        return list;
    }

    /*
     * 获取公积金基本信息
     */
    private void getProvidentInfo() {
        JSONObject json = new JSONObject();
        try {
            // Asks for the account records of the stored account number.
            json.put("grzh", BaseApp.getInstance().getSurplusAccount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shown before the account request. The house-list chain dismisses it on most paths, as
        // does this request's error or failure branch.
        mprogressHUD = ProgressHUD.show(ChgdtqActivity.this, "加载中...", false, false, null);
        api.getCommonYbNk(json.toString(), "5001", "https://weixin.provident-fund.example/miapp/APPNK.A0301./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(final String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // Parses "result" as a flat list of records, each with a name, info and
                        // format.
                        datas = gson.fromJson(jsonObject.getString("result"), new TypeToken<ArrayList<CommonBean>>() {
                        }.getType());
                        if (datas.size() > 0) {
                            // The loop and message 0 run as one runnable on the handler, so
                            // providentLists is complete before the adapter reads it.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < datas.size(); i++) {
                                        String format = datas.get(i).getFormat();
                                        String name = datas.get(i).getName();
                                        // The certificate type, unit name and bank code are taken
                                        // from records of any format.
                                        if (name.equals("zjlx"))  zjlxhz = datas.get(i).getInfo();
                                        if("dwmc".equals(name)) dwmc = datas.get(i).getInfo();
                                        if("superbankcode".equals(name)) superbankcode = datas.get(i).getInfo();
                                        // Only records with format "2" supply the account number
                                        // and certificate number, and only they can appear in the
                                        // list.
                                        if ("2".equals(format)) {
                                            if (name.equals("dwzh")) dwzh = datas.get(i).getInfo();
                                            if (name.equals("zjhm")) zjhm = datas.get(i).getInfo();
                                            // displayInfos lists "grzhye" and "frzamt" twice, but
                                            // the loop stops at the first match, so each record
                                            // lands in providentLists once.
                                            for (int j = 0; j < displayInfos.length; j++) {
                                                if (name.equals(displayInfos[j])) {
                                                    providentLists.add(datas.get(i));
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // Sent after the loop, so the adapter is built once over the
                                    // finished list.
                                    handler.sendEmptyMessage(0);
                                }
                            });
                        }
                    } else {
                        dialogdismiss();
                        // A server error code dismisses the HUD and shows the server's msg through
                        // showMsgDialogFinish.
                        showMsgDialogFinish(ChgdtqActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Dismisses the HUD before the base class handles the error.
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }
        });
    }
}
