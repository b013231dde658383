/*
 * Carries a series response as one map of episode lists.
 */
package live.onlyp.hypersonic.apiservices;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class SeriesResponseAPI {
    /**
     * Gson fills this from the JSON key episodes, and each string key maps to one list of
     * episodes.
     */
    @SerializedName("episodes")
    private HashMap<String, List<SeriesEpisodeAPI>> seasons;

    public HashMap<String, List<SeriesEpisodeAPI>> getSeasons() {
        return seasons;
    }

    public void setSeasons(HashMap<String, List<SeriesEpisodeAPI>> seasons) {
        this.seasons = seasons;
    }
}
