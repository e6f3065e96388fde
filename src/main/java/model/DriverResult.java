/*
 * Holds one driver's placing: place, points, name, a driverET flag and a time kept as text.
 */
package model;

/**
 * Lugar de un piloto en una carrera o campeonato
 */
public class DriverResult {

    /**
     * An int, so a result whose place was never set reads as 0.
     */
    private int place;
    private int points;
    private String driverName;
    private boolean driverET;
    /**
     * Time is kept as text without parsing.
     */
    private String time;

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public boolean isDriverET() {
        return driverET;
    }

    public void setDriverET(boolean driverET) {
        this.driverET = driverET;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
