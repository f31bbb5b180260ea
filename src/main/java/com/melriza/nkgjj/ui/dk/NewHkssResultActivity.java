/*
 * Shows the result of a loan repayment trial calculation. It reads the loan terms from the
 * launching Intent, fills the term fields locally, and asks the server through api.getDkssResult
 * for the computed amounts, which fill the result fields when the JSON reply arrives. Per the
 * response comments, gd fields are for the provident-fund loan and sd fields for the commercial
 * loan, and the commercial block is hidden unless the issydk extra is true. Two buttons open
 * follow-up screens: one gets the provident-fund terms, the other the commercial terms plus two
 * amounts captured from the server reply.
 */
package com.melriza.nkgjj.ui.dk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.view.ProgressHUD;

import org.json.JSONObject;
import org.xutils.x;

public class NewHkssResultActivity extends BaseActivity{

	public static final String TAG = "HkssresultActivity";
	private LinearLayout layout_sdresult;
	private TextView tv_gdyhke;
	private TextView tv_gdyhlxze;
	private TextView tv_gdhkze;
	private TextView tv_gdze;
	private TextView tv_gdqx;
	private TextView tv_gdll;
	private TextView tv_gdfs;
	private TextView tv_sdyhke;
	private TextView tv_sdyhlxze;
	private TextView tv_sdhkze;
	private TextView tv_sdze;
	private TextView tv_sdqx;
	private TextView tv_sdll;
	private TextView tv_sdfs;
	private Button btn_dkss_hkjh;
	private Button btn_dkss_ysdbj;
	
	/**
	 * Starts as true, but initParams always overwrites it from the issydk extra, which falls back
	 * to false when absent.
	 */
	private boolean issd = true;
	/**
	 * Filled only from a successful server reply; until then the second button forwards an empty
	 * string.
	 */
	private String monthRepaymentAmount = "";
	/**
	 * Holds the reply's repaymentRateSum value, not its repaymentSum value, and is forwarded under
	 * the repaymentSum key.
	 */
	private String repaymentSum = "";
	private String balance = "";
	
	private String surplusLoanAmount, commercialLoanAmount, loanDuration, surplusLoanInterestRate, commercialLoanInterestRate
		, repaymentType;
	private TextView tv_notice;
	
