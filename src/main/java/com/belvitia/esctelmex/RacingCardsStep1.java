/*
 * Downloads a JSON catalog of racing-card videos, lists its categories horizontally and the
 * selected category's videos vertically, and sends the chosen video id and the whole catalog to
 * the next step. onCreate sends one GET request through the shared Volley queue. Its success
 * callback parses the "videos" array, builds the category titles and the first category's items,
 * and installs both adapters. Category taps rebuild the video list from the stored JSON, and video
 * taps record selectedVideoId, which the Next button requires to be positive. The adapter's player
 * is released on pause, stop and destroy, and onStart prunes old cached files.
 */
package com.belvitia.esctelmex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.CategoryAdapter;
import adapter.VideosAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import imageloader.AppUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import listeners.VideoListener;

import model.VideoItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RacingCardsStep1 extends AppCompatActivity implements VideoListener {
    VideosAdapter videosAdapter;
    Typeface titleTypeface = null;
    Typeface bodyTypeface = null;
    /**
     * Category titles kept in the same order as the "videos" array, so a category's list position
     * matches the array index that onCategorySelected looks up.
     */
    private ArrayList<String> videoTitles = new ArrayList<>();
    ProgressDialog progressDialog;
    RecyclerView categoriesRecycler;
    RecyclerView videosRecycler;
    /**
     * Stays null until a response parses, and every handler that reads the catalog checks this
     * first.
     */
    JSONObject racingCardsJson;
    ArrayList<VideoItem> videoList = new ArrayList<>();
    /**
     * Zero means nothing is selected; the Next button treats any value of zero or less as no
     * selection.
     */
    int selectedVideoId = 0;
    /**
     * Filled in by clearOldFiles; nothing else in this class reads it.
     */
    String cacheDirPath = "";

    // Deletes cached racing card files older than one week
    public void clearOldFiles(){
        cacheDirPath = this.getFilesDir() + "/EscuderiaTelmexRacingCards/";
        File dirCache = new File(cacheDirPath);
        if (dirCache.exists()) {
            File[] files = dirCache.listFiles();
            // A non-empty listing is needed before the age check runs on each file.
            if (files.length > 0) {
                for (File file : files) {
                    Long creation = file.lastModified();
                    Log.d("ListFiles", file.getName());
                    // A week is 1000*60*60*24*7 = 604,800,000 ms, which fits in an int. A file
                    // last modified 8 days ago (691,200,000 ms) falls past the cutoff and is
                    // deleted, while one modified 6 days ago is kept.
                    if (creation + (1000 * 60 * 60 * 24 * 7) < System.currentTimeMillis()) {
                        file.delete();
                    }
                }
            }
        }
    }

    @Override
    public void onCategorySelected(int categoryId) {
        // Taps that arrive before the catalog has loaded are ignored.
        if(racingCardsJson != null) {
            // A fresh list is used so the adapter being replaced keeps its own data until it is
            // dropped.
            videoList = new ArrayList<>();
            try {
                JSONArray videosArray = racingCardsJson.getJSONArray("videos");

                for (int x = 0; x < videosArray.length(); x++) {
                    JSONObject aux = videosArray.getJSONObject(x);
                    // categoryId is matched against the array index, so only that one entry's
                    // items are parsed. An id outside the array leaves the list empty.
                    if (x == categoryId) {
                        JSONArray videoItems = aux.getJSONArray("items");
                        Log.d("RefreshVideos", videoItems.toString());
                        for (int i = 0; i < videoItems.length(); i++) {
                            JSONObject videoPair = videoItems.getJSONObject(i);
                            VideoItem vi = new VideoItem();
                            vi.setId(videoPair.getInt("ID"));
                            vi.setPilot(videoPair.getString("piloto"));
                            vi.setVideoUrl(videoPair.getString("urlVideoMinimizadoOp1"));
                            vi.setLoopMusicUrl(videoPair.getString("urlLoopMusic"));
                            vi.setThumbnail(videoPair.getString("thumbnail"));
                            vi.setSignature(videoPair.getString("signature"));
                            videoList.add(vi);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Changing category clears the earlier pick, so Next shows the error again until a new
            // video is chosen.
            selectedVideoId = 0;
            // The old adapter's player is released before the adapter is replaced, so playback
            // from the previous list does not keep running.
            videosAdapter.releasePlayer();
            videosAdapter = new VideosAdapter(getApplicationContext(), videoList, this, videosRecycler);
            videosRecycler.setAdapter(videosAdapter);
            // The fall-down layout animation is set only on rebuilds, not on the first load in
            // onResponse.
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_fall_down);
            videosRecycler.setLayoutAnimation(controller);
        }
    }

    @Override
    public void onVideoSelectionRequested() {
        // Switches the adapter into selection mode and redraws every row, since the change affects
        // every visible item.
        videosAdapter.enterSelectionMode();
        videosAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVideoSelected(int id) {
        // Stores the id of the chosen video, not its list position. This is the value passed on as
        // "idVideo".
        this.selectedVideoId = id;
        Log.d("RacingCardsStep1", this.selectedVideoId + " - ");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_racing_cards_step1);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.icon_menu);
        actionBar.hide();

        titleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/MontserratBold.ttf");
        bodyTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/GothamMedium.ttf");

        TextView errorLabel = (TextView) findViewById(R.id.textErrorRacingCards);
        errorLabel.setTypeface(titleTypeface);

        Button btnNextRacingCard = (Button) findViewById(R.id.btnNextRacingCard);
        btnNextRacingCard.setTypeface(bodyTypeface);
        TextView title = (TextView) findViewById(R.id.selectVideo);
        title.setTypeface(bodyTypeface);

        ((ImageButton) findViewById(R.id.btnBackToHomeRacingCards)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(RacingCardsStep1.this, MainActivity.class);
                startActivity(intent);
            }
        });

        btnNextRacingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView errorLabel = (TextView) findViewById(R.id.textErrorRacingCards);
                // With no video chosen, the error label is shown and no navigation happens.
                if (selectedVideoId <= 0) {
                    errorLabel.setVisibility(View.VISIBLE);
                } else {
                    errorLabel.setVisibility(View.GONE);
                    Intent intent = new Intent(RacingCardsStep1.this, RacingCardsStep2.class);
                    intent.putExtra("idVideo", selectedVideoId);
                    // The whole catalog is passed as a string so the next activity can parse it
                    // again without another download.
                    intent.putExtra("racingCardAssets", racingCardsJson.toString());

                    startActivity(intent);
                }
            }
        });

        RequestQueue queue = AppUtils.getRequestQueue(this);

        // The dialog can be cancelled by the user. Both Volley callbacks dismiss it, so it also
        // closes when the request fails.
        progressDialog = ProgressDialog.show(this, "Por favor espere ...", "Cargando informaci\u00f3n ...", true);
        progressDialog.setCancelable(true);



        categoriesRecycler = (RecyclerView) findViewById(R.id.categoriesVideo);
        videosRecycler = (RecyclerView) findViewById(R.id.listVideosView);
        StringRequest request = new StringRequest(Request.Method.GET, "https://storage.example/racingcards/servicio.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                try {
                    // If parsing fails, racingCardsJson keeps its previous value, which is null on
                    // first load. A toast is shown and the block below is skipped.
                    racingCardsJson = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Intenta más tarde.", Toast.LENGTH_SHORT).show();
                }
                if (racingCardsJson != null) {
                    try {
                        JSONArray videosArray = racingCardsJson.getJSONArray("videos");
                        for (int x = 0; x < videosArray.length(); x++) {
                            JSONObject aux = videosArray.getJSONObject(x);
                            // Titles are collected for every category, but items are parsed only
                            // for index 0, so the first category is the one shown at start.
                            videoTitles.add(aux.getString("titulo"));
                            if (x == 0) {
                                JSONArray videoItems = aux.getJSONArray("items");
                                for (int i = 0; i < videoItems.length(); i++) {
                                    JSONObject videoPair = videoItems.getJSONObject(i);
                                    VideoItem vi = new VideoItem();
                                    vi.setId(videoPair.getInt("ID"));
                                    vi.setPilot(videoPair.getString("piloto"));
                                    vi.setVideoUrl(videoPair.getString("urlVideoMinimizadoOp1"));
                                    vi.setLoopMusicUrl(videoPair.getString("urlLoopMusic"));
                                    vi.setThumbnail(videoPair.getString("thumbnail"));
                                    vi.setSignature(videoPair.getString("signature"));
                                    videoList.add(vi);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("RacingCardsStep1", "Videos: " + videoList.size());
                    // Passing the activity as the listener is what routes category taps back to
                    // onCategorySelected.
                    CategoryAdapter categoriesAdapter = new CategoryAdapter(getApplicationContext(), videoTitles, RacingCardsStep1.this);
                    categoriesRecycler.setAdapter(categoriesAdapter);
                    LinearLayoutManager mlayoutCategories = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                    categoriesRecycler.setLayoutManager(mlayoutCategories);
                    // Video taps and selection-mode requests reach onVideoSelected and
                    // onVideoSelectionRequested through this adapter.
                    videosAdapter = new VideosAdapter(getApplicationContext(), videoList, RacingCardsStep1.this, videosRecycler);
                    videosRecycler.setAdapter(videosAdapter);
                    LinearLayoutManager mlayout = new LinearLayoutManager(getApplicationContext());

                    videosRecycler.setLayoutManager(mlayout);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.d("RacingCardsStep1", "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Intenta más tarde.", Toast.LENGTH_SHORT).show();
            }
        });
        // The request runs asynchronously, and Volley delivers both callbacks on the main thread,
        // so they can update views directly.
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("RacingCardsStep1", "Destroy player");
        // videosAdapter exists only after a response has loaded, so it can still be null here.
        if (videosAdapter != null){
            videosAdapter.releasePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("RacingCardsStep1", "Destroy player");
        // The player is released on every pause, so playback does not continue in the background.
        if (videosAdapter != null){
            videosAdapter.releasePlayer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Old cached files are pruned each time the activity becomes visible, not only when it is
        // created.
        clearOldFiles();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("RacingCardsStep1", "Destroy player");
        // The player is released again on stop, which covers the case where the activity stops
        // without the pause release having taken effect.
        if (videosAdapter != null){
            videosAdapter.releasePlayer();
        }

    }
}
