/*
 * Checks the account query screens against the fake server's data for one login, using the
 * ZhcxFlow helpers. rows is given a list and its expected row count, and row reads the text at a
 * position, so each check names a count and the figure expected at one row. Two SMS signing tests
 * change or cancel the notice phone and then reopen basic info to see the change in its phone row.
 */
package com.melriza.nkgjj.zhcx;

import static com.melriza.nkgjj.zhcx.ZhcxFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.zhcx.GrbgzhcxActivity;
import com.melriza.nkgjj.ui.zhcx.GrzhjbxxcxActivity;
import com.melriza.nkgjj.ui.zhcx.GrzhmxcxActivity;
import com.melriza.nkgjj.ui.zhcx.GrzhzycxActivity;
import com.melriza.nkgjj.ui.zhcx.SMSSigningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 公积金账户: basic info, transaction detail, change history, transfers, SMS signing. */
@RunWith(RobolectricTestRunner.class)
public class AccountQueryTest extends TestSupport {

    @Test
    public void basicInfoShowsBalanceAndLeadsToDetailAndSigning() {
        TestSupport.login(ZM);
        GrzhjbxxcxActivity a = open(GrzhjbxxcxActivity.class, "flag", "");
        // The third list holds two rows, and the second carries the notice phone.
        ListView l3 = rows(a, R.id.list3, 2);
        assertEquals("86420.50", ((android.widget.TextView) a.findViewById(R.id.text_gjjye)).getText().toString());
        // The second list has six rows, and its third row holds the 12% rate.
        assertTrue(row(rows(a, R.id.list2, 6), 2).contains("12%"));
        assertTrue(row(l3, 1).contains("13800001111"));
        // The info view in the first row leads to SMS signing, and the search button of the same
        // screen leads to the detail.
        l3.getAdapter().getView(0, null, l3).findViewById(R.id.info).performClick();
        next(a, SMSSigningActivity.class);
        click(a, R.id.btn_search);
        next(a, GrzhmxcxActivity.class);
    }

    @Test
    public void detailListsTheDepositsOfTheRange() {
        TestSupport.login(ZM);
        GrzhmxcxActivity a = open(GrzhmxcxActivity.class, "flag", "");
        type(a, R.id.tv_startdate, "2025-07-01");
        click(a, R.id.btn_search);
        // A start date of 2025-07-01 yields six monthly deposits, newest first: 2025-12-15 at row
        // 0 down to 2025-07-15 at row 5.
        ListView l = rows(a, R.id.listview, 6);
        assertTrue(row(l, 0).contains("2025-12-15"));
        assertTrue(row(l, 5).contains("2025-07-15"));
    }

    @Test
    public void changeHistoryIsFilteredByThePickedType() {
        TestSupport.login(ZM);
        GrbgzhcxActivity a = open(GrbgzhcxActivity.class, "flag", "");
        click(a, R.id.grbgzh_type_select);
        // Position 5 of the type list is 基数变更, which the label must show after the pick.
        choose(5);
        assertEquals("基数变更", ((android.widget.TextView) a.findViewById(R.id.grbgzh_business_type)).getText().toString());
        type(a, R.id.tv_startdate, "2026-01-01");
        click(a, R.id.btn_search);
        // From 2026-01-01 on, the filter leaves one change, dated 2026-07-08.
        assertTrue(row(rows(a, R.id.listview, 1), 0).contains("2026-07-08"));
    }

    @Test
    public void transferHistoryListsTheAccountsTransfers() {
        TestSupport.login(ZM);
        GrzhzycxActivity a = open(GrzhzycxActivity.class, "flag", "");
        assertTrue(row(rows(a, R.id.listview, 1), 0).contains("12650.00"));
    }

    @Test
    public void smsSigningBySmsCodeChangesTheNoticePhone() {
        TestSupport.login(ZM);
        SMSSigningActivity a = open(SMSSigningActivity.class);
        click(a, R.id.select_sms_types);
        // Choices are made by position in each picker: SMS type 2, business type 0 and
        // verification type 0, the SMS code.
        choose(2);
        click(a, R.id.select_business_types);
        choose(0);
        click(a, R.id.select_sms_verification_type);
        choose(0);
        type(a, R.id.sms_signing_phone, "13812345678");
        type(a, R.id.sms_signing_phone_confirm, "13812345678");
        // The code goes to the current notice phone 13800001111, not to the new number being
        // signed.
        String before = TestSupport.server().sms.lastCode("13800001111");
        click(a, R.id.sms_signing_send);
        TestSupport.idle(() -> {
            String c = TestSupport.server().sms.lastCode("13800001111");
            return c != null && !c.equals(before);
        }, 10000);
        type(a, R.id.sms_signing_message, TestSupport.server().sms.lastCode("13800001111"));
        int n = TestSupport.stored("smsSign").size();
        click(a, R.id.sms_signing_submit);
        TestSupport.idle(() -> TestSupport.stored("smsSign").size() == n + 1, 10000);
        // The stored request carries apprtype 3, and reopening basic info must show the new phone.
        assertEquals("3", TestSupport.stored("smsSign").get(n).get("apprtype").getAsString());
        GrzhjbxxcxActivity info = open(GrzhjbxxcxActivity.class, "flag", "");
        assertTrue(row(rows(info, R.id.list3, 2), 1).contains("13812345678"));
    }

    @Test
    public void cancellingByFaceVerificationStopsTheNotices() {
        TestSupport.login(ZM);
        SMSSigningActivity a = open(SMSSigningActivity.class);
        click(a, R.id.select_sms_types);
        choose(0);
        click(a, R.id.select_business_types);
        choose(1);
        click(a, R.id.select_sms_verification_type);
        choose(1);
        // Picking verification type 1 hides the SMS code field, so no code is requested.
        assertEquals(android.view.View.GONE, a.findViewById(R.id.sms_signing_message_ly).getVisibility());
        type(a, R.id.sms_signing_phone, "13800001111");
        type(a, R.id.sms_signing_phone_confirm, "13800001111");
        int n = TestSupport.stored("smsSign").size();
        click(a, R.id.sms_signing_submit);
        TestSupport.idle(() -> TestSupport.stored("smsSign").size() == n + 1, 10000);
        // The stored request carries agrttype 2.
        assertEquals("2", TestSupport.stored("smsSign").get(n).get("agrttype").getAsString());
        GrzhjbxxcxActivity info = open(GrzhjbxxcxActivity.class, "flag", "");
        // After cancelling, the phone row holds only its label, with the empty fields joined by
        // bars.
        assertEquals("签约手机号||", row(rows(info, R.id.list3, 2), 1));
    }
}
