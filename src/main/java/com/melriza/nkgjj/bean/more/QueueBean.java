package com.melriza.nkgjj.bean.more;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One queue notice row of the A0620 reply.
 */
public class QueueBean {
    private String ISSUEDTITLE;
    private String ISSUEDCONTENT;
    private String ISSUEDZHAIYAO;
    private String ISSUEDDATA;

    /**
     * Parses a JSON array of rows; an empty or blank string gives an empty list.
     */
    public static List<QueueBean> arrayQueueBeanFromData(String str) {
        if (str == null || str.trim().length() == 0) {
            return new ArrayList<QueueBean>();
        }
        return new Gson().fromJson(str, new TypeToken<ArrayList<QueueBean>>() {
        }.getType());
    }

    public String getISSUEDTITLE() {
        return ISSUEDTITLE;
    }

    public String getISSUEDCONTENT() {
        return ISSUEDCONTENT;
    }

    public String getISSUEDZHAIYAO() {
        return ISSUEDZHAIYAO;
    }

    public String getISSUEDDATA() {
        return ISSUEDDATA;
    }
}
