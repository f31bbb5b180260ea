/*
 * Shows the list of messages the user has left. On start it posts the access token and user name
 * from the launching intent to a gateway URL. It parses the "datas" field of a "000000" reply into
 * ZxlyBean items and hands them to the main-thread handler, which binds them to the ListView
 * through TsjyAdapter. Tapping a row passes that ZxlyBean, as a Serializable extra, to
 * CklyContentActivity. The network callback, the handler and the click listener all share mList,
 * so row positions line up only because the adapter is built from that same list.
 */
package com.melriza.nkgjj.ui.yy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;

/**
 * 查看留言
 */

public class CklyActivity extends BaseActivity {

    /**
     * Holds the parsed messages. Each successful reply replaces it with a fresh list, and the
     * click listener reads it by row position.
     */
    private List<ZxlyBean> mList = new ArrayList<>();
    private ListView listView;
    private TsjyAdapter adapter;

    private String accessToken;
    private String app_user_name;

    /**
     * Main-thread handler that acts only on message 50. It rebuilds the adapter from whatever
     * mList points to when the message is handled, so the list assigned in the callback becomes
     * both the adapter's data and the click listener's lookup source.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 50) {
                adapter = new TsjyAdapter(CklyActivity.this, mList);
                listView.setAdapter(adapter);
            }
        }
    }
            ;

    @Override
    protected int getLayout() {
        return R.layout.activity_ckly;
    }

    @Override
    protected void initParams() {
        setTitle("查看留言");
        showBackwardView(true);
        showForwardView(false);
        // Both values come from the launching intent and are sent as request parameters; when an
        // extra is absent, getStringExtra returns null and that null goes into the parameter map.
        accessToken = getIntent().getStringExtra("accessToken");
        app_user_name = getIntent().getStringExtra("app_user_name");

        // The endpoint is fixed; only the parameters built in httpRequest change between calls.
        String url = "https://gateway.example/miapp/APPNK.A0111./gateway?state=app";


        // The request starts before the click listener is attached, but rows appear only after the
        // reply is bound, so a click always finds a populated mList. This uses listView, which
        // findView must already have assigned.
        httpRequest(url);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CklyActivity.this, CklyContentActivity.class);
                // The item is cast to Serializable for the extra, and CklyContentActivity casts it
                // back to ZxlyBean.
                intent.putExtra("data", (Serializable) mList.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.listview);

    }




    /**
     * Fetches credentials rather than the list. A "000000" reply replaces accessToken with "data"
     * and app_user_name with "app_user_name" when each key is present, then sends message 1. Any
     * other recode shows the server msg for 5000 ms and closes the screen.
     */
    private void httpRequestQuery(String url) {
        // Returns without showing the progress dialog or sending anything when the connectivity
        // check fails.
        if (!new ConnectionChecker(this)
                .Check())
            return;
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", "android");
        api.getCommonMap(params, "", url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response", "response = " + result);
                dialogdismiss();
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.has("recode")) {
                        String recode = jobj.getString("recode");
                        String msg = jobj.has("msg") ? jobj.getString("msg") : null;
                        if (recode.equals("000000")) {
                            if (jobj.has("data")) {
                                accessToken = jobj.getString("data");
                            }
                            if (jobj.has("app_user_name")) {
                                app_user_name = jobj.getString("app_user_name");
                            }
                            handler.sendEmptyMessage(1);
                        } else {
                            Utils.showMyToast(CklyActivity.this, msg, 5000);
                            finish();
                        }
                    } else {
                        Toast.makeText(CklyActivity.this, "网络请求失败！",
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(CklyActivity.this, "网络请求失败！",
                            Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!",
                            Toast.LENGTH_LONG).show();

                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!",
                            Toast.LENGTH_LONG).show();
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

    /**
     * Posts platform, accessToken and app_user_name to the given URL. Recode "000000" parses
     * "datas" and sends message 50. Another recode shows msg for 5000 ms and finishes. A body
     * without "recode" toasts a failure and finishes. A parse exception only toasts, leaving the
     * screen open with no adapter set.
     */
    private void httpRequest(String url) {
        if (!new ConnectionChecker(this)
                .Check())
            return;
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", "android");
        params.put("accessToken", accessToken);
        params.put("app_user_name", app_user_name);
        api.getCommonMap(params, "", url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response", "response = " + result);
                dialogdismiss();
                // Reset before parsing, so mList never keeps items from an earlier reply even when
                // this one fails to parse.
                mList = new ArrayList<ZxlyBean>();
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.has("recode")) {
                        String recode = jobj.getString("recode");
                        String msg = jobj.has("msg") ? jobj.getString("msg") : null;
                        if (recode.equals("000000")) {
                            // The "datas" value is read as a string and parsed by ZxlyBean. An
                            // exception here skips the handler message and falls through to the
                            // catch below.
                            mList = ZxlyBean.arrayZxlyBeanFromData(jobj.getString("datas"));
                            handler.sendEmptyMessage(50);
                        } else {
                            Utils.showMyToast(CklyActivity.this, msg, 5000);
                            finish();
                        }
                    } else {
                        Toast.makeText(CklyActivity.this, "网络请求失败！",
                                Toast.LENGTH_LONG).show();
                        // A body without "recode" counts as a failed request and closes the
                        // screen.
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(CklyActivity.this, "网络请求失败！",
                            Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Errors are matched by the exception's string form, which starts with its class
                // name. Other error types get no toast here; only the progress dialog is
                // dismissed.
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!",
                            Toast.LENGTH_LONG).show();

                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!",
                            Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // Dismissed here as well as in onSuccess and onError, so the dialog closes
                // whichever path ran.
                dialogdismiss();
                super.onFinished();
            }

        });
    }
}
