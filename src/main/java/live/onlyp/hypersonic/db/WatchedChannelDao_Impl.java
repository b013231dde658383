package live.onlyp.hypersonic.db;

import android.database.Cursor;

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
 * DAO for watched_channels. Every read filters by profile, so each profile sees only its own
 * history.
 */
public final class WatchedChannelDao_Impl extends WatchedChannelDao {
  private final u_2 __db;

  private final i_2<WatchedChannel> __insertionAdapterOfWatchedChannel;

  public WatchedChannelDao_Impl(final u_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfWatchedChannel = new i_2<WatchedChannel>(__db) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, a row that clashes on a unique key is replaced instead of the insert
        // failing.
        return "INSERT OR REPLACE INTO `watched_channels` (`stream_id`,`timestamp`,`profile`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final k_2 statement, final WatchedChannel entity) {
        // Values go in the order of the column list above: stream_id, timestamp, profile.
        statement.E(1, entity.getStreamId());
        statement.E(2, entity.getTimestamp());
        statement.E(3, entity.getProfile());
      }
    };
  }

  @Override
  public void insert(final WatchedChannel chan) {
    // The write runs in its own transaction. endTransaction in finally commits only if
    // setTransactionSuccessful was reached, and rolls back otherwise.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWatchedChannel.insert(chan);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns at most 10 rows, newest timestamp first. A profile with no rows gets an empty list,
   * never null.
   */
  @Override
  public List<WatchedChannel> getLasts(final int profile) {
    final String _sql = "SELECT * FROM watched_channels WHERE profile = ? ORDER BY timestamp DESC LIMIT 10";
    final x_2 _statement = x_2.d(_sql, 1);
    int _argIndex = 1;
    _statement.E(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStreamId = a_2.e(_cursor, "stream_id");
      final int _cursorIndexOfTimestamp = a_2.e(_cursor, "timestamp");
      final int _cursorIndexOfProfile = a_2.e(_cursor, "profile");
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
      _statement.H();
    }
  }

  /**
   * All rows for the profile. The query has no ORDER BY, so the order is not fixed.
   */
  @Override
  public List<WatchedChannel> getAll(final int profile) {
    final String _sql = "SELECT * FROM watched_channels WHERE profile = ?";
    final x_2 _statement = x_2.d(_sql, 1);
    int _argIndex = 1;
    _statement.E(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStreamId = a_2.e(_cursor, "stream_id");
      final int _cursorIndexOfTimestamp = a_2.e(_cursor, "timestamp");
      final int _cursorIndexOfProfile = a_2.e(_cursor, "profile");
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
      _statement.H();
    }
  }

  /**
   * Returns null when the profile has no row for this stream. LIMIT 1 keeps only the first match.
   */
  @Override
  public WatchedChannel getOne(final int streamId, final int profile) {
    final String _sql = "SELECT * FROM watched_channels WHERE stream_id = ? AND profile = ? LIMIT 1";
    final x_2 _statement = x_2.d(_sql, 2);
    int _argIndex = 1;
    _statement.E(_argIndex, streamId);
    _argIndex = 2;
    _statement.E(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStreamId = a_2.e(_cursor, "stream_id");
      final int _cursorIndexOfTimestamp = a_2.e(_cursor, "timestamp");
      final int _cursorIndexOfProfile = a_2.e(_cursor, "profile");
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
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.H();
    }
  }

  /**
   * Every column maps to a primitive, so no converter classes are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
