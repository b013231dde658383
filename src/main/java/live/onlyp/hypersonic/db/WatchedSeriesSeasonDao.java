/*
 * Declares the per-profile store of watched seasons, covering writes, a profile's full list, and a
 * lookup keyed by series, season number and profile together.
 */
package live.onlyp.hypersonic.db;

import java.util.List;

/**
 * Seasons each profile finished.
 */
public abstract class WatchedSeriesSeasonDao {
    public abstract void insert(WatchedSeriesSeason watchedSeriesSeason);

    public abstract void delete(WatchedSeriesSeason watchedSeriesSeason);

    public abstract void update(WatchedSeriesSeason watchedSeriesSeason);

    public abstract List<WatchedSeriesSeason> getAll(int profile);

    public abstract WatchedSeriesSeason getOne(int seriesId, int seasonNumber, int profile);
}
