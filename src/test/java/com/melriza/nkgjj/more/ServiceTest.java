/*
 * Drives the rating, outlet, queue and property-search screens against the local server and checks
 * what they show or store. Ratings start from two entry points, the message-centre list and the
 * evaluation list under the me tab. Both lead to the same rating screen, and its submission is
 * read back from the server's stored ratings. The static loaded helper is shared by most tests: it
 * waits for a list's adapter to fill, then lays the list out so its child rows exist to be tapped.
 */
package com.melriza.nkgjj.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.lpcx.PropertyDetailsActivity;
import com.melriza.nkgjj.ui.lpcx.PropertyInquiryActivity;
import com.melriza.nkgjj.ui.mine.MessageCenterActivity;
import com.melriza.nkgjj.ui.more.FwpjActivity;
import com.melriza.nkgjj.ui.more.MydpjListActivity;
import com.melriza.nkgjj.ui.more.QueueInfoActivity;
import com.melriza.nkgjj.ui.sy.BlwdContentActivity;
import com.melriza.nkgjj.ui.sy.BlwdcxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** 消息中心 → 服务评价, 我的 → 服务评价 list, 办理网点, 排队情况, 合作楼盘查询. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends MoreTestBase {

    /**
     * Waits for at least one adapter row, then measures with a zero, unspecified spec and lays the
     * list out at 1080 by 5000 pixels. Without the layout pass the ListView has no child views and
     * getChildAt returns null.
     */
    static ListView loaded(Activity a, int id) {
        ListView lv = (ListView) a.findViewById(id);
        TestSupport.idle(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0, 10000);
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 5000);
        return lv;
    }

    @Test
    public void messageIsRatedFromTheMessageCentre() {
        TestSupport.login(ZM);
        MessageCenterActivity m = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView lv = loaded(m, R.id.message_center_list);
        lv.getChildAt(0).findViewById(R.id.pj).performClick();
        FwpjActivity a = next(m, FwpjActivity.class);
        // The submit button turning visible is taken as the sign that the rating screen is ready
        // to be filled in.
        TestSupport.idle(() -> a.findViewById(R.id.btn_tj).getVisibility() == android.view.View.VISIBLE, 10000);
        click(a, R.id.et_fwpj);
        pick("满意");
        type(a, R.id.et_content, "办理很快");
        a.findViewById(R.id.btn_tj).performClick();
        TestSupport.idle(() -> !TestSupport.stored("rating").isEmpty(), 10000);
        List<JsonObject> r = TestSupport.stored("rating");
        assertEquals("T20240301001", r.get(0).get("transid").getAsString());
        // The choice 满意 reaches the server as freeflag "1" on the message's transaction
        // T20240301001.
        assertEquals("1", r.get(0).get("freeflag").getAsString());
    }

    @Test
    public void loanServiceIsRatedFromTheEvaluationList() {
        TestSupport.login(ZM);
        View me = meTab();
        me.findViewById(R.id.layout_fwpj).performClick();
        MydpjListActivity m = next((Activity) me.getContext(), MydpjListActivity.class);
        ListView lv = loaded(m, R.id.listview);
        // The evaluation list fills the contract-number field with JK20210001 and shows two
        // services for it; the second row is the one rated.
        assertEquals("JK20210001", ((EditText) m.findViewById(R.id.et_jkhtbh)).getText().toString());
        assertEquals(2, lv.getAdapter().getCount());
        lv.getChildAt(1).findViewById(R.id.button).performClick();
        FwpjActivity a = next(m, FwpjActivity.class);
        TestSupport.idle(() -> a.findViewById(R.id.btn_tj).getVisibility() == View.VISIBLE, 10000);
        click(a, R.id.et_fwpj);
        pick("不满意");
        click(a, R.id.et_fwlx);
        pick("业务政策");
        a.findViewById(R.id.btn_tj).performClick();
        TestSupport.idle(() -> !TestSupport.stored("rating").isEmpty(), 10000);
        JsonObject r = TestSupport.stored("rating").get(0);
        assertEquals("T20240412002", r.get("transid").getAsString());
        // 不满意 is stored as freeflag "3", and the service type 业务政策 as freeuse1 "2".
        assertEquals("3", r.get("freeflag").getAsString());
        assertEquals("2", r.get("freeuse1").getAsString());
    }

    @Test
    public void outletDetailsShowPhoneAndAddress() {
        TestSupport.server();
        BlwdcxActivity a = Robolectric.buildActivity(BlwdcxActivity.class).setup().get();
        ListView lv = loaded(a, R.id.listview);
        // performItemClick gets the second child view, position 1 and id 1, so the second outlet's
        // details open.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        BlwdContentActivity d = next(a, BlwdContentActivity.class);
        assertEquals("0771-5500002", ((TextView) d.findViewById(R.id.text4)).getText().toString());
        assertEquals("南宁市西乡塘区大学东路8号", ((TextView) d.findViewById(R.id.text3)).getText().toString());
    }

    @Test
    public void queueListsEveryOutlet() {
        TestSupport.server();
        QueueInfoActivity a = Robolectric.buildActivity(QueueInfoActivity.class).setup().get();
        assertEquals(3, loaded(a, R.id.list).getAdapter().getCount());
    }

    @Test
    public void propertySearchFiltersByProjectName() {
        TestSupport.server();
        PropertyInquiryActivity a = Robolectric.buildActivity(PropertyInquiryActivity.class).setup().get();
        type(a, R.id.property_inquiry_project_name, "青秀");
        a.findViewById(R.id.property_inquiry_submit).performClick();
        ListView lv = (ListView) a.findViewById(R.id.property_inquiry_list);
        // The adapter's count includes the list's header views, so the wait needs more rows than
        // headers. One search hit shows as the count minus headers equalling 1.
        TestSupport.idle(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount(), 10000);
        assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
        // getView at the header count builds the first data row; clicking it must start the
        // property details screen.
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName()
                .equals(PropertyDetailsActivity.class.getName()));
    }
}
