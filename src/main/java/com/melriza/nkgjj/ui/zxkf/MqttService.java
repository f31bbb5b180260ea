/*
 * Keeps an MQTT chat connection alive in a bound Android service, stores chat records as ZxzxBean
 * rows in a local FinalDb database, and reports events to two screens through broadcasts. Callers
 * use the IMqttService binder: setConnectParam writes credentials to the spn_user preferences, and
 * mqttConnection posts a connect message to a private HandlerThread. That handler calls
 * mqttConnections, which reloads every credential from preferences, connects and subscribes. On
 * failure it retries, or fetches fresh MQTT credentials over HTTP and tries again. Incoming
 * messages are parsed as JSON, deduplicated by user and record id, saved, and rebroadcast with a
 * numeric type code.
 */
package com.melriza.nkgjj.ui.zxkf;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.melriza.nkgjj.IMqttService;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.ZxzxBean;
import com.melriza.nkgjj.common.Net.NetApi;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.GlobalParams;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.utils.Utils;

import java.util.Calendar;

import net.tsz.afinal.FinalDb;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * msgType, scores and chatId are written by the MQTT message callback and read by bound clients
 * through the binder getters. They hold whatever the last message that set them left there.
 */
public class MqttService extends IntentService implements GlobalParams {
    public static final String TAG = "MqttService";
    /**
     * Built once in the constructor by initMqttServiceSub and handed out by onBind to every client
     * that binds.
     */
    private IMqttService.Stub mBinder;
    private SharedPreferences spn_user;
    private SharedPreferences.Editor editor_user;
    /**
     * The only message code pushHandler acts on; the first connect, each delayed retry and each
     * reconnect after a lost connection are all posted with it.
     */
    final int MQTT_SERVICE_MQTT_CONNECT = 99;
    private NetApi api;

    /**
     * Opened in onCreate; until then any code that touches db would find null.
     */
    FinalDb db = null;

    public String mqttname = ""; // 用户名
    public String topic = ""; // 订阅主题
    public String mqttpasswd = ""; // 密码
    public String clientId = "";
    public String userFlg = "";
    public String centerId = "";
    public String userId = "";
    public String appid = "";
    public String appkey = "";
    public String appToken = "";
    public String clientIp = "";
    public String usertype = "";
    public String deviceType = "";
    public String deviceToken = "";
    public String currenVersion = "";
    public String buzType = "";
    public String channel = "";
    public String cookie = "";
    private MqttConnectOptions conOpt;
    private MqttClient client;
    private Calendar connStartCal = null;
    private Calendar connEndCal = null;
    /**
     * File persistence passed to every MqttClient created in mqttConnections, rooted at a fixed
     * path under the app's data directory.
     */
    public MqttDefaultFilePersistence dataStore = new MqttDefaultFilePersistence(
            "/data/data/com.melriza.nkgjj/cache");

    /**
     * Set only by the score-prompt branch of messageArrived and read back through getScores and
     * getChatID.
     */
    private String scores = "";
    private String chatId = "";
    /**
     * Type code sent with message broadcasts: 1 for a normal message, 2 for a score prompt, 99 for
     * a completed score; onCreate resets it to 0.
     */
    private int msgType = 0;
    /**
     * Instance broadcast intents shared by the HTTP callbacks. Extras put on them stay until a
     * later put replaces the same key, so a "msg" from one broadcast can ride along with the next.
     */
    private Intent intent = new Intent("com.melriza.nkgjj.ui.wkf.RECEIVER");
    private Intent intentLogin = new Intent("com.melriza.nkgjj.ui.more.RECEIVER");

    /**
     * Decides what happens after connect retries run out: 1 (a binder request) broadcasts failure,
     * while 0 or 2 fetch fresh credentials and try again.
     */
    private int connectSource = 0;// 0-init 1-mqttConnection 2-connectionLost

