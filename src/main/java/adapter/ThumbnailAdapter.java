/*
 * Shows a list of thumbnails, each loaded by Glide from the item's URL with the item's signature
 * as the cache key, and tracks one tapped position. A tap moves the selection, rebinds the old and
 * new rows so only the new one gets the border, then passes the item and its position to the
 * listener.
 */
package adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belvitia.esctelmex.R;

import listeners.ThumbnailListener;

import model.ThumbnailItem;

import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {

    // Estas variables contienen los elementos del ArrayList
    private ArrayList<ThumbnailItem> items;
    private Context context;
    /**
     * Starts at 0, but hasSelection stays false until the first tap, so item 0 is not bordered at
     * first.
     */
    private int selectedPosition;
    private boolean hasSelection;
    ThumbnailListener listener;

    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder{
        ImageView thumbnail;
        LinearLayout cardView;

        public ThumbnailViewHolder(final View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.thumbnailVideo);
            cardView = itemView.findViewById(R.id.cardViewVideoBackgroundItem);
        }
    }

    // Proporcionar un constructor a la clase usando las variables
    public ThumbnailAdapter(Context context, ArrayList<ThumbnailItem> items, ThumbnailListener listener) {
        this.context = context;
        // Holds the caller's list as given, so getItemCount and binding read its current contents.
        this.items = items;
        this.listener = listener;
        hasSelection = false;
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        //Creamos una nueva vista
        View view = LayoutInflater.from(context)
                .inflate(R.layout.cardview_video_background_item, parent, false);
        return new ThumbnailViewHolder(view);
    }

    // Reemplaza el contenido de la vista (invocado por el layout manager)
    @Override
    public void onBindViewHolder(final ThumbnailViewHolder holder, final int position) {

        // Mostrar el thumbnail en la imagen del CardView
        Glide.with(context).load(items.get(position).getThumbnailUrl()).signature(new ObjectKey(items.get(position).getSignature())).into(holder.thumbnail);
        Log.d("DrawItem", selectedPosition + " == " + position);

        if(selectedPosition == position && hasSelection){
            holder.cardView.setBackgroundResource(R.drawable.video_rc_border);
        }else{
            // Recycled views keep their old background, so clearing it here stops a border showing
            // on an unselected row.
            holder.cardView.setBackgroundResource(0);
        }

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For example, tapping row 4 while row 1 is selected saves 1 and sets 4; notifying
                // both rebinds row 1 without the border and row 4 with it. On the first tap, the
                // saved value is the initial 0.
                int prevSelectedItem = selectedPosition;
                selectedPosition = position;
                hasSelection = true;

                notifyItemChanged(prevSelectedItem);
                notifyItemChanged(position);

                // The listener gets the selected item first, then its position.
                listener.onVideoSelected(items.get(position));

                listener.onCategoryChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
