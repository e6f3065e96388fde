/*
 * Binds a list of AgendaEvent records into RecyclerView rows, all built from one layout, and sets
 * fonts and text on each bind. Each event's transmissions become one HTML string of anchor tags.
 * That string is rendered with Html.fromHtml and passed through a LinkTransformationMethod built
 * from the AgendaRacing activity. The row's link button routes through onLinkClick, which either
 * hands the event link to the activity's openLink or shows an alert dialog. The list and the
 * activity are held by reference from construction, so the list's current contents decide the row
 * count and what each bind reads.
 */
package adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitia.esctelmex.AgendaRacing;
import com.belvitia.esctelmex.R;

import util.LinkTransformationMethod;

import model.AgendaEvent;
import model.EventTransmission;

import java.util.ArrayList;

public class AgendaAdapter extends RecyclerView.Adapter<AgendaAdapter.AgendaViewHolder> {

    private static final String TAG = "AgendaAdapter";
    /**
     * The empty initializer is replaced by the constructor argument, and every bind and
     * getItemCount read this list.
     */
    private ArrayList<AgendaEvent> items = new ArrayList<>();
    private Context context;
    /**
     * The activity has three uses: it is the argument of LinkTransformationMethod, the context for
     * the alert dialog and the target of openLink.
     */
    private AgendaRacing agenda;

    public AgendaAdapter(ArrayList<AgendaEvent> items, Context context, AgendaRacing agenda) {
        this.items = items;
        this.context = context;
        this.agenda = agenda;
    }

