/*
 * Fetches a list of schedule rows for the signed-in account from a gateway service and shows them
 * in a ListView, each row being a group of title/info pairs. initParams relies on findView having
 * bound the views first. It sets the default date range, configures a pull-to-refresh frame that
 * never starts a refresh, and fires the first request. httpRequest posts a JSON body built from
 * the account and the startdate/enddate strings, then parses the reply into mList. It then sends
 * message 1 so the handler attaches a new adapter. The date pickers are also opened through that
 * handler, and they write back into the m* date fields and the date strings.
 */
package com.melriza.nkgjj.ui.dk;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.HkjhAdapter;
import com.melriza.nkgjj.bean.gjj.ComTIBean;
import com.melriza.nkgjj.bean.gjj.ZhmxcxBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.view.GjjMaterialHeader;
import com.melriza.nkgjj.view.ListViewHelper;
import com.melriza.nkgjj.view.ProgressHUD;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

//function 还款计划
public class HkjhActivity extends BaseActivity {
    private static final String TAG = "HkjhActivity";

    private ListView mListView;
    private PtrFrameLayout storePtrFrame;
    private ListViewHelper mListViewHelper;
    private MaterialHeader header;
    /**
     * Date strings in zero-padded yyyy-MM-dd form, so that plain String.compareTo orders them by
     * date; they are sent as the request's date fields.
     */
    private String startdate;
    private String enddate;
    /**
     * Today's date in the same padded form, used as the upper bound in the search button's range
     * checks.
     */
    private String currDate;
    private List<ZhmxcxBean> mList;
    private HkjhAdapter mAdapter;
    private TextView tv_startDate;
    private TextView tv_endDate;
    /**
     * Sent as the "ys" field of every request; nothing in this class changes it from 1.
     */
    private int ys = 1;
    private Dialog mdialog;
    private LinearLayout item_startDate;
    private LinearLayout item_endDate;
    private Button btn_search;

    /**
     * Hidden in initParams together with the search button, so the date row is not shown and only
     * the initial query runs.
     */
    private LinearLayout layout1;

    //日期选择
    private static final int SHOW_START_DATAPICK = 3;
    private static final int SHOW_END_DATAPICK = 5;
    private static final int START_DATE_DIALOG_ID = 0;
    private static final int END_DATE_DIALOG_ID = 1;

    private int mStartYear;
    private int mStartMonth;
    private int mStartDay;

    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;

