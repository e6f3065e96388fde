/*
 * Runs the app's home screen: it fills news and next-race carousels, a live-stream banner and a
 * grid of section rows from tables kept by AppConfig, and it links out to other screens and web
 * pages. onCreate initializes AppConfig, a shared custom-tab launcher, the layout configuration
 * and the device id, then asks Firebase for a messaging token that is posted to a registration
 * endpoint. onResume starts two background tasks that refresh local tables from web services; the
 * transmissions task ends by calling populateHome again. onWindowFocusChanged does the main build:
 * it populates the home, sizes every row to the screen, moves rows into slots named by the
 * configuration, and restarts three looping background fades. The field loadCount makes carousel
 * adapters and the auto-scroll timer get created only on the first populateHome, and onDestroy
 * cancels the timers.
 */
package com.belvitia.esctelmex;

import config.AppConfig;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.belvitia.esctelmex.Services.BubbleHeadService;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import adapter.NewsHomeAdapter2;
import adapter.NextRacesHomeAdapter;

import androidx.appcompat.app.AppCompatActivity;

import model.ConfigRow;
import model.NewsItem2;
import model.NextRaceItem;

import imageloader.AppUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Most state lives in package-private fields shared by the lifecycle callbacks, the two AsyncTask
 * inner classes and the click handlers; the tasks write some fields from a background thread.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Backgrounds of the scroll area, top bar and social bar, assigned in onWindowFocusChanged;
     * the fade timers call into them, so no fade may start before they are set.
     */
    TransitionDrawable scrollBackground;
    TransitionDrawable topBackground;
    TransitionDrawable socialBarBackground;
    /**
     * Set in the Firebase completion callback, then read by registerDevice's request parameters
     * and by the logo's copy-to-clipboard handler.
     */
    public String fcmToken;
    /**
     * Secure ANDROID_ID, read in onCreate before fetchFcmToken is called, so it is already set
     * when registerDevice builds its parameters.
     */
    public String deviceId;
    private BubbleHeadService bubbleService;
    Context context;
    /**
     * Replaced by TransmissionsTask on its worker thread; starts as an empty object.
     */
    JSONObject transmissionsResponse = new JSONObject();
    JSONArray transmissions = null;
    /**
     * Filled by populateHome from local tables; any of them may be null if AppConfig has no table,
     * which the parsing loops absorb through their catch blocks.
     */
    JSONArray newsArray = null, driversArray = null, nextRacesArray = null;
    JSONArray fittipaldiSection = null;
    JSONObject fittipaldiResponse = new JSONObject();
    /**
     * Written by both background tasks, so it holds the result of whichever save ran last.
     */
    Boolean insertResult = false;
    /**
     * Nothing in this class changes it from 0; it is passed to other screens as the "idioma" extra
     * and picks the default banner image in loadOnlineStreams (1 versus anything else).
     */
    int language = 0;
    /**
     * Built once in onCreate with a black toolbar; every link handler calls launchUrl on it, so
     * those handlers depend on onCreate having run.
     */
    CustomTabsIntent customTabs;
    CustomTabsIntent.Builder builder;
    /**
     * Rebuilt by each loadOnlineStreams call; the banner click handler reads it at click time, so
     * it sees the latest array, not the one present when the listener was set.
     */
    JSONObject[] onlineEvents = {};
    ArrayList<NewsItem2> newsItems = new ArrayList<>();
    RecyclerView newsRecycler, nextRacesRecycler;
    ArrayList<NextRaceItem> nextRaces = new ArrayList<>();
    /**
     * Number of populateHome calls so far; at 0 the carousels, snap helpers, indicators,
     * auto-scroll timer and empty-races view are created, and later calls only rebuild the item
     * lists.
     */
    public int loadCount = 0;
    /**
     * Filled by loadLayoutConfig; rows are rearranged in onWindowFocusChanged only when it holds
     * exactly 11 entries.
     */
    ArrayList<ConfigRow> configRows = new ArrayList<>();
    String configJson = "";
    Typeface typeface;
    ImageButton hnosFittipaldiButton;
    /**
     * Advances the news carousel every 8 seconds; it is cancelled in onDestroy, because a Timer
     * thread keeps running after the activity is gone.
     */
    Timer newsTimer;
    /**
     * Each fade method replaces its field with the newly started timer, so the field always holds
     * the live one of an in/out pair, which is what stopFades cancels.
     */
    CountDownTimer scrollFade, topFade, socialFade;

    /**
     * Scans the running-service list and compares each entry's class name with the given class's
     * fully qualified name, logging and returning the first match; it returns false when nothing
     * matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i ("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.i ("isMyServiceRunning?", "false");
        return false;
    }

    /**
     * Reads the section table on each tap: more than one row opens the dedicated screen, exactly
     * one row opens that row's "link" field in a custom tab, and an empty table opens a fixed
     * fallback address.
     */
    private void openFittipaldi(View v) {
        String section = "sectionFittipaldi";
        String lang = "Espanol";

        fittipaldiSection = AppConfig.getTable(section, lang);
        Log.d("sectionFittipaldi", fittipaldiSection.toString());
        // Example: a table of 3 rows starts the activity, a table of 1 row opens its link, and a
        // table of 0 rows uses the fallback.
        if (fittipaldiSection.length()>1) {
            startActivity(new Intent(MainActivity.this, Fittipaldi.class));
        } else {
            if (fittipaldiSection.length() > 0) {
                try {
                    JSONObject fittipaldiLink = fittipaldiSection.getJSONObject(0);
                    customTabs.launchUrl(this, Uri.parse(fittipaldiLink.getString("link")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                customTabs.launchUrl(this, Uri.parse("https://rebrand.ly/example-videos"));
            }
        }
    }

    /**
     * Parses the configuration string from AppConfig as a JSON array of objects, turning each into
     * a ConfigRow with a destination slot, an origin and a drawable identifier.
     */
    public void loadLayoutConfig() {
        configJson = AppConfig.getConfiguration();
        ConfigRow configRow;
        // Replaced rather than cleared, so repeated calls never accumulate rows; an empty string
        // leaves the list empty.
        configRows = new ArrayList<>();
        try {
            if(!configJson.isEmpty()){
                JSONArray rows = new JSONArray(configJson);
                // A JSONException on any row (a missing key or a non-integer slot) stops parsing
                // but keeps the rows already added, so a bad row can leave fewer than 11 entries
                // and disable reordering.
                for (int i = 0; i < rows.length(); i++) {
                    configRow = new ConfigRow();
                    configRow.setRowDestiny(rows.getJSONObject(i).getInt("rowDestiny"));
                    configRow.setRowOrigin(rows.getJSONObject(i).getInt("rowOrigin"));
                    configRow.setDrawableIdentifier(rows.getJSONObject(i).getString("drawableIdentifier"));
                    configRows.add(configRow);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the home lists from local tables, applies the bold font to section titles, creates
     * the carousels on the first call only, wires the settings button and refreshes the live
     * banner. It is called from onWindowFocusChanged and after TransmissionsTask saves new data.
     */
    public void populateHome(){
        // The font is loaded from assets again on every call.
        typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/MontserratBold.ttf");
        String section = "noticiasEs";
        String lang = "Espanol";
        newsArray = AppConfig.getTable(section, lang);
        section = "pilotosEs";
        driversArray = AppConfig.getTable(section, lang);
        section = "proxCarrerasEs";
        nextRacesArray = AppConfig.getTable(section, lang);
        NewsItem2 itemNews;
        newsItems = new ArrayList<>();

        //FITTIPALDI SECTION
        fittipaldiSection = AppConfig.getTable("sectionFittipaldi", lang);

        //LOAD LAST NEWS
        for (int i = 0; newsItems.size() < 6; i++) {
            // The loop has no index bound and runs until six published items are collected: once i
            // passes the end, optJSONObject returns null, the call on it throws, and the catch
            // breaks out. Example: ten entries with "PUB" at 0, 2 and 3 give three items and stop
            // at i = 10. A missing field in any entry also ends the scan, skipping every entry
            // after it; a null array yields an empty list.
            try {
                // Entries whose status is not "PUB" are skipped but still use up an index.
                if(newsArray.optJSONObject(i).getString("status").equals("PUB")){
                    itemNews = new NewsItem2();
                    itemNews.setId(newsArray.optJSONObject(i).getInt("id"));
                    itemNews.setCreationDate(newsArray.optJSONObject(i).getString("creationDate"));
                    itemNews.setDescription(newsArray.optJSONObject(i).getString("description"));
                    itemNews.setStatus(newsArray.optJSONObject(i).getString("status"));
                    itemNews.setText(newsArray.optJSONObject(i).getString("text"));
                    itemNews.setTitle(newsArray.optJSONObject(i).getString("title"));
                    itemNews.setUrlImagen(newsArray.optJSONObject(i).getString("urlImagen"));
                    itemNews.setUrlImagenHD(newsArray.optJSONObject(i).getString("urlImagenHD"));
                    itemNews.setUrlImageNoticiasHomeApp(newsArray.optJSONObject(i).getString("urlImageNoticiasHomeApp"));
                    newsItems.add(itemNews);
                }
            }catch (Exception e) { break; }
        }
        ((TextView)findViewById(R.id.titleNewsSection)).setTypeface(typeface);
        /*NuevaVista*/
        newsRecycler = (RecyclerView) findViewById(R.id.listNewsHome);
        // On the first call, a horizontal layout manager, the adapter, a snap helper that settles
        // on one card at a time and a dot indicator are attached; later calls only reassign
        // newsItems and leave the attached adapter as it is.
        if (loadCount==0){
            final LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this, RecyclerView.HORIZONTAL, false);
            newsRecycler.setLayoutManager(layoutManager);
            final NewsHomeAdapter2 newsAdapter = new NewsHomeAdapter2(this.getApplicationContext(), newsItems);
            newsRecycler.setAdapter(newsAdapter);
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(newsRecycler);
            ScrollingPagerIndicator indicatorNews = (ScrollingPagerIndicator) findViewById(R.id.dotNewsHome);
            indicatorNews.attachToRecyclerView(newsRecycler);
            // The task first runs with no delay, then every 8000 ms on the Timer's own thread;
            // runOnUiThread moves the scroll onto the UI thread, where RecyclerView must be
            // touched.
            newsTimer = new Timer();
            newsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(this::advance);
                }

                // Scrolls one card forward, or back to the first card once the last is fully
                // visible. Example: with 3 cards and card 1 fully visible it scrolls to 2; with
                // card 2 fully visible it returns to 0.
                void advance() {
                    if(layoutManager.findLastCompletelyVisibleItemPosition() < newsAdapter.getItemCount()-1){
                        layoutManager.smoothScrollToPosition(newsRecycler,new RecyclerView.State(), layoutManager.findLastCompletelyVisibleItemPosition()+1);
                    }else if(layoutManager.findLastCompletelyVisibleItemPosition() == newsAdapter.getItemCount()-1){
                        layoutManager.smoothScrollToPosition(newsRecycler,new RecyclerView.State(), 0);
                    }
                }
            }, 0, 8000);
        }
        /*Fin nueva vista*/
        ((TextView)findViewById(R.id.titleCategoriesHome)).setTypeface(typeface);
        ((TextView)findViewById(R.id.titleDriversHome)).setTypeface(typeface);
        ((TextView)findViewById(R.id.titleDGalleryHome)).setTypeface(typeface);
        ((TextView)findViewById(R.id.titleChecoNews)).setTypeface(typeface);
        ((TextView)findViewById(R.id.titleHnosFittipaldiHome)).setTypeface(typeface);

        //LOAD LAST NEXT RACES
        NextRaceItem itemNextRaces;
        ArrayList<String> driverNames;
        nextRaces = new ArrayList<>();
        // Only the first six array indexes are examined, unlike the news loop which counts
        // collected items, so fewer than six races can appear even when later entries are
        // published; an exception at any index ends the scan.
        for (int i = 0; i < 6; i++) {
            try {
                if(nextRacesArray.optJSONObject(i).getString("status").equals("PUB")){
                    Log.i("itemNextRace", nextRacesArray.optJSONObject(i).getInt("id") + "");
                    itemNextRaces = new NextRaceItem();
                    itemNextRaces.setId(nextRacesArray.optJSONObject(i).getInt("id"));
                    itemNextRaces.setEditDate(nextRacesArray.optJSONObject(i).getString("editDate"));
                    itemNextRaces.setFullName(nextRacesArray.optJSONObject(i).getString("fullName"));
                    itemNextRaces.setLocation(nextRacesArray.optJSONObject(i).getString("location"));
                    itemNextRaces.setStatus(nextRacesArray.optJSONObject(i).getString("status"));
                    itemNextRaces.setStartDate(nextRacesArray.optJSONObject(i).getString("startDate"));
                    itemNextRaces.setEndDate(nextRacesArray.optJSONObject(i).getString("endDate"));
                    // Each race stores driver ids; every id is matched by a full scan of the
                    // drivers table, so ids with no match add no name and an id matching two
                    // drivers adds both names.
                    final JSONArray driversInRacesIds = nextRacesArray.optJSONObject(i).getJSONArray("drivers");
                    driverNames = new ArrayList<>();
                    for (int i2 = 0; i2 < driversInRacesIds.length(); i2++) {
                        for (int i3 = 0; i3 < driversArray.length(); i3++) {
                            if (driversArray.optJSONObject(i3).getInt("id") == driversInRacesIds.getInt(i2)) {
                                driverNames.add(driversArray.optJSONObject(i3).getString("fullName"));
                            }
                        }
                    }
                    itemNextRaces.setDrivers(driverNames);
                    nextRaces.add(itemNextRaces);
                }
            }catch (Exception e) {break; }
        }
        ((TextView)findViewById(R.id.titleNextRaces)).setTypeface(typeface);
        /*NuevaVista*/
        nextRacesRecycler = (RecyclerView) findViewById(R.id.listNextRacesHome);
        // Decided once, on the first call: with at least one race a paged carousel is built,
        // otherwise an empty-state layout is inflated into the container, filling it and pinned to
        // its top.
        if (loadCount==0){
            if (nextRaces.size()>0) {
                final LinearLayoutManager layoutManager2 = new LinearLayoutManager(MainActivity.this, RecyclerView.HORIZONTAL, false);
                nextRacesRecycler.setLayoutManager(layoutManager2);
                NextRacesHomeAdapter racesAdapter = new NextRacesHomeAdapter(this.getApplicationContext(), nextRaces);
                nextRacesRecycler.setAdapter(racesAdapter);
                PagerSnapHelper snapHelper2 = new PagerSnapHelper();
                snapHelper2.attachToRecyclerView(nextRacesRecycler);
                ScrollingPagerIndicator indicatorNextRaces = (ScrollingPagerIndicator) findViewById(R.id.dotNextRacesHome);
                indicatorNextRaces.attachToRecyclerView(nextRacesRecycler);
            } else {
                RelativeLayout nextRacesHome = (RelativeLayout) findViewById(R.id.nextRacesHomeL);
                LayoutInflater inflaterForNextRaces = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View nextRacesViewNoRaces = inflaterForNextRaces.inflate(R.layout.next_races_emty_home, null);
                RelativeLayout.LayoutParams nextLayoutParamsNoRaces = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                nextLayoutParamsNoRaces.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                nextRacesHome.addView(nextRacesViewNoRaces, nextLayoutParamsNoRaces);
            }
        }
        /*Fin nueva vista*/
        ((TextView)findViewById(R.id.titleRacingCards)).setTypeface(typeface);
        ((TextView)findViewById(R.id.titleRaHome)).setTypeface(typeface);
        ((TextView)findViewById(R.id.titleStoreHome)).setTypeface(typeface);
        ((TextView)findViewById(R.id.titleRecomendations)).setTypeface(typeface);
        ((TextView)findViewById(R.id.titleAgendaRacing)).setTypeface(typeface);
        ((TextView)findViewById(R.id.titleGarageHome)).setTypeface(typeface);
        ((TextView)findViewById(R.id.titleWallpapersHome)).setTypeface(typeface);

        // Incremented after both first-call blocks, so each of them sees 0 only on the first call.
        loadCount+=1;

        ((ImageButton)findViewById(R.id.top_btn_configuration)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(MainActivity.this,
                        Configuracion.class);
                MainActivity.this.startActivity(myIntent);
            }
        });

        // Refreshes the live banner from the transmissions table that TransmissionsTask may just
        // have rewritten.
        loadOnlineStreams();
    }

    /**
     * Posts the device id and the messaging token as form fields through the shared Volley queue
     * when a network is present; the response is only logged, errors are dropped, and nothing is
     * retried when offline.
     */
    public void registerDevice() {
        if (AppUtils.isNetworkConnected(MainActivity.this)) {
            StringRequest postRequest = new StringRequest(Request.Method.POST,  "https://experience.team.example/wss/get_android_fcm",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response Token", response);
                        }
                    },
                    error -> {
                    }
            )
            {
                // Volley calls this when it builds the body, so the fields are read at send time;
                // fcmToken is assigned before registerDevice is called for that reason.
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String>  params = new HashMap<>();
                    params.put("UDID_Device", deviceId);
                    params.put("regID", fcmToken);

                    return params;
                }
            };

            AppUtils.getRequestQueue(this).add(postRequest);
        }
    }

    /**
     * Returns the context stored in onCreate; it is null before onCreate runs.
     */
    public Context currentContext(){
        return this.context;
    }

    /**
     * Empty hook that every navigation method calls before starting its screen.
     */
    public void beforeNavigate() {
    }

    /**
     * Initializes Firebase, then asks for the instance id asynchronously. On success the callback
     * stores the token, registers the device, subscribes to the "android_et" topic and makes a tap
     * on the logo copy the token to the clipboard; on failure it logs and returns, so no
     * registration happens and the logo gets no listener.
     */
    public void fetchFcmToken() {

        FirebaseApp.initializeApp(this);

        FirebaseInstanceId.getInstance()
                .getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("FirebaseMainActivity", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Token del dispositivo FCM
                        final String token = task.getResult().getToken();

                        fcmToken = token;

                        registerDevice();

                        // Log
                        String msg = getString(R.string.msg_token_fmt, token);
                        Log.d("FirebaseMainActivity", msg);

                        Log.d("Response Token", msg);
                        FirebaseMessaging.getInstance().subscribeToTopic("android_et");

                        ImageView mLogo = (ImageView) findViewById(R.id.top_logo_et);

                        mLogo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                                ClipData clip = ClipData.newPlainText("Token",fcmToken);

                                // The clip is set only when the clipboard service was returned.
                                if (clipboard != null) {
                                    clipboard.setPrimaryClip(clip);
                                }

                            }
                        });
                    }
                });
    }

    /**
     * Each navigation method follows one pattern: build an intent to the target screen, pass
     * language as the "idioma" extra, run beforeNavigate, request a garbage collection and start
     * the screen.
     */
    public void categoriasActivity(View view) {
        Intent myIntent = new Intent(this, Categorias.class);
        myIntent.putExtra("idioma", language);
        beforeNavigate();
        System.gc();
        this.startActivity(myIntent);
    }

    /**
     * Starts a 2000 ms timer with 1000 ms ticks; each tick starts the forward transition over 1000
     * ms, and when the timer finishes it calls fadeOutScrollBackground, which in turn calls back
     * here, so the pair loops until stopFades cancels the current timer.
     */
    public void fadeInScrollBackground() {
        scrollFade = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
                scrollBackground.startTransition(1000);

            }

            public void onFinish() {
                fadeOutScrollBackground();
            }
        }.start();
    }

    /**
     * Same in/out loop as the scroll background, paired with fadeOutTopBackground.
     */
    public void fadeInTopBackground() {
        topFade = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
                topBackground.startTransition(1000);

            }

            public void onFinish() {
                fadeOutTopBackground();
            }
        }.start();
    }

    /**
     * Same in/out loop, paired with fadeOutSocialBackground.
     */
    public void fadeInSocialBackground() {
        socialFade = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
                socialBarBackground.startTransition(1000);

            }

            public void onFinish() {
                fadeOutSocialBackground();
            }
        }.start();
    }

    /**
     * Runs the transition backwards on each tick, then hands back to fadeInScrollBackground when
     * the 2000 ms are up.
     */
    public void fadeOutScrollBackground() {
        scrollFade = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
                scrollBackground.reverseTransition(1000);

            }

            public void onFinish() {
                fadeInScrollBackground();
            }
        }.start();
    }

    public void galeriaActivity(View view) {
        Intent myIntent = new Intent(this, Galeria.class);
        myIntent.putExtra("idioma", language);
        beforeNavigate();
        System.gc();
        this.startActivity(myIntent);
    }

    /**
     * This and the other link handlers open a fixed web address in the shared custom tab rather
     * than a screen of the app.
     */
    public void garage360(View view) {
        customTabs.launchUrl(this, Uri.parse("http://experience.team.example/garaje/"));
    }

    /**
     * The social-media handlers that follow open the team's profiles in the same custom tab.
     */
    public void goFacebook(View view) {
        customTabs.launchUrl(this, Uri.parse("https://www.facebook.com/exampleteam/"));
    }

    public void goInstagram(View view) {
        customTabs.launchUrl(this, Uri.parse("https://www.instagram.com/exampleteam/"));
    }

    public void goTikTok(View view) {
        customTabs.launchUrl(this, Uri.parse("https://www.tiktok.com/@exampleteam"));
    }

    public void goToAgendaRacing(View view) {
        Intent myIntent = new Intent(this, AgendaRacing.class);
        myIntent.putExtra("idioma", language);
        beforeNavigate();
        System.gc();
        this.startActivity(myIntent);
    }

    public void goToChecoNews(View view) {
        Intent myIntent = new Intent(this, ChecoNews.class);
        myIntent.putExtra("idioma", language);
        beforeNavigate();
        System.gc();
        this.startActivity(myIntent);
    }

    /**
     * Unlike the other navigation methods, this one passes no language extra and skips
     * beforeNavigate and the garbage-collection request.
     */
    public void goToRacingCards(View view){
        Intent myIntent = new Intent(this, RacingCardsStep1.class);
        this.startActivity(myIntent);
    }

    public void goTwitter(View view) {
        customTabs.launchUrl(this, Uri.parse("https://twitter.com/exampleteam"));
    }

    public void goYoutube(View view) {
        customTabs.launchUrl(this, Uri.parse("https://www.youtube.com/user/exampleteam"));
    }

    /**
     * Reverse half of the top-bar loop; it restarts fadeInTopBackground on finish.
     */
    public void fadeOutTopBackground() {
        topFade = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
                topBackground.reverseTransition(1000);

            }

            public void onFinish() {
                fadeInTopBackground();
            }
        }.start();
    }

    /**
     * Reverse half of the social-bar loop; it restarts fadeInSocialBackground on finish.
     */
    public void fadeOutSocialBackground() {
        socialFade = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
                socialBarBackground.reverseTransition(1000);

            }

            public void onFinish() {
                fadeInSocialBackground();
            }
        }.start();
    }

    /** Stops the three background fades, each of which restarts itself when it finishes. */
    public void stopFades() {
        // Each field is null until its first fade starts in onWindowFocusChanged, hence the
        // checks.
        if (scrollFade != null) scrollFade.cancel();
        if (topFade != null) topFade.cancel();
        if (socialFade != null) socialFade.cancel();
    }

    /**
     * Shows the live-stream banner when the current time falls inside the start and end of any
     * stored transmission, and hides the container otherwise. Times are compared as epoch seconds,
     * and the first live event found sets the banner and its click target.
     */
    public void loadOnlineStreams() {
        long nowUnixDate = 0, startUnixDate = 0, endUnixDate = 0;
        String editDateString = "";
        String lang = "Espanol";
        TimeZone timeZone = TimeZone.getTimeZone("America/Mexico_City");
        SimpleDateFormat formatToUseTrans = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", new Locale("es", "MX"));
        formatToUseTrans.setTimeZone(timeZone);
        Calendar calendar = Calendar.getInstance();
        try {
            // Formatting and parsing with the same formatter returns the current instant truncated
            // to whole seconds; because event strings are parsed by this formatter too, they are
            // read as Mexico City wall-clock times and all three values are comparable.
            Date actualDate = formatToUseTrans.parse(formatToUseTrans.format(calendar.getTime()));
            Log.d("FechaActual", formatToUseTrans.format(calendar.getTime()));
            // Integer division by 1000 turns milliseconds into seconds.
            nowUnixDate = actualDate.getTime()/1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        transmissions = AppConfig.getTable("transmisionesEs", lang);
        ImageView bannerImagen = (ImageView) findViewById(R.id.onlineAnimatedBanner);
        RelativeLayout onlineRL = (RelativeLayout) findViewById(R.id.onlineRacingHome);
        if (transmissions != null) {
            // The container is hidden first and becomes visible only when a live event is found.
            onlineEvents = new JSONObject[transmissions.length()];
            onlineRL.setVisibility(View.GONE);
            for (int j = 0; j < transmissions.length(); j++) {
                onlineEvents[j] = transmissions.optJSONObject(j);
                Date startDate = null, endDate = null;
                try {
                    // Stored times have no seconds, so ":00" is appended to match the "HH:mm:ss"
                    // pattern; a parse failure leaves startDate null and the event is treated as
                    // not live.
                    startDate = formatToUseTrans.parse(onlineEvents[j].optString("startDate") + ":00");

                    startUnixDate = startDate.getTime()/1000;
                    onlineEvents[j].optString("endDate");
                    editDateString = onlineEvents[j].optString("editDate");
                    // The literal text "null" means no end time; endDate then stays null and the
                    // event can never count as live.
                    if (!onlineEvents[j].optString("endDate").equals("null")) {
                        endDate = formatToUseTrans.parse(onlineEvents[j].optString("endDate") + ":00");
                        endUnixDate = endDate.getTime()/1000;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                final ImageView bannerImageView = (ImageView) findViewById(R.id.btnImageOnline);
                // Both bounds must have parsed; the window is inclusive, so now equal to the start
                // or end second still shows the banner.
                if (startDate != null && endDate != null) {
                    if (nowUnixDate >= startUnixDate && nowUnixDate <= endUnixDate) {
                        onlineRL.setVisibility(View.VISIBLE);
                        Log.d("Trans", nowUnixDate + " - " + startUnixDate);
                        try {
                            // A bannerURL of "null" shows a built-in image chosen by language;
                            // otherwise the remote image is loaded and the animated overlay GIF is
                            // played.
                            if (onlineEvents[j].getString("bannerURL").equals("null")) {
                                int bannerImageDefault;
                                if (language==1) {
                                    bannerImageDefault = getResources().getIdentifier("com.belvitia.esctelmex:drawable/conect_now2x", null, null);
                                } else {
                                    bannerImageDefault = getResources().getIdentifier("com.belvitia.esctelmex:drawable/presiona2x", null, null);
                                }
                                bannerImageView.setImageResource(bannerImageDefault);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(onlineEvents[j].getString("bannerURL"))
                                        .signature(new ObjectKey(editDateString))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(bannerImageView);
                                Glide.with(getApplicationContext())
                                        .asGif()
                                        .load(R.raw.online_animation)
                                        .into(bannerImagen);
                            }
                            // The index is captured for the listener; on click it reads "url" from
                            // onlineEvents as it is then, and a missing url opens nothing.
                            final int index = j;
                            bannerImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String bannerUrl = null;
                                    try {
                                        bannerUrl = onlineEvents[index].getString("url");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (bannerUrl != null) {
                                        Intent intent = new Intent(MainActivity.this, InternalBrowser.class);
                                        intent.putExtra("url", bannerUrl);
                                        MainActivity.this.startActivity(intent);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Stops at the first live event, so later entries cannot hide the
                        // container again.
                        break;
                    }
                } else {
                    // This branch runs only before a live event is found, so hiding here never
                    // overrides a shown banner.
                    Log.d("Trans", "GONE 2 " + nowUnixDate + " - " + startUnixDate);
                    onlineRL.setVisibility(View.GONE);
                }
            }
        } else {
            Log.d("Trans", "GONE 3 " + nowUnixDate + " - " + startUnixDate);
            onlineRL.setVisibility(View.GONE);
        }
    }

    public void landingPage(View view) {
        customTabs.launchUrl(this, Uri.parse("http://experience.team.example/landingface/"));
    }

    public void museumPage(View view) {
        customTabs.launchUrl(this, Uri.parse("http://experience.team.example/museo/"));
    }

    public void newsLetterET (View view) {
        customTabs.launchUrl(this, Uri.parse("https://www.team.example//portal/et/es/apps/suscrip/"));
    }

    /**
     * Sets up the screen in a fixed order: layout, context, AppConfig, custom tabs, button
     * handlers, layout configuration, status bar, drawer, device id and finally the Firebase token
     * request. The rows themselves are built later in onWindowFocusChanged, once views have sizes.
     */
    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        // Passing 0 for both animations disables the transition into this screen.
        this.overridePendingTransition(0, 0);
        // AppConfig is initialized only when it has no database yet; loadLayoutConfig and every
        // later table read depend on it.
        if(AppConfig.getDatabase()==null) {
            AppConfig.init(getApplicationContext());
        }
        builder = new CustomTabsIntent.Builder();
        int colorInt = Color.parseColor("#000000");
        builder.setToolbarColor(colorInt);
        customTabs = builder.build();

        hnosFittipaldiButton = (ImageButton) findViewById(R.id.btnHnosFittipaldi);
        hnosFittipaldiButton.setOnClickListener(this::openFittipaldi);
        bubbleService = new BubbleHeadService(currentContext());
        Intent cService = new Intent(currentContext(), bubbleService.getClass());
        isMyServiceRunning(bubbleService.getClass());

        // Loaded here so configRows is ready before the first focus change uses it to reorder
        // rows.
        loadLayoutConfig();

        AlertDialog.Builder builderAlert = new AlertDialog.Builder(this);

        AppUtils.setupStatusBar(this);

        AppUtils.setupNavigationDrawer(language, getApplicationContext(), this, 0);

        // ANDROID_ID is read before fetchFcmToken so that the asynchronous registration has it.
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Log.d("Gettingreid", "Getting... " + deviceId);

        fetchFcmToken();

    }

    @Override
    protected void onDestroy() {
        // Cancels the looping fades and the news timer; without this they would keep firing and
        // calling into this activity after it is destroyed.
        Log.i("MAINACT", "onDestroy!");
        stopFades();
        if (newsTimer != null) newsTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("OnResume", "ClasePrincipal");

        // Both refreshes run only with a network; the transmissions task repopulates the home when
        // done, and the section task rereads its table.
        if (AppUtils.isNetworkConnected(MainActivity.this)) {
            new SectionFittipaldiTask().execute();
            new TransmissionsTask().execute();
        }

        // Closes the navigation drawer each time the screen comes back.
        AppUtils.closeDrawer(this.getWindow().getDecorView().getRootView(), this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("Destroy", "Destroy onStop");
    }

    /**
     * Runs on every focus change, gained or lost, so home population, sizing, reordering and fade
     * restarts all repeat each time; views have measured sizes by now, which the height arithmetic
     * below needs.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        LinearLayout order1 = (LinearLayout) findViewById(R.id.order_1);
        LinearLayout order2 = (LinearLayout) findViewById(R.id.order_2);
        LinearLayout order3 = (LinearLayout) findViewById(R.id.order_3);
        LinearLayout order4 = (LinearLayout) findViewById(R.id.order_4);
        LinearLayout order5 = (LinearLayout) findViewById(R.id.order_5);
        LinearLayout order6 = (LinearLayout) findViewById(R.id.order_6);
        LinearLayout order7 = (LinearLayout) findViewById(R.id.order_7);
        LinearLayout order8 = (LinearLayout) findViewById(R.id.order_8);
        LinearLayout order9 = (LinearLayout) findViewById(R.id.order_9);
        LinearLayout order10 = (LinearLayout) findViewById(R.id.order_10);
        LinearLayout order11 = (LinearLayout) findViewById(R.id.order_11);
        populateHome();

        LinearLayout topMainContent = (LinearLayout) findViewById(R.id.topMainContent), topBarSocialMedia = (LinearLayout) findViewById(R.id.topBarSocialMedia), categoriesDriversGallery = (LinearLayout) findViewById(R.id.categoriesDriversGalleryHome), videosResultsMuseum = (LinearLayout) findViewById(R.id.videosResultsMuseumHome), raStorePxsvHome = (LinearLayout) findViewById(R.id.raStorePxsvHome), racingCardsLinearLayout = (LinearLayout) findViewById(R.id.racingCardsHome), recomendationsHome = (LinearLayout) findViewById(R.id.recomendationsHome);
        RelativeLayout newsItemHome = (RelativeLayout) findViewById(R.id.newsItemHome), checoNewsRelativeLayout = (RelativeLayout) findViewById(R.id.checoNewsHome), agendaRacingRelativeLayout = (RelativeLayout) findViewById(R.id.agendaRacingHome), onlineRacingRelativeLayout = (RelativeLayout) findViewById(R.id.onlineRacingHome), nextRacesHomeRelativeLayout = (RelativeLayout) findViewById(R.id.nextRacesHomeL), newsLetterRelativeLayout = (RelativeLayout) findViewById(R.id.newsLetterHome), availableHomeRelativeLayout = (RelativeLayout) findViewById(R.id.availableHome);
        LinearLayout widthOrders = (LinearLayout) findViewById(R.id.widthOrders), scrollMainContent = (LinearLayout) findViewById(R.id.scrollMainContent);
        LinearLayout.LayoutParams newsLayoutParams;

        int heightBar = 0;
        // The system status bar height is looked up by resource name; if it is not found heightBar
        // stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            heightBar = getResources().getDimensionPixelSize(resourceId);
        }
        int totalLayoutHeight = topMainContent.getHeight();
        LinearLayout.LayoutParams paramsNews = (LinearLayout.LayoutParams) newsItemHome.getLayoutParams();
        int totalLayoutHeight2 = topBarSocialMedia.getHeight();

        int marginTops, marginElements;

        //ALT
        if (Resources.getSystem().getDisplayMetrics().heightPixels < 2000) {
            //MARGIN
            marginTops = paramsNews.topMargin;
            // Displays under 2000 px tall fit four rows below the fixed bars. Example: display
            // 1920, top bar 300, social bar 100, margin 20, status bar 60 gives 80 of margins, 540
            // used, 1380 left and rows of 345 px.
            marginElements = (marginTops * 4);
            int totalLayout = (totalLayoutHeight + totalLayoutHeight2 + marginElements + heightBar);
            int heightTotalDisplay = Resources.getSystem().getDisplayMetrics().heightPixels;
            int heightOnScroll = heightTotalDisplay - totalLayout;
            int eachHeight = heightOnScroll / 4;
            // Every section row gets the width of widthOrders, the computed height and the margin
            // read from the news row.
            newsLayoutParams = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            newsLayoutParams.topMargin = marginTops;
            newsItemHome.setLayoutParams(newsLayoutParams);
            // populateHome has already called this; it runs again here between the row sizings.
            loadOnlineStreams();
            LinearLayout.LayoutParams paramsOnline = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsOnline.topMargin = marginTops;
            onlineRacingRelativeLayout.setLayoutParams(paramsOnline);
            LinearLayout.LayoutParams paramsCheco = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsCheco.topMargin = marginTops;
            checoNewsRelativeLayout.setLayoutParams(paramsCheco);
            LinearLayout.LayoutParams paramsRacing = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsRacing.topMargin = marginTops;
            agendaRacingRelativeLayout.setLayoutParams(paramsCheco);
            LinearLayout.LayoutParams paramsCategories = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsCategories.topMargin = marginTops;
            categoriesDriversGallery.setLayoutParams(paramsCategories);
            LinearLayout.LayoutParams paramsNextRaces = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsNextRaces.topMargin = marginTops;
            nextRacesHomeRelativeLayout.setLayoutParams(paramsNextRaces);
            LinearLayout.LayoutParams paramsRacingCards = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsRacingCards.topMargin = marginTops;
            racingCardsLinearLayout.setLayoutParams(paramsRacingCards);
            LinearLayout.LayoutParams paramsVideosResults = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsVideosResults.topMargin = marginTops;
            videosResultsMuseum.setLayoutParams(paramsVideosResults);
            LinearLayout.LayoutParams paramsNewsLetter = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsNewsLetter.topMargin = marginTops;
            newsLetterRelativeLayout.setLayoutParams(paramsNewsLetter);
            LinearLayout.LayoutParams paramsRaStore = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsRaStore.topMargin = marginTops;
            raStorePxsvHome.setLayoutParams(paramsRaStore);
            LinearLayout.LayoutParams paramsRecomendations = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsRecomendations.topMargin = marginTops;
            recomendationsHome.setLayoutParams(paramsRecomendations);
            LinearLayout.LayoutParams paramsAvailable = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsAvailable.topMargin = marginTops;
            availableHomeRelativeLayout.setLayoutParams(paramsAvailable);
        } else {
            //MARGIN
            marginTops = paramsNews.topMargin;
            // Taller displays fit five rows. Example: display 2400 with the same bars and margin
            // gives 100 of margins, 560 used, 1840 left and rows of 368 px.
            marginElements = (marginTops * 5);
            int totalLayout = (totalLayoutHeight + totalLayoutHeight2 + marginElements + heightBar);
            int heightTotalDisplay = Resources.getSystem().getDisplayMetrics().heightPixels;
            int heightOnScroll = heightTotalDisplay - totalLayout;
            int eachHeight = heightOnScroll / 5;
            newsLayoutParams = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            newsLayoutParams.topMargin = marginTops;
            newsItemHome.setLayoutParams(newsLayoutParams);
            loadOnlineStreams();
            LinearLayout.LayoutParams paramsOnline = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsOnline.topMargin = marginTops;
            onlineRacingRelativeLayout.setLayoutParams(paramsOnline);
            LinearLayout.LayoutParams paramsCheco = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsCheco.topMargin = marginTops;
            checoNewsRelativeLayout.setLayoutParams(paramsCheco);
            LinearLayout.LayoutParams paramsRacing = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsRacing.topMargin = marginTops;
            agendaRacingRelativeLayout.setLayoutParams(paramsCheco);
            LinearLayout.LayoutParams paramsCategories = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsCategories.topMargin = marginTops;
            categoriesDriversGallery.setLayoutParams(paramsCategories);
            LinearLayout.LayoutParams paramsNextRaces = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsNextRaces.topMargin = marginTops;
            nextRacesHomeRelativeLayout.setLayoutParams(paramsNextRaces);
            LinearLayout.LayoutParams paramsRacingCards = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsRacingCards.topMargin = marginTops;
            racingCardsLinearLayout.setLayoutParams(paramsRacingCards);
            LinearLayout.LayoutParams paramsVideosResults = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsVideosResults.topMargin = marginTops;
            videosResultsMuseum.setLayoutParams(paramsVideosResults);
            LinearLayout.LayoutParams paramsNewsLetter = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsNewsLetter.topMargin = marginTops;
            newsLetterRelativeLayout.setLayoutParams(paramsNewsLetter);
            LinearLayout.LayoutParams paramsRaStore = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsRaStore.topMargin = marginTops;
            raStorePxsvHome.setLayoutParams(paramsRaStore);
            LinearLayout.LayoutParams paramsRecomendations = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsRecomendations.topMargin = marginTops;
            recomendationsHome.setLayoutParams(paramsRecomendations);
            LinearLayout.LayoutParams paramsAvailable = new LinearLayout.LayoutParams(widthOrders.getWidth(), eachHeight);
            paramsAvailable.topMargin = marginTops;
            availableHomeRelativeLayout.setLayoutParams(paramsAvailable);
        }
        // Reordering happens only with exactly 11 configuration rows; each row's zero-based
        // rowDestiny plus 1 names the slot "order_N", and its drawableIdentifier "conf_row_1" to
        // "conf_row_11" picks the section view. Example: rowDestiny 0 with "conf_row_6" places
        // next races in order_1.
        if (configRows.size()==11) {
            // addView throws for a view that still has a parent, so every slot is emptied first to
            // detach the sections held in them before they are re-added.
            order1.removeAllViews();
            order2.removeAllViews();
            order3.removeAllViews();
            order4.removeAllViews();
            order5.removeAllViews();
            order6.removeAllViews();
            order7.removeAllViews();
            order8.removeAllViews();
            order9.removeAllViews();
            order10.removeAllViews();
            order11.removeAllViews();
            for (int i = 0; i < configRows.size(); i++) {
                int orderNum = configRows.get(i).getRowDestiny() + 1;
                // The slot is found by building its resource name at run time.
                LinearLayout currentLayout = (LinearLayout) findViewById(getResources().getIdentifier("order_" + orderNum, "id", getPackageName()));

                // An identifier outside the eleven known names matches no branch and leaves its
                // slot empty.
                if (configRows.get(i).getDrawableIdentifier().equals("conf_row_1")) {
                    currentLayout.addView(newsItemHome);
                }
                if (configRows.get(i).getDrawableIdentifier().equals("conf_row_2")) {
                    currentLayout.addView(checoNewsRelativeLayout);
                }
                if (configRows.get(i).getDrawableIdentifier().equals("conf_row_3")) {
                    currentLayout.addView(categoriesDriversGallery);
                }
                if (configRows.get(i).getDrawableIdentifier().equals("conf_row_4")) {
                    currentLayout.addView(agendaRacingRelativeLayout);
                }
                if (configRows.get(i).getDrawableIdentifier().equals("conf_row_5")) {
                    currentLayout.addView(recomendationsHome);
                }
                if (configRows.get(i).getDrawableIdentifier().equals("conf_row_6")) {
                    currentLayout.addView(nextRacesHomeRelativeLayout);
                }
                if (configRows.get(i).getDrawableIdentifier().equals("conf_row_7")) {
                    currentLayout.addView(racingCardsLinearLayout);
                }
                if (configRows.get(i).getDrawableIdentifier().equals("conf_row_8")) {
                    currentLayout.addView(videosResultsMuseum);
                }
                if (configRows.get(i).getDrawableIdentifier().equals("conf_row_9")) {
                    currentLayout.addView(newsLetterRelativeLayout);
                }
                if (configRows.get(i).getDrawableIdentifier().equals("conf_row_10")) {
                    currentLayout.addView(raStorePxsvHome);
                }
                if (configRows.get(i).getDrawableIdentifier().equals("conf_row_11")) {
                    currentLayout.addView(availableHomeRelativeLayout);
                }
            }
        }

        // The casts require these backgrounds to be transition drawables; the fade methods use
        // them.
        scrollBackground = (TransitionDrawable) scrollMainContent.getBackground();
        topBackground = (TransitionDrawable) topMainContent.getBackground();
        socialBarBackground = (TransitionDrawable) topBarSocialMedia.getBackground();
        // Cancels running fades before starting new ones, so repeated focus changes do not stack
        // parallel loops.
        stopFades();
        fadeInScrollBackground();
        fadeInTopBackground();
        fadeInSocialBackground();

    }

    public void pilotosActivity(View view) {
        Intent myIntent = new Intent(this, Pilotos.class);
        myIntent.putExtra("idioma", language);
        beforeNavigate();
        System.gc();
        this.startActivity(myIntent);
    }

    /**
     * Passes language under the upper-case key "IDIOMA" and starts the screen before calling
     * beforeNavigate and requesting garbage collection, the reverse of the other navigation
     * methods.
     */
    public void pxsvWebActivity(View view) {
        Intent myIntent = new Intent(this, Pxsv.class);
        myIntent.putExtra("IDIOMA", language);
        this.startActivity(myIntent);
        beforeNavigate();
        System.gc();
    }

    public void recomendacionesPage(View view) {
        customTabs.launchUrl(this, Uri.parse("http://experience.team.example/entretenimiento/"));
    }

    public void resultadosActivity(View view) {
        Intent myIntent = new Intent(this, Resultados.class);
        myIntent.putExtra("idioma", language);
        beforeNavigate();
        System.gc();
        this.startActivity(myIntent);
    }

    public void tiendaActivity(View view) {
        Intent myIntent = new Intent(this, HomeTienda.class);
        myIntent.putExtra("idioma", language);
        beforeNavigate();
        System.gc();
        this.startActivity(myIntent);
    }

    public void videosActivity(View view) {
        Intent myIntent = new Intent(this, Videos.class);
        myIntent.putExtra("idioma", language);
        beforeNavigate();
        System.gc();
        this.startActivity(myIntent);
    }

    public void wallpapersActivity(View view) {
        Intent myIntent = new Intent(this, Wallpapers.class);
        myIntent.putExtra("idioma", language);
        beforeNavigate();
        System.gc();
        this.startActivity(myIntent);
    }

    /**
     * Downloads every transmission (lastUpdate set to all zeros), stores the "race" array in the
     * local "transmisionesEs" table when the service answers "OK", then repopulates the home on
     * the UI thread.
     */
    public class TransmissionsTask extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        String lang = "Espanol";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {

            try {
                // Any exception from the fetch is caught by the outer handler, and the previous
                // response, or the initial empty object, is returned instead.
                transmissionsResponse = AppConfig.fetchJson("https://webservices.team.example/APP_WS/services/TeamWS/getTransRace?lastUpdate=0000-00-00%2000:00", MainActivity.this);

                try {
                    System.out.println("Mensaje de Transmisiones = " + transmissionsResponse.getString("mensaje"));

                    // Saved only when "mensaje" is exactly "OK"; otherwise the local table and
                    // insertResult keep their earlier values.
                    if (transmissionsResponse.getString("mensaje").equals("OK"))
                        insertResult = AppConfig.saveJsonArray("transmisionesEs", "Transmisiones", transmissionsResponse.getJSONArray("race"), lang);

                    System.out.println("El resultado de la inserción de transmisiones es: " + insertResult);

                } catch (JSONException exception) {
                    exception.printStackTrace();
                    Log.e("Error insertando en BD:", "error", exception);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return transmissionsResponse;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Runs on the UI thread after the save, so populateHome rereads the updated table;
            // since loadCount is usually above 0 by then, it only rebuilds lists and the banner.
            populateHome();
        }
    }

    /**
     * Refreshes the local section table from its web service; onPreExecute initializes AppConfig,
     * doInBackground fetches and saves, and onPostExecute rereads the table into
     * fittipaldiSection.
     */
    public class SectionFittipaldiTask extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            // Connectivity is checked again on the worker thread; when offline nothing is fetched
            // and the previous response is returned.
            if (AppUtils.isNetworkConnected(getApplicationContext())) {

                fittipaldiResponse = AppConfig.fetchJson("https://rebrand.ly/example-section", MainActivity.this);

                try {
                    // A response without a "mensaje" field throws JSONException, which is logged
                    // and leaves the stored table unchanged.
                    if (fittipaldiResponse.getString("mensaje").equals("OK")) {
                        insertResult = AppConfig.saveJsonArray("sectionFittipaldi", "HnosFittipaldi", fittipaldiResponse.getJSONArray("sections"), "Espanol");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Error en el insert:", "error", e);
                }
            }

            return fittipaldiResponse;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The button handler rereads this table on each tap, so it sees new rows even without
            // this field.
            fittipaldiSection = AppConfig.getTable("sectionFittipaldi", "Espanol");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike onCreate, which initializes only when no database exists, this calls init on
            // every run of the task.
            AppConfig.init(MainActivity.this);
        }
    }
}
