/*
 * Tests the certificate screens: the contribution detail download, the two-tab contribution
 * certificate, the loan settlement view and the settlement certificate print. download keeps
 * tapping inside idle until the saved dialog shows, confirms it and reads the PDF named by the
 * viewer intent. Tests that change the server's in-memory data undo the change in finally, so
 * later tests see the original records. ucs2 writes text as four hex digits per character, for
 * matching text drawn with a two-byte font.
 */
package com.melriza.nkgjj.ywbl;

import static com.melriza.nkgjj.ywbl.YwblAFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.ywbl.DkjqzmActivity;
import com.melriza.nkgjj.ui.ywbl.DkjqzmdyActivity;
import com.melriza.nkgjj.ui.ywbl.GjjjczmActivity;
import com.melriza.nkgjj.ui.ywbl.JczmActivity;
import com.melriza.nkgjj.ui.ywbl.ShowPdfActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** 职工缴存明细打印, 缴存证明 (tabs), 贷款结清证明 view and print. */
@RunWith(RobolectricTestRunner.class)
public class YwblACertTest extends TestSupport {

    /** Taps button (查看) while no dialog shows until the PDF is saved in the app's own folder, with no storage permission, then opens it and gives its text. */
    static String download(Activity a, int button, String title) throws Exception {
        // A tap is made only while no dialog is showing, so an open dialog is never tapped over. A
        // showing dialog without the saved text keeps the wait going until the 10000 ms limit.
        TestSupport.idle(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) {
                a.findViewById(button).performClick();
                return false;
            }
            return holds(d.getWindow().getDecorView(), "此证明已保存");
        }, 10000);
        answer("此证明已保存", R.id.my_dialog1_yes);
        TestSupport.idle(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null, 10000);
        Intent i = org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity();
        // The viewer's title must match the certificate requested.
        assertEquals(title, i.getStringExtra("title"));
        File f = new File(i.getStringExtra("path"), i.getStringExtra("name"));
        // ISO-8859-1 maps each byte to exactly one char, so binary PDF content reads without loss
        // and the %PDF header can be checked.
        String pdf = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF"));
        // peek left the intent queued, so next can still take it and return the viewer activity.
        next(a, ShowPdfActivity.class);
        return pdf;
    }

    /** Text as a PDF writes it in the UCS-2 encoded Chinese font (hex). */
    static String ucs2(String text) {
        StringBuilder b = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Each char becomes four upper-case hex digits: '明' (U+660E) gives "660E".
            b.append(String.format("%04X", (int) c));
        }
        return b.toString();
    }

    @Test
    public void contributionDetailCertificateIsDownloadedAndShown() throws Exception {
        TestSupport.login(ZM);
        GjjjczmActivity a = open(GjjjczmActivity.class, "flag", "1");
        TestSupport.idle(() -> holds(a.findViewById(R.id.act_yddkjczm_xm), "张明"), 10000);
        assertTrue(holds(a.findViewById(R.id.act_yddkjczm_jzny), "2025-12"));
        download(a, R.id.btn_tj, "职工缴存明细");
    }

    @Test
    public void contributionCertificateTabsShowAccountThenLastYearsDeposits() {
        TestSupport.login(ZM);
        // The month sent with the deposit is the date's first seven characters, so yyyy-MM-dd
        // gives yyyy-MM.
        String day = java.time.LocalDate.now().minusDays(3).toString();
        JsonObject dep = new com.google.gson.Gson().fromJson("{'certinum':'" + ZM + "','accnum':'451000100001','month':'"
                + day.substring(0, 7) + "','date':'" + day + "','amount':'1920.00','summary':'汇缴','balance':'88340.50'}", JsonObject.class);
        TestSupport.server().db.arr("deposits").add(dep);
        try {
            JczmActivity a = open(JczmActivity.class);
            // The first tab lists the account, found by its account number.
            TestSupport.idle(() -> listed(a, R.id.dkjqzm_list, "451000100001"), 10000);
            ((com.google.android.material.tabs.TabLayout) a.findViewById(R.id.dkjqzm_tab)).getTabAt(1).select();
            TestSupport.idle(() -> listed(a, R.id.dkjqzm_list, day), 10000);
            // After the switch to the second tab, exactly one deposit row must show: the one added
            // above.
            assertEquals(1, ((android.widget.ListView) a.findViewById(R.id.dkjqzm_list)).getAdapter().getCount());
        } finally {
            // The added deposit is removed in finally, even when an assertion fails, so later
            // tests see the original deposits.
            TestSupport.server().db.arr("deposits").remove(dep);
        }
    }

    @Test
    public void loanSettlementViewShowsTheContract() {
        TestSupport.login(ZM);
        DkjqzmActivity a = open(DkjqzmActivity.class);
        waitText(a, R.id.include_dkjqzm_jkrxm, "张明");
        assertEquals("JK20210001", text(a, R.id.dkjqzm_contract_no));
        assertEquals("400000.00", text(a, R.id.include_dkjqzm_dkffe));
        assertEquals("2041-06-20", text(a, R.id.include_dkjqzm_yddqrq));
    }

    @Test
    public void settlementCertificatePrintsOnlyForASettledLoan() throws Exception {
        TestSupport.login("450105197809213450");
        DkjqzmdyActivity a = open(DkjqzmdyActivity.class, "flag", "");
        TestSupport.idle(() -> holds(a.findViewById(R.id.act_dkjqzm_xm), "王强"), 10000);
        click(a, R.id.btn_tj);
        // getTextOfLatestToast is null until a toast shows, and String.valueOf turns that into
        // "null" so contains can run while the wait goes on.
        TestSupport.idle(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("尚未结清"), 10000);
        JsonObject loan = TestSupport.server().db.first("loans", "contract", "JK20190002");
        // The loan is marked settled in the server record, so the same button now saves the
        // certificate; finally sets it back to 正常.
        loan.addProperty("status", "结清");
        try {
            download(a, R.id.btn_tj, "结清证明");
        } finally {
            loan.addProperty("status", "正常");
        }
    }
}
