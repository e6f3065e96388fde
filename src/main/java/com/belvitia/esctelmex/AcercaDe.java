/*
 * Shows the about screen and attaches AppUtils' shared status bar and navigation drawer to it.
 */
package com.belvitia.esctelmex;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import imageloader.AppUtils;

/**
 * Pantalla "Acerca de": nombre de la app y su versión
 */
public class AcercaDe extends AppCompatActivity {

    /**
     * This language value goes to the drawer setup and stays 0 on this screen.
     */
    int language = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acerca_de);

        AppUtils.setupStatusBar(this);
        AppUtils.setupNavigationDrawer(language, getApplicationContext(), this, 20);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the screen, so the drawer is closed each time the screen
        // becomes visible again.
        AppUtils.closeDrawer(getWindow().getDecorView().getRootView(), this);
    }

}
