/*
 * Shows one merged, sorted list of published news and gallery entries, built from two tables that
 * AppConfig stores locally and refreshed from the web service when needed. onCreate reads the
 * cached news table and its expiry flag, then shows a toast only (no data and no network), calls
 * downloadNews, or calls populateList straight away. downloadNews chains two requests, news first
 * and galleries second, and saves each array when its reply says "OK". The callbacks that end the
 * chain dismiss the progress dialog and call populateList, which rereads both tables, turns
 * published rows into NewsItem objects, sorts them and binds them to the RecyclerView.
 */
package com.belvitia.esctelmex;

import config.AppConfig;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.browser.customtabs.CustomTabsIntent;

import network.ApiCallback;

import model.NewsItem;

import imageloader.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.NewsHomeAdapter;

public class ChecoNews extends AppCompatActivity {
    int language = 0;
    JSONArray newsArray = null;
    JSONArray galleryArray = null;
    ProgressDialog progressDialog;
    /**
     * Holds the result of the most recent saveJsonArray call. The gallery save overwrites the news
     * result, and the value is only logged.
     */
    Boolean insertResult = false;
    /**
     * Loaded in onCreate before either path can reach populateList, which applies it to the
     * section title.
     */
    Typeface typeface;
    CustomTabsIntent.Builder builder;
    /**
     * Built in onCreate with a black toolbar, so openUrl must not be called before onCreate has
     * run.
     */
    CustomTabsIntent urlOpener;

    RecyclerView newsRecyclerView;
    ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();

    public void resetState()
    {
        SharedPreferences preferences = getSharedPreferences("escuderiaPreferencias", MODE_PRIVATE);
        language = 0;
    }

    public void populateList()
    {
        // Both tables are reread here instead of using the fields set in onCreate, so rows saved
        // by downloadNews just before this call are included.
        newsArray = AppConfig.getTable("noticiasChecoEs","Espanol");
        galleryArray = AppConfig.getTable("galeriaChecoEs","Espanol");

        // creationDate values are read as Mexico City wall-clock time, so the epoch seconds do not
        // depend on the device's time zone.
        TimeZone tz = TimeZone.getTimeZone("America/Mexico_City");
        DateFormat fechaNoticia = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", new Locale("es", "MX"));
        fechaNoticia.setTimeZone(tz);

        try {
            // If getTable returned null, this call throws, the catch below ends the news pass, and
            // no news items are added.
            Log.i("JSON noticas", newsArray.toString());
            for (int i = 0; i < newsArray.length(); ++i)
            {
                // Rows whose status is anything other than "PUB" are skipped and never reach the
                // list.
                if(newsArray.optJSONObject(i).getString("status").equals("PUB"))
                {
                    String fechaPublicacion = newsArray.optJSONObject(i).getString("creationDate");

                    //Se agregan los segundos y se convierte a segundos desde epoch
                    Date date = fechaNoticia.parse(fechaPublicacion+":00");
                    // getTime gives milliseconds and the integer division drops the remainder, so
                    // 1,500 ms becomes 1 second.
                    long publishDate = date.getTime()/1000;

                    NewsItem itemNews = new NewsItem();
                    itemNews.setId(newsArray.optJSONObject(i).getInt("id"));
                    itemNews.setCreationDate(newsArray.optJSONObject(i).getString("creationDate"));
                    itemNews.setStatus(newsArray.optJSONObject(i).getString("status"));
                    itemNews.setTitle(newsArray.optJSONObject(i).getString("title"));
                    itemNews.setImageUrl(newsArray.optJSONObject(i).getString("urlImagen"));
                    itemNews.setTimestamp(String.valueOf(publishDate));
                    // News rows carry no video. The type "noticia" tells them apart from "galeria"
                    // rows in the shared list.
                    itemNews.setVideoId("");
                    itemNews.setType("noticia");

                    newsItems.add(itemNews);
                }
            }
        } catch (Exception e) {
        }

        try {
            Log.d("JSON galerías", galleryArray.toString());
            for (int i = 0; i < galleryArray.length(); ++i)
            {
                if(galleryArray.optJSONObject(i).getString("status").equals("PUB"))
                {
                    String fechaPublicacion = galleryArray.optJSONObject(i).getString("creationDate");

                    Date date = fechaNoticia.parse(fechaPublicacion+":00");
                    long publishDate = date.getTime()/1000;

                    NewsItem itemNews = new NewsItem();
                    itemNews.setId(galleryArray.optJSONObject(i).getInt("id"));
                    itemNews.setCreationDate(galleryArray.optJSONObject(i).getString("creationDate"));
                    itemNews.setStatus(galleryArray.optJSONObject(i).getString("status"));
                    itemNews.setTitle(galleryArray.optJSONObject(i).getString("title"));
                    // Gallery rows keep their image under "urlPicture", whereas news rows use
                    // "urlImagen".
                    itemNews.setImageUrl(galleryArray.optJSONObject(i).getString("urlPicture"));
                    itemNews.setTimestamp(String.valueOf(publishDate));
                    // getJSONArray throws when "videos" is absent, which ends the gallery pass at
                    // this row.
                    JSONArray videoArray = galleryArray.optJSONObject(i).getJSONArray("videos");
                    itemNews.setVideoId("");
                    // Each iteration overwrites the id, so with several videos the last one's id
                    // remains. An empty array leaves the id as "".
                    for(int j = 0; j < videoArray.length(); j++){
                        itemNews.setVideoId(videoArray.getJSONObject(j).getString("idVideoYoutube"));
                    }
                    itemNews.setType("galeria");

                    newsItems.add(itemNews);
                }
            }
        } catch (Exception e) {
        }

        // Sorting uses NewsItem's natural ordering, which interleaves news and gallery items in a
        // single sequence.
        Collections.sort(newsItems);
        for(int j = 0; j < newsItems.size(); j++){
            Log.d("ItemDriverNews", j+".- "+newsItems.get(j).getType() + " - " + newsItems.get(j).getId() + " - " + newsItems.get(j).getStatus() + " - " + newsItems.get(j).getImageUrl());
        }

        // The views are looked up here, so populateList needs setContentView to have run. Each
        // call creates a new adapter over newsItems.
        TextView titleList = (TextView) findViewById(R.id.titleSection);
        titleList.setTypeface(typeface);
        newsRecyclerView = (RecyclerView) findViewById(R.id.listNewsSection);
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        NewsHomeAdapter adapter = new NewsHomeAdapter(getApplicationContext(), newsItems, this);
        newsRecyclerView.setAdapter(adapter);
    }

