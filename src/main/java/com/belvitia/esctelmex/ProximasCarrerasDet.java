/*
 * Shows the published races whose start date matches a day and month passed in the launching
 * intent, as a list built from stored race, category and driver tables. onCreate parses the
 * "fecha" extra into day and month. When the race and category tables are both stored, it renders
 * straight away. Otherwise, if the network is up, it runs RacesDownloadTask, which then starts
 * CategoriesDownloadTask, and that task's completion renders the list. Both tasks write the
 * activity's response, inserted, races and categories fields from their background threads. Each
 * shows its progress dialog from its constructor, so it must be built on the UI thread.
 */
package com.belvitia.esctelmex;

import config.AppConfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import model.CategoryItem;
import model.NextRaceItem;

import imageloader.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.NextRacesSectionAdapter;

public class ProximasCarrerasDet extends AppCompatActivity {
  /**
   * Stays 0 here because loadPreferences sets it to 0, which picks the Spanish month names,
   * endpoints and dialog texts.
   */
  int language = 0;
  String raceDate = null;
  Bundle extras;
  JSONObject response = new JSONObject();
  Boolean inserted = false;
  JSONArray races = null;
  JSONArray categories = null;
  JSONArray drivers = null;
  /**
   * Filled in onCreate from the "fecha" extra and compared with each race's start day and month
   * name.
   */
  int day = 0;
  String month = null;
  private final String[] monthNamesEn = {"January","February","March","April","May","June","July","August","September","October","November","December"};
  private final String[] monthNamesEs = {"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre"};
  String monthName = null;
  int raceDay = 0;
  RecyclerView racesRecycler;
  ProgressDialog categoriesDialog;
  ProgressDialog racesDialog;
  Typeface titleTypeface;
  ArrayList<NextRaceItem> nextRaces = new ArrayList<NextRaceItem>();
  /**
   * Turns a zero-based month index into an upper-case name, English when language is 1 and Spanish
   * otherwise: index 2 with language 0 gives "MARZO". An index outside 0 to 11 throws, which the
   * per-race catch in showNextRaces absorbs.
   */
  private String localizedMonthName(int index) {
    String n = (language == 1) ? monthNamesEn[index] : monthNamesEs[index];
    return n.toUpperCase();
  }


  /**
   * Opens the preference file but reads no value from it; language is set to 0 every time.
   */
  public void loadPreferences() {
    getSharedPreferences("escuderiaPreferencias", Context.MODE_PRIVATE);

    language = 0;

  }

