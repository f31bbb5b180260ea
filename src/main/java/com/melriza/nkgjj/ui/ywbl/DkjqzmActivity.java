/*
 * Shows loan details for the logged-in user, chosen by contract number. getContractNum asks the
 * server for the user's contract numbers as one comma-separated string, stores them for the picker
 * and loads the first one. getContractInfo fetches one contract's basic details, and initData
 * copies them into TextViews. Tapping the selector icon opens a SelectView over the stored
 * numbers, and picking one reloads the details. In the first load, a single progress HUD covers
 * both requests: getContractNum leaves it open on its normal path, and getContractInfo's callbacks
 * close it.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.TitleInfoAdapter;
import com.melriza.nkgjj.bean.BasicloanInfoBean;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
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

public class DkjqzmActivity extends BaseActivity{

    private LinearLayout layout;
    private ListView listView;
    private TitleInfoAdapter adapter;
    private List<CommonBean> lists;

    private View lineView;
    private EditText contractNoEdit;
    private ImageView selectImg;
    /**
     * This stays null until getContractNum gets a "jkhtbh" value, so the picker gets whatever list
     * exists at the time it is opened.
     */
    private List<String> contractNoList;

    /**
     * Each successful details response replaces this value, and initData reads from it.
     */
    private BasicloanInfoBean infoBean;
    private TextView jkrxm, jkrzjh, dkffrq, yddqrq, ydhkr, dkffe, dkqs, dkye, remainterm, hsbjze,
            hslxze, fxze, fwzl, gtjkrxm;

    @Override
    protected int getLayout() {
        return R.layout.activity_dkjqzm;
    }

    @Override
    protected void initParams() {
        setTitle("贷款结清证明");
        showBackwardView(true);
        showForwardView(true);
        selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker callback shows its own HUD first, because getContractInfo never shows
                // one but its callbacks always dismiss one.
                SelectView view = new SelectView(DkjqzmActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        contractNoEdit.setText(info);
                        mprogressHUD = ProgressHUD.show(DkjqzmActivity.this, "加载中...", false, false, null);
                        getContractInfo(info);
                    }
                });
                view.setList(contractNoList);
                view.show();
            }
        });
        getContractNum();
    }

    @Override
    protected void findView() {
        layout = (LinearLayout)findViewById(R.id.dkjqzm_layout);
        listView = (ListView)findViewById(R.id.dkjqzm_list);
        lineView = findViewById(R.id.dkjqzm_line);
        contractNoEdit = (EditText)findViewById(R.id.dkjqzm_contract_no);
        selectImg = (ImageView)findViewById(R.id.dkjqzm_contract_select);

        jkrxm = (TextView)findViewById(R.id.include_dkjqzm_jkrxm);
        jkrzjh = (TextView)findViewById(R.id.include_dkjqzm_jkrzjh);
        dkffrq = (TextView)findViewById(R.id.include_dkjqzm_dkffrq);
        yddqrq = (TextView)findViewById(R.id.include_dkjqzm_yddqrq);
        ydhkr = (TextView)findViewById(R.id.include_dkjqzm_ydhkr);
        dkffe = (TextView)findViewById(R.id.include_dkjqzm_dkffe);
        dkqs = (TextView)findViewById(R.id.include_dkjqzm_dkqs);
        dkye = (TextView)findViewById(R.id.include_dkjqzm_dkye);
        remainterm = (TextView)findViewById(R.id.include_dkjqzm_remainterm);
        hsbjze = (TextView)findViewById(R.id.include_dkjqzm_hsbjze);
        hslxze = (TextView)findViewById(R.id.include_dkjqzm_hslxze);
        fxze = (TextView)findViewById(R.id.include_dkjqzm_fxze);
        fwzl = (TextView)findViewById(R.id.include_dkjqzm_fwzl);
        gtjkrxm = (TextView)findViewById(R.id.include_dkjqzm_gtjkrxm);
    }

    private void getContractNum(){
        Map<String, String> map = new HashMap<String, String>();
        // With no user id, the method shows a toast, opens LoginActivity and returns before any
        // request. This activity is not finished and stays underneath.
        if(StringUtils.isEmpty(BaseApp.getInstance().getUserId_2())){
            ToastUtils.showShort(DkjqzmActivity.this, "用户未登录！");
            startActivity(new Intent(DkjqzmActivity.this, LoginActivity.class));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("zjhm", BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("ybmapMessage", json.toString());
        // This HUD is closed here only on error, a missing "jkhtbh", a non-success recode or a
        // parse failure. Otherwise it stays up until getContractInfo's callback dismisses it.
        mprogressHUD = ProgressHUD.show(DkjqzmActivity.this, "加载中...", false, false, null);
        api.getLoanNum(map, "5076", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
                ToastUtils.showShort(DkjqzmActivity.this, "网络连接失败");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject object = new JSONObject(result);
                    if ("000000".equals(object.getString("recode"))) {

                        if(object.has("jkhtbh")){
                            String contractStr = object.getString("jkhtbh");
                            // For example, "A,B" splits to ["A","B"] and loads "A". A plain "A"
                            // splits to ["A"] and goes to the else branch, which sends the whole
                            // string. An empty string gives [""] and also takes the else branch,
                            // requesting details for "".
                            String[] contractNums = contractStr.split(",");

                            // Both branches do the same work in a different order. In each, the
                            // layout and divider line appear only once the "jkhtbh" key exists.
                            if(contractNums.length > 1){
                                layout.setVisibility(View.VISIBLE);
                                lineView.setVisibility(View.VISIBLE);
                                getContractInfo(contractNums[0]);
                                contractNoEdit.setText(contractNums[0]);

                                getContractNoList(contractNums);
                            }else{
                                getContractNoList(contractNums);
                                contractNoEdit.setText(contractStr);
                                getContractInfo(contractStr);
                                layout.setVisibility(View.VISIBLE);
                                lineView.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // If "jkhtbh" is missing, the form stays hidden. The HUD is closed
                            // here because no details request follows.
                            dialogdismiss();
                            ToastUtils.showShort(DkjqzmActivity.this, object.getString("msg"));
                        }
                    } else {
                        // A non-success recode closes the screen after a long toast showing the
                        // server's message.
                        dialogdismiss();
                        ToastUtils.showLong(DkjqzmActivity.this, object.getString("msg"));
                        finish();
                    }
                } catch (JSONException e) {
                    // Parse failures close the HUD, since no details request will be made to
                    // dismiss it.
                    dialogdismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each call builds a new ArrayList from the array, so the picker always gets the latest split
     * result.
     */
    private void getContractNoList(String[] list){
        contractNoList = new ArrayList<>();
        for (String contractNo : list){
            contractNoList.add(contractNo);
        }
    }

    /**
     * Unlike getContractNum, this method does not check for an empty value, so whatever string it
     * receives is sent. The user id goes under "zjhm", the contract under "jkhtbh", and "flag" is
     * always "0".
     */
    private void getContractInfo(String contractNum){
        JSONObject json = new JSONObject();
        try {
            json.put("zjhm", BaseApp.getInstance().getUserId_2());
            json.put("jkhtbh", contractNum);
            json.put("flag", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", json.toString());
        // Both callbacks dismiss the HUD, whether getContractNum or the picker opened it.
        api.getLoanBaiscInfo(map, "5071", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(DkjqzmActivity.this, "网络连接失败！");
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                LogUtils.i("response", result);
                try {
                    JSONObject json = new JSONObject(result);
                    if ("000000".equals(json.getString("recode"))) {
                        // The whole response body is mapped to BasicloanInfoBean, so the detail
                        // fields sit at the top level beside "recode". The null check guards
                        // against Gson returning null.
                        infoBean = gson.fromJson(result, new TypeToken<BasicloanInfoBean>(){}.getType());
                        if(infoBean != null){
                            initData();
                        }
                    } else {
                        // A failed lookup leaves the previously shown details on screen.
                        ToastUtils.showLong(DkjqzmActivity.this, json.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void initData() {
        jkrxm.setText(infoBean.getJkrxm());
        jkrzjh.setText(infoBean.getJkrzjh());
        dkffrq.setText(infoBean.getDkffrq());
        yddqrq.setText(infoBean.getYddqrq());
        ydhkr.setText(infoBean.getYdhkr());
        dkffe.setText(infoBean.getDkffe());
        dkqs.setText(infoBean.getDkqs());
        dkye.setText(infoBean.getDkye());
        remainterm.setText(infoBean.getRemainterm());
        hsbjze.setText(infoBean.getHsbjze());
        hslxze.setText(infoBean.getHslxze());
        fxze.setText(infoBean.getFxze());
        fwzl.setText(infoBean.getFwzl());
        gtjkrxm.setText(infoBean.getGtjkrxm());
    }

    private void initList(){
        // The Runnable and the following message both go through the same Handler. That Handler is
        // created during activity construction, so both run on the main thread in order: filter
        // first, then build the adapter.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Entries named "jkhtbh" are removed so they are not listed among the title rows.
                for(int i = 0; i < lists.size(); i++){
                    if("jkhtbh".equals(lists.get(i).getName())){
                        lists.remove(i);
                    }
                }

                handler.sendEmptyMessage(1);
            }
        });
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what == 1 rebuilds the adapter from the current lists. Returning false also
            // lets the Handler's own handleMessage run.
            if(msg.what == 1){
                adapter = new TitleInfoAdapter(DkjqzmActivity.this, lists);
                listView.setAdapter(adapter);
            }
            return false;
        }
    });
}
