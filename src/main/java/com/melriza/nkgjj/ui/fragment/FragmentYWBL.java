/*
 * Builds the business-handling tab as six ListView sections of icon-and-title rows, where each row
 * is a map whose "title" is a string resource id and whose "icon" is a drawable id. The row
 * builders read the logged-in user type to keep or drop rows, and lazyLoad hides three whole
 * sections for types starting with "2". A tap turns the row's title into text and routes to a
 * screen through openActivity, which sends users without an id to the login screen instead. A
 * login-success broadcast reruns lazyLoad, so the sections and the row lists the listeners index
 * both follow the new user.
 */
package com.melriza.nkgjj.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.YwblListAdapter;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.BaseFragment;
import com.melriza.nkgjj.ui.bz.LoanTrialActivity;
import com.melriza.nkgjj.ui.bz.RateComparisonActivity;
import com.melriza.nkgjj.ui.bz.TqbfhkActivity;
import com.melriza.nkgjj.ui.bz.TqqbhkActivity;
import com.melriza.nkgjj.ui.lpcx.PropertyInquiryActivity;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.ui.tq.ChsdtqActivity;
import com.melriza.nkgjj.ui.tq.FwxxbgActivity;
import com.melriza.nkgjj.ui.tq.FwxztqActivity;
import com.melriza.nkgjj.ui.tq.GmzzzftqActivity;
import com.melriza.nkgjj.ui.tq.JcldgxtqActivity;
import com.melriza.nkgjj.ui.tq.UploadImgActivity;
import com.melriza.nkgjj.ui.tq.ZftqActivity;
import com.melriza.nkgjj.ui.dk.HkjhActivity;
import com.melriza.nkgjj.ui.ywbl.DkjqzmActivity;
import com.melriza.nkgjj.ui.ywbl.DkywActivity;
import com.melriza.nkgjj.ui.ywbl.GjywActivity;
import com.melriza.nkgjj.ui.ywbl.JczmActivity;
import com.melriza.nkgjj.ui.ywbl.PersonAccCertifyActivity;
import com.melriza.nkgjj.ui.ywbl.SmsSignActivity;
import com.melriza.nkgjj.ui.ywbl.SpltqActivity;
import com.melriza.nkgjj.ui.ywbl.TqywTqspcxActivity;
import com.melriza.nkgjj.ui.ywbl.TqywblActivity;
import com.melriza.nkgjj.ui.ywbl.YbbjtqListActivity;
import com.melriza.nkgjj.ui.ywbl.BankSigningActivity;
import com.melriza.nkgjj.ui.ywbl.DkjqzmdyActivity;
import com.melriza.nkgjj.ui.ywbl.DkzqOrsqActivity;
import com.melriza.nkgjj.ui.ywbl.GjjjczmActivity;
import com.melriza.nkgjj.ui.ywbl.GrjbxxbgActivity;
import com.melriza.nkgjj.ui.ywbl.GrjxdzdActivity;
import com.melriza.nkgjj.ui.ywbl.GrqyyhbgActivity;
import com.melriza.nkgjj.ui.ywbl.HkfsbgActivity;
import com.melriza.nkgjj.ui.ywbl.LhjybgActivity;
import com.melriza.nkgjj.ui.ywbl.PrepaymentActivity;
import com.melriza.nkgjj.ui.ywbl.WthkqyActivity;
import com.melriza.nkgjj.ui.ywbl.YddkjczmdyActivity;
import com.melriza.nkgjj.ui.ywbl.YdzysqActivity;
import com.melriza.nkgjj.ui.ywbl.YhdkhkjhbgActivity;
import com.melriza.nkgjj.ui.zhcx.YdzylxhActivity;
import com.melriza.nkgjj.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 业务办理
 */
