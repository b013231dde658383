// Stand-in for the sports library's championships call: fetches the championships with the token, in the
// background, and stores them in CategoriaDatabase in place of the old ones.
package com.diegodev.apidesportes.jogos.response;

import android.content.Context;
import android.util.Log;

import com.diegodev.apidesportes.jogos.bancoSql.CategoriaDatabase;
import com.diegodev.apidesportes.jogos.item.ItemCat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class RpCategory {
    private final Context context;

    public RpCategory(Context context) {
        this.context = context;
    }

    public void execute(String url, String token) {
        new Thread(() -> {
            JSONArray array = get(url, token);
            if (array == null) return;
            List<ItemCat> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) items.add(new ItemCat(array.optJSONObject(i)));
            CategoriaDatabase.CategoriaDao dao = CategoriaDatabase.getInstance(context).categoriaDao();
            synchronized (dao) {
                dao.limpar();
                dao.insertAll(items);
            }
        }).start();
    }

    /** GETs a JSON array with the token; null (logged) when the call fails or is refused. */
    static JSONArray get(String url, String token) {
        Request request = new Request.Builder().url(url).header("Authorization", "Bearer " + token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.e("apidesportes", url + ": " + response.code());
                return null;
            }
            return new JSONArray(response.body().string());
        } catch (IOException | JSONException e) {
            Log.e("apidesportes", url, e);
            return null;
        }
    }
}
