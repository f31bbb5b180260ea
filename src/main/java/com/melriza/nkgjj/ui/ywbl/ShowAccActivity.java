/*
 * Shows a single account number: initParams reads the surplusAccount string extra from the
 * launching intent and writes it into the TextView that findView looks up, so that lookup must
 * already have run.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;

public class ShowAccActivity extends BaseActivity {

    private static final String TAG = "ShowAccActivity";

    private String surplusAccount;

    private TextView account;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("个人账户");
        surplusAccount = getIntent().getStringExtra("surplusAccount");
        account.setText(surplusAccount);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_showacc;
    }

    @Override
    protected void findView() {
        account = (TextView)findViewById(R.id.act_showacc_surplusaccount);
    }

}
