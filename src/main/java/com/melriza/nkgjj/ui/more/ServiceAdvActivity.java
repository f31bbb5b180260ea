package com.melriza.nkgjj.ui.more;

import com.melriza.nkgjj.ui.FwpjXqActivity;

/**
 * 满意度评价 from the home grid: the same rating page as FwpjXqActivity, opened with the "url"
 * extra of the history page.
 */
public class ServiceAdvActivity extends FwpjXqActivity {
}
