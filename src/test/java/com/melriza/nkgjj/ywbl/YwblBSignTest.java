/*
 * Exercises three signing flows and a one-step property-fee withdrawal under Robolectric. Each
 * starts from a menu activity, clicks an entry and follows the started intent to the form with
 * next. Success is checked in the fake server's store: the newest "sign.wyf" or "smssign" record,
 * or the "draw" record at the index counted before submitting. SMS codes are read back from the
 * server's SMS log, and the previous code is captured first so that a stale one is not mistaken
 * for the new one.
 */
package com.melriza.nkgjj.ywbl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.ywbl.SmsSignActivity;
import com.melriza.nkgjj.ui.ywbl.SmsSignInfoActivity;
import com.melriza.nkgjj.ui.ywbl.TqywblActivity;
import com.melriza.nkgjj.ui.ywbl.WyftqActivity;
import com.melriza.nkgjj.ui.ywbl.WyfwttqqyActivity;
import com.melriza.nkgjj.ui.ywbl.YbbjtqListActivity;
import com.melriza.nkgjj.view.EditTextLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 提取业务办理 signing, one-step property-fee withdrawal and SMS notification signing. */
@RunWith(RobolectricTestRunner.class)
public class YwblBSignTest extends TestSupport {

    @Test
    public void propertyFeeSigningNeedsTheSmsCodeAndIsStored() {
        JsonObject p = TestSupport.login(ZM);
        TqywblActivity menu = Robolectric.buildActivity(TqywblActivity.class).setup().get();
        // The menu loads its tips asynchronously; the property-fee text appearing shows it is
        // ready before its button is pressed.
        TestSupport.idle(() -> ((TextView) menu.findViewById(R.id.wyf_tips)).getText().toString().contains("物业费"), 10000);
        menu.findViewById(R.id.wyftq_btn).performClick();
        final WyfwttqqyActivity a = YwblBTqywTest.next(menu, WyfwttqqyActivity.class);
        // The personal account field filling in marks the form's data as loaded.
        TestSupport.idle(() -> ((TextView) a.findViewById(R.id.grzh)).getText().length() > 0, 10000);
        YwblBTqywTest.type(a, R.id.qyyhkno, p.get("bankaccnum").getAsString());
        String phone = p.get("handset").getAsString();
        // old may be null when no code was sent yet; the wait accepts any non-null code that
        // differs from it.
        final String old = TestSupport.server().sms.lastCode(phone);
        a.findViewById(R.id.get_checkid).performClick();
        TestSupport.idle(() -> TestSupport.server().sms.lastCode(phone) != null
                && !TestSupport.server().sms.lastCode(phone).equals(old), 10000);
        ((CheckBox) a.findViewById(R.id.agree)).setChecked(true);
        // The typed code is whatever the server recorded last for this handset, which is the one
        // just requested.
        YwblBTqywTest.type(a, R.id.et_checkid, TestSupport.server().sms.lastCode(phone));
        a.findViewById(R.id.next).performClick();
        TestSupport.idle(a::isFinishing, 10000);
        // The activity finishing is the success signal; the newest sign.wyf record must then carry
        // qylx 01 and the login's account number.
        List<JsonObject> signs = TestSupport.stored("sign.wyf");
        JsonObject g = signs.get(signs.size() - 1);
        assertEquals("01", g.get("qylx").getAsString());
        assertEquals(p.get("accnum").getAsString(), g.get("gjjzh").getAsString());
    }

