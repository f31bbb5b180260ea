/*
 * Shows a two-tab message list, personal messages and public messages, loaded from the
 * message-info service. Selecting a tab, or returning to the screen, empties the current list and
 * calls httpRequest. The first tab passes the user id and the second passes an empty string. A
 * successful reply replaces lists with the parsed messages, builds a new adapter over them and
 * stores the raw reply in BaseApp.
 */
package com.melriza.nkgjj.ui.mine;

import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.MessageCenterAdapter;
import com.melriza.nkgjj.bean.more.MessageInfoBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity{
    private TabLayout layout;
    private ListView listView;
    /**
     * Starts as an empty list in initParams and is replaced by a freshly parsed list on each
     * successful reply. It is non-empty only after onSuccess has also created adapter, which is
     * why the clear-and-notify blocks can call adapter after their size check.
     */
    private List<MessageInfoBean> lists;
    private MessageCenterAdapter adapter;
    /**
     * Raw body of the latest successful reply, handed unchanged to BaseApp and to each new
     * adapter; it is an object whose result key holds the message array, the same shape
     * MessageContentActivity parses.
     */
    private String allcontent;
    @Override
    protected int getLayout() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initParams() {
        setTitle("消息中心");
        showBackwardView(true);
        showForwardView(true);

        // Tabs are added before the listener below is attached, so the automatic selection of the
        // first tab fires no request; the first load comes from onResume instead.
        addTabToTabLayout();
        this.lists = new ArrayList<>();
        layout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.i("MessageCenterActivity----",tab.getText().toString());
                // Matching is on the tab's text, so this title and the one in addTabToTabLayout
                // must stay identical; any other text falls to the second branch and sends an
                // empty user id.
                if("个人消息".equals(tab.getText().toString())){
                    if (lists!=null&&lists.size()>0){
                        lists.clear();
                        adapter.notifyDataSetChanged();
                    }
                    httpRequest(BaseApp.getInstance().getUserId_2());
                }else{
                    if (lists!=null&&lists.size()>0){
                        lists.clear();
                        adapter.notifyDataSetChanged();
                    }
                    httpRequest("");

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    protected void findView() {
        layout = (TabLayout) findViewById(R.id.message_center_tab);
        listView = (ListView) findViewById(R.id.message_center_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Position 0 is the first title added in addTabToTabLayout, the personal tab, so every
        // resume reloads whichever tab is selected.
        if(layout.getSelectedTabPosition()==0){
            if (lists!=null&&lists.size()>0){
                lists.clear();
                adapter.notifyDataSetChanged();
            }
            httpRequest(BaseApp.getInstance().getUserId_2());
        }else{
            if (lists!=null&&lists.size()>0){
                lists.clear();
                adapter.notifyDataSetChanged();
            }
            httpRequest("");
        }
    }

    private void httpRequest(String userid) {
        Map<String, String> pathparams = new HashMap<String, String>();
        pathparams.put("userid", userid);
        // The dialog is kept in the inherited mprogressHUD field; both callbacks call
        // dialogdismiss before parsing, so it closes even when the reply is malformed.
        mprogressHUD = ProgressHUD.show(this, "获取中...", false, false, null);
        api.getMessageInfo(pathparams, "", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                allcontent = result;
                dialogdismiss();
                LogUtils.i("response", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only recode "000000" counts as success; any other code shows the server's
                    // msg text and leaves the list that was already cleared before the request.
                    if ("000000".equals(object.getString("recode"))) {
                        //有数据返回
                        lists = gson.fromJson(object.getString("result"), new TypeToken<ArrayList<MessageInfoBean>>() {
                        }.getType());
                        BaseApp.getInstance().setMessageAllcontent(allcontent);
                        // A new adapter is built per reply because lists now points to a new
                        // object, and the old adapter would still be holding the cleared list.
                        adapter = new MessageCenterAdapter(MessageCenterActivity.this,lists,allcontent);
                        listView.setAdapter(adapter);
                        if (lists.size()==0){
                            ToastUtils.showShort(MessageCenterActivity.this,"暂无数据！");
                        }
                    } else {
                        ToastUtils.showShort(MessageCenterActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing recode, result or msg key ends here with a
                    // generic failure toast.
                    e.printStackTrace();
                    ToastUtils.showShort(MessageCenterActivity.this, "获取失败！");
                }

            }
        });
    }


    private void addTabToTabLayout(){

        String[] titles = new String[]{"个人消息","公共消息"};
        // The loop bound matches the two titles, so adding a title means raising it too.
        for (int i=0; i<2; i++){
            layout.addTab(layout.newTab().setText(titles[i]));
        }
    }

}
