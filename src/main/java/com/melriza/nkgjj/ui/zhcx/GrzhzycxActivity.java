/*
 * Fetches the account's transfer records as soon as the screen opens and lists them. initParams
 * calls httpRequest directly, sending only grzh with code "7030". The response's result array of
 * arrays is parsed into mList, one inner list per group, and message 51 makes the Handler bind a
 * new adapter. A non-success recode toasts the server message and closes the activity.
 */
package com.melriza.nkgjj.ui.zhcx;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.GrzhzycxAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人账户转移查询
 */
public class GrzhzycxActivity extends BaseActivity {

    private ListView listView;
    /**
     * Replaced on every response, one inner list per element of the result array.
     */
    private List<List<CommonBean>> mList;
    private List<CommonBean> alllist;
    private GrzhzycxAdapter adapter;
    @Override
    protected int getLayout() {
        return R.layout.activity_grzhzycx;
    }

    @Override
    protected void initParams() {
        setTitle("个人账户转移查询");
        showBackwardView(true);
        showForwardView(true);
        // There is no user input on this screen, so the request fires while the screen is being
        // set up.
        httpRequest();
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.listview);
    }

    private void httpRequest() {
        mprogressHUD = ProgressHUD.show(GrzhzycxActivity.this, "加载中...", false, false, null);
        JSONObject obj = new JSONObject();
        try {
            // Only grzh is sent; a failed put is logged and the request still goes out.
            obj.put("grzh", BaseApp.getInstance().getSurplusAccount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.getCommonYbNk(obj.toString(), "7030",
                "https://app.example/miapp/APPNK.A0315./gateway?state=app", new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                try {
                    mList = new ArrayList<List<CommonBean>>();
                    JsonParser parser = new JsonParser();
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("recode")) {
                        String recode = obj.getString("recode");
                        String msg = null;
                        if (obj.has("msg")) {
                            msg = obj.getString("msg");
                        }
                        // Only "000000" is treated as success; any other code shows msg and calls
                        // finish, so the screen does not stay open after a rejection.
                        if ("000000".equals(recode)) {
                            JsonArray jArray = parser.parse(obj.getString("result")).getAsJsonArray();
                            for (int i = 0; i < jArray.size(); i++) {
                                Gson gson = new Gson();
                                alllist = new ArrayList<CommonBean>();
                                alllist = gson.fromJson(jArray.get(i), new TypeToken<ArrayList<CommonBean>>() {}.getType());
                                mList.add(alllist);
                            }
                            handler.sendEmptyMessage(51);
                        } else {
                            ToastUtils.showLong(GrzhzycxActivity.this, msg);
                            finish();
                        }
                    } else {
                        ToastUtils.showLong(GrzhzycxActivity.this, "网络请求失败！");
                    }

                } catch (Exception e) {
                    // On a parse failure only a toast appears; message 51 is not sent, so groups
                    // parsed before the error are never shown.
                    e.printStackTrace();
                    ToastUtils.showLong(GrzhzycxActivity.this, "网络请求失败！");
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The HUD is closed on every callback path.
                dialogdismiss();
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
     * Message 51 binds a new adapter over the current mList.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 51) {
                //适配器
                adapter = new GrzhzycxAdapter(GrzhzycxActivity.this, mList);
                //加载数据
                listView.setAdapter(adapter);
            }
        }
    };
}
