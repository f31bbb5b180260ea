/*
 * Shows a list of service entries built from the BMFW_ICON and BMFW_TITLE arrays and opens a
 * matching activity when a row is tapped. initParams hands getData's list to
 * MyFragmentListviewAdapter and registers this fragment as the row click listener. Rows are
 * matched to activities only by position, so the array order and the cases in onItemClick have to
 * line up.
 */
package com.melriza.nkgjj.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.MyFragmentListviewAdapter;
import com.melriza.nkgjj.common.Base.BaseFragment;
import com.melriza.nkgjj.ui.bz.LoanTrialActivity;
import com.melriza.nkgjj.ui.dk.NewDkssActivity;
import com.melriza.nkgjj.ui.dk.LpcxActivity;
import com.melriza.nkgjj.ui.more.QueueInfoActivity;
import com.melriza.nkgjj.ui.sy.BlwdcxActivity;
import com.melriza.nkgjj.ui.ywbl.LlcxActivity;
import com.melriza.nkgjj.ui.ywbl.PerAccQueryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFragmentBmfw extends BaseFragment implements
        AdapterView.OnItemClickListener {
    private ListView mlistview;
    private MyFragmentListviewAdapter madapter;

    @Override
    protected void initParams() {
        // Relies on findView having bound mlistview before this runs.
        madapter = new MyFragmentListviewAdapter(getActivity(), getData(), false);
        mlistview.setAdapter(madapter);
        mlistview.setOnItemClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mlistview = (ListView) view.findViewById(R.id.fragment_bmfw_lv);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 6 each start one activity with the same right-to-left slide; any other
        // position does nothing, so a row added to the arrays also needs its own case here.
        switch (position) {
            case 0:
                startActivity(new Intent(getActivity(), BlwdcxActivity.class));
                // Applied right after startActivity so the slide animation is used for this
                // launch.
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case 1://贷款额度计算器
                startActivity(new Intent(getActivity(), LoanTrialActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case 2://贷款试算
                startActivity(new Intent(getActivity(), NewDkssActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case 3://楼盘查询
                startActivity(new Intent(getActivity(), LpcxActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case 4://等候排队
                startActivity(new Intent(getActivity(), QueueInfoActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case 5://个人业务查询
                startActivity(new Intent(getActivity(), PerAccQueryActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case 6://利率查询
                startActivity(new Intent(getActivity(), LlcxActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }

    /**
     * Each row is a map with icon and title, both held as Integer, so BMFW_TITLE holds ints. The
     * loop is bounded by BMFW_ICON, so BMFW_TITLE must be at least as long; with seven icons the
     * list has seven maps in array order.
     */
    public List<Map<String, Integer>> getData() {
        List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
        for (int i = 0; i < BMFW_ICON.length; i++) {
            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put("icon", BMFW_ICON[i]);
            map.put("title", BMFW_TITLE[i]);
            list.add(map);
        }
        return list;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_bmfw;
    }
}
