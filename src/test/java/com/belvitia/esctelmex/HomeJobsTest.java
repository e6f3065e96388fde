/*
 * Runs the app under Robolectric through AppHost and the local web services. It checks which
 * cached tables Splash refreshes and when, and what home shows from the services and from the
 * store while offline. It also checks that each shortcut, drawer item and top button opens its
 * target, and that home's background fade and timers end with the screen. Finally, it checks that
 * reordering sections in Configuracion changes home's order and that the order is kept. Each test
 * starts with an empty store and an empty request queue, and the services are stopped after each
 * test, so tests don't see each other's data.
 */
package com.belvitia.esctelmex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import adapter.ConfigAdapter;
import config.AppConfig;
import imageloader.AppUtils;
import model.ConfigRow;
import stubs.WebServices;

/** The start, the home screen, its layout settings and the drawer, run as AppHost starts the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * These are the tables whose row counts stored() reports, in this order, and the expected
     * arrays in splashLoadsWhatIsDueAndOpensHome line up with it.
     */
    private static final String[] KEYS = {"sectionFittipaldi", "categoriasEs", "pilotosEs", "noticiasEs", "proxCarrerasEs", "transmisionesEs"};
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyStore() {
        // init must run before getDatabase, which returns null until then.
        AppConfig.init(app);
        // the app's one request queue outlives a test too: what an earlier test left in it is dropped
        AppUtils.getRequestQueue(app).cancelAll(request -> true);
        // Deleting every row means each test begins with nothing cached, so Splash treats every
        // table as missing.
        AppConfig.getDatabase().delete("store", null, null);
    }

    @After
    public void stopServices() {
        // This runs after every test, including failed ones, so services from one test never serve
        // the next.
        WebServices.stop();
    }

    @Test
    public void splashLoadsWhatIsDueAndOpensHome() throws Exception {
        WebServices.start();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = AppHost.open(launcher);
        Intent asked = shadowOf(splash).getNextStartedActivity();
        // Splash first asks for the overlay permission for this package. The test grants it as a
        // user would and returns the result.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(splash).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), opened(splash));
        // These are the row counts per KEYS entry after a first run from an empty store.
        assertEquals("[3, 5, 4, 8, 5, 3]", stored());

        // second run within the refresh period: only sections and transmissions are due
        for (String key : KEYS) AppConfig.saveJsonArray(key, key, new JSONArray(), "Espanol");
        assertEquals(MainActivity.class.getName(), opened(AppHost.open(launcher)));
        // Sections and transmissions are downloaded again and have 3 rows each. The other four
        // keep the empty arrays saved just before, which are still fresh.
        assertEquals("[3, 0, 0, 0, 0, 3]", stored());

        // once the period is over everything is due again
        AppConfig.getDatabase().execSQL("UPDATE store SET saved_at = saved_at - ?", new Object[]{AppConfig.REFRESH_PERIOD});
        opened(AppHost.open(launcher));
        assertEquals("[3, 5, 4, 8, 5, 3]", stored());
    }

    @Test
    public void offlineSplashSaysSoAndStillOpensHome() throws Exception {
        // A null active network is how the test makes the device look offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity home = AppHost.start();
        assertEquals("Verifica tu conexión de internet.", ShadowToast.getTextOfLatestToast());
        // Nothing was downloaded, so the news table is still absent.
        assertNull(AppConfig.getTable("noticiasEs", "Espanol"));
        assertTrue(AppHost.shown(home.findViewById(R.id.nextRacesHomeL)).contains("No hay próximas carreras"));
    }

    @Test
    public void homeShowsTheServicesDataAndEveryShortcutOpensItsTarget() throws Exception {
        // A fixed device id lets the registration be looked up by that id at the end of the test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        MainActivity home = AppHost.start();
        RecyclerView news = home.findViewById(R.id.listNewsHome);
        // The carousel receives its adapter only after the news arrive, so the test waits for it.
        AppHost.run(() -> news.getAdapter() != null);
        assertEquals(Arrays.asList("Sergio Campos arranca tercero en México", "El equipo presenta su nuevo monoplaza",
                "Esteban Ríos gana en Monterrey", "Patricio Ortega suma puntos en IndyCar", "Sergio Campos visita a sus aficionados",
                "Pilotos por la Seguridad Vial en las escuelas"), cards(news, R.id.titileItemNoticia));
        assertEquals(Arrays.asList("Sergio Campos", "Esteban Ríos", "Patricio Ortega", "Sergio Campos"),
                cards(home.findViewById(R.id.listNextRacesHome), R.id.textDriverName));

        // transmission 303 is live: its banner opens InternalBrowser, which opens the stream in a Custom Tab
        assertEquals(View.VISIBLE, home.findViewById(R.id.onlineRacingHome).getVisibility());
        home.findViewById(R.id.btnImageOnline).performClick();
        Activity browser = AppHost.next(home);
        assertEquals("http://stream.racing-team.example/mexico", browser.getIntent().getStringExtra("url"));
        assertEquals("http://stream.racing-team.example/mexico", shadowOf(browser).getNextStartedActivity().getDataString());
        // InternalBrowser finishes as soon as it has passed the URL on.
        assertTrue(browser.isFinishing());

        Map<String, String> taps = new TreeMap<>();
        // Each non-empty text with a click handler, on itself or an ancestor, is tapped once. The
        // TreeMap sorts the results by text, which is why the expected string is alphabetical.
        for (TextView text : texts(home.findViewById(R.id.drawer_layout), new ArrayList<>())) {
            View tapped = text;
            while (tapped != null && !tapped.hasOnClickListeners()) tapped = tapped.getParent() instanceof View ? (View) tapped.getParent() : null;
            if (tapped == null) continue;
            tapped.performClick();
            taps.put(text.getText().toString(), target(shadowOf(home).getNextStartedActivity()));
        }
        assertEquals("{Agenda Racing=AgendaRacing, Categorías=Categorias, Checo News=ChecoNews, Facebook=https://www.facebook.com/exampleteam/,"
                + " Galería=Galeria, Garage 360=http://experience.team.example/garaje/, Instagram=https://www.instagram.com/exampleteam/,"
                + " Museo=http://experience.team.example/museo/, Newsletter=https://www.team.example//portal/et/es/apps/suscrip/,"
                + " Pilotos=Pilotos, Pilotos por la Seguridad Vial=Pxsv, Racing Cards=RacingCardsStep1,"
                + " Realidad aumentada=http://experience.team.example/landingface/, Recomendaciones=http://experience.team.example/entretenimiento/,"
                + " Resultados=Resultados, Tienda=HomeTienda, TikTok=https://www.tiktok.com/@exampleteam, Twitter=https://twitter.com/exampleteam,"
                + " Videos=Videos, Wallpapers=Wallpapers, YouTube=https://www.youtube.com/user/exampleteam}", taps.toString());

        // push registration goes as far as Google Play services, which this host lacks
        AppHost.run(() -> !ShadowLog.getLogsForTag("FirebaseMainActivity").isEmpty());
        assertEquals("MISSING_INSTANCEID_SERVICE", ShadowLog.getLogsForTag("FirebaseMainActivity").get(0).throwable.getMessage());
        // The token is set by hand because the lookup above failed.
        home.fcmToken = "token-fcm";
        home.registerDevice();
        // the queue's requests are read, none cancelled: the registration goes over https
        List<String> queued = new ArrayList<>();
        // List.add returns true, so the negated predicate keeps every request and only records its
        // URL.
        AppUtils.getRequestQueue(app).cancelAll(request -> !queued.add(request.getUrl()));
        assertTrue(queued.contains("https://experience.team.example/wss/get_android_fcm"));
        // Waits until the server has recorded this device id.
        AppHost.run(() -> WebServices.registrations().containsKey("a1b2c3d4e5f60718"));
        assertEquals("token-fcm", WebServices.registrations().get("a1b2c3d4e5f60718"));
    }

    @Test
    public void homeFromTheStoreShowsTheEmptyRacesCardNoPastBannerAndTheFittipaldiCases() throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // A single race with status BOR is all home can read while offline, and the empty-races
        // text is expected from it.
        AppConfig.saveJsonArray("proxCarrerasEs", "ProximasCarreras", new JSONArray("[{\"id\":1,\"status\":\"BOR\"}]"), "Espanol");
        // This transmission started and ended long ago, so no banner shows for it.
        AppConfig.saveJsonArray("transmisionesEs", "Transmisiones", new JSONArray("[{\"startDate\":\"01/05/2020 10:00\","
                + "\"endDate\":\"01/05/2020 12:00\",\"editDate\":\"\",\"bannerURL\":\"null\",\"url\":\"http://stream.example/\"}]"), "Espanol");
        MainActivity home = (MainActivity) AppHost.open(new Intent(app, MainActivity.class));
        assertTrue(AppHost.shown(home.findViewById(R.id.nextRacesHomeL)).contains("No hay próximas carreras"));
        assertEquals(View.GONE, home.findViewById(R.id.onlineRacingHome).getVisibility());
        // a live transmission, then one with no end yet: the banner shows until the live one is over
        long now = System.currentTimeMillis();
        // One transmission runs from an hour ago to an hour from now, and a second starts a day
        // from now with no end.
        AppConfig.saveJsonArray("transmisionesEs", "Transmisiones", new JSONArray("[" + transmission(now - 3600000, now + 3600000) + ","
                + transmission(now + 86400000, 0) + "]"), "Espanol");
        // loadOnlineStreams reads the store again, so the new rows take effect without reopening
        // home.
        home.loadOnlineStreams();
        assertEquals(View.VISIBLE, home.findViewById(R.id.onlineRacingHome).getVisibility());
        // A transmission that ended a minute ago hides the banner.
        AppConfig.saveJsonArray("transmisionesEs", "Transmisiones", new JSONArray("[" + transmission(now - 3600000, now - 60000) + "]"), "Espanol");
        home.loadOnlineStreams();
        assertEquals(View.GONE, home.findViewById(R.id.onlineRacingHome).getVisibility());

        // Three cases: two links, one link and no links. They lead to the section's own screen, to
        // the single link itself and to a fixed page, in that order.
        String[] sections = {"[{\"link\":\"https://uno.example/\"},{\"link\":\"https://dos.example/\"}]", "[{\"link\":\"https://uno.example/\"}]", "[]"};
        List<String> opened = new ArrayList<>();
        for (String section : sections) {
            AppConfig.saveJsonArray("sectionFittipaldi", "HnosFittipaldi", new JSONArray(section), "Espanol");
            home.findViewById(R.id.btnHnosFittipaldi).performClick();
            opened.add(target(shadowOf(home).getNextStartedActivity()));
        }
        assertEquals(Arrays.asList("Fittipaldi", "https://uno.example/", "https://rebrand.ly/example-videos"), opened);
    }

    @Test
    public void homeRunsOneFadePerBackgroundAndStopsItsTimersWhenClosed() throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // setup() creates, starts and resumes the activity without window focus, so no fade has
        // started before the focus changes below.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Counts the timer threads before home adds any, so the final check compares against this
        // number.
        long timers = timerThreads();
        int[] fades = {0};
        // Replaces the background with a TransitionDrawable that only counts its startTransition
        // calls.
        screen.get().findViewById(R.id.scrollMainContent).setBackground(new TransitionDrawable(new Drawable[]{new ColorDrawable(0), new ColorDrawable(0)}) {
            @Override
            public void startTransition(int durationMillis) {
                fades[0]++;
            }
        });
        // the window gains, loses and regains the focus: then one fade runs, not three
        screen.windowFocusChanged(true).windowFocusChanged(false).windowFocusChanged(true);
        // The count is reset after the focus changes, so only fades the looper starts from now on
        // are counted.
        fades[0] = 0;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, fades[0]);
        screen.pause().stop().destroy();
        // Ten seconds after destroy, no further fade has started.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, fades[0]);
        // the news carousel's timer ends with the screen
        AppHost.run(() -> timerThreads() <= timers);
        // The wait gives the timer thread time to end, and the equality then shows none is left
        // beyond the starting count.
        assertEquals(timers, timerThreads());
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void configurationReordersTheHomeSections() throws Exception {
        MainActivity home = AppHost.start();
        String before = AppHost.shown(home.findViewById(R.id.drawer_layout));
        // The default order puts the latest news above the other section.
        assertTrue(before.indexOf("Últimas noticias") < before.indexOf("Checo News"));

        home.findViewById(R.id.top_btn_configuration).performClick();
        Configuracion settings = (Configuracion) AppHost.next(home);
        RecyclerView list = settings.findViewById(R.id.listConfiguration);
        ConfigAdapter rows = (ConfigAdapter) list.getAdapter();
        // Rows are named by the number in their drawable identifier, here in the default order 1
        // to 11.
        assertEquals("1 2 3 4 5 6 7 8 9 10 11", order(rows.getRows()));
        // Dragging row 0 down one and a half rows swaps it with row 1.
        drag(list, 0);
        assertEquals("2 1 3 4 5 6 7 8 9 10 11", order(rows.getRows()));
        // Default restores the original order before anything is saved.
        settings.findViewById(R.id.layoutDefault).performClick();
        assertEquals("1 2 3 4 5 6 7 8 9 10 11", order(rows.getRows()));
        drag(list, 0);
        // Done saves the order and reopens home, which AppHost.next follows.
        settings.findViewById(R.id.layoutDone).performClick();

        MainActivity saved = (MainActivity) AppHost.next(settings);
        String after = AppHost.shown(saved.findViewById(R.id.drawer_layout));
        assertTrue(after.indexOf("Checo News") < after.indexOf("Últimas noticias"));
        saved.findViewById(R.id.top_btn_configuration).performClick();
        Configuracion again = (Configuracion) AppHost.next(saved);
        // The saved order comes back when Configuracion is opened again.
        assertEquals("2 1 3 4 5 6 7 8 9 10 11", order(((ConfigAdapter) ((RecyclerView) again.findViewById(R.id.listConfiguration)).getAdapter()).getRows()));
    }

    @Test
    public void drawerItemsAndTopButtonsOpenTheirScreens() throws Exception {
        MainActivity home = AppHost.start();
        ListView drawer = home.findViewById(R.id.left_drawer);
        List<String> opened = new ArrayList<>();
        // Twenty-one drawer items follow the header views. The activity or page each click starts
        // is recorded in order.
        for (int item = 0; item < 21; item++) {
            // Positions are shifted by the header count because performItemClick counts header
            // views as items.
            shadowOf(drawer).performItemClick(drawer.getHeaderViewsCount() + item);
            opened.add(target(shadowOf(home).getNextStartedActivity()));
        }
        assertEquals(Arrays.asList("MainActivity", "Noticias", "ChecoNews", "AgendaRacing", "Pilotos", "ProximasCarreras", "Resultados",
                "Categorias", "Galeria", "Videos", "Pxsv", "RacingCardsStep1", "Fittipaldi", "http://promo.racing.example/museo/",
                "http://promo.racing.example/landingface/", "http://promo.racing.example/entretenimiento/", "http://promo.racing.example/garaje/",
                "Wallpapers", "https://www.racing.example//portal/et/es/apps/suscrip/", "HomeTienda", "AcercaDe"), opened);

        // the menu button opens the drawer and, tapped again, closes it
        DrawerLayout layout = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.top_btn_menu).performClick();
        // Each frame() call advances the slide one step, so the condition holds only once the
        // drawer has fully opened.
        AppHost.run(() -> frame(layout) && layout.isDrawerOpen(Gravity.START));
        assertTrue(layout.isDrawerOpen(Gravity.START));
        home.findViewById(R.id.top_btn_menu).performClick();
        AppHost.run(() -> frame(layout) && !layout.isDrawerOpen(Gravity.START));
        assertFalse(layout.isDrawerOpen(Gravity.START));

        // The item at offset 1 opens Noticias, as the list above shows.
        shadowOf(drawer).performItemClick(drawer.getHeaderViewsCount() + 1);
        Activity noticias = AppHost.next(home);
        noticias.findViewById(R.id.top_btn_home).performClick();
        assertEquals("MainActivity", target(shadowOf(noticias).getNextStartedActivity()));
    }

    /** The activity a screen opened (its short name) or the page a Custom Tab opened. */
    private static String target(Intent intent) {
        // Example: an intent for com.belvitia.esctelmex.Resultados gives "Resultados", and an
        // intent without a component gives its data URI.
        return intent.getComponent() != null ? intent.getComponent().getClassName().replace("com.belvitia.esctelmex.", "") : intent.getDataString();
    }

    private static long timerThreads() {
        // java.util.Timer names its threads "Timer-" followed by a number by default.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    /** A stored transmission from start to end (0: no end yet), as the service writes its dates. */
    private static String transmission(long start, long end) {
        // Mexico City time and a US locale keep the text the same on any host, whatever its own
        // time zone.
        SimpleDateFormat mexico = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
        mexico.setTimeZone(TimeZone.getTimeZone("America/Mexico_City"));
        // An end of 0 writes the text null into endDate.
        return "{\"startDate\":\"" + mexico.format(start) + "\",\"endDate\":\"" + (end == 0 ? "null" : mexico.format(end))
                + "\",\"editDate\":\"\",\"bannerURL\":\"null\",\"url\":\"http://stream.example/\"}";
    }

    /** Runs Splash until it opens the next screen; returns that screen's class. */
    private static String opened(Activity splash) throws InterruptedException {
        // Waits, for about 30 s at most, for Splash to start its next screen.
        AppHost.run(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    private static String stored() {
        List<Integer> sizes = new ArrayList<>();
        // getTable returns null for a missing table and length() then throws, so every KEYS table
        // must exist when this is called.
        for (String key : KEYS) sizes.add(AppConfig.getTable(key, "Espanol").length());
        return sizes.toString();
    }

    /** The drawing's part: one frame of the drawer's slide. */
    private static boolean frame(DrawerLayout layout) {
        // computeScroll advances the slide. Returning true lets the call sit inside a run()
        // condition.
        layout.computeScroll();
        return true;
    }

    /** The text of one view in every card of a carousel, as each card is bound. */
    @SuppressWarnings("unchecked")
    private static List<String> cards(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for each position, so cards beyond the visible
            // area are read too.
            RecyclerView.ViewHolder card = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(card, i);
            texts.add(((TextView) card.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static List<TextView> texts(View view, List<TextView> found) {
        // Empty texts are left out, so only texts a person could tap are collected.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static String order(List<ConfigRow> rows) {
        StringBuilder order = new StringBuilder();
        // Example: conf_row_2 gives "2", and the numbers are joined by single spaces.
        for (ConfigRow row : rows) order.append(order.length() > 0 ? " " : "").append(row.getDrawableIdentifier().replace("conf_row_", ""));
        return order.toString();
    }

    /** A finger holds the row's handle and moves it down one and a half rows. */
    private static void drag(RecyclerView list, int position) {
        // Lets the list lay out first, so a view holder exists for the position.
        ShadowLooper.idleMainLooper();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View handle = row.findViewById(R.id.dragConfigRow);
        // The point is in the list's coordinates: the row's offset plus the handle's offset plus
        // half the handle's size.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves of 0.15 row each reach 1.5 rows, with 20 ms of looper time between them so the
        // gesture takes time like a held drag.
        for (int step = 1; step <= 10; step++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            touch(list, down, MotionEvent.ACTION_MOVE, x, y + row.getHeight() * 0.15f * step);
        }
        // The finger lifts at the 1.5 row offset that the last move reached.
        touch(list, down, MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.5f);
        // Lets the drop finish before the caller reads the order.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // Each event shares the gesture's down time and carries no meta state.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled after dispatch, as MotionEvent.obtain expects.
        event.recycle();
    }
}
