package live.onlyp.hypersonic.apiservices;

/**
 * One video in a TMDB videos answer; key is its YouTube id.
 */
public class TMDBVideoEntry {
    private String key;

    public String getKey() {
        return key;
    }
}
