/*
 * Loads the whole business-guide tree in one gateway request and shows its top-level entries as
 * tabs, with the checked tab's children in a list. On a success code the "data" array is parsed
 * with Gson into mAllList and message 1 is posted. Message 1 runs initData, which picks the
 * top-level entries into typeslist, then rebuilds the radio buttons. Checking a tab filters
 * mAllList by pid into curList and message 2 shows it with a new adapter. Tapping a row opens a
 * detail screen when the row has content, otherwise a sub-list screen that receives the raw
 * response and the full list.
 */
package com.melriza.nkgjj.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.melriza.nkgjj.common.Base.BaseFragment;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.ui.gjj.YwznDetailActivity;
import com.melriza.nkgjj.ui.gjj.YwznSubListActivity;
import com.melriza.nkgjj.view.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentYwzn extends BaseFragment {
    private static final String TAG = "MainFragmentYwzn";
    private RadioGroup rg_ywzx;
    private ListView mListView;
    /**
     * Raw response body, kept only to pass to the sub-list screen.
     */
    private String allContent;
    private YwzxAdapter mAdapter;
    private String action;

    /**
     * mAllList is the full flat list from the server; curList is the children of the checked tab
     * and is what item clicks index into.
     */
    private List<YwznTypeBean> mAllList =null,curList;
    /**
     * Top-level entries of mAllList, in server order; a button's index in rg_ywzx equals its index
     * here.
     */
    private List<YwznTypeBean> typeslist;
    private String title;

    @Override
    protected void lazyLoad() {
        // Requests on every lazy load. The tabs are rebuilt on each response (see message 1).
        httpRequest();
    }

    @Override
    protected void initParams() {
        mListView.setOnItemClickListener(listener);
    }

    @Override
    protected void findView(View view) {
        rg_ywzx = view.findViewById(R.id.rg_ywzx);
        mListView = view.findViewById(R.id.lv_ywzx_list);
    }

    /**
     * Each button's id is set to its index i, which the check listener uses both as the typeslist
     * index and as the child index; the tag holds the category id.
     */
    private void buildTypeGroup() {
        //按分类生成单选按钮
        if (null != typeslist && typeslist.size() != 0) {
            for (int i = 0; i < typeslist.size(); i++) {
                YwznTypeBean map = typeslist.get(i);
                RadioButton rb = new RadioButton(getActivity());
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(10, 10, 10, 10); //方法设置参数
                params.weight = 1;
                rb.setLayoutParams(params);
                rb.setId(i);
                rb.setTag(map.getId());
                rb.setText(map.getTitle());
                rb.setTextSize(16);
                //去掉RadioButton圆圈
                rb.setButtonDrawable(android.R.color.transparent);
                rb.setGravity(Gravity.CENTER);
                rb.setPadding(10, 10, 10, 10);
                rb.setTextColor(R.drawable.selector_common_textcolor);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rb.setBackground(getResources().getDrawable(R.drawable.selector_radio_dxx));
                }
                //添加到RadioGroup控件中去
                rg_ywzx.setVisibility(View.VISIBLE);
                rg_ywzx.addView(rb);
            }
        }
        /**
         * 点击单选按钮的事件
         */
        rg_ywzx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Runs over every button: the checked one turns blue and loads its children, and
                // all others revert to the default text color.
                for (int i = 0, len = null == typeslist ? 0 : typeslist.size(); i < len; i++) {
                    RadioButton rb = (RadioButton) rg_ywzx.getChildAt(i);
                    if (checkedId == i) {
                        rb.setTextColor(getResources().getColor(R.color.blue));
                        curList = new ArrayList<>();
                        for (YwznTypeBean bean:mAllList){
                            // Collects every entry whose pid equals the checked category's id, so
                            // a tab shows only its direct children.
                            if (bean.getPid().equals(typeslist.get(checkedId).getId())){
                                curList.add(bean);
                            }
                        }
                        handler.sendEmptyMessage(2);
                    } else {
                        rb.setTextColor(getResources().getColor(R.color.main_text_black));
                    }
                }
            }
        });
        // The listener is already attached, so checking button 0 immediately fills the list with
        // the first category's children.
        rg_ywzx.check(0);
    }

    /**
     * 筛选出顶级分类
     */
    private void initData() {
        // When the response list is empty or null, typeslist keeps its previous contents.
        if (null != mAllList && mAllList.size() != 0) {
            typeslist = new ArrayList<>();
            for(YwznTypeBean bean:mAllList){
                // Entries carrying this fixed pid value are treated as top-level categories.
                if ("$$$$$$$$".equals(bean.getPid())){
                    typeslist.add(bean);
                }
            }
        }
    }

    /**
     * 请求业务指南数据
     */
    private void httpRequest() {
        String url = "https://gateway.example/miapp/APPNK.A0108./gateway?state=app";
        mprogresshud = ProgressHUD.show(getActivity(), "获取中...",
                false, false, null);
        // The code string and gateway URL select the guide data on the server.
        api.getCommonNoYb("5752", url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String arg0) {
                dialogdismiss();
                // Saved before parsing so the sub-list screen receives the unmodified response.
                allContent=arg0;
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String returnCode;
                    String message;
                    if (jsonObject.has("returnCode")) {
                        returnCode = jsonObject.getString("returnCode");
                        message = jsonObject.has("message") ? jsonObject.getString("message") : null;
                    } else {
                        Toast.makeText(getActivity(), "网络请求失败！", Toast.LENGTH_SHORT).show();
                        super.onSuccess(arg0);
                        return;
                    }
                    // Any of three return codes counts as success.
                    if ("0".equals(returnCode)
                            || "0.0".equals(returnCode)
                            || "000000".equals(returnCode)) {
                        if (jsonObject.has("data")) {
                            //获取返回的数据data
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass preserves the generic
                            // List<YwznTypeBean> type so that Gson can build typed beans.
                            mAllList = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<YwznTypeBean>>() {}.getType());
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        // Any other code shows the server's message, which is null when the
                        // response has no "message" key.
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(arg0);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                dialogdismiss();
                super.onError(arg0, arg1);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    @Override
    protected int getLayout(){
        return R.layout.fragment_ywzn;
    }

    /**
     * Handler
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    initData();//对返回数据进行处理
                    // Tabs are recreated on every response so they match the current typeslist;
                    // the tab the user had chosen stays chosen while it still exists.
                    int checked = rg_ywzx.getCheckedRadioButtonId();
                    // The listener is detached first so that clearCheck and removeAllViews do not
                    // fire it against stale buttons; buildTypeGroup re-attaches it.
                    rg_ywzx.setOnCheckedChangeListener(null);
                    rg_ywzx.clearCheck();
                    rg_ywzx.removeAllViews();
                    buildTypeGroup();//生成分类列表
                    // buildTypeGroup already checks button 0, so only a later tab is restored, and
                    // only while that index still exists (with 3 tabs, a saved id of 2 is
                    // re-checked; 4 is not).
                    if (checked > 0 && checked < rg_ywzx.getChildCount()) {
                        rg_ywzx.check(checked);
                    }
                    break;
                case 2://单选的时候
                    // A new adapter is created on every tab change, and the click listener is set
                    // again after the adapter is replaced.
                    mAdapter=new YwzxAdapter(getActivity(),curList);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mListView.setOnItemClickListener(listener);
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // An entry with non-empty content is a leaf shown in the detail screen; a null or
            // empty content opens it as a sub-category.
            if (null!=curList&&null!=curList.get(position).getContent()&&!"".equals(curList.get(position).getContent())){
                //有内容时进入详情
                Intent intent=new Intent(getActivity(), YwznDetailActivity.class);
                intent.putExtra("id",curList.get(position).getId());
                intent.putExtra("title",curList.get(position).getTitle());
                intent.putExtra("allContent",curList.get(position).getContent());
                startActivity(intent);
            }else{
                //没有内容时进入子栏目列表
                Intent intent=new Intent(getActivity(), YwznSubListActivity.class);
                intent.putExtra("id",curList.get(position).getId());
                intent.putExtra("title",curList.get(position).getTitle());
                intent.putExtra("allContent",allContent);
                // The whole list is passed so the sub-list screen can find this entry's children;
                // the cast relies on Gson's default List implementation, ArrayList, being
                // Serializable.
                intent.putExtra("beanList", (Serializable) mAllList);
                startActivity(intent);
            }
        }
    };
}
