/*
 * Settings screen that shows the current account's number, name and phone from BaseApp and offers
 * password change, logout and account switching. The logout button opens LoginActivity when
 * hasNoUserId() is true and otherwise asks for confirmation. The switch link logs out at once.
 * Both logout paths go through afterLogout, which clears the stored user fields, refreshes the
 * labels and broadcasts that the user is logged out.
 */
package com.melriza.nkgjj.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.ui.more.LoginActivity;

/**
 * 设置页
 */
public class SettingsActivity extends BaseActivity {
    private LinearLayout changePswLayout;
    private TextView accountTxt, nameTxt, phoneTxt, switchTxt;
    private Button logoutBtn;

    @Override
    protected int getLayout() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initParams() {
        setTitle("设置");
        showBackwardView(true);
        showForwardView(true);

        // initMineInfo and the listeners below use views bound in findView, so findView must have
        // run before initParams.
        initMineInfo();

        changePswLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this,ChangePasswordActivity.class));
            }
        });

        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The test matches initMineInfo: when hasNoUserId() is true the user is sent to
                // login, otherwise the logout confirmation is shown.
                if(BaseApp.getInstance().hasNoUserId()){
                    Intent intent = new Intent(SettingsActivity.this,LoginActivity.class);
                    startActivity(intent);
                    // Login enters with the bottom_to_top animation, and 0 gives this screen no
                    // exit animation.
                    overridePendingTransition(R.anim.bottom_to_top, 0);
                }else{
                    dialog("是否要退出登录？","注销");
                }
            }
        });
        switchTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching skips the confirmation dialog. The session is cleared first, then this
                // screen closes, then login opens.
                afterLogout();
                finish();
                startActivity(new Intent(SettingsActivity.this, LoginActivity.class
                ));
            }
        });
    }

    private void initMineInfo() {
        // When hasNoUserId() is true, the labels are blanked rather than left with stale values.
        if (!BaseApp.getInstance().hasNoUserId()) {
            this.accountTxt.setText(BaseApp.getInstance().getUserId_2());
            this.nameTxt.setText(BaseApp.getInstance().getAccname());
            this.phoneTxt.setText(BaseApp.getInstance().getMobile());
        } else {
            this.accountTxt.setText("");
            this.nameTxt.setText("");
            this.phoneTxt.setText("");
        }
    }

    @Override
    protected void findView() {
        changePswLayout = (LinearLayout) findViewById(R.id.settings_change_psw);
        accountTxt = (TextView) findViewById(R.id.settings_account_no);
        nameTxt = (TextView) findViewById(R.id.settings_name);
        phoneTxt = (TextView) findViewById(R.id.settings_phone);
        switchTxt = (TextView) findViewById(R.id.settings_switch);
        logoutBtn = (Button) findViewById(R.id.settings_logout);
    }


    /**
     * 常规弹出框（确认，取消）
     *
     * @param message
     */
    protected void dialog(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // The title is built from the current user id, read here before afterLogout can clear it.
        builder.setTitle("用户名:" + BaseApp.getInstance().getUserId_2());
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // On confirm the session is cleared and the screen closes; cancel only dismisses
                // the dialog.
                afterLogout();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the buttons only after the dialog is shown, so the colour change must
        // follow show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLUE);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
    }

    /**
     * Sets accname, surplus account, mobile and user id in BaseApp to empty strings and marks the
     * app logged out, then redraws the labels from that cleared state.
     */
    private void afterLogout() {

        BaseApp.getInstance().setAccname("");
        BaseApp.getInstance().setSurplusAccount("");
        BaseApp.getInstance().setMobile("");
        BaseApp.getInstance().setUserId("");
        BaseApp.getInstance().setIsLogined(false);
        initMineInfo();
        //发送广播，告知已退出登录
        Intent intent = new Intent();
        // The same action string carries the login state in the login extra, here false.
        intent.setAction("android.intent.action.loginsuccess");
        intent.putExtra("login", false);
        sendBroadcast(intent);
    }

}
