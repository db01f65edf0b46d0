package com.selvedor.android.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonObject;
import com.selvedor.android.customer.utils.AuthToken;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.ProgressDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs the app under Robolectric against the backend stand-in, on the port of the app's server_url setting. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = AppTestBase.DeviceClock.class)
public abstract class AppTestBase {

    /**
     * Robolectric's clock makes SystemClock.sleep return at once, so the home banner's timer thread
     * would flood the main looper. Here a thread other than the main one really sleeps, as on a
     * device, and a timer thread left over from an earlier test ends instead of waking up.
     */
    @Implements(android.os.SystemClock.class)
    public static class DeviceClock extends ShadowPausedSystemClock {
        static volatile int test;

        @Implementation
        protected static void sleep(long millis) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            int startedIn = test;
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (startedIn != test) throw new ThreadDeath();
        }
    }

    /** A device's position: 西湖区, Hangzhou. */
    public static final double LAT = 30.259, LNG = 120.130;

    protected static BackendServer server;
    protected Application app;

    @Before
    public void startBackendAndDevice() {
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = BackendServer.start(URI.create(app.getString(R.string.server_url)).getPort());
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        setLocation(LAT, LNG);
        // The app's static state, and the support library's broadcast manager, live as long as its
        // process; each test is a new process here.
        AuthToken.cleanAuthToken();
        ActivityCollector.getAllActivities().clear();
        ProgressDialogUtil.closeProgressDialog();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Asks the backend as the app does (form POST with the stored token) and waits for the reply. */
    public static JSONObject post(String path, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        String[] reply = new String[1];
        new HttpUtil(RuntimeEnvironment.getApplication()).nzPOST(path, params, response -> reply[0] = response);
        waitFor(() -> reply[0] != null);
        try {
            return new JSONObject(reply[0]);
        } catch (JSONException e) {
            throw new AssertionError(reply[0], e);
        }
    }

    /** Logs in by SMS code as LoginActivity does and stores the token; returns it. */
    public static String logIn(String mobile) {
        post("api/sms/getSmsCode", "mobile", mobile);
        try {
            String token = post("api/passport/quick_login", "mobile", mobile, "smscode", server.smsCode(mobile))
                    .getJSONObject("data").getString("auth_token");
            AuthToken.getInstance().storeAuthToken(token);
            return token;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void endTimers() {
        // ButterKnife's click guard (one for all views) lifts in a runnable that the last click posted.
        shadowOf(Looper.getMainLooper()).idle();
        DeviceClock.test++;
    }

    @AfterClass
    public static void stopBackend() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Sets the device's GPS fix, as a device would. */
    public static void setLocation(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** Lets the main looper run replies from the backend until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets replies arrive until none are pending for a while. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that are shown on a screen, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    public static List<String> shownTexts(Activity activity) {
        return shownTexts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /**
     * Starts the app and, once the home tab shows the farms near the device, opens another tab.
     * HomeFragment fails on a farm list that arrives after the user has left its tab, hence the wait.
     */
    public static ActivityController<MainActivity> openTab(int item) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(waitFor(() -> shownTexts(main).contains("转塘山居农家乐")));
        settle();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(item);
        settle();
        return controller;
    }

    /** Starts the activity that an intent names, with that intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the next screen that the app started, which must be this one. */
    public static Intent nextStarted(Class<?> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Types a text into a screen's EditText. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of a screen's TextView. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Adds copies of the first row of one of the backend stand-in's lists, each with a new id; returns them. */
    public static List<JsonObject> addRows(String list, String idKey, int count) {
        List<JsonObject> rows = ReflectionHelpers.getField(server, list);
        List<JsonObject> added = new ArrayList<>();
        synchronized (server) {
            for (int i = 0; i < count; i++) {
                JsonObject row = rows.get(0).deepCopy();
                row.addProperty(idKey, 900 + rows.size());
                rows.add(row);
                added.add(row);
            }
        }
        return added;
    }

    /** Scrolls a list to its last row, as a fling would, and lets the scroll come to rest. */
    public static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * Scrolls to the end. On a device the next frame tells the view tree's scroll listeners; Robolectric
     * draws no frames, so that is done here.
     */
    public static void scrollToEnd(ScrollView view) {
        view.scrollTo(0, view.getChildAt(0).getHeight() - view.getHeight());
        ReflectionHelpers.callInstanceMethod(view.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    /** Scrolls to the end twice: the next page arrives (the list then has all its rows), then no more. */
    public static void pageToTheEnd(RecyclerView list, int rows) {
        scrollToEnd(list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == rows));
        settle();
        scrollToEnd(list);
        settle();
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /**
     * The end of a pull: Robolectric runs the spinner's animation without View.onAnimationEnd, where
     * SwipeRefreshLayout calls its listener on a device, so the listener is called here.
     */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    /** Drags a finger down the list from its top, which starts the spinner, and then ends the pull. */
    public static void dragToRefresh(SwipeRefreshLayout layout) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 1200; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        assertTrue(layout.isRefreshing());
        pullToRefresh(layout);
    }
}
