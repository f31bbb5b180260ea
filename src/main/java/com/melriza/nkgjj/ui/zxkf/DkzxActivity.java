/*
 * Runs a customer-service chat screen that merges three sources into one list, zxzxAllList: pages
 * of server history, a local FinalDb cache keyed by userid, and live MQTT messages that arrive as
 * broadcasts. initParams binds the MQTT service, registers MsgReceiver, requests MQTT credentials
 * and then loads either the first history page or the local cache. Pull-down fetches further
 * pages, advancing hisCurrent. Text is sent over HTTP and pictures go through crop and then
 * UploadFileTask. Every list refresh is posted to the handler as a message code, and most of those
 * codes rebuild the ZxzxAdapter on zxzxAllList.
 */
package com.melriza.nkgjj.ui.zxkf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.melriza.nkgjj.IMqttService;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.ZxzxAdapter;
import com.melriza.nkgjj.bean.ZxzxBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.common.Util.GlobalParams;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.OnImageViewClickListener;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.view.ActionSheet;
import com.melriza.nkgjj.view.GjjMaterialHeader;
import com.melriza.nkgjj.view.ListViewHelper;
import com.melriza.nkgjj.view.ProgressHUD;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * The chat screen. The layout comes from getLayout, findView wires the views and initParams starts
 * all loading, so initParams must run after findView because it uses storePtrFrame and listView.
 */
