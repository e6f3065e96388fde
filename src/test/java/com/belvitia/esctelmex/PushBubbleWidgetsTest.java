/*
 * Robolectric tests for the Firebase messaging service, the floating bubble service and the two
 * home-screen widget providers, each driven through the calls and broadcasts Android would make.
 * Before each test the request queue is emptied, every stored row is deleted and a WorkManager is
 * installed, so work the messaging service schedules can run. A push is a RemoteMessage built from
 * key/value pairs. Its notification is read from the NotificationManager on channel et_channel_24,
 * and its tap from the saved intent of its PendingIntent. The bubble is read from the views added
 * to the window manager and driven by touch events. Widgets are created at a given size, updated
 * by firing their alarm and tapped through their views.
 */
package com.belvitia.esctelmex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.belvitia.esctelmex.Services.BubbleHeadRestarterBroadcastReceiver;
import com.belvitia.esctelmex.Services.BubbleHeadService;
import com.belvitia.esctelmex.firebase.MyFirebaseMessagingService;
import com.belvitia.esctelmex.firebase.MyWorker;
import com.belvitia.esctelmex.widget.widgetDinamico.WidgetProviderDinamico;
import com.belvitia.esctelmex.widget.widgetDinamico.WidgetProviderDinamicoTwo;
import com.google.firebase.messaging.RemoteMessage;

import config.AppConfig;
import imageloader.AppUtils;

import model.BubbleItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubs.WebServices;

/** Push messages, the floating bubble and both home-screen widgets, driven as Android drives them. */
@RunWith(RobolectricTestRunner.class)
public class PushBubbleWidgetsTest {

