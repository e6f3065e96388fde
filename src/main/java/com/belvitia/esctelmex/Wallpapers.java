/*
 * Shows a two-column grid of wallpapers fetched as JSON over the network. onCreate applies fonts,
 * the status bar and the drawer, then either calls loadWallpapers or, with no connection, shows a
 * toast and closes. loadWallpapers shows a cancelable progress dialog and queues a GET. Its
 * response fills wallpapers and then setupRecycler builds the grid; a failed request shows a
 * try-later toast and closes the screen.
 */
package com.belvitia.esctelmex;

import config.AppConfig;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import adapter.WallpaperAdapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import imageloader.AppUtils;

import java.util.ArrayList;

import model.Wallpaper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;

public class Wallpapers extends AppCompatActivity {

    Typeface titleFont, subtitleFont;

    RecyclerView recyclerView;
    WallpaperAdapter adapter;

    int language = 0;

    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    JSONObject response = new JSONObject();

    /**
     * Only ever appended to. setupRecycler hands it to the adapter once it has been filled.
     */
    ArrayList<Wallpaper> wallpapers = new ArrayList<>();

    /**
     * Called from the response callback after wallpapers is filled, so the adapter is created with
     * the complete list. It also runs when total is 0 or parsing failed, which gives an empty or
     * partial grid.
     */
    public void setupRecycler() {
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        adapter = new WallpaperAdapter(this, wallpapers);
        recyclerView.setAdapter(adapter);
    }

    public void loadWallpapers() {
        this.progressDialog = ProgressDialog.show(Wallpapers.this, "Por favor espere ...", "Descargando información de Wallpapers ...", true);
        // Cancelable so the user can dismiss the wait; the request keeps running and its callback
        // still dismisses the dialog.
        this.progressDialog.setCancelable(true);

        requestQueue = AppUtils.getRequestQueue(getApplicationContext());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://rebrand.ly/wallpaperset2021", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("ResponseWallpapers", "Response Service: " + jsonObject.toString());
                progressDialog.dismiss();
                response = jsonObject;
                try {
                    // Entries are read only when total is positive. A missing key in any entry
                    // stops the loop and keeps the entries added before it.
                    if(jsonObject.getInt("total") > 0) {
                        JSONArray array = response.getJSONArray("wallpapers");
                        for(int i = 0; i < array.length(); i++) {
                            Wallpaper wallpaper = new Wallpaper();
                            wallpaper.setTitle(array.getJSONObject(i).getString("title"));
                            wallpaper.setWallpaperIphone1(array.getJSONObject(i).getString("wallpaperIphone1"));
                            wallpaper.setWallpaperIphone2(array.getJSONObject(i).getString("wallpaperIphone2"));
                            wallpaper.setWallpaperSuperHDAndroid(array.getJSONObject(i).getString("wallpaperSuperHDAndroid"));
                            wallpaper.setThumbnail(array.getJSONObject(i).getString("thumbnail"));
                            wallpapers.add(wallpaper);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try so the grid is built even after a parse error.
                setupRecycler();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Dismisses the dialog before finish so its window does not stay on screen after
                // the activity ends.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Intenta más tarde.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpapers);

        titleFont = Typeface.createFromAsset(getApplicationContext().getAssets(),  "fonts/Montserrat-BlackItalic.ttf");
        subtitleFont = Typeface.createFromAsset(getApplicationContext().getAssets(),  "fonts/Montserrat-SemiBold.otf");
        AppUtils.setupStatusBar(this);

        AppUtils.setupNavigationDrawer(language, getApplicationContext(), this, 17);
        ((TextView) findViewById(R.id.titleSection)).setTypeface(titleFont);

        ((TextView) findViewById(R.id.subtitleSection)).setTypeface(subtitleFont);

        recyclerView = (RecyclerView)findViewById(R.id.listWallpapersSection);
        // Without a connection, no request is queued and the screen closes at once.
        if (AppUtils.isNetworkConnected(Wallpapers.this)) {
            loadWallpapers();
        } else {
            Toast.makeText(getApplicationContext(), "Verifica tu conexión de internet", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the drawer on every return, so coming back to the screen shows the grid rather
        // than an open menu.
        AppUtils.closeDrawer(getWindow().getDecorView().getRootView(), this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing when the activity ends mid-request, so its window does
        // not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }
}
