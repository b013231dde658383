package live.onlyp.hypersonic.db;

import java.util.List;

/**
 * Channels each profile watched; getLasts gives the ten most recent.
 */
public abstract class WatchedChannelDao {
    public abstract void insert(WatchedChannel watchedChannel);

    public abstract List<WatchedChannel> getLasts(int profile);

    public abstract List<WatchedChannel> getAll(int profile);

    public abstract WatchedChannel getOne(int streamId, int profile);
}
