package live.onlyp.hypersonic.db;

import java.util.List;

/**
 * Watched movies and their playback position; getAll returns the movies, most recent first.
 */
public abstract class WatchedMovieDao {
    public abstract void insert(WatchedMovie watchedMovie);

    public abstract void delete(WatchedMovie watchedMovie);

    public abstract void update(WatchedMovie watchedMovie);

    public abstract List<Movie> getAll(int profile);

    public abstract WatchedMovie getOne(int movieId, int profile);
}
