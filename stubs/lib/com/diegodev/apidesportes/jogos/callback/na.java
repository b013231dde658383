// Stand-in for the sports library's hidden base address: here the setting standin.url (this machine's
// stand-in server) followed by "sports/".
package com.diegodev.apidesportes.jogos.callback;

public class na {
    public static String ae() {
        return System.getProperty("standin.url", "http://127.0.0.1/") + "sports/";
    }
}
