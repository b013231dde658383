// Stand-in for the servers the app talks to (the reseller's server, the IPTV panel, and the hosts the code
// names outright): one small HTTP server on a loopback port that answers from the data files in stubs/data.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    private static HttpServer server;

    private StandInServer() {}

    /**
     * The server's base address ("http://127.0.0.1:port/"), starting it on first use. Starting it sets the
     * settings that point this machine's requests at it: standin.url, and http.proxyHost/http.proxyPort, so
     * that the hosts the code names outright (api.themoviedb.org, cdn.example) reach it as their proxy; and
     * https.proxyHost/https.proxyPort with javax.net.ssl.trustStore for the HTTPS ones (see Tunnel).
     */
    public static synchronized String url() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", StandInServer::handle);
            ExecutorService threads = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(threads);
            server.start();
            String host = server.getAddress().getAddress().getHostAddress();
            String port = String.valueOf(server.getAddress().getPort());
            System.setProperty("standin.url", "http://" + host + ":" + port + "/");
            System.setProperty("http.proxyHost", host);
            System.setProperty("http.proxyPort", port);
            try {
                System.setProperty("https.proxyPort", String.valueOf(Tunnel.start(threads)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("https.proxyHost", host);
        }
        return System.getProperty("standin.url");
    }

    static File data(String path) {
        return new File(System.getProperty("standin.data", "stubs/data"), path);
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            // a request through the HTTPS tunnel names its host only in its Host header
            if (exchange instanceof HttpsExchange) uri = URI.create("https://" + exchange.getRequestHeaders().getFirst("Host") + uri);
            String path = uri.getPath();
            if (uri.getHost() == null && path.startsWith("/login/")) {
                reply(exchange, 200, login(new JSONObject(body(exchange))).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            boolean local = uri.getHost() == null;
            String[] part = path.split("/");
            if (local && "get_series_info".equals(Panel.query(uri).get("action"))) { Vod.seriesInfo(exchange, uri); return; }
            if (local && path.matches("/panel/(movie|series)/.*")) { Vod.stream(exchange, path); return; }
            if ("api.themoviedb.org".equals(uri.getHost()) && path.matches("/3/(movie|tv)/\\d+/videos")) { Vod.tmdbVideos(exchange, part[3]); return; }
            if (local && path.equals("/panel/player_api.php")) { Panel.playerApi(exchange, uri); return; }
            if (local && path.equals("/panel/xmltv.php")) { Panel.xmltv(exchange, uri); return; }
            if (local && path.startsWith("/categories/") && part.length == 4) {
                reply(exchange, 200, Panel.categories(part[2], new JSONObject(body(exchange))).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (local && path.startsWith("/ping/") && part.length == 3) { Panel.ping(exchange, part[2]); return; }
            // the licence server refuses every request
            if (local && path.startsWith("/licence/")) { reply(exchange, 403, new byte[0]); return; }
            if ("api.themoviedb.org".equals(uri.getHost()) && path.startsWith("/3/search/")) { Panel.tmdbSearch(exchange, uri, part[3]); return; }
            if ("api.themoviedb.org".equals(uri.getHost()) && path.matches("/3/movie/\\d+/images")) { Panel.tmdbImages(exchange, uri, part[3]); return; }
            if (uri.getHost() == null && path.startsWith("/panel/live/")) { LiveStreams.handle(exchange, path); return; }
            if (uri.getHost() == null && path.startsWith("/sports/")) { Sports.handle(exchange, path); return; }
            // a proxied request for a named host is answered from files/<host>/<path>, a local one from files/<path>
            File file = data("files/" + (uri.getHost() == null ? "" : uri.getHost()) + path);
            if (file.isFile()) {
                reply(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        } catch (JSONException e) {
            reply(exchange, 400, new byte[0]);
        } finally {
            exchange.close();
        }
    }

    /** Checks the username and password against accounts.json; the account's settings on success. */
    static JSONObject login(JSONObject request) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(data("accounts.json").toPath()), StandardCharsets.UTF_8);
        JSONArray accounts = new JSONArray(text.replace("{base}", url()));
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("username").equals(request.optString("username"))) {
                if (!account.getString("password").equals(request.optString("password"))) break;
                return new JSONObject().put("status", "ok").put("settings", account.getJSONObject("settings"));
            }
        }
        return new JSONObject().put("status", "error").put("message", "Usuário ou senha inválidos.");
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
