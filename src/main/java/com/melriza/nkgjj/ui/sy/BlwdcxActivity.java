/*
 * Lists service points fetched from the server and opens a detail screen for the one tapped.
 * initParams attaches the click listener and starts the request. The success callback parses the
 * "result" array into mList and posts message 51, and the handler then builds the adapter over
 * that list. A click reads mList by position, so it relies on the adapter showing mList in the
 * same order.
 */
package com.melriza.nkgjj.ui.sy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.BlwdcxAdapter;
import com.melriza.nkgjj.bean.wdcx.ResultBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BlwdcxActivity extends BaseActivity {
	private ListView mListView;
	private List<ResultBean> mList;
	private BlwdcxAdapter mAdapter;

	/**
	 * Created without a Looper, so it runs messages on the thread that created the activity.
	 * Message 51 is the only one acted on, and each time it replaces the adapter with a new one
	 * over the current mList.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 51:
				mAdapter = new BlwdcxAdapter(BlwdcxActivity.this, mList);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initParams() {
		setTitle("办理网点查询");
		showBackwardView(true);
		showForwardView(true);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BlwdcxActivity.this, BlwdContentActivity.class);
				// The detail screen reads this list by fixed index and uses the first entry of
				// getList() as the point's name, so both must follow that layout.
				intent.putExtra("mList", (Serializable)mList.get(position).getContent());
				intent.putExtra("name", mList.get(position).getList().get(0).getInfo());
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		getNetworkInfo();
	}

	@Override
	protected void findView() {
		mListView = (ListView) findViewById(R.id.listview);
	}

	private void getNetworkInfo() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("selectType", "2");
		param.put("selectValue", "");
		mprogressHUD = ProgressHUD.show(BlwdcxActivity.this, "加载中...", false,
				false, null);
		api.queryNetWork(param, "5101", new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				super.onError(arg0, arg1);
				// On failure only the progress dialog is closed; the list view gets no adapter.
				dialogdismiss();

			}
			@Override
			public void onSuccess(String arg0) {
				LogUtils.i("response", arg0);
				dialogdismiss();
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					String recode = jsonObject.getString("recode");
					// Only recode "000000" counts as success. Any other code shows the server's
					// "msg" text, and a malformed body is only logged, which leaves mList unset.
					if ("000000".equals(recode)) {
						Gson gson = new Gson();
						Type listType = new TypeToken<ArrayList<ResultBean>>() {
						}.getType();
						mList = gson.fromJson(jsonObject.getString("result"), listType);
						handler.sendEmptyMessage(51);
					} else {
						showMsgDialogDismiss(BlwdcxActivity.this,
								jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_blwdcx;
	}

}
