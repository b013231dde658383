package live.onlyp.hypersonic.db;

import java.util.List;

/**
 * Watched series ("continue watching"); getAll returns the series, most recent first.
 */
public abstract class WatchedSeriesDao {
    public abstract void insert(WatchedSeries watchedSeries);

    public abstract void delete(WatchedSeries watchedSeries);

    public abstract void update(WatchedSeries watchedSeries);

    public abstract List<Series> getAll(int profile);

    public abstract WatchedSeries getOne(int seriesId, int profile);
}
