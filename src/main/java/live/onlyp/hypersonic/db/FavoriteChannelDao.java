/*
 * Declares the writes and reads for favourite-channel rows. Every read takes a profile number, and
 * getOne looks up a single stream id within that profile.
 */
package live.onlyp.hypersonic.db;

import java.util.List;

/**
 * Favourite channels of each profile.
 */
public abstract class FavoriteChannelDao {
    public abstract void insert(FavoriteChannel favoriteChannel);

    public abstract void delete(FavoriteChannel favoriteChannel);

    public abstract void update(FavoriteChannel favoriteChannel);

    public abstract List<FavoriteChannel> getAll(int profile);

    public abstract FavoriteChannel getOne(int streamId, int profile);
}
