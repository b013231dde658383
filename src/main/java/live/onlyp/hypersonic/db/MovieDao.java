/*
 * Declares the movie operations, which an implementing class supplies as SQL: writes, category
 * listings in several orders, single lookups, bounded listings and a text search. updateAll is
 * concrete and replaces the table's content by calling nukeTable and then insertMultiple.
 */
package live.onlyp.hypersonic.db;

import java.util.List;

public abstract class MovieDao {
    public abstract void insert(Movie movie);

    public abstract void insertMultiple(List<Movie> movies);

    public abstract void nukeTable();

    public abstract void update(Movie movie);

    public abstract void delete(Movie movie);

    // Replaces the whole table content with the given items.
    public void updateAll(List<Movie> items) {
        // Clearing must run before inserting, or the fresh rows would be deleted too.
        nukeTable();
        insertMultiple(items);
    }

    public abstract List<Movie> getFromCategory(int categoryId);

    public abstract List<Movie> getFromCategoryAZ(int categoryId);

    public abstract List<Movie> getFromCategoryZA(int categoryId);

    /**
     * One lookup takes an id and the other takes a num, matching the two integer keys that Movie
     * carries.
     */
    public abstract Movie getOne(int id);

    public abstract Movie getOneByNum(int num);

    public abstract List<Movie> getAll();

    /**
     * Overloads take a count, with or without a category id, to limit how many movies come back.
     */
    public abstract List<Movie> getFirsts(int count);

    public abstract List<Movie> getFirsts(int count, int categoryId);

    public abstract List<Movie> getLasts(int count);

    public abstract List<Movie> getLasts(int count, int categoryId);

    public abstract List<Movie> getRandoms(int count, int categoryId);

    public abstract List<Movie> search(String str);
}
