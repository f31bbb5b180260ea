/*
 * Holds one complaint or suggestion and its reply fields, filled by Gson from server JSON; the
 * underscored field names stay as written because Gson matches JSON keys to field names exactly.
 */
package com.melriza.nkgjj.ui.yy;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One complaint or suggestion and, once answered, its reply.
 */
public class ZxlyBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String information;
    private String createtime;
    private boolean isreturn;
    private String user_name;
    private String org_user_name;
    private String return_time;
    private String return_information;

    /**
     * Parses a JSON array string into a list; the anonymous TypeToken subclass keeps the generic
     * ArrayList<ZxlyBean> type at runtime, so each element becomes a ZxlyBean rather than a map.
     */
    public static List<ZxlyBean> arrayZxlyBeanFromData(String str) {
        return new Gson().fromJson(str, new TypeToken<ArrayList<ZxlyBean>>() {
        }.getType());
    }

    public String getInformation() {
        return information;
    }

    public String getCreatetime() {
        return createtime;
    }

    public boolean isIsreturn() {
        return isreturn;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getOrg_user_name() {
        return org_user_name;
    }

    public String getReturn_time() {
        return return_time;
    }

    public String getReturn_information() {
        return return_information;
    }
}
