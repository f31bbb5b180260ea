/*
 * Queries declarations in the returned state and follows the one found into its step details and
 * back into its editable form. The row helper builds a list row straight from the adapter, so the
 * buttons inside it can be clicked without a laid-out list.
 */
package com.melriza.nkgjj.tq;

import static com.melriza.nkgjj.tq.TqFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.ui.tq.SbcxActivity;
import com.melriza.nkgjj.ui.tq.SbcxListActivity;
import com.melriza.nkgjj.ui.tq.SbcxmxActivity;
import com.melriza.nkgjj.ui.tq.ZftqActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 申报业务查询: a returned declaration is listed, its steps shown and its form reopened. */
@RunWith(RobolectricTestRunner.class)
public class SbcxTest extends TestSupport {

    static View row(ListView l, int pos) {
        // A null convertView makes the adapter build a fresh row on every call, so rows taken at
        // different times are separate views.
        return l.getAdapter().getView(pos, null, l);
    }

    @Test
    public void returnedDeclarationShowsItsReasonAndReopensItsForm() {
        TestSupport.login(ZM);
        SbcxActivity s = open(SbcxActivity.class);
        type(s, R.id.sbcx_declare_state, "退回");
        click(s, R.id.sbcx_inquire);
        SbcxListActivity list = next(s, SbcxListActivity.class);
        ListView l = list.findViewById(R.id.sbcx_list);
        TestSupport.idle(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0, 10000);
        // Exactly one returned declaration must be listed for this person.
        assertEquals(1, l.getAdapter().getCount());
        View r = row(l, 0);
        assertEquals("标题：租房提取", ((TextView) r.findViewById(R.id.item_sbcx_title)).getText().toString());
        r.findViewById(R.id.item_sbcx_details).performClick();
        SbcxmxActivity mx = next(list, SbcxmxActivity.class);
        ListView steps = mx.findViewById(R.id.sbcxmx_list);
        // The wait is for exactly two steps; the second step carries the reason the declaration
        // was returned.
        TestSupport.idle(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 2, 10000);
        assertTrue(holds(row(steps, 1), "租房合同影像不清晰"));

        // A fresh row supplies the cancel button. It opens the rent withdrawal form already filled
        // from the returned declaration.
        row(l, 0).findViewById(R.id.item_sbcx_cancel).performClick();
        ZftqActivity z = next(list, ZftqActivity.class);
        waitText(z, R.id.zftq_address, "竹溪大道");
        assertEquals("1500", text(z, R.id.zftq_monthly_rent));
        assertEquals("商品房", text(z, R.id.zftq_rental_type));
    }

}
