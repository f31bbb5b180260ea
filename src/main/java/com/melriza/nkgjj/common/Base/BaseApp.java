/*
 * Application subclass that keeps a static handle to itself and serves as the app-wide store for
 * request parameters and user data. Each value sits under its own key in the private "spn_gjj"
 * preferences and is written through one shared editor. onCreate opens the stores and writes
 * starting values; initSdkEtc, which must run after it, starts xUtils and records the Android ID,
 * local IPv4 address and version name. getPublicFields joins many of these stored values into the
 * common request query string. Session cookies go to the default preferences instead, and the
 * class also tracks activities for exit and can build an SSLContext from a bundled certificate.
 */
package com.melriza.nkgjj.common.Base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.melriza.nkgjj.common.Util.AES;
import com.melriza.nkgjj.common.Util.GlobalParams;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.xutils.BuildConfig;
import org.xutils.x;

public class BaseApp extends Application implements GlobalParams {
    /**
     * Set in onCreate; getInstance returns null before the application object has been created.
     */
    private static BaseApp _instance;
    public static final int LOAD_DATA = 1;
    public static final int LOAD_MORE = 2;
    public static final int MSG_SEND = 3;
    public static final int STOP_LOAD = 4;
    public static final int LOAD_FACE = 50;
    public static final int FACE_SUCCESS = 51;
    public static final int SL_SUCCESS = 43;
    public static final int GET_MSG3 = 53;
    public static final String COOKIE_KEY = "Cookie";
    public static final String SET_COOKIE_KEY = "Set-Cookie";
    public static final String SESSION_COOKIE = "JSESSIONID";
    public static final int EXIT = 0;
    public static final String BIND_SUC = "0";
    public static final String UN_BIND = "1";
    public static final int Sl = 74;
    /**
     * Filled by initSdkEtc; null until that method has run.
     */
    public static String ANDROID_ID;
    /**
     * Holds the last context built by getSSLContext; null until a build succeeds.
     */
    public static SSLContext s_sSLContext;
    public static IWXAPI iwxapi;
    /**
     * Default preferences; only the session cookie methods use them, while all other values go to
     * spn_gjj.
     */
    public SharedPreferences _preferences;
    /**
     * Grows with each addActivity call and is never pruned here, so exit has to skip entries whose
     * activity has already been collected.
     */
    private List<WeakReference<Activity>> activityList = new LinkedList<>();

    public boolean isRooted = false;
    /**
     * onCreate writes this value as both devtoken and appToken.
     */
    private String defaultFlag = "1";
    public static final String SPN_GJJ = "spn_gjj";
    public SharedPreferences spn_gjj;
    /**
     * One editor is shared by every setter, and each setter commits right after its put, so each
     * write is saved synchronously before the setter returns.
     */
    public SharedPreferences.Editor editor_gjj;
    /**
     * An in-memory flag, separate from the isLogined preference that setIsLogined persists.
     */
    public static boolean ISLOGIN = false;

