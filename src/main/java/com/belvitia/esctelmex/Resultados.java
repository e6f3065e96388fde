/*
 * Lists the published categories that appear in at least one published race or championship,
 * reading from three cached tables, and opens ResultadosDet with the tapped category's id and
 * name. onCreate shows the list straight from the cache when all three tables exist and the
 * results table is younger than the refresh period. Otherwise ResultsTask downloads races and
 * championships, and also categories when that table was missing, stores them, and calls
 * showCategories on the main thread. If a table is missing and there is no network, only a toast
 * appears and no list is built.
 */
package com.belvitia.esctelmex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import config.AppConfig;

import imageloader.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Categorías que tienen resultados; cada una abre ResultadosDet
 */
public class Resultados extends AppCompatActivity {

    /**
     * Holds the latest download answer. It is written on the background thread and handed back to
     * onPostExecute.
     */
    JSONObject response = new JSONObject();
    ProgressDialog progressDialog;
    /**
     * Ends up true only when both the races save and the championships save succeed in a download.
     * When it is false, onPostExecute shows the retry toast.
     */
    Boolean insertResult = false;
    JSONArray categories = null;
    JSONArray results = null;
    JSONArray championships = null;
    int language = 0;
    Typeface typeface;

    /**
     * These are parallel lists: position i in categoryIds and position i in categoryNames describe
     * the same row, and the item click depends on that.
     */
    ArrayList<String> categoryIds = new ArrayList<String>();
    ArrayList<String> categoryNames = new ArrayList<String>();

    public void showCategories() {

        // The tables are read again here because ResultsTask may have just replaced them in the
        // store.
        categories = AppConfig.getTable("categoriasEs", "Espanol");
        results = AppConfig.getTable("resultadosEs", "Espanol");
        championships = AppConfig.getTable("edoCampeonatosEs", "Espanol");

        //categorias de las carreras y campeonatos publicados
        HashSet<Integer> withResults = new HashSet<Integer>();
        addCategories(results, withResults);
        addCategories(championships, withResults);

        // Each call builds new lists, so calling again after a download doesn't add the rows a
        // second time.
        categoryIds = new ArrayList<String>();
        categoryNames = new ArrayList<String>();

        try {
            // If categories is null, length() throws. The outer catch then leaves both lists
            // empty, and an empty list is shown.
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.optJSONObject(i);
                try {
                    // A category is listed only if its id is in withResults. For example, a
                    // category with id 7 and status PUB appears only when some published race or
                    // championship names 7 in its categories.
                    if (category.optString("status").equalsIgnoreCase("PUB") && withResults.contains(category.getInt("id"))) {
                        String name = category.getString("fullName");
                        categoryIds.add(String.valueOf(category.getInt("id")));
                        categoryNames.add(name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView title = (TextView) findViewById(R.id.titleSection);
        title.setTypeface(typeface);

        ListView categoriesList = (ListView) findViewById(R.id.listResultsSection);
        categoriesList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categoryNames));
        categoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Resultados.this, ResultadosDet.class);
                intent.putExtra("id", categoryIds.get(position));
                intent.putExtra("fullName", categoryNames.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Adds every category id of each published item to ids. An item without a status or a
     * categories array throws JSONException and is skipped. For example,
     * [{"status":"PUB","categories":[1,4]},{"status":"BOR","categories":[2]}] adds 1 and 4 only.
     */
    private void addCategories(JSONArray items, HashSet<Integer> ids) {
        try {
            for (int i = 0; i < items.length(); i++) {
                try {
                    if (items.optJSONObject(i).getString("status").equals("PUB")) {
                        JSONArray itemCategories = items.optJSONObject(i).getJSONArray("categories");
                        for (int j = 0; j < itemCategories.length(); j++) {
                            ids.add(itemCategories.getInt(j));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultados);

        // The store is opened once per process. init checks for null itself, so a second call
        // changes nothing.
        if (AppConfig.getDatabase() == null) {
            AppConfig.init(getApplicationContext());
        }

        typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-Medium.ttf");

        AppUtils.setupStatusBar(this);
        AppUtils.setupNavigationDrawer(language, getApplicationContext(), this, 6);

        results = AppConfig.getTable("resultadosEs", "Espanol");
        championships = AppConfig.getTable("edoCampeonatosEs", "Espanol");
        categories = AppConfig.getTable("categoriasEs", "Espanol");

        // Any missing table means a download is needed, and the network is checked first.
        if (results == null || championships == null || categories == null) {
            if (!AppUtils.isNetworkConnected(this)) {
                Toast.makeText(getApplicationContext(), "Verifica tu conexión de internet.", Toast.LENGTH_SHORT).show();
                return;
            }
            new ResultsTask().execute();
        } else if (AppConfig.isCacheExpired("resultadosEs", "Espanol")) {
            new ResultsTask().execute();
        } else {
            showCategories();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.closeDrawer(getWindow().getDecorView().getRootView(), this);
    }

    public class ResultsTask extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        String url = "https://webservices.team-app.example/APP_WS/services/TeamWS/getResults?lastUpdate=0000-00-00%2000:00&lang=es";
        String categoriesUrl = "https://webservices.team-app.example/APP_WS/services/TeamWS/getCategories?lastUpdate=0000-00-00%2000:00&lang=es";

        public ResultsTask() {
            // The dialog is shown in the constructor, so it appears on the main thread when new
            // ResultsTask() runs, before execute.
            progressDialog = ProgressDialog.show(Resultados.this, "Por favor espere ...", "Descargando resultados ...", true);
            progressDialog.setCancelable(true);
        }

        @Override
        protected JSONObject doInBackground(JSONObject... param) {
            try {
                response = AppConfig.fetchJson(url, Resultados.this);
                // fetchJson returns an empty object on any failure. getString("mensaje") then
                // throws JSONException, nothing is saved, and insertResult keeps its earlier
                // value.
                if (response.getString("mensaje").equals("OK")) {
                    insertResult = AppConfig.saveJsonArray("resultadosEs", "Resultados", response.getJSONArray("races"), "Espanol");
                    // The championships save is placed before && so it still runs when the races
                    // save has failed.
                    insertResult = AppConfig.saveJsonArray("edoCampeonatosEs", "Resultados", response.getJSONArray("championships"), "Espanol") && insertResult;
                }
                System.out.println("El resultado de la inserción de resultados es: " + insertResult);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Error en el insert:", "error", e);
            }
            try {
                // This reads the field set in onCreate, so categories are downloaded only when
                // that table was missing at startup.
                if (categories == null) {
                    JSONObject categoriesResponse = AppConfig.fetchJson(categoriesUrl, Resultados.this);
                    if (categoriesResponse.getString("mensaje").equals("OK")) {
                        AppConfig.saveJsonArray("categoriasEs", "Categorias", categoriesResponse.getJSONArray("categories"), "Espanol");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Error en el insert:", "error", e);
            }
            return response;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // showCategories runs even after a failed download and lists whatever the store
            // already holds.
            progressDialog.dismiss();
            if (!insertResult) {
                Toast.makeText(getApplicationContext(), "Intenta más tarde.", Toast.LENGTH_SHORT).show();
            }
            showCategories();
        }
    }

}
