/*
 * Holds a sticker placed on a Racing Card: its id, category, URL and signature, plus a pixel
 * position (x, y) and a fractional position (percentX, percentY). The package-private toJson and
 * fromJson convert it to and from a JSONObject under the same key names, which is how RacingCard
 * stores its sticker list. getName takes the last path segment of the URL.
 */
package models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sticker colocado en una Racing Card, con su posición
 */
public class CardSticker {

    private int id;
    private String category;
    private String url;
    private String signature;
    private int x;
    private int y;
    private float percentX;
    private float percentY;

    /**
     * Writes every field, including percentX and percentY, which have setters but no getters, so
     * the JSON is the only place they can be read from outside.
     */
    JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id", id);
        object.put("category", category);
        object.put("url", url);
        object.put("signature", signature);
        object.put("x", x);
        object.put("y", y);
        object.put("percentX", percentX);
        object.put("percentY", percentY);
        return object;
    }

    /**
     * Missing keys give defaults instead of errors: optInt gives 0 and optString gives an empty
     * string.
     */
    static CardSticker fromJson(JSONObject object) {
        CardSticker sticker = new CardSticker();
        sticker.id = object.optInt("id");
        sticker.category = object.optString("category");
        sticker.url = object.optString("url");
        sticker.signature = object.optString("signature");
        sticker.x = object.optInt("x");
        sticker.y = object.optInt("y");
        // optDouble gives NaN for a missing key, and the cast keeps it as Float.NaN, so a sticker
        // saved without percentX reads back as NaN, not 0.
        sticker.percentX = (float) object.optDouble("percentX");
        sticker.percentY = (float) object.optDouble("percentY");
        return sticker;
    }

    /** Nombre del archivo del sticker */
    public String getName() {
        // lastIndexOf gives -1 when there is no slash, so adding 1 gives 0 and the whole URL is
        // returned; for "a/b/star.png" the result is "star.png". A null url throws
        // NullPointerException.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setPercentX(float percentX) {
        this.percentX = percentX;
    }

    public void setPercentY(float percentY) {
        this.percentY = percentY;
    }
}