    /**
     * Handles the date-picker messages and message 1, which attaches the freshly parsed list to
     * the ListView once a response has been parsed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_START_DATAPICK:
                    // Activity.showDialog creates the dialog through onCreateDialog only the first
                    // time for each id and reuses it after that.
                    showDialog(START_DATE_DIALOG_ID);
                    break;
                case SHOW_END_DATAPICK:
                    showDialog(END_DATE_DIALOG_ID);

                    break;
                case 1:

                    // A new adapter is built over the current mList, which httpRequest replaces
                    // with a fresh list on each call.
                    mAdapter = new HkjhAdapter(HkjhActivity.this, mList);
                    mListView.setAdapter(mAdapter);

                    break;
            }
        }
    };

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle(R.string.hkjh);
        layout1.setVisibility(View.GONE);
        btn_search.setVisibility(View.GONE);

        // 获取当前日期
        final Calendar c = Calendar.getInstance();
        mStartYear = c.get(Calendar.YEAR);
        // The start date defaults to January 1 of the current year; months are zero-based here, as
        // Calendar uses them.
        mStartMonth = 0x00;
        mStartDay = 1;
        mEndYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is why every formatter below adds 1 before padding.
        mEndMonth = c.get(Calendar.MONTH);
        mEndDay = c.get(Calendar.DAY_OF_MONTH);

        // Pads month and day to two digits: month index 2 becomes "03" and day 7 becomes "07",
        // which keeps string comparison consistent with date order.
        currDate = mEndYear + "-" + (mEndMonth + 1 < 10 ? "0" + (mEndMonth + 1) : (mEndMonth + 1)) + "-" + (mEndDay < 10 ? "0" + mEndDay : mEndDay);
        // display the current date
        updateStartDate();
        updateEndDate();
        // Material样式
        header = new GjjMaterialHeader(HkjhActivity.this).getHeader();

        // The header is both the header view and a UI handler, so it receives the frame's pull and
        // refresh state changes.
        storePtrFrame.setHeaderView(header);
        storePtrFrame.addPtrUIHandler(header);
        storePtrFrame.disableWhenHorizontalMove(true);// 解决横向滑动冲突
        storePtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Returning false means a pull never starts a refresh, so onRefreshBegin above is
                // never reached.
                return false;
            }
        });

        item_startDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                handler.sendEmptyMessage(SHOW_START_DATAPICK);
            }
        });
        item_endDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                handler.sendEmptyMessage(SHOW_END_DATAPICK);

            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Lexicographic comparison works because both strings share the padded yyyy-MM-dd
                // layout, e.g. "…-03-01" sorts after "…-02-28".
                if (startdate.compareTo(enddate) > 0) {
                    handler.sendEmptyMessage(4);
                    Toast.makeText(HkjhActivity.this, "开始日期必须小于结束日期!",
                            Toast.LENGTH_SHORT).show();
                } else if (startdate.compareTo(currDate) > 0 || enddate.compareTo(currDate) > 0) {
                    handler.sendEmptyMessage(4);
                    Toast.makeText(HkjhActivity.this, "查询日期范围不合法，必须小于当前日期!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    httpRequest();
                }
            }
        });
        // Loads the list once on entry using the default date range.
        httpRequest();

    }

    @Override
    protected void findView() {
        storePtrFrame = (PtrFrameLayout) findViewById(R.id.act_gjj_zhmx_store_ptr_frame);
        mListView = (ListView) findViewById(R.id.act_gjj_zhmx_lv);
        tv_startDate = (TextView) findViewById(R.id.textStartDate);
        tv_endDate = (TextView) findViewById(R.id.textEndDate);
        item_startDate = (LinearLayout) findViewById(R.id.startPickDate);
        item_endDate = (LinearLayout) findViewById(R.id.endPickDate);
        btn_search = (Button) findViewById(R.id.search);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
    }

    private void httpRequest() {
        // Without a connection the method returns quietly: no progress HUD, no request and no
        // message.
        if (!new ConnectionChecker(this).Check()) {
            return;
        } else {
            mprogressHUD = ProgressHUD.show(HkjhActivity.this, "加载中...", false, false, null);
            JSONObject requestYB = new JSONObject();
            try {
                requestYB.put("ys", String.valueOf(ys));
                requestYB.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
                // Both values are sent as strings; "yxsjls" is always "12".
                requestYB.put("yxsjls","12");
                requestYB.put("startdate", startdate);
                requestYB.put("enddate", enddate);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Replaced before the request starts, so the success callback only fills a list that
            // belongs to this call.
            mList = new ArrayList<>();
            api.getCommonYb(requestYB.toString(), "https://gateway.example/miapp/APPNK.A0404./gateway?state=app", new NetCommonCallBack<String>() {

                @Override
                public void onSuccess(String response) {
                    Log.i(TAG, "response = " + response);

                    dialogdismiss();
                    // Resets the pull-to-refresh header even though this screen never starts a
                    // pull.
                    storePtrFrame.refreshComplete();
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.has("recode")) {
                            String recode = object.getString("recode");

                            String msg = null;
                            if (object.has("msg")) {
                                msg = object.getString("msg");
                            }

                            // "000000" is the only success code; any other code shows the server's
                            // msg, which stays null when the reply has no "msg" key.
                            if (recode.equals("000000")) {

                                if (object.has("result")) {
                                    // "result" is an array of arrays: each inner array becomes one
                                    // ZhmxcxBean, and each object in it becomes one ComTIBean.
                                    JSONArray array = object.getJSONArray("result");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONArray array2 = array.getJSONArray(i);

                                        ZhmxcxBean element = new ZhmxcxBean();

                                        List<ComTIBean> zhmxNodelist = new ArrayList<>();
                                        for (int j = 0; j < array2.length(); j++) {
                                            ComTIBean element2 = new ComTIBean();
                                            // A missing "info" or "title" key leaves that bean
                                            // field unset rather than failing the row.
                                            if (array2.getJSONObject(j).has("info")) {
                                                element2.setInfo(array2.getJSONObject(j).getString("info"));
                                            }
                                            if (array2.getJSONObject(j).has("title")) {
                                                element2.setTitle(array2.getJSONObject(j).getString("title"));
                                            }

                                            zhmxNodelist.add(element2);
                                        }
                                        element.setZhmxcxsub(zhmxNodelist);
                                        mList.add(element);

                                    }
                                }
                                // Sent even when "result" is absent, in which case an empty list
                                // is shown.
                                handler.sendEmptyMessage(1);
                            } else {
                                Toast.makeText(HkjhActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(HkjhActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(HkjhActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }

                    super.onSuccess(response);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dialogdismiss();
                    // The exception type is matched by the text of toString(); other error types
                    // close the HUD without a toast.
                    if (ex.toString().contains("ConnectException"))
                        Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                    else if (ex.toString().contains("SocketTimeoutException"))
                        Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();

                    super.onError(ex, isOnCallback);
                }

                @Override
                public void onFinished() {
                    // Dismisses the HUD again, so it is closed whichever callback ran first.
                    dialogdismiss();
                    super.onFinished();
                }
            });

        }
    }


    /**
     * Keeps the sent value and the displayed label in the same padded format.
     */
    private void updateStartDate() {
        startdate = mStartYear + "-"
                + ((mStartMonth + 1) < 10 ? "0" + (mStartMonth + 1) : (mStartMonth + 1)) + "-"
                + (mStartDay < 10 ? "0" + mStartDay : mStartDay);
        tv_startDate.setText(mStartYear + "-"
                + ((mStartMonth + 1) < 10 ? "0" + (mStartMonth + 1) : (mStartMonth + 1)) + "-"
                + (mStartDay < 10 ? "0" + mStartDay : mStartDay));
    }

