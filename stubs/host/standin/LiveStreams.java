// Stand-in for the panel's live streams: <server>live/<user>/<pass>/<stream_id>.<ext> answers a small fake
// MPEG-TS file (stubs/data/live.ts) for a stream_id the panel lists, once the user and password in the path match
// an account.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;

import java.io.IOException;

public final class LiveStreams {
    /** The path of the last live stream asked for. */
    public static volatile String lastPath;

    private LiveStreams() {}

    static void handle(HttpExchange exchange, String path) throws IOException, JSONException {
        lastPath = path;
        Vod.serve(exchange, path, "live.ts");
    }
}
