// Stand-in for the sports library's games call: fetches the games of the coming days with the token, in the
// background, and stores them in JogosDatabase in place of the old ones.
package com.diegodev.apidesportes.jogos.response;

import android.content.Context;

import com.diegodev.apidesportes.jogos.bancoSql.JogosDatabase;
import com.diegodev.apidesportes.jogos.item.ItemJogos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ApiMoviesCaller {
    private final Context context;

    public ApiMoviesCaller(Context context) {
        this.context = context;
    }

    public void chamarApiMovies(String baseUrl, String token) {
        new Thread(() -> {
            JSONArray array = RpCategory.get(baseUrl + "jogos", token);
            if (array == null) return;
            List<ItemJogos> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) items.add(new ItemJogos(array.optJSONObject(i)));
            JogosDatabase.JogosDao dao = JogosDatabase.getInstance(context).jogosDao();
            synchronized (dao) {
                dao.limpar();
                dao.insertAll(items);
            }
        }).start();
    }
}
