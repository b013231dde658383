/*
 * Stores and reads rows of the favorite_games table through a Room RoomDatabase, with each lookup
 * and targeted delete limited to one profile number. The constructor builds four reusable
 * statements: an insert-or-replace adapter and a delete adapter that take their values from a
 * FavoriteGame, and two shared delete statements that take a rom URL, a category code and a
 * profile. Every write runs in its own transaction, which is committed only if the statement
 * returns without throwing. Every read takes a pooled RoomSQLiteQuery and maps each cursor row
 * onto a new FavoriteGame by column name. It then closes the cursor and releases the query in a
 * finally block. Null string arguments are bound as SQL NULL.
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

public final class FavoriteGameDao_Impl extends FavoriteGameDao {
  private final RoomDatabase __db;

  /**
   * Runs INSERT OR REPLACE. If a row clashes with an existing row on a unique constraint of the
   * table, the old row is removed and the new one is written. Inserting the same game twice
   * therefore leaves one row holding the second call's values, including its added_timestamp.
   */
  private final EntityInsertionAdapter<FavoriteGame> __insertionAdapterOfFavoriteGame;

  /**
   * Removes rows by rom_url and category_code only. The profile column is not part of its WHERE
   * clause, so rows with those two values are removed for every profile.
   */
  private final EntityDeletionOrUpdateAdapter<FavoriteGame> __deletionAdapterOfFavoriteGame;

  /**
   * Is shared between calls to deleteByRomUrl. Each call must acquire it before binding and
   * release it afterwards, so that a later call can reuse the compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByRomUrl;

  /**
   * Is shared between calls to deleteAllByCategory, with the same acquire-then-release rule as the
   * statement above.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByCategory;

  public FavoriteGameDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteGame = new EntityInsertionAdapter<FavoriteGame>(__db) {
      @Override
      protected String createQuery() {
        // The ten column names are listed in the same order as the bind positions 1 to 10 in bind
        // below. Adding or moving a column means changing both places together.
        return "INSERT OR REPLACE INTO `favorite_games` (`rom_url`,`category_code`,`title`,`type`,`cover`,`infcover`,`description`,`subcategory`,`added_timestamp`,`profile`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final FavoriteGame entity) {
        // A null String is written as SQL NULL and is not passed to bindString. The same null
        // check repeats for each of the eight String columns.
        if (entity.getRomUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getRomUrl());
        }
        if (entity.getCategoryCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCategoryCode());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTitle());
        }
        if (entity.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getType());
        }
        if (entity.getCover() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCover());
        }
        if (entity.getInfcover() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getInfcover());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDescription());
        }
        if (entity.getSubcategory() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSubcategory());
        }
        // The timestamp and profile are primitive values, so they are always bound and are never
        // NULL. The int profile is widened to a long for bindLong.
        statement.bindLong(9, entity.getAddedTimestamp());
        statement.bindLong(10, entity.getProfile());
      }
    };
    this.__deletionAdapterOfFavoriteGame = new EntityDeletionOrUpdateAdapter<FavoriteGame>(__db) {
      @Override
      protected String createQuery() {
        // Uses the same two key columns that the bind method below fills at positions 1 and 2.
        return "DELETE FROM `favorite_games` WHERE `rom_url` = ? AND `category_code` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final FavoriteGame entity) {
        // If the entity's rom URL or category code is null, it is bound as NULL. Because NULL =
        // NULL is not true in SQL, that delete matches no rows.
        if (entity.getRomUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getRomUrl());
        }
        if (entity.getCategoryCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCategoryCode());
        }
      }
    };
    this.__preparedStmtOfDeleteByRomUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike the delete adapter, this statement also filters on profile. It removes one game
        // only from the given profile's favorites.
        final String _query = "DELETE FROM favorite_games WHERE rom_url = ? AND category_code = ? AND profile = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllByCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears every game in a category, but only for the given profile.
        final String _query = "DELETE FROM favorite_games WHERE category_code = ? AND profile = ?";
        return _query;
      }
    };
  }

  /**
   * Tells Room that this DAO needs no type converter classes.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final FavoriteGame game) {
    // The order is: begin, run the adapter, mark the transaction successful, then end it in
    // finally. If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteGame.insert(game);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FavoriteGame game) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's key and runs the delete. Its row count is not returned to the
      // caller, and a game that has no row is simply a no-op.
      __deletionAdapterOfFavoriteGame.handle(game);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByRomUrl(final String romUrl, final String categoryCode, final int profile) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding, and it is released at the outer finally
    // even if opening the transaction or running the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByRomUrl.acquire();
    int _argIndex = 1;
    // Example: deleteByRomUrl(null, "c", 1) binds NULL at position 1. rom_url = NULL never holds,
    // so nothing is deleted.
    if (romUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, romUrl);
    }
    _argIndex = 2;
    if (categoryCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, categoryCode);
    }
    _argIndex = 3;
    // The profile is the third placeholder and is bound as a long.
    _stmt.bindLong(_argIndex, profile);
    try {
      // The transaction is opened inside the outer try so that the statement is still released if
      // beginTransaction fails.
      __db.beginTransaction();
      try {
        // The number of rows removed is discarded. Removing zero rows is not an error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByRomUrl.release(_stmt);
    }
  }

  @Override
  public void deleteAllByCategory(final String categoryCode, final int profile) {
    __db.assertNotSuspendingTransaction();
    // Follows the same acquire, bind, transact and release pattern as deleteByRomUrl, with two
    // placeholders instead of three.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByCategory.acquire();
    int _argIndex = 1;
    // A null category binds NULL, so category_code = NULL matches nothing and no rows are removed.
    if (categoryCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, categoryCode);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, profile);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllByCategory.release(_stmt);
    }
  }

  @Override
  public List<FavoriteGame> getByCategoryCode(final String categoryCode, final int profile) {
    // Takes a pooled query sized for two arguments. Rows with the largest added_timestamp come
    // first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favorite_games WHERE category_code = ? AND profile = ? ORDER BY added_timestamp DESC", 2);
    int _argIndex = 1;
    if (categoryCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryCode);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, profile);
    // The check runs before the query is executed.
    __db.assertNotSuspendingTransaction();
    // The query runs and the returned cursor is kept open until the finally block below closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name before the loop. This keeps the mapping
      // independent of the column order that SELECT * returns, and it throws if a column is
      // missing.
      final int _cursorIndexOfRomUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rom_url");
      final int _cursorIndexOfCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "category_code");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfInfcover = CursorUtil.getColumnIndexOrThrow(_cursor, "infcover");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfSubcategory = CursorUtil.getColumnIndexOrThrow(_cursor, "subcategory");
      final int _cursorIndexOfAddedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "added_timestamp");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      // The list is sized to the row count. When no row matches, an empty list is returned rather
      // than null.
      final List<FavoriteGame> _result = new ArrayList<FavoriteGame>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FavoriteGame _item;
        _item = new FavoriteGame();
        final String _tmpRomUrl;
        // Every String column is null-checked, so a SQL NULL becomes a null field rather than
        // going through getString.
        if (_cursor.isNull(_cursorIndexOfRomUrl)) {
          _tmpRomUrl = null;
        } else {
          _tmpRomUrl = _cursor.getString(_cursorIndexOfRomUrl);
        }
        _item.setRomUrl(_tmpRomUrl);
        final String _tmpCategoryCode;
        if (_cursor.isNull(_cursorIndexOfCategoryCode)) {
          _tmpCategoryCode = null;
        } else {
          _tmpCategoryCode = _cursor.getString(_cursorIndexOfCategoryCode);
        }
        _item.setCategoryCode(_tmpCategoryCode);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        _item.setCover(_tmpCover);
        final String _tmpInfcover;
        if (_cursor.isNull(_cursorIndexOfInfcover)) {
          _tmpInfcover = null;
        } else {
          _tmpInfcover = _cursor.getString(_cursorIndexOfInfcover);
        }
        _item.setInfcover(_tmpInfcover);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final String _tmpSubcategory;
        if (_cursor.isNull(_cursorIndexOfSubcategory)) {
          _tmpSubcategory = null;
        } else {
          _tmpSubcategory = _cursor.getString(_cursorIndexOfSubcategory);
        }
        _item.setSubcategory(_tmpSubcategory);
        // The timestamp and profile are read without a null check, straight into the primitive
        // setters.
        _item.setAddedTimestamp(_cursor.getLong(_cursorIndexOfAddedTimestamp));
        _item.setProfile(_cursor.getInt(_cursorIndexOfProfile));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to the pool. The query must not be
      // used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FavoriteGame> getAll(final int profile) {
    // Takes a pooled query with one argument, the profile. It returns that profile's games across
    // all categories, newest added_timestamp first, and maps them exactly as getByCategoryCode
    // does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favorite_games WHERE profile = ? ORDER BY added_timestamp DESC", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRomUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rom_url");
      final int _cursorIndexOfCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "category_code");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfInfcover = CursorUtil.getColumnIndexOrThrow(_cursor, "infcover");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfSubcategory = CursorUtil.getColumnIndexOrThrow(_cursor, "subcategory");
      final int _cursorIndexOfAddedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "added_timestamp");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final List<FavoriteGame> _result = new ArrayList<FavoriteGame>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FavoriteGame _item;
        _item = new FavoriteGame();
        final String _tmpRomUrl;
        if (_cursor.isNull(_cursorIndexOfRomUrl)) {
          _tmpRomUrl = null;
        } else {
          _tmpRomUrl = _cursor.getString(_cursorIndexOfRomUrl);
        }
        _item.setRomUrl(_tmpRomUrl);
        final String _tmpCategoryCode;
        if (_cursor.isNull(_cursorIndexOfCategoryCode)) {
          _tmpCategoryCode = null;
        } else {
          _tmpCategoryCode = _cursor.getString(_cursorIndexOfCategoryCode);
        }
        _item.setCategoryCode(_tmpCategoryCode);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        _item.setCover(_tmpCover);
        final String _tmpInfcover;
        if (_cursor.isNull(_cursorIndexOfInfcover)) {
          _tmpInfcover = null;
        } else {
          _tmpInfcover = _cursor.getString(_cursorIndexOfInfcover);
        }
        _item.setInfcover(_tmpInfcover);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final String _tmpSubcategory;
        if (_cursor.isNull(_cursorIndexOfSubcategory)) {
          _tmpSubcategory = null;
        } else {
          _tmpSubcategory = _cursor.getString(_cursorIndexOfSubcategory);
        }
        _item.setSubcategory(_tmpSubcategory);
        _item.setAddedTimestamp(_cursor.getLong(_cursorIndexOfAddedTimestamp));
        _item.setProfile(_cursor.getInt(_cursorIndexOfProfile));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FavoriteGame getOne(final String romUrl, final String categoryCode, final int profile) {
    // LIMIT 1 means that, if several rows match, only the first row SQLite returns is mapped.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favorite_games WHERE rom_url = ? AND category_code = ? AND profile = ? LIMIT 1", 3);
    int _argIndex = 1;
    // A null rom URL or category code binds NULL. The query then matches nothing, so the method
    // returns null.
    if (romUrl == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, romUrl);
    }
    _argIndex = 2;
    if (categoryCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryCode);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRomUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rom_url");
      final int _cursorIndexOfCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "category_code");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfInfcover = CursorUtil.getColumnIndexOrThrow(_cursor, "infcover");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfSubcategory = CursorUtil.getColumnIndexOrThrow(_cursor, "subcategory");
      final int _cursorIndexOfAddedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "added_timestamp");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final FavoriteGame _result;
      // If moveToFirst finds no row, the method returns null rather than an empty object.
      if (_cursor.moveToFirst()) {
        _result = new FavoriteGame();
        final String _tmpRomUrl;
        if (_cursor.isNull(_cursorIndexOfRomUrl)) {
          _tmpRomUrl = null;
        } else {
          _tmpRomUrl = _cursor.getString(_cursorIndexOfRomUrl);
        }
        _result.setRomUrl(_tmpRomUrl);
        final String _tmpCategoryCode;
        if (_cursor.isNull(_cursorIndexOfCategoryCode)) {
          _tmpCategoryCode = null;
        } else {
          _tmpCategoryCode = _cursor.getString(_cursorIndexOfCategoryCode);
        }
        _result.setCategoryCode(_tmpCategoryCode);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _result.setTitle(_tmpTitle);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        _result.setCover(_tmpCover);
        final String _tmpInfcover;
        if (_cursor.isNull(_cursorIndexOfInfcover)) {
          _tmpInfcover = null;
        } else {
          _tmpInfcover = _cursor.getString(_cursorIndexOfInfcover);
        }
        _result.setInfcover(_tmpInfcover);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _result.setDescription(_tmpDescription);
        final String _tmpSubcategory;
        if (_cursor.isNull(_cursorIndexOfSubcategory)) {
          _tmpSubcategory = null;
        } else {
          _tmpSubcategory = _cursor.getString(_cursorIndexOfSubcategory);
        }
        _result.setSubcategory(_tmpSubcategory);
        _result.setAddedTimestamp(_cursor.getLong(_cursorIndexOfAddedTimestamp));
        _result.setProfile(_cursor.getInt(_cursorIndexOfProfile));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int isFavorite(final String romUrl, final String categoryCode, final int profile) {
    // Returns the number of matching rows, not a boolean. For example, one stored row for that rom
    // URL, category and profile gives 1, and none gives 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM favorite_games WHERE rom_url = ? AND category_code = ? AND profile = ?", 3);
    int _argIndex = 1;
    if (romUrl == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, romUrl);
    }
    _argIndex = 2;
    if (categoryCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryCode);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) with no GROUP BY yields exactly one row, so the count is read from column 0. The
      // 0 branch covers a cursor with no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
