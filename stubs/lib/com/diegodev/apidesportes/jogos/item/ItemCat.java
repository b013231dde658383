// Stand-in for the sports library's championship item (com.diegodev.apidesportes is not served anywhere).
package com.diegodev.apidesportes.jogos.item;

import org.json.JSONObject;

public class ItemCat {
    private final int category;
    private final String categoryname;
    private final String logo;

    public ItemCat(JSONObject json) {
        category = json.optInt("category");
        categoryname = json.optString("categoryname");
        logo = json.optString("logo");
    }

    public int getCategory() {
        return category;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getLogo() {
        return logo;
    }
}
