/*
 * Shows the step list of one declaration, identified by the sbh Intent extra. It pages the same
 * way as the result list: pageNo starts at 1, pageSize is 10, pull-down resets to page 1 and
 * load-more advances it. The two header lines show the title and flowName extras. Each request
 * posts sbh and the paging values through api.queryExtractDetails. The callback clears lists on
 * page 1, appends rows, updates the adapter and sets viewHelper.isMore to decide whether load-more
 * stays active; a failed call steps pageNo back so the same page is retried.
 */
package com.melriza.nkgjj.ui.tq;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.SbcxmxAdapter;
import com.melriza.nkgjj.bean.ywbl.DeclareDetailsInfoBean;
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

public class SbcxmxActivity extends BaseActivity {

    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Declaration key sent with every request. It is null when the extra is absent, and
     * JSONObject.put with a null value removes the key rather than adding it.
     */
    private String sbh;

    private TextView businessNameTxt;
    private TextView titleTxt;
    private ListView listView;
    private PtrFrameLayout ptrFrameLayout;
    private SbcxmxAdapter adapter;
    private ListViewHelper viewHelper;
    private MaterialHeader header;
    private List<DeclareDetailsInfoBean> lists;
    private String title;
    private String flowName;

    @Override
    protected void initParams() {
        setTitle("申报业务查询");
        showBackwardView(true);
        showForwardView(true);

        sbh = getIntent().getStringExtra("sbh");
        flowName = getIntent().getStringExtra("flowName");
        title = getIntent().getStringExtra("title");

        // Each label is a prefix followed by its extra; a missing extra shows as "null" after the
        // prefix through string concatenation.
        titleTxt.setText("标题：" + title);
        businessNameTxt.setText("业务名称：" + flowName);

        lists = new ArrayList<>();
        adapter = new SbcxmxAdapter(this, lists);
        listView.setAdapter(adapter);
        viewHelper = new ListViewHelper(listView);
        header = new GjjMaterialHeader(this).getHeader();
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNo = 1;
                LogUtils.i("PtrFrameLayout1", pageNo + "");
                httpRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is permitted only when the library judges listView itself able to be
                // pulled down, whatever content view is passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        viewHelper.setOnLoadMoreAction(new ListViewHelper.onLoadMoreAction() {
            @Override
            public void onLoadMoreAction() {
                pageNo++;
                httpRequest();
            }
        });

        // Initial page-1 load, made after the refresh and load-more handlers are in place.
        httpRequest();
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.sbcxmx_list);
        titleTxt = (TextView) findViewById(R.id.sbcxmx_title);
        businessNameTxt = (TextView) findViewById(R.id.sbcxmx_business_name);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.sbcxmx_ptr);
    }

    private void httpRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("sbh", sbh);
            json.put("pageNo", pageNo);
            json.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", json.toString());
        // Service path for the step list. The JSON string with sbh and the paging values goes
        // under ybmapMessage, and "9902" is the code given to queryExtractDetails.
        map.put("wfTrcode", "api/apply/findApplyStepList.wf");
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.queryExtractDetails(map, "9902",new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                ptrFrameLayout.refreshComplete();
                LogUtils.i("response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // returnCode "0" means success; otherwise the server's msg is shown in a
                    // dialog and the rows stay as they were.
                    if ("0".equals(object.getString("returnCode"))) {
                        List<DeclareDetailsInfoBean> list = gson.fromJson(object.getString("data"), new TypeToken<ArrayList<DeclareDetailsInfoBean>>() {
                        }.getType());
                        if (pageNo == 1) {
                            lists.clear();
                            adapter.notifyDataSetChanged();
                        }
                        LogUtils.i("response", list.size() + "");
                        if (list.size() > 0) {
                            lists.addAll(list);
                            adapter.notifyDataSetChanged();
                            // Compares the total row count with 10: 10 rows on page 1 keep
                            // load-more on, and 7 rows turn it off.
                            viewHelper.isMore = lists.size() < 10 ? false : true;
                        }else {
                            // An empty page leaves the list as it was and turns load-more off.
                            viewHelper.isMore = false;
                            ToastUtils.showShort(SbcxmxActivity.this,"没有更多数据啦...");
                        }
                    } else {
                        showMsgDialogDismiss(SbcxmxActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogdismiss();
                }
            }
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // Reverts the load-more increment so a later load-more repeats the failed page;
                // page 1 stays at 1.
                if (pageNo > 1) {
                    pageNo--;
                }
                dialogdismiss();
                ptrFrameLayout.refreshComplete();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_sbcxmx;
    }
}