  /**
   * Reads the three Spanish tables fresh from AppConfig, which replaces any arrays the download
   * tasks assigned. The language argument is not consulted. Matching races become NextRaceItem
   * entries in nextRaces, and the list is then bound to the recycler.
   */
  public void showNextRaces (int language) {
    races = AppConfig.getTable("proxCarrerasEs", "Espanol");
    categories = AppConfig.getTable("categoriasEs", "Espanol");
    drivers = AppConfig.getTable("pilotosEs", "Espanol");
    // This outer catch covers failures outside the per-race try, such as races being null. The
    // loop then ends and the list below is still bound.
    try {
      for (int i = 0; i < races.length(); i++) {
        try {
        // Reads startDate as month then day, split on "/". A start date beginning "3/5/" gives
        // month "MARZO" and day 5, which matches a "fecha" of "5-MARZO".
        String datos[] = (races.optJSONObject(i).optString("startDate")).split("/");
        this.monthName = localizedMonthName(Integer.parseInt(datos[0])-1);
        this.raceDay = Integer.parseInt(datos[1]);
        Log.d("ValidDates","M " + monthName + ":" + this.month + " <--> D " + this.raceDay + ":" + this.day);
        // Keeps only PUB races on the requested day. A missing key or a bad number anywhere in
        // this body drops just this race through the inner catch.
        if((races.optJSONObject(i).getString("status").equals("PUB")) && (monthName.equals(this.month)) && (this.raceDay == this.day)) {
          Log.i("itemNextRace", String.valueOf(races.optJSONObject(i).getInt("id")));
          NextRaceItem item = new NextRaceItem();
          item.setId(races.optJSONObject(i).getInt("id"));
          item.setEditDate(races.optJSONObject(i).getString("editDate"));
          item.setFullName(races.optJSONObject(i).getString("fullName"));
          item.setLocation(races.optJSONObject(i).getString("location"));
          item.setStatus(races.optJSONObject(i).getString("status"));
          item.setStartDate(races.optJSONObject(i).getString("startDate"));
          item.setEndDate(races.optJSONObject(i).getString("endDate"));
          JSONArray driversId = races.optJSONObject(i).getJSONArray("drivers");
          ArrayList<String> driversNames = new ArrayList<String>();
          // Driver names follow the order of the race's driver ids. An id with no row in the
          // drivers table adds nothing, and a matching id that appears twice adds the name twice.
          for(int ic = 0; ic < (driversId.length()); ic++) {
            for (int id = 0; id < drivers.length(); id++) {
              if (drivers.optJSONObject(id).getInt("id") == driversId.getInt(ic)) {
                driversNames.add(drivers.optJSONObject(id).getString("fullName"));
              }
            }
          }
          item.setDrivers(driversNames);
          JSONArray categoriesId = races.optJSONObject(i).getJSONArray("categories");
          // Only the race's first category id is looked up. If no row in the categories table
          // matches it, the item gets no categories.
          if (categoriesId.length() > 0) {
            ArrayList<CategoryItem> categoriasCarrera = new ArrayList<CategoryItem>();
            // position among the published categories that have text
            int categoryOrder = 0;
            for(int iC = 0; iC < categories.length(); iC++) {
              if( categoriesId.getInt(0) == categories.optJSONObject(iC).getInt("id")) {
                CategoryItem c = new CategoryItem();
                c.setId(categories.optJSONObject(iC).getInt("id"));
                c.setStatus(categories.optJSONObject(iC).getString("status"));
                c.setUrlImage(categories.optJSONObject(iC).getString("urlImage"));
                c.setFullName(categories.optJSONObject(iC).getString("fullName"));
                c.setText(categories.optJSONObject(iC).getString("text"));
                c.setEditDate(categories.optJSONObject(iC).getString("editDate"));
                // Published categories whose text is not the literal "null" get their position
                // among such categories. For a table of A (PUB, text), B (draft), C (PUB, text)
                // with C matched, C gets 1. B would get 15.
                if( (categories.optJSONObject(iC).getString("status").equalsIgnoreCase("PUB")) && !(categories.optJSONObject(iC).getString("text").equals("null"))) {
                  c.setOrder(categoryOrder);
                }else {
                  c.setOrder(15);
                }
                categoriasCarrera.add(c);
              }
              // The counter moves after the match check, so a matched category's order counts only
              // the qualifying categories before it.
              if( (categories.optJSONObject(iC).getString("status").equalsIgnoreCase("PUB")) && !(categories.optJSONObject(iC).getString("text").equals("null"))) {
                categoryOrder++;
              }
            }
            if (!categoriasCarrera.isEmpty()) item.setCategories(categoriasCarrera);
          }
          nextRaces.add(item);
        }
        } catch (Exception e) { e.printStackTrace(); }
      }
    }catch (Exception err) {
    }
    // titleTypeface must already be loaded, which onCreate does before calling this.
    TextView titleSection = (TextView) findViewById(R.id.titleSection);
    titleSection.setTypeface(titleTypeface);
    racesRecycler = (RecyclerView) findViewById(R.id.listNextRaces);
    racesRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    NextRacesSectionAdapter adapter = new NextRacesSectionAdapter(getApplicationContext(), nextRaces);
    racesRecycler.setAdapter(adapter);
  }

