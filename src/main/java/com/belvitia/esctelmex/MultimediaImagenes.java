/*
 * Shows the pictures of one gallery, chosen by the "id" extra, in a vertical RecyclerView.
 * Galleries come from a local table read through AppConfig.getTable. When the "widgetNoticia"
 * extra equals "ok", GalleryLoadTask first downloads the gallery list and stores it in that table,
 * and its onPostExecute then calls loadGalleries. A non-empty "fromDriverNews" extra sets
 * driverId, which switches both the request URL and the table ("galeriaChecoEs" instead of
 * "galeriaEs"). It also makes the back button finish instead of opening Galeria. onCreate must set
 * titleFont and layoutManager before loadGalleries runs, because it uses both.
 */
package com.belvitia.esctelmex;

import config.AppConfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import model.GalleryPicture;
import model.Gallery;

import imageloader.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.GalleryAdapter;

public class MultimediaImagenes extends AppCompatActivity {
    /**
     * Passed to the navigation drawer and to Galeria, but loadLanguage always leaves it at 0.
     */
    int language = 0;

    /**
     * Written by GalleryLoadTask on its background thread and returned as the task result.
     */
    JSONObject response = new JSONObject();
    JSONArray galleries;
    /**
     * Holds the result of saveJsonArray, which is only printed.
     */
    Boolean inserted = false;
    String galleryId;
    /**
     * Empty means the general gallery set. onCreate fills it from "fromDriverNews" before any
     * GalleryLoadTask is built, because the constructor reads it.
     */
    String driverId = "";
    Bundle extras;
    Gallery gallery;
    JSONArray cachedGalleries = null;
    ProgressDialog progressDialog;

    /**
     * Downloads the gallery list, stores it in the local table that matches driverId, and then
     * rebuilds the screen from that table.
     */
    public class GalleryLoadTask extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        private String url = "";

