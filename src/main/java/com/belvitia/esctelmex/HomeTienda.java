/*
 * Home screen of the store: it styles the headings, search box and category labels with fonts
 * loaded from the app's assets, then wires each category label and its matching image button to
 * open the Tienda activity with a keyword list. Every click funnels through openCatalog, which
 * sends a type ("category" or "search") and a word array as intent extras. The search button sends
 * the search box's current text under type "search". The fonts are loaded before any view is
 * styled, and the navigation drawer is closed again on every resume.
 */
package com.belvitia.esctelmex;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import imageloader.AppUtils;

public class HomeTienda extends AppCompatActivity {

    /**
     * Loaded once in onCreate; they stay null until then, so views can only be styled after
     * loading.
     */
    Typeface titleFont,subtitleFont,categoryFont;
    /**
     * Passed to the drawer setup; no shown code changes it, so the drawer is always built with 0.
     */
    int language = 0;

    /**
     * Sends four keywords (Spanish and English, singular and plural), so any of those forms counts
     * as a backpack match.
     */
    private void filterBackpacks(View parent) {
        openCatalog("category",new String[]{"mochila","mochilas","backpack","backpacks"});
    }

    private void filterGap(View parent) {
        openCatalog("category",new String[]{"gorra"});
    }

    private void filterCellButton(View parent){
        openCatalog("category",new String[]{"celular"});
    }

    private void filterAllButton(View parent){
        openCatalog("category",new String[]{"todos"});
    }

    /**
     * The text is read when the button is clicked, not when the listener is attached, so the
     * latest input is sent as a one-element array.
     */
    private void searchProducts(EditText editText,View parent){
        openCatalog("search",new String[]{String.valueOf(editText.getText())});
    }

    private void filterSweatshirts(View parent) {
        openCatalog("category",new String[]{"chamarra","sudadera"});
    }

    private void filterShirts(View parent) {
        openCatalog("category",new String[]{"playera","camisa"});
    }

    private void filterCell(View parent){
        openCatalog("category",new String[]{"celular"});
    }

    private void filterAll(View parent){
        openCatalog("category",new String[]{"todos"});
    }

    /**
     * The image-button handlers pass the same word arrays as the label handlers, so a label and
     * its button filter identically; a keyword change has to be made in both.
     */
    private void filterBackpacksButton(View parent) {
        openCatalog("category",new String[]{"mochila","mochilas","backpack","backpacks"});
    }

    private void filterGapButton(View parent) {
        openCatalog("category",new String[]{"gorra"});
    }

    private void filterSweatshirtsButton(View parent) {
        openCatalog("category",new String[]{"chamarra","sudadera"});
    }

    private void filterShirtsButton(View parent) {
        openCatalog("category",new String[]{"playera","camisa"});
    }

    /**
     * Tienda receives both values under the keys "type" and "words"; renaming either key here
     * breaks what Tienda gets.
     */
    public void openCatalog(String type, String[] words) {
        Intent intent = new Intent(this, Tienda.class);
        intent.putExtra("type",type);
        intent.putExtra("words", words);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tienda);

        // Missing or misnamed font files make createFromAsset throw, which stops the screen during
        // startup.
        titleFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-Medium.ttf");
        subtitleFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-Regular.otf");
        categoryFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/GothamMedium.ttf");

        AppUtils.setupStatusBar(HomeTienda.this);
        AppUtils.setupNavigationDrawer(language,getApplicationContext(),HomeTienda.this,19);

        TextView titleSection = findViewById(R.id.titleSection);
        titleSection.setTypeface(titleFont);

        TextView subtitleSection = findViewById(R.id.subtitleSection);
        subtitleSection.setTypeface(subtitleFont);

        // Kept as a local so the search listener below can read it at click time.
        final EditText editTextSearch = findViewById(R.id.editTextSearchString);
        editTextSearch.setTypeface(subtitleFont);

        //Se definen las fuentre para los nombres de las categorias
        TextView backpacksText = findViewById(R.id.textCategoryBackpacks);
        backpacksText.setTypeface(categoryFont);
        // Each category appears twice, as a text label and as an image button; the labels are
        // wired here and the buttons below.
        backpacksText.setOnClickListener(view -> filterBackpacks(view));

        TextView gapText = findViewById(R.id.textCategoryGap);
        gapText.setTypeface(categoryFont);
        gapText.setOnClickListener(view -> filterGap(view));

        TextView sweatshirtText = findViewById(R.id.textCategorySweatshirt);
        sweatshirtText.setTypeface(categoryFont);
        sweatshirtText.setOnClickListener(view -> filterSweatshirts(view));

        TextView shirtText = findViewById(R.id.textCategoryShirt);
        shirtText.setTypeface(categoryFont);
        shirtText.setOnClickListener(view -> filterShirts(view));

        TextView cellText = findViewById(R.id.textCategoryCell);
        cellText.setTypeface(categoryFont);
        cellText.setOnClickListener(view -> filterCell(view));

        TextView allText = findViewById(R.id.textCategoryAll);
        allText.setTypeface(categoryFont);
        allText.setOnClickListener(view -> filterAll(view));

        // Buttons take no font; they only get the same filter behaviour as their labels.
        ImageButton backpacksButton = findViewById(R.id.btnCategoryBackpacks);
        backpacksButton.setOnClickListener(view -> filterBackpacksButton(view));

        ImageButton gapButton = findViewById(R.id.btnCategoryGap);
        gapButton.setOnClickListener(view -> filterGapButton(view));

        ImageButton sweatshirtButton = findViewById(R.id.btnCategorySweatshirt);
        sweatshirtButton.setOnClickListener(view -> filterSweatshirtsButton(view));

        ImageButton shirtButton = findViewById(R.id.btnCategoryShirt);
        shirtButton.setOnClickListener(view -> filterShirtsButton(view));

        ImageButton cellButton = findViewById(R.id.btnCategoryCell);
        cellButton.setOnClickListener(view -> filterCellButton(view));

        ImageButton allButton = findViewById(R.id.btnCategoryAll);
        allButton.setOnClickListener(view -> filterAllButton(view));

        ImageButton searchButton = findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(view -> searchProducts(editTextSearch,view));

    }

    @Override
    public void onResume() {
        super.onResume ();
        // Runs on every return to the foreground, such as coming back from Tienda, so the drawer
        // is not left open.
        AppUtils.closeDrawer(getWindow().getDecorView().getRootView(),HomeTienda.this);
    }
}
