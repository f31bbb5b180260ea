/*
 * Shows two lists built from one remote query keyed on the user's id, with a radio group switching
 * between them. initParams fires httpRequest, and its callback parses the reply into mList (groups
 * of CommonBean from "result1") and msglist (a flat list from "result"). The callback then sends
 * message 51, and the handler builds both adapters from those fields. initParams reads radioGroup,
 * so findView must have bound the views before it runs.
 */
package com.melriza.nkgjj.ui.zhcx;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.DkjdAdapter;
import com.melriza.nkgjj.adapter.TitleInfoAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DkjdcxActivity extends BaseActivity {
	private ListView listViewJd;
	private ListView listviewXx;
	private RadioGroup radioGroup;
	private RadioButton rbDkjd;
	private RadioButton rbDkxx;
	private DkjdAdapter adapter;
	private TitleInfoAdapter adapterMsg;
	private List<List<CommonBean>> mList;
	private List<CommonBean> alllist;
	private List<CommonBean> msglist;

	// Message 51: the query results are parsed and can be shown
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every other message code is ignored, and each 51 rebuilds both adapters from
			// whatever mList and msglist hold at that moment.
			if (msg.what == 51) {
				adapter = new DkjdAdapter(DkjdcxActivity.this, mList);
				listViewJd.setAdapter(adapter);
				adapterMsg = new TitleInfoAdapter(DkjdcxActivity.this, msglist);
				listviewXx.setAdapter(adapterMsg);
			}
		}
	};

	@Override
	protected void initParams() {
		setTitle("个人贷款进度查询");
		showBackwardView(true);
		showForwardView(true);
		// The listener is attached after the request starts, so the visible list depends only on
		// findView's starting state until the user taps a button.
		httpRequest();
		radioGroup.setOnCheckedChangeListener(new SetOnCheckedChanged());
	}

	@Override
	protected void findView() {
		listViewJd = (ListView) findViewById(R.id.list_dkjd);
		listviewXx = (ListView) findViewById(R.id.list_dkxx);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		rbDkjd = (RadioButton) findViewById(R.id.radio_jd);
		rbDkxx = (RadioButton) findViewById(R.id.radio_msg);
		// Starting state matches the first radio button: progress list shown, info list hidden.
		listviewXx.setVisibility(View.GONE);
		listViewJd.setVisibility(View.VISIBLE);
	}

	private void httpRequest() {
		mprogressHUD = ProgressHUD.show(DkjdcxActivity.this, "加载中...", false,
				false, null);
		JSONObject mObj = new JSONObject();
		try {
			// If the put fails, the trace is printed and the request still goes out without the
			// zjhm field.
			mObj.put("zjhm", BaseApp.getInstance().getUserId_2());
		} catch (Exception e) {
			e.printStackTrace();
		}
		api.getCommonYbNk(mObj.toString(), "5445",
				"https://gateway.example/miapp/APPNK.A0403./gateway?state=app",
				new NetCommonCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						Log.i("response", result);
						// onError and onFinished also call dialogdismiss, so one request can
						// dismiss the dialog more than once.
						dialogdismiss();
						JSONObject obj = null;
						try {
							// mList is replaced on every reply before parsing, and the handler is
							// only messaged once parsing finishes.
							mList = new ArrayList<List<CommonBean>>();
							JsonParser mPaser=new JsonParser();
							obj = new JSONObject(result);
							// A reply with no recode shows the network-failure toast. A reply with
							// recode "000000" is parsed. Any other code shows msg, which stays
							// null when the reply has no msg.
							if (obj.has("recode")) {
								String recode = obj.getString("recode");
								String mssage = null;
								if (obj.has("msg")) {
									mssage = obj.getString("msg");
								}
								if ("000000".equals(recode)) {
									// result1 is a string holding an array of arrays, and each
									// inner array becomes one group; for example [[a,b],[c]]
									// yields two groups of sizes 2 and 1.
									JsonArray  arry1=mPaser.parse(obj.getString("result1")).getAsJsonArray();
									for(int i=0;i<arry1.size();i++){
										Gson gson = new Gson();
										alllist = new ArrayList<CommonBean>();
										alllist = gson.fromJson(arry1.get(i),new TypeToken<ArrayList<CommonBean>>() {}.getType());
										mList.add(alllist);
									} 
									Gson gson = new Gson();
									msglist = new ArrayList<CommonBean>();
									// result is a single flat array, which feeds the info list.
									msglist = gson.fromJson(obj.getString("result"),new TypeToken<ArrayList<CommonBean>>() {}.getType());
									
									handler.sendEmptyMessage(51);
								} else {
									ToastUtils.showLong(
											DkjdcxActivity.this,
											mssage);
								}
							} else {
								ToastUtils.showLong(DkjdcxActivity.this,
										"网络请求失败！");
							}
						} catch (Exception e) {
							// Any JSON or Gson failure lands here after a toast, and no message 51
							// is sent, so the lists keep their previous adapters.
							e.printStackTrace();
							ToastUtils.showLong(DkjdcxActivity.this,
									"数据加载失败！");
						}
						super.onSuccess(result);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {

						dialogdismiss();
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
	protected int getLayout() {
		return R.layout.activity_dkjdcxnk;
	}

	/**
	 * Switching only toggles visibility, so both lists keep their adapters and nothing is
	 * reloaded.
	 */
	class SetOnCheckedChanged implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio_jd:
				listViewJd.setVisibility(View.VISIBLE);
				listviewXx.setVisibility(View.GONE);
				break;
			case R.id.radio_msg:
				listViewJd.setVisibility(View.GONE);
				listviewXx.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

}
