/*
 * Exercises the new-house and house-change withdrawal screens, which collect house data, one
 * uploaded image and the agreement box before sending a declaration. The new-house test submits
 * twice from the same activity and expects the second submit to get the in-progress refusal. The
 * change test switches forms with the type picker and reads the loan fields. It checks that a
 * non-numeric term is refused with a toast and then declares a changed area. Each upload click
 * must be followed by TqFlow.upload, which posts the image to the URL the screen passes on.
 */
package com.melriza.nkgjj.tq;

import static com.melriza.nkgjj.tq.TqFlow.*;
import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.tq.FwxxbgActivity;
import com.melriza.nkgjj.ui.tq.FwxztqActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 提取房屋新增 and 提取房屋信息变更: house data with images, then a declaration; one in progress at a time. */
@RunWith(RobolectricTestRunner.class)
public class FwxzTest extends TestSupport {

    @Test
    public void newHouseIsDeclaredOnceWhileInProgress() {
        TestSupport.login(ZM);
        FwxztqActivity a = open(FwxztqActivity.class, "flag", "");
        type(a, R.id.fwxztq_property_no, "邕房权证字第0240077号");
        type(a, R.id.fwxztq_deed_code, "045002400777");
        type(a, R.id.fwxztq_purchase_data, "2024-04-01");
        type(a, R.id.fwxztq_purchase_area, "76.30");
        type(a, R.id.fwxztq_purchase_sum, "520000");
        type(a, R.id.fwxztq_house_address, "南宁市江南区白沙大道7号");
        click(a, R.id.fwxztq_next);
        // The second-step owner fields live on the same activity, so they are typed into a rather
        // than into a new screen.
        type(a, R.id.fwxztq_result_zname, "张明");
        type(a, R.id.fwxztq_result_znumber, ZM);
        type(a, R.id.fwxztq_result_zratio, "100");
        click(a, R.id.fwxztq_result_upload);
        upload(a);
        ((CheckBox) a.findViewById(R.id.cb_xy)).setChecked(true);
        click(a, R.id.fwxztq_result_submit);
        confirm();
        answer("操作成功", R.id.my_dialog1_yes);
        JsonObject d = lastDeclaration();
        assertEquals("WFTQFWXJ01", d.get("wtlcbh").getAsString());
        assertEquals("南宁市江南区白沙大道7号", d.getAsJsonObject("ywsj").get("houseaddr001").getAsString());

        // Submitting again without reopening the screen resends the same house. The expected reply
        // is the in-progress refusal dialog.
        click(a, R.id.fwxztq_result_submit);
        confirm();
        answer("有相同在途的业务申报", R.id.my_dialog1_yes);
    }

    @Test
    public void houseInformationChangeIsDeclaredFromTheKeptRecord() {
        TestSupport.login(ZM);
        FwxxbgActivity a = open(FwxxbgActivity.class, "flag", "");
        waitText(a, R.id.fragment_fwxx_address, "凤岭北路");
        // the 公贷 form shows the house and its loan as they stand
        click(a, R.id.select_uphold_type);
        pick("公贷信息");
        // Waiting for the settle date confirms the loan has reached the 公贷 form before its other
        // fields are read.
        waitText(a, R.id.fragment_gdxx_settle_data, "2041-06-20");
        assertEquals("正常", text(a, R.id.fwxztq_gdxx_loan_state));
        assertEquals("98.50", text(a, R.id.fragment_gdxx_house_area));
        // 商贷: a loan term that is not a number is refused, not a crash
        click(a, R.id.select_uphold_type);
        pick("商贷信息");
        // The condition is always true, so idle only gives queued work a turn after the picker
        // switch before the term is typed.
        TestSupport.idle(() -> true, 1000);
        type(a, R.id.fragment_sdxx_term, "十年");
        click(a, R.id.fragment_sdxx_submit);
        // A term given as words gets the same toast as an empty or zero term.
        assertEquals("贷款期限不能为0或者为空！", ShadowToast.getTextOfLatestToast());
        click(a, R.id.select_uphold_type);
        pick("房屋信息");
        waitText(a, R.id.fragment_fwxx_address, "凤岭北路");
        type(a, R.id.fragment_fwxx_area, "99.10");
        click(a, R.id.fragment_fwxx_upload);
        upload(a);
        ((CheckBox) a.findViewById(R.id.cb_xy)).setChecked(true);
        click(a, R.id.fragment_fwxx_submit);
        confirm();
        answer("操作成功", R.id.my_dialog1_yes);
        JsonObject d = lastDeclaration();
        assertEquals("WFTQFWXXBG01", d.get("wtlcbh").getAsString());
        // The declared area is the typed 99.10, which shows the edit on the kept record reached
        // the request body.
        assertEquals("99.10", d.getAsJsonObject("ywsj").get("houseareas001").getAsString());
    }
}
