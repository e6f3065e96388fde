/*
 * Drives a resizable home-screen widget that shows either navigation buttons or a
 * live-transmission banner, plus a news headline at one size. The onUpdate,
 * onAppWidgetOptionsChanged and refreshAllWidgets paths each build RemoteViews from
 * widget_dinamico_2020, bind the buttons to broadcasts back to this provider through
 * createTapIntent, and call loadWidgetData. That method reads cached news and race tables from
 * AppConfig, queues Volley requests when a table is missing or expired, and calls
 * applyLayoutForSize to pick a content block from the widget's minimum size. Taps return through
 * onReceive, and the static transmissionUrl carries the live stream address from layout to tap.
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

import config.AppConfig;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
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

/**
 * App widget that adapts its layout to the widget size and shows news and live transmissions.
 */
public class WidgetProviderDinamico extends AppWidgetProvider {
    /**
     * The transmission url.
     */
    public static String transmissionUrl;

    /**
     * The news items.
     */
    public static JSONArray newsItems;

    /**
     * The banner url.
     */
    public static String bannerUrl;

    /**
     * The banner image url.
     */
    public static String bannerImageUrl;

    /**
     * The result of the last save.
     */
    Boolean saveresult;

    /* The races. */
    JSONObject[] races = new JSONObject[0];

    /**
     * The transmission races.
     */
    JSONArray transmissionRaces = null;

    /**
     * The banner target.
     */
    AppWidgetTarget bannerTarget;

    /**
     * The banner active.
     */
    boolean[] bannerActive;

    /* The widget news. */
    JSONArray widgetNews = null;

    /**
     * The language mode.
     */
    private int languageMode;

    /*
    * (non-Javadoc)
    * @see android.appwidget.AppWidgetProvider#onDisabled(android.content.Context)
    */
    @Override
    public void onDisabled(Context context) {
        // The platform calls onDisabled when the last instance of this widget is removed, so this
        // undoes the AppUtils.scheduleUpdates call made in onUpdate.
        AppUtils.cancelUpdate(context);
    }

