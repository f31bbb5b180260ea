/*
 * Robolectric tests for the login screen. open builds a fresh LoginActivity against the server
 * before each test. passwordLogin fills the password route in the order the screen needs: type,
 * ID, code request, password, code. Success is read from BaseApp, the result code and the last
 * broadcast, and refusals from toasts.
 */
package com.melriza.nkgjj.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.ui.more.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** 登录: ID + password + SMS code, the refusals, and the face mode. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends MoreTestBase {

    /**
     * The screen under test, rebuilt by open before each test.
     */
    LoginActivity a;

    @Before
    public void open() {
        TestSupport.server();
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    void passwordLogin(String pwd) {
        click(a, R.id.login_if_local_type);
        pick("本中心缴存职工");
        type(a, R.id.et_username, ZM);
        // The code is requested before it is typed; codeMustBeRequestedFirst shows that a typed
        // code is refused without a request.
        a.findViewById(R.id.tv_getyzm).performClick();
        toast("发送成功！");
        type(a, R.id.et_password, pwd);
        type(a, R.id.et_yzm, code(ZM_PHONE));
        a.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void passwordAndSmsCodeLogIn() {
        passwordLogin("850312");
        TestSupport.idle(a::isFinishing, 10000);
        BaseApp app = BaseApp.getInstance();
        assertEquals(ZM, app.getUserId_2());
        // A successful login fills BaseApp with the account number, name, balance and user type
        // from the server.
        assertEquals("451000100001", app.getSurplusAccount());
        assertEquals("张明", app.getAccname());
        assertEquals("86420.50", app.getBalance());
        assertEquals("1", app.getLoginedUserType());
        assertEquals(LoginActivity.LOGIN_OK, shadowOf(a).getResultCode());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast must carry login set to true.
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("login", false));
    }

    @Test
    public void wrongPasswordIsRefused() {
        passwordLogin("abc99999");
        toast("密码错误！");
        // A refused login leaves the screen open and no user id set.
        assertFalse(a.isFinishing());
        assertTrue(BaseApp.getInstance().hasNoUserId());
    }

    @Test
    public void codeMustBeRequestedFirst() {
        click(a, R.id.login_if_local_type);
        pick("本中心缴存职工");
        type(a, R.id.et_username, ZM);
        type(a, R.id.et_password, "850312");
        type(a, R.id.et_yzm, "123456");
        a.findViewById(R.id.btn_login).performClick();
        toast("请先获取验证码！");
    }

    @Test
    public void faceLoginLogsInAfterVerification() {
        ((RadioButton) a.findViewById(R.id.act_login_rb_face)).setChecked(true);
        click(a, R.id.login_if_local_type);
        pick("本中心缴存职工");
        type(a, R.id.et_username, ZM);
        // In face mode et_password takes the name and et_password_face the password 850312; no SMS
        // code is requested.
        type(a, R.id.et_password, "张明");
        type(a, R.id.et_password_face, "850312");
        a.findViewById(R.id.btn_login).performClick();
        TestSupport.idle(a::isFinishing, 10000);
        assertEquals(ZM, BaseApp.getInstance().getUserId_2());
    }
}
