/*
 * Holds a menu entry's title and the image resource id that MenuAdapter shows as its icon; both
 * are set only in the constructor.
 */
package menu;

public class MenuItem {
    private String title;
    private int icon;

    public MenuItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
