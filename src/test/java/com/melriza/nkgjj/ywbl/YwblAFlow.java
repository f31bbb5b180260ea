package com.melriza.nkgjj.ywbl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.TestSupport;

/** Steps the business-handling tests share: screens, fields, dialogs, pickers and the SMS code. */
final class YwblAFlow extends TestSupport {
    static final String LH = "450103199006072347";

    private YwblAFlow() {
    }

    /** Confirms the 本人承诺/请确认 dialog. */
    static void confirm() {
        answer("确认", R.id.commom_dialog_submit);
    }

    /** Accepts the evaluation offer after a submission; the evaluation page opens, naming the business. Returns its URL. */
    static String evaluate(Activity a) {
        answer("评价", R.id.my_dialog1_yes);
        Activity e = next(a, com.melriza.nkgjj.ui.FwpjXqActivity.class);
        String url = shadowOf((WebView) e.findViewById(R.id.base_web_view)).getLastLoadedUrl();
        String page = served(url, "text/html", null);
        assertTrue(page, page.contains("流水号" + Uri.parse(url).getQueryParameter("tranSeq"))
                && page.contains("服务编码：" + Uri.parse(url).getQueryParameter("serviceCode")));
        return url;
    }

    /** Whether a list's adapter holds an item whose text contains part. */
    static boolean listed(Activity a, int list, String part) {
        ListView l = a.findViewById(list);
        if (l.getAdapter() == null) {
            return false;
        }
        for (int k = 0; k < l.getAdapter().getCount(); k++) {
            if (String.valueOf(new com.google.gson.Gson().toJson(l.getAdapter().getItem(k))).contains(part)) {
                return true;
            }
        }
        return false;
    }

}
