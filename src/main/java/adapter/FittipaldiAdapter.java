/*
 * Shows a list of SectionItem images in a RecyclerView and opens each item's link when its image
 * is tapped. Each row is inflated once and its ImageView cached by the holder. Each bind loads the
 * item's image through Glide and sets a click listener that passes the position to onImageClick,
 * which hands that item's link to the Fittipaldi activity's openUrl. The list given to the
 * constructor is read on every bind and every click.
 */
package adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.belvitia.esctelmex.Fittipaldi;
import com.belvitia.esctelmex.R;

import model.SectionItem;

import java.util.ArrayList;

public class FittipaldiAdapter extends RecyclerView.Adapter<FittipaldiAdapter.FittipaldiViewHolder> {

    private static final String TAG = "FittipaldiAdapter";
    private ArrayList<SectionItem> items = new ArrayList<>();
    private Context context;
    private Fittipaldi activity;

    public FittipaldiAdapter(Context context, ArrayList<SectionItem> items, Fittipaldi activity) {
        // Stores the caller's list reference, not a copy, along with the activity that opens
        // links.
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    //inflate layout for view holder
    @Override
    public FittipaldiAdapter.FittipaldiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.layout_fittipaldi_list_section, parent, false );
        FittipaldiAdapter.FittipaldiViewHolder holder = new FittipaldiAdapter.FittipaldiViewHolder( view );
        return holder;
    }

    //bind data to views
    @Override
    public void onBindViewHolder(FittipaldiAdapter.FittipaldiViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: called.");

        // The lambda captures the position of this bind; when the holder is recycled for another
        // row, the next bind replaces this listener, so a tap opens the link of the row currently
        // shown.
        holder.image.setOnClickListener( (View view ) -> onImageClick( position , view ));

        //Hacemos llamada a Glide para cargar la imagen
        Glide.with( context )
                .load( items.get( position ).getImage() )
                .diskCacheStrategy( DiskCacheStrategy.ALL )
                .into( holder.image );

    }

    //return count de list items
    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FittipaldiViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public FittipaldiViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.imageFittipaldiSection);
        }
    }

    /**
     * Looks the item up again at click time, so the captured position must still be within items.
     */
    private void onImageClick(int position, View v) {

        activity.openUrl( items.get( position ).getLink() );
    }
}
