/*
 * Compares a housing-fund loan with a commercial loan for figures passed in by the launching
 * Intent. initParams reads six string extras and immediately calls api.getCompareToSD with them.
 * On success the reply's "result" object fills six labels: monthly repayment and total repayment
 * for each loan type, plus the difference between them. findView must have bound those labels
 * before the response arrives. Failures are reported only through toasts.
 */
package com.melriza.nkgjj.ui.dk;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.view.ProgressHUD;

import org.json.JSONObject;
import org.xutils.x;

//公积金贷款与商贷比较
public class HksssdbjActivity extends BaseActivity{
	public static final String TAG = "HksssdbjActivity";
	private TextView tv_yhke_gjjdk;//银行月还款额--公积金贷款
	private TextView tv_yhke_sydk;//银行月还款额--商业贷款
	private TextView tv_yhke_ce; //银行月还款额--差额
	private TextView tv_hkze_gjjdk;//还款总额--公积金贷款
	private TextView tv_hkze_sydk;//还款总额--商业贷款
	private TextView tv_hkze_ce;//还款总额--差额

	/**
	 * Kept exactly as received from the Intent; an absent extra is null and is passed on as null.
	 */
	String monthRepaymentAmount;//月还款额
	String repaymentSum;//还款总额
	String commercialLoanAmount;//商业贷款金额
	String loanDuration;//贷款期限
	String commercialLoanInterestRate;//商业贷款利率
	String repaymentType;//还款方式
	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle("与商贷比较");

		Intent intent = getIntent();
		monthRepaymentAmount = intent.getStringExtra("monthRepaymentAmount");//月还款额
		repaymentSum = intent.getStringExtra("repaymentSum");//还款总额
		commercialLoanAmount = intent.getStringExtra("commercialLoanAmount");//商业贷款金额
		loanDuration = intent.getStringExtra("loanDuration");//贷款期限
		commercialLoanInterestRate = intent.getStringExtra("commercialLoanInterestRate");//商业贷款利率
		repaymentType = intent.getStringExtra("repaymentType");//还款方式

		// Starts the comparison immediately, so all six fields must already be read from the
		// Intent.
		httpRequest();
	}

	@Override
	protected void findView() {
		tv_yhke_gjjdk = (TextView) findViewById(R.id.tv_yhke_gjjdk);
		tv_yhke_sydk = (TextView) findViewById(R.id.tv_yhke_sydk);
		tv_yhke_ce = (TextView) findViewById(R.id.tv_yhke_ce);
		tv_hkze_gjjdk = (TextView) findViewById(R.id.tv_hkze_gjjdk);
		tv_hkze_sydk = (TextView) findViewById(R.id.tv_hkze_sydk);
		tv_hkze_ce = (TextView) findViewById(R.id.tv_hkze_ce);
	}

	private String getUrlParams() {
		// Joins the six fields into a query fragment that starts with "&"; by Java string
		// concatenation a null field appears as the text "null".
		String strParam = "&monthRepaymentAmount=" + monthRepaymentAmount +"&repaymentSum="+repaymentSum +
				"&commercialLoanAmount="+commercialLoanAmount + "&loanDuration="+loanDuration+
				"&commercialLoanInterestRate="+commercialLoanInterestRate +"&repaymentType="+repaymentType;
		return strParam;
	}


	private void httpRequest() {
		// The HUD is dismissed in onSuccess, onError and onFinished, so it closes whichever
		// callback runs.
		mprogressHUD = ProgressHUD.show(HksssdbjActivity.this, "发送中...",false, false, null);
		// The argument order differs from the field order: repaymentSum comes fourth, after
		// loanDuration.
		api.getCompareToSD(monthRepaymentAmount,commercialLoanAmount,loanDuration,repaymentSum,
				commercialLoanInterestRate,repaymentType, new NetCommonCallBack<String>() {
			@Override
			public void onFinished() {
				dialogdismiss();
				super.onFinished();
			}

			@Override
			public void onSuccess(String response) {
				dialogdismiss();
				try {
					JSONObject object = new JSONObject(response);
					if (object.has("recode")) {
						String recode = object.getString("recode");

						String msg = null;
						if (object.has("msg")) {
							msg = object.getString("msg");
						}

						// Any code other than "000000" shows the server's msg, which is null if
						// the reply had no "msg" key.
						if (recode.equals("000000")) {

							if (object.has("result")) {
								JSONObject result = object.getJSONObject("result");
								// Each label is set only when its key is present; a missing key
								// leaves that label's layout text unchanged.
								if (result.has("surplusMonthRepaymentAmount")){
									// The value is shown as sent by the server, with "元" appended
									// and no number formatting.
									tv_yhke_gjjdk.setText(result.getString("surplusMonthRepaymentAmount") + "元");
								}
								if (result.has("commercialMonthRepaymentAmount")){
									tv_yhke_sydk.setText(result.getString("commercialMonthRepaymentAmount") + "元");
								}
								if (result.has("balanceMonthRepaymentAmount")){
									tv_yhke_ce.setText(result.getString("balanceMonthRepaymentAmount") + "元");
								}
								if (result.has("surplusRepaymentSum")){
									tv_hkze_gjjdk.setText(result.getString("surplusRepaymentSum") + "元");
								}
								if (result.has("commercialRepaymentSum")){
									tv_hkze_sydk.setText(result.getString("commercialRepaymentSum") + "元");
								}
								if (result.has("balanceRepaymentSum")){
									tv_hkze_ce.setText(result.getString("balanceRepaymentSum") + "元");
								}
							}
						} else {
							Toast.makeText(HksssdbjActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(HksssdbjActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// 解析失败时提示用户
					Toast.makeText(HksssdbjActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
				}

				super.onSuccess(response);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dialogdismiss();
				// The exception type is matched by the text of toString(); other errors close the
				// HUD without a toast.
				if (ex.toString().contains("ConnectException"))
					Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
				else if (ex.toString().contains("SocketTimeoutException"))
					Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();

				super.onError(ex, isOnCallback);
			}
		});

	}

	@Override
	protected int getLayout() {
		return R.layout.activity_dkss_sdbj;
	}

}
