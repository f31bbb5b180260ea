package com.melriza.nkgjj.zhcx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melriza.nkgjj.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps the account and loan query tests share. */
final class ZhcxFlow {
    static final String ZM = "450102198503121233";
    static final String LH = "450103199006072347";

    private ZhcxFlow() {
    }

    /** Opens a screen as the menu does (FragmentZHCX passes "flag"). */
    static <T extends Activity> T open(Class<T> cls, String... extras) {
        TestSupport.server();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k + 1 < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The screen that from started next, opened with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        TestSupport.idle(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.idle(() -> true, 100);
    }

    static void text(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Waits until the list shows n rows. */
    static ListView rows(Activity a, int id, int n) {
        ListView l = a.findViewById(id);
        TestSupport.idle(() -> l.getAdapter() != null && l.getAdapter().getCount() == n, 10000);
        return l;
    }

    /** The texts of row k of the list, joined. */
    static String row(ListView l, int k) {
        StringBuilder b = new StringBuilder();
        texts(l.getAdapter().getView(k, null, l), b);
        return b.toString();
    }

    /** Picks item k in the picker dialog just opened and confirms it. */
    static void choose(int k) {
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        ((NumberPicker) find(root, NumberPicker.class, 0)).setValue(k);
        find(root, Button.class, 1).performClick();
        TestSupport.idle(() -> true, 100);
    }

    private static View find(View v, Class<?> c, int[] n, int k) {
        if (c.isInstance(v) && n[0]++ == k) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), c, n, k);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static View find(View v, Class<?> c, int k) {
        return find(v, c, new int[1], k);
    }

    private static void texts(View v, StringBuilder b) {
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }
}
