/*
 * Checks AppConfig on its own, with Robolectric's SQLite: tables saved and read by name and
 * language, when a cached table counts as fresh or expired, fetching JSON over HTTP, and the saved
 * layout string. Each case starts from an empty store table, which openEmptyStore clears after
 * init has opened the static handle. The fetch case runs a JDK HttpServer on a free local port
 * that answers 200 on /ok and 500 on /error. It then asks the same URL again after the server has
 * stopped.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // the store handle is static and outlives a Robolectric test: start each case from an empty table
    @Before
    public void openEmptyStore() {
        AppConfig.init(context);
        AppConfig.getDatabase().delete("store", null, null);
    }

    @Test
    public void readGivesNullUntilSavedAndTheLastSaveAfter() throws Exception {
        // Rows are keyed by name and language: the later save replaces the first one whole, and
        // the same name under Ingles is still null.
        assertNull(AppConfig.getTable("noticiasEs", "Espanol"));
        assertTrue(AppConfig.saveJsonArray("noticiasEs", "Noticias", new JSONArray("[{\"id\":1}]"), "Espanol"));
        assertEquals(1, AppConfig.getTable("noticiasEs", "Espanol").getJSONObject(0).getInt("id"));
        AppConfig.saveJsonArray("noticiasEs", "Noticias", new JSONArray("[{\"id\":2},{\"id\":3}]"), "Espanol");
        assertEquals("[{\"id\":2},{\"id\":3}]", AppConfig.getTable("noticiasEs", "Espanol").toString());
        assertNull(AppConfig.getTable("noticiasEs", "Ingles"));
    }

    @Test
    public void refreshIsDueOnlyForAnOldRow() throws Exception {
        // With no row saved the table is neither expired nor fresh, so both checks give false.
        assertFalse(AppConfig.isCacheExpired("pilotosEs", "Espanol"));
        assertFalse(AppConfig.isCacheFresh("pilotosEs", "Espanol"));
        AppConfig.saveJsonArray("pilotosEs", "Pilotos", new JSONArray("[]"), "Espanol");
        assertFalse(AppConfig.isCacheExpired("pilotosEs", "Espanol"));
        assertTrue(AppConfig.isCacheFresh("pilotosEs", "Espanol"));
        // Moving saved_at back by one REFRESH_PERIOD turns the just-saved row from fresh to
        // expired.
        AppConfig.getDatabase().execSQL("UPDATE store SET saved_at = saved_at - ?", new Object[]{AppConfig.REFRESH_PERIOD});
        assertTrue(AppConfig.isCacheExpired("pilotosEs", "Espanol"));
        assertFalse(AppConfig.isCacheFresh("pilotosEs", "Espanol"));
    }

    @Test
    public void fetchGivesTheJsonOrAnEmptyObject() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> answer(exchange, 200, "{\"mensaje\":\"OK\",\"news\":[]}"));
        server.createContext("/error", exchange -> answer(exchange, 500, "{\"mensaje\":\"Error\"}"));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("OK", AppConfig.fetchJson(base + "/ok", context).getString("mensaje"));
            // A 500 reply gives an empty object, not the error body.
            assertEquals(0, AppConfig.fetchJson(base + "/error", context).length());
        } finally {
            server.stop(0);
        }
        // Once the server has stopped, the request can't connect, and the result is again an empty
        // object.
        assertEquals(0, AppConfig.fetchJson(base + "/ok", context).length());
    }

    @Test
    public void layoutIsEmptyUntilSaved() {
        // Before any save the layout reads as an empty string; after a save it reads back exactly.
        assertEquals("", AppConfig.getConfiguration());
        AppConfig.saveConfiguration("[{\"rowOrigin\":0,\"rowDestiny\":0,\"drawableIdentifier\":\"conf_row_1\"}]");
        assertEquals("[{\"rowOrigin\":0,\"rowDestiny\":0,\"drawableIdentifier\":\"conf_row_1\"}]", AppConfig.getConfiguration());
    }

    /**
     * The exact byte length is sent as a fixed-length body, and closing the exchange ends the
     * response.
     */
    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
