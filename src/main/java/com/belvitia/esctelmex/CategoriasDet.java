package com.belvitia.esctelmex;

import config.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

import androidx.appcompat.app.AppCompatActivity;

import model.CategoryItem;

import imageloader.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail of one category, picked by the "id" extra. Its title colour depends on its position among
 * the published categories.
 */
public class CategoriasDet extends AppCompatActivity{

	JSONObject response =  new JSONObject();
	JSONArray categories = null;
	int language = 0;
	Typeface typeface;

	public void initPreferences(){

        getSharedPreferences("escuderiaPreferencias", Context.MODE_PRIVATE);
		// language is always 0, so the Spanish table is read.
		language = 0;

	}

	/**
	 * The intent must carry extras with a String "id"; without extras this throws.
	 */
	public void showCategoryDetail(){

		//se extrae el valor de id que viene por el intent
		String id = getIntent().getExtras().getString("id");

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

		//ciclo que agrega al objeto personalizado las propiedades de cada item en cada iteración
		CategoryItem categoryItem 	= new CategoryItem();

		// index counts only entries passing the same filter as Categorias.showCategories, so it
		// equals the row position there. The third shown entry gives indexSelected 2 and colour
		// "colorCategories_3". With no match, indexSelected stays 0 and the item stays empty.
		int index = 0, indexSelected = 0;

		//se guarda la url y el titulo de las categorias
		try{

			for(int i = 0; i < categories.length(); i++){

				try{

					if(!categories.optJSONObject(i).getString("text").equals("null") && categories.optJSONObject(i).optString("status").equalsIgnoreCase("PUB")){

						Log.d("CatPos", index + " " + categories.optJSONObject(i).getString("fullName"));

						// The extra is a string and the table id an int, so they are compared as
						// strings.
						if(id.equals(String.valueOf(categories.optJSONObject(i).getInt("id")))){

							indexSelected = index;

							categoryItem.setId(categories.optJSONObject(i).getInt("id"));
							categoryItem.setFullName(categories.optJSONObject(i).getString("fullName"));
							categoryItem.setStatus(categories.optJSONObject(i).getString("status"));
							categoryItem.setText(categories.optJSONObject(i).getString("text"));
							categoryItem.setUrlImage(categories.optJSONObject(i).getString("urlImage"));
							categoryItem.setEditDate(categories.optJSONObject(i).getString("editDate"));

							index++;

						}else index++;

					}

				}catch (JSONException e) { e.printStackTrace(); }
			}

		}catch(Exception e){

		}

		Log.d("CatPosSel", indexSelected + " " + categoryItem.getFullName());

		//title Typeface
		TextView title = (TextView) findViewById(R.id.titleCategoryItem);
		title.setTypeface(typeface);
		title.setText(categoryItem.getFullName());

		//set the color
		int res=getResources().getIdentifier( "colorCategories_"+(indexSelected + 1), "color", getPackageName());
		title.setBackgroundResource(res);

		//Image label
		ImageView imageLabel = (ImageView)findViewById(R.id.imageCategoryItem);


		// editDate is part of the cache key, so a changed editDate reloads the image while an
		// unchanged one comes from the disk cache.
		Glide.with(getApplicationContext()).load(categoryItem.getUrlImage()).signature(new ObjectKey(categoryItem.getEditDate())).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.gen_noticia).into(imageLabel);

		//WebView labels
		WebView webContent = (WebView) findViewById(R.id.txtDetalleCategoria);

		//se aplican los estilos de fuente al contenido del WebView
		String styleMontO = "<style>@font-face {font-family: MontserratSemiBold;src: url('file:///android_asset/fonts/Montserrat-SemiBold.otf')} @font-face {font-family: MontserratRegular;src: url('file:///android_asset/fonts/Montserrat-Regular.otf')} p{text-align: left;font-family:MontserratRegular; font-size:10pt;} p strong{font-family:MontserratSemiBold;}</style>";

		String htmlContent = categoryItem.getText();

		// The style block goes first so its @font-face rules apply to the loaded HTML.
		htmlContent = styleMontO + htmlContent;
		
		webContent.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);

	}

	public void returnToList(){

		Intent returnList = new Intent(CategoriasDet.this, Categorias.class);
		returnList.putExtra("IDIOMA", language);
		startActivity(returnList);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categorias_detalle);

		//Get the system configuration
		if(AppConfig.getDatabase() == null){
			AppConfig.init(getApplicationContext());
		}

		typeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.otf");

		//verificar el estatus del objeto preferencias y del objeto extra resultante
		initPreferences();

		//Setup the status bar color
		AppUtils.setupStatusBar(this);
		//funciones basicas que aplican para todos los navigation drawer
		AppUtils.setupNavigationDrawer(language, getApplicationContext(),this);

		ImageButton backBtn = (ImageButton) findViewById(R.id.top_btn_back);
		//regresa al listado de categorias
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Leaves through normal back navigation instead of starting a new list as
				// returnToList does.
				onBackPressed();

			}
		});

		//se despliega el item seleccionado
		showCategoryDetail();

	}

}
