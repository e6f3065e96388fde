/*
 * Builds the navigation menu rows, each with an icon and title taken from a MenuItem, and marks
 * the current section's row as activated. The selected position is fixed when the adapter is
 * constructed, and item ids are plain positions.
 */
package menu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.esctelmex.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<MenuItem> items;
    /**
     * Index of the row shown as activated; it is set only in the constructor.
     */
    private int selectedPosition;

    public MenuAdapter(Activity activity, ArrayList<MenuItem> items, int selectedPosition) {
        this.activity = activity;
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    // AppUtils abre la pantalla segun el id, que es la posicion del item
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row keeps its inflated layout, and every field is rewritten below.
            convertView = activity.getLayoutInflater().inflate(R.layout.layout_menu_item, parent, false);
        }

        ImageView icon = convertView.findViewById(R.id.iconMenuItem);
        TextView title = convertView.findViewById(R.id.titleMenuItem);
        // getIcon holds a drawable resource id, which is passed straight to setImageResource.
        icon.setImageResource(items.get(position).getIcon());
        title.setText(items.get(position).getTitle());

        //Marcamos la seccion en la que se encuentra el usuario
        convertView.setActivated(position == selectedPosition);

        return convertView;
    }
}
