/*
 * Shows race categories as colored, tappable titles and opens CategoriasDet for the one tapped.
 * onCreateViewHolder inflates each row and ViewHolder finds its title view. onBindViewHolder then
 * fills the title from the CategoryItem at that position, picks a background color from the
 * position and sets the click. The list and context given to the constructor are also read inside
 * the click handler, so the list must still hold that position when the tap happens.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitia.esctelmex.CategoriasDet;
import com.belvitia.esctelmex.R;

import model.CategoryItem;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

    /**
     * The empty list is replaced by the constructor argument; getItemCount and every bind read
     * whichever list is held.
     */
    private ArrayList<CategoryItem> items = new ArrayList<>();
    private Context context;

    public CategoriesAdapter(Context context, ArrayList<CategoryItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public CategoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_categorias_list_section, parent, false);
        return new CategoriesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoriesAdapter.ViewHolder holder, final int position) {
        holder.name.setText(items.get(position).getFullName());

        //El color de la categoria es el mismo que usa CategoriasDet
        int colorId = context.getResources().getIdentifier("colorCategories_" + (position + 1), "color", context.getPackageName());
        // The color name is built from the 1-based position: position 0 looks up colorCategories_1
        // and position 2 looks up colorCategories_3; getIdentifier returns 0 when no such color
        // exists.
        holder.name.setBackgroundResource(colorId);

        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CategoriasDet.class);
                // The id is sent as a String extra under the key "id", so the receiving screen has
                // to read it as text.
                intent.putExtra("id", String.valueOf(items.get(position).getId()));
                // This flag lets startActivity work when the stored context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.titleCategorySection);
        }
    }
}
