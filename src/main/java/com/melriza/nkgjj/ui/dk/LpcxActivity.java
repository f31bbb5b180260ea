/*
 * Searches a paged list of buildings by keyword and opens a detail screen for a tapped row. The
 * search button, the keyboard search action, pull-to-refresh and the list's load-more callback all
 * set pagenum and call httpRequest. httpRequest posts the keyword, page number and page size, and
 * on a success code it rebuilds or extends mAllList. It then posts a Handler message whose number
 * decides between installing a new adapter and refreshing the existing one. A tapped row's inner
 * list is wrapped in an LpcxBean and handed to LpcxcontentActivity.
 */
package com.melriza.nkgjj.ui.dk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.LpcxAdapter;
import com.melriza.nkgjj.bean.dk.LpcxBean;
import com.melriza.nkgjj.bean.dk.LpcxlistBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.GjjMaterialHeader;
import com.melriza.nkgjj.view.ListViewHelper;
import com.melriza.nkgjj.view.ProgressHUD;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 楼盘查询
 */
public class LpcxActivity extends BaseActivity{
    public static final String TAG = LpcxActivity.class.getSimpleName();
    private PtrFrameLayout storePtrFrame;
    private ListView mListView;
    /**
     * Replaced with a new empty list at the start of each request; httpRequest's offline check
     * reads only whether it is null or empty.
     */
    private List<LpcxlistBean> mList;
    /**
     * Holds one entry per element of the server's result array. Page 1 replaces it and later pages
     * append to it. Tapped list positions index into it directly.
     */
    private List<List<LpcxlistBean>> mAllList;
    private LpcxAdapter mAdapter;
    private MaterialHeader header;
    /**
     * Set only when a search is submitted with the button or the keyboard action; refresh and
     * load-more requests send this stored value.
     */
    private String slpmc;
    /**
     * Page numbers start at 1 and are sent with each request; pagerows is both the requested page
     * size and the threshold for deciding whether another page exists.
     */
    private int pagenum = 1;
    private int pagerows = 10;
    private ListViewHelper mListViewHelper;
    private Boolean isFirstSearch = true;
    private ImageView ivDeleteText;
    private EditText etSearch;
    private Button btnSearch;


    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle(R.string.bmfw_dklpcx);
        // Emptying the field also triggers the TextWatcher below, which hides this icon because
        // the length becomes 0.
        ivDeleteText.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                etSearch.setText("");
            }
        });
        etSearch.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) ivDeleteText.setVisibility(View.GONE);
                else ivDeleteText.setVisibility(View.VISIBLE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this runs for the IME search action or for any key
                // event carrying Enter. Returning true consumes every editor action, including
                // ones not handled here.
                if (EditorInfo.IME_ACTION_SEARCH == actionId || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // The check is made after trim, so whitespace-only input such as "  " shows
                    // the toast and sends no request.
                    if ("".equals(etSearch.getText().toString().trim())) {
                        Toast.makeText(LpcxActivity.this, "请输入关键字进行查询", Toast.LENGTH_SHORT).show();
                    } else {
                        isFirstSearch = false;
                        slpmc = etSearch.getText().toString().trim();
                        pagenum = 1;
                        httpRequest(1);
                    }
                }
                return true;
            }
        });
        // Repeats the keyboard search path step for step: hide the keyboard, reject blank input,
        // store the keyword, restart at page 1 and request with message 1.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                if ("".equals(etSearch.getText().toString().trim())) {
                    Toast.makeText(LpcxActivity.this, "请输入关键字进行查询", Toast.LENGTH_SHORT).show();
                } else {
                    isFirstSearch = false;
                    slpmc = etSearch.getText().toString().trim();
                    pagenum = 1;
                    httpRequest(1);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LpcxActivity.this, LpcxcontentActivity.class);
                LpcxBean lb = new LpcxBean();
                // The adapter is built over mAllList, so position picks that row's inner list. The
                // key "lpcxbean" must match the one LpcxcontentActivity reads with
                // getSerializableExtra.
                lb.setList(mAllList.get(position));
                intent.putExtra("lpcxbean", lb);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        header = new GjjMaterialHeader(this).getHeader();
        storePtrFrame.setHeaderView(header);
        storePtrFrame.addPtrUIHandler(header);
        storePtrFrame.disableWhenHorizontalMove(true);
        storePtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when mListView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh reuses the last submitted keyword in slpmc and starts again from page 1.
                // The field text only decides whether a request is made. Message 2 updates the
                // existing adapter in place.
                if ("".equals(etSearch.getText().toString().trim())) {
                    Toast.makeText(LpcxActivity.this, "请输入关键字查询更多！", Toast.LENGTH_SHORT).show();
                    // No request runs on this branch, so the refresh header has to be closed here.
                    storePtrFrame.refreshComplete();
                } else {
                    isFirstSearch = false;
                    pagenum = 1;
                    httpRequest(2);
                }

            }
        });
        // Load-more advances pagenum before requesting; httpRequest rolls the increment back if it
        // returns early while offline, and sets isMore from each response.
        mListViewHelper = new ListViewHelper(mListView);
        mListViewHelper.setOnLoadMoreAction(new ListViewHelper.onLoadMoreAction(){
            @Override
            public void onLoadMoreAction() {
                // Example: from page 2 this requests page 3 with message 1. The response appends
                // to mAllList, and message 1 installs a new adapter over all pages combined.
                pagenum = pagenum+1;
                httpRequest(1);
            }
        });
    }

    @Override
    protected void findView() {
        storePtrFrame = (PtrFrameLayout) findViewById(R.id.act_dk_lpcx_store_ptr_frame);
        mListView = (ListView) findViewById(R.id.act_dk_lpcx);
        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
        etSearch = (EditText) findViewById(R.id.etSearch);
        btnSearch = (Button) findViewById(R.id.btnSearch);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dk_lpcx;
    }

    private void httpRequest(int what){
        // Offline, the request is dropped only when mList is null or empty. The rollback undoes a
        // load-more step: pagenum 3 goes back to 2, so the next load-more asks for page 3 again.
        if (!new ConnectionChecker(this).Check()){
            if(mList == null || mList.size() == 0){
                storePtrFrame.refreshComplete();
                if (what == 1 && pagenum > 1) {
                    pagenum = pagenum - 1;
                }
                return;
            }
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);

        // Example body for the second page: "lpmc" is the keyword, "ys" is "2" and "yxsjls" is
        // "10". Page and size are sent as strings.
        JSONObject object = new JSONObject();
        try {
            object.put("lpmc",slpmc);
            object.put("ys",String.valueOf(pagenum));
            object.put("yxsjls",String.valueOf(pagerows));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mList = new ArrayList<LpcxlistBean>();
        api.getCommonYb(object.toString(), "https://weixin.fund-service.example/miapp/APPNK.A0105./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String arg0) {
                // Each callback here dismisses the dialog and completes the refresh, so both are
                // cleared however the request ends.
                dialogdismiss();
                storePtrFrame.refreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    if (jsonObject.has("recode")) {
                        String code = jsonObject.getString("recode");
                        String msg = null;
                        if(jsonObject.has("msg")){
                            msg = jsonObject.getString("msg");
                        }
                        // Only recode "000000" with a "result" array changes the list. Without
                        // "result", nothing is posted and the list stays as it was.
                        if ("000000".equals(code)) {
                            if (jsonObject.has("result")) {
                                // Page 1 starts a new outer list; later pages add to the existing
                                // one.
                                if(pagenum==1){
                                    mAllList = new ArrayList<List<LpcxlistBean>>();
                                }
                                JSONArray resultArray = jsonObject.getJSONArray("result");
                                for (int i = 0; i < resultArray.length(); i ++) {
                                    // Each array element is passed as a string to
                                    // arrayLpcxlistBeanFromData and becomes one row holding its
                                    // own list of beans.
                                    List<LpcxlistBean> resultList = LpcxlistBean.arrayLpcxlistBeanFromData(resultArray.getString(i));
                                    mAllList.add(resultList);
                                }
                                // A full page means more may follow. With pagerows 10, 10 elements
                                // set isMore to true and 7 set it to false.
                                mListViewHelper.isMore = resultArray.length() >= pagerows ? true : false;
                                // Forwards the caller's message number: 1 from search or load-more
                                // and 2 from refresh. The Handler uses it to choose between a new
                                // adapter and refreshDatas.
                                handler.sendEmptyMessage(what);
                            }
                        } else if("280001".equals(code)){
                            // This code posts message 4, which only shows a toast and leaves the
                            // list unchanged.
                            handler.sendEmptyMessage(4);
                        } else {
                            // Any other code shows the server's msg, which is null when the
                            // response has no "msg" key.
                            Utils.showMyToast(LpcxActivity.this, msg, 5000);
                        }

                    } else {
                        Toast.makeText(LpcxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(LpcxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(arg0);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                storePtrFrame.refreshComplete();
                super.onFinished();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                dialogdismiss();
                storePtrFrame.refreshComplete();
                // 判断请求网络的各种错误情况
                if (arg0.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if(arg0.toString().contains("SocketTimeoutException")){
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(arg0, arg1);
            }


        });

    }

    /**
     * Created on the activity's thread, so list and adapter changes run there. Case 2 creates
     * mAdapter if no earlier case 1 has.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Search and load-more always install a new adapter over the whole of mAllList, so
                // loading another page rebuilds the list view from the combined pages.
                case 1:
                    mAdapter = new LpcxAdapter(LpcxActivity.this, mAllList);
                    mListView.setAdapter(mAdapter);
                    break;
                case 2:
                    if (mAdapter == null) {
                        mAdapter = new LpcxAdapter(LpcxActivity.this, mAllList);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.refreshDatas(mAllList);
                    }
                    break;
                case 4://已经没有更多楼盘
                    Toast.makeText(LpcxActivity.this, "已经没有更多楼盘", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
