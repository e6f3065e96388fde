/*
 * Runs the app's section screens from the home screen that AppHost.start gives, by tapping drawer
 * items, home buttons and list rows. It checks what each screen shows against the tables AppConfig
 * stores under names such as noticiasEs. The helpers lay out lists at a fixed size so their rows
 * exist, find the highlighted drawer row, step the calendar to a month and parse the "MM/dd/yyyy
 * HH:mm" dates the data uses. Every test shares AppConfig's static store and the app's request
 * queue, which emptyStore clears first. Some tests then stop the web services, drop the network or
 * age a cached row part-way through to reach the stale and offline paths.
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
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;
import imageloader.AppUtils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.WebServices;

/**
 * Each section screen (news, driver feed, drivers, calendar, results, categories, agenda) run from the home screen
 * on the stand-in's data, as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionJobsTest {

    // the store outlives a test: each one starts as a fresh install, so Splash loads everything
    @Before
    public void emptyStore() {
        // The store is opened here so that the delete below has a database handle to work on.
        AppConfig.init(RuntimeEnvironment.getApplication());
        // the app's one request queue outlives a test too: what an earlier test left in it is dropped
        AppUtils.getRequestQueue(RuntimeEnvironment.getApplication()).cancelAll(request -> true);
        // With no where clause this removes every cached table, whatever name or language an
        // earlier test saved it under.
        AppConfig.getDatabase().delete("store", null, null);
    }

    @Test
    public void newsListsNewestFirstOpensTheArticleAndSaysWhenOffline() throws Exception {
        MainActivity home = AppHost.start();
        // Drawer item 1 opens the news list, and marked checks that the new screen highlights that
        // same item.
        Activity list = drawer(home, 1);
        assertEquals(1, marked(list));
        RecyclerView rows = list.findViewById(R.id.listNewsSection);
        // The expected order comes from the stored table: only rows whose status is PUB, sorted
        // newest first because the comparator compares b's time before a's.
        List<JSONObject> published = published("noticiasEs");
        published.sort((a, b) -> Long.compare(time(b), time(a)));
        List<String> titles = new ArrayList<>();
        for (JSONObject news : published) titles.add(news.getString("title"));
        assertEquals(titles, texts(rows, R.id.titleNewsSection));

        // Row 1 is the second newest article, so the detail screen must show published.get(1).
        row(rows, 1).findViewById(R.id.itemNoticiaSectionView).performClick();
        Activity article = AppHost.next(list);
        JSONObject second = published.get(1);
        assertEquals(second.getString("title"), text(article, R.id.titleNewItem));
        // creationDate starts with month/day/year, and the screen shows day/short month/year:
        // "03/15/2024 10:00" splits into 03, 15 and 2024, so the expected text is "15/" +
        // months_short[2] + "/2024".
        String[] mdy = second.getString("creationDate").split(" ")[0].split("/");
        assertEquals(mdy[1] + "/" + shortMonth(mdy[0]) + "/" + mdy[2], text(article, R.id.dateNewItem));
        // Only the end of the web view's HTML is checked; whatever wraps the article text before
        // it is ignored.
        assertTrue(web(article, R.id.txtDetalleNoticia).endsWith(second.getString("text")));
        assertEquals(Noticias.class.getName(), back(article));

        // a widget's tap: the article is downloaded first
        AppConfig.getDatabase().delete("store", "name = ?", new String[]{"noticiasEs"});
        // The id extra is the third newest article's id as a string; widgetNoticia is the extra
        // this path sets.
        Activity fromWidget = AppHost.open(new Intent(home, NoticiasDet.class)
                .putExtra("id", String.valueOf(published.get(2).getInt("id"))).putExtra("widgetNoticia", "ok"));
        AppHost.run(() -> text(fromWidget, R.id.titleNewItem).length() > 0);
        assertEquals(published.get(2).getString("title"), text(fromWidget, R.id.titleNewItem));

        // the news are due again and the screen is closed before their download ends: its dialog goes with it
        AppConfig.getDatabase().delete("store", "name = ?", new String[]{"noticiasEs"});
        // From here on, AsyncTask work is collected in downloads instead of running, so the screen
        // can be destroyed while its download is still pending.
        List<Runnable> downloads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        ActivityController<Noticias> closed = Robolectric.buildActivity(Noticias.class).setup();
        // The lifecycle is walked in order to destroyed, and by then the progress dialog must no
        // longer be showing.
        closed.pause().stop().destroy();
        assertFalse(closed.get().progressDialog.isShowing());
        // The executor is reset before the held tasks run, so anything they start runs normally;
        // the destroyed activity's newsItems must still fill.
        ShadowPausedAsyncTask.reset();
        downloads.forEach(Runnable::run);
        AppHost.run(() -> !closed.get().newsItems.isEmpty());

        AppConfig.getDatabase().delete("store", "name = ?", new String[]{"noticiasEs"});
        // A null active network, together with the empty cache, is the offline case: a toast and a
        // list with no adapter.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = drawer(home, 1);
        assertEquals("Verifica tu conexión de internet", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) offline.findViewById(R.id.listNewsSection)).getAdapter());
    }

    @Test
    public void driverFeedListsDriverEightsNewsAndGalleriesAndOpensEach() throws Exception {
        MainActivity home = AppHost.start();
        // Volley's thread count is taken before the feed opens, to be compared once both of its
        // downloads are done.
        long threads = AppHost.volleyThreads();
        home.goToChecoNews(null);
        Activity feed = AppHost.next(home);
        // The feed is expected to mark drawer item 2.
        assertEquals(2, marked(feed));
        RecyclerView rows = feed.findViewById(R.id.listNewsSection);
        // The feed fills after its downloads, so the test waits for an adapter before counting
        // threads or reading rows.
        AppHost.run(() -> rows.getAdapter() != null);
        // both downloads went through the app's one request queue: no new threads
        assertEquals(threads, AppHost.volleyThreads());
        // Each expected entry is the row's section label and its title joined by a space, in the
        // order the feed lists news, gallery and video items.
        assertEquals(Arrays.asList(
                "Noticia Sergio Campos arranca tercero en México", "Galería Fotos: calificación en México",
                "Noticia El equipo presenta su nuevo monoplaza", "Video Video: una vuelta a bordo",
                "Noticia Sergio Campos visita a sus aficionados", "Noticia Arranca la temporada"), texts(rows, R.id.titleSectionDriver, R.id.titleNewsSection));

        row(rows, 1).findViewById(R.id.itemNoticiaSectionView).performClick();
        // A gallery row starts MultimediaImagenes with the gallery's id as a string, rather than a
        // news detail screen.
        Intent gallery = shadowOf(feed).getNextStartedActivity();
        assertEquals(MultimediaImagenes.class.getName(), gallery.getComponent().getClassName());
        assertEquals("401", gallery.getStringExtra("id"));
        row(rows, 3).findViewById(R.id.itemNoticiaSectionView).performClick();
        // A video row opens its YouTube watch page as a Custom Tab.
        assertCustomTab("https://www.youtube.com/watch?v=eFgH5678xyz", shadowOf(feed).getNextStartedActivity());

        row(rows, 0).findViewById(R.id.itemNoticiaSectionView).performClick();
        Activity article = AppHost.next(feed);
        assertEquals("Sergio Campos arranca tercero en México", text(article, R.id.titleNewItem));
        assertTrue(web(article, R.id.txtDetalleNoticia).contains("saldrá tercero"));
        // Here the back button only finishes the article; finishing is the one thing checked.
        article.findViewById(R.id.top_btn_back).performClick();
        assertTrue(article.isFinishing());

        // the feed is due again and its download fails: the dialog goes and the stored feed is shown
        AppConfig.getDatabase().execSQL("UPDATE store SET saved_at = 0 WHERE name = 'noticiasChecoEs'");
        WebServices.stop();
        home.goToChecoNews(null);
        ChecoNews stale = (ChecoNews) AppHost.next(home);
        AppHost.run(() -> !stale.progressDialog.isShowing());
        assertFalse(stale.progressDialog.isShowing());
        // After the failed download the six stored rows are still listed.
        assertEquals(6, ((RecyclerView) stale.findViewById(R.id.listNewsSection)).getAdapter().getItemCount());
    }

    @Test
    public void driversAreListedOnceAfterADownloadAndOpenTheirProfile() throws Exception {
        MainActivity home = AppHost.start();
        // Ageing pilotosEs makes the list download again; the three expected rows show that the
        // download's drivers are not added on top of the stored ones.
        AppConfig.getDatabase().execSQL("UPDATE store SET saved_at = 0 WHERE name = 'pilotosEs'");
        home.pilotosActivity(null);
        Pilotos list = (Pilotos) AppHost.next(home);
        assertEquals(4, marked(list));
        AppHost.run(() -> !list.progressDialog.isShowing());
        RecyclerView rows = list.findViewById(R.id.listDriversSection);
        // Each entry is the row's category title and driver name joined by texts.
        assertEquals(Arrays.asList("Fórmula 1 Sergio Campos", "Fórmula 2 Esteban Ríos", "IndyCar Patricio Ortega"), texts(rows, R.id.titleCategory, R.id.driverName));
        // The second row's category band must use colorCategories_2, compared as the
        // ColorDrawable's ARGB int.
        assertEquals(color(list, R.color.colorCategories_2), ((ColorDrawable) row(rows, 1).findViewById(R.id.titleCategoryBackground).getBackground()).getColor());

        row(rows, 0).performClick();
        Activity profile = AppHost.next(list);
        assertEquals("Fórmula 1", text(profile, R.id.titleCategory));
        assertEquals("Sergio Campos", text(profile, R.id.resNombreCompleto));
        assertEquals("Mónaco", text(profile, R.id.resResidencia));
        ((TabHost) profile.findViewById(R.id.tabHost2)).setCurrentTab(1);
        RecyclerView career = profile.findViewById(R.id.listEventsDriver);
        assertEquals(2, career.getAdapter().getItemCount());
        assertTrue(AppHost.shown(row(career, 0)).contains("Debut en Fórmula 1"));
        // closes must finish the profile without starting another screen.
        assertTrue(closes(profile));

        // a driver whose category is no longer in the categories table: shown with none
        JSONArray categories = AppConfig.getTable("categoriasEs", "Espanol");
        // Index 2 is the IndyCar entry; saving the shortened array back leaves one driver whose
        // category is no longer in the table.
        categories.remove(2); // IndyCar
        AppConfig.saveJsonArray("categoriasEs", "Categorias", categories, "Espanol");
        home.pilotosActivity(null);
        RecyclerView again = AppHost.next(home).findViewById(R.id.listDriversSection);
        // That driver is still listed third, with an empty category, so the joined text is the
        // name alone.
        assertEquals("Patricio Ortega", texts(again, R.id.titleCategory, R.id.driverName).get(2));
        // Opening the profile directly with id 12 must show an empty category title and the
        // driver's full name.
        Activity ortega = AppHost.open(new Intent(home, PilotosDet.class).putExtra("id", "12"));
        assertEquals("", text(ortega, R.id.titleCategory));
        assertEquals("Patricio Ortega", text(ortega, R.id.resNombreCompleto));
    }

    @Test
    public void calendarMarksRaceDaysMovesByMonthAndOpensADaysRaces() throws Exception {
        MainActivity home = AppHost.start();
        Activity calendar = drawer(home, 5);
        assertEquals(5, marked(calendar));
        TextView month = calendar.findViewById(R.id.currentMonth);
        String shown = month.getText().toString();
        // nextMonth must change the header, and prevMonth must then bring back the exact first
        // label.
        calendar.findViewById(R.id.nextMonth).performClick();
        assertFalse(shown.equals(month.getText().toString()));
        calendar.findViewById(R.id.prevMonth).performClick();
        assertEquals(shown, month.getText().toString());

        JSONArray races = AppConfig.getTable("proxCarrerasEs", "Espanol");
        // Race 201's startDate is used as today.
        String today = race(races, 201).getString("startDate");
        // todayNextYear keeps the month, day and time and adds one to the four-digit year at
        // characters 6 to 10, so "05/20/2024 14:00" becomes "05/20/2025 14:00".
        String todayNextYear = today.substring(0, 6) + (Integer.parseInt(today.substring(6, 10)) + 1) + today.substring(10);
        // Race 203's date and today a year later must both lack a coloured cell and start nothing
        // when tapped.
        for (String noRace : new String[]{race(races, 203).getString("startDate"), todayNextYear}) {
            View cell = day(calendar, noRace);
            assertFalse(noRace, cell.getBackground() instanceof ColorDrawable);
            cell.performClick();
            assertNull(noRace, shadowOf(calendar).getNextStartedActivity());
        }

        View raceDay = day(calendar, race(races, 202).getString("startDate"));
        // A race day's cell background is a ColorDrawable in backgroundRouncedFromTo.
        assertEquals(color(calendar, R.color.backgroundRouncedFromTo), ((ColorDrawable) raceDay.getBackground()).getColor());
        raceDay.performClick();
        Activity races202 = AppHost.next(calendar);
        RecyclerView rows = races202.findViewById(R.id.listNextRaces);
        assertEquals(1, rows.getAdapter().getItemCount());
        // shown puts each text on its own line; (?s) lets .* cross newlines, so the row must begin
        // with category and title and end with the driver.
        assertTrue(AppHost.shown(row(rows, 0)).matches("(?s)Fórmula 2\nCarrera principal de Fórmula 2\n.*Esteban Ríos\n"));
        assertTrue(closes(races202));

        // another race that day lacks its location: the day's race is still listed
        JSONObject bad = new JSONObject(race(races, 202).toString()).put("id", 299);
        bad.remove("location");
        AppConfig.saveJsonArray("proxCarrerasEs", "ProximasCarreras", new JSONArray().put(bad).put(race(races, 202)), "Espanol");
        raceDay.performClick();
        RecyclerView still = AppHost.next(calendar).findViewById(R.id.listNextRaces);
        assertEquals(1, still.getAdapter().getItemCount());
    }

    @Test
    public void resultsListCategoriesAndShowRacesAndStandings() throws Exception {
        MainActivity home = AppHost.start();
        home.resultadosActivity(null);
        Activity categories = AppHost.next(home);
        assertEquals(6, marked(categories));
        ListView rows = categories.findViewById(R.id.listResultsSection);
        // The categories arrive after the screen opens, so the test waits for an adapter; lay then
        // gives the list a size so all three rows exist for shown.
        AppHost.run(() -> rows.getAdapter() != null);
        assertEquals("Fórmula 1\nFórmula 2\nIndyCar\n", AppHost.shown(lay(rows)));

        shadowOf(rows).performItemClick(0);
        Activity f1 = AppHost.next(categories);
        assertEquals("Fórmula 1", text(f1, R.id.titleCategory));
        assertEquals("Campeonato de Pilotos", text(f1, R.id.nomEdoCamp));
        // listView4 holds the standings, with three rows for this category.
        assertEquals(3, ((RecyclerView) f1.findViewById(R.id.listView4)).getAdapter().getItemCount());
        RecyclerView raceResults = f1.findViewById(R.id.listView3);
        assertTrue(AppHost.shown(row(raceResults, 0)).contains("Sergio Campos"));
        ExpandableListView races = f1.findViewById(R.id.expandable_list);
        // Group 0 is expanded and laid out so its children exist: flat position 0 is the group and
        // 1 and 2 its first two children, so the click picks its second race.
        races.expandGroup(0);
        lay(races);
        races.performItemClick(races.getChildAt(2), 2, races.getItemIdAtPosition(2));
        // That click must swap in that race's results and collapse the group again.
        assertTrue(AppHost.shown(row(raceResults, 0)).contains("Luis Herrera"));
        assertFalse(races.isGroupExpanded(0));
        assertEquals(Resultados.class.getName(), back(f1));

        // standings of a single row
        shadowOf(rows).performItemClick(2);
        Activity indy = AppHost.next(categories);
        // Category index 2 has the IndyCar standings, with one row.
        assertEquals("Campeonato IndyCar", text(indy, R.id.nomEdoCamp));
        RecyclerView standings = indy.findViewById(R.id.listView4);
        assertEquals(1, standings.getAdapter().getItemCount());
    }

    @Test
    public void categoriesOpenTheirPageInTheirColour() throws Exception {
        MainActivity home = AppHost.start();
        home.categoriasActivity(null);
        Activity list = AppHost.next(home);
        assertEquals(7, marked(list));
        RecyclerView rows = list.findViewById(R.id.listCategoriesSection);
        // lay gives the list a size so that all three category rows are bound before shown reads
        // them.
        assertEquals("Fórmula 1\nFórmula 2\nIndyCar\n", AppHost.shown(lay(rows)));

        row(rows, 1).performClick();
        Activity page = AppHost.next(list);
        assertEquals("Fórmula 2", text(page, R.id.titleCategoryItem));
        // The page's title uses the same colorCategories_2 as the Fórmula 2 band in the drivers
        // list.
        assertEquals(color(page, R.color.colorCategories_2), ((ColorDrawable) page.findViewById(R.id.titleCategoryItem).getBackground()).getColor());
        // The category page's HTML must end with its description paragraph.
        assertTrue(web(page, R.id.txtDetalleCategoria).endsWith("<p>La antesala de la Fórmula 1.</p>"));
        assertTrue(closes(page));
    }

    @Test
    public void agendaFiltersTeamEventsAndOpensItsLinks() throws Exception {
        MainActivity home = AppHost.start();
        home.goToAgendaRacing(null);
        AgendaRacing agenda = (AgendaRacing) AppHost.next(home);
        assertEquals(3, marked(agenda));
        RecyclerView rows = agenda.findViewById(R.id.listAgendaRacing);
        // The agenda fills after its download, so the test waits for an adapter before counting
        // rows.
        AppHost.run(() -> rows.getAdapter() != null);
        assertEquals(4, rows.getAdapter().getItemCount());
        // btnETEvents keeps three of the four events and drops the one whose text the next
        // assertion looks for; btnAllEvents brings all four back.
        agenda.findViewById(R.id.btnETEvents).performClick();
        assertEquals(3, rows.getAdapter().getItemCount());
        assertFalse(AppHost.shown(lay(rows)).contains("MotoGP"));
        agenda.findViewById(R.id.btnAllEvents).performClick();
        assertEquals(4, rows.getAdapter().getItemCount());

        row(rows, 0).findViewById(R.id.btnGoToEventLink).performClick();
        assertCustomTab("https://fast-mag.com/agenda-racing/gran-premio-de-mexico", shadowOf(agenda).getNextStartedActivity());
        // The broadcast text is a Spanned with ClickableSpan links, and clicking the first span on
        // its TextView must open its URL as a Custom Tab.
        TextView channels = row(rows, 0).findViewById(R.id.textTransmision);
        Spanned links = (Spanned) channels.getText();
        links.getSpans(0, links.length(), ClickableSpan.class)[0].onClick(channels);
        assertCustomTab("http://stream.racing-team.example/mexico", shadowOf(agenda).getNextStartedActivity());

        // the download fails: the saved agenda is shown
        WebServices.stop();
        home.goToAgendaRacing(null);
        AgendaRacing saved = (AgendaRacing) AppHost.next(home);
        RecyclerView savedRows = saved.findViewById(R.id.listAgendaRacing);
        AppHost.run(() -> savedRows.getAdapter() != null);
        assertFalse(saved.progressDialog.isShowing());
        assertEquals(4, savedRows.getAdapter().getItemCount());

        // offline with nothing saved: a filter shows an empty list
        AppConfig.getDatabase().delete("store", "name = ?", new String[]{"agendaRacingEs"});
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.goToAgendaRacing(null);
        Activity offline = AppHost.next(home);
        offline.findViewById(R.id.btnETEvents).performClick();
        // The filter still sets an adapter on an empty agenda, with no items.
        assertEquals(0, ((RecyclerView) offline.findViewById(R.id.listAgendaRacing)).getAdapter().getItemCount());
    }

    /**
     * Checks the intent's URL and the EXTRA_SESSION extra that CustomTabsIntent adds, so a plain
     * ACTION_VIEW with the same URL fails.
     */
    private static void assertCustomTab(String url, Intent intent) {
        assertEquals(url, intent.getDataString());
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    /**
     * item counts from the first entry after the drawer's header views, so the header count is
     * added before the click; the screen that starts is returned.
     */
    private static Activity drawer(Activity from, int item) throws Exception {
        ListView menu = from.findViewById(R.id.left_drawer);
        shadowOf(menu).performItemClick(menu.getHeaderViewsCount() + item);
        return AppHost.next(from);
    }

    /**
     * Asks the adapter for a fresh view of each row, headers included, and returns the first
     * activated row's index minus the header count, or -1 if no row is activated.
     */
    private static int marked(Activity screen) {
        ListView menu = screen.findViewById(R.id.left_drawer);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getView(i, null, menu).isActivated()) return i - menu.getHeaderViewsCount();
        }
        return -1;
    }

    /**
     * Taps the top back button and returns the class name of the screen it starts; if it starts
     * none, getNextStartedActivity gives null and the call throws.
     */
    private static String back(Activity screen) {
        screen.findViewById(R.id.top_btn_back).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /** The top back button closes the screen, back to the one under it, and starts none. */
    private static boolean closes(Activity screen) {
        screen.findViewById(R.id.top_btn_back).performClick();
        return screen.isFinishing() && shadowOf(screen).getNextStartedActivity() == null;
    }

    /**
     * A fixed size of 1080 by 20000 pixels is tall enough for the lists to bind every row these
     * tests read; the view is returned for chaining.
     */
    private static <T extends View> T lay(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
        return view;
    }

    /**
     * findViewHolderForAdapterPosition finds only bound rows, so the list is laid out before each
     * lookup.
     */
    private static View row(RecyclerView list, int position) {
        return lay(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Per row, the texts of the given views joined by a space. */
    private static List<String> texts(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            StringBuilder texts = new StringBuilder();
            // The space is added only once the builder holds text, so "A" and "B" give "A B", and
            // an empty first text drops the space too.
            for (int id : ids) texts.append(texts.length() > 0 ? " " : "").append(((TextView) row(list, i).findViewById(id)).getText());
            rows.add(texts.toString());
        }
        return rows;
    }

    /** The grid cell of a date "MM/dd/yyyy HH:mm", stepping the calendar to its month. */
    private static View day(Activity calendar, String date) {
        String[] mdy = date.split(" ")[0].split("/");
        // Spanish month names convert a month number into the header's label and back.
        List<String> months = Arrays.asList(new DateFormatSymbols(new Locale("es")).getMonths());
        // Months are counted as year*12 + month-1, so 05/20/2024 gives 2024*12+4 = 24292.
        int wanted = Integer.parseInt(mdy[2]) * 12 + Integer.parseInt(mdy[0]) - 1;
        // The calendar is stepped one month at a time, forward or back, until the header's count
        // equals wanted.
        for (int shown = shownMonth(calendar, months); shown != wanted; shown = shownMonth(calendar, months)) {
            calendar.findViewById(shown < wanted ? R.id.nextMonth : R.id.prevMonth).performClick();
        }
        GridView grid = lay((GridView) calendar.findViewById(R.id.calendar));
        // Cells are tagged day-MONTH-year with no leading zero on the day, so 05/20/2024 gives
        // "20-MAYO-2024".
        String tag = Integer.parseInt(mdy[1]) + "-" + months.get(Integer.parseInt(mdy[0]) - 1).toUpperCase() + "-" + mdy[2];
        // Only laid-out children are searched, and a date with no matching cell fails the test.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i).findViewById(R.id.calendar_day_gridcell);
            if (tag.equals(cell.getTag())) return cell;
        }
        throw new AssertionError("sin celda " + tag);
    }

    /**
     * Reads a header such as "mayo 2024" into the same year*12+month count as day; a month label
     * not in the list gives indexOf -1.
     */
    private static int shownMonth(Activity calendar, List<String> months) {
        String[] label = text(calendar, R.id.currentMonth).split(" ");
        return Integer.parseInt(label[1]) * 12 + months.indexOf(label[0].toLowerCase());
    }

    /**
     * A linear search by id; a missing id fails the test instead of returning null.
     */
    private static JSONObject race(JSONArray races, int id) throws Exception {
        for (int i = 0; i < races.length(); i++) {
            if (races.getJSONObject(i).getInt("id") == id) return races.getJSONObject(i);
        }
        throw new AssertionError("sin carrera " + id);
    }

    /**
     * Keeps only the rows whose status is exactly "PUB", in the table's own order.
     */
    private static List<JSONObject> published(String table) throws Exception {
        JSONArray items = AppConfig.getTable(table, "Espanol");
        List<JSONObject> published = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("status").equals("PUB")) published.add(items.getJSONObject(i));
        }
        return published;
    }

    /**
     * The checked ParseException is wrapped so the method can be called from the sort lambda; both
     * dates are parsed in the same zone, so their order holds.
     */
    private static long time(JSONObject news) {
        try {
            return new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US).parse(news.getString("creationDate")).getTime();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * month is a 1-based string, so "03" reads index 2 of months_short.
     */
    private static String shortMonth(String month) {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.months_short)[Integer.parseInt(month) - 1];
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the HTML last passed to loadDataWithBaseURL, not what the view rendered.
     */
    private static String web(Activity screen, int id) {
        return shadowOf((WebView) screen.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * A null theme resolves the resource to an ARGB int that can be compared with
     * ColorDrawable.getColor.
     */
    private static int color(Activity screen, int id) {
        return screen.getResources().getColor(id, null);
    }
}
