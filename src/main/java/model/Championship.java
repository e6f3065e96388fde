/*
 * Holds one championship with its name, description, an inCategory flag, lists of category and
 * driver ids, and its DriverResult entries. Lists are kept as the references the setters receive,
 * so changes made through the list returned by getResults show up in this object.
 */
package model;

import java.util.ArrayList;

/**
 * Campeonato de una categoría con sus resultados
 */
public class Championship {

    private int id;
    private String editDate;
    private String fullName;
    private String description;
    private String status;
    private boolean inCategory;
    /**
     * Category ids are boxed Integer values rather than CategoryItem objects.
     */
    private ArrayList<Integer> categories;
    private ArrayList<Integer> drivers;
    private ArrayList<DriverResult> results;

    public int getId() {
        return id;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public ArrayList<DriverResult> getResults() {
        return results;
    }

    /**
     * A null passed here comes back from getResults as null.
     */
    public void setResults(ArrayList<DriverResult> results) {
        this.results = results;
    }
}
