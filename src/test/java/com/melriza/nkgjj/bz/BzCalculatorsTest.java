/*
 * Robolectric tests for the loan calculator screens. Each test fills a screen's inputs with type,
 * clicks its submit view and follows the screen that starts with next. It then asserts on the
 * figures shown and, in some tests, on the request the server recorded, read back through
 * TestSupport.stored. setUp calls TestSupport.server() before every test so the screens have that
 * server to talk to. The rows helper is static so BzLookupTest can import it for its list counts.
 */
package com.melriza.nkgjj.bz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.bz.GdsdhkjhdbActivity;
import com.melriza.nkgjj.ui.bz.LoanTrialActivity;
import com.melriza.nkgjj.ui.bz.LoanTrialResultActivity;
import com.melriza.nkgjj.ui.bz.RateComparisonActivity;
import com.melriza.nkgjj.ui.bz.TqbfhkActivity;
import com.melriza.nkgjj.ui.bz.TqqbhkActivity;
import com.melriza.nkgjj.ui.dk.DksshkjhActivity;
import com.melriza.nkgjj.ui.dk.HksssdbjActivity;
import com.melriza.nkgjj.ui.dk.NewDkssActivity;
import com.melriza.nkgjj.ui.dk.NewHkssResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The loan calculators: the figures come from the server, computed from what the screens send. */
@RunWith(RobolectricTestRunner.class)
public class BzCalculatorsTest extends TestSupport {
    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Counts the items in the ListView with the given id. A list whose adapter is not set yet
     * counts as 0, so idle conditions can poll it before data arrives instead of failing on a null
     * adapter.
     */
    public static int rows(Activity a, int id) {
        ListView l = a.findViewById(id);
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    @Test
    public void loanTrialShowsTheEligibleAmountAndSchedule() {
        LoanTrialActivity a = open(LoanTrialActivity.class);
        type(a, R.id.loan_trial_amount, "500000");
        type(a, R.id.loan_trial_loan_year, "20年");
        type(a, R.id.loan_trial_price, "600000");
        type(a, R.id.loan_trial_area, "90");
        type(a, R.id.loan_trial_id_number, ZM);
        type(a, R.id.loan_trial_property_type, "商品房");
        type(a, R.id.loan_trial_monthly_income, "8000");
        type(a, R.id.loan_trial_repayment, "等额本息");
        type(a, R.id.loan_trial_houses_num, "首套房");
        type(a, R.id.loan_trial_zhyeall, "30000");
        a.findViewById(R.id.loan_trial_submit).performClick();
        // next is called only once peekNextStartedActivity shows a recorded start, so the result
        // screen is followed after the submit click has actually launched it.
        TestSupport.idle(() -> shadowOf(a).peekNextStartedActivity() != null, 10000);
        LoanTrialResultActivity r = next(a, LoanTrialResultActivity.class);
        // 15 x the balance (450000) is below the request, 80% of the price and the repayable amount.
        TestSupport.idle(() -> text(r, R.id.loan_trial_result_loanamt).length() > 0
                && rows(r, R.id.loan_trial_result_list) > 0, 10000);
        assertEquals("450000.00", text(r, R.id.loan_trial_result_loanamt));
        // There is one row per month of the 20年 term typed above: 20 x 12 = 240.
        assertEquals(240, rows(r, R.id.loan_trial_result_list));
        // Only the newest stored trial request is read, so requests left by earlier submissions
        // don't matter; housetype is what the 商品房 choice was sent as.
        List<JsonObject> s = TestSupport.stored("bzLoanTrial");
        assertEquals("01", s.get(s.size() - 1).get("housetype").getAsString());
    }

    @Test
    public void partialPrepaymentRecomputesTheRemainingPlan() {
        TestSupport.login(ZM);
        TqbfhkActivity a = open(TqbfhkActivity.class);
        // Typing starts only after the contract number is shown, so the amount goes into a screen
        // that has its loan filled in.
        TestSupport.idle(() -> text(a, R.id.tqbfhk_ss_contract_no).length() > 0, 10000);
        assertEquals("JK20210001", text(a, R.id.tqbfhk_ss_contract_no));
        type(a, R.id.tqbfhk_ss_amount, "50000");
        a.findViewById(R.id.tqbfhk_ss_submit).performClick();
        TestSupport.idle(() -> rows(a, R.id.tqbfhk_return_listView) > 0, 10000);
        // 还款期数不变: the months the schedule leaves stay, the last one due on the loan's end date.
        ListView l = a.findViewById(R.id.tqbfhk_return_listView);
        // getView with a null convert view builds a fresh row for the last position, so the due
        // date checked is the final month of the recomputed plan.
        View last = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
        assertEquals("还款日:2041-06-20", ((TextView) last.findViewById(R.id.item_tqbfhk_hkr)).getText().toString());
        List<JsonObject> s = TestSupport.stored("bzTqbfhk");
        // flag is read from the latest stored partial-prepayment request.
        assertEquals("1", s.get(s.size() - 1).get("flag").getAsString());
    }

    @Test
    public void fullPrepaymentShowsBalanceAndInterest() {
        TestSupport.login(ZM);
        TqqbhkActivity a = open(TqqbhkActivity.class);
        TestSupport.idle(() -> text(a, R.id.tqqbhk_ss_contract_no).length() > 0, 10000);
        // The settlement date goes in after the contract has loaded; 2030-01-25 is the 5 days
        // after the 2030-01-20 due date that the interest below is counted over.
        type(a, R.id.tqqbhk_ss_contract_data, "2030-01-25");
        a.findViewById(R.id.tqqbhk_ss_submit).performClick();
        TestSupport.idle(() -> rows(a, R.id.tqqbhk_return_listView) > 0, 10000);
        // The result panel itself must be visible, not only its list filled.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tqqbhk_return).getVisibility());
        ListView l = a.findViewById(R.id.tqqbhk_return_listView);
        // the schedule's balance after the payment due 2030-01-20, and 3.10% / 360 on it for the 5 days since
        assertEquals("257997.78", ((com.melriza.nkgjj.bean.more.CommonBean) l.getAdapter().getItem(2)).getInfo());
        // Rows are read by position, 2 for the balance and 5 for the interest, so a change in the
        // order of the result rows moves which figures these assertions see.
        assertEquals("111.08", ((com.melriza.nkgjj.bean.more.CommonBean) l.getAdapter().getItem(5)).getInfo());
    }

    @Test
    public void rateComparisonThenScheduleComparison() {
        RateComparisonActivity a = open(RateComparisonActivity.class);
        type(a, R.id.rate_comparison_loan_amount, "100000");
        type(a, R.id.rate_comparison_loan_periods, "120");
        type(a, R.id.rate_comparison_repayment_type, "等额本息");
        a.findViewById(R.id.rate_comparison_submit).performClick();
        TestSupport.idle(() -> text(a, R.id.include_rate_comparison_public_interest).length() > 0, 10000);
        // Only the start of the public-fund rate is fixed, since the text may carry more after
        // 2.85; the commercial interest is compared with its 元 unit stripped.
        assertTrue(text(a, R.id.include_rate_comparison_public).startsWith("2.85"));
        assertEquals("21209.21", text(a, R.id.include_rate_comparison_commercial_interest).replace("元", ""));
        a.findViewById(R.id.rate_comparison_inquire).performClick();
        // The inquire button leads to the schedule comparison screen, whose list must hold 30
        // rows.
        GdsdhkjhdbActivity g = next(a, GdsdhkjhdbActivity.class);
        TestSupport.idle(() -> rows(g, R.id.gdsdhkjhdb_list) > 0, 10000);
        assertEquals(30, rows(g, R.id.gdsdhkjhdb_list));
    }

    @Test
    public void repaymentCalculatorPlanAndCommercialComparison() {
        NewDkssActivity a = open(NewDkssActivity.class);
        // The rate field must read the default 2.85 before any input changes, so the clicks below
        // act on a screen that has its rate.
        TestSupport.idle(() -> "2.85".equals(text(a, R.id.new_dkss_dkll)), 10000);
        // The zhdk option takes two amounts, dkje 12.5 and sydkje 10, and the debx option sets the
        // repayment method before js_btn is clicked.
        a.findViewById(R.id.new_dkss_zhdk_rb).performClick();
        type(a, R.id.new_dkss_dkje, "12.5");
        type(a, R.id.new_dkss_sydkje, "10");
        a.findViewById(R.id.new_dkss_debx_rb).performClick();
        a.findViewById(R.id.new_dkss_js_btn).performClick();
        NewHkssResultActivity r = next(a, NewHkssResultActivity.class);
        TestSupport.idle(() -> text(r, R.id.tv_gdyhke).length() > 0, 10000);
        assertEquals("683.90元", text(r, R.id.tv_gdyhke));
        assertEquals("603.35元", text(r, R.id.tv_sdyhke));
        r.findViewById(R.id.btn_dkss_hkjh).performClick();
        DksshkjhActivity p = next(r, DksshkjhActivity.class);
        TestSupport.idle(() -> rows(p, R.id.dksshkjh_list) > 0, 10000);
        // 240 rows matches the default term of 20 that new_dkss_year shows in the reset test: 20 x
        // 12.
        assertEquals(240, rows(p, R.id.dksshkjh_list));
        // The result screen r is clicked again after the plan screen was opened from it, so both
        // follow-up screens start from the same result.
        r.findViewById(R.id.btn_dkss_ysdbj).performClick();
        HksssdbjActivity c = next(r, HksssdbjActivity.class);
        TestSupport.idle(() -> text(c, R.id.tv_hkze_sydk).length() > 0, 10000);
        // startsWith lets a unit or further text follow the total.
        assertTrue(text(c, R.id.tv_hkze_gjjdk).startsWith("164135.62"));
    }

    @Test
    public void resetShowsAndSendsTheDefaultTerm() {
        NewDkssActivity a = open(NewDkssActivity.class);
        TestSupport.idle(() -> "2.85".equals(text(a, R.id.new_dkss_dkll)), 10000);
        // pick 5 years: the rate of up to 5 years is fetched
        a.findViewById(R.id.new_dkss_year_select).performClick();
        ListView years = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Position 4 is the fifth entry of the year dialog's list, the 5-year choice named above.
        years.performItemClick(null, 4, 4);
        TestSupport.idle(() -> "2.35".equals(text(a, R.id.new_dkss_dkll)), 10000);
        // Reset must bring back both the 2.85 rate and the term 20.
        a.findViewById(R.id.new_dkss_reset_btn).performClick();
        TestSupport.idle(() -> "2.85".equals(text(a, R.id.new_dkss_dkll)), 10000);
        assertEquals("20", text(a, R.id.new_dkss_year));
        type(a, R.id.new_dkss_dkje, "10");
        a.findViewById(R.id.new_dkss_js_btn).performClick();
        // getNextStartedActivity consumes the recorded intent, so the extras checked are those of
        // this js_btn click.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("20", i.getStringExtra("loanDuration"));
        // The rate sent is what the field shows after reset, 2.85, not the 2.35 of the 5-year
        // pick.
        assertEquals(text(a, R.id.new_dkss_dkll), i.getStringExtra("surplusLoanInterestRate"));
    }
}
