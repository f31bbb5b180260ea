/*
 * Fetches the withholding records already signed for one loan contract and shows them in a list.
 * initParams reads the contract number from the Intent extra "contractNo" and passes it to
 * getContractInfo. That method posts it to the server and, on success, parses the response's
 * "result" field with Gson into a list of lists of CommonBean, which WthkqyAdapter then displays.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.WthkqyAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DkdkxxActivity extends BaseActivity{

    private ListView listView;

    /**
     * Each inner list is one row's group of CommonBean entries, taken from the nested JSON array.
     * Each successful response replaces the whole value.
     */
    private List<List<CommonBean>> lists;
    private WthkqyAdapter adapter;

    private String contractNo;

    @Override
    protected int getLayout() {
        return R.layout.activity_dkdkxx;
    }

    @Override
    protected void initParams() {
        setTitle("该贷款已经签订的代扣信息");
        showBackwardView(true);
        showForwardView(true);

        // A missing extra gives null, which getContractInfo treats as empty, so no request is sent
        // and the list stays blank.
        contractNo = getIntent().getStringExtra("contractNo");
        getContractInfo(contractNo);
    }

    @Override
    protected void findView() {
        listView = (ListView)findViewById(R.id.dkdkxx_list);
    }

    private void getContractInfo(String contractNo) {
        // Returning here happens before the progress HUD is shown, so the screen stays empty and
        // no message appears.
        if(StringUtils.isEmpty(contractNo))
            return;

        Map<String, String> map = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("loancontrnum", contractNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request body is a JSON object holding the contract under "loancontrnum", sent as the
        // string value of the single form field "ybmapMessage".
        map.put("ybmapMessage", json.toString());
        // The HUD is kept in the shared mprogressHUD field so dialogdismiss in either callback can
        // close it.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getWthkqy_fx(map, "5888", new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                ToastUtils.showShort(DkdkxxActivity.this, "网路连接失败！");
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                LogUtils.i("response", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only this exact recode string counts as success; any other value shows the
                    // server's "msg" instead.
                    if ("000000".equals(object.getString("recode"))) {
                        lists = gson.fromJson(object.getString("result"),  new TypeToken<ArrayList<ArrayList<CommonBean>>>() {
                        }.getType());
                        // An empty array shows a toast rather than attaching an empty adapter.
                        if(lists.size() > 0){
                            adapter = new WthkqyAdapter(DkdkxxActivity.this, lists);
                            listView.setAdapter(adapter);
                        }else{
                            ToastUtils.showShort(DkdkxxActivity.this, "暂无数据！");
                        }
                    } else {
                        ToastUtils.showShort(DkdkxxActivity.this, object.getString("msg"));
                    }

                } catch (JSONException e) {
                    // A malformed body, or a missing "result" or "msg", is only printed. The HUD
                    // is already closed, so the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }
}
