/*
 * Lets a logged-in user submit a repayment amount for a loan contract with a chosen repayment
 * mode, then shows the server's reply as a list. On start it requests the user's contract numbers
 * (service code 5076), prefills the first one and keeps all of them for a selection dialog. A
 * picker sets the repayment mode, and a label-to-code map turns that mode into a numeric flag.
 * Submitting checks the contract number and amount and posts them with the flag (code 5090). On a
 * success code it hides the input panel and shows a result panel backed by TqbfhkAdapter; findView
 * must bind the views before initParams attaches listeners.
 */
package com.melriza.nkgjj.ui.bz;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.TqbfhkAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SoftInputUtil;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TqbfhkActivity extends BaseActivity{

    private TextView txtFlag;
    private EditText txtAmount,txtContractNo;
    private Button btnSubmit;
    private ImageView selectImg,contractNoImg;
    /**
     * Picker labels shown by showFlagName; their order is the picker index used to read the
     * selection back.
     */
    private ArrayList<String> data_list;
    private LinearLayout include1,include2;
    /**
     * Server result rows, where each inner list is one group of CommonBean entries handed to
     * TqbfhkAdapter; replaced, not refilled, on each successful submit.
     */
    private List<List<CommonBean>> dataLists;
    private ListView listView;
    private TqbfhkAdapter adapter;
    /**
     * Request parameters reused across submits; each submit overwrites the same three keys.
     */
    private Map<String,String> params;
    /**
     * Maps each picker label to the flag code sent with the request: 1 for 还款期数不变, 2 for 月还款额不变.
     */
    private HashMap<String,Integer> map;
    /**
     * Contract numbers from the loan-number reply; stays null until that reply arrives, so the
     * selection handlers return early until then.
     */
    private List<String> contractNoList;

    @Override
    protected int getLayout() {
        return R.layout.activity_tqbfhk;
    }

    @Override
    protected void initParams() {
        setTitle(R.string.bz_tqbfhk);
        showBackwardView(true);
        showForwardView(true);
        dataLists = new ArrayList<List<CommonBean>>();
        // Starts the asynchronous contract-number request; its reply only touches txtContractNo
        // and contractNoList, none of the fields created below.
        getLoanNum();
        data_list = new ArrayList<String>();
        params = new HashMap<String,String>();
        map = new HashMap<>();
        // Each label is added to the picker list and mapped to its flag code together, so index
        // order and flag lookup stay consistent.
        data_list.add("还款期数不变");
        map.put("还款期数不变",1);
        data_list.add("月还款额不变");
        map.put("月还款额不变",2);
        selectImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showFlagName();
            }
        });
        txtFlag.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showFlagName();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                httpRequest();
            }
        });
        contractNoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard, then returns without a dialog while no contract
                // numbers are loaded.
                SoftInputUtil.hideSoftInput(TqbfhkActivity.this,contractNoImg);
                if (contractNoList == null || contractNoList.size() == 0){
                    return;
                }
                SelectView.SelectCallBack selectCallBack = new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        // The chosen number overwrites the field, which as an EditText can also
                        // hold a hand-typed value.
                        txtContractNo.setText(info);
                    }
                };
                SelectView selectView = new SelectView(TqbfhkActivity.this,selectCallBack);
                selectView.setList(contractNoList);
                selectView.show();
            }
        });
        // Same behaviour as the icon handler, so tapping the field itself also opens the contract
        // list.
        txtContractNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(TqbfhkActivity.this,contractNoImg);
                if (contractNoList == null || contractNoList.size() == 0){
                    return;
                }
                SelectView.SelectCallBack selectCallBack = new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        txtContractNo.setText(info);
                    }
                };
                SelectView selectView = new SelectView(TqbfhkActivity.this,selectCallBack);
                selectView.setList(contractNoList);
                selectView.show();
            }
        });
    }

    @Override
    protected void findView() {
        include1 = (LinearLayout) findViewById(R.id.tqbfhk_ly_ss);
        include2 = (LinearLayout) findViewById(R.id.tqbfhk_ly_return);
        btnSubmit = (Button) findViewById(R.id.tqbfhk_ss_submit);
        txtFlag = (TextView) findViewById(R.id.tqbfhk_ss_flag);
        txtAmount = (EditText) findViewById(R.id.tqbfhk_ss_amount);
        txtContractNo = (EditText) findViewById(R.id.tqbfhk_ss_contract_no);
        selectImg = (ImageView) findViewById(R.id.tqbfhk_ss_type_select);
        contractNoImg = (ImageView) findViewById(R.id.select_tqbfhk_contract_no);
        listView = (ListView) findViewById(R.id.tqbfhk_return_listView);

    }

    /**
     * 选择还款方式
     */
    private void showFlagName() {
        //收起键盘
        SoftInputUtil.hideSoftInput(TqbfhkActivity.this,contractNoImg);
        // Only the first column is used: options1 indexes data_list, so choosing the second row
        // sets txtFlag to 月还款额不变, which map later turns into flag 2.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(TqbfhkActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,View v) {
                String type = data_list.get(options1);
                txtFlag.setText(type);
            }
        })
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();
        pvOptions.setPicker(data_list);
        pvOptions.show();
    }
    
    /**
     * 提交还款信息
     */
    private void httpRequest() {
        // Both checks run before any parameter is written, so a rejected submit leaves params as
        // the previous submit left them.
        if (StringUtils.isEmpty(txtContractNo.getText().toString())){
            ToastUtils.showShort(this,"合同编号不能为空！");
            return;
        }
        if (StringUtils.isEmpty(txtAmount.getText().toString())){
            ToastUtils.showShort(this,"偿还金额不能为空！");
            return;
        }
        params.put("loancontrnum",txtContractNo.getText().toString());
        params.put("amt", txtAmount.getText().toString());
        // Flag is looked up from the current txtFlag label; for example 还款期数不变 gives 1, sent as
        // the string "1".
        params.put("flag",""+map.get(txtFlag.getText().toString()));
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        // Posts the parameters under service code 5090; the callback below handles the reply.
        api.submitTqbfhkInfo(params, "5090", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                LogUtils.i("response",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String jsonStr = jsonObject.getString("recode");
                    LogUtils.i("response",jsonObject.getString("recode"));
                    // "000000" in recode is the success code; any other value shows the server's
                    // msg in a dialog and the input panel stays.
                    if ("000000".equals(jsonStr)){
                        dataLists.clear();
                        // Here result holds a JSON array of arrays, parsed into nested CommonBean
                        // lists that replace dataLists.
                        dataLists = gson.fromJson(jsonObject.getString("result"), new TypeToken<ArrayList<ArrayList<CommonBean>>>(){}.getType());
                        // An empty result leaves the input panel showing and creates no adapter.
                        if (dataLists.size() != 0){
                            if (jsonObject.has("TranSeq")) {
                                // TranSeq is optional in the reply; when present it is stored in
                                // tranSeq.
                                tranSeq = jsonObject.getString("TranSeq");
                            }
                            // Any argument other than 0 switches to the result panel before the
                            // adapter is attached.
                            changeView(2);
                            adapter = new TqbfhkAdapter(TqbfhkActivity.this,dataLists);
                            listView.setAdapter(adapter);
                        }
                        LogUtils.i("response", dataLists.size() + "cc");
                    }else{
                        showMsgDialogDismiss(TqbfhkActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On network failure a toast is shown and the HUD dismissed; the input panel
                // stays.
                Toast.makeText(TqbfhkActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
                dialogdismiss();
            }
        });
    }

    /**
     * 切换界面：row 为 0 显示第一屏，其他显示第二屏
     */
    private void changeView(int row) {
        // Only 0 selects the input panel; every other value, such as 2, selects the result panel.
        if (row == 0){
            include1.setVisibility(View.VISIBLE);
            include2.setVisibility(View.GONE);
        } else {
            include1.setVisibility(View.GONE);
            include2.setVisibility(View.VISIBLE);
        }
    }

    private void getLoanNum(){
        Map<String, String> loanNumParams = new HashMap<String, String>();
        // Without a user id it opens LoginActivity and sends no request; this activity is not
        // finished.
        if (StringUtils.isEmpty(BaseApp.getInstance().getUserId_2())){
            ToastUtils.showShort(TqbfhkActivity.this,"用户未登录！");
            startActivity(new Intent(TqbfhkActivity.this, LoginActivity.class));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The id is wrapped as {"zjhm": id} and sent as the single ybmapMessage parameter.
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
                ToastUtils.showShort(TqbfhkActivity.this,"网络连接失败");
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.i("response",s);
                dialogdismiss();
                try {
                    JSONObject jb = new JSONObject(s);
                    String jsonStr = jb.getString("recode");
                    // Success needs both recode 000000 and a jkhtbh field; otherwise the server's
                    // msg is shown.
                    if ("000000".equals(jsonStr)){
                        if (jb.has("jkhtbh")){
                            String loanNum = jb.getString("jkhtbh");
                            // jkhtbh is comma-separated: "A,B" splits into [A, B], prefills A and
                            // offers both; "A" gives [A]. Because split drops trailing empty
                            // strings, "A," also gives [A], and the else branch then writes the
                            // whole "A," into the field.
                            String[] loanNums = loanNum.split(",");
                            if (loanNums.length > 1){
                                txtContractNo.setText(loanNums[0]);
                                getContractNoList(loanNums);
                            }else {
                                txtContractNo.setText(loanNum);
                                getContractNoList(loanNums);
                            }
                        }else{
                            dialogdismiss();
                            showMsgDialogDismiss(TqbfhkActivity.this,jb.getString("msg"));
                        }
                    }else{
                        dialogdismiss();
                        showMsgDialogDismiss(TqbfhkActivity.this,jb.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getContractNoList(String[] strings) {
        // Builds a fresh list each time, replacing earlier contract numbers instead of appending
        // to them.
        contractNoList = new ArrayList<>();
        for (int i = 0; i< strings.length; i++){
            contractNoList.add(strings[i]);
        }
    }
}
