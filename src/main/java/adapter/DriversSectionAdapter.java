/*
 * Binds DriverItem records into rows showing a category label on a colored band, the driver's
 * name, nationality and photo. The band color is found at runtime by building a color resource
 * name from the first category's order and looking it up by identifier, with a fixed default when
 * the item has no categories. The photo is loaded with Glide: it is cached on disk, resized to 250
 * by 250, and keyed by the item's edit date as a signature, so a changed edit date makes Glide
 * fetch the image again instead of reusing the cached copy. Tapping a row starts the PilotosDet
 * activity with the driver id as a string extra.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.Glide;
import com.belvitia.esctelmex.PilotosDet;
import com.belvitia.esctelmex.R;

import model.DriverItem;

import java.util.ArrayList;

public class DriversSectionAdapter extends RecyclerView.Adapter<DriversSectionAdapter.ViewHolder> {

    private static final String TAG = "DriversHomeAdapter";
    /**
     * The constructor replaces this initializer with the caller's list, which is held by
     * reference.
     */
    private ArrayList<DriverItem> items = new ArrayList<>();
    private Context context;

    public DriversSectionAdapter(Context context, ArrayList<DriverItem> items) {
        this.items = items;
        this.context = context;
    }

    //inflate layout for view holder
    @Override
    public DriversSectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.layout_drivers_list_section, parent, false );
        DriversSectionAdapter.ViewHolder holder = new DriversSectionAdapter.ViewHolder( view );
        return holder;
    }

    //bind data to views
    @Override
    public void onBindViewHolder(DriversSectionAdapter.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: called.");

        //Generamos las fuentes que contendra el item
        Typeface fontRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");
        // Two typefaces are loaded from assets on every bind: regular for labels and the category,
        // semi-bold for values.
        Typeface fontSemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.otf");

        //Cambiamos la fuente
        holder.category.setTypeface( fontRegular );

        // This is the default suffix, used only when the item's categories are null.
        int id_category = 16;
        Resources resources = context.getResources();
        String pkgName = context.getPackageName();

        //Obtenemos el color de fondo
        if ( items.get( position ).getCategories() != null ) {
            // Only the first category counts. Its order plus one forms the resource name; for
            // example order 2 gives colorCategories_3. getIdentifier returns 0 when no color of
            // that name exists in the package.
            id_category = items.get(position).getCategories().get(0).getOrder() + 1;
            String myColor = "colorCategories_"+ id_category ;
            int myColorID = resources.getIdentifier(myColor, "color", pkgName);
            holder.category.setText( items.get(position).getCategories().get( 0 ).getFullName() );
            holder.categoryBackground.setBackgroundResource( myColorID );
        } else {
            //ID 16 por defecto
            String myColor = "colorCategories_"+ id_category ;
            int myColorID = resources.getIdentifier(myColor, "color", pkgName);
            // The text is cleared because holders are recycled and would otherwise show an earlier
            // row's category.
            holder.category.setText( "" );
            holder.categoryBackground.setBackgroundResource( myColorID );
        }

        //Cambiamos la fuente
        holder.nameLabel.setTypeface( fontRegular );
        holder.driverName.setTypeface( fontSemiBold );

        // The name and nationality are set on every bind, overwriting whatever a recycled holder
        // last showed.
        holder.driverName.setText( items.get( position ).getFullName() );

        //Cambiamos la fuente
        holder.nationalityLabel.setTypeface( fontRegular );
        holder.nationality.setTypeface( fontSemiBold );

        holder.nationality.setText( items.get( position ).getNationality() );

        //Hacemos llamada a Glide para cargar la imagen
        Glide.with( context )
                .load( items.get( position ).getImageUrl() )
                .signature( new ObjectKey( items.get( position ).getEditDate() ))
                .override( 250 , 250 )
                .diskCacheStrategy( DiskCacheStrategy.ALL )
                .into( holder.driverImage );

        // The anonymous listener captures the bind-time position and reads the item from the list
        // when tapped.
        holder.itemLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent( context, PilotosDet.class );
                // The id is sent as a String extra named "id", not as a number.
                intent.putExtra("id", String.valueOf( items.get( position ).getId()));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not an
                // activity.
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity( intent );
            }
        });
    }

    //return count de list items
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's child views once per inflation; categoryBackground is the band that takes
     * the category color.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView category;
        TextView nameLabel;
        TextView driverName;
        TextView nationalityLabel;
        TextView nationality;
        ImageView driverImage;
        RelativeLayout categoryBackground;
        LinearLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            category = itemView.findViewById(R.id.titleCategory);
            nameLabel = itemView.findViewById(R.id.labelDriverName);
            driverName = itemView.findViewById(R.id.driverName);
            nationalityLabel = itemView.findViewById(R.id.labelDriverNationality);
            nationality = itemView.findViewById(R.id.driverNationality);
            driverImage = itemView.findViewById(R.id.imageDriver);
            categoryBackground = itemView.findViewById(R.id.titleCategoryBackground);
            itemLayout = itemView.findViewById(R.id.itemDriverSectionView);
        }
    }
}
