/*
 * Builds an appointment booking form from four linked spinners (business type, branch, date, time
 * slot) and a phone field, then sends the booking. Each list is filled from a gateway request, and
 * each reply is handed to the handler through a numbered message that rebuilds one spinner.
 * Choosing a business type loads its branches. Choosing a branch fills the dates from that
 * branch's nested content with no request. Choosing a date loads time slots, and choosing a slot
 * stores its ids. All screens share the chosen-value string fields and the bean lists, which
 * spinner positions index with an offset of one because index 0 always holds the "请选择"
 * placeholder.
 */
package com.melriza.nkgjj.ui.yy;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.view.EditTextLayout;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.TitleSpinnerLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/*
 * 预约排队
 */
public class YypdActivity extends BaseActivity {

    /**
     * The four spinners in cascade order; each later one is only refilled after a choice in the
     * one before it.
     */
    private TitleSpinnerLayout ts_ywlx, ts_yywd, ts_yyrq, ts_yysj;
    private EditTextLayout et_sjh;
    private Button btn_tj;
    private TextView tv_zysx;
    /**
     * Display texts for the spinners: each is cleared and starts with the "请选择" placeholder before
     * the bean texts are appended, so display index i matches bean index i - 1.
     */
    private List<String> ywlxArr = new ArrayList<String>();
    private List<String> yywdArr = new ArrayList<String>();
    private List<String> yyrqArr = new ArrayList<String>();
    private List<String> yysjArr = new ArrayList<String>();
    /**
     * Adapters are created anew on every refill over the matching display list.
     */
    private ArrayAdapter adapterYwlx, adapterYywd, adapterYyrq, adapterYysj;
    /**
     * Business types decoded from the first request; position p in ts_ywlx maps to entry p - 1.
     */
    private List<YwlxBean> ywlxList;
    private String appobranchid = "", appodate = "";        //选择网点id，选择预约日期
    /**
     * Values captured by the spinner listeners and sent as the booking parameters in
     * httpRequestTj; they keep their last value until a new non-placeholder choice overwrites
     * them.
     */
    private String appobusiid = "", appobusiname = "", appobranchname = "",
            appotpldetailid = "", timeinterval = "";
    /**
     * Dates of the currently chosen branch, set by the branch listener and read by the date
     * listener, so a date can only be resolved after a branch was picked.
     */
    private List<ContentBean> contentList;
    /**
     * Lists decoded from the branch, time slot and notes replies; each is replaced by a fresh
     * empty list at the start of its reply handler.
     */
    private List<YywdBean> yywdList;
    private List<YysjBean> yysjList;
    private List<ZysxBean> zysxList;

    @Override
    protected int getLayout() {
        return R.layout.activity_yypd;
    }

