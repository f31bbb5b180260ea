/*
 * Walks a tree of guide entries that is passed around as one flat list, where each entry's pid
 * names its parent's id. Each screen keeps only the entries whose pid equals its own id, then
 * shows them in a list. Tapping an entry that has content opens YwznDetailActivity with that
 * content. Otherwise it opens another YwznSubListActivity with the entry's id as the new parent
 * and the same full list, so each level repeats the same filtering.
 */
package com.melriza.nkgjj.ui.gjj;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.YwzxAdapter;
import com.melriza.nkgjj.bean.gjj.YwznTypeBean;
import com.melriza.nkgjj.common.Base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YwznSubListActivity extends BaseActivity {
    public static final String TAG = "YwznSubListActivity";
    private String title = "业务指南";
    private String id;
    private ListView mListView;
    private YwzxAdapter mAdapter;
    /**
     * The full flat list from the beanList extra; it is handed unchanged to every deeper level.
     */
    private List<YwznTypeBean> allList = null;
    /**
     * Children of id taken from allList. It stays null when allList is missing or empty, and then
     * the list view is left without an adapter.
     */
    private List<YwznTypeBean> curList = null;
    /**
     * Passed through unchanged to child sub-lists; this screen does not display it.
     */
    private String allContent = "";

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        Intent intent = getIntent();
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }
        if (intent.hasExtra("id")) {
            id = intent.getStringExtra("id");
        }
        if (intent.hasExtra("beanList")) {
            allList = (List<YwznTypeBean>) intent
                    .getSerializableExtra("beanList");
        }
        if (intent.hasExtra("allContent")) {
            allContent = intent.getStringExtra("allContent");
        }
        setTitle(title);
        // Message 1 filters the entries and then posts message 2, which binds the result, so
        // filtering always finishes before binding.
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.lv_ywzxsub_list);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_ywzxsublist;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initData();
                    handler.sendEmptyMessage(2);
                    break;
                case 2: {
                    // Binding and the click listener are both skipped when there are no children,
                    // so an empty level shows a blank list with nothing to tap.
                    if (curList != null && curList.size() != 0) {
                        mAdapter = new YwzxAdapter(YwznSubListActivity.this, curList);
                        mListView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        mListView.setOnItemClickListener(listener);
                    }

                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps allList's order. The id extra must be present whenever beanList is non-empty, because
     * it is compared against each pid.
     */
    private void initData() {
        if (allList != null && allList.size() != 0) {
            curList = new ArrayList<YwznTypeBean>();
            for (YwznTypeBean temp : allList) {
                if (id.equals(temp.getPid())) {
                    curList.add(temp);
                }
            }
        }
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // An entry counts as a leaf only when its content is non-null and non-empty; a null or
            // empty content is treated as having children.
            if (curList != null
                    && curList.get(position).getContent() != null
                    && !"".equals(curList.get(position).getContent())) {
                Intent intent = new Intent(YwznSubListActivity.this,
                        YwznDetailActivity.class);
                // The detail screen receives the entry's own content under the allContent key.
                intent.putExtra("id", curList.get(position).getId());
                intent.putExtra("title", curList.get(position).getTitle());
                intent.putExtra("allContent", curList.get(position).getContent());
                startActivity(intent);
            } else {
                Intent intent = new Intent(YwznSubListActivity.this,
                        YwznSubListActivity.class);
                // The tapped entry's id becomes the parent id for the next level, which filters
                // the same allList again.
                intent.putExtra("id", curList.get(position).getId());
                intent.putExtra("title", curList.get(position).getTitle());
                intent.putExtra("allContent", allContent);
                intent.putExtra("beanList", (Serializable) allList);
                startActivity(intent);
            }

        }
    };
}
