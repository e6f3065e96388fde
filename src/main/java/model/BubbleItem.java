/*
 * Carries the fields of a push notification shown in a bubble. prepare turns missing tipo, id and
 * urlExterna values into empty strings, so those three getters return non-null values once it has
 * run.
 */
package model;

/**
 * Notificación push que se muestra en la burbuja
 */
public class BubbleItem {

    private String body;
    private String title;
    private String imageUrl;
    private String icon;
    private String action;
    private String tipo;
    private String id;
    private String urlExterna;

    /** Deja vacíos el tipo, el id y la liga que no trae el mensaje */
    public void prepare() {
        // Only null is replaced, and a value already set is kept. A setter called afterwards can
        // put null back, so prepare belongs after all setters.
        if (tipo == null) tipo = "";
        if (id == null) id = "";
        if (urlExterna == null) urlExterna = "";
    }

    public void setBody(String body) {
        this.body = body;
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

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrlExterna() {
        return urlExterna;
    }

    public void setUrlExterna(String urlExterna) {
        this.urlExterna = urlExterna;
    }
}
