/*
 * Tests the inbox reached from the 我的 tab and the notes page reached from 互动交流. The inbox test
 * opens a personal message and checks that the server recorded it as read. It then switches to the
 * public tab and checks that the image a public message passes on is served as PNG data. The notes
 * test checks only the start of the page text.
 */
package com.melriza.nkgjj.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.wkf.DxxActivity;
import com.melriza.nkgjj.ui.wkf.DxxcontentActivity_new;
import com.melriza.nkgjj.ui.wkf.ZysxActivity;
import com.melriza.nkgjj.ui.zxkf.HdjlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的消息 (from 我的): the inbox fetches the person's SMS and keeps them per tab; 注意事项 (from 互动交流). */
@RunWith(RobolectricTestRunner.class)
public class InboxTest extends MoreTestBase {

    @Test
    public void inboxFetchesPersonalAndPublicMessages() {
        TestSupport.login(ZM);
        // meTab builds the main screen and returns the 我的 tab's view; that view's context is the
        // activity next follows from.
        View me = meTab();
        me.findViewById(R.id.layout_wdxx).performClick();
        DxxActivity a = next((Activity) me.getContext(), DxxActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.lv_dxx);
        TestSupport.idle(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0, 10000);
        // ZM has exactly one personal message.
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        next(a, DxxcontentActivity_new.class);
        // Opening the message must make the server store a read record with messageid 101.
        TestSupport.idle(() -> !TestSupport.stored("inboxread").isEmpty(), 10000);
        assertEquals("101", TestSupport.stored("inboxread").get(0).get("messageid").getAsString());
        ((RadioButton) a.findViewById(R.id.radio_gg)).setChecked(true);
        // Checking radio_gg switches the list to public messages; the wait holds until its one row
        // carries the public notice's title.
        TestSupport.idle(() -> lv.getAdapter().getCount() == 1
                && "服务时间调整".equals(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.title)).getText().toString()), 10000);
        lv.performItemClick(null, 0, 0);
        String image = next(a, DxxcontentActivity_new.class).getIntent().getStringExtra("image");
        // The image extra of the opened notice is fetched through served as image/png, and the
        // body must contain the PNG signature text.
        assertTrue(served(image, "image/png", null).contains("PNG"));
    }

    @Test
    public void notesPageShowsTheCentresNotes() {
        TestSupport.server();
        HdjlActivity h = Robolectric.buildActivity(HdjlActivity.class).setup().get();
        h.findViewById(R.id.hdjl_zysx).performClick();
        ZysxActivity a = next(h, ZysxActivity.class);
        TextView t = (TextView) a.findViewById(R.id.messages);
        TestSupport.idle(() -> t.getText().toString().startsWith("办理业务请携带本人有效身份证件原件"), 10000);
    }
}
