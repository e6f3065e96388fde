/*
 * Holds one Racing Cards background video: an int id, a signature and the thumbnail and video
 * URLs, each with a getter and a setter.
 */
package model;

/**
 * Video de fondo de las Racing Cards
 */
public class ThumbnailItem {

    private int id;
    private String signature;
    /**
     * Separate from videoUrl; nothing here ties the two together, so each must be set on its own.
     */
    private String thumbnailUrl;
    private String videoUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