    /**
     * Apply layout for size.
     *
     * @param minWidth the min width
     * @param maxWidth the max width
     * @param minHeight the min height
     * @param maxHeight the max height
     * @param updateViews the update views
     * @param context the context
     * @param appWidgetId the id of the widget these views are for
     */
    private void applyLayoutForSize(int minWidth, int maxWidth, int minHeight, int maxHeight, final RemoteViews updateViews, Context context, int appWidgetId) {
        // Works in two stages: it first works out from transmissionRaces whether any race is live
        // right now, then shows one size block and either its banner or its buttons. newsItems is
        // static and only overwritten when this instance has a news list, so otherwise it keeps
        // whatever an earlier call in the same process left there.
        if (widgetNews != null) {
            newsItems = widgetNews;
        }

        if (transmissionRaces != null) {
            // Race start and end strings carry no zone, so both they and the current time are read
            // as Mexico City wall-clock time in this one formatter; that keeps "now" and the race
            // window on the same clock.
            TimeZone mexTime = TimeZone.getTimeZone("America/Mexico_City");
            DateFormat formatTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", new Locale("es", "MX"));
            formatTime.setTimeZone(mexTime);

            Calendar calendar = Calendar.getInstance();
            long now = 0;
            long startTime = 0;
            long endTime = 0;

            try {
                // Formatting the current instant and parsing it back in the same zone yields the
                // same instant with its milliseconds dropped; now then holds epoch seconds,
                // matching the unit of startTime and endTime. If the parse fails, now stays 0,
                // which is before every start time, so no race can be live.
                Date currentTime = formatTime.parse(formatTime.format(calendar.getTime()));
                now = currentTime.getTime() / 1000;
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            // Both arrays are sized to the current race count and rebuilt on every call with race
            // data. transmissionUrl is cleared first so that, when no race turns out to be live, a
            // transmission tap in onReceive falls back to its default address instead of reusing
            // an old race.
            races = new JSONObject[transmissionRaces.length()];
            bannerActive = new boolean[transmissionRaces.length()];
            transmissionUrl = null;

            for (int i = 0; i < transmissionRaces.length(); i++) {
                // optJSONObject returns null for an entry that is not an object, and the optString
                // call below would then throw a NullPointerException.
                races[i] = transmissionRaces.optJSONObject(i);

                Date startTimeDate = null, endTimeDate = null;
                try {
                    // The feed's dates lack seconds, so ":00" is appended to fit the "MM/dd/yyyy
                    // HH:mm:ss" pattern; a value written as month/day/year hours:minutes becomes
                    // the same text followed by ":00". A parse failure leaves startTimeDate null,
                    // and the race is then skipped below.
                    startTimeDate = formatTime.parse(races[i].optString("startDate") + ":00");
                    startTime = startTimeDate.getTime() / 1000;

                    // A race whose endDate is the literal text "null" has no end time; endTimeDate
                    // stays null and the race is treated as not live. startTime and endTime are
                    // declared outside the loop, so they can still hold the previous race's
                    // values, which is why the checks below test the Date objects rather than the
                    // numbers.
                    if (!races[i].optString("endDate").equals("null")) {
                        endTimeDate = formatTime.parse(races[i].optString("endDate") + ":00");

                        endTime = endTimeDate.getTime() / 1000;
                    }

                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                // A race counts only when both of its dates were parsed in this iteration.
                if (startTimeDate == null || endTimeDate == null) {
                    bannerActive[i] = false;
                    continue;
                }

                // The window is inclusive at both ends: with a start of 1000 and an end of 2000
                // seconds, now = 1000 and now = 2000 are live, while now = 999 or 2001 are not.
                if (now < startTime || now > endTime) {
                    bannerActive[i] = false;
                    continue;
                }

                try {
                    // bannerActive is set before the getString calls, so the race counts as live
                    // even if one of the keys below is missing and throws. When several races are
                    // live, each one overwrites the three static fields in turn, so the last live
                    // race in array order supplies the URL and banner.
                    bannerActive[i] = true;
                    transmissionUrl = races[i].getString("url");
                    // A widget-specific banner address takes precedence over the general one;
                    // getString throws if neither key exists.
                    bannerUrl = races[i].has("bannerURLWidget") ? races[i].getString("bannerURLWidget") : races[i].getString("bannerURL");
                    // The preferred banner image is derived from the race id plus ".jpg";
                    // bannerUrl serves as its fallback in the Glide chains below.
                    bannerImageUrl = "http://portal.racing-team.example/team/widget/" + races[i].getString("id") + ".jpg";
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        // The widget shows the transmission view if any entry is true. When this instance has
        // never had race data, bannerActive is still null and the widget stays in button mode.
        boolean transmissionOnline = false;

        if (bannerActive != null) {
            for (int i = 0; i < bannerActive.length; i++) {
                if (bannerActive[i])
                    transmissionOnline = true;
            }
        }

        // AppWidgetTarget needs an array of ids; passing only this widget's id keeps a
        // late-arriving bitmap from being pushed to other instances with a different size.
        final int[] appWidgetIds = {appWidgetId};

        if (transmissionOnline) {
            Log.d("BannerWidget", bannerUrl);
            Log.d("BannerWidgetAlt", bannerImageUrl);
        }

        // The size checks are separate ifs, not an else-if chain, so later blocks overwrite the
        // visibility set by earlier ones. Traced cases in dp: 200×300 runs only this block;
        // 300×100 runs only the next; 330×100 runs the next two, and content5_1 wins; 330×200 ends
        // on content4_4; 330×300 ends on content5_5. A width of exactly 320 fails the "> 320"
        // tests.
        if (minWidth < 250) {
            updateViews.setViewVisibility(R.id.content2_1, View.VISIBLE);
            updateViews.setViewVisibility(R.id.content4_1, View.GONE);
            updateViews.setViewVisibility(R.id.content5_1, View.GONE);
            updateViews.setViewVisibility(R.id.content4_4, View.GONE);
            updateViews.setViewVisibility(R.id.content5_5, View.GONE);

            if (transmissionOnline) {
                updateViews.setViewVisibility(R.id.transmision2_1, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnNoticias2_1, View.GONE);
                updateViews.setViewVisibility(R.id.btnPilotos2_1, View.GONE);
                updateViews.setViewVisibility(R.id.btnGaleria2_1, View.GONE);
                updateViews.setViewVisibility(R.id.btnVideo2_1, View.GONE);
                updateViews.setViewVisibility(R.id.btnCalendario2_1, View.GONE);

                // The target wraps the same updateViews object, so when the bitmap arrives Glide
                // sets it on bannerOnline2_1 and pushes the whole RemoteViews again for this id.
                // Layout changes made later in this method are therefore also included in that
                // push.
                bannerTarget = new AppWidgetTarget(context, R.id.bannerOnline2_1, updateViews, appWidgetIds) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                    }
                };

                // The bitmap is limited to 300×300 pixels, which keeps the image sent through
                // RemoteViews small. The news drawable is shown while loading and when every
                // source fails.
                RequestOptions options = new RequestOptions()
                        .override(300,300)
                        .placeholder(R.drawable.noticias_ovalo)
                        .error(R.drawable.noticias_ovalo);

                // The id-based image is tried first; if it fails, the nested error request loads
                // bannerUrl, and if that fails too the error drawable is shown. The application
                // context is used so the load is not tied to this short-lived receiver's context.
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .error(Glide.with(context.getApplicationContext())
                                .asBitmap()
                                .load(bannerUrl)
                                .apply(options))
                        .load(bannerImageUrl)
                        .apply(options).into(bannerTarget);
            } else {
                // With no live race, the banner area is hidden and the five navigation buttons
                // return, undoing the state a previous live update may have left behind.
                updateViews.setViewVisibility(R.id.transmision2_1, View.GONE);
                updateViews.setViewVisibility(R.id.btnNoticias2_1, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnPilotos2_1, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnGaleria2_1, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnVideo2_1, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnCalendario2_1, View.VISIBLE);
            }

            // The news headline is only added in the content4_4 block, so every other size clears
            // the marquee container and leaves no stale title in it.
            updateViews.removeAllViews(R.id.marquee4_4);
        }
        // Taken for widths of at least 250 with heights below 180; a width above 320 lets the
        // following block run after this one and take over.
        if (minWidth >= 250 && minHeight < 180) {
            updateViews.setViewVisibility(R.id.content2_1, View.GONE);
            updateViews.setViewVisibility(R.id.content4_1, View.VISIBLE);
            updateViews.setViewVisibility(R.id.content5_1, View.GONE);
            updateViews.setViewVisibility(R.id.content4_4, View.GONE);
            updateViews.setViewVisibility(R.id.content5_5, View.GONE);

            if (transmissionOnline) {
                updateViews.setViewVisibility(R.id.transmision4_1, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnNoticias4_1, View.GONE);
                updateViews.setViewVisibility(R.id.btnPilotos4_1, View.GONE);
                updateViews.setViewVisibility(R.id.btnGaleria4_1, View.GONE);
                updateViews.setViewVisibility(R.id.btnVideo4_1, View.GONE);
                updateViews.setViewVisibility(R.id.btnCalendario4_1, View.GONE);

                bannerTarget = new AppWidgetTarget(context, R.id.bannerOnline4_1, updateViews, appWidgetIds) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                    }
                };

                RequestOptions options = new RequestOptions()
                        .override(300,300)
                        .placeholder(R.drawable.noticias_ovalo)
                        .error(R.drawable.noticias_ovalo);

                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .error(Glide.with(context.getApplicationContext())
                                .asBitmap()
                                .load(bannerUrl)
                                .apply(options))
                        .load(bannerImageUrl)
                        .apply(options).into(bannerTarget);
            } else {
                updateViews.setViewVisibility(R.id.transmision4_1, View.GONE);
                updateViews.setViewVisibility(R.id.btnNoticias4_1, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnPilotos4_1, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnGaleria4_1, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnVideo4_1, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnCalendario4_1, View.VISIBLE);
            }

            updateViews.removeAllViews(R.id.marquee4_4);
        }

        // Runs after the previous block whenever both match, so for widths above 320 its
        // content5_1 choice replaces content4_1.
        if (minWidth > 320 && minHeight < 180) {
            updateViews.setViewVisibility(R.id.content2_1, View.GONE);
            updateViews.setViewVisibility(R.id.content4_1, View.GONE);
            updateViews.setViewVisibility(R.id.content5_1, View.VISIBLE);
            updateViews.setViewVisibility(R.id.content4_4, View.GONE);
            updateViews.setViewVisibility(R.id.content5_5, View.GONE);

            if (transmissionOnline) {
                updateViews.setViewVisibility(R.id.transmision5_1, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnNoticias5_1, View.GONE);
                updateViews.setViewVisibility(R.id.btnPilotos5_1, View.GONE);
                updateViews.setViewVisibility(R.id.btnGaleria5_1, View.GONE);
                updateViews.setViewVisibility(R.id.btnVideo5_1, View.GONE);
                updateViews.setViewVisibility(R.id.btnCalendario5_1, View.GONE);

                bannerTarget = new AppWidgetTarget(context, R.id.bannerOnline5_1, updateViews, appWidgetIds) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                    }
                };

                RequestOptions options = new RequestOptions()
                        .override(300,300)
                        .placeholder(R.drawable.noticias_ovalo)
                        .error(R.drawable.noticias_ovalo);

                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .error(Glide.with(context.getApplicationContext())
                                .asBitmap()
                                .load(bannerUrl)
                                .apply(options))
                        .load(bannerImageUrl)
                        .apply(options).into(bannerTarget);
            } else {
                updateViews.setViewVisibility(R.id.transmision5_1, View.GONE);
                updateViews.setViewVisibility(R.id.btnNoticias5_1, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnPilotos5_1, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnGaleria5_1, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnVideo5_1, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnCalendario5_1, View.VISIBLE);
            }

            updateViews.removeAllViews(R.id.marquee4_4);
        }