public class DkzxActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag used for every log line this class writes through LogUtils.
     */
    public static final String TAG = "DkzxActivity";
    /**
     * The int constants below are message codes for the handler. A background callback or
     * broadcast sends one, and the handler runs the matching UI update.
     */
    private final int MQTT_RECEIVER = 7;//消息到达
    private final int MQTT_SEND_MSG_SUC = 8;//发送成功
    //初始化 未登陆状态页面
    private final int MQTT_NO_LOGIN = 11;
    /**
     * Sent when MsgReceiver gets a connect-failure broadcast (type 101). The handler then shows
     * errMsg, or a default text when errMsg is empty.
     */
    private final int MQTT_CONNECT_ERR = 12;//mqtt login 失败
    /**
     * Sent when a history response has no "datas" or an empty array. hisCurrent is left unchanged
     * in that case.
     */
    private final int MQTT_NO_MORE_HIS = 15;//没有更多历史回话了
    /**
     * Only the handler reads this code. It redraws the current adapter and advances hisCurrent.
     */
    private final int SCORE_SEND_SUC = 29;

    //初始化 已登陆状态页面
    private final int MQTT_HISTORY_INIT_ONLOGIN = 32;//初始化加载历史
    /**
     * Completion code for pull-down and older-page loads. getHistoryHttpRequest advances
     * hisCurrent itself when it is given this code.
     */
    private final int MQTT_PULLUP = 34;//上拉加载
    /**
     * Sent by MsgReceiver on broadcast type 102. The handler only toasts errMsg.
     */
    private final int MQTT_SEND_MSG_FAIL = 33;//发送失败
    private Button btnCamera;//相机
    private Button btnsend;//发送按钮
    private ListView listView;//消息列表
    private EditText msgText;//信息输入框
    private ZxzxAdapter mAdapter;
    private String userId;
    private String userName;
    private IMqttService mqttService;
    /**
     * Holds one freshly uploaded picture message before it is appended to zxzxAllList.
     */
    private List<ZxzxBean> zxzxList;//临时对象
    private List<ZxzxBean> zxzxHisChatList;//历史聊天记录
    private List<ZxzxBean> zxzxHisChatListTmp;
    /**
     * The list every adapter is built on. It is replaced whole by initListViewShowData, filled by
     * history loads and appended to by sends, uploads and live messages.
     */
    private List<ZxzxBean> zxzxAllList;//所有聊天记录
    private MsgReceiver msgReceiver;
    public AlertDialog scoreDialog;
    private SharedPreferences.Editor editor_user;
    private SharedPreferences spn_user;
    /**
     * Camera and upload state: imgurl takes the server URL of the last uploaded picture from
     * UploadUtils.
     */
    File file = null;
    String imgurl;
    private String sendMsg = "";
    private String isLogin = "";
    private String cmd = "";

    /**
     * Whether the next history request should wipe this user's cached rows before saving the new
     * page. MsgReceiver type 100 and the initial loads set it true, and onRefreshBegin recomputes
     * it.
     */
    private boolean clearDbFlg = true;
    /**
     * Starts true, so the first pull-down derives the page number from the cache. Any non-empty
     * history response sets it false, and later pull-downs then keep the running hisCurrent.
     */
    private boolean paramFromDBFlg = true;
    /**
     * 1-based number of the next history page to request. It advances by one after each non-empty
     * page and is reset to 1 on a new MQTT connection.
     */
    private int hisCurrent = 1;
    /**
     * Page size sent to the history API, as the string "100".
     */
    private int hisSize = 100;
    private String chat_id = "0";
    /**
     * Helper that performs the crop steps whose results come back in onActivityResult.
     */
    private ImageUtil imageUtil;
    //拍照得到的图片
    private Bitmap photo;

    /**
     * Path of the image handed to UploadFileTask; the alert dialog clears it.
     */
    private String picPath = null;
    /**
     * Passed to UploadFileTask as params[1]. While it is empty, no temp camera file is tracked for
     * deletion.
     */
    private String photographname = "";

    /**
     * Created in initParams, while the visible waiting indicator used here is mprogressHUD from
     * the base class.
     */
    private ProgressDialog progressDialog;
    /**
     * Text from the last failure broadcast. The handler shows it for connect and send failures.
     */
    private String errMsg = "";
    //==================mqtt===================================
    private String mqttname = "";
    /**
     * MQTT credentials and routing values. getVisMqttLoginInfoHttpRequest fills them from the
     * server and passes them to the service. Keys missing from the response keep their previous
     * values, which start as "".
     */
    private String mqttpasswd = "";
    private String clientId = "";
    private String serverId = "";
    private String topic = "";
    private String msgId = "";

    /**
     * Gives the list a load-more callback, which only increments pagenum.
     */
    private ListViewHelper mListViewHelper;
    private PtrFrameLayout storePtrFrame;
    /**
     * The local chat cache, opened as "nkgjj_zxzx.db" in initParams. Every query on it is filtered
     * by userid.
     */
    public FinalDb db;
    /**
     * lastuploadurl is the timestamped target path of the current crop. It must survive from the
     * crop start until the 5617 result, which uploads it.
     */
    private File tempFile;
    private String lastuploadurl;

    /**
     * Layout inflated by BaseActivity for this screen.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_zxkf;
    }

    /**
     * Looks up the views and sets this activity as the click listener for the camera and send
     * buttons.
     */
    @Override
    protected void findView() {
        // storePtrFrame is the pull-to-refresh container around the message list.
        storePtrFrame = (PtrFrameLayout) findViewById(R.id.zxzx_ptr_flayout);
        listView = (ListView) findViewById(R.id.formclient_listview);
        btnCamera = (Button) findViewById(R.id.zxzx_formclient_btcamera);
        btnCamera.setOnClickListener(this);
        btnsend = (Button) findViewById(R.id.zxzx_formclient_btsend);
        btnsend.setOnClickListener(this);
        msgText = (EditText) findViewById(R.id.formclient_text);
    }

    /**
     * Opens the login screen with a slide-up transition.
     */
    private void tologin() {
        Intent tologin = new Intent(this, LoginActivity.class);
        startActivity(tologin);
        overridePendingTransition(R.anim.bottom_to_top, 0);
    }

    /**
     * Replaces zxzxAllList with a new list of every cached row for userId, ordered oldest first by
     * id. Callers then post a handler code so an adapter is built on the new list object.
     */
    private void initListViewShowData() {
        LogUtils.i(TAG, "==initListViewShowData==");
        LogUtils.i(TAG, "==userid==" + userId);
        // userId goes through sqlLiteral because the where clause is built by string
        // concatenation.
        zxzxAllList = db.findAllByWhere(ZxzxBean.class, "userid = '" + sqlLiteral(userId) + "'", "id ASC");
        LogUtils.i(TAG, "==initListViewShowData==zxzxAllList.size()=" + zxzxAllList.size());
    }

    /**
     * Doubles each single quote so the value stays one SQL string literal. For example a'b becomes
     * a''b and the clause reads userid = 'a''b'. Null input returns null, which concatenation then
     * writes as the text null.
     */
    private static String sqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Camera button opens the picture source sheet. Send button posts the trimmed input text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zxzx_formclient_btcamera:
                // The theme is switched before the sheet is created so the ActionSheet takes its
                // style from it.
                setTheme(R.style.ActionSheetStyleIOS7);
                showActionSheet();
                break;
            case R.id.zxzx_formclient_btsend:
                // sendMsg keeps the trimmed text in a field, because the success callback saves
                // this field, not the response.
                sendMsg = msgText.getText().toString().trim();
                // A blank or whitespace-only input stops here with a toast, and no request is
                // sent.
                if ("".equals(sendMsg)) {
                    Toast.makeText(DkzxActivity.this, "发送消息不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // "0" marks a plain text message, so cmd stays "".
                    sendMsgHttpRequest(sendMsg, "0");
                }
                break;
        }
    }

    /**
     * Fetches the MQTT login parameters, stores them in fields, and hands them with app-wide
     * values from BaseApp to the bound service before asking it to connect. Every failure path
     * dismisses the waiting dialog and toasts.
     */
    private void getVisMqttLoginInfoHttpRequest() {
        api.getMqttToken(new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A body that is not valid JSON throws into the catch below, which toasts a
                    // failure.
                    JSONObject json = new JSONObject(response);
                    String msg = null;
                    // A response without "recode" is treated as a failed request.
                    if (json.has("recode")) {
                        String recode = json.getString("recode");
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                        }
                        // Only "000000" is handled as success. Any other recode shows the server's
                        // msg text.
                        if ("000000".equals(recode)) {
                            if (json.has("data")) {
                                JSONObject wkfdata = json.getJSONObject("data");
                                if (wkfdata.has("serverId")) {
                                    serverId = wkfdata.getString("serverId");
                                    LogUtils.i(TAG, "mqtt--visitor--get-mqtt-info-wkfdata --serverId=== " + serverId);
                                }
                                if (wkfdata.has("clientId")) {
                                    clientId = wkfdata.getString("clientId");
                                    LogUtils.i(TAG, "mqtt--visitor--get-mqtt-info-wkfdata --clientId=== " + clientId);
                                }
                                if (wkfdata.has("mqttname")) {
                                    mqttname = wkfdata.getString("mqttname");
                                    LogUtils.i(TAG, "mqtt--visitor--get-mqtt-info-wkfdata --mqttname=== " + mqttname);
                                }
                                if (wkfdata.has("mqttpasswd")) {
                                    mqttpasswd = wkfdata.getString("mqttpasswd");
                                    LogUtils.i(TAG, "mqtt--visitor--get-mqtt-info-wkfdata --mqttpasswd=== ******");
                                }
                                // The topic is trimmed and one trailing "|" is removed. For
                                // example "a|b|" becomes "a|b", and "a||" becomes "a|".
                                if (wkfdata.has("topic")) {
                                    String tmp = wkfdata.getString("topic").trim();
                                    if (tmp.length() != 0 && tmp.endsWith("|")) {
                                        topic = tmp.substring(0, tmp.length() - 1);
                                    } else {
                                        topic = tmp;
                                    }
                                    LogUtils.i(TAG, "mqtt--visitor--get-mqtt-info-wkfdata --topic=== " + topic);
                                }
                                LogUtils.i(TAG, "mqtt--visitor--get-mqtt-info-wkfdata --我要mqtt连接了=== ");
                                // The service is bound asynchronously in initParams. If this
                                // response arrives before onServiceConnected, only a log line is
                                // written and no connection is started from here.
                                if (mqttService == null) {
                                    LogUtils.i(TAG, "mqttService == null");
                                } else {
                                    // Apart from the fetched credentials, every argument is read
                                    // from BaseApp at call time, so those values must already be
                                    // set.
                                    mqttService.setConnectParam(clientId, mqttname, topic, mqttpasswd
                                            , "1", BaseApp.getInstance().getCenterId(), BaseApp.getInstance().getUserId_2()
                                            , BaseApp.getInstance().getSurplusAccount(), BaseApp.getInstance().getDeviceType()
                                            , BaseApp.getInstance().getDeviceToken(), BaseApp.getInstance().getCurrenVersion(), "5751"
                                            , BaseApp.getInstance().getDevtoken(), BaseApp.getInstance().getChannel(), BaseApp.getInstance().getSessionCookie()
                                            , BaseApp.getInstance().getAppid(), BaseApp.getInstance().getAppkey(), BaseApp.getInstance().getAppToken()
                                            , BaseApp.getInstance().getClientIp(), BaseApp.getInstance().getUserType());
                                    LogUtils.i(TAG, "mqtt--visitor--get-mqtt-info-wkfdata  --mqttService.mqttConnection()--up=== ");
                                    // The outcome is not returned here. It comes back as
                                    // broadcasts: type 100 on success, 101 on failure.
                                    mqttService.mqttConnection();
                                    LogUtils.i(TAG, "mqtt--visitor--get-mqtt-info-wkfdata  --mqttService.mqttConnection()=== ");
                                }
                            } else {
                                // A success recode without a "data" object shows a parameter-fetch
                                // error.
                                dialogdismiss();
                                Toast.makeText(DkzxActivity.this, "获取mqtt连接参数失败！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            dialogdismiss();
                            ToastUtils.showLong(DkzxActivity.this, msg);
                        }
                    } else {
                        dialogdismiss();
                        LogUtils.i(TAG, "getVisMqttLoginInfoHttpRequest----网络请求失败！---");
                        Toast.makeText(DkzxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any JSON error, such as a missing nested key, lands here.
                    dialogdismiss();
                    e.printStackTrace();
                    Toast.makeText(DkzxActivity.this, "获取访客的mqtt登录信息，网络请求失败！！", Toast.LENGTH_SHORT).show();
                }
                // The base callback runs after this handling on every path.
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * @describe:http 查询历史聊天记录
     */
    private void getHistoryHttpRequest(final boolean pullFlg, final int code) {
        // Both page buffers are recreated for every request, so a response only sees its own rows.
        zxzxHisChatList = new ArrayList<>();
        zxzxHisChatListTmp = new ArrayList<>();
        // Not cancelable. Both callbacks dismiss it through dialogdismiss.
        mprogressHUD = ProgressHUD.show(this, "请稍后...", false, false, null);
        // Requests page hisCurrent of hisSize rows. pullFlg decides whether the cache is replaced,
        // and code is the handler message sent after a non-empty page.
        api.getHisChatRec(String.valueOf(hisSize), String.valueOf(hisCurrent), new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                // The dialog and any pull-down spinner are closed before parsing, so they close
                // even when parsing fails.
                dialogdismiss();
                if (storePtrFrame.isRefreshing()) {
                    storePtrFrame.refreshComplete();
                }
                LogUtils.i("response--history", "historyReq  json === " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    String msg = null;
                    if (json.has("recode")) {
                        String recode = json.getString("recode");
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                        }
                        // On success, each row is turned into a ZxzxBean, and the page either
                        // replaces the list or is put in front of it.
                        if (recode.equals("000000")) {
                            if (json.has("datas")) {
                                JSONArray rows = json.getJSONArray("datas");
                                LogUtils.i(TAG, "hisRecordReq-rows  = " + rows.toString());
                                LogUtils.i(TAG, "rows.length==" + rows.length());
                                int length = rows.length();
                                //有消息记录
                                if (length != 0) {
                                    // The rows are non-empty from here on.
                                    LogUtils.i(TAG, "hisCurrent = " + hisCurrent);
                                    LogUtils.i(TAG, "clearDbFlg = " + pullFlg);
                                    //清空本地记录
                                    if (pullFlg) {
                                        // With pullFlg, this user's cached rows and the in-memory
                                        // list are cleared first, and each shown row of this page
                                        // is saved afresh.
                                        db.deleteByWhere(ZxzxBean.class, "userid = '" + sqlLiteral(userId) + "'");
                                        zxzxAllList.clear();
                                    }
                                    // Rows are kept in server order; only their direction and text
                                    // are mapped.
                                    for (int i = 0; i < length; i++) {
                                        LogUtils.i(TAG, "rows.length==" + i + "; value=" + json.getJSONArray("datas").getJSONObject(i));
                                        JSONObject jb = json.getJSONArray("datas").getJSONObject(i);
                                        // Rows whose msg_cmd is "foward", "fowarded" or "task" are
                                        // skipped entirely, so they are neither shown nor cached.
                                        if (jb.has("msg_cmd") && "foward".equals(jb.getString("msg_cmd"))
                                                || jb.has("msg_cmd") && "fowarded".equals(jb.getString("msg_cmd"))
                                                || jb.has("msg_cmd") && "task".equals(jb.getString("msg_cmd"))) {
                                            //转发和任务消息不显示
                                        } else {
                                            // fromValue defaults to "IN" and becomes "OUT" only
                                            // for "app2org" rows.
                                            String msgValue = "";
                                            String fromValue = "IN";
                                            // For example, an app2org row with msg_cmd "score" is
                                            // shown as a fixed sent text instead of its msg_data.
                                            if ("app2org".equals(jb.getString("msg_type"))) {
                                                LogUtils.i(TAG, "type ==app2org");
                                                fromValue = "OUT";
                                                if (jb.has("msg_cmd") && "score".equals(jb.getString("msg_cmd"))) {
                                                    msgValue = "我已完成评价";
                                                } else {
                                                    msgValue = jb.getString("msg_data");
                                                }
                                            } else if ("reply".equals(jb.getString("msg_type"))) {
                                                LogUtils.i(TAG, "type ==reply");
                                                msgValue = jb.getString("msg_data");
                                            } else {
                                                LogUtils.i(TAG, "type ==" + jb.getString("msg_type"));
                                                // Any type other than app2org and reply is incoming.
                                                // A score command there becomes the fixed rating
                                                // prompt text.
                                                msgValue = (jb.has("msg_cmd") && "score".equals(jb.getString("msg_cmd"))) ? "请您对我的服务做出评价" : jb.getString("msg_data");
                                            }
                                            // Only "picture" is kept as a command, so the adapter
                                            // can draw those rows as images. Every other command
                                            // becomes "".
                                            String cmdValue = jb.has("msg_cmd") && "picture".equals(jb.getString("msg_cmd")) ? "picture" : "";
                                            LogUtils.i(TAG, "get--chat_id=" + jb.getString("chat_id"));
                                            ZxzxBean dataValue = new ZxzxBean();
                                            dataValue.setUserid(userId);
                                            dataValue.setUsername(userName);
                                            dataValue.setMsg(msgValue);
                                            dataValue.setDate(jb.getString("createtime"));
                                            dataValue.setMsgfrom(fromValue);
                                            dataValue.setChatid(jb.getString("chat_id"));
                                            dataValue.setRecordid(jb.getString("id"));
                                            dataValue.setCmd(cmdValue);
                                            // The bean records the page it came from.
                                            // onRefreshBegin later reads this from the first
                                            // cached row to choose the next page.
                                            dataValue.setCurrent(String.valueOf(hisCurrent));
                                            // Rows are written to the cache only when the cache
                                            // was wiped above, so an older page fetched without
                                            // clearing stays in memory only.
                                            if (pullFlg) {
                                                db.save(dataValue);
                                            }
                                            zxzxHisChatList.add(dataValue);
                                        }

                                    }//for
                                    // Replacing keeps only the new page. Otherwise the page goes
                                    // in front: for example, a shown list [C, D] and a fetched
                                    // page [A, B] give [A, B, C, D].
                                    if (pullFlg) {
                                        zxzxAllList.clear();
                                        zxzxAllList.addAll(zxzxHisChatList);
                                    } else {
                                        // the older page goes above the conversation shown
                                        zxzxHisChatListTmp.addAll(zxzxAllList);
                                        // The current list is copied to the temp buffer first,
                                        // because clear() empties the very list that is being
                                        // preserved.
                                        zxzxAllList.clear();
                                        zxzxAllList.addAll(zxzxHisChatList);
                                        zxzxAllList.addAll(zxzxHisChatListTmp);
                                    }
                                    // From now on pull-downs continue from hisCurrent instead of
                                    // re-deriving the page from the cache.
                                    paramFromDBFlg = false;
                                    // For MQTT_PULLUP the page number advances here. For
                                    // MQTT_HISTORY_INIT_ONLOGIN the handler advances it instead,
                                    // so either way one non-empty page moves hisCurrent forward by
                                    // one.
                                    if (code == MQTT_PULLUP) {//下一次下拉取更早的一页
                                        hisCurrent = hisCurrent + 1;
                                    }
                                    // The list was changed on this callback, and the handler
                                    // message rebuilds the adapter on it.
                                    handler.sendEmptyMessage(code);
                                } else {//无新的消息
                                    // An empty page only toasts. hisCurrent stays, so the next
                                    // pull requests the same page again.
                                    handler.sendEmptyMessage(MQTT_NO_MORE_HIS);
                                }
                            } else {
                                handler.sendEmptyMessage(MQTT_NO_MORE_HIS);
                            }
                        } else {
                            // A failed recode on the first page closes the screen. On later pages
                            // it only shows the message.
                            ToastUtils.showLong(DkzxActivity.this, msg);
                            if (hisCurrent == 1) {
                                finish();
                            }
                        }
                    } else {
                        LogUtils.i(TAG, "getHistoryHttpRequest----网络请求失败！---");
                        Toast.makeText(DkzxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    LogUtils.i(TAG, "getHistoryHttpRequest----网络请求失败！！---+MSG=" + ex.getMessage());
                    Toast.makeText(DkzxActivity.this, "网络请求失败！！==" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors also end the spinners. Only connection and timeout errors get a
                // toast, detected by text in the exception's string form.
                dialogdismiss();
                if (storePtrFrame.isRefreshing()) {
                    storePtrFrame.refreshComplete();
                }
                if (ex.toString().contains("ConnectException")) {
                    ToastUtils.showShort(x.app(), "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(x.app(), "请求服务器超时!");
                }
            }
        });
    }

    /**
     * @describe:http 发送消息
     */
    private void sendMsgHttpRequest(final String msg, String cmdFlg) {
        // Sends one message over HTTP. On success, a matching "OUT" row is cached and appended
        // unless a row with the returned record id already exists for this user.
        LogUtils.i(TAG, "data === " + sendMsg);
        LogUtils.i(TAG, "isLogin === " + isLogin);
        // The field cmd is set before the request, and the success callback stores that value. "1"
        // marks a picture; every other flag means text.
        if ("1".equals(cmdFlg)) {
            cmd = "picture";
        } else {
            cmd = "";
        }

        // A waiting indicator is shown before the request. Success, error and finish each call
        // dismiss.
        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6000L, null);
        api.sendMsg(msg, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("发送消息返回", response);
                try {
                    JSONObject json = new JSONObject(response);
                    String msg = null;
                    if (json.has("recode")) {
                        String recode = json.getString("recode");
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                        }
                        // "000000" is the success code here as in the other requests.
                        if ("000000".equals(recode)) {
                            if (json.has("data")) {
                                // The server's "data" value becomes the record id used both for
                                // the duplicate check and for the saved row.
                                msgId = json.getString("data");
                            }
                            LogUtils.i(TAG, "sendMsgHttpRequest  msgId === " + msgId);
                            // If this user already has a cached row with this record id, no new
                            // row is saved or appended. The success toast and redraw still happen.
                            if (db.findAllByWhere(ZxzxBean.class, "userid = '" + sqlLiteral(userId) + "' and recordid = '" + sqlLiteral(msgId) + "'", "id ASC").size() == 0) {//消息不存在
                                List<ZxzxBean> mz = new ArrayList<ZxzxBean>();
                                ZxzxBean dataValue = new ZxzxBean();
                                dataValue.setUserid(userId);
                                dataValue.setUsername(userName);
                                // The text saved is the sendMsg field, which onClick set to the
                                // same value it passed in as msg.
                                dataValue.setMsg(sendMsg);
                                dataValue.setDate(Utils.getZxzxDate());
                                dataValue.setMsgfrom("OUT");
                                // Chat id and page "-1" mark a row created live. onRefreshBegin
                                // treats a first cached row with page "-1" as a reason to reload
                                // page 1 and clear the cache.
                                dataValue.setChatid("-1");
                                dataValue.setRecordid(msgId);
                                dataValue.setCmd(cmd);
                                dataValue.setCurrent("-1");
                                db.save(dataValue);
                                mz.add(dataValue);
                                zxzxAllList.addAll(mz);
                            }
                            Toast.makeText(DkzxActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
                            // The handler hides the keyboard, rebuilds the list and empties the
                            // input box.
                            handler.sendEmptyMessage(MQTT_SEND_MSG_SUC);
                        } else if (recode.equals("299998") || recode.equals("299992")) {//需要重新登录
                            // When hasNoUserId() is true, the MQTT session is dropped and new
                            // credentials are fetched. Otherwise the login screen is opened.
                            if (BaseApp.getInstance().hasNoUserId()) {//已经登录
                                ToastUtils.showLong(DkzxActivity.this, "发送失败，请稍后重新发送！！");
                                mqttService.disconnect();
                                getVisMqttLoginInfoHttpRequest();
                            } else {//未登录
                                Intent tologin = new Intent(DkzxActivity.this, LoginActivity.class);
                                startActivity(tologin);
                                overridePendingTransition(R.anim.bottom_to_top, 0);
                            }
                        } else {
                            ToastUtils.showLong(DkzxActivity.this, msg);
                        }
                    } else {
                        LogUtils.i(TAG, "response.has(recode)=====false " + sendMsg);
                        Toast.makeText(DkzxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtils.i(TAG, "catch (Exception e)==========> " + sendMsg);
                    e.printStackTrace();
                    Toast.makeText(DkzxActivity.this, "网络请求失败！！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Same error handling as the history request, without a spinner to stop.
                dialogdismiss();
                if (ex.toString().contains("ConnectException")) {
                    ToastUtils.showShort(x.app(), "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(x.app(), "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                // Dismissing again on finish covers paths where onSuccess or onError did not run.
                dialogdismiss();
                super.onFinished();
            }
        });

    }

    /**
     * @describe:应用活动状态Handler
     */
    private Handler handler = new Handler(new Handler.Callback() {
        // Runs on the main thread, so the network callbacks and broadcasts change zxzxAllList
        // there and leave drawing to these cases.
        @Override
        public boolean handleMessage(Message msg) {
            // Most cases build a new ZxzxAdapter on zxzxAllList instead of notifying the old one.
            // That is required after initListViewShowData, which swaps in a new list object.
            switch (msg.what) {
                case MQTT_RECEIVER:
                    //收到消息
                    Log.i("DkzxActivity", "消息到达");
                    mAdapter = new ZxzxAdapter(DkzxActivity.this, zxzxAllList, new MyOnImageViewClickListener());
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
                // Marks the chat as not logged in and shows whatever the list holds.
                case MQTT_NO_LOGIN:
                    dialogdismiss();
                    BaseApp.getInstance().setZxzxIsLogined(false);
                    mAdapter = new ZxzxAdapter(DkzxActivity.this, zxzxAllList, new MyOnImageViewClickListener());
                    listView.setAdapter(mAdapter);
                    break;
                // errMsg comes from the type 101 broadcast. An empty value falls back to a fixed
                // text, which differs for logged-in users and visitors.
                case MQTT_CONNECT_ERR:
                    dialogdismiss();
                    if (BaseApp.ISLOGIN) {
                        LogUtils.i(TAG, "mqtt MQTT_CONNECT_ERR--login-user");
                        if ("".equals(errMsg)) {
                            Toast.makeText(DkzxActivity.this, "很抱歉，与新媒体服务器连接失败，请检查网络连接并注销后，重新登录！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DkzxActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        LogUtils.i(TAG, "mqtt MQTT_CONNECT_ERR--visitor-user");
                        // For a visitor, the connect failure sets ZxzxIsLogined to true, and
                        // initParams skips the history load while that flag is set.
                        BaseApp.getInstance().setZxzxIsLogined(true);
                        if ("".equals(errMsg)) {
                            Toast.makeText(DkzxActivity.this, "很抱歉，与新媒体服务器连接失败，请检查网络连接并退出该功能后重试！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DkzxActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case MQTT_NO_MORE_HIS:
                    dialogdismiss();
                    Toast.makeText(DkzxActivity.this, "已经没有更多咨询记录了！", Toast.LENGTH_SHORT).show();
                    break;
                // Completion of the first history load. It advances hisCurrent so the next pull
                // asks for page 2.
                case MQTT_HISTORY_INIT_ONLOGIN:
                    dialogdismiss();
                    hisCurrent = hisCurrent + 1;
                    mAdapter = new ZxzxAdapter(DkzxActivity.this, zxzxAllList, new MyOnImageViewClickListener());
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
                // Send succeeded: hide the keyboard, show the list with the new row, and clear the
                // input.
                case MQTT_SEND_MSG_SUC:
                    LogUtils.i(TAG, "handler   MQTT_SEND_MSG_SUC ======= ");
                    // getCurrentFocus() gives the window token the keyboard is hidden from.
                    InputMethodManager imm = (InputMethodManager) msgText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mAdapter = new ZxzxAdapter(DkzxActivity.this, zxzxAllList, new MyOnImageViewClickListener());
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    msgText.setText("");
                    break;
                case MQTT_SEND_MSG_FAIL:
                    //发送失败
                    Toast.makeText(DkzxActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    break;
                case MQTT_PULLUP:
                    dialogdismiss();
                    mAdapter = new ZxzxAdapter(DkzxActivity.this, zxzxAllList, new MyOnImageViewClickListener());
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
                // Unlike the other cases, this one notifies the existing adapter, so mAdapter must
                // already have been created.
                case SCORE_SEND_SUC:
                    dialogdismiss();
                    hisCurrent = hisCurrent + 1;
                    mAdapter.notifyDataSetChanged();
                    mAdapter.notifyDataSetInvalidated();
                    //评价成功
                    break;

            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing by
            // default.
            return false;
        }
    });

    /**
     * pagenum only counts load-more callbacks and is reset to 0 on each pull-down.
     */
    private String pagerows = "10";
    private int pagenum = 0;
    /**
     * Path of the cropped image being uploaded. It is set on the crop result and also read inside
     * UploadFileTask.
     */
    String uploadPath = "";

    /**
     * 选择拍照或相册
     */
    public void showActionSheet() {
        // Two choices: index 0 takes a photo and index 1 picks from the gallery. Each one runs
        // only when its permission is granted; otherwise the permission is requested with code 6
        // or 1.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "选取照片")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        if (index == 0) {
                            if (hasPermission(GlobalParams.HARDWEAR_CAMERA_PERMISSION)) {
                                takeCameraPhoto();
                            } else {
                                requestPermission(6, GlobalParams.HARDWEAR_CAMERA_PERMISSION);
                            }
                        } else if (index == 1) {
                            if (hasPermission(GlobalParams.WRITE_READ_EXTERNAL_PERMISSION)) {
                                selectPicture();
                            } else {
                                requestPermission(1, GlobalParams.WRITE_READ_EXTERNAL_PERMISSION);
                            }
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }
                }).show();
    }

    /**
     * 调用系统相册-选择图片
     */
    @Override
    public void selectPicture() {
        try {
            // Opens any openable image picker. The result comes back with request code 56452.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // If no app can handle the intent, the exception is caught and logged.
            startActivityForResult(intent, 56452);
        } catch (Exception e) {
            LogUtils.i("main", "====打开相册异常====" + e.toString());
        }
    }


    /**
     * 拍照
     */
    @Override
    public void takeCameraPhoto() {
        // Recreates an empty file at cameralSavePath so the camera writes into a fresh file, then
        // starts the camera with request code 5612.
        try {
            File file = new File(cameralSavePath);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            // From API 24 on, a content Uri from the app's FileProvider is passed, with read
            // permission granted to the camera app. Older versions pass a file Uri directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上,使用FileProvider获取Uri
                Uri contentUri = FileProvider.getUriForFile(this, "com.melriza.nkgjj.fileProvider", file);
                Intent tmpIntent = new Intent();
                tmpIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                tmpIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                tmpIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                startActivityForResult(tmpIntent, 5612);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, 5612);
            }

        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is RESULT_CANCELED, so every non-cancel result is handled.
        if (resultCode != 0) {
            switch (requestCode) {
                // Camera photo ready: crop it from cameralSavePath into a new timestamped jpg
                // path.
                case 5612://拍照
                    // The target name is the current time in milliseconds, for example
                    // /nkgjj/1700000000000.jpg under external storage.
                    lastuploadurl = Environment.getExternalStorageDirectory() + "/nkgjj/" + new Date().getTime() + ".jpg";
                    imageUtil.cutImage(cameralSavePath, lastuploadurl);
                    break;
                // Crop finished: the path stored when the crop started is uploaded.
                case 5617://裁剪
                    uploadPath = lastuploadurl;
                    uploadImg(uploadPath);
                    break;
                // Gallery pick: the chosen image in data is cropped into a new timestamped path.
                case 56452://相册
                    lastuploadurl = Environment.getExternalStorageDirectory() + "/nkgjj/" + new Date().getTime() + ".jpg";
                    imageUtil.cutImageLocal(data, lastuploadurl);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts an upload only for a non-null path ending in "jpg" or "png". Other paths are only
     * logged.
     */
    private void uploadImg(String picPath) {
        if (picPath == null) {
            return;
        }
        // The test is on the suffix only. For example "x.jpeg" does not match "jpg" and is not
        // uploaded.
        if (picPath.endsWith("jpg") || picPath.endsWith("png")) {
            this.picPath = picPath;
            if (picPath != null && picPath.length() > 0) {
                LogUtils.i(TAG, "====picPath="+this.picPath);
                // params[0] is the path and params[1] is photographname.
                new UploadFileTask(this).execute(this.picPath, photographname);
            }
        } else {
            LogUtils.i(TAG, "====picPath=" + this.picPath);
        }

    }

    /**
     * Uploads the cropped image in the background. The result string decides the UI step: "1"
     * appends a picture message, "1_1" only cleans up, and the other values show failure toasts.
     */
    class UploadFileTask extends AsyncTask<String, Void, String> {
        /**
         * The Activity is used for the waiting indicator and for some of the toasts.
         */
        private Activity context = null;
        private File tempFileTmp;  //拍照的图片 file
        private File compressFile; //压缩后的图片file
        public UploadFileTask(Activity context) {
            this.context = context;
        }
        @Override
        protected void onPostExecute(String result) {
            // On "1" the uploaded URL comes from UploadUtils.imgurl, the local files are deleted,
            // and an "OUT" picture row is added to the list in memory only; it is not written to
            // the cache.
            if ("1".equalsIgnoreCase(result)) {
                imgurl = UploadUtils.imgurl;
                Toast.makeText(DkzxActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
                if (tempFileTmp != null) {
                    boolean isdel = tempFileTmp.delete();
                    LogUtils.i(TAG, "tempFiledelete = " + isdel);
                }
                if (compressFile != null) {
                    boolean isdel = compressFile.delete();
                    LogUtils.i(TAG, "compressDelete = " + isdel);
                }
                zxzxList = new ArrayList<ZxzxBean>();
                ZxzxBean dataValue = new ZxzxBean();
                dataValue.setUserid(userId);
                dataValue.setUsername(userName);
                dataValue.setMsg(imgurl);
                dataValue.setMsgfrom("OUT");
                dataValue.setChatid("-1");
                // Record id and page "-1" mark the row as live rather than taken from a history
                // page.
                dataValue.setRecordid("-1");
                dataValue.setCmd("picture");
                dataValue.setCurrent("-1");//最新消息
                zxzxList.add(dataValue);
                zxzxAllList.addAll(zxzxList);
                dialogdismiss();
                handler.sendEmptyMessage(MQTT_RECEIVER);
            } else if ("1_1".equalsIgnoreCase(result)) {
                if (tempFileTmp != null) {
                    boolean isdel = tempFileTmp.delete();
                    LogUtils.i(TAG, "tempFiledelete = " + isdel);
                }
                if (compressFile != null) {
                    boolean isdel = compressFile.delete();
                    LogUtils.i(TAG, "compressDelete = " + isdel);
                }
                dialogdismiss();
            } else if ("0_1".equalsIgnoreCase(result)) {
                dialogdismiss();
                Toast.makeText(DkzxActivity.this, "上传失败，请稍后重新上传！", Toast.LENGTH_SHORT).show();
            } else if ("0_2".equalsIgnoreCase(result)) {
                dialogdismiss();
                Toast.makeText(context, "FAILURE_2上传失败!", Toast.LENGTH_LONG).show();
            } else {
                // Any other result, including null, shows a generic failure.
                dialogdismiss();
                Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before doInBackground starts.
            mprogressHUD = ProgressHUD.show(context,
                    "正在上传...", true, true, null);
        }

        @Override
        protected void onCancelled() {
            dialogdismiss();
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... params) {
            LogUtils.i(TAG,"===doInBackground===");
            if (params[1] != null && params[1].length() > 0) {
                // Only a non-empty params[1] creates the temp camera file reference; otherwise
                // tempFileTmp stays null and the delete steps skip it.
                tempFileTmp = new File(Environment.getExternalStorageDirectory(), params[1]);
            }
            // The file to send is read from the activity's uploadPath field, which the crop result
            // set to the same path passed in params[0].
            compressFile= new File(uploadPath);
            // The upload URL is server_root plus a fixed endpoint, the shared public query fields
            // from BaseApp and a userIdType parameter.
            String url = getString(R.string.server_root) + "/miapp/APPNK.appapi90423.json?"
                    + BaseApp.getInstance().getPublicFields("5751", BaseApp.getInstance().aes.encrypt(""))
                    + "&userIdType=10";

            // Runs the blocking upload off the main thread. Its status string goes to
            // onPostExecute.
            String result = UploadUtils.uploadFile(compressFile, url);
            return result;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Passed to every adapter for image taps. The tap handler does nothing.
     */
    public class MyOnImageViewClickListener implements OnImageViewClickListener {

        @Override
        public void onImageViewClick(int position, String imageUrl) {

        }
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED.
     */
    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Recycles the photo bitmap, if any, and drops the reference. onDestroy calls it.
     */
    private void destoryImage() {
        if (photo != null)
            photo.recycle();
        photo = null;
    }

    /**
     * Shows an invalid-picture notice. Pressing OK clears picPath.
     */
    private void alert() {
        Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("您选择的不是有效的图片")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        picPath = null;
                    }
                }).create();
        dialog.show();
    }

    /**
     * 广播接收器（mqtt消息监听）
     */
    public class MsgReceiver extends BroadcastReceiver {
        /**
         * Acts on broadcasts from the MQTT side by their int "type" extra. The list and preference
         * changes made here are drawn by posting handler codes.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i(TAG, "======MsgReceiver========");
            // A missing "type" extra reads as 0, which matches no branch.
            int type = intent.getIntExtra("type", 0);
            LogUtils.i(TAG, "======MsgReceiver========type:::" + type);
            // Type 1 is a live message. It is appended in memory with page "-1" and the current
            // time, and it is not written to the cache.
            if (type == 1) {//收到消息
                String recUser = intent.getStringExtra("recUser");
                String recMsg = intent.getStringExtra("recMsg");
                String recChatId = intent.getStringExtra("recChatId");
                String recRecordid = intent.getStringExtra("recRecordid");
                String recCmd = intent.getStringExtra("recCmd");
                String recType = intent.getStringExtra("recType");
                List<ZxzxBean> mz = new ArrayList<>();
                ZxzxBean dataValue = new ZxzxBean();
                // User id and name both come from the broadcast's recUser, not from this
                // activity's userId.
                dataValue.setUserid(recUser);
                dataValue.setUsername(recUser);
                dataValue.setMsg(recMsg);
                dataValue.setDate(Utils.getZxzxDate());
                // "app2org" means the app user's own message, drawn as "OUT"; any other recType is
                // "IN".
                if ("app2org".equals(recType)) {//用户自己发的
                    dataValue.setMsgfrom("OUT");
                } else {
                    dataValue.setMsgfrom("IN");
                }
                dataValue.setChatid(recChatId);
                dataValue.setRecordid(recRecordid);
                dataValue.setCmd(recCmd);
                dataValue.setCurrent("-1");//最新消息
                mz.add(dataValue);
                Log.i("====MsgReceiver======", dataValue.getMsg());
                zxzxAllList.addAll(mz);
                handler.sendEmptyMessage(MQTT_RECEIVER);
            } else if (type == 2) {
                editor_user.putString(userId + "_doScore", "false");
                editor_user.commit();
            } else if (type == 3) {
                //刷新页面
                initListViewShowData();
                // Type 3 reloads the whole list from the cache. MQTT_RECEIVER then builds a new
                // adapter on the new list.
                handler.sendEmptyMessage(MQTT_RECEIVER);
            } else if (type == 4) {
                //评价成功
                editor_user.putString(userId + "_doScore", "false");
                editor_user.commit();
                // Type 4 resets the score flag, reloads from the cache and redraws through the
                // pull-up code. That redraw does not change hisCurrent.
                initListViewShowData();
                //刷新页面
                handler.sendEmptyMessage(MQTT_PULLUP);
            } else if (type == 99) {
                String recUser = intent.getStringExtra("recUser");
                if (!"true".equals(spn_user.getString(recUser + "_doScore", ""))) {
                    if (scoreDialog != null) {
                        scoreDialog.dismiss();
                    }
                    Toast.makeText(DkzxActivity.this, "您已完成评价，感谢您对我们服务的支持！", Toast.LENGTH_SHORT).show();
                }
            } else if (type == 100) {
                //mqtt连接成功的广播
                LogUtils.i(TAG, "======接收到mqtt连接成功的广播========");
                // A new MQTT connection resets paging so the next history load starts from page 1
                // with a cache wipe.
                hisCurrent = 1;
                clearDbFlg = true;
            } else if (type == 101) {
                //mqtt连接失败的广播
                errMsg = intent.getStringExtra("msg");
                // Types 101 and 102 carry the error text in the "msg" extra. The handler shows it.
                handler.sendEmptyMessage(MQTT_CONNECT_ERR);
            } else if (type == 102) {
                //发送信息到mqtt连接服务器失败的广播
                errMsg = intent.getStringExtra("msg");
                handler.sendEmptyMessage(MQTT_SEND_MSG_FAIL);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in initParams is removed before the activity is torn down.
        unregisterReceiver(msgReceiver);
        destoryImage();
        super.onDestroy();
    }

    /**
     * mqtt. 连接状态监听
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        // Tracks the bound MQTT service. mqttService is null until binding completes and again
        // after the service disconnects.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in the AIDL proxy used for setConnectParam, mqttConnection and
            // disconnect.
            mqttService = IMqttService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mqttService = null;
        }
    };

    /**
     * Sets up the screen and starts loading. zxzxAllList must exist before either history path
     * runs, because both read and clear it.
     */
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("人工在线服务");
        // Set up before any camera or gallery result can arrive, because those results crop
        // through it.
        imageUtil = new ImageUtil(this);
        // Opens or creates the chat cache database. false is passed as the library's debug flag.
        db = FinalDb.create(getApplicationContext(), "nkgjj_zxzx.db", false);
        final MaterialHeader header = new GjjMaterialHeader(this).getHeader();
        storePtrFrame.setHeaderView(header);
        storePtrFrame.addPtrUIHandler(header);
        storePtrFrame.disableWhenHorizontalMove(true);
        // Pull-down loads a history page. It may start only when the list is scrolled to its top.
        storePtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull-down resets the load-more counter.
                pagenum = 0;
                // Until a history page has loaded, the page to fetch is derived from the cache
                // instead of from hisCurrent.
                if (paramFromDBFlg) {
                    List<ZxzxBean> mz = db.findAllByWhere(ZxzxBean.class, "userid = '" + sqlLiteral(userId) + "'", "id ASC");
                    // An empty cache means fetching page 1 without clearing.
                    if (mz.size() == 0) {//本地无记录 current=1
                        hisCurrent = 1;
                        clearDbFlg = false;
                    } else {
                        // Only the row with the lowest id is checked.
                        ZxzxBean zxzx = mz.get(0);
                        // If that row came from a live send or receive (page "-1"), page 1 is
                        // refetched and the cache is replaced.
                        if ("-1".equals(zxzx.getCurrent())) {//新消息 清空所有 current=1
                            hisCurrent = 1;
                            clearDbFlg = true;
                        } else {//旧的消息 直接更新
                            // Otherwise the page after the cached one is fetched. For example, a
                            // stored page "2" gives hisCurrent 3, and the result is put in front
                            // of the list without clearing.
                            hisCurrent = Integer.parseInt(zxzx.getCurrent()) + 1;
                            clearDbFlg = false;
                        }
                    }
                } else {
                    // After any loaded page, pulls only ever prepend the next page.
                    clearDbFlg = false;
                }
                // MQTT_PULLUP makes the request advance hisCurrent after a non-empty page.
                getHistoryHttpRequest(clearDbFlg, MQTT_PULLUP);
            }
        });
        // Load-more only increments pagenum.
        mListViewHelper = new ListViewHelper(listView);
        mListViewHelper.setOnLoadMoreAction(new ListViewHelper.onLoadMoreAction() {
            @Override
            public void onLoadMoreAction() {
                pagenum++;
            }
        });
        // Private preferences that hold the per-user "_doScore" flags.
        spn_user = getSharedPreferences("spn_user", Activity.MODE_PRIVATE); //私有数据
        editor_user = spn_user.edit();
        // Binds the MQTT service by action and package. BIND_AUTO_CREATE starts it if it is not
        // running.
        Intent mintent = new Intent();
        mintent.setAction("com.melriza.nkgjj.IMqttService");
        mintent.setPackage("com.melriza.nkgjj");
        bindService(mintent, mConnection, Context.BIND_AUTO_CREATE);
        // Registered with the same action the MQTT side broadcasts on, and removed in onDestroy.
        msgReceiver = new MsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melriza.nkgjj.ui.wkf.RECEIVER");
        Utils.registerOwnReceiver(this, msgReceiver, filter);
        progressDialog = new ProgressDialog(this);
        // Created empty before any request can add to it.
        zxzxAllList = new ArrayList<>();
        // The credential request is started before userId is chosen below. Its values come from
        // the response and BaseApp, not from userId.
        getVisMqttLoginInfoHttpRequest();
        // An empty second user id means visitor mode. The visitor's id and name are "YK" plus the
        // device token.
        if (BaseApp.getInstance().getUserId_2().equals("")) {//未登录
            LogUtils.i(TAG, "==zxzx=====visitor======");
            isLogin = "0";
            userId = "YK" + BaseApp.getInstance().getDeviceToken();
            userName = "YK" + BaseApp.getInstance().getDeviceToken();
            LogUtils.i(TAG, "==zxzx=====visitor=====getislogined()=" + BaseApp.getInstance().getZxzxIsLogined());
            // When ZxzxIsLogined is already true for a visitor, no history or cache load is
            // started, and the list stays empty until broadcasts or a pull-down fill it.
            if (BaseApp.getInstance().getZxzxIsLogined()) {
                LogUtils.i(TAG, "==zxzx=====visitor=====islogined=====true");
            } else {
                LogUtils.i(TAG, "==zxzx=====visitor=====islogined=====false");
                BaseApp.getInstance().setZxzxIsLogined(false);
                ConnectionChecker checker = new ConnectionChecker(getApplicationContext());
                // When checker.checkBD() is true, page 1 is fetched and replaces the cache.
                // Otherwise the cached rows are shown.
                if (checker.checkBD()) {
                    hisCurrent = 1;
                    clearDbFlg = true;
                    getHistoryHttpRequest(true, MQTT_HISTORY_INIT_ONLOGIN);
                } else {
                    // The cache path posts the same code as a server load, so hisCurrent also
                    // becomes 2 here.
                    initListViewShowData();
                    handler.sendEmptyMessage(MQTT_HISTORY_INIT_ONLOGIN);
                }
            }
        } else {//已登录
            LogUtils.i(TAG, "==zxzx=====login======");
            isLogin = "1";
            // A logged-in user reads id and name from BaseApp and always loads: from the server if
            // checkBD() is true, otherwise from the cache.
            userId = BaseApp.getInstance().getUserId_2();
            userName = BaseApp.getInstance().getUserName();
            ConnectionChecker checker = new ConnectionChecker(getApplicationContext());
            if (checker.checkBD()) {
                hisCurrent = 1;
                clearDbFlg = true;
                getHistoryHttpRequest(true, MQTT_HISTORY_INIT_ONLOGIN);
            } else {
                initListViewShowData();
                handler.sendEmptyMessage(MQTT_HISTORY_INIT_ONLOGIN);
            }
        }
    }

}
