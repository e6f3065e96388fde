/*
 * Pairs a store category's key string with its display label, both plain read-write fields.
 */
package model;

/**
 * Categoría de productos de la tienda
 */
public class StoreCategory {

    private String key;
    private String label;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
