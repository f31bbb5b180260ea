/*
 * Shows the other-business query list layout, but both setup hooks are empty, so no title,
 * listeners or data are set.
 */
package com.melriza.nkgjj.ui.zhcx;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;

public class QtxxcxActivity extends BaseActivity {
    @Override
    protected int getLayout() {
        return R.layout.activity_qtywblxxcxlist;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void findView() {

    }
}
