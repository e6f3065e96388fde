/*
 * Shows news entries as home-screen cards, each with a formatted date, a title and an image;
 * tapping the image opens the NoticiasDet screen for that entry. onCreateViewHolder inflates the
 * card layout, and NewsHomeHolder looks up its three views once. onBindViewHolder then fills them
 * from the item at the given position in the list passed to the constructor. The adapter keeps
 * that list by reference, so changes to it show only after the RecyclerView rebinds.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.belvitia.esctelmex.NoticiasDet;
import com.belvitia.esctelmex.R;

import model.NewsItem2;

import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;

public class NewsHomeAdapter2 extends RecyclerView.Adapter<NewsHomeAdapter2.NewsHomeHolder> {
    /**
     * The constructor replaces this initial empty list with the caller's list, so getItemCount and
     * binding read the caller's list directly.
     */
    private ArrayList<NewsItem2> items = new ArrayList<>();
    /**
     * Used for assets, resources, Glide requests and starting the detail screen.
     */
    private Context context;

    public NewsHomeAdapter2(Context context, ArrayList<NewsItem2> items) {
        this.items = items;
        this.context = context;

    }

    @Override
    public void onBindViewHolder(final NewsHomeHolder holder, final int position) {
        Log.d("NoticiasHomeAdapter", "onBindViewHolder: called.");
        Typeface typefaceMontseratSemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.otf");
        Typeface typefaceMontseratRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");
        // meses is indexed by the month number minus one, so the month field must be numeric and
        // within the array's range, or the lookup throws.
        String[] meses = context.getResources().getStringArray(R.array.months_short);

        holder.dateView.setTypeface(typefaceMontseratSemiBold);
        holder.titleView.setTypeface(typefaceMontseratRegular);

        // The date part is month/day/year; it is shown as "<short month> <day>, <year>"
        String fecha = items.get(position).getCreationDate().split(" ")[0];
        // Splitting on the slash gives month, day and year; for a date part "3/15/..." month 3
        // picks meses[2] and the text becomes "<meses[2]> 15, <year>". A date part without two
        // slashes throws ArrayIndexOutOfBoundsException.
        String[] datos = fecha.split("/");
        fecha = meses[Integer.parseInt(datos[0]) - 1] + " " + datos[1] + ", " + datos[2];

        holder.dateView.setText(fecha);
        holder.titleView.setText(items.get(position).getTitle());
        // The home-specific image is tried first; if it fails, Glide runs the error request, which
        // loads the general image URL. Both requests use the creation date as cache signature, so
        // a cached image is reused until that date changes, and DiskCacheStrategy.ALL keeps both
        // source and resized data on disk.
        Glide.with(context)
                .load(items.get(position).getUrlImageNoticiasHomeApp())
                .error(Glide.with(context.getApplicationContext())
                        .load(items.get(position).getUrlImagen())
                        .signature(new ObjectKey(items.get(position).getCreationDate()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .signature(new ObjectKey(items.get(position).getCreationDate()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);
        // The listener captures the bound position and reads the item at that position when
        // clicked.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, NoticiasDet.class);
                // The id is sent as a String under "id", and "idioma" is sent as the int 0.
                intent.putExtra("id", String.valueOf(items.get(position).getId()));
                intent.putExtra("idioma", 0);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not an
                // Activity, where Android otherwise throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public NewsHomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_noticias_list_home, parent, false);
        return new NewsHomeHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the image, date and title views once per inflated row so binding does not repeat
     * findViewById.
     */
    public class NewsHomeHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView dateView;

        public NewsHomeHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageItemNoticia);
            dateView = itemView.findViewById(R.id.fechaItemNoticia);
            titleView = itemView.findViewById(R.id.titileItemNoticia);
        }
    }
}
