/*
 * Exercises each of MainActivity's tabs as a user would, logged in or out, against the local
 * server. launch starts the app past consent, tab selects a tab and returns its fragment's view,
 * and assertOpened pops the next started intent and compares its class's simple name. The list
 * tests add rows to the server's data with addRows and take them out again in finally blocks.
 * scrollToEnd drives paging: it lays a list out tall enough to show every row, then tells its
 * scroll listener that scrolling stopped.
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
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.ui.more.ServiceAdvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of MainActivity's tabs, run as a user: 首页, 中心动态, 我的, 便民服务, 新闻动态, 业务指南. */
@RunWith(RobolectricTestRunner.class)
public class ShellTabsTest extends TestSupport {

    /** Starts the app past the first-run consent. */
    static ActivityController<MainActivity> launch() {
        TestSupport.server();
        // Clearing the first-run flag before setup is what skips the consent dialog; with the flag
        // set, the pager gets no adapter.
        BaseApp.getInstance().setIsFirstIn(false);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static View tab(MainActivity a, int i) {
        ((TabLayout) a.findViewById(R.id.main_tabs)).getTabAt(i).select();
        // The main looper is idled so the tab switch settles before the fragment's view is read.
        shadowOf(getMainLooper()).idle();
        ViewPager pager = a.findViewById(R.id.main_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    static Intent assertOpened(Activity a, String screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // The greedy regex removes everything up to the last dot of the short class name, leaving
        // only the simple name, such as LoginActivity. If nothing was started, next is null and
        // the test fails with a NullPointerException.
        assertEquals(screen, next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        return next;
    }

    private static void assertRowsOpen(MainActivity a, AdapterView<?> list, String... screens) {
        // The list must hold exactly one row per expected screen. Each row is then clicked by
        // position with a null view and must start the screen at the same index.
        assertEquals(screens.length, list.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            list.performItemClick(null, i, i);
            assertOpened(a, screens[i]);
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The user scrolls to the last row (load more). */
    private static void scrollToEnd(ListView list) {
        // Exact 480 by 40000 specs make the list tall enough that every loaded row is laid out, so
        // the last one counts as visible.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 40000);
        // The listener is read from AbsListView's private mOnScrollListener field, which has no
        // public getter. Calling it with SCROLL_STATE_IDLE plays the user stopping a scroll at the
        // bottom.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Adds n rows to a data list of the server; the returned runnable takes them out again. */
    private static Runnable addRows(String key, int n, String... fields) {
        // rows is the server's own array for key, so rows added here are what later requests
        // return and what the cleanup removes.
        JsonArray rows = TestSupport.server().db.arr(key);
        int before = rows.size();
        for (int i = 0; i < n; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("titleId", key + "-extra" + i);
            o.addProperty("title", "补充条目" + i);
            // The day of month counts up from 10, one per row, reaching 26 with n = 17.
            o.addProperty("releaseDate", "2020-01-" + (10 + i));
            // fields is read as name, value pairs, so it needs an even length; an odd one fails at
            // fields[f + 1].
            for (int f = 0; f < fields.length; f += 2) {
                o.addProperty(fields[f], fields[f + 1]);
            }
            rows.add(o);
        }
        // The cleanup drops rows from the end until the size is back to what it was, so it removes
        // exactly the added rows as long as they are still last.
        return () -> {
            while (rows.size() > before) {
                rows.remove(rows.size() - 1);
            }
        };
    }

    @Test
    public void homeLoggedOutOffersLoginAndGridOpensTargets() {
        MainActivity a = launch().get();
        View home = tab(a, 0);
        assertEquals("点击登录", text(home, R.id.btn_login));
        assertEquals("公积金账号：尚未登录", text(home, R.id.text_gjjzh));
        assertEquals("公积金余额：尚未登录", text(home, R.id.text_gjjye));
        home.findViewById(R.id.btn_login).performClick();
        assertOpened(a, "LoginActivity");
        // The seven grid entries open by position; logged out, the third, sixth and seventh lead
        // to LoginActivity instead.
        assertRowsOpen(a, home.findViewById(R.id.gridview), "ZccxActivity", "BsznActivity", "LoginActivity",
                "BlwdcxActivity", "HdjlActivity", "LoginActivity", "LoginActivity");
        assertEquals("暂未登录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeLoggedInShowsAccountOpensServicesAndLogsOut() {
        TestSupport.login(ZM);
        ActivityController<MainActivity> c = launch();
        MainActivity a = c.get();
        View home = tab(a, 0);
        assertEquals("您好！张明！", text(home, R.id.text_welcome));
        assertEquals("公积金账号：451000100001", text(home, R.id.text_gjjzh));
        assertEquals("公积金余额：86420.50（元）", text(home, R.id.text_gjjye));
        AdapterView<?> grid = home.findViewById(R.id.gridview);
        // Logged in, position 2 opens OrderListActivity and 5 opens SbcxActivity, where logged out
        // both led to LoginActivity.
        grid.performItemClick(null, 2, 2);
        assertOpened(a, "OrderListActivity");
        grid.performItemClick(null, 5, 5);
        assertOpened(a, "SbcxActivity");
        grid.performItemClick(null, 6, 6);
        // Position 6 does not start its screen within the click, so the test waits for an intent
        // before checking it.
        TestSupport.idle(() -> shadowOf(a).peekNextStartedActivity() != null, 10000);
        Activity history = Robolectric.buildActivity(ServiceAdvActivity.class, assertOpened(a, "ServiceAdvActivity")).setup().get();
        String url = shadowOf((WebView) history.findViewById(R.id.base_web_view)).getLastLoadedUrl();
        assertTrue(served(url, "text/html", null).contains("评价记录"));
        // a user of type 2 has no appointment or declaration entries, and the positions follow
        BaseApp.getInstance().setLoginedUserType("21");
        // The pause, stop, restart, start, resume cycle refreshes the home tab for the new user
        // type, leaving 5 grid entries.
        c.pause().stop().restart().start().resume();
        assertEquals(5, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        // With two entries gone, position 2 now opens BlwdcxActivity.
        assertOpened(a, "BlwdcxActivity");
        home.findViewById(R.id.btn_login).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("点击登录", text(home, R.id.btn_login));
        assertTrue(BaseApp.getInstance().hasNoUserId());
    }

    @Test
    public void newsTabListsPagesSearchesAndOpensArticle() {
        // Eight extra articles with classification 04 are added so the list pages.
        Runnable cleanup = addRows("articles", 8, "classification", "04", "content", "正文");
        try {
            MainActivity a = launch().get();
            View news = tab(a, 3);
            ListView list = news.findViewById(R.id.news_lists);
            // The first load shows 10 rows, and scrolling to the end adds 2 more for 12. A further
            // scroll finds nothing and shows the no-more toast.
            TestSupport.idle(() -> list.getAdapter().getCount() == 10, 10000);
            scrollToEnd(list);
            TestSupport.idle(() -> list.getAdapter().getCount() == 12, 10000);
            scrollToEnd(list);
            TestSupport.idle(() -> "没有更多数据啦...".equals(ShadowToast.getTextOfLatestToast()), 10000);
            assertEquals(12, list.getAdapter().getCount());

            ((EditText) news.findViewById(R.id.fragment_news_content)).setText("结息");
            news.findViewById(R.id.fragment_news_search).performClick();
            // Searching 结息 narrows the list to one article, N0402.
            TestSupport.idle(() -> list.getAdapter().getCount() == 1, 10000);
            // The row is built through the adapter and clicked directly, so its own click listener
            // starts the activity.
            list.getAdapter().getView(0, null, list).performClick();
            Intent article = assertOpened(a, "AdvisoryWebActivity");
            assertEquals("N0402", article.getStringExtra("titleId"));
        } finally {
            cleanup.run();
        }
    }

    @Test
    public void newsDynamicsLoadsWhenShownPagesAndSaysNoMore() {
        // Seventeen extra news rows with an empty imgUrl bring the list to 20 rows over two pages.
        Runnable cleanup = addRows("news", 17, "imgUrl", "", "introduction", "简介");
        try {
            MainActivity a = launch().get();
            View news = tab(a, 6);
            ListView list = news.findViewById(R.id.fn_listview_news);
            // This tab loads only once it is shown, so the adapter may still be null at first. 10
            // rows come first, 20 after one scroll, and the next scroll ends with the no-more-news
            // toast.
            TestSupport.idle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10, 10000);
            scrollToEnd(list);
            TestSupport.idle(() -> list.getAdapter().getCount() == 20, 10000);
            scrollToEnd(list);
            TestSupport.idle(() -> "已经没有更多新闻".equals(ShadowToast.getTextOfLatestToast()), 10000);

            ((EditText) news.findViewById(R.id.etSearch)).setText("贷款");
            news.findViewById(R.id.btnSearch).performClick();
            TestSupport.idle(() -> list.getAdapter().getCount() == 1, 10000);
            // The single hit is D002 under the titleid extra, the same article NewsShareTest
            // opens.
            list.performItemClick(null, 0, 0);
            Intent item = assertOpened(a, "XwdtmxActivity");
            assertEquals("D002", item.getStringExtra("titleid"));
            // a search with no hits empties the list, so no row of the last search is left to tap
            ((EditText) news.findViewById(R.id.etSearch)).setText("无此新闻");
            news.findViewById(R.id.btnSearch).performClick();
            TestSupport.idle(() -> list.getAdapter().getCount() == 0, 10000);
        } finally {
            cleanup.run();
        }
    }

    @Test
    public void guideTopEntriesBecomeTabsAndRowsOpenDetailOrSubList() {
        MainActivity a = launch().get();
        View guide = tab(a, 7);
        RadioGroup types = guide.findViewById(R.id.rg_ywzx);
        ListView list = guide.findViewById(R.id.lv_ywzx_list);
        TestSupport.idle(() -> list.getAdapter() != null, 10000);
        // The guide's top entries become two radio buttons, the first 缴存业务, and each type lists
        // two rows.
        assertEquals(2, types.getChildCount());
        assertEquals("缴存业务", ((RadioButton) types.getChildAt(0)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("个人账户设立", assertOpened(a, "YwznDetailActivity").getStringExtra("title"));

        // RadioGroup.check takes a view id, not a position, so this picks the button whose id is
        // 1, the second type here.
        types.check(1);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        // Row 1 of that type opens a sub-list instead of a detail page, passing its id G22.
        assertEquals("G22", assertOpened(a, "YwznSubListActivity").getStringExtra("id"));
    }

    @Test
    public void convenienceRowsOpenTheirScreens() {
        MainActivity a = launch().get();
        assertRowsOpen(a, tab(a, 5).findViewById(R.id.fragment_bmfw_lv), "BlwdcxActivity", "LoanTrialActivity",
                "NewDkssActivity", "LpcxActivity", "QueueInfoActivity", "PerAccQueryActivity", "LlcxActivity");
    }

    @Test
    public void mineLoggedOutOffersLoginPrivacyHotlineAndVersionCheck() {
        MainActivity a = launch().get();
        View me = tab(a, 4);
        assertEquals("登录/注册", text(me, R.id.text_name));
        assertEquals("v1.0.0", text(me, R.id.mine_version));
        me.findViewById(R.id.layout_xxzx).performClick();
        // Logged out, the message-centre entry only shows a toast and starts nothing.
        assertEquals("用户未登录！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        me.findViewById(R.id.layout_tologin).performClick();
        assertOpened(a, "LoginActivity");
        me.findViewById(R.id.tv_yinsi).performClick();
        assertOpened(a, "XieYiWebActivity");
        me.findViewById(R.id.mine_phone).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The hotline entry uses ACTION_DIAL with tel:12329, which opens the dialer without
        // placing the call.
        assertEquals("tel:12329", dial.getDataString());
        me.findViewById(R.id.layout_bbxx).performClick();
        TestSupport.idle(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000); // the check answered
        assertFalse(ShadowToast.showedToast("暂无更新")); // not shown on MainActivity
    }

    @Test
    public void mineLoggedInShowsNameOpensScreensAndLogsOut() {
        TestSupport.login(ZM);
        MainActivity a = launch().get();
        View me = tab(a, 4);
        assertEquals("张明", text(me, R.id.text_name));
        me.findViewById(R.id.layout_xxzx).performClick();
        assertOpened(a, "MessageCenterActivity");
        me.findViewById(R.id.layout_tologin).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Logged in, the login entry becomes logout and asks for confirmation first. Confirming
        // clears the user id, and the name goes back to 登录/注册.
        assertEquals("是否要退出登录？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("登录/注册", text(me, R.id.text_name));
        assertTrue(BaseApp.getInstance().hasNoUserId());
    }
}
