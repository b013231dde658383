package live.onlyp.hypersonic.db;

import java.util.List;

/**
 * Lock rows for movie categories, keyed by the server's category_id.
 */
public abstract class LockedMovieCategoryDao {
    public abstract void insert(LockedMovieCategory lockedMovieCategory);

    public abstract void delete(LockedMovieCategory lockedMovieCategory);

    public abstract void update(LockedMovieCategory lockedMovieCategory);

    public abstract List<LockedMovieCategory> getAll();

    public abstract LockedMovieCategory getOne(int categoryId);
}
