/*
 * Drives a bank signing screen for a loan contract: on start it loads the user's contract numbers
 * (5076), then the chosen contract's details (5071), which fill the list and are packed into the
 * business data string ywsjStr, and it loads the agreement title (5522). Submitting needs the
 * agreement ticked and a verification type. SMS runs getPhone, then obtainMsgCode, then checkCode
 * on submit; face runs brushFace, then doVerify through the Alipay SDK, then checkBrushFace. Both
 * paths reach checkValidity, which calls httpRequest (9901) only when no matching application is
 * pending. Fields jkhtbhStr, ywsjStr, handset, bizNo and alipayurl carry state between these
 * callbacks.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.TitleInfoAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.bean.ywbl.DeclareInfoBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.CommomDialog;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SPUtils;
import com.melriza.nkgjj.common.Util.SmsTimeUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.ui.zccx.AdvisoryWebActivity;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	银行签约
 */
public class BankSigningActivity extends BaseActivity {

	/**
	 * layout and lineView are made visible by getContractNum once contract numbers arrive.
	 */
	private LinearLayout layout;
	private View lineView;
	private ListView listView;
	private EditText messageEdit,contractNoEdit,signTypeEdit;
	/**
	 * Rows of the selected contract parsed from result2; initList removes rows named jkhtbh in
	 * place and message 1 builds the adapter over this same list.
	 */
	private List<CommonBean> lists;
	/**
	 * Options shown by both contract selectors, rebuilt by getContractNoList from the comma-split
	 * server value.
	 */
	private List<String> contractNoList;
	private ImageView selectImg,signTypeImg;
	private TextView tv_xy,sendTxt;
	/**
	 * Set by httpRequestGetTitle; tapping tv_xy opens the agreement page only when this is
	 * non-empty.
	 */
	private String titleId;
	/**
	 * Currently selected contract number; bankJsonInfo reads this field, so every path assigns it
	 * before calling getContractInfo, and httpRequest refuses to submit while it is empty.
	 */
	private String jkhtbhStr = "";
	/**
	 * Default agreement title shown until httpRequestGetTitle replaces it; also used in the submit
	 * toast when the box is unticked.
	 */
	private String title = "注册协议";
	/**
	 * Phone number returned by getPhone; submit treats a non-empty value as proof a code was
	 * requested, and obtainMsgCode and checkCode both send it.
	 */
	private String selectBankName = "", handset = "";
	/**
	 * bizNo and alipayurl come from the brushFace response; doVerify passes both to the SDK and
	 * checkBrushFace queries by bizNo.
	 */
	private String bizNo, bizCode, metaInfo, alipayurl;
	/**
	 * Rebuilt by bankJsonInfo on each contract load; it becomes null when the details lack jkrxm,
	 * bankname or bankaccnum.
	 */
	private String ywsjStr;//业务数据
	private TitleInfoAdapter adapter;
	private CheckBox cb_xy;
	private LinearLayout messageLy;
	private Button submitBtn;
	private View line;
	/**
	 * These two labels are compared as literal strings in the pickers and the submit handler, so
	 * any change here must match those comparisons.
	 */
	private String[] signTypeArrays = {"短信验证","刷脸验证"};

