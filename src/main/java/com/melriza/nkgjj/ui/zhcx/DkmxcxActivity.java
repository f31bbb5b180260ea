/*
 * Looks up a signed-in user's loans and, depending on the "flag" extra, shows either the
 * transaction detail or the repayment schedule of the chosen loan between two picked dates. On
 * start the loan list is requested, shown in listdk and its first loan's "jkhtbh" is kept in
 * select_jkhtbh. Tapping a row changes that value, and the search button sends it with the two
 * date texts to the detail or schedule service. Every network callback only fills mList or listDk
 * and posts a what code (50, 51 or 52) to the handler, which builds the matching adapter. The
 * calendars c and c2 and the strings starttime and endtime keep the pickers and the range check in
 * step.
 */
package com.melriza.nkgjj.ui.zhcx;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.DkhkjhAdapter;
import com.melriza.nkgjj.adapter.DklistAdapter;
import com.melriza.nkgjj.adapter.DkmxcxAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.DateTimeUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.utils.Log;
import com.melriza.nkgjj.view.MyListView;
import com.melriza.nkgjj.view.ProgressHUD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 贷款明细查询
 */
public class DkmxcxActivity extends BaseActivity {
    private LinearLayout layout_start, layout_end;
    private TextView tv_start, tv_end;
    private ListView listView;
    /**
     * Scratch list that each parsed response row is decoded into before it is appended to mList or
     * listDk.
     */
    private List<CommonBean> alllist;
    /**
     * Rows of the latest detail or schedule response, one list of name/info pairs per row; rebuilt
     * on each successful search.
     */
    private List<List<CommonBean>> mList;
    /**
     * "0" selects detail mode (title, httpRequestMX, DkmxcxAdapter); any other value, including
     * null, selects schedule mode.
     */
    String flag;
    private MyListView listdk;
    /**
     * Loans returned by httpRequestDkNum, one list of name/info pairs per loan, in the order shown
     * by listdk.
     */
    private List<List<CommonBean>> listDk;
    private Button btn_search;
    /**
     * Contract number sent as "jkhtbh" by both searches; it stays null until the loan list has
     * loaded and holds a loan with a "jkhtbh" entry.
     */
    private String select_jkhtbh;
    private DkmxcxAdapter adapter;
    private DkhkjhAdapter adapterJh;
    private DklistAdapter dklistAdapter;

    //定义控制时间范围变量默认时间
    final Calendar c = Calendar.getInstance(); //默认结束时间（一年后）
    /**
     * Calendar c is the end picker's initial date and c2 the start picker's; judgeParams moves
     * each one to the last accepted pick.
     */
    final Calendar c2 = Calendar.getInstance();//默认开始时间（当前日期）

    private int mEndYear, mEndMonth, mEndDay;//开始时间的年月日
    /**
     * Holds the default end date as "yyyy-MM-dd"; after getDefaultTime it is only read by
     * judgeParams.
     */
    private String minDate; // 一年后的日期
    private String curday;
    private String endday;
    private String endtime;
    private String starttime;

    /**
     * Last date chosen in a picker, formatted by getTime; judgeParams reads it rather than its own
     * arguments when it stores a pick.
     */
    private String selectDate;

    @Override
    protected int getLayout() {
        return R.layout.activity_dkmxcx;
    }

    @Override
    protected void initParams() {
        // Read before anything else so the title and the search button's branch agree on the mode.
        flag = this.getIntent().getStringExtra("flag");
        // Runs asynchronously; its result reaches the handler as what 50 after the rest of this
        // method has already finished.
        httpRequestDkNum();
        if ("0".equals(flag)) {
            setTitle("个人贷款明细查询");
        } else {
            setTitle("贷款还款计划查询");
        }
        showBackwardView(true);
        showForwardView(true);
        // The end default is the present moment plus one year, while c2 keeps the present date
        // from its construction.
        c.setTime(new Date());
        c.add(Calendar.YEAR, +1);
        // Must run after c is moved forward, since it formats c as the default end date.
        getDefaultTime();
        tv_start.setText(curday);
        tv_end.setText(endday);
        oncliclistener();
    }

    @Override
    protected void findView() {
        layout_start = (LinearLayout) findViewById(R.id.layout_start);
        layout_end = (LinearLayout) findViewById(R.id.layout_end);
        tv_start = (TextView) findViewById(R.id.tv_startdate);
        tv_end = (TextView) findViewById(R.id.tv_enddate);
        listView = (ListView) findViewById(R.id.listview);
        btn_search = (Button) findViewById(R.id.btn_search);
        listdk = (MyListView) findViewById(R.id.list_dk);
    }

