/*
 * Menu screen for collection business. Each of its three entries goes through openActivity, which
 * opens the login screen, the account-binding screen or the chosen screen depending on the user's
 * state in BaseApp.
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

public class GjywActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_zgxxbg, tv_aywttqxxcx;

	@Override
	protected int getLayout() {
		return R.layout.layout_gjyw_list;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(false);
		setTitle("归集业务");
		tv_aywttqxxcx.setOnClickListener(this);
		tv_zgxxbg.setOnClickListener(this);
	}

	@Override
	protected void findView() {
		tv_zgxxbg = (TextView) findViewById(R.id.act_tqywlist_zgxxbg);
		tv_aywttqxxcx = (TextView) findViewById(R.id.act_tqywlist_aywttq);
		// The third entry is not kept in a field; only its click listener is registered here.
		findViewById(R.id.act_tqywlist_gftq).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_tqywlist_zgxxbg:
			openActivity(ZgxxbgActivity.class);
			break;
		case R.id.act_tqywlist_aywttq:
			openActivity(AyWttqInfoActivity.class);
			break;
		case R.id.act_tqywlist_gftq:
			openActivity(GftqActivity.class);
			break;
		}
	}

	/**
	 * The same checks apply to all three entries.
	 */
	private void openActivity(Class openClass) {
		// When hasNoUserId() returns true, the login screen opens and the target screen does not.
		if (BaseApp.getInstance().hasNoUserId()) {// 没有登录
			startActivity(new Intent(GjywActivity.this, LoginActivity.class));
			overridePendingTransition(R.anim.bottom_to_top, 0);
		} else if (!"0".equals(BaseApp.getInstance().getBindFlg())) {// 没有绑定
			startActivity(new Intent(GjywActivity.this,
					UserBindActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			startActivity(new Intent(GjywActivity.this, openClass));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
}
