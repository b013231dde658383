/*
 * Reads and writes favorite_channels rows, which mark a stream as a favorite for a profile,
 * through the RoomDatabase passed to the constructor. Insert, delete and update each use an
 * adapter built once in the constructor and run inside their own transaction, so a failed
 * statement is rolled back. The two queries filter by profile and map each row back into a
 * FavoriteChannel. The favorite flag is stored as the integer 1 or 0 and read back as true for any
 * nonzero value.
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

@SuppressWarnings("unchecked")
public final class FavoriteChannelDao_Impl extends FavoriteChannelDao {
  private final RoomDatabase __db;

  /**
   * OR REPLACE makes an insert with a key that already exists overwrite the stored row instead of
   * throwing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFavoriteChannel;

  /**
   * Delete and update both find rows by stream_id alone. The entity's profile and favorite values
   * play no part in choosing which rows they touch.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFavoriteChannel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFavoriteChannel;

  public FavoriteChannelDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteChannel = new EntityInsertionAdapter(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `favorite_channels` (`stream_id`,`favorite`,`profile`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (FavoriteChannel) entity);
      }

      protected void bind(final SupportSQLiteStatement statement,
          final FavoriteChannel entity) {
        statement.bindLong(1, entity.getStreamId());
        final int _tmp;
        // A boolean has no SQL type of its own, so it is stored as 1 for true and 0 for false.
        _tmp = entity.isFavorite() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, entity.getProfile());
      }
    };
    this.__deletionAdapterOfFavoriteChannel = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `favorite_channels` WHERE `stream_id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (FavoriteChannel) entity);
      }

      protected void bind(final SupportSQLiteStatement statement,
          final FavoriteChannel entity) {
        statement.bindLong(1, entity.getStreamId());
      }
    };
    this.__updateAdapterOfFavoriteChannel = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `favorite_channels` SET `stream_id` = ?,`favorite` = ?,`profile` = ? WHERE `stream_id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (FavoriteChannel) entity);
      }

      protected void bind(final SupportSQLiteStatement statement,
          final FavoriteChannel entity) {
        statement.bindLong(1, entity.getStreamId());
        final int _tmp;
        _tmp = entity.isFavorite() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, entity.getProfile());
        // The fourth parameter repeats the stream id for the WHERE clause. An id that is not in
        // the table changes nothing and raises no error.
        statement.bindLong(4, entity.getStreamId());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final FavoriteChannel channel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteChannel.insert(channel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FavoriteChannel channel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes every row whose stream_id equals the channel's, and only needs getStreamId to be
      // set.
      __deletionAdapterOfFavoriteChannel.handle(channel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final FavoriteChannel channel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFavoriteChannel.handle(channel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FavoriteChannel> getAll(final int profile) {
    // Only rows for the given profile are returned. If there are none, the result is an empty
    // list, not null.
    final String _sql = "SELECT * FROM favorite_channels WHERE profile = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final List<FavoriteChannel> _result = new ArrayList<FavoriteChannel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FavoriteChannel _item;
        _item = new FavoriteChannel();
        final int _tmpStreamId;
        _tmpStreamId = _cursor.getInt(_cursorIndexOfStreamId);
        _item.setStreamId(_tmpStreamId);
        final boolean _tmpFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        // Any nonzero stored value counts as a favorite, not just 1.
        _tmpFavorite = _tmp != 0;
        _item.setFavorite(_tmpFavorite);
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
  public FavoriteChannel getOne(final int streamId, final int profile) {
    // LIMIT 1 stops at the first matching row. When no row has both this stream_id and this
    // profile, the method returns null, so callers must check for null.
    final String _sql = "SELECT * FROM favorite_channels WHERE stream_id = ? AND profile = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, streamId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final FavoriteChannel _result;
      if (_cursor.moveToFirst()) {
        _result = new FavoriteChannel();
        final int _tmpStreamId;
        _tmpStreamId = _cursor.getInt(_cursorIndexOfStreamId);
        _result.setStreamId(_tmpStreamId);
        final boolean _tmpFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpFavorite = _tmp != 0;
        _result.setFavorite(_tmpFavorite);
        final int _tmpProfile;
        _tmpProfile = _cursor.getInt(_cursorIndexOfProfile);
        _result.setProfile(_tmpProfile);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