    //inflate layout for view holder
    @Override
    public AgendaAdapter.AgendaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself, while passing parent
        // still lets the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.layout_agenda_list_section, parent, false );
        AgendaAdapter.AgendaViewHolder holder = new AgendaAdapter.AgendaViewHolder( view );
        return holder;
    }

    //bind data to views
    @Override
    public void onBindViewHolder(AgendaAdapter.AgendaViewHolder holder, int position) {
        Log.d( TAG, "onBindViewHolder: called." );

        //Definimos las fuentes de letra
        Typeface formula1Bold = Typeface.createFromAsset( context.getAssets(), "fonts/Formula1-Bold.otf" );
        // Four typefaces are loaded from assets on every bind, not once per holder.
        Typeface formula1Reg = Typeface.createFromAsset( context.getAssets(), "fonts/Formula1-Regular.otf" );
        Typeface akzicenzGroBold = Typeface.createFromAsset( context.getAssets(), "fonts/AkzidenzGrotesk-BoldCond.otf" );
        Typeface akzicenzGroReg = Typeface.createFromAsset( context.getAssets(), "fonts/AkzidenzGrotesk-Cond.otf" );

        holder.categoryTitle.setTypeface( akzicenzGroBold );
        holder.title.setTypeface( akzicenzGroBold );
        holder.circuit.setTypeface( akzicenzGroReg );
        holder.slogan.setTypeface( akzicenzGroReg );
        holder.day.setTypeface( formula1Reg );
        holder.raceTitle.setTypeface( formula1Reg );
        holder.hour.setTypeface( formula1Bold );
        holder.hourMessage.setTypeface( formula1Reg );
        holder.transmission.setTypeface( formula1Reg );

        //Texto de la agenda
        holder.categoryTitle.setText( items.get( position ).getCategory() );
        holder.title.setText( items.get( position ).getTitle() );
        holder.circuit.setText( items.get( position ).getCircuit() );

        // The slogan must be non-null. An empty slogan clears the text and sets the logo to GONE
        // so it takes no space. Both branches set both views because holders are recycled and
        // would otherwise keep the previous row's values.
        if ( items.get( position ).getSloganDriver().isEmpty() ){
            holder.slogan.setText("");
            holder.logo.setVisibility(View.GONE);
        } else {
            holder.slogan.setText( items.get( position ).getSloganDriver() );
            holder.logo.setVisibility(View.VISIBLE);
        }

        //Set data in text views
        holder.day.setText( items.get( position ).getDayRace() );
        holder.raceTitle.setText( items.get( position ).getTitleRace() );

        // Deferred events get an asterisk after the hour; for example an hour of 14:00 is shown as
        // 14:00*.
        String asterisco = "";

        if ( items.get( position ).isDeferred() )
            asterisco = "*";

        holder.hour.setText( items.get( position ).getHourRace() + asterisco );

        ArrayList<EventTransmission> transmissions = items.get( position ).getTransmissions();
        String broadcasting = "";

        // Every transmission except the last is followed by " ,". Three transmissions A, B and C
        // give anchor A, " ,", anchor B, " ,", anchor C. An empty list leaves the string empty, so
        // the view shows no text.
        for ( int i = 0; i < transmissions.size(); i++ ) {
            String art = "";
            if ( i != (transmissions.size() - 1) )
                art = " ,";

            // A non-empty URL yields an anchor with an href. Without a URL the anchor has no href,
            // so Html.fromHtml creates no link span and only the text is shown. URL and text are
            // concatenated into the HTML as they are.
            if ( ! transmissions.get( i ).getUrl().isEmpty() )
                broadcasting += "<a href='" + transmissions.get( i ).getUrl() + "' style='text-decoration:none;color:#fff;'>" + transmissions.get( i ).getText() + "</a>" + art;
            else
                broadcasting += "<a style='text-decoration:none;color:#fff;'>" + transmissions.get( i ).getText() + "</a>" + art;
        }

        holder.transmission.setTransformationMethod( new LinkTransformationMethod( agenda ) );
        // LinkMovementMethod is what makes the URL spans respond to taps; without it the links
        // would only be drawn.
        holder.transmission.setMovementMethod( LinkMovementMethod.getInstance() );
        holder.transmission.setText( Html.fromHtml( broadcasting ));

        // The lambda captures the position given at bind time and passes it to onLinkClick.
        holder.linkButton.setOnClickListener( v -> onLinkClick( position, v ) );
    }

    //return count de list items
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each child view once per inflated row, so later binds reuse the references instead
     * of searching the tree.
     */
    public class AgendaViewHolder extends RecyclerView.ViewHolder {

        TextView categoryTitle;
        TextView title;
        TextView circuit;
        TextView slogan;
        TextView day;
        TextView raceTitle;
        TextView hour;
        TextView hourMessage;
        TextView transmission;
        ImageView logo;
        ImageButton linkButton;

        public AgendaViewHolder(View itemView) {
            super(itemView);
            categoryTitle = itemView.findViewById(R.id.textTitleCategory);
            title = itemView.findViewById(R.id.textTitle);
            circuit = itemView.findViewById(R.id.textCircuit);
            slogan = itemView.findViewById(R.id.textSloganDriver);
            day = itemView.findViewById(R.id.textDay);
            raceTitle = itemView.findViewById(R.id.textTitleRace);
            hour = itemView.findViewById(R.id.textHour);
            hourMessage = itemView.findViewById(R.id.textHourMessage);
            transmission = itemView.findViewById(R.id.textTransmision);
            logo = itemView.findViewById(R.id.logoETAgenda);
            linkButton = itemView.findViewById(R.id.btnGoToEventLink);
        }
    }

    /**
     * Opens the event link only when it is non-null and non-empty. Otherwise it shows a one-button
     * dialog whose button has no listener, so tapping it only dismisses the dialog.
     */
    private void onLinkClick(int position, View v) {
        if ( items.get( position ).getEventLink() != null && ! items.get( position ).getEventLink().isEmpty() ){

            if ( ! items.get( position ).getEventLink().isEmpty() ) {
                agenda.openLink( items.get( position ).getEventLink() );
            }

        } else {

            // The builder is given the activity rather than the stored context, because showing a
            // dialog needs an activity window.
            AlertDialog.Builder alert = new AlertDialog.Builder(agenda);
            alert.setTitle("Agenda Racing - FASTmag");
            alert.setMessage("No disponible por el momento.");
            alert.setPositiveButton("Aceptar", null);
            alert.create().show();
        }
    }
}
