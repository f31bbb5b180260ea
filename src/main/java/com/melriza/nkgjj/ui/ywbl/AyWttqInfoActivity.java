/*
 * Android screen that queries monthly entrusted-withdrawal records for a date range and lists
 * them. initParams defaults the range to one year ago through today and wires two date pickers and
 * the search button. initParams uses the views that findView looks up, so findView must run first.
 * Search validates the shown dates and calls httpRequest. Its callback parses the response into
 * mAllList and mList, then posts LOGIN_OK to handler, which builds the adapter on the main thread.
 * All dates are zero-padded yyyy-MM-dd strings, so plain string comparison orders them.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.ZhmxcxAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.view.ListViewHelper;
import com.melriza.nkgjj.view.ProgressHUD;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class AyWttqInfoActivity extends BaseActivity {
	public static final String TAG = "AyWttqInfoActivity";
	private View view_header;
	private PtrFrameLayout storePtrFrame;
	private ListView mListView;
	private ZhmxcxAdapter mAdapter;
	private List<CommonBean> mList;
	private LinearLayout item_startDate,item_endDate;
	/**
	 * Months are zero-based, as from Calendar.MONTH and DatePicker, and get +1 only when
	 * formatted.
	 */
	private int mStartYear, mStartMonth, mStartDay;
	private int mEndYear, mEndMonth, mEndDay;
	private static final int START_DATE_DIALOG_ID = 0;
	private static final int END_DATE_DIALOG_ID = 1;
	private static final int SHOW_START_DATAPICK = 3;
	private static final int SHOW_END_DATAPICK = 5;
	/**
	 * LOGIN_OK serves both as a handler message code and as the result code checked in
	 * onActivityResult.
	 */
	public static final int LOGIN_OK = 1;
	public static final int STARTDATE = 2;
	public static final int ENDDATE = 3;
	private Dialog mdialog;
    private String currDate;//当前日期
    private String startDate;//开始日期
    private String endDate;//结束日期
	private TextView tv_startDate;
	private TextView tv_endDate;
	private Button btn_tj;
	private int pagenum = 1;
	/**
	 * One inner list per element of the response's result array, kept even when that element is
	 * empty.
	 */
	private List<List<CommonBean>> mAllList;
	private ListViewHelper mListViewHelper;

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(false);
		setTitle("按月委托提取信息查询");
		final Calendar cal_start = Calendar.getInstance();
		// Only the year is decremented, so the default start is the same month and day one year
		// back.
		mStartYear = cal_start.get(Calendar.YEAR)-1;
		mStartMonth = cal_start.get(Calendar.MONTH);
		mStartDay = cal_start.get(Calendar.DAY_OF_MONTH);
		final Calendar cal_end = Calendar.getInstance();
		mEndYear = cal_end.get(Calendar.YEAR);
		mEndMonth = cal_end.get(Calendar.MONTH);
		mEndDay = cal_end.get(Calendar.DAY_OF_MONTH);
		// These set both the startDate/endDate fields and the visible texts, so a search without
		// touching the pickers uses the defaults.
		updateEndDate();
		updateStartDate();
		// Formatted exactly like the picked dates so the compareTo checks work; month index 2 and
		// day 7 give "-03-07".
		currDate = mEndYear+ "-"+(mEndMonth+1<10?"0"+(mEndMonth+1):(mEndMonth+1)) + "-" + (mEndDay<10?"0"+mEndDay:mEndDay);
		tv_startDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("开始时间", "-------");
				// The picker opens on the last chosen start values, because onDateSetListener
				// stores them back into the fields.
				DatePickerDialog dialog = new DatePickerDialog(
						AyWttqInfoActivity.this, onDateSetListener, mStartYear,
						mStartMonth, mStartDay);
				dialog.show();
			}
		});
		tv_endDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(
						AyWttqInfoActivity.this, onDateSetListener2, mEndYear,
						mEndMonth, mEndDay);
				dialog.show();
			}
		});
		btn_tj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// validate the dates currently shown, not the previously queried ones
				startDate = tv_startDate.getText().toString().trim();
				endDate = tv_endDate.getText().toString().trim();
				// Lexicographic order matches date order only because every part is zero-padded to
				// a fixed width: "-09-30" sorts before "-10-01" at the first month digit.
				if (startDate.compareTo(endDate)>0){
					handler.sendEmptyMessage(4);
					Toast.makeText(AyWttqInfoActivity.this, "开始日期必须小于结束日期!", 0).show();
				} else {
					// Only dates after today are rejected; an end date equal to currDate passes.
					if (startDate.compareTo(currDate)>0||endDate.compareTo(currDate)>0) {
						handler.sendEmptyMessage(4);
						Toast.makeText(AyWttqInfoActivity.this, "查询日期范围不合法，必须小于当前日期!", 0).show();
					} else {
						// httpRequest reads the startDate and endDate fields just assigned above.
						httpRequest(LOGIN_OK);
					}
				}
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOGIN_OK:
					// If mList, the last non-empty parsed inner list, is null or empty, the list is cleared.
					if (mList == null || mList.size() == 0) {
						mListView.setAdapter(null);
						return;
					}
					Log.i("按月委托提取信息查询",mAllList.size() + "");
					// The adapter receives mAllList, every group including empty ones; mList only
					// decides whether anything is shown.
					mAdapter = new ZhmxcxAdapter(AyWttqInfoActivity.this, mAllList);
					mListView.setAdapter(mAdapter);
					break;
				case 2:
					// This needs mAdapter to have been built by an earlier LOGIN_OK message.
					mAdapter.notifyDataSetChanged();
					break;

			}
		};
	};

	@Override
	protected void findView() {
		storePtrFrame = (PtrFrameLayout) findViewById(R.id.act_gjj_zhmx_store_ptr_frame);
		mListView = (ListView) findViewById(R.id.act_gjj_zhmx_lv);
		item_startDate = (LinearLayout) findViewById(R.id.startPickDate);
		item_endDate = (LinearLayout) findViewById(R.id.endPickDate);
		tv_startDate = (TextView) findViewById(R.id.textStartDate);
		tv_endDate = (TextView) findViewById(R.id.textEndDate);
		btn_tj = (Button) findViewById(R.id.search);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 rebuilds the screen, so the dates fall back to their defaults.
		if (resultCode == LOGIN_OK) {
			this.recreate();
		}
	}

	private void httpRequest(final int type) {
		// Without a connection it returns before the progress dialog or request is created.
		if (!new ConnectionChecker(this).Check()) {
			return;
		}
		mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);

		// A put failure is only printed, and the request is still sent with whatever fields were
		// added.
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("accnum", BaseApp.getInstance().getSurplusAccount());
			jsonObject.put("certinum", BaseApp.getInstance().getUserId_2());
			jsonObject.put("BegDate", startDate);
			jsonObject.put("EndDate", endDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reset before each request so that, if every returned group is empty, the handler sees an
		// empty mList and clears the list.
		mList=new ArrayList<>();
		api.getCommonYb(jsonObject.toString(), "https://weixin.fund.example/miapp/APPNK.A0510./gateway?state=app", new NetCommonCallBack<String>(){
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "response = " + response);
				dialogdismiss();
				// mAllList is only replaced here, so a failed request leaves the previous groups
				// in place.
				mAllList=new ArrayList<>();
				storePtrFrame.refreshComplete();
				try {
					JsonObject result = new JsonParser().parse(response).getAsJsonObject();
					String recode = result.get("recode").getAsString();
					String msg = result.get("msg").getAsString();
					// "000000" is the success code; any other code shows the server's msg text
					// instead of updating the list.
					if(recode.equals("000000")) {
						//解析json串
						for(int i=0;i<result.get("result").getAsJsonArray().size();i++){
							Gson gson2=new Gson();
							List<CommonBean> group=gson2.fromJson(result.get("result").getAsJsonArray().get(i), new TypeToken<ArrayList<CommonBean>>() {
							}.getType());
							mAllList.add(group);
							if (group != null && group.size() > 0) {
								mList = group;
							}
						}
						Log.i("TAG", "asd=="+mList.size());
						handler.sendEmptyMessage(LOGIN_OK);
					} else if (recode.equals("299998")) {
						Toast.makeText(AyWttqInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
					} else{
						Toast.makeText(AyWttqInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					// Any parsing failure lands here, such as a missing recode or msg, or a
					// non-array result.
					Toast.makeText(AyWttqInfoActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(response);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				dialogdismiss();
				storePtrFrame.refreshComplete();
				// Errors are matched by the throwable's string form, and only these two kinds get
				// a toast.
				if(throwable.toString().contains("ConnectException")) {
					Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
				} else if(throwable.toString().contains("SocketTimeoutException")) {
					Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
				}
				super.onError(throwable, b);
			}

			@Override
			public void onFinished() {
				// onFinished repeats the dismiss and refresh completion, so the UI is reset on
				// whichever path ends the request.
				dialogdismiss();
				storePtrFrame.refreshComplete();
				super.onFinished();
			}
		});
	}


	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			mStartYear = year;
			mStartMonth = monthOfYear;
			mStartDay = dayOfMonth;
			// Produces the same padded format as updateStartDate through four padding branches;
			// monthOfYear 0 and day 5 give "-01-05". Only the text is set, and the search button
			// reads the date back from it.
			final String selectedDate = mStartMonth + 1 < 10 ? (mStartDay < 10 ? (new StringBuffer()
					.append(mStartYear).append("-").append("0")
					.append(mStartMonth + 1).append("-").append("0")
					.append(mStartDay).toString())
					: (new StringBuffer().append(mStartYear).append("-")
							.append("0").append(mStartMonth + 1).append("-")
							.append(mStartDay).toString()))
					: (mStartDay < 10 ? (new StringBuffer().append(mStartYear)
							.append("-").append(mStartMonth + 1).append("-")
							.append("0").append(mStartDay).toString()) : (new StringBuffer()
							.append(mStartYear).append("-")
							.append(mStartMonth + 1).append("-")
							.append(mStartDay).toString()));
			tv_startDate.setText(selectedDate);
		}
	};

	private DatePickerDialog.OnDateSetListener onDateSetListener2 = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			mEndYear = year;
			mEndMonth = monthOfYear;
			mEndDay = dayOfMonth;
			// Mirrors the start listener for the end date. The stored mEnd fields make the next
			// end picker open on this date.
			final String selectedDate = mEndMonth + 1 < 10 ? (mEndDay < 10 ? (new StringBuffer()
					.append(mEndYear).append("-").append("0")
					.append(mEndMonth + 1).append("-").append("0")
					.append(mEndDay).toString())
					: (new StringBuffer().append(mEndYear).append("-")
							.append("0").append(mEndMonth + 1).append("-")
							.append(mEndDay).toString()))
					: (mEndDay < 10 ? (new StringBuffer().append(mEndYear)
							.append("-").append(mEndMonth + 1).append("-")
							.append("0").append(mEndDay).toString()) : (new StringBuffer()
							.append(mEndYear).append("-")
							.append(mEndMonth + 1).append("-")
							.append(mEndDay).toString()));
			tv_endDate.setText(selectedDate);
		}
	};
	/**
	 * Writes the same formatted string to the startDate field and to the start text view.
	 */
	private void updateStartDate() {
		startDate = new StringBuilder().append(mStartYear).append("-")
				.append(mStartMonth + 1 < 10 ? "0" + (mStartMonth + 1) : (mStartMonth + 1))
				.append("-").append(mStartDay < 10 ? "0" + mStartDay : mStartDay)
				.toString();
		tv_startDate.setText(new StringBuilder().append(mStartYear).append("-")
				.append(mStartMonth + 1 < 10 ? "0" + (mStartMonth + 1) : (mStartMonth + 1))
				.append("-").append(mStartDay < 10 ? "0" + mStartDay : mStartDay)
				.toString());
	}
	private void updateEndDate() {
		endDate = new StringBuilder().append(mEndYear).append("-")
				.append(mEndMonth + 1 < 10 ? "0" + (mEndMonth + 1) : (mEndMonth + 1))
				.append("-").append(mEndDay < 10 ? "0" + mEndDay : mEndDay)
				.toString();
		tv_endDate.setText(new StringBuilder().append(mEndYear).append("-")
				.append(mEndMonth + 1 < 10 ? "0" + (mEndMonth + 1) : (mEndMonth + 1))
				.append("-").append(mEndDay < 10 ? "0" + mEndDay : mEndDay)
				.toString());
	}

	@Override
	protected int getLayout() {
		return R.layout.layout_aywtxxcx;
	}
}
