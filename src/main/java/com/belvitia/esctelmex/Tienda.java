/*
 * Shows store products taken from a locally cached JSON table and lets the user narrow them by
 * category chip or by typed search. onCreate builds six fixed categories and reads the "type" and
 * "words" extras. It then shows the cached table, or downloads it first through StoreLoader, whose
 * onPostExecute calls showStore. showStore fills the list from every published row, wires both
 * RecyclerViews, and then narrows the list by category or by search. filterItems and
 * showSearchResults each re-read the table and rebuild items from published rows whose title
 * contains any given word. The language field picks the table and category pair used by every read
 * and save.
 */
package com.belvitia.esctelmex;

import config.AppConfig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.CategoryAdapter;
import adapter.StoreAdapter;

import listener.CategoryListener;

import androidx.appcompat.app.AppCompatActivity;

import model.StoreCategory;
import model.StoreItem;

import imageloader.AppUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tienda extends AppCompatActivity implements CategoryListener {
    /**
     * Selects the data set: 1 reads "tiendaEn"/"Ingles", anything else reads "tiendaEs"/"Espanol".
     * loadPreferences sets it to 0, so the Spanish set and labels are used.
     */
    int language = 0;
    /**
     * Written by StoreLoader on its background thread with the parsed download response.
     */
    JSONObject storeResponse = new JSONObject();
    JSONArray storeArray = null;
    Boolean insertedOk = false;
    RecyclerView itemsRecycler;
    StoreAdapter itemsAdapter;
    /**
     * List bound to StoreAdapter. filterItems and showSearchResults swap in a new list each call
     * and pass it back through setItems; showStore appends to the current one.
     */
    ArrayList<StoreItem> items = new ArrayList<StoreItem>();
    Bundle extras;
    /**
     * type comes from the "type" extra and is compared with "category" and "search".
     * searchWords[0] is the word that the expansion tables and the result heading use. query holds
     * the category key that showStore maps to synonyms.
     */
    String type = "", searchWords[], query = "";
    ArrayList<StoreCategory> categories = new ArrayList<>();
    ProgressDialog progressDialog;
    Typeface typefaceRegular;
    Typeface typefaceMedium;
    TextView resultText;
    EditText searchEdit;
    ImageButton searchButton;
    TextView noResultsText;
    ImageView noResultsImage;
    CustomTabsIntent.Builder loaderBuilder;
    CustomTabsIntent linkOpener;
    CategoryAdapter categoriesAdapter;

    /**
     * Replaces any earlier words with the single typed text, then expands and searches. For
     * example, typing "gorras" becomes {"gorras","gorra"}, but "Gorras" matches no expansion
     * because the check is case-sensitive.
     */
    private void onSearchClicked(View view){
        String nwords[] = new String[1];
        nwords[0] = String.valueOf(searchEdit.getText());
        searchWords = nwords;
        expandSearchWords();
        showSearchResults(searchWords);
    }

    public void loadPreferences(){
        getSharedPreferences("escuderiaPreferencias", MODE_PRIVATE);
        // Every language-dependent choice below follows from this 0.
        language = 0;
    }

    /**
     * Adds every published row to items and sets up fonts, layouts and both lists. It then narrows
     * the list according to type and finally attaches the search button listener.
     */
    public void showStore(){

        String table = "",category="";
        if (language==1){
            table = "tiendaEn";
            category="Ingles";
        }
        else{
            table = "tiendaEs";
            category="Espanol";
        }
        // If the table is null, the toString call below throws and the empty catch skips filling
        // the list.
        storeArray = AppConfig.getTable(table,category);

        try {

            Log.i("JSON tienda",storeArray.toString());
            for(int i=0;i<storeArray.length();i++){
                // Only rows whose status equals "PUB", ignoring case, are kept. optString returns
                // "" for a missing status, so such rows are skipped.
                if(storeArray.optJSONObject(i).optString("status").equalsIgnoreCase("PUB")){
                    StoreItem item = new StoreItem();
                    // getInt and getString throw when a field is absent. The catch then ends the
                    // whole loop, so rows after a malformed one are not added.
                    item.setId(storeArray.optJSONObject(i).getInt("id"));
                    item.setCreationDate(storeArray.optJSONObject(i).getString("creationDate"));
                    item.setStatus(storeArray.optJSONObject(i).getString("status"));
                    item.setTitle(storeArray.optJSONObject(i).getString("title"));
                    item.setPrice(storeArray.optJSONObject(i).getString("price"));
                    item.setBrand(storeArray.optJSONObject(i).getString("brand"));
                    item.setSku(storeArray.optJSONObject(i).getString("sku"));
                    item.setSaleUrl(storeArray.optJSONObject(i).getString("urlVenta"));
                    item.setImageUrl(storeArray.optJSONObject(i).getString("urlImagen"));
                    items.add(item);
                }

            }
        }
        catch (Exception e){
        }

        TextView titleSection = (TextView) findViewById(R.id.titleSection);
        titleSection.setTypeface(typefaceMedium);

        LinearLayout categoryLayout = (LinearLayout) findViewById(R.id.listCategoryStoreLayout);
        // These layouts are only ever made visible here. For any other type, they keep the
        // visibility set in the layout file.
        if(type.equals("category")){
            categoryLayout.setVisibility(View.VISIBLE);
        }

        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.listSearchStoreLayout);
        if(type.equals("search")){
            searchLayout.setVisibility(View.VISIBLE);
        }

        RecyclerView categoryRecycler = (RecyclerView) findViewById(R.id.categoriesStore);
        // Passing this as the listener routes chip taps to onCategorySelected.
        categoriesAdapter = new CategoryAdapter(getApplicationContext(), categories,this);
        categoryRecycler.setAdapter(categoriesAdapter);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));

        itemsRecycler = (RecyclerView) findViewById(R.id.listItemsStore);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        itemsRecycler.setLayoutManager(layoutManager);
        itemsAdapter = new StoreAdapter(getApplicationContext(),items,this);
        itemsRecycler.setAdapter(itemsAdapter);

        if(type.equals("category")){
            int i = 0;
            String words[] = {};
            Log.d("QueryWord", ""+query);
            switch (query){
                case "mochila":
                    String words0[] = {"mochila", "mochilas", "backpack", "backpacks"};
                    words = words0;
                    i = 0;
                    break;
                case "chamarra":
                    String words1[] = {"chamarra", "sudadera"};
                    words = words1;
                    i = 2;
                    break;
                case "gorra":
                    String words2[] = {"gorra"};
                    words = words2;
                    i = 1;
                    break;
                case "sudadera":
                    String words3[] = {"chamarra", "sudadera"};
                    words = words3;
                    i = 2;
                    break;
                case "celular":
                    String words4[] = {"celular", "zte"};
                    words = words4;
                    i = 4;
                    break;
                case "zte":
                    String words5[] = {"celular", "zte"};
                    words = words5;
                    i = 4;
                    break;
                case "camisa":
                    String words6[] = {"playera", "camisa","polo"};
                    words = words6;
                    i = 3;
                    break;
                case "playera":
                    String words7[] = {"playera", "camisa","polo"};
                    words = words7;
                    i = 3;
                    break;
                case "todos":
                    String words8[] = {"todos"};
                    words = words8;
                    i = 5;
                    break;
            }
            // Replaces the full list built above with the filtered one.
            filterItems(words);
            categoriesAdapter.setSelected(i);
            categoriesAdapter.notifyDataSetChanged();
            // Scrolls the horizontal strip so the highlighted chip is on screen.
            categoryRecycler.getLayoutManager().scrollToPosition(i);
        }

        // searchWords must be non-null here, because expandSearchWords reads its first element.
        if(type.equals("search")){
            expandSearchWords();
            showSearchResults(searchWords);
        }

        // The listener is set only here. While StoreLoader is downloading, taps on the button do
        // nothing until showStore runs.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchClicked(view);
            }
        });

    }

    // Adds synonyms and singular forms to well-known plural search words
    void expandSearchWords(){

        // Each check compares only the first word, exactly and case-sensitively. Every replacement
        // keeps the trigger as its first element, so at most one check changes the array.
        // "mochila" is the only singular trigger.
        if(searchWords[0].equals("mochila")){
            String words0[] = {"mochila","mochilas","backpack","backpacks"};
            searchWords = words0;
        }

        if(searchWords[0].equals("gorras")){
            String words[] = {"gorras","gorra"};
            searchWords = words;
        }

        if(searchWords[0].equals("sudaderas")){
            String words[] = {"sudaderas","sudadera"};
            searchWords = words;
        }

        if(searchWords[0].equals("camisas")){
            String words[] = {"camisas","camisa","polo"};
            searchWords = words;
        }

        if(searchWords[0].equals("playeras")){
            String words[] = {"playeras","playera"};
            searchWords = words;
        }

        if(searchWords[0].equals("chamarras")){
            String words[] = {"chamarras","chamarra"};
            searchWords = words;
        }

        if(searchWords[0].equals("celulares")){
            String words[] = {"celulares","celular","smartphone","zte"};
            searchWords = words;
        }

    }

    /**
     * Opens the link in the Custom Tab built in onCreate, so it must not be called before
     * linkOpener is set.
     */
    public void openUrl(String url){
        Uri uri = Uri.parse(url);
        linkOpener.launchUrl(this,uri);
    }

    public void filterItems(String words[]){
        noResultsText.setVisibility(View.GONE);
        String table = "",category="";
        if (language==1){
            table = "tiendaEn";
            category="Ingles";
        }
        else{
            table = "tiendaEs";
            category="Espanol";
        }
        storeArray = AppConfig.getTable(table,category);

        try {

            Log.i("JSON tienda",storeArray.toString());
            // A fresh list each call means the adapter gets a new reference through setItems
            // below.
            items = new ArrayList<>();
            for(int i=0;i<storeArray.length();i++){
                if(storeArray.optJSONObject(i).optString("status").equalsIgnoreCase("PUB")) {
                    String cuestion = storeArray.optJSONObject(i).getString("title");
                    Boolean found = false;
                    for(int j=0; j<words.length; j++){
                        if(cuestion.toUpperCase().contains(words[j].toUpperCase()) || words[0].equals("todos")){
                            found = true;
                        }

                    }
                    if(found) {
                        StoreItem item = new StoreItem();
                        item.setId(storeArray.optJSONObject(i).getInt("id"));
                        item.setCreationDate(storeArray.optJSONObject(i).getString("creationDate"));
                        item.setStatus(storeArray.optJSONObject(i).getString("status"));
                        item.setTitle(storeArray.optJSONObject(i).getString("title"));
                        item.setPrice(storeArray.optJSONObject(i).getString("price"));
                        item.setBrand(storeArray.optJSONObject(i).getString("brand"));
                        item.setSku(storeArray.optJSONObject(i).getString("sku"));
                        item.setSaleUrl(storeArray.optJSONObject(i).getString("urlVenta"));
                        item.setImageUrl(storeArray.optJSONObject(i).getString("urlImagen"));
                        items.add(item);
                    }
                }

            }

        }
        catch (Exception e){
        }

        // Empty results show the no-results image; any match hides it.
        if(items.size()<=0){
            noResultsImage.setVisibility(View.VISIBLE);
        }
        else{
            noResultsImage.setVisibility(View.GONE);
        }

        itemsAdapter.setItems(items);
        itemsAdapter.notifyDataSetChanged();

    }

    /**
     * Uses the same matching as filterItems, then shows a heading naming words[0]. words must
     * therefore hold at least one element. For example, {"celulares","celular","smartphone","zte"}
     * shows the heading for "celulares" and keeps every title containing any of the four.
     */
    public void showSearchResults(String words[]){
        String table = "",category="";
        if (language==1){
            table = "tiendaEn";
            category="Ingles";
        }
        else{
            table = "tiendaEs";
            category="Espanol";
        }
        storeArray = AppConfig.getTable(table,category);

        try {

            Log.i("JSON tienda",storeArray.toString());
            items = new ArrayList<>();
            for(int i=0;i<storeArray.length();i++){
                if(storeArray.optJSONObject(i).optString("status").equalsIgnoreCase("PUB")){
                    String cuestion = storeArray.optJSONObject(i).getString("title");
                    Boolean found = false;
                    for(int j=0; j<words.length; j++){
                        if(cuestion.toUpperCase().contains(words[j].toUpperCase()) || words[0].equals("todos")){
                            found = true;
                        }
                        
                    }
                    if(found){
                        StoreItem item = new StoreItem();
                        item.setId(storeArray.optJSONObject(i).getInt("id"));
                        item.setCreationDate(storeArray.optJSONObject(i).getString("creationDate"));
                        item.setStatus(storeArray.optJSONObject(i).getString("status"));
                        item.setTitle(storeArray.optJSONObject(i).getString("title"));
                        item.setPrice(storeArray.optJSONObject(i).getString("price"));
                        item.setBrand(storeArray.optJSONObject(i).getString("brand"));
                        item.setSku(storeArray.optJSONObject(i).getString("sku"));
                        item.setSaleUrl(storeArray.optJSONObject(i).getString("urlVenta"));
                        item.setImageUrl(storeArray.optJSONObject(i).getString("urlImagen"));
                        items.add(item);
                    }
                }

            }
        }
        catch (Exception e){
        }

        // Html.fromHtml renders the strong tag around the searched word.
        resultText.setText(Html.fromHtml("Se muestran los resultados para la palabra: <strong>"+words[0]+"</strong>"));
        noResultsText.setText(Html.fromHtml("No se encontraron resultados. Intenta con otra palabra"));
        itemsAdapter.setItems(items);
        itemsAdapter.notifyDataSetChanged();

        // Unlike filterItems, both the message and the image are toggled here.
        if(items.size()<=0){
            noResultsText.setVisibility(View.VISIBLE);
            noResultsImage.setVisibility(View.VISIBLE);

        }
        else{
            noResultsText.setVisibility(View.GONE);
            noResultsImage.setVisibility(View.GONE);
        }

    }
    
    public void openHome(){
        // Passes the current language on as "IDIOMA". This activity stays on the back stack.
        Intent intent = new Intent(this,HomeTienda.class);
        intent.putExtra("IDIOMA",language);
        startActivity(intent);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The database is set up before any table read. Views are looked up and categories built
     * before showStore runs, because showStore and the filters use them and the chip indices
     * depend on the order of the categories list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tienda);

        if(AppConfig.getDatabase()==null)
            AppConfig.init(getApplicationContext());

        // Builds the Custom Tab opener with a black toolbar, which openUrl uses later.
        loaderBuilder = new CustomTabsIntent.Builder();
        int colorInt = Color.parseColor("#000000"); //black
        loaderBuilder.setToolbarColor(colorInt);
        linkOpener = loaderBuilder.build();

        AppUtils.setupStatusBar(this);
        AppUtils.setupNavigationDrawer(language,getApplicationContext(),this,19);

        ImageButton backButton = (ImageButton) findViewById(R.id.top_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHome();
            }
        });

        typefaceMedium = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/OpenSans-CondLightItalic.ttf");
        Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/OpenSans-CondBold.ttf");
        Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/OpenSans-CondLight.ttf");
        typefaceRegular = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-Regular.otf");

        resultText = (TextView) findViewById(R.id.textResultSearch);
        resultText.setTypeface(typefaceMedium);

        noResultsText = (TextView) findViewById(R.id.textNoRecordsResult);
        noResultsText.setTypeface(typefaceMedium);

        searchEdit = (EditText) findViewById(R.id.editTextSearchString);
        searchEdit.setTypeface(typefaceRegular);

        searchButton = (ImageButton) findViewById(R.id.btnSearch);
        noResultsImage = (ImageView) findViewById(R.id.imageNotFound);

        // The order of these additions defines the chip positions assumed by the switch in
        // showStore.
        StoreCategory mochila = new StoreCategory();
        mochila.setKey("mochila");
        mochila.setLabel("Mochilas");
        categories.add(mochila);

        StoreCategory gorra = new StoreCategory();
        gorra.setKey("gorra");
        gorra.setLabel("Gorras");
        categories.add(gorra);

        StoreCategory chamarra = new StoreCategory();
        chamarra.setKey("chamarra");
        chamarra.setLabel("Chamarras & Sudaderas");
        categories.add(chamarra);

        StoreCategory playera = new StoreCategory();
        playera.setKey("playera");
        playera.setLabel("Playeras y camisas");
        categories.add(playera);

        StoreCategory celular = new StoreCategory();
        celular.setKey("celular");
        celular.setLabel("Celulares");
        categories.add(celular);

        StoreCategory todos = new StoreCategory();
        todos.setKey("todos");
        todos.setLabel("Todos");
        categories.add(todos);

        Intent intent = getIntent();
        extras = intent.getExtras();
        // Both the key and a non-null value are checked, so type stays "" when the extra is absent
        // or null.
        if (intent.hasExtra("type")){
            if(extras.getString("type")!=null)
                type = extras.getString("type");
        }

        if(intent.hasExtra("words")){
            if(extras.getStringArray("words")!=null)
                searchWords = extras.getStringArray("words");
        }

        // A category launch without words defaults to the "mochila" chip.
        if(type.equals("category")){
            if (searchWords!=null){
                query =searchWords[0];
            }
            else{
                query = "mochila";
            }
        }

        if(type.equals("search")){
            if (searchWords!=null) {
                String search = searchWords[0];
            }
        }

        loadPreferences();
        String title = "";
        if(language==1){
            title = "Store";
        }
        else{
            title = "Tienda";
        }
        setTitle(title);

        String table = "",category="";
        if (language==1){
            table = "tiendaEn";
            category="Ingles";
        }
        else{
            table = "tiendaEs";
            category="Espanol";
        }
        // No cached table: download when online, otherwise show a toast and leave the lists unset.
        // Cached but expired: download again. Cached and fresh: show it directly.
        storeArray = AppConfig.getTable(table,category);
        Boolean mustFetch = AppConfig.isCacheExpired(table,category);

        if(storeArray==null){
            if (AppUtils.isNetworkConnected(Tienda.this)){
                new StoreLoader().execute(new JSONObject[0]);
            }
            else{
                Toast.makeText(getApplicationContext(), "Verifica tu conexión de internet", Toast.LENGTH_SHORT).show();
            }
        }
        else if(mustFetch){
            new StoreLoader().execute(new JSONObject[0]);
        }
        else{
            showStore();
        }

    }

    @Override
    public void onResume(){
        super.onResume();
        View view = getWindow().getDecorView().getRootView();
        AppUtils.closeDrawer(view,this);
    }

    /**
     * Runs when a chip is tapped. Every key built in onCreate has a case here, so words[0] always
     * exists for those categories. Unlike showStore, this does not change the highlighted chip.
     */
    @Override
    public void onCategorySelected(int position) {

        String key = categories.get(position).getKey();
        query = key;
        String words[] = {};
        switch(key){
            case "mochila":
                words = new String[]{"mochila", "mochilas", "backpack", "backpacks"};
                break;
            case "chamarra":
                words = new String[]{"chamarra", "sudadera"};
                break;
            case "gorra":
                words = new String[]{"gorra"};
                break;
            case "celular":
                words = new String[]{"celular", "zte"};
                break;
            case "playera":
                words = new String[]{"playera", "camisa","polo"};
                break;
            case "todos":
                words = new String[]{"todos"};
                break;
        }

        Log.d("Query", words[0]);
        filterItems(words);
    }


    /**
     * Downloads the store feed off the main thread and saves its "products" array into the
     * language's table. onPostExecute then calls showStore, which reads that table again.
     * showStore also runs when the download or save fails, using whatever is cached.
     */
    public class StoreLoader extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        String url="";

        /**
         * Chooses the feed and dialog text by language. It shows the progress dialog here, so the
         * loader must be created on the UI thread.
         */
        public StoreLoader(){
            String title="",message="";
            if (language==1){
                url = "https://webservices.team-app.example/APP_WS/services/AppWS/getStore?lastUpdate=0000-00-00%2000:00&lang=en";
                title="Please wait ...";
                message="Downloading items ...";
            }
            else{
                url = "https://webservices.team-app.example/APP_WS/services/AppWS/getStore?lastUpdate=0000-00-00%2000:00&lang=es";
                title="Por favor espere ...";
                message="Descargando productos ...";
            }
            progressDialog = ProgressDialog.show(Tienda.this,title,message, true);
            progressDialog.setCancelable(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(JSONObject... jsonObject) {

            try {
                storeResponse = AppConfig.fetchJson(url,Tienda.this);
                try {
                    System.out.println("Mensaje de Tienda = " + storeResponse.getString("mensaje"));

                    // Only a "mensaje" of "OK" causes a save. A response without "mensaje" throws
                    // JSONException, which is logged here.
                    if (storeResponse.getString("mensaje").equals("OK")) {

                        String table = "",category="";
                        if (language==1){
                            table = "tiendaEn";
                            category="Ingles";
                            insertedOk = AppConfig.saveJsonArray(table,"Tienda",storeResponse.getJSONArray("products"),category);
                        }
                        else{
                            table = "tiendaEs";
                            category="Espanol";
                            insertedOk = AppConfig.saveJsonArray(table,"Tienda",storeResponse.getJSONArray("products"),category);
                        }



                    }

                    // insertedOk is only logged; the screen is refreshed either way.
                    System.out.println("El resultado de la inserción de tienda es: " + insertedOk);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Error insertando en BD:","error",e);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return storeResponse;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Dismisses the dialog before rebuilding the lists from the table.
            progressDialog.dismiss();
            showStore();
        }

    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing at destruction, so its window is not leaked.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }
}
