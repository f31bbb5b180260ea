/*
 * Shows a list with two entries, each routed through openActivity, which sends the user to login
 * or account binding first when needed and otherwise opens the matching screen. findView binds the
 * two text views before initParams makes this activity their click listener.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.ui.more.UserBindActivity;

/*
 * 一步办结提取列表
 */
public class YbbjtqListActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "YbbjtqListActivity";

	private TextView wyftq, tlxtq;

	@Override
	protected int getLayout() {
		return R.layout.layout_ybbjlist;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(false);
		setTitle("一步办结类提取");
		wyftq.setOnClickListener(this);
		tlxtq.setOnClickListener(this);
	}

	@Override
	protected void findView() {
		wyftq = (TextView) findViewById(R.id.wyftq);
		tlxtq = (TextView) findViewById(R.id.tlxtq);
	}

	@Override
	public void onClick(View v) {
		// Only the two views registered in initParams reach here; any other id does nothing.
		switch (v.getId()) {
		case R.id.wyftq:// 物业费提取
			openActivity(WyftqActivity.class);
			break;
		case R.id.tlxtq:
			openActivity(OneStepTqActivity.class);
			break;
		}
	}

	/**
	 * The checks run in order: hasNoUserId leads to login, then a bind flag other than "0" leads to
	 * binding. Each redirect returns, so the target opens only when both checks pass.
	 */
	private void openActivity(Class activity_name) {
		if (BaseApp.getInstance().hasNoUserId()) {
			startActivity(new Intent(YbbjtqListActivity.this, LoginActivity.class));
			overridePendingTransition(R.anim.bottom_to_top, 0);
			return;
		}
		if (!"0".equals(BaseApp.getInstance().getBindFlg())) {
			startActivity(new Intent(YbbjtqListActivity.this, UserBindActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			return;
		}
		// activity_name is a raw Class, so any activity type passed in is accepted.
		startActivity(new Intent(YbbjtqListActivity.this, activity_name));
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
