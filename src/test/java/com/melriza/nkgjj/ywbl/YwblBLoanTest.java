/*
 * Robolectric tests for loan management screens: entrusted deduction signing and the
 * repayment-account change. Both screens are submitted through smsSubmit, which runs the SMS step,
 * ticks the agreement, presses submit and confirms the declaration dialog in that order. Each test
 * then waits for the server to keep a wtkh or hkzh record and checks its fields.
 */
package com.melriza.nkgjj.ywbl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.ywbl.WthkqyActivity;
import com.melriza.nkgjj.ui.ywbl.YhdkhkjhbgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 贷款管理: entrusted deduction signing and the repayment-account change, by SMS verification. */
@RunWith(RobolectricTestRunner.class)
public class YwblBLoanTest extends TestSupport {

    /** SMS route: send, type the code, tick the agreement, submit and confirm the declaration. */
    static void smsSubmit(Activity a, String phone, int submit) {
        // The verification_cod ids are shared by both screens, so one helper serves them.
        sms(a, R.id.verification_cod_select_sms, R.id.verification_cod_send, R.id.verification_cod_message, phone);
        ((CheckBox) a.findViewById(R.id.cb_xy)).setChecked(true);
        a.findViewById(submit).performClick();
        // The latest dialog is taken to be the declaration the submit just opened; if submit
        // opened none, this gets an older dialog or null.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.commom_dialog_submit).performClick();
    }

    @Test
    public void entrustedDeductionSigningIsStoredForTheContract() {
        JsonObject p = TestSupport.login(ZM);
        // The screen is started with flag "1" in its intent and set up through resume.
        final WthkqyActivity a = Robolectric.buildActivity(WthkqyActivity.class,
                new Intent().putExtra("flag", "1")).setup().get();
        TestSupport.idle(() -> "张明".equals(((TextView) a.findViewById(R.id.include_wthkqy_jkrxm)).getText().toString()), 10000);
        // The contract amount must already be loaded when the borrower's name appears.
        assertEquals("400000.00", ((TextView) a.findViewById(R.id.include_wthkqy_htdkje)).getText().toString());
        smsSubmit(a, p.get("handset").getAsString(), R.id.wthkqy_submit);
        TestSupport.idle(() -> !TestSupport.stored("wtkh").isEmpty(), 10000);
        // Index 0 is read, so no wtkh record may exist before this submit.
        JsonObject g = TestSupport.stored("wtkh").get(0);
        assertEquals("JK20210001", g.get("loancontrnum").getAsString());
        assertEquals("1", g.get("dedprotoflag").getAsString());
    }

    @Test
    public void repaymentAccountChangeIsCheckedAndStored() {
        JsonObject p = TestSupport.login(ZM);
        // Unlike the signing screen, this one is built without an intent.
        final YhdkhkjhbgActivity a = Robolectric.buildActivity(YhdkhkjhbgActivity.class).setup().get();
        TestSupport.idle(() -> ((ListView) a.findViewById(R.id.yhdkhkjhbg_list)).getAdapter() != null
                && ((ListView) a.findViewById(R.id.yhdkhkjhbg_list)).getAdapter().getCount() > 0, 10000);
        YwblBTqywTest.type(a, R.id.yhdkhkjhbg_bank_num, "6222020000000000022");
        YwblBTqywTest.type(a, R.id.yhdkhkjhbg_reason, "换卡");
        smsSubmit(a, p.get("handset").getAsString(), R.id.yhdkhkjhbg_submit);
        TestSupport.idle(() -> !TestSupport.stored("hkzh").isEmpty(), 10000);
        JsonObject g = TestSupport.stored("hkzh").get(0);
        assertEquals("6222020000000000022", g.get("dedbankaccnum").getAsString());
        // The old repayment account stored is the card on file, while dedbankaccnum holds the
        // typed card.
        assertEquals("6217000000000000011", g.get("oldrepayaccnum").getAsString());
    }
}
