/*
 * Covers the transfer-in declaration reached from the 业务办理 row and the purchase withdrawal of the
 * 归集业务 menu. apply searches for the centre, fills and submits YdzysqActivity and confirms. The
 * first test runs it twice: after the first run it checks the stored "declare" record, and after
 * the second that the duplicate answer adds no record. The second test checks that the form
 * prefills the account and name from the login, then verifies the stored "gftq" record.
 */
package com.melriza.nkgjj.ywbl;

import static com.melriza.nkgjj.ywbl.YwblAFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.ywbl.GftqActivity;
import com.melriza.nkgjj.ui.ywbl.GjywActivity;
import com.melriza.nkgjj.ui.ywbl.YdzysqActivity;
import com.melriza.nkgjj.view.EditTextLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** 异地转入接续申请 (业务办理 row) and the legacy 购房提取 of the 归集业务 menu. */
@RunWith(RobolectricTestRunner.class)
public class YwblBTransferTest extends TestSupport {

    /** Searches the centre, fills the form, ticks the agreement, submits and confirms. */
    private static YdzysqActivity apply() {
        YdzysqActivity a = open(YdzysqActivity.class, "flag", "");
        type(a, R.id.ydzysq_keyword, "柳州");
        click(a, R.id.ydzysq_inquire);
        // The rest of the form is filled only after the search result shows the centre's full
        // name.
        waitText(a, R.id.ydzysq_center_info, "柳州市住房公积金管理中心");
        type(a, R.id.ydzysq_old_number, "450200123456");
        type(a, R.id.ydzysq_phone, "13800001111");
        type(a, R.id.ydzysq_old_unit, "柳州市示范机械有限公司");
        ((CheckBox) a.findViewById(R.id.cb_xy)).setChecked(true);
        click(a, R.id.ydzysq_submit);
        confirm();
        return a;
    }

    @Test
    public void transferInIsDeclaredThenRefusedWhilePending() {
        TestSupport.login(ZM);
        evaluate(apply());
        List<JsonObject> ds = TestSupport.stored("declare");
        JsonObject d = ds.get(ds.size() - 1);
        assertEquals("WFYDZYJXYSQ01", d.get("wtlcbh").getAsString());
        // zcjgbh matches the first six digits of the old account number typed in apply, 450200 of
        // 450200123456.
        assertEquals("450200", d.getAsJsonObject("ywsj").get("zcjgbh").getAsString());
        assertEquals("450200123456", d.getAsJsonObject("ywsj").get("ygrzh").getAsString());
        apply();
        // The second application gets the same-business-pending answer, and the yes button
        // dismisses it.
        answer("有相同在途的业务申报", R.id.my_dialog1_yes);
        // The repeated application must not add a declare record.
        assertEquals(ds.size(), TestSupport.stored("declare").size());
    }

    @Test
    public void purchaseWithdrawalFromTheCollectionMenuIsStoredForMyAccount() {
        JsonObject p = TestSupport.login(ZM);
        GjywActivity menu = open(GjywActivity.class);
        click(menu, R.id.act_tqywlist_gftq);
        GftqActivity a = next(menu, GftqActivity.class);
        EditTextLayout grzh = a.findViewById(R.id.act_gftq_grzh_etl);
        // The prefilled account appears asynchronously; the checks start once it is non-empty.
        TestSupport.idle(() -> !grzh.getText().isEmpty(), 10000);
        assertEquals(p.get("accnum").getAsString(), grzh.getText());
        assertEquals(p.get("username").getAsString(), ((EditTextLayout) a.findViewById(R.id.act_gftq_xm_etl)).getText());
        assertFalse(((EditTextLayout) a.findViewById(R.id.act_gftq_ye_etl)).getText().isEmpty());
        type(a, R.id.act_gftq_yhkh_et, p.get("bankaccnum").getAsString());
        ((EditTextLayout) a.findViewById(R.id.act_gftq_tqje_etl)).setInfo("20000");
        ((CheckBox) a.findViewById(R.id.act_gftq_agree_cbx)).setChecked(true);
        // before is both the count of gftq records and the index of the new one.
        int before = TestSupport.stored("gftq").size();
        click(a, R.id.act_gftq_commit_btn);
        TestSupport.idle(() -> TestSupport.stored("gftq").size() > before, 10000);
        JsonObject g = TestSupport.stored("gftq").get(before);
        assertEquals(p.get("accnum").getAsString(), g.get("gjjzh").getAsString());
        // The record carries tqlx 02, and the amount stays as typed, 20000 without decimals.
        assertEquals("02", g.get("tqlx").getAsString());
        assertEquals(p.get("bankaccnum").getAsString(), g.get("yhkh").getAsString());
        assertEquals("20000", g.get("tqje").getAsString());
    }
}
