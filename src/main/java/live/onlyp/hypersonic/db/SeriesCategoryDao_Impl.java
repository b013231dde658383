/*
 * Implements SeriesCategoryDao on Room for the series_categories table. Writes go through an
 * insertion adapter, a deletion adapter, an update adapter and a shared delete-all statement, all
 * built once in the constructor, and each write runs in its own transaction. updateAll wraps the
 * base class's clear-then-insert sequence in one outer transaction, so both steps commit or roll
 * back together. Reads copy cursor rows into new SeriesCategory objects, and getAllWithLockStatus
 * takes the locked flag from a LEFT JOIN with locked_series_categories instead of the table's own
 * locked column.
 */
package live.onlyp.hypersonic.db;

import android.database.Cursor;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SeriesCategoryDao_Impl extends SeriesCategoryDao {
  // Database that all statements run against and whose transactions wrap each write.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE with nullif on the id, as described at createQuery below.
  private final EntityInsertionAdapter __insertionAdapterOfSeriesCategory;

  // Deletes by id alone.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSeriesCategory;

  // Rewrites every column of the row that has the entity's id.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSeriesCategory;

  // Shared compiled DELETE with no WHERE clause; nukeTable acquires and releases it.
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public SeriesCategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSeriesCategory = new EntityInsertionAdapter(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so 0 never reaches the id column: id 0 becomes
        // NULL and id 7 stays 7. A row that conflicts on a unique key is replaced rather than
        // rejected.
        return "INSERT OR REPLACE INTO `series_categories` (`id`,`category_id`,`name`,`locked`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Object entity) {
        bind(statement, (SeriesCategory) entity);
      }

      protected void bind(SupportSQLiteStatement statement, SeriesCategory entity) {
        // Positions 1 to 4 follow the column order in createQuery; the id is bound as it is, and
        // the nullif in the SQL does the check for 0.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getCategoryId());
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        final int _tmp;
        // The boolean is stored as an integer, 1 for locked and 0 for not, and the reads turn any
        // non-zero value back into true.
        _tmp = entity.isLocked() ? 1 : 0;
        statement.bindLong(4, _tmp);
      }
    };
    this.__deletionAdapterOfSeriesCategory = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        // Only the id is bound, so category_id, name and locked play no part in the match.
        return "DELETE FROM `series_categories` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Object entity) {
        bind(statement, (SeriesCategory) entity);
      }

      protected void bind(SupportSQLiteStatement statement, SeriesCategory entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfSeriesCategory = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        // A constraint violation aborts and throws, which rolls back update's transaction.
        return "UPDATE OR ABORT `series_categories` SET `id` = ?,`category_id` = ?,`name` = ?,`locked` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Object entity) {
        bind(statement, (SeriesCategory) entity);
      }

      protected void bind(SupportSQLiteStatement statement, SeriesCategory entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getCategoryId());
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        final int _tmp;
        _tmp = entity.isLocked() ? 1 : 0;
        statement.bindLong(4, _tmp);
        // The WHERE id reuses the id bound to SET id, so this update cannot move a row to a new
        // id, and an id that is not stored matches nothing.
        statement.bindLong(5, entity.getId());
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM series_categories";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SeriesCategory category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSeriesCategory.insert(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All items are inserted in one transaction, so if any insert throws none are kept; an empty
  // list commits with no change.
  @Override
  public void insertMultiple(final List<SeriesCategory> category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSeriesCategory.insert(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SeriesCategory category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSeriesCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SeriesCategory category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSeriesCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // nukeTable and insertMultiple each open their own transaction, and these nest inside this one.
  // A failed insert therefore also undoes the delete, and the table is not left empty.
  @Override
  public void updateAll(final List<SeriesCategory> categories) {
    __db.beginTransaction();
    try {
      super.updateAll(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // acquire lends out the shared compiled statement; the outer finally releases it even if the
    // delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public List<SeriesCategory> getAll() {
    // With no ORDER BY, SQL defines no row order.
    final String _sql = "SELECT * FROM series_categories";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
      final List<SeriesCategory> _result = new ArrayList<SeriesCategory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SeriesCategory _item;
        _item = new SeriesCategory();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final boolean _tmpLocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocked);
        _tmpLocked = _tmp != 0;
        _item.setLocked(_tmpLocked);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SeriesCategory> getAllWithLockStatus() {
    // The LEFT JOIN on category_id keeps every category, and one with no row in
    // locked_series_categories still appears with locked as NULL. A category that matches several
    // locked rows appears once per match.
    final String _sql = "SELECT series_categories.id as id, series_categories.category_id as category_id, series_categories.name as name, locked_series_categories.locked as locked FROM series_categories LEFT JOIN locked_series_categories ON series_categories.category_id = locked_series_categories.category_id;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are read by position, 0 to 3, which relies on the select list order of id,
      // category_id, name and locked; reordering that list would assign values to the wrong
      // fields.
      final List<SeriesCategory> _result = new ArrayList<SeriesCategory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SeriesCategory _item;
        _item = new SeriesCategory();
        final int _tmpId;
        _tmpId = _cursor.getInt(0);
        _item.setId(_tmpId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(1);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpName;
        if (_cursor.isNull(2)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(2);
        }
        _item.setName(_tmpName);
        final boolean _tmpLocked;
        final int _tmp;
        _tmp = _cursor.getInt(3);
        _tmpLocked = _tmp != 0;
        _item.setLocked(_tmpLocked);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SeriesCategory getOne(final int id) {
    // The parameter is compared with category_id, not id, so getOne(12) finds the category whose
    // category_id is 12. There is no LIMIT, and if several rows match only the first is used, in
    // no defined order.
    final String _sql = "SELECT * FROM series_categories  WHERE category_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
      final SeriesCategory _result;
      if (_cursor.moveToFirst()) {
        _result = new SeriesCategory();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _result.setCategoryId(_tmpCategoryId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final boolean _tmpLocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocked);
        _tmpLocked = _tmp != 0;
        _result.setLocked(_tmpLocked);
      } else {
        // No matching row returns null rather than an empty object.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty, because the columns map to int, String and a boolean stored as an integer, none of
  // which needs a converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
