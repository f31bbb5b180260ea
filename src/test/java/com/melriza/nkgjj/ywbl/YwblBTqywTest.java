/*
 * Applies for a reviewed withdrawal from the Spltq menu, checks the pending "draw" record, then
 * cancels it from the approval query screen. The form is filled after the maximum amount is
 * computed. The scan button must start another activity before the form is submitted, and the
 * activity finishing marks the submission as done. The record w taken after submitting is checked
 * again after the cancel, its state moving from 0 to 3.
 */
package com.melriza.nkgjj.ywbl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.ywbl.SpltqActivity;
import com.melriza.nkgjj.ui.ywbl.TqywJzfjtqActivity;
import com.melriza.nkgjj.ui.ywbl.TqywTqspcxActivity;
import com.melriza.nkgjj.view.EditTextLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** 审核类提取: apply from the Spltq menu, then cancel the pending application (TqywTqspcx). */
@RunWith(RobolectricTestRunner.class)
public class YwblBTqywTest extends TestSupport {

    @Test
    public void buildRepairWithdrawalIsStoredPendingThenCancelled() {
        JsonObject p = TestSupport.login(ZM);
        SpltqActivity menu = Robolectric.buildActivity(SpltqActivity.class).setup().get();
        menu.findViewById(R.id.jzfjdxzftq).performClick();
        final TqywJzfjtqActivity a = next(menu, TqywJzfjtqActivity.class);
        // The info text holding the borrower's name marks the form's data as loaded.
        TestSupport.idle(() -> ((TextView) a.findViewById(R.id.tqywqt_info)).getText().toString().contains("张明"), 10000);
        a.findViewById(R.id.tqywqt_jszdje).performClick();
        // The maximum must be computed and shown before the amount is typed.
        TestSupport.idle(() -> ((EditText) a.findViewById(R.id.tqywqt_maxje)).getText().length() > 0, 10000);
        type(a, R.id.tqywqt_tqje, "5000");
        type(a, R.id.tqywqt_fwdz, "南宁市青秀区民族大道100号");
        type(a, R.id.tqywqt_skzh, p.get("bankaccnum").getAsString());
        type(a, R.id.tqywqt_phone, "13800001111");
        type(a, R.id.tqywqt_jymm, p.get("jymm").getAsString());
        a.findViewById(R.id.tqywqt_scan).performClick();
        // The scan only has to start its activity; no result is returned from it before
        // submitting.
        TestSupport.idle(() -> shadowOf(a).peekNextStartedActivity() != null, 10000);
        a.findViewById(R.id.tqywqt_tj).performClick();
        TestSupport.idle(a::isFinishing, 10000);
        List<JsonObject> draws = TestSupport.stored("draw");
        JsonObject w = draws.get(draws.size() - 1);
        // This form stores DrawReason with a capital D, unlike the drawreason key of the
        // property-fee record.
        assertEquals("04", w.get("DrawReason").getAsString());
        // The amount is stored as typed, 5000 without decimals, and state 0 marks the application
        // as pending.
        assertEquals("5000", w.get("amt").getAsString());
        assertEquals("0", w.get("state").getAsString());

        final TqywTqspcxActivity c = Robolectric.buildActivity(TqywTqspcxActivity.class).setup().get();
        // The query screen's amount field containing 5000 marks the pending application as loaded.
        TestSupport.idle(() -> ((EditTextLayout) c.findViewById(R.id.tqje)).getText().contains("5000"), 10000);
        assertEquals("建行", ((EditTextLayout) c.findViewById(R.id.khyh)).getText());
        // Submitting here cancels the application and finishes the screen.
        c.findViewById(R.id.btn_tj).performClick();
        TestSupport.idle(c::isFinishing, 10000);
        // The same w read before the cancel must now show state 3.
        assertEquals("3", w.get("state").getAsString());
    }
}
