/*
 * Lists the published news items from a local table in a RecyclerView. It refreshes that table
 * from the news service when nothing is stored or the stored copy has expired. onCreate chooses
 * the table from language and decides between NewsLoadTask and loadNews. The task downloads and
 * stores the news, then calls loadNews, which reads the table back and keeps only entries whose
 * status is "PUB". Because loadLanguage sets language to 0, the Spanish URL and the
 * "noticiasEs"/"Espanol" table are the ones used.
 */
package com.belvitia.esctelmex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import model.NewsItem2;

import imageloader.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.NewsSectionAdapter;

import config.AppConfig;

public class Noticias extends AppCompatActivity {

    Typeface titleFont;
    RecyclerView newsList;
    ProgressDialog progressDialog;

    /**
     * 1 selects the English URL, texts and table. Any other value selects Spanish.
     */
    int language = 0;

    JSONObject response = new JSONObject();
    JSONArray cachedNews = null;
    Boolean inserted = false;
    /**
     * loadNews appends to this list, and the same list is handed to the adapter.
     */
    ArrayList<NewsItem2> newsItems = new ArrayList<NewsItem2>();

    public class NewsLoadTask extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        String url;

        /**
         * Runs on the calling thread to show the dialog. The URL and the dialog texts are chosen
         * from language at construction time.
         */
        public NewsLoadTask(){
            String title = "";
            String subtitle = "";

            if(language == 1){
                url = "https://services.racing-app.example/app_ws/services/MobileWS/getNews?lastUpdate=0000-00-00%2000:00&lang=en";
                title = "Please wait ...";
                subtitle = "Downloading news ...";
            }else{
                url = "https://services.racing-app.example/app_ws/services/MobileWS/getNews?lastUpdate=0000-00-00%2000:00&lang=es";
                title = "Por favor espere ...";
                subtitle = "Descargando noticias ...";
            }

            progressDialog = ProgressDialog.show(Noticias.this,title,subtitle, true);
            // Back can dismiss the dialog, but the task keeps going, and loadNews still runs when
            // it ends.
            progressDialog.setCancelable(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(JSONObject... args) {
            try {
                // A failed fetch or a null response throws into the outer catch, and the task
                // still returns.
                response = AppConfig.fetchJson(url,Noticias.this);

                try {
                    System.out.println("Mensaje de Noticias = "+response.getString("mensaje"));
                    // The news is stored only for an "OK" message. inserted keeps its earlier
                    // value otherwise and is printed either way.
                    if (response.getString("mensaje").equals("OK")) {

                        if(language == 1){
                            inserted = AppConfig.saveJsonArray("noticiasEn", "Noticias", response.getJSONArray("news"),"Ingles");
                        }else{
                            inserted = AppConfig.saveJsonArray("noticiasEs", "Noticias", response.getJSONArray("news"),"Espanol");
                        }
                    }
                    System.out.println("El resultado de la inserción de noticias es: "+inserted);
                } catch (JSONException e){
                    e.printStackTrace();
                    Log.e("Error insertando en BD:", "error", e);
                }

            } catch (Exception ex) {
                // Catches everything not caught inside, so onPostExecute always follows.
                ex.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // loadNews then reads the table, freshly stored or unchanged if the download failed.
            progressDialog.dismiss();
            loadNews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticias);

        // Creates the store once before getTable and isCacheExpired read from it.
        if(AppConfig.getDatabase() == null) {
            AppConfig.init(this.getApplicationContext());
        }

        titleFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-Medium.ttf");

        AppUtils.setupStatusBar(Noticias.this);
        // Runs before loadLanguage and so passes the field's initial 0, the same value
        // loadLanguage sets.
        AppUtils.setupNavigationDrawer(language,getApplicationContext(),Noticias.this,1);
        loadLanguage();

        String fileName = "";
        String fileNameSuffix = "";

        if(language == 1){
            fileName = "noticiasEn";
            fileNameSuffix = "Ingles";
        }else{
            fileName = "noticiasEs";
            fileNameSuffix = "Espanol";
        }

        // A null result means nothing is stored yet for this language.
        cachedNews = AppConfig.getTable(fileName, fileNameSuffix);

        Boolean fileExceedsCacheTime = AppConfig.isCacheExpired(fileName, fileNameSuffix);

        // No table and online downloads. No table and offline only shows a toast, so the list is
        // never bound. A stored but expired table downloads without checking the network. A fresh
        // table is shown directly.
        if(cachedNews == null ){
            if(AppUtils.isNetworkConnected(this)) {
                new NewsLoadTask().execute();
            } else {
                Toast.makeText(getApplicationContext(), "Verifica tu conexión de internet", Toast.LENGTH_SHORT).show();
            }
        }else{
            if(fileExceedsCacheTime){
                new NewsLoadTask().execute();
            }else{
                loadNews();
            }
        }

    }

    /**
     * Opens the preferences but reads nothing from them, so language is always 0.
     */
    public void loadLanguage(){
        SharedPreferences preferencias = getSharedPreferences("escuderiaPreferencias",Context.MODE_PRIVATE);
        //Siempre En Español
        language = 0;
    }

    /**
     * Re-reads the table each time, so after a download it sees what NewsLoadTask stored.
     */
    public void loadNews(){
        String fileName = "";
        String fileNameSuffix = "";

        if(language == 1){
            fileName = "noticiasEn";
            fileNameSuffix = "Ingles";
        }else{
            fileName = "noticiasEs";
            fileNameSuffix = "Espanol";
        }

        cachedNews = AppConfig.getTable(fileName, fileNameSuffix);

        // A null table throws at the log call, and any missing field throws mid-loop. The empty
        // catch swallows both, so items added before the failure are kept and the list is still
        // bound.
        try {

            //Extraer la información de las noticias publicadas
            Log.i("JSON noticas", String.valueOf(cachedNews.toString()));
            // For example, an entry with status "PUB" is added, and an entry with any other status
            // is skipped.
            for (int i = 0; i < cachedNews.length(); ++i) { // Walk through the Array.
                if (cachedNews.optJSONObject(i).getString("status").equals("PUB")) {
                    NewsItem2 newsItem = new NewsItem2();
                    newsItem.setId(cachedNews.optJSONObject(i).getInt("id"));
                    newsItem.setCreationDate(cachedNews.optJSONObject(i).getString("creationDate"));
                    newsItem.setDescription(cachedNews.optJSONObject(i).getString("description"));
                    newsItem.setStatus(cachedNews.optJSONObject(i).getString("status"));
                    newsItem.setText(cachedNews.optJSONObject(i).getString("text"));
                    newsItem.setTitle(cachedNews.optJSONObject(i).getString("title"));
                    newsItem.setUrlImagen(cachedNews.optJSONObject(i).getString("urlImagen"));
                    newsItem.setUrlImagenHD(cachedNews.optJSONObject(i).getString("urlImagenHD"));
                    newsItem.setUrlImageNoticiasHomeApp(cachedNews.optJSONObject(i).getString("urlImageNoticiasHomeApp"));
                    newsItems.add(newsItem);
                }
            }
        } catch (Exception e) {

        }

        TextView titleSection = (TextView)findViewById(R.id.titleSection);
        titleSection.setTypeface(titleFont);

        newsList = (RecyclerView) findViewById(R.id.listNewsSection);
        newsList.setLayoutManager(new LinearLayoutManager( getApplicationContext() ));

        // The adapter is set even when newsItems is empty.
        NewsSectionAdapter newsSectionAdapter = new NewsSectionAdapter(getApplicationContext(), newsItems);

        newsList.setAdapter(newsSectionAdapter);
    }

    @Override
    public void onResume() {
        super.onResume ();
        AppUtils.closeDrawer(getWindow().getDecorView().getRootView(),Noticias.this);
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog left open by an unfinished NewsLoadTask before the activity is
        // destroyed.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }
}
