/*
 * Displays the logged-in user's name, account number and mobile number from BaseApp on the
 * personal push channel screen.
 */
package com.melriza.nkgjj.ui.mine;

import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;

/**
 * 个人推送渠道
 */
public class PersonalPushActivity extends BaseActivity{
    /**
     * Bound in findView and read by setPersonalInfo from initParams, so findView must already have
     * run.
     */
    private TextView accountTxt, nameTxt, phoneTxt;


    @Override
    protected int getLayout() {
        return R.layout.activity_personal_push;
    }

    @Override
    protected void initParams() {
        setTitle("个人推送渠道");
        showBackwardView(true);
        showForwardView(true);

        setPersonalInfo();
    }

    @Override
    protected void findView() {
        accountTxt = (TextView) findViewById(R.id.personal_push_account);
        nameTxt = (TextView) findViewById(R.id.personal_push_name);
        phoneTxt = (TextView) findViewById(R.id.personal_push_phone);
    }

    private void setPersonalInfo() {
        // The labels are filled only when hasNoUserId() returns false, the same test
        // SettingsActivity uses. Otherwise they keep the layout's text.
        if (!BaseApp.getInstance().hasNoUserId()) {
            nameTxt.setText(BaseApp.getInstance().getAccname());
            accountTxt.setText(BaseApp.getInstance().getUserId_2());
            phoneTxt.setText(BaseApp.getInstance().getMobile());
        }
    }
}
