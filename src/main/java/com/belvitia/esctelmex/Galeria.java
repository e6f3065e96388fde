/*
 * Shows published photo galleries from the local "galeriaEs" table, downloading them with Volley
 * when nothing is stored or the cache has expired. onCreate initialises AppConfig, gets the
 * request queue and then takes one path: a toast only (no data and no network), fetchGalleries, or
 * populateGalleries. fetchGalleries sends a single GET request. Every reply, parse error or Volley
 * error dismisses the progress dialog and calls populateGalleries, and an "OK" reply saves its
 * "galleries" array first. populateGalleries rereads the table, builds a Gallery holding its
 * GalleryPicture list for each published row that has photos, and binds them through
 * GalleryAdapter2.
 */
package com.belvitia.esctelmex;

import config.AppConfig;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;

import adapter.GalleryAdapter2;

public class Galeria extends AppCompatActivity {
    int language = 0;
    /**
     * Assigned in onCreate before fetchGalleries can run. fetchGalleries adds its request to this
     * queue.
     */
    RequestQueue requestQueue;
    /**
     * Replaced by each successful reply in fetchGalleries.
     */
    JSONObject response = new JSONObject();
    JSONArray galleriesArray = null;
    Boolean insertResult = false;
    ProgressDialog progressDialog;
    Typeface typeface;

    RecyclerView galleryList;
    ArrayList<Gallery> galleries = new ArrayList<Gallery>();

    public void resetState()
    {
        SharedPreferences preferences = getSharedPreferences("escuderiaPreferencias", MODE_PRIVATE);
        language = 0;
    }

    public void populateGalleries()
    {
        // Rereads the table so that galleries saved by fetchGalleries just before this call are
        // included.
        galleriesArray = AppConfig.getTable("galeriaEs","Espanol");
        try {
            Log.i("JSON galeria", galleriesArray.toString());
            for (int i = 0; i < galleriesArray.length(); ++i) {
                // "pictures" is read before the status check, so any row without it, published or
                // not, throws and ends the loop.
                JSONArray fotosGaleria = galleriesArray.optJSONObject(i).getJSONArray("pictures");

                //Solo se muestran galerías publicadas que tengan fotos
                if (galleriesArray.optJSONObject(i).getString("status").equals("PUB") && fotosGaleria.length() > 0) {
                    Gallery galery = new Gallery();
                    galery.setId(galleriesArray.optJSONObject(i).getInt("id"));
                    galery.setCreationDate(galleriesArray.optJSONObject(i).getString("creationDate"));
                    galery.setEditDate(galleriesArray.optJSONObject(i).getString("editDate"));
                    galery.setStatus(galleriesArray.optJSONObject(i).getString("status"));
                    galery.setTitle(galleriesArray.optJSONObject(i).getString("title"));
                    galery.setUrlPicture(galleriesArray.optJSONObject(i).getString("urlPicture"));

                    // A picture missing id, either URL or caption throws and ends the loop. The
                    // partly built gallery is not added, because the add comes after all pictures
                    // are read.
                    ArrayList<GalleryPicture> gallerPictures = new ArrayList<GalleryPicture>();
                    for (int j = 0; j < fotosGaleria.length(); j++) {
                        GalleryPicture galleryPicture = new GalleryPicture();
                        galleryPicture.setId(fotosGaleria.optJSONObject(j).getInt("id"));
                        galleryPicture.setUrlThumbnailPicture(fotosGaleria.optJSONObject(j).getString("urlThumbnailPicture"));
                        galleryPicture.setUrlFullPicture(fotosGaleria.optJSONObject(j).getString("urlFullPicture"));
                        galleryPicture.setCaption(fotosGaleria.optJSONObject(j).getString("caption"));

                        gallerPictures.add(galleryPicture);
                    }

                    galery.setPictures(gallerPictures);

                    galleries.add(galery);
                }
            }
        } catch (Exception e) {}

        // The views are found here, so setContentView must already have run. A new adapter is
        // built on every call.
        TextView titleList = (TextView) findViewById(R.id.titleSection);
        titleList.setTypeface(typeface);

        galleryList = (RecyclerView) findViewById(R.id.listGallerySection);
        galleryList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        GalleryAdapter2 galleryHomeAdapter = new GalleryAdapter2(getApplicationContext(), galleries);
        galleryList.setAdapter(galleryHomeAdapter);
    }

    public void fetchGalleries()
    {
        progressDialog = ProgressDialog.show(this, "Por favor espere ...", "Descargando galería ...", true);
        progressDialog.setCancelable(true);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://webservices.team-app.example/APP_WS/services/TeamWS/getGalleries?lastUpdate=0000-00-00%2000:00&lang=es", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("ResponseGallery", "Response Service: " + jsonObject.toString());
                // The dialog closes before parsing, so it never stays open even if the parse
                // fails.
                progressDialog.dismiss();

                try {
                    response = jsonObject;
                    System.out.println("Mensaje de Galerías = "+response.getString("mensaje"));

                    // When "mensaje" is not "OK", nothing is saved and the stored table is shown
                    // unchanged.
                    if(response.getString("mensaje").equals("OK"))
                        insertResult = AppConfig.saveJsonArray("galeriaEs", "Galerias", response.getJSONArray("galleries"),"Espanol");

                    System.out.println("El resultado de la inserción de galerías es: " + insertResult);

                    populateGalleries();

                } catch (JSONException e) {
                    // A reply without "mensaje" or "galleries" still falls back to the cached
                    // galleries.
                    e.printStackTrace();
                    Log.e("Error insertando en BD:", "error", e);
                    populateGalleries();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error, the stored galleries are shown. If none are
                // stored, the list stays empty.
                progressDialog.dismiss();
                populateGalleries();
            }
        });

        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, so they can safely touch views.
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        if(AppConfig.getDatabase() == null)
            AppConfig.init(getApplicationContext());

        typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-Medium.ttf");
        AppUtils.setupStatusBar(this);
        AppUtils.setupNavigationDrawer(language, getApplicationContext(), this, 8);

        resetState();

        galleriesArray = AppConfig.getTable("galeriaEs","Espanol");
        // Expiry is read before any download, and it alone decides whether stored data is
        // refreshed.
        Boolean galleriesExpired = AppConfig.isCacheExpired("galeriaEs","Espanol");

        requestQueue = AppUtils.getRequestQueue(getApplicationContext());

        //Se descarga si no hay datos guardados o si deben actualizarse
        if(galleriesArray == null) {
            // This is checked only when nothing is stored. Expired data triggers fetchGalleries
            // without a network check, and its error listener then shows the old data.
            if(!AppUtils.isNetworkConnected(this)) {
                Toast.makeText(getApplicationContext(), "Verifica tu conexión de internet", Toast.LENGTH_SHORT).show();
            } else {
                fetchGalleries();
            }
        } else {
            if (galleriesExpired) {
                fetchGalleries();
            } else {
                populateGalleries();
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.closeDrawer(getWindow().getDecorView().getRootView(), this);
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still showing if the activity is destroyed while the request is
        // pending.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }
}
