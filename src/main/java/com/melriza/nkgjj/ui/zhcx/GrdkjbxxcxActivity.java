/*
 * Shows the loan contracts returned for the user's account and ID number, and lets the user pick
 * one for three follow-up screens. initParams sends the request, then wires the row click and the
 * button listeners. The response callback parses the result into mList, one List<CommonBean> per
 * contract, and posts message 51. The handler then builds the adapter and preselects the first
 * row. Both the preselection and each row click copy the info of the row's accname1 item into
 * select_jkhtbh, which the buttons pass on as the jkhtbh extra.
 */
package com.melriza.nkgjj.ui.zhcx;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.GrdkjbxxcxAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人贷款基本信息查询界面
 */

public class GrdkjbxxcxActivity extends BaseActivity {

    /**
     * Scratch holder for one parsed row; each loop pass replaces it before adding it to mList.
     */
    private List<CommonBean> alllist;
    /**
     * Outer index matches the ListView position, so mList.get(i) is the row tapped at position i.
     * A new list replaces it on every successful response.
     */
    private List<List<CommonBean>> mList;
    private GrdkjbxxcxAdapter adapter;
    private Button btn_message, btn_hkmx, btn_hkjh;
    private ListView listView;
    /**
     * Null until a response with at least one row arrives; the buttons refuse to go on while it is
     * null or empty.
     */
    private String select_jkhtbh;

    @Override
    protected int getLayout() {
        return R.layout.activity_grdkjbxxcx1;
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so message 51 is
     * handled on that thread's looper, where the adapter is created.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 51:
                    adapter = new GrdkjbxxcxAdapter(GrdkjbxxcxActivity.this, mList);
                    listView.setAdapter(adapter);
                    // With zero rows the list stays empty and nothing is selected. Otherwise row 0
                    // is checked and its accname1 value is taken; the loop has no break, so if one
                    // row held two accname1 items the later one would win.
                    if (mList.size() >= 1) {
                        adapter.setChecked(0);
                        for (int i = 0; i < mList.get(0).size(); i++) {
                            if ("accname1".equals(mList.get(0).get(i).getName())) {
                                select_jkhtbh = mList.get(0).get(i).getInfo();
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void initParams() {
        setTitle("个人贷款基本信息查询");
        showBackwardView(true);
        showForwardView(true);
        //网络请求
        httpRequest();

        // Position i indexes mList directly, which holds because the adapter was built from that
        // same list; notifyDataSetChanged redraws so the check mark moves.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.setChecked(i);
                adapter.notifyDataSetChanged();
                for (int j = 0; j < mList.get(i).size(); j++) {
                    if ("accname1".equals(mList.get(i).get(j).getName())) {
                        select_jkhtbh = mList.get(i).get(j).getInfo();
                        LogUtils.i("选择合同", select_jkhtbh);
                    }
                }
            }
        });

        onclicklistener();
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.listview);
        btn_message = (Button) findViewById(R.id.btn_dkmessage);
        btn_hkmx = (Button) findViewById(R.id.btn_hkmx);
        btn_hkjh = (Button) findViewById(R.id.btn_hkjh);
    }

    /**
     * 查询个人贷款合同列表
     */
    private void httpRequest() {
        // Dismissed again in onSuccess, onError and onFinished.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        //请求参数
        JSONObject jsonObject = new JSONObject();
        // A failed put is only logged, and the request still goes out with whatever fields were
        // set.
        try {
            jsonObject.put("grzh", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("zjhm", BaseApp.getInstance().getUserId_2());
            // Same service code and gateway as GrjbxxcxActivity2, which sends flag 0 with a
            // contract number; here flag 1 goes with the account number and the reply is a list of
            // rows.
            jsonObject.put("flag", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.getCommonYbNk(jsonObject.toString(), "5071", "https://weixin.fund-center.example/miapp/APPNK.A0401./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                GrdkjbxxcxActivity.this.dialogdismiss();
                String msg = null;
                String code;
                try {
                    mList = new ArrayList<List<CommonBean>>();
                    JsonParser parser = new JsonParser();
                    JSONObject obj = new JSONObject(response);
                    // Outcomes: no recode gives a toast, recode 000000 parses result, and any
                    // other recode hands msg to showMsgDialogFinish.
                    if (obj.has("recode")) {
                        code = obj.getString("recode");
                        msg = obj.has("msg") ? obj.getString("msg") : null;
                        if ("000000".equals(code)) {
                            // result is a string holding an array of arrays; for example
                            // [[a,b],[c]] gives mList of size 2 whose first entry holds the beans
                            // a and b.
                            JsonArray array = parser.parse(obj.getString("result")).getAsJsonArray();
                            for (int i = 0; i < array.size(); i++) {
                                Gson gson = new Gson();
                                alllist = new ArrayList<CommonBean>();
                                alllist = gson.fromJson(array.get(i), new TypeToken<ArrayList<CommonBean>>() {
                                }.getType());
                                // i equals the current size here, so this appends in response
                                // order.
                                mList.add(i, alllist);
                            }
                            // Sent only after every row has parsed. An exception above lands in
                            // the catch, which shows an error instead of the list.
                            handler.sendEmptyMessage(51);
                        } else {
                            showMsgDialogFinish(GrdkjbxxcxActivity.this, msg);
                        }
                    } else {
                        Toast.makeText(GrdkjbxxcxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(GrdkjbxxcxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                GrdkjbxxcxActivity.this.dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                GrdkjbxxcxActivity.this.dialogdismiss();
                super.onFinished();
            }
        });
    }

    private void onclicklistener() {
        btn_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three buttons use this guard and send the same extra key, jkhtbh.
                if (select_jkhtbh != null && !"".equals(select_jkhtbh)) {
                    Intent intent = new Intent(GrdkjbxxcxActivity.this, GrjbxxcxActivity2.class);
                    intent.putExtra("jkhtbh", select_jkhtbh);
                    startActivity(intent);
                } else {
                    Toast.makeText(GrdkjbxxcxActivity.this, "请选择一个贷款", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btn_hkmx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (select_jkhtbh != null && !"".equals(select_jkhtbh)) {
                    Intent intent = new Intent(GrdkjbxxcxActivity.this, DkmxcxOneYearActivity.class);
                    intent.putExtra("jkhtbh", select_jkhtbh);
                    startActivity(intent);
                } else {
                    Toast.makeText(GrdkjbxxcxActivity.this, "请选择一个贷款", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_hkjh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (select_jkhtbh != null && !"".equals(select_jkhtbh)) {
                    Intent intent = new Intent(GrdkjbxxcxActivity.this, DkhkjhcxOneYearActivity.class);
                    intent.putExtra("jkhtbh", select_jkhtbh);
                    startActivity(intent);
                } else {
                    Toast.makeText(GrdkjbxxcxActivity.this, "请选择一个贷款", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
