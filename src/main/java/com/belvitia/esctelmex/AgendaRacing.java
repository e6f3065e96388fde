/*
 * Builds the racing agenda screen from a locally stored JSON table. onCreate sets up fonts, the
 * drawer and the two filter buttons, then either shows a no-connection toast (offline with nothing
 * stored) or calls downloadEvents. downloadEvents saves the downloaded "eventos" array into the
 * table when the response's "result" is true, and both of its callbacks end in showEvents.
 * showEvents, like the button handlers, rereads the table through loadAllEvents or loadEtEvents,
 * chosen by the shared filter field. Each loader replaces the events list, turns every race of
 * every event into its own AgendaEvent, and sorts the list.
 */
package com.belvitia.esctelmex;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import config.AppConfig;

import model.AgendaEvent;
import model.EventTransmission;

import imageloader.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.AgendaAdapter;

import network.ApiCallback;

public class AgendaRacing extends AppCompatActivity{

	/**
	 * Stays 0 in this class and is only passed on to setupNavigationDrawer.
	 */
	int language = 0;
	RecyclerView eventsList;
	AgendaAdapter eventsAdapter;
	ProgressDialog progressDialog;
	CustomTabsIntent.Builder linkBuilder;
	CustomTabsIntent linkOpener;
	/**
	 * Keeps its last value when a response has "result" false, since it is only assigned when the
	 * save runs.
	 */
	Boolean insertResult = false;
	Typeface typeface;
	TextView filterLabel;
	Button allEventsButton;
	Button etEventsButton;
	private int animDuration;
	/**
	 * The loaders assign a new list rather than clearing this one, so an adapter built earlier
	 * still holds the old list; every caller therefore builds a new adapter after loading.
	 */
	ArrayList<AgendaEvent> events = new ArrayList<AgendaEvent>();
	/**
	 * Either "all" or "et"; it picks the loader in showEvents and which button shows the selected
	 * background.
	 */
	String filter = "all";
	/**
	 * Null when nothing has been stored for "agendaRacingEs"; each loader reads the table again.
	 */
	JSONArray cachedEvents = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda_racing);

		// Built once here so openLink can reuse the same intent with a black toolbar.
		linkBuilder = new CustomTabsIntent.Builder();
		linkBuilder.setToolbarColor(Color.parseColor("#000000"));
		linkOpener = linkBuilder.build();

		//Get the system configuration
		if(AppConfig.getDatabase() == null){
			// Initialised only when no database exists yet, so opening the screen again does not
			// initialise it twice.
			AppConfig.init(getApplicationContext());
		}

		// Retrieve and cache the system's default "short" animation time.
		animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

		typeface = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "fonts/Montserrat-Medium.ttf");

		//Setup the status bar color
		AppUtils.setupStatusBar(this);

		//funciones basicas que aplican para todos los navigation drawer
		AppUtils.setupNavigationDrawer(language, getApplicationContext(),this, 3);

		filterLabel = (TextView) findViewById(R.id.textFilterBy);
		allEventsButton = (Button) findViewById(R.id.btnAllEvents);
		etEventsButton = (Button) findViewById(R.id.btnETEvents);
		eventsList = (RecyclerView) findViewById(R.id.listAgendaRacing);
		eventsList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

		//set fonts
		filterLabel.setTypeface(typeface);
		allEventsButton.setTypeface(typeface);
		etEventsButton.setTypeface(typeface);

		// filter is always "all" at this point, so this branch sets the starting highlight; the
		// "et" branch only runs if the initial value changes.
		if(filter.equals("all")){
			allEventsButton.setBackgroundResource(R.drawable.btn_filterby_agenda_racing_select);
			etEventsButton.setBackgroundResource(R.drawable.btn_filterby_agenda_racing);
		}

		if(filter.equals("et")){
			allEventsButton.setBackgroundResource(R.drawable.btn_filterby_agenda_racing);
			etEventsButton.setBackgroundResource(R.drawable.btn_filterby_agenda_racing_select);
		}

		allEventsButton.setOnClickListener(v -> onAllEventsClick(v));

		etEventsButton.setOnClickListener(v -> onEtEventsClick(v));

		// Read here only to decide whether a download is possible; showEvents reads the table
		// again.
		cachedEvents = AppConfig.getTable("agendaRacingEs", "Espanol");

        // Offline with a stored table, downloadEvents is still called, and the stored events are
        // shown from its callbacks.
        if(cachedEvents==null && !AppUtils.isNetworkConnected(getApplicationContext())){

            Toast.makeText(getApplicationContext(), "Verifica tu conexión de internet", Toast.LENGTH_SHORT).show();

        }else{

            //se invoca a la consulta de eventos de agenda

            downloadEvents();

        }

	}

	private void onAllEventsClick(View view) {

		// Order matters: filter and the highlight are set before loading, so a later showEvents
		// keeps the same choice.
		filter = "all";
		allEventsButton.setBackgroundResource(R.drawable.btn_filterby_agenda_racing_select);
		etEventsButton.setBackgroundResource(R.drawable.btn_filterby_agenda_racing);
		loadAllEvents();

		// Set the content view to 0% opacity but visible, so that it is visible
		// (but fully transparent) during the animation.
		eventsList.setAlpha(0f);
		eventsList.setVisibility(View.VISIBLE);

		// Animate the content view to 100% opacity, and clear any animation
		// listener set on the view.
		eventsAdapter = new AgendaAdapter(events,getApplicationContext(), this);
		// A new adapter is needed because loadAllEvents replaced the events list.
		eventsList.setAdapter(eventsAdapter);
		// Fades the list from alpha 0 to 1 over the system's short animation time.
		eventsList.animate()
				.alpha(1f)
				.setDuration(animDuration)
				.setListener(null);

	}

	private void onEtEventsClick(View view) {

		// Same sequence as onAllEventsClick, but with the "et" filter and loader.
		filter = "et";
		allEventsButton.setBackgroundResource(R.drawable.btn_filterby_agenda_racing);
		etEventsButton.setBackgroundResource(R.drawable.btn_filterby_agenda_racing_select);
		loadEtEvents();

		// Set the content view to 0% opacity but visible, so that it is visible
		// (but fully transparent) during the animation.
		eventsList.setAlpha(0f);
		eventsList.setVisibility(View.VISIBLE);

		// Animate the content view to 100% opacity, and clear any animation
		// listener set on the view.
		eventsAdapter = new AgendaAdapter(events,getApplicationContext(), this);
		// A new adapter is needed because loadEtEvents replaced the events list.
		eventsList.setAdapter(eventsAdapter);
		eventsList.animate()
				.alpha(1f)
				.setDuration(animDuration)
				.setListener(null);

	}

	/**
	 * Metodo que llena y despliega el listado de eventos
	 */
	public void showEvents(){


		// Reloads from the table so newly saved events are included under the current filter.
		if(filter.equals("et")) loadEtEvents(); else loadAllEvents();

		for(int i = 0; i < events.size(); i++){

			// Logs each sorted entry so the ordering can be checked.
			Log.d("agendaEvents", i + ".- "+ events.get(i).getSloganDriver() + " - "+events.get(i).getDayId() + " - "+events.get(i).getDayRace() + " - "+events.get(i).getHourRace());

		}

		eventsAdapter  = new AgendaAdapter(events,getApplicationContext(), this);

		eventsList.setAdapter(eventsAdapter);

	}


	public void openLink(String url){

		// Opens the URL in a custom tab using the intent built in onCreate.
		linkOpener.launchUrl(this,Uri.parse(url));

	}

	/**
	 * Metodo para indicar que se trata de una tarea asincrona (network transaction)
	 */
	void downloadEvents(){

		String title, message;

		title = "Por favor espere ...";
		message = "Descargando Agenda Racing...";

		// Blocks the screen with an indeterminate dialog, which the user can cancel, until a
		// callback dismisses it.
		progressDialog = ProgressDialog.show(AgendaRacing.this, title, message, true);
		progressDialog.setCancelable(true);

		AppUtils.requestJson(AgendaRacing.this.getApplicationContext(), "https://fast-mag.com/agenda-racing-api/", new ApiCallback() {
			@Override
			public void onSuccess(JSONObject result) throws JSONException {

				String r = result.toString();
				// Works on a fresh parse of the result's text rather than on the object passed in.
				JSONObject response = new JSONObject(r);

				Log.d("requestAgendaRacing", response.getJSONArray("eventos").toString());

				// The table is overwritten only when the service reports success; otherwise
				// showEvents shows what was stored before.
				if(response.getBoolean("result")){

					//se guarda el contenido de la consulta en la tabla correspondiente
					insertResult = AppConfig.saveJsonArray("agendaRacingEs", "AgendaRacing", response.getJSONArray("eventos"), "Espanol");

				}

				//aqui se comprueba si efectivamente se inserto el arreglo de eventos
				System.out.println("El resultado de la inserción de noticias es: " + insertResult);

				//se elimina el dialogo
				progressDialog.dismiss();

				// Runs after the save so the list shows the newly stored events.
				showEvents();

			}

			@Override
			public void onError(String message) {

				Log.d("requestChecoNews", message.toString());

				//se elimina el dialogo y se muestran los eventos guardados
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "Intenta más tarde.", Toast.LENGTH_SHORT).show();
				// On failure the screen still shows any events saved by an earlier download.
				showEvents();

			}
		}, null);

	}

	/**
	 * Metodo que lee el json y obtiene los datos necesarios
	 */
	void loadAllEvents(){

		// A new list each time, so events from an earlier load never pile up.
		events = new ArrayList<>();

		cachedEvents = AppConfig.getTable("agendaRacingEs", "Espanol");

		TimeZone tz = TimeZone.getTimeZone( "America/Mexico_City" );
		SimpleDateFormat df = new SimpleDateFormat( "MM/dd/yyyy HH:mm:ss", new Locale("es", "MX"));
		df.setTimeZone( tz );

		try {

			// When nothing is stored, cachedEvents is null, the outer catch swallows the exception
			// and events stays empty.
			Log.d("agendaRacing", cachedEvents.toString());

			AgendaEvent event = null;
			JSONArray races;

			for(int i = 0; i < cachedEvents.length(); i++){
				// Each event is parsed in its own try, so a JSON error skips the rest of that
				// event; races already added from it stay in the list.
				try{

				races = cachedEvents.optJSONObject(i).getJSONArray("races");

				// One AgendaEvent per race: an event with 3 races yields 3 entries that share
				// category, title, circuit and links but differ in the race fields.
				for(int j = 0; j < races.length(); j++){

					event = new AgendaEvent();
					event.setCategory(cachedEvents.optJSONObject(i).getString("category"));
					event.setTitle(cachedEvents.optJSONObject(i).getString("title"));
					event.setCircuit(cachedEvents.optJSONObject(i).getString("circuit"));
					event.setSloganDriver(cachedEvents.optJSONObject(i).getString("sloganDriver"));
					event.setEventLink(cachedEvents.optJSONObject(i).getString("eventLink"));

					// Rebuilt for every race, so each AgendaEvent gets its own transmission list.
					ArrayList<EventTransmission> transmissionList = new ArrayList<>();
					JSONArray transmissionLinks = cachedEvents.optJSONObject(i).getJSONArray("transmisionLink");

					for (int t = 0; t < transmissionLinks.length(); t++) {
						EventTransmission transmission = new EventTransmission();
						transmission.setText(transmissionLinks.optJSONObject(t).getString("textTransmision"));
						transmission.setUrl(transmissionLinks.optJSONObject(t).getString("urlTransmision"));

						transmissionList.add(transmission);

					}

					event.setTransmissions(transmissionList);

					event.setTitleRace(races.optJSONObject(j).getString("titleRace"));
					event.setDayRace(races.optJSONObject(j).getString("dayRace"));
					event.setDeferred(races.optJSONObject(j).getBoolean("deferred"));
					event.setDayId(races.optJSONObject(j).getString("dayId"));
					event.setHourRace(races.optJSONObject(j).getString("hourRace"));

					events.add(event);

				}

				}
				catch (JSONException e) { e.printStackTrace(); }
			}

		} catch(Exception e){}

		// se ordenan los eventos

		Collections.sort(events);

	}

	/**
	 * Same parsing as loadAllEvents, but only events with a non-empty sloganDriver are kept.
	 */
	void loadEtEvents(){

		events = new ArrayList<>();

		cachedEvents = AppConfig.getTable("agendaRacingEs", "Espanol");

		TimeZone tz = TimeZone.getTimeZone( "America/Mexico_City" );
		SimpleDateFormat df = new SimpleDateFormat( "MM/dd/yyyy HH:mm:ss", new Locale("es", "MX"));
		df.setTimeZone( tz );

		try {

			Log.d("agendaRacing", cachedEvents.toString());

			AgendaEvent event = null;
			JSONArray races;

			for(int i = 0; i < cachedEvents.length(); i++){
				try{

				races = cachedEvents.optJSONObject(i).getJSONArray("races");

                // For example, an event whose sloganDriver is "" adds none of its races; if the
                // key is missing, getString throws and the catch skips that event.
                if(!cachedEvents.optJSONObject(i).getString("sloganDriver").isEmpty()) {

                    for (int j = 0; j < races.length(); j++) {

                        event = new AgendaEvent();
                        event.setCategory(cachedEvents.optJSONObject(i).getString("category"));
                        event.setTitle(cachedEvents.optJSONObject(i).getString("title"));
                        event.setCircuit(cachedEvents.optJSONObject(i).getString("circuit"));
                        event.setSloganDriver(cachedEvents.optJSONObject(i).getString("sloganDriver"));
                        event.setEventLink(cachedEvents.optJSONObject(i).getString("eventLink"));

                        ArrayList<EventTransmission> transmissionList = new ArrayList<>();
                        JSONArray transmissionLinks = cachedEvents.optJSONObject(i).getJSONArray("transmisionLink");

                        for (int t = 0; t < transmissionLinks.length(); t++) {
                            EventTransmission transmission = new EventTransmission();
                            transmission.setText(transmissionLinks.optJSONObject(t).getString("textTransmision"));
                            transmission.setUrl(transmissionLinks.optJSONObject(t).getString("urlTransmision"));

                            transmissionList.add(transmission);

                        }

                        event.setTransmissions(transmissionList);

                        event.setTitleRace(races.optJSONObject(j).getString("titleRace"));
                        event.setDayRace(races.optJSONObject(j).getString("dayRace"));
                        event.setDeferred(races.optJSONObject(j).getBoolean("deferred"));
                        event.setDayId(races.optJSONObject(j).getString("dayId"));
                        event.setHourRace(races.optJSONObject(j).getString("hourRace"));

                        events.add(event);
                    }
				}
				}
				catch (JSONException e) { e.printStackTrace(); }
			}

		} catch(Exception e){}

		// se ordenan los eventos
		Collections.sort(events);

	}

	@Override
	public void onResume() {

		super.onResume();
		// Closes the navigation drawer when coming back to this screen, so it is not left open
		// from before.
		AppUtils.closeDrawer(getWindow().getDecorView().getRootView(), this);

	}

}