    /**
     * The Robolectric application, used as context for every service, broadcast and system lookup.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The widget manager whose shadow creates the widgets and returns the views each one shows.
     */
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);

    @Before
    public void setUp() {
        AppConfig.init(app);
        // the app's one request queue outlives a test too: what an earlier test left in it is dropped
        AppUtils.getRequestQueue(app).cancelAll(request -> true);
        // Deleting every stored row means getTable answers null until a download or a test stores
        // that table again, which is what the waits in the tests poll for.
        AppConfig.getDatabase().delete("store", null, null);
        // WorkManager's manifest initializer does not run under Robolectric: the test does its part
        Configuration configuration = new Configuration.Builder().build();
        // setDelegate makes WorkManager.getInstance return this instance; its task executor is
        // built from the default configuration's.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    @Test
    public void aPushRegistersTheTokenPostsOneNotificationThatOpensTheArticleAndReachesTheBubble() throws Exception {
        WebServices.start();
        // The device id the app reads here is the key under which WebServices records the token
        // registration.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The bubble is bound first, so the push can reach it.
        bubble();
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        push.onNewToken("token-13");
        // Registration is asynchronous; the wait ends once the token is recorded under this device
        // id.
        AppHost.run(() -> "token-13".equals(WebServices.registrations().get("a1b2c3")));
        assertEquals("token-13", WebServices.registrations().get("a1b2c3"));

        // A news message: title, body, icon name, image URL, type "noticia" and article ID 108.
        push.onMessageReceived(message("title", "Arranca el GP", "body", "Sergio sale tercero", "icon", "notification_3",
                "image", "https://media.racingteam.example/noticias/108.jpg", "tipo", "noticia", "ID", "108"));
        // Waits until the inflated custom content view shows the downloaded image and the one
        // scheduled work has succeeded.
        AppHost.run(() -> ((ImageView) notifications().get(0).contentView.apply(app, null).findViewById(R.id.image)).getDrawable() != null
                && worked());

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Arranca el GP", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        // The icon field "notification_3" selects the drawable ic_stat_notification_3.
        assertEquals(app.getResources().getIdentifier("ic_stat_notification_3", "drawable", app.getPackageName()), notification.getSmallIcon().getResId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NoticiasDet.class.getName(), tap.getComponent().getClassName());
        assertEquals("108", tap.getStringExtra("id"));
        // The same push made the bubble overlay visible with the message's title.
        assertEquals(View.VISIBLE, overlay(R.id.chat_head_root).getVisibility());
        assertEquals("Arranca el GP", ((TextView) overlay(R.id.notificationTitleBubble)).getText().toString());
        // worked holds only while there is exactly one work with the worker's tag, so this shows
        // no second work was scheduled.
        assertTrue(worked());

        // A message with a "dl" link and one carrying only the notification block (the gcm.n.*
        // keys) each post one more notification: three in all.
        push.onMessageReceived(message("title", "Liga", "body", "Con dl", "dl", "https://tienda.racingteam.example/"));
        push.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "Aviso", "gcm.n.body", "Sin dl"));
        assertEquals(3, notifications().size());
    }

    @Test
    public void theMessageTypePicksTheScreenAndItsExtras() throws Exception {
        bubble();
        // Each push goes to a new messaging service, and tap returns the intent its notification
        // opens.
        Intent first = tap(push(message("title", "Noticia", "body", "Uno", "tipo", "noticia", "ID", "108")));
        Intent second = tap(push(message("title", "Noticia", "body", "Dos", "tipo", "noticia", "ID", "107")));
        Intent gallery = tap(push(message("title", "Galería", "body", "Fotos", "tipo", "galeria", "ID", "401")));
        Intent live = tap(push(message("title", "En vivo", "body", "GP", "tipo", "transmision", "urlExterna", "http://stream.racing-team.example/mexico")));
        Intent link = tap(push(message("title", "Liga", "body", "Tienda", "tipo", "urlExterna", "urlExterna", "https://tienda.racingteam.example/")));
        // Only the notification block, no type: the tap opens the home screen.
        Intent none = tap(push(message("gcm.n.e", "1", "gcm.n.title", "Aviso", "gcm.n.body", "Sin tipo")));
        // The notification block plus a data part with a dl link and type urlExterna: the tap
        // opens the internal browser.
        Intent deepLink = tap(push(message("gcm.n.e", "1", "gcm.n.title", "Aviso", "gcm.n.body", "Bloque",
                "title", "Liga", "body", "Con dl", "dl", "https://tienda.racingteam.example/", "tipo", "urlExterna", "urlExterna", "https://tienda.racingteam.example/")));
        // When the notification block and a news data part are both present, the data part
        // decides, so article 106 opens.
        Intent both = tap(push(message("gcm.n.e", "1", "gcm.n.title", "Aviso", "gcm.n.body", "Bloque", "title", "Noticia", "body", "Tres", "tipo", "noticia", "ID", "106")));
        // A news type without an ID and a live type without a url both fall back to the home
        // screen.
        Intent noId = tap(push(message("title", "Noticia", "body", "Sin id", "tipo", "noticia")));
        Intent noUrl = tap(push(message("title", "En vivo", "body", "Sin url", "tipo", "transmision")));

        assertEquals(NoticiasDet.class.getName(), first.getComponent().getClassName());
        assertEquals("108", first.getStringExtra("id"));
        assertEquals("107", second.getStringExtra("id"));
        // News taps also carry widgetNoticia "ok", the extra the article screen receives from
        // pushes.
        assertEquals("ok", second.getStringExtra("widgetNoticia"));
        assertEquals(MultimediaImagenes.class.getName(), gallery.getComponent().getClassName());
        assertEquals("401", gallery.getStringExtra("id"));
        assertEquals(InternalBrowser.class.getName(), live.getComponent().getClassName());
        assertEquals("http://stream.racing-team.example/mexico", live.getStringExtra("url"));
        assertEquals("https://tienda.racingteam.example/", link.getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), none.getComponent().getClassName());
        assertEquals(InternalBrowser.class.getName(), deepLink.getComponent().getClassName());
        assertEquals("106", both.getStringExtra("id"));
        assertEquals(MainActivity.class.getName(), noId.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), noUrl.getComponent().getClassName());
    }

    @Test
    public void theBubbleShowsTheLiveRaceOpensItAndStopsWhenDraggedOntoTheCloseTarget() throws Exception {
        WebServices.start();
        // Started as Android would: create, then one start command (flags 0, startId 1).
        BubbleHeadService bubble = Robolectric.buildService(BubbleHeadService.class).create().startCommand(0, 1).get();
        // The service runs in the foreground under a notification with this title.
        assertEquals("Equipo Veloz ejecutandose en segundo plano.", shadowOf(bubble).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        // Until an item is shown, both the bubble and its content panel are hidden.
        assertEquals(View.GONE, overlay(R.id.chat_head_root).getVisibility());
        assertEquals(View.GONE, overlay(R.id.chat_head_root_content).getVisibility());

        // The thread count before showing the item; it is unchanged afterwards, so the download
        // added no threads.
        long threads = AppHost.volleyThreads();
        bubble.showNotification(item("transmision", "http://stream.racing-team.example/mexico"));
        // Showing a live item downloads and stores the transmissions table; the wait ends once it
        // is stored.
        AppHost.run(() -> AppConfig.getTable("transmisionesEs", "Espanol") != null);
        assertEquals(threads, AppHost.volleyThreads());
        assertEquals(View.VISIBLE, overlay(R.id.chat_head_root).getVisibility());
        // A tap (no movement) opens the content panel with the item's title and a read-more link
        // to the stream.
        touch(0, 0);
        assertEquals(View.VISIBLE, overlay(R.id.chat_head_root_content).getVisibility());
        assertEquals("Arranca el GP", ((TextView) overlay(R.id.notificationTitleBubble)).getText().toString());
        assertEquals("http://stream.racing-team.example/mexico", readMore().getStringExtra("url"));

        // Dragging the bubble by (140, 310) from its start lands it on the close target: the
        // service stops itself and hides the bubble.
        touch(140, 310);
        assertTrue(shadowOf(bubble).isStoppedBySelf());
        assertEquals(View.GONE, overlay(R.id.chat_head_root).getVisibility());
        // onDestroy removes the overlay window, so no window holds the bubble view any more.
        bubble.onDestroy();
        assertTrue(overlay(R.id.chat_head_root) == null);

        // The restarter broadcast starts the bubble service again.
        new BubbleHeadRestarterBroadcastReceiver().onReceive(app, new Intent());
        assertEquals(BubbleHeadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        BubbleNotification screen = Robolectric.buildActivity(BubbleNotification.class).setup().get();
        // The BubbleNotification screen sets up with exactly one view in its content frame.
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void aRaceIsLiveFromItsStartOnTheWidgetsAndFromAnHourBeforeInTheBubble() throws Exception {
        // With WebServices stopped, only the rows stored below are used.
        WebServices.stop();
        // News 7 is a draft (BOR); 6 and 5 are published, so 6 is the latest published news.
        AppConfig.saveJsonArray("noticiasEs", "Noticias", new JSONArray()
                .put(news(7, "BOR", "Borrador")).put(news(6, "PUB", "Última noticia")).put(news(5, "PUB", "Anterior")), "Espanol");
        // A race that started ten minutes ago and ends in two hours: the 400×100 widget shows its
        // live banner.
        races(-10);
        int id = widget(WidgetProviderDinamico.class, R.layout.widget_dinamico_2020, 400, 100);
        assertEquals(View.VISIBLE, shadowOf(widgets).getViewFor(id).findViewById(R.id.transmision5_1).getVisibility());

        // The race now starts in 30 minutes; resizing the widget redraws it without the banner and
        // with the news button instead.
        races(30);
        widgets.updateAppWidgetOptions(id, size(400, 100));
        assertEquals(View.GONE, shadowOf(widgets).getViewFor(id).findViewById(R.id.transmision5_1).getVisibility());
        assertEquals(View.VISIBLE, shadowOf(widgets).getViewFor(id).findViewById(R.id.btnNoticias5_1).getVisibility());
        BubbleHeadService bubble = Robolectric.buildService(BubbleHeadService.class).create().get();
        // For the bubble, a race 30 minutes away still counts as live, so read more opens the
        // stream.
        bubble.showNotification(item("transmision", "http://stream.racing-team.example/mexico"));
        // Runs what the service posted to the main thread before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        touch(0, 0);
        assertEquals("http://stream.racing-team.example/mexico", readMore().getStringExtra("url"));

        // At 90 minutes away the race is no longer live for the bubble; a tap shows the latest
        // published news, 6, skipping draft 7.
        races(90);
        touch(0, 0);
        assertEquals("Última noticia", ((TextView) overlay(R.id.notificationTitleBubble)).getText().toString());
        assertEquals("6", readMore().getStringExtra("id"));

        // With only a draft stored, read more falls back to the home screen.
        AppConfig.saveJsonArray("noticiasEs", "Noticias", new JSONArray().put(news(7, "BOR", "Borrador")), "Espanol");
        touch(0, 0);
        assertEquals(MainActivity.class.getName(), readMore().getComponent().getClassName());
    }

    @Test
    public void theWidgetSizePicksTheLayout() {
        // The five size layouts of the first widget; exactly one of them must be visible.
        int[] one = {R.id.content2_1, R.id.content4_1, R.id.content5_1, R.id.content4_4, R.id.content5_5};
        // Minimum sizes give the layouts: 200×100 → 2_1, 300×100 → 4_1, 400×100 → 5_1, 300×200 →
        // 4_4, 400×300 → 5_5.
        int id = widget(WidgetProviderDinamico.class, R.layout.widget_dinamico_2020, 200, 100);
        assertEquals(R.id.content2_1, shown(id, one));
        widgets.updateAppWidgetOptions(id, size(300, 100));
        assertEquals(R.id.content4_1, shown(id, one));
        widgets.updateAppWidgetOptions(id, size(400, 100));
        assertEquals(R.id.content5_1, shown(id, one));
        widgets.updateAppWidgetOptions(id, size(300, 200));
        assertEquals(R.id.content4_4, shown(id, one));
        // Within the 4_4 layout, height picks the news button: 200 shows btnNoticias4_4, 250 shows
        // btnNoticias4_4_2.
        assertEquals(R.id.btnNoticias4_4, shown(id, R.id.btnNoticias4_4, R.id.btnNoticias4_4_2));
        widgets.updateAppWidgetOptions(id, size(300, 250));
        assertEquals(R.id.btnNoticias4_4_2, shown(id, R.id.btnNoticias4_4, R.id.btnNoticias4_4_2));
        widgets.updateAppWidgetOptions(id, size(400, 300));
        assertEquals(R.id.content5_5, shown(id, one));

        // The second widget has three layouts: 400×150 → 5_1, 100×280 → 4_4, 100×400 → 5_5.
        int[] two = {R.id.content5_1, R.id.content4_4, R.id.content5_5};
        id = widget(WidgetProviderDinamicoTwo.class, R.layout.widget_dinamico_2_2020, 400, 150);
        assertEquals(R.id.content5_1, shown(id, two));
        widgets.updateAppWidgetOptions(id, size(100, 280));
        assertEquals(R.id.content4_4, shown(id, two));
        widgets.updateAppWidgetOptions(id, size(100, 400));
        assertEquals(R.id.content5_5, shown(id, two));
    }

    @Test
    public void widgetOneShowsTheLiveBannerAndTheLatestNewsOpensItsScreensAndStopsItsUpdates() throws Exception {
        WebServices.start();
        // The thread count before the widgets' downloads, compared again after an update.
        long threads = AppHost.volleyThreads();
        int id = widget(WidgetProviderDinamico.class, R.layout.widget_dinamico_2020, 300, 300);
        // A second, 400×100 widget of the same provider keeps its own 5_1 layout after the
        // downloads.
        int small = widget(WidgetProviderDinamico.class, R.layout.widget_dinamico_2020, 400, 100);
        // the downloads bring the widgets up to date, each with its own layout when the banner image arrives
        AppHost.run(() -> AppConfig.getTable("widgetDynEs", "Espanol") != null && AppConfig.getTable("transmisionesEs", "Espanol") != null
                && ((ImageView) shadowOf(widgets).getViewFor(id).findViewById(R.id.bannerOnline4_4)).getDrawable() != null);

        View view = shadowOf(widgets).getViewFor(id);
        // With a live race, the 4_4 layout shows the transmission and hides the news block, while
        // the news text is still filled in.
        assertEquals(View.VISIBLE, view.findViewById(R.id.transmision4_4).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.noticias4_4).getVisibility());
        assertEquals("Sergio Campos arranca tercero en México", ((TextView) view.findViewById(R.id.textNoticia4_4)).getText().toString());
        assertEquals(View.VISIBLE, shadowOf(widgets).getViewFor(small).findViewById(R.id.content5_1).getVisibility());
        // The periodic update runs without adding threads.
        update(WidgetProviderDinamico.class);
        assertEquals(threads, AppHost.volleyThreads());
        assertEquals(Pilotos.class.getName(), tap(id, R.id.btnPilotos4_4).getComponent().getClassName());
        assertEquals(ProximasCarreras.class.getName(), tap(id, R.id.btnCalendario4_4).getComponent().getClassName());
        // The live banner's tap opens the stream's URL.
        assertEquals("http://stream.racing-team.example/mexico", tap(id, R.id.transmision4_4).getDataString());

        // Disabling the provider cancels its periodic update alarm.
        shadowOf(widgets).getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void widgetTwoShowsTheLiveBannerAndTheLatestNewsWithDatesOpensThemAndStopsItsUpdates() throws Exception {
        WebServices.start();
        // A 300×400 widget of the second provider uses its 5_5 layout.
        int id = widget(WidgetProviderDinamicoTwo.class, R.layout.widget_dinamico_2_2020, 300, 400);
        // Waits until both of this widget's tables, news and transmissions, are stored.
        AppHost.run(() -> AppConfig.getTable("widgetNoticiasEs", "Espanol") != null && AppConfig.getTable("transmisionesEsTwo", "Espanol") != null);

        View view = shadowOf(widgets).getViewFor(id);
        // With a live race, the animated banner replaces the first news row; rows 2 and 3 show the
        // two news titles.
        assertEquals(View.VISIBLE, view.findViewById(R.id.bannerAnimated_5_5).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rowNoticias_5_5_1).getVisibility());
        assertEquals("El equipo presenta su nuevo monoplaza", ((TextView) view.findViewById(R.id.tituloNoticia5_5_2)).getText().toString());
        assertEquals("Esteban Ríos gana en Monterrey", ((TextView) view.findViewById(R.id.tituloNoticia5_5_3)).getText().toString());
        // Dates are shown as two digits, two digits and a four-digit year, separated by slashes.
        assertTrue(((TextView) view.findViewById(R.id.textoFecha5_5_3)).getText().toString().matches("\\d\\d/\\d\\d/\\d{4}"));
        update(WidgetProviderDinamicoTwo.class);
        // A news row's title and its image both open that article: row 2 is 107 and row 3 is 105.
        assertEquals("107", tap(id, R.id.tituloNoticia5_5_2).getStringExtra("id"));
        assertEquals("105", tap(id, R.id.imagenNoticia5_5_3).getStringExtra("id"));
        assertEquals(Galeria.class.getName(), tap(id, R.id.btnGaleria5_5).getComponent().getClassName());
        assertEquals(Noticias.class.getName(), tap(id, R.id.textUltimasNoticias5_5).getComponent().getClassName());
        assertEquals("http://stream.racing-team.example/mexico", tap(id, R.id.bannerOnline5_5).getDataString());

        // Disabling this provider cancels its alarm too.
        shadowOf(widgets).getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    /** Creates the bubble service as binding with BIND_AUTO_CREATE does, and hands its binder to whoever binds. */
    private BubbleHeadService bubble() {
        // The service is created but not started.
        BubbleHeadService bubble = Robolectric.buildService(BubbleHeadService.class).create().get();
        // Any bindService call for BubbleHeadService now gets this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BubbleHeadService.class), bubble.onBind(null));
        return bubble;
    }

    /** Delivers one message to a new messaging service, as Firebase does, and returns the notification it posted. */
    private Notification push(RemoteMessage message) {
        List<Notification> before = notifications();
        // A new service instance each time, as Firebase creates one per delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        // Runs what was posted to the main thread, so the notification is posted before the list
        // is read again.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = notifications();
        // Keeps only the notifications that were not in the earlier list.
        posted.removeAll(before);
        // Each message must post exactly one notification.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static RemoteMessage message(String... pairs) {
        Bundle data = new Bundle();
        // The arguments alternate key and value; an odd count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) data.putString(pairs[i], pairs[i + 1]);
        return new RemoteMessage(data);
    }

    private static Intent tap(Notification notification) {
        // The intent inside the notification's tap PendingIntent.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private List<Notification> notifications() {
        List<Notification> posted = new ArrayList<>();
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Only the app's message channel counts; notifications on any other channel are left
            // out.
            if ("et_channel_24".equals(notification.getChannelId())) posted.add(notification);
        }
        return posted;
    }

    private boolean worked() {
        try {
            // Blocks on the future for the works tagged with the worker's class name.
            List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosByTag(MyWorker.class.getName()).get();
            // True only for exactly one such work, and only once it has succeeded.
            return works.size() == 1 && works.get(0).getState() == WorkInfo.State.SUCCEEDED;
        } catch (Exception e) {
            // A failed lookup fails the test as an assertion, also when called inside a wait.
            throw new AssertionError(e);
        }
    }

    private static BubbleItem item(String tipo, String url) {
        BubbleItem item = new BubbleItem();
        item.setTitle("Arranca el GP");
        item.setImageUrl("https://media.racingteam.example/noticias/108.jpg");
        item.setTipo(tipo);
        item.setUrlExterna(url);
        // prepare is called after every field is set.
        item.prepare();
        return item;
    }

    /**
     * Searches every view the window manager holds and returns the first match, or null when no
     * window has it.
     */
    private View overlay(int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(android.content.Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            if (window.findViewById(id) != null) return window.findViewById(id);
        }
        return null;
    }

    /** A finger on the bubble, lifted at once where it went down (a tap) or after moving by (dx, dy) (a drag). */
    private void touch(int dx, int dy) {
        View bubble = overlay(R.id.chat_head_profile_iv);
        // Down at (10, 10); for touch(140, 310) a move and the up follow at (150, 320), while
        // touch(0, 0) sends only down and up there.
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        if (dx != 0 || dy != 0) bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
    }

    private Intent readMore() {
        // Clicks the bubble's read-more button and returns the screen intent it started, taking it
        // off the started list.
        overlay(R.id.btnReadMore).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private static JSONObject news(int id, String status, String title) throws Exception {
        // A fixed creation date and empty text and image fields; only id, status and title vary.
        return new JSONObject().put("id", id).put("status", status).put("title", title).put("creationDate", "01/01/2026 10:00")
                .put("description", "").put("text", "").put("urlImagen", "").put("urlImagenHD", "").put("urlImageNoticiasHomeApp", "");
    }

    /** The store's transmissions: one race starting in the given minutes from now and ending two hours after now. */
    private static void races(int startInMinutes) throws Exception {
        // The stored dates use this pattern in Mexico City time.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("America/Mexico_City"));
        long now = System.currentTimeMillis();
        JSONArray races = new JSONArray().put(new JSONObject().put("id", 303).put("url", "http://stream.racing-team.example/mexico")
                .put("bannerURL", "https://media.racingteam.example/transmisiones/303.png")
                .put("startDate", format.format(new Date(now + startInMinutes * 60000L))).put("endDate", format.format(new Date(now + 120 * 60000L))));
        // Stored as the transmissions table read by the widgets and the bubble.
        AppConfig.saveJsonArray("transmisionesEs", "Transmisiones", races, "Espanol");
    }

    private int widget(Class<? extends AppWidgetProvider> provider, int layout, int minWidth, int minHeight) {
        // Creates the widget with its layout, then gives it the minimum size its layout choice
        // depends on.
        int id = shadowOf(widgets).createWidget(provider, layout);
        widgets.updateAppWidgetOptions(id, size(minWidth, minHeight));
        return id;
    }

    /**
     * Width and height go in as the minimum-size options, which AppWidgetManager reads in dp.
     */
    private static Bundle size(int minWidth, int minHeight) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight);
        return options;
    }

    /** The one of the given views that the widget shows. */
    private int shown(int widget, int... ids) {
        // 0 stays the answer when none of the views is visible.
        int shown = 0;
        for (int id : ids) {
            if (shadowOf(widgets).getViewFor(widget).findViewById(id).getVisibility() == View.VISIBLE) {
                // A second visible view fails here, so at most one may be visible.
                assertEquals(0, shown);
                shown = id;
            }
        }
        return shown;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /** Fires the provider's periodic update alarm, scheduled when its widgets were updated. */
    private void update(Class<? extends AppWidgetProvider> provider) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The update alarm repeats every minute and is addressed to the given provider.
        assertEquals(60 * 1000L, alarm.interval);
        assertEquals(provider.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        alarms().fireAlarm(alarm);
        // Runs the update posted to the main thread before the test reads the widget again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a widget view: the explicit broadcast the widget wired to it reaches the provider, which starts a screen. */
    private Intent tap(int widget, int id) {
        // performClick returns true only when a click handler is set, so the view must have been
        // wired to a tap.
        assertTrue(shadowOf(widgets).getViewFor(widget).findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
