package com.melriza.nkgjj.more;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.wkf.DxxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的消息: the inbox fetches the person's SMS and keeps them per tab. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest extends MoreTestBase {

    @Test
    public void inboxFetchesPersonalAndPublicMessages() {
        TestSupport.login(ZM);
        DxxActivity a = Robolectric.buildActivity(DxxActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv_dxx);
        TestSupport.idle(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0, 10000);
        assertEquals(1, lv.getAdapter().getCount());
        ((RadioButton) a.findViewById(R.id.radio_gg)).setChecked(true);
        TestSupport.idle(() -> lv.getAdapter().getCount() == 1
                && "服务时间调整".equals(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.title)).getText().toString()), 10000);
    }
}
