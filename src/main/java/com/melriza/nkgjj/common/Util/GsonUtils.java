/*
 * Converts between JSON and objects with a Gson that serializes nulls. Null or empty JSON gives
 * null, and objectToString turns each ":null" into an empty string, so {"a":null} becomes
 * {"a":""}.
 */
package com.melriza.nkgjj.common.Util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils
{
    @SuppressWarnings("unchecked")
    public static <T> T stringToObject(String jsonString, T ttt)
    {
        if (null == jsonString || "".equals(jsonString))
        {
            return null;
        }
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        Gson gson = builder.create();
        // Deserializes into ttt's runtime class, so ttt must be non-null and generic type
        // arguments are not kept.
        T result = (T)gson.fromJson(jsonString, ttt.getClass());
        return result;
    }

	public static <T> String objectToString(T t){
		GsonBuilder builder = new GsonBuilder();
		builder.serializeNulls();
		Gson gson = builder.create();
		String json = gson.toJson(t);
		if (TextUtils.isEmpty(json)) {
			return "";
		} else {
			return json.replaceAll(":null", ":\"\"");
		}
	}
}
