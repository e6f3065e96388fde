/*
 * Stand-in for the app's web services (not part of the app). Serves every path the app requests, whatever the host,
 * on 127.0.0.1 port 80 (http) and 443 (https, with a self-signed certificate that keytool makes for the names in
 * stubs/hosts, kept in target/stubs-trust.jks). JSON answers come from stubs/data/<last path segment>.json, worked on
 * the query: lang picks the {"es":..,"en":..} texts, driver keeps the items whose drivers hold it, lastUpdate keeps the
 * items edited since; {{D+n|pattern}} and {{M+n|pattern}} become today plus n days and now plus n minutes (Mexico City).
 * The POST of get_android_fcm records UDID_Device and regID; image, video and audio files are blank placeholders.
 * The app's JVM needs -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=target/stubs-trust.jks.
 * Tests call start() and stop(); from the command line: java -cp target/classes stubs.WebServices (Ctrl-C stops it).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebServices {

    static final Path DATA = Paths.get("stubs/data");
    static final Path HOSTS = Paths.get("stubs/hosts");
    static final Path TRUST_STORE = Paths.get("target/stubs-trust.jks");
    static final String PASSWORD = "changeit";
    static final ZoneId ZONE = ZoneId.of("America/Mexico_City");
    static final Pattern DATE_TOKEN = Pattern.compile("\\{\\{([DM])([+-]\\d+)\\|([^}]*)\\}\\}");
    static final DateTimeFormatter EDIT_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");
    static final DateTimeFormatter LAST_UPDATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private static final Map<String, String> registrations = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, byte[]> media = new HashMap<>();
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;

    public static synchronized void start() throws Exception {
        if (http != null) return;
        makeMedia();
        SSLContext ssl = sslContext();
        executor = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", WebServices::handle);
            server.setExecutor(executor);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
        http = null;
        https = null;
    }

    /** UDID_Device to regID, as the POSTs of get_android_fcm sent them. */
    public static Map<String, String> registrations() {
        return registrations;
    }

    /** With the argument "keystore" (the build, before the tests' JVM starts) it only makes the trust store. */
    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("keystore")) {
            sslContext();
            return;
        }
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(WebServices::stop));
        System.out.println("Servicios web de prueba en http://127.0.0.1:80 y https://127.0.0.1:443 (Ctrl-C para detener)");
    }

    static void makeMedia() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.LIGHT_GRAY);
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        for (String ext : new String[]{"jpg", "png", "gif"}) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, ext, out);
            media.put(ext, out.toByteArray());
        }
        media.put("jpeg", media.get("jpg"));
        media.put("mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'});
        media.put("mp3", new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
    }

    static SSLContext sslContext() throws Exception {
        if (!Files.exists(TRUST_STORE) || Files.getLastModifiedTime(TRUST_STORE).compareTo(Files.getLastModifiedTime(HOSTS)) < 0) {
            StringBuilder names = new StringBuilder("ip:127.0.0.1");
            for (String line : Files.readAllLines(HOSTS)) {
                String[] fields = line.replaceAll("#.*", "").trim().split("\\s+");
                for (int i = 1; i < fields.length; i++) names.append(",dns:").append(fields[i]);
            }
            Files.createDirectories(TRUST_STORE.getParent());
            Files.deleteIfExists(TRUST_STORE);
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "stubs", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stubs", "-ext", "SAN=" + names, "-storetype", "JKS",
                    "-keystore", TRUST_STORE.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) throw new IOException("keytool no pudo crear " + TRUST_STORE);
        }
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(TRUST_STORE)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        return ssl;
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String[] segments = path.split("/");
            String name = segments.length == 0 ? "" : segments[segments.length - 1];
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            if (name.equals("get_android_fcm")) {
                Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                registrations.put(form.get("UDID_Device"), form.get("regID"));
                send(exchange, 200, "application/json; charset=utf-8", "{\"mensaje\":\"OK\"}".getBytes(StandardCharsets.UTF_8));
            } else if (name.contains(".") && media.containsKey(ext)) {
                String type = ext.equals("mp4") ? "video/mp4" : ext.equals("mp3") ? "audio/mpeg" : "image/" + (ext.equals("jpg") ? "jpeg" : ext);
                send(exchange, 200, type, media.get(ext));
            } else {
                Object json = answer(segments, name, form(exchange.getRequestURI().getRawQuery()));
                StringBuilder out = new StringBuilder();
                write(json == null ? Map.of("mensaje", "No existe " + path) : json, out);
                send(exchange, json == null ? 404 : 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The JSON of one request, or null if no data file answers its path. */
    @SuppressWarnings("unchecked")
    static Object answer(String[] segments, String name, Map<String, String> query) throws IOException {
        boolean widgetNews = segments.length > 1 && segments[segments.length - 2].equals("getnews");
        String file = widgetNews ? "getNews" : name.equals("example-section") ? "section2021" : name.replace(".json", "");
        Path data = DATA.resolve(file + ".json");
        if (file.isEmpty() || !Files.isRegularFile(data)) return null;
        Object json = localize(new Parser(dates(Files.readString(data))).value(), query.getOrDefault("lang", "es"));
        String driver = query.get("driver");
        LocalDateTime since = since(query.get("lastUpdate"));
        for (Object value : ((Map<String, Object>) json).values()) {
            if (value instanceof List) ((List<Object>) value).removeIf(item -> item instanceof Map
                    && (driver != null && !hasDriver((Map<String, Object>) item, driver)
                    || since != null && ((Map<String, Object>) item).containsKey("editDate")
                    && LocalDateTime.parse((String) ((Map<String, Object>) item).get("editDate"), EDIT_DATE).isBefore(since)));
        }
        if (widgetNews) {
            List<Object> news = (List<Object>) ((Map<String, Object>) json).get("news");
            news.removeIf(item -> !"PUB".equals(((Map<String, Object>) item).get("status")));
            int page = Integer.parseInt(name);
            ((Map<String, Object>) json).put("news", new ArrayList<>(news.subList(Math.min(news.size(), (page - 1) * 10), Math.min(news.size(), page * 10))));
        }
        return json;
    }

    static boolean hasDriver(Map<String, Object> item, String driver) {
        Object drivers = item.get("drivers");
        return drivers instanceof List && ((List<?>) drivers).stream().anyMatch(id -> String.valueOf(id).equals(driver));
    }

    /** lastUpdate "yyyy-MM-dd HH:mm"; "0000-00-00 00:00" (or none) asks for everything. */
    static LocalDateTime since(String lastUpdate) {
        try {
            return LocalDateTime.parse(lastUpdate, LAST_UPDATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String dates(String text) {
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        Matcher matcher = DATE_TOKEN.matcher(text);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            int n = Integer.parseInt(matcher.group(2));
            ZonedDateTime date = matcher.group(1).equals("D") ? now.plusDays(n) : now.plusMinutes(n);
            matcher.appendReplacement(out, Matcher.quoteReplacement(date.format(DateTimeFormatter.ofPattern(matcher.group(3), new Locale("es", "MX")))));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    static Object localize(Object value, String lang) {
        if (value instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) value;
            if (map.keySet().equals(Set.of("es", "en"))) return map.get(lang.equals("en") ? "en" : "es");
            map.replaceAll((key, item) -> localize(item, lang));
        } else if (value instanceof List) {
            ((List<Object>) value).replaceAll(item -> localize(item, lang));
        }
        return value;
    }

    static Map<String, String> form(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) return form;
        for (String pair : text.split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }

    @SuppressWarnings("unchecked")
    static void write(Object value, StringBuilder out) {
        if (value instanceof Map) {
            out.append('{');
            String comma = "";
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                out.append(comma);
                write(entry.getKey(), out);
                out.append(':');
                write(entry.getValue(), out);
                comma = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String comma = "";
            for (Object item : (List<Object>) value) {
                out.append(comma);
                write(item, out);
                comma = ",";
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        } else {
            out.append(value);
        }
    }

    /** Reads JSON into LinkedHashMap, ArrayList, String, BigDecimal, Boolean and null. */
    static class Parser {
        final String text;
        int at;

        Parser(String text) {
            this.text = text;
        }

        Object value() {
            skip();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                skip();
                if (text.charAt(at) == '}') {
                    at++;
                    return map;
                }
                do {
                    skip();
                    String key = string();
                    skip();
                    at++;
                    map.put(key, value());
                    skip();
                } while (text.charAt(at++) == ',');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                skip();
                if (text.charAt(at) == ']') {
                    at++;
                    return list;
                }
                do {
                    list.add(value());
                    skip();
                } while (text.charAt(at++) == ',');
                return list;
            }
            if (c == '"') return string();
            for (Object literal : new Object[]{true, false, null}) {
                if (text.startsWith(String.valueOf(literal), at)) {
                    at += String.valueOf(literal).length();
                    return literal;
                }
            }
            int start = at;
            while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) at++;
            return new BigDecimal(text.substring(start, at));
        }

        String string() {
            StringBuilder out = new StringBuilder();
            at++;
            for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
                if (c == '\\') {
                    c = text.charAt(at++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(text.substring(at, at + 4), 16);
                        at += 4;
                    } else if ("nrtbf".indexOf(c) >= 0) {
                        c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
                    }
                }
                out.append(c);
            }
            return out.toString();
        }

        void skip() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
        }
    }
}
