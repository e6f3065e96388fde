/*
 * Lists published drivers from locally stored JSON tables, and downloads fresh copies when the
 * stored ones are missing or expired. onCreate loads the Spanish driver and category tables and,
 * when online, starts DownloadDriversTask. That task saves the drivers and then starts
 * DownloadCategoriesTask, which saves the categories and calls showDrivers. showDrivers re-reads
 * both tables from AppConfig, turns each published driver into a DriverItem with its events and
 * first category, and binds the list to the RecyclerView. The activity and both tasks share the
 * progressDialog, response, drivers, categories and insertOk fields.
 */
package com.belvitia.esctelmex;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import model.CategoryItem;
import model.DriverItem;
import model.EventItem;

import imageloader.AppUtils;

import config.AppConfig;

import adapter.DriversSectionAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Muestra la lista de pilotos.
 */
public class Pilotos extends AppCompatActivity {

	/**
	 * Set by each task's constructor and dismissed in its onPostExecute. The drivers task
	 * dismisses its dialog before it starts the categories task, which shows a new one.
	 */
	ProgressDialog progressDialog;
	RecyclerView driversRecycler;
	/**
	 * Holds the last web service reply, written by both tasks on their background threads.
	 */
	JSONObject response = new JSONObject();
	Typeface typeface;
	JSONArray drivers = null;
	JSONArray categories = null;
	Boolean insertOk = false;
	ArrayList<DriverItem> driverItems = new ArrayList<DriverItem>();
	/**
	 * Language selector: 1 picks the English URLs and table names in the tasks, and any other
	 * value picks the Spanish ones.
	 */
	int IDIOMA = 0;


	/**
	 * Opens the shared preferences but takes nothing from them. IDIOMA ends at 0, so both tasks
	 * use their Spanish URLs and tables.
	 */
	public void loadPreferences(){
		getSharedPreferences("escuderiaPreferencias", Context.MODE_PRIVATE);
		IDIOMA = 0;
	}	

	/**
	 * Rebuilds driverItems from the stored tables, not from the fields the tasks fill, so it shows
	 * what saveJsonArray wrote. It runs on start when cached drivers exist and again after both
	 * downloads finish, each time binding a new adapter.
	 */
	public void showDrivers(int IDIOMA){

		drivers = AppConfig.getTable("pilotosEs", "Espanol");
		categories = AppConfig.getTable("categoriasEs", "Espanol");
		driverItems = new ArrayList<DriverItem>();

		// If drivers is null, drivers.length() throws and the empty catch below swallows it.
		// driverItems stays empty, and the list is still bound further down.
		try {

			for (int i=0; i<drivers.length(); i++) {
				// A JSONException from a missing key skips only this driver. Other exceptions,
				// such as an entry that is not an object, reach the outer catch and end the loop.
				try {
				// Only entries whose status is PUB, in any letter case, are listed.
				if (drivers.optJSONObject(i).optString("status").equalsIgnoreCase("PUB")) {
					DriverItem pilotos = new DriverItem();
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
						// Each event is tagged with its parent driver's id.
						event.setDriverId(drivers.optJSONObject(i).getInt("id"));
						event.setText(eventsArray.optJSONObject(k).getString("text"));
						event.setYear(eventsArray.optJSONObject(k).getString("year"));
						events.add(event);
					}
					pilotos.setEvents(events);
					JSONArray categoriesArray = drivers.optJSONObject(i).getJSONArray("categories");
					// Only the driver's first category id is used. An empty array leaves the
					// driver's categories unset.
					if (categoriesArray.length() > 0) {
						ArrayList<CategoryItem> categories_ = new ArrayList<CategoryItem>();
						int orderCat = 0;
						// orderCat counts the published categories with text other than "null"
						// that come before index w. For example, with categories [A PUB, B draft,
						// C PUB] and the driver's first id being C, C gets order 1. A matching
						// category that is unpublished or has text "null" gets 15 instead.
						for (int w=0; categories != null && w<categories.length(); w++) {
							if (categoriesArray.getInt(0) == categories.optJSONObject(w).getInt("id")) {
								CategoryItem cate = new CategoryItem();
								cate.setId(categories.optJSONObject(w).getInt("id"));
								cate.setStatus(categories.optJSONObject(w).getString("status"));
								cate.setUrlImage(categories.optJSONObject(w).getString("urlImage"));
								cate.setFullName(categories.optJSONObject(w).getString("fullName"));
								cate.setText(categories.optJSONObject(w).getString("text"));
								cate.setEditDate(categories.optJSONObject(w).getString("editDate"));
								if (categories.optJSONObject(w).getString("status").equalsIgnoreCase("PUB") && !categories.optJSONObject(w).getString("text").equals(
										                                                                                                                               "null")){
									cate.setOrder(orderCat);
								} else {
									cate.setOrder(15);
								}
								categories_.add(cate);
							}
							// The count happens after the match test, so a category never counts
							// itself.
							if (categories.optJSONObject(w).getString("status").equalsIgnoreCase("PUB") && !categories.optJSONObject(w).getString("text").equals("null")){
								orderCat++;
							}
						}
						// If the id matches no stored category, the driver's categories stay
						// unset.
						if (!categories_.isEmpty()) pilotos.setCategories(categories_);
					}
					driverItems.add(pilotos);
				}
				} catch (JSONException e) { e.printStackTrace(); }
			}

		}catch (Exception e){

		}	

