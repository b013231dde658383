/*
 * Holds the body of a TMDB videos call: the id and its list of video entries, both null until set.
 */
package live.onlyp.hypersonic.apiservices;

import java.util.List;

public class TMDBVideosResponseAPI {
    private String id;
    private List<TMDBVideoEntry> results;

    public String getId() {
        return id;
    }

    public List<TMDBVideoEntry> getResults() {
        return results;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setResults(List<TMDBVideoEntry> results) {
        this.results = results;
    }
}
