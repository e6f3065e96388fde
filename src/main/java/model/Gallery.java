/*
 * Holds one gallery's title, cover image URL, dates and two child lists: GalleryPicture entries
 * and GalleryLink videos. Both lists are stored and returned as the references given to the
 * setters.
 */
package model;

import java.util.ArrayList;

/**
 * Galería de fotos o videos
 */
public class Gallery {

    private int id;
    private String creationDate;
    private String editDate;
    private String status;
    private String title;
    private String urlPicture;
    /**
     * A null list passed to setPictures comes back from getPictures as null.
     */
    private ArrayList<GalleryPicture> pictures;
    private ArrayList<GalleryLink> links;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * The edit date is kept as text exactly as received.
     */
    public String getEditDate() {
        return editDate;
    }

    public void setEditDate(String editDate) {
        this.editDate = editDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrlPicture() {
        return urlPicture;
    }

    public void setUrlPicture(String urlPicture) {
        this.urlPicture = urlPicture;
    }

    public ArrayList<GalleryPicture> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<GalleryPicture> pictures) {
        this.pictures = pictures;
    }

    public ArrayList<GalleryLink> getLinks() {
        return links;
    }

    public void setLinks(ArrayList<GalleryLink> links) {
        this.links = links;
    }
}
