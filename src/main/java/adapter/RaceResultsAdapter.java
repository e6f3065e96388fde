/*
 * Renders race standings rows in a RecyclerView, where each DriverResult gives a place, a driver
 * name and points. Rows whose driver is flagged by isDriverET get a highlighted background. The
 * holder caches the three TextViews and the row layout once per inflated row. On every bind,
 * onBindViewHolder loads the font, fills the texts and then sets the background. The list given to
 * the constructor is read directly on each bind.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitia.esctelmex.R;

import model.DriverResult;

import java.util.ArrayList;

public class RaceResultsAdapter extends RecyclerView.Adapter<RaceResultsAdapter.RaceResultViewHolder> {

    private static final String TAG = "ResultsEdoCAdapter";
    private ArrayList<DriverResult> items = new ArrayList<>();
    private Context context;

    public RaceResultsAdapter(Context context, ArrayList<DriverResult> items) {
        // Keeps the caller's list reference; the empty list from the field initializer is
        // discarded.
        this.items = items;
        this.context = context;
    }

    //inflate layout for view holder
    @Override
    public RaceResultsAdapter.RaceResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.list_item_result_races, parent, false );
        RaceResultsAdapter.RaceResultViewHolder holder = new RaceResultsAdapter.RaceResultViewHolder( view );
        return holder;
    }

    //bind data to views
    @Override
    public void onBindViewHolder(RaceResultsAdapter.RaceResultViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: called.");

        //Cambiamos el tipo de letra a nuestro medida
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");

        //Aplicamos la tipografía
        holder.position.setTypeface( custom_font );
        holder.pilots.setTypeface( custom_font );
        holder.points.setTypeface( custom_font );

        // Place and points are turned into strings before display because a number passed straight
        // to TextView.setText would be read as a string resource id; for example a place of 3
        // shows as "3".
        String positionText = String.valueOf( items.get( position ).getPlace() );
        String points = String.valueOf( items.get( position ).getPoints() );

        //Mostramos en pantalla
        holder.position.setText( positionText );
        holder.pilots.setText( items.get( position ).getDriverName() );
        holder.points.setText( points );

        //Cambiamos el color del fondo de la row
        int background = 0;
        boolean check = items.get( position ).isDriverET();

        if ( check ) {
            // Only rows with isDriverET true use this color resource; every other row gets no
            // background.
            background = R.color.resultsDriverET;
        }

        holder.rowLayout.setBackgroundResource( background );
    }

    //return count de list items
    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RaceResultViewHolder extends RecyclerView.ViewHolder {

        TextView position;
        TextView pilots;
        TextView points;
        RelativeLayout rowLayout;

        public RaceResultViewHolder(View itemView) {
            super(itemView);
            position = itemView.findViewById(R.id.txtPosicion);
            pilots = itemView.findViewById(R.id.txtPilotos);
            points = itemView.findViewById(R.id.txtPuntos);
            // Container whose background marks the flagged driver's row.
            rowLayout = itemView.findViewById(R.id.rowDriverPosition);
        }
    }
}
