/*
 * Holds one race category's id, name, text, image URL, edit date and order. CategoriesAdapter
 * shows fullName, and when opening CategoriasDet it sends getId, converted to a string, as the
 * "id" extra.
 */
package model;

/**
 * Categoría de carreras
 */
public class CategoryItem {

    private int id;
    private String status;
    private String urlImage;
    private String fullName;
    private String text;
    private String editDate;
    private int order;

    /**
     * This id becomes the text extra that CategoriesAdapter sends.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getEditDate() {
        return editDate;
    }

    public void setEditDate(String editDate) {
        this.editDate = editDate;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
