/*
 * Checks, as a logged-in user, that each menu row on the business, account and me tabs opens the
 * expected screen with the expected flag extra, and that two of those screens then show server
 * data. tab logs in, launches MainActivity past consent and returns the chosen tab's fragment
 * view. open finds a row by its exact title, taps it, checks the started intent and then builds
 * that screen from the intent; openAll runs open over a table of rows. assertOpened takes each
 * tap's intent off Robolectric's queue of started activities, so every check sees only its own
 * row's intent.
 */
package com.melriza.nkgjj.shell;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Year;
import java.util.ArrayList;

/** The rows joined to 业务办理, 账户查询 and 我的, from MainActivity, logged in: each opens its screen with its flag. */
@RunWith(RobolectricTestRunner.class)
public class MenuJoinTest extends TestSupport {

    private static View tab(int i) {
        // Login comes before launch so the tabs are built with a user present.
        TestSupport.login("450102198503121233");
        MainActivity a = ShellTabsTest.launch().get();
        ((TabLayout) a.findViewById(R.id.main_tabs)).getTabAt(i).select();
        // Idling the main looper lets the tab change and fragment setup finish before the
        // fragment's view is read.
        shadowOf(getMainLooper()).idle();
        ViewPager pager = a.findViewById(R.id.main_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** Taps the row of list titled title, checks the screen and flag it asks for, and opens that screen. */
    private static Activity open(View tab, int list, String title, String screen, String flag) throws Exception {
        ListView lv = tab.findViewById(list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches any text that contains title, ignoring case, so a row
            // titled 审核类提取撤销 also matches 审核类提取. The exact equals check below picks only the row
            // whose text is the whole title.
            row.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            if (found.stream().anyMatch(t -> title.equals(((TextView) t).getText().toString()))) {
                lv.performItemClick(row, i, i);
                Intent next = ShellTabsTest.assertOpened((Activity) tab.getContext(), screen);
                // The title is the assertion message, so a failure names the row. Rows that share
                // a screen, such as 购买自住住房提取 and 翻建、建造、大修提取 on GmzzzftqActivity, differ only by
                // flag "1" and "2".
                assertEquals(title, flag, next.getStringExtra("flag"));
                return start(next);
            }
        }
        // Reached when no row's text equals title, failing the test with the row's name.
        throw new AssertionError("no row " + title);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent next) throws Exception {
        // The started intent's component names the screen class, so that same intent, extras
        // included, is used to build and set up the activity.
        Class<Activity> c = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(c, next).setup().get();
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    /**
     * Each entry is list id, row title, screen class name and expected flag, cast back from Object
     * in that order.
     */
    private static void openAll(View tab, Object[][] rows) throws Exception {
        for (Object[] r : rows) {
            open(tab, (Integer) r[0], (String) r[1], (String) r[2], (String) r[3]);
        }
    }

    @Test
    public void businessTabRowsOpenTheirScreens() throws Exception {
        openAll(tab(1), new Object[][]{
                {R.id.list_gj, "个人账户认证", "PersonAccCertifyActivity", ""},
                {R.id.list_tq, "购买自住住房提取", "GmzzzftqActivity", "1"},
                {R.id.list_tq, "租房提取", "ZftqActivity", ""},
                {R.id.list_tq, "翻建、建造、大修提取", "GmzzzftqActivity", "2"},
                {R.id.list_tq, "偿还商业贷款提取", "ChsdtqActivity", "1"},
                {R.id.list_tq, "提取房屋新增", "FwxztqActivity", ""},
                {R.id.list_tq, "提取房屋信息变更", "FwxxbgActivity", ""},
                {R.id.list_tq, "审核类提取", "SpltqActivity", ""},
                {R.id.list_tq, "审核类提取撤销", "TqywTqspcxActivity", ""},
                {R.id.list_tq, "一步办结类提取", "YbbjtqListActivity", ""},
                {R.id.list_tq, "提取业务办理", "TqywblActivity", ""},
                {R.id.list_tq, "短信签约", "SmsSignActivity", ""},
                {R.id.list_gj, "缴存证明", "JczmActivity", ""},
                {R.id.list_gj, "归集业务", "GjywActivity", ""},
                {R.id.list_hk, "银行签约", "BankSigningActivity", ""},
                {R.id.list_dkgl, "贷款展期", "DkzqOrsqActivity", "1"},
                {R.id.list_dkgl, "贷款结清证明", "DkjqzmActivity", ""},
                {R.id.list_dkgl, "贷款业务", "DkywActivity", ""}});
    }

    @Test
    public void accountTabRowsOpenTheirScreens() throws Exception {
        openAll(tab(2), new Object[][]{
                {R.id.list_wdls, "历史任务查询", "SbcxActivity", ""},
                {R.id.list_wdls, "任务明细查询", "SbcxListActivity", ""},
                {R.id.list_wdls, "我的公积金", "ZhyecxActivity", ""},
                {R.id.list_wdls, "其他业务办理信息查询", "QtywblxxcxListActivity", ""}});
    }

    @Test
    public void mineTabOpensAccountSafetyAndHelp() throws Exception {
        View me = tab(4);
        Activity a = (Activity) me.getContext();
        me.findViewById(R.id.layout_zhaqset).performClick();
        start(ShellTabsTest.assertOpened(a, "AccSafetySetActivity"));
        me.findViewById(R.id.layout_bz).performClick();
        start(ShellTabsTest.assertOpened(a, "BzActivity"));
    }

    /** 还款计划: this year's periods of the person's loan, computed by the server. */
    @Test
    public void repaymentPlanRowShowsThisYearsPeriodsOfMyLoan() throws Exception {
        Activity plan = open(tab(1), R.id.list_dkgl, "还款计划", "HkjhActivity", "");
        ListView list = plan.findViewById(R.id.act_gjj_zhmx_lv);
        TestSupport.idle(() -> list.getAdapter() != null, 10000);
        assertEquals(12, list.getAdapter().getCount());
        int y = Year.now().getValue();
        // Each row's layout_zhmxcx group holds the labelled lines that line reads.
        ViewGroup first = list.getAdapter().getView(0, null, list).findViewById(R.id.layout_zhmxcx);
        assertEquals("借款合同编号 JK20210001", line(first, 0));
        // For current year y the first row's period is (y − 2021) × 12 − 5; when y − 2021 is 4
        // that gives 48 − 5 = 43.
        assertEquals("期数 " + ((y - 2021) * 12 - 5), line(first, 1));
        assertEquals("还款日期 " + y + "-01-20", line(first, 2));
        assertEquals("应还款额 2238.47", line(first, 5));
    }

    /** 公积金贷款利率查询: the rate article, from this machine's server. */
    @Test
    public void loanRateRowShowsTheRateArticle() throws Exception {
        Activity a = open(tab(1), R.id.list_dk, "公积金贷款利率查询", "UploadImgActivity", "2");
        WebView w = a.findViewById(R.id.upload_img_web);
        TestSupport.idle(() -> shadowOf(w).getLastLoadedUrl() != null, 10000);
        assertEquals("个人住房公积金贷款利率表", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // The page is fetched from the server at the URL the web view last loaded, so the title
        // and the rate checked below must both appear in the served HTML.
        String page = served(shadowOf(w).getLastLoadedUrl(), "text/html", null);
        assertTrue(page.contains("个人住房公积金贷款利率表"));
        // the notice gives the rate the calculators take
        assertTrue(page.contains(TestSupport.server().db.obj("bzRates").get("fundOver5").getAsString() + "%"));
    }

    /**
     * Looks up the child of row whose view id is i and joins its title and info texts with one
     * space, as in "期数 43".
     */
    private static String line(ViewGroup row, int i) {
        View v = row.findViewById(i);
        return ((TextView) v.findViewById(R.id.title)).getText() + " " + ((TextView) v.findViewById(R.id.info)).getText();
    }
}
