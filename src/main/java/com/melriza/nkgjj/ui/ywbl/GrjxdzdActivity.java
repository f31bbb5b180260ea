/*
 * Loads the member's yearly interest statement from service 5003 and shows it as title and info
 * rows in a ListView. httpRequest parses the reply into lists and posts initList through the
 * handler. initList then inserts two heading rows at fixed positions before attaching a
 * TitleInfoAdapter.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.TitleInfoAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.utils.Log;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrjxdzdActivity extends BaseActivity {

	/**
	 * The callback handles no messages. The handler is used only for post, which runs initList on
	 * the thread that created the activity.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});
	private ListView listView;
	private TitleInfoAdapter adapter;
	private List<CommonBean> lists;

	@Override
	protected int getLayout() {
		return R.layout.activity_grjxdzd;
	}

	@Override
	protected void initParams() {
		setTitle(R.string.grndjxdzd);
		showBackwardView(true);
		showForwardView(true);
		httpRequest();// 请求网络
	}

	@Override
	protected void findView() {
		listView = (ListView) findViewById(R.id.grjxdzd_list);
	}

	private void httpRequest() {
		JSONObject json = new JSONObject();
		try {
			json.put("grzh", BaseApp.getInstance().getSurplusAccount());
			// The unit account and the year are sent empty; only the personal account is filled.
			json.put("dwzh", "");
			json.put("year", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		// The JSON text travels as a single form value under "ybmapMessage".
		params.put("ybmapMessage", json.toString());
		mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
		api.getGrjxdzd(params, "5003",
				new NetCommonCallBack<String>() {
					@Override
					public void onSuccess(final String result) {
						dialogdismiss();
						LogUtils.i("response", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// getString throws JSONException when "recode" is missing. The catch
							// below only prints it, and the HUD is already dismissed.
							String recode = jsonObject.getString("recode");
							if ("000000".equals(recode)) {
								lists = gson.fromJson(
										jsonObject.getString("result"),
										new TypeToken<ArrayList<CommonBean>>() {
										}.getType());
								// An empty list shows nothing. initList skips a heading row when
								// the list is too short for its position.
								if (lists.size() > 0) {
									// tranSeq is updated only when the reply contains "TranSeq"
									// and the list is non-empty; otherwise it keeps its earlier
									// value.
									if (jsonObject.has("TranSeq")) {
										tranSeq = jsonObject
												.getString("TranSeq");
									}
									// initList reads lists after this callback returns, on the
									// handler's thread.
									handler.post(new Runnable() {
										@Override
										public void run() {
											initList();
										}
									});
								}
								for (int i = 0; i < lists.size(); i++) {
									Log.i("结息对账单", lists.get(i).getName()
											+ lists.get(i).getTitle());
								}
							} else {
								showMsgDialogDismiss(GrjxdzdActivity.this,
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						ToastUtils.showShort(GrjxdzdActivity.this, "网络连接失败！");
						dialogdismiss();
					}
				});

	}

	// 展现列表
	private void initList() {
		CommonBean commonBean1 = new CommonBean();
		commonBean1.setTitle("本年1-6月");
		commonBean1.setName("zdy1");
		commonBean1.setInfo("");
		// Two heading rows are inserted at fixed positions. The second index already counts the
		// first insert. With 30 server items, the first row goes before original item 18 and the
		// second before original item 24. A heading row is added only when the list is long
		// enough for its position.
		if (lists.size() >= 18) {
			lists.add(18, commonBean1);
		}
		CommonBean commonBean2 = new CommonBean();
		commonBean2.setTitle("上年7-12月");
		commonBean2.setName("zdy2");
		commonBean2.setInfo("");
		// This check uses the size after the first insert. With 17 items neither heading row is
		// added, with 18 to 23 only the first is added, and with 24 or more both are. At exactly
		// 24, the first insert gives 25 and the second row is appended at the end.
		if (lists.size() >= 25) {
			lists.add(25, commonBean2);
		}
		// The adapter is built over the same list that now holds the inserted rows.
		adapter = new TitleInfoAdapter(this, lists);
		listView.setAdapter(adapter);
	}
}
