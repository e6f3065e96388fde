/*
 * Shows wallpaper thumbnails loaded with Glide and opens a WallpaperFragment when one is tapped.
 * onBindViewHolder loads the item's thumbnail URL into its ImageView. It also sets a click that
 * builds the fragment with the whole list and the tapped position, so the full view starts at that
 * wallpaper. To reach the support fragment manager, the stored context is cast to
 * FragmentActivity, so the adapter must be built with such an activity.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belvitia.esctelmex.R;

import app.ui.WallpaperFragment;

import model.Wallpaper;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {

    private ArrayList<Wallpaper> items;
    private Context context;

    public WallpaperAdapter(Context context, ArrayList<Wallpaper> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wallpaper_item, parent, false);
        return new WallpaperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WallpaperViewHolder holder, final int position) {
        // Glide is bound to the stored context, so loads follow that context's lifecycle.
        Glide.with(context).load(items.get(position).getThumbnail()).into(holder.thumbnail);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Vista completa de los wallpapers a partir del seleccionado
                WallpaperFragment fragment = new WallpaperFragment(context, items, position);
                // The cast throws ClassCastException when the context is not a FragmentActivity;
                // "wallpaper" is the tag the fragment gets in the manager.
                fragment.show(((FragmentActivity) context).getSupportFragmentManager(), "wallpaper");
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class WallpaperViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageWallpaperItem);
        }
    }
}
