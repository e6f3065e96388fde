/*
 * Holds one section entry as image, link and name strings; the name can be set but has no getter
 * here.
 */
package model;

/**
 * Sección de los Hermanos Fittipaldi
 */
public class SectionItem {

    private String image;
    private String link;
    private String name;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }
}
