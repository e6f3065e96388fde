/*
 * Holds one news or gallery entry as mutable string fields and orders entries newest first by
 * their numeric timestamp. The timestamp and the video id can only be set. The video id is read
 * back only through getVideoUrl, which builds a YouTube watch link from it.
 */
package model;

/**
 * Noticia o galería del piloto; se ordena de la más reciente a la más antigua
 */
public class NewsItem implements Comparable<NewsItem> {

    private int id;
    private String creationDate;
    private String status;
    private String title;
    private String imageUrl;
    private String timestamp;
    private String videoId;
    private String type;

    @Override
    public int compareTo(NewsItem other) {
        // The arguments are swapped so larger timestamps sort first: with this at "100" and other
        // at "200", Long.compare(200, 100) gives 1, so this entry goes after the other. Both
        // timestamps must be set to decimal digits, or parseLong throws NumberFormatException.
        return Long.compare(Long.parseLong(other.timestamp), Long.parseLong(timestamp));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getStatus() {
        return status;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /** Liga del video en YouTube, vacía si la galería no tiene video */
    public String getVideoUrl() {
        // A null video id throws NullPointerException here, so setVideoId must be called first,
        // even with "" when there is no video.
        return videoId.isEmpty() ? "" : "https://www.youtube.com/watch?v=" + videoId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
