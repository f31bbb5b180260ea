/*
 * Loads the last year of repayment detail rows for one loan contract, whose number arrives as the
 * "jkhtbh" intent extra. initParams computes a start date one year before today and an end date of
 * today, then calls httpRequest, which posts those three values through api.getCommonYbNk. On
 * success, the response's "result" text is parsed as an array of arrays, and each inner array
 * becomes one list of CommonBean. Message 51 then tells the handler to bind the nested list to the
 * ListView through DkmxcxYnAdapter. findView hides the layout_date block and shows a fixed notice,
 * since the range here is set in code.
 */
package com.melriza.nkgjj.ui.zhcx;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.DkmxcxYnAdapter;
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

public class DkmxcxOneYearActivity extends BaseActivity {
    private ListView listView;
    /**
     * Shared calendar that initParams moves back one year and reads once as the query start date.
     */
    final Calendar c = Calendar.getInstance();
    private TextView prompt;
    private RelativeLayout tv_ts;
    private LinearLayout layout_date;
    /**
     * Holds one entry per element of the response array, and each entry is that element's own list
     * of beans; the adapter receives the whole nested list.
     */
    private List<List<CommonBean>> mList;
    private List<CommonBean> alllist;
    private DkmxcxYnAdapter adapter;
    private String startdate;
    private String enddate;
    private String jkhtbh;

    @Override
    protected void initParams() {
        setTitle("还款明细查询");
        showBackwardView(true);
        showForwardView(true);
        c.setTime(new Date());//设置Calendar组件当前日期
        // Calendar.add rolls back the year and clamps the day, so a leap day becomes the 28th of
        // February of the prior year.
        c.add(Calendar.YEAR,-1); //减1年 明细查询前一年

        Date edate = new Date();//获取结束日期
        SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
        enddate = sf.format(edate);

        Date dt = c.getTime();					//获取C日历组件指定的日期

        SimpleDateFormat formater=new SimpleDateFormat("yyyy-MM-dd");
        startdate = formater.format(dt);//从Date转string

        Intent intent = getIntent();
        jkhtbh = intent.getStringExtra("jkhtbh");

        // The request is sent as soon as the parameters are ready, so the list loads without any
        // user action.
        httpRequest();
    }

    @Override
    protected void findView() {
        layout_date = findViewById(R.id.layout_date);
        listView = findViewById(R.id.listview);
        prompt = (TextView)findViewById(R.id.text_prompt);
        layout_date.setVisibility(View.GONE);
        tv_ts = (RelativeLayout)findViewById(R.id.text_ts);
        tv_ts.setVisibility(View.VISIBLE);
        prompt.setText("只显示近一年的还款明细。更多还款明细信息可到“个人贷款明细查询”中查询");

    }

    private void httpRequest() {
        // 显示加载框
        mprogressHUD = ProgressHUD.show(DkmxcxOneYearActivity.this,"加载中...", false, false, null);
        // 封装请求参数
        JSONObject object = new JSONObject();
        try {
            object.put("jkhtbh",jkhtbh);
            object.put("begdate",startdate);
            object.put("enddate",enddate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("start-end",object.toString());
        api.getCommonYbNk(object.toString(), "5072", "https://gjj.example/miapp/APPNK.A0402./gateway?state=app",new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                try {
                    // mList is rebuilt from scratch on each response, so rows from an earlier
                    // response are never appended to.
                    mList = new ArrayList<>();
                    JsonParser parser = new JsonParser();
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("recode")) {              //判断是否有字段recode
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }                            //判断是否字段msg

                        // Only a recode of "000000" is handled as success; any other value toasts
                        // the server's msg, which stays null when the response has no msg field.
                        if ("000000".equals(recode)) {
                            JsonArray jsonArray = parser.parse(jsonObject.getString("result")).getAsJsonArray();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                Gson gson = new Gson();
                                //Создание списка объектов Java из данных, хранимых в Json-массиве
                                alllist = new ArrayList<>();
                                // Each array element must itself be a JSON array of objects, which
                                // Gson maps to an ArrayList<CommonBean>, replacing the empty list
                                // made on the line above; a non-array element throws and ends in
                                // the failure toast in the catch.
                                alllist = gson.fromJson(jsonArray.get(i), new TypeToken<ArrayList<CommonBean>>(){}.getType());
                                mList.add(alllist);
                            }
                            // The adapter is built in the handler rather than here, and 51 is the
                            // only what value the handler acts on.
                            handler.sendEmptyMessage(51);
                        } else {
                            Toast.makeText(DkmxcxOneYearActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(DkmxcxOneYearActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(DkmxcxOneYearActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Only connection failures and timeouts get a toast, matched by the exception's
                // text; any other error just closes the dialog.
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // Dismissal also runs here, after both success and error, so the progress dialog
                // is closed on each path.
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 51://更新数据 list列表
                    adapter = new DkmxcxYnAdapter(DkmxcxOneYearActivity.this, mList);//加载条目列表
                    listView.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_dkmxcx;
    }
}
