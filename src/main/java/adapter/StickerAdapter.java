/*
 * Shows sticker images in a RecyclerView and reports each tap to a StickerListener, passing the
 * Sticker object at the tapped position. The adapter holds the caller's list and listener. Binding
 * only loads the image and attaches the click handler.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belvitia.esctelmex.R;

import listeners.StickerListener;

import model.Sticker;

import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
    private ArrayList<Sticker> items;
    private Context context;
    /**
     * Receives the tapped Sticker; it must be non-null, since onClick calls it without a check.
     */
    StickerListener listener;

    public StickerAdapter(Context context, ArrayList<Sticker> items, StickerListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final StickerHolder holder, final int position) {


        // The sticker's own signature value is the cache key, so Glide reuses the cached image
        // until that value changes; no disk strategy is set, so Glide's default applies.
        Glide.with(context)
                .load(items.get(position).getUrl())
                .signature(new ObjectKey(items.get(position).getSignature()))
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStickerClicked(items.get(position));
            }
        });

    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's, and passes parent with
        // attachToRoot false so layout params come from the RecyclerView.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.cardview_sticker_item, parent, false);
        return new StickerHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static, so it holds no reference to the adapter; it only caches the image view.
     */
    public static class StickerHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public StickerHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.stickerImage);
            LinearLayout stickerItem = itemView.findViewById(R.id.cardViewStickerItem);
        }
    }
}
