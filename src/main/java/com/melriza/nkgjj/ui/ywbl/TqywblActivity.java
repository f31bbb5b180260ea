/*
 * Shows the withdrawal business menu: four buttons open WyfwttqqyActivity or AywttqqyActivity with
 * flag "01" or "02". Both WyfwttqqyActivity launches also pass the tip text. On opening,
 * initParams requests that tip text with the user's name and surplus account. The reply's
 * contenttxt is stored in a field the click listeners read, and on a success code setTips shows it
 * in wyf_tips.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class TqywblActivity extends BaseActivity {
	
	private static final String TAG = "TqywblActivity";
	private TextView wyf_tips;
	private TextView wttq_tips;
	
	private TextView wyfjy_tips;
	private TextView wttqjy_tips;
	
	private Button wyftq;
	private Button wttq;
	private Button wyftqjy_btn;
	private Button wttqjy_btn;
	
	
	/**
	 * Starts as an empty string, so a button pressed before the reply arrives passes that empty
	 * text as tips.
	 */
	private  String contenttxt="";
	@Override
	protected int getLayout() {
		return R.layout.activity_tqywbl;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(false);
		setTitle(R.string.tqywbl);
		// The tip request is sent as soon as the screen opens.
		httpRequest("https://gateway.example/miapp/APPNK.A0515./gateway?state=app", "");
	}

	@Override
	protected void findView() {
		wyf_tips = (TextView) findViewById(R.id.wyf_tips);
		wttq_tips = (TextView) findViewById(R.id.wttq_tips);

		wyfjy_tips = (TextView) findViewById(R.id.wyfjy_tips);
		wttqjy_tips = (TextView) findViewById(R.id.wttqjy_tips);
		
		wyftq=(Button) findViewById(R.id.wyftq_btn);
		wttq=(Button) findViewById(R.id.wttq_btn);
		
		wyftqjy_btn=(Button) findViewById(R.id.wyftqjy_btn);
		wttqjy_btn=(Button) findViewById(R.id.wttqjy_btn);
		
		wyftq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(TqywblActivity.this,WyfwttqqyActivity.class);
				// This launch and the wyftqjy_btn launch differ only in flag: "01" here and "02"
				// there; both pass the current contenttxt as tips.
				intent.putExtra("flag","01");
				intent.putExtra("tips",contenttxt);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		wttq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the WyfwttqqyActivity launches, the AywttqqyActivity launches carry no
				// tips extra.
				Intent intent=new Intent(TqywblActivity.this,AywttqqyActivity.class);
				intent.putExtra("flag","01");
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		
		
		
		wyftqjy_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(TqywblActivity.this,WyfwttqqyActivity.class);
				intent.putExtra("flag","02");
				intent.putExtra("tips",contenttxt);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		wttqjy_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(TqywblActivity.this,AywttqqyActivity.class);
				intent.putExtra("flag","02");
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}

	public void setTips(TextView t) {
		
		// Null, empty or whitespace-only text hides the view; "  " hides it, for example, while
		// any other text is shown as-is.
		if(contenttxt==null||contenttxt.trim().equals("")){
			t.setVisibility(View.GONE);
		}else{
			t.setVisibility(View.VISIBLE);
			t.setText(contenttxt);
		}
		
		
	}

	public void httpRequest(String url,String result) {
		ConnectionChecker checker = new ConnectionChecker(this);
		if (!checker.Check()) {
			return;
		}
		mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
		// 参数
		JSONObject params = new JSONObject();
		try {
			// The request carries only the logged-in user's name and surplus account.
			params.put("xingming", BaseApp.getInstance().getUserName());
			params.put("grzh", BaseApp.getInstance().getSurplusAccount());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		api.getCommonYb(params.toString(), url, new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				dialogdismiss();
				try {
					JSONObject json = new JSONObject(result);
					if (json.has("recode")) {
						String recode=json.getString("recode");
						String msg=null;
						
						if (json.has("msg")){
							msg=json.getString("msg");
						}
						
						// contenttxt is stored before recode is checked. A failure reply that
						// carries it still changes what the buttons pass on, but only a success
						// reply shows it.
						if(json.has("contenttxt")){
							contenttxt=json.getString("contenttxt");
							
						}

						if ("000000".equals(recode)) {
							// Of the tip views, only wyf_tips is updated from the reply.
							setTips(wyf_tips);
	
						} else {

							Utils.showMyToast(TqywblActivity.this,msg,5000);
						}
					} else {
						Toast.makeText(TqywblActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {

					Toast.makeText(TqywblActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
				}

				super.onSuccess(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				dialogdismiss();
				// ConnectException and SocketTimeoutException are told apart by the exception's
				// text; any other error gets no toast here.
				if(ex.toString().contains("ConnectException")){
					Toast.makeText(x.app(), "请检查网络设置!",Toast.LENGTH_LONG).show();
				}else if(ex.toString().contains("SocketTimeoutException")){
					Toast.makeText(x.app(), "请求服务器超时!",Toast.LENGTH_LONG).show();
				}

				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				// The HUD is dismissed here as well, after whichever of onSuccess or onError ran.
				dialogdismiss();
				super.onFinished();
			}

		});


	}

	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch(msg.what){
        		default:
        			break;
        	};
        };
    };
}
