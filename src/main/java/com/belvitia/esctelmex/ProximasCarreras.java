/*
 * Shows a month grid of days and marks the days on which a published race starts, using a race
 * list cached through AppConfig and refreshed from a web service. onCreate sets up the labels and
 * the month header. It then builds the grid from the cached table, starts CalendarFetchTask when
 * the cache is missing or expired, or stops when nothing is cached and there is no network.
 * populateCalendar copies the cached JSON array into raceList, which the inner GridCellAdapter
 * reads when drawing and clicking cells. The arrow buttons change the one-based month and year
 * fields and rebuild the adapter through showMonth, and a tap on a race day opens
 * ProximasCarrerasDet with that cell's date.
 */
package com.belvitia.esctelmex;

import config.AppConfig;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import imageloader.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller to retrieve and present the Calendar with the forthcoming races
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class ProximasCarreras extends AppCompatActivity implements View.OnClickListener {

    // The created formatter is not kept
    {
        new DateFormat();
    }

    /**
     * onClick compares the clicked view by reference against these two arrows to pick the
     * direction.
     */
    private ImageView prevMonthButton;
    private ImageView nextMonthButton;
    private TextView currentMonthLabel;
    /**
     * Its adapter is replaced with a new GridCellAdapter on every populateCalendar and showMonth
     * call.
     */
    private GridView calendarGrid;

    /**
     * Calendar instance used to manage information about current month
     */
    private Calendar calendar;

    /**
     * Month and year only information about the current month
     */
    @SuppressLint("NewApi")
    private int month, year;
    /**
     * A new adapter is built for each displayed month because printMonth fills its cell list once,
     * in the constructor.
     */
    private GridCellAdapter gridAdapter;

    Typeface regularTypeface;
    Typeface semiBoldTypeface;
    /**
     * Shown by the CalendarFetchTask constructor and dismissed in its onPostExecute.
     */
    ProgressDialog progressDialog;
    /**
     * 1 selects English names and the English URL; any other value selects Spanish.
     * loadPreferences sets it to 0.
     */
    int language = 0;

    /**
     * Read by GridCellAdapter.getView and onClick. It starts as an empty array, so the grid can be
     * drawn with no highlights before any data is loaded.
     */
    JSONObject[] raceList = new JSONObject[]{};
    /**
     * Written by populateCalendar on the UI thread and by doInBackground on the worker thread.
     */
    JSONArray racesArray =null;
    JSONObject response = new JSONObject();
    /**
     * Result of the last cache save. onPostExecute shows a retry toast when it is false, which
     * includes the case where the message was not OK and no save was tried.
     */
    Boolean insertResult = false;
    /**
     * Scratch values overwritten for each race checked in getView and onClick.
     */
    String selectedMonthName = null;
    int selectedDay = 0;

    /**
     * Method called when the activity is created by the OS
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.proximas_carreras);

        // The table and cache calls below need the AppConfig database, so it is initialised here
        // when not yet set.
        if (AppConfig.getDatabase() == null)
            AppConfig.init(getApplicationContext());

        regularTypeface =
                Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-Medium.ttf");
        semiBoldTypeface =
                Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-SemiBold.otf");

        AppUtils.setupStatusBar(this);
        // Setup Navigation Drawer
        AppUtils.setupNavigationDrawer(language, getApplicationContext(), this, 5);

        // Runs before any label or URL choice, since those choices read language.
        loadPreferences();

        // Initialise the calendar
        calendar = Calendar.getInstance(new Locale("es", "ES"));

        // Initialise the calendar
        month = calendar.get(Calendar.MONTH) + 1;
        // month is one-based (zero-based MONTH plus one), so monthName is called with month - 1
        // and onClick wraps between 1 and 12.
        year = calendar.get(Calendar.YEAR);

        Log.d("MyCalendarActivity", "Calendar Instance:= " + "Month: " + month + " " + "Year: " + year);

        //Display the labels for each day of the week
        TextView textTwLabel1 = (TextView) findViewById(R.id.Dom);
        TextView textTwLabel2 = (TextView) findViewById(R.id.Lun);
        TextView textTwLabel3 = (TextView) findViewById(R.id.Mar);
        TextView textTwLabel4 = (TextView) findViewById(R.id.Mie);
        TextView textTwLabel5 = (TextView) findViewById(R.id.Jue);
        TextView textTwLabel6 = (TextView) findViewById(R.id.Vie);
        TextView textTwLabel7 = (TextView) findViewById(R.id.Sab);

        textTwLabel1.setTypeface(regularTypeface);
        textTwLabel2.setTypeface(regularTypeface);
        textTwLabel3.setTypeface(regularTypeface);
        textTwLabel4.setTypeface(regularTypeface);
        textTwLabel5.setTypeface(regularTypeface);
        textTwLabel6.setTypeface(regularTypeface);
        textTwLabel7.setTypeface(regularTypeface);


        // The header view ids run from Sunday, but their texts run Monday to Sunday so the columns
        // match printMonth, which puts Monday in the first column.
        textTwLabel1.setText("Lun");
        textTwLabel2.setText("Mar");
        textTwLabel3.setText("Mie");
        textTwLabel4.setText("Jue");
        textTwLabel5.setText("Vie");
        textTwLabel6.setText("Sab");
        textTwLabel7.setText("Dom");

        TextView tituloSeccion = (TextView) findViewById(R.id.titleSection);
        tituloSeccion.setTypeface(regularTypeface);

        // Assign event handlers to the move calendar buttons
        prevMonthButton = (ImageView) findViewById(R.id.prevMonth);
        prevMonthButton.setOnClickListener(this);


        currentMonthLabel = (TextView) findViewById(R.id.currentMonth);
        currentMonthLabel.setTypeface(semiBoldTypeface);
        currentMonthLabel.setText(monthName(month - 1) + " " + year);

        nextMonthButton = (ImageView) findViewById(R.id.nextMonth);
        nextMonthButton.setOnClickListener(this);

        calendarGrid = (GridView) findViewById(R.id.calendar);

        // Populate the calendar with the records
        racesArray = AppConfig.getTable("proxCarrerasEs", "Espanol");
        Boolean refreshStorage = AppConfig.isCacheExpired("proxCarrerasEs", "Espanol");

        // No cached table and no network leaves the grid without an adapter. No cached table with
        // a network starts the download and still falls through to populateCalendar, which draws
        // from whatever the table holds at that moment; onPostExecute then draws it again. An
        // expired cache starts the download and returns, so the grid is drawn once, after it. A
        // fresh cache draws the grid at once.
        if (racesArray == null) {
            if (!AppUtils.isNetworkConnected(this)) {
                Toast.makeText(getApplicationContext(), "Verifica tu conexión de internet", Toast.LENGTH_SHORT).show();
                return;
            }
            CalendarFetchTask fetchTask = new CalendarFetchTask();
            fetchTask.execute();
        } else if (refreshStorage) {
            CalendarFetchTask fetchTask = new CalendarFetchTask();
            fetchTask.execute();
            return;
        }

        populateCalendar();

    }

    /**
     * Downloads the race list on a worker thread, saves it to the local table and redraws the
     * grid. It must be created on the UI thread because its constructor shows the progress dialog.
     */
    public class CalendarFetchTask extends
            AsyncTask<JSONObject, JSONObject, JSONObject> {
        String url;

        public CalendarFetchTask() {
            // The language picks both the lang query parameter of the service URL and the dialog
            // texts.
            if (language == 1) {
                url = "https://webservices.racing.example/APP_WS/services/RacingWS/getCalendar?lang=en";
                progressDialog = ProgressDialog.show(ProximasCarreras.this,
                        "Please wait ...", "Downloading upcoming races ...", true);
            } else {
                url = "https://webservices.racing.example/APP_WS/services/RacingWS/getCalendar?lang=es";
                progressDialog = ProgressDialog.show(ProximasCarreras.this,
                        "Por favor espere ...", "Descargando próximas carreras ...",
                        true);
            }
            // Dismissing the dialog does not cancel the task, so onPostExecute still runs its
            // dismiss and populateCalendar.
            progressDialog.setCancelable(true);
        }

        @Override
        protected JSONObject doInBackground(JSONObject... arg0) {
            try {
                // fetchJson's result replaces the shared response field, which this method also
                // returns.
                response = AppConfig.fetchJson(url, ProximasCarreras.this);
                try {
                    System.out.println("Mensaje de Próximas Carreras = " + response.getString("mensaje"));
                    // The save happens only when "mensaje" is "OK". The races array is stored
                    // under a per-language table key together with the Spanish or English label.
                    if (response.getString("mensaje").equals("OK")) {
                        if (language == 1)
                            insertResult = AppConfig.saveJsonArray("proxCarrerasEn", "ProximasCarreras", response.getJSONArray("races"), "Ingles");
                        else
                            insertResult = AppConfig.saveJsonArray("proxCarrerasEs", "ProximasCarreras", response.getJSONArray("races"), "Espanol");
                    }
                    System.out.println("El resultado de la inserción de proxCarreras es: " + insertResult);
                } catch (JSONException je) {
                    // A JSONException from reading "mensaje" or "races" is logged, and execution
                    // still goes on to read "races" again below.
                    je.printStackTrace();
                    Log.e("Error en el insert:", "error", je);
                }

                // If "races" is missing, this throws again. The outer catch swallows it along with
                // any other failure, including one from fetchJson, and racesArray keeps its
                // previous value.
                racesArray = response.getJSONArray("races");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Runs on the UI thread after doInBackground finishes.
            progressDialog.dismiss();
            if (!insertResult)
                Toast.makeText(getApplicationContext(), "Intenta más tarde.", Toast.LENGTH_SHORT).show();
            // populateCalendar rereads the proxCarrerasEs table rather than using the array held
            // in memory, so the grid shows what is stored.
            populateCalendar();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Builds raceList from the cached table and installs a fresh adapter for the current month and
     * year.
     */
    private void populateCalendar() {

        racesArray = AppConfig.getTable("proxCarrerasEs", "Espanol");

        try {
            // If the table is null, length() throws, the empty catch swallows it and raceList
            // keeps its previous contents. optJSONObject stores null for entries that are not
            // objects.
            raceList = new JSONObject[racesArray.length()];
            for (int i = 0; i < racesArray.length(); i++) {
                raceList[i] = racesArray.optJSONObject(i);
            }
        } catch (Exception e) {
        }
        // The constructor builds every cell for the given month at once. notifyDataSetChanged is
        // called on the new adapter before it is attached.
        gridAdapter = new GridCellAdapter(getApplicationContext(), R.id.calendar_day_gridcell, month, year);
        gridAdapter.notifyDataSetChanged();
        calendarGrid.setAdapter(gridAdapter);

    }

    /**
     * Returns the localized name of a month
     *
     * @param monthint zero-based month
     * @return the month name
     */
    private String monthName(int monthint) {
        // The index is zero-based: 0 gives January or Enero. Values outside 0 to 11 throw
        // ArrayIndexOutOfBoundsException.
        String[] month = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        String[] monthES = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
        if (language == 1)
            return month[monthint];
        else return monthES[monthint];
    }

    /**
     * Display the given month in the calendar
     */
    private void showMonth(int month, int year) {
        // Takes the one-based month from onClick; the adapter's constructor builds the grid for
        // it.
        gridAdapter = new GridCellAdapter(getApplicationContext(), R.id.calendar_day_gridcell, month, year);
        // Calendar months are zero-based, hence month - 1. The current day of the month is kept.
        calendar.set(year, (month - 1), calendar.get(calendar.DAY_OF_MONTH));
        currentMonthLabel.setText(monthName(month - 1) + " " + year);
        gridAdapter.notifyDataSetChanged();
        calendarGrid.setAdapter(gridAdapter);
    }

    /**
     * Loads the preferences; the language is always Spanish
     */
    public void loadPreferences() {
        getSharedPreferences("escuderiaPreferencias", Context.MODE_PRIVATE);
        // Zero selects the Spanish branches of monthName, monthNameUpper, weekdayName and the
        // fetch URL.
        language = 0;

    }

    @Override
    public void onClick(View v) {
        // Both ifs are checked; a click from any other view changes nothing.
        if (v == prevMonthButton) {
            /**
             * If Previous Month Button is clicked, calculate the previous month
             */
            if (month <= 1) {
                month = 12;
                year--;
            } else {
                month--;
            }
            Log.d("MyCalendarActivity", "Setting Prev Month in GridCellAdapter: " + "Month: " + month + " Year: " + year);
            showMonth(month, year);
        }
        if (v == nextMonthButton) {
            /**
             * If Next Month Button is clicked, calculate the next month
             */
            if (month > 11) {
                month = 1;
                year++;
            } else {
                month++;
            }
            Log.d("MyCalendarActivity", "Setting Next Month in GridCellAdapter: " + "Month: " + month + " Year: " + year);
            showMonth(month, year);
        }

    }

    /**
     * Holds one string per grid cell, built once by printMonth: grey trailing days of the previous
     * month, the month's own days, then grey days of the next month up to a full week row. Each
     * entry has the form day-COLOR-MONTHNAME-year, and getView splits it on hyphens. The month
     * names contain no hyphen, so the split yields four parts.
     */
    public class GridCellAdapter extends BaseAdapter implements View.OnClickListener {

        // Offset that turns a zero-based index into a day number
        private static final int DAY_OFFSET = 1;

        private final Context context;

        /**
         * Filled only in the constructor; getCount, getItem and getView read it.
         */
        private final List<String> cells;
        private int daysInMonth;


        /**
         * Today's values, taken from a fresh Calendar in the constructor. printMonth compares them
         * to mark today's cell as BLUE.
         */
        private int currentDayOfWeek;
        private int currentDay;
        private int currentMonth;

        private final String[] monthsEn = {"January", "February", "March", "April", "May", "June",
                "July", "August", "September", "October", "November", "December"};
        private final String[] monthsEs = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
                "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
        /**
         * Indexed by zero-based month, with February at 28; printMonth adds the leap day.
         */
        private int[] daysPerMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30,
                31, 30, 31};
        private final String[] daysOfWeekEn = {"Mon", "Tue", "Wed", "Thu",
                "Fri", "Sat", "Sun"};
        private final String[] daysOfWeekEs = {"Lun", "Mar", "Mie", "Jue",
                "Vie", "Sab", "Dom"};

        /**
         * Reassigned on each getView call. onClick reads the tapped view's tag instead of this
         * field.
         */
        private Button dayButton;

        /**
         * Since this is a GridView implementation, a constructor is created
         */

        public GridCellAdapter(Context context, int textViewResourceId,
                               int month, int year) {
            super();
            // The created formatter is not kept
            new SimpleDateFormat("dd-MMM-yyyy");
            this.context = context;

            this.cells = new ArrayList<String>();

            Log.d("GridCellAdapter", "==> Passed in Date FOR Month: " + month + " Year: " + year);

            // Uses the default locale and time zone, unlike the activity's Spanish calendar. Only
            // the day, weekday and month are taken from it.
            Calendar mCal = Calendar.getInstance();
            this.setCurrentDay(mCal.get(Calendar.DAY_OF_MONTH));
            this.setCurrentDayOfWeek(mCal.get(Calendar.DAY_OF_WEEK));

            Log.d("GridCellAdapter", "New Calendar:= " + mCal.getTime().toString());
            Log.d("GridCellAdapter", "CurrentDayOfWeek :" + getCurrentDayOfWeek());
            Log.d("GridCellAdapter", "CurrentDayOfMonth :" + getCurrentDay());

            // Zero-based, so it can be compared with printMonth's zero-based local currentMonth.
            this.currentMonth = mCal.get(Calendar.MONTH);

            // Print Month
            printMonth(month, year);

            createEventMap(year, month);

        }

        private HashMap<String, Integer> createEventMap(int year, int month) {
            return new HashMap<String, Integer>();
        }

        /**
         * Returns the upper-case month name for a zero-based index. Both the cell strings and the
         * race dates go through it, so their names compare equal.
         */
        private String monthNameUpper(int month) {
            String monthUpperEn = null;
            String monthUpperEs = null;
            if (language == 1) {
                monthUpperEn = monthsEn[month];
                return monthUpperEn.toUpperCase();
            } else {
                monthUpperEs = monthsEs[month];
                return monthUpperEs.toUpperCase();
            }
        }

        /**
         * Takes a zero-based index; February returns 28 here.
         */
        private int getDaysInMonth(int month) {

            return daysPerMonth[month];
        }

        /**
         * Index 0 is Monday, matching printMonth's Monday-first weekday.
         */
        private String weekdayName(int wd) {
            String weekDayName = null;
            if (language == 1)
                weekDayName = daysOfWeekEn[wd];
            else weekDayName = daysOfWeekEs[wd];
            return weekDayName;
        }


        /**
         * Prints Month
         */
        private void printMonth(int mm, int yy) {

            Log.d("GridCellAdapter", "==> printMonth: MM: " + mm + " yy: " + yy);

            int trailingSpaces = 0;


            int daysInPrevMonth = 0;
            int prevMonth = 0;
            int prevYear = 0;
            int nextMonth = 0;
            int nextYear = 0;


            // Converts the one-based month to the zero-based index that the arrays and
            // GregorianCalendar use.
            int currentMonth = mm - 1;

            daysInMonth = getDaysInMonth(currentMonth);

            String currentMonthName = monthNameUpper(currentMonth);
            Log.d("GridCellAdapter", "Current Month:  " + currentMonthName + " having " + daysInMonth + " days.");

            // First day of the displayed month, used for its weekday and its year.
            GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);
            Log.d("GridCellAdapter", "Gregorian Calendar:= " + cal.getTime().toString());


            // Works out the neighbouring months with year wrap. December gives November of the
            // same year and January of yy + 1. January gives December of yy - 1 and February.
            if (currentMonth == 11) {
                prevMonth = currentMonth - 1;
                daysInPrevMonth = getDaysInMonth(prevMonth);
                nextMonth = 0;
                prevYear = yy;
                nextYear = yy + 1;
                Log.d("GridCellAdapter", "*->PrevYear: " + prevYear + " PrevMonth:" + prevMonth + " NextMonth: " + nextMonth + " NextYear: " + nextYear);
            } else if (currentMonth == 0) {
                prevMonth = 11;
                prevYear = yy - 1;
                nextYear = yy;
                daysInPrevMonth = getDaysInMonth(prevMonth);
                nextMonth = 1;
                Log.d("GridCellAdapter", "**–> PrevYear: " + prevYear + " PrevMonth:" + prevMonth + " NextMonth: " + nextMonth + " NextYear: " + nextYear);
            } else {
                prevMonth = currentMonth - 1;
                nextMonth = currentMonth + 1;
                nextYear = yy;
                prevYear = yy;
                daysInPrevMonth = getDaysInMonth(prevMonth);
                Log.d("GridCellAdapter", "***—> PrevYear: " + prevYear + " PrevMonth:" + prevMonth + " NextMonth: " + nextMonth + " NextYear: " + nextYear);
            }


            // Compute how many cells to leave before the first day of the
            // month; weeks start on Monday.


            int currentWeekDay = cal.get(GregorianCalendar.DAY_OF_WEEK) - 2;
            // DAY_OF_WEEK is 1 for Sunday and 2 for Monday, so subtracting 2 gives Monday 0
            // through Saturday 5, and Sunday's -1 becomes 6. For example, a month starting on a
            // Wednesday gets 2 grey cells.
            if (currentWeekDay < 0) {
                currentWeekDay = 6;
            }


            trailingSpaces = currentWeekDay;

            Log.d("GridCellAdapter", "Week Day:" + currentWeekDay);
            Log.d("GridCellAdapter", "Week Day:" + currentWeekDay + " is " + weekdayName(currentWeekDay));
            Log.d("GridCellAdapter", "No. Trailing space to Add: " + trailingSpaces);
            Log.d("GridCellAdapter", "No. of Days in Previous Month: " + daysInPrevMonth);


            // In a leap year the 29th of February is added: to the month itself when mm is 2, or
            // to the previous-month count when mm is 3 so that its grey tail ends at 29. Both
            // branches then build the same three cell groups.
            if (cal.isLeapYear(cal.get(GregorianCalendar.YEAR))) {
                if (mm == 2) {
                    ++daysInMonth;
                } else if (mm == 3) {
                    ++daysInPrevMonth;
                }


                // Trailing Month days
                for (int i = 0; i < currentWeekDay; i++) {
                    Log.d("GridCellAdapter", "PREV MONTH:= " + prevMonth
                            + " => "
                            + monthNameUpper(prevMonth) + " "
                            + String.valueOf((i + daysInPrevMonth
                            - trailingSpaces + DAY_OFFSET) + "- " + trailingSpaces));
                    // Day numbers count back from the end of the previous month. With 2 grey cells
                    // and a 31-day month, i = 0 and i = 1 give 30 and 31.
                    cells.add(String
                            .valueOf((i + daysInPrevMonth - trailingSpaces + DAY_OFFSET) + "-"
                                    + "GREY" + "-" + monthNameUpper(prevMonth) + "-" + prevYear));
                }

                // Current Month Days
                for (int i = 1; i <= daysInMonth; i++) {
                    Log.d(currentMonthName, String.valueOf(i) + " "
                            + monthNameUpper(currentMonth) + " " + yy);
                    // BLUE marks a day only when the day, the zero-based month and the device's
                    // current year all match today.
                    if (i == getCurrentDay() && this.currentMonth == currentMonth && yy == Calendar.getInstance().get(Calendar.YEAR)) {
                        cells.add(String.valueOf(i) + "-BLUE-"
                                + monthNameUpper(currentMonth) + "-" + yy);
                    } else {
                        cells.add(String.valueOf(i) + "-WHITE-" + monthNameUpper(currentMonth) + "-" + yy);
                    }
                }

                // Leading Month days
                for (int i = 0; i < cells.size() % 7; i++) {
                    Log.d("GridCellAdapter", "NEXT MONTH:= " + monthNameUpper(nextMonth));
                    // The bound cells.size() % 7 is re-evaluated as cells are added, so the loop
                    // stops once the count is a multiple of 7. For example, 33 cells become 35
                    // with next-month days 1 and 2, and a count already divisible by 7 adds
                    // nothing.
                    cells.add(String.valueOf(i + 1) + "-GREY" + "-" + monthNameUpper(nextMonth) + "-" + nextYear);
                }

            } else {
                // Same cell layout as the leap-year branch, without the leap-day adjustment.
                for (int i = 0; i < trailingSpaces; i++) {
                    Log.d("GridCellAdapter", "PREV MONTH:= " + prevMonth
                            + " => "
                            + monthNameUpper(prevMonth) + " "
                            + String.valueOf((i + daysInPrevMonth
                            - trailingSpaces + DAY_OFFSET) + "- " + trailingSpaces));
                    cells.add(String
                            .valueOf((i + daysInPrevMonth - trailingSpaces + DAY_OFFSET) + "-"
                                    + "GREY" + "-" + monthNameUpper(prevMonth) + "-" + prevYear));
                }

                // Current Month Days
                for (int i = 1; i <= daysInMonth; i++) {
                    Log.d(currentMonthName, String.valueOf(i) + " "
                            + monthNameUpper(currentMonth) + " " + yy);
                    if (i == getCurrentDay() && this.currentMonth == currentMonth && yy == Calendar.getInstance().get(Calendar.YEAR)) {
                        cells.add(String.valueOf(i) + "-BLUE-"
                                + monthNameUpper(currentMonth) + "-" + yy);
                    } else {
                        cells.add(String.valueOf(i) + "-WHITE-" + monthNameUpper(currentMonth) + "-" + yy);
                    }
                }

                // Leading Month days
                for (int i = 0; i < cells.size() % 7; i++) {
                    Log.d("GridCellAdapter", "NEXT MONTH:= " + monthNameUpper(nextMonth));
                    cells.add(String.valueOf(i + 1) + "-GREY" + "-" + monthNameUpper(nextMonth) + "-" + nextYear);
                }

            }


        }

        @Override
        public int getCount() {
            // Fixed after construction and a multiple of 7, because printMonth's last loop pads
            // the final row.
            return cells.size();
        }

        public void setCurrentDay(int currentDay) {
            this.currentDay = currentDay;
        }

        public int getCurrentDay() {
            return this.currentDay;
        }

        public void setCurrentDayOfWeek(int currentDayOfWeek) {
            this.currentDayOfWeek = currentDayOfWeek;
        }

        public int getCurrentDayOfWeek() {
            return currentDayOfWeek;
        }

        @Override
        public String getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.screen_gridcell, parent, false);
            }


            dayButton = (Button) convertView.findViewById(R.id.calendar_day_gridcell);
            dayButton.setOnClickListener(this);
            dayButton.setTypeface(regularTypeface);


            // ACTIVE DATE CELL
            Log.d("GridCellAdapter", "Current Day: " + getCurrentDay());

            // For example, "15-WHITE-MARZO-2024" splits into day 15, color WHITE, month MARZO and
            // year 2024.
            String[] day_color = cells.get(position).split("-");
            String theday = day_color[0];
            String themonth = day_color[2];
            String theyear = day_color[3];

            dayButton.setText(theday);
            // The tag drops the color, so onClick receives day-MONTH-year.
            dayButton.setTag(theday + "-" + themonth + "-" + theyear);


            Log.d("GridCellAdapter", "Setting GridCell " + theday + "-" + themonth + "-" + theyear);

            if (day_color[1].equals("GREY")) {
                dayButton.setTextColor(getResources().getColor(R.color.lightgray));
            }
            if (day_color[1].equals("WHITE")) {
                dayButton.setTextColor(getResources().getColor(R.color.note_text_disabled));
            }
            if (day_color[1].equals("BLUE")) {
                dayButton.setBackgroundColor(getResources().getColor(R.color.calendarDayCurrent));
                dayButton.setTextColor(getResources().getColor(R.color.white));
            }

            // Resets the shared scratch field before the race scan.
            selectedDay = 0;
            // Each race with status PUB has its startDate split on "/" as month/day/year and
            // compared to the cell; a match overrides the color set above. For example,
            // "3/15/2024" gives monthNameUpper(2), MARZO, and day 15, which highlights the cell
            // 15-...-MARZO-2024. startsWith lets the year part carry trailing text. A date that
            // lacks three slash-separated parts with numeric month and day makes getView throw.
            for (int i = 0; i < raceList.length; i++) {


                if (raceList[i].optString("status").equals("PUB")) {
                    String startDate = raceList[i].optString("startDate"); // Start date, month/day first
                    String[] sd = startDate.split("/");
                    selectedMonthName = monthNameUpper(Integer.parseInt(sd[0]) - 1);
                    selectedDay = Integer.parseInt(sd[1]);

                    if (selectedMonthName.equals(themonth) && selectedDay == Integer.parseInt(theday) && sd[2].startsWith(theyear))

                    {
                        dayButton.setBackgroundResource(R.color.backgroundRouncedFromTo);
                        dayButton.setTextColor(getResources().getColor(R.color.white));
                    }

                }
            }

            return convertView;
        }

        @Override
        public void onClick(View view) {
            // The tag set in getView, for example "15-MARZO-2024".
            String checkingDate = (String) view.getTag();
            String[] dateParts = checkingDate.split("-");
            int checkingDay = Integer.parseInt(dateParts[0]);
            String checkingNomMonth = dateParts[1];

            String match=null;

            // Every race's startDate is parsed before its status is checked, so each entry needs a
            // month/day/year date.
            for (int i = 0; i < raceList.length; i++) {
                String startDate = raceList[i].optString("startDate"); // Start date, month/day first
                String[] sd = startDate.split("/");
                selectedMonthName = monthNameUpper(Integer.parseInt(sd[0]) - 1);
                selectedDay = Integer.parseInt(sd[1]);

                if (raceList[i].optString("status").equals("PUB") && selectedMonthName.equals(checkingNomMonth) && selectedDay == checkingDay && sd[2].startsWith(dateParts[2]))

                    match = "ok";
            }

            // The detail screen opens only when some published race starts on the tapped date;
            // otherwise the tap does nothing. "fecha" carries the tag string and "idioma" the
            // language.
            if (match == "ok") {
                Intent intent = new Intent(ProximasCarreras.this, ProximasCarrerasDet.class);
                intent.putExtra("fecha", checkingDate);
                intent.putExtra("idioma", language);
                startActivity(intent);
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.d("MyCalendarActivity", "Destroying View …");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        View v = getWindow().getDecorView().getRootView();
        // Closes the navigation drawer through AppUtils each time the activity returns to the
        // foreground.
        AppUtils.closeDrawer(v, this);
    }
}
