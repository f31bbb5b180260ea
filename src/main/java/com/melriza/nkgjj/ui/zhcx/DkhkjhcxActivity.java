/*
 * Lets the user pick one of their loans and a date range, then fetches and lists that loan's
 * repayment records in that range. On start it requests the loan list. The reply becomes a list of
 * CommonBean lists that the handler hands to the upper list, which preselects the first loan;
 * tapping a row changes the selected jkhtbh. Two date pickers edit the start and end bounds, which
 * judgeParams checks against each other, and the search button sends the chosen jkhtbh with the
 * two displayed dates. The calendars c and c2 and the strings starttime and endtime are shared by
 * the pickers, the validation and the defaults.
 */
package com.melriza.nkgjj.ui.zhcx;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.DklistAdapter;
import com.melriza.nkgjj.adapter.DkmxcxYnAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.DateTimeUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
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

public class DkhkjhcxActivity extends BaseActivity {
    /**
     * Start-date calendar: initParams moves it back three months, getDefaultTime formats it, and
     * judgeParams overwrites it with each accepted start so the picker reopens on that date.
     */
    final Calendar c = Calendar.getInstance();
    /**
     * Scratch calendar used only by getDefaultTime to derive minDate, three years before now.
     */
    final Calendar c1 = Calendar.getInstance();
    /**
     * End-date calendar, holding the moment of construction until judgeParams accepts an end date;
     * the end picker opens on it.
     */
    final Calendar c2 = Calendar.getInstance();
    private TextView tv_start;
    private TextView tv_end;
    private LinearLayout layout_start;
    private LinearLayout layout_end;

    private ListView listView;
    private MyListView listdk;
    private Button btn_search;
    private String default_startday;
    private String minDate;
    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;
    private String curday;
    /**
     * Last date picked in the dialog, as yyyy-MM-dd; judgeParams stores this field rather than its
     * own parameters when it accepts a choice.
     */
    private String selectDate;
    /**
     * Current end and start bounds passed to judgeParams for comparison; getDefaultTime seeds them
     * from curday and default_startday, and each accepted pick updates them.
     */
    private String endtime;
    private String starttime;

    private DkmxcxYnAdapter adapter;
    private List<List<CommonBean>> mList;
    private List<List<CommonBean>> listDk;
    private List<CommonBean> alllist;
    private DklistAdapter dklistAdapter;

    /**
     * Built with the no-argument constructor, so it delivers messages on the looper of the thread
     * that creates the activity. The request callbacks post 50 after the loan list is parsed and
     * 51 after the repayment records are parsed, and each case builds a fresh adapter over the
     * list the callback just replaced.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50:
                    dklistAdapter = new DklistAdapter(DkhkjhcxActivity.this, listDk);
                    listdk.setAdapter(dklistAdapter);
                    // With at least one loan, the first row is marked checked and its jkhtbh entry
                    // becomes the one the search sends; if a row holds several entries named
                    // jkhtbh, the last one wins. With no loans, select_jkhtbh keeps its previous
                    // value.
                    if (listDk.size() >= 1) {
                        dklistAdapter.setChecked(0);
                        for (int i = 0; i < listDk.get(0).size(); i++) {
                            if ("jkhtbh".equals(listDk.get(0).get(i).getName())) {
                                select_jkhtbh = listDk.get(0).get(i).getInfo();
                            }
                        }
                    }
                    break;
                case 51:
                    adapter = new DkmxcxYnAdapter(DkhkjhcxActivity.this, mList);
                    listView.setAdapter(adapter);
                    break;
            }
        }
    };
    /**
     * jkhtbh of the checked loan row, set by message 50 and by row taps and read by httpRequest;
     * null until a loan list with a matching entry arrives.
     */
    private String select_jkhtbh;

    @Override
    protected int getLayout() {
        return R.layout.activity_dkjhmxcx;
    }

