/*
 * Holds one page of a TMDB search. results starts as an empty list, so callers get an empty list
 * when nothing fills it.
 */
package live.onlyp.hypersonic.apiservices;

import java.util.ArrayList;
import java.util.List;

/**
 * A TMDB search answer.
 */
public class TMDBResponseAPI {
    private int total_results;
    private List<TMDBEntry> results = new ArrayList<>();

    public int getTotal_results() {
        return total_results;
    }

    public List<TMDBEntry> getResults() {
        return results;
    }
}
