/*
 * Shows a paged table comparing repayment plans, where each list item is one row made of a list of
 * CommonBean values. The loan inputs arrive as string extras and are sent with every request;
 * seqnum is the page number and counts is the page size. Pull-to-refresh resets seqnum to 1, and
 * load-more increments it before calling httpRequest. The callback then either replaces the rows
 * (page 1) or appends to them, and updates whether more pages may be loaded.
 */
package com.melriza.nkgjj.ui.bz;

import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.GdsdhkjhdbAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.GjjMaterialHeader;
import com.melriza.nkgjj.view.ListViewHelper;
import com.melriza.nkgjj.view.ProgressHUD;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:公贷商贷还款计划对比
 */

public class GdsdhkjhdbActivity extends BaseActivity {

    private ListView listView;
    private PtrFrameLayout ptrFrameLayout;
    private ListViewHelper viewHelper;
    private MaterialHeader header;

    private List<List<CommonBean>> lists;
    private GdsdhkjhdbAdapter adapter;

    /**
     * Raw strings from the starting intent, copied into every request body. A missing extra is
     * null, and JSONObject.put with a null value leaves that key out of the body.
     */
    private String loanamt, loanterm, repaymode, currate, rate;
    /**
     * Current page number, starting at 1. It is raised before a load-more request and lowered
     * again if that request fails.
     */
    private int seqnum = 1;
    /**
     * Page size sent with each request, also used to decide whether another page may exist.
     */
    private int counts = 30;

    @Override
    protected void initParams() {

        setTitle("公贷商贷还款计划对比");
        showBackwardView(true);
        showForwardView(true);

        loanamt = getIntent().getStringExtra("loanamt");
        loanterm = getIntent().getStringExtra("loanterm");
        repaymode = getIntent().getStringExtra("repaymode");
        currate = getIntent().getStringExtra("currate");
        rate = getIntent().getStringExtra("rate");

        lists = new ArrayList<>();
        adapter = new GdsdhkjhdbAdapter(this, lists);
        listView.setAdapter(adapter);

        viewHelper = new ListViewHelper(listView);
        header = new GjjMaterialHeader(this).getHeader();
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout mPtrFrameLayout) {
                seqnum = 1;
                LogUtils.i("PtrFrameLayout1", "" + seqnum);
                httpRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                LogUtils.i("PtrFrameLayout2", "" + seqnum);
                // Refresh starts only when the list cannot scroll further up, so a pull in the
                // middle of the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        viewHelper.setOnLoadMoreAction(new ListViewHelper.onLoadMoreAction() {
            @Override
            public void onLoadMoreAction() {
                seqnum++;
                httpRequest();
            }
        });
        httpRequest();
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.gdsdhkjhdb_list);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.gdsdhkjhdb_ptr);
    }

    private void httpRequest() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("currate", currate);
            obj.put("flag", "1");
            obj.put("loanamt", loanamt);
            obj.put("loanterm", loanterm);
            obj.put("rate", rate);
            // Both paging values go into the body as strings; for example, page 2 with 30 rows
            // becomes "2" and "30".
            obj.put("seqnum", seqnum + "");
            obj.put("counts", counts + "");
            obj.put("repaymode", repaymode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", obj.toString());
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.queryGsdlldb(map, "5115", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Rolls back the increment made by load-more, so a retry asks for the same page
                // again; seqnum is never lowered below 1.
                if (seqnum > 1) {
                    seqnum--;
                }
                dialogdismiss();
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                // refreshComplete is called on both the success and the error path, so the pull
                // header is released whatever the outcome.
                ptrFrameLayout.refreshComplete();
                LogUtils.i("response", result);
                try {
                    JSONObject obj = new JSONObject(result);
                    String recode = obj.getString("recode");
                    if ("000000".equals(recode)) {

                        List<List<CommonBean>> listsRequests = gson.fromJson(obj.getString("result"),
                                new TypeToken<ArrayList<ArrayList<CommonBean>>>() {
                                }.getType());
                        // On page 1 the old rows are dropped first, so a refresh replaces the
                        // table instead of appending to it; if the refresh fails, the old rows
                        // remain.
                        if (seqnum == 1) {
                            lists.clear();//第一页时清除旧数据
                            adapter.notifyDataSetChanged();
                        }
                        if (listsRequests.size() > 0) {
                            lists.addAll(listsRequests);
                            adapter.notifyDataSetChanged();

                            // A full page suggests more may follow: with counts at 30, a reply of
                            // 30 rows keeps load-more on, while a reply of 12 rows turns it off.
                            viewHelper.isMore = listsRequests.size() < counts ? false : true;
                        } else {
                            // An empty page leaves the list unchanged, turns load-more off and
                            // shows this toast.
                            viewHelper.isMore = false;
                            ToastUtils.showShort(GdsdhkjhdbActivity.this, "没有更多数据啦...");
                        }
                    } else {
                        // Any other recode shows the server's msg text, and a JSONException from a
                        // missing field is only printed.
                        ToastUtils.showShort(GdsdhkjhdbActivity.this, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_gdsdhkjhdb;
    }
}
