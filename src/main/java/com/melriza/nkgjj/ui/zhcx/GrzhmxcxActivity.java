/*
 * Lets the user choose a start and end date, then posts the account number and both dates as JSON
 * to a remote gateway and lists the returned groups of records. initParams seeds the range from
 * one year before today to today, and getDefaultTime turns the calendars into yyyy-MM-dd strings.
 * The pickers change starttime, endtime and the two text views only after judgeParams accepts the
 * order. The request reads its dates from the text views, stores the parsed groups in mList, and
 * message 51 makes the Handler bind a new adapter.
 */
package com.melriza.nkgjj.ui.zhcx;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.melriza.nkgjj.adapter.GrzhmxcxAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.DateTimeUtil;
import com.melriza.nkgjj.common.Util.ToastUtils;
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
 * 个人账户明细查询
 */
public class GrzhmxcxActivity extends BaseActivity {

    private LinearLayout layout_start, layout_end;
    private TextView tv_start, tv_end;
    private Button btn_search;
    /**
     * Holds the most recently parsed group; each pass of the parse loop replaces it.
     */
    private List<CommonBean> alllist;
    /**
     * One inner list per element of the response's result array; replaced on every response that
     * reaches onSuccess.
     */
    private List<List<CommonBean>> mList;
    private ListView listView;
    private GrzhmxcxAdapter adapter;
    /**
     * Set to one year back in initParams and moved to each accepted start date; the start picker
     * opens on it.
     */
    final Calendar c = Calendar.getInstance();//开始时间
    /**
     * Used only to derive minDate, three years before today.
     */
    final Calendar c1 = Calendar.getInstance();// 最小时间
    /**
     * Holds the current time when the activity is created and moves to each accepted end date; the
     * end picker opens on it.
     */
    final Calendar c2 = Calendar.getInstance();//结束时间
    /**
     * The last picked date as yyyy-MM-dd; judgeParams stores this value, not its own parameters.
     */
    private String selectDate;// 选择的时间
    private int mEndYear, mEndMonth, mEndDay;// 当前时间的年月日
    /**
     * End date string shown in tv_end; kept equal to endtime once a pick is accepted.
     */
    private String curday;
    private String default_startday;
    private String starttime;
    private String endtime;
    private String minDate;

    @Override
    protected int getLayout() {
        return R.layout.activity_grzhmxcx;
    }

    @Override
    protected void initParams() {
        setTitle("个人账户明细查询");
        showBackwardView(true);
        showForwardView(true);

        // Order matters: c must be moved back a year before getDefaultTime formats it, and the
        // text views are filled from the strings getDefaultTime has just set.
        c.setTime(new Date());
        c.add(Calendar.YEAR, -1);//设置日历时间为系统当前时间的前一年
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
    }