    public MqttService() {
        // Field initializers, including pushThread and pushHandler, run before this body, so the
        // binder built next can already post to pushHandler.
        super("nkgjj");
        initMqttServiceSub();
        api = new NetApi();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called before anything else in onCreate; it only has an effect on old platform versions.
        setForground();
        // Mode 0 is private mode; the same preferences file carries credentials between
        // setConnectParam, the login refresh and mqttConnections.
        spn_user = getSharedPreferences("spn_user", 0);
        editor_user = spn_user.edit();
        // Clears the in-memory copies only; real values are reloaded from preferences at the start
        // of every connect attempt.
        msgType = 0;
        scores = "";
        mqttname = ""; // 用户名
        mqttpasswd = ""; // 密码
        clientId = "";
        chatId = "";
        userFlg = "";
        centerId = "";
        userId = ""; //用户id
        deviceType = ""; // 设备Type
        deviceToken = ""; // 设备Token
        currenVersion = "";
        buzType = "";
        channel = ""; //渠道
        cookie = "";
        appid = "";
        appkey = "";
        appToken = "";
        clientIp = "";
        usertype = "";
        // Opened here so the history and message callbacks can save rows once the service has been
        // created.
        db = FinalDb.create(getApplicationContext(), "nkgjj_zxzx.db", false);
    }

