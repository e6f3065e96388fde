/*
 * Holds a driver's profile texts and image URLs plus two nested lists: career EventItem entries
 * and the CategoryItem records the driver belongs to. Every value goes through plain accessors,
 * and both lists are kept as the references passed in.
 */
package model;

import java.util.ArrayList;

/**
 * Piloto de la sección Pilotos
 */
public class DriverItem {

    private int id;
    /**
     * The edit date is kept as text exactly as received, without parsing.
     */
    private String editDate;
    private String status;
    private String imageUrl;
    /**
     * This is a second image URL, separate from imageUrl, and it has only a setter.
     */
    private String smartTvImageUrl;
    private String fullName;
    private String birthPlace;
    private String nationality;
    private String residence;
    private String favoriteTracks;
    private String hobbies;
    /**
     * Career entries; getEvents returns this same list reference.
     */
    private ArrayList<EventItem> events;
    /**
     * Categories reuse CategoryItem, so they carry the same id, name and image fields as the
     * category list.
     */
    private ArrayList<CategoryItem> categories;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEditDate() {
        return editDate;
    }

    public void setEditDate(String editDate) {
        this.editDate = editDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSmartTvImageUrl(String smartTvImageUrl) {
        this.smartTvImageUrl = smartTvImageUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getResidence() {
        return residence;
    }

    public void setResidence(String residence) {
        this.residence = residence;
    }

    public String getFavoriteTracks() {
        return favoriteTracks;
    }

    public void setFavoriteTracks(String favoriteTracks) {
        this.favoriteTracks = favoriteTracks;
    }

    public String getHobbies() {
        return hobbies;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public ArrayList<EventItem> getEvents() {
        return events;
    }

    /**
     * A null passed here comes back from getEvents as null.
     */
    public void setEvents(ArrayList<EventItem> events) {
        this.events = events;
    }

    public ArrayList<CategoryItem> getCategories() {
        return categories;
    }

    /**
     * Changes made later to the passed list show up through getCategories.
     */
    public void setCategories(ArrayList<CategoryItem> categories) {
        this.categories = categories;
    }
}
