// Stand-in for the sports API the sports library calls: championships and the games of the coming days, for
// a known token, from stubs/data/sports.json (each game's day is given as days from today, São Paulo time).
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

final class Sports {
    private Sports() {}

    static void handle(HttpExchange exchange, String path) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(StandInServer.data("sports.json").toPath()),
                StandardCharsets.UTF_8));
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        boolean known = false;
        JSONArray tokens = data.getJSONArray("tokens");
        for (int i = 0; i < tokens.length(); i++) known |= ("Bearer " + tokens.getString(i)).equals(auth);
        if (!known) {
            StandInServer.reply(exchange, 401, new byte[0]);
            return;
        }
        JSONArray championships = data.getJSONArray("championships");
        JSONArray answer;
        if (path.equals("/sports/campeonatos")) {
            answer = championships;
        } else if (path.equals("/sports/jogos")) {
            answer = games(data.getJSONArray("games"), championships);
        } else {
            StandInServer.reply(exchange, 404, new byte[0]);
            return;
        }
        StandInServer.reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The games from today to four days on, dated "dd/MM", with their championship's name and logo. */
    static JSONArray games(JSONArray games, JSONArray championships) throws JSONException {
        LocalDate today = LocalDate.now(ZoneId.of("America/Sao_Paulo"));
        DateTimeFormatter ddMM = DateTimeFormatter.ofPattern("dd/MM");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = new JSONObject(games.getJSONObject(i).toString());
            int day = game.getInt("day");
            if (day < 0 || day > 4) continue;
            String date = today.plusDays(day).format(ddMM);
            game.put("data", date).put("start", date + " " + game.getString("time"));
            for (int c = 0; c < championships.length(); c++) {
                JSONObject camp = championships.getJSONObject(c);
                if (camp.getInt("category") == game.getInt("idCamp")) {
                    game.put("campName", camp.getString("categoryname")).put("logoCamp", camp.getString("logo"));
                }
            }
            answer.put(game);
        }
        return answer;
    }
}
