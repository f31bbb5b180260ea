/*
 * Shows the detail fields of one loan contract whose number arrives as the jkhtbh intent extra.
 * initParams reads that extra and sends it, with the user's ID number and flag 0, to the same
 * service code and gateway as the contract list screen. The result2 string of a successful reply
 * is parsed into allList, and message 51 is posted. The handler then rewrites some rows by exact
 * title text, appending units and formatting the rate, before handing allList to a
 * TitleInfoAdapter.
 */
package com.melriza.nkgjj.ui.zhcx;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.TitleInfoAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.x;

/**
 * 个人贷款基本信息查询
 */

public class GrjbxxcxActivity2 extends BaseActivity {

    private TitleInfoAdapter adapter;
    private ListView listView;
    private List<CommonBean> allList;
    /**
     * Set once in initParams from the caller's extra, before the request body is built.
     */
    private String jkhtbh;

    @Override
    protected int getLayout() {
        return R.layout.activity_grdkjbxxcx2;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 51:
                    // Each bean is tested against every title in one pass; beans with other titles
                    // pass through unchanged.
                    for (int i = 0; i < allList.size(); i++) {
                        if ("借款人证件号码".equals(allList.get(i).getTitle())) {
                            // An empty ID number is filled from the stored user ID, the same value
                            // sent as zjhm.
                            if (StringUtils.isEmpty(allList.get(i).getInfo())) {
                                allList.get(i).setInfo(BaseApp.getInstance().getUserId_2());
                            }
                        }
                        if ("借款合同利率".equals(allList.get(i).getTitle())) {
                            // The info must parse as a Double. The default locale is used with at
                            // most two decimals: 4.9 gives 4.9% and 3.2567 gives 3.26%.
                            NumberFormat nf = NumberFormat.getNumberInstance();
                            nf.setMaximumFractionDigits(2);
                            allList.get(i).setInfo(nf.format(Double.valueOf(allList.get(i).getInfo())) + "%");
                        }
                        if ("贷款期数".equals(allList.get(i).getTitle())) {
                            // The suffixes only add units; for example 360 becomes 360期.
                            allList.get(i).setInfo(allList.get(i).getInfo() + "期");
                        }
                        if ("约定还款日".equals(allList.get(i).getTitle())) {
                            allList.get(i).setInfo(allList.get(i).getInfo() + "日");
                        }
                        if ("剩余期数".equals(allList.get(i).getTitle())) {
                            allList.get(i).setInfo(allList.get(i).getInfo() + "期");
                        }
                    }
                    // The adapter is built only after every row has been rewritten, so it never
                    // shows the raw values.
                    adapter = new TitleInfoAdapter(GrjbxxcxActivity2.this, allList);
                    listView.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    protected void initParams() {
        setTitle("个人贷款基本信息查询");
        showBackwardView(true);
        showForwardView(true);

        // Must be read before httpRequest, which puts it in the body.
        jkhtbh = getIntent().getStringExtra("jkhtbh");
        httpRequest();

    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.listview);
    }

    /**
     * 个人贷款信息查询
     */
    private void httpRequest() {
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        //请求参数
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("jkhtbh", jkhtbh);
            jsonObject.put("zjhm", BaseApp.getInstance().getUserId_2());
            // Flag 0 together with a contract number asks for one contract's details, where the
            // list screen sends flag 1.
            jsonObject.put("flag", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.getCommonYbNk(jsonObject.toString(), "5071", "https://weixin.fund-center.example/miapp/APPNK.A0401./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                GrjbxxcxActivity2.this.dialogdismiss();
                String msg = null;
                String code;
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("recode")) {
                        code = obj.getString("recode");
                        msg = obj.has("msg") ? obj.getString("msg") : null;
                        if ("000000".equals(code)) {
                            Gson gson = new Gson();
                            allList = new ArrayList<CommonBean>();
                            // Unlike the list screen, details come in result2 as one flat array of
                            // beans.
                            allList = gson.fromJson(obj.getString("result2"), new TypeToken<ArrayList<CommonBean>>() {
                            }.getType());
                            handler.sendEmptyMessage(51);
                        } else {
                            // Any other recode shows the server's msg as a toast and no list is
                            // built.
                            Toast.makeText(GrjbxxcxActivity2.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(GrjbxxcxActivity2.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached on malformed JSON or a missing recode value or result2 key, which
                    // org.json reports by throwing.
                    Toast.makeText(GrjbxxcxActivity2.this, "数据解析失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable e, boolean indDB) {
                GrjbxxcxActivity2.this.dialogdismiss();
                // Errors are told apart by the exception's text. Connection failures and timeouts
                // each get a long toast on the application context from x.app(); any other error
                // shows nothing here.
                if (e.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(e, indDB);
            }

            @Override
            public void onFinished() {
                // Dismissed here as well as in onSuccess and onError, so the progress HUD goes
                // away whichever callback runs.
                GrjbxxcxActivity2.this.dialogdismiss();
                super.onFinished();
            }
        });
    }

}
