/*
 * Runs the loan-maintenance screens against one contract in the test server. They cover the
 * repayment method change, the account change from the loan menu, the withholding list, term
 * shortening and extension, and bank signing. keepLoan copies the loan record before each test and
 * restoreLoan writes every saved key back afterwards, so one test's changes don't reach the next.
 * Keys a test adds are not removed. Most flows end with YwblAFlow.confirm and evaluate, which
 * checks that the evaluation page names the transaction, before the stored loan is asserted.
 */
package com.melriza.nkgjj.ywbl;

import static com.melriza.nkgjj.ywbl.YwblAFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.ywbl.BankSigningActivity;
import com.melriza.nkgjj.ui.ywbl.DkdkxxActivity;
import com.melriza.nkgjj.ui.ywbl.DkywActivity;
import com.melriza.nkgjj.ui.ywbl.DkzqOrsqActivity;
import com.melriza.nkgjj.ui.ywbl.HkfsbgActivity;
import com.melriza.nkgjj.ui.ywbl.HkzhbgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 还款方式变更, 还款账户变更, 贷款代扣信息, 贷款展期/缩期, 银行签约: on 张明's loan JK20210001. */
@RunWith(RobolectricTestRunner.class)
public class YwblALoanTest extends TestSupport {
    /**
     * loan is the server's own record and before is its deep copy, so writes to loan leave the
     * copy unchanged.
     */
    private JsonObject loan, before;

    @Before
    public void keepLoan() {
        loan = TestSupport.server().db.first("loans", "contract", "JK20210001");
        before = loan.deepCopy();
    }

    @After
    public void restoreLoan() {
        for (String k : before.keySet()) {
            // add overwrites each saved key on the object the server holds, so the restore reaches
            // the server's data directly.
            loan.add(k, before.get(k));
        }
    }

    @Test
    public void repaymentMethodChangesToEqualPrincipal() {
        JsonObject p = TestSupport.login(ZM);
        HkfsbgActivity a = open(HkfsbgActivity.class);
        // The current method appearing in the list shows the loan has loaded before the new method
        // is chosen.
        TestSupport.idle(() -> listed(a, R.id.hkfsbg_list, "等额本息"), 10000);
        ((RadioButton) a.findViewById(R.id.hkfsbg_radio_bj)).setChecked(true);
        type(a, R.id.hkfsbg_reason, "收入增加");
        sms(a, R.id.hkfsbg_select_sms, R.id.hkfsbg_send, R.id.hkfsbg_message, p.get("handset").getAsString());
        ((CheckBox) a.findViewById(R.id.cb_xy)).setChecked(true);
        // Submit is tapped again on each pass, and the loop ends only once a showing dialog
        // contains 本人承诺, within 10000 ms. Any other dialog keeps the tapping going.
        TestSupport.idle(() -> {
            a.findViewById(R.id.hkfsbg_submit).performClick(); // refused until the borrower's account is in
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && holds(d.getWindow().getDecorView(), "本人承诺");
        }, 10000);
        confirm();
        evaluate(a);
        assertEquals("等额本金", loan.get("repaymode").getAsString());
    }

    @Test
    public void legacyRepaymentAccountChangeFromTheLoanMenu() {
        TestSupport.login(ZM);
        DkywActivity m = open(DkywActivity.class);
        click(m, R.id.act_tqywlist_hkzhbg);
        HkzhbgActivity a = next(m, HkzhbgActivity.class);
        // Waiting for the current account shows the loan has loaded before the new account is
        // typed.
        waitText(a, R.id.act_hkzhbg_dqhkzh_i, "6217000000000000011");
        assertEquals("等额本息", text(a, R.id.tv_hkfs));
        type(a, R.id.act_hkzhbg_xhkzh_et, "6217000000000000999");
        click(a, R.id.act_hkzhbg_agree_cbx);
        click(a, R.id.act_hkzhbg_commit_btn);
        // This screen finishes itself and reports with a toast instead of a dialog.
        TestSupport.idle(a::isFinishing, 10000);
        assertEquals("业务办理完成", ShadowToast.getTextOfLatestToast());
        // The change is checked on the server's loan record itself.
        assertEquals("6217000000000000999", loan.get("bankaccnum").getAsString());
    }

    @Test
    public void withholdingAgreementsOfTheLoanAreListed() {
        TestSupport.login(ZM);
        DkdkxxActivity a = open(DkdkxxActivity.class, "contractNo", "JK20210001");
        TestSupport.idle(() -> listed(a, R.id.dkdkxx_list, "451000100001"), 10000);
        // This check needs no wait, because the list is already filled.
        assertTrue(listed(a, R.id.dkdkxx_list, "借款人"));
    }

