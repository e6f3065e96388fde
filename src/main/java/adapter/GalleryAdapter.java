/*
 * Binds GalleryPicture records into cards, each with a caption and a full-size picture. Glide
 * loads each picture with an animated circular spinner as the placeholder, falls back to a fixed
 * drawable on error, and uses the item's edit date as a signature so a changed date replaces the
 * cached image.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.Glide;
import com.belvitia.esctelmex.R;

import model.GalleryPicture;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    private static final String TAG = "GaleriasAdapter";
    private ArrayList<GalleryPicture> items = new ArrayList<>();
    private Context context;

    public GalleryAdapter(Context context, ArrayList<GalleryPicture> items) {
        // The caller's list is held by reference, so its contents decide the row count.
        this.items = items;
        this.context = context;
    }

    //inflate layout for view holder
    @Override
    public GalleryAdapter.GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.galeria_imagenes, parent, false );
        GalleryAdapter.GalleryViewHolder holder = new GalleryAdapter.GalleryViewHolder( view );
        return holder;
    }

    //bind data to views
    @Override
    public void onBindViewHolder(GalleryAdapter.GalleryViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: called.");

        //Asignamos la fuente
        Typeface myCustomFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");

        //Agregamos los valores obtenidos a los elementos de la tarjeta
        holder.caption.setText( items.get( position ).getCaption() );

        //Instance de spinner
        CircularProgressDrawable spinner = new CircularProgressDrawable( context );
        // A new spinner is built on every bind, colored from a resource, with a 40-pixel center
        // radius and a 20-pixel stroke.
        spinner.setColorSchemeColors( context.getResources().getColor( R.color.colorIconSocialMedia ) );
        spinner.setCenterRadius( 40F );
        spinner.setStrokeWidth( 20F );
        // start() is needed for the drawable to animate; without it the placeholder would show as
        // a still arc.
        spinner.start();

        //Hacemos llamada a Glide para cargar la imagen
        Glide.with( context )
                .load( items.get( position ).getUrlFullPicture() )
                .signature( new ObjectKey( items.get( position ).getEditDate() ))
                .diskCacheStrategy( DiskCacheStrategy.ALL )
                .placeholder( spinner )
                .error( R.drawable.gen_noticia )
                .into( holder.image );
    }

    //return count de list items
    @Override
    public int getItemCount() {
        // getItemCount returns the list size, so an empty list shows no cards.
        return items.size();
    }

    /**
     * Holds the picture and caption views, looked up once per inflated card.
     */
    public class GalleryViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView caption;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            caption = itemView.findViewById(R.id.txtContent);
            image = itemView.findViewById(R.id.imageGal);
        }
    }
}
