package com.melriza.nkgjj.common.Util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities, so that the app can close them all at once.
 */
public class KActivityStack {

    private static KActivityStack instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized KActivityStack getInstance() {
        if (instance == null) {
            instance = new KActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every activity on the stack. */
    public void appExit(Context context) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
