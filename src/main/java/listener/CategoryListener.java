/*
 * CategoryAdapter calls this with the tapped position after storing the selection and rebinding
 * its rows.
 */
package listener;

public interface CategoryListener {
    void onCategorySelected(int position);
}