    private void updateEndDate() {
        // The request's end date is always December 31 of the chosen year, while the label shows
        // the exact day picked.
        enddate = mEndYear + "-12-31";
        tv_endDate.setText(mEndYear + "-"
                + ((mEndMonth + 1) < 10 ? "0" + (mEndMonth + 1) : (mEndMonth + 1)) + "-"
                + (mEndDay < 10 ? "0" + mEndDay : mEndDay));
    }

    /**
     * Stores the chosen start date and refreshes the string and its label; it does not send a new
     * request.
     */
    private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mStartYear = year;
            mStartMonth = monthOfYear;
            mStartDay = dayOfMonth;
            updateStartDate();
        }
    };

    /**
     * Only the end year affects the request value, because updateEndDate uses month and day for
     * the label alone.
     */
    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mEndYear = year;
            mEndMonth = monthOfYear;
            mEndDay = dayOfMonth;
            updateEndDate();
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Each call clears mdialog first, so an unknown id returns null and leaves mdialog null.
        mdialog = null;
        switch (id) {

            case START_DATE_DIALOG_ID: {
                mdialog = new DatePickerDialog(this, mStartDateSetListener,
                        mStartYear, mStartMonth, mStartDay);
                // The title is fixed to the start year at the moment of creation, because later
                // shows reuse this dialog.
                mdialog.setTitle(mStartYear + "年");
                return mdialog;
            }
            case END_DATE_DIALOG_ID:
                mdialog = new DatePickerDialog(this, mEndDateSetListener,
                        mEndYear, mEndMonth, mEndDay);
                return mdialog;
        }
        return null;
    }
    @Override
    protected int getLayout() {
        return R.layout.activity_gjj_zhmxcx;
    }
}
