// Stand-in for the panel's live streams: <server>live/<user>/<pass>/<stream_id>.<ext> answers a small fake
// MPEG-TS file (stubs/data/live.ts) once the user and password in the path match an account.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;

public final class LiveStreams {
    /** The path of the last live stream asked for. */
    public static volatile String lastPath;

    private LiveStreams() {}

    static void handle(HttpExchange exchange, String path) throws IOException, JSONException {
        lastPath = path;
        String[] parts = path.split("/"); // "", "panel", "live", user, password, "<stream_id>.<ext>"
        boolean known = parts.length == 6 && "ok".equals(StandInServer.login(
                new JSONObject().put("username", parts[3]).put("password", parts[4])).getString("status"));
        StandInServer.reply(exchange, known ? 200 : 403, known ? Files.readAllBytes(StandInServer.data("live.ts").toPath()) : new byte[0]);
    }
}
