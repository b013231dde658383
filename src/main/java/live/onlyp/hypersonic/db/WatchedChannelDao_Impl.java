/*
 * Reads and writes watched_channels rows through a Room database: one insert path using a prepared
 * INSERT OR REPLACE adapter, and three reads filtered by profile that copy cursor columns into new
 * WatchedChannel objects. Every method first asserts that no suspending transaction is running.
 * The write wraps its statement in a transaction, while each read acquires a pooled query, maps
 * the cursor, then closes the cursor and releases the query in a finally block. The database
 * handle and the adapter built once in the constructor are the only shared state.
 */
package live.onlyp.hypersonic.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class WatchedChannelDao_Impl extends WatchedChannelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WatchedChannel> __insertionAdapterOfWatchedChannel;

  public WatchedChannelDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Built once and reused for every insert call, so the SQL is prepared through a single adapter
    // rather than per call.
    this.__insertionAdapterOfWatchedChannel = new EntityInsertionAdapter<WatchedChannel>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means a new row that collides with an existing one on a unique or primary key
        // overwrites it instead of raising a conflict error.
        return "INSERT OR REPLACE INTO `watched_channels` (`stream_id`,`timestamp`,`profile`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final WatchedChannel entity) {
        // Statement indexes are 1-based and must follow the placeholder order in createQuery:
        // stream_id, timestamp, profile.
        statement.bindLong(1, entity.getStreamId());
        statement.bindLong(2, entity.getTimestamp());
        statement.bindLong(3, entity.getProfile());
      }
    };
  }

  @Override
  public void insert(final WatchedChannel chan) {
    // Throws if the caller is inside a suspending transaction, since this method runs its work
    // synchronously on the calling thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWatchedChannel.insert(chan);
      // Reached only if the insert did not throw; without this mark, endTransaction in the finally
      // block rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WatchedChannel> getLasts(final int profile) {
    // Newest first and capped at 10 rows: a profile with 25 recorded channels yields only the 10
    // with the latest timestamps.
    final String _sql = "SELECT * FROM watched_channels WHERE profile = ? ORDER BY timestamp DESC LIMIT 10";
    // Takes a pooled query sized for one bound argument; it goes back to the pool through release
    // in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // rather than reading from the wrong position.
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      // Presized to the row count; when the profile has no rows the loop never runs and an empty
      // list, not null, is returned.
      final List<WatchedChannel> _result = new ArrayList<WatchedChannel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WatchedChannel _item;
        _item = new WatchedChannel();
        final int _tmpStreamId;
        _tmpStreamId = _cursor.getInt(_cursorIndexOfStreamId);
        _item.setStreamId(_tmpStreamId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final int _tmpProfile;
        _tmpProfile = _cursor.getInt(_cursorIndexOfProfile);
        _item.setProfile(_tmpProfile);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether mapping succeeds or throws, so the cursor is always closed and the pooled
      // query always released.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WatchedChannel> getAll(final int profile) {
    // Unlike getLasts there is no ORDER BY or LIMIT, so every row for the profile comes back in
    // whatever order SQLite returns.
    final String _sql = "SELECT * FROM watched_channels WHERE profile = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final List<WatchedChannel> _result = new ArrayList<WatchedChannel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WatchedChannel _item;
        _item = new WatchedChannel();
        final int _tmpStreamId;
        _tmpStreamId = _cursor.getInt(_cursorIndexOfStreamId);
        _item.setStreamId(_tmpStreamId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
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
  public WatchedChannel getOne(final int streamId, final int profile) {
    // LIMIT 1 together with moveToFirst yields at most one match for the given stream and profile
    // pair.
    final String _sql = "SELECT * FROM watched_channels WHERE stream_id = ? AND profile = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, streamId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final WatchedChannel _result;
      if (_cursor.moveToFirst()) {
        _result = new WatchedChannel();
        final int _tmpStreamId;
        _tmpStreamId = _cursor.getInt(_cursorIndexOfStreamId);
        _result.setStreamId(_tmpStreamId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.setTimestamp(_tmpTimestamp);
        final int _tmpProfile;
        _tmpProfile = _cursor.getInt(_cursorIndexOfProfile);
        _result.setProfile(_tmpProfile);
      } else {
        // Null means this stream has no recorded row for the profile; callers must check for it
        // before using the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list: every column this class reads or writes is bound and read as a
   * primitive through the cursor and statement calls.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
