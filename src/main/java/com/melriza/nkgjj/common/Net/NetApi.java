/*
 * Each public method builds one gateway request and hands it to post, either through send or, for
 * caller-built RequestParams, through retarget. send asks publicParams for a request whose address
 * comes from target and whose first body fields are the public fields. It then appends the map
 * entries and the trailing name/value pairs, and posts the request. post logs the address and
 * relays the four xUtils callbacks to the caller's NetCommonCallBack. No instance state is kept:
 * BaseApp.getInstance() is read on every call, so it must be available before the first request.
 */
package com.melriza.nkgjj.common.Net;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Util.LogUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * The app's requests to the fund's gateway. Every call is a form POST (xUtils) to the server
 * root (string resource server_root), keeping the path and query of the URL a caller gives, or
 * /miapp/APPNK.<method name>./gateway where it gives none. The fields are the public fields
 * (BaseApp.getPublicFields with buzType = the call's code and userId AES-encrypted), then the
 * map entries, or the JSON as ybmapMessage. Callbacks arrive on the main thread as String.
 * Creating it touches no Context: BaseApp is read at call time.
 */
public class NetApi {

    /**
     * Log tag for the address line that post writes. The body fields are not logged.
     */
    private static final String TAG = "NetApi";
    /**
     * Form field name under which getCommonYb, getCommonYbNk and getCommonYbbj put their JSON
     * text.
     */
    private static final String YB = "ybmapMessage";

    /**
     * The class holds no fields, so any instance behaves the same as any other.
     */
    public NetApi() {
    }

    /** "?" + the public fields of the logged-in user, for pages opened in a WebView. */
    public String getPublicField() {
        // Uses an empty buzType, so the result carries the logged-in user's public fields with no
        // business code.
        return getPublicFieldForWsdc("");
    }

    /**
     * Unlike publicParams, this returns the whole string from getPublicFields behind a '?', as a
     * query string, instead of splitting it into form fields. The user id is always the logged-in
     * one, encrypted the same way.
     */
    public String getPublicFieldForWsdc(String buzType) {
        BaseApp app = BaseApp.getInstance();
        return "?" + app.getPublicFields(buzType, app.aes.encrypt(app.getUserId_2()));
    }

    /**
     * This method and the wrappers below it, down to submitTqqbhkInfo, pass no URL. Each posts to
     * root + /miapp/APPNK.<its name>./gateway; for bankSign that is root +
     * /miapp/APPNK.bankSign./gateway. code becomes buzType, and the map follows the public fields.
     */
    public void bankSign(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "bankSign", code, null, map, callBack);
    }

    public void brushFace(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "brushFace", code, null, map, callBack);
    }

    public void checkBrushFace(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "checkBrushFace", code, null, map, callBack);
    }

    public void cancelWdyy(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "cancelWdyy", code, null, map, callBack);
    }

    public void changePsw(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "changePsw", code, null, map, callBack);
    }

    public void checkMsgCode(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "checkMsgCode", code, null, map, callBack);
    }

    public void obtainMsgCode(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "obtainMsgCode", code, null, map, callBack);
    }

    public void getAccessToken(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getAccessToken", code, null, map, callBack);
    }

    public void getDkzqOrsq(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getDkzqOrsq", code, null, map, callBack);
    }

    public void getDkzqOrsqJs(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getDkzqOrsqJs", code, null, map, callBack);
    }

    public void getGmzzzftq_sb(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getGmzzzftq_sb", code, null, map, callBack);
    }

    public void getGrjbxxbg(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getGrjbxxbg", code, null, map, callBack);
    }

    public void getGrjbxxbg_fx(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getGrjbxxbg_fx", code, null, map, callBack);
    }

    public void getGrjxdzd(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getGrjxdzd", code, null, map, callBack);
    }

    public void getHkqb(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getHkqb", code, null, map, callBack);
    }

    public void getHkqbOrbuf(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getHkqbOrbuf", code, null, map, callBack);
    }

    public void getHkqbOrbufJs(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getHkqbOrbufJs", code, null, map, callBack);
    }

    public void getHouseInfo(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getHouseInfo", code, null, map, callBack);
    }

    public void getHouseInfoReverse(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getHouseInfoReverse", code, null, map, callBack);
    }

    public void getHouseList(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getHouseList", code, null, map, callBack);
    }

    public void getJqzmdy(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getJqzmdy", code, null, map, callBack);
    }

    public void getJsktqje(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getJsktqje", code, null, map, callBack);
    }

    public void getLhjybg(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getLhjybg", code, null, map, callBack);
    }

    public void getLhjybgInfo(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getLhjybgInfo", code, null, map, callBack);
    }

    public void getLoanBaiscInfo(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getLoanBaiscInfo", code, null, map, callBack);
    }

    public void getLoanNum(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getLoanNum", code, null, map, callBack);
    }

    public void getMessageInfo(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getMessageInfo", code, null, map, callBack);
    }

    public void getMessagePjInfo(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getMessagePjInfo", code, null, map, callBack);
    }

    public void getMessageTj(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getMessageTj", code, null, map, callBack);
    }

    /**
     * Overloads the four-argument getPhone below. This one has no URL, so it always goes to the
     * default getPhone path.
     */
    public void getPhone(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getPhone", code, null, map, callBack);
    }

    public void getPropertyList(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getPropertyList", code, null, map, callBack);
    }

    public void getRelatedQuery(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getRelatedQuery", code, null, map, callBack);
    }

    public void getRepayment(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getRepayment", code, null, map, callBack);
    }

    public void getRepaymentInfo(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getRepaymentInfo", code, null, map, callBack);
    }

    public void getUploadImg(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getUploadImg", code, null, map, callBack);
    }

    public void getWthkqy_fx(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getWthkqy_fx", code, null, map, callBack);
    }

    public void getYdzylxh(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getYdzylxh", code, null, map, callBack);
    }

    public void getYdzysq_step1(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getYdzysq_step1", code, null, map, callBack);
    }

    public void getYdzysq_step2(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getYdzysq_step2", code, null, map, callBack);
    }

    public void getYdzysq_zx(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getYdzysq_zx", code, null, map, callBack);
    }

    public void getYhdkhkzh(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getYhdkhkzh", code, null, map, callBack);
    }

    public void getYhdkhkzh_fx(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getYhdkhkzh_fx", code, null, map, callBack);
    }

    public void getYhkjx(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getYhkjx", code, null, map, callBack);
    }

    public void getfield01(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "getfield01", code, null, map, callBack);
    }

    public void queryExtract(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "queryExtract", code, null, map, callBack);
    }

    public void queryExtractDetails(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "queryExtractDetails", code, null, map, callBack);
    }

    public void querySbHistoryData(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "querySbHistoryData", code, null, map, callBack);
    }

    public void queryGsdlldb(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "queryGsdlldb", code, null, map, callBack);
    }

    public void queryNetWork(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "queryNetWork", code, null, map, callBack);
    }

    public void queryWdyy(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "queryWdyy", code, null, map, callBack);
    }

    public void smsSign(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "smsSign", code, null, map, callBack);
    }

    public void submitMessage(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "submitMessage", code, null, map, callBack);
    }

    public void submitRepaymentTrial(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "submitRepaymentTrial", code, null, map, callBack);
    }

    public void submitTqbfhkInfo(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "submitTqbfhkInfo", code, null, map, callBack);
    }

    public void submitTqqbhkInfo(Map<String, String> map, String code, NetCommonCallBack<String> callBack) {
        send(null, "submitTqqbhkInfo", code, null, map, callBack);
    }

    /**
     * From here on the caller gives a URL. Only its path and query are kept and placed after the
     * server root; the default path is used only when the URL is null or empty.
     */
    public void getCommonMap(Map<String, String> map, String code, String url, NetCommonCallBack<String> callBack) {
        send(url, "getCommonMap", code, null, map, callBack);
    }

    /**
     * The name getPhone is used only when url is null or empty; otherwise the path of url decides
     * the address.
     */
    public void getPhone(Map<String, String> map, String code, String url, NetCommonCallBack<String> callBack) {
        send(url, "getPhone", code, null, map, callBack);
    }

    public void getYZM(Map<String, String> map, String code, String url, NetCommonCallBack<String> callBack) {
        send(url, "getYZM", code, null, map, callBack);
    }

    public void checkPhone(Map<String, String> map, String code, String url, NetCommonCallBack<String> callBack) {
        send(url, "checkPhone", code, null, map, callBack);
    }

    public void getJcldtq(Map<String, String> map, String code, String url, NetCommonCallBack<String> callBack) {
        send(url, "getJcldtq", code, null, map, callBack);
    }

    /**
     * Here url comes before code, unlike the neighbouring methods, so callers must pass the two in
     * this order.
     */
    public void getGmzzzftq(Map<String, String> map, String url, String code, NetCommonCallBack<String> callBack) {
        send(url, "getGmzzzftq", code, null, map, callBack);
    }

    /**
     * In this signature the callback comes before url.
     */
    public void getWthkqy(Map<String, String> map, String code, NetCommonCallBack<String> callBack, String url) {
        send(url, "getWthkqy", code, null, map, callBack);
    }

    /**
     * userId takes the place of the logged-in user and is encrypted into the public fields; this
     * also holds for the four NoLogin methods below. A null userId falls back to the logged-in
     * user.
     */
    public void obtainMsgCodeByNoLogin(String userId, Map<String, String> map, String code, String url, NetCommonCallBack<String> callBack) {
        send(url, "obtainMsgCodeByNoLogin", code, userId, map, callBack);
    }

    public void getCommonMapNoLogin(String userId, Map<String, String> map, String code, String url, NetCommonCallBack<String> callBack) {
        send(url, "getCommonMapNoLogin", code, userId, map, callBack);
    }

    public void getCommonYbNoLogin(String userId, Map<String, String> map, String code, String url, NetCommonCallBack<String> callBack) {
        send(url, "getCommonYbNoLogin", code, userId, map, callBack);
    }

    public void getCommonYbNoLoginImg(String userId, Map<String, String> map, String code, String url, NetCommonCallBack<String> callBack) {
        send(url, "getCommonYbNoLoginImg", code, userId, map, callBack);
    }

    public void getPhoneByNoLogin(String userId, Map<String, String> map, String code, String url, NetCommonCallBack<String> callBack) {
        send(url, "getPhoneByNoLogin", code, userId, map, callBack);
    }

    /**
     * certinum takes the place of the user id in the public fields, and bizNo is sent as its own
     * field; a null bizNo goes out as an empty string.
     */
    public void getCommonSl(String certinum, String bizNo, String code, String url, NetCommonCallBack<String> callBack) {
        send(url, "getCommonSl", code, certinum, null, callBack, "bizNo", bizNo);
    }

    /**
     * The JSON string goes out unchanged as the ybmapMessage field, with an empty buzType and no
     * map.
     */
    public void getCommonYb(String json, String url, NetCommonCallBack<String> callBack) {
        send(url, "getCommonYb", "", null, null, callBack, YB, json);
    }

    /**
     * Works like getCommonYb, but sends the caller's code as buzType.
     */
    public void getCommonYbNk(String json, String code, String url, NetCommonCallBack<String> callBack) {
        send(url, "getCommonYbNk", code, null, null, callBack, YB, json);
    }

    /**
     * Adds amount after ybmapMessage; buzType stays empty.
     */
    public void getCommonYbbj(String json, String amount, String url, NetCommonCallBack<String> callBack) {
        send(url, "getCommonYbbj", "", null, null, callBack, YB, json, "amount", amount);
    }

    /**
     * Only the public fields for the given code are sent. getCommonQuerry and getNoYbmsg below do
     * the same with an empty code.
     */
    public void getCommonNoYb(String code, String url, NetCommonCallBack<String> callBack) {
        send(url, "getCommonNoYb", code, null, null, callBack);
    }

    public void getCommonQuerry(String url, NetCommonCallBack<String> callBack) {
        send(url, "getCommonQuerry", "", null, null, callBack);
    }

    public void getNoYbmsg(String url, NetCommonCallBack<String> callBack) {
        send(url, "getNoYbmsg", "", null, null, callBack);
    }

    /**
     * certNo is used twice: once encrypted into the public fields as the user id, and once sent as
     * the certNo field, next to key, handset and smsCode.
     */
    public void forgetPsd(String certNo, String key, String code, String handset, String smsCode, NetCommonCallBack<String> callBack) {
        send(null, "forgetPsd", code, certNo, null, callBack, "certNo", certNo, "key", key, "handset", handset, "smsCode", smsCode);
    }

    /**
     * The six values go out as named fields in the order listed, with an empty buzType. Nothing is
     * computed here, so the result is whatever the gateway returns. getDkssResult below is built
     * the same way.
     */
    public void getCompareToSD(String monthRepaymentAmount, String commercialLoanAmount, String loanDuration, String repaymentSum, String commercialLoanInterestRate, String repaymentType, NetCommonCallBack<String> callBack) {
        send(null, "getCompareToSD", "", null, null, callBack, "monthRepaymentAmount", monthRepaymentAmount, "commercialLoanAmount", commercialLoanAmount, "loanDuration", loanDuration, "repaymentSum", repaymentSum, "commercialLoanInterestRate", commercialLoanInterestRate, "repaymentType", repaymentType);
    }

    public void getDkssResult(String surplusLoanAmount, String commercialLoanAmount, String loanDuration, String surplusLoanInterestRate, String commercialLoanInterestRate, String repaymentType, NetCommonCallBack<String> callBack) {
        send(null, "getDkssResult", "", null, null, callBack, "surplusLoanAmount", surplusLoanAmount, "commercialLoanAmount", commercialLoanAmount, "loanDuration", loanDuration, "surplusLoanInterestRate", surplusLoanInterestRate, "commercialLoanInterestRate", commercialLoanInterestRate, "repaymentType", repaymentType);
    }

    /**
     * sdkqx is the only field beyond the public ones; a null sdkqx is sent as an empty string.
     */
    public void getDkll(String sdkqx, NetCommonCallBack<String> callBack) {
        send(null, "getDkll", "", null, null, callBack, "sdkqx", sdkqx);
    }

    /**
     * size and current are sent as the strings given; no paging arithmetic happens here.
     */
    public void getHisChatRec(String size, String current, NetCommonCallBack<String> callBack) {
        send(null, "getHisChatRec", "", null, null, callBack, "size", size, "current", current);
    }

    public void sendMsg(String msg, NetCommonCallBack<String> callBack) {
        send(null, "sendMsg", "", null, null, callBack, "msg", msg);
    }

    /**
     * Sends four fields in the order keyword, classification, pagenum, pagerows; null values go
     * out as empty strings.
     */
    public void getNetNewsList(String keyword, String classification, String pagenum, String pagerows, NetCommonCallBack<String> callBack) {
        send(null, "getNetNewsList", "", null, null, callBack, "keyword", keyword, "classification", classification, "pagenum", pagenum, "pagerows", pagerows);
    }

    /**
     * The body holds only the public fields. getMqttToken below is sent the same way.
     */
    public void getCjwtInfo(NetCommonCallBack<String> callBack) {
        send(null, "getCjwtInfo", "", null, null, callBack);
    }

    public void getMqttToken(NetCommonCallBack<String> callBack) {
        send(null, "getMqttToken", "", null, null, callBack);
    }

    /**
     * The caller builds the whole request. Only its URI is moved onto the server root, no public
     * fields are added, and the caller's params object is changed in place.
     */
    public void checkImgIsUpload(RequestParams params, NetCommonCallBack<String> callBack) {
        post(retarget(params), callBack);
    }

    /**
     * Works like checkImgIsUpload: the caller's params are retargeted and posted as they are.
     */
    public void pushToCore(RequestParams params, NetCommonCallBack<String> callBack) {
        post(retarget(params), callBack);
    }

    /** The server root followed by the path and query of url, or by the default path of name. */
    public static String target(String url, String name) {
        // The root is read from resources on every call. target supplies any slash between the
        // root and the path itself.
        String root = BaseApp.getInstance().getString(R.string.server_root);
        // A null or empty url selects the default path. For name getHkqb this gives root +
        // /miapp/APPNK.getHkqb./gateway; with an empty name it gives root +
        // /miapp/APPNK../gateway.
        if (url == null || url.length() == 0) {
            return root + "/miapp/APPNK." + name + "./gateway";
        }
        int scheme = url.indexOf("://");
        // Without "://" the whole url counts as the path (index 0). So "a/b" gives root + a/b with
        // no slash added, while "/a" gives root + /a.
        int path = scheme < 0 ? 0 : url.indexOf('/', scheme + 3);
        return root + (path < 0 ? "/" : url.substring(path));
    }

    /**
     * Passes the caller's URI through target with an empty name. A null or empty URI gets the
     * default path with an empty name; any other URI keeps only its path and query.
     */
    private static RequestParams retarget(RequestParams params) {
        params.setUri(target(params.getUri(), ""));
        return params;
    }

    /** A request to target(url, name) carrying the public fields; userId null means the logged-in user. */
    public static RequestParams publicParams(String url, String name, String code, String userId) {
        BaseApp app = BaseApp.getInstance();
        RequestParams params = new RequestParams(target(url, name));
        // A null userId means the logged-in user's id from getUserId_2. A given id, such as
        // certinum or certNo, is encrypted the same way instead.
        String uid = app.aes.encrypt(userId == null ? app.getUserId_2() : userId);
        // A null code becomes an empty buzType. The field string is split on '&', and each piece
        // is split at its first '=', so a value containing '=' stays whole: "k=a==" gives name k
        // and value a==. Values are added as they stand, with no URL decoding. Every piece must
        // contain an '=': a piece without one, including an empty string, makes substring throw
        // StringIndexOutOfBoundsException.
        for (String pair : app.getPublicFields(code == null ? "" : code, uid).split("&")) {
            int eq = pair.indexOf('=');
            params.addBodyParameter(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return params;
    }

    /** Fields are name/value pairs sent after the map. */
    private void send(String url, String name, String code, String userId, Map<String, String> map,
                      NetCommonCallBack<String> callBack, String... fields) {
        // Body order is: public fields first, then the map in its own iteration order, then the
        // varargs pairs.
        RequestParams params = publicParams(url, name, code, userId);
        // A null map adds nothing. A null value is sent as an empty string, so no key is dropped
        // for lack of a value.
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                params.addBodyParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        // Pairs are read two at a time, and i + 1 < length drops a trailing name with no value:
        // {"a","1","b"} sends only a=1. A null value becomes an empty string, as can happen with
        // getCommonSl's bizNo.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            params.addBodyParameter(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        post(params, callBack);
    }

    private static void post(RequestParams params, final NetCommonCallBack<String> callBack) {
        // send and the retarget path both post through here, and only the URI is logged.
        LogUtils.i(TAG, "post " + params.getUri());
        // xUtils runs the POST and delivers the reply as a String. callBack must not be null,
        // because each of the four callbacks is invoked on it directly.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The Throwable and the isOnCallback flag from xUtils are passed through
                // unchanged.
                callBack.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callBack.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the caller's
                // onFinished runs last.
                callBack.onFinished();
            }
        });
    }
}
