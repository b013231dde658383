/*
 * Declares the per-profile store of watched episodes, covering writes, a profile's full list, and
 * lookups by episode id or by series for the last watched one.
 */
package live.onlyp.hypersonic.db;

import java.util.List;

/**
 * Watched episodes and their playback position.
 */
public abstract class WatchedSeriesEpisodeDao {
    public abstract void insert(WatchedSeriesEpisode watchedSeriesEpisode);

    public abstract void delete(WatchedSeriesEpisode watchedSeriesEpisode);

    public abstract void update(WatchedSeriesEpisode watchedSeriesEpisode);

    public abstract List<WatchedSeriesEpisode> getAll(int profile);

    public abstract WatchedSeriesEpisode getLastWatched(int seriesId, int profile);

    public abstract WatchedSeriesEpisode getOne(int episodeId, int profile);
}