    public AES aes;
    public static final Boolean OPEN_MQTT_CONNECT = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the setters run, since the rest of the app reaches these stores through
        // getInstance.
        _instance = this;
        _preferences = PreferenceManager.getDefaultSharedPreferences(this);
        spn_gjj = getSharedPreferences(SPN_GJJ, Context.MODE_PRIVATE);
        editor_gjj = spn_gjj.edit();
        aes = new AES();
        // These writes run on every process start, so userId, surplusAccount, both login flags and
        // headImg are reset each launch. Keys not written here, such as balance, user name and the
        // session cookie, keep their last saved value.
        setCenterId("00045101");//单位内码
        setUserId("");//身份证号
        setSurplusAccount("");//公积金余额
        setDeviceType("2");//设备类型2:android，1：ios
        setDevtoken(defaultFlag);
        setUserIdType("02");//证件类型
        setChannel("10");//10 android 20 IOS
        setIsLogined(false);//是否登录
        setAppid("YOUR_APP_ID");
        setAppkey("YOUR_APP_KEY");
        setAppToken(defaultFlag);
        setZxzxIsLogined(false);
        setHeadImg("");
    }

    /**
     * 初始化所有sdk
     */

    public void initSdkEtc() {
        // Requires onCreate to have run first, because it uses _instance and the shared editor.
        x.Ext.init(_instance);
        x.Ext.setDebug(BuildConfig.DEBUG); // 是否输出debug日志
        ANDROID_ID = Settings.Secure.getString(_instance.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // ANDROID_ID becomes the deviceToken that getPublicFields sends; devtoken keeps its
        // separate value "1".
        setDeviceToken(ANDROID_ID);
        // When no address is found, null is passed; SharedPreferences treats a null string like a
        // removal, so getClientIp then falls back to "".
        setClientIp(getLocalIpAddress());
        String versionNaeme = getAppVersionName(_instance);
        setCurrenVersion(versionNaeme);    //当前版本号
    }

    /**
     * 获取本机IPv4地址（非回环地址）
     *
     * @return
     */
    public static String getLocalIpAddress() {
        // Stays null when no interface has a qualifying address or when enumeration throws
        // SocketException.
        String ipAddress = null;
        InetAddress inetAddress;
        NetworkInterface networkInterface;
        Enumeration<InetAddress> inetAddresses;
        Enumeration<NetworkInterface> networkInterfaces;
        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                networkInterface = networkInterfaces.nextElement();
                inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    inetAddress = inetAddresses.nextElement();
                    if (!(inetAddress instanceof Inet6Address) && !"127.0.0.1".equals(inetAddress.getHostAddress())) {
                        ipAddress = inetAddress.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipAddress;
    }

    public String getPublicFields(String buzType, String userId) {
        // Values are joined exactly as stored, with no URL encoding; userId and buzType come from
        // the arguments, not from preferences. After a fresh onCreate and initSdkEtc,
        // getPublicFields("A1", "u") begins "centerId=00045101&userId=u&usertype=&deviceType=2",
        // because usertype has no starting value; channel is 10 and appToken is 1.
        String body = "centerId=" + getCenterId() +
                "&userId=" + userId +
                "&usertype=" + getUserType() +
                "&deviceType=" + getDeviceType() +
                "&deviceToken=" + getDeviceToken() +
                "&currenVersion=" + getCurrenVersion() +
                "&buzType=" + buzType +
                "&channel=" + getChannel() +
                "&appid=" + getAppid() +
                "&appkey=" + getAppkey() +
                "&appToken=" + getAppToken() +
                "&clientIp=" + getClientIp();
        return body;
    }

    /**
     * 公共参数获取和设置
     */

    /**
     * 单位内码
     */
    public String getCenterId() {
        // Key strings in this class are used as given; each getter returns "" (or false, or 0)
        // when its key was never written.
        return spn_gjj.getString("DVoAUv8DlF9s51G6EDb0Qw==", "");
    }

    public void setCenterId(String CENTER_ID) {
        editor_gjj.putString("DVoAUv8DlF9s51G6EDb0Qw==", CENTER_ID);
        editor_gjj.commit();
    }

    /**
     * appid
     */
    public String getAppid() {
        return spn_gjj.getString("appid", "");
    }

    public void setAppid(String appid) {
        editor_gjj.putString("appid", appid);
        editor_gjj.commit();
    }

    /**
     * 登录用户身份类型
     */
    public String getLoginedUserType() {
        return spn_gjj.getString("login32eadfasertype==", "");
    }

    public void setLoginedUserType(String usertype) {
        editor_gjj.putString("login32eadfasertype==", usertype);
        editor_gjj.commit();
    }

    /**
     * appkey
     */
    public String getAppkey() {
        return spn_gjj.getString("appkey", "");
    }

    public void setAppkey(String appkey) {
        editor_gjj.putString("appkey", appkey);
        editor_gjj.commit();
    }

    /**
     * 头像
     */
    public String getHeadImg() {
        return spn_gjj.getString("headImg", "");
    }

    public void setHeadImg(String headImg) {
        editor_gjj.putString("headImg", headImg);
        editor_gjj.commit();
    }

    /**
     * appToken，默认为1
     */
    public String getAppToken() {
        return spn_gjj.getString("appToken", "");
    }

    public void setAppToken(String appToken) {
        editor_gjj.putString("appToken", appToken);
        editor_gjj.commit();
    }
    /**
     * 用户类型
     */
    public String getUserType() {
        // Nothing in this class writes a starting value for this key, so it reads "" until
        // setUserType is called.
        return spn_gjj.getString("L3ddareIscWck51KweytYuKQVw==", "");
    }

    public void setUserType(String userType) {
        editor_gjj.putString("L3ddareIscWck51KweytYuKQVw==", userType);
        editor_gjj.commit();
    }
    /**
     * 客户端ip地址
     */
    public String getClientIp() {
        return spn_gjj.getString("clientIp", "");
    }

    public void setClientIp(String clientIp) {
        editor_gjj.putString("clientIp", clientIp);
        editor_gjj.commit();
    }

    /**
     * 个人登录的userid
     */
    public String getUserId_2() {
        // Reads the key that setUserId writes, and onCreate clears it to "" on each launch.
        return spn_gjj.getString("TAISxiqUdRqoR71JLHjztw==", "");

    }

    public void setUserId(String userId) {
        editor_gjj.putString("TAISxiqUdRqoR71JLHjztw==", userId);
        editor_gjj.commit();
    }

    /**
     * 公积金余额
     */

    public void setBalance(String balance) {
        // Uses a different key from setSurplusAccount, so the two balance values are stored
        // separately and onCreate resets only the surplus one.
        editor_gjj.putString("7qUIiw5KNLV7nN5noL900Q==", balance);
        editor_gjj.commit();
    }

    public String getBalance() {
        return spn_gjj.getString("7qUIiw5KNLV7nN5noL900Q==", "");

    }

    /**
     * 咨询服务管理中心，是否登录
     */

    public void setZxzxIsLogined(boolean iszxzxzshogined) {
        editor_gjj.putBoolean("zxkfislogined", iszxzxzshogined);
        editor_gjj.commit();
    }

    public boolean getZxzxIsLogined() {
        return spn_gjj.getBoolean("zxkfislogined", false);
    }

    /**
     * 用户名
     */
    public String getUserName() {
        return spn_gjj.getString("7qUIiw5KNLV7nN5noL9tjQ==", "");

    }

    public void setUserName(String userName) {
        editor_gjj.putString("7qUIiw5KNLV7nN5noL9tjQ==", userName);
        editor_gjj.commit();
    }

    /**
     * 单位名称
     */
    public String getUnitaccname() {
        return spn_gjj.getString("unitaccname", "");

    }

    public void setUnitaccname(String unitaccname) {
        // When StringUtils.isEmpty accepts the argument, "" is stored in its place; otherwise the
        // argument itself is stored. setCertitype and setUnitaccnum follow the same rule.
        if (StringUtils.isEmpty(unitaccname)) {
            editor_gjj.putString("unitaccname", "");
        } else {
            editor_gjj.putString("unitaccname", unitaccname);
        }
        editor_gjj.commit();
    }

    /**
     * 证件类型
     */
    public String getCertitype() {
        return spn_gjj.getString("certitype", "");
    }

    public void setCertitype(String certitype) {
        if (StringUtils.isEmpty(certitype)) {
            editor_gjj.putString("certitype", "");
        } else {
            editor_gjj.putString("certitype", certitype);
        }
        editor_gjj.commit();
    }

    /**
     * 单位账号
     */

    public String getUnitaccnum() {
        return spn_gjj.getString("unitaccnum", "");

    }

    public void setUnitaccnum(String unitaccnum) {
        if (StringUtils.isEmpty(unitaccnum)) {
            editor_gjj.putString("unitaccnum", "");
        } else {

            editor_gjj.putString("unitaccnum", unitaccnum);
        }
        editor_gjj.commit();
    }

    /**
     * 所属管理部门代码
     */
    public String getInstcode() {
        return spn_gjj.getString("instcode", "");

    }

    public void setInstcode(String instcode) {
        editor_gjj.putString("instcode", instcode);
        editor_gjj.commit();
    }

    /**
     * 手机号
     */
    public String getMobile() {
        return spn_gjj.getString("mobile", "");

    }

    public void setMobile(String mobile) {
        editor_gjj.putString("mobile", mobile);
        editor_gjj.commit();
    }

    /**
     * 电子邮箱
     */
    public String getEmail() {
        return spn_gjj.getString("email", "");

    }

    public void setEmail(String email) {
        editor_gjj.putString("email", email);
        editor_gjj.commit();
    }

    /**
     * 公积金余额
     */

    public String getSurplusAccount() {
        return spn_gjj.getString("L3eIscWck51KweytYuKQVw==", "");

    }

    public void setSurplusAccount(String surplussAccount) {
        editor_gjj.putString("L3eIscWck51KweytYuKQVw==", surplussAccount);
        editor_gjj.commit();
    }

    /**
     * 设备类型
     * 2:android；1：IOS
     */
    public String getDeviceType() {
        return spn_gjj.getString("K0FlPj4FDcW/aYyHdA8uJQ==", "");

    }

    public void setDeviceType(String deviceType) {
        editor_gjj.putString("K0FlPj4FDcW/aYyHdA8uJQ==", deviceType);
        editor_gjj.commit();
    }

    /**
     * 设备token
     */
    public String getDeviceToken() {
        return spn_gjj.getString("mPjwVstkBCapUvny19fhgA==", "");

    }

    public void setDeviceToken(String deviceToken) {
        editor_gjj.putString("mPjwVstkBCapUvny19fhgA==", deviceToken);
        editor_gjj.commit();
    }



    /**
     * 当前版本
     */
    public String getCurrenVersion() {
        return spn_gjj.getString("POc3dfbT4NaL5BJvNHtK0A==", "");

    }

    public void setCurrenVersion(String currenVersion) {
        editor_gjj.putString("POc3dfbT4NaL5BJvNHtK0A==", currenVersion);
        editor_gjj.commit();
    }

    /**
     * 交易类型
     */
    public String getBuzType() {
        return spn_gjj.getString("q1ZU6G1plK6xwztlSH+s9g==", "");

    }

    public void setBuzType(String buzType) {
        // The value is stored as aes.encrypt returns it, and getBuzType returns that stored form
        // unchanged. getPublicFields takes buzType as an argument and does not read this key.
        editor_gjj.putString("q1ZU6G1plK6xwztlSH+s9g==", aes.encrypt(buzType));
        editor_gjj.commit();
    }

    /**
     * A separate key from deviceToken; onCreate sets it to "1".
     */
    public String getDevtoken() {
        return spn_gjj.getString("devtoken", "");
    }

    public void setDevtoken(String devtoken) {
        editor_gjj.putString("devtoken", devtoken);
        editor_gjj.commit();
    }

    /**
     * 渠道
     * android 10  IOS 20
     */
    public String getChannel() {
        return spn_gjj.getString("channel", "");

    }

    public void setChannel(String channel) {
        editor_gjj.putString("channel", channel);
        editor_gjj.commit();
    }

    public String getAuthflg() {
        return spn_gjj.getString("authflg", "");
    }

    public void setAuthflg(String authflg) {
        editor_gjj.putString("authflg", authflg);
        editor_gjj.commit();
    }

    public String getBindFlg() {
        return spn_gjj.getString("bindFlg", "");
    }

    public void setBindFlg(String bindflg) {
        editor_gjj.putString("bindFlg", bindflg);
        editor_gjj.commit();
    }

    public String getAccname() {
        return spn_gjj.getString("ISxiWwpsqUwcddasw3RqoR71JLHjztw=", "");
    }

    public void setAccname(String accname) {
        editor_gjj.putString("ISxiWwpsqUwcddasw3RqoR71JLHjztw=", accname);
        editor_gjj.commit();
    }

    public String getMsgType() {
        return spn_gjj.getString("msgType", "");
    }

    public void setMsgType(String msgType) {
        editor_gjj.putString("msgType", msgType);
        editor_gjj.commit();
    }

    public String getMsgUserId() {
        return spn_gjj.getString("msgUserId", "");

    }

    public void setMsgUserId(String msgUserId) {
        editor_gjj.putString("msgUserId", msgUserId);
        editor_gjj.commit();
    }

    public String getMsgTitle() {
        return spn_gjj.getString("msgTitle", "");

    }

    public void setMsgTitle(String msgTitle) {
        editor_gjj.putString("msgTitle", msgTitle);
        editor_gjj.commit();
    }

    public String getMsgContext() {
        return spn_gjj.getString("msgContext", "");

    }

    public void setMsgContext(String msgContext) {
        editor_gjj.putString("msgContext", msgContext);
        editor_gjj.commit();
    }

    /**
     * The key "appId" differs from the "appid" key used by getAppid, so the two hold separate
     * values.
     */
    public String getAppId() {
        return spn_gjj.getString("appId", "");

    }

    public void setMsgNum(int msgNum) {
        editor_gjj.putInt("msgnum", msgNum);
        editor_gjj.commit();
    }

    public int getMsgNum() {
        // Defaults to 0 until setMsgNum has stored a count.
        return spn_gjj.getInt("msgnum", 0);
    }

    public void setAccinstcode(String accinstcode) {
        editor_gjj.putString("accinstcode", accinstcode);
        editor_gjj.commit();
    }

    public String getAccinstcode() {
        return spn_gjj.getString("accinstcode", "");

    }

    /**
     * 保存全部消息的数据
     */
    public void setMessageAllcontent(String MessageAllcontent) {
        editor_gjj.putString("MessageAllcontent", MessageAllcontent);
        editor_gjj.commit();
    }

    public String getMessageAllcontent() {
        return spn_gjj.getString("MessageAllcontent", "");
    }

    public void setAppId(String appId) {
        editor_gjj.putString("appId", appId);
        editor_gjj.commit();
    }

    /**
     * 是否登陆
     */
    public boolean getIsLogined() {
        // onCreate forces this to false on every launch.
        return spn_gjj.getBoolean("isLogined", false);
    }

    public void setIsLogined(boolean isLogined) {
        editor_gjj.putBoolean("isLogined", isLogined);
        editor_gjj.commit();
    }

    /**
     * 保存上传文件得到url标识
     */

    public String getUploadFilePath() {
        return spn_gjj.getString("uploadFilePath", "");
    }

    public void setUploadFilePath(String uploadFilePath) {
        editor_gjj.putString("uploadFilePath", uploadFilePath);
        editor_gjj.commit();
    }

    /**
     * 证件类型
     */
    public String getUserIdType() {
        return spn_gjj.getString("TAISxiWwpsqUeqerwcddRqoR71JLHjztw==", "");
    }

    public void setUserIdType(String userIdType) {
        editor_gjj.putString("TAISxiWwpsqUeqerwcddRqoR71JLHjztw==", userIdType);
        editor_gjj.commit();
    }

    /**
     * 获取系统当前时间
     */
    public String getCurrentTime() {
        long currentTime = System.currentTimeMillis();
        // A new formatter is made on each call; it gives year-month-day followed by 24-hour time
        // with seconds, in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(currentTime);
        return format.format(date);
    }

    public boolean hasNoUserId() {
        // True when the stored userId is empty; since getString defaults to "", a key that was
        // never written also counts as having no user id.
        if ("".equals(getUserId_2()) || getUserId_2() == null) {
            return true;
        }
        return false;
    }

    public static BaseApp getInstance() {
        return _instance;
    }

    public boolean getIsFirstIn() {
        // Defaults to true until setIsFirstIn(false) has been saved.
        return spn_gjj.getBoolean("isFirstIn", true);
    }

    public void setIsFirstIn(boolean isFirstIn) {
        editor_gjj.putBoolean("isFirstIn", isFirstIn);
        editor_gjj.commit();
    }

    public String getBizNo() {
        return spn_gjj.getString("DIUuNGF9s35gsdd76EDb0POs3Qw==", "");
    }

    public void setBizNo(String bizno) {
        editor_gjj.putString("DIUuNGF9s35gsdd76EDb0POs3Qw==", bizno);
        editor_gjj.commit();
    }

    /**
     * 检查并保存Session Cookie
     */
    public final void checkSessionCookie(Map<String, String> headers) {
        // Only a Set-Cookie header that starts with JSESSIONID is handled; any other header leaves
        // the stored session unchanged.
        if (headers.containsKey(SET_COOKIE_KEY)
                && headers.get(SET_COOKIE_KEY).startsWith(
                SESSION_COOKIE)) {
            String cookie = headers.get(SET_COOKIE_KEY);
            if (cookie.length() > 0) {
                // 用SharedPerferences保存Cookie值
                String[] splitCookie = cookie.split(";");
                // The negative limit keeps an empty value, as when the server clears the session.
                String[] splitSessionId = splitCookie[0].split("=", -1);
                // Example: "JSESSIONID=abc123; Path=/" splits on ";" to "JSESSIONID=abc123", then
                // on "=" to [JSESSIONID, abc123], and "abc123" is saved under the JSESSIONID key
                // of the default preferences.
                cookie = splitSessionId[1];
                SharedPreferences.Editor prefEditor = _preferences.edit();
                prefEditor.putString(SESSION_COOKIE, cookie);
                prefEditor.commit();
            }
        }
    }

    /**
     * 添加Session Cookie到请求消息头
     *
     * @param headers
     */
    public final void addSessionCookie(Map<String, String> headers) {
        String sessionId = _preferences.getString(SESSION_COOKIE, "");
        // When no session id is stored, headers is left unchanged.
        if (sessionId.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(SESSION_COOKIE);
            builder.append("=");
            builder.append(sessionId);
            // 追加请求头中已有的Cookie
            if (headers.containsKey(COOKIE_KEY)) {
                // The session pair goes first, so a stored "abc" with an existing Cookie of "a=1"
                // gives "JSESSIONID=abc; a=1".
                builder.append("; ").append(headers.get(COOKIE_KEY));
            }
            headers.put(COOKIE_KEY, builder.toString());
        }
    }

    /**
     * 获取Session Cookie
     */
    public final String getSessionCookie() {
        String sessionId = _preferences.getString(SESSION_COOKIE, "");
        // Returns "JSESSIONID=" followed by the id when one is stored; otherwise returns the empty
        // string it read.
        if (sessionId.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(SESSION_COOKIE);
            builder.append("=");
            builder.append(sessionId);
            sessionId = builder.toString();
        }
        return sessionId;
    }

    /***
     * 获取当前应用的版本名称
     *
     * @param context 上下文
     * @return 获取应用的版本名称
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty version name and any lookup exception all result in "".
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * 添加到Activity容器中
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        // Weak references, so a finished activity can still be released.
        activityList.add(new WeakReference<>(activity));
    }

    /**
     * 遍历所有Activity并finish
     */
    public void exit() {
        // Finishes each tracked activity that is still alive, then System.exit ends the whole
        // process, so nothing after this call runs.
        for (WeakReference<Activity> ref : activityList) {
            Activity activity = ref.get();
            if (activity != null) {
                activity.finish();
            }
        }
        System.exit(0);
    }

    /**
     *根据资源中拷贝进来的证书生成SSLContext
     */

    public static SSLContext getSSLContext(Context ctx){
        SSLContext sslContext;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // 取得证书的输入流
            InputStream inputStream = ctx.getAssets().open("baidu.crt");
            Certificate cert;

            // 将证书的输入流封装成证书对象
            try {
                cert = cf.generateCertificate(inputStream);
            } finally {
                inputStream.close();
            }
            // 准备一个证书库对象，存储cert对象
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore, so the single entry added next is the
            // only certificate the trust managers know. The resulting context accepts only servers
            // whose chain verifies to it, not to the system CAs.
            ks.load(null, null);
            ks.setCertificateEntry("trust", cert);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            // 用证书库初始化SSLContext
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered. Each call builds a fresh
            // context and overwrites s_sSLContext.
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            s_sSLContext = sslContext;
            return s_sSLContext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
