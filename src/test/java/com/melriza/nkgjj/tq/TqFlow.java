package com.melriza.nkgjj.tq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** Steps the withdrawal tests share: screens, fields, dialogs, pickers and the SMS code. */
final class TqFlow {
    static final String ZM = "450102198503121233";
    static final String WQ = "450105197809213450";

    private TqFlow() {
    }

    /** Opens a screen as the menu or the previous screen does. */
    static <T extends Activity> T open(Class<T> cls, String... extras) {
        TestSupport.server();
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k + 1 < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The screen from started next, opened with the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        TestSupport.idle(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.idle(() -> true, 100);
    }

    static void waitText(Activity a, int id, String part) {
        TestSupport.idle(() -> a.findViewById(id) != null && text(a, id).contains(part), 10000);
    }

    /** Waits for a dialog whose views hold the text, then clicks its view id. */
    static void answer(String part, int id) {
        TestSupport.idle(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && holds(d.getWindow().getDecorView(), part);
        }, 10000);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        TestSupport.idle(() -> true, 100);
    }

    /** Confirms the 本人承诺 dialog. */
    static void confirm() {
        answer("本人承诺", R.id.commom_dialog_submit);
    }

    /** Picks an item of the SelectView just opened. */
    static void pick(String item) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView l = find(d.getWindow().getDecorView());
        for (int k = 0; k < l.getAdapter().getCount(); k++) {
            if (item.equals(String.valueOf(l.getAdapter().getItem(k)))) {
                l.performItemClick(null, k, k);
                TestSupport.idle(() -> true, 100);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Chooses SMS verification, asks for a code and types the one the server sent to phone. */
    static void sms(Activity a, String phone) {
        click(a, R.id.grjbxxbg_select_sms);
        pick("短信验证");
        String before = TestSupport.server().sms.lastCode(phone);
        click(a, R.id.grjbxxbg_send);
        TestSupport.idle(() -> {
            String c = TestSupport.server().sms.lastCode(phone);
            return c != null && !c.equals(before);
        }, 10000);
        type(a, R.id.grjbxxbg_message, TestSupport.server().sms.lastCode(phone));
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

    /** The latest toast contained part. */
    static void toast(String part) {
        TestSupport.idle(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part), 10000);
    }

    private static ListView find(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                ListView l = find(((ViewGroup) v).getChildAt(k));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    private static boolean holds(View v, String part) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                if (holds(((ViewGroup) v).getChildAt(k), part)) {
                    return true;
                }
            }
        }
        return false;
    }
}
