/*
 * Runs a home-screen widget that shows up to three cached news items and, while a scheduled
 * transmission is live, a banner that opens its stream. onUpdate, onAppWidgetOptionsChanged and
 * refreshWidget each build RemoteViews with broadcast tap intents. They then call
 * loadDataAndUpdate, which reads cached JSON through AppConfig, starts Volley requests when a
 * cache is missing or stale, and calls updateViews to choose a section by minimum height and fill
 * its texts and Glide images. A successful network save calls refreshWidget, which redraws every
 * instance from the new cache. Taps come back as broadcasts to onReceive, which opens a screen or
 * the stream URL; static fields carry values from a drawing pass to a later tap.
 */
package com.belvitia.esctelmex.widget.widgetDinamico;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.belvitia.esctelmex.Galeria;
import com.belvitia.esctelmex.Noticias;
import com.belvitia.esctelmex.NoticiasDet;
import com.belvitia.esctelmex.Pilotos;
import com.belvitia.esctelmex.ProximasCarreras;
import com.belvitia.esctelmex.R;

import imageloader.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.AppWidgetTarget;

import com.bumptech.glide.request.transition.Transition;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;

import config.AppConfig;

/**
 * The class keeps two kinds of state. Instance fields (cached arrays, per-slot strings, Glide
 * targets) are filled during one update pass. Static fields (streamUrl, bannerUrl,
 * sharedNewsItems, layoutType) outlast the object. The system may create a new receiver object for
 * each broadcast, so onReceive can rely only on static fields or on re-reading the cache.
 */
public class WidgetProviderDinamicoTwo extends AppWidgetProvider {

    /**
     * Chooses the cache key and language tag for fetched news: 1 selects the English pair and any
     * other value the Spanish pair. updateWidget sets it to 0 and nothing in this class sets 1, so
     * replies are saved to the Spanish table that every read here uses.
     */
    private int language;

    /**
     * Per-index copy of the transmissions array, rebuilt at the start of each evaluation in
     * updateViews. Its length is 0 until the first evaluation.
     */
    JSONObject transmissionItems[] = new JSONObject[0];

    /**
     * Outcome of the latest AppConfig.saveJsonArray call made in a network callback; a true value
     * triggers refreshWidget. Both callbacks share it, and each one reads the value it has just
     * written.
     */
    Boolean saveResult;

    /**
     * Stream opened by onReceive for TAP_ACTION_TRANS. updateViews resets it to null whenever it
     * has a transmissions array, then sets it from each active item in array order. If two windows
     * overlap, the later item in the array wins.
     */
    public static String streamUrl;
    /**
     * Banner image of the active transmission, set alongside streamUrl. It is never reset, so it
     * only has meaning while bannerVisible is true, which is the only case in which it is loaded.
     */
    public static String bannerUrl;
    /**
     * Cached transmissions, read from AppConfig at the start of loadDataAndUpdate and replaced in
     * the network callback; null means the table gave nothing.
     */
    JSONArray transmissions = null;
    /**
     * Cached news list from the Spanish table; null means nothing is cached, which hides the news
     * block in every section.
     */
    JSONArray newsItems = null;
    /**
     * Last non-null newsItems, copied at the top of updateViews. The layout branches check
     * newsItems but read their slots from this copy.
     */
    public static JSONArray sharedNewsItems;
    /**
     * One flag per transmission, true when the current time falls inside that item's start–end
     * window. It stays null on this object until a transmissions array has been evaluated.
     */
    boolean transmissionActive[];
    /**
     * Label of the last section chosen: "tree" for one news row, "four" for two, "five" for three.
     * It keeps its old value when minHeight is 110 or less, because no branch matches.
     */
    public static String layoutType="";

