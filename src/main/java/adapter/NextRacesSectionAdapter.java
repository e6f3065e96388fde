/*
 * Shows upcoming races as cards with category name, location, short month and day, start hour,
 * first driver and a category label, colored per category. onBindViewHolder splits the item's
 * start value, formats the date with the months_short array, and picks a background color by
 * building the name "colorCategories_" plus a number and resolving it at runtime.
 * onCreateViewHolder inflates each card, and NextRacesSectionHolder caches its nine views. The
 * list given to the constructor is read directly.
 */
package adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitia.esctelmex.R;

import model.NextRaceItem;

import java.util.ArrayList;

public class NextRacesSectionAdapter extends RecyclerView.Adapter<NextRacesSectionAdapter.NextRacesSectionHolder> {
    private static String TAG = "ProximasCarrerasHomeAdapter";
    private ArrayList<NextRaceItem> items = new ArrayList<>();
    private Context context;

    public NextRacesSectionAdapter(Context context, ArrayList<NextRaceItem> items) {
        this.items = items;
        this.context = context;

    }

    @Override
    public void onBindViewHolder(final NextRacesSectionHolder holder, final int position){
        Log.d(TAG, "onBindViewHolder: called.");

        Typeface typefaceMontseratBold = Typeface.createFromAsset(context.getAssets(), "fonts/MontserratBold.ttf");
        Typeface typefaceMontseratRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");

        String[] meses = context.getResources().getStringArray(R.array.months_short);


        // The value holds the date (month/day/year) and the hour separated by a space
        String days[] = items.get(position).getStartDate().split(" ");
        // The start value must contain a space, or reading days[1] throws; only the first two
        // space-separated parts are used.
        String date = days[0];
        String hour = days[1];

        days = date.split(" ");
        String[] dateSplits = days[0].split("/");
        // For a date part "3/15/..." the day text becomes "<meses[2]> 15"; the year is not shown.
        // A non-numeric month or one outside the array's range throws.
        date = meses[Integer.parseInt(dateSplits[0]) - 1] + " " + dateSplits[1];

        ArrayList<String> drivers = items.get(position).getDrivers();
        holder.categoryView.setText(items.get(position).getFullName());
        holder.categoryView.setTypeface(typefaceMontseratBold);
        holder.locationView.setText(items.get(position).getLocation());
        holder.locationView.setTypeface(typefaceMontseratBold);
        holder.dayView.setTypeface(typefaceMontseratRegular);
        holder.dayView.setText(date);
        holder.hourView.setTypeface(typefaceMontseratRegular);
        // The hour is shown as given with "hrs" appended, so "10:00" becomes "10:00hrs".
        holder.hourView.setText(hour + "hrs");
        holder.driverLabelView.setTypeface(typefaceMontseratBold);
        holder.driverNameView.setTypeface(typefaceMontseratBold);
        // Only the first driver is shown; an empty driver list throws IndexOutOfBoundsException.
        holder.driverNameView.setText(drivers.get(0));
        holder.titleCategoryView.setTypeface(typefaceMontseratRegular);

        Resources res = context.getResources();
        // Without categories the color "colorCategories_16" is used
        int categoryId = 16;
        if(items.get(position).getCategories() != null) {
            // Only the first category counts, and its order is shifted by one, so order 0 maps to
            // colorCategories_1; a non-null but empty category list throws here.
            categoryId = items.get(position).getCategories().get(0).getOrder() + 1;
            holder.titleCategoryView.setText(items.get(position).getCategories().get(0).getFullName());
        } else {
            holder.titleCategoryView.setText("");
        }

        // getIdentifier resolves the color by name in the app's package and returns 0 when no such
        // resource exists; passing 0 to setBackgroundResource removes the background instead of
        // failing.
        int riderColorResource = res.getIdentifier("colorCategories_" + categoryId, "color", context.getPackageName());


        // The title background and the content area get the same color resource.
        holder.backgroundLayout.setBackgroundResource(riderColorResource);
        holder.contentLayout.setBackgroundResource(riderColorResource);
    }

    @Override
    public NextRacesSectionHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_proximas_carreras_list_section, parent, false);
        return new NextRacesSectionHolder(view);
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    public class NextRacesSectionHolder extends RecyclerView.ViewHolder {
        TextView categoryView;
        TextView locationView;
        TextView dayView;
        TextView hourView;
        TextView driverLabelView;
        TextView driverNameView;
        RelativeLayout backgroundLayout;
        LinearLayout contentLayout;
        TextView titleCategoryView;

        public NextRacesSectionHolder(View itemView) {
            super(itemView);
            backgroundLayout = itemView.findViewById(R.id.titleCategoryBackground);
            contentLayout = itemView.findViewById(R.id.backgroundContent);
            categoryView = itemView.findViewById(R.id.textNextRaceCategory);
            locationView = itemView.findViewById(R.id.textNextRaceLocation);
            dayView = itemView.findViewById(R.id.textDateDay);
            hourView = itemView.findViewById(R.id.textDateHour);
            driverLabelView = itemView.findViewById(R.id.textDriverLabel);
            driverNameView = itemView.findViewById(R.id.textDriverName);
            titleCategoryView = itemView.findViewById(R.id.titleCategory);

        }
    }
}
