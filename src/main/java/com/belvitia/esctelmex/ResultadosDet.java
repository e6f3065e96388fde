/*
 * Shows race results and championship standings for one category, whose id and name arrive as
 * intent extras. onCreate loads fonts, fills the header and builds two tabs, then calls loadData.
 * loadData reads three cached tables from AppConfig and keeps only entries with status "PUB". It
 * shows the in-category championship with the highest id in listView4 and the first finished
 * in-category race in listView3. It also fills a single-group expandable list with race names.
 * Clicking a child of that list swaps listView3 to that race's results, using
 * listaCarrerasTerminadas, whose order matches the list's children.
 */
package com.belvitia.esctelmex;

import config.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import model.Championship;
import model.CategoryGroup;
import model.DriverResult;
import model.Race;

import imageloader.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import expandable.ExpandableAdapter;

import adapter.RaceResultsAdapter;

public class ResultadosDet extends AppCompatActivity implements ExpandableListView.OnChildClickListener {

    /**
     * Intent extras; "id" is the category id as a decimal string and "fullName" is the category
     * title shown in the header.
     */
    Bundle extras;
    ExpandableAdapter expandableAdapter;
    Typeface fontMedium, fontSemiBold;
    private ExpandableListView expandableList;
    /**
     * Raw tables filled by loadData from AppConfig: race results, categories and championship
     * states.
     */
    JSONArray categories = null;
    JSONArray results = null;
    JSONArray edoCampeonato = null;
    /**
     * Parsed with Integer.valueOf on every comparison in loadData, so it must hold a decimal
     * integer string.
     */
    String idcategoria = null;
    /**
     * Holds the single group given to the expandable adapter; cleared in loadData before that
     * group is added.
     */
    ArrayList<CategoryGroup> groupList = new ArrayList<CategoryGroup>();
    /**
     * Names of the finished in-category races, used as the group's children; index i names
     * listaCarrerasTerminadas entry i.
     */
    ArrayList<String> carrerasArrayList = new ArrayList<String>();
    /**
     * Set to 0 by loadPreferences, then passed to the drawer setup and to Resultados through
     * openResults.
     */
    int idioma;
    String nomcategoria = "";

    JSONObject jObject = new JSONObject();

    /**
     * Every published championship, in table order, whether or not it is in the current category.
     */
    ArrayList<Championship> listaCampeonatos = new ArrayList<Championship>();
    /**
     * Every published race, in table order; listaCarrerasTerminadas is the subset in the current
     * category.
     */
    ArrayList<Race> listaCarreras = new ArrayList<Race>();
    ArrayList<Race> listaCarrerasTerminadas = new ArrayList<Race>();

    /**
     * Builds a tab indicator from tab_layout with the title in tabTitleLayout; onCreate later
     * finds that same TextView again to recolor the active tab.
     */
    private View inflateTabView(Context context, String title) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View tabView = inflater.inflate(R.layout.tab_layout, null);

        TextView tabTextView = (TextView) tabView.findViewById(R.id.tabTitleLayout);
        tabTextView.setText(title);

