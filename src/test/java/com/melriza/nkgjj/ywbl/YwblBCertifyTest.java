/*
 * Robolectric tests for personal account certification by SMS code, the non-local loan deposit
 * certificate PDF and the rate page. Certification crosses activities: PersonAccCertifyActivity
 * hands off to YzingActivity, which after a correct code leads to a new PersonAccCertifyActivity
 * showing the certified state. The PDF test reuses the download and ucs2 helpers of YwblACertTest
 * to look for text inside the file. The rate page is opened without logging in.
 */
package com.melriza.nkgjj.ywbl;

import static android.os.Looper.getMainLooper;
import static com.melriza.nkgjj.ywbl.YwblAFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.ywbl.LlcxActivity;
import com.melriza.nkgjj.ui.ywbl.PersonAccCertifyActivity;
import com.melriza.nkgjj.ui.ywbl.YddkjczmdyActivity;
import com.melriza.nkgjj.ui.ywbl.YzingActivity;
import com.melriza.nkgjj.view.HorizontalTitleValue;
import com.melriza.nkgjj.view.SelectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** 个人账户认证 (SMS code), 异地贷款缴存证明 PDF and the 利率查询 page. */
@RunWith(RobolectricTestRunner.class)
public class YwblBCertifyTest extends TestSupport {

    @Test
    public void accountIsCertifiedWithTheSmsCodeAndThenShownCertified() {
        JsonObject p = TestSupport.login(ZM);
        PersonAccCertifyActivity a = open(PersonAccCertifyActivity.class);
        waitText(a, R.id.act_grzhyz_name, "张明");
        assertEquals("下一步", text(a, R.id.act_grzhyz_next));
        String phone = p.get("handset").getAsString();
        // the card on file is put in whole to edit and send, as 重新认证 does
        assertEquals("6217000000000000011", text(a, R.id.act_grzhyz_bankcardno));
        click(a, R.id.act_grzhyz_next);
        YzingActivity y = next(a, YzingActivity.class);
        // once the countdown ends, 重新获取 has a new code sent, and that one is taken
        Button resend = y.findViewById(R.id.resend);
        // The first code is kept so the wait below can tell a newly sent code from it.
        String first = TestSupport.server().sms.lastCode(phone);
        // Advancing the main looper by 121 simulated seconds lets the resend countdown run out
        // without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(resend.isEnabled());
        resend.performClick();
        // Both conditions together mean a new code arrived and the countdown restarted, disabling
        // the button again.
        TestSupport.idle(() -> !first.equals(TestSupport.server().sms.lastCode(phone)) && !resend.isEnabled(), 10000);
        type(y, R.id.et_checknum, TestSupport.server().sms.lastCode(phone));
        click(y, R.id.tocheck);
        PersonAccCertifyActivity again = next(y, PersonAccCertifyActivity.class);
        waitText(again, R.id.act_grzhyz_next, "重新认证");
        // The newest grzhrz record must carry the card on file and busitype 1.
        List<JsonObject> rz = TestSupport.stored("grzhrz");
        assertEquals("6217000000000000011", rz.get(rz.size() - 1).get("yhkh").getAsString());
        assertEquals("1", rz.get(rz.size() - 1).get("busitype").getAsString());
        // Pressing the button again, now labelled 重新认证, must show the full card number again.
        click(again, R.id.act_grzhyz_next);
        assertEquals("6217000000000000011", text(again, R.id.act_grzhyz_bankcardno));
    }

    @Test
    public void nonLocalLoanCertificateOfAPickedCentreIsDownloadedAndShown() throws Exception {
        TestSupport.login(ZM);
        YddkjczmdyActivity a = open(YddkjczmdyActivity.class, "flag", "");
        TestSupport.idle(() -> holds(a.findViewById(R.id.act_yddkjczm_xm), "张明"), 10000);
        assertTrue(holds(a.getWindow().getDecorView(), "1次"));
        type(a, R.id.keyword, "桂林");
        click(a, R.id.querry);
        HorizontalTitleValue centre = a.findViewById(R.id.ts_centername);
        // The click is retried inside the poll until a SelectView dialog is really showing, so the
        // test does not depend on when the query result arrives.
        TestSupport.idle(() -> {
            centre.getChildAt(1).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof SelectView && d.isShowing();
        }, 10000);
        pick("桂林市住房公积金管理中心");
        // download presses the view button and returns the PDF content, which is then searched for
        // the picked centre and the person's name.
        String pdf = YwblACertTest.download(a, R.id.act_yddkjczm_btn_toview_jczmpdf, "异地贷款缴存证明打印");
        // Both strings are matched in the form YwblACertTest.ucs2 gives them, not as plain text.
        assertTrue(pdf.contains(YwblACertTest.ucs2("桂林市住房公积金管理中心")) && pdf.contains(YwblACertTest.ucs2("张明")));
    }

    @Test
    public void ratePageShowsTheLoanAndDepositRates() {
        // Opened without login, this page must still show its title and the deposit rate section.
        LlcxActivity a = open(LlcxActivity.class);
        assertTrue(holds(a.getWindow().getDecorView(), "利率查询"));
        assertTrue(holds(a.getWindow().getDecorView(), "公积金存款利率"));
    }
}
