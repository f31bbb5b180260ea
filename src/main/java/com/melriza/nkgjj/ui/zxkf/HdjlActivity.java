/*
 * Builds the interactive service hub: initParams wires the chat, complaint and notes rows to
 * onClick and then starts getSurveys. getSurveys chains two calls on one shared map: it first
 * fetches an access token for platform android, then, only if that succeeds, adds the token to the
 * map, fetches the survey list and hands both the list and the token to the adapter. A failure at
 * either step ends in a toast.
 */
package com.melriza.nkgjj.ui.zxkf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.OnlineSurveyAdapter;
import com.melriza.nkgjj.bean.more.OnlineSurveyBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.wkf.ZysxActivity;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 互动交流: the online service hub. Rows open the chat (人工在线服务) and the complaints
 * (投诉建议); below them the online surveys (在线调查) are listed with the access token of the
 * getAccessToken call.
 */
public class HdjlActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ly_zxkf, ly_tsjy;
    private ListView surveyList;

    @Override
    protected int getLayout() {
        return R.layout.activity_hdjl;
    }

    @Override
    protected void findView() {
        ly_zxkf = (LinearLayout) findViewById(R.id.hdjl_zxkf);
        ly_tsjy = (LinearLayout) findViewById(R.id.hdjl_tsjy);
        surveyList = (ListView) findViewById(R.id.hdjl_survey_list);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle(R.string.hdjl);
        ly_zxkf.setOnClickListener(this);
        ly_tsjy.setOnClickListener(this);
        // The notes row is not kept in a field, so onClick recognises it by view id, while the
        // other two rows are matched by reference.
        findViewById(R.id.hdjl_zysx).setOnClickListener(this);
        getSurveys();
    }

    @Override
    public void onClick(View v) {
        if (v == ly_zxkf) {
            startActivity(new Intent(this, DkzxActivity.class));
        } else if (v == ly_tsjy) {
            startActivity(new Intent(this, TsJyActivity.class));
        } else if (v.getId() == R.id.hdjl_zysx) {
            startActivity(new Intent(this, ZysxActivity.class));
        }
    }

    /** Gets an access token, then the survey templates it may answer. */
    private void getSurveys() {
        // Final so the callback can add accessToken to this same map; the survey request therefore
        // sends both platform and accessToken.
        final Map<String, String> map = new HashMap<String, String>();
        map.put("platform", "android");
        api.getAccessToken(map, "5751", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // optString yields an empty string for a missing recode, so a reply without
                    // one takes the else branch and shows msg.
                    if ("000000".equals(json.optString("recode"))) {
                        // getString throws when data is missing; the catch below turns that into
                        // the network failure toast.
                        final String accessToken = json.getString("data");
                        map.put("accessToken", accessToken);
                        api.getCommonMap(map, "5751", "https://gateway.example/miapp/APPNK.getSurveyList./gateway?state=app",
                                new NetCommonCallBack<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            JSONObject obj = new JSONObject(result);
                                            if ("000000".equals(obj.optString("recode"))) {
                                                List<OnlineSurveyBean> list = gson.fromJson(obj.getString("datas"),
                                                        new TypeToken<ArrayList<OnlineSurveyBean>>() {
                                                        }.getType());
                                                // A new adapter is set on each successful load,
                                                // carrying the token along with the surveys.
                                                surveyList.setAdapter(new OnlineSurveyAdapter(HdjlActivity.this, list, accessToken));
                                            } else {
                                                ToastUtils.showShort(HdjlActivity.this, obj.optString("msg"));
                                            }
                                        } catch (Exception e) {
                                            ToastUtils.showShort(HdjlActivity.this, "网络请求失败！");
                                        }
                                        // super.onSuccess runs after the handling whether parsing
                                        // succeeded or not, here and in the outer callback alike.
                                        super.onSuccess(result);
                                    }
                                });
                    } else {
                        ToastUtils.showShort(HdjlActivity.this, json.optString("msg"));
                    }
                } catch (Exception e) {
                    ToastUtils.showShort(HdjlActivity.this, "网络请求失败！");
                }
                super.onSuccess(response);
            }
        });
    }
}
