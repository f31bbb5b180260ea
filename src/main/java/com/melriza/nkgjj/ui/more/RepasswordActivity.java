/*
 * Changes the login password for an account. initParams takes accnum from the intent and falls
 * back to BaseApp's account when it is missing or empty. It trims the fields when they lose focus
 * and checks the three inputs on a button click before httpRequest posts them. A success reply
 * broadcasts a login-state intent with login=false, finishes this screen and opens LoginActivity;
 * other outcomes show toasts.
 */
package com.melriza.nkgjj.ui.more;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class RepasswordActivity extends BaseActivity {
	public static final String TAG = "RepasswordActivity";
	private String accnum = "";
	private EditText old_password, new_password, ok_new_password;
	private Button btn_ok;
	private String flag = "0";

	@Override
	protected int getLayout() {
		return R.layout.activity_repassword;
	}

	@Override
	protected void findView() {
		old_password = (EditText) findViewById(R.id.old_password);
		new_password = (EditText) findViewById(R.id.new_password);
		ok_new_password = (EditText) findViewById(R.id.ok_new_password);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(false);
		setTitle("修改登录密码");
		accnum = getIntent().getStringExtra("accnum");
		flag = getIntent().getStringExtra("flag");

		if (accnum == null) {
			accnum = BaseApp.getInstance().getSurplusAccount();
		} else if ("".equals(accnum)) {
			accnum = BaseApp.getInstance().getSurplusAccount();
		}
		old_password.setOnFocusChangeListener(onFocusChangeListener);
		new_password.setOnFocusChangeListener(onFocusChangeListener);
		ok_new_password.setOnFocusChangeListener(onFocusChangeListener);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure: old password empty,
				// either new field empty, new password shorter than 6 after trimming, then the two
				// new fields differing. For example "abc12 " trims to 5 characters and is
				// rejected, while " abc123 " passes the length check.
				if (old_password.getText().toString().trim().equals("")) {
					Toast.makeText(RepasswordActivity.this, "请输入原密码！",
							Toast.LENGTH_SHORT).show();
				} else if (new_password.getText().toString().trim().equals("")
						|| ok_new_password.getText().toString().trim()
								.equals("")) {
					Toast.makeText(RepasswordActivity.this, "新密码输入不全！",
							Toast.LENGTH_SHORT).show();
				} else if (new_password.getText().toString().trim().length() < 6) {
					Toast.makeText(RepasswordActivity.this, "新密码长度不足6位！",
							Toast.LENGTH_SHORT).show();
				} else if (!(ok_new_password.getText().toString().trim()
						.equals(new_password.getText().toString().trim()))) {
					Toast.makeText(RepasswordActivity.this, "两次新密码输入不一致！",
							Toast.LENGTH_SHORT).show();
				} else {

					String url = "https://gateway.example/miapp/APPNK.A0203./gateway?state=app";
					httpRequest(url);
				}
			}
		});

	}

	/**
	 * Trimming on focus loss makes the visible text match what validation and the request use,
	 * since both also trim.
	 */
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// 失去焦点时去掉输入首尾的空格
			if (!hasFocus) {
				// Switching on the view id lets one listener serve all three fields.
				switch (v.getId()) {
				case R.id.new_password:
					String newPwd = new_password.getText().toString().trim();
					new_password.setText(newPwd);
					break;
				case R.id.ok_new_password:
					String okNewPwd = ok_new_password.getText().toString().trim();
					ok_new_password.setText(okNewPwd);
					break;
				case R.id.old_password:
					String oldPwd = old_password.getText().toString().trim();
					old_password.setText(oldPwd);
					break;
				}

			}
		}
	};

	private void httpRequest(String action) {
        boolean result_network = new ConnectionChecker(this).Check();
        if (!result_network) {
            return;
        }
        mprogressHUD=ProgressHUD.show(this, "加载中...", false, false, null);
        // The fields are trimmed again here, so text typed without leaving a field is still sent
        // trimmed; pwd and pwd1 carry the new password twice.
        JSONObject obj = new JSONObject();
        String oldStr = old_password.getText().toString().trim();
        try {
        	obj.put("accnum", accnum);
        	obj.put("oldpwd", old_password.getText().toString().trim());
        	obj.put("pwd", new_password.getText().toString().trim());
        	obj.put("pwd1", ok_new_password.getText().toString().trim());
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        api.getCommonYb(obj.toString(),action
                , new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    String recode = null,msg = null;
                    // A reply without recode counts as a failure; msg stays null when it is
                    // absent.
                    if(obj.has("recode")){
                        recode = obj.getString("recode");
                        if(obj.has("msg")){
                            msg = obj.getString("msg");
                        }
                    }else{
                        Toast.makeText(RepasswordActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(recode.equals("000000")){
                        Toast.makeText(RepasswordActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // The broadcast carries login=false and goes out before finish() and
                        // before LoginActivity is started.
                        intent.setAction("android.intent.action.loginsuccess");
                        intent.putExtra("login", false);
                        sendBroadcast(intent);
                        finish();
                        Intent intent3 = new Intent(RepasswordActivity.this ,LoginActivity.class);
                        startActivity(intent3);
                        // The login screen enters with bottom_to_top, and 0 means no exit
                        // animation for this activity.
                        overridePendingTransition(R.anim.bottom_to_top, 0);
                    }else{
                        Utils.showMyToast(RepasswordActivity.this, msg, 5000);
                    }
                } catch (Exception e) {
                    Toast.makeText(RepasswordActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean bl) {
                dialogdismiss();
                // Only connection and timeout errors get a toast, matched by the exception's
                // string form; super.onError then runs for any base handling.
                if(throwable.toString().contains("ConnectException")){
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                }else if(throwable.toString().contains("SocketTimeoutException")){
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(throwable, bl);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
	}

}
