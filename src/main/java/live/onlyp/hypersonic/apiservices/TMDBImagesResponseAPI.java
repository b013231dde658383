/*
 * Holds an images answer as lists of backdrop and logo entries plus an id, filled by Gson through
 * the Retrofit converter in TMDBAPI.
 */
package live.onlyp.hypersonic.apiservices;

import java.util.List;

public class TMDBImagesResponseAPI {
    private List<TMDBBackdropEntry> backdrops;
    /**
     * id is a String here, while TMDBAPI takes ids as int and converts them with String.valueOf.
     */
    private String id;
    private List<TMDBLogoEntry> logos;


    public List<TMDBBackdropEntry> getBackdrops() {
        return backdrops;
    }

    public String getId() {
        return id;
    }

    public List<TMDBLogoEntry> getLogos() {
        return logos;
    }

    public void setBackdrops(List<TMDBBackdropEntry> backdrops) {
        this.backdrops = backdrops;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogos(List<TMDBLogoEntry> logos) {
        this.logos = logos;
    }
}
