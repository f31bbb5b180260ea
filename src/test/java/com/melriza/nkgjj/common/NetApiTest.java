package com.melriza.nkgjj.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.common.Net.NetApi;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.HcpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The request layer every job goes through: server root, public fields, AES userId, replies on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class NetApiTest extends TestSupport {

    private String reply(java.util.function.Consumer<NetCommonCallBack<String>> call) {
        final String[] got = new String[1];
        call.accept(new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                got[0] = result;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                got[0] = "error " + ex;
            }
        });
        TestSupport.idle(() -> got[0] != null, 10000);
        return got[0];
    }

    @Test
    public void requestsReachServerWithUserAndKeepCallerPath() throws Exception {
        TestSupport.login("450102198503121233");
        NetApi api = new NetApi();
        // No URL: the server knows the caller only from the encrypted userId public field.
        JSONObject own = new JSONObject(reply(cb -> api.getPhone(new HashMap<>(), "6020", cb)));
        assertEquals("000000", own.getString("recode"));
        assertEquals("13800001111", own.getString("handset"));
        // A caller's URL on another host is sent to the server root with its path (A0210).
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", "{\"certinum\":\"450103199006072347\"}");
        JSONObject other = new JSONObject(reply(cb -> api.getPhone(map, "6020",
                "https://nowhere.example/miapp/APPNK.A0210./gateway?state=app", cb)));
        assertEquals("13900002222", other.getString("handset"));
    }

    @Test
    public void evaluationHistoryUrlIsDecodedByGetGmPwd() throws Exception {
        TestSupport.login("450103199006072347");
        final Message[] got = new Message[1];
        HcpUtil hcp = new HcpUtil(null, new Handler(Looper.getMainLooper(), m -> {
            got[0] = Message.obtain(m);
            return true;
        }));
        hcp.httpRequestGetHistoryPageurl();
        TestSupport.idle(() -> got[0] != null, 10000);
        assertEquals(100, got[0].what);
        JSONObject o = new JSONObject((String) got[0].obj);
        assertEquals("0000", o.getString("recode"));
        assertTrue(hcp.getGmPwd(o.getString("page_url"), "jiemi").endsWith("/hcp/history.html?certinum=450103199006072347"));
    }
}
