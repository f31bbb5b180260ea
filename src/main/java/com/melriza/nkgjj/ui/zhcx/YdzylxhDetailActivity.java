/*
 * Shows the fields of one record, passed in the intent as a list of CommonBean under "data", with
 * no network call.
 */
package com.melriza.nkgjj.ui.zhcx;

import android.widget.ListView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.TitleInfoAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;

import java.util.List;

/**
 * 异地转移联系函-详情
 */
public class YdzylxhDetailActivity extends BaseActivity {
    private ListView listView;
    private TitleInfoAdapter adapter;
    private List<CommonBean> datas;

    @Override
    protected int getLayout() {
        return R.layout.activity_ydzylxh_detail;
    }

    @Override
    protected void initParams() {
        setTitle(R.string.ydzylxhcx);
        showBackwardView(true);
        showForwardView(true);
        // The caller must put a Serializable list of CommonBean under "data"; the cast is
        // unchecked.
        datas = (List<CommonBean>) getIntent().getSerializableExtra("data");
        // The adapter is attached only when the list has at least one entry.
        if (datas.size() > 0) {
            adapter = new TitleInfoAdapter(this, datas);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.ydzylxh_detai_list);
    }

}
