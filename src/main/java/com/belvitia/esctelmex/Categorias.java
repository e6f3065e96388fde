package com.belvitia.esctelmex;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import config.AppConfig;

import model.CategoryItem;

import imageloader.AppUtils;

import adapter.CategoriesAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists published categories from the "categoriasEs" table. The table is refreshed from the web
 * service when the cache is missing or expired.
 */
public class Categorias extends AppCompatActivity{

	/**
	 * Replaced by the task with the web service response.
	 */
	JSONObject response =  new JSONObject();
	ProgressDialog progressDialog;
	Boolean insertResult = false;
	JSONArray categories = null;
	RecyclerView categoriesList;
	int language = 0;
	Typeface typeface;

	//listas para al control "ListView"
	ArrayList<CategoryItem> categoryItems = new ArrayList<CategoryItem>();


	public void initPreferences(){

        getSharedPreferences("escuderiaPreferencias", Context.MODE_PRIVATE);
		// language is always 0 here, so the Spanish table, URL and labels are used.
		language = 0;

	}

	public void showCategories(){

		String db = null, lang = null;

		//dependiendo del idioma se toma un json u otro
		if(language == 1){

			lang = "Ingles";
			db = "categoriasEn";

		}else{

			lang = "Espanol";
			db = "categoriasEs";

		}

		categories = AppConfig.getTable(db, lang);

		categoryItems = new ArrayList<>();

		//ciclo que agrega al objeto personalizado las propiedades de cada item en cada iteración
		CategoryItem categoryItem = null;

		//se guarda la url y el titulo de las categorias
		try{

			// With no cached table, categories is null, the loop throws, and the list is drawn
			// empty.
			for(int i = 0; i < categories.length(); i++){

				categoryItem = new CategoryItem();

				try{

					// Only entries whose "text" is not the string "null" and whose status is
					// "PUB", in any letter case, are shown. A missing status reads as "" and is
					// excluded; a missing "text" key throws and skips the entry.
					if(!categories.optJSONObject(i).getString("text").equals("null") && categories.optJSONObject(i).optString("status").equalsIgnoreCase("PUB")) {

						categoryItem.setId(categories.optJSONObject(i).getInt("id"));
						categoryItem.setFullName(categories.optJSONObject(i).getString("fullName"));
						categoryItem.setStatus(categories.optJSONObject(i).getString("status"));
						categoryItem.setText(categories.optJSONObject(i).getString("text"));
						categoryItem.setUrlImage(categories.optJSONObject(i).getString("urlImage"));
						categoryItem.setEditDate(categories.optJSONObject(i).getString("editDate"));

						categoryItems.add(categoryItem);

					}

				}
				catch (JSONException e) { e.printStackTrace(); }
			}

		}
		catch(Exception e){

		}

		//title Typeface
		TextView title = (TextView) findViewById(R.id.titleSection);
		title.setTypeface(typeface);

		//se configura la lista con su adaptador
		categoriesList = (RecyclerView) findViewById(R.id.listCategoriesSection);
		categoriesList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		CategoriesAdapter listAdapter = new CategoriesAdapter(getApplicationContext(), categoryItems);
		categoriesList.setAdapter(listAdapter);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categorias);

		//Get the system configuration
		if(AppConfig.getDatabase() == null){
			AppConfig.init(getApplicationContext());
		}

