/*
 * Lets a self-employed contributor change the bank account on their withholding agreement.
 * initParams requests the current agreement; when rows come back they are listed and the agrtno
 * row's value is saved. The button sends the account, that agrtno and the typed bank account. On
 * success the service-rating flow goes through HcpUtil, which is given this activity's handler.
 * Message 99 on that handler carries a rating result string and opens the decoded rating URL.
 * Message 101 returns to MainActivity.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.TitleInfoAdapter;
import com.melriza.nkgjj.bean.FwpjUrlBean;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.HcpUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.FwpjXqActivity;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.common.Util.GsonUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个体缴存者代扣协议变更
 *
 */

public class LhjybgActivity extends BaseActivity {
    /**
     * Agreement number taken from the agreement rows; it stays null until getInfoList succeeds
     * with an agrtno row, and submission is blocked while it is empty.
     */
    private String agrtno;
    private EditText bankAccountEdit;
    private Button modifyBtn;
    private ListView listView;
    private View lineView;
    private List<CommonBean> dataList;
    private TitleInfoAdapter adapter;
    private HcpUtil hcpUtil;
    @Override
    protected int getLayout() {
        return R.layout.activity_lhjybg;
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.lhjybg_bank_list);
        lineView = findViewById(R.id.lhjybg_line);
        bankAccountEdit = (EditText) findViewById(R.id.lhjybg_bank_account);
        modifyBtn = (Button) findViewById(R.id.lhjybg_modify);
    }

    @Override
    protected void initParams() {
        setTitle("个体缴存者代扣协议变更");
        showBackwardView(true);
        showForwardView(true);
        // The handler field is initialized when the object is built, before initParams runs, so
        // HcpUtil receives a non-null handler.
        hcpUtil = new HcpUtil(LhjybgActivity.this,handler);
        getInfoList();
        modifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpRequest();
            }
        });
    }
    private void httpRequest(){
        // Both checks run before any request, so a missing bank account or agreement number sends
        // nothing to the server.
        if (StringUtils.isEmpty(bankAccountEdit.getText().toString())){
            ToastUtils.showShort(LhjybgActivity.this,"银行账号不能为空！");
            return;
        }
        // An empty agrtno means the agreement lookup did not finish or had no agrtno row; either
        // way the user sees the connection-timeout text.
        if (StringUtils.isEmpty(agrtno)){
            ToastUtils.showShort(LhjybgActivity.this,"网路连接超时！");
            return;
        }
        LogUtils.i("response",agrtno);
        JSONObject jo = new JSONObject();
        try {
            jo.put("accnum", BaseApp.getInstance().getSurplusAccount());
            jo.put("agrtno",agrtno);
            jo.put("bankaccnum",bankAccountEdit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", jo.toString());
        mprogressHUD = ProgressHUD.show(LhjybgActivity.this,"加载中...",false,false,null);
        // The request JSON is wrapped under the "ybmapMessage" key of a form map, as in
        // getInfoList.
        api.getLhjybg(map, "5860",new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                dialogdismiss();
                LogUtils.i("response",s);
                try {
                    JSONObject object = new JSONObject(s);
                    // A missing "recode" or "msg" throws JSONException and ends in the
                    // parse-failure toast.
                    if ("000000".equals(object.getString("recode"))){
                        if (object.has("TranSeq")){
                            tranSeq = object.getString("TranSeq");
                        }
                        // On success the dialog starts the rating step through hcpUtil, tagged
                        // with this business name and its service code.
                        showMsgDialogFinishHcp(LhjybgActivity.this,"操作成功！请对本次业务进行评价",hcpUtil,"个体缴存者代扣协议变更","nk_gj004");
                    }else {
                        showMsgDialogDismiss(LhjybgActivity.this,object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(LhjybgActivity.this,"数据解析失败！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(LhjybgActivity.this,"网络连接失败！");
                dialogdismiss();
            }
        } );
    }
    private void getInfoList(){
        // Without a logged-in user id, the login screen is opened and no request is made; this
        // activity stays underneath.
        if (StringUtils.isEmpty(BaseApp.getInstance().getUserId_2())) {
            ToastUtils.showShort(LhjybgActivity.this, "用户未登录！");
            startActivity(new Intent(LhjybgActivity.this, LoginActivity.class));
            return;
        }
        Map<String ,String > map = new HashMap<>();
        JSONObject jo = new JSONObject();
        try {
            jo.put("accnum",BaseApp.getInstance().getSurplusAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("ybmapMessage",jo.toString());
        mprogressHUD = ProgressHUD.show(LhjybgActivity.this,"加载中...",false,false,null);
        api.getLhjybgInfo(map, "5104", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onSuccess(String s) {
                dialogdismiss();
                LogUtils.i("response",s);
                try {
                    JSONObject object = new JSONObject(s);
                    // A non-success code shows the server message in a dialog, as
                    // showMsgDialogFinish does with its message.
                    if ("000000".equals(object.getString("recode"))){
                        dataList = gson.fromJson(object.getString("result"),new TypeToken<ArrayList<CommonBean>>(){}.getType());
                        // An empty list hides the divider and leaves agrtno unset, so the modify
                        // button will refuse to submit.
                        if (dataList.size()>0){
                            adapter = new TitleInfoAdapter(LhjybgActivity.this,dataList);
                            listView.setAdapter(adapter);
                            lineView.setVisibility(View.VISIBLE);
                            getAgrtno(dataList);
                        }else {
                            lineView.setVisibility(View.GONE);
                        }
                    }else {
                        showMsgDialogFinish(LhjybgActivity.this,object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(LhjybgActivity.this,"数据解析失败！");
                }
            }
        });
    }

    /**
     * Scans every row, so if several rows are named "agrtno" the last one wins; if none are,
     * agrtno keeps its previous value.
     */
    private void getAgrtno(List<CommonBean> dataList){
        for (CommonBean bean : dataList){
            if ("agrtno".equals(bean.getName())){
                agrtno = bean.getInfo();
            }
        }
    }

    /**
     * Uses the Callback form of Handler; returning false in both cases means the message is still
     * treated as not fully handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    String result = (String) msg.obj;
                    // An empty or null result skips the rating screen and goes straight to the
                    // main-screen exit in case 101.
                    if ("".equals(result)||result==null) {
                        handler.sendEmptyMessage(101);
                        return false;
                    }
                    FwpjUrlBean stepBean = GsonUtils.stringToObject(result, new FwpjUrlBean());
                    // Here the success code is "0000", not the "000000" checked on the business
                    // responses.
                    if ("0000".equals(stepBean.getRecode())) {
                        try {
                            // The URL info is passed through hcpUtil.getGmPwd in "jiemi" mode; any
                            // exception from it falls back to message 101.
                            String url = hcpUtil.getGmPwd(stepBean.getUrlInfo(), "jiemi");
                            Log.e("TAG", "------url-----" + url);
                            Intent intent = new Intent(LhjybgActivity.this, FwpjXqActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(101);
                        }
                    } else {
                        // Shows the server message, then leaves through message 101 so the user is
                        // never left on this screen.
                        Toast.makeText(LhjybgActivity.this,stepBean.getMsg(),Toast.LENGTH_LONG).show();
                        handler.sendEmptyMessage(101);
                    }
                    break;
                case 101:
                    // CLEAR_TOP with the "tq" flag extra returns to an existing MainActivity and
                    // removes the activities above it.
                    Intent intent = new Intent(LhjybgActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("flag", "tq");
                    startActivity(intent);
                    finish();
                    break;
            }
            return false;
        }
    });
}
