/*
 * Volley request that hands the raw response body to its listener as bytes, with no decoding.
 * Caching is switched off in the constructor, though parseNetworkResponse still attaches the
 * parsed cache headers to the result. Headers given at construction are sent as they are, and a
 * null map sends none.
 */
package imageloader;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import com.android.volley.toolbox.HttpHeaderParser;

public class ByteArrayRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> responseListener;
    private Map<String, String> headers;


    public ByteArrayRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener, HashMap<String, String> headers) {
        super(method, url, errorListener);
        setShouldCache(false);

        this.responseListener = listener;
        this.headers = headers;
    }


    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }


    @Override
    protected void deliverResponse(byte[] response) {
        // Runs on Volley's delivery thread, the main thread for a default queue.
        responseListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers != null ? headers : new HashMap<String, String>();
    }
}
