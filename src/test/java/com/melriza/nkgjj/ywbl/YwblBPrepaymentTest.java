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
import com.melriza.nkgjj.ui.ywbl.PrepaymentActivity;
import com.melriza.nkgjj.ui.zhcx.DkmxcxActivity;
import com.melriza.nkgjj.ui.zhcx.GrdkjbxxcxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** 提前部分还款 then 提前全部还款 in cash: trial, SMS verification, submission lowers then clears the loan. */
@RunWith(RobolectricTestRunner.class)
public class YwblBPrepaymentTest extends TestSupport {

    @Test
    public void partialThenFullCashRepaymentSettlesTheLoan() {
        JsonObject p = TestSupport.login(ZM);
        String left = "";
        for (String flag : new String[]{"2", "1"}) {
            final PrepaymentActivity a = Robolectric.buildActivity(PrepaymentActivity.class,
                    new Intent().putExtra("flag", flag)).setup().get();
            TestSupport.idle(() -> "张明".equals(text(a, R.id.prepayment_jkrxm))
                    && text(a, R.id.prepayment_lump_sum).length() > 0, 10000);
            if ("1".equals(flag)) {
                // the partial repayment, made between two due dates, counts from its day on
                assertEquals(left, text(a, R.id.prepayment_dkye));
            }
            left = String.format(Locale.US, "%.2f", Double.parseDouble(text(a, R.id.prepayment_dkye)) - 27000);
            click(a, R.id.prepayment_funds_select);
            pick("现金");
            if ("2".equals(flag)) {
                type(a, R.id.prepayment_cash, "27000");
            }
            final Button submit = a.findViewById(R.id.prepayment_submit);
            submit.performClick();
            TestSupport.idle(() -> "提交".equals(submit.getText().toString()), 10000);
            if ("2".equals(flag)) {
                click(a, R.id.prepayment_period_select);
                pick("月还款额不变还款期数减少");
            }
            sms(a, R.id.grjbxxbg_select_sms, R.id.grjbxxbg_send, R.id.grjbxxbg_message, p.get("handset").getAsString());
            ((CheckBox) a.findViewById(R.id.cb_xy)).setChecked(true);
            int n = TestSupport.stored("repay").size();
            submit.performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d.findViewById(R.id.commom_dialog_submit) != null) {
                d.findViewById(R.id.commom_dialog_submit).performClick();
            }
            TestSupport.idle(() -> TestSupport.stored("repay").size() > n, 10000);
        }
        JsonObject rec = TestSupport.stored("repay").get(1);
        assertEquals("2", rec.get("repaytype").getAsString());
        assertEquals("结清", TestSupport.server().db.loans(ZM).get(0).get("status").getAsString());
        // the loan's basic information shows it settled
        GrdkjbxxcxActivity info = open(GrdkjbxxcxActivity.class, "flag", "");
        ListView l = info.findViewById(R.id.listview);
        TestSupport.idle(() -> l.getAdapter() != null && l.getAdapter().getCount() == 1, 10000);
        assertTrue(holds(l.getAdapter().getView(0, null, l), "已结清"));
        // and its repayment plan lists no period after the settlement
        DkmxcxActivity jh = open(DkmxcxActivity.class, "flag", "1");
        ListView dk = jh.findViewById(R.id.list_dk);
        TestSupport.idle(() -> dk.getAdapter() != null && dk.getAdapter().getCount() == 1, 10000);
        click(jh, R.id.btn_search);
        ListView plan = jh.findViewById(R.id.listview);
        TestSupport.idle(() -> plan.getAdapter() != null, 10000);
        assertEquals(0, plan.getAdapter().getCount());
    }
}