        /**
         * Runs on the calling thread, so it must be built on the UI thread to show the dialog. The
         * URL is fixed here from driverId's value at construction time.
         */
        public GalleryLoadTask(int lang){

            if(!driverId.isEmpty()){
                url = "https://services.racing-app.example/app_ws/services/MobileWS/getGalleries?lastUpdate=0000-00-00%2000:00&lang=es&driver="+driverId;
            }else{
                url = "https://services.racing-app.example/app_ws/services/MobileWS/getGalleries?lastUpdate=0000-00-00%2000:00&lang=es";
            }

            // Indeterminate dialog, closed by onPostExecute or by onDestroy if the activity goes
            // first.
            progressDialog = ProgressDialog.show(MultimediaImagenes.this,"Por favor espere ...","Descargando videos ...", true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(JSONObject... args) {
            try {
                // Any exception from the fetch or from reading the response, including a null
                // response, falls to the outer catch, so onPostExecute still runs.
                response = AppConfig.fetchJson(url,MultimediaImagenes.this);

                try {
                    // The list is stored only when "mensaje" is "OK". Otherwise the table keeps
                    // whatever it held and loadGalleries reads that.
                    if (response.getString("mensaje").equals("OK")) {


                        if(!driverId.isEmpty()){
                            // The table name must match the one loadGalleries reads for the same
                            // driverId.
                            inserted = AppConfig.saveJsonArray("galeriaChecoEs", "Galerias", response.getJSONArray("galleries"), "Espanol");
                        }else{
                            inserted = AppConfig.saveJsonArray("galeriaEs", "Galerias", response.getJSONArray("galleries"), "Espanol");
                        }
                        System.out.println("El resultado de la inserción de galerías es: "+inserted);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                    Log.e("Error en el insert:", "error", e);
                }

                // Throws when there is no "galleries" array. The outer catch absorbs it and the
                // task still returns response.
                galleries = response.getJSONArray("galleries");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // onPostExecute runs on the UI thread, so loadGalleries may touch views here.
            progressDialog.dismiss();
            loadGalleries();
        }
    }

    public void loadLanguage(){
        SharedPreferences preferencias = getSharedPreferences("escuderiaPreferencias",Context.MODE_PRIVATE);
        // The stored "idioma" value is read but immediately replaced, so language ends up 0
        // whatever the preference holds.
        language = preferencias.getInt("idioma",0);
        //Siempre En Español
        language = 0;
    }

    public void loadGalleries(){
        extras = getIntent().getExtras();
        // Requires the "id" extra. It is compared as text with the integer id, so "12" matches id
        // 12 but "012" does not.
        galleryId = extras.getString("id");

        if(!driverId.isEmpty()){
            cachedGalleries = AppConfig.getTable("galeriaChecoEs", "Espanol");
        }else{
            cachedGalleries = AppConfig.getTable("galeriaEs", "Espanol");
        }

        TextView sectionTitle = (TextView)findViewById(R.id.titleSection);
        sectionTitle.setTypeface(titleFont);

        TextView galleryTitle = (TextView)findViewById(R.id.titleGallery);
        galleryTitle.setTypeface(titleFont);

        // A fresh Gallery, so when no id matches, the title and pictures are whatever an empty
        // Gallery returns.
        gallery = new Gallery();

        //Extraer la información filtrada por el ID de la galería seleccionada
        try {
            // Every matching entry overwrites the fields and picture list, so with duplicate ids
            // the last one wins.
            for (int i = 0; i < cachedGalleries.length(); ++i) { // Walk through the Array.
                String idItem = String.valueOf(cachedGalleries.optJSONObject(i).getInt("id"));
                if (galleryId.equals(idItem)) {
                    gallery.setId(cachedGalleries.optJSONObject(i).getInt("id"));
                    gallery.setCreationDate(cachedGalleries.optJSONObject(i).getString("creationDate"));
                    gallery.setEditDate(cachedGalleries.optJSONObject(i).getString("editDate"));
                    gallery.setStatus(cachedGalleries.optJSONObject(i).getString("status"));
                    gallery.setTitle(cachedGalleries.optJSONObject(i).getString("title"));
                    gallery.setUrlPicture(cachedGalleries.optJSONObject(i).getString("urlPicture"));

                    // A missing "pictures" key or picture field throws JSONException. The catch
                    // below ends the loop and leaves gallery partly filled.
                    JSONArray galeryPictures =  cachedGalleries.optJSONObject(i).getJSONArray("pictures");
                    ArrayList<GalleryPicture> galleryPicturesList = new ArrayList<>();

                    for (int j = 0; j < galeryPictures.length(); ++j) {
                        GalleryPicture galleryPicture = new GalleryPicture();
                        galleryPicture.setId(galeryPictures.optJSONObject(j).getInt("id"));
                        galleryPicture.setUrlThumbnailPicture(galeryPictures.optJSONObject(j).getString("urlThumbnailPicture"));
                        galleryPicture.setUrlFullPicture(galeryPictures.optJSONObject(j).getString("urlFullPicture"));
                        galleryPicture.setCaption(galeryPictures.optJSONObject(j).getString("caption"));
                        // Each picture takes the gallery's editDate, not a date of its own.
                        galleryPicture.setEditDate(cachedGalleries.optJSONObject(i).getString("editDate"));
                        galleryPicturesList.add(galleryPicture);
                    }

                    gallery.setPictures(galleryPicturesList);

                }
            }
        } catch (JSONException e) {
            // After a JSON error the method still goes on to bind whatever gallery holds.
            e.printStackTrace();
        }

        galleryTitle.setText(gallery.getTitle());

        RecyclerView listImages = (RecyclerView) findViewById(R.id.listImages);
        // Reuses the single layoutManager from onCreate, whose state onSaveInstanceState saves.
        listImages.setLayoutManager(layoutManager);
        GalleryAdapter galleryAdapter = new GalleryAdapter(getApplicationContext(), gallery.getPictures());
        listImages.setAdapter(galleryAdapter);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galeria_imagenes);

        // Must be loaded here because loadGalleries, reached at the end of onCreate, applies it to
        // both titles.
        titleFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-Medium.ttf");

        // Sets up the store once, so getTable and saveJsonArray have a database to use.
        if(AppConfig.getDatabase() == null) {
            AppConfig.init(this.getApplicationContext());
        }

        layoutManager = new LinearLayoutManager( getApplicationContext() );

        // Runs before the drawer setup, so the drawer gets the final language value.
        loadLanguage();

        AppUtils.setupStatusBar(MultimediaImagenes.this);
        AppUtils.setupNavigationDrawer(language,getApplicationContext(),MultimediaImagenes.this);


        final Intent intent = getIntent();
        extras = intent.getExtras();
        String widgetNews = "";

        // widgetNews stays "" unless the extra is present and non-null, and only the exact value
        // "ok" triggers a download.
        if(intent.hasExtra("widgetNoticia")) {

            if(extras.getString("widgetNoticia") != null){
                widgetNews = extras.getString("widgetNoticia");
            }

        }

        // Read before choosing the load path, because both the task constructor and loadGalleries
        // depend on driverId.
        if(intent.hasExtra("fromDriverNews")) {

            if(extras.getString("fromDriverNews") != null){
                driverId = extras.getString("fromDriverNews");
            }

        }

        // For "ok" the table is refreshed from the network first. Otherwise the screen is built at
        // once from what is already stored.
        if(widgetNews.equals("ok")){
            new GalleryLoadTask(language).execute();
        }else{
            loadGalleries();
        }

        ImageButton btnBack = (ImageButton)findViewById(R.id.top_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

    }

    /**
     * Without a driver it starts Galeria with the language as "IDIOMA" and leaves this activity in
     * place. With a driver it just finishes.
     */
    public void goBack(){
        if(driverId.isEmpty()){
            Intent intent = new Intent(this, Galeria.class);
            intent.putExtra ("IDIOMA", language);
            startActivity(intent);
        }else{
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume ();
        AppUtils.closeDrawer(getWindow().getDecorView().getRootView(),MultimediaImagenes.this);
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still open from an unfinished task before the window goes away.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }


    private RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the layout manager's saved state, stored under "recycler_state" on save and read back
     * on restore.
     */
    private Parcelable recyclerState;
    Typeface titleFont;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Takes the state from the same layoutManager that the list uses.
        recyclerState = layoutManager.onSaveInstanceState();
        outState.putParcelable("recycler_state", recyclerState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        recyclerState = savedInstanceState.getParcelable("recycler_state");
    }
}
