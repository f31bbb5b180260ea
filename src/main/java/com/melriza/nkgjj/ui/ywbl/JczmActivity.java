/*
 * Shows the signed-in member's account summary and a one-year contribution history in two tabs
 * that share one ListView, plus a WebView for a file returned with the history. initParams fixes
 * the date range, builds the tabs and requests the account summary; choosing a tab re-requests
 * that tab's data. Each network callback parses the "result" field into CommonBean lists in shared
 * fields and posts message 51 or 52. The handler then builds the matching adapter on the main
 * thread. Messages must come after their request succeeds, because the handler reads allList,
 * mList and filepath as the callbacks left them.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.GrzhmxcxAdapter;
import com.melriza.nkgjj.adapter.TitleInfoAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 打印缴存证明
 */
public class JczmActivity extends BaseActivity {

    /**
     * Holds the moment the activity object was created; initParams resets it to now before moving
     * it back one year, so that starting value is never used.
     */
    final Calendar c = Calendar.getInstance();
    /**
     * Rows shown on the account tab, kept as a filtered subset of allList; it is created in
     * initParams and cleared in place on each message 51.
     */
    private List<CommonBean> dataList;
    /**
     * Reassigned by both callbacks: the account callback stores the full summary in it, while the
     * detail callback leaves it holding only the last history row.
     */
    private List<CommonBean> allList;
    private TabLayout layout;
    private ListView listView;
    private TitleInfoAdapter adapter;
    private GrzhmxcxAdapter grzhmxcxAdapter;
    private WebView webView;
    /**
     * One inner list per history record, each passed as a unit to GrzhmxcxAdapter.
     */
    private List<List<CommonBean>> mList;
    //	日期
    private String enddate,startdate;
    //    文件路径
    private String filepath = "";
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity (the
     * main thread), so the adapter and WebView work below runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 51:
                    // Clearing instead of reallocating keeps the same list object that any earlier
                    // adapter was given, and it prevents duplicate rows when the account tab is
                    // selected again.
                    dataList.clear();
                    // Only entries whose format is "2" or "3" are kept. For example, if allList
                    // has formats 1, 2, 3, 3, then three rows are shown. A null format is dropped
                    // because equals is called on the literal.
                    for (int i = 0; i < allList.size(); i++) {
                        String format = allList.get(i).getFormat();
                        if ("2".equals(format)) {
                            dataList.add(allList.get(i));
                        } else if ("3".equals(format)) {
                            dataList.add(allList.get(i));
                        }
                    }
                    // A new adapter replaces whatever the detail tab last put on the shared
                    // ListView.
                    adapter = new TitleInfoAdapter(JczmActivity.this, dataList);
                    listView.setAdapter(adapter);
                    break;
                case 52:
                    // The history view reuses the same ListView and replaces the account adapter.
                    grzhmxcxAdapter = new GrzhmxcxAdapter(JczmActivity.this, mList);
                    listView.setAdapter(grzhmxcxAdapter);
                    // JavaScript is enabled for the loaded page, while local file access is turned
                    // off.
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);//支持js脚本
                    settings.setAllowFileAccess(false);
                    settings.setAllowFileAccessFromFileURLs(false);
                    settings.setAllowUniversalAccessFromFileURLs(false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // filepath keeps its previous value when a response lacks "filepath",
                            // and it starts as an empty string before any history load.
                            webView.loadUrl(filepath);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected int getLayout() {
        return R.layout.activity_jczm;
    }

    @Override
    protected void findView() {
        layout = (TabLayout) findViewById(R.id.dkjqzm_tab);
        listView = (ListView) findViewById(R.id.dkjqzm_list);
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void initParams() {
        setTitle("职工缴存明细打印");
        showBackwardView(true);
        showForwardView(true);
        //        默认显示一年内的
        c.setTime(new Date());
        c.add(Calendar.YEAR, -1);

        Date endday = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        enddate = sdf.format(endday);
        Date startday = c.getTime();
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
        startdate = sdf3.format(startday);

        // Adding the first tab selects it before the listener exists, so no selection callback
        // fires; that is why the account request is issued explicitly at the end.
        addTabToTabLayout();
        // This must be created before the first account response reaches message 51, which calls
        // clear() on it.
        dataList = new ArrayList<>();
        layout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The choice is made by comparing the tab's visible text with the first tab name,
                // so that string must stay the same as the one in addTabToTabLayout; any other tab
                // loads the history.
                if ("账户基本信息".equals(tab.getText().toString())) {
                    httpRequestByAccount();
                } else {
                    httpRequestByDetail();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Initial load for the tab selected by default. Reselecting a tab does nothing, so a tab
        // refreshes only when the user switches to it.
        httpRequestByAccount();

    }


    /**
     * 向tablayout动态添加tab
     */

    private void addTabToTabLayout() {
        // The tab order sets which tab is selected by default; the first name is also the one the
        // selection listener checks.
        String[] tabname = {"账户基本信息", "缴存明细"};
        for (int i = 0; i < tabname.length; i++) {
            layout.addTab(layout.newTab().setText(tabname[i]));
        }
    }

    /**
     * 查询账户信息
     */
    private void httpRequestByAccount() {
        // The HUD is stored in the inherited mprogressHUD field so that the dialogdismiss calls in
        // the callbacks close it.
        mprogressHUD = ProgressHUD.show(JczmActivity.this, "加载中...", false, false, null);
        JSONObject json = new JSONObject();
        try {
            json.put("grzh", BaseApp.getInstance().getSurplusAccount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.getCommonYbNk(json.toString(), "5001", "https://gjj.example/miapp/APPNK.A0301./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Only connection and timeout failures are named to the user, matched by the text
                // of the exception's toString; any other error shows no message here.
                if (ex.toString().contains("ConnectException")) {
                    ToastUtils.showLong(JczmActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showLong(JczmActivity.this, "请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // The dismiss also runs here so the HUD closes whichever of success or error ran
                // first.
                dialogdismiss();
                super.onFinished();
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                dialogdismiss();
                try {
                    JSONObject jo = new JSONObject(response);
                    // A response without "recode" is treated as a failed request; when "recode" is
                    // not "000000", the server's "msg" is shown, which may be null if absent.
                    if (jo.has("recode")) {
                        String recode = jo.getString("recode");
                        String msg = null;
                        if (jo.has("msg")) {
                            msg = jo.getString("msg");
                        }
                        if ("000000".equals(recode)) {
                            allList = new ArrayList<>();
                            // "result" is itself a JSON array string of CommonBean objects; a
                            // parse failure falls to the catch and shows the generic failure
                            // toast.
                            allList = gson.fromJson(jo.getString("result"), new TypeToken<ArrayList<CommonBean>>() {
                            }.getType());
                            // The list is filtered and displayed by the handler rather than here,
                            // so that work runs through the main-thread handler.
                            handler.sendEmptyMessage(51);
                        } else {
                            ToastUtils.showLong(JczmActivity.this, msg);
                        }
                    } else {
                        Toast.makeText(JczmActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(JczmActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches contribution history for the startdate/enddate range set in initParams, stores the
     * rows in mList and the optional file path in filepath, then posts message 52.
     */
    private void httpRequestByDetail() {
        mprogressHUD = ProgressHUD.show(JczmActivity.this, "加载中...", false, false, null);
        JSONObject json = new JSONObject();
        try {
            // The request carries flag "1" along with the account and the date range, unlike the
            // account request, which sends only the account.
            json.put("flag", "1");
            json.put("grzh", BaseApp.getInstance().getSurplusAccount());
            json.put("startdate", startdate);
            json.put("enddate", enddate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.getCommonYbNk(json.toString(), "5002", "https://gjj.example/miapp/APPNK.A0324./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                if (ex.toString().contains("ConnectException")) {
                    ToastUtils.showLong(JczmActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showLong(JczmActivity.this, "请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }

            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                try {
                    // Recreated on every response, so an error response leaves an empty mList;
                    // message 52 is sent only on success.
                    mList = new ArrayList<List<CommonBean>>();
                    JsonParser jsonParser = new JsonParser();
                    JSONObject jo = new JSONObject(response);
                    if (jo.has("recode")) {
                        String recode = jo.getString("recode");
                        String msg = null;
                        if (jo.has("msg")) {
                            msg = jo.getString("msg");
                        }
                        // The inherited tranSeq is updated whenever the response has TranSeq, even
                        // when recode reports failure.
                        if (jo.has("TranSeq")) {
                            tranSeq = jo.getString("TranSeq");
                        }
                        if ("000000".equals(recode)) {
                            // "result" must parse as an array whose elements are themselves
                            // arrays. For example, [[a,b],[c]] gives two rows with two and one
                            // beans. An empty array gives an empty list with no error.
                            JsonArray jArray = jsonParser.parse(jo.getString("result")).getAsJsonArray();
                            for (int i = 0; i < jArray.size(); i++) {
                                // allList is reassigned on each pass, so after the loop it holds
                                // only the last row; message 51 reads it only after a new account
                                // response replaces it.
                                allList = new ArrayList<>();
                                allList = gson.fromJson(jArray.get(i), new TypeToken<ArrayList<CommonBean>>() {
                                }.getType());
                                mList.add(allList);
                            }
                            if (jo.has("filepath")) {
                                filepath = jo.getString("filepath");
                            }
                            // Posted only after mList and filepath are both set, because message
                            // 52 reads both.
                            handler.sendEmptyMessage(52);
                        } else {
                            ToastUtils.showLong(JczmActivity.this, msg);
                        }
                    } else {
                        Toast.makeText(JczmActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(JczmActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(response);
            }
        });
    }

}
