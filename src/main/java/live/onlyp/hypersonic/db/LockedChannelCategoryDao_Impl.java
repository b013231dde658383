package live.onlyp.hypersonic.db;

import android.database.Cursor;

import androidx.room.h_2;
import androidx.room.i_2;
import androidx.room.u_2;
import androidx.room.x_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import u0.a_2;
import u0.b_2;

import w0.k_2;

/**
 * This stores lock flags in locked_channel_categories. category_id is the key that delete, update
 * and getOne match on.
 */
public final class LockedChannelCategoryDao_Impl extends LockedChannelCategoryDao {
  private final u_2 __db;

  private final i_2 __insertionAdapterOfLockedChannelCategory;

  private final h_2 __deletionAdapterOfLockedChannelCategory;

  private final h_2 __updateAdapterOfLockedChannelCategory;

  public LockedChannelCategoryDao_Impl(final u_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfLockedChannelCategory = new i_2(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means inserting a category_id that already exists overwrites its flag, so
        // insert also works as "set lock".
        return "INSERT OR REPLACE INTO `locked_channel_categories` (`category_id`,`locked`) VALUES (?,?)";
      }

      @Override
      protected void bind(final k_2 statement, final Object entity) {
        bind(statement, (LockedChannelCategory) entity);
      }

      protected void bind(final k_2 statement,
          final LockedChannelCategory entity) {
        statement.E(1, entity.getCategoryId());
        // The flag is stored as 1 or 0. The readers below treat any nonzero value as locked.
        statement.E(2, entity.isLocked() ? 1L : 0L);
      }
    };
    this.__deletionAdapterOfLockedChannelCategory = new h_2(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `locked_channel_categories` WHERE `category_id` = ?";
      }

      @Override
      protected void bind(final k_2 statement, final Object entity) {
        bind(statement, (LockedChannelCategory) entity);
      }

      protected void bind(final k_2 statement,
          final LockedChannelCategory entity) {
        statement.E(1, entity.getCategoryId());
      }
    };
    this.__updateAdapterOfLockedChannelCategory = new h_2(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `locked_channel_categories` SET `category_id` = ?,`locked` = ? WHERE `category_id` = ?";
      }

      @Override
      protected void bind(final k_2 statement, final Object entity) {
        bind(statement, (LockedChannelCategory) entity);
      }

      protected void bind(final k_2 statement,
          final LockedChannelCategory entity) {
        // category_id is bound both as the new value (1) and as the WHERE key (3), so update only
        // changes the flag. A category with no row gets no row from update.
        statement.E(1, entity.getCategoryId());
        statement.E(2, entity.isLocked() ? 1L : 0L);
        statement.E(3, entity.getCategoryId());
      }
    };
  }

  @Override
  public void insert(final LockedChannelCategory lockedCategory) {
    // The steps must stay in order: begin, write, mark successful, then end in finally. A throwing
    // write skips the success mark, and the transaction is still ended.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLockedChannelCategory.insert(lockedCategory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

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

  @Override
  public List<LockedChannelCategory> getAll() {
    // There is no WHERE, so every stored category is returned, locked or not. The list is empty
    // when the table is.
    final String _sql = "SELECT * FROM locked_channel_categories";
    final x_2 _statement = x_2.d(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategoryId = a_2.e(_cursor, "category_id");
      final int _cursorIndexOfLocked = a_2.e(_cursor, "locked");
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
        _tmpLocked = _tmp != 0;
        _item.setLocked(_tmpLocked);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.H();
    }
  }

  @Override
  public LockedChannelCategory getOne(final int categoryId) {
    // This returns null when the category has no row. Callers must handle that separately from a
    // row whose flag is false.
    final String _sql = "SELECT * FROM locked_channel_categories WHERE category_id = ? LIMIT 1";
    final x_2 _statement = x_2.d(_sql, 1);
    int _argIndex = 1;
    _statement.E(_argIndex, categoryId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategoryId = a_2.e(_cursor, "category_id");
      final int _cursorIndexOfLocked = a_2.e(_cursor, "locked");
      final LockedChannelCategory _result;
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
      _cursor.close();
      _statement.H();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
