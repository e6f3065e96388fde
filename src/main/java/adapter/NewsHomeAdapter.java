/*
 * Binds NewsItem records into cards showing a reformatted date, a title, a colored type label and
 * an image. The type string decides both the label and what a tap opens. "noticia" starts
 * NoticiasDriverDet. "galeria" with a video URL passes the URL to ChecoNews.openUrl, and "galeria"
 * without one starts MultimediaImagenes. The card container and the image run the same branching
 * on tap. Glide loads the image at 300 by 300, uses the same drawable as placeholder and error
 * image, and uses the creation date as the cache signature.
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
import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.Glide;
import com.belvitia.esctelmex.ChecoNews;
import com.belvitia.esctelmex.MultimediaImagenes;
import com.belvitia.esctelmex.NoticiasDriverDet;
import com.belvitia.esctelmex.R;

import model.NewsItem;

import java.util.ArrayList;

public class NewsHomeAdapter extends RecyclerView.Adapter<NewsHomeAdapter.ViewHolder> {

    private static final String TAG = "NoticiasHomeAdapter";
    private ArrayList<NewsItem> items = new ArrayList<>();
    private Context context;
    /**
     * ChecoNews is used only to open video URLs for gallery items that have one.
     */
    private ChecoNews news;

    public NewsHomeAdapter(Context context, ArrayList<NewsItem> items, ChecoNews news) {
        this.items = items;
        this.context = context;
        this.news = news;
    }

    //inflate layout for view holder
    @Override
    public NewsHomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.layout_driver_news_list_section, parent, false );
        NewsHomeAdapter.ViewHolder holder = new NewsHomeAdapter.ViewHolder( view );
        return holder;
    }

    //bind data to views
    @Override
    public void onBindViewHolder(NewsHomeAdapter.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: called.");

        //Instanciamos una fuente
        Typeface fontM = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");
        // One typeface is loaded from assets on every bind and applied to the title, the date and
        // the type label.
        holder.title.setTypeface( fontM );
        holder.date.setTypeface( fontM );
        holder.sectionTitle.setTypeface( fontM );

        //Nombres de los meses en abreviado y ya en español
        String[] months = context.getResources().getStringArray(R.array.months_short);

        //Preparamos la fecha
        String [] dateArray = items.get(position).getCreationDate().split(" ");
        // The creation date is split on a space, and its first part is split on slashes into
        // month, day and year. It must have at least three parts and a numeric month, or the parse
        // and the indexing below throw.
        String [] dateArr = dateArray[0].split("/");

        // The short month names are indexed from zero, hence the minus one; a month part of 3
        // selects months[2]. The month must be between 1 and the array length.
        String month = months[Integer.parseInt( dateArr[0] ) - 1];
        // The parts are reordered to day, month name and year, so month 3 day 15 gives 15, then
        // the third short name, then the year.
        String date = dateArr[1] + "/" + month + "/" + dateArr[2];

        //Agregamos los valores obtenidos a los elementos de la tarjeta de la noticia
        holder.date.setText( date );
        holder.title.setText( items.get( position ).getTitle() );

        //Agregamos título de item si es noticia
        if ( items.get( position ).getType().equals("noticia") ){
            holder.sectionTitle.setText( context.getResources().getText( R.string.titleSingleNews ) );
            holder.sectionTitle.setBackgroundColor( context.getResources().getColor( R.color.driverNewsNoticia ) );
        }

        //Agregamos título de item si es galería
        if ( items.get( position ).getType().equals("galeria") ){

            // An empty video URL marks a picture gallery and a non-empty one a video. Both share
            // the gallery background color set below. getVideoUrl must be non-null here.
            if ( items.get( position ).getVideoUrl().isEmpty() ) {
                holder.sectionTitle.setText(context.getResources().getText(R.string.titleGallery));
            }else{
                holder.sectionTitle.setText(context.getResources().getText(R.string.titleVideoSingle));
            }

            holder.sectionTitle.setBackgroundColor( context.getResources().getColor( R.color.driverNewsGaleria ) );
        }

        //Acción para pantalla de detalle de noticia
        holder.container.setOnClickListener( new View.OnClickListener() {
            // A tap on the card container chooses its destination from the same type and video-URL
            // tests used for the label.
            @Override
            public void onClick(View v) {

                //Abrir en la Noticias de DriverNews
                if ( items.get( position ).getType().equals("noticia") ) {
                    Intent intent = new Intent( context, NoticiasDriverDet.class );
                    intent.putExtra("id", String.valueOf( items.get( position ).getId() ));
                    // The detail screen receives the item id as a String extra plus an "idioma"
                    // extra of 0.
                    intent.putExtra("idioma",0);
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    context.startActivity( intent );
                }

                //Abrir en la Galeria de DriverNews
                if ( items.get( position ).getType().equals("galeria") ) {

                    // A gallery with a video opens the URL through the activity instead of
                    // starting an activity with an intent.
                    if (!items.get(position).getVideoUrl().isEmpty()) {
                        news.openUrl( items.get( position ).getVideoUrl() );
                    } else {
                        Intent intent = new Intent( context, MultimediaImagenes.class );
                        intent.putExtra("id", String.valueOf( items.get( position ).getId() ));
                        intent.putExtra("idioma",0);
                        // "fromDriverNews" carries the same id string as the "id" extra.
                        intent.putExtra("fromDriverNews", String.valueOf( items.get( position ).getId() ));
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context
                        // is not an activity.
                        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        context.startActivity( intent );
                    }
                }
            }
        });

        //Acción para pantalla de detalle de noticia desde imagen
        holder.image.setOnClickListener(new View.OnClickListener() {
            // The image listener mirrors the container listener branch for branch, so a change to
            // one must be repeated in the other to keep both tap targets consistent.
            @Override
            public void onClick(View v) {

                //Abrir en la Noticias de DriverNews
                if ( items.get( position ).getType().equals("noticia") ){
                    Intent intent = new Intent( context, NoticiasDriverDet.class );
                    intent.putExtra("id", String.valueOf( items.get( position ).getId()) );
                    intent.putExtra("idioma",0);
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    context.startActivity( intent );
                }

                //Abrir en la Galeria de DriverNews
                if ( items.get( position ).getType().equals("galeria") ){

                    // Logs the bind-time position and video URL before branching.
                    Log.d("fromDriverNews",position + " " + items.get( position ).getVideoUrl());

                    //Si la galería tiene video se abre el video
                    if (!items.get(position).getVideoUrl().isEmpty()) {
                        news.openUrl( items.get( position ).getVideoUrl());
                    } else { //De lo contrario a la galería de imágenes
                        Intent intent = new Intent( context, MultimediaImagenes.class );
                        intent.putExtra("id", String.valueOf( items.get( position ).getId() ));
                        intent.putExtra("idioma",0);
                        intent.putExtra("fromDriverNews", String.valueOf( items.get( position ).getId() ));
                        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        context.startActivity( intent );
                    }
                }
            }
        });

        //Llenamos con la imagen la tarjeta de la noticia
        Glide.with( context )
                .load( items.get( position ).getImageUrl() )
                .placeholder( R.drawable.noticias_ovalo )
                .error( R.drawable.noticias_ovalo )
                .signature( new ObjectKey( items.get(position).getCreationDate() ))
                .override( 300 , 300 )
                .diskCacheStrategy( DiskCacheStrategy.ALL )
                .into( holder.image );
    }

    //return count de list items
    @Override
    public int getItemCount() {
        // getItemCount returns the list size, so an empty list shows no cards.
        return items.size();
    }

    /**
     * Holds the card's views; container and image both get tap listeners on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView date;
        ImageView image;
        LinearLayout container;
        TextView sectionTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.titleNewsSection);
            date = itemView.findViewById(R.id.dateNewsSection);
            image = itemView.findViewById(R.id.imageNewsSection);
            container = itemView.findViewById(R.id.itemNoticiaSectionView);
            sectionTitle = itemView.findViewById(R.id.titleSectionDriver);
        }
    }
}
