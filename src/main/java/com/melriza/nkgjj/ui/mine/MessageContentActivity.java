/*
 * Shows one message from the message list in a web page. initParams reads the id, position and
 * full list JSON from the launching intent. It rewrites that JSON so its result array holds only
 * the message at position, with a title chosen by the pusMessageType extra. When the handler
 * receives message 6, the rewritten JSON and the id go to the page's setQueryList function. If
 * pusMessageType is not "00" and the isread extra is "0", httpRequest then sends the commsgid
 * extra to a second gateway.
 */
package com.melriza.nkgjj.ui.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.bean.more.MessageInfoBean;
import com.melriza.nkgjj.common.Base.BaseWebActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息内容
 */
public class MessageContentActivity extends BaseWebActivity {
    /**
     * Defaults to an empty string; without an allContent extra the JSONObject constructor throws,
     * the exception is caught, and the page receives this empty string.
     */
    private String allContent = "";
    private List<MessageInfoBean> lists;
    private List<MessageInfoBean> putList;
    private String id = "";

    @Override
    protected String setUrl() {
        return "https://portal.example/miapp/APPNK.newsDetail.html/gateway";
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("消息中心");
        //得到intent值
        Intent intent = getIntent();
        if (intent.hasExtra("id")) {
            this.id = intent.getStringExtra("id");
        }
        if (intent.hasExtra("position")) {
            // Stays 0 when the extra is absent, so the first message in the list is chosen.
            this.position = intent.getIntExtra("position", 0);
        }
        if (intent.hasExtra("allContent")) {
            this.allContent = intent.getStringExtra("allContent");
        }
        try {
            // Expects an object whose result key holds a JSON array of messages.
            JSONObject object = new JSONObject(allContent);
            Gson gson = new Gson();
            lists = new ArrayList<MessageInfoBean>();
            lists = gson.fromJson(object.getString("result"), new TypeToken<ArrayList<MessageInfoBean>>() {
            }.getType());
            putList = new ArrayList<>();
            // Only the selected message is kept; for example, with five messages and position 2,
            // putList holds just the third one. A position at or beyond the list size throws
            // IndexOutOfBoundsException, which the JSONException catch does not handle.
            putList.add(lists.get(position));

            JSONArray array = new JSONArray();
            for (MessageInfoBean bean : putList) {
                JSONObject object1 = new JSONObject();
                object1.put("msgid", bean.getMsgid());
                object1.put("commsgid", bean.getCommsgid());
                object1.put("detail", bean.getDetail());
                object1.put("pusMessageType", bean.getPusMessageType());
                object1.put("theme", bean.getTheme());
                object1.put("status", bean.getStatus());
                object1.put("datemodified", bean.getDatemodified());
                object1.put("isread", bean.getIsread());
                object1.put("themename", bean.getThemename());
                // Any pusMessageType extra other than "00", including a missing one, gives the
                // theme name as title; only "00" keeps the message's own title.
                if (!"00".equals(getIntent().getStringExtra("pusMessageType"))) {
                    object1.put("title", bean.getThemename());
                } else {
                    object1.put("title", bean.getTitle());
                }
                array.put(object1);
            }
            // Only result is overwritten in the parsed object, so any other top-level keys stay in
            // the string sent to the page.
            object.put("result", array);
            this.allContent = object.toString();
            LogUtils.i("消息中心", allContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Serializes any object with a fresh Gson instance, prints the JSON to standard output and
     * returns it; it touches no activity state.
     */
    public static String beanToJson(Object bean) {
        // 创建GSON对象
        Gson gson = new Gson();
        // 将Json对象转换成Json格式的字符串
        String json = gson.toJson(bean);
        // 将json字符串输出控制台
        System.out.println(json);
        // 返回json字符串
        return json;
    }


    @Override
    protected void setHandler() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Code 6 is the only message this handler acts on; every other code is ignored.
                if (msg.what==6){
                    // 参数以JS字符串字面量形式传入，避免内容中的引号破坏脚本
                    webView.loadUrl("javascript:setQueryList("+JSONObject.quote(allContent)+","+JSONObject.quote(id)+")");
                    // The follow-up request is sent only after the page has been given its data,
                    // and only when both extras match; a missing isread extra never triggers it.
                    if (!"00".equals(getIntent().getStringExtra("pusMessageType"))){
                        if("0".equals(getIntent().getStringExtra("isread"))){
                            httpRequest();
                        }
                    }
                }
            }
        };
    }

    private void httpRequest() {
        Map<String, String> pathparams = new HashMap<String, String>();
        // commsgid comes from the intent extra, not from the parsed message, so it is null when
        // the launching intent did not supply it.
        pathparams.put("commsgid",getIntent().getStringExtra("commsgid"));
        mprogressHUD = ProgressHUD.show(this, "获取中...", false, false, null);
        api.getCommonMap(pathparams, "", "https://portal.example/miapp/APPNK.A0223./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                LogUtils.i("response", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // A success reply produces no feedback; only a non-success code shows the
                    // server's msg, and JSON errors are only printed.
                    if (!"000000".equals(object.getString("recode"))) {
                        ToastUtils.showShort(MessageContentActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Read by initParams as the index into the parsed result array, overwritten there when the
     * position extra is present.
     */
    int position = 0;

    @Override
    protected void onForward(View view) {
    }
}