    public void openUrl(String url)
    {
        // Opens the link in a Custom Tab using the opener built in onCreate.
        urlOpener.launchUrl(this, Uri.parse(url));
    }

    void downloadNews()
    {
        String noticiaChecoService = "https://webservices.team-app.example/APP_WS/services/TeamWS/getNews?lastUpdate=0000-00-00%2000:00&lang=es&driver=8";
        Log.d("requestChecoNews", noticiaChecoService);
        // The dialog is indeterminate. It is cancelable, so the user can dismiss it while the
        // requests are still running.
        progressDialog = ProgressDialog.show(this, "Por favor espere ...", "Descargando noticias y galerías...", true);
        progressDialog.setCancelable(true);

        AppUtils.requestJson(getApplicationContext(), noticiaChecoService, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException
            {
                String responseString = response.toString();
                JSONObject jsonResponse = new JSONObject(responseString);
                Log.d("requestChecoNews", jsonResponse.toString());

                // When "mensaje" is not "OK", the stored table stays as it was and insertResult
                // keeps its previous value. The gallery request is still sent.
                if(jsonResponse.getString("mensaje").equals("OK"))
                    insertResult = AppConfig.saveJsonArray("noticiasChecoEs", "Noticias", jsonResponse.getJSONArray("news"),"Espanol");

                System.out.println("El resultado de la inserción de noticias es: " + insertResult);

                //Al terminar las noticias se descargan las galerías
                AppUtils.requestJson(getApplicationContext(), "https://webservices.team-app.example/APP_WS/services/TeamWS/getGalleries?lastUpdate=0000-00-00%2000:00&lang=es&driver=8", new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException
                    {
                        String responseString = response.toString();
                        JSONObject jsonResponse = new JSONObject(responseString);
                        Log.d("requestChecoNewsGaleria", jsonResponse.toString());

                        if(jsonResponse.getString("mensaje").equals("OK"))
                            insertResult = AppConfig.saveJsonArray("galeriaChecoEs", "Galerias", jsonResponse.getJSONArray("galleries"),"Espanol");

                        System.out.println("El resultado de la inserción de noticias es: " + insertResult);

                        // The dialog is closed before populateList builds the list.
                        progressDialog.dismiss();

                        populateList();
                    }

                    @Override
                    public void onError(String error)
                    {
                        Log.d("requestChecoNewsGaleria", ":"+error);
                        progressDialog.dismiss();
                        populateList();
                    }
                }, null);

            }

            @Override
            public void onError(String error)
            {
                Log.d("requestChecoNews", error.toString());
                progressDialog.dismiss();
                populateList();
            }
        }, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checo_news);

        // AppConfig is initialised only when it has no database yet, and this must happen before
        // any getTable or isCacheExpired call.
        if(AppConfig.getDatabase() == null)
            AppConfig.init(getApplicationContext());

        builder = new CustomTabsIntent.Builder();
        int toolbarColor = Color.parseColor("#000000");
        builder.setToolbarColor(toolbarColor);
        urlOpener = builder.build();

        typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-Medium.ttf");
        AppUtils.setupStatusBar(this);
        AppUtils.setupNavigationDrawer(language, getApplicationContext(), this, 2);

        resetState();

        newsArray = AppConfig.getTable("noticiasChecoEs","Espanol");
        // Expiry is checked for the news table only, so galleries are downloaded again only when
        // news expires or is missing.
        boolean newsCacheExpired = AppConfig.isCacheExpired("noticiasChecoEs","Espanol");
        galleryArray = AppConfig.getTable("galeriaChecoEs","Espanol");

        //Se descarga si no hay datos guardados o si deben actualizarse
        if(newsArray == null) {
            // When there is no stored data and no network, only a toast appears: there is no
            // dialog, and the list is never populated.
            if(!AppUtils.isNetworkConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "Verifica tu conexión de internet", Toast.LENGTH_SHORT).show();
            } else {
                downloadNews();
            }
        } else {
            if(newsCacheExpired) {
                downloadNews();
            } else {
                populateList();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.closeDrawer(getWindow().getDecorView().getRootView(), this);
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still showing if the activity is destroyed while a request is
        // pending, so the dialog's window is not leaked.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }
}
