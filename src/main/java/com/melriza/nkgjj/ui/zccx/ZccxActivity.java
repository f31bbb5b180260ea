/*
 * Lists either policy articles or rate notices on one list screen. initParams picks the category
 * from the flag extra, binds the adapter to the lists field, shows a progress dialog and requests
 * the first page. The callback refills lists in place and refreshes the adapter, or shows the
 * server message or a network error toast.
 */
package com.melriza.nkgjj.ui.zccx;

import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.InquiryInfoAdapter;
import com.melriza.nkgjj.bean.InquireInfoBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 政策查询：flag "1"（首页）列出政策法规，flag 2（帮助页的公积金利率）列出利率公告；点击打开文章
 */
public class ZccxActivity extends BaseActivity {
    private ListView listView;
    private List<InquireInfoBean> lists = new ArrayList<>();
    private InquiryInfoAdapter adapter;

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.zccx_list);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        // 首页传字符串"1"，帮助页传整数2
        boolean rate = "2".equals(String.valueOf(getIntent().getExtras() == null ? "" : getIntent().getExtras().get("flag")));
        setTitle(rate ? "公积金利率" : getString(R.string.zccx));
        adapter = new InquiryInfoAdapter(this, lists);
        listView.setAdapter(adapter);
        Map<String, String> map = new HashMap<>();
        map.put("classification", rate ? "03" : "01");
        // Only the first page of up to 20 rows is requested; this screen asks for no further
        // pages.
        map.put("pagenum", "0");
        map.put("pagerows", "20");
        map.put("keyword", "");
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getRelatedQuery(map, "5522", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                // Dismissed before parsing, so a JSON error still hides the progress dialog.
                dialogdismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    if ("000000".equals(json.getString("recode"))) {
                        List<InquireInfoBean> list = new Gson().fromJson(json.getString("result"),
                                new TypeToken<ArrayList<InquireInfoBean>>() {}.getType());
                        // The adapter holds this same list object, so it is cleared and refilled
                        // rather than replaced; an empty result leaves the list empty and shows a
                        // toast.
                        lists.clear();
                        lists.addAll(list);
                        adapter.notifyDataSetChanged();
                        if (list.isEmpty()) {
                            ToastUtils.showShort(ZccxActivity.this, "没有更多数据啦...");
                        }
                    } else {
                        ToastUtils.showShort(ZccxActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
                ToastUtils.showShort(ZccxActivity.this, "网络连接失败！");
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_zccx;
    }
}
