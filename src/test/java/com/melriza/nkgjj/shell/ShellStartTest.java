/*
 * Runs MainActivity from a fresh start through the consent dialog and across every tab, through an
 * update found at launch, and through the logout that follows a long idle spell. The first test
 * leaves the first-run flag set so the consent dialog appears; the others use
 * ShellTabsTest.launch, which clears it. The update test edits the server's appVersion record in
 * place and restores it in a finally block, so later reads see the original value.
 */
package com.melriza.nkgjj.shell;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.upgrade.activity.XieYiWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The app's start (consent, tabs, version check at launch, update download) and the idle logout. */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest extends TestSupport {

    @Test
    public void firstRunAsksConsentThenEachTabOpens() {
        TestSupport.server();
        // No setIsFirstIn(false) here, so the first-run consent dialog shows and the pager has no
        // adapter until the user agrees.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        ViewPager pager = a.findViewById(R.id.main_pager);
        assertTrue(consent.isShowing());
        assertNull(pager.getAdapter());
        // the link in the message is the privacy policy, and it opens the privacy page
        TextView message = consent.findViewById(R.id.tv_message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(message);
        // The privacy screen is built from the intent the link started, and the URL its web view
        // then loads is fetched from the server.
        XieYiWebActivity privacy = Robolectric.buildActivity(XieYiWebActivity.class,
                ShellTabsTest.assertOpened(a, "XieYiWebActivity")).setup().get();
        String url = shadowOf((WebView) privacy.findViewById(R.id.wv_xieyi)).getLastLoadedUrl();
        assertTrue(served(url, "text/html", null).contains("隐私政策"));

        Button agree = consent.findViewById(R.id.btn_yes);
        assertEquals("同意", agree.getText().toString());
        agree.performClick();
        // The main looper is idled so that anything the click queued has run before the dialog and
        // the first-run flag are checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(consent.isShowing());
        assertFalse(BaseApp.getInstance().getIsFirstIn());
        TabLayout tabs = a.findViewById(R.id.main_tabs);
        assertEquals(8, tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            shadowOf(getMainLooper()).idle();
            Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(i, pager.getCurrentItem());
            // Each of the 8 tabs, once selected, must be the pager's current page, with its
            // fragment resumed, marked visible to the user and given a view.
            assertTrue(f.isResumed() && f.getUserVisibleHint() && f.getView() != null);
        }
    }

    @Test
    public void launchFindsNewerVersionAndDownloadsIt() throws Exception {
        JsonObject v = TestSupport.server().db.obj("appVersion");
        String current = v.get("version_number").getAsString();
        // Compared part by part, the server's 1.0.10 is newer than the installed 1.0.9, since 10 >
        // 9 in the last part.
        v.addProperty("version_number", "1.0.10");
        try {
            // the installed version is older, though later as text
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo("com.melriza.nkgjj").versionName = "1.0.9";
            // External storage is reported as mounted so the download has somewhere to be written.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            MainActivity a = ShellTabsTest.launch().get();
            TestSupport.idle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("版本更新", shadowOf(notice).getTitle().toString());
            assertEquals(v.get("details").getAsString(), shadowOf(notice).getMessage().toString());
            notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // the package is fetched from the server; without the install permission its settings page is asked for
            TestSupport.idle(() -> shadowOf(a).peekNextStartedActivity() != null, 10000);
            Intent ask = shadowOf(a).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.getAction());
            File apk = new File(Environment.getExternalStorageDirectory(), "download/nkgjj.apk");
            // The file under download/ holds what the server served for version 1.0.10.
            assertEquals("nkgjj 1.0.10", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
            // once allowed, a package not signed like the app is refused and removed, not installed
            shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(true);
            // Feeding back RESULT_OK for the settings intent resumes the install step, now that
            // installs are allowed.
            shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
            assertFalse(apk.exists());
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            // Puts back the version the server had, so later reads of appVersion see it unchanged.
            v.addProperty("version_number", current);
        }
    }

    @Test
    public void threeIdleMinutesLogOutAndReturnHome() throws Exception {
        TestSupport.login("450102198503121233");
        ActivityController<MainActivity> c = ShellTabsTest.launch();
        MainActivity a = c.get();
        // covered by a dialog and then stopped: no timer of the screen is left running
        c.pause().resume().pause().stop();
        // 181 s is past the 180 s limit. The user is still logged in after the 1.5 s wait, which
        // shows that nothing checks while the screen is stopped.
        ReflectionHelpers.setField(a, "mLastActionTime", System.currentTimeMillis() - 181_000);
        Thread.sleep(1500);
        assertFalse(BaseApp.getInstance().hasNoUserId());
        c.restart().start().resume();
        ((TabLayout) a.findViewById(R.id.main_tabs)).getTabAt(4).select();
        // BaseActivity's timer checks once a second against the last touch; move that touch into the past
        ReflectionHelpers.setField(a, "mLastActionTime", System.currentTimeMillis() - 170_000);
        // 170 s plus the 1.5 s wait is still under 180 s, so the user stays logged in.
        Thread.sleep(1500);
        assertFalse(BaseApp.getInstance().hasNoUserId());
        // Back at 181 s, the next check logs out and starts MainActivity again with a relogin
        // extra.
        ReflectionHelpers.setField(a, "mLastActionTime", System.currentTimeMillis() - 181_000);
        TestSupport.idle(() -> shadowOf(a).peekNextStartedActivity() != null, 5000);
        assertTrue(BaseApp.getInstance().hasNoUserId());
        Intent back = ShellTabsTest.assertOpened(a, "MainActivity");
        assertEquals("relogin", back.getStringExtra("relogin"));
        // Delivering that intent to the running screen must switch the pager to the first tab and
        // show the logged-out login button.
        c.newIntent(back);
        ViewPager pager = a.findViewById(R.id.main_pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("点击登录", ((Button) a.findViewById(R.id.btn_login)).getText().toString());
    }
}
