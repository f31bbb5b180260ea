/*
 * Shows one appointment's details and lets the user cancel it. The details arrive as a list of
 * CommonBean read by fixed position, and the appointid extra is the only value sent on cancel. A
 * successful cancel opens OrderListActivity and closes this screen.
 */
package com.melriza.nkgjj.ui.yy;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.utils.Log;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 *预约详细信息
 */
public class OrderContentActivity extends BaseActivity{
	private TextView yyhm;
	private TextView yyrq;
	private TextView yysd;
	private TextView yyyw;
	private TextView wdmc;
	private Button button_cx;
	private List<CommonBean> list;
	private String appointid;



	@Override
	protected int getLayout() {
		return R.layout.activity_ordercontent;
	}

	@Override
	protected void initParams() {
		setTitle("预约信息");
		showBackwardView(true);
		showForwardView(true);
		appointid=getIntent().getStringExtra("appointid");
		// Casts the Serializable extra that MyOrderActivity put under "list".
		list= (List<CommonBean>) getIntent().getSerializableExtra("list");
		// Entries are read by position: 0 number, 1 date, 2 time slot, 3 outlet name, 4 business.
		// A non-empty list must hold at least five entries; a three-entry list reaches get(3) and
		// throws IndexOutOfBoundsException. A null or empty list leaves the labels unset.
		if(list!=null&&list.size()>0){
			yyhm.setText("预约号码:"+list.get(0).getInfo());
			yyrq.setText("预约日期:"+list.get(1).getInfo());
			yysd.setText("预约时段:"+list.get(2).getInfo());
			wdmc.setText("网点名称:"+list.get(3).getInfo());
			yyyw.setText("预约业务:"+list.get(4).getInfo());
		}
		button_cx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cancel request is sent as soon as the button is tapped, with no confirmation
				// step.
				cancelAppointment();
			}
		});
	}

	@Override
	protected void findView() {
		yyhm= (TextView) findViewById(R.id.yyhm);
		yyrq= (TextView) findViewById(R.id.yyrq);
		yysd= (TextView) findViewById(R.id.yysd);
		wdmc= (TextView) findViewById(R.id.wdmc);
		yyyw= (TextView) findViewById(R.id.yyyw);
		button_cx= (Button) findViewById(R.id.btn_tj);
		
	}
	/**
	 * Sends only the appointid, with the same "5341" argument that MyOrderActivity uses for its
	 * query. Recode "000000" shows msg, opens OrderListActivity and finishes. Any other recode
	 * just shows msg and keeps the screen open.
	 */
	private void cancelAppointment(){
		mprogressHUD = ProgressHUD.show(OrderContentActivity.this, "加载中...",
				false, false, null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("appointid", appointid);
		api.cancelWdyy(params, "5341", new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				Log.i("预约数据", result);
				dialogdismiss();
				try {
					JSONObject jobj = new JSONObject(result);
					if (jobj.has("recode")) {
						String recode = jobj.getString("recode");
						String msg = jobj.has("msg") ? jobj.getString("msg") : null;
						if ("000000".equals(recode)) {
							
							ToastUtils.showLong(OrderContentActivity.this, msg);
							Intent intent=new Intent(OrderContentActivity.this,OrderListActivity.class);
							startActivity(intent);
							// Finishing removes this detail screen, so back navigation from
							// OrderListActivity does not return to the cancelled appointment.
							finish();
						} else {
							ToastUtils.showLong(OrderContentActivity.this, msg);
						}
					} else {
						ToastUtils.showLong(OrderContentActivity.this, "网络请求失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showLong(OrderContentActivity.this, "网络请求失败！");
				}
			}

			// Network errors only dismiss the progress dialog; the screen stays open and the
			// button can be pressed again.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dialogdismiss();
			}
		});
	}

}
