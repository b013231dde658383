/*
 * Holds one season as a single list of episodes with a getter and setter; the list is null until
 * set.
 */
package live.onlyp.hypersonic.apiservices;

import java.util.List;

public class SeriesSeasonAPI {
    private List<SeriesEpisodeAPI> episodes;

    public List<SeriesEpisodeAPI> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<SeriesEpisodeAPI> episodes) {
        this.episodes = episodes;
    }
}
