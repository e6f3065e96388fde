/*
 * Holds one agenda race with its texts, link, EventTransmission list and deferred flag, and
 * defines the natural order used to sort races. compareTo compares dayId first and uses hourRace
 * only when two races fall on the same day. Both are plain string comparisons, so the order is
 * chronological only while every value keeps the same fixed-width, zero-padded shape.
 */
package model;

import java.util.ArrayList;

/**
 * Carrera de la Agenda Racing; se ordena por día (dayId "yyyyMMdd") y hora (hourRace "HH:mm")
 */
public class AgendaEvent implements Comparable<AgendaEvent> {

    private String category;
    private String title;
    private String circuit;
    private String sloganDriver;
    private String eventLink;
    /**
     * The list is stored and returned as the reference passed to the setter.
     */
    private ArrayList<EventTransmission> transmissions;
    private String titleRace;
    private String dayRace;
    private boolean deferred;
    private String dayId;
    private String hourRace;

    @Override
    public int compareTo(AgendaEvent other) {
        int byDay = dayId.compareTo(other.dayId);
        // The hour is a string comparison, so "14:00" sorts before "9:30" because '1' is less than
        // '9'; "09:30" sorts correctly.
        return byDay != 0 ? byDay : hourRace.compareTo(other.hourRace);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCircuit() {
        return circuit;
    }

    public void setCircuit(String circuit) {
        this.circuit = circuit;
    }

    public String getSloganDriver() {
        return sloganDriver;
    }

    public void setSloganDriver(String sloganDriver) {
        this.sloganDriver = sloganDriver;
    }

    public String getEventLink() {
        return eventLink;
    }

    public void setEventLink(String eventLink) {
        this.eventLink = eventLink;
    }

    public ArrayList<EventTransmission> getTransmissions() {
        return transmissions;
    }

    public void setTransmissions(ArrayList<EventTransmission> transmissions) {
        this.transmissions = transmissions;
    }

    public String getTitleRace() {
        return titleRace;
    }

    public void setTitleRace(String titleRace) {
        this.titleRace = titleRace;
    }

    public String getDayRace() {
        return dayRace;
    }

    public void setDayRace(String dayRace) {
        this.dayRace = dayRace;
    }

    public boolean isDeferred() {
        return deferred;
    }

    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    public String getDayId() {
        return dayId;
    }

    public void setDayId(String dayId) {
        this.dayId = dayId;
    }

    public String getHourRace() {
        return hourRace;
    }

    /**
     * For compareTo to order by time, this value must match the zero-padded shape used by the
     * other events.
     */
    public void setHourRace(String hourRace) {
        this.hourRace = hourRace;
    }
}
