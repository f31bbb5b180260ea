/*
 * Runs Robolectric tests of the online-service screens against the server from
 * TestSupport.server(): live chat through a bound MqttService, paging older chat history, sending
 * a cropped gallery picture, a complaint and its reply, and the survey list. post plays the other
 * side, sending form POSTs that make the server deliver an agent reply or answer a complaint. Each
 * test then polls the screen's list or latest toast and checks the last record the server stored,
 * while lastMsg gives the newest chat message shown.
 */
package com.melriza.nkgjj.zxkf;

import static com.melriza.nkgjj.bz.BzCalculatorsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.bean.ZxzxBean;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Util.GlobalParams;
import com.melriza.nkgjj.ui.yy.CklyActivity;
import com.melriza.nkgjj.ui.yy.CklyContentActivity;
import com.melriza.nkgjj.ui.zxkf.DkzxActivity;
import com.melriza.nkgjj.ui.zxkf.HdjlActivity;
import com.melriza.nkgjj.ui.zxkf.MqttService;
import com.melriza.nkgjj.ui.zxkf.OnlineSurveyWebActivity;
import com.melriza.nkgjj.ui.zxkf.TsJyActivity;

import in.srain.cube.views.ptr.PtrHandler;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

/** 互动交流: the chat with an agent over MQTT (a local mosquitto), complaints and surveys. */
@RunWith(RobolectricTestRunner.class)
public class ZxkfTest extends TestSupport {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** What the agent's program does: a form POST to the server. */
    static String post(String path, String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // Keys go in raw and only values are URL-encoded, so ("msg", "a b") becomes msg=a+b;
            // kv must come in pairs, as an odd count throws ArrayIndexOutOfBoundsException.
            b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().root() + path).openConnection();
        // Writing to the output stream with doOutput set makes HttpURLConnection send a POST, even
        // when the body is empty.
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(b.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole response as one token; an empty
            // response would throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    static String lastMsg(DkzxActivity a) {
        ListView l = a.findViewById(R.id.formclient_listview);
        // Gives "" while the adapter is missing or empty, so polling with equals never meets a
        // null; otherwise it gives the item at the bottom, which is the newest.
        return l.getAdapter() == null || l.getAdapter().getCount() == 0 ? ""
                : ((ZxzxBean) l.getAdapter().getItem(l.getAdapter().getCount() - 1)).getMsg();
    }

