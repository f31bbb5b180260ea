/*
 * Lists the user's appointments. On start it queries the server with the user's openid, parses the
 * "result" array into YypdListBean items with Gson, and binds them to the ListView through
 * OrderAdapter. Tapping a row opens OrderContentActivity with that item's appointid and its
 * appointmes list, both read from alllist by the tapped position.
 */
package com.melriza.nkgjj.ui.yy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.OrderAdapter;
import com.melriza.nkgjj.bean.more.YypdListBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.utils.Log;
import com.melriza.nkgjj.view.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * 我的预约
 */
public class MyOrderActivity extends BaseActivity {
	private ListView listView;
	/**
	 * Filled only by a successful query. The click listener indexes it by row position, which
	 * matches because the adapter is built from this same list.
	 */
	private List<YypdListBean> alllist;
	private OrderAdapter adapter;
	private String appointid;

	@Override
	protected int getLayout() {
		return R.layout.activity_my_order;
	}

	@Override
	protected void initParams() {
		setTitle("我的预约");
		showBackwardView(true);
		showForwardView(true);
		queryList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent=new Intent(MyOrderActivity.this,OrderContentActivity.class);
				intent.putExtra("appointid",alllist.get(i).getAppointid());
				intent.putExtra("list",(Serializable) alllist.get(i).getAppointmes());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void findView() {
		listView = (ListView) findViewById(R.id.listview);
	}

	/*
	 *查询预约
	 */
	private void queryList() {
		mprogressHUD = ProgressHUD.show(MyOrderActivity.this, "加载中...",
				false, false, null);
		Map<String, String> params = new HashMap<String, String>();
		// The openid comes from the app-wide BaseApp instance, not from the intent.
		params.put("__openid", BaseApp.getInstance().getUserId_2());
		api.queryWdyy(params, "5341", new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				Log.i("预约数据", result);
				dialogdismiss();
				try {
					alllist = new ArrayList<>();
					new JsonParser();
					JSONObject jobj = new JSONObject(result);
					if (jobj.has("recode")) {
						String recode = jobj.getString("recode");
						String msg = jobj.has("msg") ? jobj.getString("msg") : null;
						if ("000000".equals(recode)) {
							Gson gs=new Gson();
							alllist = new ArrayList<YypdListBean>();
							// If "result" holds JSON null, Gson returns null, so the size check
							// below throws and the catch shows the failure toast.
							alllist = gs.fromJson(jobj.getString("result"), new TypeToken<List<YypdListBean>>() {
							}.getType());
							// An empty array only shows a "no records" toast. No adapter is set,
							// so the list stays blank.
							if(alllist.size()==0){
								ToastUtils.showLong(MyOrderActivity.this, "暂无记录！");
							}else{

								adapter=new OrderAdapter(MyOrderActivity.this,alllist);
								listView.setAdapter(adapter);
							}


						} else {
							// Any recode other than "000000" shows the server's msg, and unlike
							// CklyActivity this screen stays open.
							ToastUtils.showLong(MyOrderActivity.this, msg);
						}
					} else {
						ToastUtils.showLong(MyOrderActivity.this, "网络请求失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showLong(MyOrderActivity.this, "网络请求失败！");
				}
			}

			// Errors only dismiss the progress dialog here; any message comes from super.onError.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dialogdismiss();
			}
		});
	}

}
