/*
 * Drives both loan-repayment withdrawal flows under Robolectric. Each test logs in, opens
 * ChsdtqActivity with a flag and moves on to the shared GmzzzftqNextActivity calculation screen.
 * It then completes a result screen through TqFlow.finish and checks what the test server stored.
 * The flag 1 path types its own repayment count and monthly amount. The flag 2 path reads its loan
 * figures from the server and compares them with PrepaymentActivity. Every assertion reads
 * lastDeclaration, the stored draw list or the login record, so the submit must have reached the
 * server first.
 */
package com.melriza.nkgjj.tq;

import static com.melriza.nkgjj.tq.TqFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.tq.ChgdtqResultActivity;
import com.melriza.nkgjj.ui.tq.ChsdtqActivity;
import com.melriza.nkgjj.ui.tq.ChsdtqResultActivity;
import com.melriza.nkgjj.ui.tq.GmzzzftqNextActivity;
import com.melriza.nkgjj.ui.ywbl.PrepaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** 偿还商业贷款提取 (flag 1) and 偿还公积金贷款提取 (flag 2). */
@RunWith(RobolectricTestRunner.class)
public class ChsdtqTest extends TestSupport {

    @Test
    public void commercialLoanRepaymentIsDeclaredForTheAmountDue() {
        JsonObject p = TestSupport.login(ZM);
        ChsdtqActivity a = open(ChsdtqActivity.class, "flag", "1");
        // Waiting for the house address shows the screen has loaded its house data before anything
        // is typed into it.
        waitText(a, R.id.chgsdtq_fw_address, "五象大道");
        type(a, R.id.chsdtq_dkxx_month_repay_num, "12");
        type(a, R.id.chsdtq_dkxx_month_repay_amount, "3000");
        click(a, R.id.chsdtq_next);
        GmzzzftqNextActivity n = next(a, GmzzzftqNextActivity.class);
        click(n, R.id.gmzzzftq_next_calculation);
        // The allowance here is the repayment count times the monthly amount: 12 × 3000 = 36000,
        // shown with two decimals.
        waitText(n, R.id.gmzzzftq_next_extractable_amount, "36000.00");
        type(n, R.id.gmzzzftq_next_actual_amount, "36000");
        click(n, R.id.gmzzzftq_next_next);
        ChsdtqResultActivity r = next(n, ChsdtqResultActivity.class);
        // This result screen mixes a card field id from the chgdtq layout with its own check,
        // upload and submit ids. Because the upload id is nonzero, finish posts one image.
        finish(r, p, R.id.chgdtq_result_account_number, R.id.chsdtq_result_test, R.id.chsdtq_result_upload, R.id.chsdtq_result_submit);
        answer("操作成功", R.id.my_dialog1_yes);
        assertTrue(r.isFinishing());
        JsonObject d = lastDeclaration();
        assertEquals("WFSDTQ01", d.get("wtlcbh").getAsString());
        assertEquals("张明", d.getAsJsonObject("ywsj").get("accname").getAsString());
    }

    @Test
    public void fundLoanRepaymentIsPaidAndDeclared() {
        JsonObject p = TestSupport.login("450105197809213450"); // 王强, the second borrower
        // The balance is taken from the login record before the flow, because the last assertion
        // reads the same object again after the draw has been paid.
        double bal = Double.parseDouble(p.get("bal").getAsString());
        ChsdtqActivity a = open(ChsdtqActivity.class, "flag", "2");
        waitText(a, R.id.chgsdtq_fw_address, "星光大道");
        // the loan's figures are its position today, as 提前还款 shows it, and the cap is its balance
        PrepaymentActivity q = open(PrepaymentActivity.class, "flag", "1");
        waitText(q, R.id.prepayment_jkrxm, "王强");
        // Both screens must show the same loan balance, so the withdrawal screen reports the loan
        // as the prepayment screen does.
        assertEquals(text(q, R.id.prepayment_dkye), text(a, R.id.chgdtq_dkxx_loanbal));
        click(a, R.id.chsdtq_next);
        GmzzzftqNextActivity n = next(a, GmzzzftqNextActivity.class);
        click(n, R.id.gmzzzftq_next_calculation);
        // A decimal point only signals that the calculation answered; this path doesn't fix the
        // allowance's value.
        waitText(n, R.id.gmzzzftq_next_extractable_amount, ".");
        assertEquals(text(a, R.id.chgdtq_dkxx_loanbal), text(n, R.id.gmzzzftq_next_limit));
        type(n, R.id.gmzzzftq_next_actual_amount, "10000");
        type(n, R.id.gmzzzftq_next_reason, "部分提取");
        click(n, R.id.gmzzzftq_next_next);
        ChgdtqResultActivity r = next(n, ChgdtqResultActivity.class);
        // Upload id 0 makes finish skip the image step, because this result screen is driven
        // without an upload.
        finish(r, p, R.id.chgdtq_result_account_number, R.id.chgdtq_result_test, 0, R.id.chgdtq_result_submit);
        // This flow ends with the evaluation offer, declined with the no button, rather than a
        // success dialog.
        answer("请对本次业务进行评价", R.id.my_dialog1_no);
        assertEquals("WFDKSQ02", lastDeclaration().get("wtlcbh").getAsString());
        List<JsonObject> w = TestSupport.stored("draw");
        assertEquals("019", w.get(w.size() - 1).get("drawreason").getAsString());
        // A balance of 52800.00 before the draw must read 42800.00 afterwards, within 0.001.
        assertEquals(bal - 10000, Double.parseDouble(p.get("bal").getAsString()), 0.001);
    }
}
