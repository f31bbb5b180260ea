/*
 * Drives the prepayment screen end to end under Robolectric, then checks the server's stored
 * records and other query screens. The helper repay opens PrepaymentActivity with a flag and waits
 * for the loan data to load. It fills the form, runs the trial with a first submit click,
 * completes SMS verification and the agreement tick, then submits again and waits for a new
 * "repay" record. Both tests call repay and then reopen related activities to check the balance,
 * interest, plan and withdrawals. Each test logs in before repay, because repay reads the handset
 * from that login's profile.
 */
package com.melriza.nkgjj.ywbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.ywbl.AyWttqInfoActivity;
import com.melriza.nkgjj.ui.ywbl.DkjqzmActivity;
import com.melriza.nkgjj.ui.ywbl.GrjxdzdActivity;
import com.melriza.nkgjj.ui.ywbl.PrepaymentActivity;
import com.melriza.nkgjj.ui.zhcx.DkmxcxActivity;
import com.melriza.nkgjj.ui.zhcx.GrdkjbxxcxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** 提前部分还款 from the fund and in cash, 提前全部还款 in cash: trial, SMS verification, submission lowers or settles the loan. */
@RunWith(RobolectricTestRunner.class)
public class YwblBPrepaymentTest extends TestSupport {

    /** Repays 10000 from the fund and 17000 in cash (flag 2, partial) or all in cash (flag 1); the balance and the full amount the screen showed. */
    private static double[] repay(JsonObject p, String flag) {
        // The flag extra selects the mode: "2" takes the fund-plus-cash path with typed amounts
        // and a period choice, and any other value takes the cash-only path.
        final PrepaymentActivity a = Robolectric.buildActivity(PrepaymentActivity.class,
                new Intent().putExtra("flag", flag)).setup().get();
        // Loading is asynchronous, so both the borrower's name and the full amount must be on
        // screen before any figure is read; reading earlier would parse an empty string and throw
        // NumberFormatException.
        TestSupport.idle(() -> "张明".equals(text(a, R.id.prepayment_jkrxm))
                && text(a, R.id.prepayment_lump_sum).length() > 0, 10000);
        // Index 0 is the balance and index 1 the full amount, both as shown before repaying; the
        // full-repayment test treats their difference as interest, e.g. 100500.00 against
        // 100000.00 adds 500.00.
        double[] shown = {Double.parseDouble(text(a, R.id.prepayment_dkye)), Double.parseDouble(text(a, R.id.prepayment_lump_sum))};
        click(a, R.id.prepayment_funds_select);
        pick("2".equals(flag) ? "公积金+现金" : "现金");
        if ("2".equals(flag)) {
            YwblBDrawTest.amountFieldTakesOneAmount(a.findViewById(R.id.prepayment_cash));
            // The two amounts add up to 10000 + 17000 = 27000, the reduction the partial test
            // later expects in the balance.
            type(a, R.id.prepayment_provident_fund, "10000");
            type(a, R.id.prepayment_cash, "17000");
        }
        final Button submit = a.findViewById(R.id.prepayment_submit);
        submit.performClick();
        // The first click only runs the trial; the same button's label turning to 提交 signals that
        // the trial came back and the form reached its submit step.
        TestSupport.idle(() -> "提交".equals(submit.getText().toString()), 10000);
        if ("2".equals(flag)) {
            // Only the partial repayment asks how the remaining loan is rescheduled; the option
            // picked keeps the monthly instalment and shortens the term.
            click(a, R.id.prepayment_period_select);
            pick("月还款额不变还款期数减少");
        }
        // The code goes to the handset from the login profile, so p must be the profile of the
        // login that opened the screen.
        sms(a, R.id.grjbxxbg_select_sms, R.id.grjbxxbg_send, R.id.grjbxxbg_message, p.get("handset").getAsString());
        ((CheckBox) a.findViewById(R.id.cb_xy)).setChecked(true);
        // Counting before the final click lets the wait below detect the new record, whatever
        // earlier runs left in the store.
        int n = TestSupport.stored("repay").size();
        submit.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // A confirmation dialog is pressed only if the latest dialog holds the submit button, so
        // flows with and without it both reach the stored record.
        if (d.findViewById(R.id.commom_dialog_submit) != null) {
            d.findViewById(R.id.commom_dialog_submit).performClick();
        }
        TestSupport.idle(() -> TestSupport.stored("repay").size() > n, 10000);
        return shown;
    }

