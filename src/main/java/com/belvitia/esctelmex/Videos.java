/*
 * Lists video galleries from a cached Spanish gallery table. If the table is missing or expired,
 * fetchGalleries downloads the feed with Volley and saves its "galleries" array when "mensaje" is
 * "OK". showVideos then turns each published gallery that has videos into a Gallery with its
 * GalleryLink entries and binds GalleryAdapter3. The success, parse-error and network-error paths
 * all end in showVideos, so cached data still appears after a failed download.
 */
package com.belvitia.esctelmex;

import config.AppConfig;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.GalleryAdapter3;

import androidx.appcompat.app.AppCompatActivity;

import model.Gallery;
import model.GalleryLink;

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

public class Videos extends AppCompatActivity {

    RequestQueue requestQueue;
    int language = 0;
    JSONObject galleryResponse = new JSONObject();
    JSONArray galleryArray = null;
    Boolean insertedOk = false;
    ProgressDialog progressDialog;
    /**
     * Appended to by showVideos and never cleared.
     */
    ArrayList<Gallery> videos = new ArrayList<Gallery>();
    RecyclerView videosRecycler;
    Typeface typeface;

    public void loadPreferences(){
        getSharedPreferences("escuderiaPreferencias", MODE_PRIVATE);
        language = 0;
    }

    /**
     * Keeps rows whose status is exactly "PUB" (case-sensitive) and that have at least one video.
     * Each video becomes a link holding its id, thumbnail, YouTube id and caption.
     */
    public void showVideos(){
        galleryArray = AppConfig.getTable("galeriaEs","Espanol");

        try {
            Log.i("JSON galeria",galleryArray.toString());
            for(int i=0;i<galleryArray.length();i++){
                // "videos" is read before the status check. A row without it, even an unpublished
                // one, throws and ends the loop through the empty catch.
                JSONArray galleryVideos = galleryArray.optJSONObject(i).getJSONArray("videos");
                if (galleryArray.optJSONObject(i).getString("status").equals("PUB") && galleryVideos.length() > 0) {
                    Gallery gallery = new Gallery();
                    gallery.setId(galleryArray.optJSONObject(i).getInt("id"));
                    gallery.setCreationDate(galleryArray.optJSONObject(i).getString("creationDate"));
                    gallery.setEditDate(galleryArray.optJSONObject(i).getString("editDate"));
                    gallery.setStatus(galleryArray.optJSONObject(i).getString("status"));
                    gallery.setTitle(galleryArray.optJSONObject(i).getString("title"));
                    gallery.setUrlPicture(galleryArray.optJSONObject(i).getString("urlPicture"));
                    ArrayList<GalleryLink> links = new ArrayList<GalleryLink>();
                    for (int x = 0; x < galleryVideos.length(); x++) {
                        GalleryLink link = new GalleryLink();
                        link.setId(galleryVideos.optJSONObject(x).getInt("id"));
                        link.setThumbnailUrl(galleryVideos.optJSONObject(x).getString("urlThumbnailPicture"));
                        link.setYoutubeId(galleryVideos.optJSONObject(x).getString("idVideoYoutube"));
                        link.setCaption(galleryVideos.optJSONObject(x).getString("caption"));
                        links.add(link);
                    }
                    gallery.setLinks(links);
                    videos.add(gallery);
                }
            }

        }
        catch (Exception e){

        }

        TextView titleSection = (TextView) findViewById(R.id.titleSection);
        titleSection.setTypeface(typeface);

        videosRecycler = (RecyclerView) findViewById(R.id.listVideosSection);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        videosRecycler.setLayoutManager(layoutManager);
        GalleryAdapter3  videosAdapter = new GalleryAdapter3(getApplicationContext(),videos);
        videosRecycler.setAdapter(videosAdapter);

    }

    /**
     * Shows the progress dialog, then queues a GET for the gallery feed. Volley delivers both
     * callbacks on the main thread, so they can dismiss the dialog and touch views.
     */
    public void fetchGalleries(){
        progressDialog = ProgressDialog.show(Videos.this, "Por favor espere ...","Descargando galería ...", true);
        progressDialog.setCancelable(true);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                "https://webservices.team-app.example/APP_WS/services/AppWS/getGalleries?lastUpdate=0000-00-00%2000:00&lang=es",
                null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("ResponseGallery", "Response Service: " +  response.toString());
                        progressDialog.dismiss();
                        try{
                            galleryResponse = response;

                            System.out.println("Mensaje de Galerías = "+galleryResponse.getString("mensaje"));

                            // Saves only when the service answers "OK". Otherwise showVideos uses
                            // whatever is already cached.
                            if (galleryResponse.getString("mensaje").equals("OK")){

                                insertedOk = AppConfig.saveJsonArray("galeriaEs","Galerias",galleryResponse.getJSONArray("galleries"),"Espanol");
                            }

                            System.out.println("El resultado de la inserción de galerías es: "+insertedOk );

                            showVideos();


                        } catch (JSONException e) {
                            // A parse error is logged, and the cached galleries are still shown.
                            e.printStackTrace();
                            Log.e("Error insertando en BD:","error",e);
                            showVideos();
                        }

                    }
                },    new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error, falls back to the cached table.
                        progressDialog.dismiss();
                        showVideos();
                    }
                });

        // requestQueue must already be set; onCreate assigns it before any path reaches
        // fetchGalleries.
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        if (AppConfig.getDatabase() == null)
            AppConfig.init(getApplicationContext());

        typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/Montserrat-Medium.ttf");

        AppUtils.setupStatusBar(this);
        AppUtils.setupNavigationDrawer(language,getApplicationContext(),this,9);

        loadPreferences();
        galleryArray = AppConfig.getTable("galeriaEs","Espanol");
        Boolean mustFetch = AppConfig.isCacheExpired("galeriaEs","Espanol");

        // Assigned before the branch below, because fetchGalleries needs the queue.
        requestQueue = AppUtils.getRequestQueue(getApplicationContext());

        // No cached table while offline: show a toast and stop. No cached table while online:
        // download. Cached and fresh: show it. Cached but expired: download first.
        if (galleryArray == null){
            if (!AppUtils.isNetworkConnected(Videos.this)){
                Toast.makeText(getApplicationContext(), "Verifica tu conexión de internet", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else if(!mustFetch){

            showVideos();
            return;
        }

        fetchGalleries();


    }

    @Override
    public void onResume(){
        super.onResume();
        View view = getWindow().getDecorView().getRootView();
        AppUtils.closeDrawer(view,this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing at destruction, so its window is not leaked.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }
}