    @Override
    protected void initParams() {
        // The loan-list request goes out first. The three-month shift of c must come before
        // getDefaultTime, because that method formats c as the default start (today minus three
        // months), while the end defaults to today through c2.
        httpRequestDkNum();
        setTitle("个人贷款明细查询");
        showBackwardView(true);
        showForwardView(true);

        c.setTime(new Date());
        c.add(Calendar.MONTH, -3);
        getDefaultTime();
        tv_start.setText(default_startday);
        tv_end.setText(curday);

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

    // 请求贷款笔数
    private void httpRequestDkNum() {
        // Shows a blocking progress dialog that the success, error and finish callbacks all
        // dismiss, then sends grzh and zjhm from the app singleton plus flag "1". Any exception
        // while filling the parameters is only printed, and the request is still sent.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);

        JSONObject params = new JSONObject();
        try {
            params.put("grzh", BaseApp.getInstance().getSurplusAccount());
            params.put("zjhm", BaseApp.getInstance().getUserId_2());
            params.put("flag", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("start-end", params.toString());
        api.getCommonYbNk(params.toString(), "5071", "https://service.example/miapp/APPNK.A0401./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response", result);
                dialogdismiss();
                try {
                    // Each reply starts a new loan list, discarding earlier rows.
                    listDk = new ArrayList<>();
                    JsonParser parser = new JsonParser();
                    JSONObject json = new JSONObject(result);

                    if (json.has("recode")) {
                        String recode = json.getString("recode");
                        String msg = null;
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                        }
                        // Only recode "000000" counts as success. result3 must hold a string whose
                        // text is a JSON array of arrays, each inner array mapped to a list of
                        // CommonBean, so a reply with two inner arrays yields two loan rows. Any
                        // other recode shows msg, which stays null when absent, and closes the
                        // activity.
                        if ("000000".equals(recode)) {
                            JsonArray array3 = parser.parse(json.getString("result3")).getAsJsonArray();
                            for (int i = 0; i < array3.size(); i++) {
                                Gson gson = new Gson();
                                alllist = new ArrayList<CommonBean>();
                                alllist = gson.fromJson(array3.get(i), new TypeToken<ArrayList<CommonBean>>() {
                                }.getType());
                                listDk.add(alllist);
                            }
                            handler.sendEmptyMessage(50);
                        } else {
                            ToastUtils.showLong(DkhkjhcxActivity.this, msg);
                            finish();
                        }
                    } else {
                        // A reply without recode, or any exception while parsing, only shows a
                        // failure toast and leaves the activity open with the loan list unfilled.
                        ToastUtils.showLong(DkhkjhcxActivity.this, "网络请求失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLong(DkhkjhcxActivity.this, "网络请求失败！");
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                dialogdismiss();
                super.onError(arg0, arg1);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    // 查询还款明细
    private void httpRequest() {
        // Sends the checked loan's jkhtbh with the start and end exactly as shown in the two
        // TextViews, so the displayed text, not starttime or endtime, defines the query range.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);

        JSONObject params = new JSONObject();
        try {
            params.put("jkhtbh", select_jkhtbh);
            params.put("begdate", tv_start.getText().toString().trim());
            params.put("enddate", tv_end.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("start-end", params.toString());
        api.getCommonYbNk(params.toString(), "5072", "https://service.example/miapp/APPNK.A0402./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response", result);
                dialogdismiss();
                try {
                    mList = new ArrayList<>();
                    JsonParser parser = new JsonParser();
                    JSONObject json = new JSONObject(result);

                    if (json.has("recode")) {
                        String recode = json.getString("recode");
                        String msg = null;
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                        }
                        // Same success rule as the loan list, but the records come from result,
                        // and a failing recode only shows msg, keeping the page open so another
                        // range can be tried.
                        if ("000000".equals(recode)) {
                            JsonArray array3 = parser.parse(json.getString("result")).getAsJsonArray();
                            for (int i = 0; i < array3.size(); i++) {
                                Gson gson = new Gson();
                                alllist = new ArrayList<CommonBean>();
                                alllist = gson.fromJson(array3.get(i), new TypeToken<ArrayList<CommonBean>>() {
                                }.getType());
                                mList.add(alllist);
                            }
                            // Message 51 installs a new adapter over the freshly built mList; an
                            // empty array yields an empty list instead of keeping the old rows.
                            handler.sendEmptyMessage(51);
                        } else {
                            ToastUtils.showLong(DkhkjhcxActivity.this, msg);
                        }
                    } else {
                        Toast.makeText(DkhkjhcxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(DkhkjhcxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                dialogdismiss();
                super.onError(arg0, arg1);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /**
     * id tells which bound is being edited. The dialog shows year, month and day only, and on
     * confirm it formats the date into selectDate and validates it against the other bound; for
     * example, a new start is compared with the current endtime.
     */
    public void showDatePicker(final int id) {
        TimePickerView pickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                selectDate = getTime(date);
                if (id == R.id.tv_startdate) {  //点击的是开始时间
                    judgeParams(selectDate, endtime, id);
                } else if (id == R.id.tv_enddate) {  //点击的是结束时间
                    judgeParams(starttime, selectDate, id);
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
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

        // Opening on c or c2 shows the last accepted value for that bound; any other id leaves the
        // picker on its own default date.
        if (id == R.id.tv_startdate) {  //点击的是开始时间
            pickerView.setDate(c);
        } else if (id == R.id.tv_enddate) {  //点击的是结束时间
            pickerView.setDate(c2);
        }
        pickerView.show();
    }

    /**
     * Formats to yyyy-MM-dd, the pattern that judgeParams parses back and the search request
     * sends.
     */
    public String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        return format.format(date);
    }

    /**
     * Relies on DateTimeUtil.isDateStartSmaller. Only a result of 0 or 1 accepts the pick, and -1
     * rejects it, with a warning only when the start was being edited, so a rejected end date
     * changes nothing without notice. Any other return value is ignored.
     */
    public void judgeParams(String startTime, String endTime, int id) {

        int diff = DateTimeUtil.isDateStartSmaller(startTime, endTime);
        if (diff != -1) {
            if (diff == 0 || diff == 1) {
                if (id == R.id.tv_startdate) {  //点击的是开始时间
                    try {
                        // Accepting a start updates the string bounds, the calendar c so the
                        // picker reopens here, and the label that httpRequest reads. A
                        // ParseException after starttime is set leaves c and the label unchanged.
                        default_startday = starttime = selectDate;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = sdf.parse(selectDate);
                        c.setTime(date);
                        tv_start.setText(starttime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (id == R.id.tv_enddate) {  //点击的是结束时间
                    try {
                        // Mirror of the start branch for the end bound, using curday, endtime and
                        // c2.
                        curday = endtime = selectDate;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = sdf.parse(selectDate);
                        c2.setTime(date);
                        tv_end.setText(endtime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (id == R.id.tv_startdate) {  //点击的是开始时间
                ToastUtils.showShort(this, "开始时间不能大于结束时间！");
            }
        }
    }

    /**
     * Derives the defaults from the calendars: default_startday from c, minDate from c1 three
     * years before now, and curday from the fields of c2. Both string bounds are then seeded so
     * the first comparison in judgeParams has values.
     */
    public void getDefaultTime() {
        Date date = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date date2 = new Date();
        c1.setTime(date2);
        c1.add(Calendar.YEAR, -3);
        Date lastDate = c1.getTime();
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
        minDate = sdf3.format(lastDate);

        mEndYear = c2.get(Calendar.YEAR);
        mEndMonth = c2.get(Calendar.MONTH);
        mEndDay = c2.get(Calendar.DAY_OF_MONTH);

        default_startday = sdf.format(date);
        // Zero-pads by hand because Calendar.MONTH counts from zero. For example, MONTH 2 and
        // DAY_OF_MONTH 5 give month+1 = 3, so "03", and day "05", so curday ends in "-03-05".
        curday = "" + mEndYear + "-" + (mEndMonth + 1 < 10 ? "0" + (mEndMonth + 1) : (mEndMonth + 1)) + "-" + (mEndDay < 10 ? "0" + mEndDay : mEndDay);

        starttime = default_startday;
        endtime = curday;
    }

    /**
     * Wires the loan rows, the two date rows and the search button. The tapped position indexes
     * listDk, the list behind dklistAdapter, so the two must stay in step.
     */
    private void oncliclistener() {
        listdk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("点击", position + "");
                // Marking the row and notifying the adapter redraws the highlight; the loop then
                // takes this row's jkhtbh for the next search, the last matching entry winning.
                dklistAdapter.setChecked(position);
                dklistAdapter.notifyDataSetChanged();
                for (int i = 0; i < listDk.get(position).size(); i++) {
                    if ("jkhtbh".equals(listDk.get(position).get(i).getName())) {
                        select_jkhtbh = listDk.get(position).get(i).getInfo();
                    }
                }
            }
        });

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

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new repayment query, and its results replace the list through
                // message 51.
                httpRequest();
            }
        });
    }
}
