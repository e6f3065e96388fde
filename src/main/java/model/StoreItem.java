/*
 * Holds one store product as mutable strings. Title, price, brand, SKU, sale URL, image URL and
 * creation date can be read back; the id and status are set but have no getter.
 */
package model;

/**
 * Producto de la tienda
 */
public class StoreItem {

    private int id;
    private String creationDate;
    private String status;
    private String title;
    /**
     * A string, so the price is passed on exactly as given, with no number parsing or currency
     * formatting here.
     */
    private String price;
    private String brand;
    private String sku;
    private String saleUrl;
    private String imageUrl;

    public void setId(int id) {
        this.id = id;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSaleUrl() {
        return saleUrl;
    }

    public void setSaleUrl(String saleUrl) {
        this.saleUrl = saleUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
