// Stand-in for the panel's films and series and for TMDB's videos: get_series_info answers a series' seasons from
// stubs/data/panel/get_series_info.json, <server>movie|series/<user>/<pass>/<id>.<ext> serves a small placeholder
// file (stubs/data/vod.mp4) for an id the panel lists, both once the user and password match an account;
// api.themoviedb.org's /3/movie|tv/ID/videos answers from stubs/data/tmdb/videos.json.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public final class Vod {
    /** The paths of the streams asked for, oldest first. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private Vod() {}

    /** GET /panel/player_api.php?action=get_series_info&username&password&series_id */
    static void seriesInfo(HttpExchange exchange, URI uri) throws IOException, JSONException {
        Map<String, String> q = Panel.query(uri);
        JSONObject series = new JSONObject(Panel.text("panel/get_series_info.json")).optJSONObject(String.valueOf(q.get("series_id")));
        if (!Panel.account(q.get("username"), q.get("password"))) {
            StandInServer.reply(exchange, 401, new byte[0]);
        } else {
            StandInServer.reply(exchange, series == null ? 404 : 200, series == null ? new byte[0] : series.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** GET /panel/movie|series/USER/PASS/ID.EXT */
    static void stream(HttpExchange exchange, String path) throws IOException, JSONException {
        requests.add(path);
        serve(exchange, path, "vod.mp4");
    }

    /**
     * A stream path "/panel/KIND/USER/PASS/ID.EXT" answers the data file once the user and password match an
     * account, and 404 for an id the panel's data does not list (a live or movie stream_id, a series episode id).
     */
    static void serve(HttpExchange exchange, String path, String file) throws IOException, JSONException {
        String[] parts = path.split("/");
        boolean ok = parts.length == 6 && Panel.account(parts[3], parts[4]);
        String id = Pattern.quote(parts[parts.length - 1].replaceFirst("\\.[^.]*$", ""));
        String list = parts[2].equals("live") ? "get_live_streams" : parts[2].equals("movie") ? "get_vod_streams" : "get_series_info";
        boolean listed = ok && Pattern.compile(parts[2].equals("series") ? "\"id\":\\s*\"" + id + "\"" : "\"stream_id\":\\s*" + id + "\\b")
                .matcher(Panel.text("panel/" + list + ".json")).find();
        StandInServer.reply(exchange, !ok ? 403 : listed ? 200 : 404, listed ? Files.readAllBytes(StandInServer.data(file).toPath()) : new byte[0]);
    }

    /** GET api.themoviedb.org/3/movie|tv/ID/videos */
    static void tmdbVideos(HttpExchange exchange, String id) throws IOException, JSONException {
        JSONArray videos = new JSONObject(Panel.text("tmdb/videos.json")).optJSONArray(id);
        byte[] body = new JSONObject().put("id", Integer.parseInt(id)).put("results", videos).toString().getBytes(StandardCharsets.UTF_8);
        StandInServer.reply(exchange, videos == null ? 404 : 200, videos == null ? new byte[0] : body);
    }
}
