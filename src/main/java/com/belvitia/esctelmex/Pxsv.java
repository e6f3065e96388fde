/*
 * Displays a fixed Spanish HTML page about a road-safety initiative in a WebView, styled with
 * fonts from the app's assets. The page's target='_blank' links open in a Custom Tab with a black
 * toolbar. The Custom Tab intent is built before the WebView is set up, so the window handler that
 * uses it always finds it ready. The lifecycle overrides pause, resume and finally destroy that
 * WebView.
 */
package com.belvitia.esctelmex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import imageloader.AppUtils;

import androidx.browser.customtabs.CustomTabsIntent;

public class Pxsv extends AppCompatActivity {
    int language = 0;
    WebView webView;
    Typeface titleTypeface;
    CustomTabsIntent customTabs;
    CustomTabsIntent.Builder tabBuilder;
    /**
     * Opens the preference file without reading it and always leaves language at 0.
     */
    public void loadPreferences() {
        getSharedPreferences("escuderiaPreferencias", Context.MODE_PRIVATE);
        language = 0;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pxsv);
        titleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(),  "fonts/Montserrat-Medium.ttf");
        AppUtils.setupStatusBar(this);
        AppUtils.setupNavigationDrawer(language, getApplicationContext(), this, 10);
        loadPreferences();
        // Built once and reused by onCreateWindow for every link the page opens.
        tabBuilder = new CustomTabsIntent.Builder();
        int colorValue = Color.parseColor("#000000");
        tabBuilder.setToolbarColor(colorValue);
        customTabs = tabBuilder.build();
        TextView titleSection = (TextView) findViewById(R.id.titleSection);
        titleSection.setTypeface(titleTypeface);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setDomStorageEnabled(true);
        // Returning false lets the WebView load in-page navigations itself instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newUrl){
                return false;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // With multiple windows supported, target='_blank' links call onCreateWindow instead of
        // navigating in place.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The hit test gives the URL of the tapped link. It is null when the tap was not
                // on a link with a URL, and then nothing opens.
                WebView.HitTestResult result = view.getHitTestResult();
                String data = result.getExtra();
                if (data == null) return false;
                 customTabs.launchUrl(Pxsv.this, Uri.parse(data));
                // Returning false creates no new WebView window, so the page stays as it is while
                // the link shows in the Custom Tab.
                return false;
            }
        });

        // The asset-folder base URL lets the @font-face urls in the inline style resolve to the
        // bundled font files.
        webView.loadDataWithBaseURL("file:///android_asset/", "<style>@font-face {font-family: MontserratSemiBold;src: url('file:///android_asset/fonts/Montserrat-SemiBold.otf')} @font-face {font-family: MontserratRegular;src: url('file:///android_asset/fonts/Montserrat-Regular.otf')} p{text-align: left;font-family:MontserratRegular; font-size:10pt; margin-top: 10px;} p strong{font-family:MontserratSemiBold;} .links{ padding-left: 20px; color: #2f7fda; } .links a{text-decoration: none;color: #2f7fda;}</style><p>Pilotos por la Seguridad Vial es una iniciativa que suma los esfuerzos del Gobierno Federal a través de la Secretaría de Salud, la Federación Internacional de Automovilismo (FIA) México, Equipo Velocidad, Cruz Roja Mexicana, así como de otras instituciones públicas y privadas, y tiene como objetivo crear una cultura vial que permita salvar en México más de 60 mil vidas en lo que resta de la década.</p><p class='links'>Conoce más en: <a target='_blank' href='http://pilotosporlaseguridadvial.com/'>http://pilotosporlaseguridadvial.com</a></p><p class='links'><a target='_blank' href='https://twitter.com/PilotosXSV'>Twitter @PilotosXSV</a><br/><br/><a target='_blank' href='https://www.facebook.com/PilotosPorLaSeguridadVial?_rdc=1&_rdr'>Facebook @PilotosPorLaSeguridadVial</a></p><div><iframe width='100%' height='280' src='https://www.youtube.com/embed/cJI27LIda4I' frameborder='0' allowfullscreen></iframe></div>", "text/html", "utf-8", "");

    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy and then nulled, so nothing uses the WebView after it
        // is released.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onPause(){
        webView.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process. onResume resumes
        // them again in reverse order.
        webView.pauseTimers();
        super.onPause();
    }
    @Override
    public void onResume () {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
        AppUtils.closeDrawer(this.getWindow().getDecorView().getRootView(), this);
    }
}
