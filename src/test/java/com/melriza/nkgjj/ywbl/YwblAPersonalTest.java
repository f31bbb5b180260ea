/*
 * Robolectric tests that drive personal-business screens from form entry to the records the test
 * server keeps, read back through TestSupport.stored. Most tests log in as a fixture person (ZM or
 * LH), open an activity, fill views by id, submit and then compare the newest stored record with
 * what was typed. The login result is the server's own person object, so a test that changes it
 * restores the old fields in a finally block for later tests. The account-number lookup skips
 * login and reads the person from the server database directly.
 */
package com.melriza.nkgjj.ywbl;

import static com.melriza.nkgjj.ywbl.YwblAFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.ywbl.GrjbxxbgActivity;
import com.melriza.nkgjj.ui.ywbl.GrjxdzdActivity;
import com.melriza.nkgjj.ui.ywbl.GrqyyhbgActivity;
import com.melriza.nkgjj.ui.ywbl.LhjybgActivity;
import com.melriza.nkgjj.ui.ywbl.PerAccQueryActivity;
import com.melriza.nkgjj.ui.ywbl.ShowAccActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 个人基本信息变更, 个人年度结息对账单, 个人签约银行账户变更, 个体缴存者代扣协议变更. */
@RunWith(RobolectricTestRunner.class)
public class YwblAPersonalTest extends TestSupport {

    @Test
    public void basicInfoChangeIsSavedAfterSmsAndShownNextTime() {
        // The returned person object supplies the handset, which is both the phone expected on
        // screen and the number the SMS code goes to.
        JsonObject p = TestSupport.login(ZM);
        GrjbxxbgActivity a = open(GrjbxxbgActivity.class);
        waitText(a, R.id.include_grjbxxbg_phone, p.get("handset").getAsString());
        assertEquals("专业技术人员", text(a, R.id.include_grjbxxbg_occupation));
        type(a, R.id.include_grjbxxbg_email, "zm@fund.example");
        sms(a, R.id.grjbxxbg_select_sms, R.id.grjbxxbg_send, R.id.grjbxxbg_message, p.get("handset").getAsString());
        click(a, R.id.grjbxxbg_submit);
        confirm();
        // evaluate yields the evaluation page as a URL string; its tranSeq query parameter is
        // later matched against the stored rating's transid.
        String page = evaluate(a);
        // the page's form posts the rating as the evaluation screens keep it; without a grade it is refused
        assertTrue(served(page, "text/html", "freeuse1=&freedata=").contains("请选择评价！"));
        // This second post supplies freeflag 3 and freeuse1 2, and the stored rating below must
        // echo both values.
        String done = served(page, "text/html", "freeflag=3&freeuse1=2&freedata=ok");
        assertTrue(done, done.contains("业务：个人基本信息变更") && done.contains("评价成功"));
        // The rating is read from index 0, so this expects no other rating to have been stored
        // before it.
        JsonObject rating = TestSupport.stored("rating").get(0);
        assertEquals(android.net.Uri.parse(page).getQueryParameter("tranSeq"), rating.get("transid").getAsString());
        assertEquals("3", rating.get("freeflag").getAsString());
        assertEquals("2", rating.get("freeuse1").getAsString());
        // The last grjbxxbg record is the change just submitted; occupation was never edited, so
        // its stored value comes from what the form loaded.
        List<JsonObject> s = TestSupport.stored("grjbxxbg");
        assertEquals("zm@fund.example", s.get(s.size() - 1).get("email").getAsString());
        assertEquals("2", s.get(s.size() - 1).get("occupation").getAsString());
        // A fresh activity must load the saved email back into the form, which proves the change
        // persisted beyond the first screen.
        GrjbxxbgActivity again = open(GrjbxxbgActivity.class);
        waitText(again, R.id.include_grjbxxbg_email, "zm@fund.example");
    }

    @Test
    public void interestStatementListsSummaryAndBothHalfYears() {
        TestSupport.login(ZM);
        GrjxdzdActivity a = open(GrjxdzdActivity.class);
        // Waits up to the 10000 limit for the list to fill, since the statement rows arrive after
        // the screen opens.
        TestSupport.idle(() -> listed(a, R.id.grjxdzd_list, "上年7-12月"), 10000);
        assertTrue(listed(a, R.id.grjxdzd_list, "本年1-6月"));
        assertTrue(listed(a, R.id.grjxdzd_list, "451000100001"));
        // 计息积数 is the sum of the month balances the 1260.31 interest rests on
        assertTrue(listed(a, R.id.grjxdzd_list, "1008246.00"));
        // The exact count of 32 ties this test to the fixture statement; any row added to the data
        // changes it.
        assertEquals(32, ((android.widget.ListView) a.findViewById(R.id.grjxdzd_list)).getAdapter().getCount());
    }