public class FragmentYWBL extends BaseFragment {
    /**
     * Scratch list shared by every row builder. Each getter replaces it with a new list and
     * returns that list, so afterwards it refers to whichever list was built last, and callers
     * must use the returned value instead.
     */
    private ArrayList<Map<String, Object>> items;
    /**
     * One list view per section. listhk shows the rows held in list_tqhk, and listydzy shows the
     * rows from getYDZJ.
     */
    private ListView listgj, listdk, listhk, listdkgl, listtq, listydzy;
    /**
     * Section containers whose visibility lazyLoad switches. layout_tqhk is looked up but its
     * visibility is never changed here.
     */
    private LinearLayout layout_gj, layout_dk, layout_dkgl, layout_tq, layout_ydzy, layout_tqhk;
    /**
     * One adapter per section. lazyLoad replaces these on every run, including each run triggered
     * by a login broadcast.
     */
    private YwblListAdapter adapterydzy;
    private YwblListAdapter adaptergj;
    private YwblListAdapter adapterdk;
    private YwblListAdapter adapterhk;
    private YwblListAdapter adapterdkgl;
    private YwblListAdapter adaptertq;
    /**
     * Kept in a field so onDestroyView can unregister the same instance that registerBroadcast
     * created.
     */
    private LoginReceiver login_receiver;
    /**
     * These rows are what the click listeners index by position. The adapters get separate lists
     * from a second call to the same getter, so positions line up only because both calls run back
     * to back in lazyLoad against the same login type.
     */
    List<Map<String, Object>> list_gj;
    List<Map<String, Object>> list_dk;
    List<Map<String, Object>> list_tqhk;
    List<Map<String, Object>> list_ydzy;
    List<Map<String, Object>> list_tq;
    List<Map<String, Object>> list_dkgl;

    @Override
    protected int getLayout() {
        // This layout must contain every id looked up in findView. A missing id makes findViewById
        // return null, and the later setVisibility or setAdapter call then throws.
        return R.layout.fragment_ywbl;
    }

    @Override
    protected void findView(View rootView) {
        layout_gj = (LinearLayout) rootView.findViewById(R.id.layout_gj);
        layout_dk = (LinearLayout) rootView.findViewById(R.id.layout_dk);
        layout_dkgl = (LinearLayout) rootView.findViewById(R.id.layout_dkgl);
        layout_tq = (LinearLayout) rootView.findViewById(R.id.layout_tq);
        layout_ydzy = (LinearLayout) rootView.findViewById(R.id.layout_ydzy);
        layout_tqhk = (LinearLayout) rootView.findViewById(R.id.layout_tqhdk);
        listgj = (ListView) rootView.findViewById(R.id.list_gj);
        listtq = (ListView) rootView.findViewById(R.id.list_tq);
        listdk = (ListView) rootView.findViewById(R.id.list_dk);
        listhk = (ListView) rootView.findViewById(R.id.list_hk);
        listdkgl = (ListView) rootView.findViewById(R.id.list_dkgl);
        listydzy = (ListView) rootView.findViewById(R.id.list_ydzy);
    }

    @Override
    protected void lazyLoad() {
        // The lists are captured before any visibility change, so the listeners have data even for
        // sections that end up hidden.
        list_gj = getGj();
        list_dk = getDk();
        list_tqhk = getTQHK();
        list_ydzy = getYDZJ();
        list_tq = getTq();
        list_dkgl = getDKGL();
        // startsWith is called directly on the user type, so a null type throws here. The test
        // also matches "22", which the row builders treat as a narrower case.
        if(BaseApp.getInstance().getLoginedUserType().startsWith("2")){
            // Only visibility changes here. Adapters attached by an earlier run stay on these
            // hidden lists, and list_gj, list_tq and list_ydzy are still rebuilt above.
            layout_gj.setVisibility(View.GONE);
            layout_tq.setVisibility(View.GONE);
            layout_ydzy.setVisibility(View.GONE);
        }else {
            // The adapter gets a freshly built list rather than list_gj. Its contents are equal
            // because the same builder runs again. The application context is passed, not the
            // activity.
            adaptergj = new YwblListAdapter(getActivity().getApplicationContext(), getGj());
            listgj.setAdapter(adaptergj);
            layout_gj.setVisibility(View.VISIBLE);
            adaptertq = new YwblListAdapter(getActivity().getApplicationContext(), getTq());
            listtq.setAdapter(adaptertq);
            layout_tq.setVisibility(View.VISIBLE);
            adapterydzy = new YwblListAdapter(getActivity().getApplicationContext(), getYDZJ());
            listydzy.setAdapter(adapterydzy);
            layout_ydzy.setVisibility(View.VISIBLE);
        }
        // These three sections are shown for every user type. Their row sets vary inside getDk and
        // getDKGL instead.
        adapterhk = new YwblListAdapter(getActivity().getApplicationContext(), getTQHK());
        listhk.setAdapter(adapterhk);
        adapterdk = new YwblListAdapter(getActivity().getApplicationContext(), getDk());
        listdk.setAdapter(adapterdk);
        adapterdkgl = new YwblListAdapter(getActivity().getApplicationContext(), getDKGL());
        listdkgl.setAdapter(adapterdkgl);
    }

