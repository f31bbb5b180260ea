package com.melriza.nkgjj.ywbl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps the business-handling tests share: screens, fields, dialogs, pickers and the SMS code. */
final class YwblAFlow {
    static final String ZM = "450102198503121233";
    static final String LH = "450103199006072347";

    private YwblAFlow() {
    }

    /** Opens a screen as the menu does. */
    static <T extends Activity> T open(Class<T> cls, String... extras) {
        TestSupport.server();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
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
        TestSupport.idle(() -> text(a, id).contains(part), 10000);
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

    /** Confirms the 本人承诺/请确认 dialog. */
    static void confirm() {
        answer("确认", R.id.commom_dialog_submit);
    }

    /** Picks an item of the SelectView just opened. */
    static void pick(String item) {
        ListView l = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int k = 0; k < l.getAdapter().getCount(); k++) {
            if (item.equals(String.valueOf(l.getAdapter().getItem(k)))) {
                l.performItemClick(null, k, k);
                TestSupport.idle(() -> true, 100);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Chooses SMS verification (select icon), asks for a code (send) and types the one sent to phone. */
    static void sms(Activity a, int select, int send, int message, String phone) {
        click(a, select);
        pick("短信验证");
        String before = TestSupport.server().sms.lastCode(phone);
        click(a, send);
        TestSupport.idle(() -> {
            String c = TestSupport.server().sms.lastCode(phone);
            return c != null && !c.equals(before);
        }, 10000);
        type(a, message, TestSupport.server().sms.lastCode(phone));
    }

    /** Accepts the evaluation offer after a submission; the evaluation page opens. */
    static void evaluate(Activity a) {
        answer("评价", R.id.my_dialog1_yes);
        next(a, com.melriza.nkgjj.ui.FwpjXqActivity.class);
    }

    /** Whether the views under v (a screen's or a list's) show the text. */
    static boolean holds(View v, String part) {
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

    /** Whether a list's adapter holds an item whose text contains part. */
    static boolean listed(Activity a, int list, String part) {
        ListView l = a.findViewById(list);
        if (l.getAdapter() == null) {
            return false;
        }
        for (int k = 0; k < l.getAdapter().getCount(); k++) {
            if (String.valueOf(new com.google.gson.Gson().toJson(l.getAdapter().getItem(k))).contains(part)) {
                return true;
            }
        }
        return false;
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
}
