/*
 * Shows a query menu as three lists (account, loan and a third set of entries), each filled from a
 * fixed list of icon and title maps built by getGjjzh, getDkzh and getWdls. lazyLoad fills the
 * lists through YwblListAdapter and hides the account section when the logged-in user type starts
 * with "2"; onResume calls it, so the adapters are rebuilt each time the fragment resumes.
 * initParams attaches item click listeners that map the tapped row's title to a target screen, and
 * openActivity either opens that screen or sends the user to login. Both lazyLoad and the
 * listeners use the views from findView, so findView must run before either of them.
 */
package com.melriza.nkgjj.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.YwblListAdapter;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.BaseFragment;
import com.melriza.nkgjj.ui.gjj.ZhyecxActivity;
import com.melriza.nkgjj.ui.tq.SbcxActivity;
import com.melriza.nkgjj.ui.tq.SbcxListActivity;
import com.melriza.nkgjj.ui.zhcx.QtywblxxcxListActivity;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.ui.zhcx.DkhkjhcxActivity;
import com.melriza.nkgjj.ui.zhcx.DkjdcxActivity;
import com.melriza.nkgjj.ui.zhcx.DkmxcxActivity;
import com.melriza.nkgjj.ui.zhcx.GrbgzhcxActivity;
import com.melriza.nkgjj.ui.zhcx.GrdkjbxxcxActivity;
import com.melriza.nkgjj.ui.zhcx.GrzhjbxxcxActivity;
import com.melriza.nkgjj.ui.zhcx.GrzhmxcxActivity;
import com.melriza.nkgjj.ui.zhcx.GrzhzycxActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentZHCX extends BaseFragment {

    /**
     * Scratch list shared by the three builders. Each call replaces it with a new list, so it
     * holds only whichever list was built last, and it is not read anywhere else in this class.
     */
    private ArrayList<Map<String, Object>> items;
    /**
     * One adapter per section, replaced with a new instance on every lazyLoad.
     */
    private YwblListAdapter adaptergjjzh;
    private YwblListAdapter adapterdkzh;
    private YwblListAdapter adapterwdls;
    private ListView listgjjzh;
    private ListView listdkzh;
    private ListView listwdls;
    /**
     * Container of the account section. Its visibility follows the user type in lazyLoad.
     */
    private LinearLayout gjjLayout;

    @Override
    protected int getLayout() {
        return R.layout.fragment_zhcx;
    }

    @Override
    protected void findView(View view) {
        gjjLayout = (LinearLayout) view.findViewById(R.id.layout_gjjcx);
        listgjjzh = (ListView) view.findViewById(R.id.list_gjjzh);
        listdkzh = (ListView) view.findViewById(R.id.list_dkzh);
        listwdls = (ListView) view.findViewById(R.id.list_wdls);

    }


    @Override
    protected void lazyLoad() {
        //根据UserType判断布局显示
        String userType = BaseApp.getInstance().getLoginedUserType();
        // User types starting with "2" get no account adapter, and the section is hidden. Any
        // other type gets a fresh adapter, and VISIBLE is set explicitly so that a section hidden
        // on an earlier pass comes back.
        if (userType.startsWith("2")) {
            gjjLayout.setVisibility(View.GONE);
        } else {
            adaptergjjzh = new YwblListAdapter(getActivity().getApplicationContext(), getGjjzh());
            listgjjzh.setAdapter(adaptergjjzh);
            gjjLayout.setVisibility(View.VISIBLE);
        }
        // The loan list and the third list are filled for every user type.
        adapterdkzh = new YwblListAdapter(getActivity().getApplicationContext(), getDkzh());
        listdkzh.setAdapter(adapterdkzh);
        adapterwdls = new YwblListAdapter(getActivity().getApplicationContext(), getWdls());
        listwdls.setAdapter(adapterwdls);
    }

    @Override
    protected void initParams() {
        oncliklistener();
    }

    private void oncliklistener() {
        // The listener keeps its own copy of the account list, built once here. The tapped
        // position indexes into this copy, which lines up with the adapter's rows because getGjjzh
        // always builds the same four entries in the same order. The listener is attached even
        // when the section is hidden.
        final List list_gjjzh = getGjjzh();
        listgjjzh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Rows are matched by resolving the title resource id to text and comparing it
                // with literal Chinese titles. These branches fire only while the string resources
                // hold exactly these texts, and a row whose text matches none of them does
                // nothing.
                if (getString((int) ((Map) list_gjjzh.get(position)).get("title")).equals("个人账户基本信息查询")) {
                    openActivity(GrzhjbxxcxActivity.class, "");
                } else if (getString((int) ((Map) list_gjjzh.get(position)).get("title")).equals("个人账户明细查询")) {
                    openActivity(GrzhmxcxActivity.class, "");
                } else if (getString((int) ((Map) list_gjjzh.get(position)).get("title")).equals("个人变更综合查询")) {
                    openActivity(GrbgzhcxActivity.class, "");
                } else if (getString((int) ((Map) list_gjjzh.get(position)).get("title")).equals("个人账户转移查询")) {
                    openActivity(GrzhzycxActivity.class, "");
                }
            }
        });

        final List list_dkzh = getDkzh();
        listdkzh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // This uses the same text matching as the account list. The detail title opens
                // DkhkjhcxActivity with flag "0", and the repayment plan title opens
                // DkmxcxActivity with flag "1". Each flag reaches the target as the "flag" extra.
                if (getString((int) ((Map) list_dkzh.get(position)).get("title")).equals("个人贷款基本信息查询")) {
                    openActivity(GrdkjbxxcxActivity.class, "");
                } else if (getString((int) ((Map) list_dkzh.get(position)).get("title")).equals("个人贷款明细查询")) {
                    openActivity(DkhkjhcxActivity.class, "0");
                } else if (getString((int) ((Map) list_dkzh.get(position)).get("title")).equals("个人贷款进度查询")) {
                    openActivity(DkjdcxActivity.class, "");
                } else if (getString((int) ((Map) list_dkzh.get(position)).get("title")).equals("贷款还款计划查询")) {
                    openActivity(DkmxcxActivity.class, "1");
                }
            }
        });

        final List list_wdls = getWdls();
        listwdls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // This list compares resource ids directly instead of text, so it does not depend
                // on the string contents. For example, tapping position 2 reads R.string.wdgjj and
                // opens ZhyecxActivity.
                int title = (int) ((Map) list_wdls.get(position)).get("title");
                if (title == R.string.lsrwcx) {
                    openActivity(SbcxActivity.class, "");
                } else if (title == R.string.rwmxcx) {
                    openActivity(SbcxListActivity.class, "");
                } else if (title == R.string.wdgjj) {
                    openActivity(ZhyecxActivity.class, "");
                } else if (title == R.string.qtywblxxcx) {
                    openActivity(QtywblxxcxListActivity.class, "");
                }
            }
        });
    }

    /**
     * Builds four rows, each a map with an "icon" mipmap id and a "title" string resource id boxed
     * as Integer, which the listeners cast back to int. The row order here is both the display
     * order and the order the click listener indexes by.
     */
    private List<Map<String, Object>> getGjjzh() {

        items = new ArrayList<Map<String, Object>>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("icon", R.mipmap.icon_zhcx_gjjzhcx);
        map.put("title", R.string.grzhjbxxcx);      //个人账户基本信息查询
        items.add(map);

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("icon", R.mipmap.icon_zhcx_gjjmxcx);
        map1.put("title", R.string.grzhmxcx);      //个人账户明细查询
        items.add(map1);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("icon", R.mipmap.icon_zhcx_grzhzycx);
        map2.put("title", R.string.grbgzhcx);      //个人变更综合查询
        items.add(map2);

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("icon", R.mipmap.icon_zhcx_ydzylxhcx);
        map3.put("title", R.string.grzhzycx);      //个人账户转移查询
        items.add(map3);

        return items;
    }

    /**
     * In the loan rows, the repayment plan entry sits at position 2 and the progress entry at
     * position 3. This differs from the order the click handler checks them in, but matching is by
     * title, so position order does not affect which screen opens.
     */
    private List<Map<String, Object>> getDkzh() {

        items = new ArrayList<Map<String, Object>>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("icon", R.mipmap.icon_zhcx_dkxxcx);
        map.put("title", R.string.grdkjbxxcx);      //个人贷款基本信息查询
        items.add(map);

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("icon", R.mipmap.icon_zhcx_dkmxcx);
        map1.put("title", R.string.grdkmxcx);      //个人贷款明细查询
        items.add(map1);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("icon", R.mipmap.icon_zhcx_hkjhcx);
        map2.put("title", R.string.dkhkjhcx);      //贷款还款计划查询
        items.add(map2);

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("icon", R.mipmap.icon_zhcx_dkjdcx);
        map3.put("title", R.string.grdkjdcx);      //个人贷款进度查询
        items.add(map3);

        return items;
    }

    /**
     * The third section's rows. Its click handler checks these four title ids one by one.
     */
    private List<Map<String, Object>> getWdls() {

        items = new ArrayList<Map<String, Object>>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("icon", R.mipmap.icon_zhcx_dkxxcx);
        map.put("title", R.string.lsrwcx);
        items.add(map);

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("icon", R.mipmap.icon_zhcx_dkmxcx);
        map1.put("title", R.string.rwmxcx);
        items.add(map1);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("icon", R.mipmap.icon_zhcx_gjjzhcx);
        map2.put("title", R.string.wdgjj);
        items.add(map2);

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("icon", R.mipmap.icon_zhcx_grzhzycx);
        map3.put("title", R.string.qtywblxxcx);
        items.add(map3);

        return items;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs lazyLoad so that the account section's visibility and all three adapters reflect
        // the current user type each time the fragment returns to the foreground.
        lazyLoad();
    }

    /**
     * When hasNoUserId() returns true, the login screen slides up instead, and the target and flag
     * are dropped. Otherwise the target opens with "flag" as an extra.
     */
    private void openActivity(Class activity, String flag) {
        if (BaseApp.getInstance().hasNoUserId()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            // overridePendingTransition has to follow startActivity to apply to that transition.
            // Here the login screen slides up, and 0 leaves the current screen without an exit
            // animation.
            getActivity().overridePendingTransition(R.anim.bottom_to_top, 0);
        } else {
            Intent intent = new Intent(getActivity(), activity);
            // The extra is always set, even when the flag is an empty string.
            intent.putExtra("flag", flag);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
}
