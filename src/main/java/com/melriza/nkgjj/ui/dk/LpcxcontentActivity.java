/*
 * Shows the detail rows for one building chosen in LpcxActivity. The rows come from the LpcxBean
 * that LpcxActivity sends under the "lpcxbean" extra and are bound to lpcxListView.
 */
package com.melriza.nkgjj.ui.dk;

import android.widget.ListView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.LpcxcontentAdapter;
import com.melriza.nkgjj.bean.dk.LpcxBean;
import com.melriza.nkgjj.common.Base.BaseActivity;

public class LpcxcontentActivity extends BaseActivity {
    public static final String TAG = LpcxcontentActivity.class.getSimpleName();
    private LpcxBean lpcxBean;
    private ListView lpcxListView;
    private LpcxcontentAdapter lpcxAdapter;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        // The bean is deserialized from the launching Intent. Its inner list, which is one row of
        // LpcxActivity's mAllList, is the adapter's only data.
        lpcxBean = (LpcxBean) getIntent().getSerializableExtra("lpcxbean");
        setTitle(R.string.bmfw_dklpcx);
        lpcxAdapter = new LpcxcontentAdapter(this, lpcxBean.getList());
        lpcxListView.setAdapter(lpcxAdapter);
        lpcxAdapter.notifyDataSetChanged();
    }

    @Override
    protected void findView() {
        lpcxListView = (ListView) findViewById(R.id.lv_lpcx_content);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_lpcx_content;
    }
}
