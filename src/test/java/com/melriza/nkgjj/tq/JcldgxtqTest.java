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
        JcldgxtqActivity a = open(JcldgxtqActivity.class, "flag", "1");
        waitText(a, R.id.jcldgxtq_extractable_amount, "52800.00");
        type(a, R.id.jcldgxtq_account_number, p.get("bankaccnum").getAsString());
        click(a, R.id.jcldgxtq_submit);
        waitText(a, R.id.jcldgxtq_submit, "提交");
        TqFlow.sms(a, p.get("handset").getAsString());
        ((CheckBox) a.findViewById(R.id.cb_xy)).setChecked(true);
        click(a, R.id.jcldgxtq_submit);
        confirm();
        answer("请对本次业务进行评价", R.id.my_dialog1_no);
        List<JsonObject> w = TestSupport.stored("withdraw." + p.get("accnum").getAsString());
        assertEquals("111", w.get(w.size() - 1).get("drawreason").getAsString());
        assertEquals("0.00", p.get("bal").getAsString());
    }

    @Test
    public void retirementWithdrawalPassesByFaceCheck() {
        JsonObject p = TestSupport.login(LH);
        JcldgxtqActivity a = open(JcldgxtqActivity.class, "flag", "2");
        waitText(a, R.id.jcldgxtq_extractable_amount, "35200.00");
        type(a, R.id.jcldgxtq_account_number, p.get("bankaccnum").getAsString());
        click(a, R.id.jcldgxtq_submit);
        waitText(a, R.id.jcldgxtq_submit, "提交");
        click(a, R.id.grjbxxbg_select_sms);
        pick("刷脸验证");
        ((CheckBox) a.findViewById(R.id.cb_xy)).setChecked(true);
        click(a, R.id.jcldgxtq_submit);
        confirm();
        answer("请对本次业务进行评价", R.id.my_dialog1_no);
        List<JsonObject> w = TestSupport.stored("withdraw." + p.get("accnum").getAsString());
        assertEquals("101", w.get(w.size() - 1).get("drawreason").getAsString());
        assertEquals("0.00", p.get("bal").getAsString());
    }

    @Test
    public void activeAccountMayNotTakeTheLeavingWithdrawal() {
        TestSupport.login(ZM);
        JcldgxtqActivity a = open(JcldgxtqActivity.class, "flag", "1");
        answer("账户未封存", R.id.my_dialog1_yes);
        TestSupport.idle(a::isFinishing, 5000);
    }
}
