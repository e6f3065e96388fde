/*
 * Binds upcoming race entries to rows of a RecyclerView that show category, location, date, hour,
 * first driver and a fixed background image. onCreateViewHolder inflates the row, and
 * NextRacesHomeHolder keeps its seven views. onBindViewHolder turns the item's start date into a
 * short month label plus the hour, then fills the views. Tapping the image opens
 * ProximasCarrerasDet with the date rebuilt as day-MONTH-year. Every bind assumes getStartDate
 * returns "month/day/year hour" with a numeric month from 1 to 12; any other shape makes a split
 * index or the parse throw.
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
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.Glide;
import com.belvitia.esctelmex.ProximasCarrerasDet;
import com.belvitia.esctelmex.R;

import model.NextRaceItem;

import java.util.ArrayList;

public class NextRacesHomeAdapter extends RecyclerView.Adapter<NextRacesHomeAdapter.NextRacesHomeHolder> {
    private static String TAG = "ProximasCarrerasHomeAdapter";
    private ArrayList<NextRaceItem> items = new ArrayList<>();
    private Context context;

    public NextRacesHomeAdapter(Context context, ArrayList<NextRaceItem> items) {
        this.items = items;
        this.context = context;

    }

    @Override
    public void onBindViewHolder(final NextRacesHomeHolder holder, final int position){
        Log.d(TAG, "onBindViewHolder: called.");

        Typeface typefaceMontseratBold = Typeface.createFromAsset(context.getAssets(), "fonts/MontserratBold.ttf");
        Typeface typefaceMontseratRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");

        // months_short is indexed by the month number minus one, so it must hold twelve entries in
        // calendar order.
        String[] meses = context.getResources().getStringArray(R.array.months_short);


        // The value holds the date (month/day/year) and the hour separated by a space
        String days[] = items.get(position).getStartDate().split(" ");
        // A start date with no space has no days[1], and reading it throws
        // ArrayIndexOutOfBoundsException.
        String date = days[0];
        String hour = days[1];

        days = date.split(" ");
        String[] dateSplits = days[0].split("/");
        // For month field "3" and day field "15" this yields months_short[2] + " 15". A
        // non-numeric month throws NumberFormatException, and a month outside 1 to 12 indexes past
        // the array.
        date = meses[Integer.parseInt(dateSplits[0]) - 1] + " " + dateSplits[1];

        ArrayList<String> drivers = items.get(position).getDrivers();
        holder.categoryView.setText(items.get(position).getFullName());
        holder.categoryView.setTypeface(typefaceMontseratBold);
        holder.locationView.setText(items.get(position).getLocation());
        holder.locationView.setTypeface(typefaceMontseratBold);
        holder.dayView.setTypeface(typefaceMontseratRegular);
        holder.dayView.setText(date);
        holder.hourView.setTypeface(typefaceMontseratRegular);
        holder.hourView.setText(hour + "hrs");
        holder.driverLabelView.setTypeface(typefaceMontseratBold);
        holder.driverNameView.setTypeface(typefaceMontseratBold);
        // Only the first driver is shown, and an empty drivers list throws
        // IndexOutOfBoundsException here.
        holder.driverNameView.setText(drivers.get(0));

        // The background drawable is looked up by name at run time, and getIdentifier returns 0
        // when no such resource exists. Glide then loads it at original size without disk caching.
        int resId = context.getResources().getIdentifier("next_races_background", "drawable", context.getPackageName());

        Glide.with(context)
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler splits the start date again rather than reusing the bind
                // values. For month field "3" and day "15" it builds "15-MARZO-" followed by the
                // year field. idioma is sent as the String "1", so the receiving activity must
                // read it as a String.
                String[] mesesCapitales = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
                String date = items.get(position).getStartDate().split(" ")[0];
                String[] datos = date.split("/");
                String day = datos[1];
                String month = mesesCapitales[Integer.parseInt(datos[0]) - 1].toUpperCase();
                String year = datos[2];
                String fecha = day + "-" + month + "-" + year;
                Intent intent = new Intent(context, ProximasCarrerasDet.class);
                intent.putExtra("fecha", fecha);
                intent.putExtra("idioma", "1");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public NextRacesHomeHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_proximas_carreras_list_home, parent, false);
        return new NextRacesHomeHolder(view);
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    public class NextRacesHomeHolder extends RecyclerView.ViewHolder {
        TextView categoryView;
        TextView locationView;
        TextView dayView;
        TextView hourView;
        TextView driverLabelView;
        TextView driverNameView;
        ImageView imageView;

        public NextRacesHomeHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageItemProximaCarrera);
            categoryView = itemView.findViewById(R.id.textNextRaceCategory);
            locationView = itemView.findViewById(R.id.textNextRaceLocation);
            dayView = itemView.findViewById(R.id.textDateDay);
            hourView = itemView.findViewById(R.id.textDateHour);
            driverLabelView = itemView.findViewById(R.id.textDriverLabel);
            driverNameView = itemView.findViewById(R.id.textDriverName);

        }
    }
}
