/*
 * Stores and reads lock flags for channel categories in the locked_channel_categories table, keyed
 * by category id. The constructor builds insert, delete and update adapters once, and each write
 * method runs its adapter in a transaction that commits only if the adapter returns normally.
 * getAll and getOne acquire a pooled query, map rows to LockedChannelCategory objects, and close
 * the cursor and release the query in finally. The locked flag is written as 1 or 0, and any
 * nonzero value reads back as true.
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

public final class LockedChannelCategoryDao_Impl extends LockedChannelCategoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLockedChannelCategory;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLockedChannelCategory;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLockedChannelCategory;

  public LockedChannelCategoryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLockedChannelCategory = new EntityInsertionAdapter(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE overwrites a stored row that conflicts on a unique key, so inserting a
        // category that is already present replaces its flag instead of failing.
        return "INSERT OR REPLACE INTO `locked_channel_categories` (`category_id`,`locked`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (LockedChannelCategory) entity);
      }

      protected void bind(final SupportSQLiteStatement statement,
          final LockedChannelCategory entity) {
        statement.bindLong(1, entity.getCategoryId());
        // Category 7 locked binds (7, 1); unlocked, it binds (7, 0).
        statement.bindLong(2, entity.isLocked() ? 1L : 0L);
      }
    };
    this.__deletionAdapterOfLockedChannelCategory = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        // Keyed on category_id only; the entity's locked value plays no part.
        return "DELETE FROM `locked_channel_categories` WHERE `category_id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (LockedChannelCategory) entity);
      }

      protected void bind(final SupportSQLiteStatement statement,
          final LockedChannelCategory entity) {
        statement.bindLong(1, entity.getCategoryId());
      }
    };
    this.__updateAdapterOfLockedChannelCategory = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `locked_channel_categories` SET `category_id` = ?,`locked` = ? WHERE `category_id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (LockedChannelCategory) entity);
      }

      protected void bind(final SupportSQLiteStatement statement,
          final LockedChannelCategory entity) {
        statement.bindLong(1, entity.getCategoryId());
        statement.bindLong(2, entity.isLocked() ? 1L : 0L);
        // The WHERE key is the same id as the SET value, so an update rewrites the category's
        // locked flag but cannot change its id; OR ABORT fails the statement on a constraint
        // violation.
        statement.bindLong(3, entity.getCategoryId());
      }
    };
  }

  /**
   * The assert runs before beginTransaction; if the insert throws, setTransactionSuccessful is
   * skipped and endTransaction in finally rolls back.
   */
  @Override
  public void insert(final LockedChannelCategory lockedCategory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLockedChannelCategory.insert(lockedCategory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern, applied to the delete adapter; deleting an id that is not stored
   * removes nothing.
   */
  @Override
  public void delete(final LockedChannelCategory lockedCategory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLockedChannelCategory.handle(lockedCategory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Affects no row and raises no error when the category id is not stored.
   */
  @Override
  public void update(final LockedChannelCategory lockedCategory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLockedChannelCategory.handle(lockedCategory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every stored category with its flag, in no defined order, or an empty list when the
   * table is empty.
   */
  @Override
  public List<LockedChannelCategory> getAll() {
    final String _sql = "SELECT * FROM locked_channel_categories";
    // No placeholder in the SQL, so the pooled query is acquired with zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
      final List<LockedChannelCategory> _result = new ArrayList<LockedChannelCategory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LockedChannelCategory _item;
        _item = new LockedChannelCategory();
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final boolean _tmpLocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocked);
        // Nonzero means locked, matching the 1/0 binding in the adapters.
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

  /**
   * Returns the row for one category id, or null when it is absent.
   */
  @Override
  public LockedChannelCategory getOne(final int categoryId) {
    final String _sql = "SELECT * FROM locked_channel_categories WHERE category_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
      final LockedChannelCategory _result;
      // False on an empty cursor, which leads to the null result.
      if (_cursor.moveToFirst()) {
        _result = new LockedChannelCategory();
        _result.setCategoryId(_cursor.getInt(_cursorIndexOfCategoryId));
        final boolean _tmpLocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocked);
        _tmpLocked = _tmp != 0;
        _result.setLocked(_tmpLocked);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor before returning the query to Room's pool, whether or not mapping threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Declares no required type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