    /**
     * Writes one widget's state into views from the newsItems and transmissions already loaded by
     * loadDataAndUpdate. It does not push the views itself: the caller calls updateAppWidget after
     * it returns, and the Glide targets push the same views again when images arrive. minWidth,
     * maxWidth and maxHeight are accepted, but only minHeight picks the section.
     */
    private void updateViews(int minWidth, int maxWidth, int minHeight, int maxHeight, RemoteViews views, Context context, int appWidgetId) {

        // Copies only a non-null list, so a pass with no cached news keeps the sharedNewsItems
        // left by an earlier pass in this process.
        if(newsItems != null) { sharedNewsItems = newsItems; }

        // Without a transmissions array the whole evaluation is skipped, leaving streamUrl and
        // transmissionActive as they were.
        if(transmissions != null){

            //hh 24horas mm Minutos
            Date currentTimestamp = null;
            long currentEpoch           = 0;
            long transmissionStartEpoch = 0;
            long transmissionEndEpoch   = 0;

            // The current time and the feed's timestamps go through this one formatter and zone.
            // The start and end strings are therefore read as Mexico City wall-clock times and
            // compared on the same axis as now.
            TimeZone timeZoneMX = TimeZone.getTimeZone("America/Mexico_City");
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", new Locale("es", "MX"));
            sdf.setTimeZone(timeZoneMX);
            Calendar c = Calendar.getInstance();

            try {

                // Formatting now and parsing it back with the same zone gives the same instant
                // truncated to whole seconds. Dividing by 1000 gives Unix seconds, the unit used
                // for every window comparison.
                currentTimestamp = sdf.parse(sdf.format(c.getTime()));
                currentEpoch = currentTimestamp.getTime() / 1000;

            } catch (ParseException e) {

                e.printStackTrace();

            }
            // The arrays are sized to the feed so that index i lines up across transmissionItems,
            // transmissionActive and the feed. streamUrl is cleared here so that a window which
            // has ended stops opening on tap once a pass finds no active item.
            this.transmissionItems = new JSONObject[this.transmissions.length()];
            transmissionActive = new boolean[this.transmissions.length()];
            streamUrl = null;


            for(int i=0;i<this.transmissions.length();i++){

                this.transmissionItems[i] = this.transmissions.optJSONObject(i);
                Date transmissionStartDate  = null;
                Date transmissionEndDate  = null;

                /** Conversion para startDate */
                try {

                    // Feed times carry no seconds, so ":00" is appended to fit "MM/dd/yyyy
                    // HH:mm:ss"; for example "MM/dd/yyyy 14:30" becomes "MM/dd/yyyy 14:30:00". A
                    // missing key gives an empty string, which fails to parse and lands in the
                    // catch with both dates still null.
                    transmissionStartDate = sdf.parse(this.transmissionItems[i].optString("startDate") + ":00");
                    transmissionStartEpoch = transmissionStartDate.getTime() / 1000;

                    // An endDate holding JSON null reads as the text "null". It is skipped, so
                    // transmissionEndDate stays null and the item is treated as inactive; an entry
                    // with no end never shows the banner.
                    if (!this.transmissionItems[i].optString("endDate").equals("null")) {

                        transmissionEndDate = sdf.parse(this.transmissionItems[i].optString("endDate") + ":00");
                        transmissionEndEpoch = transmissionEndDate.getTime() / 1000;

                    }

                } catch (ParseException e) {

                    e.printStackTrace();
                }



                // An item counts only when both bounds parsed. A failure on either leaves a null
                // Date and sends the item to the inactive branch.
                if (transmissionStartDate != null && transmissionEndDate != null){
                    Log.d("WTrans", transmissions.length()+"");
                    Log.d("Conversión", "Fecha actual: " + currentEpoch + "[ "+ currentTimestamp.toString() +" ] " +
                            "Fecha Inicial : ( "+ this.transmissionItems[i].optString("startDate") +" ) " + transmissionStartEpoch +
                            " Fecha Final ( " + this.transmissionItems[i].optString("endDate") + " ): " + transmissionEndEpoch);


                    Log.d("TransDec", currentEpoch +" >= "+ transmissionStartEpoch + " && "+currentEpoch+" <= "+transmissionEndEpoch);
                    // The window is inclusive at both ends. With a start of 1000 and an end of
                    // 4600 seconds, a current time of 1000 or 4600 is active; 999 or 4601 is not.
                    if (currentEpoch >= transmissionStartEpoch && currentEpoch <= transmissionEndEpoch){

                        /** Si encontró un evento activo se asiganan las variables streamUrl y bannerUrl con Datos*/
                        System.out.println("Hay transmisión "+"Fecha Inicial : ( "+ this.transmissionItems[i].optString("startDate") +" ) " + transmissionStartEpoch +
                                " Fecha Final ( " + this.transmissionItems[i].optString("endDate") + " ): " + transmissionEndEpoch);
                        try {

                            Log.d("JSONWidget", this.transmissionItems[i].toString());
                            // The flag is set before the two reads, so it stays true even if
                            // getString throws for a missing url or bannerURL key.
                            transmissionActive[i] = true;
                            streamUrl = this.transmissionItems[i].getString("url");
                            bannerUrl = this.transmissionItems[i].getString("bannerURL");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else {

                        transmissionActive[i] = false;

                    }

                }else {

                    transmissionActive[i] = false;

                }

                // Both epochs return to 0 before the next item. The active test relies on the
                // per-item Date locals, so these values only affect what is logged.
                transmissionStartEpoch = 0; transmissionEndEpoch = 0;

            }

        }

        /**Averigua si hay un streaming activo*/
        boolean bannerVisible = false;
        // A single true flag is enough to show the banner, which displays one image from
        // bannerUrl. When transmissions was null on this pass, the array comes from an earlier
        // pass on this object.
        if (this.transmissionActive != null){
            for (int i = 0; i < this.transmissionActive.length; i++) {

                if (this.transmissionActive[i]) {
                    /** Hay streaming*/
                    bannerVisible = true;

                }

            }
        }



        // AppWidgetTarget pushes updates to the ids it is given. Only this widget is listed, so a
        // late image lands on this instance and not on others that may be showing a different
        // section.
        int[] ids = {appWidgetId};

        if (bannerVisible){
            Log.d("BannerWidget", this.bannerUrl);

        }


        //Por altura
        if (minHeight > 110 && minHeight < 250){

            layoutType = "tree";

                views.setViewVisibility(R.id.content5_1, View.VISIBLE);
                views.setViewVisibility(R.id.content4_4, View.GONE);
                views.setViewVisibility(R.id.content5_5, View.GONE);

            if(this.newsItems!=null) {
                views.setViewVisibility(R.id.noticias5_1, View.VISIBLE);

                // All nine slot fields are blanked before reading. A slot the feed cannot fill
                // then shows empty text instead of a value left from an earlier pass or section.
                this.title1 = "";
                this.title2 = "";
                this.title3 = "";

                this.image1Url = "";
                this.image2Url = "";
                this.image3Url = "";

                this.date1 = "";
                this.date2 = "";
                this.date3 = "";

                /**
                 * Asignamos imagenes dinamicas con Glide
                 */

                bannerTarget1 = new AppWidgetTarget(context, R.id.bannerOnline5_1, views, ids) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                    }
                };

                // Each target ties one image view of this section to views and ids. When Glide has
                // the bitmap, the parent class sets it on these views and pushes them to the
                // widget, which is why the targets share the views being built. The overrides only
                // call super.
                newsTarget1 = new AppWidgetTarget(context, R.id.imagenNoticia5_1_1, views, ids) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                    }

                };


                try {
                    // This one-row section reads only item 0. If sharedNewsItems is empty or lacks
                    // a key, the exception is caught and the blank defaults stay.
                    this.title1 = this.sharedNewsItems.getJSONObject(0).getString("title");
                    this.image1Url = this.sharedNewsItems.getJSONObject(0).getString("urlImagen");
                    this.date1 = this.sharedNewsItems.getJSONObject(0).getString("creationDate");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // creationDate is cut to the text before the first space: "X Y" splits into
                // ["X","Y"], so X is shown. A value with no space, or the empty default, splits to
                // one element and is kept as is.
                String[] dateArray = date1.split(" ");
                if (dateArray.length > 1) {

                    date1 = dateArray[0];

                }

                //Asignación de imagenes con aspecto cuadrado
                RequestOptions options = new RequestOptions()
                        .override(300,300)
                        .placeholder(R.drawable.noticias_ovalo)
                        .error(R.drawable.noticias_ovalo);

                //Mostramos o escondemos las noticias
                if (bannerVisible){

                    /** Banner */
                    Glide.with(context.getApplicationContext())
                            .asBitmap()
                            .load(bannerUrl)
                            .apply(options)
                            .into(bannerTarget1);

                    // While a transmission is live, the banner takes the place of the first news
                    // row; otherwise the row shows and the banner is hidden. The banner and news
                    // images share the 300×300 override and the same placeholder and error
                    // drawable, and every load is asynchronous.
                    views.setViewVisibility(R.id.bannerAnimated_5_1, View.VISIBLE);
                    views.setViewVisibility(R.id.rowNoticias_5_1_1, View.GONE);

                }else{

                    views.setViewVisibility(R.id.bannerAnimated_5_1, View.GONE);
                    views.setViewVisibility(R.id.rowNoticias_5_1_1, View.VISIBLE);

                }
                /** The taget ImageNews */

                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(image1Url)
                        .apply(options)
                        .into(newsTarget1);
                try {
                    this.title1 = this.sharedNewsItems.getJSONObject(0).getString("title");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Texts are set now and reach the widget in the caller's updateAppWidget. Images
                // arrive later through their targets, which push the views again.
                views.setTextViewText(R.id.textoFecha5_1_1, this.date1);
                views.setTextViewText(R.id.tituloNoticia5_1_1, this.title1);

            }else{

                // Without cached news the whole news block is hidden, but the section's buttons
                // remain.
                views.setViewVisibility(R.id.noticias5_1, View.GONE);

            }

            // This runs after the visibility set above, and RemoteViews applies actions in order,
            // so this GONE wins. Example: minHeight 150 selects this section but hides the news,
            // while 200 keeps it.
            if (minHeight < 174){
                views.setViewVisibility(R.id.noticias5_1, View.GONE);

            }


        }else if(minHeight >= 250 && minHeight < 320){

            layoutType = "four";

                // Only the two-row container is shown. Its banner and images use the 4_4 view ids,
                // so the targets below point at this section's views.
                views.setViewVisibility(R.id.content5_1, View.GONE);
                views.setViewVisibility(R.id.content4_4, View.VISIBLE);
                views.setViewVisibility(R.id.content5_5, View.GONE);

            if(this.newsItems!=null) {
                views.setViewVisibility(R.id.noticias4_4, View.VISIBLE);

                this.title1 = "";
                this.title2 = "";
                this.title3 = "";

                this.image1Url = "";
                this.image2Url = "";
                this.image3Url = "";

                this.date1 = "";
                this.date2 = "";
                this.date3 = "";

                /**
                 * Asignamos imagenes dinamicas con Glide
                 */

                bannerTarget1 = new AppWidgetTarget(context, R.id.bannerOnline4_4, views, ids) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                    }
                };

                newsTarget1 = new AppWidgetTarget(context, R.id.imagenNoticia4_4_1, views, ids) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                    }

                };

                newsTarget2 = new AppWidgetTarget(context, R.id.imagenNoticia4_4_2, views, ids) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                    }

                };

                // Both slots are read inside one try. If item 1 is missing, slot 1 keeps item 0's
                // values and slot 2 stays blank.
                try {
                    this.title1 = this.sharedNewsItems.getJSONObject(0).getString("title");
                    this.image1Url = this.sharedNewsItems.getJSONObject(0).getString("urlImagen");
                    this.date1 = this.sharedNewsItems.getJSONObject(0).getString("creationDate");

                    this.title2 = this.sharedNewsItems.getJSONObject(1).getString("title");
                    this.image2Url = this.sharedNewsItems.getJSONObject(1).getString("urlImagen");
                    this.date2 = this.sharedNewsItems.getJSONObject(1).getString("creationDate");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                String[] dateArray = date1.split(" ");
                if (dateArray.length > 1) {

                    date1 = dateArray[0];

                }

                // The same first-token cut applies to the second slot; a blank slot stays blank.
                dateArray = date2.split(" ");
                if (dateArray.length > 1) {

                    date2 = dateArray[0];

                }


                //Asignación de imagenes con aspecto cuadrado
                RequestOptions options = new RequestOptions()
                        .override(300,300)
                        .placeholder(R.drawable.noticias_ovalo)
                        .error(R.drawable.noticias_ovalo);

                //Mostramos o escondemos las noticias
                if (bannerVisible){

                    /** Banner */
                    Glide.with(context.getApplicationContext())
                            .asBitmap()
                            .load(bannerUrl)
                            .apply(options)
                            .into(bannerTarget1);

                    // The banner replaces only the first row; the second news row stays visible in
                    // both cases.
                    views.setViewVisibility(R.id.bannerAnimated_4_4, View.VISIBLE);
                    views.setViewVisibility(R.id.rowNoticias_4_4_1, View.GONE);

                }else{

                    views.setViewVisibility(R.id.bannerAnimated_4_4, View.GONE);
                    views.setViewVisibility(R.id.rowNoticias_4_4_1, View.VISIBLE);

                }
                /** The taget ImageNews */

                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(image1Url)
                        .apply(options)
                        .into(newsTarget1);

                // Each slot loads into its own target, so the two images can arrive in either
                // order and each triggers its own widget update.
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(image2Url)
                        .apply(options)
                        .into(newsTarget2);
                try {
                    this.title1 = this.sharedNewsItems.getJSONObject(0).getString("title");
                    this.title2 = this.sharedNewsItems.getJSONObject(1).getString("title");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Rows are filled by index: slot 1 comes from item 0 and slot 2 from item 1,
                // matching the item indexes that onReceive uses for TAP_ACTION_NEWS_NUM_ONE and
                // TAP_ACTION_NEWS_NUM_TWO.
                views.setTextViewText(R.id.textoFecha4_4_1, this.date1);
                views.setTextViewText(R.id.tituloNoticia4_4_1, this.title1);

                views.setTextViewText(R.id.textoFecha4_4_2, this.date2);
                views.setTextViewText(R.id.tituloNoticia4_4_2, this.title2);
            }else{

                views.setViewVisibility(R.id.noticias4_4, View.GONE);

            }





        }else if(minHeight >= 320){

            layoutType = "five";

                views.setViewVisibility(R.id.content5_1, View.GONE);
                views.setViewVisibility(R.id.content4_4, View.GONE);
                views.setViewVisibility(R.id.content5_5, View.VISIBLE);
                // Logs only the cached count; nothing in the layout depends on this check.
                if(this.newsItems!=null) {

                    Log.d("isElapsedWidget"," + widgetItems:"+this.newsItems.length());
                }else{

                    Log.d("isElapsedWidget"," + widgetItems: null");

                }


            if(this.newsItems!=null) {
                views.setViewVisibility(R.id.noticias5_5, View.VISIBLE);

                this.title1 = "";
                this.title2 = "";
                this.title3 = "";

                this.image1Url = "";
                this.image2Url = "";
                this.image3Url = "";

                this.date1 = "";
                this.date2 = "";
                this.date3 = "";

                /**
                 * Asignamos imagenes dinamicas con Glide
                 */


                bannerTarget1 = new AppWidgetTarget(context, R.id.bannerOnline5_5, views, ids) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                    }
                };
                newsTarget1 = new AppWidgetTarget(context, R.id.imagenNoticia5_5_1, views, ids) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                    }

                };

                newsTarget2 = new AppWidgetTarget(context, R.id.imagenNoticia5_5_2, views, ids) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                    }

                };

                newsTarget3 = new AppWidgetTarget(context, R.id.imagenNoticia5_5_3, views, ids) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                    }

                };


                // The reads run in sequence inside one try. With only two items in the array,
                // getJSONObject(2) throws, so slots 1 and 2 are filled and slot 3 stays blank.
                try {
                    this.title1 = this.sharedNewsItems.getJSONObject(0).getString("title");
                    this.image1Url = this.sharedNewsItems.getJSONObject(0).getString("urlImagen");
                    this.date1 = this.sharedNewsItems.getJSONObject(0).getString("creationDate");

                    this.title2 = this.sharedNewsItems.getJSONObject(1).getString("title");
                    this.image2Url = this.sharedNewsItems.getJSONObject(1).getString("urlImagen");
                    this.date2 = this.sharedNewsItems.getJSONObject(1).getString("creationDate");

                    this.title3 = this.sharedNewsItems.getJSONObject(2).getString("title");
                    this.image3Url = this.sharedNewsItems.getJSONObject(2).getString("urlImagen");
                    this.date3 = this.sharedNewsItems.getJSONObject(2).getString("creationDate");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                String[] dateArray = date1.split(" ");
                if (dateArray.length > 1) {

                    date1 = dateArray[0];

                }



                dateArray = date2.split(" ");
                if (dateArray.length > 1) {

                    date2 = dateArray[0];

                }


                dateArray = date3.split(" ");
                if (dateArray.length > 1) {

                    date3 = dateArray[0];

                }

                //Asignación de imagenes con aspecto cuadrado


                RequestOptions options = new RequestOptions()
                        .override(300,300)
                        .placeholder(R.drawable.noticias_ovalo)
                        .error(R.drawable.noticias_ovalo);

                //Mostramos o escondemos las noticias
                if (bannerVisible){

                    /** Banner */
                    Glide.with(context.getApplicationContext())
                            .asBitmap()
                            .load(bannerUrl)
                            .apply(options)
                            .into(bannerTarget1);

                    // The banner replaces only the first row; rows two and three remain visible.
                    views.setViewVisibility(R.id.bannerAnimated_5_5, View.VISIBLE);
                    views.setViewVisibility(R.id.rowNoticias_5_5_1, View.GONE);

                }else{

                    views.setViewVisibility(R.id.bannerAnimated_5_5, View.GONE);
                    views.setViewVisibility(R.id.rowNoticias_5_5_1, View.VISIBLE);

                }

                /** The taget ImageNews */

                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(image1Url)
                        .apply(options)
                        .into(newsTarget1);

                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(image2Url)
                        .apply(options)
                        .into(newsTarget2);

                // The third image goes to newsTarget3, bound to imagenNoticia5_5_3, whose tap
                // sends TAP_ACTION_NEWS_NUM_TRE for item 2.
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(image3Url)
                        .apply(options)
                        .into(newsTarget3);

                try {
                    this.title1 = this.sharedNewsItems.getJSONObject(0).getString("title");
                    this.title2 = this.sharedNewsItems.getJSONObject(1).getString("title");
                    this.title3 = this.sharedNewsItems.getJSONObject(2).getString("title");

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The three date and title pairs are written in slot order; blank slots show empty
                // text.
                views.setTextViewText(R.id.textoFecha5_5_1, this.date1);
                views.setTextViewText(R.id.tituloNoticia5_5_1, this.title1);

                views.setTextViewText(R.id.textoFecha5_5_2, this.date2);
                views.setTextViewText(R.id.tituloNoticia5_5_2, this.title2);

                views.setTextViewText(R.id.textoFecha5_5_3, this.date3);
                views.setTextViewText(R.id.tituloNoticia5_5_3, this.title3);

            }else{

                views.setViewVisibility(R.id.noticias5_5, View.GONE);

            }






        }

        // Logged after every pass; it shows the previous label when no branch matched.
        Log.d("TypeViewRS", this.layoutType);

    }



    /**
     * Reads the cached news and transmissions, starts network refreshes where a cache is missing
     * or stale, then renders with whatever was cached. The Volley callbacks run later, so this
     * pass never sees their data. A successful save calls refreshWidget, which redraws every
     * instance from the updated cache.
     */
    private void loadDataAndUpdate(Bundle newOptions, RemoteViews views, Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        // database is captured before init, so it is still null below when init had to run. That
        // null is what forces both feeds to be fetched.
        SQLiteDatabase database = AppConfig.getDatabase();
        if(database==null){
            //Inicilizar
            AppConfig.init(context);

        }

        // Always reads the Spanish tables, whatever language holds.
        this.newsItems = AppConfig.getTable("widgetNoticiasEs", "Espanol");
        boolean isElapsedNews =  AppConfig.isCacheExpired("widgetNoticiasEs", "Espanol");

        this.transmissions = AppConfig.getTable("transmisionesEsTwo", "Espanol");
        boolean isElapsedTrans =  AppConfig.isCacheExpired("transmisionesEsTwo", "Espanol");

        // A database that had to be initialized during this call counts as stale, so both feeds
        // are fetched whatever isCacheExpired reported.
        if(database==null) {
            isElapsedNews = true;
            isElapsedTrans = true;
        }


        // Sizes come from the widget's options bundle in dp. A missing key reads as 0, which
        // leaves minHeight at 0 and matches no section.
        int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        RequestQueue queue = AppUtils.getRequestQueue(context);


        if (this.newsItems !=null)
            Log.d("isElapsedWidget",isElapsedNews+"widgetItems:"+this.newsItems.length());
        else
            Log.d("isElapsedWidget",isElapsedNews+" + widgetItems: null");

        // Fetches only when nothing is cached or the cache has expired; otherwise the cached data
        // alone is shown.
        if((this.newsItems == null) || isElapsedNews){

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    "http://experiencia.motorteam.example/ws/getnews/1/",
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("isElapsedWidget", response.toString());
                    try {
                        // Only a reply whose "mensaje" is "OK" is saved. A missing key throws
                        // JSONException, which is caught, and the cache stays as it was.
                        if (response.getString("mensaje").equals("OK")) {

                            if (language == 1)
                                saveResult = AppConfig.saveJsonArray("widgetNoticiasEn", "WidgetDinamicoNoticias", response.getJSONArray("news"), "Ingles");
                            else
                                saveResult = AppConfig.saveJsonArray("widgetNoticiasEs", "WidgetDinamicoNoticias", response.getJSONArray("news"), "Espanol");
                            // refreshWidget runs loadDataAndUpdate again for every instance, so
                            // the saved list is read and drawn. It runs before newsItems is
                            // reassigned on the next statement.
                            if (saveResult) refreshWidget(context);

                        }

                        // Reloads this object's newsItems from the Spanish table whether or not
                        // the save succeeded.
                        newsItems = AppConfig.getTable("widgetNoticiasEs", "Espanol");

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged. The widget keeps its cached view and asks again on
                    // the next pass that finds the cache stale.
                    Log.d("VolleResp", error.toString());

                }
            });

            queue.add(jsonObjectRequest);
        }


        // Follows the same rule as the news fetch, checked against the transmisionesEsTwo table.
        if((this.transmissions == null) || isElapsedTrans){

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    "https://webservices.motorteam.example/MT_APP_WS/services/MotorTeamWS/getTransRace?lastUpdate=0000-00-00%2000:00",
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("ContextUpdateJSON2", response.toString());
                    try {
                        if (response.getString("mensaje").equals("OK")) {
                            // The "race" array is saved under transmisionesEsTwo with the Spanish
                            // tag. On success every instance is redrawn, which re-evaluates the
                            // transmission windows.
                            saveResult = AppConfig.saveJsonArray("transmisionesEsTwo", "Transmisiones", response.getJSONArray("race"), "Espanol");
                            if (saveResult) refreshWidget(context);
                        }

                        // The field takes the reply's "race" array directly, even when "mensaje"
                        // was not "OK", as long as the key exists.
                        transmissions = response.getJSONArray("race");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("VolleResp", error.toString());

                }
            });

            queue.add(jsonObjectRequest);
        }

        // Runs at once with the cached data, before either request can complete.
        updateViews(minWidth, maxWidth, minHeight, maxHeight, views, context, appWidgetId);

    }

    /**
     * The slot fields hold a date, title and image URL for each of up to three news rows.
     * updateViews blanks and refills them on each pass.
     */
    String date1;

    String date2;

    String date3;

    String title1;

    String title2;

    String title3;

    String image1Url;

    String image2Url;

    String image3Url;

    /**
     * Glide targets for the news images and the banner. Each pass recreates them for the chosen
     * section so they point at that section's view ids and the current views.
     */
    AppWidgetTarget newsTarget1;

    AppWidgetTarget newsTarget2;

    AppWidgetTarget newsTarget3;

    AppWidgetTarget bannerTarget1;

    private void refreshWidget(Context context)
    {

        // Every click intent for all three sections is set, because the section to show is chosen
        // later, per widget, by its height.
        RemoteViews views = new RemoteViews( context.getPackageName(), R.layout.widget_dinamico_2_2020 );

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( context );
        // Lists every placed instance of this provider class, so a refresh reaches all of them.
        // Each tap intent carries this full list.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds( new ComponentName( context.getPackageName(), getClass().getName() ) );

        ////Tree News
        views.setOnClickPendingIntent( R.id.btnPilotos5_1, createTapIntent( context, TAP_ACTION_PILOTOS, appWidgetIds) );
        // Buttons, headline images and titles, and the banner parts map to TAP_ACTION_*
        // broadcasts. The same action is used in every section, so onReceive needs no knowledge of
        // the layout.
        views.setOnClickPendingIntent( R.id.btnGaleria5_1, createTapIntent( context, TAP_ACTION_GALERIA, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnVideo5_1, createTapIntent( context, TAP_ACTION_VIDEOS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnCalendario5_1, createTapIntent( context, TAP_ACTION_CALENDARIO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.imagenNoticia5_1_1, createTapIntent( context, TAP_ACTION_NEWS_NUM_ONE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.tituloNoticia5_1_1, createTapIntent( context, TAP_ACTION_NEWS_NUM_ONE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.textUltimasNoticias5_1, createTapIntent( context, TAP_ACTION_NEWS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.animation_online_5_1, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.bannerOnline5_1, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.bannerAnimated_5_1, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );

        ////Four News
        views.setOnClickPendingIntent( R.id.btnPilotos4_4, createTapIntent( context, TAP_ACTION_PILOTOS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnGaleria4_4, createTapIntent( context, TAP_ACTION_GALERIA, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnVideo4_4, createTapIntent( context, TAP_ACTION_VIDEOS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnCalendario4_4, createTapIntent( context, TAP_ACTION_CALENDARIO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.imagenNoticia4_4_1, createTapIntent( context, TAP_ACTION_NEWS_NUM_ONE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.tituloNoticia4_4_1, createTapIntent( context, TAP_ACTION_NEWS_NUM_ONE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.imagenNoticia4_4_2, createTapIntent( context, TAP_ACTION_NEWS_NUM_TWO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.tituloNoticia4_4_2, createTapIntent( context, TAP_ACTION_NEWS_NUM_TWO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.textUltimasNoticias4_4, createTapIntent( context, TAP_ACTION_NEWS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.animation_online_4_4, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.bannerOnline4_4, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.bannerAnimated_4_4, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );

        ////Five News
        views.setOnClickPendingIntent( R.id.btnPilotos5_5, createTapIntent( context, TAP_ACTION_PILOTOS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnGaleria5_5, createTapIntent( context, TAP_ACTION_GALERIA, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnVideo5_5, createTapIntent( context, TAP_ACTION_VIDEOS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnCalendario5_5, createTapIntent( context, TAP_ACTION_CALENDARIO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.imagenNoticia5_5_1, createTapIntent( context, TAP_ACTION_NEWS_NUM_ONE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.tituloNoticia5_5_1, createTapIntent( context, TAP_ACTION_NEWS_NUM_ONE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.imagenNoticia5_5_2, createTapIntent( context, TAP_ACTION_NEWS_NUM_TWO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.tituloNoticia5_5_2, createTapIntent( context, TAP_ACTION_NEWS_NUM_TWO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.imagenNoticia5_5_3, createTapIntent( context, TAP_ACTION_NEWS_NUM_TRE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.tituloNoticia5_5_3, createTapIntent( context, TAP_ACTION_NEWS_NUM_TRE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.textUltimasNoticias5_5, createTapIntent( context, TAP_ACTION_NEWS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.animation_online_5_5, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.bannerOnline5_5, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.bannerAnimated_5_5, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );

        for( int appWidgetId : appWidgetIds)
        {
            // Each widget's own options supply its height, so instances of different sizes are
            // drawn with different sections in one refresh.
            Bundle newOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
            // Each widget gets its own copy of the shared click setup. updateViews adds
            // size-specific actions, and the Glide targets keep the views; reusing one object
            // would carry one widget's actions into the next.
            RemoteViews widgetViews = views.clone();
            this.loadDataAndUpdate(newOptions, widgetViews, context, appWidgetManager, appWidgetId);

            // Pushes the texts and visibilities at once; images follow through the targets.
            appWidgetManager.updateAppWidget( appWidgetId, widgetViews );
        }



    }

    // get a pending intent for a tap action by the supplied name
    protected PendingIntent createTapIntent( Context context, String sourceAction, int[] appWidgetIds )
    {
        // An explicit broadcast back to this class, so the tap arrives in onReceive with
        // sourceAction as its action.
        Intent activeLaunch = new Intent( context, getClass() );
        activeLaunch.setAction( sourceAction );
        activeLaunch.putExtra( AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds );

        // PendingIntents are matched on action and component, not on extras. Each distinct action
        // therefore gets its own PendingIntent even though every request code is 0, and
        // FLAG_UPDATE_CURRENT replaces the ids extra on an existing one.
        return PendingIntent.getBroadcast( context, 0, activeLaunch, PendingIntent.FLAG_UPDATE_CURRENT );
    }


    /**
     * Builds and pushes one widget's views for onUpdate. Unlike refreshWidget, it creates new
     * views for each call, so no clone is needed.
     */
    void updateWidget( Context context, AppWidgetManager appWidgetManager, int appWidgetId, int[] appWidgetIds ) {
        language = 0;

        RemoteViews views = new RemoteViews( context.getPackageName(), R.layout.widget_dinamico_2_2020 );

        views.setOnClickPendingIntent( R.id.btnPilotos5_1, createTapIntent( context, TAP_ACTION_PILOTOS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnGaleria5_1, createTapIntent( context, TAP_ACTION_GALERIA, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnVideo5_1, createTapIntent( context, TAP_ACTION_VIDEOS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnCalendario5_1, createTapIntent( context, TAP_ACTION_CALENDARIO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.imagenNoticia5_1_1, createTapIntent( context, TAP_ACTION_NEWS_NUM_ONE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.tituloNoticia5_1_1, createTapIntent( context, TAP_ACTION_NEWS_NUM_ONE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.textUltimasNoticias5_1, createTapIntent( context, TAP_ACTION_NEWS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.animation_online_5_1, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.bannerOnline5_1, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.bannerAnimated_5_1, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );

        ////Four News
        views.setOnClickPendingIntent( R.id.btnPilotos4_4, createTapIntent( context, TAP_ACTION_PILOTOS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnGaleria4_4, createTapIntent( context, TAP_ACTION_GALERIA, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnVideo4_4, createTapIntent( context, TAP_ACTION_VIDEOS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnCalendario4_4, createTapIntent( context, TAP_ACTION_CALENDARIO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.imagenNoticia4_4_1, createTapIntent( context, TAP_ACTION_NEWS_NUM_ONE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.tituloNoticia4_4_1, createTapIntent( context, TAP_ACTION_NEWS_NUM_ONE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.imagenNoticia4_4_2, createTapIntent( context, TAP_ACTION_NEWS_NUM_TWO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.tituloNoticia4_4_2, createTapIntent( context, TAP_ACTION_NEWS_NUM_TWO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.textUltimasNoticias4_4, createTapIntent( context, TAP_ACTION_NEWS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.animation_online_4_4, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.bannerOnline4_4, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.bannerAnimated_4_4, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );

        ////Five News
        views.setOnClickPendingIntent( R.id.btnPilotos5_5, createTapIntent( context, TAP_ACTION_PILOTOS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnGaleria5_5, createTapIntent( context, TAP_ACTION_GALERIA, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnVideo5_5, createTapIntent( context, TAP_ACTION_VIDEOS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnCalendario5_5, createTapIntent( context, TAP_ACTION_CALENDARIO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.imagenNoticia5_5_1, createTapIntent( context, TAP_ACTION_NEWS_NUM_ONE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.tituloNoticia5_5_1, createTapIntent( context, TAP_ACTION_NEWS_NUM_ONE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.imagenNoticia5_5_2, createTapIntent( context, TAP_ACTION_NEWS_NUM_TWO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.tituloNoticia5_5_2, createTapIntent( context, TAP_ACTION_NEWS_NUM_TWO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.imagenNoticia5_5_3, createTapIntent( context, TAP_ACTION_NEWS_NUM_TRE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.tituloNoticia5_5_3, createTapIntent( context, TAP_ACTION_NEWS_NUM_TRE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.textUltimasNoticias5_5, createTapIntent( context, TAP_ACTION_NEWS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.animation_online_5_5, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.bannerOnline5_5, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.bannerAnimated_5_5, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        // get the Options
        Bundle newOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);

        // With no ids there is nothing to load for. onUpdate always passes an array that contains
        // appWidgetId, so this holds on that path.
        if (appWidgetIds.length > 0){

        this.loadDataAndUpdate(newOptions, views, context, appWidgetManager, appWidgetId);

    }


    // Runs in either case, so the tap intents are installed even when loading was skipped.
    appWidgetManager.updateAppWidget(appWidgetId, views);
}

    /**
     * Action strings for the tap broadcasts. Each one must stay distinct, because the
     * PendingIntents share request code 0 and are told apart only by action.
     */
    static final String TAP_ACTION_PILOTOS  = "com.belvitia.esctelemx.TAP_ACTION_PILOTOS";
    static final String TAP_ACTION_GALERIA  = "com.belvitia.esctelemx.TAP_ACTION_GALERIA";
    static final String TAP_ACTION_VIDEOS   = "com.belvitia.esctelemx.TAP_ACTION_VIDEOS";

    /**
     * Opens the full news list, unlike the numbered actions below, which open one item by index.
     */
    static final String TAP_ACTION_NEWS   = "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS";
    static final String TAP_ACTION_NEWS_NUM_ONE   = "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS_DETALLE_UNO";
    static final String TAP_ACTION_NEWS_NUM_TWO   = "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS_DETALLE_DOS";
    static final String TAP_ACTION_NEWS_NUM_TRE   = "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS_DETALLE_TRES";

    static final String TAP_ACTION_TRANS   = "com.belvitia.esctelemx.TAP_ACTION_TRANSMISION";
    static final String TAP_ACTION_CALENDARIO   = "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO";

    /**
     * A broadcast with this action makes onReceive call refreshWidget and redraw every instance.
     */
    static final String APP_WIDGET_UPDATE                   = "com.belvitia.esctelemx.UPDATE";


    //tap
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Handles tap broadcasts and the custom update action, then passes everything to the
        // parent for the standard widget callbacks. The database is initialized first, because the
        // news taps may read the cache on a new receiver object.
        if(AppConfig.getDatabase()==null){
            //Inicilizar
            AppConfig.init(context);

        }
        // java.util.Objects exists only from API 19, hence the version check around
        // requireNonNull.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
        {

            Log.d("OnReceiveWidget", Objects.requireNonNull(intent.getAction()) );
        }

        // Each action is tested on its own, and a given intent matches at most one of them.
        if (intent.getAction().equals(WidgetProviderDinamicoTwo.TAP_ACTION_NEWS)){

            Intent activeLauncher = new Intent().setClass(context, Noticias.class);
            // Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK. The
            // flags are separate bits, so adding them equals OR-ing them.
            activeLauncher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(activeLauncher);

        }

        if (intent.getAction().equals(WidgetProviderDinamicoTwo.TAP_ACTION_VIDEOS)){

            // Opens the channel page in whatever app handles ACTION_VIEW for that URI.
            Intent activeLaunch = new Intent(Intent.ACTION_VIEW);
            activeLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            activeLaunch.setData(Uri.parse("https://www.youtube.com/channel/UC_PLACEHOLDER_CHANNEL"));
            context.startActivity(activeLaunch);

        }

        if (intent.getAction().equals(TAP_ACTION_CALENDARIO)) {

            Intent actLaunch = new Intent().setClass(context, ProximasCarreras.class);
            actLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(actLaunch);

        }
        if (intent.getAction().equals(WidgetProviderDinamicoTwo.TAP_ACTION_GALERIA)){

            Intent activeLaunch = new Intent().setClass(context, Galeria.class);
            activeLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(activeLaunch);

        }

        if (intent.getAction().equals(WidgetProviderDinamicoTwo.TAP_ACTION_TRANS)){
            // streamUrl is static, so it keeps the value found by the last evaluation in this
            // process. If no live window was found, or nothing has been evaluated yet, the default
            // site opens instead.
            String URLStream = streamUrl;
            if (URLStream == null || URLStream.isEmpty()){
                URLStream = "http://transmision.motorteam.example/";
            }

            Intent actLaunch = new Intent(Intent.ACTION_VIEW);
            actLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            actLaunch.setData(Uri.parse(URLStream));
            context.startActivity(actLaunch);

        }

        if (intent.getAction().equals(WidgetProviderDinamicoTwo.TAP_ACTION_PILOTOS)){

            Intent pilotosLaunch = new Intent().setClass(context, Pilotos.class);
            pilotosLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(pilotosLaunch);

        }
        //Noticias newsItems
        if (intent.getAction().equals(WidgetProviderDinamicoTwo.TAP_ACTION_NEWS_NUM_ONE)){

            // A new receiver object often has null newsItems, so the list is reloaded from the
            // cache. Index 0 matches the first row shown. On any failure, id stays "" and the
            // detail screen still opens with it.
            String id = ""; try{ if(this.newsItems == null){this.newsItems = AppConfig.getTable("widgetNoticiasEs", "Espanol");} id = this.newsItems.getJSONObject(0).getString("id"); }catch (Exception e){ e.printStackTrace(); }
            Intent activeLauncher = new Intent().setClass(context, NoticiasDet.class);
            activeLauncher.putExtra("id", id);
            activeLauncher.putExtra("widgetNoticia", "ok");
            activeLauncher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(activeLauncher);

        }

        if (intent.getAction().equals(WidgetProviderDinamicoTwo.TAP_ACTION_NEWS_NUM_TWO)){

            // Index 1 matches the second row, which only the two- and three-row sections show.
            String id = ""; try{ if(this.newsItems == null){this.newsItems = AppConfig.getTable("widgetNoticiasEs", "Espanol");} id = this.newsItems.getJSONObject(1).getString("id"); }catch (Exception e){ e.printStackTrace(); }
            Intent activeLaunch = new Intent().setClass(context, NoticiasDet.class);
            activeLaunch.putExtra("id", id);
            activeLaunch.putExtra("widgetNoticia", "ok");
            activeLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(activeLaunch);

        }

        if (intent.getAction().equals(WidgetProviderDinamicoTwo.TAP_ACTION_NEWS_NUM_TRE)){

            // Index 2 matches the third row, shown only in the three-row section.
            String id = ""; try{  if(this.newsItems == null){this.newsItems = AppConfig.getTable("widgetNoticiasEs", "Espanol");}   id = this.newsItems.getJSONObject(2).getString("id"); }catch (Exception e){ e.printStackTrace(); }
            Intent activeLaunch= new Intent().setClass(context, NoticiasDet.class);
            activeLaunch.putExtra("id", id);
            activeLaunch.putExtra("widgetNoticia", "ok");
            activeLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(activeLaunch);

        }



        // The constant is compared first, so a null action cannot throw at this check.
        if ( APP_WIDGET_UPDATE.equals( intent.getAction() ) ) {
            Log.d("ContextUpdate2", "Refreshs");
            this.refreshWidget(context);
        }


        // The parent dispatches the standard widget broadcasts to onUpdate,
        // onAppWidgetOptionsChanged, onEnabled and onDisabled. The custom actions above pass
        // through it with no further effect.
        super.onReceive( context, intent );
    }



    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Each widget is drawn separately, but all receive the full id array, so every tap intent
        // carries all ids.
        for( int widgetId : appWidgetIds ) {
            this.updateWidget( context, appWidgetManager, widgetId, appWidgetIds );
        }
        // Called once per onUpdate, after every id has been drawn.
        AppUtils.scheduleUpdatesTwo(context);
    }

    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onDisabled(Context context) {
        // The system calls onDisabled when the last instance of this provider is removed, so the
        // scheduled updates are cancelled only then.
        AppUtils.cancelUpdateTwo(context);

    }

    /**
     * Runs when a widget is resized. It rebuilds that widget's views from newOptions so the
     * section matches the new height, and pushes them at once.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

        RemoteViews views = new RemoteViews( context.getPackageName(), R.layout.widget_dinamico_2_2020 );

        AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance( context );
        // Lists all instances of this provider for the tap extras; the parameter manager is not
        // used.
        int[] appWidgetIds = appWidgetManager2.getAppWidgetIds( new ComponentName( context.getPackageName(), getClass().getName() ) );

        views.setOnClickPendingIntent( R.id.btnPilotos5_1, createTapIntent( context, TAP_ACTION_PILOTOS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnGaleria5_1, createTapIntent( context, TAP_ACTION_GALERIA, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnVideo5_1, createTapIntent( context, TAP_ACTION_VIDEOS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnCalendario5_1, createTapIntent( context, TAP_ACTION_CALENDARIO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.imagenNoticia5_1_1, createTapIntent( context, TAP_ACTION_NEWS_NUM_ONE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.tituloNoticia5_1_1, createTapIntent( context, TAP_ACTION_NEWS_NUM_ONE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.textUltimasNoticias5_1, createTapIntent( context, TAP_ACTION_NEWS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.animation_online_5_1, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.bannerOnline5_1, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.bannerAnimated_5_1, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );

        ////Four News
        views.setOnClickPendingIntent( R.id.btnPilotos4_4, createTapIntent( context, TAP_ACTION_PILOTOS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnGaleria4_4, createTapIntent( context, TAP_ACTION_GALERIA, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnVideo4_4, createTapIntent( context, TAP_ACTION_VIDEOS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnCalendario4_4, createTapIntent( context, TAP_ACTION_CALENDARIO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.imagenNoticia4_4_1, createTapIntent( context, TAP_ACTION_NEWS_NUM_ONE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.tituloNoticia4_4_1, createTapIntent( context, TAP_ACTION_NEWS_NUM_ONE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.imagenNoticia4_4_2, createTapIntent( context, TAP_ACTION_NEWS_NUM_TWO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.tituloNoticia4_4_2, createTapIntent( context, TAP_ACTION_NEWS_NUM_TWO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.textUltimasNoticias4_4, createTapIntent( context, TAP_ACTION_NEWS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.animation_online_4_4, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.bannerOnline4_4, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.bannerAnimated_4_4, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );

        ////Five News
        views.setOnClickPendingIntent( R.id.btnPilotos5_5, createTapIntent( context, TAP_ACTION_PILOTOS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnGaleria5_5, createTapIntent( context, TAP_ACTION_GALERIA, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnVideo5_5, createTapIntent( context, TAP_ACTION_VIDEOS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.btnCalendario5_5, createTapIntent( context, TAP_ACTION_CALENDARIO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.imagenNoticia5_5_1, createTapIntent( context, TAP_ACTION_NEWS_NUM_ONE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.tituloNoticia5_5_1, createTapIntent( context, TAP_ACTION_NEWS_NUM_ONE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.imagenNoticia5_5_2, createTapIntent( context, TAP_ACTION_NEWS_NUM_TWO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.tituloNoticia5_5_2, createTapIntent( context, TAP_ACTION_NEWS_NUM_TWO, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.imagenNoticia5_5_3, createTapIntent( context, TAP_ACTION_NEWS_NUM_TRE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.tituloNoticia5_5_3, createTapIntent( context, TAP_ACTION_NEWS_NUM_TRE, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.textUltimasNoticias5_5, createTapIntent( context, TAP_ACTION_NEWS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.animation_online_5_5, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.bannerOnline5_5, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );
        views.setOnClickPendingIntent( R.id.bannerAnimated_5_5, createTapIntent( context, TAP_ACTION_TRANS, appWidgetIds) );



        // newOptions comes straight from the resize event, so the height used is the new one
        // rather than a stored value.
        this.loadDataAndUpdate(newOptions, views, context, appWidgetManager2, appWidgetId);
        appWidgetManager2.updateAppWidget(appWidgetId, views);
    }

}
