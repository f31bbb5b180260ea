/*
 * Shows a loan-services menu with two entries, repayment-account change and prepayment. Each tap
 * goes through openActivity, which checks login and binding before opening the target screen.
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

/**
 * 贷款业务
 */
public class DkywActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_hkzhbg, tv_tqhk;

    @Override
    protected int getLayout() {
        return R.layout.layout_dkyw_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_tqywlist_hkzhbg://还款账户变更
                openActivity(HkzhbgActivity.class);
                break;
            case R.id.act_tqywlist_tqhk://提前还款
                openActivity(PrepaymentActivity.class);
                break;
        }
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("贷款业务");
        tv_hkzhbg.setOnClickListener(this);
        tv_tqhk.setOnClickListener(this);
    }

    @Override
    protected void findView() {
        tv_hkzhbg = (TextView) findViewById(R.id.act_tqywlist_hkzhbg);
        tv_tqhk = (TextView) findViewById(R.id.act_tqywlist_tqhk);
    }

    /**
     * Each branch starts one activity and sets its transition animation right after startActivity,
     * which is when the platform applies it.
     */
    private void openActivity(Class cls) {
        // When hasNoUserId() returns true the login screen opens instead of the target.
        if (BaseApp.getInstance().hasNoUserId()) {
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(R.anim.bottom_to_top, 0);
        } else {
            // Any bind flag other than "0", including null, opens the binding screen instead of
            // cls; only "0" reaches the target.
            if (!"0".equals(BaseApp.getInstance().getBindFlg())) {
                startActivity(new Intent(this, UserBindActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                startActivity(new Intent(this, cls));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }

}
