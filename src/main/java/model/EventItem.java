/*
 * Holds one entry of a driver's career: its id, the owning driver's id, the text and the year.
 */
package model;

/**
 * Evento de la trayectoria de un piloto
 */
public class EventItem {

    private int id;
    private int driverId;
    private String text;
    /**
     * The year is a string, so any comparison or sort on it is textual.
     */
    private String year;

    public void setId(int id) {
        this.id = id;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
