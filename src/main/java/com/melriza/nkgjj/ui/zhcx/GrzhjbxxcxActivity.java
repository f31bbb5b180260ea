/*
 * Shows the user's account fields in three lists, plus a balance and the account number.
 * initParams fills the account number header, creates list1 to list3, sends the account number as
 * grzh, and wires the search button to GrzhmxcxActivity. The result array of a successful reply is
 * parsed into allList, and message 51 is posted. The handler adds a fixed SMS row to list3, then
 * routes each bean by its format value into one of the three lists and copies the grzhye bean's
 * info into tv_ye.
 */
package com.melriza.nkgjj.ui.zhcx;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.TitleInfoAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人账户基本信息查询
 */

public class GrzhjbxxcxActivity extends BaseActivity {

    private TitleInfoAdapter adapter1;
    private TitleInfoAdapter adapter2;
    private TitleInfoAdapter adapter3;
    private ListView listView1, listView2, listView3;
    private TextView tv_zh, tv_ye;
    private List<List<CommonBean>> mList;
    /**
     * allList holds the parsed reply; list1 to list3 are the three displayed groups, each filled
     * only by the handler.
     */
    private List<CommonBean> allList, list1, list2, list3;
    private Button btn_search;

    @Override
    protected int getLayout() {
        return R.layout.activity_grzhjbxxcx;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 51:
                    // Added before the loop, so this row heads list3 ahead of every format 4 bean.
                    CommonBean commonBean = new CommonBean();
                    commonBean.setInfo("点击此处变更签约手机号");
                    commonBean.setTitle("手机短信");
                    commonBean.setName("sjdx");
                    list3.add(commonBean);
                    for (int i = 0; i < allList.size(); i++) {
                        // format routes each bean: 2 to list1, 3 to list2 and 4 to list3; any
                        // other value, null included, keeps it out of all three. For example,
                        // formats 2, 4 and 9 put one bean in list1, one after the SMS row in
                        // list3, and drop the third.
                        String format = allList.get(i).getFormat();
                        if ("2".equals(format)) {
                            list1.add(allList.get(i));
                        } else if ("3".equals(format)) {
                            list2.add(allList.get(i));
                        } else if ("4".equals(format)) {
                            list3.add(allList.get(i));
                        }
                        // Checked apart from format, so the balance shows even if that bean is
                        // dropped from the lists; with several grzhye beans the last one wins.
                        if ("grzhye".equals(allList.get(i).getName())) {
                            tv_ye.setText(allList.get(i).getInfo());
                        }
                    }

                    // Each list gets its own adapter over its own group, built once per message
                    // 51.
                    adapter1 = new TitleInfoAdapter(GrzhjbxxcxActivity.this, list1);
                    listView1.setAdapter(adapter1);
                    adapter2 = new TitleInfoAdapter(GrzhjbxxcxActivity.this, list2);
                    listView2.setAdapter(adapter2);
                    adapter3 = new TitleInfoAdapter(GrzhjbxxcxActivity.this, list3);
                    listView3.setAdapter(adapter3);
                    break;
            }
        }
    };

    @Override
    protected void initParams() {
        setTitle("个人账户基本信息查询");
        showBackwardView(true);
        showForwardView(true);
        // Relies on findView having bound tv_zh and the list views before this runs.
        tv_zh.setText("公积金账号：" + BaseApp.getInstance().getSurplusAccount());
        // Created before httpRequest so that they exist by the time message 51 is handled.
        list1 = new ArrayList<CommonBean>();
        list2 = new ArrayList<CommonBean>();
        list3 = new ArrayList<CommonBean>();
        //网络请求
        httpRequest();

        onclicklistener();
    }

    @Override
    protected void findView() {
        tv_ye = (TextView) findViewById(R.id.text_gjjye);
        tv_zh = (TextView) findViewById(R.id.text_gjjzh);
        listView1 = (ListView) findViewById(R.id.list1);
        listView2 = (ListView) findViewById(R.id.list2);
        listView3 = (ListView) findViewById(R.id.list3);
        btn_search = (Button) findViewById(R.id.btn_search);
    }

    private void onclicklistener() {
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed to the next screen.
                Intent intent = new Intent(GrzhjbxxcxActivity.this, GrzhmxcxActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 个人账户信息查询
     */
    private void httpRequest() {
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        //请求参数
        JSONObject jsonObject = new JSONObject();
        // A failed put is only logged, and the request still goes out.
        try {
            jsonObject.put("grzh", BaseApp.getInstance().getSurplusAccount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.getCommonYbNk(jsonObject.toString(), "5001", "https://weixin.fund-center.example/miapp/APPNK.A0301./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                GrzhjbxxcxActivity.this.dialogdismiss();
                String msg = null;
                String code;
                try {
                    mList = new ArrayList<List<CommonBean>>();
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("recode")) {
                        code = obj.getString("recode");
                        msg = obj.has("msg") ? obj.getString("msg") : null;
                        if ("000000".equals(code)) {
                            JsonParser parser = new JsonParser();
                            // This parse only feeds the size log; Gson parses the same string
                            // again below to fill allList. A result that is not a JSON array
                            // throws here and lands in the catch.
                            JsonArray array = parser.parse(obj.getString("result")).getAsJsonArray();
                            LogUtils.i("返回数据", array.size() + "");
                            Gson gson = new Gson();
                            allList = new ArrayList<CommonBean>();
                            allList = gson.fromJson(obj.getString("result"), new TypeToken<ArrayList<CommonBean>>() {
                            }.getType());
                            handler.sendEmptyMessage(51);
                        } else {
                            // Any recode other than 000000 passes the server's msg to
                            // showMsgDialogFinish.
                            showMsgDialogFinish(GrzhjbxxcxActivity.this, msg);
                        }
                    } else {
                        // A reply without recode gets a long toast and no lists are built.
                        ToastUtils.showLong(GrzhjbxxcxActivity.this, "网络请求失败！");
                    }
                } catch (Exception e) {
                    // msg is still null if the failure came before recode was read, for example
                    // when the reply is not JSON.
                    showMsgDialogDismiss(GrzhjbxxcxActivity.this, msg);
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                GrzhjbxxcxActivity.this.dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // Dismissed here as well as in onSuccess and onError, so the progress HUD goes
                // away whichever callback runs.
                GrzhjbxxcxActivity.this.dialogdismiss();
                super.onFinished();
            }
        });
    }

}
