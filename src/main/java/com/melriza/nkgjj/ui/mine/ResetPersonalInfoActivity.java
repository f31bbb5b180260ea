/*
 * Sets the title and toolbar buttons for the personal-info edit screen over its layout; findView
 * binds no views and nothing else runs.
 */
package com.melriza.nkgjj.ui.mine;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;

/**
 * 修改个人信息
 */
public class ResetPersonalInfoActivity extends BaseActivity{

    @Override
    protected int getLayout() {
        return R.layout.activity_reset_personal_info;
    }

    @Override
    protected void initParams() {
        setTitle("个人信息修改");
        showBackwardView(true);
        showForwardView(true);
    }

    @Override
    protected void findView() {

    }
}
