/*
 * Holds one pilot video for the Racing Cards. The id, pilot, video URL, thumbnail and signature
 * can be read and written; the loop music URL can only be set.
 */
package model;

/**
 * Video de piloto de las Racing Cards
 */
public class VideoItem {

    private int id;
    private String pilot;
    private String videoUrl;
    /**
     * Has no getter, so a value set here cannot be read back through this class.
     */
    private String loopMusicUrl;
    private String thumbnail;
    private String signature;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPilot() {
        return pilot;
    }

    public void setPilot(String pilot) {
        this.pilot = pilot;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setLoopMusicUrl(String loopMusicUrl) {
        this.loopMusicUrl = loopMusicUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
