/*
 * Shows an ordered list of configuration rows in a RecyclerView that the user can rearrange by
 * dragging, and stores that order as JSON through AppConfig. On creation it reads the saved JSON,
 * or builds and saves a default order of eleven rows when none is stored. The shared rows list
 * flows into ConfigAdapter; Default swaps in a fresh default list, and Done reads the adapter's
 * list back, saves it and opens MainActivity. The adapter receives this activity as its drag
 * listener, and onStartDrag depends on touchHelper, which onCreate creates.
 */
package com.belvitia.esctelmex;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;

import listener.DragStartListener;
import listener.RowChangeListener;

import androidx.appcompat.app.AppCompatActivity;

import model.ConfigRow;

import imageloader.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import adapter.ConfigAdapter;

import touch.RowTouchCallback;

public class Configuracion extends AppCompatActivity implements DragStartListener, RowChangeListener {
    ConfigAdapter adapter;
    RecyclerView recyclerView;
    ItemTouchHelper touchHelper;
    /**
     * Working list of rows; createDefaultRows and the load in onCreate replace it with new list
     * objects rather than editing it in place.
     */
    ArrayList<ConfigRow> rows = new ArrayList<ConfigRow>();
    /**
     * Scratch reference reused while building the defaults; afterwards it points at the last
     * default row.
     */
    ConfigRow currentRow;
    Typeface semiBoldTypeface;
    /**
     * JSON text read from AppConfig; an empty string means no order has been stored yet.
     */
    String savedRows = "";

    /**
     * Builds eleven rows whose origins run 0 to 10 in order, each with destiny 0 and drawable id
     * conf_row_N where N is origin plus one, so origin 4 gets conf_row_5. A new list object is
     * assigned, so any holder of the old list keeps the old rows.
     */
    public void createDefaultRows()
    {
        rows = new ArrayList<ConfigRow>();

        currentRow = new ConfigRow();
        currentRow.setRowOrigin(0);
        currentRow.setRowDestiny(0);
        currentRow.setDrawableIdentifier("conf_row_1");
        rows.add(currentRow);

        currentRow = new ConfigRow();
        currentRow.setRowOrigin(1);
        currentRow.setRowDestiny(0);
        currentRow.setDrawableIdentifier("conf_row_2");
        rows.add(currentRow);

        currentRow = new ConfigRow();
        currentRow.setRowOrigin(2);
        currentRow.setRowDestiny(0);
        currentRow.setDrawableIdentifier("conf_row_3");
        rows.add(currentRow);

        currentRow = new ConfigRow();
        currentRow.setRowOrigin(3);
        currentRow.setRowDestiny(0);
        currentRow.setDrawableIdentifier("conf_row_4");
        rows.add(currentRow);

        currentRow = new ConfigRow();
        currentRow.setRowOrigin(4);
        currentRow.setRowDestiny(0);
        currentRow.setDrawableIdentifier("conf_row_5");
        rows.add(currentRow);

        currentRow = new ConfigRow();
        currentRow.setRowOrigin(5);
        currentRow.setRowDestiny(0);
        currentRow.setDrawableIdentifier("conf_row_6");
        rows.add(currentRow);

        currentRow = new ConfigRow();
        currentRow.setRowOrigin(6);
        currentRow.setRowDestiny(0);
        currentRow.setDrawableIdentifier("conf_row_7");
        rows.add(currentRow);

        currentRow = new ConfigRow();
        currentRow.setRowOrigin(7);
        currentRow.setRowDestiny(0);
        currentRow.setDrawableIdentifier("conf_row_8");
        rows.add(currentRow);

        currentRow = new ConfigRow();
        currentRow.setRowOrigin(8);
        currentRow.setRowDestiny(0);
        currentRow.setDrawableIdentifier("conf_row_9");
        rows.add(currentRow);

        currentRow = new ConfigRow();
        currentRow.setRowOrigin(9);
        currentRow.setRowDestiny(0);
        currentRow.setDrawableIdentifier("conf_row_10");
        rows.add(currentRow);

        currentRow = new ConfigRow();
        currentRow.setRowOrigin(10);
        currentRow.setRowDestiny(0);
        currentRow.setDrawableIdentifier("conf_row_11");
        rows.add(currentRow);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion);

        // The database is initialised only when absent, and before getConfiguration reads from it.
        if(AppConfig.getDatabase() == null)
            AppConfig.init(getApplicationContext());

