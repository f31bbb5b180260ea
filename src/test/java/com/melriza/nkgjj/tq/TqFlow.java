package com.melriza.nkgjj.tq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** Steps the withdrawal tests share: screens, fields, dialogs, pickers and the SMS code. */
final class TqFlow extends TestSupport {
    static final String WQ = "450105197809213450";

    private TqFlow() {
    }

    /** Confirms the 本人承诺 dialog. */
    static void confirm() {
        answer("本人承诺", R.id.commom_dialog_submit);
    }

    /** Chooses SMS verification, asks for a code and types the one the server sent to phone. */
    static void sms(Activity a, String phone) {
        sms(a, R.id.grjbxxbg_select_sms, R.id.grjbxxbg_send, R.id.grjbxxbg_message, phone);
    }

    /** The upload page opened from a screen: posts one image to it, as the page's form does. */
    static void upload(Activity from) {
        TestSupport.idle(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals("com.melriza.nkgjj.ui.UploadFileActivity", i.getComponent().getClassName());
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(i.getStringExtra("url")).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "image/png");
            c.getOutputStream().write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            assertEquals(200, c.getResponseCode());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The last screen of a withdrawal: card check, images (upload 0: none), both agreements, SMS
     * code, submit and the 本人承诺 confirmation.
     */
    static void finish(Activity a, JsonObject p, int card, int check, int upload, int submit) {
        type(a, card, p.get("bankaccnum").getAsString());
        click(a, check);
        toast("银行卡有效");
        if (upload != 0) {
            click(a, upload);
            upload(a);
        }
        ((CheckBox) a.findViewById(R.id.cb_xy)).setChecked(true);
        if (a.findViewById(R.id.cb_sm) != null) {
            ((CheckBox) a.findViewById(R.id.cb_sm)).setChecked(true);
        }
        sms(a, p.get("handset").getAsString());
        click(a, submit);
        confirm();
    }

    /** The declaration stored last. */
    static JsonObject lastDeclaration() {
        List<JsonObject> d = TestSupport.stored("declare");
        return d.get(d.size() - 1);
    }

}
