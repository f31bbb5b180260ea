/*
 * Runs the declared-business query built from the four Intent extras and shows the results as a
 * paged list with pull-to-refresh and load-more. Each request sends the account fields from
 * BaseApp, the filters, the current pageNo and a pageSize of 10 through api.queryExtract. The
 * callback either replaces the list on page 1 or appends to it. Pull-down resets pageNo to 1 and
 * load-more increments it before calling httpRequest; a failed request steps pageNo back so the
 * next load-more asks for the same page. lists is shared by reference with the adapter, so each
 * change is followed by notifyDataSetChanged.
 */
package com.melriza.nkgjj.ui.tq;

import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.SbcxAdapter;
import com.melriza.nkgjj.bean.ywbl.DeclareInfoBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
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

public class SbcxListActivity extends BaseActivity {

    /**
     * 1-based page counter read by httpRequest. Only refresh, load-more and the error rollback
     * change it.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private String ksrq = "";
    private String jsrq = "";
    private String sbzt = "";
    private String wtlcbh = "";

    private ListView listView;
    private PtrFrameLayout ptrFrameLayout;
    private SbcxAdapter adapter;
    private ListViewHelper viewHelper;
    private MaterialHeader header;
    private List<DeclareInfoBean> lists;

    @Override
    protected void initParams() {
        setTitle("申报业务查询");
        showBackwardView(true);
        showForwardView(true);

        // The empty-string defaults are replaced here. getStringExtra gives null for any extra the
        // sender left out, and JSONObject.put with a null value then removes that key instead of
        // sending it.
        ksrq = getIntent().getStringExtra("ksrq");
        jsrq = getIntent().getStringExtra("jsrq");
        sbzt = getIntent().getStringExtra("sbzt");
        wtlcbh = getIntent().getStringExtra("wtlcbh");

        lists = new ArrayList<>();
        adapter = new SbcxAdapter(this, lists);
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
                // Refresh is allowed only when the library reports that listView itself, not the
                // content argument, can be pulled down.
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

        // First load of page 1, made once both handlers are set.
        httpRequest();
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.sbcx_list);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.sbcx_ptr);
    }

    private void httpRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("sbrzh", BaseApp.getInstance().getSurplusAccount());
            json.put("sbrzjhm", BaseApp.getInstance().getUserId_2());
            json.put("yhbs", "0");
            json.put("zdjg", "");
            json.put("rwlx", "");
            json.put("pageNo", pageNo);
            json.put("pageSize", pageSize);
            json.put("ksrq", ksrq);
            json.put("jsrq", jsrq);
            json.put("sbzt", sbzt);
            json.put("wtlcbh", wtlcbh);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        // The filter JSON travels as one string under ybmapMessage, with the service path in
        // wfTrcode and "9902" as the code passed to queryExtract.
        map.put("ybmapMessage", json.toString());
        map.put("wfTrcode", "api/apply/findApplyInfo.wf");
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.queryExtract(map, "9902",new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                ptrFrameLayout.refreshComplete();
                LogUtils.i("response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // returnCode "0" marks success; any other value shows the server's msg in a
                    // dialog and leaves the list untouched. A JSONException is only printed, and
                    // the progress dialog has already been dismissed above.
                    if ("0".equals(object.getString("returnCode"))) {
                        List<DeclareInfoBean> list = gson.fromJson(object.getString("data"), new TypeToken<ArrayList<DeclareInfoBean>>() {
                        }.getType());
                        // Page 1 clears old rows before appending, so a refresh replaces rows
                        // rather than duplicating them.
                        if (pageNo == 1) {
                            lists.clear();
                            adapter.notifyDataSetChanged();
                        }
                        LogUtils.i("response", list.size() + "");
                        if (list.size() > 0) {
                            lists.addAll(list);
                            adapter.notifyDataSetChanged();
                            // Compares the total row count, not this page's size, with 10. A first
                            // page of 10 rows sets isMore true and a first page of 4 sets it
                            // false; after 10 plus 3 rows, the total of 13 keeps it true.
                            viewHelper.isMore = lists.size() < 10 ? false : true;
                        }else {
                            // An empty page leaves the list as it was and turns load-more off.
                            viewHelper.isMore = false;
                            ToastUtils.showShort(SbcxListActivity.this,"没有更多数据啦...");
                        }
                    } else {
                        showMsgDialogDismiss(SbcxListActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // Undoes the increment made by load-more; page 1 is never lowered.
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
        return R.layout.activity_sbcx_list;
    }
}
