/*
 * Shows a list of Gallery entries in a RecyclerView, each row holding a title in the Montserrat
 * font and a thumbnail loaded through Glide. Tapping either the row layout or the image opens
 * InternalBrowser with the URL of that gallery's first link. The adapter keeps the caller's list
 * itself, not a copy, so later changes to it appear after the next notify call.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.belvitia.esctelmex.InternalBrowser;
import com.belvitia.esctelmex.R;

import model.Gallery;

import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;

public class GalleryAdapter3 extends RecyclerView.Adapter<GalleryAdapter3.SectionViewHolder> {

    private static final String TAG = "GaleriasAdapter";

    // This array item contain all the items of the ArrayList
    private ArrayList<Gallery> items = new ArrayList<>();
    private Context context;

    /**
     * Looks up the three row views once per inflated layout, so each bind only sets their
     * contents.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        ImageView image;
        LinearLayout itemLayout;

        public SectionViewHolder(final View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.titleGallerySection);
            image = (ImageView) itemView.findViewById(R.id.imageGallerySection);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.itemGallerySectionView);
        }
    }

    // Each element in the data set is a Category Gallery
    public GalleryAdapter3(Context context, ArrayList<Gallery> galleries) {
        // Both getItemCount and every bind read this same list, so it must not be null.
        this.items = galleries;
        this.context = context;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params but leaves
        // attaching the row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_galerias_list_section, parent, false);
        SectionViewHolder holder = new SectionViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder: called.");

        // The font is read from the app's assets on every bind.
        Typeface typefaceMontseratRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");
        holder.title.setTypeface(typefaceMontseratRegular);

        holder.title.setText(items.get(position).getTitle());

        // The row and the image start the same screen; each gallery needs at least one link,
        // because get(0) on an empty link list throws when tapped.
        holder.itemLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent intent = new Intent(context, InternalBrowser.class);
                intent.putExtra("url", items.get(position).getLinks().get(0).getUrl());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                // Activity, such as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent intent = new Intent(context, InternalBrowser.class);
                intent.putExtra("url", items.get(position).getLinks().get(0).getUrl());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // Using the edit date as the Glide signature changes the cache key, so an edited picture
        // is fetched again instead of served from the cache; the image is decoded for a 300 by 300
        // pixel target and both source and resized copies are cached on disk.
        Glide.with(context).load(items.get(position).getUrlPicture()).signature(new ObjectKey(items.get(position).getEditDate())).override(300, 300).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