	@Override
	protected void initParams() {
		setTitle("银行签约");
		showBackwardView(true);
		showForwardView(true);
		// The two requests start together; the HUD that getContractNum shows is dismissed by
		// getContractInfo's callbacks.
		getContractNum();
		httpRequestGetTitle();
		// The image and the text field open the same picker; choosing SMS shows the code row and
		// calls SmsTimeUtils.cancel, while any other choice hides the row.
		signTypeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SelectView selectView = new SelectView(BankSigningActivity.this, new SelectView.SelectCallBack() {
					@Override
					public void getInfo(String info) {
						signTypeEdit.setText(info);
						if("短信验证".equals(info)){
							messageLy.setVisibility(View.VISIBLE);
							line.setVisibility(View.VISIBLE);
							SmsTimeUtils.cancel();
						}else{
							messageLy.setVisibility(View.GONE);
							line.setVisibility(View.GONE);
						}
					}
				});
				selectView.setList(Arrays.asList(signTypeArrays));
				selectView.show();
			}
		});
		signTypeEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SelectView selectView = new SelectView(BankSigningActivity.this, new SelectView.SelectCallBack() {
					@Override
					public void getInfo(String info) {
						signTypeEdit.setText(info);
						if("短信验证".equals(info)){
							messageLy.setVisibility(View.VISIBLE);
							line.setVisibility(View.VISIBLE);
							SmsTimeUtils.cancel();
						}else{
							messageLy.setVisibility(View.GONE);
							line.setVisibility(View.GONE);
						}
					}
				});
				selectView.setList(Arrays.asList(signTypeArrays));
				selectView.show();
			}
		});
		// Only the phone lookup starts here; the code is requested by obtainMsgCode after that
		// lookup succeeds.
		sendTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPhone();
			}
		});
		tv_xy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!StringUtils.isEmpty(titleId)) {
					Intent intent = new Intent(BankSigningActivity.this, AdvisoryWebActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("titleId", titleId);
					startActivity(intent);
				} else {
					ToastUtils.showShort(BankSigningActivity.this, "暂无注册协议！");
				}
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: agreement ticked, type chosen, then for SMS only a fetched
				// phone number, a non-empty code and an integer code. Face verification skips the
				// last three. Example: choosing SMS without pressing send leaves handset empty and
				// shows the get-code-first toast.
				if(!cb_xy.isChecked()){
					Toast.makeText(BankSigningActivity.this, "请阅读并同意《" + title + "》！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(StringUtils.isEmpty(signTypeEdit.getText().toString())){
					ToastUtils.showShort(BankSigningActivity.this, "请选择验证方式！");
					return;
				}
				if("短信验证".equals(signTypeEdit.getText().toString()) && StringUtils.isEmpty(handset)){
					ToastUtils.showShort(BankSigningActivity.this, "请先获取短信验证码！");
					return;
				}
				if("短信验证".equals(signTypeEdit.getText().toString()) && StringUtils.isEmpty(messageEdit.getText().toString())){
					ToastUtils.showShort(BankSigningActivity.this, "请输入验证码！");
					return;
				}

				String meg = messageEdit.getText().toString().trim();// 短信验证码
				if("短信验证".equals(signTypeEdit.getText().toString()) && !StringUtils.isInteger(meg)){
					ToastUtils.showShort(BankSigningActivity.this, "短信验证码格式不正确！");
					return;
				}
				// After confirmation, SMS goes to checkCode and face goes to brushFace; both
				// eventually reach checkValidity and then httpRequest.
				new CommomDialog(BankSigningActivity.this, R.style.dialog, "请确认是否同意以上内容并继续提交？", new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						dialog.dismiss();
						if (confirm) {
							if("短信验证".equals(signTypeEdit.getText().toString())){
								checkCode();
							}else if("刷脸验证".equals(signTypeEdit.getText().toString())){
								brushFace();
							}
						}
					}
				}).setTitle("确认提示:").show();
			}
		});
		// Picking a contract sets jkhtbhStr before getContractInfo so the rebuilt ywsjStr carries
		// the new number; the HUD shown here is dismissed by that request's callbacks.
		selectImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectView selectView = new SelectView(BankSigningActivity.this, new SelectView.SelectCallBack() {
					@Override
					public void getInfo(String info) {
						contractNoEdit.setText(info);
						jkhtbhStr = info;
						mprogressHUD = ProgressHUD.show(BankSigningActivity.this, "加载中...", false, false, null);
						getContractInfo(info);
					}
				});
				selectView.setList(contractNoList);
				selectView.show();
			}
		});
		contractNoEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SelectView selectView = new SelectView(BankSigningActivity.this, new SelectView.SelectCallBack() {
					@Override
					public void getInfo(String info) {
						contractNoEdit.setText(info);
						jkhtbhStr = info;
						mprogressHUD = ProgressHUD.show(BankSigningActivity.this, "加载中...", false, false, null);
						getContractInfo(info);
					}
				});
				selectView.setList(contractNoList);
				selectView.show();
			}
		});
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_bank_signing;
	}

	@Override
	protected void findView() {
		cb_xy = (CheckBox) findViewById(R.id.cb_xy);
		tv_xy = (TextView) findViewById(R.id.tv_xy);
		// The span covers indices 0 to 10, the ten characters before 《, so only the leading phrase
		// turns black and the bracketed title keeps the view's own colour.
		String b = "本人已认真阅读并同意《" + title + "》";
		SpannableStringBuilder style = new SpannableStringBuilder(b);
		style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_xy.setText(style);
		layout = (LinearLayout) findViewById(R.id.bank_signing_layout);
		lineView = findViewById(R.id.bank_signing_line);
		selectImg = (ImageView) findViewById(R.id.bank_signing_contract_select);
		listView = (ListView) findViewById(R.id.bank_signing_list);
		contractNoEdit = (EditText) findViewById(R.id.bank_signing_contract_no);
		submitBtn = (Button)findViewById(R.id.bank_signing_submit);
		messageLy = (LinearLayout)findViewById(R.id.grjbxxbg_message_ly);
		line = findViewById(R.id.grjbxxbg_message_line);
		sendTxt = (TextView)findViewById(R.id.grjbxxbg_send);
		signTypeImg = (ImageView)findViewById(R.id.grjbxxbg_select_sms);
		messageEdit = (EditText) findViewById(R.id.grjbxxbg_message);
		signTypeEdit = (EditText) findViewById(R.id.grjbxxbg_sms_type);
	}

	/**
	 * Built without a Looper, so it runs on the thread that creates the activity. What 1 installs
	 * the list adapter, 50 starts the face SDK once alipayurl is non-empty, and 51 runs
	 * checkValidity after a passed face check.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					adapter = new TitleInfoAdapter(BankSigningActivity.this, lists);
					listView.setAdapter(adapter);
					break;
				case 50:
					if(alipayurl!=null && !"".equals(alipayurl)){
						doVerify(alipayurl);
					}
					break;
				case 51:
					checkValidity();
					break;
			}
			// Returning false lets Handler.handleMessage run after this callback.
			return false;
		}
	});

	/**
	 * 获取贷款合同编号
	 */
	private void getContractNum() {
		Map<String, String> maps = new HashMap<String, String>();
		// Without a user ID it opens LoginActivity and returns before any HUD is shown or any
		// contract request is made.
		if(StringUtils.isEmpty(BaseApp.getInstance().getUserId_2())){
			ToastUtils.showShort(this, "用户未登录！");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		JSONObject object = new JSONObject();
		try {
			object.put("zjhm", BaseApp.getInstance().getUserId_2());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON body travels as a string under the single key ybmapMessage, as in the other
		// requests here.
		maps.put("ybmapMessage", object.toString());
		mprogressHUD =  ProgressHUD.show(BankSigningActivity.this, "加载中...", false, false, null);
		api.getLoanNum(maps, "5076", new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				super.onError(arg0, arg1);
				dialogdismiss();
				ToastUtils.showShort(BankSigningActivity.this, "网络连接失败");
			}

			@Override
			public void onSuccess(String arg0) {
				LogUtils.i("response", arg0);
				try {
					JSONObject json = new JSONObject(arg0);
					// recode "000000" means success; any other code shows msg through
					// showMsgDialogFinish.
					if ("000000".equals(json.getString("recode"))) {
						if (json.has("jkhtbh")) {
							String jkhtbhs = json.getString("jkhtbh");
							// Example: "A,B" splits into two entries and A is preselected; "A"
							// gives one entry and the whole value is used. Both branches store the
							// number, load its details, fill the picker list and show the section.
							String[] strs = jkhtbhs.split(",");
							if (strs.length>1){

								layout.setVisibility(View.VISIBLE);
								lineView.setVisibility(View.VISIBLE);

								jkhtbhStr = strs[0];
								getContractInfo(strs[0]);
								contractNoEdit.setText(strs[0]);
								getContractNoList(strs);

							}else{

								getContractNoList(strs);

								jkhtbhStr = jkhtbhs;
								contractNoEdit.setText(jkhtbhs);
								getContractInfo(jkhtbhs);

								layout.setVisibility(View.VISIBLE);
								lineView.setVisibility(View.VISIBLE);
							}

						} else {
							// No contract key means getContractInfo never runs, so the HUD must be
							// dismissed here.
							dialogdismiss();
							ToastUtils.showShort(BankSigningActivity.this,json.getString("msg"));
						}
					} else {
						dialogdismiss();
						showMsgDialogFinish(BankSigningActivity.this, json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取合同信息
	 */
	private void getContractInfo(String jkhtbh) {
		JSONObject object = new JSONObject();
		try {
			object.put("zjhm", BaseApp.getInstance().getUserId_2());
			object.put("jkhtbh", jkhtbh);
			object.put("flag", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("ybmapMessage", object.toString());
		api.getLoanBaiscInfo(maps, "5071", new NetCommonCallBack<String>() {

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				dialogdismiss();
				super.onError(arg0, arg1);
				ToastUtils.showShort(BankSigningActivity.this, "网络连接失败！");
			}

			@Override
			public void onSuccess(String arg0) {
				// Dismisses the HUD shown by getContractNum or by a contract picker.
				dialogdismiss();
				LogUtils.i("response合同信息", arg0);
				try {
					JSONObject object = new JSONObject(arg0);
					if ("000000".equals(object.getString("recode"))) {
						// result2 holds a JSON array in string form, parsed into CommonBean rows.
						lists = gson.fromJson(object.getString("result2"), new TypeToken<ArrayList<CommonBean>>() {
						}.getType());
						// initList runs only for a non-empty list, so an empty result leaves the
						// previous adapter in place.
						if (lists.size() > 0) {
							initList();
						}
						if(object.has("bankname")){
							selectBankName = object.getString("bankname");
						}
						// ywsjStr combines this response with jkhtbhStr and BaseApp values.
						ywsjStr = bankJsonInfo(object);
					} else {
						showMsgDialogFinish(BankSigningActivity.this, object.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 列表适配
	 */
	private void initList() {
		// Posted to the handler so the trimming and message 1 run on its thread; rows whose name
		// is jkhtbh are removed from lists itself.
		handler.post(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < lists.size(); i++) {
					if ("jkhtbh".equals(lists.get(i).getName())) {
						lists.remove(i);
					}
				}
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * 生成要素
	 */
	private String bankJsonInfo(JSONObject json) {
		JSONObject ywInfo = new JSONObject();
		try {
			// _ATTRIBUTES is stored as a literal string value, not as a nested JSON object.
			ywInfo.put("_ATTRIBUTES", "{\"_MENUID\",\"180005\"}");
			ywInfo.put("jkhtbh", jkhtbhStr);// 贷款合同编号
			// getString throws if "jkrxm", "bankname" or "bankaccnum" is absent. The exception is
			// caught and null is returned, so incomplete data is never kept.
			ywInfo.put("jkrxm", json.getString("jkrxm"));
			// ID number, account holder name and the three institution fields come from BaseApp,
			// not from the contract response.
			ywInfo.put("jkrzjh", BaseApp.getInstance().getUserId_2());
			ywInfo.put("bankname", json.getString("bankname"));
			ywInfo.put("bankaccnm", BaseApp.getInstance().getUserName());
			ywInfo.put("bankaccnum", json.getString("bankaccnum"));
			ywInfo.put("zdjg", BaseApp.getInstance().getInstcode());
			ywInfo.put("instcode", BaseApp.getInstance().getInstcode());
			ywInfo.put("indiinstcode", BaseApp.getInstance().getInstcode());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return ywInfo.toString();
	}

	/**
	 * 提交银行签约申报
	 */
	private void httpRequest() {
		// Both guards depend on getContractInfo having finished for the selected contract.
		if (StringUtils.isEmpty(jkhtbhStr)) {
			ToastUtils.showShort(this, "该用户没有贷款合同信息!");
			return;
		}
		if (StringUtils.isEmpty(ywsjStr)) {
			ToastUtils.showShort(this, "贷款合同信息不完整!");
			return;
		}
		JSONObject object = new JSONObject();
		try {
			// ywsj is a JSON document placed as a string value, so it is escaped inside the outer
			// object.
			object.put("ywsj", ywsjStr);// 业务数据
			object.put("wtlcbh", "WFYHQY01");
			object.put("jglx", "1");
			object.put("qdbs", "app");
			object.put("sbrxm", BaseApp.getInstance().getAccname());// 申报人姓名
			object.put("yhbs", "0");
			object.put("sbrzjhm", BaseApp.getInstance().getUserId_2());// 申报人证件号码
			object.put("sbrzh", BaseApp.getInstance().getSurplusAccount());// 申报人账号
			object.put("rwlx", "1");
			object.put("isScan", "0");
			object.put("title", "银行签约");// 界面标题
			object.put("zdjg",BaseApp.getInstance().getInstcode());
			object.put("instcode",BaseApp.getInstance().getInstcode());
			object.put("indiinstcode", BaseApp.getInstance().getInstcode());
			object.put("slh", "11");// 受理号
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("ybmapMessage", object.toString());
		api.bankSign(maps, "9901", new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				super.onError(arg0, arg1);
				dialogdismiss();
				ToastUtils.showShort(BankSigningActivity.this, "网络连接失败！");
			}

			@Override
			public void onSuccess(String arg0) {
				dialogdismiss();
				LogUtils.i("response", arg0);
				try {
					JSONObject object = new JSONObject(arg0);
					// Success here is returnCode "0", unlike the recode "000000" checked by the
					// query calls.
					if ("0".equals(object.getString("returnCode"))) {
						showMsgDialogFinish(BankSigningActivity.this,"操作成功");
					} else {
						showMsgDialogFinish(BankSigningActivity.this,object.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取贷款合同集合
	 */
	private void getContractNoList(String[] array) {
		// Each call makes a new list, replacing the options from any earlier call.
		contractNoList = new ArrayList<String>();
		for (String str : array) {
			contractNoList.add(str);
		}
	}

	/**
	 * 根据银行名称获取银行编码
	 */
	private String getBankCodeByName(String type) {
		String s = "";
		if ("中国建设银行".equals(type)) {
			s = "0001";
		} else if ("中国农业银行".equals(type)) {
			s = "0002";
		} else if ("中国农业银行".equals(type)) {
			s = "0003";
		}
		return s;
	}

	/**
	 * 获取标题
	 *
	 */
	private void httpRequestGetTitle() {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("classification", "09");
		maps.put("pagenum", "0");
		maps.put("pagerows", "10");
		maps.put("keyword", "");
		api.getRelatedQuery(maps, "5522", new NetCommonCallBack<String>() {

			@Override
			public void onSuccess(String arg0) {
				LogUtils.i("response", arg0);
				try {
					JSONObject json = new JSONObject(arg0);
					if ("000000".equals(json.getString("recode"))) {
						JSONArray array = json.getJSONArray("result");
						// Each entry overwrites titleId and title, so the last entry wins; for
						// example, with two results the second title is shown. An empty array
						// leaves the defaults.
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							titleId = object.getString("titleId");
							title = object.getString("title");
							String b = "本人已认真阅读并同意《" + title + "》";
							SpannableStringBuilder style = new SpannableStringBuilder(b);
							style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							tv_xy.setText(style);
							LogUtils.i("response", object.getString("title"));
						}
					} else {
						showMsgDialogFinish(BankSigningActivity.this, json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				super.onError(arg0, arg1);
				ToastUtils.showShort(BankSigningActivity.this, "网络连接失败！");
			}
		});
	}

	/**
	 * 该接口用来查询用户有没有通过或者办理中或者已经提交的业务
	 */
	private void checkValidity() {
		JSONObject object = new JSONObject();
		try {
			object.put("sbrzh", BaseApp.getInstance().getSurplusAccount());
			object.put("sbrzjhm", BaseApp.getInstance().getUserId_2());
			object.put("yhbs", "0");
			object.put("zdjg", "");
			object.put("rwlx", "");
			// Only page 1 with 100 rows is requested, so checkData sees at most those records;
			// wtlcbh matches the one httpRequest submits.
			object.put("pageNo", "1");
			object.put("pageSize", "100");
			object.put("ksrq", "");
			object.put("jsrq", "");
			object.put("sbzt", "");
			object.put("wtlcbh", "WFYHQY01");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("ybmapMessage", object.toString());
		maps.put("wfTrcode", "api/apply/findApplyInfo.wf");
		mprogressHUD = ProgressHUD.show(BankSigningActivity.this, "加载中...", false, false, null);
		api.queryExtract(maps, "9902", new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String arg0) {
				dialogdismiss();
				LogUtils.i("response--checkValidity", arg0);
				try {
					JSONObject object = new JSONObject(arg0);
					// Two status levels: __errcode must be 0 and then returnCode "0"; otherwise
					// the matching message is shown and no submission happens.
					if (object.getInt("__errcode") == 0) {
						if ("0".equals(object.getString("returnCode"))) {
							List<DeclareInfoBean> beans = gson.fromJson(object.getString("data"), new TypeToken<ArrayList<DeclareInfoBean>>() {
							}.getType());
							// A null or empty data list counts as no pending application and goes
							// straight to httpRequest.
							if(beans!=null && beans.size()>0){
								boolean flag = checkData(beans);
								if(flag){
									showMsgDialogDismiss(BankSigningActivity.this, "有相同在途的业务申报，不能再次申报！");
									return;
								}else{
									httpRequest();// 没有在途的业务申报时可以再次申报
								}
							}else{
								httpRequest();
							}
						} else {
							showMsgDialogFinish(BankSigningActivity.this, object.getString("msg"));
						}
					} else {
						showMsgDialogFinish(BankSigningActivity.this, object.getString("__errmsg"));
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
	 *	判断数据集合里面是有相同在途的业务申报
	 */
	private boolean checkData(List<DeclareInfoBean> beans){
		// Returns true at the first bean whose sbzt is "0" or "1". Example: statuses "2" then "1"
		// stop at the second and return true; "2" then "3" return false.
		boolean flag = false;
		for(int i=0; i<beans.size(); i++){
			if("0".equals(beans.get(i).getSbzt()) || "1".equals(beans.get(i).getSbzt())){
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 *	获取手机号
	 */
	private void getPhone(){
		JSONObject object = new JSONObject();
		try {
			object.put("certinum", BaseApp.getInstance().getUserId_2());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<>();
		map.put("ybmapMessage", object.toString());
		mprogressHUD = ProgressHUD.show(this, "发送中...", false, false, null);
		api.getPhone(map, "6020", new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				LogUtils.i("response", s);
				try {
					JSONObject json = new JSONObject(s);
					if(!json.has("recode")){
						dialogdismiss();
						ToastUtils.showLong(BankSigningActivity.this, "数据获取失败！");
					}
					if ("000000".equals(json.getString("recode"))) {
						// handset is stored before obtainMsgCode because that call and the later
						// checkCode both send it.
						handset = json.getString("handset");
						obtainMsgCode();
					} else {
						dialogdismiss();
						showMsgDialogDismiss(BankSigningActivity.this, json.getString("msg"));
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
	 *	获取短信验证码
	 */
	private void obtainMsgCode(){
		Map<String, String> maps = new HashMap<String, String>();
		// Each value is encrypted with BaseApp's aes before sending; ischeck is the constant "3".
		maps.put("bodyCardNumber", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserId_2()));
		maps.put("tel", BaseApp.getInstance().aes.encrypt(handset));
		maps.put("ischeck",BaseApp.getInstance().aes.encrypt("3"));
		api.obtainMsgCode(maps, "5088", new NetCommonCallBack<String>() {

			@Override
			public void onFinished() {
				super.onFinished();
				dialogdismiss();
			}

			@Override
			public void onSuccess(String arg0) {
				dialogdismiss();
				LogUtils.i("response", arg0);
				try {
					JSONObject object = new JSONObject(arg0);
					if ("000000".equals(object.getString("recode"))) {
						ToastUtils.showShort(BankSigningActivity.this, "发送成功");
						// The countdown runs on sendTxt only after the server confirms the code
						// was sent.
						SmsTimeUtils.startCountdown(sendTxt);
					} else {
						showMsgDialogDismiss(BankSigningActivity.this, object.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(arg0);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				super.onError(arg0, arg1);
				dialogdismiss();
			}
		});
	}

	/**
	 *	刷脸认证
	 */
	private void brushFace(){
		Map<String, String> map = new HashMap<>();
		bizCode = ServiceFactory.build().getBizCode(this); // 获取bizCode
		// A bizCode containing ALIPAY is replaced with FACE_SDK; doVerify applies the same rule
		// when it reads the code again.
		if (bizCode.contains("ALIPAY")) {
			bizCode = "FACE_SDK";
		}
		// 获取metaInfo
		metaInfo = ServiceFactory.build().getMetaInfo(this);
		map.put("bizCode", bizCode);
		map.put("metaInfo", metaInfo);
		// The name is sent encrypted, while cardno goes as plain text.
		map.put("name", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
		map.put("cardno", BaseApp.getInstance().getUserId_2());// 身份证号
		mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
		api.brushFace(map, "", new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				dialogdismiss();
				LogUtils.i("response", s);
				try {
					JSONObject json = new JSONObject(s);
					if ("000000".equals(json.getString("recode"))) {
						// The URL and bizNo are stored, and bizNo is also kept in BaseApp, before
						// message 50 runs doVerify on the handler.
						alipayurl = json.getString("certifyUrl");//后台拿到支付宝刷脸url
						bizNo = json.getString("bizNo");//认证id
						BaseApp.getInstance().setBizNo(bizNo);
						handler.sendEmptyMessage(50);
					} else {
						showMsgDialogDismiss(BankSigningActivity.this, json.getString("msg"));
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

	private boolean waitForResult = false;

	/**
	 *	启动支付宝刷脸服务
	 */
	private void doVerify(String url){
		// The SDK request is built from the fields alipayurl and bizNo together with a freshly
		// read bizCode.
		com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
		try {
			object.put("url", alipayurl);
			object.put("certifyId", bizNo);
			bizCode = ServiceFactory.build().getBizCode(this);
			if(bizCode.contains("ALIPAY")){
				bizCode = "FACE_SDK";
			}
			object.put("bizCode", bizCode);
		} catch (com.alibaba.fastjson.JSONException e) {
			e.printStackTrace();
		}
		LogUtils.i("启动刷脸服务=====", "url====" + alipayurl + "\n" + "bizNo=====" + bizNo + "\n" + "bizCode=====" + bizCode);
		// schme is saved as "yhqy" before launching; onNewIntent resets it to empty when the
		// activity receives a new intent.
		SPUtils.save(getApplicationContext(), "schme", "yhqy");
		ServiceFactory.build().startService(this, object, resultMap -> {
			//根据支付宝返回的结果码确定后续处理
			String resultStatus = resultMap.get("resultStatus");
			if ("9001".equals(resultStatus)) {
				// 等待用户从支付宝返回后再查询结果
				waitForResult = true;
			} else if ("9000".equals(resultStatus)) { // 操作模块本身成功了
				checkBrushFace();
			} else {
				// 其余情况视为取消认证
				ToastUtils.showShort(BankSigningActivity.this, "取消认证");
			}
		});

	}

	//判断是否安装支付宝
	private boolean hasApplication() {
		PackageManager manager = getPackageManager();
		Intent action = new Intent(Intent.ACTION_VIEW);
		action.setData(Uri.parse("alipays://"));
		List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent clears schme and queries the face result by bizNo.
		SPUtils.save(getApplicationContext(), "schme", "");
		checkBrushFace();
	}

	/**
	 *	检测刷脸接口
	 */
	private void checkBrushFace(){
		Map<String, String> map = new HashMap<>();
		// bizno is sent only when bizNo is non-empty; otherwise the request map is empty.
		if(!StringUtils.isEmpty(bizNo)){
			map.put("bizno", bizNo);
		}
		mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
		api.checkBrushFace(map, "", new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dialogdismiss();
			}

			@Override
			public void onSuccess(String s) {
				LogUtils.i("response", s);
				dialogdismiss();
				try {
					JSONObject json = new JSONObject(s);
					if ("000000".equals(json.getString("recode"))) {
						// passed arrives as a string; Boolean.parseBoolean gives true only for
						// "true" in any letter case, so any other value shows failed_reason.
						if(Boolean.parseBoolean(json.getString("passed"))){
							// Message 51 moves the face path into checkValidity on the handler.
							handler.sendEmptyMessage(51);
						}else{
							showMsgDialogDismiss(BankSigningActivity.this, json.getString("failed_reason"));
						}
					} else {
						ToastUtils.showShort(BankSigningActivity.this, "认证失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinished() {
				super.onFinished();
				dialogdismiss();
			}
		});
	}


	/**
	 *	验证短信验证码
	 */

	private void checkCode(){
		// The code is read again and trimmed; the submit handler has already required it to be an
		// integer.
		String meg = messageEdit.getText().toString().trim();// 短信验证码
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("tel", BaseApp.getInstance().aes.encrypt(handset));
		// Phone and code are both aes-encrypted, matching how obtainMsgCode sent the phone.
		maps.put("checkcode", BaseApp.getInstance().aes.encrypt(meg));
		mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
		api.checkMsgCode(maps, "5112", new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dialogdismiss();
			}

			@Override
			public void onSuccess(String s) {
				dialogdismiss();
				LogUtils.i("response--checkCode", s);
				try {
					JSONObject json = new JSONObject(s);
					if ("000000".equals(json.getString("recode"))) {
						checkValidity();// 提交前确认是否有相同业务在途
					} else {
						showMsgDialogDismiss(BankSigningActivity.this, json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showShort(BankSigningActivity.this, "网络请求失败！");
				}
			}
			@Override
			public void onFinished() {
				super.onFinished();
				dialogdismiss();
			}
		});
	}
}
