/*
 * Loads and lists rows for one loan contract number that the user picks from those returned by the
 * server. initParams wires the contract-number picker and calls getLoanNum, which fetches a
 * comma-separated list of contract numbers. It puts the first one in the text field, stores all of
 * them in contractNoList and posts message 1 so that the handler calls getList. getList posts the
 * account, id and selected number, then parses the result as an array of arrays, where each inner
 * array becomes one List<CommonBean>. Message 51 then binds mList to a new FwpjListAdapter, and
 * picking another number in the SelectView repeats getList.
 */
package com.melriza.nkgjj.ui.more;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.FwpjListAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SoftInputUtil;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MydpjListActivity extends BaseActivity{
	private ListView listView;
	private FwpjListAdapter adapter;
	/**
	 * One inner list per element of the server's result array; rebuilt from scratch on every
	 * successful getList.
	 */
	private List<List<CommonBean>> mList;
	private List<CommonBean> alllist;
	private EditText et_jkhtbh;
	private ImageView img_jkhtbh;
	/**
	 * Null until getLoanNum succeeds; both click listeners open the picker only when it holds at
	 * least one entry.
	 */
	private List<String> contractNoList;
	/**
	 * Message 1 starts a fetch once the contract numbers are known; message 51 replaces the
	 * adapter with one built over the freshly parsed mList.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getList();
				break;
				case 51:
					adapter = new FwpjListAdapter(MydpjListActivity.this,mList);
					listView.setAdapter(adapter);
				break;
			}
		};
	};

	@Override
	protected int getLayout() {
		return R.layout.layout_mydlist;
	}

	@Override
	protected void findView() {
		listView = (ListView) findViewById(R.id.listview);
		img_jkhtbh=(ImageView)findViewById(R.id.img_jkhtbh);
		et_jkhtbh=(EditText)findViewById(R.id.et_jkhtbh);
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle("客户评价");
		img_jkhtbh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard before the picker dialog opens.
				SoftInputUtil.hideSoftInput(MydpjListActivity.this, img_jkhtbh);
				if (contractNoList!=null&&contractNoList.size()!=0) {
					SelectView selectView = new SelectView(MydpjListActivity.this, new SelectView.SelectCallBack() {
						@Override
						public void getInfo(String str) {
							// On this path every pick refetches, even when the same number is
							// chosen again.
							et_jkhtbh.setText(str);
							getList();
						}
					});
 					selectView.setList(contractNoList);
					selectView.show();
				}
			}
		});
		et_jkhtbh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoftInputUtil.hideSoftInput(MydpjListActivity.this, img_jkhtbh);
				if (contractNoList!=null&&contractNoList.size()!=0) {
					SelectView selectView = new SelectView(MydpjListActivity.this, new SelectView.SelectCallBack() {
						@Override
						public void getInfo(String str) {
							if(!str.equals(et_jkhtbh.getText())){
								et_jkhtbh.setText(str);
								getList();
							}
						}
					});
 					selectView.setList(contractNoList);
					selectView.show();
				}
			}
		});
		getLoanNum();
	}
	/**
	 * 获取列表的数据
	 */
	private void getList() {
		// The body combines the account and id held by BaseApp with whatever the contract field
		// currently shows; an empty field is sent as an empty string.
		JSONObject obj = new JSONObject();
			try {
				obj.put("grzh", BaseApp.getInstance().getSurplusAccount());
				obj.put("zjhm", BaseApp.getInstance().getUserId_2());
				obj.put("jkhtbh", et_jkhtbh.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		String url = "https://gateway.example/miapp/APPNK.A0122./gateway?state=app";
		// The dialog is closed from onSuccess, onError and onFinished alike.
		mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
		api.getCommonYb(obj.toString(), url, new NetCommonCallBack<String>() {
			
			@Override
			public void onFinished() {
				super.onFinished();
				dialogdismiss();
			}
			
			@Override
			public void onSuccess(String response) {
				dialogdismiss();
				LogUtils.i("response", response);
				try {
					JSONObject obj  = new JSONObject(response);
					String recode = obj.getString("recode");
					if("000000".equals(recode)){
						mList = new ArrayList<List<CommonBean>>();
						JsonParser parser = new JsonParser();
						// result arrives as a string holding a JSON array of arrays: for example
						// [[{..},{..}],[{..}]] yields an mList of two lists holding two beans and
						// one bean.
						JsonArray Jarray = parser.parse(obj.getString("result")).getAsJsonArray();
						for (int i = 0; i < Jarray.size(); i++) {
							gson=new Gson();
							alllist=new ArrayList<CommonBean>();
							//万能解析
							alllist=gson.fromJson(Jarray.get(i), new TypeToken<ArrayList<CommonBean>>() {}.getType());
							mList.add(alllist);
						}
						// The adapter is built in the handler, after the whole array has been
						// parsed into mList.
						handler.sendEmptyMessage(51);
					}else{
						showMsgDialogFinish(MydpjListActivity.this, obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showShort(MydpjListActivity.this,"数据解析失败");
				}
				

				super.onSuccess(response);
			}
			
			@Override
			public void onError(Throwable throwable, boolean bl) {
				super.onError(throwable, bl);
				dialogdismiss();
			}
		});
	}
	/**
	 * 查询贷款合同编号
	 */
	private void getLoanNum() {
		Map<String, String>  params =new HashMap<String, String>();
		// Without an id there is nothing to query, so the user is sent to LoginActivity and no
		// request or dialog is started.
		if(StringUtils.isEmpty(BaseApp.getInstance().getUserId_2())){
			ToastUtils.showShort(this, "用户未登录！");
			startActivity(new Intent(this,LoginActivity.class));
			return;
		}
		JSONObject msgStrJson = new JSONObject();
		try {
			msgStrJson.put("zjhm", BaseApp.getInstance().getUserId_2());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike getList, the id travels as a JSON string under the ybmapMessage form parameter.
		params.put("ybmapMessage",msgStrJson.toString());
		mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
		api.getLoanNum(params, "5076", new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dialogdismiss();
				ToastUtils.showShort(MydpjListActivity.this,"网络连接失败");
			}
			@Override
			public void onSuccess(String response) {
				LogUtils.i("response", response);
				dialogdismiss();
				JSONObject obj;
				try {
					obj = new JSONObject(response);
					String recode = obj.getString("recode");
					if ("000000".equals(recode)) {
						if (obj.has("jkhtbh")) {
							String jkhtbhlist = obj.getString("jkhtbh");
							// For "A,B" the field gets "A" and the picker offers both. A value
							// without commas splits into a one-element array, so both branches
							// build the same kind of list and the field shows the whole value.
							String[] list = jkhtbhlist.split(",");
							if (list.length > 1) {
								et_jkhtbh.setText(list[0]);
								getContractNoList(list);
							}else{
								et_jkhtbh.setText(jkhtbhlist);
								getContractNoList(list);
							}
							// Posted only after the field has been filled, so getList sends a
							// contract number.
							handler.sendEmptyMessage(1);
						}else{
							dialogdismiss();
							showMsgDialogFinish(MydpjListActivity.this, obj.getString("msg"));
						}
					}else{
						dialogdismiss();
						showMsgDialogDismiss(MydpjListActivity.this, obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showShort(MydpjListActivity.this,"数据解析失败");
				}

			}
			});
	}
	/**
	 * 
	 * 功能描述：将贷款编号转换为list
	 */
	private void getContractNoList(String[] listarr) {
		// Replaces any earlier list, keeping the server's order and any duplicates.
		contractNoList = new ArrayList<String>();
		for(String v:listarr){
			contractNoList.add(v);
		}
	}
}
