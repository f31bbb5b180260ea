/*
 * Static helpers that format and parse dates with SimpleDateFormat and the DF_ pattern constants,
 * describe the gap between now and a date as relative text, compare dates, and shift dates or
 * count the days between them. Every call builds a new SimpleDateFormat, so no formatter is shared
 * between threads. formatFriendlyKK depends on daysOfTwo for its day count, and
 * getCalendarFistDayOfYear builds a string with getStringFistDayOfYear before parsing it back with
 * parseFormatDate. Parse failures are logged or printed, and parseDate and parseFormatDate then
 * return null.
 */
package com.melriza.nkgjj.common.Util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
	private static final String TAG = "DateTimeUtil";
	public static final String DF_YYYY_MM_DD_HH_MM_SS_HT = "yyyy/MM/dd HH:mm:ss";
	public static final String DF_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
	public static final String DF_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
	public static final String DF_YYYY_MM_DD = "yyyy-MM-dd";
	public static final String DF_HH_MM_SS = "HH:mm:ss";
	public static final String DF_yyyyMMddHHmmss = "yyyyMMddHHmmss";
	public static final String DF_HH_MM = "HH:mm";
	public static final String DF_YYYY_MM_PUT = "yyyy-MM";

	public static String getStringFistDayOfYear() {
		Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		// Joins the current year with "-01-01", matching DF_YYYY_MM_DD.
		return y + "-01-01";
	}

	public static String getTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(DF_YYYY_MM_DD,
				Locale.SIMPLIFIED_CHINESE);
		return sdf.format(date);
	}

	/**
	 * 2014-01-01 yyyy-MM-dd
	 * 
	 * @return
	 */
	public static Calendar getCalendarFistDayOfYear() {
		Calendar cal = Calendar.getInstance();
		String str = getStringFistDayOfYear();
		// Round-trips through text so the calendar lands on midnight of January 1 of the current
		// year in the default time zone.
		Date parsedDate = parseFormatDate(str, DF_YYYY_MM_DD);
		cal.setTime(parsedDate);
		return cal;
	}

	public static DatePickerDialog getDatePickerDialog(final Context context,
			final Handler handler) {
		Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		DatePickerDialog dialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(android.widget.DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
					}
				}, y, 0, 1);
		return dialog;
	}

	public static String dataToStr(Date date, String f) {
		if (date == null) {
			date = new Date(System.currentTimeMillis());
		}
		SimpleDateFormat sdf = new SimpleDateFormat(f);
		return sdf.format(date);
	}

	/** 毫秒数 */
	private static final long minute = 60L * 1000L;
	private static final long hour = 60 * minute;
	private static final long day = 24 * hour;
	/**
	 * These constants fix a month at 31 days and a year at 12 such months, 372 days, which sets
	 * the thresholds in both friendly formatters.
	 */
	private static final long month = 31 * day;
	private static final long year = 12 * month;

	@SuppressWarnings("unused")
	public static String formatFriendly(Date date) {
		if (null == date) {
			return null;
		}
		// Positive for past dates; a future date gives a negative diff, fails every threshold and
		// yields the final fallback text.
		long diff = new Date().getTime() - date.getTime();
		long r = 0;
		// Checks run from the largest unit down and divide with truncation: 365 days exceeds a
		// 31-day month but not 372 days, giving 365 / 31 = 11 months, and 90 minutes gives 1 hour.
		if (diff > year) {
			r = (diff / year);
			return (r + "年前");
		}
		if (diff > month) {
			r = (diff / month);
			return (r + "个月前");
		}

		if (diff > day) {
			r = (diff / day);
			return (r + "天前");
		}
		if (diff > hour) {
			r = (diff / hour);
			return (r + "个小时前");
		}
		if (diff > minute) {
			r = (diff / minute);
			return (r + "分钟前");
		}
		return "刚刚";
	}

	/**
	 * 将当前时间到指定时间的间隔格式化为友好文本
	 * 
	 * @return
	 */
	@SuppressWarnings("unused")
	public static String formatFriendlyKK(Date date) {
		if (null == date) {
			return null;
		}
		// The subtraction is reversed, so this measures time remaining until a future date; past
		// dates fall through to the fallback text.
		long diff = date.getTime() - new Date().getTime();
		long r = 0;
		if (diff > year) {
			r = (diff / year);
			return (r + "年");
		}
		if (diff > month) {
			r = (diff / month);
			return (r + "个月");
		}

		if (diff > day) {
			// Counts calendar days with daysOfTwo minus one instead of dividing: from 20:00 one
			// day to 02:00 two days later is 30 hours, daysOfTwo gives 2, so the result is 1.
			r = (daysOfTwo(new Date(), date) - 1);
			return (r + "天");
		}
		if (diff > hour) {
			r = (diff / hour);
			return (r + "小时");
		}
		if (diff > minute) {
			r = (diff / minute);
			return (r + "分钟");
		}
		return "刚刚";
	}

	/**
	 * 日期格式化
	 * 
	 * @param dateTime
	 * @return .
	 * 
	 */
	public static String formatDateTime(long dateTime) {
		SimpleDateFormat formatter = new SimpleDateFormat(DF_YYYY_MM_DD_HH_MM_SS);
		String formatDate = formatter.format(new Date(dateTime));
		return formatDate;
	}
	/**
	 * 日期格式化
	 * 
	 * @param dateTime
	 * @return .
	 * 
	 */
	public static String formatDateTime2(long dateTime) {
		SimpleDateFormat formatter = new SimpleDateFormat(DF_YYYY_MM_DD_HH_MM_SS_HT);
		String formatDate = formatter.format(new Date(dateTime));
		return formatDate;
	}
	/**
	 * 日期格式化
	 * 
	 * @param dateTime
	 * @return .
	 * 
	 */
	public static String formatDateTime(long dateTime, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		String formatDate = formatter.format(new Date(dateTime));
		return formatDate;
	}

	/**
	 * 日期格式化
	 * 
	 * @param d
	 * @return .
	 * 
	 */
	public static String formatDateTime(Date d, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		String formatDate = formatter.format(d);
		return formatDate;
	}

	/**
	 * 解析日期 .
	 * 
	 * @param dateTime
	 * @return .
	 */
	public static Date parseDate(String dateTime) {
		DateFormat formatter = new SimpleDateFormat(DF_YYYY_MM_DD_HH_MM_SS);
		Date parsedTime = null;
		try {
			// A string that cannot be parsed as yyyy-MM-dd HH:mm:ss is logged and null is
			// returned, so callers must check for null.
			parsedTime = formatter.parse(dateTime);
		} catch (ParseException e) {
			Log.v(TAG, "parseDate failed !");
		}
		return parsedTime;
	}

	/**
	 * 解析日期 .
	 * 
	 * @param dateTime
	 * @return .
	 */
	public static Date parseFormatDate(String dateTime, String format) {
		DateFormat formatter = new SimpleDateFormat(format);
		Date d = null;
		try {
			d = formatter.parse(dateTime);
		} catch (ParseException e) {
			Log.v(TAG, "parseDate failed !");
		}
		return d;
	}

	/**
	 * 获取系统当前日期和时间
	 * 
	 * @return
	 */
	public static Date getCurrentDate() {
		return new Date();
	}

	/**
	 * 比较两个时间
	 * 
	 * @param date
	 *            first date ,the operator always "<=" .
	 * @param date1
	 *            last date
	 * @return true: date<=date1 .
	 */
	public static boolean compareDate(Date date, Date date1) {
		boolean b = false;

		try {
			// Both dates are formatted with the fixed-width, zero-padded DF_YYYY_MM_DD_HH_MM_SS,
			// so string order equals time order. Milliseconds are dropped, so two dates in the
			// same second count as equal and give true. Any exception while formatting leaves the
			// result false.
			String dateStr = DateTimeUtil.formatDateTime(date,
					DateTimeUtil.DF_YYYY_MM_DD_HH_MM_SS);

			String date1Str = DateTimeUtil.formatDateTime(date1,
					DateTimeUtil.DF_YYYY_MM_DD_HH_MM_SS);

			if (dateStr.compareTo(date1Str) <= 0) {
				b = true;
			}
		} catch (Exception e) {
			System.out.println("比较失败，原因：" + e.getMessage());
		}

		return b;
	}

	/**
	 * 在当前时间加上hour小时
	 * 
	 * @param date
	 * @param hour
	 * @return
	 */
	public static Date addDateTime(Date date, double hour) {
		if (date == null || hour < 0)
			return date;
		// Fractional hours are converted to milliseconds and truncated: 1.5 hours adds 5,400,000
		// ms. A null date or a negative hour returns the date unchanged.
		return new Date(date.getTime() + (long) ((hour) * 60 * 60 * 1000));

	}

	/**
	 * 在当前时间减去hour小时
	 * 
	 * @param date
	 * @param hour
	 * @return
	 */
	public static Date subDateTime(Date date, double hour) {
		if (date == null || hour < 0)
			return date;
		return new Date(date.getTime() - (long) ((hour) * 60 * 60 * 1000));
	}

	/**
	 * 判断两个日期之间的自然日差
	 * 
	 * 返回day1与day2之间的自然日差（day2-day1）
	 * 
	 * @param day1
	 * @param day2
	 * @return
	 */
	public static int daysOfTwo(Date day1, Date day2) {
		// DAY_OF_YEAR is compared, with the lengths of any years in between added, so dates in
		// different years give elapsed days.
		Calendar oneCal = Calendar.getInstance();
		oneCal.setTime(day1);
		int day = oneCal.get(Calendar.DAY_OF_YEAR);

		Calendar twoCal = Calendar.getInstance();
		twoCal.setTime(day2);
		int day3 = twoCal.get(Calendar.DAY_OF_YEAR);

		// Example: from the last day of a 365-day year (DAY_OF_YEAR 365) to the first day of the
		// next (1), days starts at -364 and the first loop adds 365, giving 1.
		int days = day3 - day;
		Calendar c = (Calendar) oneCal.clone();
		while (c.get(Calendar.YEAR) < twoCal.get(Calendar.YEAR)) {
			days += c.getActualMaximum(Calendar.DAY_OF_YEAR);
			c.add(Calendar.YEAR, 1);
		}
		while (c.get(Calendar.YEAR) > twoCal.get(Calendar.YEAR)) {
			c.add(Calendar.YEAR, -1);
			days -= c.getActualMaximum(Calendar.DAY_OF_YEAR);
		}

		return days;
	}

	/**
	 * 根据毫秒数计算两个日期之间的天数
	 * 
	 * @param date
	 * @param date2
	 * @return
	 */
	public static int differentDaysByMillisecond(Date date, Date date2) {
		// Integer division truncates toward zero: 47 hours apart gives 1, and date2 before date
		// gives a negative count.
		int days = (int) ((date2.getTime() - date.getTime()) / DateTimeUtil.day);
		return days;
	}

	public static int isDateStartSmaller(String startTime,String endtTime){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = sdf.parse(startTime);
			d2 = sdf.parse(endtTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Returns 1 when start is earlier, -1 when it is later and 0 for the same day, the reverse
		// of compareTo order.
		if(d1.getTime() > d2.getTime()){
			return -1;
		}
		if(d1.getTime() < d2.getTime()){
			return 1;
		}
		return 0;
	}
	/**
	 * Returns false when start is strictly after end or either date cannot be parsed, so equal
	 * dates give true.
	 */
	public static boolean isDate2Bigger(String startTime,String endtTime){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = sdf.parse(startTime);
			d2 = sdf.parse(endtTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
      
        if(d1.getTime() >d2.getTime() && d1.getTime() > d2.getTime()){
      	  return false;
        }
		return true;
        
	}
}