        return tabView;
    }

    /**
     * Leaves idioma at 0 whatever the stored preferences contain.
     */
    public void loadPreferences(){
        SharedPreferences prefs = getSharedPreferences("escuderiaPreferencias", Context.MODE_PRIVATE);
        idioma=0;
    }

    /**
     * Needs setContentView and both fonts already done, because it looks up views and applies
     * typefaces; onCreate calls it last for that reason.
     */
    public void loadData(){
        extras = getIntent().getExtras();
        idcategoria = extras.getString("id");

        // All three tables are read with the "Espanol" language key.
        results = AppConfig.getTable("resultadosEs", "Espanol");
        categories = AppConfig.getTable("categoriasEs", "Espanol");
        edoCampeonato = AppConfig.getTable("edoCampeonatosEs", "Espanol");

        Championship campeonato;

        Log.d("Categorias",categories.length() + " ...");

        // OBTENER LOS RESULTADOS DE PILOTO POR CADA CAMPEONATO
        for (int i = 0; i<edoCampeonato.length(); i++) {

            // A JSONException on any entry, such as a missing key, hits the break below, so that
            // championship and every later one are left out.
            try {
                //VERIFICA SI EL STATUS ES PUB, PARA ASEGURARSE QUE SE ENCUENTRA PUBLICADO
                if(edoCampeonato.optJSONObject(i).getString("status").equals("PUB")) {
                    // Only entries whose status is exactly "PUB" reach this point; others are
                    // skipped without parsing.
                    campeonato = new Championship();
                    campeonato.setId(edoCampeonato.optJSONObject(i).getInt("id"));
                    campeonato.setEditDate(edoCampeonato.optJSONObject(i).getString("editDate"));
                    campeonato.setFullName(edoCampeonato.optJSONObject(i).getString("fullName"));
                    campeonato.setDescription(edoCampeonato.optJSONObject(i).getString("description"));
                    campeonato.setStatus(edoCampeonato.optJSONObject(i).getString("status"));

                    // Becomes true if any id in the entry's categories equals idcategoria;
                    // duplicate ids change nothing.
                    boolean belongsToCategory = false;

                    //CATEGORIAS
                    ArrayList<Integer> categoriasArrayList = new ArrayList<Integer>();
                    JSONArray ja_categorias = edoCampeonato.optJSONObject(i).getJSONArray("categories");
                    for(int l_count = 0; l_count < ja_categorias.length(); l_count++){

                        //OBTENER LAS CATEGORIAS
                        if(ja_categorias.getInt(l_count) == Integer.valueOf(idcategoria)){
                            belongsToCategory = true;
                        }
                        // Every category id is kept, not just the matching one.
                        categoriasArrayList.add(ja_categorias.getInt(l_count));

                    }
                    campeonato.setInCategory(belongsToCategory);
                    campeonato.setCategories(categoriasArrayList);

                    //PILOTOS
                    ArrayList<Integer> pilotosArrayList = new ArrayList<Integer>();
                    JSONArray ja_pilotos = edoCampeonato.optJSONObject(i).getJSONArray("drivers");
                    for(int l_count = 0; l_count < ja_pilotos.length(); l_count++){

                        //OBTENER LOS PILOTOS
                        pilotosArrayList.add(ja_pilotos.getInt(l_count));
                    }
                    campeonato.setDrivers(pilotosArrayList);

                    //RESULTADOS
                    ArrayList<DriverResult> pilotosResultados = new ArrayList<DriverResult>();
                    // Championship rows carry place, points, driver name and the driverET flag but
                    // no time, unlike race rows below.
                    JSONArray jArrayResultados = edoCampeonato.optJSONObject(i).getJSONArray("results");
                    for (int j = 0; j < jArrayResultados.length(); j++) {
                        JSONObject jObj = jArrayResultados.getJSONObject(j);
                        DriverResult resultado = new DriverResult();

                        resultado.setPlace(jObj.getInt("place"));
                        resultado.setPoints(jObj.getInt("points"));
                        resultado.setDriverName(jObj.getString("driverName"));
                        resultado.setDriverET(jObj.getBoolean("driverET"));

                        pilotosResultados.add(resultado);
                    }

                    campeonato.setResults(pilotosResultados);
                    listaCampeonatos.add(campeonato);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }

        }

        TextView nombreCampeonato = (TextView) findViewById(R.id.nomEdoCamp);
        TextView descripcionCampeonato = (TextView) findViewById(R.id.descripcion);

        nombreCampeonato.setTypeface(fontSemiBold);
        descripcionCampeonato.setTypeface(fontMedium);

        try {

            // Starts at 0 and keeps the largest id among in-category championships. For
            // in-category ids 3, 7 and 5 it ends at 7. If no championship is in the category it
            // stays 0 and nothing is shown.
            int edoCamp = 0;
            for (int iCampeonato = 0; iCampeonato < listaCampeonatos.size(); iCampeonato++) {

                if (listaCampeonatos.get(iCampeonato).isInCategory()) { //VERIFICA QUE PERTENECE A LA CATEGORIA
                    if (listaCampeonatos.get(iCampeonato).getId() > edoCamp)
                        edoCamp = listaCampeonatos.get(iCampeonato).getId(); //GUARDA EL ID MAYOR
                }
            }

            // Second pass shows the championship whose id equals that maximum. If two share it,
            // both are applied and the later one's texts and list win.
            for (int j = 0; j < listaCampeonatos.size(); j++) {
                if (listaCampeonatos.get(j).isInCategory()) { //VERIFICA QUE PERTENECE A LA CATEGORIA
                    if(listaCampeonatos.get(j).getId() == edoCamp){ //VERIFICA QUE SEA EL MAYOR
                        nombreCampeonato.setText(listaCampeonatos.get(j).getFullName());
                        descripcionCampeonato.setText(listaCampeonatos.get(j).getDescription());

                        ArrayList<DriverResult> resultadosCampeonato = listaCampeonatos.get(j).getResults();

                        Log.d("Results", listaCampeonatos.get(j).getResults().get(0).getDriverName());

                        // listView4 sits in the championship-state tab; it gets a fresh layout
                        // manager and an adapter over that championship's results.
                        RecyclerView listView = (RecyclerView) findViewById(R.id.listView4);
                        listView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        RaceResultsAdapter adapter = new RaceResultsAdapter(getApplicationContext(), resultadosCampeonato);
                        listView.setAdapter(adapter);
                    }
                }
            }
        }catch (Exception ex){
        }

        //VISTA DE CARRERAS TERMINADAS
        CategoryGroup cat = new CategoryGroup();

        carrerasArrayList = new ArrayList<>();
        // Cleared so that the adapter built below holds exactly the one group created here.
        groupList.clear();
        carrerasArrayList.clear();

        Race race;
        // One try covers the whole race parse. A failure on any race skips the remaining races and
        // the default selection, but the expandable list below is still built. It then has no
        // children, because names are only collected after the parse loop.
        try {


            for (int i = 0; i<results.length(); i++) {

                if(results.optJSONObject(i).getString("status").equals("PUB")) {

                    race = new Race();

                    race.setId(results.optJSONObject(i).getInt("id"));
                    race.setEditDate(results.optJSONObject(i).getString("editDate"));
                    race.setStartDate(results.optJSONObject(i).getString("startDate"));
                    race.setEndDate(results.optJSONObject(i).getString("endDate"));
                    race.setFullName(results.optJSONObject(i).getString("fullName"));
                    race.setPolePosition(results.optJSONObject(i).getString("polePosition"));
                    race.setRaceTrack(results.optJSONObject(i).getString("raceTrack"));
                    race.setTrackImage(results.optJSONObject(i).getString("imagenRaceTrack"));
                    race.setLaps(results.optJSONObject(i).getString("laps"));
                    race.setPerLaps(results.optJSONObject(i).getString("perLaps"));
                    race.setLocation(results.optJSONObject(i).getString("location"));
                    race.setStatus(results.optJSONObject(i).getString("status"));


                    // Same category test as for championships: true when any of the race's
                    // category ids equals idcategoria.
                    boolean belongsToCategory = false;

                    //CATEGORIAS
                    ArrayList<Integer> categoriasArrayList = new ArrayList<Integer>();
                    JSONArray ja_categorias = results.optJSONObject(i).getJSONArray("categories");
                    for (int l_count = 0; l_count < ja_categorias.length(); l_count++) {

                        //OBTENER LAS CATEGORIAS
                        if (ja_categorias.getInt(l_count) == Integer.valueOf(idcategoria)) {
                            belongsToCategory = true;
                        }
                        categoriasArrayList.add(ja_categorias.getInt(l_count));
                    }
                    race.setInCategory(belongsToCategory);
                    race.setCategories(categoriasArrayList);

                    //PILOTOS
                    ArrayList<Integer> pilotosArrayList = new ArrayList<Integer>();
                    JSONArray ja_pilotos = results.optJSONObject(i).getJSONArray("drivers");
                    for (int l_count = 0; l_count < ja_pilotos.length(); l_count++) {

                        //OBTENER LOS PILOTOS
                        pilotosArrayList.add(ja_pilotos.getInt(l_count));

                    }
                    race.setDrivers(pilotosArrayList);

                    //RESULTADOS
                    ArrayList<DriverResult> pilotosResultados = new ArrayList<DriverResult>();
                    // Race rows also carry a "time" string that championship rows lack.
                    JSONArray jArrayResultados = results.optJSONObject(i).getJSONArray("results");
                    for (int j = 0; j < jArrayResultados.length(); j++) {
                        JSONObject jObj = jArrayResultados.getJSONObject(j);
                        DriverResult resultado = new DriverResult();

                        resultado.setPlace(jObj.getInt("place"));
                        resultado.setPoints(jObj.getInt("points"));
                        resultado.setDriverName(jObj.getString("driverName"));
                        resultado.setDriverET(jObj.getBoolean("driverET"));
                        resultado.setTime(jObj.getString("time"));

                        pilotosResultados.add(resultado);
                    }

                    race.setResults(pilotosResultados);
                    listaCarreras.add(race);
                }
            }

            // Keeps in-category races in table order and adds each name and race at the same
            // index, which onChildClick depends on.
            for(int k=0;k<listaCarreras.size();k++){
                if (listaCarreras.get(k).isInCategory()){
                    carrerasArrayList.add(listaCarreras.get(k).getFullName());
                    listaCarrerasTerminadas.add(listaCarreras.get(k));
                }
            }

            ArrayList<DriverResult> carreraParaMostrar;
            // The first finished race is shown by default. If no race is in the category, get(0)
            // throws, the catch below swallows it, listView3 gets no adapter and the group keeps
            // no title.
            carreraParaMostrar = listaCarrerasTerminadas.get(0).getResults();

            RecyclerView listView = (RecyclerView) findViewById(R.id.listView3);
            listView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            RaceResultsAdapter adapter = new RaceResultsAdapter(getApplicationContext(), carreraParaMostrar);
            listView.setAdapter(adapter);

            // The group header is titled with the first race, matching the race shown in listView3
            // and the selected position 0 below.
            cat.setTitle(listaCarrerasTerminadas.get(0).getFullName());

        }catch (Exception ex){
        }

        expandableList = (ExpandableListView) findViewById(R.id.expandable_list);

        // The children of the single group are the race names collected above.
        cat.setItems(carrerasArrayList);

        groupList.add(cat);

        expandableAdapter = new ExpandableAdapter(this, groupList);
        // Marks child 0 as selected so the highlight matches the race first placed in listView3.
        expandableAdapter.setSelectedPosition(0);

        expandableList.setAdapter(expandableAdapter);
        expandableList.smoothScrollToPosition(0);
        expandableList.setOnChildClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens Resultados with the current idioma; wired to the top back button in onCreate.
     */
    public void openResults(){
        Intent i = new Intent(this, Resultados.class);
        i.putExtra("IDIOMA", idioma);
        startActivity(i);
    }

    /**
     * Takes the clicked child's row id as the index into listaCarrerasTerminadas, so it relies on
     * that id equalling the child's position in carrerasArrayList.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        int posicion = (int)id;

        //Up Date carrera
        ArrayList<DriverResult> carreraParaMostrar;
        carreraParaMostrar = listaCarrerasTerminadas.get(posicion).getResults();
        RecyclerView listView = (RecyclerView) findViewById(R.id.listView3);
        // Only the adapter is replaced; the layout manager set in loadData stays on listView3.
        RaceResultsAdapter adapter = new RaceResultsAdapter(getApplicationContext(), carreraParaMostrar);
        listView.setAdapter(adapter);

        // Moves the highlight to the chosen race and redraws, then collapses the group; returning
        // true marks the click as handled.
        expandableAdapter.setSelectedPosition(posicion);
        expandableAdapter.notifyDataSetChanged();
        parent.collapseGroup(groupPosition);

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // AppConfig is initialized only when it has no database yet, so that loadData can read
        // tables from it.
        if (AppConfig.getDatabase() == null) {
            AppConfig.init(getApplicationContext());
        }

        // Must come before any findViewById here and in loadData.
        setContentView(R.layout.resultados_detalle);

        // Loaded before loadData, which applies both typefaces to the championship name and
        // description.
        fontMedium = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/Montserrat-Medium.ttf");
        fontSemiBold = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/Montserrat-SemiBold.otf");

        // Runs before the drawer setup, which takes idioma as its first argument.
        loadPreferences();

        // Status Bar
        AppUtils.setupStatusBar(this);

        //Nav Bar
        AppUtils.setupNavigationDrawer(idioma, getApplicationContext(), this);

        // Read here for the header title; loadData reads the extras again to get the category id.
        extras = getIntent().getExtras();
        idcategoria = extras.getString("id");
        nomcategoria = extras.getString("fullName");

        TextView titulo = (TextView) findViewById(R.id.titleSection);
        titulo.setTypeface(fontMedium);

        TextView categoria = (TextView) findViewById(R.id.titleCategory);
        categoria.setTypeface(fontMedium);
        categoria.setText(nomcategoria);

        TextView txtpos = (TextView) findViewById(R.id.txtPosicion);
        TextView txtpiloto = (TextView) findViewById(R.id.pilotos);
        TextView txtpuntos = (TextView) findViewById(R.id.txtPuntos);

        TextView txtpos1 = (TextView) findViewById(R.id.txtPosicion1);
        TextView txtpiloto1 = (TextView) findViewById(R.id.pilotos1);
        TextView txtpuntos1 = (TextView) findViewById(R.id.txtPuntos1);

        // setup() has to run before addTab is called on a TabHost that is found in a layout.
        TabHost tabHostDetalle = (TabHost) findViewById(R.id.tabHost4);
        assert tabHostDetalle != null;
        tabHostDetalle.setup();

        txtpos.setText("POS");

        txtpos1.setText("POS");

        txtpos.setTypeface(fontSemiBold);

        txtpos1.setTypeface(fontSemiBold);

        txtpiloto.setText("PILOTOS");

        txtpuntos.setText("PUNTOS");

        txtpiloto1.setText("PILOTOS");

        txtpuntos1.setText("PUNTOS");

        txtpiloto.setTypeface(fontSemiBold);

        txtpuntos.setTypeface(fontSemiBold);

        txtpiloto1.setTypeface(fontSemiBold);

        txtpuntos1.setTypeface(fontSemiBold);

        // Each tab's tag equals its indicator text; the change listener below compares against
        // these same strings.
        TabHost.TabSpec spec = tabHostDetalle.newTabSpec("Carreras");
        assert spec != null;
        spec.setContent(R.id.tabCarreras);
        spec.setIndicator(inflateTabView(getApplicationContext(), "Carreras"));
        tabHostDetalle.addTab(spec);

        spec = tabHostDetalle.newTabSpec("Edo. del Campeonato");
        assert spec != null;
        spec.setContent(R.id.tabEdoCampeonato);
        spec.setIndicator(inflateTabView(getApplicationContext(), "Edo. del Campeonato"));
        tabHostDetalle.addTab(spec);

        // Looked up after both tabs are added: child 0 is the races tab and child 1 the
        // championship tab. The cast expects tab_layout's root to be a LinearLayout.
        final TextView tabTextCarreras = (TextView) ((LinearLayout)tabHostDetalle.getTabWidget().getChildTabViewAt(0)).findViewById(R.id.tabTitleLayout);
        final TextView tabTextCampeonato = (TextView) ((LinearLayout)tabHostDetalle.getTabWidget().getChildTabViewAt(1)).findViewById(R.id.tabTitleLayout);

        // The first tab added is selected at start, so only its title is set to white here.
        tabTextCarreras.setTextColor(getResources().getColor(R.color.white));

        // Sets the selected tab's title to white and the other to tabColorDrivers, matched by tag.
        tabHostDetalle.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {

                if (s.equals("Edo. del Campeonato")) {
                    tabTextCarreras.setTextColor(getResources().getColor(R.color.tabColorDrivers));
                    tabTextCampeonato.setTextColor(getResources().getColor(R.color.white));
                }
                if (s.equals("Carreras")){
                    tabTextCarreras.setTextColor(getResources().getColor((R.color.white)));
                    tabTextCampeonato.setTextColor(getResources().getColor(R.color.tabColorDrivers));
                }
            }
        });

        // Runs after the tab contents are registered and the fonts loaded, and assigns
        // expandableList, which onWindowFocusChanged uses.
        loadData();

        ImageButton backButton = (ImageButton) findViewById(R.id.top_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResults();
            }
        });

    }

    /**
     * Moves the group indicator to a 65 dp strip at the list's right edge. Position and size are
     * only known after layout, which is why this runs on focus change. At density 3, 65 dp is 195
     * px, so a list with right edge 1080 gets bounds 885 to its width.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //Fix flecha
        int scrollBarSize = (int) AppUtils.dpToPx(65.0F);
        expandableList.setIndicatorBounds(expandableList.getRight()-scrollBarSize, expandableList.getWidth());
    }

    /**
     * Closes the navigation drawer every time the activity returns to the foreground.
     */
    @Override
    public void onResume(){
        super.onResume();
        AppUtils.closeDrawer(getWindow().getDecorView().getRootView(), this);
    }

}
