/*
 * Runs the purchase and repair withdrawals through one helper, declare. It logs in, opens the
 * house screen with a menu flag, lets the calculation screen set the allowance and draws exactly
 * that amount through the result screen. The helper asserts the flow code, the return to
 * MainActivity and the declared amount. It returns the amount so each test can check how it was
 * bounded.
 */
package com.melriza.nkgjj.tq;

import static com.melriza.nkgjj.tq.TqFlow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.ui.tq.GmzzzftqActivity;
import com.melriza.nkgjj.ui.tq.GmzzzftqNextActivity;
import com.melriza.nkgjj.ui.tq.GmzzzftqResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 购买自住住房提取 (flag 1) and 翻建、建造、大修提取 (flag 2): house, calculation, declaration. */
@RunWith(RobolectricTestRunner.class)
public class GmzzzftqTest extends TestSupport {

    /** Runs the three screens for the menu flag; returns the amount the calculation allowed. */
    static String declare(String flag, String house, String flow) {
        JsonObject p = TestSupport.login(ZM);
        GmzzzftqActivity a = open(GmzzzftqActivity.class, "flag", flag);
        waitText(a, R.id.gmzzzftq_fw_address, house);
        click(a, R.id.gmzzzftq_fw_next);
        GmzzzftqNextActivity n = next(a, GmzzzftqNextActivity.class);
        click(n, R.id.gmzzzftq_next_calculation);
        waitText(n, R.id.gmzzzftq_next_extractable_amount, ".");
        // The shown allowance has two decimals, and dropping ".00" gives the whole-number form
        // that is typed and expected back in drawamt: "50000.00" becomes "50000". An amount with
        // other decimals keeps them.
        String amount = text(n, R.id.gmzzzftq_next_extractable_amount).replace(".00", "");
        type(n, R.id.gmzzzftq_next_actual_amount, amount);
        click(n, R.id.gmzzzftq_next_next);
        GmzzzftqResultActivity r = next(n, GmzzzftqResultActivity.class);
        finish(r, p, R.id.gmzzzftq_result_account_number, R.id.gmzzzftq_result_test, R.id.gmzzzftq_result_upload, R.id.gmzzzftq_result_submit);
        answer("操作成功", R.id.my_dialog1_yes);
        // After the success dialog, the next activity started from the result screen must be
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        JsonObject d = lastDeclaration();
        assertEquals(flow, d.get("wtlcbh").getAsString());
        assertEquals(amount, d.getAsJsonObject("ywsj").get("drawamt").getAsString());
        return amount;
    }

    @Test
    public void purchaseWithdrawalIsBoundByTheUsableBalance() {
        String amount = declare("1", "凤岭北路", "WFGMZZZF01");
        // The balance is read from the server's person record after declare has run.
        double bal = Double.parseDouble(TestSupport.server().db.person(ZM).get("bal").getAsString());
        // The expected allowance is the lesser of 800000 and the balance, rounded down to a whole
        // hundred. A balance of 52850.40 gives 52800.
        assertEquals(Math.floor(Math.min(800000, bal) / 100) * 100, Double.parseDouble(amount), 0.001);
    }

    @Test
    public void repairWithdrawalIsBoundByTheCostLessWhatWasDrawn() {
        // For the repair flow, the server's data sets the allowance at 50000.
        assertEquals("50000", declare("2", "民生路", "WFFJDXTQ01"));
    }
}