        // Any width of at least 250 with a height of at least 180 lands here first; when the
        // height is above 270 and the width above 320, the last block then overrides this choice.
        if (minWidth >= 250 && minHeight >= 180) {
            updateViews.setViewVisibility(R.id.content2_1, View.GONE);
            updateViews.setViewVisibility(R.id.content4_1, View.GONE);
            updateViews.setViewVisibility(R.id.content5_1, View.GONE);
            updateViews.setViewVisibility(R.id.content4_4, View.VISIBLE);
            updateViews.setViewVisibility(R.id.content5_5, View.GONE);

            // Heights between 220 and 270 use the alternative button row
            if (minHeight < 220 || minHeight > 270) {
                updateViews.setViewVisibility(R.id.btnNoticias4_4, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnPilotos4_4, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnGaleria4_4, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnVideo4_4, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnCalendario4_4, View.VISIBLE);

                updateViews.setViewVisibility(R.id.btnNoticias4_4_2, View.GONE);
                updateViews.setViewVisibility(R.id.btnPilotos4_4_2, View.GONE);
                updateViews.setViewVisibility(R.id.btnGaleria4_4_2, View.GONE);
                updateViews.setViewVisibility(R.id.btnVideo4_4_2, View.GONE);
                updateViews.setViewVisibility(R.id.btnCalendario4_4_2, View.GONE);
            } else {
                // The boundaries are inclusive, so heights of 220 and 270 both take this
                // alternative row, while 219 and 271 use the first row.
                updateViews.setViewVisibility(R.id.btnNoticias4_4, View.GONE);
                updateViews.setViewVisibility(R.id.btnPilotos4_4, View.GONE);
                updateViews.setViewVisibility(R.id.btnGaleria4_4, View.GONE);
                updateViews.setViewVisibility(R.id.btnVideo4_4, View.GONE);
                updateViews.setViewVisibility(R.id.btnCalendario4_4, View.GONE);

                updateViews.setViewVisibility(R.id.btnNoticias4_4_2, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnPilotos4_4_2, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnGaleria4_4_2, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnVideo4_4_2, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnCalendario4_4_2, View.VISIBLE);
            }

            // In this size the banner replaces the news block rather than the buttons, so the
            // navigation row stays visible while a race is live.
            if (transmissionOnline) {
                updateViews.setViewVisibility(R.id.noticias4_4, View.GONE);
                updateViews.setViewVisibility(R.id.transmision4_4, View.VISIBLE);

                bannerTarget = new AppWidgetTarget(context, R.id.bannerOnline4_4, updateViews, appWidgetIds) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                    }
                };

