/*
 * Declares the data access operations for series categories; updateAll is the only one with a body
 * here.
 */
package live.onlyp.hypersonic.db;

import java.util.List;

public abstract class SeriesCategoryDao {

	public abstract List<SeriesCategory> getAll();

	public abstract List<SeriesCategory> getAllWithLockStatus();

	public abstract SeriesCategory getOne(int id);

	public abstract void insert(SeriesCategory category);

	public abstract void insertMultiple(List<SeriesCategory> category);

	public abstract void nukeTable();

	public abstract void delete(SeriesCategory category);

	public abstract void update(SeriesCategory category);

	/**
	 * Clears the table and then inserts the list. The order matters, because clearing after the
	 * insert would delete the new rows, and an empty list leaves the table empty.
	 */
	public void updateAll(List<SeriesCategory> categories) {
		this.nukeTable();
		this.insertMultiple(categories);
	}
}
