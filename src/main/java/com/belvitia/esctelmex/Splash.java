/*
 * Splash screen that warns when offline and, on Android 6.0 (API 23) and later, asks for the
 * overlay permission when it is missing. It then runs DataLoadTask, either straight from onCreate
 * or from onActivityResult once the user returns from the permission screen. The task initializes
 * AppConfig on the main thread. In the background it refetches only the cached tables that are
 * expired or not fresh, while two tables are fetched on every online start. Each response is saved
 * only when its "mensaje" is "OK". Finally it opens MainActivity after a short delay, whether or
 * not anything was loaded.
 */
package com.belvitia.esctelmex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import config.AppConfig;
import imageloader.AppUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {

    ImageView splashImage;
    /**
     * Overwritten by each save, so it reflects only the last table that was saved.
     */
    Boolean loadSuccess;
    /**
     * Set once in onCreate before the task starts, and read in doInBackground to decide whether to
     * fetch at all.
     */
    Boolean online;
    /**
     * Each starts as an empty object and is replaced by a fetch; doInBackground reads each one
     * only under the same condition that fetched it.
     */
    JSONObject categoriesJson = new JSONObject();
    JSONObject driversJson = new JSONObject();
    JSONObject transRaceJson = new JSONObject();
    JSONObject newsJson = new JSONObject();
    JSONObject calendarJson = new JSONObject();
    JSONObject sectionsJson = new JSONObject();

    /**
     * Handles the return from the overlay-permission settings screen opened in onCreate. On API 23
     * and later the task starts whether or not the permission was granted, with a toast when it
     * was not. Other request codes go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2084) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this,
                            "El permiso para posicionar elementos sobre otras aplicaciones no está disponible.",
                            Toast.LENGTH_SHORT).show();
                }
                new DataLoadTask().execute();
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        splashImage = findViewById(R.id.imageView2);

        //Verifica conexion
        online = AppUtils.isNetworkConnected(this);

        if (!online) {
            Toast.makeText(getApplicationContext(), "Verifica tu conexión de internet.", Toast.LENGTH_LONG)
                    .show();
        }

        //Asignar permisos 23 en adelante
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the permission is missing, the settings screen is opened and the data load
            // waits for onActivityResult.
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + this.getPackageName()));
                startActivityForResult(intent, 2084);

            } else {
                //Si ya están asignados los permisos, ejecuta el task
                new DataLoadTask().execute();
            }

        } else {
            //Si no es 23 ejecuta el Task
            new DataLoadTask().execute();
        }
    }

    public void logDestroying() {
        Log.i("Destroying...", "true");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logDestroying();
    }

    /**
     * Loads the drawable named "splash" into the image through Glide each time focus changes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int id = getResources().getIdentifier("splash", "drawable", getPackageName());
        Glide.with(getApplicationContext()).load(id).diskCacheStrategy(DiskCacheStrategy.ALL).into(splashImage);
    }


    /**
     * Drives the startup data refresh: AppConfig init, then fetch and save off the main thread,
     * then navigation to MainActivity.
     */
    public class DataLoadTask extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        // Before starting background thread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread, so AppConfig is ready before doInBackground queries it.
            AppConfig.init(Splash.this);
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {

            //GET SPANISH CONTENT
            Boolean doCategories = AppConfig.isCacheExpired("categoriasEs", "Espanol");
            Boolean doDrivers = AppConfig.isCacheExpired("pilotosEs", "Espanol");

            Boolean doNewsJson, doCalJson, catUp, driverUp, newsUp, calUp;

            //VERIFY CACHE
            catUp = AppConfig.isCacheFresh("categoriasEs", "Espanol");
            driverUp = AppConfig.isCacheFresh("pilotosEs", "Espanol");
            doNewsJson = AppConfig.isCacheExpired("noticiasEs", "Espanol");
            doCalJson = AppConfig.isCacheExpired("proxCarrerasEs", "Espanol");

            newsUp = AppConfig.isCacheFresh("noticiasEs", "Espanol");
            calUp = AppConfig.isCacheFresh("proxCarrerasEs", "Espanol");

            // When offline, nothing is fetched or saved, but the task still finishes and
            // onPostExecute still opens MainActivity.
            if(online) {
                //Load New JSONs
                sectionsJson = AppConfig.fetchJson("https://links.racingteam.example/section2021", Splash.this);

                if (doCategories || !catUp) {
                    categoriesJson = AppConfig.fetchJson("https://webservices.racingteam.example/APP_WS/services/TeamWS/getCategories?lastUpdate=0000-00-00%2000:00&lang=es", Splash.this);
                }

                if (doDrivers || !driverUp) {
                    driversJson = AppConfig.fetchJson("https://webservices.racingteam.example/APP_WS/services/TeamWS/getDrivers?lastUpdate=0000-00-00%2000:00&lang=es", Splash.this);
                }

                if (doNewsJson || !newsUp) {
                    newsJson = AppConfig.fetchJson("https://webservices.racingteam.example/APP_WS/services/TeamWS/getNews?lastUpdate=0000-00-00%2000:00&lang=es", Splash.this);
                }

                if (doCalJson || !calUp) {
                    calendarJson = AppConfig.fetchJson("https://webservices.racingteam.example/APP_WS/services/TeamWS/getCalendar?lang=es", Splash.this);
                }

                transRaceJson = AppConfig.fetchJson("https://webservices.racingteam.example/APP_WS/services/TeamWS/getTransRace?lastUpdate=0000-00-00%2000:00", Splash.this);

                // One try covers every save, so the first JSONException, such as a response
                // without "mensaje", skips all the saves after it.
                try {

                    //Get & Save JSON Data.
                    String handler = sectionsJson.getString("mensaje");

                    // Any "mensaje" other than "OK" leaves the stored table as it was.
                    if (handler.equals("OK")) {
                        loadSuccess = AppConfig.saveJsonArray("sectionFittipaldi", "HnosFittipaldi", sectionsJson.getJSONArray("sections"), "Espanol");
                    }

                    if (doCategories || !catUp) {
                        //Get & Save JSON Data.
                        handler = categoriesJson.getString("mensaje");

                        if (handler.equals("OK")) {
                            loadSuccess = AppConfig.saveJsonArray("categoriasEs", "Categorias", categoriesJson.getJSONArray("categories"), "Espanol");
                        }
                    }

                    if (doDrivers || !driverUp) {
                        //Get & Save JSON Data.
                        handler = driversJson.getString("mensaje");

                        if (handler.equals("OK")) {
                            loadSuccess = AppConfig.saveJsonArray("pilotosEs", "Pilotos", driversJson.getJSONArray("drivers"), "Espanol");
                        }
                    }

                    System.out.println("Mensaje de Noticias español = " + doNewsJson);

                    if (doNewsJson || !newsUp) {
                        //Get & Save JSON Data.
                        System.out.println("Mensaje de Noticias español = " + newsJson.getString("mensaje"));
                        handler = newsJson.getString("mensaje");

                        if (handler.equals("OK")) {
                            loadSuccess = AppConfig.saveJsonArray("noticiasEs", "Noticias", newsJson.getJSONArray("news"), "Espanol");
                        }
                    }

                    if (doCalJson || !calUp) {
                        //Get & Save JSON Data.
                        handler = calendarJson.getString("mensaje");

                        if (handler.equals("OK")) {
                            loadSuccess = AppConfig.saveJsonArray("proxCarrerasEs", "ProximasCarreras", calendarJson.getJSONArray("races"), "Espanol");
                        }
                    }

                    //Get & Save JSON Data.
                    handler = transRaceJson.getString("mensaje");

                    if (handler.equals("OK")) {
                        // Broadcasts are stored under "transmisionesEs" from the response's "race"
                        // array.
                        loadSuccess = AppConfig.saveJsonArray("transmisionesEs", "Transmisiones", transRaceJson.getJSONArray("race"), "Espanol");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Error en el insert:","error", e);
                }

            }

            // The returned object is not used by onPostExecute.
            return driversJson;
        }

        // After completing background thread
        @Override
        protected void onPostExecute(JSONObject result) {
            Log.d("Start","s");
            // Created in onPostExecute, which runs on the main thread, so the runnable also runs
            // on the main thread.
            final Handler handler = new Handler();

            Runnable r=new Runnable() {
                @Override
                public void run() {
                    // Opens MainActivity and finishes the splash so it is no longer in the back
                    // stack.
                    Intent intent = new Intent(Splash.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            };

            handler.postAtTime(r, System.currentTimeMillis()+1000);
            handler.postDelayed(r, 1000);
        }
    }

}
