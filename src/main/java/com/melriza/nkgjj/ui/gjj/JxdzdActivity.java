/*
 * Shows one year's account statement, fetched from the server and laid out as labelled rows.
 * initParams works out the latest selectable year and fills the year list for the picker. It then
 * posts message 3 to the handler, which shows the year and calls httpRequest. On success the
 * callback fills mList from the JSON reply and posts message 1, which binds mList to the list
 * view. Picking a year in the dialog changes year and posts message 3 again. If the server asks
 * for login, LoginActivity is started, and a LOGIN_OK result rebuilds this screen.
 */
package com.melriza.nkgjj.ui.gjj;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.JxdzdAdapter;
import com.melriza.nkgjj.bean.gjj.ComTIBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class JxdzdActivity extends BaseActivity {
    public static final String TAG = "JxdzdActivity";

    private RelativeLayout select_year_layout;
    private TextView time_info;
    private ListView mListView;
    private JxdzdAdapter mAdapter;
    /**
     * Earliest year offered in the picker; the years array always starts here.
     */
    private final int start_year = 1997;
    /**
     * Year currently shown and requested. It is set by initParams and replaced when a year is
     * picked in the dialog.
     */
    private int year;
    private String[] years;
    private List<ComTIBean> mList;
    private String remark;
    private int titleId;
    /**
     * Serves both as the request code when starting LoginActivity and as the result code that
     * triggers a reload.
     */
    public static final int LOGIN_OK = 1;
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        titleId = getIntent().getIntExtra("titleId", 0);
        setTitle(titleId);
        // The time is read in GMT+8, so the year cutoff follows that zone rather than the device's
        // zone.
        Time time = new Time("GMT+8");
        time.setToNow();
        // Time.month is zero-based, so this means July or later
        if (time.month >= 6) {
            // Example: in September 2024 year is 2024, while in March 2024 it falls back to 2023.
            year = time.year;
        } else {
            year = time.year - 1;
        }
        // One entry per year from start_year to year inclusive; for year 2023 that gives 2023 -
        // 1997 + 1 = 27 entries.
        years = new String[year - start_year + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (i + start_year) + "";
        }
        // The sort compares strings, but every entry has four digits, so this is the same as
        // newest-first numeric order.
        Arrays.sort(years, Collections.reverseOrder());
        // This uses select_year_layout, so findView must already have run when initParams is
        // called.
        select_year_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListDialog();
            }
        });
        handler.sendEmptyMessage(3);

    }

    @Override
    protected void findView() {
        select_year_layout=(RelativeLayout)findViewById(R.id.jxdzd_select_year_layout);
        time_info=(TextView)findViewById(R.id.jxdzd_time_info);
        mListView=(ListView)findViewById(R.id.lv_jxdzd);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_gjj_jxdzd;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Recreating runs initParams again, which resets year to the default and fetches again, so
        // a year picked before login is not kept.
        if (resultCode == LOGIN_OK) {
            // recreate() needs Honeycomb; older versions restart the activity with the same intent
            // instead.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                recreate();
            }else {
                Intent localIntent2 = getIntent();
                finish();
                startActivity(localIntent2);
            }
        }
    }
    private void httpRequest() {
        // Without a connection it returns before the progress dialog and request, leaving mList
        // and the list view as they were.
        if (!new ConnectionChecker(JxdzdActivity.this).Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(JxdzdActivity.this, "加载中...", false, false, null);
        JSONObject jb = new JSONObject();
        try {
            // The request body carries the account from BaseApp and the chosen year as startdate.
            jb.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
            jb.put("startdate", String.valueOf(year));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A fresh list for each request keeps rows from a previously shown year from piling up.
        // The list view switches to it only when message 1 arrives.
        mList = new ArrayList<>();
        api.getCommonYb(jb.toString(), "https://weixin.gjj-portal.example/miapp/APPNK.A0303./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "response = " + result);
                dialogdismiss();
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo.has("recode")) {
                        String recode = jo.getString("recode");
                        // msg stays null when the reply has no msg field, and that null is what
                        // the toasts below are given.
                        String msg = jo.has("msg") == true ? jo.getString("msg") : null;
                        // Only this code fills rows. The order of the setListData calls below sets
                        // the row order, and absent keys are skipped.
                        if (recode.equals("000000")) {
                            setListData(jo, "gjjzh", "公积金账号");
                            setListData(jo, "xm", "姓名");
                            setListData(jo, "jxrq", "结息日期");
                            setListData(jo, "sqjz", "上期结转");
                            setListData(jo, "bqjq", "本期缴存");
                            setListData(jo, "bqtq", "本期提取");
                            setListData(jo, "lx", "利息");
                            setListData(jo, "bxhj", "本息合计");
                            handler.sendEmptyMessage(1);
                        } else if (recode.equals("299998") || recode.equals("100002")) {
                            Utils.showMyToast(JxdzdActivity.this, msg, 5000);
                            Intent intent1 = new Intent(JxdzdActivity.this, LoginActivity.class);
                            startActivityForResult(intent1, LOGIN_OK);
                            overridePendingTransition(R.anim.bottom_to_top, 0);
                        } else {
                            Utils.showMyToast(JxdzdActivity.this, msg, 5000);
                        }
                    } else {
                        Toast.makeText(JxdzdActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(JxdzdActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Errors are told apart by substring of their text. Only connection and timeout
                // errors get a toast; any other error is silent here.
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }
    private void showListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择年份");
        View view = LayoutInflater.from(JxdzdActivity.this).inflate(R.layout.dialog_year, null);
        ListView listView=(ListView)view.findViewById(R.id.lv_year);
        // Rows follow the order of the years array, so a click position indexes straight into it.
        listView.setAdapter(new ArrayAdapter<String>(JxdzdActivity.this, R.layout.item_year_list, R.id.title, years));
        builder.setView(view);

        final AlertDialog dialog = builder.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> v, View itemView, int position, long id) {
                // Position 0 is the newest year, because years was sorted newest first.
                year = Integer.valueOf(years[position]);
                handler.sendEmptyMessage(3);
                dialog.dismiss();

            }
        });
    }
    /**
     * Appends one title/info row to mList when key is present. If getString throws, the row is
     * still added, without info.
     */
    private void setListData(JSONObject jo, String key, String title) {
        if (jo != null && jo.has(key)) {
            ComTIBean cb = new ComTIBean();
            cb.setTitle(title);
            try {
                cb.setInfo(jo.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mList.add(cb);
        }
    }
    /**
     * Message 1 binds the fetched mList after a successful reply; message 3 shows year and starts
     * a request for it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    time_info.setText(String.valueOf(year));
                    // A new adapter is built around the current mList each time, so it never keeps
                    // rows from a previous request.
                    mAdapter = new JxdzdAdapter(JxdzdActivity.this, mList);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                break;
                case 3: {
                    String strYear = year + "";
                    time_info.setText(strYear);
                    httpRequest();
                }
                break;
                default:
                    break;
            }
        }
    };
}
