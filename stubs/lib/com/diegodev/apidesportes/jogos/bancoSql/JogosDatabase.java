// Stand-in for the sports library's games database: the games last fetched, kept in memory, found by day or
// by championship.
package com.diegodev.apidesportes.jogos.bancoSql;

import android.content.Context;

import com.diegodev.apidesportes.jogos.item.ItemJogos;

import java.util.ArrayList;
import java.util.List;

public class JogosDatabase {
    private static JogosDatabase instance;
    private final JogosDao dao = new JogosDao();

    public static synchronized JogosDatabase getInstance(Context context) {
        if (instance == null) instance = new JogosDatabase();
        return instance;
    }

    public JogosDao jogosDao() {
        return dao;
    }

    public static class JogosDao {
        private final List<ItemJogos> rows = new ArrayList<>();

        public synchronized List<ItemJogos> getJogosPorData(String data) {
            List<ItemJogos> found = new ArrayList<>();
            for (ItemJogos jogo : rows) if (jogo.getData().equals(data)) found.add(jogo);
            return found;
        }

        public synchronized List<ItemJogos> getJogosPorIdCamp(int idCamp) {
            List<ItemJogos> found = new ArrayList<>();
            for (ItemJogos jogo : rows) if (jogo.getIdCamp() == idCamp) found.add(jogo);
            return found;
        }

        public synchronized void limpar() {
            rows.clear();
        }

        public synchronized void insertAll(List<ItemJogos> items) {
            rows.addAll(items);
        }
    }
}
