package imageloader;

import java.util.HashMap;
import java.util.Map;

import w1.k_2;
import w1.n_2;
import w1.p_2;

import x1.g_2;

public class ByteArrayRequest extends n_2<byte[]> {

    private final p_2.b_2<byte[]> responseListener;
    private Map<String, String> headers;


    public ByteArrayRequest(int method, String url, p_2.b_2<byte[]> listener, p_2.a_2 errorListener, HashMap<String, String> headers) {
        super(method, url, errorListener);
        N(false);

        this.responseListener = listener;
        this.headers = headers;
    }


    @Override
    protected p_2<byte[]> G(k_2 response) {
        Map<String, String> headers = response.b;
        return p_2.c(response.a, g_2.e(response));
    }


    @Override
    protected void f(byte[] response) {
        responseListener.a(response);
    }

    @Override
    protected Map<String, String> p() {
        return headers;
    }
}
