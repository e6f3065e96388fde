/*
 * Holds the next race on the calendar as mutable fields: full name, location, start date, and
 * lists of driver strings and CategoryItem objects. The id, edit date, status and end date are
 * write-only here.
 */
package model;

import java.util.ArrayList;

/**
 * Próxima carrera del calendario
 */
public class NextRaceItem {

    private int id;
    private String editDate;
    private String fullName;
    private String location;
    private String status;
    private String startDate;
    private String endDate;
    private ArrayList<String> drivers;
    private ArrayList<CategoryItem> categories;

    public void setId(int id) {
        this.id = id;
    }

    public void setEditDate(String editDate) {
        this.editDate = editDate;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this item; it
     * is null until setDrivers runs.
     */
    public ArrayList<String> getDrivers() {
        return drivers;
    }

    public void setDrivers(ArrayList<String> drivers) {
        this.drivers = drivers;
    }

    public ArrayList<CategoryItem> getCategories() {
        return categories;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are seen through
     * getCategories.
     */
    public void setCategories(ArrayList<CategoryItem> categories) {
        this.categories = categories;
    }
}
