/*
 * Lists the home-screen section rows as images with drag handles and reorders them in place.
 * onBindViewHolder resolves each row's image by drawable name. When a finger goes down on the
 * handle, it passes the holder to the DragStartListener so a drag can begin. moveRow performs each
 * reorder: it moves the ConfigRow within the held list, renumbers every rowDestiny to its new
 * index, notifies the RecyclerView and then the RowChangeListener. getRows returns that same list
 * reference, including the new order.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitia.esctelmex.R;

import listener.DragStartListener;
import listener.RowChangeListener;

import model.ConfigRow;

import java.util.ArrayList;

public class ConfigAdapter extends RecyclerView.Adapter<ConfigAdapter.ConfigViewHolder> {

    private ArrayList<ConfigRow> rows;
    private Context context;
    private DragStartListener dragListener;
    private RowChangeListener rowListener;

    public ConfigAdapter(Context context, ArrayList<ConfigRow> rows, DragStartListener dragListener, RowChangeListener rowListener) {
        this.context = context;
        this.rows = rows;
        this.dragListener = dragListener;
        this.rowListener = rowListener;
    }

    @Override
    public ConfigViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_config_row, parent, false);
        return new ConfigViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ConfigViewHolder holder, int position) {
        //Imagen de la seccion que representa el renglon
        int drawableId = context.getResources().getIdentifier(rows.get(position).getDrawableIdentifier(), "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has the row's name.
        holder.rowImage.setImageResource(drawableId);

        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so the event keeps reaching other
                // handlers.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    // Mueve el renglon y guarda en cada uno su nuevo lugar
    public void moveRow(int fromPosition, int toPosition) {
        // Removing and then inserting shifts the rows in between: moving from 0 to 2 in [A, B, C]
        // gives [B, C, A].
        ConfigRow row = rows.remove(fromPosition);
        rows.add(toPosition, row);
        // After this loop each rowDestiny equals its list index, here B=0, C=1 and A=2, while
        // rowOrigin keeps its earlier value.
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).setRowDestiny(i);
        }
        // Notification uses the original from and to indexes, which match the move just made on
        // the list.
        notifyItemMoved(fromPosition, toPosition);
        rowListener.onRowMoved(fromPosition, toPosition);
    }

    /**
     * This swaps the list reference without notifying the RecyclerView, so the caller has to
     * trigger a refresh.
     */
    public void setRows(ArrayList<ConfigRow> rows) {
        this.rows = rows;
    }

    public ArrayList<ConfigRow> getRows() {
        return rows;
    }

    public class ConfigViewHolder extends RecyclerView.ViewHolder {
        ImageView rowImage;
        ImageView dragHandle;

        public ConfigViewHolder(View itemView) {
            super(itemView);
            rowImage = itemView.findViewById(R.id.imageConfigRow);
            dragHandle = itemView.findViewById(R.id.dragConfigRow);
        }
    }
}
