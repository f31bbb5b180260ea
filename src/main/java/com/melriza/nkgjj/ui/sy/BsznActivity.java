/*
 * Shows a two-level guide: a row of category tabs built from the server response, with the items
 * of the selected tab listed below. httpRequest fetches the whole tree once into mAllList. Message
 * 1 then runs initData to pick out the top-level entries and buildTypeGroup to turn them into
 * radio buttons. Checking a button filters mAllList by parent id into curList and posts message 2,
 * which rebinds the list view. A tapped item opens its own text when it has content; otherwise it
 * opens a sub-list screen that receives the full tree.
 */
package com.melriza.nkgjj.ui.sy;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.YwzxAdapter;
import com.melriza.nkgjj.bean.gjj.YwznTypeBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.ui.gjj.YwznDetailActivity;
import com.melriza.nkgjj.ui.gjj.YwznSubListActivity;
import com.melriza.nkgjj.view.ProgressHUD;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BsznActivity extends BaseActivity {
    private ListView mListView;
    /**
     * Flat list of every entry in the response, where parents and children are linked only through
     * pid and id. It stays null until a successful response containing "data" arrives.
     */
    private List<YwznTypeBean> mAllList = null;
    /**
     * Children of the currently checked tab. It is rebuilt on every tab change and read by
     * position in the click listener.
     */
    private List<YwznTypeBean> curList;
    /**
     * Top-level categories in response order; each radio button's view id equals its index in this
     * list.
     */
    private List<YwznTypeBean> typeslist;
    private RadioGroup rg_ywzx;
    private YwzxAdapter mAdapter;
    protected ProgressHUD mprogresshud;
    private String allContent;// 请求接口返回
    private String title;
    private String action;

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int position, long arg3) {
            // 点击列表跳转的页面

            if (curList != null && curList.get(position).getContent() != null
                    && !"".equals(curList.get(position).getContent())) {

                // Reached when the item has non-empty content, so it is a leaf and the detail
                // screen receives its text directly.
                Intent intent = new Intent(BsznActivity.this,
                        YwznDetailActivity.class);
                intent.putExtra("id", curList.get(position).getId());
                intent.putExtra("title", curList.get(position).getTitle());
                intent.putExtra("allContent", curList.get(position)
                        .getContent());
                startActivity(intent);
            } else {

                // Null or empty content marks a branch. Passing the raw response and the whole
                // flat list lets the sub-list screen find this id's children without a new
                // request.
                Intent intent = new Intent(BsznActivity.this,
                        YwznSubListActivity.class);
                intent.putExtra("id", curList.get(position).getId());
                intent.putExtra("title", curList.get(position).getTitle());
                intent.putExtra("allContent", allContent);
                intent.putExtra("beanList", (Serializable) mAllList);
                startActivity(intent);
            }
        }
    };
    /**
     * Message 1 follows a successful load and message 2 follows a tab change. The child-count
     * check builds the tabs only the first time, so a repeated message 1 cannot add a second set
     * of buttons.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initData();
                    if (rg_ywzx.getChildCount() == 0) {
                        buildTypeGroup();
                    }
                    break;
                case 2:
                    mAdapter = new YwzxAdapter(BsznActivity.this, curList);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mListView.setOnItemClickListener(listener);
                    break;
            }
        }
    };

    @Override
    protected void initParams() {
        setTitle("办事指南");
        showBackwardView(true);
        showForwardView(true);

        httpRequest();
    }

    @Override
    protected void findView() {
        rg_ywzx = (RadioGroup) findViewById(R.id.rg_ywzx);
        mListView = (ListView) findViewById(R.id.lv_ywzx_list);
    }

    private void initData() {
        // Returns without touching typeslist when nothing was loaded, so typeslist stays null and
        // buildTypeGroup adds no buttons.
        if (mAllList == null || mAllList.size() == 0)
            return;
        typeslist = new ArrayList<YwznTypeBean>();
        for (YwznTypeBean bt : mAllList) {
            // This fixed pid literal marks the top-level entries; every other entry is a child
            // keyed by its parent's id.
            if ("$$$$$$$$".equals(bt.getPid())) {
                typeslist.add(bt);
            }
        }
    }

    /**
     * 创建顶部分类的radiogroup
     */
    private void buildTypeGroup() {
        if (typeslist != null && typeslist.size() != 0) {
            rg_ywzx.setVisibility(View.VISIBLE);
            // For example, three categories produce buttons with ids 0, 1 and 2, each tagged with
            // its category id. onCheckedChanged relies on button id i matching typeslist index i.
            for (int i = 0; i < typeslist.size(); i++) {
                YwznTypeBean ybt = typeslist.get(i);
                RadioButton rb = new RadioButton(this);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(10, 10, 10, 10);
                params.weight = 1;
                rb.setLayoutParams(params);
                rb.setId(i);
                rb.setTag(ybt.getId());
                rb.setText(ybt.getTitle());
                rb.setTextSize(16);
                rb.setButtonDrawable(android.R.color.transparent);
                rb.setGravity(Gravity.CENTER);
                rb.setPadding(10, 10, 10, 10);
                rb.setTextColor(R.drawable.selector_common_textcolor);
                // The selector background is applied only on API 16 and above; older devices keep
                // the default button look.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rb.setBackground(getResources().getDrawable(
                            R.drawable.selector_radio_dxx));
                }
                rg_ywzx.addView(rb);
            }
        }
        rg_ywzx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // With no categories loaded there is nothing to recolor or filter, so the listener
                // returns at once.
                if (typeslist == null) {
                    return;
                }
                int count = typeslist.size();
                // Walks every button: the checked one turns blue and rebuilds curList, and the
                // rest go back to black. For example, with checkedId 1 only entries whose pid
                // equals typeslist.get(1).getId() go into curList.
                for (int i = 0; i < count; i++) {
                    RadioButton rb = (RadioButton) rg_ywzx.getChildAt(i);
                    if (checkedId == i) {
                        rb.setTextColor(getResources().getColor(R.color.blue));
                        curList = new ArrayList<YwznTypeBean>();
                        for (YwznTypeBean ybt : mAllList) {
                            if (ybt.getPid().equals(
                                    typeslist.get(checkedId).getId())) {
                                curList.add(ybt);
                            }
                        }
                        handler.sendEmptyMessage(2);
                    } else {
                        rb.setTextColor(getResources().getColor(
                                R.color.main_text_black));
                    }
                }
            }
        });
        // Checking index 0 fires the listener immediately, so the first category's items appear
        // without a tap.
        rg_ywzx.check(0);
    }


    /**
     * Sends one request for the whole guide tree and hands the parsed list to the handler through
     * message 1.
     */
    private void httpRequest() {
        mprogresshud = ProgressHUD.show(BsznActivity.this, "获取中...", false, false, null);

        String URL = "https://app.housingfund.example/miapp/APPNK.A0108./gateway?state=app";
        api.getCommonNoYb("5752", URL, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String arg0) {
                LogUtils.i("response", arg0);
                mprogresshud.dismiss();
                // The raw body is kept before parsing so it can later be passed on to the sub-list
                // screen.
                allContent = arg0;
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    if (jsonObject.has("returnCode")) {
                        String returnCode = jsonObject.getString("returnCode");
                        String msg = null;
                        if (jsonObject.has("message")) {
                            msg = jsonObject.getString("message");
                        }
                        // "0", "0.0" and "000000" all count as success. Any other code shows the
                        // "message" text, which is null when the response has none.
                        if ("0".equals(returnCode) || "0.0".equals(returnCode)
                                || "000000".equals(returnCode)) {
                            // A success without "data" leaves mAllList unchanged and posts
                            // nothing, so no tabs appear.
                            if (jsonObject.has("data")) {
                                Type listType = new TypeToken<List<YwznTypeBean>>() {
                                }.getType();
                                Gson gson = new Gson();
                                mAllList = gson.fromJson(
                                        jsonObject.getString("data"), listType);
                                mprogresshud.dismiss();
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            showMsgDialogDismiss(BsznActivity.this, msg);
                        }
                    } else {
                        // A body without "returnCode" is treated as a failed request.
                        Toast.makeText(BsznActivity.this, "网络请求失败！",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(arg0);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // Closes the progress indicator on failure; onFinished closes it again as well.
                mprogresshud.dismiss();
                super.onError(arg0, arg1);
            }

            @Override
            public void onFinished() {
                mprogresshud.dismiss();
                super.onFinished();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_bszn;
    }
}
