/*
 * Renders category tabs whose items may be StoreCategory objects or any other values, and keeps
 * one tab marked as selected. onBindViewHolder picks the label by type and marks the title
 * activated when its position equals selectedPosition. On a tap it stores the new selection,
 * rebinds every row and then passes the position to the CategoryListener. Because selectedPosition
 * starts at 0, the first item shows as selected until a tap or a call to setSelected moves it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitia.esctelmex.R;

import listener.CategoryListener;

import model.StoreCategory;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    // Categorias de la tienda (StoreCategory) o titulos de stickers y videos (String)
    private ArrayList<?> items;
    private Context context;
    private CategoryListener listener;
    private int selectedPosition = 0;

    public CategoryAdapter(Context context, ArrayList<?> items, CategoryListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        Object item = items.get(position);
        if (item instanceof StoreCategory) {
            holder.title.setText(((StoreCategory) item).getLabel());
        } else {
            holder.title.setText(String.valueOf(item));
        }

        // Activation is recomputed on every bind, so a recycled view never keeps an old highlight.
        holder.title.setActivated(position == selectedPosition);

        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(position);
                // Rebinding all rows clears the activated state of the previously selected tab;
                // notifying only the tapped row would leave two tabs activated.
                notifyDataSetChanged();
                listener.onCategorySelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * This only stores the index, so a caller outside the click handler has to refresh the adapter
     * before the highlight moves.
     */
    public void setSelected(int position) {
        selectedPosition = position;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textCategoryItem);
        }
    }
}
