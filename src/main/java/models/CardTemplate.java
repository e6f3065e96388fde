/*
 * Carries a card's layout, eleven integer measures and a resized flag, between screens as a JSON
 * string. toJson writes each field under its own name, and fromJson reads them back into a new
 * object. Missing keys read as 0 or false, and text that isn't JSON gives a template with all
 * defaults instead of an exception. offsetY and the three content fields have setters but no
 * getters, so outside this class they travel only through the JSON.
 */
package models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Medidas de la Racing Card que se arman en el paso 2 y se usan en el paso 3
 */
public class CardTemplate {

    /**
     * Each int is stored and returned as given, with no unit conversion or range check anywhere in
     * the class.
     */
    private int cardWidth;
    private int cardHeight;
    private int videoSize;
    private int videoTopMargin;
    private int messageWidth;
    private int messageTopMargin;
    private int messageHeight;
    /**
     * Written as a JSON boolean and read with optBoolean, so a missing key gives false.
     */
    private boolean resized;
    private int offsetY;
    private int contentWidth;
    private int contentHeight;
    private int contentTopMargin;

    public String toJson() {
        JSONObject object = new JSONObject();
        // JSONObject.put throws only for a null name or a non-finite number, and neither can occur
        // with these field names and values.
        try {
            object.put("cardWidth", cardWidth);
            object.put("cardHeight", cardHeight);
            object.put("videoSize", videoSize);
            object.put("videoTopMargin", videoTopMargin);
            object.put("messageWidth", messageWidth);
            object.put("messageTopMargin", messageTopMargin);
            object.put("messageHeight", messageHeight);
            object.put("resized", resized);
            object.put("offsetY", offsetY);
            object.put("contentWidth", contentWidth);
            object.put("contentHeight", contentHeight);
            object.put("contentTopMargin", contentTopMargin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static CardTemplate fromJson(String json) {
        CardTemplate template = new CardTemplate();
        try {
            // Malformed text throws here. The catch returns the template with every field still at
            // its default.
            JSONObject object = new JSONObject(json);
            // optInt also converts numeric strings, so "12" reads as 12, and anything else reads
            // as 0.
            template.cardWidth = object.optInt("cardWidth");
            template.cardHeight = object.optInt("cardHeight");
            template.videoSize = object.optInt("videoSize");
            template.videoTopMargin = object.optInt("videoTopMargin");
            template.messageWidth = object.optInt("messageWidth");
            template.messageTopMargin = object.optInt("messageTopMargin");
            template.messageHeight = object.optInt("messageHeight");
            template.resized = object.optBoolean("resized");
            template.offsetY = object.optInt("offsetY");
            template.contentWidth = object.optInt("contentWidth");
            template.contentHeight = object.optInt("contentHeight");
            template.contentTopMargin = object.optInt("contentTopMargin");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return template;
    }

    public int getCardWidth() {
        return cardWidth;
    }

    public void setCardWidth(int cardWidth) {
        this.cardWidth = cardWidth;
    }

    public int getCardHeight() {
        return cardHeight;
    }

    public void setCardHeight(int cardHeight) {
        this.cardHeight = cardHeight;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public int getVideoTopMargin() {
        return videoTopMargin;
    }

    public void setVideoTopMargin(int videoTopMargin) {
        this.videoTopMargin = videoTopMargin;
    }

    public int getMessageWidth() {
        return messageWidth;
    }

    public void setMessageWidth(int messageWidth) {
        this.messageWidth = messageWidth;
    }

    public int getMessageTopMargin() {
        return messageTopMargin;
    }

    public void setMessageTopMargin(int messageTopMargin) {
        this.messageTopMargin = messageTopMargin;
    }

    public int getMessageHeight() {
        return messageHeight;
    }

    public void setMessageHeight(int messageHeight) {
        this.messageHeight = messageHeight;
    }

    public boolean isResized() {
        return resized;
    }

    public void setResized(boolean resized) {
        this.resized = resized;
    }

    /**
     * This setter has no getter to match; the value leaves the object only through toJson.
     */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public void setContentTopMargin(int contentTopMargin) {
        this.contentTopMargin = contentTopMargin;
    }
}
