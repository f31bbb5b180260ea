package com.melriza.nkgjj;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.common.Base.BaseApp;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import fundserver.FundServer;

/** Shared by the tests: the fund-server stand-in, waiting on the main looper, a logged-in session. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server once, on the port of server_root, and runs the app's SDK set-up (as MainActivity does). */
    public static FundServer server() {
        BaseApp app = BaseApp.getInstance();
        app.initSdkEtc();
        FundServer server = FundServer.start(Uri.parse(app.getString(R.string.server_root)).getPort());
        if (tracked != app) {
            // a new test (a new application): the host's task list, and the data files as they are
            tracked = app;
            app.registerActivityLifecycleCallbacks(new TopTask());
            server.db.reset();
        }
        return server;
    }

    /** Runs the main looper until cond holds (replies arrive there); fails after timeoutMs. */
    public static void idle(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores the session of a data person in BaseApp as LoginActivity does after a successful login. */
    public static JsonObject login(String certinum) {
        JsonObject p = server().db.person(certinum);
        BaseApp app = BaseApp.getInstance();
        app.setUserName(s(p, "username"));
        app.setUnitaccname(s(p, "unitaccname"));
        app.setCertitype(s(p, "certinumtype"));
        app.setUnitaccnum(s(p, "unitaccnum"));
        app.setInstcode(s(p, "instcode"));
        app.setAccinstcode(s(p, "accinstcode"));
        app.setLoginedUserType(s(p, "localtype") + s(p, "cdgx"));
        app.setAccname(s(p, "username"));
        app.setSurplusAccount(s(p, "accnum"));
        app.setMobile(s(p, "handset"));
        app.setUserId(certinum);
        app.setIsLogined(true);
        app.setBindFlg("0");
        app.setBalance(s(p, "bal"));
        return p;
    }

    /** What the server stored under kind. */
    public static List<JsonObject> stored(String kind) {
        return server().db.stored(kind);
    }

    private static BaseApp tracked;

    /** The host's part that Robolectric leaves out: the resumed activity is the top of the running task. */
    private static class TopTask implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPreCreated(Activity a, Bundle b) {
            onActivityResumed(a);
        }

        @Override
        public void onActivityResumed(Activity a) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = a.getComponentName();
            shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        }

        @Override public void onActivityCreated(Activity a, Bundle b) { }
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) { }
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsString() : "";
    }
}
