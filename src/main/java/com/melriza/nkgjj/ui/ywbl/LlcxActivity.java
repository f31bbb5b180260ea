/*
 * Static screen titled from the bmfw_llcx string, showing a back button and no forward button;
 * findView binds nothing, so only the layout supplies content.
 */
package com.melriza.nkgjj.ui.ywbl;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;

public class LlcxActivity extends BaseActivity {
    private static final String TAG = "PerAccQueryActivity";


    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle(R.string.bmfw_llcx);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_llcx;
    }
}
