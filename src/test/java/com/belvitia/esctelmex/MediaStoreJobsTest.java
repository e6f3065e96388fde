/*
 * Robolectric tests that start the home screen through AppHost, open the galleries, videos,
 * wallpapers, store, Fittipaldi, road-safety and about screens, and check the rows, texts, toasts
 * and started intents each produces. Before each test the request queue is emptied and the stored
 * gallery and store rows are deleted, so those screens download again instead of reading what an
 * earlier test saved. WebServices is stopped after each test. A screen's data counts as arrived
 * once AppHost.run sees its list adapter set. The helpers lay a screen out at a fixed size so list
 * rows are bound, then read a row, a TextView's text or whether a drawer item is activated.
 */
package com.belvitia.esctelmex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import imageloader.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.shadows.ShadowWebView;

import stubs.WebServices;

/**
 * Galleries, videos, wallpapers, the store, Fittipaldi, the road-safety page, the internal browser and the about
 * screen, each run from the home screen on the web-service stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreJobsTest {

    /**
     * The Robolectric application, used as the context for intents, the database and system
     * services in every test.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetGalleriesAndProducts() {
        // AppConfig must be initialised before getDatabase is used on the next lines.
        AppConfig.init(app);
        // the app's one request queue outlives a test too: what an earlier test left in it is dropped
        AppUtils.getRequestQueue(app).cancelAll(request -> true);
        // Drops only the gallery and store rows, so these two sections must be fetched and stored
        // again while other stored sections stay.
        AppConfig.getDatabase().delete("store", "name IN ('galeriaEs', 'tiendaEs')", null);
    }

    @After
    public void stopServices() {
        // Runs even when a test fails, so the next test never starts with WebServices still
        // running.
        WebServices.stop();
    }

    @Test
    public void photoGalleriesListThoseWithPicturesAndShowOne() throws Exception {
        // AppHost.start gives the running home screen, whose section handlers are then called
        // directly with a null view.
        MainActivity home = AppHost.start();
        home.galeriaActivity(null);
        RecyclerView list = AppHost.next(home).findViewById(R.id.listGallerySection);
        AppHost.run(() -> list.getAdapter() != null);
        // Only two galleries appear, in this order, one per line; shown reads the text of the
        // laid-out rows.
        assertEquals("Fotos: calificación en México\nMonterrey: fotos y video\n", AppHost.shown(laidOut(list)));

        // Position 1 is the second row, the Monterrey gallery, so its screen shows that title and
        // its two images.
        row(list, 1).performClick();
        Activity gallery = AppHost.open(shadowOf(app).getNextStartedActivity());
        assertEquals("Monterrey: fotos y video", text(gallery, R.id.titleGallery));
        assertEquals(2, ((RecyclerView) gallery.findViewById(R.id.listImages)).getAdapter().getItemCount());

        // A push message's gallery is downloaded before it is shown
        AppConfig.getDatabase().delete("store", "name = 'galeriaEs'", null);
        // Opened with the same extras a pushed gallery's tap carries: widgetNoticia "ok" and the
        // gallery id 401.
        Activity pushed = AppHost.open(new Intent(app, MultimediaImagenes.class).putExtra("widgetNoticia", "ok").putExtra("id", "401"));
        RecyclerView pictures = pushed.findViewById(R.id.listImages);
        AppHost.run(() -> pictures.getAdapter() != null);
        assertEquals("Fotos: calificación en México", text(pushed, R.id.titleGallery));
        // Gallery 401 holds three pictures once its download is stored.
        assertEquals(3, pictures.getAdapter().getItemCount());

        // the screen is closed before a pushed gallery's download ends: its dialog goes with it
        List<Runnable> downloads = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the gallery download is still pending
        // while the screen is torn down.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        ActivityController<MultimediaImagenes> closed = Robolectric.buildActivity(MultimediaImagenes.class,
                new Intent(app, MultimediaImagenes.class).putExtra("widgetNoticia", "ok").putExtra("id", "401")).setup();
        // Pause, stop and destroy run in the order Android uses when a screen closes.
        closed.pause().stop().destroy();
        assertFalse(closed.get().progressDialog.isShowing());
        // The executor is restored before the held downloads run, so later AsyncTasks in this run
        // are executed again.
        ShadowPausedAsyncTask.reset();
        downloads.forEach(Runnable::run);
        // The test ends only once the late download has set the gallery field on the destroyed
        // screen.
        AppHost.run(() -> closed.get().gallery != null);
    }

    @Test
    public void videoGalleriesOpenTheirVideoInACustomTab() throws Exception {
        MainActivity home = AppHost.start();
        home.videosActivity(null);
        RecyclerView list = AppHost.next(home).findViewById(R.id.listVideosSection);
        AppHost.run(() -> list.getAdapter() != null);
        assertEquals("Video: una vuelta a bordo\nMonterrey: fotos y video\n", AppHost.shown(laidOut(list)));

        // Row 0 is the first video gallery; the screen it starts is expected to hand the video on
        // and finish.
        row(list, 0).performClick();
        Activity browser = AppHost.open(shadowOf(app).getNextStartedActivity());
        // The intent the browser screen itself started: a VIEW of the YouTube link, opened outside
        // the app.
        Intent tab = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://www.youtube.com/watch?v=aBcD1234xyz", tab.getDataString());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void internalBrowserClosesWithoutAConnectionOrAUrl() {
        // Android doesn't start an activity that finished in onCreate: create() is all it runs
        Activity noUrl = Robolectric.buildActivity(InternalBrowser.class, new Intent(app, InternalBrowser.class).putExtra("url", "")).create().get();
        assertTrue(noUrl.isFinishing());

        // With no active network the device looks offline to the app.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity offline = Robolectric.buildActivity(InternalBrowser.class,
                new Intent(app, InternalBrowser.class).putExtra("url", "https://www.youtube.com/watch?v=aBcD1234xyz")).create().get();
        // Offline, the screen finishes and tells the user why with a toast.
        assertTrue(offline.isFinishing());
        assertEquals("Verifica tu conexión de internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = WallpaperHints.class)
    public void aWallpaperFromTheGridIsSetOnHomeAndLockScreen() throws Exception {
        MainActivity home = AppHost.start();
        // The current network is kept so it can be restored after the offline check.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.wallpapersActivity(null);
        // Offline, the wallpapers screen finishes as soon as it starts.
        assertTrue(AppHost.next(home).isFinishing());
        assertEquals("Verifica tu conexión de internet", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Without clearing the earlier toast, the wait for a toast further down would end at once
        // on the offline message.
        ShadowToast.reset();

        home.wallpapersActivity(null);
        Wallpapers wallpapers = (Wallpapers) AppHost.next(home);
        RecyclerView grid = wallpapers.findViewById(R.id.listWallpapersSection);
        AppHost.run(() -> grid.getAdapter() != null);
        // The grid holds three wallpapers.
        assertEquals(3, grid.getAdapter().getItemCount());

        // The click goes to the item's image, not to the row itself.
        row(grid, 1).findViewById(R.id.imageWallpaperItem).performClick();
        AppHost.run(() -> wallpapers.getSupportFragmentManager().findFragmentByTag("wallpaper") != null);
        // The full view is a DialogFragment tagged "wallpaper"; its button is found in the
        // dialog's own window.
        View pager = ((DialogFragment) wallpapers.getSupportFragmentManager().findFragmentByTag("wallpaper")).getDialog().getWindow().getDecorView();
        laidOut(pager).findViewById(R.id.btnSetWallpaper).performClick();
        AppHost.run(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Fondo Casco aplicado.", ShadowToast.getTextOfLatestToast());
        ShadowWallpaperManager manager = shadowOf(WallpaperManager.getInstance(app));
        // The chosen wallpaper is set on the home screen (FLAG_SYSTEM) and on the lock screen
        // (FLAG_LOCK).
        assertNotNull(manager.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(manager.getBitmap(WallpaperManager.FLAG_LOCK));

        // Turned while it is shown, the screen is made again and the full view closes
        wallpapers.recreate();
        // Recreating destroys this instance; the wait lasts until that has happened and the latest
        // dialog is no longer showing.
        AppHost.run(() -> wallpapers.isDestroyed() && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storeOpensACategoryOrASearchAndSellsTheProduct() throws Exception {
        MainActivity home = AppHost.start();
        home.tiendaActivity(null);
        HomeTienda storeHome = (HomeTienda) AppHost.next(home);
        // The store is item 19 of the drawer after its headers, and it is marked as the current
        // section.
        assertTrue(marked(storeHome, 19));

        // The sweatshirt category lists two products, in this order; (?s) lets .* span the lines
        // between the titles.
        storeHome.findViewById(R.id.textCategorySweatshirt).performClick();
        Activity category = AppHost.next(storeHome);
        RecyclerView products = category.findViewById(R.id.listItemsStore);
        AppHost.run(() -> products.getAdapter() != null);
        assertEquals(2, products.getAdapter().getItemCount());
        assertTrue(AppHost.shown(laidOut(products)).matches("Chamarra de pits\n(?s).*Sudadera con capucha\n.*"));
        row(products, 1).performClick();
        // Tapping the second product opens its page on the store's site.
        assertEquals("https://tienda.racingteam.example/producto/505", shadowOf(category).getNextStartedActivity().getDataString());

        storeHome.findViewById(R.id.textCategoryAll).performClick();
        // The "all" category lists all eight products.
        assertEquals(8, ((RecyclerView) AppHost.next(storeHome).findViewById(R.id.listItemsStore)).getAdapter().getItemCount());

        ((EditText) storeHome.findViewById(R.id.editTextSearchString)).setText("gorras");
        storeHome.findViewById(R.id.btnSearch).performClick();
        Activity search = AppHost.next(storeHome);
        RecyclerView found = search.findViewById(R.id.listItemsStore);
        // The search screen repeats the searched word in its header.
        assertEquals("Se muestran los resultados para la palabra: gorras", text(search, R.id.textResultSearch));
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(AppHost.shown(laidOut(found)).startsWith("Gorra oficial del equipo\n"));

        ((EditText) search.findViewById(R.id.editTextSearchString)).setText("bicicletas");
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals(0, found.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.textNoRecordsResult).getVisibility());
        assertEquals("No se encontraron resultados. Intenta con otra palabra", text(search, R.id.textNoRecordsResult));
    }

    @Test
    public void fittipaldiSectionsOpenTheirLinkAndCloseWhenNoneIsStored() throws Exception {
        MainActivity home = AppHost.start();
        // The Fittipaldi button opens a screen listing three sections.
        home.findViewById(R.id.btnHnosFittipaldi).performClick();
        Activity sections = AppHost.next(home);
        RecyclerView list = sections.findViewById(R.id.listSections);
        assertEquals(3, list.getAdapter().getItemCount());
        // Each section's image opens that section's link, here the second one.
        row(list, 1).findViewById(R.id.imageFittipaldiSection).performClick();
        assertEquals("https://rebrand.ly/fittipaldiyoutube2021", shadowOf(sections).getNextStartedActivity().getDataString());

        // With no Fittipaldi sections stored, the screen finishes in onCreate.
        AppConfig.getDatabase().delete("store", "name = 'sectionFittipaldi'", null);
        assertTrue(Robolectric.buildActivity(Fittipaldi.class).create().get().isFinishing());
    }

    @Test
    public void roadSafetyPageUsesTheAssetFontsAndOpensBlankLinksInACustomTab() throws Exception {
        MainActivity home = AppHost.start();
        home.pxsvWebActivity(null);
        Activity page = AppHost.next(home);
        // The road-safety page is item 10 of the drawer and is marked there.
        assertTrue(marked(page, 10));
        assertEquals("Pilotos por la Seguridad Vial", text(page, R.id.titleSection));

        WebView web = page.findViewById(R.id.webView);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", loaded.baseUrl);
        assertTrue(loaded.data.contains("src: url('file:///android_asset/fonts/Montserrat-Regular.otf')"));
        // open throws if a font file is missing, so these two lines prove the fonts the page names
        // are present in assets.
        page.getAssets().open("fonts/Montserrat-Regular.otf").close();
        page.getAssets().open("fonts/Montserrat-SemiBold.otf").close();

        // A link that opens a new window is reported by the hit test as an anchor with its URL.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://twitter.com/PilotosXSV"));
        // A window the user asks for (gesture true) opens that URL outside the app.
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, null);
        assertEquals("https://twitter.com/PilotosXSV", shadowOf(page).getNextStartedActivity().getDataString());
        // a window the page's script opens carries no link: nothing opens
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        // Without a user gesture and without a link, onCreateWindow starts no screen.
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, false, null);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aboutOpensFromTheDrawer() throws Exception {
        MainActivity home = AppHost.start();
        ListView drawer = home.findViewById(R.id.left_drawer);
        // Item 20 after the drawer's headers opens the about screen.
        shadowOf(drawer).performItemClick(drawer.getHeaderViewsCount() + 20);
        Activity about = AppHost.next(home);
        assertEquals(AcercaDe.class, about.getClass());
        // The drawer layout's text ends with the about title, the team name and the version.
        assertTrue(AppHost.shown(about.findViewById(R.id.drawer_layout)).endsWith("Acerca de\nEscudería Telmex\nVersión 6.3.8\n"));
    }

    /** The wallpaper service keeps its size hint at least as large as the screen; Robolectric's answers 0. */
    @Implements(WallpaperManager.class)
    public static class WallpaperHints extends ShadowWallpaperManager {

        @Implementation
        protected int getDesiredMinimumWidth() {
            // The larger side of the screen: on a 1080×1920 display both hints are 1920, so the
            // wallpaper covers the screen in either orientation.
            DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
            return Math.max(screen.widthPixels, screen.heightPixels);
        }

        @Implementation
        protected int getDesiredMinimumHeight() {
            // The height hint is the same value, a square as large as the screen's longer side.
            return getDesiredMinimumWidth();
        }
    }

    /**
     * Measures and lays out the whole window at exactly 1080×4000 pixels so a RecyclerView binds
     * view holders for its rows and their views can be found; returns the view passed in.
     */
    private static View laidOut(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return view;
    }

    /**
     * Lays the list out first; a position with no bound view holder makes
     * findViewHolderForAdapterPosition return null, and this throws.
     */
    private static View row(RecyclerView list, int position) {
        laidOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The view with that id must be a TextView, or the cast throws.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Builds the drawer row for the item, offset past the header views, with no view to reuse, and
     * reports whether the adapter marks it activated.
     */
    private static boolean marked(Activity screen, int item) {
        ListView drawer = screen.findViewById(R.id.left_drawer);
        return drawer.getAdapter().getView(drawer.getHeaderViewsCount() + item, null, drawer).isActivated();
    }
}