    @Test
    public void shorteningIsCalculatedThenSubmittedWithSms() {
        JsonObject p = TestSupport.login(ZM);
        DkzqOrsqActivity a = open(DkzqOrsqActivity.class, "flag", "2");
        waitText(a, R.id.include_dkzq_jkrxm, "张明");
        assertEquals("2041-06-20", text(a, R.id.include_dkzq_yddqrq1));
        assertEquals("240", text(a, R.id.include_dkzq_dkqs));
        // The balance and remaining periods are kept so they can be compared with the screen after
        // the change.
        String bal = text(a, R.id.include_dkzq_dkye);
        int left = Integer.parseInt(text(a, R.id.include_dkzq_remainterm));
        type(a, R.id.dkzq_terms, "12");
        // The first tap calculates: the plan list fills and the button text changes to 提交. The
        // later tap submits.
        click(a, R.id.dkzq_submit);
        waitText(a, R.id.dkzq_submit, "提交");
        // Cutting 12 monthly periods moves the last due date back by twelve months.
        assertTrue(listed(a, R.id.dkzq_list, "2040-06-20"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_verification_code).getVisibility());
        type(a, R.id.dkzq_reason, "提前结清部分贷款");
        sms(a, R.id.verification_cod_select_sms, R.id.verification_cod_send, R.id.verification_cod_message,
                p.get("handset").getAsString());
        ((CheckBox) a.findViewById(R.id.cb_xy)).setChecked(true);
        click(a, R.id.dkzq_submit);
        confirm();
        evaluate(a);
        // today's balance stays; the periods after today are planned anew, 12 fewer
        DkzqOrsqActivity after = open(DkzqOrsqActivity.class, "flag", "2");
        waitText(after, R.id.include_dkzq_jkrxm, "张明");
        assertEquals("2040-06-20", text(after, R.id.include_dkzq_yddqrq1));
        assertEquals(bal, text(after, R.id.include_dkzq_dkye));
        // The remaining term must drop by exactly 12 while the balance stays the same.
        assertEquals(String.valueOf(left - 12), text(after, R.id.include_dkzq_remainterm));
        // The plan length goes from 240 to 240 − 12 = 228.
        assertEquals("228", text(after, R.id.include_dkzq_dkqs)); // the length of its plan
    }

    @Test
    public void extensionBeyondThirtyYearsIsRefused() {
        TestSupport.login(ZM);
        DkzqOrsqActivity a = open(DkzqOrsqActivity.class, "flag", "1");
        waitText(a, R.id.include_dkzq_jkrxm, "张明");
        // Added to the loan's 240 periods, 200 more would make 440, which is past the 360-period
        // limit the dialog names.
        type(a, R.id.dkzq_terms, "200");
        click(a, R.id.dkzq_submit);
        answer("不能超过360期", R.id.my_dialog1_yes);
        // The label still reads 计算, so the refusal leaves the screen at its calculating step.
        assertEquals("计算", text(a, R.id.dkzq_submit));
    }

    @Test
    public void bankSigningIsDeclaredOnceAndASecondIsRefusedWhilePending() {
        JsonObject p = TestSupport.login(ZM);
        // Each round opens a fresh screen. The first round stores the declaration and the second
        // gets the in-progress refusal.
        for (int round = 0; round < 2; round++) {
            BankSigningActivity a = open(BankSigningActivity.class);
            TestSupport.idle(() -> listed(a, R.id.bank_signing_list, "6217000000000000011"), 10000);
            ((CheckBox) a.findViewById(R.id.cb_xy)).setChecked(true);
            sms(a, R.id.grjbxxbg_select_sms, R.id.grjbxxbg_send, R.id.grjbxxbg_message, p.get("handset").getAsString());
            click(a, R.id.bank_signing_submit);
            confirm();
            answer(round == 0 ? "操作成功" : "有相同在途的业务申报", R.id.my_dialog1_yes);
        }
        List<JsonObject> d = TestSupport.stored("declare");
        assertEquals("WFYHQY01", d.get(d.size() - 1).get("wtlcbh").getAsString());
        assertEquals("JK20210001", d.get(d.size() - 1).getAsJsonObject("ywsj").get("jkhtbh").getAsString());
        // Exactly one signing declaration is stored after both rounds, so the refused round added
        // none.
        assertEquals(1, TestSupport.server().db.where("stored.declare", "wtlcbh", "WFYHQY01").size());
    }
}
