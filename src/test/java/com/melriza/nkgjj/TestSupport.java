package com.melriza.nkgjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melriza.nkgjj.common.Base.BaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import fundserver.FundServer;

/** Shared by the tests: the fund-server stand-in, waiting on the main looper, a logged-in session. */
public class TestSupport {
    /** 张明, the person of the data that most tests log in as. */
    public static final String ZM = "450102198503121233";

    protected TestSupport() {
    }

    private final TopTask host = new TopTask();

    /**
     * Keeps the host's task list while a test runs; lets the replies still on their way arrive
     * before it ends, so that none reaches the next test; then stops the screens it left started.
     */
    @Rule
    public final TestRule settleAtEnd = new TestWatcher() {
        @Override
        protected void starting(Description description) {
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(host);
            try {
                java.lang.reflect.Field c = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
                c.setAccessible(true);
                ((java.util.Map<?, ?>) c.get(null)).clear(); // roots cached by an earlier test's sandbox
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        protected void finished(Description description) {
            if (FundServer.get() != null) {
                settle(FundServer.get());
            }
            host.stopAll();
        }
    };

    /** Starts the server once, on the port of server_root, and runs the app's SDK set-up (as MainActivity does). */
    public static FundServer server() {
        BaseApp app = BaseApp.getInstance();
        app.initSdkEtc();
        FundServer server = FundServer.start(Uri.parse(app.getString(R.string.server_root)).getPort());
        if (tracked != app) {
            // a new test (a new application): the host's clock at the machine's time (as a
            // device's clock is), and the data files as they are
            tracked = app;
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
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
                // a reply the server has just sent may not have reached the main looper yet, and
                // taking it in may send the next request: wait until the app is quiet (3 s at most)
                FundServer server = FundServer.get();
                long quiet = System.currentTimeMillis() + 3000;
                while (server != null && System.currentTimeMillis() < quiet) {
                    settle(server);
                    if (shadowOf(getMainLooper()).isIdle()) {
                        break;
                    }
                    shadowOf(getMainLooper()).idle();
                }
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            pause();
        }
    }

    /**
     * Waits (2 s at most) until the server has answered all and 150 ms have passed since its last
     * reply; first 60 ms, so that a request the app has just sent reaches the server.
     */
    private static void settle(FundServer server) {
        pause();
        pause();
        pause();
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end
                && (server.busy.get() > 0 || System.currentTimeMillis() - server.lastReply < 150)) {
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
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

    /**
     * What the server answers at url, a page or file the app loads (posting form when it is not
     * null): url points at server_root's host and port, and the answer is of the given type.
     */
    public static String served(String url, String type, String form) {
        Uri root = Uri.parse(BaseApp.getInstance().getString(R.string.server_root));
        assertEquals(url, root.getHost() + ":" + root.getPort(), Uri.parse(url).getHost() + ":" + Uri.parse(url).getPort());
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (form != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(url, 200, c.getResponseCode());
            assertTrue(url + " " + c.getContentType(), c.getContentType().startsWith(type));
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    // ---- steps a user takes, shared by the areas' tests

    /** Opens a screen as its menu or the previous screen does, with its extras (name, value …). */
    public static <T extends Activity> T open(Class<T> cls, String... extras) {
        server();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k + 1 < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The screen from started next, opened with the intent it was given. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        idle(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String s) {
        // the field the user types into has the focus
        shadowOf(a).setCurrentFocus(a.findViewById(id));
        ((TextView) a.findViewById(id)).setText(s);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(() -> true, 100);
    }

    public static void waitText(Activity a, int id, String part) {
        idle(() -> a.findViewById(id) != null && text(a, id).contains(part), 10000);
    }

    /** Waits for a dialog whose views hold the text, then clicks its view id. */
    public static void answer(String part, int id) {
        idle(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && holds(d.getWindow().getDecorView(), part);
        }, 10000);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle(() -> true, 100);
    }

    /** Picks an item of the SelectView just opened. */
    public static void pick(String item) {
        ListView l = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int k = 0; k < l.getAdapter().getCount(); k++) {
            if (item.equals(String.valueOf(l.getAdapter().getItem(k)))) {
                l.performItemClick(null, k, k);
                idle(() -> true, 100);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Chooses SMS verification (select), asks for a code (send) and types the one the server sent to phone. */
    public static void sms(Activity a, int select, int send, int message, String phone) {
        click(a, select);
        pick("短信验证");
        String before = server().sms.lastCode(phone);
        click(a, send);
        idle(() -> {
            String c = server().sms.lastCode(phone);
            return c != null && !c.equals(before);
        }, 10000);
        type(a, message, server().sms.lastCode(phone));
    }

    /** Waits until the latest toast contains part. */
    public static void toast(String part) {
        idle(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part), 10000);
    }

    /** Whether the views under v (a screen's or a dialog's) show the text. */
    public static boolean holds(View v, String part) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                if (holds(((ViewGroup) v).getChildAt(k), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first ListView under v, or null. */
    public static ListView list(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                ListView l = list(((ViewGroup) v).getChildAt(k));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    private static BaseApp tracked;

    /**
     * The host's part that Robolectric leaves out: the resumed activity is the top of the running
     * task, and the screens still started when the test ends stop, as a device stops the screens
     * it covers (so BaseActivity's onStop ends their idle-logout timers).
     */
    private static class TopTask implements Application.ActivityLifecycleCallbacks {
        /** The started screens, each with whether it is resumed. */
        private final Map<Activity, Boolean> started = new LinkedHashMap<>();

        void stopAll() {
            for (Map.Entry<Activity, Boolean> e : new ArrayList<>(started.entrySet())) {
                ActivityReflector r = reflector(ActivityReflector.class, e.getKey());
                if (e.getValue()) {
                    r.performPause();
                }
                r.performStop(true, "stop()");
            }
        }

        @Override
        public void onActivityPreCreated(Activity a, Bundle b) {
            top(a);
        }

        @Override
        public void onActivityResumed(Activity a) {
            top(a);
            started.put(a, true);
        }

        private void top(Activity a) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = a.getComponentName();
            shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        }

        @Override public void onActivityCreated(Activity a, Bundle b) { }
        @Override public void onActivityStarted(Activity a) { started.put(a, false); }
        @Override public void onActivityPaused(Activity a) { started.put(a, false); }
        @Override public void onActivityStopped(Activity a) { started.remove(a); }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) { started.remove(a); }
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsString() : "";
    }
}
