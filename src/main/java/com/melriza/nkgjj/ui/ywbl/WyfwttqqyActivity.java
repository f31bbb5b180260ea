/*
 * Shows account details and lets the user sign or cancel the arrangement chosen by the "flag"
 * intent extra ("01" or "02"), backed by three network calls. initParams sets the listeners and
 * starts the query; a "000000" reply fills bean and posts message 1 so setData fills the views.
 * The SMS button sends a code request, and on success message 3 starts a countdown on that button.
 * Commit checks the inputs and sends the business request, which closes the screen on success.
 * bean, flag, signType, checkid and isagree are shared by these steps, and initParams needs the
 * views that findView assigns.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.ywbl.TqqyInfoBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.common.Util.DataMasking;
import com.melriza.nkgjj.common.Util.TimeCount;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.ui.gjj.XyActivity;
import com.melriza.nkgjj.utils.NoDoubleClickListener;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/*
 * 物业委托提取签约
 */
public class WyfwttqqyActivity extends BaseActivity {
	private static final String TAG = "WyfwttqqyActivity";

	private EditText bankNumber, checkId;
	// 协议内容
	private TextView agreeproto;
	// 基本信息
	private TextView name, certiType, idcardNo, accState, freezingFlag, accBalance, accBank, mobileNum, grzh, bankName,
			bankAccname, bankIdcard;
	// 基本信息标题
	private TextView name_title, certiType_title, idcardNo_title, accState_title, freezingFlag_title, accBalance_title,
			accBank_title, mobileNum_title, grzh_title;
	private Button getSmsCheckId, commit;
	private CheckBox agree;
	/**
	 * Mirrors the agree checkbox and starts false, so commit is refused until the box is ticked.
	 */
	private boolean isagree;
	private RadioButton qy,jc1;
	private RadioGroup ywlx;

	private LinearLayout layout_baseinfo, layout_qyinfo, layout_yzm, checkid_layout;

	private TimeCount timer;

	/**
	 * Stays null until the query returns "000000"; the SMS button and httpRequest both refuse to
	 * act while it is null.
	 */
	private TqqyInfoBean bean;

	/**
	 * Read from the intent; any value other than "01" or "02", null included, gets the cancel
	 * title, selects no radio in setData and makes checkCommit do nothing.
	 */
	private String flag;

	/**
	 * Sent as "qylx"; only the "02" branch of checkCommit overwrites it, so signing sends the
	 * default "01".
	 */
	private String signType = "01";

