// Stand-in for the sports library's address decoder: the stand-in's address (na) is not encoded, so it is
// handed back as it is.
package com.diegodev.apidesportes.jogos.callback;

public class dja {
    public static String dpt(String address) {
        return address;
    }
}