    /**
     * Shows a progress HUD, builds a JSON body with grzh from BaseApp and the two dates, and sends
     * it with code "5002"; every callback path closes the HUD.
     */
    private void httpRequest() {
        mprogressHUD = ProgressHUD.show(GrzhmxcxActivity.this, "加载中...", false, false, null);
        JSONObject obj = new JSONObject();
        try {
            obj.put("grzh", BaseApp.getInstance().getSurplusAccount());
            // The dates come from what the text views show, which judgeParams keeps in step with
            // starttime and endtime.
            obj.put("startdate", tv_start.getText().toString().trim());
            obj.put("enddate", tv_end.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.getCommonYbNk(obj.toString(), "5002",
                "https://app.example/miapp/APPNK.A0302./gateway?state=app", new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                try {
                    // A fresh list per response, so results from an earlier search are never mixed
                    // in.
                    mList = new ArrayList<List<CommonBean>>();
                    JsonParser parser = new JsonParser();
                    JSONObject obj = new JSONObject(response);
                    // With no recode a generic failure toast appears; recode "000000" is parsed;
                    // any other code toasts the server's msg, which stays null when the response
                    // has no msg key.
                    if (obj.has("recode")) {
                        String recode = obj.getString("recode");
                        String msg = null;
                        if (obj.has("msg")) {
                            msg = obj.getString("msg");
                        }
                        if ("000000".equals(recode)) {
                            // The result field is a string holding an array of arrays, and each
                            // inner array becomes one List<CommonBean>; a result with two inner
                            // arrays of three objects yields mList of size 2 holding 3 beans each.
                            JsonArray jArray = parser.parse(obj.getString("result")).getAsJsonArray();
                            for (int i = 0; i < jArray.size(); i++) {
                                Gson gson = new Gson();
                                alllist = new ArrayList<CommonBean>();
                                alllist = gson.fromJson(jArray.get(i), new TypeToken<ArrayList<CommonBean>>() {
                                }.getType());
                                mList.add(alllist);
                            }
                            // The list is only rebound here and in the catch block, so a
                            // non-success recode leaves the previous results on screen.
                            handler.sendEmptyMessage(51);
                        } else {
                            ToastUtils.showLong(GrzhmxcxActivity.this, msg);
                        }
                    } else {
                        ToastUtils.showLong(GrzhmxcxActivity.this, "网络请求失败！");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Groups parsed before the exception are cleared, and message 51 still rebinds
                    // the list so it shows empty rather than a partial result.
                    mList.clear();
                    handler.sendEmptyMessage(51);
                    ToastUtils.showLong(GrzhmxcxActivity.this, "网络请求失败！");
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The HUD is dismissed in onSuccess, onError and onFinished, so whichever path
                // runs closes it.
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
     * The id says which end of the range is being edited; the picker shows only year, month and
     * day.
     */
    public void showDatePicker(final int id) {
        TimePickerView pvTime = new TimePickerBuilder(GrzhmxcxActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date is paired with the stored other end of the range before
                // validation, so a new start is checked against endtime and a new end against
                // starttime.
                selectDate = getTime(date);
                if (id == R.id.tv_startdate) {
                    judgeParams(selectDate, endtime, id);
                } else if (id == R.id.tv_enddate) {
                    judgeParams(starttime, selectDate, id);
                }
            }
        }).setType(new boolean[]{true,true,true, false, false, false})// 只显示年月日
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
        // The picker opens on the date last accepted for that end, or on the default if none was
        // picked.
        if (id == R.id.tv_startdate) {
            pvTime.setDate(c);
        } else if (id == R.id.tv_enddate) {
            pvTime.setDate(c2);
        }
        pvTime.show();
    }

    /**
     * Uses the same yyyy-MM-dd pattern that judgeParams parses back and that is sent in the
     * request.
     */
    public String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        return format.format(date);
    }

    public void judgeParams(String startTime, String endTime, int id) {
        // Per the branch comments, -1 means the start is after the end and 0 or 1 mean the order
        // is valid; any other value changes nothing.
        int flag = DateTimeUtil.isDateStartSmaller(startTime, endTime);
        if (flag == -1) {//开始时间大于结束时间
            if (id == R.id.tv_startdate) {
                ToastUtils.showShort(GrzhmxcxActivity.this, "开始时间不能大于结束时间！");
            } else if (id == R.id.tv_enddate) {
                ToastUtils.showShort(GrzhmxcxActivity.this, "结束时间不能小于开始时间！");
            }
        } else if (flag == 0 || flag == 1) {//开始时间不大于结束时间
            if (id == R.id.tv_startdate) {
                try {
                    // Moving c as well makes the next start picker open on the accepted date.
                    starttime = selectDate;
                    default_startday = starttime;
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = formatter.parse(selectDate);
                    c.setTime(date);
                    tv_start.setText(starttime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.tv_enddate) {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    // The picked day parses to its midnight, so picking today gives a negative
                    // difference and is accepted, while any later day is positive and rejected.
                    long sec = formatter.parse(selectDate).getTime() - new Date().getTime();
                    if (sec > 0) {
                        ToastUtils.showShort(GrzhmxcxActivity.this, "结束日期不能大于当前日期！");
                    } else {
                        // endtime, curday, c2 and the text view are updated together so later
                        // checks and the request all see the same end date.
                        endtime = selectDate;
                        curday = endtime;
                        Date date = formatter.parse(selectDate);
                        c2.setTime(date);
                        tv_end.setText(endtime);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Derives every default string from the calendars: the start from c, minDate from c1, and the
     * end from c2.
     */
    public void getDefaultTime() {
        Date day = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        c1.setTime(new Date());
        c1.add(Calendar.YEAR, -3);//设置日历时间为系统当前时间的前三年
        Date minday = c1.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");//设置时间格式为yyyy-MM-dd
        minDate = formatter.format(minday);
        mEndYear = c2.get(Calendar.YEAR);
        mEndMonth = c2.get(Calendar.MONTH);
        mEndDay = c2.get(Calendar.DAY_OF_MONTH);
        default_startday = sdf.format(day);
        // Calendar.MONTH is zero-based, hence the +1, and month and day are padded by hand; month
        // index 2 with day 7 gives "-03-07".
        curday = mEndYear + "-" + ((mEndMonth + 1 < 10) ? ("0" + (mEndMonth + 1)) : (mEndMonth + 1)) + "-" + ((mEndDay < 10) ? ("0" + mEndDay) : mEndDay);
        // starttime and endtime start equal to the shown defaults, so the first pick is validated
        // against what the user sees.
        starttime = default_startday;
        endtime = curday;
    }

    /**
     * Message 51 builds a new adapter over whatever mList holds at that moment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 51) {
                //适配器
                adapter = new GrzhmxcxAdapter(GrzhmxcxActivity.this, mList);
                //加载数据
                listView.setAdapter(adapter);
            }
        }
    };

    /**
     * Both date rows open the shared picker with the matching text view id, which judgeParams uses
     * to tell start from end.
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
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpRequest();
            }
        });
    }
}