    @Test
    public void partialRepaymentLowersTheBalanceFromItsDay() {
        double[] before = repay(TestSupport.login(ZM), "2");
        // made between two due dates, it counts from its day on
        PrepaymentActivity a = open(PrepaymentActivity.class, "flag", "1");
        waitText(a, R.id.prepayment_jkrxm, "张明");
        // The cash-mode screen is reopened only to read the balance, which must be the earlier one
        // less 27000, formatted in Locale.US with two decimals so the separator is a dot, e.g.
        // 120000.00 becomes 93000.00.
        assertEquals(String.format(Locale.US, "%.2f", before[0] - 27000), text(a, R.id.prepayment_dkye));
        // the fund part leaves the account today, so the settled year keeps its carried balance
        GrjxdzdActivity g = open(GrjxdzdActivity.class);
        // The wait ends once the yearly interest statement lists its carried-balance row; only
        // then is the carried figure checked.
        TestSupport.idle(() -> YwblAFlow.listed(g, R.id.grjxdzd_list, "上年结转余额"), 10000);
        assertTrue(YwblAFlow.listed(g, R.id.grjxdzd_list, "74900.50"));
    }

    @Test
    public void fullRepaymentSettlesTheLoan() {
        JsonObject p = TestSupport.login(ZM);
        DkjqzmActivity c = open(DkjqzmActivity.class);
        waitText(c, R.id.include_dkjqzm_jkrxm, "张明");
        // The accumulated interest is read before repaying, as the baseline for the comparison
        // after settlement.
        double interest = Double.parseDouble(text(c, R.id.include_dkjqzm_hslxze));
        double[] before = repay(p, "1");
        // get(0) takes the first stored repay record, so this check holds only while the store has
        // no earlier repayment.
        assertEquals("2", TestSupport.stored("repay").get(0).get("repaytype").getAsString());
        assertEquals("结清", TestSupport.server().db.loans(ZM).get(0).get("status").getAsString());
        // the settlement view keeps the agreed end and counts the interest the settlement paid
        DkjqzmActivity settled = open(DkjqzmActivity.class);
        waitText(settled, R.id.include_dkjqzm_dkye, "0.00");
        assertEquals("2041-06-20", text(settled, R.id.include_dkjqzm_yddqrq));
        assertEquals("240", text(settled, R.id.include_dkjqzm_dkqs));
        // Interest after settlement must equal the baseline plus the full amount minus the shown
        // balance, within 0.005 so that rounding to cents does not fail it.
        assertEquals(interest + before[1] - before[0], Double.parseDouble(text(settled, R.id.include_dkjqzm_hslxze)), 0.005);
        // the loan's basic information shows it settled
        GrdkjbxxcxActivity info = open(GrdkjbxxcxActivity.class, "flag", "");
        ListView l = info.findViewById(R.id.listview);
        // Basic information must list exactly one loan, whose row carries the settled status.
        TestSupport.idle(() -> l.getAdapter() != null && l.getAdapter().getCount() == 1, 10000);
        assertTrue(holds(l.getAdapter().getView(0, null, l), "已结清"));
        // its repayment plan lists no period after the settlement
        DkmxcxActivity jh = open(DkmxcxActivity.class, "flag", "1");
        ListView dk = jh.findViewById(R.id.list_dk);
        TestSupport.idle(() -> dk.getAdapter() != null && dk.getAdapter().getCount() == 1, 10000);
        // The search runs for the single listed loan; the plan then gets an adapter with no rows.
        click(jh, R.id.btn_search);
        ListView plan = jh.findViewById(R.id.listview);
        TestSupport.idle(() -> plan.getAdapter() != null, 10000);
        assertEquals(0, plan.getAdapter().getCount());
        // the monthly entrusted withdrawals made before keep their instalment
        AyWttqInfoActivity ay = open(AyWttqInfoActivity.class);
        ay.findViewById(R.id.search).performClick();
        ListView w = ay.findViewById(R.id.act_gjj_zhmx_lv);
        TestSupport.idle(() -> w.getAdapter() != null && w.getAdapter().getCount() > 0, 10000);
        // The newest withdrawal row still carries 2238.47, the same instalment the loan plan test
        // expects.
        assertTrue(holds(w.getAdapter().getView(0, null, w), "2238.47"));
        // and 提前还款 refuses the closed contract
        PrepaymentActivity again = open(PrepaymentActivity.class, "flag", "1");
        // The screen refuses by finishing itself; the toast checked below gives the reason.
        TestSupport.idle(again::isFinishing, 10000);
        assertEquals("该合同已结清或已无效，无法办理该业务!", ShadowToast.getTextOfLatestToast());
    }
}
