/*
 * Lets the user pick a business type and a start and end date, then queries personal account
 * change records for the account held in BaseApp and lists them. initParams first moves calendar c
 * back one year, and only then does getDefaultTime derive the default start, the three-year lower
 * limit minDate and today's end date, so those two steps must stay in that order. Date taps open
 * showDatePicker, and its selection goes through judgeParams, which checks the range before
 * updating the calendars, the starttime/endtime fields and the text views. The search button calls
 * httpRequest, which sends what the text views show and hands the parsed nested list to the
 * handler for display.
 */
package com.melriza.nkgjj.ui.zhcx;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.GrbgzhcxAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.DateTimeUtil;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 个人变更综合查询
 */
public class GrbgzhcxActivity extends BaseActivity{
	private ImageView selectType,selectStartData,selectEndData;
	private TextView businessType,tv_start,tv_end;
	private ListView listView;
	/**
	 * Start-date calendar: one year back by default, then moved to each accepted start date; it
	 * seeds the start picker.
	 */
	final Calendar c = Calendar.getInstance();
	/**
	 * Used only in getDefaultTime, to compute minDate three years before today.
	 */
	final Calendar c1 = Calendar.getInstance();
	/**
	 * End-date calendar: created at today, moved to each accepted end date, and used to seed the
	 * end picker.
	 */
	final Calendar c2 = Calendar.getInstance();
	private int mEndYear, mEndMonth, mEndDay;
	private Button btn_search;
	private List<List<CommonBean>> mList;
	private List<CommonBean> alllist;
	private GrbgzhcxAdapter adapter;
	/**
	 * starttime and endtime hold the accepted range that judgeParams compares a new pick against,
	 * while default_startday and curday mirror them.
	 */
	private String starttime,endtime,default_startday,curday;
	/**
	 * Last date chosen in a picker; judgeParams reads this field, not its own arguments, for the
	 * three-year and future-date checks.
	 */
	private String selectDate;
	private String minDate;
	private ArrayList<String> BusinessTypeList;
	/**
	 * Maps each label in BusinessTypeList to the number sent as dpbusitype.
	 */
	private HashMap<String, Integer> typeMap;
	@Override
	protected void initParams() {
		setTitle("个人变更综合查询");
		showBackwardView(true);
		showForwardView(true);
		c.setTime(new Date());//设置Calendar组件当前日期
		c.add(Calendar.YEAR,-1); //减1年 明细查询前一年
		// Must follow the year subtraction above, because getDefaultTime reads c as the default
		// start date.
		getDefaultTime(); //получить время по умолчанию
		// The text views are written here, so findView must already have run when initParams is
		// called.
		tv_start.setText(default_startday);
		tv_end.setText(curday);
		//搜索查询方法
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				httpRequest();
			}
		});
		// The type list is built before any listener can open the picker that reads it.
		initTypeList();
		selectType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowTypeName();
			}
		});
		businessType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowTypeName();
			}
		});
		selectStartData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(R.id.tv_startdate);
			}
		});
		tv_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(R.id.tv_startdate);
			}
		});

		selectEndData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(R.id.tv_enddate);
			}
		});
		tv_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(R.id.tv_enddate);
			}
		});
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_grbgzhcx;
	}

	@Override
	protected void findView() {
		selectType = (ImageView) findViewById(R.id.grbgzh_type_select);
		selectStartData = (ImageView) findViewById(R.id.grbgzh_startdate_select);
		selectEndData = (ImageView) findViewById(R.id.grbgzh_enddate_select);
		tv_start = (TextView)findViewById(R.id.tv_startdate);
		tv_end = (TextView)findViewById(R.id.tv_enddate);
		listView = (ListView) findViewById(R.id.listview);
		btn_search = (Button) findViewById(R.id.btn_search);
		businessType = (TextView) findViewById(R.id.grbgzh_business_type);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 51://更新数据 list列表
					// Built on message 51 from the success callback, so each search replaces the
					// adapter with one for the new list.
					adapter = new GrbgzhcxAdapter(GrbgzhcxActivity.this, mList);//加载条目列表
					listView.setAdapter(adapter);
					break;
				default:
					break;
			}
		}
	};
	private void httpRequest() {
		// 显示加载框
		mprogressHUD = ProgressHUD.show(GrbgzhcxActivity.this,"加载中...", false, false, null);
		// 封装请求参数
		JSONObject object = new JSONObject();
		try {
			// Dates are taken from the text views rather than the fields, so the request matches
			// what the screen shows.
			object.put("grzh", BaseApp.getInstance().getSurplusAccount());
			object.put("startdate",tv_start.getText().toString().trim());
			object.put("enddate",tv_end.getText().toString().trim());
			// If the shown label is not one of the seven map keys, get returns null and the
			// concatenation sends the text "null".
			object.put("dpbusitype",""+typeMap.get(businessType.getText().toString()));
		} catch (Exception e) {
			e.printStackTrace();

		}
		api.getCommonYbNk(object.toString(), "7025", "https://gjj.example/miapp/APPNK.A0316./gateway?state=app",new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				dialogdismiss();
				try {
					mList = new ArrayList<>();
					JsonParser parser = new JsonParser();
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("recode")) {              //判断是否有字段recode
						String recode = jsonObject.getString("recode");
						String msg = null;
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}                            //判断是否字段msg

						// Success is recode "000000"; anything else toasts msg, which stays null
						// when that field is absent.
						if ("000000".equals(recode)) {
							JsonArray jsonArray = parser.parse(jsonObject.getString("result")).getAsJsonArray();
							for (int i = 0; i < jsonArray.size(); i++) {
								Gson gson = new Gson();
								//Создание списка объектов Java из данных, хранимых в Json-массиве
								alllist = new ArrayList<>();
								// Each element of the result array must itself be an array of
								// objects; anything else throws and ends in the "数据解析失败！" toast.
								alllist = gson.fromJson(jsonArray.get(i), new TypeToken<ArrayList<CommonBean>>(){}.getType());
								mList.add(alllist);
							}
							handler.sendEmptyMessage(51);
						} else {
							ToastUtils.showLong(GrbgzhcxActivity.this,msg);
						}
					} else {
						ToastUtils.showLong(GrbgzhcxActivity.this,"网络请求失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showLong(GrbgzhcxActivity.this,"数据解析失败！");
				}
				super.onSuccess(result);
			}


			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dialogdismiss();
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				dialogdismiss();
				super.onFinished();
			}
		});
	}
	//显示时间选择器
	public void showDatePicker(final int id) {
		// The listener pairs the new date with the other end of the current range, so judgeParams
		// checks a start-end pair; setType limits the wheels to year, month and day.
		TimePickerView timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {//选中事件回调
				selectDate = getTime(date);
				if (id == R.id.tv_startdate) {
					judgeParams(selectDate,endtime,id);
				}else if (id == R.id.tv_enddate) {
					judgeParams(starttime,selectDate,id);
				}
			}
		}).setType(new boolean[]{true, true, true, false, false, false})
				.setCancelText("取消")//取消按钮文字
				.setSubmitText("确定")//确认按钮文字
				.setContentTextSize(20)//滚轮文字大小
				.setTitleSize(20)//标题文字大小
				.setOutSideCancelable(true)
				.isCyclic(true)//是否循环滚动
				.setTextColorCenter(Color.BLACK)//设置选中项的颜色
				.setTitleColor(Color.BLACK)//标题文字颜色
				.setSubmitColor(Color.BLUE)//确定按钮文字颜色
				.setCancelColor(Color.GRAY)//取消按钮文字颜色
				.isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
				.build();
		// The picker opens at the current start or end calendar, so it shows the last accepted
		// value.
		if (id == R.id.tv_startdate) {
			timePickerView.setDate(c);
		}else if (id == R.id.tv_enddate) {
			timePickerView.setDate(c2);
		}
		timePickerView.show();
	}
	/**
	 * Formats dates as yyyy-MM-dd, the same pattern that judgeParams parses and the request sends.
	 */
	public  String getTime(Date date) {//可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
		return format.format(date);
	}
	//判断日期区间
	public void judgeParams(String starttime,String endtime,int id) {
		// Only a result of -1 is treated as a reversed range and refused with a toast; 0 or 1 go
		// on to the per-field checks, and any other value does nothing.
		int isSmall = DateTimeUtil.isDateStartSmaller(starttime, endtime);
		if (isSmall != -1) {
			if (isSmall == 0 || isSmall == 1) {
				if (id == R.id.tv_startdate) {
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date first = sdf.parse(selectDate);
						Date second = sdf.parse(minDate);
						// A negative difference means the chosen start is earlier than minDate,
						// three years before today, so it is refused.
						long diff = first.getTime() - second.getTime();
						if (0 > diff) {
							ToastUtils.showShort(GrbgzhcxActivity.this,"只能查询近三年的明细！");
						}else {
							// On acceptance, the field, calendar c and the text view are updated
							// together, so the next pick and the next request see the same start.
							default_startday = GrbgzhcxActivity.this.starttime = selectDate;
							Date dt1 = new SimpleDateFormat("yyyy-MM-dd").parse(selectDate);
							c.setTime(dt1);	//组件重新设置开始日期
							tv_start.setText(this.starttime);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else if (id == R.id.tv_enddate) {
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date date = sdf.parse(selectDate);
						// This local long shadows calendar c, and a positive value means the
						// chosen end lies after now; for example, picking today gives midnight
						// today minus now, which is negative, so today is accepted.
						long c = date.getTime() - new Date().getTime();
						if (0 < c) {
							ToastUtils.showShort(GrbgzhcxActivity.this,"结束日期不能大于当前日期！");
						}else {
							// Updates endtime, c2 and the text view together, as for the start
							// date.
							curday = GrbgzhcxActivity.this.endtime = selectDate;
							Date dt1 = new SimpleDateFormat("yyyy-MM-dd").parse(selectDate);
							c2.setTime(dt1);	//组件重新设置结束日期
							tv_end.setText(this.endtime);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}else {
			if (id == R.id.tv_startdate) {
				ToastUtils.showShort(GrbgzhcxActivity.this,"开始时间不能大于结束时间！");
			}else if (id == R.id.tv_enddate) {
				ToastUtils.showShort(GrbgzhcxActivity.this,"结束时间不能小于开始时间！");
			}
		}
	}
	//	在初始化日历组件后默认显示近一年的明细，即开始时间为近一年的当前日期，结束时间为当前日期。
	public void getDefaultTime(){

		Date dt = c.getTime();
		SimpleDateFormat formater=new SimpleDateFormat("yyyy-MM-dd");
		default_startday = formater.format(dt);

		c1.setTime(new Date());//设置Calendar组件当前日期
		c1.add(Calendar.YEAR,-3); //减3年
		Date dt2 = c1.getTime();					//获取C日历组件指定的日期
		SimpleDateFormat formater2 = new SimpleDateFormat("yyyy-MM-dd");
		minDate = formater2.format(dt2);//从Date转string
		//设置显示结束日期：获取当前日期
		mEndYear = c2.get(Calendar.YEAR);
		mEndMonth = c2.get(Calendar.MONTH);
		mEndDay = c2.get(Calendar.DAY_OF_MONTH);
		String end = mEndYear+"-";
		// Pads month and day to two digits, so month index 2 and day 5 give "-03-05", matching the
		// yyyy-MM-dd form of the other dates.
		if(mEndMonth+1<10)
			end += "0"+(mEndMonth+1)+"-";
		else
			end += (mEndMonth+1)+"-";
		if(mEndDay<10)
			end += "0"+mEndDay;
		else
			end +=mEndDay;

		curday = end;
		this.starttime = default_startday;
		this.endtime = end;
	}

//	业务类型选择
	private void ShowTypeName() {
		//条件选择器
		OptionsPickerView pvOptions = new OptionsPickerBuilder(this,new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				// options1 indexes BusinessTypeList, so the label shown is always a key of
				// typeMap.
				String typeName = BusinessTypeList.get(options1);
				businessType.setText(typeName);
			}
		})
				.setDividerColor(Color.BLACK)
				.setTextColorCenter(Color.BLACK) //设置选中项文字颜色
				.setContentTextSize(20)
				.setOutSideCancelable(false) //点击外部不关闭
				.build();
		pvOptions.setPicker(BusinessTypeList);
		pvOptions.show();
	}
	private void initTypeList() {
		BusinessTypeList = new ArrayList<>();
		typeMap = new HashMap<>();
		// Display order follows insertion into the list, and the typeMap numbers do not depend on
		// that order, so a new type needs both a list entry and a matching map key.
		BusinessTypeList.add("开户");
		typeMap.put("开户", 1);
		BusinessTypeList.add("封存");
		typeMap.put("封存", 4);
		BusinessTypeList.add("启封");
		typeMap.put("启封", 2);
		BusinessTypeList.add("停缴");
		typeMap.put("停缴", 5);
		BusinessTypeList.add("起缴");
		typeMap.put("起缴", 6);
		BusinessTypeList.add("基数变更");
		typeMap.put("基数变更", 8);
		BusinessTypeList.add("比例变更");
		typeMap.put("比例变更", 9);
	}
}
