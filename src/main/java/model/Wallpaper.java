/*
 * Holds one wallpaper as strings: a title, a thumbnail and three image URLs. The two iPhone URLs
 * can only be set, while the title, the thumbnail and the Super HD Android URL can also be read
 * back.
 */
package model;

/**
 * Fondo de pantalla
 */
public class Wallpaper {

    private String title;
    /**
     * The 1 and 2 variants are separate fields, neither with a getter.
     */
    private String wallpaperIphone1;
    private String wallpaperIphone2;
    private String wallpaperSuperHDAndroid;
    private String thumbnail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWallpaperIphone1(String wallpaperIphone1) {
        this.wallpaperIphone1 = wallpaperIphone1;
    }

    public void setWallpaperIphone2(String wallpaperIphone2) {
        this.wallpaperIphone2 = wallpaperIphone2;
    }

    public String getWallpaperSuperHDAndroid() {
        return wallpaperSuperHDAndroid;
    }

    public void setWallpaperSuperHDAndroid(String wallpaperSuperHDAndroid) {
        this.wallpaperSuperHDAndroid = wallpaperSuperHDAndroid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
