/*
 * Completes a logged-in user's phone and email. initParams loads the stored values for the current
 * account from one gateway URL into the fields. The submit button validates them and posts them to
 * a second URL; on success it opens MainActivity with a login flag. Pressing back instead clears
 * the session in BaseApp and goes to LoginActivity. A static `instance` points at the live screen
 * until it is destroyed.
 */
package com.melriza.nkgjj.ui.more;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 编辑本人信息
 *
 */
public class GrxxbqActivity extends BaseActivity {

	public static final String TAG = "ReuserActivity";

	/**
	 * Set in initParams and cleared in onDestroy only if it still points at this object, so
	 * destroying an older screen does not clear a newer one.
	 */
	public static GrxxbqActivity instance = null;

	private String userid;

	private Button btn_ok;
	private TextView username;
	private EditText mobile;
	private EditText email;

	private String phone;
	private String mail;



	@Override
	protected int getLayout() {
		return R.layout.layout_grxxbq;
	}

	@Override
	protected void initParams() {
		// The back arrow is hidden; the back key is handled by onKeyDown, which logs out.
		showBackwardView(false);
		instance = this;
		setTitle("个人信息补全");

		//查询本人信息
		String url="https://service.example/miapp/APPNK.A0315./gateway?state=app";
		httpRequest(url);
		mobile.setOnFocusChangeListener(onFocusChangeListener);
		email.setOnFocusChangeListener(onFocusChangeListener);
		// Shows the account number, which both requests also send as gjjzh.
		username.setText(BaseApp.getInstance().getSurplusAccount());
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The phone is required and must be exactly 11 characters after trimming (only the
				// length is checked); the email is optional but must pass isEmail when filled in.
				if (mobile.getText().toString().trim().equals("")){
					Toast.makeText(GrxxbqActivity.this,"请输入手机号码！",Toast.LENGTH_SHORT).show();
				}else if (mobile.getText().toString().trim().length()!=11){
					Toast.makeText(GrxxbqActivity.this,"请输入正确手机号码！",Toast.LENGTH_SHORT).show();
				}else if (!email.getText().toString().trim().equals("") && !isEmail(email.getText().toString().trim())){
					Toast.makeText(GrxxbqActivity.this,"请输入正确邮箱！",Toast.LENGTH_SHORT).show();
				}else {
					String url_tj="https://service.example/miapp/APPNK.A0316./gateway?state=app";
					httpRequestTj(url_tj);
				}
			}
		});

	}

	@Override
	protected void findView() {
		username = (TextView) findViewById(R.id.username);
		mobile = (EditText) findViewById(R.id.mobile);
		email = (EditText) findViewById(R.id.email);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}
	//邮箱格式验证
	public static boolean isEmail(String strEmail) {
		String strPattern = "^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}$";
		// 正则表达式规则
		Pattern p = Pattern.compile(strPattern);
		// 正则表达式的匹配器
		Matcher m = p.matcher(strEmail);
		// 进行正则匹配
		return m.matches();
	}

	//查询本人手机号和邮箱
	private void httpRequest(String url) {
		// With no connection the method returns before showing any progress dialog.
		if (!new ConnectionChecker(this).Check()) {
			return;
		}
		mprogressHUD = ProgressHUD.show(GrxxbqActivity.this, "加载中...", false,
				false, null);
		JSONObject params = new JSONObject();
		try {
			params.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		api.getCommonYb(params.toString(), url, new NetCommonCallBack<String>() {
			// The dialog is also dismissed in onSuccess and onError, so it closes whichever
			// callback path runs.
			@Override
			public void onFinished() {
				dialogdismiss();
				super.onFinished();
			}

			@Override
			public void onSuccess(String result) {
				dialogdismiss();
				try {
					JSONObject json = new JSONObject(result);
					String msg = "";
					String recode = "";
					if (json.has("msg")) {
						msg = json.getString("msg");
					}
					// A reply without recode leaves recode as "", so the failure toast appears and
					// then the else branch also shows msg, which may be empty, for 5000 ms.
					if (json.has("recode"))
						recode = json.getString("recode");
					else {
						Toast.makeText(GrxxbqActivity.this, "网络请求失败！",
								Toast.LENGTH_SHORT).show();
					}
					if (recode.equals("000000")) {
						// Keys absent from the reply leave phone or mail unchanged (null at first)
						// before they are put into the fields.
						if (json.has("email"))
							mail = json.getString("email");
						if (json.has("sjh"))
							phone = json.getString("sjh");
						mobile.setText(phone);
						email.setText(mail);
					} else {
						Utils.showMyToast(GrxxbqActivity.this, msg, 5000);
					}
				} catch (Exception e) {
					// Any exception in parsing or updating the fields, not only JSON errors, ends
					// in the same generic failure toast.
					Toast.makeText(GrxxbqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT)
							.show();
				}
				super.onSuccess(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dialogdismiss();
				// The error kind is matched on the exception's text: connection and timeout
				// failures get their own toasts, and other errors get none here.
				if (ex.toString().contains("ConnectException")) {
					Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG)
							.show();
				} else if (ex.toString().contains("SocketTimeoutException")) {
					Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG)
							.show();
				}
				super.onError(ex, isOnCallback);
			}
		});
	}

	//提交修改
	private void httpRequestTj(String url_tj) {
		if (!new ConnectionChecker(this).Check()) {
			return;
		}
		mprogressHUD = ProgressHUD.show(GrxxbqActivity.this, "加载中...", false,
				false, null);
		JSONObject params = new JSONObject();
		try {
			params.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
			// Sends the trimmed values; the email may be empty because validation allows it.
			params.put("email",email.getText().toString().trim());
			params.put("sjh",mobile.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		api.getCommonYb(params.toString(), url_tj, new NetCommonCallBack<String>() {
			@Override
			public void onFinished() {
				dialogdismiss();
				super.onFinished();
			}

			@Override
			public void onSuccess(String result) {
				dialogdismiss();
				try {
					JSONObject json = new JSONObject(result);
					String msg = "";
					String recode = "";
					if (json.has("msg")) {
						msg = json.getString("msg");
					}
					if (json.has("recode"))
						recode = json.getString("recode");
					else {
						Toast.makeText(GrxxbqActivity.this, "网络请求失败！",
								Toast.LENGTH_SHORT).show();
					}
					if (recode.equals("000000")) {
						Intent intent = null;
						// On success the main screen is opened with login=true; this screen is not
						// finished here.
						intent = new Intent(GrxxbqActivity.this,
								MainActivity.class);
						intent.putExtra("login", true);
						startActivity(intent);
					} else {
						Utils.showMyToast(GrxxbqActivity.this, msg, 5000);
					}
				} catch (Exception e) {
					Log.i("修改", "3");
					Toast.makeText(GrxxbqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT)
							.show();
				}
				super.onSuccess(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dialogdismiss();
				if (ex.toString().contains("ConnectException")) {
					Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG)
							.show();
				} else if (ex.toString().contains("SocketTimeoutException")) {
					Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG)
							.show();
				}
				super.onError(ex, isOnCallback);
			}
		});
	}

	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Trims the text only when the field loses focus, so trailing spaces stay while
			// typing.
			if (!hasFocus) {
				//失去焦点
				switch (v.getId()) {
					case R.id.mobile:
						mobile.setText(mobile.getText().toString().trim());
						break;
					case R.id.email:
						email.setText(email.getText().toString().trim());
						break;
					default:
						break;
				}
			}
		}

	};
	//返回键退出登录
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always logs out; after that the event is reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			afterLogout();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	private void afterLogout() {
		// Clears the name, account, mobile and user id in BaseApp before closing and opening the
		// login screen.
		BaseApp.getInstance().setAccname("");
		BaseApp.getInstance().setSurplusAccount("");
		BaseApp.getInstance().setMobile("");
		BaseApp.getInstance().setUserId("");
		finish();
		startActivity(new Intent(this, LoginActivity.class));
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
