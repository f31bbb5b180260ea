/*
 * Shows a list of six account-security rows and opens a different screen for each row tapped.
 * findView binds the ListView from the fragment_bmfw layout. initParams then wraps getData's list
 * in an adapter and registers this activity as the item-click listener. Row order in getData is
 * the contract onItemClick depends on: position n in the list must match case n in the switch. If
 * one is reordered or extended without the other, taps open the wrong screen or nothing.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.MyFragmentListviewAdapter;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.ui.more.FindpwActivity;
import com.melriza.nkgjj.ui.more.JymmszActivity;
import com.melriza.nkgjj.ui.more.JymmxgActivity;
import com.melriza.nkgjj.ui.more.Jymmzh;
import com.melriza.nkgjj.ui.more.RepasswordActivity;
import com.melriza.nkgjj.ui.more.GrxxbqActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists six account-security entries and opens the matching screen on a tap.
 */
public class AccSafetySetActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private static final String TAG = "AccSafetySetActivity";
	/**
	 * Assigned in findView, and it must be set before initParams calls setAdapter on it.
	 */
	ListView mlistview;
	private MyFragmentListviewAdapter madapter;
	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(false);
		setTitle(R.string.zhaqset);
		// getData is called once here; the adapter is never given a new list afterwards, so the
		// rows are fixed for the life of the screen.
		madapter = new MyFragmentListviewAdapter(this, getData(),false);
		mlistview.setAdapter(madapter);
		mlistview.setOnItemClickListener(this);
	}
	@Override
	protected void findView() {
		// The id comes from the layout returned by getLayout, so both must change together.
		mlistview = (ListView) findViewById(R.id.fragment_bmfw_lv);
	}
	@Override
	protected int getLayout() {
		return R.layout.fragment_bmfw;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		// position is the row's index in getData's list, so each case pairs with the map added at
		// that index.
		switch (position) {
			case 0:
				startActivity(new Intent(this, GrxxbqActivity.class));
				// The transition is applied right after startActivity so the new screen slides in
				// from the right while this one leaves to the left.
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case 1:
				startActivity(new Intent(this, RepasswordActivity.class));
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case 2:
				startActivity(new Intent(this, JymmszActivity.class));
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case 3:
				startActivity(new Intent(this, JymmxgActivity.class));
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case 4:
				startActivity(new Intent(this, Jymmzh.class));
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case 5:
				startActivity(new Intent(this, FindpwActivity.class));
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			// Positions outside 0 to 5 do nothing.
			default:
				break;
		}
	}
	/**
	 * Each map holds resource ids, not text: "icon" a drawable and "title" a string; the
	 * three transaction-password entries share one icon.
	 */
	public List<Map<String, Integer>> getData() {
		// Adding a row here also needs a matching case in onItemClick, or tapping it does nothing.
		List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("icon", R.mipmap.zcxx);
		map.put("title", R.string.me_zcxxxg);
		list.add(map);
		map = new HashMap<String, Integer>();
		map.put("icon", R.mipmap.dlmm);
		map.put("title", R.string.me_pwdxg);
		list.add(map);
		map = new HashMap<String, Integer>();
		map.put("icon", R.mipmap.icon_aqxxsz);
		map.put("title", R.string.jymmsz);
		list.add(map);
		map = new HashMap<String, Integer>();
		map.put("icon", R.mipmap.icon_aqxxsz);
		map.put("title", R.string.jymmxg);
		list.add(map);
		map = new HashMap<String, Integer>();
		map.put("icon", R.mipmap.icon_aqxxsz);
		map.put("title", R.string.jymmzh);
		list.add(map);
		map = new HashMap<String, Integer>();
		map.put("icon", R.mipmap.dlmm);
		map.put("title", R.string.mm_findpw);
		list.add(map);
		return list;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
