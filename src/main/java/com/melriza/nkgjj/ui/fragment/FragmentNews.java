/*
 * Shows a searchable, paged list of information items in a pull-to-refresh ListView. Pulling down,
 * scrolling to the end, searching and the first lazy load all go through httpRequest, which sends
 * the current keyword, page number and page size. The shared pagenum decides the outcome: page 0
 * replaces the list, later pages append to it, and failures move pagenum back. Two tabs are added,
 * but their listener does nothing.
 */
package com.melriza.nkgjj.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.InquiryInfoAdapter;
import com.melriza.nkgjj.bean.InquireInfoBean;
import com.melriza.nkgjj.common.Base.BaseFragment;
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

public class FragmentNews extends BaseFragment {

    private TabLayout layout;
    private TextView searchTx;
    private PtrFrameLayout ptrFrameLayout;
    private MaterialHeader header;
    private EditText contentEdit;

    private ListView listView;
    private InquiryInfoAdapter adapter;
    private List<InquireInfoBean> lists;
    private ListViewHelper viewHelper;

    /**
     * The keyword stays set after a search, so later refreshes and load-more requests keep using
     * it.
     */
    private String keyword = "";
    /**
     * Zero-based page index; each caller sets it before calling httpRequest, which only reads it.
     */
    private int pagenum = 0;
    private int pagerows = 10;


    @Override
    protected int getLayout() {
        return R.layout.fragment_news;
    }

    @Override
    protected void lazyLoad() {
         // The first visible load always starts from page 0.
         pagenum = 0;
         httpRequest();

    }

    @Override
    protected void initParams() {
        addTabToTabLayout();
        lists = new ArrayList<>();
        adapter = new InquiryInfoAdapter(getActivity(),lists);
        listView.setAdapter(adapter);

        // ListViewHelper watches the list for scrolling to the end and reports it through
        // onLoadMoreAction; its isMore flag is set from the loaded results.
        viewHelper = new ListViewHelper(listView);

        header = new GjjMaterialHeader(getActivity()).getHeader();
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // 设置去除水平滑动功能
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pagenum = 0;
                LogUtils.i("PtrFrameLayout1",""+pagenum);
                httpRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down is only allowed when the ListView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        viewHelper.setOnLoadMoreAction(new ListViewHelper.onLoadMoreAction() {
            @Override
            public void onLoadMoreAction() {
                // The page is advanced before the request, so error handling moves it back one
                // step so the same page is requested again next time.
                pagenum ++;
                httpRequest();
            }
        });

        layout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        searchTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // A search starts again from page 0 so the old rows are replaced and not appended
                 // to.
                 keyword = contentEdit.getText().toString();
                 pagenum = 0;
                 httpRequest();
            }
        });

    }

    @Override
    protected void findView(View view) {
        layout = view.findViewById(R.id.news_tab);
        listView = view.findViewById(R.id.news_lists);
        searchTx = view.findViewById(R.id.fragment_news_search);
        contentEdit = view.findViewById(R.id.fragment_news_content);
        ptrFrameLayout = view.findViewById(R.id.news_ptr);
    }

    private void addTabToTabLayout() {
        String[] titles = {"中心动态", "通知公告"};
        for (int i = 0; i < 2; i++) {
            layout.addTab(layout.newTab().setText(titles[i]));
        }
    }

    private void httpRequest(){
        Map<String,String> map = new HashMap<>();
        // Fixed classification "04" and the "5522" code passed to getRelatedQuery select the kind
        // of query; pagerows stays at 10.
        map.put("classification","04");
        map.put("pagenum",pagenum+"");
        map.put("pagerows",pagerows+"");
        map.put("keyword",keyword);
        // Both the success and error callbacks dismiss this HUD and end the pull-to-refresh
        // animation.
        mprogresshud = ProgressHUD.show(getActivity(), "加载中...", false, false, null);
        api.getRelatedQuery(map, "5522", new NetCommonCallBack<String>() {
            @Override public void onSuccess(String response) {
                dialogdismiss();
                ptrFrameLayout.refreshComplete();
                LogUtils.i("response",response);
                try {
                    JSONObject json = new JSONObject(response);
                    Gson gson = new Gson();
                    if ("000000".equals(json.getString("recode"))) {
                        LogUtils.i("PtrFrameLayout4",""+pagenum);
                        // The TypeToken keeps the element type, so Gson builds InquireInfoBean
                        // objects from the "result" array; a missing field throws JSONException,
                        // which is only printed.
                        List<InquireInfoBean> list = gson.fromJson(json.getString("result"),
                                new TypeToken<ArrayList<InquireInfoBean>>() {}.getType());
                        // Page 0 clears the old rows first, so a refresh or search replaces the
                        // list even when the new page is empty.
                        if (pagenum == 0) {
                            lists.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (list.size() > 0) {
                            lists.addAll(list);
                            adapter.notifyDataSetChanged();
                            // More pages are offered once the whole list holds at least 10 rows: 4
                            // rows on page 0 gives false, 10 rows gives true, and every later page
                            // keeps it true.
                            viewHelper.isMore = (lists.size() >= 10);
                        } else {
                            ToastUtils.showShort(getActivity(), "没有更多数据啦...");
                        }
                    } else {
                        dialogdismiss();
                        // On an error code, a first-page request empties the list, while a later
                        // page keeps the rows already shown and is asked for again next time.
                        if (pagenum == 0) {
                            lists.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            pagenum--;
                        }
                        ToastUtils.showLong(getActivity(), json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Page 0 is never moved below zero; for a later page the decrement undoes the
                // increment made in onLoadMoreAction.
                if (pagenum > 0) {
                    pagenum--;
                }
                dialogdismiss();
                ptrFrameLayout.refreshComplete();
                ToastUtils.showShort(getActivity(), "网络连接失败！");
            }

        });
    }

}
