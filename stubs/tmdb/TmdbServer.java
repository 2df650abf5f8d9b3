// Stand-in for the TMDB API, which can't be reached here: a small HTTP server on 127.0.0.1 that
// answers the calls the app makes from the made-up catalogue.json beside it. See README.
package tmdb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves TMDB-style JSON from catalogue.json on loopback: handle matches the path against CALLS,
 * and answer filters titles by kind and search query and sorts popular and top-rated lists.
 */
public class TmdbServer {
    private static final Pattern CALLS = Pattern.compile("/3/(?:trending/all/day|(tv|movie)/(popular|top_rated)|search/(tv|movie))");

    private final JSONArray catalogue;
    private final HttpServer server;

    /** Starts serving on the given port; 0 takes a free one. */
    public TmdbServer(int port) throws IOException, JSONException {
        try (InputStream in = TmdbServer.class.getResourceAsStream("catalogue.json")) {
            catalogue = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/3/", this::handle);
        server.start();
    }

    /** The base URL to give the app as the system property tmdb.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Unlike TMDB, which refuses calls without a valid API key, this accepts any request.
     */
    private void handle(HttpExchange exchange) throws IOException {
        Matcher call = CALLS.matcher(exchange.getRequestURI().getPath());
        byte[] body;
        int status = 200;
        if (!call.matches()) {
            status = 404;
            body = "{\"status_message\":\"The resource you requested could not be found.\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                body = answer(call, query(exchange.getRequestURI().getRawQuery())).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Trending: every title; popular and top rated: one kind, sorted; search: one kind, matching the query. */
    private JSONObject answer(Matcher call, String query) throws JSONException {
        String kind = call.group(1) != null ? call.group(1) : call.group(3);
        List<JSONObject> results = new ArrayList<>();
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject title = catalogue.getJSONObject(i);
            boolean tv = title.has("original_name");
            if (kind != null && kind.equals("tv") != tv) {
                continue;
            }
            if (call.group(3) != null && !(holds(title.optString(tv ? "name" : "title"), query)
                    || holds(title.optString(tv ? "original_name" : "original_title"), query))) {
                continue;
            }
            results.add(title);
        }
        if (call.group(2) != null) {
            String key = call.group(2).equals("popular") ? "popularity" : "vote_average";
            results.sort(Comparator.comparingDouble((JSONObject title) -> title.optDouble(key)).reversed());
        }
        // The page parameter is ignored: every answer is page 1 without total_pages or
        // total_results, unlike TMDB, which pages its lists.
        return new JSONObject().put("page", 1).put("results", new JSONArray(results));
    }

    private static boolean holds(String text, String query) {
        return text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    private static String query(String rawQuery) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith("query=")) {
                    return URLDecoder.decode(pair.substring("query=".length()), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }
}
