/*
 * Lists news entries in a section screen, each row showing a title, a date written day/month/year
 * with a short month name, and a 300 by 300 image. Tapping either the row container or the image
 * opens NoticiasDet for that entry. onCreateViewHolder inflates the section row layout,
 * NewsSectionHolder resolves the views, and onBindViewHolder fills them from the list given to the
 * constructor, which the adapter reads directly.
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
import com.belvitia.esctelmex.NoticiasDet;
import com.belvitia.esctelmex.R;

import model.NewsItem2;

import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;

public class NewsSectionAdapter extends RecyclerView.Adapter<NewsSectionAdapter.NewsSectionHolder> {
    private ArrayList<NewsItem2> items = new ArrayList<>();
    private Context context;

    public NewsSectionAdapter(Context context, ArrayList<NewsItem2> items) {
        this.items = items;
        this.context = context;

    }

    @Override
    public void onBindViewHolder(NewsSectionHolder holder, final int position) {
        Log.d("NoticiasHomeAdapter", "onBindViewHolder: called.");
        Typeface typefaceMontseratRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");
        holder.titleView.setTypeface(typefaceMontseratRegular);
        holder.dateView.setTypeface(typefaceMontseratRegular);
        String[] meses = context.getResources().getStringArray(R.array.months_short);
        // Only the text before the first space is used; it is in month/day/year order.
        String date = items.get(position).getCreationDate().split(" ")[0];
        String[] dateSplited = date.split("/");
        String day = dateSplited[1];
        // The numeric month selects a name at month minus one; for a date part "3/15/..." the text
        // becomes "15/<meses[2]>/<year>". A non-numeric month or one outside the array's range
        // throws.
        String month = meses[Integer.parseInt(dateSplited[0]) - 1];
        String year = dateSplited[2];
        String formatDate = day + "/" + month + "/" + year;
        holder.dateView.setText(formatDate);
        holder.titleView.setText(items.get(position).getTitle());

        // holder.itemView here is NewsSectionHolder's own LinearLayout field, which hides the
        // ViewHolder's root view, so this listener sits on the itemNoticiaSectionView container.
        // Both listeners start the same Intent.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NoticiasDet.class);
                // Extras match the home adapter: id as a String, "idioma" as 0, and
                // FLAG_ACTIVITY_NEW_TASK so a non-Activity context can start the screen.
                intent.putExtra("id", String.valueOf(items.get(position).getId()));
                intent.putExtra("idioma", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NoticiasDet.class);
                intent.putExtra("id", String.valueOf(items.get(position).getId()));
                intent.putExtra("idioma", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // Only the general image URL is loaded, decoded at 300 by 300 pixels; with the creation
        // date as signature, the cached copy is replaced only when that date changes.
        Glide.with(context)
                .load(items.get(position).getUrlImagen())
                .signature(new ObjectKey(items.get(position).getCreationDate()))
                .override(300, 300)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);
    }

    @Override
    public NewsSectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_noticias_list_section, parent, false);
        return new NewsSectionHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class NewsSectionHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dateView;
        /**
         * Shares its name with ViewHolder.itemView, so for this holder type the name refers to the
         * found LinearLayout; if the layout lacks that id it is null and binding fails at
         * setOnClickListener.
         */
        LinearLayout itemView;
        ImageView imageView;

        public NewsSectionHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.titleNewsSection);
            dateView = itemView.findViewById(R.id.dateNewsSection);
            imageView = itemView.findViewById(R.id.imageNewsSection);
            this.itemView = itemView.findViewById(R.id.itemNoticiaSectionView);
        }
    }
}
