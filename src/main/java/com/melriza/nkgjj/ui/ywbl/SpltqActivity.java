/*
 * Lists five kinds of fund withdrawal that need approval and opens the screen for the one tapped.
 * Every choice goes through openActivity, so the login and account-binding checks run first.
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
 * 审批类公积金提取
 */
public class SpltqActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SpltqActivity";

    /**
     * Menu entries found in findView; each one opens its own withdrawal screen when tapped.
     */
    private TextView gftq;
    private TextView zftq;//租房提取
    private TextView jzfjdxzftq;
    private TextView xhtq;//	销户提取
    private TextView chzyzf;//偿还住房贷款



    /**
     * Relies on findView having set all five views; the activity itself handles every click in
     * onClick.
     */
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("审核类提取");
        zftq.setOnClickListener(this);
        gftq.setOnClickListener(this);
        jzfjdxzftq.setOnClickListener(this);
        xhtq.setOnClickListener(this);
        chzyzf.setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_spltqlist;
    }

    @Override
    protected void findView() {
        gftq = (TextView) findViewById(R.id.gftq);
        zftq = (TextView) findViewById(R.id.zftq);
        jzfjdxzftq = (TextView) findViewById(R.id.jzfjdxzftq);
        xhtq = (TextView) findViewById(R.id.xhtq);
        chzyzf = (TextView) findViewById(R.id.chzyzf);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id: each of the five ids maps to one Tqyw activity, and
        // any other id does nothing.
        switch (v.getId()) {

            case R.id.chzyzf:
                openActivity(TqywChgmzyzftqActivity.class);
                break;
            case R.id.gftq:
                openActivity(TqywGftqActivity.class);
                break;
            case R.id.jzfjdxzftq:
                openActivity(TqywJzfjtqActivity.class);
                break;
            case R.id.xhtq:
                openActivity(TqywXhtqActivity.class);
                break;
            case R.id.zftq:
                openActivity(TqywZftqActivity.class);
                break;
        }
    }

    /**
     * The checks run in order, and the first match wins. When hasNoUserId is true, the login screen
     * opens, sliding up from the bottom. Otherwise, any bind flag other than "0", including null,
     * opens the binding screen. Only with flag "0" does the chosen screen open.
     */
    private void openActivity(Class targetActivity) {
        if (BaseApp.getInstance().hasNoUserId()) {
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(R.anim.bottom_to_top, 0);
        } else if (!"0".equals(BaseApp.getInstance().getBindFlg())) { // 非0
            startActivity(new Intent(this, UserBindActivity.class));
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            startActivity(new Intent(this, targetActivity));
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
}