		TextView titleSection = (TextView) findViewById(R.id.titleSection);
		titleSection.setTypeface(typeface);

		driversRecycler = (RecyclerView) findViewById(R.id.listDriversSection);
		driversRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		DriversSectionAdapter adapter = new DriversSectionAdapter(getApplicationContext(), driverItems);
		driversRecycler.setAdapter(adapter);		

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pilotos);

		typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/Montserrat-Medium.ttf");
		// Storage is initialised only when no database is open yet, before any table is read.
		if (AppConfig.getDatabase() == null) {
			AppConfig.init(getApplicationContext());
		}

		loadPreferences();
		AppUtils.setupStatusBar(this);
		AppUtils.setupNavigationDrawer(IDIOMA, getApplicationContext(), this, 4);

		drivers = AppConfig.getTable("pilotosEs", "Espanol");
		categories = AppConfig.getTable("categoriasEs", "Espanol");

		// Expiry is checked only for the Spanish driver table. Categories are refreshed only as a
		// follow-on of the drivers download.
		Boolean driversCacheExpired = AppConfig.isCacheExpired("pilotosEs", "Espanol");

		// When offline, a toast is shown, but any cached drivers are still displayed below.
		if (AppUtils.isNetworkConnected(this)) {
			if(driversCacheExpired) {
				new DownloadDriversTask(IDIOMA).execute();
			}
		} else {
			Toast.makeText(getApplicationContext(), "Verifica tu conexión de internet",
					Toast.LENGTH_SHORT).show();
		} 

		// With cached drivers, the list appears at once even if a refresh was just started. The
		// refresh ends by calling showDrivers again.
		if (drivers == null) {
			if (AppUtils.isNetworkConnected(this)) {
				new DownloadDriversTask(IDIOMA).execute();
			}			
		} else {
			showDrivers(IDIOMA);
		}

	}

	/**
	 * First step of the refresh chain: fetch the drivers, store them, then start the categories
	 * task.
	 */
	public class DownloadDriversTask extends AsyncTask<JSONObject, JSONObject, JSONObject>{

		private String url = "";

		/**
		 * Runs on the calling thread, so it shows the cancelable progress dialog before execute()
		 * is called. languageSelected picks the URL and the dialog text.
		 */
		public DownloadDriversTask(int languageSelected){

			String title = "";
			String body = "";

			if(languageSelected == 1) {
				url = "https://webservices.teamapp.example/APP_WS/services/TeamWS/getDrivers?lastUpdate=0000-00-00%2000:00&lang=en";
				title = "Please wait ...";
				body = "Downloading drivers ...";
			} else {
				url = "https://webservices.teamapp.example/APP_WS/services/TeamWS/getDrivers?lastUpdate=0000-00-00%2000:00&lang=es";
				title = "Por favor espere ...";
				body = "Descargando pilotos ...";
			}

			progressDialog = ProgressDialog.show(Pilotos.this, title, body, true);
			progressDialog.setCancelable(true);

		}

		@Override
		protected JSONObject doInBackground(
				JSONObject... params) {
			try {
				// A failed fetch, or a reply without a drivers array, lands in the outer catch,
				// and the response is still passed on to onPostExecute.
				response = AppConfig.fetchJson(this.url,
						Pilotos.this);

				// DEBUGGING
				try {

					System.out
					.println("Mensaje de Pilotos = "
							+ response
							.getString("mensaje"));
					// Drivers are saved only when mensaje is exactly OK. insertOk keeps the save
					// result, or its previous value when nothing was saved.
					if (response
							.getString("mensaje").equals(
									"OK")) {
						
						if (IDIOMA == 1) {
							insertOk = AppConfig
									.saveJsonArray("pilotosEn", "Pilotos",
											response
											.getJSONArray("drivers"), "Ingles");	
						} else {
							insertOk = AppConfig
									.saveJsonArray("pilotosEs", "Pilotos",
											response
											.getJSONArray("drivers"), "Espanol");							
						}

						

					}

					System.out
					.println("El resultado de la inserción de pilotos es: "
							+ insertOk);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("Error en el insert:",
							"error", e);
				}

				// This field is set even when mensaje was not OK, but showDrivers reads the stored
				// table instead.
				drivers = response.getJSONArray("drivers");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(JSONObject response) {
			// Runs on the UI thread whether or not the download succeeded, so the categories
			// download follows every drivers attempt.
			progressDialog.dismiss();

			new DownloadCategoriesTask(IDIOMA).execute();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Second step of the chain: fetch and store the categories, then rebuild the list.
	 */
	public class DownloadCategoriesTask extends
	AsyncTask<JSONObject, JSONObject, JSONObject> {

		String url = "";

		public DownloadCategoriesTask(int languageSelected){

			String title = "";
			String body = "";

			if(languageSelected == 1) {
				url = "https://webservices.teamapp.example/APP_WS/services/TeamWS/getCategories?lastUpdate=0000-00-00%2000:00&lang=en";
				title = "Please wait ...";
				body = "Downloading categories ...";
			} else {
				url = "https://webservices.teamapp.example/APP_WS/services/TeamWS/getCategories?lastUpdate=0000-00-00%2000:00&lang=es";
				title = "Por favor espere ...";
				body = "Descargando categorías ...";
			}

			progressDialog = ProgressDialog.show(Pilotos.this, title, body, true);
			progressDialog.setCancelable(true);

		}

		@Override
		protected JSONObject doInBackground(
				JSONObject... params) {
			try {
				// Enviando petición al servicio web
				response = AppConfig.fetchJson(this.url,
						Pilotos.this);

				// DEBUGGING
				try {

					System.out
					.println("Mensaje de Categorias = "
							+ response
							.getString("mensaje"));
					// Categories are saved only when mensaje is exactly OK, and insertOk is
					// overwritten with this result.
					if (response
							.getString("mensaje").equals(
									"OK")) {
						
						if (IDIOMA == 1) {
							insertOk = AppConfig
									.saveJsonArray("categoriasEn", "Categorias",
											response
											.getJSONArray("categories"), "Ingles");	
						} else {
							insertOk = AppConfig
									.saveJsonArray("categoriasEs", "Categorias",
											response
											.getJSONArray("categories"), "Espanol");
							
						}

						
					}

					System.out
					.println("El resultado de la inserción de categorias es: "
							+ insertOk);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("Error en el insert:",
							"error", e);
				}
				categories = response
						.getJSONArray("categories");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			progressDialog.dismiss();
			
			// Called after every categories attempt, successful or not, and redraws from whatever
			// the tables hold.
			showDrivers(IDIOMA);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		// Closes the navigation drawer each time the activity returns to the foreground.
		super.onResume();
		View v = getWindow().getDecorView().getRootView();
		AppUtils.closeDrawer(v, this);
	}

}
