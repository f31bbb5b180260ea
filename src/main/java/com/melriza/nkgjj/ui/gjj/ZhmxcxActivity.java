/*
 * Lets the user pick a start and end date, fetches account detail rows from a remote gateway one
 * page at a time, and shows them in a list. initParams depends on the views set in findView. It
 * sets default dates based on bussinesstype, wires the date pickers, the search button, load-more
 * and pull-to-refresh, and then sends the first request. httpRequest posts the account number,
 * page number, page size and both date strings. Parsed rows build up in mAllList, and the handler
 * rebinds the adapter. pagenum and lastAction are shared by every request path, and certain result
 * codes send the user to the login screen.
 */
package com.melriza.nkgjj.ui.gjj;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.ZhmxcxAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ListViewHelper;
import com.melriza.nkgjj.view.ProgressHUD;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 账户明细查询
 */
public class ZhmxcxActivity extends BaseActivity {
	public static final String TAG = "ZhmxcxActivity";
	/**
	 * Used both as the request code when starting LoginActivity and as the result code that
	 * onActivityResult waits for.
	 */
	public static final int LOGIN_OK = 0x1;
	private LinearLayout layout1;
	private LinearLayout item_startDate;
	private LinearLayout item_endDate;
	private TextView tv_startDate;
	private TextView tv_endDate;
	private Button btn_search;

	private PtrFrameLayout storePtrFrame;
	private MaterialHeader header;
	private String title;
	private String bussinesstype;
	private ListView mListView;
	private ZhmxcxAdapter mAdapter;
	private ListViewHelper mListViewHelper;
	/**
	 * One-based page index sent as "ys". Load-more raises it, search and refresh set it back to 1,
	 * and it is stepped back when a request for a later page fails.
	 */
	private int pagenum = 1;
	/**
	 * Endpoint of the last request that passed the connectivity check. Refresh and load-more send
	 * it again.
	 */
	private String lastAction;

	/**
	 * Holds only the rows of the current response. mAllList holds every page loaded since the last
	 * page-1 response.
	 */
	private List<List<CommonBean>> mList;
	private List<List<CommonBean>> mAllList = new ArrayList<>();
	private String startDate;
	static final private int START_DATE_DIALOG_ID = 0;
	static final private int END_DATE_DIALOG_ID = 1;
	/**
	 * Months are zero-based, as in Calendar and DatePickerDialog, so 0 is January.
	 */
	private int mStartYear;
	private int mStartMonth;
	private int mStartDay;
	private int mEndYear;
	private int mEndMonth;
	private int mEndDay;

	// 显示日期选择器
	static final private int SHOW_START_DATAPICK = 3;
	static final private int SHOW_END_DATAPICK = 5;
	private String endDate;
	private String currDate;
	private Dialog mdialog;

