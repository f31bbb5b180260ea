/*
 * Robolectric tests for account changes. Each test reaches a screen from the login screen, from
 * the account-security menu or directly, and fills it in. It picks dropdown entries by their text,
 * reads SMS codes through code, and finally checks the person record the server keeps, found by ID
 * number through person. register does the shared first part of registration and leaves the screen
 * ready to submit, so each registration test decides only how the check is done.
 */
package com.melriza.nkgjj.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.ui.mine.ChangePasswordActivity;
import com.melriza.nkgjj.ui.more.FindpwActivity;
import com.melriza.nkgjj.ui.more.ForgetPasswordActivity;
import com.melriza.nkgjj.ui.more.GrxxbqActivity;
import com.melriza.nkgjj.ui.more.JymmxgActivity;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.ui.more.RegisterActivity;
import com.melriza.nkgjj.ui.more.RepasswordActivity;
import com.melriza.nkgjj.ui.ywbl.AccSafetySetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 注册, 忘记密码, 修改密码, 交易密码修改, 找回密码, 个人信息补全: each changes what the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends MoreTestBase {

    /**
     * Returns the server's stored record for an ID number; the tests read fields such as password,
     * jymm, loginname and handset from it after a screen has acted. FaceReturnTest uses it too.
     */
    static JsonObject person(String id) {
        return TestSupport.server().db.person(id);
    }

    /** Opens 注册 from the login screen and fills it in for a person of this centre. */
    private static RegisterActivity register(String name, String id, String phone, String check) {
        // The server is set up before the login screen is built, since that screen and the
        // registration it opens send their requests to it.
        TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_tv_register).performClick();
        RegisterActivity a = next(login, RegisterActivity.class);
        type(a, R.id.et_xingming, name);
        type(a, R.id.register_zjhm, id);
        type(a, R.id.et_sjhm, phone);
        // The local type is picked as 本中心缴存职工 before the check type, whose entry is the check
        // argument: 短信验证 or 刷脸验证 in these tests.
        click(a, R.id.register_if_local_type);
        pick("本中心缴存职工");
        click(a, R.id.select_verification_type);
        pick(check);
        ((CheckBox) a.findViewById(R.id.cb_xy)).setChecked(true);
        // The agreement box is ticked before returning, so callers only add a code, if any, and
        // submit.
        return a;
    }

    @Test
    public void registerBySmsGivesTheNewPersonALogin() {
        RegisterActivity a = register("赵新", "450102199901010011", "13600004444", "短信验证");
        // For SMS registration the code is requested and its toast confirmed; then the code sent
        // to 13600004444 is typed.
        a.findViewById(R.id.tv_getyzm).performClick();
        toast("发送成功！");
        type(a, R.id.et_yzm, code("13600004444"));
        a.findViewById(R.id.btn_register).performClick();
        TestSupport.idle(a::isFinishing, 10000);
        JsonObject p = person("450102199901010011");
        assertEquals("赵新", p.get("username").getAsString());
        // The stored password must equal the last code sent to that phone, so a new person's first
        // password is that SMS code.
        assertEquals(TestSupport.server().sms.lastCode("13600004444"), p.get("password").getAsString());
    }

    @Test
    public void faceRegisteredPersonChangesThePasswordOnTheLegacyScreen() {
        RegisterActivity a = register("钱新", "450102199902020022", "13600005555", "刷脸验证");
        // With 刷脸验证 no code is requested; submitting alone registers the person.
        a.findViewById(R.id.btn_register).performClick();
        TestSupport.idle(a::isFinishing, 10000);
        // 本中心 without an account number: found by the ID number; a refused password is said so
        String first = person("450102199902020022").get("password").getAsString();
        TestSupport.login("450102199902020022");
        AccSafetySetActivity menu = Robolectric.buildActivity(AccSafetySetActivity.class).setup().get();
        // Menu position 1 opens RepasswordActivity.
        menu.onItemClick(null, null, 1, 1);
        RepasswordActivity r = next(menu, RepasswordActivity.class);
        // The old password is the one registration stored, read back before it changes.
        type(r, R.id.old_password, first);
        // abcdefg has no digits and must be refused with the digits-only toast; 1357924, seven
        // digits, is then accepted.
        type(r, R.id.new_password, "abcdefg");
        type(r, R.id.ok_new_password, "abcdefg");
        r.findViewById(R.id.btn_ok).performClick();
        toast("密码须为6位以上数字！");
        type(r, R.id.new_password, "1357924");
        type(r, R.id.ok_new_password, "1357924");
        r.findViewById(R.id.btn_ok).performClick();
        toast("修改成功！");
        assertEquals("1357924", person("450102199902020022").get("password").getAsString());
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forget_psd).performClick();
        ForgetPasswordActivity a = next(login, ForgetPasswordActivity.class);
        // The local type is picked before the name and ID are typed.
        click(a, R.id.forgotpwd_if_local_type);
        pick("本中心缴存职工");
        type(a, R.id.forget_psd_name, "李华");
        type(a, R.id.forget_psd_document, "450103199006072347");
        a.findViewById(R.id.forget_psd_obtain_code).performClick();
        toast("发送成功");
        // code reads the code sent to 13900002222, so that is the phone this person's codes go to.
        type(a, R.id.forget_psd_code, code("13900002222"));
        type(a, R.id.forget_psd_password, "246810");
        type(a, R.id.forget_psd_password_sure, "246810");
        a.findViewById(R.id.forget_psd_submit).performClick();
        // The change is checked on the server record itself rather than on a toast.
        TestSupport.idle(() -> "246810".equals(person("450103199006072347").get("password").getAsString()), 10000);
    }

    @Test
    public void changePasswordBySmsLogsOut() {
        TestSupport.login("450105197809213450");
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        click(a, R.id.select_change_verification_type);
        pick("短信验证");
        a.findViewById(R.id.change_code_send).performClick();
        toast("发送成功");
        type(a, R.id.change_code, code("13700003333"));
        // 202401 is the old password this test expects the record of 450105197809213450 to hold.
        type(a, R.id.change_old_password, "202401");
        type(a, R.id.change_new_password, "135790");
        type(a, R.id.change_sure_new_password, "135790");
        a.findViewById(R.id.change_modify).performClick();
        toast("操作成功！");
        assertEquals("135790", person("450105197809213450").get("password").getAsString());
        // After the change the app holds no user id, so the change also logs the person out.
        assertTrue(BaseApp.getInstance().hasNoUserId());
    }

    @Test
    public void transactionPasswordChangedFromAccountSecurity() {
        JsonObject p = TestSupport.login(ZM);
        AccSafetySetActivity menu = Robolectric.buildActivity(AccSafetySetActivity.class).setup().get();
        // Menu position 3 opens JymmxgActivity.
        menu.onItemClick(null, null, 3, 3);
        JymmxgActivity a = next(menu, JymmxgActivity.class);
        type(a, R.id.sjh, ZM_PHONE);
        a.findViewById(R.id.btn_yzm).performClick();
        toast("验证码获取成功！");
        // The old transaction password comes from the jymm field of the record that login returned
        // for ZM.
        type(a, R.id.jmm, p.get("jymm").getAsString());
        type(a, R.id.mm, "202406");
        type(a, R.id.qrmm, "202406");
        type(a, R.id.yzm, code(ZM_PHONE));
        a.findViewById(R.id.btn_tj).performClick();
        TestSupport.idle(a::isFinishing, 10000);
        assertEquals("202406", person(ZM).get("jymm").getAsString());
    }

    @Test
    public void accountRecoveredFromAccountSecurity() {
        TestSupport.login(ZM);
        AccSafetySetActivity menu = Robolectric.buildActivity(AccSafetySetActivity.class).setup().get();
        // Menu position 5 opens FindpwActivity; the recovery must set both a new password and a
        // login name.
        menu.onItemClick(null, null, 5, 5);
        FindpwActivity a = next(menu, FindpwActivity.class);
        type(a, R.id.act_findpw_centerid, "451000100001");
        type(a, R.id.act_findpw_fullname, "张明");
        type(a, R.id.act_findpw_idcard, ZM);
        type(a, R.id.act_findpw_username, "zhangming");
        type(a, R.id.act_findpw_password, "864200");
        type(a, R.id.act_findpw_r_password, "864200");
        a.findViewById(R.id.act_findpw_btn_ok).performClick();
        TestSupport.idle(a::isFinishing, 10000);
        assertEquals("864200", person(ZM).get("password").getAsString());
        assertEquals("zhangming", person(ZM).get("loginname").getAsString());
    }

    @Test
    public void personalInfoIsCompleted() {
        TestSupport.login(ZM);
        final Activity a = Robolectric.buildActivity(GrxxbqActivity.class).setup().get();
        // The mobile field is filled from the server first; typing only after it is non-empty
        // keeps the loaded details from overwriting the typed number.
        TestSupport.idle(() -> ((EditText) a.findViewById(R.id.mobile)).getText().length() > 0, 10000);
        type(a, R.id.mobile, "13800005555");
        type(a, R.id.email, "zm@example.com");
        a.findViewById(R.id.btn_ok).performClick();
        TestSupport.idle(() -> shadowOf(a).peekNextStartedActivity() != null, 10000);
        // Saving the details must start MainActivity and store the new handset.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13800005555", person(ZM).get("handset").getAsString());
    }
}
