/*
 * Receives an API reply: the JSON object on success, where handling may throw JSONException, or an
 * error string.
 */
package network;

import org.json.JSONException;
import org.json.JSONObject;

public interface ApiCallback {
    void onSuccess(JSONObject response) throws JSONException;

    void onError(String error);
}
