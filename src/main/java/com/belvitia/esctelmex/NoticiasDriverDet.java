/*
 * Shows one item from a separate stored news table, always in Spanish, using the same lookup and
 * rendering steps as the general news detail screen. onCreate reads the 'id' extra and calls
 * loadNews. When widgetNoticia is ok, it first starts DownloadDriverNewsTask, which fetches news
 * from a URL with a fixed driver parameter, saves it under noticiasChecoEs and calls loadNews
 * again. The back button finishes this activity, and onDestroy dismisses any progress dialog still
 * showing.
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
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

import androidx.appcompat.app.AppCompatActivity;

import imageloader.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticiasDriverDet extends AppCompatActivity {

    Bundle intentExtras;
    JSONArray newsArray = null;
    JSONObject response = new JSONObject();
    ProgressDialog loadingDialog;
    Boolean insertSucceeded = false;
    JSONObject currentNews;
    /**
     * initPreferences resets this to 0; here it only affects the screen title and the drawer
     * setup, since table, URL and dialog text are fixed.
     */
    int languageCode = 0;

    String newsId;
    Typeface dateTypeface;
    Typeface titleTypeface;

    public void initPreferences(){
        getSharedPreferences("escuderiaPreferencias", Context.MODE_PRIVATE);
        languageCode = 0;
    }

    public void loadNews(int languageCode){
        // Table and language are fixed, so the languageCode argument does not change which rows
        // are read; these names must match what DownloadDriverNewsTask saves.
        String fileToRead = "noticiasChecoEs";
        String insertLang = "Espanol";

        newsArray = AppConfig.getTable(fileToRead, insertLang);
        WebView webView = (WebView) findViewById(R.id.txtDetalleNoticia);
        // Shown first, so it remains when no entry matches or a later step throws.
        webView.loadDataWithBaseURL(null, "<p>Lo sentimos, por el momento no hemos podido visualizar la informaci\u00f3n. Revisa tus datos y/o conexi\u00f3n a Internet</p>", "text/html", "utf-8", null);
        try {
            Log.d("NoticiaDet", "idNoti:" + newsId  + " JSON:" + newsArray.toString());
            // An empty id shows the first stored entry; a null id or empty table throws and leaves
            // the fallback text.
            if(newsId.isEmpty()){
                newsId = newsArray.optJSONObject(0).getString("id");
            }

            // Every entry is checked, so with duplicate ids the last match wins.
            for (int listPosition = 0; listPosition < newsArray.length(); listPosition++) {
                try {
                    String id = newsArray.optJSONObject(listPosition).getString("id");

                    if (newsId.equals(id)) {
                        currentNews = newsArray.optJSONObject(listPosition);
                        //Carga el titulo, la fecha y el texto
                        String newsTitle = currentNews.getString("title");
                        // Adds a style block declaring Montserrat families from the asset fonts
                        // and styling paragraphs and bold text.
                        String newsText = "<style>@font-face {font-family: MontserratSemiBold;src: url(\'file:///android_asset/fonts/Montserrat-SemiBold.otf\')} " +
                                "@font-face {font-family: MontserratRegular;src: url(\'file:///android_asset/fonts/Montserrat-Regular.otf\')} " +
                                "p{text-align: left;font-family:MontserratRegular; font-size:10pt;} " +
                                "p strong{font-family:MontserratSemiBold;}</style>" + currentNews.getString("text");
                        String newsImage = currentNews.getString("urlImagenHD");
                        String newsDate = currentNews.getString("creationDate");

                        //Carga el Titulo
                        TextView textView = (TextView) findViewById(R.id.titleNewItem);
                        textView.setTypeface(titleTypeface);
                        textView.setText(newsTitle);

                        //Carga La Fecha
                        String[] monthString = getResources().getStringArray(R.array.months_short);
                        // Takes the month/day/year part before the first space: a first field of
                        // 12 gives months_short[11] and prints day/month-name/year. A bad month
                        // throws outside the JSONException handler, so the outer catch ends the
                        // scan.
                        String[] fullDate = newsDate.split(" ")[0].split("/");
                        String monthTxt = monthString[Integer.parseInt(fullDate[0]) - 1];
                        String formattedDate = fullDate[1] + "/" + monthTxt + "/" + fullDate[2];
                        textView = (TextView) findViewById(R.id.dateNewItem);
                        textView.setTypeface(dateTypeface);
                        textView.setText(formattedDate);

                        //Carga la imagen
                        ImageView imageView = (ImageView) findViewById(R.id.imageNewItem);

                        // The body replaces the fallback only after title and date were set
                        // without error.
                        webView.loadDataWithBaseURL(null, newsText, "text/html", "utf-8", null);
                        // Keying the image on creationDate makes a changed date fetch a new image
                        // instead of the disk-cached copy.
                        Glide.with(getApplicationContext()).load(newsImage)
                                .signature(new ObjectKey(newsDate))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.gen_noticia)
                                .into(imageView);

                    }

                } catch (JSONException e) {
                    // Skips only this entry; the scan continues.
                    e.printStackTrace();
                }
            }
        }catch (Exception e) {
        }
    }


    /**
     * Finishing returns to whatever screen opened this one, unlike starting a new list activity.
     */
    public void closeScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticias_driver_det);

        // Makes sure AppConfig has a database before loadNews or the task use it.
        if(AppConfig.getDatabase() == null)
            AppConfig.init(getApplicationContext());

        //Carga la configuración global de las fuentes
        dateTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-Medium.ttf");
        titleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-SemiBold.otf");
        AppUtils.setupStatusBar(this);
        AppUtils.setupNavigationDrawer(languageCode, getApplicationContext(), this);

        //Se inicializan las preferencias
        initPreferences();


        Intent i = getIntent();
        intentExtras = getIntent().getExtras();

        // Needs the Intent to carry extras; a missing 'id' leaves newsId null, so loadNews keeps
        // its fallback text.
        newsId = intentExtras.getString("id");
        Log.d("NoticiaDet", "idNoti:" + newsId);

        String notificacionPush = "";
        if( i.hasExtra("widgetNoticia") && intentExtras.getString("widgetNoticia") != null ){
            notificacionPush = intentExtras.getString("widgetNoticia");
        }
        // Only the exact value ok triggers a download; the dialog appears as the task is
        // constructed.
        if(notificacionPush.equals("ok")){
            new DownloadDriverNewsTask(languageCode).execute();
        }
        // Shows stored data at once; the task reloads after saving.
        loadNews(languageCode);

        //Setea el titulo de la pantalla
        String screenTitle = languageCode==1? "News":"Noticias";
        setTitle(screenTitle);
        ((ImageButton) findViewById(R.id.top_btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });
    }

    public class DownloadDriverNewsTask extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        /**
         * Always requests Spanish news with a fixed driver parameter, whatever languageCode holds.
         */
        String url = "https://webservices.motorsport-app.example/APP_WS/services/NewsWS/getNews?lastUpdate=0000-00-00%2000:00&lang=es&driver=8";

        /**
         * The argument is not used; the dialog text is always Spanish. Create it on the main
         * thread, since it shows a dialog.
         */
        public DownloadDriverNewsTask(int languageCode) {
            loadingDialog = ProgressDialog.show(NoticiasDriverDet.this, "Por favor espere ...", "Descargando noticias ...", true);
            loadingDialog.setCancelable(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(JSONObject  ... args) {
            try {

                // Runs off the main thread and overwrites the activity's shared response field.
                response = AppConfig.fetchJson(url, NoticiasDriverDet.this);

                try {
                    System.out.println("Mensaje de Noticias = " + response.getString("mensaje"));
                    // Saves only when mensaje is OK, under the same table name and language that
                    // loadNews reads.
                    if(response.getString("mensaje").equals("OK")) {
                        String fileToRead = "noticiasChecoEs";
                        String insertLabel = "Noticias";
                        String insertLang = "Espanol";

                        insertSucceeded = AppConfig.saveJsonArray(fileToRead, insertLabel, response.getJSONArray("news"), insertLang);

                    }
                    System.out.println("El resultado de la inserci\u00f3n de noticias es: "+insertSucceeded);
                } catch (JSONException e) {
                    e.printStackTrace();

                    Log.e("Error insertando en BD:", "error", e);
                }


            } catch(Exception e) {
                e.printStackTrace();
            }
            // Still the previous response if fetchJson threw.
            return response;
        }

        @Override
        protected void onPostExecute(JSONObject arg) {
            loadingDialog.dismiss();
            // Rereads the table so newly saved rows appear; it also runs when nothing was saved.
            loadNews(languageCode);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Closes the navigation drawer whenever the screen returns to the foreground.
        AppUtils.closeDrawer(getWindow().getDecorView().getRootView(), this);
    }

    @Override
    protected void onDestroy() {
        // A dialog left showing when its activity is destroyed leaks its window, so it is
        // dismissed before super.onDestroy.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        super.onDestroy();
    }
}