    @Test
    public void signedBankAccountChangesAfterCardCheckAndSms() {
        JsonObject p = TestSupport.login(ZM);
        GrqyyhbgActivity a = open(GrqyyhbgActivity.class);
        waitText(a, R.id.bgqyhzh, "6217000000000000011");
        assertEquals("南宁市示范科技有限公司", text(a, R.id.dwmc));
        type(a, R.id.bghyhzh, "6222000000000009999");
        click(a, R.id.img_bghyhmc);
        pick("中国工商银行");
        sms(a, R.id.grjbxxbg_select_sms, R.id.grjbxxbg_send, R.id.grjbxxbg_message, p.get("handset").getAsString());
        // The snapshot lets the finally block put back bankaccnum and bankname, because submitting
        // changes p itself, as the assertion after 提交 shows.
        JsonObject was = p.deepCopy();
        try {
            // 校验 only checks the card; the change waits for 提交
            click(a, R.id.btn_check);
            TestSupport.idle(() -> "银行卡账户验证通过！".equals(ShadowToast.getTextOfLatestToast()), 10000);
            assertEquals("6217000000000000011", p.get("bankaccnum").getAsString());
            click(a, R.id.btn_tj);
            evaluate(a);
            // p now holds the new card, confirming it is the live record the server updated.
            assertEquals("6222000000000009999", p.get("bankaccnum").getAsString());
            List<JsonObject> s = TestSupport.stored("grqyyhbg");
            assertEquals("02", s.get(s.size() - 1).get("bankcode").getAsString());
        } finally {
            p.add("bankaccnum", was.get("bankaccnum"));
            p.add("bankname", was.get("bankname"));
        }
    }

    @Test
    public void flexibleEmployeeAgreementGetsTheNewDebitAccount() {
        TestSupport.login(LH);
        LhjybgActivity a = open(LhjybgActivity.class);
        // LH has an agreement in the fixture data, listed under DK2023000017 once loading
        // finishes.
        TestSupport.idle(() -> listed(a, R.id.lhjybg_bank_list, "DK2023000017"), 10000);
        type(a, R.id.lhjybg_bank_account, "6222000000000000123");
        click(a, R.id.lhjybg_modify);
        evaluate(a);
        List<JsonObject> s = TestSupport.stored("lhjybg");
        assertEquals("6222000000000000123", s.get(s.size() - 1).get("bankaccnum").getAsString());
        // The record keeps the previous debit account next to the new one.
        assertEquals("6222000000000000022", s.get(s.size() - 1).get("oldbankaccnum").getAsString());
    }

    @Test
    public void personWithoutAgreementIsToldAndLeaves() {
        TestSupport.login(ZM);
        LhjybgActivity a = open(LhjybgActivity.class);
        // ZM has no agreement, so the screen shows this message; pressing yes must finish the
        // activity.
        answer("未签订个体缴存代扣协议", R.id.my_dialog1_yes);
        TestSupport.idle(a::isFinishing, 5000);
    }

    @Test
    public void accountNumberIsFoundByCardAndPhoneWithoutLogin() {
        // No login happens here; the person is read straight from the server database to get the
        // phone and card to type.
        JsonObject p = TestSupport.server().db.person(LH);
        PerAccQueryActivity a = open(PerAccQueryActivity.class);
        type(a, R.id.act_grzhcx_realname, "李华");
        type(a, R.id.act_grzhcx_zjhm, LH);
        type(a, R.id.act_grzhcx_jcyhkh, "6222000000000000000");
        type(a, R.id.act_grzhcx_sjhm, p.get("handset").getAsString());
        click(a, R.id.act_grzhcx_freeget);
        TestSupport.idle(() -> a.findViewById(R.id.act_grzhcx_freeget).isEnabled(), 10000); // wrong card: may retry
        // The retry uses the card on file, so this second request is accepted and a code is sent.
        type(a, R.id.act_grzhcx_jcyhkh, p.get("bankaccnum").getAsString());
        click(a, R.id.act_grzhcx_freeget);
        // Polls until a code exists for the phone, then types that code.
        TestSupport.idle(() -> TestSupport.server().sms.lastCode(p.get("handset").getAsString()) != null, 10000);
        type(a, R.id.act_grzhcx_et_checkid, TestSupport.server().sms.lastCode(p.get("handset").getAsString()));
        click(a, R.id.act_grzhcx_querry);
        ShowAccActivity s = next(a, ShowAccActivity.class);
        // The found account number reaches ShowAccActivity through the surplusAccount extra.
        assertEquals("451000100002", s.getIntent().getStringExtra("surplusAccount"));
    }
}
