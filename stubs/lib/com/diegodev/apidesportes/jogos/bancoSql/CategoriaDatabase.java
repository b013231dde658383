// Stand-in for the sports library's championships database: the championships last fetched, kept in memory.
package com.diegodev.apidesportes.jogos.bancoSql;

import android.content.Context;

import com.diegodev.apidesportes.jogos.item.ItemCat;

import java.util.ArrayList;
import java.util.List;

public class CategoriaDatabase {
    private static CategoriaDatabase instance;
    private final CategoriaDao dao = new CategoriaDao();

    public static synchronized CategoriaDatabase getInstance(Context context) {
        if (instance == null) instance = new CategoriaDatabase();
        return instance;
    }

    public CategoriaDao categoriaDao() {
        return dao;
    }

    public static class CategoriaDao {
        private final List<ItemCat> rows = new ArrayList<>();

        public synchronized List<ItemCat> getTodas() {
            return new ArrayList<>(rows);
        }

        public synchronized void limpar() {
            rows.clear();
        }

        public synchronized void insertAll(List<ItemCat> items) {
            rows.addAll(items);
        }
    }
}
