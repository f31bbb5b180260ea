/*
 * A menu of four entries, each leading to a different query screen. findView binds the four
 * layouts and initParams attaches a click listener to each. Every listener goes through
 * openActivity, which sends the user to the login screen instead when no user id is stored.
 * initParams uses the layouts that findView assigned, so they are null until findView has run.
 */
package com.melriza.nkgjj.ui.zhcx;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.ui.ywbl.DkjqzmActivity;
import com.melriza.nkgjj.ui.ywbl.GrjxdzdActivity;
import com.melriza.nkgjj.ui.ywbl.TqywTqspcxActivity;

/**
 * 其他业务办理信息查询
 */
public class QtywblxxcxListActivity extends BaseActivity {

    /**
     * Each field maps to one layout id; layout_grbgzhcx is bound to R.id.grzhbgcx.
     */
    private LinearLayout layout_tqywcx,layout_dkjqzm,layout_grndjxcx,layout_grbgzhcx;

    @Override
    protected int getLayout() {
        return R.layout.activity_qtywblxxcxlist;
    }

    @Override
    protected void initParams() {
        setTitle("其他业务办理信息查询");
        showBackwardView(true);
        showForwardView(true);

        // Each listener passes only its target class, so the login check lives in one place.
        layout_tqywcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(TqywTqspcxActivity.class);
            }
        });
        layout_dkjqzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(DkjqzmActivity.class);
            }
        });
        layout_grndjxcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(GrjxdzdActivity.class);
            }
        });
        layout_grbgzhcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(GrbgzhcxActivity.class);
            }
        });
    }

    @Override
    protected void findView() {
        layout_tqywcx = (LinearLayout) findViewById(R.id.tqywcx);
        layout_dkjqzm = (LinearLayout) findViewById(R.id.dkjqzm);
        layout_grndjxcx = (LinearLayout) findViewById(R.id.grndjxcx);
        layout_grbgzhcx = (LinearLayout) findViewById(R.id.grzhbgcx);
    }

    /**
     * When hasNoUserId() returns true, LoginActivity slides up from the bottom instead of pClass.
     * Otherwise pClass opens with a right-to-left slide.
     */
    private void openActivity(Class<?> pClass) {
        // The check runs on every tap, and the requested class is not kept, so after logging in
        // the user has to tap the entry again to reach it.
        if (BaseApp.getInstance().hasNoUserId()) {
            Intent intent = new Intent(QtywblxxcxListActivity.this, LoginActivity.class);
            startActivity(intent);
            this.overridePendingTransition(R.anim.bottom_to_top, 0);
        } else {
            Intent intent = new Intent(QtywblxxcxListActivity.this, pClass);
            startActivity(intent);
            this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
}
