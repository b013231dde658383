package live.onlyp.hypersonic.db;

import java.util.List;

/**
 * Lock rows for channel categories, keyed by the server's category_id.
 */
public abstract class LockedChannelCategoryDao {
    public abstract void insert(LockedChannelCategory lockedChannelCategory);

    public abstract void delete(LockedChannelCategory lockedChannelCategory);

    public abstract void update(LockedChannelCategory lockedChannelCategory);

    public abstract List<LockedChannelCategory> getAll();

    public abstract LockedChannelCategory getOne(int categoryId);
}
