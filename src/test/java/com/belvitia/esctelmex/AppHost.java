package com.belvitia.esctelmex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import stubs.WebServices;

/**
 * Robolectric is the app's host here, and this class does the host's part and no more: it starts the web-service
 * stand-in, starts the launcher activity from the launcher intent, answers the overlay-permission request as the
 * user would, runs the main looper while the app works in the background, and starts the activity the app asks for.
 * The start: {@code mvn -B test -Dtest=AppHost} prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** Starts the app as the launcher does and returns the home screen that Splash opens. */
    public static MainActivity start() throws Exception {
        WebServices.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = open(launcher);
        Intent asked = shadowOf(splash).getNextStartedActivity();
        // The permission step is answered only when Splash actually asked for it.
        if (asked != null && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(asked.getAction())) {
            ShadowSettings.setCanDrawOverlays(true);
            shadowOf(splash).receiveResult(asked, Activity.RESULT_OK, null);
        }
        return (MainActivity) next(splash);
    }

    /** Creates, starts and shows the activity an intent names, and gives its window the focus. */
    public static Activity open(Intent intent) throws Exception {
        // The class named in the intent has to be an Activity, or asSubclass throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create through resume. Focus is given too, because some screens wait for it
        // before starting work.
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    /** Runs the app until it starts another activity, then opens that one. */
    public static Activity next(Activity from) throws Exception {
        run(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Runs the main looper, letting background work finish, until done (at most about 30 s). */
    public static void run(BooleanSupplier done) throws InterruptedException {
        // 600 rounds × 50 ms of real sleep give about 30 s. Each round also advances the looper
        // clock by 100 ms, so background threads and posted tasks both make progress.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** Volley's network threads alive now, in every request queue the app has made. */
    public static long volleyThreads() {
        // Counts NetworkDispatcher threads across all request queues.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    /** The texts a person sees on the screen, in order. */
    public static String shown(View view) {
        // A hidden view and all its children add nothing.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            // Empty texts are skipped, so only visible words come out, one per line.
            return text.isEmpty() ? "" : text + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void startsTheApp() throws Exception {
        MainActivity home = start();
        // The home screen has loaded once the news list has children.
        run(() -> ((ViewGroup) home.findViewById(R.id.listNewsHome)).getChildCount() > 0);
        System.out.println("== " + home.getClass().getSimpleName() + "\n" + shown(home.findViewById(R.id.drawer_layout)));
        System.out.println("live banner: " + (home.findViewById(R.id.onlineRacingHome).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        WebServices.stop();
    }
}
