/*
 * Covers the rent withdrawal. The first screen takes the rent type, monthly rent, month count and
 * address. ZftqCountActivity takes the landlord, computes the allowance and is completed by
 * TqFlow.finish with the card, image, agreement and SMS steps. A second test checks that the year
 * picker dialog fragment does not survive the activity being recreated.
 */
package com.melriza.nkgjj.tq;

import static com.melriza.nkgjj.tq.TqFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.ui.tq.ZftqActivity;
import com.melriza.nkgjj.ui.tq.ZftqCountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 租房提取: rent, calculation, card check, images, SMS, then the declaration. */
@RunWith(RobolectricTestRunner.class)
public class ZftqTest extends TestSupport {

    @Test
    public void rentWithdrawalIsDeclaredWithItsImages() {
        JsonObject p = TestSupport.login(ZM);
        ZftqActivity a = open(ZftqActivity.class, "flag", "");
        waitText(a, R.id.jcldgxtq_name, "张明");
        type(a, R.id.zftq_rental_type, "商品房");
        type(a, R.id.zftq_monthly_rent, "1500");
        type(a, R.id.zftq_months_num, "6");
        type(a, R.id.zftq_address, "南宁市青秀区竹溪大道5号");
        click(a, R.id.zftq_next);
        ZftqCountActivity c = next(a, ZftqCountActivity.class);
        type(c, R.id.zftq_count_fname, "陈丽");
        type(c, R.id.zftq_count_fnum, "450102198601011224");
        click(c, R.id.zftq_count__calculation);
        // The allowance is the monthly rent times the months: 1500 × 6 = 9000.00.
        waitText(c, R.id.zftq_count__extractable_amount, "9000.00");
        type(c, R.id.zftq_count_actual_amount, "9000");
        click(c, R.id.zftq_count_next);
        // finish runs on the count screen itself, because this flow has no separate result
        // activity.
        finish(c, p, R.id.zftq_count_account_number, R.id.zftq_count_test, R.id.zftq_count_upload, R.id.zftq_count_submit_btn);
        answer("操作成功", R.id.my_dialog1_yes);
        Intent home = shadowOf(c).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // MainActivity is started with flag "tq".
        assertEquals("tq", home.getStringExtra("flag"));
        JsonObject last = lastDeclaration();
        assertEquals("WFZFFZTQ01", last.get("wtlcbh").getAsString());
        assertEquals("9000", last.getAsJsonObject("ywsj").get("drawamt").getAsString());
    }

    @Test
    public void yearPickerShownWhenTheScreenTurnsIsClosedNotLeftWithoutItsField() {
        TestSupport.login(ZM);
        // buildActivity with setup moves the screen through its start-up, and the controller is
        // kept so the same screen can be recreated later.
        ActivityController<ZftqActivity> c = Robolectric.buildActivity(ZftqActivity.class, new Intent().putExtra("flag", "")).setup();
        click(c.get(), R.id.select_years_type);
        // The picker is found by the empty tag it is shown under.
        assertNotNull(c.get().getFragmentManager().findFragmentByTag(""));
        // recreate stands in for turning the screen. Afterwards the new instance must hold no
        // fragment under that tag.
        c.recreate();
        TestSupport.idle(() -> true, 100);
        assertNull(c.get().getFragmentManager().findFragmentByTag(""));
    }
}