    /**
     * 明细
     */
    private void httpRequestMX() {
        // Each request shows its own progress HUD; the callbacks below close it on success, error
        // and finish alike.
        mprogressHUD = ProgressHUD.show(DkmxcxActivity.this, "加载中...", false, false, null);
        final JSONObject jsb = new JSONObject();
        try {
            // The range is read from the text views, so the search always uses the dates last
            // accepted by judgeParams or the defaults.
            jsb.put("jkhtbh", select_jkhtbh);
            jsb.put("begdate", tv_start.getText().toString().trim());
            jsb.put("enddate", tv_end.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("start-end", jsb.toString());

        // Service "5072" returns the loan's transaction detail; its rows are shown through
        // DkmxcxAdapter.
        api.getCommonYbNk(jsb.toString(), "5072", "https://gateway.example/miapp/APPNK.A0402./gateway?state=app", new NetCommonCallBack<String>() {

            //请求成功
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                try {
                    // Replaced before parsing, so a failed reply leaves the old rows in the
                    // adapter but later code sees an empty list.
                    mList = new ArrayList<List<CommonBean>>();
                    JsonParser parser = new JsonParser();
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without "recode" is treated as a network failure; "000000" means
                    // success and any other code shows the server's "msg".
                    if (jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }
                        if ("000000".equals(recode)) {
                            JsonArray array = parser
                                    .parse(jsonObject.getString("result"))
                                    .getAsJsonArray();
                            // "result" is an array of arrays: each inner array decodes to one row
                            // of CommonBean name/info pairs.
                            for (int i = 0; i < array.size(); i++) {
                                Gson gson = new Gson();
                                alllist = new ArrayList<CommonBean>();
                                alllist = gson
                                        .fromJson(array.get(i),
                                                new TypeToken<ArrayList<CommonBean>>() {
                                                }.getType());
                                mList.add(alllist);
                            }
                            // Adapters are built in the handler rather than here; 51 selects the
                            // detail adapter.
                            handler.sendEmptyMessage(51);
                        } else {
                            ToastUtils.showLong(DkmxcxActivity.this, msg);
                        }
                    } else {
                        ToastUtils.showLong(DkmxcxActivity.this, "网络请求失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLong(DkmxcxActivity.this, "网络请求失败！");
                }
                super.onSuccess(result);
            }

            //请求失败
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Both onError and onFinished dismiss the HUD again, so it is closed on every
                // outcome.
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            //请求完成
            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /**
     * 计划
     */
    private void httpRequestJH() {
        mprogressHUD = ProgressHUD.show(DkmxcxActivity.this, "加载中...", false, false, null);
        final JSONObject jsb = new JSONObject();
        try {
            jsb.put("jkhtbh", select_jkhtbh);
            jsb.put("begdate", tv_start.getText().toString().trim());
            jsb.put("enddate", tv_end.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("start-end", jsb.toString());
        // Service "5073" returns the repayment schedule; it has the same request fields and
        // parsing as the detail query but posts 52.
        api.getCommonYbNk(jsb.toString(), "5073", "https://gateway.example/miapp/APPNK.A0404./gateway?state=app", new NetCommonCallBack<String>() {

            //请求成功
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                try {
                    mList = new ArrayList<List<CommonBean>>();
                    JsonParser parser = new JsonParser();
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }
                        if ("000000".equals(recode)) {
                            JsonArray array = parser
                                    .parse(jsonObject.getString("result"))
                                    .getAsJsonArray();
                            for (int i = 0; i < array.size(); i++) {
                                Gson gson = new Gson();
                                alllist = new ArrayList<>();
                                alllist = gson
                                        .fromJson(array.get(i),
                                                new TypeToken<ArrayList<CommonBean>>() {
                                                }.getType());
                                mList.add(alllist);
                            }
                            handler.sendEmptyMessage(52);
                        } else {
                            ToastUtils.showLong(DkmxcxActivity.this, msg);
                        }
                    } else {
                        ToastUtils.showLong(DkmxcxActivity.this, "网络请求失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLong(DkmxcxActivity.this, "网络请求失败！");
                }
                super.onSuccess(result);
            }

            //请求失败
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            //请求完成
            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    private void httpRequestDkNum() {
        // Requests the user's loan list with the stored account and ID number; "flag" is always
        // "1" here, unlike the activity's mode flag.
        mprogressHUD = ProgressHUD.show(DkmxcxActivity.this, "加载中...", false, false, null);
        final JSONObject jsb = new JSONObject();
        try {
            jsb.put("grzh", BaseApp.getInstance().getSurplusAccount());
            jsb.put("zjhm", BaseApp.getInstance().getUserId_2());
            jsb.put("flag", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("start-end", jsb.toString());
        // Service "5071" answers with the loans under "result3", not "result" as the other two
        // services do.
        api.getCommonYbNk(jsb.toString(), "5071", "https://gateway.example/miapp/APPNK.A0401./gateway?state=app", new NetCommonCallBack<String>() {

            //请求成功
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                Log.e("====", "======result=====" + result);
                try {
                    // Replaced on every reply, so the item click handler always indexes the list
                    // that matches the adapter built from it.
                    listDk = new ArrayList<List<CommonBean>>();
                    JsonParser parser = new JsonParser();
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }
                        if ("000000".equals(recode)) {
                            JsonArray array = parser
                                    .parse(jsonObject.getString("result3"))
                                    .getAsJsonArray();
                            for (int i = 0; i < array.size(); i++) {
                                Gson gson = new Gson();
                                alllist = new ArrayList<CommonBean>();
                                alllist = gson
                                        .fromJson(array.get(i),
                                                new TypeToken<ArrayList<CommonBean>>() {
                                                }.getType());
                                listDk.add(alllist);
                            }
                            // What 50 builds the loan list adapter and picks the first loan by
                            // default.
                            handler.sendEmptyMessage(50);
                        } else {
                            ToastUtils.showLong(DkmxcxActivity.this, msg);
                            // Without a loan list there is nothing to search, so any failed code
                            // or parse error closes the activity.
                            finish();
                        }
                    } else {
                        ToastUtils.showLong(DkmxcxActivity.this, "网络请求失败！");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLong(DkmxcxActivity.this, "网络请求失败！");
                    finish();
                }
                super.onSuccess(result);
            }

            //请求失败
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            //请求完成
            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /**
     * id tells which end of the range is being picked; R.id.tv_startdate and R.id.tv_enddate are
     * the only values acted on.
     */
    public void showDatePicker(final int id) {
        TimePickerView timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The pick is formatted as "yyyy-MM-dd" and paired with the stored opposite bound
                // before validation.
                selectDate = getTime(date);
                if (id == R.id.tv_startdate) {
                    judgeParams(selectDate, endtime, id);
                } else if (id == R.id.tv_enddate) {
                    judgeParams(starttime, selectDate, id);
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(20)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.GRAY)//取消按钮文字颜色
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        // The picker opens on the last accepted date for that end: c2 for the start, c for the
        // end.
        if (id == R.id.tv_startdate) {
            timePickerView.setDate(c2);
        } else if (id == R.id.tv_enddate) {
            timePickerView.setDate(c);
        }
        timePickerView.show();
    }

    //返回的时间格式转换
    public String getTime(Date date) {
        // Same "yyyy-MM-dd" pattern as the text views and the requests, so strings compare and
        // parse consistently.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        return format.format(date);
    }

    /**
     * Accepts the pick only when DateTimeUtil says start is not after end; a rejected pick leaves
     * the text, calendar and stored strings unchanged.
     */
    public void judgeParams(String start, String end, int id) {
        LogUtils.i("start-end", "start:" + start + "end:" + end);
        //比较日期大小,开始时间大于结束时间(return -1)
        int bNum = DateTimeUtil.isDateStartSmaller(start, end);
        // The toast wording depends on which end moved, since the other end is the fixed one.
        if (bNum == -1) {
            if (id == R.id.tv_startdate) {
                ToastUtils.showShort(this, "开始时间不能大于结束时间！");
            } else if (id == R.id.tv_enddate) {
                ToastUtils.showShort(this, "结束时间不能小于开始时间！");
            }
        }
        //开始时间等于小于结束时间(return 0  1)
        else if (bNum == 0 || bNum == 1) {
            // Values other than -1, 0 and 1 fall through both branches and are silently ignored.
            if (id == R.id.tv_startdate) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    format.parse(selectDate);
                    // A ParseException from either parse skips the whole update in the catch
                    // block.
                    format.parse(minDate);

                    // curday and starttime are updated together so the next end pick is compared
                    // against this new start.
                    curday = starttime = selectDate;
                    SimpleDateFormat startformat = new SimpleDateFormat("yyyy-MM-dd");

                    Date startDate = startformat.parse(selectDate);
                    // Moving c2 makes the start picker reopen on this date next time.
                    c2.setTime(startDate);
                    tv_start.setText(starttime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.tv_enddate) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    format.parse(selectDate);
                    // endday and endtime are updated together so the next start pick is compared
                    // against this new end.
                    endday = endtime = selectDate;
                    SimpleDateFormat startformat = new SimpleDateFormat("yyyy-MM-dd");
                    Date endDate = startformat.parse(selectDate);
                    // Moving c makes the end picker reopen on this date next time.
                    c.setTime(endDate);
                    tv_end.setText(endtime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置默认的开始日期（当前日期）和结束日期（一年后）
     */
    public void getDefaultTime() {
        // c has already been moved one year ahead by initParams, so this is the default end date.
        Date dt = c.getTime();//一年后的日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String newdate = sdf.format(dt);

        minDate = newdate;

        // The start date comes from c2, which still holds the moment the activity was constructed.
        mEndYear = c2.get(Calendar.YEAR);
        mEndMonth = c2.get(Calendar.MONTH);

        mEndDay =      c2.get(Calendar.DAY_OF_MONTH);

        endday = newdate;
        String monthT;
        //开始时间为当前日期，月、日补零
        if (mEndMonth + 1 < 10) {
            monthT = "0" + (mEndMonth + 1);
        } else {
            monthT = (mEndMonth + 1) + "";
        }
        // The day is padded the same way: day 5 gives "05" and day 23 stays "23", keeping
        // "yyyy-MM-dd" width.
        curday = mEndYear + "-" + monthT + "-" + (mEndDay < 10 ? "0" + mEndDay : mEndDay);

        // These seed judgeParams' comparisons until the user picks a date.
        starttime = curday;
        endtime = endday;

    }

    /**
     * Wires both date rows, the search button and the loan list; it is called once from initParams
     * after the defaults are set.
     */
    private void oncliclistener() {
        layout_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(R.id.tv_startdate);
            }
        });
        layout_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(R.id.tv_enddate);
            }
        });
        // The mode read in initParams chooses the service on every search; select_jkhtbh is
        // whatever loan is currently checked.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if ("0".equals(flag)) {
                    httpRequestMX();
                } else {
                    httpRequestJH();
                }
            }
        });

        // Can only fire once listdk has an adapter, which happens after what 50 set dklistAdapter
        // and listDk together.
        listdk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                android.util.Log.i("点击", position + "");
                // Redraws the list so only the tapped row shows as checked.
                dklistAdapter.setChecked(position);
                dklistAdapter.notifyDataSetChanged();

                // Scans the loan's name/info pairs for "jkhtbh"; if the name repeats the last
                // match wins, and if absent the previous contract number stays.
                for (int n = 0; n < listDk.get(position).size(); n++) {
                    if ("jkhtbh".equals(listDk.get(position).get(n).getName())) {
                        select_jkhtbh = listDk.get(position).get(n).getInfo();
                    }
                }
            }
        });
    }

    /**
     * Created when the activity is constructed, so messages are handled on that thread's looper
     * and adapters are set on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 51:
                    // Detail and schedule share listView, so whichever search finished last
                    // decides which adapter is shown.
                    adapter = new DkmxcxAdapter(DkmxcxActivity.this, mList);
                    listView.setAdapter(adapter);
                    break;
                case 52:
                    adapterJh = new DkhkjhAdapter(DkmxcxActivity.this, mList);
                    listView.setAdapter(adapterJh);
                    break;
                case 50:
                    // Rebuilt from the fresh listDk on each loan list reply.
                    dklistAdapter = new DklistAdapter(DkmxcxActivity.this, listDk);
                    listdk.setAdapter(dklistAdapter);
                    // With an empty list no row is checked and select_jkhtbh keeps its earlier
                    // value.
                    if (listDk.size() >= 1) {
                        dklistAdapter.setChecked(0);
                        // 默认选中第一笔贷款的合同编号
                        for (int n = 0; n < listDk.get(0).size(); n++) {
                            if ("jkhtbh".equals(listDk.get(0).get(n).getName())) {
                                select_jkhtbh = listDk.get(0).get(n).getInfo();
                            }
                        }
                    }
                    break;
            }
        }
    };
}