	/**
	 * Filled by checkCommit from the code field and sent by httpRequest as "yzm".
	 */
	private String checkid;
	/**
	 * Countdown length for handler case 3; with the 1000 step passed to TimeCount that is 120
	 * ticks.
	 */
	private int timeouti = 120 * 1000;
	/**
	 * Network callbacks post here, so message 1 fills views and message 3 starts the countdown in
	 * handleMessage rather than in the callback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setData();
				break;
			case 2:// 网络请求失败
				Toast.makeText(WyfwttqqyActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
				break;
			case 3:
				timer = new TimeCount(WyfwttqqyActivity.this, timeouti, 1000, getSmsCheckId);
				timer.start();
				break;
			case 4:
				Intent it = new Intent(WyfwttqqyActivity.this, MainActivity.class);
				// CLEAR_TOP brings an existing MainActivity forward and drops the screens above
				// it.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			}
		}
	};

	@Override
	protected int getLayout() {
		return R.layout.activity_tqywbl_info;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle("物业委托提取签约");
		// 01签约 02解约
		flag = getIntent().getStringExtra("flag");
		// Replaces the title set just above, so the final title depends on flag.
		if ("01".equals(flag)) {
			setTitle("物业委托提取签约");
		} else {
			setTitle("物业委托提取解约");
		}
		// Both radios are locked; the shown business type is set only by setData from flag.
		qy.setEnabled(false);
		jc1.setEnabled(false);
		agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isagree = true;
				} else {
					isagree = false;
				}
			}
		});
		agreeproto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(WyfwttqqyActivity.this, XyActivity.class);
				if ("01".equals(flag)) {
					it.putExtra("title", "物业费提取签约协议");
				} else {

					it.putExtra("title", "物业费提取解约协议");
				}
				startActivity(it);
			}
		});
		commit.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				checkCommit();
			}
		});
		getSmsCheckId.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean == null) {
					Toast.makeText(WyfwttqqyActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
					return;
				}
				// Disabled before the request so repeated taps cannot send a second one; every
				// failure path in httpRequestForCheckid enables it again, and on success it is
				// left to the countdown.
				getSmsCheckId.setClickable(false);
				getSmsCheckId.setEnabled(false);
				String requestUrl_json = "https://gateway.example/miapp/APPNK.A0208./gateway?state=app";
				httpRequestForCheckid(requestUrl_json);
			}
		});
		// Loads the account data as soon as the screen is set up; flag goes out as "tqlx".
		String requestUrl_json = "https://gateway.example/miapp/APPNK.A0506./gateway?state=app";
		httpRequestQuery(requestUrl_json);
	}

	@Override
	protected void findView() {
		layout_baseinfo = (LinearLayout) findViewById(R.id.layout_basicinfo);
		layout_qyinfo = (LinearLayout) findViewById(R.id.layout_grqyyhkinfo);
		layout_yzm = (LinearLayout) findViewById(R.id.layout_yzma);
		checkid_layout = (LinearLayout) findViewById(R.id.wyftq_layout);

		grzh = (TextView) findViewById(R.id.grzh);
		grzh_title = (TextView) findViewById(R.id.grzh_title);

		name = (TextView) findViewById(R.id.name1);
		name_title = (TextView) findViewById(R.id.name1_title);
		certiType = (TextView) findViewById(R.id.zjlx);
		certiType_title = (TextView) findViewById(R.id.zjlx_title);
		idcardNo = (TextView) findViewById(R.id.zjhm);
		idcardNo_title = (TextView) findViewById(R.id.zjhm_title);

		accState = (TextView) findViewById(R.id.grzhzt);
		accState_title = (TextView) findViewById(R.id.grzhzt_title);
		freezingFlag = (TextView) findViewById(R.id.djflg);
		freezingFlag_title = (TextView) findViewById(R.id.djflg_title);
		accBalance = (TextView) findViewById(R.id.zhye);
		accBalance_title = (TextView) findViewById(R.id.zhye_title);
		accBank = (TextView) findViewById(R.id.khyh);
		accBank_title = (TextView) findViewById(R.id.khyh_title);
		mobileNum = (TextView) findViewById(R.id.sjhm);
		mobileNum_title = (TextView) findViewById(R.id.sjhm_title);

		bankName = (TextView) findViewById(R.id.yhkkhh);
		bankAccname = (TextView) findViewById(R.id.yhkzhm);
		bankIdcard = (TextView) findViewById(R.id.yhkidcardno);
		bankNumber = (EditText) findViewById(R.id.qyyhkno);

		checkId = (EditText) findViewById(R.id.et_checkid);

		getSmsCheckId = (Button) findViewById(R.id.get_checkid);
		commit = (Button) findViewById(R.id.next);

		agree = (CheckBox) findViewById(R.id.agree);
		agreeproto = (TextView) findViewById(R.id.agreeproto);

		qy = (RadioButton) findViewById(R.id.qy);
		jc1 = (RadioButton) findViewById(R.id.jc1);
		ywlx = (RadioGroup) findViewById(R.id.rg_ywlx);
		// Numeric keyboard for the card number.
		bankNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	private void setData() {
		// The sections are shown even if bean is null, in which case they keep their layout text.
		layout_baseinfo.setVisibility(View.VISIBLE);
		layout_qyinfo.setVisibility(View.VISIBLE);
		layout_yzm.setVisibility(View.VISIBLE);
		checkid_layout.setVisibility(View.VISIBLE);
		if (null != bean) {
			// Each index fills one title and value pair; the flag and bank lines below the switch
			// run on every one of the nine passes with the same values.
			for (int i = 0; i < 9; i++) {
				switch (i) {
				case 0:
					mobileNum_title.setText("手机号");
					mobileNum.setText(bean.getSjh());
					break;
				case 1:
					grzh_title.setText("个人账号");
					grzh.setText(bean.getGjjzh());
					// Replaces the text set on the line above, so the account number appears
					// masked through DataMasking.toDesensity with 3 and 4, the same arguments used
					// for both ID numbers.
					grzh.setText(DataMasking.toDesensity(bean.getGjjzh(), 3, 4));
					break;
				case 2:
					name_title.setText("姓名");
					name.setText(bean.getGrxm());
					break;
				case 3:
					certiType_title.setText("证件类型");
					certiType.setText(bean.getZjlx());
					break;
				case 4:
					idcardNo_title.setText("证件号码");
					idcardNo.setText(DataMasking.toDesensity(bean.getZjhm(), 3, 4));
					break;

				case 5:
					accState_title.setText("个人账户状态");
					accState.setText(bean.getZhzt());
					break;
				case 6:
					freezingFlag_title.setText("冻结标志");
					freezingFlag.setText(bean.getDjbz());
					break;
				case 7:
					accBalance_title.setText("账户余额");
					accBalance.setText(bean.getZhye());
					break;
				case 8:
					accBank_title.setText("开户银行");
					accBank.setText(bean.getGjjkhyh());
					break;
				}
				if ("01".equals(flag)) {
					ywlx.check(R.id.qy);
				} else if ("02".equals(flag)) {
					ywlx.check(R.id.jc1);
				}
				bankName.setText(bean.getYhkkhh());
				bankAccname.setText(bean.getGrxm());
				bankIdcard.setText(DataMasking.toDesensity(bean.getYhkzjhm(), 3, 4));
				// When cancelling, the card number comes from the bean and the field is locked, so
				// httpRequest sends the stored card rather than a typed one.
				if ("02".equals(flag)) {
					bankNumber.setText(bean.getQyyhkh());
					bankNumber.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Each branch stops at the first failed check and shows only that message. "02" checks
	 * agreement, then the code; "01" checks card, code, then agreement.
	 */
	private void checkCommit() {
		// No card check here because setData already filled and locked the card field for "02".
		if ("02".equals(flag)) {
			signType = flag;
			checkid = checkId.getText().toString();
			if (!isagree) {
				Toast.makeText(WyfwttqqyActivity.this, "请同意物业委托提取服务协议！", Toast.LENGTH_LONG).show();
				return;
			}
			if ("".equals(checkid)) {
				Toast.makeText(WyfwttqqyActivity.this, "短信验证码不能为空！", Toast.LENGTH_LONG).show();
				return;
			}
			String requestUrl = "https://gateway.example/miapp/APPNK.A0511./gateway?state=app";
			httpRequest(requestUrl);
		} else if ("01".equals(flag)) {
			String orderNum = "";
			// The typed card number is only checked for emptiness. httpRequest sends
			// the typed number.
			orderNum = bankNumber.getText().toString().trim();
			checkid = checkId.getText().toString();
			if ("".equals(orderNum)) {
				Toast.makeText(WyfwttqqyActivity.this, "签约银行卡卡号不能为空！", Toast.LENGTH_LONG).show();
				return;
			} else if ("".equals(checkid)) {
				Toast.makeText(WyfwttqqyActivity.this, "短信验证码不能为空！", Toast.LENGTH_LONG).show();
				return;
			} else if (!isagree) {
				Toast.makeText(WyfwttqqyActivity.this, "请同意物业委托提取服务协议！", Toast.LENGTH_LONG).show();
				return;
			}
			String requestUrl = "https://gateway.example/miapp/APPNK.A0511./gateway?state=app";
			httpRequest(requestUrl);
		}
	}

