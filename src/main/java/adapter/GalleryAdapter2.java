/*
 * Binds a list of Gallery records to rows of a RecyclerView, each showing a title and a thumbnail.
 * onCreateViewHolder inflates the row layout, and GalleryHolder keeps the title, container and
 * image views. onBindViewHolder then fills those views for one position and wires the clicks.
 * Tapping either the container or the image opens MultimediaImagenes with that item's id. The list
 * passed to the constructor is kept by reference, so getItemCount and every bind read its current
 * contents.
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
import com.belvitia.esctelmex.MultimediaImagenes;
import com.belvitia.esctelmex.R;

import model.Gallery;

import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;

public class GalleryAdapter2 extends RecyclerView.Adapter<GalleryAdapter2.GalleryHolder> {
    private ArrayList<Gallery> items = new ArrayList<>();
    private Context context;

    public GalleryAdapter2(Context context, ArrayList<Gallery> items) {
        this.items = items;
        this.context = context;

    }

    @Override
    public void onBindViewHolder(final GalleryAdapter2.GalleryHolder holder, final int position) {
        Log.d("GaleriasAdapter", "onBindViewHolder: called.");
        // The font is created from assets on every bind. Both it and the listeners below are set
        // again each time a recycled holder is reused for another position.
        Typeface typefaceMontseratRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");
        holder.titleView.setTypeface(typefaceMontseratRegular);
        holder.titleView.setText(items.get(position).getTitle());
        // holder.itemView here is the LinearLayout field declared in GalleryHolder, which hides
        // the ViewHolder root field, so the click area is that container view. Both listeners send
        // the same extras: the id as a String and idioma as the int 0. FLAG_ACTIVITY_NEW_TASK lets
        // startActivity run when context is not an Activity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MultimediaImagenes.class);
                intent.putExtra("id", String.valueOf(items.get(position).getId()));
                intent.putExtra("idioma", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MultimediaImagenes.class);
                intent.putExtra("id", String.valueOf(items.get(position).getId()));
                intent.putExtra("idioma", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // Using the edit date as the signature makes it part of Glide's cache key. A changed edit
        // date therefore forces a fresh load, even though DiskCacheStrategy.ALL keeps both the
        // source and the resized 300x300 result on disk.
        Glide.with(context)
                .load(items.get(position).getUrlPicture())
                .signature(new ObjectKey(items.get(position).getEditDate()))
                .override(300, 300)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);
    }

    @Override
    public GalleryAdapter2.GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_galerias_list_section, parent, false);
        return new GalleryAdapter2.GalleryHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class GalleryHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        LinearLayout itemView;
        ImageView imageView;

        public GalleryHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.titleGallerySection);
            imageView = itemView.findViewById(R.id.imageGallerySection);
            this.itemView = itemView.findViewById(R.id.itemGallerySectionView);
        }
    }
}
