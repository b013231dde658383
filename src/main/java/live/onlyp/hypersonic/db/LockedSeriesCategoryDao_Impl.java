/*
 * Implements LockedSeriesCategoryDao on Room for the locked_series_categories table, where each
 * row pairs a category id with a locked flag. The constructor builds three statement adapters
 * once, for insert, delete and update, and each binds entity fields to its SQL placeholders. Every
 * write method runs its adapter inside its own database transaction. The two reads map cursor rows
 * back into LockedSeriesCategory objects, turning the stored 0/1 integer into a boolean.
 */
package live.onlyp.hypersonic.db;

import android.database.Cursor;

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

public final class LockedSeriesCategoryDao_Impl extends LockedSeriesCategoryDao {
  /**
   * Single database handle shared by the three adapters and both queries; every statement and
   * transaction here goes through it.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so inserting a category_id that already exists overwrites its locked
   * flag instead of failing on the key.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLockedSeriesCategory;

  /**
   * Matches rows only by category_id, so any other field of the passed entity plays no part in a
   * delete.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLockedSeriesCategory;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLockedSeriesCategory;

  public LockedSeriesCategoryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLockedSeriesCategory = new EntityInsertionAdapter(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (LockedSeriesCategory) entity);
      }

      // Bind order must follow the placeholder order in createQuery: category_id first, then
      // locked as 1 for true and 0 for false.
      protected void bind(final SupportSQLiteStatement statement, final LockedSeriesCategory entity) {
        statement.bindLong(1, entity.getCategoryId());
        final int _tmp = entity.isLocked() ? 1 : 0;
        statement.bindLong(2, _tmp);
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `locked_series_categories` (`category_id`,`locked`) VALUES (?,?)";
      }
    };
    this.__deletionAdapterOfLockedSeriesCategory = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (LockedSeriesCategory) entity);
      }

      protected void bind(final SupportSQLiteStatement statement, final LockedSeriesCategory entity) {
        statement.bindLong(1, entity.getCategoryId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `locked_series_categories` WHERE `category_id` = ?";
      }
    };
    // Rewrites both columns of the row whose category_id equals the entity's own id; UPDATE OR
    // ABORT stops the statement on a constraint conflict.
    this.__updateAdapterOfLockedSeriesCategory = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (LockedSeriesCategory) entity);
      }

      protected void bind(final SupportSQLiteStatement statement, final LockedSeriesCategory entity) {
        statement.bindLong(1, entity.getCategoryId());
        final int _tmp = entity.isLocked() ? 1 : 0;
        statement.bindLong(2, _tmp);
        // The third placeholder is the WHERE key, bound to the same id as the first, so the update
        // cannot move a row to a different category_id.
        statement.bindLong(3, entity.getCategoryId());
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `locked_series_categories` SET `category_id` = ?,`locked` = ? WHERE `category_id` = ?";
      }
    };
  }

  /**
   * Returns an empty list because both columns are plain int and boolean values that need no type
   * converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final LockedSeriesCategory locked) {
    __db.assertNotSuspendingTransaction();
    // The transaction commits only if setTransactionSuccessful is reached; if the insert throws,
    // endTransaction in the finally block rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLockedSeriesCategory.insert(locked);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LockedSeriesCategory locked) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is ignored here, so updating a category
      // with no stored row finishes silently.
      __updateAdapterOfLockedSeriesCategory.handle(locked);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LockedSeriesCategory locked) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting an entity whose category_id has no row changes nothing and throws no error.
      __deletionAdapterOfLockedSeriesCategory.handle(locked);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LockedSeriesCategory> getAll() {
    final String _sql = "SELECT * FROM locked_series_categories";
    // The pooled query object takes zero arguments here and must be released in the finally block
    // so that it returns to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Passes false and null, so the cursor is not copied and the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Resolves column positions by name once, before the loop; a missing column throws instead
      // of reading the wrong index.
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
      final List<LockedSeriesCategory> _result = new ArrayList<LockedSeriesCategory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LockedSeriesCategory _item;
        _item = new LockedSeriesCategory();
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final boolean _tmpLocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocked);
        // Any non-zero stored value counts as locked, not only 1.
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
  public LockedSeriesCategory getOne(final int categoryId) {
    final String _sql = "SELECT * FROM locked_series_categories WHERE category_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the requested id to the only placeholder, at index 1, because SQLite argument indexes
    // start at 1.
    _statement.bindLong(_argIndex, categoryId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
      final LockedSeriesCategory _result;
      // On an empty result moveToFirst returns false; LIMIT 1 means at most one row can be read.
      if (_cursor.moveToFirst()) {
        _result = new LockedSeriesCategory();
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _result.setCategoryId(_tmpCategoryId);
        final boolean _tmpLocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocked);
        _tmpLocked = _tmp != 0;
        _result.setLocked(_tmpLocked);
      } else {
        // Callers get null when the category has no lock row and must handle that case themselves.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