	/**
	 * 公积金信息查询
	 */
	private void httpRequestQuery(String requestUrl_query) {

		// 是否有网络可用
		if (!new ConnectionChecker(this).Check()) {
			return;
		}
		// Shown only after the network check passes, so an offline start returns with no dialog
		// and no data.
		mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
		JSONObject params = new JSONObject();
		try {
			params.put("channel", "10");
			params.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
			params.put("tqlx", flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// "000000" parses the whole reply into bean with gson and posts message 1. Any other
		// recode shows the server message for 5000 through Utils.showMyToast; a missing recode or
		// a parse error shows a toast and closes the screen.
		api.getCommonYb(params.toString(), requestUrl_query, new NetCommonCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				Log.i(TAG, "response = " + result);
				dialogdismiss();

				try {
					JSONObject all = new JSONObject(result);
					if (all.has("recode")) {
						String code = all.getString("recode");
						String message = all.has("msg") ? all.getString("msg") : null;
						if ("000000".equals(code)) {
							// The new object is replaced at once by the gson result on the next
							// line.
							bean = new TqqyInfoBean();
							bean = gson.fromJson(result, TqqyInfoBean.class);
							handler.sendEmptyMessage(1);
						} else {
							Utils.showMyToast(WyfwttqqyActivity.this, message, 5000);
						}
					} else {
						Toast.makeText(WyfwttqqyActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(WyfwttqqyActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
					finish();
				}
				super.onSuccess(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// 网络请求失败
				dialogdismiss();
				// Errors are told apart by the exception text; anything other than a connect or
				// timeout failure shows no toast here.
				if (ex.toString().contains("ConnectException")) {
					Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
				} else if (ex.toString().contains("SocketTimeoutException")) {
					Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				dialogdismiss();
				super.onFinished();
			}
		});
	}

	/**
	 * 验证码请求
	 */
	private void httpRequestForCheckid(String requestUrl_ded) {
		// 是否有网络可用
		if (!new ConnectionChecker(this).Check()) {
			getSmsCheckId.setEnabled(true);
			getSmsCheckId.setClickable(true);
			return;
		}
		mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
		JSONObject params = new JSONObject();
		try {
			params.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
			// bean is non-null here, as the click listener returns before this call when it is
			// null.
			params.put("sjh", bean.getSjh());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		api.getCommonYb(params.toString(), requestUrl_ded, new NetCommonCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				Log.i(TAG, "response = " + result);
				dialogdismiss();
				try {
					JSONObject all = new JSONObject(result);
					if (all.has("recode")) {
						String code = all.getString("recode");
						String message = all.has("msg") ? all.getString("msg") : null;
						// Success posts message 3 so the countdown starts on the main thread; the
						// button stays disabled meanwhile.
						if (code.equals("000000")) {
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
							Toast.makeText(WyfwttqqyActivity.this, "获取成功，短信已发送", Toast.LENGTH_LONG).show();
						} else {
							getSmsCheckId.setEnabled(true);
							getSmsCheckId.setClickable(true);
							Toast.makeText(WyfwttqqyActivity.this, message, Toast.LENGTH_LONG).show();
						}
					} else {
						getSmsCheckId.setEnabled(true);
						getSmsCheckId.setClickable(true);
						Toast.makeText(WyfwttqqyActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					getSmsCheckId.setEnabled(true);
					getSmsCheckId.setClickable(true);
					Toast.makeText(WyfwttqqyActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
					// A reply that cannot be parsed closes the screen as well as re-enabling the
					// button.
					finish();
				}
				super.onSuccess(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// 网络请求失败
				dialogdismiss();
				getSmsCheckId.setEnabled(true);
				getSmsCheckId.setClickable(true);
				if (ex.toString().contains("ConnectException")) {
					Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
				} else if (ex.toString().contains("SocketTimeoutException")) {
					Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				dialogdismiss();
				super.onFinished();
			}
		});
	}

	/**
	 * 物业费提取业务办理
	 */
	private void httpRequest(String requestUrl) {
		// Guards the bean fields read below, for a commit made before the query succeeded.
		if (bean == null) {
			Toast.makeText(WyfwttqqyActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
			return;
		}

		// 是否有网络可用
		if (!new ConnectionChecker(this).Check()) {
			return;
		}
		mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
		JSONObject params = new JSONObject();
		try {
			params.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
			params.put("tqlx", flag);
			params.put("qylx", signType);
			// The card number is read again from the field, trimmed, rather than taken from
			// checkCommit.
			params.put("qyyhkh", bankNumber.getText().toString().trim());
			params.put("yhkkhh", bean.getYhkkhh());
			params.put("yhkzhm", bean.getYhkzhm());
			params.put("yzm", checkid);
			params.put("yhkzjhm", bean.getYhkzjhm());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		api.getCommonYb(params.toString(), requestUrl, new NetCommonCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				Log.i(TAG, "response = " + result);
				dialogdismiss();
				try {
					JSONObject all = new JSONObject(result);
					if (all.has("recode")) {
						String code = all.getString("recode");
						String message = all.has("msg") ? all.getString("msg") : null;
						// Only "000000" closes the screen; another recode shows the server message
						// and keeps the inputs so the user can retry.
						if (code.equals("000000")) {
							Toast.makeText(WyfwttqqyActivity.this, "业务办理完成", Toast.LENGTH_LONG).show();
							finish();
						} else {
							Toast.makeText(WyfwttqqyActivity.this, message, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(WyfwttqqyActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(WyfwttqqyActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
					finish();
				}
				super.onSuccess(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// 网络请求失败
				dialogdismiss();
				if (ex.toString().contains("ConnectException")) {
					Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
				} else if (ex.toString().contains("SocketTimeoutException")) {
					Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				dialogdismiss();
				super.onFinished();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Null when no code was ever sent successfully; cancelling stops the countdown that holds
		// this activity and its button.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
