/*
 * Holds one gallery photo as plain mutable fields: an int id, thumbnail and full-size image URLs,
 * a caption and an edit date. Only the full URL, the caption and the edit date can be read back;
 * the id and the thumbnail URL can only be set.
 */
package model;

/**
 * Foto de una galería
 */
public class GalleryPicture {

    private int id;
    private String urlThumbnailPicture;
    private String urlFullPicture;
    private String caption;
    /**
     * Kept as the raw string passed to the setter; nothing here parses or checks it.
     */
    private String editDate;

    public void setId(int id) {
        this.id = id;
    }

    public void setUrlThumbnailPicture(String urlThumbnailPicture) {
        this.urlThumbnailPicture = urlThumbnailPicture;
    }

    public String getUrlFullPicture() {
        return urlFullPicture;
    }

    public void setUrlFullPicture(String urlFullPicture) {
        this.urlFullPicture = urlFullPicture;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getEditDate() {
        return editDate;
    }

    public void setEditDate(String editDate) {
        this.editDate = editDate;
    }
}
