/*
 * Stand-in for the movie-database web API and its poster host, which no machine here reaches.
 * It runs in the app's host JVM, where the JVM's hosts file (hosts, beside this file) points
 * api.themoviedb.org and image.tmdb.org at this machine. Over http on port 80 it answers
 * /3/movie/popular, /3/discover/movie?with_genres=<id> (20 films a page) and /3/movie/<id>/videos,
 * computed from the data set beside it (films.json); over https on port 443 it serves the posters
 * in posters/ under /t/p/w500/<file>. Unknown films and posters answer 404.
 */
package tmdb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmdbStandIn {

    static final Path DIR = Paths.get("stubs/host/tmdb");
    static final int PAGE_SIZE = 20;
    static final String KEYSTORE = "target/tmdb.p12";
    static final String PASSWORD = "standin";
    static final Pattern VIDEOS = Pattern.compile("/3/movie/(\\d+)/videos");

    private static HttpServer api;
    private static HttpsServer posters;
    private static JSONArray films;

    /** Starts both servers, once; a later call while they run does nothing. */
    public static synchronized void start() throws Exception {
        if (api != null) {
            return;
        }
        films = new JSONObject(new String(Files.readAllBytes(DIR.resolve("films.json")), StandardCharsets.UTF_8))
                .getJSONArray("films");
        InetAddress loopback = InetAddress.getLoopbackAddress();
        api = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        api.createContext("/3/", TmdbStandIn::api);
        api.start();
        posters = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        posters.setHttpsConfigurator(new HttpsConfigurator(tls()));
        posters.createContext("/t/p/w500/", TmdbStandIn::poster);
        posters.start();
    }

    /** Stops both servers, so that every request fails as without a network. */
    public static synchronized void stop() {
        if (api != null) {
            api.stop(0);
            posters.stop(0);
            api = null;
        }
    }

    /** A self-signed certificate for the poster host, made once with keytool; clients trust it by setting. */
    static SSLContext tls() throws Exception {
        if (!Files.exists(Paths.get(KEYSTORE))) {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", KEYSTORE, "-storetype", "PKCS12", "-storepass", PASSWORD,
                    "-alias", "tmdb", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=image.tmdb.org", "-ext", "SAN=dns:image.tmdb.org").inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Any api_key in the query is never read, so requests without one succeed; the public API
        // answers 401 with status code 7 instead.
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            Matcher videos = VIDEOS.matcher(path);
            JSONObject film = videos.matches() ? film(Integer.parseInt(videos.group(1))) : null;
            if (path.equals("/3/movie/popular")) {
                send(exchange, 200, page(null, query).toString());
            } else if (path.equals("/3/discover/movie")) {
                send(exchange, 200, page(query.get("with_genres"), query).toString());
            } else if (film != null) {
                send(exchange, 200, new JSONObject().put("id", film.getInt("id")).put("results", film.getJSONArray("videos")).toString());
            } else {
                send(exchange, 404, error(34, "The resource you requested could not be found."));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, error(22, "Invalid request: " + e.getMessage()));
        }
    }

    /** One page of the films, all or those of one genre, in the API's list shape. */
    static JSONObject page(String genre, Map<String, String> query) throws JSONException {
        // Matches keep the order of films.json, while the public API sorts both lists by
        // popularity, highest first, by default.
        JSONArray matching = new JSONArray();
        for (int i = 0; i < films.length(); i++) {
            JSONObject film = films.getJSONObject(i);
            // Only a single genre id parses; a list such as 28,12, which the public API accepts,
            // throws here and answers 400.
            if (genre == null || hasGenre(film, Integer.parseInt(genre))) {
                matching.put(film);
            }
        }
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        // No upper bound is checked, unlike the public API, which rejects pages above 500.
        if (page < 1) {
            throw new IllegalArgumentException("page must be at least 1");
        }
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, matching.length()); i++) {
            JSONObject film = new JSONObject(matching.getJSONObject(i).toString());
            film.remove("videos");
            results.put(film);
        }
        return new JSONObject().put("page", page).put("results", results)
                .put("total_results", matching.length())
                .put("total_pages", (matching.length() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    static boolean hasGenre(JSONObject film, int genre) throws JSONException {
        JSONArray genres = film.getJSONArray("genre_ids");
        for (int i = 0; i < genres.length(); i++) {
            if (genres.getInt(i) == genre) {
                return true;
            }
        }
        return false;
    }

    static JSONObject film(int id) throws JSONException {
        for (int i = 0; i < films.length(); i++) {
            if (films.getJSONObject(i).getInt("id") == id) {
                return films.getJSONObject(i);
            }
        }
        return null;
    }

    static String error(int code, String message) {
        return "{\"status_code\":" + code + ",\"status_message\":" + JSONObject.quote(message) + ",\"success\":false}";
    }

    static void poster(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/t/p/w500/".length());
        Path file = DIR.resolve("posters").resolve(name);
        if (!name.matches("[\\w.-]+") || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        // Every poster is sent as image/png whatever the file holds, unlike image.tmdb.org, which
        // labels each image by its own type.
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
