/*
 * Holds one appointment date and its head count as strings and carries them between Android
 * components through a Parcel. writeToParcel writes the two fields, and the Parcel constructor
 * reads them back in the same order. CREATOR calls that constructor to rebuild each instance.
 */
package com.melriza.nkgjj.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 
 * @Description: 预约日期
 *
 */
public class DateBeanParcelable implements Parcelable{
	private String appodate; // 预约日期
	private String appocnt; // 预约人数

	public DateBeanParcelable() {
	}

	public DateBeanParcelable(String appodate, String appocnt) {
		this.appodate = appodate;
		this.appocnt = appocnt;
	}
	
	/**
	 * Reads the fields in the order writeToParcel wrote them. Swapping either side would put the
	 * count into the date field.
	 */
	public DateBeanParcelable(Parcel in)
	{
		appodate=in.readString();
		appocnt=in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.appodate);
		dest.writeString(this.appocnt);
	}

	public String getAppodate() {
		return appodate;
	}

	public void setAppodate(String appodate) {
		this.appodate = appodate;
	}

	public String getAppocnt() {
		return appocnt;
	}

	public void setAppocnt(String appocnt) {
		this.appocnt = appocnt;
	}
	
	public static final Creator<DateBeanParcelable> CREATOR=new Creator<DateBeanParcelable>() {
		
		@Override
		public DateBeanParcelable[] newArray(int size) {
			return new DateBeanParcelable[size];
		}
		
		@Override
		public DateBeanParcelable createFromParcel(Parcel in) {
			return new DateBeanParcelable(in);
		}
	}; 
	
}