    /** 物业委托提取解约 with no signing: the server says so, and asking for a code then is refused, not a crash. */
    @Test
    public void propertyFeeCancellingWithNoSigningRefusesTheCodeRequest() {
        TestSupport.login(ZM);
        TqywblActivity menu = Robolectric.buildActivity(TqywblActivity.class).setup().get();
        menu.findViewById(R.id.wyftqjy_btn).performClick();
        WyfwttqqyActivity a = YwblBTqywTest.next(menu, WyfwttqqyActivity.class);
        // The cancel entry opens the same form; the wait polls until the server's no-signing
        // message is the latest toast.
        TestSupport.idle(() -> "您尚未签约，无需解约".equals(ShadowToast.getTextOfLatestToast()), 10000);
        a.findViewById(R.id.get_checkid).performClick();
        // Asking for a code afterwards must end in the network-failure toast rather than an
        // exception.
        assertEquals("网络请求失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneStepPropertyFeeWithdrawalIsCappedAndConfirmed() {
        JsonObject p = TestSupport.login(ZM);
        YbbjtqListActivity menu = Robolectric.buildActivity(YbbjtqListActivity.class).setup().get();
        menu.findViewById(R.id.wyftq).performClick();
        final WyftqActivity a = YwblBTqywTest.next(menu, WyftqActivity.class);
        a.findViewById(R.id.jszdje).performClick();
        TestSupport.idle(() -> ((EditText) a.findViewById(R.id.maxje)).getText().length() > 0, 10000);
        // The compute button fills the maximum amount; 3000.00 is the cap for this login, and the
        // 2500 entered below stays under it.
        assertEquals("3000.00", ((EditText) a.findViewById(R.id.maxje)).getText().toString());
        YwblBDrawTest.amountFieldTakesOneAmount(a.findViewById(R.id.act_wyftq_tqje_et));
        ((EditTextLayout) a.findViewById(R.id.act_wyftq_tqje_et)).setInfo("2500");
        ((EditTextLayout) a.findViewById(R.id.act_wyftq_yhkh_et)).setInfo(p.get("bankaccnum").getAsString());
        // before is both the count of draw records and the index the new record will take.
        final int before = TestSupport.stored("draw").size();
        ((CheckBox) a.findViewById(R.id.act_wyftq_agree_cbx)).setChecked(true);
        a.findViewById(R.id.act_wyftq_commit_btn).performClick();
        // The commit shows an AlertDialog; only its positive button sends the request.
        TestSupport.idle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final JsonObject w = TestSupport.stored("draw").get(before);
        // The wait polls the state of record w until it reads 1.
        TestSupport.idle(() -> "1".equals(w.get("state").getAsString()), 10000);
        assertEquals("0C", w.get("drawreason").getAsString());
        // The amount is stored with two decimals, 2500 becoming 2500.00.
        assertEquals("2500.00", w.get("amt").getAsString());
    }

    @Test
    public void withdrawalSmsSigningIsStoredAndShownAgain() {
        TestSupport.login(ZM);
        SmsSignActivity menu = Robolectric.buildActivity(SmsSignActivity.class).setup().get();
        ListView lv = menu.findViewById(R.id.fragment_bmfw_lv);
        // The first list item opens the withdrawal SMS signing form.
        shadowOf(lv).performItemClick(0);
        final SmsSignInfoActivity a = YwblBTqywTest.next(menu, SmsSignInfoActivity.class);
        TestSupport.idle(() -> ((TextView) a.findViewById(R.id.grxm)).getText().length() > 0, 10000);
        YwblBTqywTest.type(a, R.id.sjhm, "13900002222");
        ((CheckBox) a.findViewById(R.id.agree)).setChecked(true);
        a.findViewById(R.id.next).performClick();
        TestSupport.idle(a::isFinishing, 10000);
        List<JsonObject> signs = TestSupport.stored("smssign");
        JsonObject g = signs.get(signs.size() - 1);
        assertEquals("01", g.get("qylx").getAsString());
        assertEquals("13900002222", g.get("sjh").getAsString());
        // Rebuilding the info screen from the same intent checks that the stored phone is loaded
        // back into the field.
        final SmsSignInfoActivity again = Robolectric.buildActivity(SmsSignInfoActivity.class,
                a.getIntent()).setup().get();
        TestSupport.idle(() -> "13900002222".equals(((EditText) again.findViewById(R.id.sjhm)).getText().toString()), 10000);
    }
}