                RequestOptions options = new RequestOptions()
                        .override(300,300)
                        .placeholder(R.drawable.noticias_ovalo)
                        .error(R.drawable.noticias_ovalo);

                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .error(Glide.with(context.getApplicationContext())
                                .asBitmap()
                                .load(bannerUrl)
                                .apply(options))
                        .load(bannerImageUrl)
                        .apply(options).into(bannerTarget);
            } else {
                updateViews.setViewVisibility(R.id.noticias4_4, View.VISIBLE);
                updateViews.setViewVisibility(R.id.transmision4_4, View.GONE);
            }

            // The null check is on widgetNews, but the reads use newsItems, which the first lines
            // of this method set to the same list. Only the first news item is shown.
            if (widgetNews != null) {
                // As with the banner, this target shares updateViews, so the arrival of the news
                // image re-sends the whole layout for this widget id.
                AppWidgetTarget newsImageTarget = new AppWidgetTarget(context, R.id.imageNoticiasWidget4_4, updateViews, appWidgetIds) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                    }
                };

                // If the list is empty or an item lacks "title" or "urlImagen", the exception is
                // caught and the empty strings are passed on as they are.
                String urlImagenURLString = "";
                String newsTitle = "";
                try {
                    newsTitle = newsItems.getJSONObject(0).getString("title");
                    urlImagenURLString = newsItems.getJSONObject(0).getString("urlImagen");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                RequestOptions options = new RequestOptions()
                        .override(300,300)
                        .placeholder(R.drawable.noticias_ovalo)
                        .error(R.drawable.noticias_ovalo);

                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(urlImagenURLString)
                        .apply(options).into(newsImageTarget);

                try {
                    newsTitle = newsItems.getJSONObject(0).getString("title");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // addView appends a child, so clearing the container first keeps repeated updates
                // from stacking several headline views.
                updateViews.removeAllViews(R.id.marquee4_4);

                // The headline is built as a separate RemoteViews from the textview_marquee layout
                // and added as a child of marquee4_4.
                RemoteViews rvNews = new RemoteViews(context.getPackageName(), R.layout.textview_marquee);
                rvNews.setTextViewText(R.id.textNoticia4_4, newsTitle);

                updateViews.addView(R.id.marquee4_4, rvNews);
            }
        }

        // This range is a subset of the content4_4 range, so it always runs after that block; it
        // hides content4_4 and removes the headline added there. Here the live state only swaps
        // the transmission button with the calendar button.
        if (minWidth > 320 && minHeight > 270) {
            updateViews.setViewVisibility(R.id.content2_1, View.GONE);
            updateViews.setViewVisibility(R.id.content4_1, View.GONE);
            updateViews.setViewVisibility(R.id.content5_1, View.GONE);
            updateViews.setViewVisibility(R.id.content4_4, View.GONE);
            updateViews.setViewVisibility(R.id.content5_5, View.VISIBLE);

            if (transmissionOnline) {
                updateViews.setViewVisibility(R.id.btnTransmision5_5, View.VISIBLE);
                updateViews.setViewVisibility(R.id.btnCalendario5_5, View.GONE);

                bannerTarget = new AppWidgetTarget(context, R.id.bannerOnline5_5, updateViews, appWidgetIds) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                    }
                };

                // Same sizing, placeholder and error drawable as the other banner loads.
                RequestOptions options = new RequestOptions()
                        .override(300,300)
                        .placeholder(R.drawable.noticias_ovalo)
                        .error(R.drawable.noticias_ovalo);

                // Same fallback order: the id-based image, then bannerUrl, then the error
                // drawable, delivered into bannerOnline5_5.
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .error(Glide.with(context.getApplicationContext())
                                .asBitmap()
                                .load(bannerUrl)
                                .apply(options))
                        .load(bannerImageUrl)
                        .apply(options).into(bannerTarget);
            } else {
                updateViews.setViewVisibility(R.id.btnTransmision5_5, View.GONE);
                updateViews.setViewVisibility(R.id.btnCalendario5_5, View.VISIBLE);
            }

            // Clears the headline that the content4_4 block added moments earlier, since both
            // blocks run for this size.
            updateViews.removeAllViews(R.id.marquee4_4);
        }
    }

    /**
     * Load widget data.
     *
     * @param newOptions the new options
     * @param updateViews the update views
     * @param context the context
     * @param appWidgetManager the app widget manager
     * @param appWidgetId the id of the widget these views are for
     */
    private void loadWidgetData(final Bundle newOptions, final RemoteViews updateViews, final Context context, final AppWidgetManager appWidgetManager, int appWidgetId) {
        // database holds the value read before any AppConfig.init call, and the checks further
        // down still use this earlier value.
        SQLiteDatabase database = AppConfig.getDatabase();
        if(database == null) {
            AppConfig.init(context);
        }

        // Reads the cached tables before any network work; both fields are instance fields, so
        // they are what applyLayoutForSize sees in this same call.
        widgetNews = AppConfig.getTable("widgetDynEs", "Espanol");
        boolean isElapsedWidget1 = AppConfig.isCacheExpired("widgetDynEs", "Espanol");

        transmissionRaces = AppConfig.getTable("transmisionesEs", "Espanol");
        boolean isElapsedRaces = AppConfig.isCacheExpired("transmisionesEs", "Espanol");

        // Without an open database the cached data is treated as stale
        if(database == null) {
            // Since database is the value read before init, the first call in a process where the
            // database was not yet open always queues both requests, even if the tables could be
            // read.
            isElapsedWidget1 = true;
            isElapsedRaces = true;
        }

        // These options are in dp; getInt returns 0 for a missing key, and a 0×0 size falls into
        // the narrowest layout block only.
        int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        // Both requests go through AppUtils's queue; their callbacks run later, after this method
        // has already applied the layout from the cached data.
        RequestQueue rq = AppUtils.getRequestQueue(context);

        if (widgetNews != null)
            Log.d("isElapsedWidget1", isElapsedWidget1 + "widgetItems:" + widgetNews.length());
        else
            Log.d("isElapsedWidget1", isElapsedWidget1 + " + widgetItems: null");

        // The news request is queued when the cache is missing or expired. Its response cannot
        // change the layout pushed by this call; it saves the data and triggers refreshAllWidgets,
        // which rebuilds every instance from the stored table.
        if(widgetNews == null || isElapsedWidget1) {
            rq.add(new JsonObjectRequest(Request.Method.GET, "http://portal.racing-team.example/ws/getnews/1/", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("isElapsedWidget1", response.toString());
                    try {
                        // Only a response whose "mensaje" is "OK" is saved; a missing key throws
                        // JSONException, which is caught below.
                        if(response.getString("mensaje").equals("OK")){
                            // languageMode 1 writes the English table; any other value writes the
                            // Spanish table that loadWidgetData reads.
                            if(languageMode == 1){
                                saveresult = AppConfig.saveJsonArray("widgetDynEn", "WidgetDinamico", response.getJSONArray("news"), "Ingles");
                            }
                            else {
                                saveresult = AppConfig.saveJsonArray("widgetDynEs", "WidgetDinamico", response.getJSONArray("news"), "Espanol");
                            }
                            // refreshAllWidgets runs loadWidgetData again for every instance,
                            // which re-reads the table just saved.
                            if (saveresult) refreshAllWidgets(context);
                        }

                        // The table is re-read even when the response was not "OK"; this only
                        // updates this receiver instance's field.
                        widgetNews = AppConfig.getTable("widgetDynEs", "Espanol");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("VolleResp", error.toString());
                }
            }));
        }

        // The race request follows the same rule as the news request: queued when the cache is
        // missing or expired, with results used by the next refresh.
        if(transmissionRaces == null || isElapsedRaces){
            rq.add(new JsonObjectRequest(Request.Method.GET, "https://services.racing-team.example/APP_WS/services/TeamWS/getTransRace?lastUpdate=0000-00-00%2000:00", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("ContextUpdateJSON1", response.toString());
                    try {
                        if(response.getString("mensaje").equals("OK")){
                            // The "race" array is stored under the table name that loadWidgetData
                            // reads, so the refresh it triggers sees the new data.
                            saveresult = AppConfig.saveJsonArray("transmisionesEs", "Transmisiones", response.getJSONArray("race"), "Espanol");
                            if (saveresult) refreshAllWidgets(context);
                        }

                        // Also kept on this instance directly; if the response has no "race" array
                        // this throws and the field keeps its cached value.
                        transmissionRaces = response.getJSONArray("race");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("VolleResp", error.toString());
                }
            }));
        }

        // Applied with the cached data read at the top of this method, independent of the requests
        // just queued.
        applyLayoutForSize(minWidth, maxWidth, minHeight, maxHeight, updateViews, context, appWidgetId);
    }

    /**
     * Refresh all widgets.
     *
     * @param context the context
     */
    private void refreshAllWidgets(Context context) {
        // One template is built with the click intents for every size block; each widget then
        // receives its own clone before its size-specific layout is applied.
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_dinamico_2020);
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The ids come from the manager for this provider class, so every placed instance is
        // rebuilt, not only the one that triggered the refresh.
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));

        // Each PendingIntent uses request code 0, and intents that differ only in extras count as
        // the same, so buttons sharing an action share one PendingIntent. FLAG_UPDATE_CURRENT then
        // updates the extras of that shared PendingIntent, so extras must not differ between
        // buttons with the same action.
        updateViews.setOnClickPendingIntent(R.id.transmision2_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_TRANSMISION", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnNoticias2_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotos2_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleria2_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideo2_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendario2_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));

        updateViews.setOnClickPendingIntent(R.id.transmision4_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_TRANSMISION", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnNoticias4_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotos4_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleria4_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideo4_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendario4_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));

        updateViews.setOnClickPendingIntent(R.id.transmision5_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_TRANSMISION", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnNoticias5_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotos5_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleria5_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideo5_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendario5_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));

        updateViews.setOnClickPendingIntent(R.id.transmision4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_TRANSMISION", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnNoticias4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotos4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleria4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideo4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendario4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));

        // The news block in content4_4 opens the detail screen of the first cached item, while the
        // news buttons open the general list.
        updateViews.setOnClickPendingIntent(R.id.noticias4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS_DETALLE", appWidgetIds));

        updateViews.setOnClickPendingIntent(R.id.btnNoticias4_4_2, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotos4_4_2, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleria4_4_2, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideo4_4_2, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendario4_4_2, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));

        updateViews.setOnClickPendingIntent(R.id.btnTransmision5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_TRANSMISION", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnNoticias5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnNoticiasImagen5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotos5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotosImagen5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleria5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleriaImagen5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideo5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideoImagen5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendario5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendarioImagen5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));

        for (int appWidgetId : appWidgetIds) {
            Bundle newOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
            // applyLayoutForSize changes visibility according to each widget's own size; without
            // the clone, choices made for one widget would carry into the next.
            RemoteViews widgetViews = updateViews.clone();

            // Each iteration reads the cache again and may queue its own requests when the tables
            // are expired.
            loadWidgetData(newOptions, widgetViews, context, appWidgetManager, appWidgetId);

            appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
        }
    }

    /*
    * (non-Javadoc)
    * @see android.appwidget.AppWidgetProvider#onEnabled(android.content.Context)
    */
    @Override
    public void onEnabled(Context context) {
    }

    /**
     * Creates the tap intent.
     *
     * @param context the context
     * @param action the action
     * @param appWidgetIds the app widget ids
     * @return the pending intent
     */
    protected PendingIntent createTapIntent(Context context, String action, int[] appWidgetIds) {
        // The explicit component makes the tap broadcast return to this provider's onReceive; the
        // action string is what onReceive branches on.
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // Request code 0 and FLAG_UPDATE_CURRENT mean one PendingIntent per action string, with
        // the ids extra replaced by the latest call.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /*
    * (non-Javadoc)
    * @see android.appwidget.AppWidgetProvider#onReceive(android.content.Context, android.content.Intent)
    */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Called before any branch so the detail-news branch and refreshAllWidgets can read
        // AppConfig tables.
        if(AppConfig.getDatabase() == null) {
            AppConfig.init(context);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d("OnReceiveWidget", intent.getAction());
        }

        // Each action is checked in turn; the action strings are distinct, so at most one branch
        // fires. A receiver's context is not an Activity, so each launch needs
        // FLAG_ACTIVITY_NEW_TASK; combined with FLAG_ACTIVITY_MULTIPLE_TASK, every tap starts a
        // new task.
        if(intent.getAction().equals("com.belvitia.esctelemx.TAP_ACTION_NOTICIAS")) {
            Intent i = new Intent().setClass(context, Noticias.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            context.startActivity(i);
        }

        if(intent.getAction().equals("com.belvitia.esctelemx.TAP_ACTION_VIDEOS")) {
            Intent intentVideo;
            // Uses ACTION_VIEW with a fixed web address, so whichever installed app handles that
            // address opens it.
            intentVideo = new Intent(Intent.ACTION_VIEW);
            intentVideo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intentVideo.setData(Uri.parse("https://www.youtube.com/channel/CHANNEL_ID"));
            context.startActivity(intentVideo);
        }

        if(intent.getAction().equals("com.belvitia.esctelemx.TAP_ACTION_CALENDARIO")) {
            Intent calendarIntent = new Intent().setClass(context, ProximasCarreras.class);
            calendarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            context.startActivity(calendarIntent);
        }

        if(intent.getAction().equals("com.belvitia.esctelemx.TAP_ACTION_GALERIA")) {
            Intent galleryIntent = new Intent().setClass(context, Galeria.class);
            galleryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(galleryIntent);
        }

        // transmissionUrl is static, so it reflects the last applyLayoutForSize pass in this
        // process. In a fresh process, or when no race was live, it is null and the fixed default
        // address is opened instead.
        if(intent.getAction().equals("com.belvitia.esctelemx.TAP_ACTION_TRANSMISION")) {
            Intent transmisionIntent;
            String url = transmissionUrl;
            if (url == null || url.isEmpty())
                url = "http://stream.racing-team.example/";

            transmisionIntent = new Intent(Intent.ACTION_VIEW);
            transmisionIntent.setData(Uri.parse(url));
            transmisionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(transmisionIntent);
        }

        if(intent.getAction().equals("com.belvitia.esctelemx.TAP_ACTION_PILOTOS")) {
            Intent pilotosIntent = new Intent().setClass(context, Pilotos.class);
            pilotosIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            context.startActivity(pilotosIntent);
        }

        if(intent.getAction().equals("com.belvitia.esctelemx.TAP_ACTION_NOTICIAS_DETALLE")) {
            // A fresh receiver instance usually has no widgetNews, so the Spanish table is read
            // here. If that read fails or the list is empty, the exception is caught and the
            // detail screen still opens, with an empty id.
            String newsId = "";

            try {
                if (widgetNews == null) {
                    widgetNews = AppConfig.getTable("widgetDynEs", "Espanol");
                }

                newsId = widgetNews.getJSONObject(0).getString("id");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            Intent newsDetailIntent = new Intent().setClass(context, NoticiasDet.class);
            newsDetailIntent.putExtra("id", newsId);
            // The detail activity gets the item id plus a fixed "widgetNoticia" extra set to "ok".
            newsDetailIntent.putExtra("widgetNoticia", "ok");
            newsDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(newsDetailIntent);
        }

        // Written constant-first, so this comparison is also false when the action is null. This
        // action rebuilds every instance through refreshAllWidgets.
        if ("com.belvitia.esctelemx.UPDATE".equals(intent.getAction())) {
            Log.d("ContextUpdate", "Refresh");
            refreshAllWidgets(context);
        }

        // The base class dispatches the standard widget broadcasts to onUpdate, onDeleted,
        // onEnabled, onDisabled and onAppWidgetOptionsChanged; the custom tap actions above are
        // not among them.
        super.onReceive(context, intent);
    }

    /*
    * (non-Javadoc)
    * @see android.appwidget.AppWidgetProvider#onUpdate(android.content.Context, android.appwidget.AppWidgetManager, int[])
    */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // The full id array is passed along so each button's PendingIntent carries every id
            // being updated in this batch.
            updateWidget(context, appWidgetManager, appWidgetId, appWidgetIds);
        }

        // Runs after every onUpdate and is undone by AppUtils.cancelUpdate in onDisabled.
        AppUtils.scheduleUpdates(context);
    }

    /**
     * Update widget.
     *
     * @param context the context
     * @param appWidgetManager the app widget manager
     * @param appWidgetId the app widget id
     * @param appWidgetIds the app widget ids
     */
    void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, int[] appWidgetIds) {
        // Resetting to 0 makes a news response received on this instance save the Spanish table
        // that loadWidgetData reads back.
        languageMode = 0;
        // A fresh RemoteViews is built each time, so the visibility and children set below are the
        // complete state pushed to the widget.
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_dinamico_2020);

        updateViews.setOnClickPendingIntent(R.id.transmision2_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_TRANSMISION", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnNoticias2_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotos2_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleria2_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideo2_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendario2_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));

        updateViews.setOnClickPendingIntent(R.id.transmision4_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_TRANSMISION", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnNoticias4_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotos4_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleria4_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideo4_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendario4_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));

        updateViews.setOnClickPendingIntent(R.id.transmision5_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_TRANSMISION", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnNoticias5_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotos5_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleria5_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideo5_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendario5_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));

        updateViews.setOnClickPendingIntent(R.id.transmision4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_TRANSMISION", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnNoticias4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotos4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleria4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideo4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendario4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));

        updateViews.setOnClickPendingIntent(R.id.noticias4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS_DETALLE", appWidgetIds));

        updateViews.setOnClickPendingIntent(R.id.btnTransmision5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_TRANSMISION", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnNoticias5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnNoticiasImagen5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotos5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotosImagen5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleria5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleriaImagen5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideo5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideoImagen5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendario5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendarioImagen5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));

        // Holds this widget's current size, which applyLayoutForSize uses to choose a block.
        Bundle newOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);

        // With an empty id array the template is pushed with its click intents but without any
        // size layout.
        if (appWidgetIds.length > 0)
            loadWidgetData(newOptions, updateViews, context, appWidgetManager, appWidgetId);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
    }

    /*
    * (non-Javadoc)
    * @see android.appwidget.AppWidgetProvider#onAppWidgetOptionsChanged(android.content.Context, android.appwidget.AppWidgetManager, int, android.os.Bundle)
    */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // The platform calls this when the widget is resized; the whole view is rebuilt so the new
        // size can select a different content block.
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_dinamico_2020);

        // The manager instance is fetched from the context, and the ids from it cover every
        // instance of this provider, not just the resized one.
        final AppWidgetManager appWidgetManagerWidget = AppWidgetManager.getInstance(context);
        final int[] appWidgetIds = appWidgetManagerWidget.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));

        updateViews.setOnClickPendingIntent(R.id.transmision2_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_TRANSMISION", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnNoticias2_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotos2_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleria2_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideo2_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendario2_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));

        updateViews.setOnClickPendingIntent(R.id.transmision4_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_TRANSMISION", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnNoticias4_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotos4_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleria4_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideo4_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendario4_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));

        updateViews.setOnClickPendingIntent(R.id.transmision5_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_TRANSMISION", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnNoticias5_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotos5_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleria5_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideo5_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendario5_1, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));

        updateViews.setOnClickPendingIntent(R.id.transmision4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_TRANSMISION", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnNoticias4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotos4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleria4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideo4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendario4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));

        updateViews.setOnClickPendingIntent(R.id.noticias4_4, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS_DETALLE", appWidgetIds));

        updateViews.setOnClickPendingIntent(R.id.btnNoticias4_4_2, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotos4_4_2, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleria4_4_2, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideo4_4_2, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendario4_4_2, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));

        updateViews.setOnClickPendingIntent(R.id.btnTransmision5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_TRANSMISION", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnNoticias5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnNoticiasImagen5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_NOTICIAS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotos5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnPilotosImagen5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_PILOTOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleria5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnGaleriaImagen5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_GALERIA", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideo5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnVideoImagen5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_VIDEOS", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendario5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));
        updateViews.setOnClickPendingIntent(R.id.btnCalendarioImagen5_5, createTapIntent(context, "com.belvitia.esctelemx.TAP_ACTION_CALENDARIO", appWidgetIds));

        // newOptions is the bundle passed in with the resize, so it carries the new minimum and
        // maximum sizes.
        loadWidgetData(newOptions, updateViews, context, appWidgetManagerWidget, appWidgetId);

        // This push shows the new layout right away; banner and news images loaded by Glide can
        // arrive later and push the same RemoteViews again with the bitmap set.
        appWidgetManagerWidget.updateAppWidget(appWidgetId, updateViews);
    }
}
