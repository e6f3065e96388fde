/*
 * Plain JUnit checks of the model classes, with no Android runtime: NewsItem sorts newest first by
 * its timestamp, and AgendaEvent sorts by dayId, then hourRace. Both GalleryLink and NewsItem
 * build a YouTube watch URL from a video id. news builds items the way the driver feed does, from
 * a creation date.
 */
package model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

public class ModelRulesTest {

    // Como ChecoNews: la fecha "MM/dd/yyyy HH:mm" se pasa a segundos desde epoch
    private NewsItem news(int id, String creationDate) throws Exception {
        // ":00" is appended so the date fits the pattern with seconds, and the fixed zone pins the
        // epoch value; the milliseconds are divided by 1000 and stored as a string.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", new Locale("es", "MX"));
        format.setTimeZone(TimeZone.getTimeZone("America/Mexico_City"));
        NewsItem item = new NewsItem();
        item.setId(id);
        item.setCreationDate(creationDate);
        item.setTimestamp(String.valueOf(format.parse(creationDate + ":00").getTime() / 1000));
        // An empty video id, which getVideoUrl turns into an empty string.
        item.setVideoId("");
        return item;
    }

    private AgendaEvent race(String title, String dayId, String hourRace) {
        AgendaEvent event = new AgendaEvent();
        event.setTitleRace(title);
        event.setDayId(dayId);
        event.setHourRace(hourRace);
        return event;
    }

    @Test
    public void driverNewsAreSortedNewestFirst() throws Exception {
        ArrayList<NewsItem> items = new ArrayList<>(Arrays.asList(
                news(1, "12/30/2023 10:00"), news(2, "02/01/2024 09:00"), news(3, "01/15/2024 18:30"), news(4, "01/15/2024 08:00")));
        Collections.sort(items);
        int[] ids = new int[items.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = items.get(i).getId();
        // The dates order as 02/01/2024, 01/15 18:30, 01/15 08:00, 12/30/2023: same-day items sort
        // by hour and the year boundary is crossed correctly.
        assertEquals("[2, 3, 4, 1]", Arrays.toString(ids));
    }

    @Test
    public void agendaRacesAreSortedByDayThenHour() {
        ArrayList<AgendaEvent> events = new ArrayList<>(Arrays.asList(
                race("Carrera", "20240602", "13:00"), race("Práctica", "20240531", "16:00"),
                race("Sprint", "20240602", "09:30"), race("Calificación", "20240601", "14:00")));
        Collections.sort(events);
        StringBuilder order = new StringBuilder();
        for (AgendaEvent event : events) order.append(event.getTitleRace()).append(' ');
        // dayId strings are yyyyMMdd, so they sort as dates, and on 20240602 the 09:30 Sprint
        // comes before the 13:00 race.
        assertEquals("Práctica Calificación Sprint Carrera ", order.toString());
    }

    @Test
    public void videoGettersGiveTheYoutubePageTheAdaptersOpen() throws Exception {
        GalleryLink link = new GalleryLink();
        link.setYoutubeId("dQw4w9WgXcQ");
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", link.getUrl());

        NewsItem gallery = news(5, "01/15/2024 08:00");
        // A news item with no video id gives an empty URL, and it gives the watch page once an id
        // is set.
        assertEquals("", gallery.getVideoUrl());
        gallery.setVideoId("dQw4w9WgXcQ");
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", gallery.getVideoUrl());
    }
}
