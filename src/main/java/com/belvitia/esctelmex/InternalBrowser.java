/*
 * Opens the URL passed in the "url" extra in a Custom Tab with a black toolbar, and then closes
 * itself so that only the tab stays on screen. onCreate builds the tab intent and reads the URL.
 * It finishes early when there is no network or no URL. onStart launches the tab and finishes the
 * activity.
 */
package com.belvitia.esctelmex;

import imageloader.AppUtils;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

public class InternalBrowser extends AppCompatActivity {

    CustomTabsIntent customTabs;
    CustomTabsIntent.Builder tabBuilder;

    Bundle extras;
    String url;

    public void closeBrowser(){
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_internal_browser);

        tabBuilder = new CustomTabsIntent.Builder();
        // "#000000" parses to opaque black, which becomes the tab's toolbar colour.
        int backColor = Color.parseColor("#000000");
        tabBuilder.setToolbarColor(backColor);
        customTabs = tabBuilder.build();

        extras = getIntent().getExtras();
        url = getIntent().getStringExtra("url");
        // String.valueOf logs "null" instead of throwing when the extra is absent.
        Log.d("urlToView", String.valueOf(url));

        //Verifica la conexión
        if (!AppUtils.isNetworkConnected(this)){
            Toast.makeText(getApplicationContext(), "Verifica tu conexión de internet", Toast.LENGTH_SHORT).show();
            // Calling finish() inside onCreate makes the activity go straight to onDestroy, so
            // onStart and its launchUrl never run for a missing connection or URL.
            closeBrowser();
        }

        //Verifica que la URL pueda ser leída
        if(url == null || url.isEmpty()){
            closeBrowser();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The tab opens as its own activity, and finish() then drops this one so its empty layout
        // is not left behind the tab.
        customTabs.launchUrl(InternalBrowser.this, Uri.parse(url));

        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
