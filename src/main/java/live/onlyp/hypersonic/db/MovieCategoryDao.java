/*
 * Declares the movie-category operations that an implementing class supplies as SQL. updateAll is
 * the one concrete method, and it is built from two of the abstract ones.
 */
package live.onlyp.hypersonic.db;

import java.util.List;

public abstract class MovieCategoryDao {
    public abstract void insert(MovieCategory category);

    public abstract void insertMultiple(List<MovieCategory> catories);

    public abstract void nukeTable();

    public abstract void update(MovieCategory category);

    public abstract void delete(MovieCategory category);

    // Replaces the whole table content with the given items.
    public void updateAll(List<MovieCategory> items) {
        // The delete must come first; swapping the two calls would erase the rows just inserted.
        nukeTable();
        insertMultiple(items);
    }

    public abstract List<MovieCategory> getAll();

    public abstract MovieCategory getOne(int id);

    /**
     * Returns categories with their locked flag taken from a separate table of locked categories.
     */
    public abstract List<MovieCategory> getAllWithLockStatus();
}
