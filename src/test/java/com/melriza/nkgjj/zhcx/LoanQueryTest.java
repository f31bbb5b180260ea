/*
 * Checks the loan query screens against fake data. Basic info leads to last year's repayments,
 * next year's plan and the loan details. The detail and plan screens search after listing the
 * single loan, and the approval progress is checked for a second login. Expected counts and
 * figures are passed to the ZhcxFlow helpers rows and row.
 */
package com.melriza.nkgjj.zhcx;

import static com.melriza.nkgjj.zhcx.ZhcxFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.zhcx.DkhkjhcxActivity;
import com.melriza.nkgjj.ui.zhcx.DkhkjhcxOneYearActivity;
import com.melriza.nkgjj.ui.zhcx.DkjdcxActivity;
import com.melriza.nkgjj.ui.zhcx.DkmxcxActivity;
import com.melriza.nkgjj.ui.zhcx.DkmxcxOneYearActivity;
import com.melriza.nkgjj.ui.zhcx.GrdkjbxxcxActivity;
import com.melriza.nkgjj.ui.zhcx.GrjbxxcxActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 贷款账户: basic info, repayment detail and plan, approval progress. */
@RunWith(RobolectricTestRunner.class)
public class LoanQueryTest extends TestSupport {

    @Test
    public void basicInfoLeadsToLastYearsRepaymentsNextYearsPlanAndDetails() {
        TestSupport.login(ZM);
        GrdkjbxxcxActivity a = open(GrdkjbxxcxActivity.class, "flag", "");
        // Basic info lists one loan, with contract JK20210001.
        assertTrue(row(rows(a, R.id.listview, 1), 0).contains("JK20210001"));
        click(a, R.id.btn_hkmx);
        DkmxcxOneYearActivity mx = next(a, DkmxcxOneYearActivity.class);
        ListView paid = rows(mx, R.id.listview, 12);
        // The last of the 12 paid periods shows no penalty interest.
        assertTrue(row(paid, 11).contains("罚息:0.00"));
        click(a, R.id.btn_hkjh);
        DkhkjhcxOneYearActivity jh = next(a, DkhkjhcxOneYearActivity.class);
        ListView plan = rows(jh, R.id.listview, 12);
        // the plan continues where the paid periods end
        int lastPaid = Integer.parseInt(row(paid, 0).replaceAll("(?s).*期数:(\\d+).*", "$1"));
        assertTrue(row(plan, 0).startsWith((lastPaid + 1) + "|"));
        click(a, R.id.btn_dkmessage);
        GrjbxxcxActivity2 info = next(a, GrjbxxcxActivity2.class);
        ListView l = rows(info, R.id.listview, 15);
        // The loan details have 15 rows, and the fifth holds the 3.1% rate.
        assertTrue(row(l, 4).contains("3.1%"));
    }

    @Test
    public void detailAndPlanScreensQueryTheChosenLoan() {
        TestSupport.login(ZM);
        DkhkjhcxActivity mx = open(DkhkjhcxActivity.class, "flag", "0");
        rows(mx, R.id.list_dk, 1);
        click(mx, R.id.btn_search);
        // Flag 0 of this screen lists three rows after searching the single listed loan.
        rows(mx, R.id.listview, 3);
        DkmxcxActivity jh = open(DkmxcxActivity.class, "flag", "1");
        rows(jh, R.id.list_dk, 1);
        click(jh, R.id.btn_search);
        // Flag 1 lists 12 rows, the first with the instalment 2238.47.
        assertTrue(row(rows(jh, R.id.listview, 12), 0).contains("2238.47"));
    }

    @Test
    public void progressShowsTheStepsAndTheApplication() {
        TestSupport.login(LH);
        DkjdcxActivity a = open(DkjdcxActivity.class, "flag", "");
        ListView steps = rows(a, R.id.list_dkjd, 6);
        // The status marker is visible on step 1 and invisible on step 3, showing progress between
        // them.
        assertEquals(View.VISIBLE, steps.getAdapter().getView(1, null, steps).findViewById(R.id.status).getVisibility());
        assertEquals(View.INVISIBLE, steps.getAdapter().getView(3, null, steps).findViewById(R.id.status).getVisibility());
        // The radio button switches to the application list of six rows, the last being 贷款审批.
        click(a, R.id.radio_msg);
        assertTrue(row(rows(a, R.id.list_dkxx, 6), 5).contains("贷款审批"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.list_dkxx).getVisibility());
    }
}
