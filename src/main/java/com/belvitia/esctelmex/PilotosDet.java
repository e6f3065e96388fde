/*
 * Shows one driver's details, chosen by the string extra id, in two tabs. One tab is a biography
 * with name, nationality, birthplace, residence, favourite tracks and hobbies, and the other is a
 * list of career events. onCreate sets the fonts and the drawer, builds both tabs with custom
 * indicators and a listener that swaps their text colours, then calls loadDriver. loadDriver reads
 * the Spanish driver and category tables from AppConfig and rebuilds the matching published driver
 * the same way the driver list does. It then fills the labels, the category banner, the event list
 * and the two avatar images.
 */
package com.belvitia.esctelmex;

import config.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

import androidx.appcompat.app.AppCompatActivity;

import model.CategoryItem;
import model.DriverItem;
import model.EventItem;

import imageloader.AppUtils;

import com.bumptech.glide.signature.ObjectKey;

import adapter.EventsDriverAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PilotosDet extends AppCompatActivity {

	JSONObject response = new JSONObject();
	Typeface typeface, semiBoldTypeface;
	JSONArray drivers = null;
	JSONArray categories = null;
	/**
	 * Stays as created, since loadDriver fills a local DriverItem of the same name.
	 */
	DriverItem pilotos = new DriverItem();
	int IDIOMA = 0;
	Bundle extras;
	/**
	 * Driver id as a string, matched against String.valueOf of each stored integer id, so "7"
	 * matches 7 but "07" does not.
	 */
	String driverId;

	/**
	 * Inflates the tab indicator layout. onCreate later finds the title TextView inside each
	 * indicator again to recolour it.
	 */
	private View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.tabTitleLayout);
		tv.setText(text);
		return view;
	}	

	/**
	 * Opens the preferences but takes nothing from them, so IDIOMA stays 0.
	 */
	public void loadPreferences(){
		getSharedPreferences("escuderiaPreferencias", Context.MODE_PRIVATE);
		IDIOMA = 0;
	}

	/**
	 * Builds the driver from the stored tables and then binds every view. It needs typeface and
	 * semiBoldTypeface set first, as onCreate does before calling it.
	 */
	public void loadDriver() {
		extras = getIntent().getExtras();
		driverId = extras.getString("id");
		drivers = AppConfig.getTable("pilotosEs", "Espanol");
		categories = AppConfig.getTable("categoriasEs", "Espanol");
		TextView titleSection = (TextView) findViewById(R.id.titleSection);
		titleSection.setTypeface(typeface);
		DriverItem pilotos = new DriverItem();
		try {
			// Every published entry with the matching id is applied in turn, so with duplicate ids
			// the last one's fields win. Any exception, including one from a null table, is
			// swallowed and keeps the fields set so far. With no match, the item stays as newly
			// created.
			for (int i=0; i<drivers.length(); i++) {
				if (drivers.optJSONObject(i).optString("status").equalsIgnoreCase("PUB") && driverId.equals(String.valueOf(drivers.optJSONObject(i).getInt("id")))) {
					pilotos.setId(drivers.optJSONObject(i).getInt("id"));
					pilotos.setEditDate(drivers.optJSONObject(i).getString("editDate"));
					pilotos.setStatus(drivers.optJSONObject(i).getString("status"));
					pilotos.setImageUrl(drivers.optJSONObject(i).getString("urlImagen"));
					pilotos.setSmartTvImageUrl(drivers.optJSONObject(i).getString("urlImagenSmarTV"));
					pilotos.setFullName(drivers.optJSONObject(i).getString("fullName"));
					pilotos.setBirthPlace(drivers.optJSONObject(i).getString("birthPlace"));
					pilotos.setNationality(drivers.optJSONObject(i).getString("nacionality"));
					pilotos.setResidence(drivers.optJSONObject(i).getString("residence"));
					pilotos.setFavoriteTracks(drivers.optJSONObject(i).getString("favoriteTracks"));
					pilotos.setHobbies(drivers.optJSONObject(i).getString("hobbies"));
					JSONArray eventsArray = drivers.optJSONObject(i).getJSONArray("events");
					ArrayList<EventItem> events = new ArrayList<EventItem>();
					for (int k=0; k<eventsArray.length(); k++) {
						EventItem event = new EventItem();
						event.setId(eventsArray.optJSONObject(k).getInt("id"));
						event.setDriverId(drivers.optJSONObject(i).getInt("id"));
						event.setText(eventsArray.optJSONObject(k).getString("text"));
						event.setYear(eventsArray.optJSONObject(k).getString("year"));
						events.add(event);
					}
					pilotos.setEvents(events);
					JSONArray categoriesArray = drivers.optJSONObject(i).getJSONArray("categories");
					// Only the first category id counts. The order is the number of published
					// categories with text other than "null" that precede the match, or 15 when
					// the match itself fails that test. For example, a match at index 3 after two
					// qualifying entries gets order 2.
					if (categoriesArray.length() > 0) {
						ArrayList<CategoryItem> categories_ = new ArrayList<CategoryItem>();
						int orderCat = 0;
						for (int w=0; w<categories.length(); w++) {
							if (categoriesArray.getInt(0) == categories.optJSONObject(w).getInt("id")) {
								CategoryItem cate = new CategoryItem();
								cate.setId(categories.optJSONObject(w).getInt("id"));
								cate.setStatus(categories.optJSONObject(w).getString("status"));
								cate.setUrlImage(categories.optJSONObject(w).getString("urlImage"));
								cate.setFullName(categories.optJSONObject(w).getString("fullName"));
								cate.setText(categories.optJSONObject(w).getString("text"));
								cate.setEditDate(categories.optJSONObject(w).getString("editDate"));
								if (categories.optJSONObject(w).getString("status").equalsIgnoreCase("PUB") && !categories.optJSONObject(w).getString("text").equals("null")){
									cate.setOrder(orderCat);
								} else {
									cate.setOrder(15);
								}
								categories_.add(cate);
							}
							// The count happens after the match test, so the match is not included
							// in its own order.
							if (categories.optJSONObject(w).getString("status").equalsIgnoreCase("PUB") && !categories.optJSONObject(w).getString("text").equals("null")){
								orderCat++;
							}
						}
						if (!categories_.isEmpty()) pilotos.setCategories(categories_);
					}
				}
			}

		}catch (Exception e){

		}
		String fullName = pilotos.getFullName();
		String nacionality = pilotos.getNationality();
		String birthPLace = pilotos.getBirthPlace();
		String residence = pilotos.getResidence();
		String favoriteTracks = pilotos.getFavoriteTracks();
		String hobbies = pilotos.getHobbies();		
		String imageUrl = pilotos.getImageUrl();
		ImageView avatarDriver1 = (ImageView) findViewById(R.id.ImagenPiloto);
		ImageView avatarDriver2 = (ImageView) findViewById(R.id.ImagenPiloto1);
		TextView nombreCompleto = (TextView) findViewById(R.id.resNombreCompleto);
		TextView nationality = (TextView) findViewById(R.id.resNacionalidad);
		TextView residenceR = (TextView) findViewById(R.id.resResidencia);
		TextView lugarNacimiento = (TextView) findViewById(R.id.resLugarNacimiento);
		TextView pistasFavoritas = (TextView) findViewById(R.id.resPistasFavoritas);
		TextView pasatiempos = (TextView) findViewById(R.id.resPasatiempos);
		TextView nameTitle = (TextView) findViewById(R.id.nombreCompleto);
		TextView nacionalidad = (TextView) findViewById(R.id.nacionalidad);
		TextView lugar = (TextView) findViewById(R.id.lugarNacimiento);
		TextView residencia = (TextView) findViewById(R.id.residencia);
		TextView pistas = (TextView) findViewById(R.id.pistasFavoritas);
		TextView pastimes = (TextView) findViewById(R.id.pasatiempos);	
		TextView category1 = (TextView) findViewById(R.id.titleCategory);
		TextView category2 = (TextView) findViewById(R.id.titleCategory2);
		category1.setTypeface(typeface);
		category2.setTypeface(typeface);
		int background = 0;
		Resources appResources = getResources();
		// The banner colour is looked up by name as colorCategories_ plus order + 1. Order 2 gives
		// colorCategories_3, order 15 gives colorCategories_16, and a driver without a category
		// also gets 16.
		if(pilotos.getCategories() != null){
			background = pilotos.getCategories().get(0).getOrder() + 1;
			category1.setText(pilotos.getCategories().get(0).getFullName());
			category2.setText(pilotos.getCategories().get(0).getFullName());
		} else {
			background = 16;
			category1.setText("");
			category2.setText("");
		}
		// getIdentifier returns 0 when no colour has that name, and a resource id of 0 leaves the
		// banner without a background.
		category1.setBackgroundResource(appResources.getIdentifier("colorCategories_"+background, "color", getPackageName()));
		// The labels are fixed Spanish text regardless of IDIOMA.
		nameTitle.setText("Nombre Completo:");
		nacionalidad.setText("Nacionalidad:");
		lugar.setText("Lugar de Nacimiento:");
		residencia.setText("Residencia:");
		pistas.setText("Pistas Favoritas:");
		pastimes.setText("Pasatiempos:");
		nameTitle.setTypeface(typeface);
		nacionalidad.setTypeface(typeface);
		lugar.setTypeface(typeface);
		residencia.setTypeface(typeface);
		pistas.setTypeface(typeface);
		pastimes.setTypeface(typeface);
		nombreCompleto.setText(fullName);
		nationality.setText(nacionality);
		residenceR.setText(residence);
		lugarNacimiento.setText(birthPLace);
		pistasFavoritas.setText(favoriteTracks);
		pasatiempos.setText(hobbies);
		nombreCompleto.setTypeface(semiBoldTypeface);
		nationality.setTypeface(semiBoldTypeface);
		residenceR.setTypeface(semiBoldTypeface);
		lugarNacimiento.setTypeface(semiBoldTypeface);
		pistasFavoritas.setTypeface(semiBoldTypeface);
		pasatiempos.setTypeface(semiBoldTypeface);

		RecyclerView eventsRecycler = (RecyclerView) findViewById(R.id.listEventsDriver);
		eventsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		// The adapter gets an empty list instead of null when no driver matched or the driver had
		// no events set.
		if (pilotos.getEvents() == null) pilotos.setEvents(new ArrayList<EventItem>());
		EventsDriverAdapter adapter = new EventsDriverAdapter(getApplicationContext(), pilotos.getEvents());
		eventsRecycler.setAdapter(adapter);

		// The edit date is part of Glide's cache key, so a changed editDate loads a new image and
		// an unchanged one comes from the disk cache. Both avatars receive the same image, sized
		// to 250 by 250.
		Glide.
		with(getApplicationContext()).
		load(imageUrl).
		signature(new ObjectKey(pilotos.getEditDate())).
		override(250, 250).
		diskCacheStrategy(DiskCacheStrategy.ALL).
		into(avatarDriver1);

		Glide.
		with(getApplicationContext()).
		load(imageUrl).
		signature(new ObjectKey(pilotos.getEditDate())).
		override(250, 250).
		diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarDriver2);
	}

	/**
	 * Starts the driver list with IDIOMA as an extra. Pilotos as shown sets its language in
	 * loadPreferences rather than reading this extra.
	 */
	public void openPilotos() {
		Intent i = new Intent(this, Pilotos.class);
		i.putExtra("IDIOMA", IDIOMA);
		startActivity(i);
	}
	
	/**
	 * Defers to the default back behaviour. The toolbar back button calls this method, so both
	 * paths act the same way.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pilotos_detalle);
		// Storage must be open before loadDriver reads the tables.
		if (AppConfig.getDatabase() == null)
			AppConfig.init(getApplicationContext());
		typeface = Typeface.createFromAsset(getAssets(),"fonts/Montserrat-Medium.ttf");
		semiBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.otf");
		AppUtils.setupStatusBar(this);
		// Runs before loadPreferences, so it sees the field's initial value of 0, which
		// loadPreferences also leaves unchanged.
		AppUtils.setupNavigationDrawer(IDIOMA, getApplicationContext(), this);
		loadPreferences();
		extras = getIntent().getExtras();
		driverId = extras.getString("id");		
		TabHost tabs=(TabHost)findViewById(R.id.tabHost2);		
		tabs.setup();
		final TextView firstTabText;
		final TextView secondTabText;
		// loadDriver repeats these reads and uses its own results.
		drivers = AppConfig.getTable("pilotosEs", "Espanol");
		categories = AppConfig.getTable("categoriasEs", "Espanol");		

		// The tab tags must match the strings compared in the change listener below.
		TabHost.TabSpec spec1 = tabs.newTabSpec("Bibliografía");
		spec1.setContent(R.id.tabBibliografia);
		spec1.setIndicator(createTabView(getApplicationContext(), "Bibliografía"));
		tabs.addTab(spec1);

		TabHost.TabSpec spec2 = tabs.newTabSpec("Trayectoria");
		spec2.setContent(R.id.tabTrayectoria);
		spec2.setIndicator(createTabView(getApplicationContext(), "Trayectoria"));
		tabs.addTab(spec2);		

		// These casts assume the root of tab_layout is a LinearLayout. The first tab starts
		// selected, so its title starts white, and the second keeps the layout's colour until the
		// first tab change.
		firstTabText = (TextView) ((LinearLayout) tabs.getTabWidget().getChildTabViewAt(0)).findViewById(R.id.tabTitleLayout);
		secondTabText = (TextView) ((LinearLayout) tabs.getTabWidget().getChildTabViewAt(1)).findViewById(R.id.tabTitleLayout);		
		firstTabText.setTextColor(getResources().getColor(R.color.white));

		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				// The selected tab's title turns white and the other turns tabColorDrivers.
				if(tabId.equals("Trayectoria")){
					firstTabText.setTextColor(getResources().getColor(R.color.tabColorDrivers));
					secondTabText.setTextColor(getResources().getColor(R.color.white));
				}
				if(tabId.equals("Bibliografía")){
					firstTabText.setTextColor(getResources().getColor(R.color.white));
					secondTabText.setTextColor(getResources().getColor(R.color.tabColorDrivers));
				}                

			}
		});

		// Called after the tabs exist, since it fills views inside both tab contents.
		loadDriver();
		 
		ImageButton btnBack = (ImageButton) findViewById(R.id.top_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		// Closes the navigation drawer each time this screen returns to the foreground.
		super.onResume();
		View v = getWindow().getDecorView().getRootView();
		AppUtils.closeDrawer(v, this);
	}

}
