// Stand-in for the panel's films and series: player_api.php?action=get_series_info answers the seasons of a series
// from stubs/data/series_info.json, and <server>movie|series/<user>/<pass>/<id>.<ext> serves a small placeholder
// file (stubs/data/vod.mp4); both only once the user and password match an account.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Vod {
    /** The paths of the streams asked for, oldest first. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private Vod() {}

    static boolean known(String user, String password) throws IOException, JSONException {
        return "ok".equals(StandInServer.login(new JSONObject().put("username", user).put("password", password)).getString("status"));
    }

    /** GET <server>player_api.php?action=get_series_info&username=&password=&series_id= */
    static void seriesInfo(HttpExchange exchange, URI uri) throws IOException, JSONException {
        JSONObject query = new JSONObject();
        for (String pair : uri.getQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        if (!known(query.optString("username"), query.optString("password"))) {
            StandInServer.reply(exchange, 401, new byte[0]);
            return;
        }
        JSONObject all = new JSONObject(new String(Files.readAllBytes(StandInServer.data("series_info.json").toPath()), StandardCharsets.UTF_8));
        JSONObject series = all.optJSONObject(query.optString("series_id"));
        StandInServer.reply(exchange, series == null ? 404 : 200, series == null ? new byte[0] : series.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET <server>movie|series/<user>/<pass>/<id>.<ext> */
    static void stream(HttpExchange exchange, String path) throws IOException, JSONException {
        requests.add(path);
        String[] parts = path.split("/"); // "", "panel", "movie" or "series", user, password, "<id>.<ext>"
        boolean ok = parts.length == 6 && known(parts[3], parts[4]);
        StandInServer.reply(exchange, ok ? 200 : 403, ok ? Files.readAllBytes(StandInServer.data("vod.mp4").toPath()) : new byte[0]);
    }
}
