/*
 * Holds a gallery video's id, thumbnail, caption and YouTube id, and builds its watch URL from
 * that id.
 */
package model;

/**
 * Video de YouTube de una galería
 */
public class GalleryLink {

    private int id;
    private String thumbnailUrl;
    private String youtubeId;
    private String caption;

    public void setId(int id) {
        this.id = id;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /** Liga del video en YouTube */
    public String getUrl() {
        // The id is appended to the fixed watch-page prefix without encoding, so a null youtubeId
        // ends the URL with the text null.
        return "https://www.youtube.com/watch?v=" + youtubeId;
    }
}
