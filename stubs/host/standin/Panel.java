// Stand-in for the IPTV panel, the reseller's category and ping endpoints and the TMDB API: each answer is
// built from the data files in stubs/data (panel/, tmdb/) after checking what the real service checks.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Panel {
    /** The users that pinged, with the time of their last ping. */
    static final Map<String, Long> pings = new ConcurrentHashMap<>();

    private Panel() {}

    static String text(String path) throws IOException {
        return new String(Files.readAllBytes(StandInServer.data(path).toPath()), StandardCharsets.UTF_8)
                .replace("{base}", StandInServer.url());
    }

    static Map<String, String> query(URI uri) {
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() == null) return query;
        for (String pair : uri.getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    static boolean account(String user, String pass) throws IOException, JSONException {
        return "ok".equals(StandInServer.login(new JSONObject().put("username", user).put("password", pass)).getString("status"));
    }

    static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET /panel/player_api.php?username&password&action: the action's list (panel/ACTION.json). */
    static void playerApi(HttpExchange exchange, URI uri) throws IOException, JSONException {
        Map<String, String> q = query(uri);
        File list = StandInServer.data("panel/" + q.get("action") + ".json");
        if (!account(q.get("username"), q.get("password"))) {
            StandInServer.reply(exchange, 401, new byte[0]);
        } else if (!list.isFile()) {
            StandInServer.reply(exchange, 404, new byte[0]);
        } else {
            StandInServer.reply(exchange, 200, text("panel/" + list.getName()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** GET /panel/xmltv.php?username&password: the guide, its times ({now+M}) M minutes from the current hour. */
    static void xmltv(HttpExchange exchange, URI uri) throws IOException, JSONException {
        Map<String, String> q = query(uri);
        if (!account(q.get("username"), q.get("password"))) {
            StandInServer.reply(exchange, 401, new byte[0]);
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long hour = System.currentTimeMillis() / 3600000 * 3600000;
        Matcher m = Pattern.compile("\\{now([+-]\\d+)\\}").matcher(text("panel/epg.xml"));
        StringBuffer xml = new StringBuffer();
        while (m.find()) m.appendReplacement(xml, format.format(new Date(hour + Long.parseLong(m.group(1)) * 60000)));
        m.appendTail(xml);
        StandInServer.reply(exchange, 200, xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** POST /categories/live|movies|series/APP_KEY {usercheckhash, username, password}: that kind's categories. */
    static JSONObject categories(String kind, JSONObject request) throws IOException, JSONException {
        String user = request.optString("username");
        String pass = request.optString("password");
        if (!md5(user + pass).equals(request.optString("usercheckhash")) || !account(user, pass)) {
            return new JSONObject().put("status", "error");
        }
        return new JSONObject().put("status", "ok").put("categories", new JSONArray(text("panel/categories_" + kind + ".json")));
    }

    /** GET /ping/USERNAME: records that the user is online. */
    static void ping(HttpExchange exchange, String user) throws IOException {
        pings.put(user, System.currentTimeMillis());
        StandInServer.reply(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
    }

    /** GET api.themoviedb.org/3/search/movie|tv?query=: the entries of tmdb/movie|tv.json whose title holds it. */
    static void tmdbSearch(HttpExchange exchange, URI uri, String kind) throws IOException, JSONException {
        // No API key or bearer token is checked here, unlike TMDB, which refuses a request that
        // carries neither with a 401.
        String query = query(uri).getOrDefault("query", "").toLowerCase(Locale.ROOT);
        JSONArray all = new JSONArray(text("tmdb/" + kind + ".json"));
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject entry = all.getJSONObject(i);
            if (!query.isEmpty() && entry.optString(kind.equals("tv") ? "name" : "title").toLowerCase(Locale.ROOT).contains(query)) found.put(entry);
        }
        // The answer is always a single page with no total_pages field, unlike TMDB's search,
        // which pages its results and reports total_pages alongside page and total_results.
        JSONObject answer = new JSONObject().put("page", 1).put("total_results", found.length()).put("results", found);
        StandInServer.reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET api.themoviedb.org/3/movie/ID/images?language=: the movie's logos and backdrops in that language (any without). */
    static void tmdbImages(HttpExchange exchange, URI uri, String id) throws IOException, JSONException {
        // As in tmdbSearch, no API key is checked before answering, unlike TMDB, which answers 401
        // without one.
        File file = StandInServer.data("tmdb/images_" + id + ".json");
        if (!file.isFile()) {
            StandInServer.reply(exchange, 404, new byte[0]);
            return;
        }
        String language = query(uri).get("language");
        JSONObject images = new JSONObject(text("tmdb/" + file.getName()));
        JSONObject answer = new JSONObject().put("id", id);
        for (String kind : new String[] {"logos", "backdrops"}) {
            JSONArray chosen = new JSONArray();
            JSONArray all = images.getJSONArray(kind);
            for (int i = 0; i < all.length(); i++) {
                if (language == null || language.equals(all.getJSONObject(i).optString("iso_639_1"))) chosen.put(all.get(i));
            }
            answer.put(kind, chosen);
        }
        StandInServer.reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