    @Override
    protected void initParams() {
        // Both steps attach to views, so findView must have run first. The listeners read the
        // list_* fields only when tapped, so lazyLoad may fill them later.
        registerBroadcast();
        initOnClickListener();
    }

    /**
     * Each listener turns the tapped row's title resource into text and picks a screen by
     * comparing that text with fixed literals or with getString titles. The title strings and the
     * literals must stay identical. If they differ, for example in another locale, no literal
     * branch matches and the tap does nothing. Rows with no matching branch also do nothing.
     */
    private void initOnClickListener() {
        listgj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The "title" value is stored as an Integer resource id. The cast unboxes it, and
                // getString resolves it in the current locale before the comparisons below.
                String string = getString((Integer) list_gj.get(position).get("title"));
                if (string.equals("\u4e2a\u4eba\u57fa\u672c\u4fe1\u606f\u53d8\u66f4")) {//信息变更
                    // An empty flag is passed for screens that are opened without a mode.
                    openActivity(GrjbxxbgActivity.class,"");
                } else if (string.equals("\u4e2a\u4f53\u7f34\u5b58\u8005\u4ee3\u6263\u534f\u8bae\u53d8\u66f4")) {//协议变更
                    openActivity(LhjybgActivity.class,"");
                } else if (string.equals("\u4e2a\u4eba\u5e74\u5ea6\u7ed3\u606f\u5bf9\u8d26\u5355")) {//年度结息对账单
                    openActivity(GrjxdzdActivity.class,"");
                } else if (string.equals("\u5f02\u5730\u8d37\u6b3e\u7f34\u5b58\u8bc1\u660e\u6253\u5370")) {
                    openActivity(YddkjczmdyActivity.class,"");
                } else if (string.equals("\u804c\u5de5\u7f34\u5b58\u660e\u7ec6\u6253\u5370")) {
                    // This is the only row in this section that passes flag "1".
                    openActivity(GjjjczmActivity.class,"1");
                } else if (string.equals("\u4e2a\u4eba\u7b7e\u7ea6\u94f6\u884c\u8d26\u6237\u53d8\u66f4")) {
                    openActivity(GrqyyhbgActivity.class,"");
                } else if (string.equals(getString(R.string.jczm))) {
                    openActivity(JczmActivity.class,"");
                } else if (string.equals(getString(R.string.gjyw))) {
                    openActivity(GjywActivity.class,"");
                } else if (string.equals(getString(R.string.grzhrz))) {
                    openActivity(PersonAccCertifyActivity.class,"");
                }
            }
        });
        listdk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // For type "22" the second row is missing, so position 1 holds a different row.
                // Matching by text rather than position keeps routing correct either way.
                String string = getString((Integer) list_dk.get(position).get("title"));
                if (string.equals("\u5408\u4f5c\u697c\u76d8\u67e5\u8be2")) {//楼盘查询
                    openActivity(PropertyInquiryActivity.class,"");
                } else if (string.equals("\u8d37\u6b3e\u8bd5\u7b97")) {
                    openActivity(LoanTrialActivity.class,"");
                } else if (string.equals("\u516c\u79ef\u91d1\u8d37\u6b3e\u5229\u7387\u67e5\u8be2")) {
                    openActivity(UploadImgActivity.class,"2");
                } else if (string.equals("\u516c\u8d37\u5546\u8d37\u5229\u7387\u5bf9\u6bd4")) {
                    openActivity(RateComparisonActivity.class,"");
                }
            }
        });
        listhk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // This listener belongs to listhk but indexes list_tqhk, which is the list getTQHK
                // fills.
                String string = getString((Integer) list_tqhk.get(position).get("title"));
                if (string.equals("\u63d0\u524d\u5168\u90e8\u8fd8\u6b3e\u8bd5\u7b97")) {
                    openActivity(TqqbhkActivity.class,"");
                } else if (string.equals("\u63d0\u524d\u90e8\u5206\u8fd8\u6b3e\u8bd5\u7b97")) {
                    openActivity(TqbfhkActivity.class,"");
                } else if (string.equals("\u63d0\u524d\u5168\u90e8\u8fd8\u6b3e")) {//提前全部还款
                    // Both prepayment rows open the same activity and differ only by flag "1" or
                    // "2".
                    openActivity(PrepaymentActivity.class,"1");
                } else if (string.equals("\u63d0\u524d\u90e8\u5206\u8fd8\u6b3e")) {//提前部分还款
                    openActivity(PrepaymentActivity.class,"2");
                } else if (string.equals("\u94f6\u884c\u7b7e\u7ea6")) {//银行签约
                    openActivity(BankSigningActivity.class,"");
                }
            }
        });
        listydzy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // list_ydzy is built with the joining-application row first, so position 0 reaches
                // the second branch below.
                String string = getString((Integer) list_ydzy.get(position).get("title"));
                if (string.equals("\u5f02\u5730\u8f6c\u79fb\u8054\u7cfb\u51fd\u67e5\u8be2")) {//联系函查询
                    openActivity(YdzylxhActivity.class,"");
                } else if (string.equals("\u5f02\u5730\u8f6c\u5165\u63a5\u7eed\u7533\u8bf7")) {//接续申请
                    openActivity(YdzysqActivity.class,"");
                }
            }
        });
        listtq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // list_tq always has 14 rows, because getTq applies no login-type filter.
                String string = getString((Integer) list_tq.get(position).get("title"));
                if (string.equals("\u8d2d\u4e70\u81ea\u4f4f\u4f4f\u623f\u63d0\u53d6")) {
                    // GmzzzftqActivity serves two rows with flags "1" and "2". ChsdtqActivity and
                    // JcldgxtqActivity are shared the same way, and the ChsdtqActivity flags run
                    // "2" then "1" in branch order.
                    openActivity(GmzzzftqActivity.class,"1");
                } else if (string.equals("\u79df\u623f\u63d0\u53d6")) {
                    openActivity(ZftqActivity.class,"");
                } else if (string.equals("\u7ffb\u5efa\u3001\u5efa\u9020\u3001\u5927\u4fee\u63d0\u53d6")) {
                    openActivity(GmzzzftqActivity.class,"2");
                } else if (string.equals("\u507f\u8fd8\u516c\u79ef\u91d1\u8d37\u6b3e\u63d0\u53d6")) {
                    openActivity(ChsdtqActivity.class,"2");
                } else if (string.equals("\u89e3\u9664\u52b3\u52a8\u5173\u7cfb\u3001\u5c01\u5b58\u6ee16\u4e2a\u6708\u63d0\u53d6")) {
                    openActivity(JcldgxtqActivity.class,"1");
                } else if (string.equals("\u79bb\u9000\u4f11\u63d0\u53d6")) {
                    openActivity(JcldgxtqActivity.class,"2");
                } else if (string.equals("\u507f\u8fd8\u5546\u4e1a\u8d37\u6b3e\u63d0\u53d6")) {
                    openActivity(ChsdtqActivity.class,"1");
                } else if (string.equals("\u63d0\u53d6\u623f\u5c4b\u65b0\u589e")) {
                    openActivity(FwxztqActivity.class,"");
                } else if (string.equals("\u63d0\u53d6\u623f\u5c4b\u4fe1\u606f\u53d8\u66f4")) {
                    openActivity(FwxxbgActivity.class,"");
                } else if (string.equals(getString(R.string.ywbl06_spltq))) {
                    openActivity(SpltqActivity.class,"");
                } else if (string.equals(getString(R.string.ywbl06_tqspcx))) {
                    openActivity(TqywTqspcxActivity.class,"");
                } else if (string.equals(getString(R.string.ywbl06_ybbjtq))) {
                    openActivity(YbbjtqListActivity.class,"");
                } else if (string.equals(getString(R.string.tqywbl))) {
                    openActivity(TqywblActivity.class,"");
                } else if (string.equals(getString(R.string.smsqy))) {
                    openActivity(SmsSignActivity.class,"");
                }
            }
        });
        listdkgl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getDKGL drops rows by login type, so the same position can mean different rows
                // for different users. The text comparison absorbs that shift.
                String string = getString((Integer) list_dkgl.get(position).get("title"));
                if (string.equals("\u8fd8\u6b3e\u65b9\u5f0f\u53d8\u66f4")) {
                    openActivity(HkfsbgActivity.class,"");
                } else if (string.equals("\u94f6\u884c\u4ee3\u6263\u8fd8\u6b3e\u8d26\u6237\u53d8\u66f4")) {
                    openActivity(YhdkhkjhbgActivity.class,"");
                } else if (string.equals("\u59d4\u6258\u6263\u5212\u7b7e\u7ea6")) {
                    // WthkqyActivity serves two rows with flags "1" and "2". These rows exist only
                    // for types not starting with "2".
                    openActivity(WthkqyActivity.class,"1");
                }else if (string.equals("\u59d4\u6258\u6263\u5212\u64a4\u9500")) {
                    openActivity(WthkqyActivity.class,"2");
                }else if (string.equals("\u8d37\u6b3e\u5c55\u671f")) {
                    // DkzqOrsqActivity takes flag "1" or "2" for its two rows. getDKGL omits both
                    // rows for type "22".
                    openActivity(DkzqOrsqActivity.class,"1");
                }else if (string.equals("\u8d37\u6b3e\u7f29\u671f")) {
                    openActivity(DkzqOrsqActivity.class,"2");
                }else if (string.equals("\u7ed3\u6e05\u8bc1\u660e\u6253\u5370")) {
                    openActivity(DkjqzmdyActivity.class,"");
                }else if (string.equals(getString(R.string.dkjqzm))) {
                    openActivity(DkjqzmActivity.class,"");
                }else if (string.equals(getString(R.string.hkjh))) {
                    openActivity(HkjhActivity.class,"");
                }else if (string.equals(getString(R.string.dkyw))) {
                    openActivity(DkywActivity.class,"");
                }
            }
        });
    }

    /**
     * 打开页面
     * @param activityClass 目标页面
     * @param flag 传给目标页面的 "flag" 参数
     */
    private void openActivity(Class activityClass,String flag){
        // The login check happens at tap time, so rows stay visible to signed-out users and every
        // tap goes to login. The requested screen and flag are dropped, not reopened after login.
        if (BaseApp.getInstance().hasNoUserId()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            // Enter animation only. The 0 means no exit animation is applied to the current
            // screen.
            getActivity().overridePendingTransition(R.anim.bottom_to_top, 0);
        } else {
            Intent intent = new Intent(getActivity(), activityClass);
            // The "flag" extra is always set, holding "" when the caller gives no mode.
            intent.putExtra("flag",flag);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }


    /**
     * The fourth row is left out when the login type starts with "2". The other eight are always
     * present. Row order here is display order and also the index space for list_gj.
     */
    private List<Map<String, Object>> getGj() {
        // Read once and reused below. startsWith on it requires a non-null type.
        String loginedUserType = BaseApp.getInstance().getLoginedUserType();
        items = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_grjbxxbg);
        map.put("title", R.string.grjbxxbg);
        items.add(map);
        // A new map per row is required, because reusing one map would make every row share the
        // last icon and title.
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_grqyyhbg);
        map.put("title", R.string.qyyhzhbg);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_grsjhbg);
        map.put("title", R.string.grndjxdzd);
        items.add(map);
        // Example: for a type not starting with "2", position 3 holds yddkjczmdy. For type "21",
        // the row is skipped and position 3 holds zgzfgjjjczm instead.
        if(!loginedUserType.startsWith("2")){
            map = new HashMap<>();
            map.put("icon", R.mipmap.icon_fbszxjcbdyjb);
            map.put("title", R.string.yddkjczmdy);
            items.add(map);
        }
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_grzhgl_zgzfgjjjczm);
        map.put("title", R.string.zgzfgjjjczm);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_lhjyrydkxybg);
        map.put("title", R.string.gtjczdkxybg);
        items.add(map);
        map = new HashMap<>();
        // The icon repeats the fifth row's icon. Icons need not be unique, since only the title
        // drives routing.
        map.put("icon", R.mipmap.icon_ywbl_grzhgl_zgzfgjjjczm);
        map.put("title", R.string.jczm);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_grjbxxbg);
        map.put("title", R.string.gjyw);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_register_check);
        map.put("title", R.string.grzhrz);
        items.add(map);
        return items;
    }

    /**
     * Returns 14 rows regardless of login type. lazyLoad hides the whole section for types
     * starting with "2" instead of filtering rows.
     */
    private List<Map<String, Object>> getTq() {
        items = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_gmzzzftq);
        map.put("title", R.string.gmzzzftq);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_zftq);
        map.put("title", R.string.zftq);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_fjjzdxtq);
        map.put("title", R.string.fjjzdxtq);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_chgjjdktq);
        map.put("title", R.string.chgjjdktq);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_chsydktq);
        map.put("title", R.string.chsydktq);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_ltxtq);
        map.put("title", R.string.ltxtq);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_zhcx_jcldgxtq);
        map.put("title", R.string.jcldgxtq);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_tqfwxz);
        map.put("title", R.string.qtfwxz);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_tqfwxxbg);
        map.put("title", R.string.tqfwxxbg);
        items.add(map);
        map = new HashMap<>();
        // Several icons here repeat earlier rows. Only the title resources must stay distinct for
        // the listener to route each row.
        map.put("icon", R.mipmap.icon_ywbl_gmzzzftq);
        map.put("title", R.string.ywbl06_spltq);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_tqfwxz);
        map.put("title", R.string.ywbl06_tqspcx);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_ltxtq);
        map.put("title", R.string.ywbl06_ybbjtq);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_zftq);
        map.put("title", R.string.tqywbl);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.gjdxqy);
        map.put("title", R.string.smsqy);
        items.add(map);
        return items;
    }

    /**
     * Returns four rows, or three for type "22", which loses the second row. The "22".equals form
     * tolerates a null type, although lazyLoad has already called startsWith by then.
     */
    private List<Map<String, Object>> getDk() {
        items = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_wydk_hzlpcx);
        map.put("title", R.string.hzlpcx);
        items.add(map);
        // Only the exact type "22" is excluded. Other types starting with "2" keep this row.
        if(!"22".equals(BaseApp.getInstance().getLoginedUserType())){
            map = new HashMap<>();
            map.put("icon", R.mipmap.icon_home_gjjll);
            map.put("title", R.string.dkss);
            items.add(map);
        }
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_bz_gjjllcx);
        map.put("title", R.string.gjjdkllcx);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_wytq_gdsdlldb);
        map.put("title", R.string.gdsdlldb);
        items.add(map);
        return items;
    }

    /**
     * Always returns the same 5 rows, whatever the login type.
     */
    private List<Map<String, Object>> getTQHK() {
        items = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("icon", R.mipmap.icon_bz_tqqbhkss);
        map.put("title", R.string.bz_tqqbhk);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_tqbfhk);
        map.put("title", R.string.tqjqdk);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_bz_tqbfhkss);
        map.put("title", R.string.bz_tqbfhk);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_tqhdk_tqbfhk);
        map.put("title", R.string.tqbfhk);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_grqyyhbg);
        map.put("title", R.string.yhqy);
        items.add(map);
        return items;
    }

    /**
     * Row count depends on login type. Type "22" gets only the last four rows (4). Other types
     * starting with "2" get 8. All remaining types get 10. Unlike getDk, this calls startsWith
     * directly, so the type must not be null.
     */
    private List<Map<String, Object>> getDKGL() {
        // Read once for the three filters below. The startsWith call needs it non-null.
        String loginedUserType = BaseApp.getInstance().getLoginedUserType();
        items = new ArrayList<>();
        // First filter: type "22" loses the two repayment-change rows here and the two rows in the
        // third block.
        if(!"22".equals(loginedUserType)){
            Map<String, Object> map = new HashMap<>();
            map.put("icon", R.mipmap.icon_ywbl_hkfsbg);
            map.put("title", R.string.hkfsbg);
            items.add(map);
            map = new HashMap<>();
            map.put("icon", R.mipmap.icon_ywbl_yhdkhkzhbg);
            map.put("title", R.string.yhdkhkzhbg);
            items.add(map);
        }
        // Second filter: any type starting with "2", including "22", loses the two entrust rows.
        if(!loginedUserType.startsWith("2")){
            Map<String, Object> map = new HashMap<>();
            map.put("icon", R.mipmap.icon_ywbl_wtkhqy);
            map.put("title", R.string.wtkhqy);
            items.add(map);
            map = new HashMap<>();
            map.put("icon", R.mipmap.icon_ywbl_wtkhcx);
            map.put("title", R.string.wtkhcx);
            items.add(map);
        }
        // This repeats the "22" test from the top so that these two rows stay after the two rows
        // added above them.
        if(!"22".equals(loginedUserType)){
            Map<String, Object> map = new HashMap<>();
            map.put("icon", R.mipmap.icon_ywbl_dksq);
            map.put("title", R.string.dkzq);
            items.add(map);
            map = new HashMap<>();
            map.put("icon", R.mipmap.icon_ywbl_dksq);
            map.put("title", R.string.dksq);
            items.add(map);
        }
        // These four rows are added for every login type, which is why type "22" still gets four
        // rows.
        Map<String, Object> map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_dkgl_jqzmdy);
        map.put("title", R.string.jqzmdy);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_dkgl_jqzmdy);
        map.put("title", R.string.dkjqzm);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_zhcx_hkjhcx);
        map.put("title", R.string.hkjh);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_hkfsbg);
        map.put("title", R.string.dkyw);
        items.add(map);
        return items;
    }

    /**
     * Returns two rows in this order. The listener matches by text, so its branch order need not
     * follow this order.
     */
    private List<Map<String, Object>> getYDZJ() {
        items = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_ydzyjxsq);
        map.put("title", R.string.ydzyjxsq);
        items.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ywbl_ydzylxhcx);
        map.put("title", R.string.ydzylxhcx);
        items.add(map);
        return items;
    }

    /**
     * 登陆广播
     */
    private void registerBroadcast() {
        // 注册广播
        login_receiver = new LoginReceiver();
        // The filter holds one action string. onReceive checks the same string again before
        // acting.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.loginsuccess");
        // Registered against the host activity, which matches the getActivity().unregisterReceiver
        // call in onDestroyView.
        Utils.registerOwnReceiver(getActivity(), login_receiver, intentFilter);
    }

    /**
     * Non-static inner class, so it holds the fragment and can call lazyLoad directly when a login
     * succeeds.
     */
    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared before reloading. A broadcast with a null action would throw
            // on this call.
            if (intent.getAction().equals(
                    "android.intent.action.loginsuccess")) {

                // Rebuilds all six row lists and adapters, so the visible rows and the indices the
                // listeners use both reflect the newly logged-in user type.
                lazyLoad();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The receiver is unregistered on the view's teardown, pairing with the single
        // registration in initParams. A second initParams without this step would leave an extra
        // receiver registered.
        super.onDestroyView();
        getActivity().unregisterReceiver(login_receiver);
        EventBus.getDefault().unregister(this);
    }

}
