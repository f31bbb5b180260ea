package com.melriza.nkgjj.more;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.ui.MainActivity;

import org.robolectric.Robolectric;

/** Steps shared by the area's tests: the SMS code sent, the 我的 tab. */
abstract class MoreTestBase extends TestSupport {
    static final String ZM_PHONE = "13800001111";

    /** The SMS code the gateway stand-in sent to phone, once it is there. */
    static String code(String phone) {
        TestSupport.idle(() -> TestSupport.server().sms.lastCode(phone) != null, 10000);
        return TestSupport.server().sms.lastCode(phone);
    }

    /** The 我的 tab of the app's main screen. */
    static View meTab() {
        TestSupport.server();
        BaseApp.getInstance().setIsFirstIn(false);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) m.findViewById(R.id.main_tabs)).getTabAt(4).select();
        shadowOf(getMainLooper()).idle();
        return ((FragmentPagerAdapter) ((ViewPager) m.findViewById(R.id.main_pager)).getAdapter()).getItem(4).getView();
    }
}
