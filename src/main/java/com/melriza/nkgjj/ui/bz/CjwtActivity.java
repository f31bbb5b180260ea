/*
 * Shows a list of frequently asked questions fetched from the server. initParams sets up the title
 * bar, starts the request through obtainMessage and installs a click handler. The network callback
 * parses the reply into lists and posts message 1 to handler, which builds a YwzxAdapter over that
 * list and attaches it to the ListView. Tapping a row opens the detail screen with that entry's
 * id, title and content, while a row with no content only shows a toast.
 */
package com.melriza.nkgjj.ui.bz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.YwzxAdapter;
import com.melriza.nkgjj.bean.gjj.YwznTypeBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.gjj.YwznDetailActivity;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:常见问题
 */

public class CjwtActivity extends BaseActivity {
    private ListView listView;
    /**
     * Replaced as a whole by each successful reply and null until the first one arrives, which is
     * why the item listener checks it.
     */
    private List<YwznTypeBean> lists;
    private YwzxAdapter adapter;
    protected ProgressHUD progressHUD;

    @Override
    protected void initParams() {
        setTitle(R.string.bz_cjwt);
        showBackwardView(true);
        showForwardView(true);

        obtainMessage();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A null or empty content string counts as nothing to show, so the detail screen
                // opens only when the entry has text.
                if (lists != null && lists.get(position).getContent() != null && !"".equals(lists.get(position).getContent())) {

                    Intent intent = new Intent(CjwtActivity.this, YwznDetailActivity.class);

                    intent.putExtra("id", lists.get(position).getId());
                    intent.putExtra("title", lists.get(position).getTitle());
                    intent.putExtra("allContent", lists.get(position).getContent());
                    startActivity(intent);

                } else {
                    ToastUtils.showShort(CjwtActivity.this, "问题内容为空");
                }

            }
        });
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.cjwt_list);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_cjwt;
    }

    //获取常见问题列表
    private void obtainMessage() {
        // This HUD is dismissed when the reply arrives, or by onError.
        progressHUD = ProgressHUD.show(this, "获取中...", false, false, null);
        api.getCjwtInfo(new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                progressHUD.dismiss();
                int returnCode;
                String message;
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    // A reply without returnCode is treated as a failed request and gets the
                    // generic failure toast. A non-zero returnCode shows the server's message
                    // instead, which is null if the reply has no message field.
                    if (obj.has("returnCode")) {
                        returnCode = obj.getInt("returnCode");
                        if (obj.has("message")) {
                            message = obj.getString("message");
                        } else {
                            message = null;
                        }
                        if (returnCode == 0) {
                            // With returnCode 0 but no data field, nothing more happens: lists
                            // keeps its earlier contents and no adapter is set.
                            if (obj.has("data")) {

                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the generic element type,
                                // so Gson builds YwznTypeBean objects rather than generic maps.
                                java.lang.reflect.Type type = new TypeToken<List<YwznTypeBean>>() {
                                }.getType();

                                lists = gson.fromJson(obj.getString("data"), type);
                                // The adapter is built in handler rather than here. The handler is
                                // created along with the activity, so the message is handled on
                                // that thread's looper.
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            Toast.makeText(CjwtActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CjwtActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressHUD.dismiss();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(CjwtActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                progressHUD.dismiss();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only one handled; it dismisses the HUD again and replaces any
            // earlier adapter with a new one over the current lists.
            if (msg.what == 1) {  //数据加载完成
                progressHUD.dismiss();
                adapter = new YwzxAdapter(CjwtActivity.this, lists);
                listView.setAdapter(adapter);
            }

        }
    };
}