	@Override
	protected void initParams() {
		// Uses layout_sdresult and both buttons, so findView must already have run. The request is
		// started before message 1 is queued, and setDatas runs from the handler only after this
		// method returns, not inline.
		showBackwardView(true);
		showForwardView(true);
		setTitle("还款试算结果");
		Intent checkIntent = getIntent();
		surplusLoanAmount = checkIntent.getStringExtra("surplusLoanAmount");
		loanDuration = checkIntent.getStringExtra("loanDuration");
		surplusLoanInterestRate = checkIntent.getStringExtra("surplusLoanInterestRate");
		commercialLoanInterestRate = checkIntent.getStringExtra("commercialLoanInterestRate");
		repaymentType = checkIntent.getStringExtra("repaymentType");
		commercialLoanAmount = checkIntent.getStringExtra("commercialLoanAmount");
		issd = checkIntent.getBooleanExtra("issydk", false);
		// With no commercial loan the whole sd section is hidden, and setDatas also skips filling
		// it.
		if(!issd){
			layout_sdresult.setVisibility(View.GONE);
		}
		btn_dkss_hkjh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The repayment-plan screen receives only the provident-fund amount and rate, not
				// the commercial figures.
				Intent intent = new Intent(NewHkssResultActivity.this,DksshkjhActivity.class);
				intent.putExtra("surplusLoanAmount", surplusLoanAmount);
				intent.putExtra("loanDuration", loanDuration);
				intent.putExtra("surplusLoanInterestRate", surplusLoanInterestRate);
				intent.putExtra("repaymentType", repaymentType);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		btn_dkss_ysdbj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NewHkssResultActivity.this,HksssdbjActivity.class);
				// These two values stay empty if the button is tapped before onSuccess has stored
				// them.
				intent.putExtra("monthRepaymentAmount", monthRepaymentAmount);
				intent.putExtra("repaymentSum", repaymentSum);
				intent.putExtra("commercialLoanAmount", commercialLoanAmount);
				intent.putExtra("loanDuration", loanDuration);
				intent.putExtra("commercialLoanInterestRate", commercialLoanInterestRate);
				intent.putExtra("repaymentType", repaymentType);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		httpRequest();
		handler.sendEmptyMessage(1);
	}
	@Override
	protected void findView() {
		layout_sdresult = (LinearLayout) findViewById(R.id.layout_sdresult);
		tv_gdyhke = (TextView) findViewById(R.id.tv_gdyhke);
		tv_gdyhlxze = (TextView) findViewById(R.id.tv_gdyhlxze);
		tv_gdhkze = (TextView) findViewById(R.id.tv_gdhkze);
		tv_gdze = (TextView) findViewById(R.id.tv_gdze);
		tv_gdqx = (TextView) findViewById(R.id.tv_gdqx);
		tv_gdll = (TextView) findViewById(R.id.tv_gdll);
		tv_gdfs = (TextView) findViewById(R.id.tv_gdfs);
		tv_sdyhke = (TextView) findViewById(R.id.tv_sdyhke);
		tv_sdyhlxze = (TextView) findViewById(R.id.tv_sdyhlxze);
		tv_sdhkze = (TextView) findViewById(R.id.tv_sdhkze);
		tv_sdze = (TextView) findViewById(R.id.tv_sdze);
		tv_sdqx = (TextView) findViewById(R.id.tv_sdqx);
		tv_sdll = (TextView) findViewById(R.id.tv_sdll);
		tv_sdfs = (TextView) findViewById(R.id.tv_sdfs);
		tv_notice = (TextView) findViewById(R.id.dkssresult_notice);
		btn_dkss_hkjh = (Button) findViewById(R.id.btn_dkss_hkjh);
		btn_dkss_ysdbj = (Button) findViewById(R.id.btn_dkss_ysdbj);
	}
	/**
	 * Echoes the input terms (amount, rate, term, method) and none of the computed amounts, which
	 * only httpRequest sets. Repayment type "20" shows equal principal, and any other value shows
	 * equal installments. Both sections share the same term and repayment type.
	 */
	private void setDatas(){
		tv_gdze.setText(surplusLoanAmount+"元");
		tv_gdll.setText(surplusLoanInterestRate+"%");
		tv_gdqx.setText(loanDuration+"年");
		if("20".equals(repaymentType)){
			tv_gdfs.setText("等额本金");
		}else{
			tv_gdfs.setText("等额本息");
		}
		if(issd){
			tv_sdze.setText(commercialLoanAmount+"元");
			tv_sdll.setText(commercialLoanInterestRate+"%");
			tv_sdqx.setText(loanDuration+"年");
			if("20".equals(repaymentType)){
				tv_sdfs.setText("等额本金");
			}else{
				tv_sdfs.setText("等额本息");
			}
		}
	}

	/**
	 * Bound to the looper of the thread that creates the activity. Only what 1 triggers any work.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setDatas();
				break;
			}
			return false;
		}
	});
	private void httpRequest(){
		// The progress HUD is shown as not cancelable. Each of onSuccess, onError and onFinished
		// calls dialogdismiss.
		mprogressHUD = ProgressHUD.show(this,"加载中...",false,false,null);
		api.getDkssResult(surplusLoanAmount,commercialLoanAmount,loanDuration,surplusLoanInterestRate,commercialLoanInterestRate
				,repaymentType,new NetCommonCallBack<String>(){
			
			@Override
			public void onSuccess(String result) {
				dialogdismiss();
				try{
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.has("recode")){
						String recode = jsonObject.getString("recode");
						String msg = null;
						if(jsonObject.has("msg")){
							msg = jsonObject.getString("msg");
						}
						// Only recode 000000 counts as success, and any other code shows the
						// server's msg. A reply without recode, or one that fails to parse, shows
						// the generic failure toast instead.
						if("000000".equals(recode)){
							// Every result key is optional, and a missing key leaves its TextView
							// with its previous text.
							if(jsonObject.has("result")){
								JSONObject datas = jsonObject.getJSONObject("result");
								if(datas.has("sdrepaymentSum")){//商贷月还款利息总额
									tv_sdyhlxze.setText(datas.getString("sdrepaymentSum")+"元");
								}
								if(datas.has("sdmonthRepaymentAmount")){//商贷月还款金额
									tv_sdyhke.setText(datas.getString("sdmonthRepaymentAmount")+"元");
								}
								if(datas.has("sdrepaymentRateSum")){//商贷月还款总额
									tv_sdhkze.setText(datas.getString("sdrepaymentRateSum")+"元");
								}
								if(datas.has("monthRepaymentAmount")){//公贷月还款额
									monthRepaymentAmount = datas.getString("monthRepaymentAmount");
									tv_gdyhke.setText(monthRepaymentAmount+"元");
								}
								if(datas.has("repaymentRateSum")){//公贷还款总额
									repaymentSum = datas.getString("repaymentRateSum");
									tv_gdhkze.setText(repaymentSum+"元");
								}
								if(datas.has("repaymentSum")){//公贷月还款利息总额
									tv_gdyhlxze.setText(datas.getString("repaymentSum")+"元");
								}
								// The balance value is shown as the interest saved by
								// equal-principal repayment compared with equal installments.
								if(datas.has("balance")){
									String temp = "等额本金还款较等额本息少 "+datas.getString("balance")+"元 利息";
									tv_notice.setText(temp);
								}
								
							}
						}else{
							Toast.makeText(NewHkssResultActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(NewHkssResultActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					Toast.makeText(NewHkssResultActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
				}
				// The base callback runs after parsing, even when parsing failed.
				super.onSuccess(result);
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dialogdismiss();
				// Errors are sorted by the exception's string form. Only connection failures and
				// timeouts get a toast, and all other errors go straight to the base callback.
				if (ex.toString().contains("ConnectException")) {
					Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
				} else if (ex.toString().contains("SocketTimeoutException")) {
					Toast.makeText(x.app(), "请求服务器超时!",Toast.LENGTH_LONG).show();
				}
				super.onError(ex, isOnCallback);
			}
			
			@Override
			public void onFinished() {
				// Dismisses the HUD once more at the end of the request, after onSuccess or
				// onError has already tried.
				dialogdismiss();
				super.onFinished();
			}
			
			
		});
	}
	@Override
	protected int getLayout() {
		return R.layout.activity_new_dkss_result;
	}
}
