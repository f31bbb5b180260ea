package com.melriza.nkgjj.adapter;

import android.content.Context;

import com.melriza.nkgjj.bean.dk.DkjdcxBean;
import com.melriza.nkgjj.bean.more.CommonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The loan progress timeline fed from the reply's rows: each row is one step whose beans named
 * "apprflagID" and "apprflagMSG" give its id and name; the step whose "dqjd" bean is "1" is the
 * current one.
 */
public class DkjdAdapter extends DkjdcxAdapter {
    public DkjdAdapter(Context context, List<List<CommonBean>> rows) {
        super(context, new ArrayList<DkjdcxBean>(), "");
        if (rows == null) {
            return;
        }
        for (List<CommonBean> row : rows) {
            DkjdcxBean step = new DkjdcxBean();
            boolean current = false;
            for (CommonBean bean : row) {
                if ("apprflagID".equals(bean.getName())) {
                    step.setApprflagID(bean.getInfo());
                } else if ("apprflagMSG".equals(bean.getName())) {
                    step.setApprflagMSG(bean.getInfo());
                } else if ("dqjd".equals(bean.getName())) {
                    current = "1".equals(bean.getInfo());
                }
            }
            if (current) {
                cur = step.getApprflagID();
            }
            mDatas.add(step);
        }
    }
}
