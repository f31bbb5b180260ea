/*
 * Shows the repayment plan of one loan for the coming year. initParams sets the range from today
 * to the same day next year, takes jkhtbh from the launching Intent and sends the query. The reply
 * becomes a list of CommonBean lists, which the handler passes to a DkhkjhAdapter. The layout's
 * date-range row is hidden and the text_ts block is shown instead.
 */
package com.melriza.nkgjj.ui.zhcx;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.DkhkjhAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.x;

public class DkhkjhcxOneYearActivity extends BaseActivity {
    /**
     * Advanced one year in initParams to produce enddate.
     */
    final Calendar c = Calendar.getInstance();

    private LinearLayout layout_date;

    private ListView listView;
    private String startdate;
    private String enddate;
    private String jkhtbh;
    private RelativeLayout tv_ts;

    private DkhkjhAdapter adapter;
    private List<CommonBean> alllist;
    private List<List<CommonBean>> mList;

    /**
     * Runs on the looper of the creating thread; message 51 installs a new adapter over mList.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 51:
                    adapter = new DkhkjhAdapter(DkhkjhcxOneYearActivity.this, mList);
                    listView.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_dkmxcx;
    }

    @Override
    protected void initParams() {
        setTitle("还款计划查询");
        showBackwardView(true);
        showForwardView(true);

        // Both bounds use yyyy-MM-dd. The end has the year raised by one and the same month and
        // day, except that Calendar.add turns 29 February into 28 February when the next year is
        // not a leap year.
        c.setTime(new Date());
        c.add(Calendar.YEAR, 1);
        Date mConectTime = new Date();
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        startdate = format1.format(mConectTime);
        Date mEndTime = c.getTime();
        enddate = format1.format(mEndTime);

        Intent intent = getIntent();
        // If the launching Intent carries no jkhtbh extra this is null, and org.json's put then
        // removes the key, so the request goes without it.
        jkhtbh = intent.getStringExtra("jkhtbh");
        httpRequest();
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.listview);
        layout_date = (LinearLayout) findViewById(R.id.layout_date);
        layout_date.setVisibility(View.GONE);
        tv_ts = (RelativeLayout) findViewById(R.id.text_ts);
        tv_ts.setVisibility(View.VISIBLE);
    }

    private void httpRequest() {
        // Same flow as the other record queries: a blocking dialog, a reply whose recode "000000"
        // means the records are read from result as an array of arrays, and any other recode shown
        // as msg without closing the page.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);

        JSONObject params = new JSONObject();
        try {
            params.put("jkhtbh", jkhtbh);
            params.put("begdate", startdate);
            params.put("enddate", enddate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("start-end", params.toString());
        api.getCommonYbNk(params.toString(), "5073", "https://service.example/miapp/APPNK.A0404./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response", result);
                dialogdismiss();
                try {
                    // mList is rebuilt for each reply, so an empty result array clears the list.
                    mList = new ArrayList<>();
                    JsonParser parser = new JsonParser();
                    JSONObject json = new JSONObject(result);

                    if (json.has("recode")) {
                        String recode = json.getString("recode");
                        String msg = null;
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                        }
                        if ("000000".equals(recode)) {
                            JsonArray array3 = parser.parse(json.getString("result")).getAsJsonArray();
                            for (int i = 0; i < array3.size(); i++) {
                                Gson gson = new Gson();
                                alllist = new ArrayList<CommonBean>();
                                alllist = gson.fromJson(array3.get(i), new TypeToken<ArrayList<CommonBean>>() {
                                }.getType());
                                mList.add(alllist);
                            }
                            handler.sendEmptyMessage(51);
                        } else {
                            Toast.makeText(DkhkjhcxOneYearActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(DkhkjhcxOneYearActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(DkhkjhcxOneYearActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                dialogdismiss();
                // Matches on the exception's text: a ConnectException asks the user to check the
                // network, a SocketTimeoutException reports a timeout, and other errors only
                // dismiss the dialog. The duration 1 is the value of Toast.LENGTH_LONG.
                if (arg0.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", 1).show();
                } else if (arg0.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", 1).show();
                }
                super.onError(arg0, arg1);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }
}
