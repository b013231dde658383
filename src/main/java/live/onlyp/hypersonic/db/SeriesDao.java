/*
 * Declares the storage operations for Series records: reads by category, recency, number, series
 * id, row id and text query, plus single and bulk writes. Subclasses supply every operation except
 * updateAll, which is built from two of the abstract ones.
 */
package live.onlyp.hypersonic.db;

import java.util.List;

public abstract class SeriesDao {

    public abstract List<Series> getAll();

    public abstract List<Series> getLasts(int limit);

    public abstract List<Series> getFromCategory(int categoryId);

    public abstract List<Series> getFromCategoryAZ(int categoryId);

    public abstract List<Series> getFromCategoryZA(int categoryId);

    public abstract List<Series> getLasts(int limit, int categoryId);

    public abstract Series getOneByNum(int num);

    public abstract Series getOneBySeriesId(int seriesId);

    public abstract List<Series> search(String query);

    public abstract Series getOne(int id);

    public abstract void insert(Series series);

    public abstract void insertMultiple(List<Series> categories);

    public abstract void update(Series series);

    public abstract void delete(Series series);

    public abstract void nukeTable();

    /**
     * Replaces the whole table's contents: nukeTable must run first so insertMultiple starts from
     * an empty table, and reversing the two calls would wipe the rows just inserted.
     */
    public void updateAll(List<Series> channels) {
        nukeTable();
        insertMultiple(channels);
    }
}
