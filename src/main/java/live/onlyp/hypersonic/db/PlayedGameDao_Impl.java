/*
 * Implements PlayedGameDao on Room by running fixed SQL against the played_games table. Single-row
 * insert, delete and update go through adapters built once in the constructor, and the bulk delete
 * by profile reuses one shared compiled statement. Reads build a pooled query, run it and copy
 * each cursor row into a new PlayedGame. Each write runs in its own transaction that is marked
 * successful only after the statement returns, so an exception ends it without committing. Every
 * read filters by profile, while delete and update match on game_id alone.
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
public final class PlayedGameDao_Impl extends PlayedGameDao {
  // Database that every adapter and query here runs against, and whose begin, mark and end calls
  // wrap each write.
  private final RoomDatabase __db;

  // Writes a whole PlayedGame with INSERT OR REPLACE, so an insert that conflicts with an existing
  // row on a unique key replaces that row instead of failing.
  private final EntityInsertionAdapter __insertionAdapterOfPlayedGame;

  // Deletes by game_id only; profile plays no part in the match.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPlayedGame;

  // Rewrites all nine columns of the row whose game_id equals the entity's current game_id.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPlayedGame;

  // Compiled once and lent out through acquire and release, so deleteAllByProfile must release it
  // after each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByProfile;

  public PlayedGameDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlayedGame = new EntityInsertionAdapter(__db) {
      @Override
      protected String createQuery() {
        // The nine placeholders follow this column order, and bind below must fill positions 1 to
        // 9 in exactly the same order or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `played_games` (`game_id`,`title`,`platform_type`,`cover_url`,`rom_url`,`core_name`,`last_played_timestamp`,`play_count`,`profile`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Object entity) {
        // Casts the untyped entity; anything other than a PlayedGame throws ClassCastException
        // here.
        bind(statement, (PlayedGame) entity);
      }

      protected void bind(SupportSQLiteStatement statement, PlayedGame entity) {
        // Each nullable String is bound as SQL NULL when absent, because bindString does not
        // accept null.
        if (entity.getGameId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getGameId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getPlatformType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPlatformType());
        }
        if (entity.getCoverUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCoverUrl());
        }
        if (entity.getRomUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getRomUrl());
        }
        if (entity.getCoreName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCoreName());
        }
        // The three numeric fields are primitives with no null case, so they are bound directly as
        // longs.
        statement.bindLong(7, entity.getLastPlayedTimestamp());
        statement.bindLong(8, entity.getPlayCount());
        statement.bindLong(9, entity.getProfile());
      }
    };
    this.__deletionAdapterOfPlayedGame = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        // With a null game_id the test game_id = NULL is never true in SQL, so the delete removes
        // nothing.
        return "DELETE FROM `played_games` WHERE `game_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Object entity) {
        bind(statement, (PlayedGame) entity);
      }

      protected void bind(SupportSQLiteStatement statement, PlayedGame entity) {
        if (entity.getGameId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getGameId());
        }
      }
    };
    this.__updateAdapterOfPlayedGame = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        // A constraint violation aborts the statement and throws, which leaves update's
        // transaction unmarked, so it rolls back.
        return "UPDATE OR ABORT `played_games` SET `game_id` = ?,`title` = ?,`platform_type` = ?,`cover_url` = ?,`rom_url` = ?,`core_name` = ?,`last_played_timestamp` = ?,`play_count` = ?,`profile` = ? WHERE `game_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Object entity) {
        bind(statement, (PlayedGame) entity);
      }

      protected void bind(SupportSQLiteStatement statement, PlayedGame entity) {
        if (entity.getGameId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getGameId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getPlatformType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPlatformType());
        }
        if (entity.getCoverUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCoverUrl());
        }
        if (entity.getRomUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getRomUrl());
        }
        if (entity.getCoreName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCoreName());
        }
        statement.bindLong(7, entity.getLastPlayedTimestamp());
        statement.bindLong(8, entity.getPlayCount());
        statement.bindLong(9, entity.getProfile());
        // Position 10 is the WHERE key and reuses the same id bound to SET game_id, so this update
        // never changes a row's game_id. An id that is not stored matches no row and the call
        // changes nothing.
        if (entity.getGameId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getGameId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllByProfile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of one profile in a single statement, whatever its game_id.
        final String _query = "DELETE FROM played_games WHERE profile = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PlayedGame game) {
    // Fails fast if called while a suspending Room transaction is active.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlayedGame.insert(game);
      // Marked successful only after insert returns; if insert throws, endTransaction in the
      // finally rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PlayedGame game) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the DELETE; the affected-row count it returns is dropped,
      // so deleting a game that is not stored is silent.
      __deletionAdapterOfPlayedGame.handle(game);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PlayedGame game) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is dropped here as well, so updating a row that does not exist
      // raises no error.
      __updateAdapterOfPlayedGame.handle(game);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllByProfile(final int profile) {
    __db.assertNotSuspendingTransaction();
    // acquire lends out the shared compiled statement; the outer finally releases it even when the
    // transaction fails, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByProfile.acquire();
    int _argIndex = 1;
    // The profile is the only argument; for example, profile 2 deletes every row whose profile
    // column is 2 and leaves other profiles untouched.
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
      __preparedStmtOfDeleteAllByProfile.release(_stmt);
    }
  }

  @Override
  public List<PlayedGame> getRecent(final int profile, final int limit) {
    // Newest first by last_played_timestamp, cut to limit rows; timestamps 300, 100 and 200 with
    // limit 2 give 300 then 200. In SQLite a negative limit means no limit and 0 returns no rows,
    // and rows with equal timestamps have no defined order.
    final String _sql = "SELECT * FROM played_games WHERE profile = ? ORDER BY last_played_timestamp DESC LIMIT ?";
    // Pooled query with two argument slots; it must be released only after the cursor is closed,
    // which the finally below does in that order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    // Runs with no cancellation signal; the cursor must be closed on every path, hence the try and
    // finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPlatformType = CursorUtil.getColumnIndexOrThrow(_cursor, "platform_type");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfRomUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rom_url");
      final int _cursorIndexOfCoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "core_name");
      final int _cursorIndexOfLastPlayedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_timestamp");
      final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "play_count");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      // Sized from the row count up front; no matching rows gives an empty list, never null.
      final List<PlayedGame> _result = new ArrayList<PlayedGame>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PlayedGame _item;
        _item = new PlayedGame();
        final String _tmpGameId;
        // Each text column is copied as null when it is SQL NULL and as its string otherwise.
        if (_cursor.isNull(_cursorIndexOfGameId)) {
          _tmpGameId = null;
        } else {
          _tmpGameId = _cursor.getString(_cursorIndexOfGameId);
        }
        _item.setGameId(_tmpGameId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpPlatformType;
        if (_cursor.isNull(_cursorIndexOfPlatformType)) {
          _tmpPlatformType = null;
        } else {
          _tmpPlatformType = _cursor.getString(_cursorIndexOfPlatformType);
        }
        _item.setPlatformType(_tmpPlatformType);
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _item.setCoverUrl(_tmpCoverUrl);
        final String _tmpRomUrl;
        if (_cursor.isNull(_cursorIndexOfRomUrl)) {
          _tmpRomUrl = null;
        } else {
          _tmpRomUrl = _cursor.getString(_cursorIndexOfRomUrl);
        }
        _item.setRomUrl(_tmpRomUrl);
        final String _tmpCoreName;
        if (_cursor.isNull(_cursorIndexOfCoreName)) {
          _tmpCoreName = null;
        } else {
          _tmpCoreName = _cursor.getString(_cursorIndexOfCoreName);
        }
        _item.setCoreName(_tmpCoreName);
        final long _tmpLastPlayedTimestamp;
        _tmpLastPlayedTimestamp = _cursor.getLong(_cursorIndexOfLastPlayedTimestamp);
        _item.setLastPlayedTimestamp(_tmpLastPlayedTimestamp);
        final int _tmpPlayCount;
        _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
        _item.setPlayCount(_tmpPlayCount);
        final int _tmpProfile;
        _tmpProfile = _cursor.getInt(_cursorIndexOfProfile);
        _item.setProfile(_tmpProfile);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor before returning the pooled query, whether mapping succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PlayedGame> getAll(final int profile) {
    // Same mapping as getRecent but with no limit, so every row of the profile is returned, newest
    // first.
    final String _sql = "SELECT * FROM played_games WHERE profile = ? ORDER BY last_played_timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPlatformType = CursorUtil.getColumnIndexOrThrow(_cursor, "platform_type");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfRomUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rom_url");
      final int _cursorIndexOfCoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "core_name");
      final int _cursorIndexOfLastPlayedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_timestamp");
      final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "play_count");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final List<PlayedGame> _result = new ArrayList<PlayedGame>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PlayedGame _item;
        _item = new PlayedGame();
        final String _tmpGameId;
        if (_cursor.isNull(_cursorIndexOfGameId)) {
          _tmpGameId = null;
        } else {
          _tmpGameId = _cursor.getString(_cursorIndexOfGameId);
        }
        _item.setGameId(_tmpGameId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpPlatformType;
        if (_cursor.isNull(_cursorIndexOfPlatformType)) {
          _tmpPlatformType = null;
        } else {
          _tmpPlatformType = _cursor.getString(_cursorIndexOfPlatformType);
        }
        _item.setPlatformType(_tmpPlatformType);
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _item.setCoverUrl(_tmpCoverUrl);
        final String _tmpRomUrl;
        if (_cursor.isNull(_cursorIndexOfRomUrl)) {
          _tmpRomUrl = null;
        } else {
          _tmpRomUrl = _cursor.getString(_cursorIndexOfRomUrl);
        }
        _item.setRomUrl(_tmpRomUrl);
        final String _tmpCoreName;
        if (_cursor.isNull(_cursorIndexOfCoreName)) {
          _tmpCoreName = null;
        } else {
          _tmpCoreName = _cursor.getString(_cursorIndexOfCoreName);
        }
        _item.setCoreName(_tmpCoreName);
        final long _tmpLastPlayedTimestamp;
        _tmpLastPlayedTimestamp = _cursor.getLong(_cursorIndexOfLastPlayedTimestamp);
        _item.setLastPlayedTimestamp(_tmpLastPlayedTimestamp);
        final int _tmpPlayCount;
        _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
        _item.setPlayCount(_tmpPlayCount);
        final int _tmpProfile;
        _tmpProfile = _cursor.getInt(_cursorIndexOfProfile);
        _item.setProfile(_tmpProfile);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PlayedGame getOne(final String gameId, final int profile) {
    // At most one row, and both game_id and profile must match. A null gameId is bound as NULL,
    // which equals nothing in SQL, so such a call returns null.
    final String _sql = "SELECT * FROM played_games WHERE game_id = ? AND profile = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (gameId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, gameId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPlatformType = CursorUtil.getColumnIndexOrThrow(_cursor, "platform_type");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfRomUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rom_url");
      final int _cursorIndexOfCoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "core_name");
      final int _cursorIndexOfLastPlayedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_timestamp");
      final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "play_count");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final PlayedGame _result;
      // moveToFirst is false when nothing matched, and the method then returns null rather than an
      // empty object, so callers must check for null.
      if (_cursor.moveToFirst()) {
        _result = new PlayedGame();
        final String _tmpGameId;
        if (_cursor.isNull(_cursorIndexOfGameId)) {
          _tmpGameId = null;
        } else {
          _tmpGameId = _cursor.getString(_cursorIndexOfGameId);
        }
        _result.setGameId(_tmpGameId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _result.setTitle(_tmpTitle);
        final String _tmpPlatformType;
        if (_cursor.isNull(_cursorIndexOfPlatformType)) {
          _tmpPlatformType = null;
        } else {
          _tmpPlatformType = _cursor.getString(_cursorIndexOfPlatformType);
        }
        _result.setPlatformType(_tmpPlatformType);
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _result.setCoverUrl(_tmpCoverUrl);
        final String _tmpRomUrl;
        if (_cursor.isNull(_cursorIndexOfRomUrl)) {
          _tmpRomUrl = null;
        } else {
          _tmpRomUrl = _cursor.getString(_cursorIndexOfRomUrl);
        }
        _result.setRomUrl(_tmpRomUrl);
        final String _tmpCoreName;
        if (_cursor.isNull(_cursorIndexOfCoreName)) {
          _tmpCoreName = null;
        } else {
          _tmpCoreName = _cursor.getString(_cursorIndexOfCoreName);
        }
        _result.setCoreName(_tmpCoreName);
        final long _tmpLastPlayedTimestamp;
        _tmpLastPlayedTimestamp = _cursor.getLong(_cursorIndexOfLastPlayedTimestamp);
        _result.setLastPlayedTimestamp(_tmpLastPlayedTimestamp);
        final int _tmpPlayCount;
        _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
        _result.setPlayCount(_tmpPlayCount);
        final int _tmpProfile;
        _tmpProfile = _cursor.getInt(_cursorIndexOfProfile);
        _result.setProfile(_tmpProfile);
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
  public int getCount(final int profile) {
    // COUNT(*) with no GROUP BY yields one row, so a profile with no games gets 0 from the query
    // itself; the fallback below covers only a cursor that has no row.
    final String _sql = "SELECT COUNT(*) FROM played_games WHERE profile = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  // No type converters are needed, because every column maps to a String or a primitive.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
