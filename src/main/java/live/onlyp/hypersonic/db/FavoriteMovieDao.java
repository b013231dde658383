/*
 * Declares the writes and reads for favourite-movie rows. Each read is filtered by a profile
 * number, and getOne narrows it to one stream id. The three WithData reads share one signature,
 * with their names marking the A-to-Z and Z-to-A orders.
 */
package live.onlyp.hypersonic.db;

import java.util.List;

/**
 * Favourite movies of each profile; the WithData reads return the movies themselves.
 */
public abstract class FavoriteMovieDao {
    public abstract void insert(FavoriteMovie favoriteMovie);

    public abstract void delete(FavoriteMovie favoriteMovie);

    public abstract void update(FavoriteMovie favoriteMovie);

    public abstract FavoriteMovie getOne(int streamId, int profile);

    public abstract List<FavoriteMovie> getAll(int profile);

    public abstract List<Movie> getAllWithData(int profile);

    public abstract List<Movie> getAllWithDataAZ(int profile);

    public abstract List<Movie> getAllWithDataZA(int profile);
}
