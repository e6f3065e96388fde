package model;

import java.util.ArrayList;

/**
 * Grupo de carreras de una categoría en los resultados
 */
public class CategoryGroup {

    private String title;
    private ArrayList<String> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }
}
