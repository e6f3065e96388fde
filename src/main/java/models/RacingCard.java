/*
 * Holds the Racing Card being built: recipient, sender, message, the chosen video (id, URL, local
 * path, thumbnail, signature), the background and the list of placed stickers. toJson writes all
 * of it to one JSON string and fromJson reads it back, so a card can be passed between steps as
 * text. Stickers go through CardSticker's own toJson and fromJson. videoPath and backgroundId have
 * no getter, so outside this class they are seen only in the JSON.
 */
package models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Racing Card armada en el paso 2; viaja entre los pasos como JSON
 */
public class RacingCard {

    private String recipient;
    private String sender;
    private String message;
    private int videoId;
    private String videoUrl;
    private String videoPath;
    private String thumbnailUrl;
    private String videoSignature;
    private int backgroundId;
    private String backgroundUrl;
    /**
     * Starts as an empty list so fromJson can add to it directly and toJson can loop over it;
     * setStickers replaces the whole list reference.
     */
    private ArrayList<CardSticker> stickers = new ArrayList<>();

    public String toJson() {
        JSONObject object = new JSONObject();
        // If any put throws JSONException, the remaining puts are skipped; the exception is
        // printed and the partly filled object is still returned as a string.
        try {
            // With org.json, putting a null value removes the key, so a null field is left out and
            // fromJson later reads it back as an empty string.
            object.put("recipient", recipient);
            object.put("sender", sender);
            object.put("message", message);
            object.put("videoId", videoId);
            object.put("videoUrl", videoUrl);
            object.put("videoPath", videoPath);
            object.put("thumbnailUrl", thumbnailUrl);
            object.put("videoSignature", videoSignature);
            object.put("backgroundId", backgroundId);
            object.put("backgroundUrl", backgroundUrl);
            // Each sticker becomes its own nested object, in list order, so the sticker order
            // survives the round trip.
            JSONArray stickerArray = new JSONArray();
            for (CardSticker sticker : stickers) {
                stickerArray.put(sticker.toJson());
            }
            object.put("stickers", stickerArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static RacingCard fromJson(String json) {
        RacingCard card = new RacingCard();
        try {
            // Malformed JSON throws here; the exception is printed and a card with default fields
            // and no stickers is returned instead.
            JSONObject object = new JSONObject(json);
            card.recipient = object.optString("recipient");
            card.sender = object.optString("sender");
            card.message = object.optString("message");
            card.videoId = object.optInt("videoId");
            card.videoUrl = object.optString("videoUrl");
            card.videoPath = object.optString("videoPath");
            card.thumbnailUrl = object.optString("thumbnailUrl");
            card.videoSignature = object.optString("videoSignature");
            card.backgroundId = object.optInt("backgroundId");
            card.backgroundUrl = object.optString("backgroundUrl");
            // Unlike the opt calls above, getJSONArray throws when stickers is missing or not an
            // array; the fields already read are kept and the card is returned with no stickers.
            JSONArray stickerArray = object.getJSONArray("stickers");
            for (int i = 0; i < stickerArray.length(); i++) {
                // getJSONObject throws on an entry that is not an object, which ends the loop;
                // stickers read before that entry stay in the list.
                card.stickers.add(CardSticker.fromJson(stickerArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return card;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVideoSignature() {
        return videoSignature;
    }

    public void setVideoSignature(String videoSignature) {
        this.videoSignature = videoSignature;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public ArrayList<CardSticker> getStickers() {
        return stickers;
    }

    public void setStickers(ArrayList<CardSticker> stickers) {
        this.stickers = stickers;
    }
}