        savedRows = AppConfig.getConfiguration();
        Typeface regularTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-Medium.ttf");
        semiBoldTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-SemiBold.otf");

        AppUtils.setupStatusBar(this);
        AppUtils.setupNavigationDrawer(1, getApplicationContext(), this);

        TextView textConf1 = (TextView) findViewById(R.id.textConf1);
        textConf1.setTypeface(semiBoldTypeface);

        TextView textConf2 = (TextView) findViewById(R.id.textConf2);
        textConf2.setTypeface(semiBoldTypeface);

        TextView textCancel = (TextView) findViewById(R.id.textCancel);
        textCancel.setTypeface(semiBoldTypeface);

        TextView textDefault = (TextView) findViewById(R.id.textDefault);
        textDefault.setTypeface(semiBoldTypeface);

        TextView textDone = (TextView) findViewById(R.id.textDone);
        textDone.setTypeface(semiBoldTypeface);

        // With nothing stored, the defaults are saved at once, so the next launch parses them in
        // the else branch.
        if(savedRows.isEmpty())
        {
            createDefaultRows();

            String configurationJson = null;
            try {
                configurationJson = ConfigRow.toJson(rows);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppConfig.saveConfiguration(configurationJson);
        } else {
            try {
                // The list is reset before parsing. A JSON error stops the loop but keeps the rows
                // added so far: if the third object lacks rowOrigin, the list ends with two rows.
                rows = new ArrayList<ConfigRow>();
                JSONArray savedRowsArray = new JSONArray(savedRows);

                for(int i=0; i < savedRowsArray.length(); i++)
                {
                    ConfigRow row = new ConfigRow();
                    row.setRowDestiny(savedRowsArray.getJSONObject(i).getInt("rowDestiny"));
                    row.setRowOrigin(savedRowsArray.getJSONObject(i).getInt("rowOrigin"));
                    row.setDrawableIdentifier(savedRowsArray.getJSONObject(i).getString("drawableIdentifier"));
                    rows.add(row);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // touchHelper is kept in a field because onStartDrag later uses it to begin drags on this
        // list.
        recyclerView = (RecyclerView) findViewById(R.id.listConfiguration);

        //Construimos la lista
        adapter = new ConfigAdapter(getApplicationContext(), rows, this, this);
        // The callback wraps the adapter, so moves made through the helper are applied to the
        // adapter's rows.
        RowTouchCallback touchCallback = new RowTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);

        LinearLayout layoutCancel = (LinearLayout) findViewById(R.id.layoutCancel);
        LinearLayout layoutDefault = (LinearLayout) findViewById(R.id.layoutDefault);
        LinearLayout layoutDone = (LinearLayout) findViewById(R.id.layoutDone);

        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Done saves, so closing here leaves the stored order as it was before this
                // screen opened.
                Configuracion.this.finish();
            }
        });

        layoutDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Actualizamos el orden con el default
                createDefaultRows();
                // The adapter must be given the new list object, since createDefaultRows does not
                // change the list the adapter already holds; nothing is saved until Done.
                adapter.setRows(rows);

                //Forzamos a que se recargue la vista
                adapter.notifyDataSetChanged();
            }
        });

        layoutDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's list holds the order produced by the user's drags, so it replaces
                // the activity's copy before saving.
                rows = adapter.getRows();

                for(int i = 0; i < rows.size(); i++)
                {
                    // Logs each row as index, origin, destiny and drawable id.
                    Log.d("ConfigurationH", i+". "+ rows.get(i).getRowOrigin() + " , " + rows.get(i).getRowDestiny() + " , " + rows.get(i).getDrawableIdentifier());
                }

                String configurationJson = null;
                try {
                    configurationJson = ConfigRow.toJson(rows);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Save happens before MainActivity starts; this activity is not finished here, so
                // it stays in the back stack.
                AppConfig.saveConfiguration(configurationJson);

                Intent intent = new Intent(Configuracion.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the navigation drawer each time the screen resumes, so returning here shows it
        // closed.
        AppUtils.closeDrawer(getWindow().getDecorView().getRootView(), this);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder)
    {
        // Called by the adapter through DragStartListener to start a drag on the given row;
        // touchHelper must already be set in onCreate.
        touchHelper.startDrag(viewHolder);
    }
}
