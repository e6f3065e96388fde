package com.belvitia.esctelmex;

import util.AppConfig;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import e.d_2;

public class InternalBrowser extends d_2 {

    n.b_2 customTabs;
    n.b_2.a_2 tabBuilder;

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

        tabBuilder = new n.b_2.a_2();
        int backColor = Color.parseColor("#000000");
        tabBuilder.c(backColor);
        customTabs = tabBuilder.a();

        extras = getIntent().getExtras();
        url = extras.getString("url");
        Log.d("urlToView",url);

        //Verifica la conexión
        if (!AppConfig.isNetworkAvailable(this)){
            Toast.makeText(getApplicationContext(), "Verifica tu conexión de internet", Toast.LENGTH_SHORT).show();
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
        customTabs.a(InternalBrowser.this, Uri.parse(url));

        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
