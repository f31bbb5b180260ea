/*
 * Binds the account locally. initParams shows the logged-in account and name. When a user id is
 * present, the confirm button sets the bind flag in BaseApp to BIND_SUC and closes the screen. No
 * request is sent here; the flag lives only in BaseApp.
 */
package com.melriza.nkgjj.ui.more;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;

/**
 * 账号绑定: binds the logged-in person's fund account to this app, so the business menus that
 * check BaseApp.getBindFlg() let the user through.
 */
public class UserBindActivity extends BaseActivity {
    private TextView account, name;
    private Button ok;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("账号绑定");
        // The labels are built by string concatenation, so a null account or name shows as the
        // text "null" after the prefix.
        account.setText("公积金账号：" + BaseApp.getInstance().getSurplusAccount());
        name.setText("姓名：" + BaseApp.getInstance().getAccname());
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user the flag is left unchanged and the screen stays open.
                if (BaseApp.getInstance().hasNoUserId()) {
                    Toast.makeText(UserBindActivity.this, "用户未登录!", Toast.LENGTH_SHORT).show();
                    return;
                }
                BaseApp.getInstance().setBindFlg(BaseApp.BIND_SUC);
                Toast.makeText(UserBindActivity.this, "绑定成功！", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    protected void findView() {
        account = (TextView) findViewById(R.id.user_bind_account);
        name = (TextView) findViewById(R.id.user_bind_name);
        ok = (Button) findViewById(R.id.user_bind_ok);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_user_bind;
    }
}
