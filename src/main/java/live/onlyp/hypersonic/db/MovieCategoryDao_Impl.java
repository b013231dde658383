/*
 * Implements MovieCategoryDao on Room for the movie_categories table, with columns id,
 * category_id, name and locked. The constructor builds an insert, a delete and an update adapter
 * plus a reusable table-clearing statement. Every write wraps its work in a transaction. updateAll
 * wraps the inherited clear-then-insert sequence in one outer transaction. The reads build
 * MovieCategory objects from cursors. getAllWithLockStatus joins the locked_movie_categories table
 * and reads its columns by position instead of by name.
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

public final class MovieCategoryDao_Impl extends MovieCategoryDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE overwrites any existing row with the same key instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMovieCategory;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMovieCategory;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMovieCategory;

  /**
   * A compiled DELETE statement that is reused across calls; acquire and release hand the single
   * instance back and forth.
   */
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public MovieCategoryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMovieCategory = new EntityInsertionAdapter(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (MovieCategory) entity);
      }

      protected void bind(final SupportSQLiteStatement statement, final MovieCategory entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getCategoryId());
        // A null name is bound as SQL NULL, because bindString does not take null.
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        final int _tmp = entity.isLocked() ? 1 : 0;
        statement.bindLong(4, _tmp);
      }

      @Override
      protected String createQuery() {
        // nullif(?, 0) sends NULL in place of an id of 0, so an unset id is not stored as a
        // literal 0 key.
        return "INSERT OR REPLACE INTO `movie_categories` (`id`,`category_id`,`name`,`locked`) VALUES (nullif(?, 0),?,?,?)";
      }
    };
    this.__deletionAdapterOfMovieCategory = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (MovieCategory) entity);
      }

      protected void bind(final SupportSQLiteStatement statement, final MovieCategory entity) {
        statement.bindLong(1, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `movie_categories` WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfMovieCategory = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (MovieCategory) entity);
      }

      protected void bind(final SupportSQLiteStatement statement, final MovieCategory entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getCategoryId());
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        final int _tmp = entity.isLocked() ? 1 : 0;
        statement.bindLong(4, _tmp);
        // The fifth placeholder repeats the id as the WHERE key, so the row is found by the id the
        // entity already holds.
        statement.bindLong(5, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `movie_categories` SET `id` = ?,`category_id` = ?,`name` = ?,`locked` = ? WHERE `id` = ?";
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM movie_categories";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final MovieCategory category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMovieCategory.insert(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMultiple(final List<MovieCategory> catories) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted inside one transaction: either every row is written or, if one
      // fails, none are. An empty list writes nothing.
      __insertionAdapterOfMovieCategory.insert((Iterable) catories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, so it
    // goes back even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes every row; the count of deleted rows it returns is not used.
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
  public void update(final MovieCategory category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMovieCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final MovieCategory category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMovieCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<MovieCategory> items) {
    // nukeTable and insertMultiple each open a transaction nested inside this one. If the insert
    // throws, the outer transaction is never marked successful, so the deletion rolls back as
    // well.
    __db.beginTransaction();
    try {
      super.updateAll(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MovieCategory> getAll() {
    final String _sql = "SELECT * FROM movie_categories";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
      // The list is presized to the cursor's row count; an empty table yields an empty list, never
      // null.
      final List<MovieCategory> _result = new ArrayList<MovieCategory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MovieCategory _item;
        _item = new MovieCategory();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpName;
        // The name column may be NULL, so it is checked first and mapped to a null String rather
        // than read with getString.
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
  public MovieCategory getOne(final int id) {
    // Filters on category_id, not on the id column, and has no LIMIT, so when several rows share a
    // category_id only the first one the cursor returns is used.
    final String _sql = "SELECT * FROM movie_categories  WHERE category_id = ?";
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
      final MovieCategory _result;
      if (_cursor.moveToFirst()) {
        _result = new MovieCategory();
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
        // Returns null when no row has that category_id.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MovieCategory> getAllWithLockStatus() {
    // The LEFT JOIN keeps every category, even one with no row in locked_movie_categories; for
    // such a category the selected locked column is NULL. The lock value comes from the joined
    // table, not from movie_categories.locked.
    final String _sql = "SELECT movie_categories.id as id, movie_categories.category_id as category_id, movie_categories.name as name, locked_movie_categories.locked as locked FROM movie_categories LEFT JOIN locked_movie_categories ON movie_categories.category_id = locked_movie_categories.category_id;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<MovieCategory> _result = new ArrayList<MovieCategory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MovieCategory _item;
        _item = new MovieCategory();
        final int _tmpId;
        // Columns are read by position 0 to 3, which depends on the order of the SELECT aliases;
        // reordering the SELECT list would misassign fields.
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
        // A stored lock value of 0 maps to false; any other integer maps to true.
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
}
