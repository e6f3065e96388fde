/*
 * Binds each Wallpaper's high-resolution image into a preview layout using Glide, with no click
 * handling. It takes the same Wallpaper list type as WallpaperAdapter but loads
 * getWallpaperSuperHDAndroid instead of the thumbnail.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belvitia.esctelmex.R;

import model.Wallpaper;

import java.util.ArrayList;

public class WallpaperAdapter2 extends RecyclerView.Adapter<WallpaperAdapter2.PreviewViewHolder> {

    private ArrayList<Wallpaper> items;
    private Context context;

    public WallpaperAdapter2(Context context, ArrayList<Wallpaper> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wallpaper_preview, parent, false);
        return new PreviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {
        // Loading into a recycled ImageView replaces Glide's earlier request for that view, so the
        // image follows the newly bound position.
        Glide.with(context).load(items.get(position).getWallpaperSuperHDAndroid()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PreviewViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageWallpaperPreview);
        }
    }
}
