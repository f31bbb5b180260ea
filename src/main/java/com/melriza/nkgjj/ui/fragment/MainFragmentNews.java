/*
 * Shows a paged, searchable news list that supports pull-to-refresh and load-more. The search
 * button, the keyboard search action, pull-to-refresh and lazyLoad all reset pagenum to 0 and
 * request with type 1, while load-more increments pagenum and requests with type 2. httpRequest
 * passes keyword, classification, page and row count to the API. On success it parses the page
 * into mList, appends it to mAllList (restarted when the page is 0) and forwards the type to
 * handler, which either installs a new adapter or refreshes the current one. The listeners, the
 * callback and the handler all share keyword, pagenum and mAllList.
 */
package com.melriza.nkgjj.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.XwdtAdapter;
import com.melriza.nkgjj.bean.xwdt.XwdtBean;
import com.melriza.nkgjj.common.Base.BaseFragment;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.ui.xwdt.XwdtmxActivity;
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

import org.json.JSONObject;
import org.xutils.x;

public class MainFragmentNews extends BaseFragment {
    public static final String TAG = MainFragmentNews.class.getSimpleName();

    private RelativeLayout top;
    private ImageView ivDeleteText;
    private EditText etSearch;
    private Button btnSearch;
    public static MainFragmentNews xwzx;
    private PtrFrameLayout storePtrFrame;//下拉框
    /**
     * ListView数据列表控件
     */
    private ListView mListView;
    private XwdtAdapter mAdapter;
    /**
     * Fixed category code sent unchanged with every list request.
     */
    private String classification="010401";
    private MaterialHeader header;
    /**
     * mList holds only the most recent page, while mAllList accumulates every page loaded since
     * the last page-0 response and is the data the adapter and item clicks index into.
     */
    private List<XwdtBean> mList, mAllList = new ArrayList<>();
    /**
     * Zero-based page index, sent as a string; a successful response for page 0 discards the
     * accumulated list.
     */
    private int pagenum = 0;//首页为0
    /**
     * 一次加载的数量
     */
    private int pagerows = 10;
    private ListViewHelper mListViewHelper;
    /**
     * Kept after a search, so pull-to-refresh and load-more repeat the last query rather than an
     * unfiltered one.
     */
    private String keyword = "";//搜索查询条件

    @Override
    protected void lazyLoad() {
        pagenum = 0;//首页为0
        httpRequest(1);
    }

