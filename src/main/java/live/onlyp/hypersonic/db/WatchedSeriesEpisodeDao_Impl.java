/*
 * Keeps each profile's episode progress in the watched_episodes table: a watched flag, the current
 * playback position and a time stamp for each episode. The constructor builds three statement
 * adapters once, and insert, delete and update each run one of them in a transaction of their own.
 * The three queries bind an id and the profile into a pooled statement and map each row by column
 * name into a new WatchedSeriesEpisode. Each query always closes the cursor and releases the
 * statement. getLastWatched picks the newest row of a series by timestamp, so that field decides
 * which episode counts as the last one.
 */
package live.onlyp.hypersonic.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WatchedSeriesEpisodeDao_Impl extends WatchedSeriesEpisodeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WatchedSeriesEpisode> __insertionAdapterOfWatchedSeriesEpisode;

  private final EntityDeletionOrUpdateAdapter<WatchedSeriesEpisode> __deletionAdapterOfWatchedSeriesEpisode;

  private final EntityDeletionOrUpdateAdapter<WatchedSeriesEpisode> __updateAdapterOfWatchedSeriesEpisode;

  public WatchedSeriesEpisodeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWatchedSeriesEpisode = new EntityInsertionAdapter<WatchedSeriesEpisode>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, final WatchedSeriesEpisode value) {
        // episode_id comes first because the column list in createQuery starts with it, and bind
        // indexes and columns must stay in step. Position and timestamp are stored as longs, and
        // watched as 1 or 0.
        statement.bindLong(1, value.getEpisodeId());
        statement.bindLong(2, value.getSeriesId());
        final int _tmp = value.isWatched() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, value.getProfile());
        statement.bindLong(5, value.getCurrentPosition());
        statement.bindLong(6, value.getTimestamp());
      }

      @Override
      protected String createQuery() {
        // A row that clashes on a unique key is replaced, so repeated inserts for the same episode
        // keep one row holding the latest position.
        return "INSERT OR REPLACE INTO `watched_episodes` (`episode_id`,`series_id`,`watched`,`profile`,`current_position`,`timestamp`) VALUES (?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfWatchedSeriesEpisode = new EntityDeletionOrUpdateAdapter<WatchedSeriesEpisode>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, final WatchedSeriesEpisode value) {
        // Matches on episode_id only, so the profile of the passed object does not narrow the
        // delete.
        statement.bindLong(1, value.getEpisodeId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `watched_episodes` WHERE `episode_id` = ?";
      }
    };
    this.__updateAdapterOfWatchedSeriesEpisode = new EntityDeletionOrUpdateAdapter<WatchedSeriesEpisode>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, final WatchedSeriesEpisode value) {
        // The seventh bind repeats episode_id for the WHERE clause after the six SET values; for
        // episode 7, both the first and the last binds are 7.
        statement.bindLong(1, value.getEpisodeId());
        statement.bindLong(2, value.getSeriesId());
        final int _tmp = value.isWatched() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, value.getProfile());
        statement.bindLong(5, value.getCurrentPosition());
        statement.bindLong(6, value.getTimestamp());
        statement.bindLong(7, value.getEpisodeId());
      }

      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint failure throw, which skips setTransactionSuccessful in
        // update so that endTransaction rolls back.
        return "UPDATE OR ABORT `watched_episodes` SET `episode_id` = ?,`series_id` = ?,`watched` = ?,`profile` = ?,`current_position` = ?,`timestamp` = ? WHERE `episode_id` = ?";
      }
    };
  }

  @Override
  public void insert(final WatchedSeriesEpisode episode) {
    __db.assertNotSuspendingTransaction();
    // The commit mark is set only once insert returns. An exception leaves the transaction
    // unmarked, and endTransaction then rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWatchedSeriesEpisode.insert(episode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final WatchedSeriesEpisode episode) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The removed-row count from handle is ignored; deleting an episode that has no row still
      // commits.
      __deletionAdapterOfWatchedSeriesEpisode.handle(episode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final WatchedSeriesEpisode episode) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Changes nothing when no row has this episode_id; it does not fall back to an insert.
      __updateAdapterOfWatchedSeriesEpisode.handle(episode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WatchedSeriesEpisode> getAll(final int profile) {
    // Returns every episode row for the profile; the SQL sets no order, so callers must not rely
    // on one.
    final String _sql = "SELECT * FROM watched_episodes WHERE profile = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    // The cursor is used as it is, without an in-memory copy, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_id");
      final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "series_id");
      final int _cursorIndexOfWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "watched");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "current_position");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // Presized by row count; no rows gives an empty list.
      final List<WatchedSeriesEpisode> _result = new ArrayList<WatchedSeriesEpisode>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WatchedSeriesEpisode _item;
        _item = new WatchedSeriesEpisode();
        final int _tmpEpisodeId;
        _tmpEpisodeId = _cursor.getInt(_cursorIndexOfEpisodeId);
        _item.setEpisodeId(_tmpEpisodeId);
        final int _tmpSeriesId;
        _tmpSeriesId = _cursor.getInt(_cursorIndexOfSeriesId);
        _item.setSeriesId(_tmpSeriesId);
        final boolean _tmpWatched;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWatched);
        _tmpWatched = _tmp != 0;
        // For a watched row this setter stamps the current time. The setTimestamp call below must
        // stay after it so that the stored timestamp wins; swapping the two calls would make every
        // watched row look as if it had just been watched.
        _item.setWatched(_tmpWatched);
        final int _tmpProfile;
        _tmpProfile = _cursor.getInt(_cursorIndexOfProfile);
        _item.setProfile(_tmpProfile);
        final long _tmpCurrentPosition;
        _tmpCurrentPosition = _cursor.getLong(_cursorIndexOfCurrentPosition);
        _item.setCurrentPosition(_tmpCurrentPosition);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public WatchedSeriesEpisode getLastWatched(final int seriesId, final int profile) {
    // Newest row of the series for this profile, whether watched or not: with timestamps 5000 and
    // 9000 the 9000 row is returned, and null comes back if the series has no rows.
    final String _sql = "SELECT * FROM watched_episodes WHERE series_id = ? AND profile = ? ORDER BY timestamp DESC LIMIT 1";
    // Two arguments, bound in the order of the placeholders: seriesId first, then profile.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, seriesId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_id");
      final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "series_id");
      final int _cursorIndexOfWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "watched");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "current_position");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final WatchedSeriesEpisode _result;
      if (_cursor.moveToFirst()) {
        _result = new WatchedSeriesEpisode();
        final int _tmpEpisodeId;
        _tmpEpisodeId = _cursor.getInt(_cursorIndexOfEpisodeId);
        _result.setEpisodeId(_tmpEpisodeId);
        final int _tmpSeriesId;
        _tmpSeriesId = _cursor.getInt(_cursorIndexOfSeriesId);
        _result.setSeriesId(_tmpSeriesId);
        final boolean _tmpWatched;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWatched);
        _tmpWatched = _tmp != 0;
        // Same ordering as in getAll: setTimestamp further down must come after this call, or a
        // watched row's stored time is replaced by the current time.
        _result.setWatched(_tmpWatched);
        final int _tmpProfile;
        _tmpProfile = _cursor.getInt(_cursorIndexOfProfile);
        _result.setProfile(_tmpProfile);
        final long _tmpCurrentPosition;
        _tmpCurrentPosition = _cursor.getLong(_cursorIndexOfCurrentPosition);
        _result.setCurrentPosition(_tmpCurrentPosition);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.setTimestamp(_tmpTimestamp);
      } else {
        // No matching row gives null, not an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public WatchedSeriesEpisode getOne(final int episodeId, final int profile) {
    // Looks up one episode for one profile; LIMIT 1 means at most one row is mapped.
    final String _sql = "SELECT * FROM watched_episodes WHERE episode_id = ? AND profile = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, episodeId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_id");
      final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "series_id");
      final int _cursorIndexOfWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "watched");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "current_position");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final WatchedSeriesEpisode _result;
      if (_cursor.moveToFirst()) {
        _result = new WatchedSeriesEpisode();
        final int _tmpEpisodeId;
        _tmpEpisodeId = _cursor.getInt(_cursorIndexOfEpisodeId);
        _result.setEpisodeId(_tmpEpisodeId);
        final int _tmpSeriesId;
        _tmpSeriesId = _cursor.getInt(_cursorIndexOfSeriesId);
        _result.setSeriesId(_tmpSeriesId);
        final boolean _tmpWatched;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWatched);
        _tmpWatched = _tmp != 0;
        _result.setWatched(_tmpWatched);
        final int _tmpProfile;
        _tmpProfile = _cursor.getInt(_cursorIndexOfProfile);
        _result.setProfile(_tmpProfile);
        final long _tmpCurrentPosition;
        _tmpCurrentPosition = _cursor.getLong(_cursorIndexOfCurrentPosition);
        _result.setCurrentPosition(_tmpCurrentPosition);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.setTimestamp(_tmpTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled statement even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty list: no type converter classes are listed for this DAO, whose columns are all ints,
    // longs or flags.
    return Collections.emptyList();
  }
}
