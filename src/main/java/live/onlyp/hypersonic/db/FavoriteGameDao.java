/*
 * Abstract set of storage operations on FavoriteGame entries. Every lookup and delete is scoped to
 * a profile, and most are also scoped by category code.
 */
package live.onlyp.hypersonic.db;

import java.util.List;

public abstract class FavoriteGameDao {

    public abstract void insert(FavoriteGame game);

    public abstract void delete(FavoriteGame game);

    public abstract List<FavoriteGame> getByCategoryCode(String categoryCode, int profile);

    public abstract List<FavoriteGame> getAll(int profile);

    public abstract FavoriteGame getOne(String romUrl, String categoryCode, int profile);

    public abstract void deleteByRomUrl(String romUrl, String categoryCode, int profile);

    /**
     * Returns an int instead of a boolean, so callers must read the number themselves to decide
     * whether the game is a favorite.
     */
    public abstract int isFavorite(String romUrl, String categoryCode, int profile);

    public abstract void deleteAllByCategory(String categoryCode, int profile);
}
