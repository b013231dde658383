// Stand-in for the TMDB API (api.themoviedb.org, reached as a proxy): title search, videos and images of the
// films and series in stubs/data/tmdb.json.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public final class Tmdb {
    private Tmdb() {}

    /** /3/search/movie|tv?query=, /3/movie|tv/{id}/videos, /3/movie/{id}/images?language= */
    static void handle(HttpExchange exchange, URI uri) throws IOException, JSONException {
        String[] parts = uri.getPath().split("/"); // "", "3", "search" or "movie"/"tv", ...
        String query = "", language = null;
        for (String pair : (uri.getQuery() == null ? "" : uri.getQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("query")) query = kv.length > 1 ? kv[1] : "";
            if (kv[0].equals("language") && parts.length > 4 && parts[4].equals("images")) language = kv.length > 1 ? kv[1] : null;
        }
        JSONObject data = new JSONObject(new String(Files.readAllBytes(StandInServer.data("tmdb.json").toPath()), StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject();
        if (parts.length == 4 && parts[2].equals("search")) {
            JSONArray found = new JSONArray();
            JSONArray entries = data.getJSONArray(parts[3]);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = new JSONObject(entries.getJSONObject(i).toString());
                String title = entry.optString("title", entry.optString("name"));
                if (!query.isEmpty() && title.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                    entry.remove("videos");
                    entry.remove("backdrops");
                    entry.remove("logos");
                    found.put(entry);
                }
            }
            answer.put("page", 1).put("results", found).put("total_results", found.length());
        } else if (parts.length == 5) {
            JSONObject entry = null;
            JSONArray entries = data.getJSONArray(parts[2]);
            for (int i = 0; i < entries.length(); i++) {
                if (String.valueOf(entries.getJSONObject(i).getInt("id")).equals(parts[3])) entry = entries.getJSONObject(i);
            }
            if (entry == null) {
                StandInServer.reply(exchange, 404, new byte[0]);
                return;
            }
            answer.put("id", entry.getInt("id"));
            if (parts[4].equals("videos")) {
                answer.put("results", entry.optJSONArray("videos") == null ? new JSONArray() : entry.getJSONArray("videos"));
            } else {
                for (String kind : new String[]{"backdrops", "logos"}) {
                    JSONArray all = entry.optJSONArray(kind) == null ? new JSONArray() : entry.getJSONArray(kind), some = new JSONArray();
                    for (int i = 0; i < all.length(); i++) {
                        if (language == null || language.equals(all.getJSONObject(i).optString("iso_639_1"))) some.put(all.get(i));
                    }
                    answer.put(kind, some);
                }
            }
        }
        StandInServer.reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
