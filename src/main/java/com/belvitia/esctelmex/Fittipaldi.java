/*
 * Shows a list of sections, each with an image, a link and a name, read from the locally stored
 * "sectionFittipaldi" table. When that table is missing or empty, the activity finishes instead.
 * onCreate does all the work: it loads the title font, initialises AppConfig if needed, builds a
 * black-toolbar Custom Tab opener, sets up the status bar and drawer, then creates one SectionItem
 * per row and binds the items through FittipaldiAdapter, which also receives the activity. openUrl
 * opens a given link in that Custom Tab. No network request is made here.
 */
package com.belvitia.esctelmex;

import config.AppConfig;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.browser.customtabs.CustomTabsIntent;

import model.SectionItem;

import imageloader.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.FittipaldiAdapter;

public class Fittipaldi extends AppCompatActivity {
    int language = 0;
    JSONArray sectionsArray = null;
    Typeface titleTypeface;
    CustomTabsIntent.Builder builder;
    CustomTabsIntent urlOpener;

    RecyclerView sectionsList;
    ArrayList<SectionItem> sections = new ArrayList<SectionItem>();

    public void openUrl(String url)
    {
        // The urlOpener this uses is built in onCreate, so openUrl only works after onCreate has
        // run.
        urlOpener.launchUrl(this, Uri.parse(url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fittipaldi);

        titleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-BlackItalic.ttf");

        if(AppConfig.getDatabase() == null)
            AppConfig.init(getApplicationContext());

        builder = new CustomTabsIntent.Builder();
        int toolbarColor = Color.parseColor("#000000");
        builder.setToolbarColor(toolbarColor);
        urlOpener = builder.build();

        AppUtils.setupStatusBar(this);
        AppUtils.setupNavigationDrawer(language, getApplicationContext(), this, 12);

        TextView titleList = (TextView) findViewById(R.id.titleSection);
        titleList.setTypeface(titleTypeface);

        sectionsArray = AppConfig.getTable("sectionFittipaldi","Espanol");

        if(sectionsArray != null && sectionsArray.length() > 0)
        {
            for (int i = 0; i < sectionsArray.length(); i++) {
                SectionItem sectionItem = new SectionItem();
                // A row that lacks any of the three keys is logged and skipped because the add
                // comes after the three setters. The remaining rows are still processed.
                try {
                    JSONObject sectionObject = sectionsArray.getJSONObject(i);
                    sectionItem.setImage(sectionObject.getString("image"));
                    sectionItem.setLink(sectionObject.getString("link"));
                    sectionItem.setName(sectionObject.getString("name"));

                    sections.add(sectionItem);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            FittipaldiAdapter fittipaldiAdapter = new FittipaldiAdapter(this, sections, this);

            sectionsList = (RecyclerView) findViewById(R.id.listSections);
            sectionsList = (RecyclerView) findViewById(R.id.listSections);
            sectionsList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

            sectionsList.setAdapter(fittipaldiAdapter);
        } else {
            // Closes the screen instead of showing an empty list when the table is null or has no
            // rows.
            finish();
        }



    }

}