	/**
	 * Created on the main thread, so it runs there. Messages 3 and 5 open the pickers, and 1 and 2
	 * rebuild the adapter from mAllList.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_START_DATAPICK:
				showDialog(START_DATE_DIALOG_ID);
				break;
			case SHOW_END_DATAPICK:
				showDialog(END_DATE_DIALOG_ID);
				break;
			case 1:
				if (mAllList == null || mAllList.size() == 0) {
					mListView.setAdapter(null);
				} else {
					mAdapter = new ZhmxcxAdapter(ZhmxcxActivity.this, mAllList);
					mListView.setAdapter(mAdapter);
				}
				break;
			case 2:
				if (mAllList == null || mAllList.size() == 0) {
					mListView.setAdapter(null);
				} else {
					mAdapter = new ZhmxcxAdapter(ZhmxcxActivity.this, mAllList);
					mListView.setAdapter(mAdapter);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(false);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		bussinesstype = intent.getStringExtra("bussinesstype");
		setTitle(title);

		// For this title the search button and the date row are hidden. The first load below still
		// runs with the default dates.
		if ("还款明细".equals(title)) {
			btn_search.setVisibility(View.GONE);
			layout1.setVisibility(View.GONE);
		}

		// 创建日期对象,供日期选择器使用.
		Calendar cal = Calendar.getInstance();
		// For "30" the range starts on the same day one year earlier. For any other type it starts
		// on January 1 of the current year.
		if (bussinesstype.equals("30")) {
			mStartYear = cal.get(Calendar.YEAR) - 1; // 当前年-1
			mStartMonth = cal.get(Calendar.MONTH);
			mStartDay = cal.get(Calendar.DAY_OF_MONTH);
		} else {
			mStartYear = cal.get(Calendar.YEAR);
			mStartMonth = 0;// 起始日期设置为1月1日
			mStartDay = 1;
		}

		mEndYear = cal.get(Calendar.YEAR);
		mEndMonth = cal.get(Calendar.MONTH);
		mEndDay = cal.get(Calendar.DAY_OF_MONTH);
		// Zero-padded as year-MM-dd. For example, month index 4 and day 9 give "05" and "09", so
		// plain string comparison orders dates by time.
		currDate = mEndYear + "-"
				+ (mEndMonth + 1 < 10 ? "0" + (mEndMonth + 1) : (mEndMonth + 1))
				+ "-"
				+ (mEndDay < 10 ? "0" + mEndDay : mEndDay);
		updateStartDate();
		updateEndDate();

		item_startDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handler.sendEmptyMessage(SHOW_START_DATAPICK);
			}
		});

		item_endDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handler.sendEmptyMessage(SHOW_END_DATAPICK);
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Comparing the strings is valid only because startDate, endDate and currDate are
				// all built with the same padding.
				if (startDate.compareTo(endDate) > 0) {
					handler.sendEmptyMessage(4);
					Toast.makeText(ZhmxcxActivity.this, "开始日期必须小于结束日期!",
							Toast.LENGTH_SHORT).show();
				} else {
					// Both dates may equal today but may not be later than today.
					if (startDate.compareTo(currDate) <= 0
							&& endDate.compareTo(currDate) <= 0) {
						// Resetting to page 1 makes the response replace mAllList instead of
						// adding to it.
						pagenum = 1;
						// 按指定起止日期查询
						switch (bussinesstype) {
						case "10":
							httpRequest(
									"https://gateway.example/miapp/APPNK.A0302./gateway?state=app",
									2);
							break;
						case "30":
							httpRequest(
									"https://gateway.example/miapp/APPNK.A0402./gateway?state=app",
									2);
							break;
						default:
							break;
						}
					} else {
						handler.sendEmptyMessage(4);
						Toast.makeText(
								ZhmxcxActivity.this,
								"查询日期范围不合法，必须小于当前日期!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Load-more asks for the next page of the last endpoint. Because pagenum is then above 1,
		// the rows are appended.
		mListViewHelper = new ListViewHelper(mListView);
		mListViewHelper.setOnLoadMoreAction(new ListViewHelper.onLoadMoreAction() {
			@Override
			public void onLoadMoreAction() {
				pagenum++;
				httpRequest(lastAction, 1);
			}
		});
		header = new MaterialHeader(this);
		storePtrFrame.setHeaderView(header);
		storePtrFrame.addPtrUIHandler(header);
		// Refresh reloads page 1 of the last endpoint, which replaces the list.
		storePtrFrame.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				pagenum = 1;
				httpRequest(lastAction, 1);
			}
		});

		// The first load uses the default dates. Any bussinesstype other than these two sends no
		// request.
		switch (bussinesstype) {
		case "10":
			httpRequest(
					"https://gateway.example/miapp/APPNK.A0302./gateway?state=app",
					1);
			break;
		case "30":
			httpRequest(
					"https://gateway.example/miapp/APPNK.A0402./gateway?state=app",
					1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		storePtrFrame = (PtrFrameLayout) findViewById(R.id.act_gjj_zhmx_store_ptr_frame);
		mListView = (ListView) findViewById(R.id.act_gjj_zhmx_lv);
		item_startDate = (LinearLayout) findViewById(R.id.startPickDate);
		item_endDate = (LinearLayout) findViewById(R.id.endPickDate);
		tv_startDate = (TextView) findViewById(R.id.textStartDate);
		tv_endDate = (TextView) findViewById(R.id.textEndDate);
		btn_search = (Button) findViewById(R.id.search);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		// recreate runs the lifecycle again, so initParams reloads the data after login.
		if (resCode == LOGIN_OK) { // 登录成功后重新加载页面
			recreate();
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_gjj_zhmxcx;
	}

	/**
	 * action is the endpoint URL. requestType is sent back to the handler as the message what once
	 * rows are parsed.
	 */
	private void httpRequest(String action, final int requestType) {
		/*
		 * 网络校验
		 */
		ConnectionChecker checker = new ConnectionChecker(this);
		// When offline, stop the refresh spinner and undo the load-more increment, so the next try
		// asks for the same page again.
		if (!checker.Check()) {
			if (storePtrFrame.isRefreshing()) {
				storePtrFrame.refreshComplete();
			}
			if (pagenum > 1) {
				pagenum--;
			}
			return;
		}
		// Recorded only after the check passes, so an offline attempt keeps the previous endpoint.
		lastAction = action;

		// The progress HUD is closed again by dialogdismiss in each callback.
		mprogressHUD = ProgressHUD.show(ZhmxcxActivity.this, "加载中...", false,
				false, null);

		JSONObject json = new JSONObject();
		try {
			json.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
			json.put("ys", pagenum);
			// Page size of 10, the same threshold isMore uses below.
			json.put("yxsjls", "10");
			json.put("startdate", startDate);
			json.put("enddate", endDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Replaced on each request and filled only by this request's callback.
		mList = new ArrayList<List<CommonBean>>();
		api.getCommonYb(json.toString(), action,
				new NetCommonCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						dialogdismiss();
						if (storePtrFrame.isRefreshing()) {
							storePtrFrame.refreshComplete();
						}

						/** 使用标准JSON对返回结果进行解析 **/
						JSONObject json;

						String rescode = null;
						String message = null;

						try {
							json = new JSONObject(result);

							// A response without "recode" counts as a failed request.
							if (json.has("recode")) {
								rescode = json.getString("recode");
								if (json.has("msg")) {
									message = json.getString("msg");
								}

								// Each element of "result" is a string that CommonBean parses into
								// one row. If "result" is missing, the list is left unchanged.
								if (rescode.equals("000000")) {
									if (json.has("result")) {
										JSONArray arry = json
												.getJSONArray("result");
										for (int i = 0; i < arry.length(); i++) {
											String item = arry.getString(i);
											List<CommonBean> items = CommonBean
													.arrayCommonBeanFromData(item);
											mList.add(items);
										}

										// Page 1 starts a new list. Later pages add to it.
										if (pagenum == 1) {
											mAllList = new ArrayList<>();
										}

										mAllList.addAll(mList);

										// A page with fewer than 10 rows, for example 7, turns
										// load-more off. A full page of 10 leaves it on.
										mListViewHelper.isMore = (mList.size() < 10) ? false
												: true;

										// requestType 1 is the first load and 2 is a search. The
										// handler treats both the same way and builds a new
										// adapter from mAllList. An empty mAllList clears the
										// list.
										handler.sendEmptyMessage(requestType);
									}
								} else if (rescode.equals("299998")
										|| rescode.equals("100002")) {
									// Shows the server message and opens login for a result. A
									// LOGIN_OK result then recreates this screen.
									Toast.makeText(ZhmxcxActivity.this,
											message, Toast.LENGTH_SHORT).show();
									Intent it = new Intent(
											ZhmxcxActivity.this,
											LoginActivity.class);
									startActivityForResult(it, LOGIN_OK);
									overridePendingTransition(
											R.anim.in_from_left,
											R.anim.out_to_right);
								} else {
									// Any other code shows the server message for 5000 ms.
									Utils.showMyToast(ZhmxcxActivity.this,
											message, 5 * 1000);
									handler.sendEmptyMessage(0);
								}
							} else {
								handler.sendEmptyMessage(0);
								Toast.makeText(ZhmxcxActivity.this, "网络请求失败！",
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							// Any parse error, including a missing key in getString, shows a
							// generic failure and leaves the list as it was.
							Toast.makeText(ZhmxcxActivity.this, "网络请求失败！",
									Toast.LENGTH_SHORT).show();
						}

						super.onSuccess(result);
					}

					@Override
					public void onError(Throwable exception, boolean isOnCallback) {
						dialogdismiss();
						if (storePtrFrame.isRefreshing()) {
							storePtrFrame.refreshComplete();
						}
						// Rolls back the page number so a later load-more asks for the same page
						// again.
						if (pagenum > 1) {
							pagenum--;
						}
						// Matches on the exception's string form. Any other error shows no toast.
						if (exception.toString().contains("ConnectException")) {
							Toast.makeText(x.app(), "请检查网络设置!",
									Toast.LENGTH_LONG).show();
						} else if (exception.toString().contains(
								"SocketTimeoutException")) {
							Toast.makeText(x.app(), "请求服务器超时!",
									Toast.LENGTH_LONG).show();
						}

						super.onError(exception, isOnCallback);
					}

					@Override
					public void onFinished() {
						// Also dismisses here, so the HUD closes whether success or error ran.
						dialogdismiss();
						if (storePtrFrame.isRefreshing()) {
							storePtrFrame.refreshComplete();
						}

						super.onFinished();
					}

				});
	}

	// 更新开始日期文本框
	private void updateStartDate() {
		// The field and the text view get the same padded string, and the search checks compare
		// that string.
		startDate = mStartYear
				+ "-"
				+ ((mStartMonth + 1) < 10 ? "0" + (mStartMonth + 1)
						: (mStartMonth + 1))
				+ "-"
				+ (mStartDay < 10 ? "0" + mStartDay : mStartDay);
		tv_startDate.setText(mStartYear
				+ "-"
				+ ((mStartMonth + 1) < 10 ? "0" + (mStartMonth + 1)
						: (mStartMonth + 1))
				+ "-"
				+ (mStartDay < 10 ? "0" + mStartDay : mStartDay));
	}

	// 更新结束日期文本框
	private void updateEndDate() {
		endDate = mEndYear
				+ "-"
				+ ((mEndMonth + 1) < 10 ? "0" + (mEndMonth + 1)
						: (mEndMonth + 1))
				+ "-"
				+ (mEndDay < 10 ? "0" + mEndDay : mEndDay);
		tv_endDate.setText(mEndYear
				+ "-"
				+ ((mEndMonth + 1) < 10 ? "0" + (mEndMonth + 1)
						: (mEndMonth + 1))
				+ "-"
				+ (mEndDay < 10 ? "0" + mEndDay : mEndDay));
	}

	// 获得开始日期结束日期
	private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Stores the picker's zero-based month as given, then refreshes startDate and its
			// label.
			mStartYear = year;
			mStartMonth = monthOfYear;
			mStartDay = dayOfMonth;
			updateStartDate();
		}
	};

	private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Same as the start listener, but for the end fields and endDate.
			mEndYear = year;
			mEndMonth = monthOfYear;
			mEndDay = dayOfMonth;
			updateEndDate();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// The Activity calls this once per id and reuses the dialog afterwards. The start dialog's
		// title therefore shows the year held when it was first created.
		mdialog = null;
		switch (id) {
		case START_DATE_DIALOG_ID:
			mdialog = new DatePickerDialog(this, mStartDateSetListener,
					mStartYear, mStartMonth, mStartDay);
			((DatePickerDialog) mdialog)
					.setTitle((mStartYear + "年"));
			break;
		case END_DATE_DIALOG_ID:
			mdialog = new DatePickerDialog(this, mEndDateSetListener,
					mEndYear, mEndMonth, mEndDay);
			break;
		}
		return mdialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// A reused dialog keeps the date it last showed, so it is reset to the current fields
		// before each display.
		switch (id) {
		case START_DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mStartYear, mStartMonth,
					mStartDay);
			break;
		case END_DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mEndYear, mEndMonth,
					mEndDay);
			break;
		}
	}

}
