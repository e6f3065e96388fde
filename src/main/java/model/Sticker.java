/*
 * Holds one Racing Cards sticker: an int id plus URL, category and signature strings, each with a
 * getter and a setter.
 */
package model;

/**
 * Sticker de las Racing Cards
 */
public class Sticker {

    private int id;
    /**
     * Stored as given; no URL format check is done on set.
     */
    private String url;
    private String category;
    private String signature;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
