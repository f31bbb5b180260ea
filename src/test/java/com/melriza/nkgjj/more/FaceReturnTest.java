/*
 * Tests a password change by face check that leaves the app and comes back. The screen is driven
 * until it has saved its check key, and the SDK's immediate answer is taken off the main queue, so
 * the flow waits as if the verification app had taken over. CertResultActivity is then built from
 * the return link, and the intent it starts is delivered to the still-running
 * ChangePasswordActivity through its controller. The new password must then be on the server
 * record.
 */
package com.melriza.nkgjj.more;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.common.Util.SPUtils;
import com.melriza.nkgjj.ui.mine.ChangePasswordActivity;
import com.melriza.nkgjj.ui.more.CertResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** 刷脸 through the verification app: its return link reaches the screen that started it, which finishes the job. */
@RunWith(RobolectricTestRunner.class)
public class FaceReturnTest extends MoreTestBase {

    /**
     * Runs the main thread until the screen has started the face check (saved its key), then
     * withholds the stand-in SDK's immediate answer: the verification app has taken over (9001).
     */
    static void leaveForVerification(String key) {
        // There is a ten-second deadline for the key to appear; past it the test fails.
        long end = System.currentTimeMillis() + 10000;
        // The value under schme is the key the screen saves when it starts the check; the loop
        // ends as soon as it equals the expected key.
        while (!key.equals(SPUtils.get(RuntimeEnvironment.getApplication(), "schme", ""))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no face check started");
            }
            // An idle main looper has nothing to run, so the thread sleeps 20 ms to let background
            // work post tasks. Otherwise exactly one task runs, so the loop stops right after the
            // task that saved the key.
            if (shadowOf(getMainLooper()).isIdle()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else {
                shadowOf(getMainLooper()).runOneTask();
            }
        }
        // Walks the main looper's pending messages through the private mMessages and next fields.
        for (Message m = ReflectionHelpers.getField(getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            // The first message whose callback class is in ServiceFactory's package is the SDK's
            // answer; removing it through its target handler keeps it from ever running.
            if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(ServiceFactory.class.getPackage().getName())) {
                m.getTarget().removeCallbacks(m.getCallback());
                return;
            }
        }
        // Reaching here means no SDK answer was queued after the key was saved.
        throw new AssertionError("the face check gave no answer");
    }

    @Test
    public void changePasswordByFaceFinishesOnTheReturnLink() {
        // login returns the person's record, whose password is set to 202401 so the old password
        // typed below matches.
        TestSupport.login("450105197809213450").addProperty("password", "202401");
        ActivityController<ChangePasswordActivity> c = Robolectric.buildActivity(ChangePasswordActivity.class).setup();
        ChangePasswordActivity a = c.get();
        click(a, R.id.select_change_verification_type);
        pick("刷脸验证");
        type(a, R.id.change_old_password, "202401");
        type(a, R.id.change_new_password, "975310");
        type(a, R.id.change_sure_new_password, "975310");
        a.findViewById(R.id.change_modify).performClick();
        // xgmm is the key the change-password screen saves for its face check.
        leaveForVerification("xgmm");
        Activity cert = Robolectric.buildActivity(CertResultActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("nkgjj://certresult"))).setup().get();
        // The return screen must hand control back to ChangePasswordActivity.
        Intent back = shadowOf(cert).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), back.getComponent().getClassName());
        // newIntent gives that intent to the existing screen held by controller c, which then
        // completes the change.
        c.newIntent(back);
        toast("操作成功！");
        assertEquals("975310", AccountTest.person("450105197809213450").get("password").getAsString());
    }
}
