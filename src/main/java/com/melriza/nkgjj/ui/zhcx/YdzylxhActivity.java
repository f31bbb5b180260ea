/*
 * Loads the current user's records for this query when the screen opens. It sends zjhm from
 * BaseApp as JSON under the form key ybmapMessage with code "5838". On recode "000000" the result
 * string is parsed in one step into a list of lists and bound to the list view. Any other code
 * shows the server's msg through showMsgDialogFinish.
 */
package com.melriza.nkgjj.ui.zhcx;

import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.YdzylxhAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异地转移联系函
 */
public class YdzylxhActivity extends BaseActivity {

    private ListView listView;
    /**
     * One inner list of CommonBean per record, filled straight from the result field.
     */
    private List<List<CommonBean>> lists;
    private YdzylxhAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_ydzylxh;
    }

    @Override
    protected void initParams() {
        setTitle(R.string.ydzylxhcx);
        showBackwardView(true);
        showForwardView(true);

        httpRequest();
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.ydzylxh_list);
    }

    private void httpRequest() {
        Map<String, String> params = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("zjhm", BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON body is wrapped as a string value in a form map rather than passed as a raw
        // string.
        params.put("ybmapMessage", obj.toString());
        mprogressHUD = ProgressHUD.show(YdzylxhActivity.this, "加载中...", false, false, null);
        api.getYdzylxh(params, "5838", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The HUD is dismissed in onError and onSuccess; onFinished is not overridden
                // here.
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if ("000000".equals(obj.getString("recode"))) {
                        // Uses the gson inherited from the base class and parses the whole nested
                        // array at once, instead of element by element.
                        lists = gson.fromJson(obj.getString("result"),
                                new TypeToken<ArrayList<ArrayList<CommonBean>>>() {
                                }.getType());
                        // The adapter is attached only when at least one record comes back, so an
                        // empty result leaves the list without an adapter.
                        if (lists.size() > 0) {
                            adapter = new YdzylxhAdapter(YdzylxhActivity.this, lists);
                            listView.setAdapter(adapter);
                        }
                    } else {
                        showMsgDialogFinish(YdzylxhActivity.this, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
