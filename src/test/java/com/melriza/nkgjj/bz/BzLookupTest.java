/*
 * Robolectric tests for the help FAQ list, the property lookup and booking an appointment. Each
 * test opens a screen and drives it with clicks, typing or spinner picks. It follows started
 * screens with next and checks list sizes, toasts, shown text and what the server stored. List
 * counts use BzCalculatorsTest.rows, and setUp calls TestSupport.server() before each test.
 */
package com.melriza.nkgjj.bz;

import static com.melriza.nkgjj.bz.BzCalculatorsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.bz.BzActivity;
import com.melriza.nkgjj.ui.bz.CjwtActivity;
import com.melriza.nkgjj.ui.dk.LpcxActivity;
import com.melriza.nkgjj.ui.dk.LpcxcontentActivity;
import com.melriza.nkgjj.ui.yy.MyOrderActivity;
import com.melriza.nkgjj.ui.yy.OrderContentActivity;
import com.melriza.nkgjj.ui.yy.OrderListActivity;
import com.melriza.nkgjj.ui.yy.YypdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Help and FAQ, the property lookup and booking an appointment. */
@RunWith(RobolectricTestRunner.class)
public class BzLookupTest extends TestSupport {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void helpOpensTheFaqListAndItsHudCloses() {
        BzActivity b = open(BzActivity.class);
        b.findViewById(R.id.bz_cjwt).performClick();
        CjwtActivity c = next(b, CjwtActivity.class);
        TestSupport.idle(() -> rows(c, R.id.cjwt_list) > 0, 10000);
        assertEquals(3, rows(c, R.id.cjwt_list));
        // Once the FAQ rows are in, the latest dialog, the loading HUD, must no longer be showing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        ListView l = c.findViewById(R.id.cjwt_list);
        // Position 2 is the third FAQ, whose content is empty, so the click must give the 问题内容为空
        // toast.
        l.performItemClick(null, 2, 2);
        assertEquals("问题内容为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void propertyLookupPagesByKeywordAndOpensOne() {
        LpcxActivity a = open(LpcxActivity.class);
        type(a, R.id.etSearch, "阳光");
        a.findViewById(R.id.btnSearch).performClick();
        TestSupport.idle(() -> rows(a, R.id.act_dk_lpcx) > 0, 10000);
        assertEquals(2, rows(a, R.id.act_dk_lpcx));
        ListView l = a.findViewById(R.id.act_dk_lpcx);
        // Unlike the FAQ click, this passes a real row view from getView for position 1, the
        // second of the two results.
        l.performItemClick(l.getAdapter().getView(1, null, l), 1, 1);
        LpcxcontentActivity c = next(a, LpcxcontentActivity.class);
        assertEquals(4, rows(c, R.id.lv_lpcx_content));
    }

    private static void pick(YypdActivity a, int id, int pos) {
        // Each booking field is a ViewGroup whose child at index 1 is the Spinner, so the id names
        // the wrapper, not the spinner.
        Spinner s = (Spinner) ((ViewGroup) a.findViewById(id)).getChildAt(1);
        // The wait needs more than pos entries, so a pick never runs against an adapter that is
        // unset or too short for that position.
        TestSupport.idle(() -> s.getAdapter() != null && s.getAdapter().getCount() > pos, 10000);
        // Passing false turns off the selection animation.
        s.setSelection(pos, false);
        // a frame lays the spinner out, which reports the selection with its row view
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void bookListAndCancelAnAppointment() {
        TestSupport.login(ZM);
        OrderListActivity o = open(OrderListActivity.class);
        o.findViewById(R.id.order).performClick();
        YypdActivity a = next(o, YypdActivity.class);
        // Picks go in screen order: type, branch, date, time. Each waits for its own spinner's
        // entries, so any list that fills only after an earlier pick is waited for too.
        pick(a, R.id.ts_ywlx, 3);
        pick(a, R.id.ts_yywd, 2);
        pick(a, R.id.ts_yyrq, 1);
        pick(a, R.id.ts_yysj, 1);
        // The phone field uses the same wrapper layout, with its EditText at child 1; it gets
        // focus before its text is set, as typed input would.
        EditText phone = (EditText) ((ViewGroup) a.findViewById(R.id.et_sjhm)).getChildAt(1);
        shadowOf(a).setCurrentFocus(phone);
        phone.setText("13800001111");
        a.findViewById(R.id.btn_tj).performClick();
        // The booking screen finishing marks the submit as done. The newest stored yyBooking
        // request must then carry the picked branch B02, with ZM as certinum.
        TestSupport.idle(a::isFinishing, 10000);
        List<JsonObject> s = TestSupport.stored("yyBooking");
        JsonObject b = s.get(s.size() - 1);
        assertEquals("B02", b.get("appobranchid").getAsString());
        assertEquals(ZM, b.get("certinum").getAsString());

        o.findViewById(R.id.myorder).performClick();
        MyOrderActivity m = next(o, MyOrderActivity.class);
        TestSupport.idle(() -> rows(m, R.id.listview) > 0, 10000);
        ListView l = m.findViewById(R.id.listview);
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        OrderContentActivity c = next(m, OrderContentActivity.class);
        assertEquals("网点名称:南宁市住房公积金管理中心西乡塘服务网点", text(c, R.id.wdmc));
        c.findViewById(R.id.btn_tj).performClick();
        TestSupport.idle(c::isFinishing, 10000);
        // The cancel is checked on the server's own record, found by the appointid of the booking
        // just stored; its cancelled field must be 1.
        assertEquals("1", TestSupport.server().db.first("stored.yyBooking", "appointid",
                b.get("appointid").getAsString()).get("cancelled").getAsString());
    }
}
