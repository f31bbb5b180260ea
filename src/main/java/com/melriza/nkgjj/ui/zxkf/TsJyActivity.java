/*
 * A complaint and suggestion form screen. It requests an access token from the server as soon as
 * the screen is set up. The name and phone fields are filled from the logged-in account and
 * locked. The form checks the input and then posts the content to the server. The token and
 * app_user_name are shared state: only the token response callback writes them, and the submit and
 * message-link handlers read them. Each handler re-requests the token when it is still empty.
 * initParams relies on the view fields having already been bound by findView.
 */
package com.melriza.nkgjj.ui.zxkf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.yy.CklyActivity;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "投诉建议"界面
 */
public class TsJyActivity extends BaseActivity{
	private EditText et_content;
	private EditText et_emil;
	private EditText et_name;
	private EditText et_phone;
	private Button btn_submit;
	private TextView messageTxt;
	
	/**
	 * Empty until the getAccessToken success callback stores the response "data"; both click
	 * handlers test it before acting.
	 */
	private String accessToken;
	/**
	 * Set only when the token response contains this key, so it may stay null; it is sent with
	 * submissions and passed on to CklyActivity.
	 */
	private String app_user_name;
	
	private String str_name;
	private String str_phone;
	private String str_emil;
	private String str_content;

	@Override
	protected int getLayout() {
		return R.layout.activity_ts_jy;
	}

	@Override
	protected void initParams() {
		setTitle(R.string.hdjl_ts);
		showBackwardView(true);
		showForwardView(true);
		
		//获取AccessToken
		getAccessToken();
		
		// The token request is asynchronous, so an early tap can find the token still empty; the
		// handler then shows a toast and starts another fetch instead of submitting.
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StringUtils.isEmpty(accessToken)){
					ToastUtils.showShort(TsJyActivity.this, "正在获取授权，请稍后重试");
					getAccessToken();
					return;
				}
				submitSuggest(accessToken, app_user_name);
			}
		});
		
		messageTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(StringUtils.isEmpty(accessToken)){
					ToastUtils.showShort(TsJyActivity.this, "正在获取授权，请稍后重试");
					getAccessToken();
					return;
				}
				Intent intent = new Intent(TsJyActivity.this, CklyActivity.class);
				intent.putExtra("accessToken", accessToken);
				intent.putExtra("app_user_name", app_user_name);
				startActivity(intent); 
			}
		});
		
		//姓名，手机号，从登录信息中提取
		et_name.setText(BaseApp.getInstance().getAccname());;
		// Name and phone are locked, so checkParams always validates the login values rather than
		// user edits.
		et_phone.setText(BaseApp.getInstance().getMobile());
		et_name.setFocusable(false);
		et_name.setEnabled(false);
		et_phone.setFocusable(false);  
	    et_phone.setEnabled(false);
	}

	@Override
	protected void findView() {
		et_content = (EditText) findViewById(R.id.ts_jy_content);
		et_emil = (EditText) findViewById(R.id.ts_jy_emil);
		et_name = (EditText) findViewById(R.id.ts_jy_name);
		et_phone = (EditText) findViewById(R.id.ts_jy_phone);
		btn_submit = (Button) findViewById(R.id.ts_jy_submit);
		messageTxt = (TextView) findViewById(R.id.ts_jy_view_message);
	}

	/**
	 * Reads and trims all four fields into the str_ fields, returns early on the first failed
	 * check, then posts the token, user name, platform, content, name and phone.
	 */
	private void submitSuggest(String accesstoken, String appusername) {

		str_name = et_name.getText().toString().trim(); 
		str_phone = et_phone.getText().toString().trim(); 
		str_emil = et_emil.getText().toString().trim(); 
		str_content = et_content.getText().toString().trim(); 

		if(checkParams())
			return;
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("accessToken", accesstoken);
		map.put("app_user_name", appusername);
		map.put("info_plat", "android");
		map.put("information",str_content);
		map.put("user_name", str_name);
		map.put("user_contact", str_phone);
		// The progress dialog goes into the shared mprogressHUD field and is closed by
		// dialogdismiss in both callbacks.
		mprogressHUD = ProgressHUD.show(this, "获取中...", false, false, null);
		api.submitMessage(map, "",
				new NetCommonCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						dialogdismiss();
						LogUtils.i("response", t);
						JSONObject json;
						try {
							json = new JSONObject(t);
							// A recode of "000000" shows a success toast and any other recode
							// shows the server's msg; an unparsable body only prints the stack
							// trace.
							if ("000000".equals(json.getString("recode"))) {
								ToastUtils.showShort(TsJyActivity.this, "操作成功");								
							}else{
								ToastUtils.showLong(TsJyActivity.this,  json.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						dialogdismiss();
					}
				});
	}
	
	/**
	 * 参数校验
	 */
	private boolean checkParams() {
		// Returns true on failure so the caller stops. The checks run in the order name, phone
		// format, email, content, and only the first failing one shows a toast.
		if(StringUtils.isEmpty(str_name)){
			ToastUtils.showShort(this, "姓名不能为空");
			return true;
		}
		if(!StringUtils.isPhoneNumber(str_phone)){
			ToastUtils.showShort(this, "手机号格式不正确");
			return true;
		}
		if(StringUtils.isEmpty(str_emil)){
			ToastUtils.showShort(this, "邮箱不能为空");
			return true;
		}
		if(StringUtils.isEmpty(str_content)){
			ToastUtils.showShort(this, "建议内容不能为空");
			return true;
		}
		return false;
	}

	/**
	 * 获取AccessToken
	 */	
	public void getAccessToken() {
		// Posts platform "android" with a fixed code to the token endpoint and shows progress
		// until either callback runs; the click handlers call it again when the token is still
		// missing.
		Map<String, String> map = new HashMap<String, String>();
		map.put("platform", "android");
		mprogressHUD = ProgressHUD.show(this, "获取中...", false, false, null);
		api.getAccessToken(map, "5751",
				new NetCommonCallBack<String>() {

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						dialogdismiss();
					}

					@Override
					public void onSuccess(String s) {
						LogUtils.i("response", s);
						dialogdismiss();
						JSONObject json;
						try {
							json = new JSONObject(s);
							// A non-success recode shows the server message and leaves accessToken
							// unchanged, so the next tap retries.
							if (!"000000".equals(json.getString("recode"))) {
								dialogdismiss();
								ToastUtils.showLong(TsJyActivity.this,  json.getString("msg"));
							}else{
								// getString throws JSONException when "data" is absent, and that
								// exception is caught below; an empty value is not stored, so
								// accessToken stays empty.
								if(!StringUtils.isEmpty(json.getString("data"))){
									if(json.has("data"))
										accessToken = json.getString("data");
									if(json.has("app_user_name"))
										app_user_name = json.getString("app_user_name");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
