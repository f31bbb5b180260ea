/*
 * Displays a list of CommonBean rows handed over by the launching screen in the "data" extra,
 * through PropertyDetailsAdapter.
 */
package com.melriza.nkgjj.ui.lpcx;

import android.widget.ListView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.PropertyDetailsAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;

import java.util.List;

public class PropertyDetailsActivity extends BaseActivity
{
    private ListView listView;
    private List<CommonBean> lists;
    private PropertyDetailsAdapter adapter;

    @Override
    protected int getLayout()
    {
        return R.layout.activity_property_details;
    }

    @Override
    protected void initParams()
    {
        setTitle(R.string.hzlpcx);
        showBackwardView(true);
        showForwardView(true);
        // When the extra is missing or empty no adapter is attached and the list stays blank.
        lists = (List<CommonBean>)getIntent().getSerializableExtra("data");
        if (null != lists && lists.size() > 0)
        {
            adapter = new PropertyDetailsAdapter(this, lists);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void findView()
    {
        listView = (ListView)findViewById(R.id.property_details_list);
    }
}
