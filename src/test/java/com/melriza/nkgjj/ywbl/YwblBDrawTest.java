/*
 * Robolectric tests for withdrawal businesses: house purchase, public rent, monthly entrusted
 * withdrawal signing and one-step retirement withdrawal. Each starts a menu activity through menu,
 * presses a row, takes the opened screen from YwblBTqywTest.next, fills it through the shared
 * helpers and checks the newest stored draw or signing record. The helpers share one approach:
 * find walks the view tree depth-first so fields wrapped in custom layouts can be reached, and
 * choose, set and info build on it. scanAndSubmit must run after the form is filled, since it
 * counts draw records before pressing submit and waits for one more.
 */
package com.melriza.nkgjj.ywbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.gjj.JxdzdActivity;
import com.melriza.nkgjj.ui.ywbl.AyWttqInfoActivity;
import com.melriza.nkgjj.ui.ywbl.AywttqqyActivity;
import com.melriza.nkgjj.ui.ywbl.OneStepTqActivity;
import com.melriza.nkgjj.ui.ywbl.SpltqActivity;
import com.melriza.nkgjj.ui.ywbl.TqywGftqActivity;
import com.melriza.nkgjj.ui.ywbl.TqywZftqActivity;
import com.melriza.nkgjj.ui.ywbl.TqywblActivity;
import com.melriza.nkgjj.ui.ywbl.YbbjtqListActivity;
import com.melriza.nkgjj.view.EditTextLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** House-purchase and rent withdrawals, monthly entrusted withdrawal signing, one-step retirement withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class YwblBDrawTest extends TestSupport {

    /** A menu screen as 业务办理's row starts it. */
    static <T extends Activity> T menu(Class<T> cls) {
        // setup takes the activity through create, start and resume, so its views exist before the
        // test touches them.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("flag", "")).setup().get();
    }

    /**
     * The id must belong to an EditTextLayout; any other view type throws ClassCastException here.
     */
    static void set(Activity a, int id, String text) {
        ((EditTextLayout) a.findViewById(id)).setInfo(text);
    }

    /** An amount field: typing over a selection replaces it; a lone or second point, styled or in a paste, is refused. */
    static void amountFieldTakesOneAmount(View field) {
        // The inner EditText is the first one find meets inside the field; a field without one
        // makes every later line throw.
        EditText e = find(field, EditText.class);
        e.setText("500");
        // Replacing characters 0 to 3 of "500" with "3" acts like typing over a whole selection,
        // and the field must end as "3".
        e.getText().replace(0, 3, "3");
        assertEquals("3", e.getText().toString());
        e.setText("");
        // A styled lone point and then "1.2.3" with two points are both inserted into the empty
        // field, and it must stay empty.
        e.getText().replace(0, 0, new SpannableString("."));
        e.getText().replace(0, 0, "1.2.3");
        assertEquals("", e.getText().toString());
        e.setText("1.5");
        // Appending a styled point to "1.5" would give a second point, so the text must stay
        // "1.5".
        e.getText().append(new SpannableString("."));
        assertEquals("1.5", e.getText().toString());
    }

    static String info(Activity a, int id) {
        return ((EditTextLayout) a.findViewById(id)).getText();
    }

    /**
     * The search is depth-first and pre-order, and the root itself counts, so searching an
     * EditText for EditText returns it at once.
     */
    static <V extends View> V find(View v, Class<V> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        // A view that is not a ViewGroup skips the loop and yields null; otherwise children are
        // tried in order and the first match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V f = find(((ViewGroup) v).getChildAt(i), c);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    static void choose(Activity a, int id, int pos) {
        find(a.findViewById(id), Spinner.class).setSelection(pos);
        // idle gets a condition that is already true, so this call serves only to give the screen
        // a moment to handle the selection before the next step.
        TestSupport.idle(() -> true, 100);
    }

    static JsonObject lastDraw() {
        // With no draw record stored, get(-1) throws IndexOutOfBoundsException instead of
        // returning null.
        List<JsonObject> draws = TestSupport.stored("draw");
        return draws.get(draws.size() - 1);
    }

    static void scanAndSubmit(Activity a) {
        a.findViewById(R.id.btn_scan).performClick();
        // peekNextStartedActivity looks at the started intent without removing it;
        // getNextStartedActivity below then takes it.
        TestSupport.idle(() -> shadowOf(a).peekNextStartedActivity() != null, 10000);
        // the archive upload page, for the business code and sequence number
        String scan = shadowOf(a).getNextStartedActivity().getDataString();
        List<JsonObject> scans = TestSupport.stored("scan");
        JsonObject s = scans.get(scans.size() - 1);
        // The upload URL must carry business_code and field01 equal to the newest scan record's
        // business_code and seqno, and its served page must contain 上传.
        assertTrue(scan, scan.contains("business_code=" + s.get("business_code").getAsString())
                && scan.contains("field01=" + s.get("seqno").getAsString()) && served(scan, "text/html", null).contains("上传"));
        // Counting first means only a record added by this submit ends the wait; with 3 records
        // before, the wait ends at 4.
        final int before = TestSupport.stored("draw").size();
        a.findViewById(R.id.btn_tj).performClick();
        TestSupport.idle(() -> TestSupport.stored("draw").size() > before, 10000);
    }

    @Test
    public void housePurchaseWithdrawalIsStoredPending() {
        JsonObject p = TestSupport.login(ZM);
        SpltqActivity m = menu(SpltqActivity.class);
        m.findViewById(R.id.gftq).performClick();
        final TqywGftqActivity a = YwblBTqywTest.next(m, TqywGftqActivity.class);
        TestSupport.idle(() -> info(a, R.id.xingming).equals("张明"), 10000);
        choose(a, R.id.sp_ycqrgx, 1);
        choose(a, R.id.sp_tqyy, 1);
        // The max-amount button fills maxje; the wait ensures that value is loaded before the
        // amount field is tested.
        a.findViewById(R.id.jszdje).performClick();
        TestSupport.idle(() -> ((EditText) a.findViewById(R.id.maxje)).getText().length() > 0, 10000);
        // The amount field's input rules are checked before the real amount is set, since the
        // check leaves the field holding "1.5".
        amountFieldTakesOneAmount(a.findViewById(R.id.tqje));
        set(a, R.id.tqje, "8000");
        set(a, R.id.fwdz, "南宁市青秀区民族大道100号");
        set(a, R.id.cqrxm, "张明");
        set(a, R.id.cqrzjhm, ZM);
        set(a, R.id.cqzh, "桂2020南宁市不动产权第0012345号");
        set(a, R.id.grskzh, p.get("bankaccnum").getAsString());
        set(a, R.id.jbrdhhm, "13800001111");
        set(a, R.id.jymm, p.get("jymm").getAsString());
        scanAndSubmit(a);
        // A successful submit closes the screen, which is awaited before reading the stored draw.
        TestSupport.idle(a::isFinishing, 10000);
        JsonObject w = lastDraw();
        assertEquals("01", w.get("DrawReason").getAsString());
        assertEquals("0", w.get("Cdgx").getAsString());
        assertEquals(ZM, w.get("OwnercrId").getAsString());
        assertEquals("8000", w.get("amt").getAsString());
        assertEquals("0", w.get("state").getAsString());
    }

    /** Confirms the date picker just opened on the given year (month and day as it opened). */
    static void pickYear(int year) {
        // The latest dialog must be the date picker; the first NumberPicker found depth-first gets
        // the year.
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), NumberPicker.class).setValue(year);
        ((ViewGroup) find(d.getWindow().getDecorView(), Button.class).getParent()).getChildAt(1).performClick();
        TestSupport.idle(() -> true, 100);
    }

    @Test
    public void publicRentWithdrawalChecksTheDateOrder() {
        JsonObject p = TestSupport.login(ZM);
        SpltqActivity m = menu(SpltqActivity.class);
        m.findViewById(R.id.zftq).performClick();
        final TqywZftqActivity a = YwblBTqywTest.next(m, TqywZftqActivity.class);
        TestSupport.idle(() -> info(a, R.id.xingming).equals("张明"), 10000);
        a.findViewById(R.id.dssm).performClick(); // the 单身声明/婚姻证明 template
        // The template is served as application/msword, and its body must begin with the RTF
        // header.
        assertTrue(served(shadowOf(a).getNextStartedActivity().getDataString(), "application/msword", null).startsWith("{\\rtf1"));
        choose(a, R.id.tqyy, 2); // 公租房
        int year = Calendar.getInstance().get(Calendar.YEAR);
        a.findViewById(R.id.zqzzrq).performClick();
        pickYear(year - 1); // before the default start, 1 January
        assertEquals("结束时间不能小于开始时间！", ShadowToast.getTextOfLatestToast());
        // After a rejected date the field goes back to its empty 请选择 prompt instead of keeping the
        // bad value.
        assertEquals("请选择", info(a, R.id.zqzzrq));
        a.findViewById(R.id.zqzzrq).performClick();
        pickYear(year);
        // With the current year the end date is accepted and shown in year-first form.
        assertTrue(info(a, R.id.zqzzrq).startsWith(year + "-"));
        amountFieldTakesOneAmount(a.findViewById(R.id.tqje));
        set(a, R.id.nfze, "9600");
        set(a, R.id.tqje, "6000");
        set(a, R.id.fwdz, "南宁市西乡塘区公租房3栋201");
        set(a, R.id.grskzh, p.get("bankaccnum").getAsString());
        set(a, R.id.jbrdhhm, "13800001111");
        set(a, R.id.jymm, p.get("jymm").getAsString());
        scanAndSubmit(a);
        JsonObject w = lastDraw();
        assertEquals("0A", w.get("DrawReason").getAsString());
        assertEquals(year + "-01-01", w.get("RentBgDate").getAsString());
        // The stored end date must match the text the field shows exactly.
        assertEquals(info(a, R.id.zqzzrq), w.get("RentEnDate").getAsString());
        assertEquals("9600", w.get("Yrent6").getAsString());
        assertEquals("6000", w.get("amt").getAsString());
    }

    @Test
    public void monthlyEntrustedWithdrawalIsSignedThenCancelled() {
        JsonObject p = TestSupport.login(ZM);
        String phone = p.get("handset").getAsString();
        TqywblActivity m = menu(TqywblActivity.class);
        // The same flow runs twice, signing and then cancelling; only the signing needs a card,
        // and the cancel uses the one just signed.
        for (int btn : new int[]{R.id.wttq_btn, R.id.wttqjy_btn}) {
            m.findViewById(btn).performClick();
            final AywttqqyActivity a = YwblBTqywTest.next(m, AywttqqyActivity.class);
            TestSupport.idle(() -> ((TextView) a.findViewById(R.id.aywt_info)).getText().length() > 0, 10000);
            if (btn == R.id.wttq_btn) {
                YwblBTqywTest.type(a, R.id.aywt_yhkh, "6217000000000000088");
            }
            // The previous code, possibly null, is kept so the wait requires a new code for this
            // round.
            final String old = TestSupport.server().sms.lastCode(phone);
            a.findViewById(R.id.aywt_getyzm).performClick();
            TestSupport.idle(() -> TestSupport.server().sms.lastCode(phone) != null
                    && !TestSupport.server().sms.lastCode(phone).equals(old), 10000);
            YwblBTqywTest.type(a, R.id.aywt_yzm, TestSupport.server().sms.lastCode(phone));
            ((CheckBox) a.findViewById(R.id.aywt_agree)).setChecked(true);
            a.findViewById(R.id.aywt_next).performClick();
            TestSupport.idle(a::isFinishing, 10000);
        }
        // subList(1, 3) skips the fixture's earlier signing and takes the two records made by this
        // loop, in button order.
        List<JsonObject> signs = TestSupport.stored("sign.ay").subList(1, 3); // after the data's earlier signing
        assertEquals("01", signs.get(0).get("qylx").getAsString());
        assertEquals("6217000000000000088", signs.get(0).get("bankcardno").getAsString());
        assertEquals("02", signs.get(1).get("qylx").getAsString());
        assertEquals("6217000000000000088", signs.get(1).get("bankcardno").getAsString());
        // the deductions of the earlier signing stay listed
        AyWttqInfoActivity a = open(AyWttqInfoActivity.class);
        a.findViewById(R.id.search).performClick();
        ListView l = a.findViewById(R.id.act_gjj_zhmx_lv);
        // At least 12 rows must appear, the deductions of the earlier signing.
        TestSupport.idle(() -> l.getAdapter() != null && l.getAdapter().getCount() >= 12, 10000);
    }

    @Test
    public void monthlyEntrustedWithdrawalsOfThePastYearAreListed() {
        TestSupport.login(ZM);
        AyWttqInfoActivity a = open(AyWttqInfoActivity.class);
        a.findViewById(R.id.search).performClick();
        ListView l = a.findViewById(R.id.act_gjj_zhmx_lv);
        TestSupport.idle(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0, 10000);
        // signed in 2024: one repayment on each 20th of the default range, the past year
        assertTrue(l.getAdapter().getCount() >= 12);
        assertTrue(holds(l.getAdapter().getView(0, null, l), "2238.47"));
        // a range with no withdrawals clears the rows of the last one
        for (int id : new int[] {R.id.textStartDate, R.id.textEndDate}) {
            // Both start and end are set to 1 January 2010, month 0 being January for
            // DatePickerDialog.
            a.findViewById(id).performClick();
            DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
            d.updateDate(2010, 0, 1);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.idle(() -> true, 100);
        }
        a.findViewById(R.id.search).performClick();
        // An empty result must leave the list with no adapter at all.
        TestSupport.idle(() -> l.getAdapter() == null, 10000);
    }

    @Test
    public void retirementWithdrawalOnlyForTheRetired() {
        TestSupport.login(ZM);
        YbbjtqListActivity m = menu(YbbjtqListActivity.class);
        m.findViewById(R.id.tlxtq).performClick();
        final OneStepTqActivity young = YwblBTqywTest.next(m, OneStepTqActivity.class);
        // ZM is turned away, so the screen must close on its own.
        TestSupport.idle(young::isFinishing, 10000);

        // A second fixture person is looked up and logged in, then the same menu activity m opens
        // the screen again.
        JsonObject r = TestSupport.server().db.person("450103196005081010");
        TestSupport.login(r.get("certinum").getAsString());
        m.findViewById(R.id.tlxtq).performClick();
        final OneStepTqActivity a = YwblBTqywTest.next(m, OneStepTqActivity.class);
        // The screen prefills the amount, and the wait ends only when it reads 48600.00.
        TestSupport.idle(() -> info(a, R.id.act_onesteptq_tqje_etl).equals("48600.00"), 10000);
        amountFieldTakesOneAmount(a.findViewById(R.id.act_onesteptq_tqje_etl));
        set(a, R.id.act_onesteptq_tqje_etl, "48600.00");
        YwblBTqywTest.type(a, R.id.act_onesteptq_yhkh_et, r.get("bankaccnum").getAsString());
        ((CheckBox) a.findViewById(R.id.act_onesteptq_agree_cbx)).setChecked(true);
        a.findViewById(R.id.act_onesteptq_zhjy_commit_btn).performClick();
        TestSupport.idle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(a::isFinishing, 10000);
        JsonObject w = lastDraw();
        assertEquals("10", w.get("drawreason").getAsString());
        assertEquals("48600.00", w.get("amt").getAsString());
        assertEquals("1", w.get("state").getAsString());
        // the last year settled still carries the 48600.00 withdrawn after it, and earns 1.5% on it
        JxdzdActivity s = Robolectric.buildActivity(JxdzdActivity.class,
                new Intent().putExtra("titleId", R.string.jxdzd)).setup().get();
        ListView l = s.findViewById(R.id.lv_jxdzd);
        // Worked numbers: 48600.00 at 1.5% earns 729.00, and 48600.00 + 729.00 = 49329.00, which
        // the eighth row must show.
        TestSupport.idle(() -> l.getAdapter() != null && l.getAdapter().getCount() == 8
                && holds(l.getAdapter().getView(7, null, l), "49329.00"), 10000);
    }
}