    @Override
    protected void initParams() {
        //点击叉号删除搜索字符
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });

        //输入框中输入字时，出现叉号
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    ivDeleteText.setVisibility(View.GONE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });

        //按下软键盘搜索按键
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 3 is the IME search action; an Enter key event also triggers the
                // search. Returning true consumes every editor action, including ones that do not
                // search.
                if (3 == actionId || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    // Trimmed so surrounding spaces in the box do not change the query sent to the
                    // server.
                    keyword = etSearch.getText().toString().trim();
                    pagenum = 0;//首页为0
                    httpRequest(1);
                }
                return true;
            }
        });

        //搜索输入框中搜索按钮的点击事件
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = etSearch.getText().toString().trim();
                pagenum = 0;//首页为0
                httpRequest(1);
            }
        });

        /**
         * 下拉刷新
         */
        header = new GjjMaterialHeader(getActivity()).getHeader();
        storePtrFrame.setHeaderView(header);
        storePtrFrame.addPtrUIHandler(header);
        storePtrFrame.disableWhenHorizontalMove(true);
        storePtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks mListView instead of the content argument, so a pull only starts a
                // refresh when the list itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                pagenum = 0;//首页为0
                httpRequest(1);
            }
        });

        //上拉加载更多
        mListViewHelper = new ListViewHelper(mListView);
        mListViewHelper.setOnLoadMoreAction(new ListViewHelper.onLoadMoreAction() {
            @Override
            public void onLoadMoreAction() {
                // Incremented before the request; httpRequest steps it back when offline or on
                // error, so a failed load-more retries the same page (for example 2 becomes 3,
                // fails, returns to 2).
                pagenum++;//页数加1
                httpRequest(2);
            }
        });

        //点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), XwdtmxActivity.class);
                // position indexes mAllList, the same list the adapter is built on or refreshed
                // with in handler.
                intent.putExtra("titleid", mAllList.get(position).getTitleId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            }
        });
    }

    @Override
    protected void findView(View view) {
        top = view.findViewById(R.id.top);
        ivDeleteText = view.findViewById(R.id.ivDeleteText);
        etSearch = view.findViewById(R.id.etSearch);
        btnSearch = view.findViewById(R.id.btnSearch);
        storePtrFrame = view.findViewById(R.id.fn_store_ptr_frame_news);
        mListView = view.findViewById(R.id.fn_listview_news);
    }

    public static MainFragmentNews getInstance(){
        return xwzx;
    }

    /**
     * 请求网络数据
     *
     * @param msgtype：消息的类型1-初始化，2-加载更多
     */
    private void httpRequest(int msgtype) {
        // When offline, no request is made and no message is shown; the refresh header is closed
        // and a load-more increment is undone so pagenum still matches the last loaded page.
        if (!(new ConnectionChecker(getActivity()).Check())) {
            storePtrFrame.refreshComplete();
            if (msgtype == 2 && pagenum > 0) {
                pagenum--;
            }
            return;
        }
        // Stored in the base class field so that dialogdismiss() in each callback can close it;
        // the two false flags make it non-indeterminate and non-cancelable per ProgressHUD's
        // signature.
        mprogresshud = ProgressHUD.show(getActivity(), "加载中...", false, false, null);
        mList = new ArrayList<>();
        api.getNetNewsList(keyword, classification, String.valueOf(pagenum), String.valueOf(pagerows),
                new NetCommonCallBack<String>() {
                    @Override
                    public void onSuccess(String arg0) {
                        dialogdismiss();
                        storePtrFrame.refreshComplete();
                        String recode;
                        String msg;
                        try {
                            JSONObject jsonObject = new JSONObject(arg0);
                            if (jsonObject.has("recode")) {
                                recode = jsonObject.getString("recode");
                                msg = jsonObject.has("msg") ? jsonObject.getString("msg") : null;
                            } else {
                                Toast.makeText(getActivity(), "网络请求失败！", Toast.LENGTH_SHORT).show();
                                super.onSuccess(arg0);
                                return;
                            }
                            // "000000" is the success code; a success without a "result" key
                            // changes nothing and sends no message to handler.
                            if ("000000".equals(recode)) {
                                if (jsonObject.has("result")) {
                                    mList = new ArrayList<>();
                                    mList = XwdtBean.arrayXwdtBeanFromData(jsonObject.getString("result"));
                                    if (pagenum == 0) {
                                        // Page 0 means a fresh search or refresh, so earlier pages
                                        // are dropped before the new rows are appended.
                                        mAllList = new ArrayList<>();
                                    }
                                    mAllList.addAll(mList);
                                    // A full page implies another may follow: with pagerows 10, 10
                                    // rows keeps load-more enabled and 7 rows turns it off.
                                    mListViewHelper.isMore = mList.size() >= pagerows;
                                    // The request type becomes the message code, so handler knows
                                    // whether to replace the adapter (1) or refresh it (2).
                                    handler.sendEmptyMessage(msgtype);
                                }
                            } else if ("280001".equals(recode)) {
                                // Code "280001" is routed to message 4, which shows the
                                // no-more-news toast; pagenum is left as incremented.
                                handler.sendEmptyMessage(4);
                            } else {
                                // Any other code shows the server's message for 5000 ms; msg is
                                // null when the response has no "msg" key.
                                Utils.showMyToast(getActivity(), msg, 5000);
                            }
                        } catch (Exception e) {
                            // Covers JSON parsing failures and any exception thrown while building
                            // the list.
                            Toast.makeText(getActivity(), "网络请求失败！", Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(arg0);
                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        dialogdismiss();
                        storePtrFrame.refreshComplete();
                        // Same rollback as the offline path, so the next load-more asks for the
                        // page that failed.
                        if (msgtype == 2 && pagenum > 0) {
                            pagenum--;
                        }
                        // Matches on the exception's string form, so only connection and
                        // socket-timeout failures get a toast; other errors are silent here.
                        if (arg0.toString().contains("ConnectException")) {
                            Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                        } else if (arg0.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                        }
                        super.onError(arg0, arg1);
                    }

                    @Override
                    public void onFinished() {
                        // Dismissal and refreshComplete are repeated here so the HUD and header
                        // close whichever of onSuccess or onError ran first.
                        dialogdismiss();
                        storePtrFrame.refreshComplete();
                        super.onFinished();
                    }
                });
    }

    @Override
    protected int getLayout(){
        return R.layout.fragment_main_news;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handler控件
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // An empty result still replaces the adapter, so old items are cleared.
                    if (mAllList == null) {
                        return;
                    }
                    mAdapter = new XwdtAdapter(getActivity(), mAllList);
                    mListView.setAdapter(mAdapter);
                    break;
                case 2:
                    // Load-more keeps the existing adapter and scroll position and only hands it
                    // the grown mAllList.
                    mAdapter.refreshDatas(mAllList);
                    break;
                case 4:
                    // Sent for the "280001" response code.
                    Toast.makeText(getActivity(), "已经没有更多新闻", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 加载控件关闭事件监听
     */
    DialogInterface.OnCancelListener cancellistener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface arg0) {
            if (mAllList != null && mList.size() > 0) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }
    };

}