		typeface = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "fonts/Montserrat-Medium.ttf");

		//verificar el estatus del objeto preferencias y del objeto extra resultante
		initPreferences();

		//Setup the status bar color
		AppUtils.setupStatusBar(this);
		//funciones basicas que aplican para todos los navigation drawer
		AppUtils.setupNavigationDrawer(language, getApplicationContext(),this, 7);

		//aqui se valida primero si existen las categorias en la BD local
		categories = AppConfig.getTable("categoriasEs", "Espanol");

		Boolean needsUpdate = AppConfig.isCacheExpired("categoriasEs", "Espanol");

		// Offline, the toast appears even when cached categories exist; the list below is still
		// drawn from the cache.
		if(AppUtils.isNetworkConnected(this)){

			if(needsUpdate){

				//se invoca la tarea asincrona para consultar el servicio web y llenar la tabla correspondiente
				new CategoriesTask(language).execute();

			}

		}else{

			Toast.makeText(getApplicationContext(), "Verifica tu conexión de internet", Toast.LENGTH_SHORT).show();

		}

		/**
		 * Se valida si teniamos categorias en la base de datos local para descargar de ella o bien del web service
		 */

		if(categories == null){

			if(AppUtils.isNetworkConnected(this)){

				//se invoca la tarea asincrona para consultar el servicio web y llenar la tabla correspondiente
				new CategoriesTask(language).execute();

			}else Toast.makeText(getApplicationContext(), "Verifica tu conexión de internet", Toast.LENGTH_SHORT).show();

		}else showCategories();

	}

	@Override
	public void onResume() {

		super.onResume();
		AppUtils.closeDrawer(getWindow().getDecorView().getRootView(), this);
	}

	/**
	 *
	 Clase para indicar que se trata de una tarea asincrona (network transaction)
	*/

	public  class CategoriesTask extends AsyncTask<JSONObject, JSONObject, JSONObject> {

		private String url;

		/**
		 * The dialog is shown in the constructor, so the task must be created on the main thread.
		 * The save in doInBackground reads the activity's language field, not this argument.
		 */
		public CategoriesTask(int language){

			String title, message;

			if(language ==1){

				//se asigna la url
				url = "https://webservices.team-app.example/APP_WS/services/TeamAppWS/getCategories?lastUpdate=0000-00-00%2000:00&lang=en";

				title = "Please wait ...";
				message = "Downloading categories ...";

			}else{

				//se asigna la url
				url = "https://webservices.team-app.example/APP_WS/services/TeamAppWS/getCategories?lastUpdate=0000-00-00%2000:00&lang=es";

				title = "Por favor espere ...";
				message = "Descargando categorías ...";
			}

			progressDialog = ProgressDialog.show(Categorias.this, title, message, true);
			progressDialog.setCancelable(true);

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		/**
		 * Runs off the main thread and only writes fields. onPostExecute then reads insertResult
		 * and redraws the list from the table.
		 */
		@Override
		protected JSONObject doInBackground(JSONObject ...param) {

			//para cada tarea se crea un objeto de la clase de consultas al web service
			try {

				//se realiza la consulta enviando la url
				response = AppConfig.fetchJson(url, Categorias.this);

				/**
				 * Si el mensaje devuelto es "FAIL" por el web service ya no se deberia de hacer la carga de contenido
				 */

				try {

					//se valida primero la respuesta del web service
					if(response.getString("mensaje").equals("OK")) {

						//se guarda el contenido de la consulta dependiendo del idioma
						if(language == 1) 	insertResult = AppConfig.saveJsonArray("categoriasEn", "Categorias", response.getJSONArray("categories"), "Ingles");
						else  insertResult = AppConfig.saveJsonArray("categoriasEs", "Categorias", response.getJSONArray("categories"), "Espanol");

						//aqui se comprueba si efectivamente se inserto el arreglo de categorias
						System.out.println("El resultado de la inserción de categorias es: " + insertResult);
					}

				}
				catch (JSONException e) { e.printStackTrace(); Log.e("Error en el insert:","error", e); }

				categories = response.getJSONArray("categories");

			}

			catch(Exception e){

				e.printStackTrace();

			}

			return response;

		}

		/**
		 * When no save has succeeded, because "mensaje" is not "OK" or an error was thrown,
		 * insertResult is false and the toast shows. The list is still drawn from whatever the
		 * table holds.
		 */
		@Override
		protected void onPostExecute(JSONObject result) {

				progressDialog.dismiss();

				//si la descarga falla se avisa al usuario
				if(!insertResult) Toast.makeText(getApplicationContext(), "Intenta más tarde.", Toast.LENGTH_SHORT).show();

				//Añade el contenido a las listas
				showCategories();

		}

	}

}
