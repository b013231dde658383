/*
 * Declares the writes and reads for favourite-series rows. Each read is filtered by a profile
 * number, and getOne narrows it to one series id. The three WithData reads share one signature,
 * with their names marking the A-to-Z and Z-to-A orders.
 */
package live.onlyp.hypersonic.db;

import java.util.List;

/**
 * Favourite series of each profile; the WithData reads return the series themselves.
 */
public abstract class FavoriteSeriesDao {
    public abstract void insert(FavoriteSeries favoriteSeries);

    public abstract void delete(FavoriteSeries favoriteSeries);

    public abstract void update(FavoriteSeries favoriteSeries);

    public abstract FavoriteSeries getOne(int seriesId, int profile);

    public abstract List<FavoriteSeries> getAll(int profile);

    public abstract List<Series> getAllWithData(int profile);

    public abstract List<Series> getAllWithDataAZ(int profile);

    public abstract List<Series> getAllWithDataZA(int profile);
}
