// Stand-in for the sports library's clock helper: stores the current São Paulo date and time (from this
// device's clock) as "ClienteSetup"/"DataAtual", where the sports page reads today's date.
package com.diegodev.apidesportes.jogos.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SharedUtil {
    public static void salvarHoraRedeSaoPaulo(Context context) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
        context.getSharedPreferences("ClienteSetup", Context.MODE_PRIVATE).edit()
                .putString("DataAtual", format.format(new Date())).apply();
    }
}
