/*
 * Drives list and picker screens in the query tests: rows waits until a ListView's adapter holds
 * exactly n rows, row joins one row's texts, and choose sets the newest dialog's first
 * NumberPicker and clicks its second Button. Views are located by a depth-first, parent-first walk
 * that counts only matches of one class.
 */
package com.melriza.nkgjj.zhcx;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melriza.nkgjj.TestSupport;

import org.robolectric.shadows.ShadowDialog;

/** Steps the account and loan query tests share. */
final class ZhcxFlow extends TestSupport {
    static final String LH = "450103199006072347";

    private ZhcxFlow() {
    }

    /** Waits until the list shows n rows. */
    static ListView rows(Activity a, int id, int n) {
        ListView l = a.findViewById(id);
        // The adapter is checked for null first, since it may not be set yet before the data
        // arrives.
        TestSupport.idle(() -> l.getAdapter() != null && l.getAdapter().getCount() == n, 10000);
        return l;
    }

    /** The texts of row k of the list, joined. */
    static String row(ListView l, int k) {
        StringBuilder b = new StringBuilder();
        // getView builds a fresh row with no recycled view; each TextView adds its text and a '|',
        // so labels A and B give "A|B|".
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
        // n[0] is compared before it is incremented, so k = 0 returns the first match, and a
        // matching ViewGroup is counted before any of its children.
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
