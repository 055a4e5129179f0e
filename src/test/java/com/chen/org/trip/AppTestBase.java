/*
 * Gathers what the Robolectric job tests share: seeding users and trips straight through the DAOs,
 * launching screens and following the intents they start, typing, clicking, and draining or
 * waiting on the main looper. Clicks and menu taps idle the looper afterwards so posted work,
 * toasts and started activities are visible at once. next links the screens: it takes the intent
 * an activity last started, checks its target class and builds that activity from it, so a test
 * walks login, main and the feature screens in the order a user would.
 */
package com.chen.org.trip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chen.bean.TripRecord;
import com.chen.bean.User;
import com.common.SysCommon;

import database.db.DatabaseHelper;
import geocoder.GeocoderServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.function.BooleanSupplier;

/** What the job tests share: launching screens as a user does, typing, clicking, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Passes the current test application, so it gets the same helper the app's screens get.
     */
    static DatabaseHelper db() {
        return DatabaseHelper.getHelper(RuntimeEnvironment.getApplication());
    }

    static User storeUser(String name, String pwd, String phone) throws Exception {
        User user = new User();
        user.setId(UUID.randomUUID().toString());
        user.setUname(name);
        // Stored exactly as the app stores it, as the hash of name and password.
        user.setPwd(SysCommon.hashPwd(name, pwd));
        user.setPhoneNum(phone);
        db().getUserDao().create(user);
        return user;
    }

    static TripRecord storeTrip(String uid, String mode, String tools, String serial, String from, String start,
                                String to, String arrival, String money, String km, String hours) throws Exception {
        TripRecord trip = new TripRecord();
        trip.setId(UUID.randomUUID().toString());
        trip.setUid(uid);
        trip.setTripMode(mode);
        trip.setTrafficTools(tools);
        trip.setTripSerial(serial);
        trip.setStartCity(from);
        trip.setStartTime(start);
        trip.setArrivalCity(to);
        trip.setArrivalTime(arrival);
        trip.setTripMoney(money);
        trip.setTripDistance(km);
        trip.setTripDuration(hours);
        // Default route for every stored trip; tests needing another route overwrite these fields
        // and update the row.
        trip.setStartlat("39.904");
        trip.setStartlng("116.407");
        trip.setArrivelat("31.230");
        trip.setArrivelng("121.474");
        db().getTripRecordDao().create(trip);
        return trip;
    }

    /** The launcher screen, as the host starts the app. */
    static LoginActivity launch() {
        // setup takes the activity through create, start, resume and visible, so its views exist
        // and can be clicked.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Logs in through the login screen and opens the screen it starts. */
    static MainActivity login(String name, String pwd) {
        LoginActivity login = launch();
        type(login, R.id.loginUname, name);
        type(login, R.id.loginPwd, pwd);
        click(login, R.id.loginbt);
        return next(login, MainActivity.class);
    }

    /** Builds and shows the activity that {@code from} started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the queue: a second call sees the next started activity, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing intent or one for another class fails the test, naming what was started
        // instead.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        // performClick runs the listener at once; idling afterwards runs whatever it posted, such
        // as toasts or started activities.
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the toolbar action with this title. */
    static void clickMenu(Activity activity, String title) {
        // Pending main-thread work runs before the view tree is searched for the title.
        idle();
        View item = find(activity.getWindow().getDecorView(), title);
        if (item == null) {
            throw new AssertionError("no menu item " + title);
        }
        item.performClick();
        idle();
    }

    static View find(View view, String text) {
        // Depth-first by exact text; the first match in child order wins, so two views with the
        // same text resolve to the earlier one.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger pulling the view down from its top. */
    static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // Down at y = 10, move to y = 300 after 50 ms and up there after 100 ms: a 290-pixel
        // downward drag at x = 50.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until a background reply (HTTP, AsyncTask) has come, or fails after 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of a 20 ms sleep give the 10 s limit; the condition is checked before each
        // sleep, so one already met returns at once.
        for (int i = 0; i < 500; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
            idle();
        }
        throw new AssertionError("timed out");
    }

    static void startGeocoder() {
        GeocoderServer.start();
    }
}