    @Test
    public void visitorChatsWithAnAgentAlsoAfterLeavingTheScreen() throws Exception {
        // The service is built directly and its binder registered on the shadow application, so a
        // bindService with this intent gets this svc instance, whose client field is read below.
        MqttService svc = Robolectric.buildService(MqttService.class).create().get();
        Intent bind = new Intent("com.melriza.nkgjj.IMqttService").setPackage("com.melriza.nkgjj");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), svc.onBind(bind));
        HdjlActivity h = open(HdjlActivity.class);
        h.findViewById(R.id.hdjl_zxkf).performClick();
        Intent i = shadowOf(h).getNextStartedActivity();
        assertEquals(DkzxActivity.class.getName(), i.getComponent().getClassName());
        ActivityController<DkzxActivity> c = Robolectric.buildActivity(DkzxActivity.class, i).setup();
        DkzxActivity a = c.get();
        Field f = MqttService.class.getDeclaredField("client");
        f.setAccessible(true);
        // Waits, through the private client field, for the MqttClient to exist and be connected
        // before the agent's reply is posted.
        TestSupport.idle(() -> {
            try {
                return f.get(svc) != null && ((MqttClient) f.get(svc)).isConnected();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 15000);
        // The chat user is YK followed by the device token, and the agent's reply is addressed to
        // this id.
        String user = "YK" + BaseApp.getInstance().getDeviceToken();
        post("/zxkf/agentReply", "user", user, "msg", "您好，请问有什么可以帮您？");
        TestSupport.idle(() -> lastMsg(a).equals("您好，请问有什么可以帮您？"), 10000);

        type(a, R.id.formclient_text, "贷款需要什么材料");
        a.findViewById(R.id.zxzx_formclient_btsend).performClick();
        // The toast marks the send as done; only after it is the last stored zxkfChat record the
        // message just typed.
        TestSupport.idle(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        List<JsonObject> s = TestSupport.stored("zxkfChat");
        assertEquals("贷款需要什么材料", s.get(s.size() - 1).get("msg_data").getAsString());
        assertEquals("app2org", s.get(s.size() - 1).get("msg_type").getAsString());

        // leaving for the camera and coming back: replies still arrive
        c.pause().stop().restart().start().resume();
        post("/zxkf/agentReply", "user", user, "msg", "需要身份证和购房合同。");
        TestSupport.idle(() -> lastMsg(a).equals("需要身份证和购房合同。"), 10000);
        c.pause().stop().destroy();
    }

    @Test
    public void olderHistoryIsPulledAboveTheConversationOnePageAtATime() {
        String user = "YK" + BaseApp.getInstance().getDeviceToken();
        // 105 messages is one more page than the 100 rows shown at first, so the first pull adds
        // the last 5 and the second finds nothing more.
        for (int i = 1; i <= 105; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("id", String.valueOf(i));
            m.addProperty("chat_id", user);
            m.addProperty("user", user);
            m.addProperty("createtime", "2026-01-01 10:00:00");
            m.addProperty("msg_type", "reply");
            m.addProperty("msg_data", "消息" + i);
            TestSupport.server().db.store("zxkfChat", m);
        }
        DkzxActivity a = open(DkzxActivity.class);
        ListView l = a.findViewById(R.id.formclient_listview);
        TestSupport.idle(() -> l.getAdapter() != null && l.getAdapter().getCount() == 100, 10000);
        // The pull-to-refresh handler is taken from the layout's private mPtrHandler field and
        // called directly instead of a drag gesture, with a null frame argument.
        PtrHandler pull = ReflectionHelpers.getField(a.findViewById(R.id.zxzx_ptr_flayout), "mPtrHandler");
        pull.onRefreshBegin(null);
        TestSupport.idle(() -> l.getAdapter().getCount() == 105, 10000);
        // Older history goes above: after the pull, row 0 is the oldest message and the newest
        // stays at the bottom.
        assertEquals("消息1", ((ZxzxBean) l.getAdapter().getItem(0)).getMsg());
        assertEquals("消息105", lastMsg(a));
        pull.onRefreshBegin(null);
        TestSupport.idle(() -> "已经没有更多咨询记录了！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(105, l.getAdapter().getCount());
        // a rating that was made elsewhere is reported, with no rating dialog open here
        a.sendBroadcast(new Intent("com.melriza.nkgjj.ui.wkf.RECEIVER").putExtra("type", 99).putExtra("recUser", user));
        TestSupport.idle(() -> "您已完成评价，感谢您对我们服务的支持！".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /**
     * Depth-first search for the first Button whose text equals text exactly; it gives null when
     * none matches, so a wrong label fails as a NullPointerException at the click.
     */
    static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void pictureFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalParams.WRITE_READ_EXTERNAL_PERMISSION);
        DkzxActivity a = open(DkzxActivity.class);
        // Waits until the progress HUD is either never created or no longer showing, so the camera
        // click is not made while the screen is still loading.
        TestSupport.idle(() -> a.mprogressHUD == null || !a.mprogressHUD.isShowing(), 10000);
        a.findViewById(R.id.zxzx_formclient_btcamera).performClick();
        TestSupport.idle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选取照片").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File src = File.createTempFile("photo", ".jpg");
        Files.write(src.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // The gallery result is handed back as a file Uri; the activity answers with a crop
        // request, the next activity started for a result, checked by its request code.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(5617, crop.requestCode);
        // the crop app writes the cropped picture where it was asked to, through the Uri it was granted
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream o = a.getContentResolver().openOutputStream(out)) {
            o.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 9, 9});
        }
        // The crop result carries an empty intent, so the picture can reach the activity only
        // through the output Uri written above.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload is done once the newest message holds a server path with /files/zxkf_; that
        // same string must be the stored msg_data, with msg_cmd picture.
        TestSupport.idle(() -> lastMsg(a).contains("/files/zxkf_"), 15000);
        List<JsonObject> s = TestSupport.stored("zxkfChat");
        assertEquals("picture", s.get(s.size() - 1).get("msg_cmd").getAsString());
        assertEquals(lastMsg(a), s.get(s.size() - 1).get("msg_data").getAsString());
    }

    @Test
    public void complaintIsSubmittedListedAndItsReplyShown() throws Exception {
        TestSupport.login("450102198503121233");
        HdjlActivity h = open(HdjlActivity.class);
        h.findViewById(R.id.hdjl_tsjy).performClick();
        TsJyActivity t = next(h, TsJyActivity.class);
        type(t, R.id.ts_jy_emil, "zhangming@example.com");
        type(t, R.id.ts_jy_content, "希望周末也能办理提取业务");
        // The private accessToken is read by reflection, and submit is clicked only after it is
        // non-null.
        Field token = TsJyActivity.class.getDeclaredField("accessToken");
        token.setAccessible(true);
        TestSupport.idle(() -> {
            try {
                return token.get(t) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 10000);
        t.findViewById(R.id.ts_jy_submit).performClick();
        TestSupport.idle(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        List<JsonObject> s = TestSupport.stored("zxkfComplaint");
        // The newest stored complaint is the one just sent; its id tells the server which
        // complaint the answer posted next belongs to.
        JsonObject c = s.get(s.size() - 1);
        assertEquals("希望周末也能办理提取业务", c.get("information").getAsString());
        post("/zxkf/answerComplaint", "id", c.get("id").getAsString(), "text", "周六上午市中心管理部可办理。");

        t.findViewById(R.id.ts_jy_view_message).performClick();
        CklyActivity k = next(t, CklyActivity.class);
        // rows is the static import from BzCalculatorsTest, used here as a row count, not the
        // ListView-returning helper of ZhcxFlow.
        TestSupport.idle(() -> rows(k, R.id.listview) > 0, 10000);
        ListView l = k.findViewById(R.id.listview);
        // The last row is built to read its reply flag, and that same position is then clicked to
        // open the detail screen.
        android.view.View row = l.getAdapter().getView(rows(k, R.id.listview) - 1, null, l);
        assertEquals("【已回复】", ((TextView) row.findViewById(R.id.isreturn)).getText().toString());
        l.performItemClick(row, rows(k, R.id.listview) - 1, 0);
        CklyContentActivity d = next(k, CklyContentActivity.class);
        assertEquals("周六上午市中心管理部可办理。", text(d, R.id.content2));
    }

    @Test
    public void surveyListOpensTheSurveyPage() throws Exception {
        HdjlActivity h = open(HdjlActivity.class);
        TestSupport.idle(() -> rows(h, R.id.hdjl_survey_list) > 0, 10000);
        assertEquals(2, rows(h, R.id.hdjl_survey_list));
        ListView l = h.findViewById(R.id.hdjl_survey_list);
        // The click goes to a row view built by getView, not through performItemClick, so the
        // survey opens only through a listener on the row itself.
        l.getAdapter().getView(0, null, l).performClick();
        OnlineSurveyWebActivity w = next(h, OnlineSurveyWebActivity.class);
        String url = shadowOf((WebView) w.findViewById(R.id.online_survey_web)).getLastLoadedUrl();
        assertTrue(url, url.contains("tpl_id=S1"));
        // Robolectric's WebView does not load pages, so the page is fetched with post, using the
        // URL with the server root cut off and no form pairs, which sends an empty POST body.
        String page = post(url.substring(TestSupport.server().root().length()));
        assertTrue(page, page.contains("您对窗口服务是否满意"));
    }
}
