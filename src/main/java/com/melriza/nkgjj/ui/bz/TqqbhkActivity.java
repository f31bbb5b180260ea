/*
 * Lets a logged-in user pick a loan contract and a date, sends them for a trial calculation, and
 * shows the returned items in a list. initParams first shows the input panel, then requests the
 * user's contract numbers (service code 5076). It prefills the first number and keeps all of them
 * for a selection dialog. A year-month-day picker fills the date field. Submitting checks both
 * fields and posts them (code 5090); on a success code it parses a flat list of CommonBean into
 * TitleInfoAdapter and switches to the result panel. findView must bind the views before
 * initParams uses them.
 */
package com.melriza.nkgjj.ui.bz;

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

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.TitleInfoAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.DateTimeUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TqqbhkActivity extends BaseActivity{

    private EditText contractNoTxt,dataEdit;
    private ImageView contractNoImg,dataImg;
    private Button submitBtn;
    private LinearLayout include1,include2;
    /**
     * Flat result rows from the last successful request; replaced by the parsed list on each
     * success.
     */
    private List<CommonBean> dataLists;
    private ListView listView;
    private TitleInfoAdapter adapter;
    /**
     * Null until the contract-number reply arrives; the selection handlers do nothing while it is
     * null or empty.
     */
    private List<String> contractNoList;

    @Override
    protected int getLayout() {
        return R.layout.activity_tqqbhk;
    }

    @Override
    protected void initParams() {
        setTitle(R.string.bz_tqqbhk);
        showBackwardView(true);
        showForwardView(true);
        // Forces the input panel visible and the result panel gone, whatever the layout's initial
        // visibility.
        changeView(0);
        dataLists = new ArrayList<CommonBean>();
        // Asynchronous; the reply only fills contractNoTxt and contractNoList, so the listeners
        // below work both before and after it lands.
        getLoanNum();
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpRequest();
            }
        });

        dataImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today each time, not on the date already in the field.
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(new Date());
                //时间选择器
                TimePickerView pvTime = new TimePickerBuilder(TqqbhkActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // DateTimeUtil.getTime formats the chosen date; that text must then pass
                        // StringUtils.isValidDate in httpRequest.
                        dataEdit.setText(DateTimeUtil.getTime(date));
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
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
                        .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                        .build();
                pvTime.setDate(selectedDate);
                pvTime.show();
            }
        });
        // Repeats the icon handler so tapping the date field opens the same picker.
        dataEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(new Date());
                //时间选择器
                TimePickerView pvTime = new TimePickerBuilder(TqqbhkActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        dataEdit.setText(DateTimeUtil.getTime(date));
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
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
                        .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                        .build();
                pvTime.setDate(selectedDate);
                pvTime.show();
            }
        });
        contractNoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no contract numbers loaded the tap is ignored.
                if (contractNoList == null || contractNoList.size() == 0){
                    return;
                }
                SelectView selectView = new SelectView(TqqbhkActivity.this,new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        // The selected number overwrites the field's current text.
                        contractNoTxt.setText(info);
                    }
                });
                selectView.setList(contractNoList);
                selectView.show();
            }
        });

        // Tapping the field itself opens the same contract list as the icon.
        contractNoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contractNoList == null || contractNoList.size() == 0){
                    return;
                }
                SelectView selectView = new SelectView(TqqbhkActivity.this,new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        contractNoTxt.setText(info);
                    }
                });
                selectView.setList(contractNoList);
                selectView.show();
            }
        });
    }

    @Override
    protected void findView() {
        include1 = (LinearLayout) findViewById(R.id.tqqbhk_ss);
        include2 = (LinearLayout) findViewById(R.id.tqqbhk_return);
        contractNoTxt = (EditText) findViewById(R.id.tqqbhk_ss_contract_no);
        dataEdit = (EditText) findViewById(R.id.tqqbhk_ss_contract_data);
        contractNoImg = (ImageView) findViewById(R.id.select_tqqbhk_contract_no);
        dataImg = (ImageView) findViewById(R.id.select_tqqbhk_contract_data);
        submitBtn = (Button) findViewById(R.id.tqqbhk_ss_submit);
        listView = (ListView) findViewById(R.id.tqqbhk_return_listView);
    }

    /**
     * 切换界面：row 为 0 显示第一屏，其他显示第二屏
     */
    private void changeView(int row) {
        if (row == 0){
            include1.setVisibility(View.VISIBLE);
            include2.setVisibility(View.GONE);
        } else {
            include1.setVisibility(View.GONE);
            include2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求试算网络
     */
    private void httpRequest() {
        if (StringUtils.isEmpty(contractNoTxt.getText().toString())){
            ToastUtils.showShort(this,"合同编号不能为空！");
            return;
        }
        // Any text isValidDate rejects, empty or malformed, stops the request with the same toast.
        if (!StringUtils.isValidDate(dataEdit.getText().toString())){
            ToastUtils.showShort(this,"试算日期不能为空！");
            return;
        }
        // A new map per request, so no keys from an earlier submit carry over.
        Map<String,String> params = new HashMap<String,String>();
        params.put("loancontrnum",contractNoTxt.getText().toString());
        params.put("begintdate", dataEdit.getText().toString());
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        // Posts under service code 5090; onFinished, onSuccess and onError each dismiss the HUD,
        // so it goes away whichever path runs.
        api.submitTqqbhkInfo(params, "5090", new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                LogUtils.i("response",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String jsonStr = jsonObject.getString("recode");
                    LogUtils.i("response",jsonObject.getString("recode"));
                    // 000000 in recode is success; any other code shows the server's msg and keeps
                    // the input panel.
                    if ("000000".equals(jsonStr)){
                        dataLists.clear();
                        // Here result is a single JSON array, parsed into one flat list of
                        // CommonBean.
                        dataLists = gson.fromJson(jsonObject.getString("result"), new TypeToken<ArrayList<CommonBean>>(){}.getType());
                        // Only a non-empty list switches panels and attaches a new
                        // TitleInfoAdapter; an empty one just logs a size of 0.
                        if (dataLists.size() != 0){
                            changeView(2);
                            adapter = new TitleInfoAdapter(TqqbhkActivity.this,dataLists);
                            listView.setAdapter(adapter);
                        }
                        LogUtils.i("response", dataLists.size() + "cc");
                    }else{
                        showMsgDialogDismiss(TqqbhkActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON, or lacks recode, result or msg, ends here
                    // with a parse-failure toast.
                    ToastUtils.showShort(TqqbhkActivity.this,"数据解析失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Network errors show no toast here; only the HUD is dismissed.
                dialogdismiss();
            }
        });
    }

    /**
     * The callback returns false, so any message falls through to Handler.handleMessage, which
     * this instance does not override; the handler binds to the looper of the thread that creates
     * the activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    private void getLoanNum(){
        Map<String, String> loanNumParams = new HashMap<String, String>();
        // Without a user id it opens LoginActivity and returns before any request; this screen is
        // not finished.
        if (StringUtils.isEmpty(BaseApp.getInstance().getUserId_2())){
            ToastUtils.showShort(TqqbhkActivity.this,"用户未登录！");
            startActivity(new Intent(TqqbhkActivity.this, LoginActivity.class));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends the id wrapped as {"zjhm": id} in the ybmapMessage parameter.
            jsonObject.put("zjhm", BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loanNumParams.put("ybmapMessage", jsonObject.toString());
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getLoanNum(loanNumParams, "5076", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
                ToastUtils.showShort(TqqbhkActivity.this,"网络连接失败");
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.i("response",s);
                dialogdismiss();
                try {
                    JSONObject jb = new JSONObject(s);
                    String jsonStr = jb.getString("recode");
                    if ("000000".equals(jsonStr)){
                        // A success code without jkhtbh is handled like a failure and shows msg.
                        if (jb.has("jkhtbh")){
                            String loanNum = jb.getString("jkhtbh");
                            // "A,B" prefills A and lists A and B; "A" prefills A and lists only A;
                            // "A," splits to [A] since trailing empty strings are dropped, yet the
                            // else branch writes "A," into the field.
                            String[] loanNums = loanNum.split(",");
                            if (loanNums.length > 1){
                                contractNoTxt.setText(loanNums[0]);
                                getContractNoList(loanNums);
                            }else {
                                contractNoTxt.setText(loanNum);
                                getContractNoList(loanNums);
                            }
                        }else{
                            dialogdismiss();
                            showMsgDialogDismiss(TqqbhkActivity.this,jb.getString("msg"));
                        }
                    }else{
                        dialogdismiss();
                        showMsgDialogDismiss(TqqbhkActivity.this,jb.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // After the HUD is already dismissed, a parse failure only shows a toast and
                    // leaves the contract list unset.
                    ToastUtils.showShort(TqqbhkActivity.this,"数据解析失败");
                }
            }
        });
    }

    private void getContractNoList(String[] strings) {
        // Recreated on each reply so earlier numbers do not linger; Collections.addAll keeps the
        // server's order.
        contractNoList = new ArrayList<>();
        Collections.addAll(contractNoList, strings);
    }
}
