/*
 * Static date and UI helpers. They parse and format dates with SimpleDateFormat and test whether a
 * date-time string falls today, yesterday or within the last seven days by comparing fixed-format
 * strings, so plain string order matches date order only for strings that start with yyyy-MM-dd.
 * They also size a ListView to show all its rows, show toasts and register receivers limited to
 * this app.
 */
package com.melriza.nkgjj.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class Utils {

	public Utils() {
	}

	/**
	 * Rebuilt by each getDate call using that call's pattern.
	 */
	private static SimpleDateFormat dataFormat;

	// 将字符串转为时间
	public static Calendar strToCalendar(String strTimeRange) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		// An unparsable string is only logged, so the returned calendar keeps the current time.
		try {
			calendar.setTime(sdf.parse(strTimeRange));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}

	public static Calendar strToZxzxCalendar(String strTimeRange) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		try {
			// Works like strToCalendar but without seconds; a failed parse likewise leaves the
			// current time.
			calendar.setTime(sdf.parse(strTimeRange));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}


	/**
	 * 在listView的onMeasure方法之后调用本方法，为了
	 * 解决listView嵌套到scrollView内无法自适应高度的问题
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
			// natural height. getView receives a null convertView, so every row is built afresh.
			listItem.measure(0, 0);
			// 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight();
			// 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: three rows of 100 px with 2 px dividers give
		// 300 + 2 * 2 = 304. Math.max keeps an empty adapter at 0 instead of subtracting one
		// divider.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() -1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	public static boolean compareCurentDate(String calendarTime) {
		String dateObj1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String beginTime = dateObj1 + " 00:00:00.000";
		String endTime = dateObj1 + " 23:59:59.999";
		 // This is a plain string comparison. Today's date followed by " 12:30:00" lies between
		 // the bounds, but today's date alone is a prefix of beginTime, sorts before it and
		 // returns false.
		 return (calendarTime.compareTo(beginTime) >= 0) && (calendarTime.compareTo(endTime) <= 0);
	}

	public static boolean compareYesterDayDate(String calendarTime) {
		String yesterDayDate = getYesterdayDate();
		// substring(0, 10) needs at least ten characters or it throws
		// StringIndexOutOfBoundsException; only the yyyy-MM-dd prefix is compared.
		String calendarTimeObj = calendarTime.substring(0,10);
		return calendarTimeObj.compareTo(yesterDayDate) == 0;
	}

	public static boolean compareCurentSevenDayDate(String calendarTime) {
		String calendarTimeObj = calendarTime.substring(0,10);
		String currentDayDate = getCurrentDate();
		String sevenDayDate= getSevendayDate();
		// Both ends are inclusive, so the window spans eight calendar days: today and the seven
		// days before it.
		return (calendarTimeObj.compareTo(sevenDayDate) >= 0)
				&& (calendarTimeObj.compareTo(currentDayDate) <= 0);
	}

	private static String getCurrentDate() {
		Date dNow = new Date();   //当前时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String currentTime = dateFormat.format(dNow);
		return currentTime;
	}

	private static String getYesterdayDate(){
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DATE, -1);
		Date beforedate = time.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String yesterdayday = dateFormat.format(beforedate);
		return yesterdayday;
	}

	private static String getSevendayDate(){
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DATE, -7);
		Date beforedate = time.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String sevendayday = dateFormat.format(beforedate);
		return sevendayday;
	}

	public static String getWeekday(String datetime) throws Exception {
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
		// Pattern "E" gives the abbreviated weekday name in the default locale. Unparsable input
		// throws ParseException to the caller.
		SimpleDateFormat myFmt2 = new SimpleDateFormat("E");
		Date date = myFmt.parse(datetime);
		String weekday = myFmt2.format(date);
		return weekday;
	}

	
	public static String getDate(String subjoin_string) {// 得到系统当前的时间
		dataFormat = new SimpleDateFormat(subjoin_string);
		Date date = new Date();
		String curTime = dataFormat.format(date);
		return curTime;
	}

	public static String getDate() {// 得到系统当前的时间
		return getDate("MM-dd HH:mm");
	}
	
	
	public static String getZxzxDate() {// 得到系统当前的时间
		return getDate("yyyy-MM-dd HH:mm");
	}

	public static String getZxzxTime() {// 得到系统当前的时间
		return getDate("yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * Exactly 2000 still maps to LENGTH_SHORT.
	 */
	public static void showMyToast(Context context, String str , int duration) {
		// duration is in ms (callers pass 5000); Toast takes only LENGTH_SHORT or LENGTH_LONG.
		Toast.makeText(context, str, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * 注册只接收本应用广播的接收器：其他应用发送同一action的广播不会送达
	 */
	public static void registerOwnReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// RECEIVER_NOT_EXPORTED exists only from API 33, which is why registration is split by
		// version here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Older versions have no such flag: only a sender holding the app's own
			// signature permission gets through.
			context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.OWN_BROADCAST", null);
		}
	}
}