    /**
     * The business-type request is asynchronous, so the listeners below are attached before its
     * reply can fill any spinner.
     */
    @Override
    protected void initParams() {
        setTitle("预约排队");
        showBackwardView(true);
        showForwardView(false);
        httpRequestYwlx();

        et_sjh.setEdittextSjhm();
        // Every listener styles the shown row and ignores position 0, so the placeholder selection
        // never changes stored values or starts a request.
        ts_ywlx.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast works because every adapter here uses
                // android.R.layout.simple_list_item_1, whose rows are TextViews.
                TextView tv_select = (TextView) view;
                tv_select.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                tv_select.setTextSize(18);
                LogUtils.i("-------------", position + "");
                if (position > 0) {
                    LogUtils.i("-------------2", position + "");
                    // The position is shifted by one to skip the placeholder, e.g. position 3
                    // reads ywlxList entry 2; the chosen id then drives the branch request.
                    appobusiid = ywlxList.get(position - 1).getAppobusiid();
                    appobusiname = ywlxList.get(position - 1).getAppobusiname();
                    httpRequestYywd(appobusiid);
                } else {
                    return;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ts_yywd.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv_select = (TextView) view;
                tv_select.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                tv_select.setTextSize(18);
                if (position == 0) {
                    return;
                } else {
                    // Branch position p reads yywdList entry p - 1 for its id and name; the same
                    // entry also supplies the list of dates.
                    appobranchid = yywdList.get(position - 1).getAppobranchid();
                    appobranchname = yywdList.get(position - 1).getAppobranchname();
                    contentList = new ArrayList<ContentBean>();
                    Gson gson = new Gson();
                    // The dates come from the branch bean itself, so no request is made at this
                    // step; contentList is kept for the date listener.
                    contentList = yywdList.get(position - 1).getContentBean();
                    yyrqArr.clear();
                    yyrqArr.add("请选择");
                    for (int i = 0; i < contentList.size(); i++) {
                        yyrqArr.add(contentList.get(i).getAppodate());
                    }
                    adapterYyrq = new ArrayAdapter(YypdActivity.this,
                            android.R.layout.simple_list_item_1, yyrqArr);
                    ts_yyrq.setSpinnerAdapter(adapterYyrq);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ts_yyrq.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv_select = (TextView) view;
                tv_select.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                tv_select.setTextSize(18);
                if (position == 0) {
                    return;
                } else {
                    // Date position p reads contentList entry p - 1, then asks for time slots with
                    // the branch, date and business ids chosen so far.
                    appodate = contentList.get(position - 1).getAppodate();
                    httpRequestYwsj(appobranchid, appodate, appobusiid);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ts_yysj.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv_select = (TextView) view;
                tv_select.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                tv_select.setTextSize(18);
                if (position == 0) {
                    return;
                } else {
                    // Only stores the slot; its text and template detail id are sent with the
                    // booking.
                    timeinterval = yysjList.get(position - 1).getTimeinterval();
                    appotpldetailid = yysjList.get(position - 1).getAppotpldetailid();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and only the first failing one shows a toast. A
                // selection of 0 or less means the placeholder or no choice, so each spinner must
                // be past index 0 before the booking is sent.
                if ("".equals(et_sjh.getText().toString().trim())) {
                    Toast.makeText(YypdActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (ts_ywlx.getSelection() <= 0) {
                    Toast.makeText(YypdActivity.this, "请选择业务类型", Toast.LENGTH_SHORT).show();
                } else if (ts_yywd.getSelection() <= 0) {
                    Toast.makeText(YypdActivity.this, "请选择预约网点", Toast.LENGTH_SHORT).show();
                } else if (ts_yyrq.getSelection() <= 0) {
                    Toast.makeText(YypdActivity.this, "请选择预约日期", Toast.LENGTH_SHORT).show();
                } else if (ts_yysj.getSelection() <= 0) {
                    Toast.makeText(YypdActivity.this, "请选择预约时间", Toast.LENGTH_SHORT).show();
                } else {
                    httpRequestTj();
                }
            }

        });
    }

    @Override
    protected void findView() {
        // The phone field is bound to R.id.et_sjhm and the notes text to R.id.wxts.
        ts_ywlx = (TitleSpinnerLayout) findViewById(R.id.ts_ywlx);
        ts_yywd = (TitleSpinnerLayout) findViewById(R.id.ts_yywd);
        ts_yyrq = (TitleSpinnerLayout) findViewById(R.id.ts_yyrq);
        ts_yysj = (TitleSpinnerLayout) findViewById(R.id.ts_yysj);
        et_sjh = (EditTextLayout) findViewById(R.id.et_sjhm);
        btn_tj = (Button) findViewById(R.id.btn_tj);
        tv_zysx = (TextView) findViewById(R.id.wxts);

    }

    /*
   * 业务类型
   */
    private void httpRequestYwlx() {
        // The progress HUD is stored in the inherited mprogressHUD field; onSuccess, onError and
        // onFinished each call dialogdismiss, so it is closed on every outcome.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        HashMap<String, String> map = new HashMap<String, String>();

        // Sends an empty parameter map; the reply is expected as JSON with recode, msg and a
        // result array.
        api.getCommonMap(map, "5346", "https://weixin.fund.example/miapp/APPNK.A0609./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                dialogdismiss();
                try {
                    // The list is reset first, so a failed reply leaves it empty instead of
                    // holding older entries.
                    ywlxList = new ArrayList<YwlxBean>();
                    JSONObject object = new JSONObject(result);
                    // Acts only as a check: getString throws if result is missing, and
                    // getAsJsonArray throws if it is not an array, so either case skips the recode
                    // check and ends in the catch with the failure toast.
                    new JsonParser().parse(object.getString("result")).getAsJsonArray();

                    if (object.has("recode")) {
                        String recode = object.getString("recode");
                        String msg = null;
                        if (object.has("msg"))
                            msg = object.getString("msg");
                        // "000000" is the success code; only then is the list decoded and message
                        // 52 posted, which also starts the notes request.
                        if ("000000".equals(recode)) {
                            Gson gson = new Gson();
                            ywlxList = gson.fromJson(object.getString("result"), new TypeToken<ArrayList<YwlxBean>>() {
                            }.getType());

                            //发送消息
                            handler.sendEmptyMessage(52);
                        } else {
                            // "msg" is read again here, so a reply without "msg" throws
                            // JSONException and ends in the catch.
                            showMsgDialogDismiss(YypdActivity.this, object.getString("msg"));
                        }

                    } else {
                        // A reply without recode counts as a failed request.
                        Toast.makeText(YypdActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(YypdActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                // The base callback runs after the reply has been handled, whether or not handling
                // succeeded.
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /*
       * 注意事项
       */
    private void httpRequestZysx() {
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        HashMap<String, String> map = new HashMap<String, String>();

        // Loads the notes text shown under the form; it is started from message 52, so it runs
        // only after business types were decoded.
        api.getCommonMap(map, "5448", "https://weixin.fund.example/miapp/APPNK.A0608./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                dialogdismiss();
                try {
                    zysxList = new ArrayList<ZysxBean>();
                    JSONObject object = new JSONObject(result);
                    // Same array check as in the business-type request: a missing or non-array
                    // result goes straight to the catch.
                    new JsonParser().parse(object.getString("result")).getAsJsonArray();

                    if (object.has("recode")) {
                        String recode = object.getString("recode");
                        String msg = null;
                        if (object.has("msg"))
                            msg = object.getString("msg");
                        if ("000000".equals(recode)) {
                            Gson gson = new Gson();
                            zysxList = gson.fromJson(object.getString("result"), new TypeToken<ArrayList<ZysxBean>>() {
                            }.getType());

                            //发送消息
                            handler.sendEmptyMessage(50);
                        } else {
                            // Here the msg read above is passed, which stays null when the reply
                            // has no msg field.
                            showMsgDialogDismiss(YypdActivity.this, msg);
                        }

                    } else {
                        Toast.makeText(YypdActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(YypdActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /*
     * 预约网点
     */
    private void httpRequestYywd(String appobusiid) {
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        Map<String, String> map = new HashMap<String, String>();
        // The only parameter is the business id chosen in ts_ywlx.
        map.put("appobusiid", appobusiid);

        api.getCommonMap(map, "5341", "https://weixin.fund.example/miapp/APPNK.A0610./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                dialogdismiss();
                try {
                    yywdList = new ArrayList<YywdBean>();
                    // Posting 51 with the emptied list resets the branch spinner to just the
                    // placeholder before parsing. If the reply later fails, the spinner stays
                    // empty and does not show the branches of an earlier business type.
                    handler.sendEmptyMessage(51);
                    JSONObject object = new JSONObject(result);
                    new JsonParser().parse(object.getString("result")).getAsJsonArray();
                    if (object.has("recode")) {
                        String recode = object.getString("recode");
                        String msg = null;
                        if (object.has("msg"))
                            msg = object.getString("msg");
                        // On success message 51 is posted again, now with the decoded branches.
                        if ("000000".equals(recode)) {
                            Gson gson = new Gson();
                            yywdList = gson.fromJson(object.getString("result"), new TypeToken<ArrayList<YywdBean>>() {
                            }.getType());

                            //发送消息
                            handler.sendEmptyMessage(51);
                        } else {
                            // As in the business-type request, msg is read again here, so a reply
                            // without it ends in the catch.
                            showMsgDialogDismiss(YypdActivity.this, object.getString("msg"));
                        }

                    } else {
                        Toast.makeText(YypdActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(YypdActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /*
     * 预约时间
     */
    private void httpRequestYwsj(String appobranchid, String appodate, String appobusiid) {
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        Map<String, String> map = new HashMap<String, String>();

        // The time slot request needs all three earlier choices: branch, date and business type.
        map.put("appobranchid", appobranchid);
        map.put("appodate", appodate);
        map.put("appobusiid", appobusiid);

        api.getCommonMap(map, "5341", "https://weixin.fund.example/miapp/APPNK.A0611./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                dialogdismiss();
                try {
                    // This reply is not pre-checked as a JSON array. The emptied list is posted
                    // first, so a Gson decode error leaves no old slots in the spinner.
                    yysjList = new ArrayList<YysjBean>();
                    handler.sendEmptyMessage(53);
                    JSONObject object = new JSONObject(result);

                    if (object.has("recode")) {
                        String recode = object.getString("recode");
                        String msg = null;
                        if (object.has("msg"))
                            msg = object.getString("msg");
                        if ("000000".equals(recode)) {
                            Gson gson = new Gson();
                            yysjList = gson.fromJson(object.getString("result"), new TypeToken<ArrayList<YysjBean>>() {
                            }.getType());

                            //发送消息
                            handler.sendEmptyMessage(53);
                        } else {
                            // The msg read above is passed, which is null when the reply lacks it.
                            showMsgDialogDismiss(YypdActivity.this, msg);
                        }

                    } else {
                        Toast.makeText(YypdActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(YypdActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /**
     * Sends the booking with every stored choice plus the trimmed phone text; it is only called
     * after all four spinners passed the checks in the submit listener.
     */
    private void httpRequestTj() {
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        Map<String, String> map = new HashMap<String, String>();

        map.put("appobusiid", appobusiid);
        map.put("appodate", appodate);
        map.put("appobranchid", appobranchid);
        map.put("phone", et_sjh.getText().toString().trim());
        map.put("appobusiname", appobusiname);
        map.put("appotpldetailid", appotpldetailid);
        map.put("timeinterval", timeinterval);
        map.put("appobranchname", appobranchname);

        api.getCommonMap(map, "5341", "https://weixin.fund.example/miapp/APPNK.A0612./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {

                    JSONObject object = new JSONObject(result);

                    // Unlike the lookup requests, the HUD is not closed at the start of onSuccess.
                    // On success this branch leaves it open and chains httpRequest1, and the other
                    // branches close it themselves.
                    if (object.has("recode")) {
                        String recode = object.getString("recode");
                        String msg = null;
                        if (object.has("msg"))
                            msg = object.getString("msg");
                        if ("000000".equals(recode)) {
                            Toast.makeText(YypdActivity.this, "预约成功！", Toast.LENGTH_SHORT).show();
                            // A successful booking is followed by a second request that records
                            // the booking details.
                            httpRequest1();
                        } else {
                            dialogdismiss();
                            // Rejections show the server message through showMsgDialogFinish, with
                            // msg null if the reply had none.
                            showMsgDialogFinish(YypdActivity.this, msg);
                        }

                    } else {
                        dialogdismiss();
                        Toast.makeText(YypdActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    dialogdismiss();
                    e.printStackTrace();
                    Toast.makeText(YypdActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /**
     * Records the booking just made. It runs only after httpRequestTj got the success code, and it
     * reads the current spinner texts, so the form must not change in between.
     */
    public void httpRequest1() {

        // With no connection it returns without a toast, and the activity stays open.
        boolean connected = new ConnectionChecker(this).Check();//连通性检查
        if (!connected) {
            return;
        } else {
            //创建业务参数
            final JSONObject ywJsObj = new JSONObject();

            try {
                // Timestamp pattern is year/month/day then 24-hour hours:minutes:seconds,
                // formatted from the device clock.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

                // Date, business name, time slot and branch name are taken from the spinners'
                // displayed texts, not from the stored id fields; only appotpldetailid comes from
                // the stored choices.
                ywJsObj.put("appodate", ts_yyrq.getSelectText());
                ywJsObj.put("phone", et_sjh.getText().toString().trim());
                ywJsObj.put("appobusiname", ts_ywlx.getSelectText());
                ywJsObj.put("appotpldetailid", appotpldetailid);
                ywJsObj.put("timeinterval", ts_yysj.getSelectText());
                ywJsObj.put("appobranchname", ts_yywd.getSelectText());
                ywJsObj.put("timestamp", formatter.format(new Date()));
                ywJsObj.put("flag", "1");
                // certinum is the user id held by the application instance.
                ywJsObj.put("certinum", BaseApp.getInstance().getUserId_2());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // The parameters go as one JSON string through getCommonYb instead of a map.
            api.getCommonYb(ywJsObj.toString(), "https://weixin.fund.example/miapp/APPNK.A0607./gateway?state=app", new NetCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    dialogdismiss();
                    try {
                        JSONObject resultJO = new JSONObject(result);
                        if (resultJO.has("recode")) {
                            String msg = null;
                            String recode = resultJO.getString("recode");
                            if (resultJO.has("msg")) {
                                msg = resultJO.getString("msg");
                            }

                            // Success and rejection behave alike: both show the server msg and
                            // close the activity. Only a reply without recode, or an unparsable
                            // one, keeps the screen open.
                            if (recode.equals("000000")) {
                                Toast.makeText(YypdActivity.this, msg, Toast.LENGTH_LONG).show();
                                finish();

                            } else {
                                Toast.makeText(YypdActivity.this, msg, Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            Toast.makeText(YypdActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        // Parse failures use a short toast while the other outcomes here use long
                        // ones.
                        Toast.makeText(YypdActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }

                    super.onSuccess(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dialogdismiss();
                    // Errors are told apart by searching the exception's text for the class name.
                    // Toasts use the xUtils application context, and any other error shows no
                    // toast here.
                    if (ex.toString().contains("ConnectException")) {
                        Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                    } else if (ex.toString().contains("SocketTimeoutException")) {
                        Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                    }
                    super.onError(ex, isOnCallback);
                }

                @Override
                public void onFinished() {
                    dialogdismiss();
                    super.onFinished();
                }
            });
        }
    }




    /**
     * The handler is created with the activity, so its messages run on the main thread, where the
     * spinners and text view may be changed. Messages 50 to 53 each rebuild one view from the list
     * the matching request stored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Notes: a heading followed by each template on its own line, e.g. two entries
                // give three lines.
                case 50:{
                    //注意事项
                    StringBuffer sxsb = new StringBuffer();
                    sxsb.append("注意事项:");
                    // Reads zysxList, which is set by the notes reply handler before message 50 is
                    // posted.
                    for(int i=0;i<zysxList.size();i++){
                        sxsb.append("\n"+zysxList.get(i).getTemplates());
                    }
                    tv_zysx.setText(sxsb.toString());
                    break;
                }
                // Branches: rebuilds the display list and sets a new adapter, which also receives
                // the empty-list reset posted before parsing.
                case 51:
                    yywdArr.clear();
                    yywdArr.add("请选择");
                    for (int i = 0; i < yywdList.size(); i++) {
                        yywdArr.add(yywdList.get(i).getAppobranchname());
                    }
                    adapterYywd = new ArrayAdapter(YypdActivity.this,
                            android.R.layout.simple_list_item_1, yywdArr);
                    ts_yywd.setSpinnerAdapter(adapterYywd);

                    break;
                case 52:
                    // The notes request is started before the business types are shown, so it is
                    // only made once the business-type reply succeeded.
                    httpRequestZysx();
                    //业务类型
                    ywlxArr.clear();
                    ywlxArr.add("请选择");
                    // Display entry i + 1 holds the name of ywlxList entry i, matching the
                    // position - 1 lookup in the business-type listener.
                    for (int i = 0; i < ywlxList.size(); i++) {
                        ywlxArr.add(ywlxList.get(i).getAppobusiname());
                    }
                    adapterYwlx = new ArrayAdapter(YypdActivity.this,
                            android.R.layout.simple_list_item_1, ywlxArr);
                    ts_ywlx.setSpinnerAdapter(adapterYwlx);

                    break;
                // Time slots: like message 51, it is posted once with an empty list and again
                // after decoding, so the spinner first drops old slots and then shows the new
                // ones.
                case 53:
                    yysjArr.clear();
                    yysjArr.add("请选择");
                    // Each slot shows its timeinterval text, which the slot listener reads back
                    // from the same yysjList index minus one.
                    for (int i = 0; i < yysjList.size(); i++) {
                        yysjArr.add(yysjList.get(i).getTimeinterval());
                    }
                    adapterYysj = new ArrayAdapter(YypdActivity.this,
                            android.R.layout.simple_list_item_1, yysjArr);
                    ts_yysj.setSpinnerAdapter(adapterYysj);
                    break;
            }
        }
    };



}
