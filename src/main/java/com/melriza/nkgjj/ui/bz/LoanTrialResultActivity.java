/*
 * Shows the result of a loan trial calculation from the JSON string passed in the intent extra
 * "result". initParams creates a main-thread Handler and then starts a worker thread that parses
 * the JSON into fields. The worker posts messages to the handler: 0 fills the summary texts, 2
 * fills the rate and freeuse2 values, and 1 binds the nested list to a LoanTrialAdapter. The
 * fields are written on the worker thread and read on the UI thread once each message arrives.
 */
package com.melriza.nkgjj.ui.bz;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.LoanTrialAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanTrialResultActivity extends BaseActivity {

	private LoanTrialAdapter adapter;
	/**
	 * Parsed from the "result" array of arrays and handed whole to LoanTrialAdapter.
	 */
	private List<List<CommonBean>> dataLists;
	private String resultJson;
	private String loanamt;
	private String lpaym;
	private String loanterm;
	private String freeuse1;
	/**
	 * These start empty, so when result1 has no matching entry, message 2 shows an empty string
	 * rather than null.
	 */
	private String freeuse2 = "";
	private String dkll = "";
	private List<CommonBean> result1List;

	private CustomListView listView;
	private TextView loantermTxt;
	private TextView loanamtTxt;
	private TextView freeuse1Txt;
	private TextView lpaymTxt;
	private TextView freeuse2Txt;
	private TextView dkllTxt;
	private Handler handler;
	private MyThread thread;

	@Override
	protected int getLayout() {
		return R.layout.activity_loan_trial_result;
	}

	@Override
	protected void initParams() {
		setTitle(R.string.dkss);
		showBackwardView(true);
		showForwardView(true);

		// Created without a Looper argument, so it runs on the thread that calls initParams.
		// Messages from the worker thread are therefore handled where the views can be touched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Each summary field is written only when non-empty, so a key missing from the
					// JSON (field still null) leaves the layout's own text in place.
					if (!StringUtils.isEmpty(freeuse1)) {
						freeuse1Txt.setText(freeuse1);
					}
					if (!StringUtils.isEmpty(loanamt)) {
						loanamtTxt.setText(loanamt);
					}
					if (!StringUtils.isEmpty(loanterm)) {
						loantermTxt.setText(loanterm);
					}
					if (!StringUtils.isEmpty(lpaym)) {
						lpaymTxt.setText(lpaym);
					}
					
					break;
				case 1:
					adapter = new LoanTrialAdapter(LoanTrialResultActivity.this, dataLists);
					listView.setAdapter(adapter);
					break;
				case 2:
					dkllTxt.setText(StringUtils.getTwoSignificant(dkll) + "%");
					freeuse2Txt.setText(freeuse2);
					break;
				}
			}
		};
		// The extra is read after the handler exists and before the thread starts, because
		// analysisJson sends messages to the handler as soon as it runs.
		resultJson = getIntent().getStringExtra("result");

		LogUtils.i("response", resultJson);
		
		thread = new MyThread();
		thread.start();
	}

	@Override
	protected void findView() {
		listView = (CustomListView) findViewById(R.id.loan_trial_result_list);
		loantermTxt = (TextView) findViewById(R.id.loan_trial_result_loanterm);
		loanamtTxt = (TextView) findViewById(R.id.loan_trial_result_loanamt);
		freeuse1Txt = (TextView) findViewById(R.id.loan_trial_result_freeuse1);
		lpaymTxt = (TextView) findViewById(R.id.loan_trial_result_lpaym);
		freeuse2Txt = (TextView) findViewById(R.id.loan_trial_result_freeuse2);
		dkllTxt = (TextView) findViewById(R.id.loan_trial_result_dkll);

	}

	/**
	 * 解析json
	 *
	 * @param json
	 */
	private void analysisJson(String json) {

		// Any JSONException ends parsing early, but messages already sent are still delivered.
		try {
			JSONObject jsonObject = new JSONObject(json);

			if (jsonObject.has("freeuse1")) {
				freeuse1 = jsonObject.getString("freeuse1");
			}
			if (jsonObject.has("loanamt")) {
				loanamt = jsonObject.getString("loanamt");
			}

			if (jsonObject.has("loanterm")) {
				loanterm = jsonObject.getString("loanterm");
			}
			if (jsonObject.has("lpaym")) {
				lpaym = jsonObject.getString("lpaym");
			}
			// Sent before the Gson steps, so the summary is shown even if a later getString
			// throws.
			handler.sendEmptyMessage(0);

			Gson gson = new Gson();

			if (jsonObject.has("result1")) {
				result1List = gson.fromJson(jsonObject.getString("result1"), new TypeToken<ArrayList<CommonBean>>() {
				}.getType());

				// Scans every entry by name; if a name appears more than once, the last match
				// wins.
				for (int i = 0; i < result1List.size(); i++) {
					if ("dkll".equals(result1List.get(i).getName())) {
						dkll = result1List.get(i).getInfo();
					}
					if ("freeuse2".equals(result1List.get(i).getName())) {
						freeuse2 = result1List.get(i).getInfo();
					}
				}
				handler.sendEmptyMessage(2);
			}

			if (jsonObject.has("result")) {
				dataLists = gson.fromJson(jsonObject.getString("result"),
						new TypeToken<ArrayList<ArrayList<CommonBean>>>() {
						}.getType());

				// An empty list sends no message 1, so no adapter is ever set on the list.
				if (dataLists.size() > 0) {
					handler.sendEmptyMessage(1);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(thread != null){
			thread = null;
		}
	}
	
	private class MyThread extends Thread{

		@Override
		public void run() {
			analysisJson(resultJson);
		}
	}
}
