/*
 * Holds one news item for the news section and the home screen as mutable fields. Description,
 * status and text can be set but have no getters here. Only the id, creation date, title and the
 * three image URLs (regular, HD and home screen) are read back.
 */
package model;

/**
 * Noticia de la sección Noticias y del inicio
 */
public class NewsItem2 {

    private int id;
    /**
     * Stored as given, with no parsing or ordering, unlike NewsItem, which sorts by a timestamp.
     */
    private String creationDate;
    private String description;
    private String status;
    private String text;
    private String title;
    private String urlImagen;
    private String urlImagenHD;
    /**
     * A separate field from urlImagen; no getter falls back from one image URL to another.
     */
    private String urlImageNoticiasHomeApp;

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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public void setUrlImagen(String urlImagen) {
        this.urlImagen = urlImagen;
    }

    public String getUrlImagenHD() {
        return urlImagenHD;
    }

    public void setUrlImagenHD(String urlImagenHD) {
        this.urlImagenHD = urlImagenHD;
    }

    public String getUrlImageNoticiasHomeApp() {
        return urlImageNoticiasHomeApp;
    }

    public void setUrlImageNoticiasHomeApp(String urlImageNoticiasHomeApp) {
        this.urlImageNoticiasHomeApp = urlImageNoticiasHomeApp;
    }
}