  public void openRaceList() {
    Intent regresar = new Intent(this, ProximasCarreras.class);
    regresar.putExtra("IDIOMA", this.language);
    startActivity(regresar);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_proximas_carreras_detalle);
    // Initialises AppConfig once per process, before the getTable calls below need its database.
    if( AppConfig.getDatabase() == null ) {
      AppConfig.init(getApplicationContext());
    }
    titleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-Medium.ttf");
    Typeface.createFromAsset(getApplicationContext().getAssets(),  "fonts/Montserrat-SemiBold.otf");
    AppUtils.setupStatusBar(this);
    AppUtils.setupNavigationDrawer(language, getApplicationContext(), this);
    loadPreferences();
    extras = getIntent().getExtras();
    this.raceDate = extras.getString("fecha");
    System.out.println("Fecha que va llegando " + this.raceDate);
    // "fecha" is expected as day-month, so "5-MARZO" gives day 5 and month "MARZO". The month must
    // be upper case in the current language to equal localizedMonthName's output.
    String[] sections = this.raceDate.split("-");
    this.day = Integer.parseInt(sections[0]);
    this.month = sections[1];
    races = AppConfig.getTable("proxCarrerasEs", "Espanol");
    categories = AppConfig.getTable("categoriasEs", "Espanol");
    // The drivers table is not checked here, and neither download task fetches it.
    if((races != null) && (categories !=null)) {
      showNextRaces(this.language);
    } else {
      if (AppUtils.isNetworkConnected(this)) {
        // Starts the download chain, which ends in CategoriesDownloadTask calling showNextRaces.
        new RacesDownloadTask (this.language).execute();
      }else {
        Toast.makeText(getApplicationContext(), "Verifica tu conexión de internet", Toast.LENGTH_SHORT).show();
      }
    }
    ImageButton back = (ImageButton) findViewById(R.id.top_btn_back);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
  }
  @Override
  public void onResume () {
    super.onResume();
    AppUtils.closeDrawer(this.getWindow().getDecorView().getRootView(), this);
  }

  /**
   * The constructor picks the endpoint and messages by language and shows a cancelable spinner
   * dialog, which onPostExecute dismisses.
   */
  public class CategoriesDownloadTask extends AsyncTask<JSONObject, JSONObject, JSONObject> {
    String url;
    public CategoriesDownloadTask(int language) {
      String titleMessage = "";
      String progressMessage = "";
      if (language == 1) {
        this.url = "https://ws.team-app.example/APP_WS/services/TeamWS/getCategories?lastUpdate=0000-00-00%2000:00&lang=en";
        titleMessage = "Please wait ...";
        progressMessage = "Downloading categories ...";
      }else {
        this.url = "https://ws.team-app.example/APP_WS/services/TeamWS/getCategories?lastUpdate=0000-00-00%2000:00&lang=es";
        titleMessage = "Por favor espere ...";
        progressMessage = "Descargando categorías ...";
      }
      categoriesDialog = ProgressDialog.show( ProximasCarrerasDet.this, titleMessage, progressMessage,true);
      categoriesDialog.setCancelable(true);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(JSONObject... params) {
      try {
        // Replaces the shared response field. If the fetch throws, the field keeps its previous
        // value, which is then returned.
        response = AppConfig.fetchJson(url, ProximasCarrerasDet.this);
        try {
          System.out.println("Mensaje de Categorias = " + response.getString("mensaje"));
          if(response.getString("mensaje").equals("OK")) {
            // Saves into the table for the chosen language. The result in inserted is only logged.
            inserted = (language == 1) ? (AppConfig.saveJsonArray("categoriasEn", "Categorias", response.getJSONArray("categories"), "Ingles")) : (AppConfig.saveJsonArray("categoriasEs", "Categorias", response.getJSONArray("categories"), "Espanol"));
          }
          System.out.println("El resultado de la inserción de categorias es: " + inserted);
        } catch (JSONException e) {
          e.printStackTrace();
          Log.e("Error en el insert:", "error", e);
        }
        // Runs even when mensaje is not OK. A missing "categories" key throws here and is caught
        // below, leaving categories unchanged.
        categories = response.getJSONArray("categories");
      } catch (Exception e) {
        e.printStackTrace();
      }
      return response;
    }

    @Override
    protected void onPostExecute(JSONObject res) {
      // optString gives "" for a missing key, so the toast also appears then. The list is still
      // rendered from the stored tables.
      if (!res.optString("mensaje").equals("OK")) Toast.makeText(getApplicationContext(), "Intenta más tarde.", Toast.LENGTH_SHORT).show();
      showNextRaces(language);
      categoriesDialog.dismiss();
    }
  }

  /**
   * Same fetch-and-save shape as CategoriesDownloadTask, but for races. On completion it starts
   * the categories download instead of rendering.
   */
  public class RacesDownloadTask extends AsyncTask<JSONObject, JSONObject, JSONObject> {
    String url;
    public RacesDownloadTask(int language) {
      String titleMessage = "";
      String progressMessage = "";
      if (language == 1) {
        this.url = "https://ws.team-app.example/APP_WS/services/TeamWS/getCalendar?lang=en";
        titleMessage = "Please wait ...";
        progressMessage = "Downloading upcoming races ...";
      }else {
        this.url = "https://ws.team-app.example/APP_WS/services/TeamWS/getCalendar?lang=es";
        titleMessage = "Por favor espere ...";
        progressMessage = "Descargando próximas carreras ...";
      }
      racesDialog = ProgressDialog.show( ProximasCarrerasDet.this, titleMessage, progressMessage,true);
      racesDialog.setCancelable(true);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(JSONObject... params) {
      try {
        response = AppConfig.fetchJson(url, ProximasCarrerasDet.this);
        try {
          System.out.println("Mensaje de Próximas Carreras = " + response.getString("mensaje"));
          if(response.getString("mensaje").equals("OK")) {
            inserted = (language == 1) ? (AppConfig.saveJsonArray("proxCarrerasEn", "ProximasCarreras", response.getJSONArray("races"), "Ingles")) : (AppConfig.saveJsonArray("proxCarrerasEs", "ProximasCarreras", response.getJSONArray("races"), "Espanol"));
          }
          Log.d("proxCarrerasR", url);
          Log.d("proxCarrerasR", language + " - " + response.toString());
          System.out.println("El resultado de la inserción de proxCarreras es: " + inserted);
        } catch (JSONException e) {
          e.printStackTrace();
          Log.e("Error en el insert:", "error", e);
        }
        races = response.getJSONArray("races");
      } catch (Exception e) {
        e.printStackTrace();
      }
      return response;
    }

    @Override
    protected void onPostExecute(JSONObject res) {
      if (!res.optString("mensaje").equals("OK")) Toast.makeText(getApplicationContext(), "Intenta más tarde.", Toast.LENGTH_SHORT).show();
      // The categories download runs every time, including after a failed race download, so the
      // list is always rendered at the end of the chain.
      new CategoriesDownloadTask(language).execute();
      racesDialog.dismiss();
    }
  }

}
