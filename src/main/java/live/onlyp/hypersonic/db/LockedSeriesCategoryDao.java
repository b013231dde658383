package live.onlyp.hypersonic.db;

import java.util.List;

/**
 * Lock rows for series categories, keyed by the server's category_id.
 */
public abstract class LockedSeriesCategoryDao {
    public abstract void insert(LockedSeriesCategory lockedSeriesCategory);

    public abstract void delete(LockedSeriesCategory lockedSeriesCategory);

    public abstract void update(LockedSeriesCategory lockedSeriesCategory);

    public abstract List<LockedSeriesCategory> getAll();

    public abstract LockedSeriesCategory getOne(int categoryId);
}
