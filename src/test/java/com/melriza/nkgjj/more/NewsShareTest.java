/*
 * Opens the news detail screen for article D002 with the local server running. It checks that the
 * web view points at the dynamic-news gateway URL and that the served page carries the title
 * stored for D002 in the server's db. It then taps the share button and the R.id.wxhy entry of its
 * popup, and expects a not-installed toast.
 */
package com.melriza.nkgjj.more;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.PopupWindow;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.ui.xwdt.XwdtmxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 新闻详情: the article page from the server, and sharing to WeChat through its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsShareTest extends MoreTestBase {

    @Test
    public void articleLoadsAndShareReachesTheWeChatStandIn() {
        TestSupport.server();
        // Clearing the first-run flag keeps MainActivity from stopping at the consent dialog,
        // where its pager has no adapter until the user agrees.
        BaseApp.getInstance().setIsFirstIn(false);
        Robolectric.buildActivity(MainActivity.class).setup();   // the start sets up the WeChat API
        XwdtmxActivity a = TestSupport.open(XwdtmxActivity.class, "titleid", "D002");
        String url = shadowOf((WebView) a.findViewById(R.id.newsWebView)).getLastLoadedUrl();
        assertTrue(url, url.contains("APPNK.APPDynamicNews.html/gateway?") && url.endsWith("&titleId=D002"));
        // The page at that URL must hold the title of the db row whose titleId is D002, the same
        // id passed to the screen.
        assertTrue(TestSupport.served(url, "text/html", null).contains(TestSupport.server().db.first("news", "titleId", "D002").get("title").getAsString()));
        a.findViewById(R.id.home).performClick();
        // The home button's popup is the latest one the application shadow recorded; its content
        // view holds the share targets.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.wxhy).performClick();
        toast("您手机尚未安装微信，请安装后再使用");
    }
}
