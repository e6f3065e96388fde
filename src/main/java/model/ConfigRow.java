/*
 * Holds one home-section row: the index it started from, the index it now holds and the name of
 * the drawable shown for it. ConfigAdapter.moveRow keeps rowDestiny equal to each row's list
 * index. toJson then writes the rows in list order, one JSON object per row with three keys.
 */
package model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fila de la configuración del orden de las secciones del inicio
 */
public class ConfigRow {

    private int rowOrigin;
    private int rowDestiny;
    private String drawableIdentifier;

    /**
     * put can throw JSONException, which propagates to the caller; an empty list gives "[]".
     */
    public static String toJson(ArrayList<ConfigRow> rows) throws JSONException {
        JSONArray array = new JSONArray();
        for (ConfigRow row : rows) {
            JSONObject item = new JSONObject();
            item.put("rowDestiny", row.rowDestiny);
            item.put("rowOrigin", row.rowOrigin);
            item.put("drawableIdentifier", row.drawableIdentifier);
            array.put(item);
        }
        return array.toString();
    }

    public int getRowOrigin() {
        return rowOrigin;
    }

    public void setRowOrigin(int rowOrigin) {
        this.rowOrigin = rowOrigin;
    }

    public int getRowDestiny() {
        return rowDestiny;
    }

    public void setRowDestiny(int rowDestiny) {
        this.rowDestiny = rowDestiny;
    }

    public String getDrawableIdentifier() {
        return drawableIdentifier;
    }

    public void setDrawableIdentifier(String drawableIdentifier) {
        this.drawableIdentifier = drawableIdentifier;
    }
}
