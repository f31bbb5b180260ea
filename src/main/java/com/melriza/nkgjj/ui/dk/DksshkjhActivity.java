/*
 * Fetches the loan repayment schedule from the server and lists it. initParams copies four
 * calculator values from the launching intent into a request map, shows a progress dialog and
 * posts the map. On success the reply's result array is turned into rows for DkhkjhAdapter. Both
 * callbacks close the dialog before doing anything else.
 */
package com.melriza.nkgjj.ui.dk;

import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.DkhkjhAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 还款计划 of the repayment calculator: the schedule of the fund loan of NewHkssResultActivity,
 * one row per month (期数, 月还本金, 月还利息, 月还款额, 贷款余额), computed by the server.
 */
public class DksshkjhActivity extends BaseActivity {
    private ListView listView;

    @Override
    protected int getLayout() {
        return R.layout.activity_dksshkjh;
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.dksshkjh_list);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle(R.string.hkjh);
        Map<String, String> map = new HashMap<String, String>();
        // Every key is put even when its extra is missing, in which case the map holds null for
        // it; the keys must match what the launching screen put into the intent.
        for (String key : new String[]{"surplusLoanAmount", "loanDuration", "surplusLoanInterestRate", "repaymentType"}) {
            map.put(key, getIntent().getStringExtra(key));
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getCommonMap(map, "", "https://gateway.example/miapp/APPNK.getDksshkjh./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    // Only recode "000000" means success; any other code shows the server's msg,
                    // or a default text when msg is absent.
                    if ("000000".equals(json.optString("recode"))) {
                        // result is a JSON array of arrays: each inner array becomes one List of
                        // CommonBean, that is one row of the schedule.
                        List<List<CommonBean>> rows = gson.fromJson(json.getString("result"),
                                new TypeToken<ArrayList<ArrayList<CommonBean>>>() {
                                }.getType());
                        listView.setAdapter(new DkhkjhAdapter(DksshkjhActivity.this, rows));
                    } else {
                        ToastUtils.showShort(DksshkjhActivity.this, json.optString("msg", "网络请求失败！"));
                    }
                } catch (Exception e) {
                    // A reply that is not JSON, or that lacks result, ends here with the generic
                    // failure toast instead of crashing the screen.
                    ToastUtils.showShort(DksshkjhActivity.this, "网络请求失败！");
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }
        });
    }
}
