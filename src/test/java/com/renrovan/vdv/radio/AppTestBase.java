/*
 * Shared setup for the app's Robolectric tests. Each test gets a fresh RadioStation server, the
 * JVM's HTTP proxy properties pointed at its port, a created RadioService, and a recorder of the
 * local player_status and player_title broadcasts. Tests open screens from the launcher and tab
 * intents. They call runService to deliver the service intents the app started, and waitFor to
 * poll while playback works on other threads. Afterwards the screens are torn down, the service
 * gets ACTION_STOP and the station closes.
 */
package com.renrovan.vdv.radio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.TabActivity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import station.RadioStation;

/**
 * Runs the app as its users do: the launcher starts MainActivity, a screen opens from its tab's
 * intent, service intents go to RadioService, and the streams come from the station stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    Application app;
    RadioStation station;
    ServiceController<RadioService> service;
    /**
     * Every broadcast the recorder received, oldest first; tests read the last entry for the
     * newest state and may clear the list.
     */
    final List<Intent> broadcasts = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };
    /**
     * Last start id given to startCommand here; the pre-increment keeps each id distinct within a
     * test.
     */
    private int startId;

    @Before
    public void startStation() throws Exception {
        app = RuntimeEnvironment.getApplication();
        station = new RadioStation(0, "Artist - Song", "Solo").start();
        // With the proxy properties set, requests through the platform's HTTP stack reach the
        // station's port whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(station.getPort()));
        service = Robolectric.buildService(RadioService.class).create();
        IntentFilter filter = new IntentFilter("player_status");
        filter.addAction("player_title");
        LocalBroadcastManager.getInstance(app).registerReceiver(recorder, filter);
    }

    @After
    public void stopStation() throws Exception {
        // Each opened screen is paused, stopped and destroyed so none outlives the test; the
        // receiver is unregistered first, so broadcasts caused by the stop below are not recorded.
        for (ActivityController<?> screen : screens)
            screen.pause().stop().destroy();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(recorder);
        // Sent before station.close(), so the service is told to stop while its stream source is
        // still open.
        service.withIntent(new Intent(RadioService.ACTION_STOP)).startCommand(0, ++startId);
        station.close();
    }

    TabHost startApp() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent resolves to MainActivity, a TabActivity, so after full setup its tab
        // host is returned.
        return ((TabActivity) controller(launcher).get()).getTabHost();
    }

    /** The screen that the tab with this tag starts. */
    <T extends Activity> ActivityController<T> openTab(String tag) throws Exception {
        // Each tab's content is an Intent; the screen is built from that intent, as the tab host
        // would start it, not from a class.
        Intent intent = shadowOf(shadowOf(startApp()).getSpecByTag(tag)).getContentAsIntent();
        ActivityController<T> screen = controller(intent);
        // Kept so that stopStation can tear the screen down.
        screens.add(screen);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> controller(Intent intent) throws Exception {
        // The class comes from the intent's component name; the cast is unchecked, so a wrong T
        // only fails where the caller uses the activity.
        Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the screen is shown and
        // can be clicked.
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /** Hands each intent that the app started to RadioService, as the system would. */
    void runService() {
        Intent intent;
        // Drains every queued service intent in start order, each with a new start id.
        while ((intent = shadowOf(app).getNextStartedService()) != null)
            service.withIntent(intent).startCommand(0, ++startId);
        // Idling the main looper then runs what the commands posted, such as local broadcasts and
        // view updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds, counted in nanoseconds, for the condition to come true.
        long end = System.nanoTime() + 10_000_000_000L;
        // Main-looper work runs before each check, so results that other threads posted there can
        // make the condition true.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            // Fails the test once the deadline passes; the 20 ms sleep gives the other threads
            // time between checks.
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int image(View view) {
        // Images are compared by the resource id Robolectric records for the drawable, e.g.
        // R.drawable.pause.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** The ongoing notification's two lines, or null while none is posted. */
    String notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks the notification up under the service's NOTIFICATION_ID.
        Notification notification = shadowOf(manager).getNotification(service.get().NOTIFICATION_ID);
        if (notification == null)
            return null;
        // The notification carries RemoteViews; applying them inflates a view whose title and
        // artist lines are joined as "title | artist".
        View view = notification.contentView.apply(app, null);
        return ((TextView) view.findViewById(R.id.n_title)).getText() + " | "
                + ((TextView) view.findViewById(R.id.n_artist)).getText();
    }
}
