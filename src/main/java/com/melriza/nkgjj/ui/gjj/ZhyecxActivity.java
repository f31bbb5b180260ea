/*
 * Loads the account summary for the account number held by BaseApp and shows it as title/value
 * rows in a list, with buttons that open the detail query and the statement screens. initParams
 * wires both buttons and then posts the request. On a "000000" reply, setListData fills mList
 * field by field, and a LOGIN_OK message makes the handler bind the adapter. The codes "299998"
 * and "100002" open LoginActivity for a result, and a LOGIN_OK result reloads the whole screen so
 * the query runs again.
 */
package com.melriza.nkgjj.ui.gjj;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.ZhyecxAdapter;
import com.melriza.nkgjj.bean.gjj.ComTIBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class ZhyecxActivity extends BaseActivity{
	
	public static final String TAG = "ZhyecxActivity";
	/**
	 * Serves two roles: the handler message that renders the list, and the result code expected
	 * back from the login screen.
	 */
	public static final int LOGIN_OK = 0X001;
	
	private int titleId;
	private boolean isDetail = false;
	private String buzType;
	private String lxjcy;
	/**
	 * mList holds the rows the adapter shows; all three lists are replaced on every request.
	 */
	private List<ComTIBean> mList, rList, dList;
	private ListView mListView;
	private Button btn_jxdzd,btn_gjjmx;
	private ZhyecxAdapter mAdapter;
	
	private String title;
	
	@Override
	protected int getLayout() {
		return R.layout.activity_gjj_zhyecx;
	}
	
	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(false);
		setTitle("我的公积金");
		title="账户明细查询";
		
		//明细查询
		btn_gjjmx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZhyecxActivity.this, ZhmxcxActivity.class);
				intent.putExtra("title",title);
				intent.putExtra("bussinesstype", "10");
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		btn_jxdzd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZhyecxActivity.this, JxdzdActivity.class);
				intent.putExtra("titleId",R.string.jxdzd);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				
			}
		});
		
		// The balance request is sent last, after both buttons have listeners.
		buzType = "5001";
		// 查询余额
		httpRequest("https://api.fund.example/miapp/APPNK.A0301./gateway?state=app");

	}

	@Override
	protected void findView() {
		// initParams dereferences these buttons, so findView has to have run before it.
		mListView = (ListView) findViewById(R.id.lv_zhyecx);
		btn_jxdzd=(Button) findViewById(R.id.mygjj_info_btn_jxdzd);
		btn_gjjmx=(Button) findViewById(R.id.mygjj_info_btn_gjjmx);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any screen started for a result that returns LOGIN_OK
		// triggers a reload.
		if(resultCode == LOGIN_OK){
			// recreate() exists only from API 11; older devices restart the screen by finishing it
			// and relaunching the same intent.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
				recreate();
			}else {
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}

		}
	}

	private void httpRequest(String url) {
		ConnectionChecker connectionChecker = new ConnectionChecker(this);
		// When Check() fails the method returns before the spinner is shown, so nothing is left to
		// dismiss.
		if (!connectionChecker.Check())
			return;
		mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
		JSONObject object = new JSONObject();
		try {
			// If put throws, the body goes out as "{}" without gjjzh.
			object.put("gjjzh", BaseApp.getInstance().getSurplusAccount());

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Fresh lists per call keep rows from piling up when the query reruns after login.
		rList = new ArrayList<ComTIBean>();
		dList = new ArrayList<ComTIBean>();
		mList = new ArrayList<ComTIBean>();
		api.getCommonYb(object.toString(), url, new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				// The spinner is dismissed here, in onError and in onFinished, so any path closes
				// it.
				dialogdismiss();
				try {
					JSONObject object = new JSONObject(response);
					if(object.has("recode")) {
						String recode = object.getString("recode");
						String msg;
						if(object.has("msg")){
							msg = object.getString("msg");
						}else {
							// msg stays null when the reply lacks it, and that null is passed to
							// the toasts below.
							msg=null;
						}
						if(recode.equals("000000")) {
							// Absent fields are skipped, so a reply carrying only dwmc and kyye
							// yields two rows, 单位名称 then 账户余额, in this call order.
							setListData(object, "dwmc", "单位名称");
							setListData(object, "dwzh", "单位账号");
							setListData(object, "gjjzh", "公积金账号");
							setListData(object, "zhzt", "账号状态");
							setListData(object, "kyye", "账户余额");
							setListData(object, "jcjs", "近6个月平均缴存基数");
							handler.sendEmptyMessage(LOGIN_OK);
						}else if(recode.equals("299998")||recode.equals("100002")){
							Toast.makeText(ZhyecxActivity.this, msg, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(ZhyecxActivity.this , LoginActivity.class);
							startActivityForResult(intent, 1);
							overridePendingTransition(R.anim.bottom_to_top, 0);
						}else {
							Utils.showMyToast(ZhyecxActivity.this, msg, 5000);
						}
					}else {
						Toast.makeText(ZhyecxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
					}

				}catch (Exception e) {
					Toast.makeText(ZhyecxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(response);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dialogdismiss();
				// Errors are told apart by their text; anything other than a connect or timeout
				// error shows no toast.
				if(ex.toString().contains("ConnectException")) {
					Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
				}else if(ex.toString().contains("SocketTimeoutException")){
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
	 * Created during construction on the main thread with no explicit Looper, so it binds to the
	 * main looper and updates the ListView there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOGIN_OK:
					// A new adapter is built over mList on each render rather than reused.
					mAdapter = new ZhyecxAdapter(ZhyecxActivity.this, mList);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					break;
			}
		}
	};
	
	/**
	 * Does nothing for a null object or a missing field; if getString throws, the bean is still
	 * added with only its title set.
	 */
	private void setListData(JSONObject obj, String field, String title) {
		if(obj!=null&&obj.has(field)){
			ComTIBean bean = new ComTIBean();
			bean.setTitle(title);
			try {
				bean.setInfo(obj.getString(field));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mList.add(bean);
		}
	}
}
