// Stand-in for the sports library's game item: one game, with the day ("dd/MM") and championship it is under.
package com.diegodev.apidesportes.jogos.item;

import org.json.JSONObject;

public class ItemJogos {
    private final JSONObject json;

    public ItemJogos(JSONObject json) {
        this.json = json;
    }

    public String getData() {
        return json.optString("data");
    }

    public int getIdCamp() {
        return json.optInt("idCamp");
    }

    public String getTimeA() {
        return json.optString("timeA");
    }

    public String getTimeB() {
        return json.optString("timeB");
    }

    public String getLogoA() {
        return json.optString("logoA");
    }

    public String getLogoB() {
        return json.optString("logoB");
    }

    public int getGolsA() {
        return json.optInt("golsA");
    }

    public int getGolsB() {
        return json.optInt("golsB");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getStart() {
        return json.optString("start");
    }

    public String getCampName() {
        return json.optString("campName");
    }

    public String getLogoCamp() {
        return json.optString("logoCamp");
    }
}
