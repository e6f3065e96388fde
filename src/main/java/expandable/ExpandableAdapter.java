/*
 * Feeds an expandable list with groups of race names, where each group header shows the currently
 * selected race. Each CategoryGroup gives a group row, and its String items give the child rows.
 * Ids are plain positions and hasStableIds is false. The header depends on selectedPosition, a
 * single child index shared by all groups. It starts at 0 and changes through setSelectedPosition.
 */
package expandable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belvitia.esctelmex.R;

import model.CategoryGroup;

import java.util.ArrayList;

public class ExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<CategoryGroup> groups;
    /**
     * Defaults to 0, so before any selection each header shows its group's first item when one
     * exists.
     */
    private int selectedPosition;

    public ExpandableAdapter(Context context, ArrayList<CategoryGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * No refresh is triggered here, so headers change only when the list rebuilds its group views.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // ResultadosDet usa el id como indice de la carrera
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The same child index in different groups gives the same id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they would change meaning if the groups list changed.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_results_group, parent, false);
        }

        //El encabezado muestra la carrera seleccionada
        CategoryGroup group = groups.get(groupPosition);
        TextView title = convertView.findViewById(R.id.textResultsGroup);
        // With items [A, B, C], selectedPosition 1 shows B and selectedPosition 5 falls back to
        // the title; an empty item list always shows the title.
        if (selectedPosition < group.getItems().size()) {
            title.setText(group.getItems().get(selectedPosition));
        } else {
            title.setText(group.getTitle());
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_results_child, parent, false);
        }

        TextView name = convertView.findViewById(R.id.textResultsChild);
        name.setText(groups.get(groupPosition).getItems().get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
