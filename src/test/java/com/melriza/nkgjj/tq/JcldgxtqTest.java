/*
 * Covers the withdrawal for a sealed account or a retired holder, where the screen offers the
 * usable balance and pays it to a checked bank card. Each success test types the card and taps
 * submit once to run the card check, then waits for the button to read 提交. It verifies by SMS code
 * or by face, ticks the agreement and submits again. Results are read from the last stored draw
 * and from the login record's balance. A third test opens the sealed flow for an active account
 * and expects the screen to close after its dialog.
 */
package com.melriza.nkgjj.tq;

import static com.melriza.nkgjj.tq.TqFlow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.tq.JcldgxtqActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** 解除劳动关系、封存满6个月提取 and 离退休提取: the whole balance is paid to the checked card. */
@RunWith(RobolectricTestRunner.class)
public class JcldgxtqTest extends TestSupport {
    static final String LH = "450103199006072347";


    @Test
    public void sealedAccountIsWithdrawnWholeAfterCardAndSmsCheck() {
        JsonObject p = TestSupport.login(WQ);
        // an application pending in 业务办理 holds 800.00 of the 52800.00
        JsonObject pending = new JsonObject();
        pending.addProperty("accnum", p.get("accnum").getAsString());
        pending.addProperty("amt", "800.00");
        pending.addProperty("state", "0");
        // The pending draw is stored before the screen opens, so the amount query already counts
        // it.
        TestSupport.server().db.store("draw", pending);
        JcldgxtqActivity a = open(JcldgxtqActivity.class, "flag", "1");
        waitText(a, R.id.jcldgxtq_extractable_amount, "52000.00");
        type(a, R.id.jcldgxtq_account_number, p.get("bankaccnum").getAsString());
        // This first submit is the card check, and waiting for the 提交 label marks it done.
        click(a, R.id.jcldgxtq_submit);
        waitText(a, R.id.jcldgxtq_submit, "提交");
        TqFlow.sms(a, p.get("handset").getAsString());
        ((CheckBox) a.findViewById(R.id.cb_xy)).setChecked(true);
        click(a, R.id.jcldgxtq_submit);
        confirm();
        answer("请对本次业务进行评价", R.id.my_dialog1_no);
        List<JsonObject> w = TestSupport.stored("draw");
        assertEquals("111", w.get(w.size() - 1).get("drawreason").getAsString());
        // Only the pending amount remains: 52800.00 less the 52000.00 paid leaves 800.00.
        assertEquals("800.00", p.get("bal").getAsString());
    }

    @Test
    public void retirementWithdrawalPassesByFaceCheck() {
        JsonObject p = TestSupport.login(LH);
        JcldgxtqActivity a = open(JcldgxtqActivity.class, "flag", "2");
        waitText(a, R.id.jcldgxtq_extractable_amount, "35200.00");
        type(a, R.id.jcldgxtq_account_number, p.get("bankaccnum").getAsString());
        click(a, R.id.jcldgxtq_submit);
        waitText(a, R.id.jcldgxtq_submit, "提交");
        // Face verification is picked instead of SMS, so no code is sent or typed.
        click(a, R.id.grjbxxbg_select_sms);
        pick("刷脸验证");
        ((CheckBox) a.findViewById(R.id.cb_xy)).setChecked(true);
        click(a, R.id.jcldgxtq_submit);
        confirm();
        answer("请对本次业务进行评价", R.id.my_dialog1_no);
        List<JsonObject> w = TestSupport.stored("draw");
        assertEquals("101", w.get(w.size() - 1).get("drawreason").getAsString());
        // the unit account and the bank code as the account rows give them to the screen
        assertEquals("45100002", w.get(w.size() - 1).get("unitaccnum").getAsString());
        assertEquals("0001", w.get(w.size() - 1).get("payeebankname").getAsString());
        // With nothing pending, the whole 35200.00 is paid out and the balance drops to 0.00.
        assertEquals("0.00", p.get("bal").getAsString());
    }

    @Test
    public void activeAccountMayNotTakeTheLeavingWithdrawal() {
        TestSupport.login(ZM);
        JcldgxtqActivity a = open(JcldgxtqActivity.class, "flag", "1");
        // The refusal dialog's yes button closes the screen; the wait allows up to 5000 ms for
        // isFinishing.
        answer("账户未封存", R.id.my_dialog1_yes);
        TestSupport.idle(a::isFinishing, 5000);
    }
}
