/*
 * Keeps downloaded JSON in one SQLite table keyed by name and language, with each row stamped with
 * its save time, so callers can read arrays back and test their age against REFRESH_PERIOD. init
 * must run first: until then every save returns false and every read returns null. The home layout
 * string is stored in the same table under a fixed key with an empty language. fetchJson does a
 * blocking HTTP GET and gives an empty object on any failure.
 */
package config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Local store of the app: the downloaded JSON arrays per (key, language) with the time of their last save,
 * the home layout string, and the blocking download of a JSON answer.
 */
public class AppConfig {
    /**
     * 15 minutes in milliseconds: 15 × 60 × 1000 = 900000.
     */
    public static final long REFRESH_PERIOD = 15 * 60 * 1000L;
    private static final String LAYOUT_KEY = "layoutConfig";

    private static SQLiteDatabase database;

    public static synchronized void init(Context context) {
        if (database == null) {
            database = context.getApplicationContext().openOrCreateDatabase("escuderia.db", Context.MODE_PRIVATE, null);
            // The composite primary key allows one row per (name, language), and save overwrites
            // that row.
            database.execSQL("CREATE TABLE IF NOT EXISTS store (name TEXT, language TEXT, label TEXT, json TEXT, "
                    + "saved_at INTEGER, PRIMARY KEY (name, language))");
        }
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static boolean saveJsonArray(String key, String label, JSONArray data, String language) {
        return save(key, label, data.toString(), language);
    }

    public static JSONArray getTable(String key, String language) {
        String json = read(key, language, "json");
        try {
            // Stored text that can't be parsed reads as null, the same as a missing row.
            return json == null ? null : new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    // true when the row exists and is older than REFRESH_PERIOD
    public static boolean isCacheExpired(String key, String language) {
        String savedAt = read(key, language, "saved_at");
        // Example: saved at 1000000 and checked at 1900000 gives 900000, which equals the period,
        // so the row counts as expired.
        return savedAt != null && System.currentTimeMillis() - Long.parseLong(savedAt) >= REFRESH_PERIOD;
    }

    // true when the row exists and is younger than REFRESH_PERIOD
    public static boolean isCacheFresh(String key, String language) {
        return read(key, language, "saved_at") != null && !isCacheExpired(key, language);
    }

    public static String getConfiguration() {
        String json = read(LAYOUT_KEY, "", "json");
        // When no layout is stored, the result is an empty string, not null.
        return json == null ? "" : json;
    }

    public static void saveConfiguration(String json) {
        save(LAYOUT_KEY, "Configuracion", json, "");
    }

    public static JSONObject fetchJson(String url, Context context) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                StringBuilder body = new StringBuilder();
                // Lines are joined without their line breaks, and JSON parsing doesn't need them.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
                reader.close();
                return new JSONObject(body.toString());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Every failure ends here as an empty JSONObject: a bad URL, a connection error, an
            // error status (getInputStream throws for those) or a body that isn't JSON.
            return new JSONObject();
        }
    }

    private static boolean save(String key, String label, String json, String language) {
        if (database == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("name", key);
        values.put("language", language);
        values.put("label", label);
        values.put("json", json);
        // The stamp is renewed on every save, so rewriting a table restarts its refresh period.
        values.put("saved_at", System.currentTimeMillis());
        // CONFLICT_REPLACE turns a repeated save for the same key and language into a replacement.
        // A result of -1 means the insert failed.
        return database.insertWithOnConflict("store", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    private static String read(String key, String language, String column) {
        if (database == null) {
            return null;
        }
        Cursor cursor = database.query("store", new String[]{column}, "name = ? AND language = ?",
                new String[]{key, language}, null, null, null);
        try {
            // Only the first matching row is read, and the primary key allows at most one.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
