/*
 * Shows a list of EventItem entries in a RecyclerView, each row pairing a year with an event text.
 * RecyclerView calls onCreateViewHolder to inflate a row and cache its two TextViews in the
 * holder. It then calls onBindViewHolder to fill that holder for a given position, and
 * getItemCount bounds the positions it asks for. The list passed to the constructor is the one
 * read at every bind, so the caller owns its contents.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitia.esctelmex.R;

import model.EventItem;

import java.util.ArrayList;

public class EventsDriverAdapter extends RecyclerView.Adapter<EventsDriverAdapter.EventsDriverViewHolder> {

    private static final String TAG = "DriversHomeAdapter";
    private ArrayList<EventItem> items = new ArrayList<>();
    private Context context;

    public EventsDriverAdapter(Context context, ArrayList<EventItem> items) {
        // Keeps the caller's list reference and drops the empty list from the field initializer,
        // so later edits to that list appear only once RecyclerView is notified of them.
        this.items = items;
        this.context = context;
    }

    //inflate layout for view holder
    @Override
    public EventsDriverAdapter.EventsDriverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.layout_events_driver, parent, false );
        EventsDriverAdapter.EventsDriverViewHolder holder = new EventsDriverAdapter.EventsDriverViewHolder( view );
        return holder;
    }

    //bind data to views
    @Override
    public void onBindViewHolder(EventsDriverAdapter.EventsDriverViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: called.");

        //Generamos las fuentes que contendra el item
        Typeface fontM = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");

        //Agregamos la fuente
        holder.year.setTypeface( fontM );
        holder.event.setTypeface( fontM );

        //Agregamos los valores obtenidos a los elementos del evento
        holder.year.setText( items.get( position ).getYear()  );
        holder.event.setText( items.get( position ).getText() );
    }

    //return count de list items
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Lookups by id happen once per inflated row here, so binding only has to set the text and
     * font.
     */
    public class EventsDriverViewHolder extends RecyclerView.ViewHolder {

        TextView year;
        TextView event;

        public EventsDriverViewHolder(View itemView) {
            super(itemView);
            year = itemView.findViewById(R.id.textYearEvent);
            event = itemView.findViewById(R.id.textEvent);
        }
    }
}
