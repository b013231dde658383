/*
 * Declares storage for PlayedGame records, with every read, count and bulk delete scoped by an int
 * user id.
 */
package live.onlyp.hypersonic.db;

import java.util.List;

public abstract class PlayedGameDao {
    public abstract List<PlayedGame> getAll(int userid);

    public abstract PlayedGame getOne(String gameId, int userid);

    /**
     * The limit caps how many records come back for that user.
     */
    public abstract List<PlayedGame> getRecent(int userid, int limit);

    public abstract void insert(PlayedGame game);

    public abstract void delete(PlayedGame game);

    public abstract void deleteAllByProfile(int userid);

    public abstract int getCount(int userid);

    public abstract void update(PlayedGame game);
}
