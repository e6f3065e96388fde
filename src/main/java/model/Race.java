/*
 * Holds a finished race and its results as mutable fields. Most fields can only be set, including
 * the dates, pole position, track, laps and the integer id lists of categories and drivers. Only
 * the full name, the inCategory flag and the DriverResult list can be read back.
 */
package model;

import java.util.ArrayList;

/**
 * Carrera terminada con sus resultados
 */
public class Race {

    private int id;
    private String editDate;
    private String startDate;
    private String endDate;
    private String fullName;
    private String polePosition;
    private String raceTrack;
    private String trackImage;
    /**
     * Laps and perLaps are strings, so no numeric check is done on them here.
     */
    private String laps;
    private String perLaps;
    private String location;
    private String status;
    /**
     * False until setInCategory is called; nothing in this class derives it from the categories
     * list.
     */
    private boolean inCategory;
    private ArrayList<Integer> categories;
    private ArrayList<Integer> drivers;
    private ArrayList<DriverResult> results;

    public void setId(int id) {
        this.id = id;
    }

    public void setEditDate(String editDate) {
        this.editDate = editDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setPolePosition(String polePosition) {
        this.polePosition = polePosition;
    }

    public void setRaceTrack(String raceTrack) {
        this.raceTrack = raceTrack;
    }

    public void setTrackImage(String trackImage) {
        this.trackImage = trackImage;
    }

    public void setLaps(String laps) {
        this.laps = laps;
    }

    public void setPerLaps(String perLaps) {
        this.perLaps = perLaps;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isInCategory() {
        return inCategory;
    }

    public void setInCategory(boolean inCategory) {
        this.inCategory = inCategory;
    }

    public void setCategories(ArrayList<Integer> categories) {
        this.categories = categories;
    }

    public void setDrivers(ArrayList<Integer> drivers) {
        this.drivers = drivers;
    }

    /**
     * Returns the stored list itself, null until setResults runs, so callers that add or remove
     * entries change this race.
     */
    public ArrayList<DriverResult> getResults() {
        return results;
    }

    public void setResults(ArrayList<DriverResult> results) {
        this.results = results;
    }
}
