/*
 * Groups an outlet's identity, a business type and a date with a list of per-date entries, and
 * moves the whole group through a Parcel. writeToParcel writes five strings and then the list, and
 * the Parcel constructor reads them back in that same order into a fresh object. CREATOR calls
 * that constructor. The list is written with writeList, so each DateBeanParcelable element travels
 * through its own Parcelable methods.
 */
package com.melriza.nkgjj.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 
 * 
 * @Description: 预约开放日期
 *
 */
public class DateCountParcelable implements Parcelable {

	private String orgid; // 受理网点编号
	private String orgname; // 受理网点名称
	private String appobusiid; // 预约业务类型ID
	private String appobusiname; // 预约业务类型名称
	private String orgdate; // 网点日期
	/**
	 * Starts as an empty list so the Parcel constructor can fill it with readList. The full
	 * constructor and setListData replace it with the caller's reference without copying it.
	 */
	private ArrayList<DateBeanParcelable> listData = new ArrayList<DateBeanParcelable>();

	
	public DateCountParcelable() {
	}
	public DateCountParcelable(Parcel in)
	{
		orgid=in.readString();
		orgname=in.readString();
		// orgdate is read third, before appobusiid, to match writeToParcel rather than the order
		// the fields are declared in.
		orgdate=in.readString();
		appobusiid=in.readString();
		appobusiname=in.readString();
		// Passing the class loader of DateBeanParcelable lets readList find that type's CREATOR
		// when it rebuilds each element.
		in.readList(listData,DateBeanParcelable.class.getClassLoader());
	}
	public DateCountParcelable(String orgid, String orgname, String orgdate,
			String appobusiid, String appobusiname,
			ArrayList<DateBeanParcelable> listData) {
		super();
		this.orgid = orgid;
		this.orgname = orgname;
		this.orgdate = orgdate;
		this.appobusiid = appobusiid;
		this.appobusiname = appobusiname;
		this.listData = listData;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.orgid);
		dest.writeString(this.orgname);
		dest.writeString(this.orgdate);
		dest.writeString(this.appobusiid);
		dest.writeString(this.appobusiname);
		dest.writeList(listData);
	}

	public ArrayList<DateBeanParcelable> getListData() {
		return listData;
	}

	public void setListData(ArrayList<DateBeanParcelable> listData) {
		this.listData = listData;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getOrgdate() {
		return orgdate;
	}

	public void setOrgdate(String orgdate) {
		this.orgdate = orgdate;
	}

	public String getAppobusiid() {
		return appobusiid;
	}

	public void setAppobusiid(String appobusiid) {
		this.appobusiid = appobusiid;
	}

	public String getAppobusiname() {
		return appobusiname;
	}

	public void setAppobusiname(String appobusiname) {
		this.appobusiname = appobusiname;
	}
	public static final Creator<DateCountParcelable> CREATOR=new Creator<DateCountParcelable>() {
		
		@Override
		public DateCountParcelable[] newArray(int size) {
			return new DateCountParcelable[size];
		}
		
		@Override
		public DateCountParcelable createFromParcel(Parcel in) {
			return new DateCountParcelable(in);
		}
	};
}
