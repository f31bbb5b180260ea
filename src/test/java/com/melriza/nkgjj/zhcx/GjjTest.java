/*
 * Covers 我的公积金 and related screens. The detail list loads in pages on scroll, and a date range
 * with no transactions leaves the list without an adapter. The interest statement is recomputed
 * for a picked year. Dates are set through the DatePickerDialog each screen opens and confirmed
 * with its positive button before searching. The last test walks the other-info menu, builds a
 * guide tree from JSON for the sub-list screen and checks which agreement text is shown.
 */
package com.melriza.nkgjj.zhcx;

import static com.melriza.nkgjj.zhcx.ZhcxFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;
import com.melriza.nkgjj.bean.gjj.YwznTypeBean;
import com.melriza.nkgjj.ui.gjj.JxdzdActivity;
import com.melriza.nkgjj.ui.gjj.XyActivity;
import com.melriza.nkgjj.ui.gjj.YwznDetailActivity;
import com.melriza.nkgjj.ui.gjj.YwznSubListActivity;
import com.melriza.nkgjj.ui.gjj.ZhmxcxActivity;
import com.melriza.nkgjj.ui.gjj.ZhyecxActivity;
import com.melriza.nkgjj.ui.ywbl.DkjqzmActivity;
import com.melriza.nkgjj.ui.ywbl.GrjxdzdActivity;
import com.melriza.nkgjj.ui.ywbl.TqywTqspcxActivity;
import com.melriza.nkgjj.ui.zhcx.GrbgzhcxActivity;
import com.melriza.nkgjj.ui.zhcx.QtywblxxcxListActivity;
import com.melriza.nkgjj.ui.zhcx.YdzylxhActivity;
import com.melriza.nkgjj.ui.zhcx.YdzylxhDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** 我的公积金 with its paged detail and interest statement; contact letters; menus and texts. */
@RunWith(RobolectricTestRunner.class)
public class GjjTest extends TestSupport {

    @Test
    public void myFundPagesTheDetailAndShowsTheInterestStatement() {
        TestSupport.login(ZM);
        ZhyecxActivity a = open(ZhyecxActivity.class);
        // My fund shows six rows, and the fifth holds the balance 86420.50.
        assertTrue(row(rows(a, R.id.lv_zhyecx, 6), 4).contains("86420.50"));
        click(a, R.id.mygjj_info_btn_gjjmx);
        ZhmxcxActivity mx = next(a, ZhmxcxActivity.class);
        click(mx, R.id.startPickDate);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 sets 2024-01-01.
        d.updateDate(2024, 0, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The always-true condition with a limit of 100 only gives pending work a turn before the
        // search.
        TestSupport.idle(() -> true, 100);
        click(mx, R.id.search);
        ListView l = rows(mx, R.id.act_gjj_zhmx_lv, 10);
        // The first page has 10 rows; selecting the last one, laying the list out at 480 x 800 and
        // firing the idle scroll state triggers the next page, so 20 rows are expected, the 20th
        // dated 2024-05-15.
        l.setSelection(9);
        l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 800);
        shadowOf(l).getOnScrollListener().onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        l = rows(mx, R.id.act_gjj_zhmx_lv, 20);
        assertTrue(row(l, 19).contains("2024-05-15"));
        // a range with no transactions clears the rows of the last one
        click(mx, R.id.startPickDate);
        d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 of 2010 to month 11, i.e. 2010-01-01 to 2010-12-31, a range with no
        // transactions.
        d.updateDate(2010, 0, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(mx, R.id.endPickDate);
        d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(2010, 11, 31);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(() -> true, 100);
        click(mx, R.id.search);
        ListView empty = mx.findViewById(R.id.act_gjj_zhmx_lv);
        // The empty result removes the adapter instead of keeping the previous page's rows.
        TestSupport.idle(() -> empty.getAdapter() == null, 10000);
        click(a, R.id.mygjj_info_btn_jxdzd);
        JxdzdActivity jx = next(a, JxdzdActivity.class);
        // The statement opens with eight rows before a year is picked.
        rows(jx, R.id.lv_jxdzd, 8);
        click(jx, R.id.jxdzd_select_year_layout);
        ListView years = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_year);
        // The loop clicks the year list entry equal to 2025, whatever its position.
        for (int k = 0; k < years.getCount(); k++) {
            if ("2025".equals(years.getItemAtPosition(k))) {
                years.performItemClick(null, k, k);
            }
        }
        // July 2024 to June 2025: 51860.50 carried, 12 x 1920.00 paid in, 1.5% a year on each month's balance
        TestSupport.idle(() -> row(jx.findViewById(R.id.lv_jxdzd), 7).contains("75865.61"), 10000);
    }

    @Test
    public void contactLettersOpenTheirDetail() {
        TestSupport.login(ZM);
        YdzylxhActivity a = open(YdzylxhActivity.class);
        ListView l = rows(a, R.id.ydzylxh_list, 1);
        l.getAdapter().getView(0, null, l).performClick();
        YdzylxhDetailActivity d = next(a, YdzylxhDetailActivity.class);
        // The first contact letter's detail has seven rows, the first holding its number
        // LXH2012090001.
        assertTrue(row(rows(d, R.id.ydzylxh_detai_list, 7), 0).contains("LXH2012090001"));
    }

    @Test
    public void otherInfoMenuGuideLevelsAndAgreementTexts() {
        TestSupport.login(ZM);
        QtywblxxcxListActivity q = open(QtywblxxcxListActivity.class);
        // Each other-info menu entry must start its own query screen.
        click(q, R.id.grzhbgcx);
        next(q, GrbgzhcxActivity.class);
        click(q, R.id.tqywcx);
        next(q, TqywTqspcxActivity.class);
        click(q, R.id.dkjqzm);
        next(q, DkjqzmActivity.class);
        click(q, R.id.grndjxcx);
        next(q, GrjxdzdActivity.class);
        // The inline tree holds a root item and one child whose pid is 1, so the sub-list for id 1
        // must show exactly that child.
        ArrayList<YwznTypeBean> tree = new com.google.gson.Gson().fromJson(
                "[{id:'1',pid:'$$$$$$$$',title:'提取'},{id:'2',pid:'1',title:'租房提取',content:'<p>凭租房合同办理</p>'}]",
                new com.google.gson.reflect.TypeToken<ArrayList<YwznTypeBean>>() { }.getType());
        Intent i = new Intent(q, YwznSubListActivity.class).putExtra("id", "1").putExtra("title", "提取").putExtra("beanList", tree);
        YwznSubListActivity s = org.robolectric.Robolectric.buildActivity(YwznSubListActivity.class, i).setup().get();
        ListView l = rows(s, R.id.lv_ywzxsub_list, 1);
        l.performItemClick(null, 0, 0);
        YwznDetailActivity d = next(s, YwznDetailActivity.class);
        // The child's HTML content is shown as plain text, without its tags.
        assertEquals("凭租房合同办理", ((TextView) d.findViewById(R.id.ywzn_detail_content)).getText().toString().trim());
        // The 短信服务简介 title shows the SMS signing section and hides the app agreement section.
        XyActivity x = open(XyActivity.class, "title", "短信服务简介");
        assertEquals(View.VISIBLE, x.findViewById(R.id.xy_dxqy).getVisibility());
        assertEquals(View.GONE, x.findViewById(R.id.xy_appxy).getVisibility());
    }
}
