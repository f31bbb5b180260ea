/*
 * Shows a two-row menu of SMS sign-up options and opens SmsSignInfoActivity for the tapped row.
 * getData builds each row as a map of an icon and a title resource id. onItemClick passes the
 * title id of the same position as the type extra, so the switch and getData must keep the same
 * order.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.MyFragmentListviewAdapter;
import com.melriza.nkgjj.common.Base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*短信签约
 * */
public class SmsSignActivity extends BaseActivity implements AdapterView.OnItemClickListener
{

    private static final String TAG = "SmsSignActivity";
    private MyFragmentListviewAdapter madapter;
    private ListView mlistview;

    @Override
    protected void initParams()
    {
        showBackwardView(true);
        showForwardView(false);
        setTitle(R.string.smsqy);
        madapter = new MyFragmentListviewAdapter(SmsSignActivity.this, getData(), false);
        mlistview.setAdapter(madapter);
        mlistview.setOnItemClickListener(this);
    }

    @Override
    protected int getLayout()
    {
        return R.layout.fragment_bmfw;
    }

    @Override
    protected void findView()
    {
        mlistview = (ListView) findViewById(R.id.fragment_bmfw_lv);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(SmsSignActivity.this, SmsSignInfoActivity.class);
        // Only positions 0 and 1 set the type extra; with the two rows getData supplies, no other
        // position reaches this switch.
        switch (position)
        {
            case 0:
                // The extra is an int resource id, not text, so the receiver must read it as an
                // int and resolve the string itself.
                intent.putExtra("type", R.string.tqdxqy);
                break;
            case 1:
                intent.putExtra("type", R.string.dkdxqy);
                break;
        }
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
    /**
     * Each row is a new map with the keys icon and title, both holding resource ids; reusing one
     * map would make both rows show the second entry.
     */
    public List<Map<String,Integer>> getData()
    {
        List<Map<String,Integer>> list = new ArrayList<>();
        Map<String,Integer> maplist = null;
        maplist = new HashMap<>();
        maplist.put("icon",R.mipmap.gjdxqy);
        maplist.put("title",R.string.tqdxqy);
        list.add(maplist);
        maplist = new HashMap<>();
        maplist.put("icon",R.mipmap.dkdxqy);
        maplist.put("title",R.string.dkdxqy);
        list.add(maplist);
        return list;
    }
}