    public void setForground() {
        // Only below API 18 is the service put in the foreground, with an empty Notification under
        // id 1120; newer versions skip the call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(1120, new Notification());//without notification
        }
    }

    /**
     * Starting intents do no work here; every action arrives through the binder and runs on
     * pushHandler or the MQTT callback.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }

    @Override
    public void onDestroy() {
        // Quitting the looper drops any pending delayed connect retry, so no reconnect runs after
        // the service is destroyed.
        pushThread.quit();
        super.onDestroy();
    }

    /**
     * Static and called from a field initializer, so the thread is started and its looper exists
     * before pushHandler is built on it.
     */
    private static HandlerThread startPushThread() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        return thread;
    }

    /* 拉取历史聊天记录 */
    private int hisCurrent = 1;
    private int hisSize = 20;

    /**
     * Requests one page of chat history. On a non-empty success it replaces the stored rows of
     * deleteUerId with the returned records and broadcasts msgType. Failure replies and parse
     * errors broadcast type 102.
     */
    private void getHistoryHttpRequest(final String deleteUerId) {
        api.getHisChatRec(String.valueOf(hisSize),
                String.valueOf(hisCurrent),
                new NetCommonCallBack<String>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Errors are sorted by the exception's text. Only connect failures and
                        // timeouts show a toast; any other error ends silently, with no broadcast.
                        if (ex.toString().contains("ConnectException")) {
                            ToastUtils.showShort(x.app(), "请检查网络设置!");
                        } else if (ex.toString().contains("SocketTimeoutException")) {
                            ToastUtils.showShort(x.app(), "请求服务器超时!");
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }

                    @Override
                    public void onSuccess(String json) {
                        Log.i(TAG, "historyReq  json === " + json);
                        String recode, msg;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.has("recode")) {
                                recode = jsonObject.getString("recode");
                                msg = null;
                                if (jsonObject.has("msg")) {
                                    msg = jsonObject.getString("msg");
                                    Log.i(TAG, "hisRecordReq-msg = " + msg.toString());
                                }
                                // "000000" marks success both in the outer reply and again inside
                                // wkfdata.
                                if (recode.equals("000000")) { // 成功
                                    if (jsonObject.has("wkfdata")) {
                                        jsonObject = jsonObject.getJSONObject("wkfdata");
                                        Log.i(TAG, "hisRecordReq-wkfdata = " + jsonObject.toString());
                                        if ("000000".equals(jsonObject.getString("recode"))
                                                && jsonObject.has("datas")) {
                                            JSONArray rows = jsonObject.getJSONArray("datas");
                                            Log.i(TAG, "hisRecordReq-rows  = " + rows.toString());
                                            Log.i(TAG, "rows.length==" + rows.length());
                                            int rowsLen = rows.length();
                                            // An empty data list leaves existing rows untouched
                                            // and sends no broadcast.
                                            if (rowsLen != 0) {
                                                // Deletes rows for the passed user only, while each
                                                // inserted row takes its userid from plat_user_name
                                                // in the record.
                                                db.deleteByWhere(ZxzxBean.class, "userid = '" + escapeSql(deleteUerId) + "'");
                                                for (int i = 0; i < rowsLen; i++) {
                                                    Log.i(TAG, "rows.length==" + i + "; value=" + jsonObject.getJSONArray("datas").getJSONObject(i));
                                                    JSONObject rowJson = jsonObject.getJSONArray("datas").getJSONObject(i);
                                                    Log.i(TAG, "rows.length==" + i + "; value---rowJson==" + rowJson.toString());
                                                    // Records whose msg_cmd is "foward", "fowarded" or
                                                    // "task" are skipped; records with no msg_cmd pass
                                                    // both checks.
                                                    if (!rowJson.has("msg_cmd")
                                                            || (!"foward".equals(rowJson.getString("msg_cmd"))
                                                            && !"fowarded".equals(rowJson.getString("msg_cmd")))) {
                                                        if (!rowJson.has("msg_cmd") || !"task".equals(rowJson.getString("msg_cmd"))) {
                                                            String type = "IN";
                                                            String data = "";
                                                            // app2org records are stored as OUT and everything
                                                            // else as IN. A score record gets fixed display text
                                                            // in place of its msg_data.
                                                            if ("app2org".equals(rowJson.getString("msg_type"))) {
                                                                Log.i(TAG, "type ==1");
                                                                type = "OUT";
                                                                if (rowJson.has("msg_cmd")
                                                                        && "score".equals(rowJson.getString("msg_cmd"))) {
                                                                    data = "我已完成评价";
                                                                } else data = rowJson.getString("msg_data");
                                                            } else if ("reply".equals(rowJson.getString("msg_type"))) {
                                                                Log.i(TAG, "type ==reply");
                                                                data = rowJson.getString("msg_data");
                                                            } else {
                                                                if (rowJson.has("msg_cmd")
                                                                        && "score".equals(rowJson.getString("msg_cmd"))) {
                                                                    data = "请您对我的服务做出评价";
                                                                } else data = rowJson.getString("msg_data");
                                                            }
                                                            String cmd = "";
                                                            // Only the "picture" command is kept on the row;
                                                            // score and all other records are saved with an
                                                            // empty cmd.
                                                            if (rowJson.has("msg_cmd") && "picture".equals(rowJson.getString("msg_cmd"))) {
                                                                cmd = "picture";
                                                            }
                                                            ZxzxBean zxzxBean = new ZxzxBean();
                                                            zxzxBean.setUserid(rowJson.getString("plat_user_name"));
                                                            zxzxBean.setUsername(rowJson.getString("plat_user_name"));
                                                            zxzxBean.setMsg(data);
                                                            zxzxBean.setDate(rowJson.getString("createtime"));
                                                            zxzxBean.setMsgfrom(type);
                                                            zxzxBean.setChatid(rowJson.getString("chat_id"));
                                                            zxzxBean.setRecordid(rowJson.getString("id"));
                                                            zxzxBean.setCmd(cmd);
                                                            zxzxBean.setCurrent(String.valueOf(hisCurrent));
                                                            db.save(zxzxBean);
                                                        }
                                                    }
                                                }
                                                // Broadcasts the current msgType, which is whatever
                                                // the last live message set, or 0 after onCreate.
                                                intent.putExtra("type", msgType);
                                                sendBroadcast(intent);
                                            }
                                        }
                                    }
                                } else { // 请求失败
                                    // A non-success recode sends type 102 with the server's msg,
                                    // which is null when the reply had no "msg" key.
                                    intent.putExtra("type", 102);
                                    intent.putExtra("msg", msg);
                                    sendBroadcast(intent);
                                }

                            } else { //请求失败
                                intent.putExtra("type", 102);
                                intent.putExtra("msg", "网络请求失败!");
                                sendBroadcast(intent);
                            }

                        } catch (Exception e) {
                            // 发送失败
                            intent.putExtra("type", 102);
                            // Reached by any parse error, including a missing key read with
                            // getString. Rows saved before the error stay in the database.
                            intent.putExtra("msg", "网络请求失败!!!");
                            sendBroadcast(intent);
                        }
                        // Called after the parsing, so the base callback runs whatever the outcome
                        // of the branches above.
                        super.onSuccess(json);
                    }
                });
    }

    // 转义单引号,避免拼接的查询条件被破坏
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside its quoted SQL literal, e.g. O'Neil
        // becomes O''Neil. A null comes back as null, and string concatenation then writes the
        // text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Retry counter in steps of 5. Attempt 1 fails with durn 5 and a retry is scheduled (durn 10);
     * attempts 2 and 3 do the same (15, then 20). Attempt 4 finds durn 20, not below 20, and gives
     * up. That makes four attempts about 5 s apart; success resets durn to 5.
     */
    private int durn = 5;
    /**
     * Set true at the start of each attempt and back to false only on success; connectionLost
     * reads it before posting a reconnect.
     */
    private boolean isConnecting = false;
    private HandlerThread pushThread = startPushThread();
    /**
     * Runs on pushThread, so the blocking MQTT connect stays off the main thread and queued
     * connect messages run one at a time.
     */
    private Handler pushHandler = new Handler(pushThread.getLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MQTT_SERVICE_MQTT_CONNECT) {
                // Local intents, unlike the shared fields, start with no extras on each attempt.
                Intent intent = new Intent("com.melriza.nkgjj.ui.wkf.RECEIVER");
                Intent intentLogin = new Intent("com.melriza.nkgjj.ui.more.RECEIVER");
                isConnecting = true;
                Log.i(TAG, "mqtt start connection");
                int ret = mqttConnections();
                Log.i(TAG, "ret:" + ret + " clientId:" + clientId);
                if (ret == 0) {
                    // Records when this connection came up, so connectionLost can compare it with
                    // the loss time.
                    connStartCal = Utils.strToCalendar(Utils.getZxzxTime());
                    Log.i(TAG, "connStartCal:" + connStartCal);
                    firstMsgFlg = true;
                    durn = 5;
                    isConnecting = false;
                    intent.putExtra("type", 100);
                    sendBroadcast(intent);

                    intentLogin.putExtra("type", 100);
                    sendBroadcast(intentLogin);
                    Log.i(TAG, "mqtt connected");

                } else {
                    Log.i(TAG, "mqtt connected error");
                    /* 连接失败: durn小于20时5秒后重连, 否则通知连接失败或重新获取mqtt登录信息 */
                    if (durn < 20) {
                        pushHandler.sendEmptyMessageDelayed(MQTT_SERVICE_MQTT_CONNECT, 5000);
                        durn += 5;
                    } else {
                        // A connect asked for through the binder reports failure with type 101 to
                        // both receivers and stops retrying.
                        if (connectSource == 1) {
                            intent.putExtra("type", 101);
                            intent.putExtra("msg", "");
                            sendBroadcast(intent);

                            intentLogin.putExtra("type", 101);
                            intentLogin.putExtra("msg", "");
                            sendBroadcast(intentLogin);
                        } else {
                            // Resetting durn gives the connect that follows the credential refresh
                            // a full set of retries.
                            durn = 5;
                            getLoginMqttLoginInfoHttpRequest(); // 请求login数据刷新mqtt数据
                        }
                    }
                }

            }
            // Returning false lets Handler.handleMessage run as well; the base Handler does
            // nothing there.
            return false;
        }
    });

    private boolean firstMsgFlg = false;

    /**
     * Values from the last login reply. A key missing from a new reply leaves the earlier value,
     * which is written back to preferences again.
     */
    private String clientIdTmp = "";
    private String mqttnameTmp = "";
    private String mqttpasswdTmp = "";
    private String topicTmp = "";

    /**
     * Fetches fresh MQTT credentials over HTTP. On success it stores them and posts a new connect.
     * Any failure broadcasts type 101 to both receivers.
     */
    private void getLoginMqttLoginInfoHttpRequest() {
        api.getMqttToken(new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i(TAG, "=====login--GET--wkfdata====msg==网络请求失败!!!");
                intent.putExtra("type", 101);
                intent.putExtra("msg", "网络请求失败!!!");
                sendBroadcast(intent);
                intentLogin.putExtra("type", 101);
                intentLogin.putExtra("msg", "网络请求失败!!!");
                sendBroadcast(intentLogin);
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String json) {
                Log.i(TAG, "response received");
                String recode, msg;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("recode")) {
                        recode = jsonObject.getString("recode");
                        msg = null;
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }

                        if (recode.equals("000000")) { // 成功
                            // A success reply with no wkfdata ends without storing anything,
                            // connecting or broadcasting.
                            if (jsonObject.has("wkfdata")) {
                                jsonObject = jsonObject.getJSONObject("wkfdata");
                                Log.i(TAG, "mqtt--login--get-mqtt-info-wkfdata received");
                                // The credentials must sit in wkfdata.data; if that object is
                                // missing, getJSONObject throws and the catch sends type 101.
                                jsonObject = jsonObject.getJSONObject("data");
                                Log.i(TAG, "mqtt--login--get-mqtt-info-mqttdata received");
                                if (jsonObject.has("clientId")) {
                                    clientIdTmp = jsonObject.getString("clientId");
                                }
                                if (jsonObject.has("mqttname")) {
                                    mqttnameTmp = jsonObject.getString("mqttname");
                                }
                                if (jsonObject.has("mqttpasswd")) {
                                    mqttpasswdTmp = jsonObject.getString("mqttpasswd");
                                }
                                if (jsonObject.has("topic")) {
                                    topicTmp = jsonObject.getString("topic");
                                }
                                // Only the four MQTT keys and userFlg change; the other keys from
                                // setConnectParam keep their values. commit writes synchronously,
                                // so the connect posted next reads the new values.
                                editor_user.putString("clientId", clientIdTmp);
                                editor_user.putString("mqttname", mqttnameTmp);
                                editor_user.putString("mqttpasswd", mqttpasswdTmp);
                                editor_user.putString("topic", topicTmp);
                                editor_user.putString("userFlg", "2");
                                editor_user.commit();
                                // connectSource is left as it was, so if these credentials also
                                // fail four times, the handler comes back here for another
                                // refresh.
                                pushHandler.sendEmptyMessage(MQTT_SERVICE_MQTT_CONNECT);
                            }
                        } else { // 请求失败
                            Log.i(TAG, "=====login--GET--wkfdata====msg==" + msg);
                            intent.putExtra("type", 101);
                            intent.putExtra("msg", msg);
                            sendBroadcast(intent);

                            intentLogin.putExtra("type", 101);
                            intentLogin.putExtra("msg", msg);
                            sendBroadcast(intentLogin);

                        }

                    } else { //请求失败
                        Log.i(TAG, "=====login--GET--wkfdata====msg==网络请求失败!");
                        intent.putExtra("type", 101);
                        intent.putExtra("msg", "网络请求失败!");
                        sendBroadcast(intent);

                        intentLogin.putExtra("type", 101);
                        intentLogin.putExtra("msg", "网络请求失败!");
                        sendBroadcast(intentLogin);
                    }
                } catch (Exception e) {
                    Log.i(TAG, "=====login--GET--wkfdata====msg==网络请求失败!!");
                    intent.putExtra("type", 101);
                    intent.putExtra("msg", "网络请求失败!!");
                    sendBroadcast(intent);

                    intentLogin.putExtra("type", 101);
                    intentLogin.putExtra("msg", "网络请求失败!!");
                    sendBroadcast(intentLogin);
                }
                super.onSuccess(json);
            }
        });
    }

    /**
     * Called from the constructor; the stub's methods run on binder threads and hand the connect
     * work to pushHandler.
     */
    private IMqttService.Stub initMqttServiceSub() {
        mBinder = new IMqttService.Stub() {
            @Override
            public void mqttConnection() {
                // Marks the attempt as user-requested, so exhausted retries end in a failure
                // broadcast rather than a credential refresh.
                connectSource = 1;
                pushHandler.sendEmptyMessage(MQTT_SERVICE_MQTT_CONNECT);
            }

            @Override
            public int disconnect() {
                try {
                    // Only a connected client is disconnected and closed. The reference is kept,
                    // and the next mqttConnections closes it again before replacing it.
                    if (client != null) {
                        if (client.isConnected()) {
                            client.disconnect();
                            client.close();
                        }
                    }
                } catch (MqttException e) {
                    e.printStackTrace();
                    // Same error code that mqttConnections returns on a failed connect; 0 means
                    // success.
                    return 160500;
                }
                return 0;
            }

            @Override
            public void setConnectParam(String clientId, String mqttname, String clientTopic, String mqttpasswd,
                                        String userFlg, String centerId, String userId, String surplusAccount, String deviceType,
                                        String deviceToken, String currenVersion, String buzType, String devtoken,
                                        String channel, String cookie, String appid, String appkey, String appToken,
                                        String clientIp, String usertype)
                    throws RemoteException {
                // Only stores the values; nothing connects until mqttConnection is called. Per
                // SharedPreferences, a null argument removes its key, so the later read falls back
                // to "".
                editor_user.putString("clientId", clientId);
                editor_user.putString("mqttname", mqttname); // 用户名
                editor_user.putString("topic", clientTopic); // 订阅主题
                editor_user.putString("mqttpasswd", mqttpasswd); // 密码
                editor_user.putString("userFlg", userFlg);
                editor_user.putString("centerId", centerId);
                editor_user.putString("userId", userId); //用户id
                editor_user.putString("surplusAccount", surplusAccount);
                editor_user.putString("deviceType", deviceType);
                editor_user.putString("deviceToken", deviceToken);
                editor_user.putString("currenVersion", currenVersion);
                // Stores "5751" whatever buzType argument is passed.
                editor_user.putString("buzType", "5751");
                editor_user.putString("devtoken", devtoken);
                editor_user.putString("channel", channel); //渠道
                // Key is "Cookie" with a capital C; mqttConnections reads it back with the same
                // spelling.
                editor_user.putString("Cookie", cookie);
                editor_user.putString("appid", appid);
                editor_user.putString("appkey", appkey);
                editor_user.putString("appToken", appToken);
                editor_user.putString("clientIp", clientIp);
                editor_user.putString("usertype", usertype);
                editor_user.commit();
            }

            @Override
            public int getMsgType() throws RemoteException {
                // Returns the type of the last message handled; after a score prompt, getScores
                // and getChatID return that prompt's values.
                return msgType;
            }

            @Override
            public String getScores() {
                return scores;
            }

            @Override
            public String getChatID() {
                return chatId;
            }

        };
        return mBinder;
    }

    /**
     * MQTT连接服务器
     *
     * @return 0 -- 成功 其他 --- 连接错误
     */
    private int mqttConnections() {
        int ret;
        // Reloads every value on each attempt, so credentials written by setConnectParam or the
        // login refresh take effect at the next connect.
        mqttname = spn_user.getString("mqttname", "");
        topic = spn_user.getString("topic", "");
        mqttpasswd = spn_user.getString("mqttpasswd", "");
        clientId = spn_user.getString("clientId", "");
        userFlg = spn_user.getString("userFlg", "");
        centerId = spn_user.getString("centerId", "");
        userId = spn_user.getString("userId", "");
        deviceType = spn_user.getString("deviceType", "");
        deviceToken = spn_user.getString("deviceToken", "");
        currenVersion = spn_user.getString("currenVersion", "");
        buzType = spn_user.getString("buzType", "");
        channel = spn_user.getString("channel", "");
        cookie = spn_user.getString("Cookie", "");
        appid = spn_user.getString("appid", "");
        appkey = spn_user.getString("appkey", "");
        appToken = spn_user.getString("appToken", "");
        clientIp = spn_user.getString("clientIp", "");
        usertype = spn_user.getString("usertype", "");
        // new一个MQTT连接配置信息的对象
        conOpt = new MqttConnectOptions();
        // 设置MQTT客户端清除缓存
        conOpt.setCleanSession(true);
        // mqttpasswd cannot be null here because getString falls back to "" when the key is
        // absent.
        conOpt.setPassword(mqttpasswd.toCharArray());
        conOpt.setUserName(mqttname);
        try {
            // Any earlier client is closed before being replaced; a failure to close is only
            // logged, and the new client is still created.
            if (client != null) {
                try {
                    client.close();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
            // Broker URI comes from string resources and the client id from preferences.
            client = new MqttClient(getString(R.string.mqtt_broker), clientId, dataStore);
            // Blocks until connected or failed; a failure skips the callback and subscriptions and
            // returns 160500.
            client.connect(conOpt);
            // The callback is installed after connect succeeds, and before subscribing, so
            // messages on the subscribed topics reach it.
            client.setCallback(new MqttCallback() {
                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    Intent intent = new Intent("com.melriza.nkgjj.ui.wkf.RECEIVER");
                    String data = new String(message.getPayload(), "utf-8");
                    // Retained messages are ignored, so a broker's stored last message is not
                    // shown or saved as new.
                    if (message.isRetained()) {
                        return;
                    }

                    JSONObject json = new JSONObject(data);

                    // Messages with id "-1" are broadcast as type 1 but never stored; recChatId
                    // and recRecordid both carry "-1".
                    if ("-1".equals(json.getString("id"))) {
                        msgType = 1;

                        intent.putExtra("recUser", json.getString("plat_user_name"));
                        if ("reply".equals(json.getString("msg_type"))) {
                            intent.putExtra("recMsg", json.getString("msg_data"));
                        } else intent.putExtra("recMsg", json.getString("msg_data"));

                        intent.putExtra("recChatId", json.getString("id"));
                        intent.putExtra("recRecordid", json.getString("id"));
                        intent.putExtra("recCmd", "");
                        intent.putExtra("recType", json.getString("msg_type"));
                        intent.putExtra("type", msgType);
                        sendBroadcast(intent);
                    } else {
                        if (json.has("msg_cmd")
                                && "score".equals(json.getString("msg_cmd"))) { // 评价
                            // A score prompt from the other side is kept only in fields for the
                            // binder getters; it is not stored, but it is still broadcast as type
                            // 2 below.
                            if ("org2app".equals(json.getString("msg_type"))) { // 显示评价-不入库
                                msgType = 2;
                                chatId = json.getString("chat_id");
                                // Strips the first and last characters, e.g. "[x]" becomes "x".
                                // msg_data shorter than two characters makes substring throw.
                                scores = json.getString("msg_data").substring(1, json.getString("msg_data").length() - 1);
                            } else { // 评价完成-入库

                                String recUser = json.getString("plat_user_name");
                                String recRecordid = json.getString("id");
                                String recCmd = "score";

                                // Saves a completed score only when no row has the same userid and
                                // recordid; the row gets a fixed text and the current time.
                                if (db.findAllByWhere(ZxzxBean.class,
                                        "userid = '" + escapeSql(recUser)
                                                + "' and recordid = '"
                                                + escapeSql(recRecordid) + "'",
                                        "id ASC").size() == 0) {
                                    msgType = 99;
                                    String recChatId = json.getString("chat_id");
                                    ZxzxBean zxzxBean = new ZxzxBean();
                                    zxzxBean.setUserid(recUser);
                                    zxzxBean.setUsername(recUser);
                                    zxzxBean.setMsg("我已完成评价");
                                    zxzxBean.setDate(Utils.getZxzxDate());
                                    zxzxBean.setMsgfrom("OUT");
                                    zxzxBean.setChatid(recChatId);
                                    zxzxBean.setRecordid(recRecordid);
                                    zxzxBean.setCmd(recCmd);
                                    zxzxBean.setCurrent("-1");
                                    db.save(zxzxBean);

                                    intent.putExtra("recUser", recUser);
                                    intent.putExtra("recMsg", json.getString("msg_data"));
                                    intent.putExtra("recChatId", recChatId);
                                    intent.putExtra("recRecordid", recRecordid);
                                    intent.putExtra("recCmd", recCmd);
                                    intent.putExtra("recType", json.getString("msg_type"));

                                } else {
                                    // A duplicate leaves silently, with no row and no broadcast.
                                    return;
                                }

                            }
                        } else if (json.has("msg_cmd")
                                && ("foward".equals(json.getString("msg_cmd")) || "fowarded".equals(json.getString("msg_cmd")))) { // 转接消息-忽略
                            // Forwarding notices and task commands are dropped without storing or
                            // broadcasting, matching the history filter.
                            return;
                        } else if (json.has("msg_cmd") && "task".equals(json.getString("msg_cmd"))) {
                            return;
                        } else {
                            // msgType becomes 1 before the duplicate check, so a dropped duplicate
                            // still changes what getMsgType returns.
                            msgType = 1;//普通收消息
                            String recUser = json.getString("plat_user_name");
                            String recRecordid = json.getString("id");

                            // Same duplicate rule as for scores: a userid and recordid already
                            // stored means the message is dropped.
                            if (db.findAllByWhere(ZxzxBean.class,
                                    "userid = '" + escapeSql(recUser)
                                            + "' and recordid = '"
                                            + escapeSql(recRecordid) + "'",
                                    "id ASC").size() == 0) {

                                String recCmd = "";

                                if (json.has("msg_cmd")
                                        && "picture".equals(json.getString("msg_cmd"))) {
                                    recCmd = "picture";
                                }

                                ZxzxBean zxzxBean = new ZxzxBean();
                                zxzxBean.setUserid(recUser);
                                zxzxBean.setUsername(recUser);
                                zxzxBean.setDate(Utils.getZxzxDate());

                                // Direction follows the history rule: app2org is OUT, and reply or
                                // any other type is IN.
                                if ("app2org".equals(json.getString("msg_type"))) {
                                    zxzxBean.setMsgfrom("OUT");
                                    zxzxBean.setMsg(json.getString("msg_data"));
                                } else if ("reply".equals(json.getString("msg_type"))) {
                                    zxzxBean.setMsgfrom("IN");
                                    zxzxBean.setMsg(json.getString("msg_data"));
                                } else {
                                    zxzxBean.setMsgfrom("IN");
                                    zxzxBean.setMsg(json.getString("msg_data"));
                                }

                                zxzxBean.setChatid(json.getString("chat_id"));
                                zxzxBean.setRecordid(json.getString("id"));
                                zxzxBean.setCmd(recCmd);
                                // "-1" marks rows that came live rather than from a history page.
                                zxzxBean.setCurrent("-1");
                                db.save(zxzxBean);

                                intent.putExtra("recUser", recUser);
                                if ("reply".equals(json.getString("msg_type"))) {
                                    intent.putExtra("recMsg", json.getString("msg_data"));
                                } else intent.putExtra("recMsg", json.getString("msg_data"));

                                intent.putExtra("recChatId", json.getString("chat_id"));
                                intent.putExtra("recRecordid", json.getString("id"));
                                intent.putExtra("recCmd", recCmd);
                                intent.putExtra("recType", json.getString("msg_type"));

                            } else {
                                return;
                            }

                        }

                        // Reached by the score-prompt, score-completed and normal-message
                        // branches; each one has already set msgType.
                        intent.putExtra("type", msgType);
                        sendBroadcast(intent);

                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }

                @Override
                public void connectionLost(Throwable cause) {
                    // Loss time is taken the same way as the connect time so the two Calendars can
                    // be compared.
                    connEndCal = Utils.strToCalendar(Utils.getZxzxTime());
                    connectSource = 2;
                    // A loss whose time equals the connect time, as parsed from Utils.getZxzxTime,
                    // is taken as a credential problem and refreshes login data; any other loss
                    // reconnects with the stored values.
                    if (connStartCal.compareTo(connEndCal) == 0) {
                        getLoginMqttLoginInfoHttpRequest(); // 请求login数据刷新mqtt数据
                    } else {
                        Log.i(TAG, "connectionLost==client.isConnected():" + client.isConnected());
                        // Skips posting a reconnect while the handler has an attempt under way, so
                        // two connects are not queued at once.
                        if (!isConnecting) {
                            pushHandler.sendEmptyMessage(MQTT_SERVICE_MQTT_CONNECT);
                        }
                    }
                }
            });
            // topic含|时, 依次订阅逐段累加的主题
            if (topic.contains("|")) {
                String[] topics = topic.split("\\|");
                String[] mqttStr = new String[topics.length];
                int[] qos = new int[topics.length];
                String tmp = "";
                for (int i = 0; i < topics.length; i++) {
                    if (!"".equals(tmp)) mqttStr[i] = tmp + "|" + topics[i];
                    else mqttStr[i] = topics[i];
                    qos[i] = i;
                    tmp = mqttStr[i];
                }
                client.subscribe(mqttStr);
            } else {
                client.subscribe(topic);
            }


            // 0 means connected and subscribed; a subscribe failure also lands in the catch and
            // returns 160500.
            ret = 0;
        } catch (MqttException e) {
            e.printStackTrace();
            ret = 160500;
        }
        return ret;
    }

}
