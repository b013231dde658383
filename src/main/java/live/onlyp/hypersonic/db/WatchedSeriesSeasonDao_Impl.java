/*
 * Keeps each profile's watched flags for seasons in the watched_seasons table, looked up by
 * series, season number and profile. The constructor builds insert, delete and update adapters
 * once, and each public write method runs one of them inside a transaction of its own, committing
 * only if the statement returns. getAll and getOne bind their arguments into a pooled statement
 * and map rows by column name into new WatchedSeriesSeason objects. Both release the cursor and
 * the statement in finally.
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
public final class WatchedSeriesSeasonDao_Impl extends WatchedSeriesSeasonDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WatchedSeriesSeason> __insertionAdapterOfWatchedSeriesSeason;

  private final EntityDeletionOrUpdateAdapter<WatchedSeriesSeason> __deletionAdapterOfWatchedSeriesSeason;

  private final EntityDeletionOrUpdateAdapter<WatchedSeriesSeason> __updateAdapterOfWatchedSeriesSeason;

  public WatchedSeriesSeasonDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWatchedSeriesSeason = new EntityInsertionAdapter<WatchedSeriesSeason>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, final WatchedSeriesSeason value) {
        // Bind order matches the column list: series, season, the flag as 1 or 0, then profile.
        statement.bindLong(1, value.getSeriesId());
        statement.bindLong(2, value.getSeasonNumber());
        final int _tmp = value.isWatched() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, value.getProfile());
      }

      @Override
      protected String createQuery() {
        // A clash on a unique key replaces the row, so marking the same season twice keeps one
        // row.
        return "INSERT OR REPLACE INTO `watched_seasons` (`series_id`,`season_number`,`watched`,`profile`) VALUES (?,?,?,?)";
      }
    };
    this.__deletionAdapterOfWatchedSeriesSeason = new EntityDeletionOrUpdateAdapter<WatchedSeriesSeason>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, final WatchedSeriesSeason value) {
        // Only series_id is bound, so every watched_seasons row of that series is removed, across
        // all seasons and profiles.
        statement.bindLong(1, value.getSeriesId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `watched_seasons` WHERE `series_id` = ?";
      }
    };
    this.__updateAdapterOfWatchedSeriesSeason = new EntityDeletionOrUpdateAdapter<WatchedSeriesSeason>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, final WatchedSeriesSeason value) {
        statement.bindLong(1, value.getSeriesId());
        statement.bindLong(2, value.getSeasonNumber());
        final int _tmp = value.isWatched() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, value.getProfile());
        // The fifth bind reuses series_id for the WHERE clause after the four SET values.
        statement.bindLong(5, value.getSeriesId());
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `watched_seasons` SET `series_id` = ?,`season_number` = ?,`watched` = ?,`profile` = ? WHERE `series_id` = ?";
      }
    };
  }

  @Override
  public void insert(final WatchedSeriesSeason season) {
    // Throws when called inside a suspending Room transaction, because this write must run on a
    // blocking path.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWatchedSeriesSeason.insert(season);
      // Reached only if the insert did not throw; endTransaction then commits, and otherwise it
      // rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final WatchedSeriesSeason season) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded, so a delete that matches nothing still commits.
      __deletionAdapterOfWatchedSeriesSeason.handle(season);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final WatchedSeriesSeason season) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // UPDATE OR ABORT throws on a constraint clash, which skips the commit mark so the
      // transaction rolls back.
      __updateAdapterOfWatchedSeriesSeason.handle(season);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WatchedSeriesSeason> getAll(final int profile) {
    // All season rows for the profile; the SQL sets no order.
    final String _sql = "SELECT * FROM watched_seasons WHERE profile = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "series_id");
      final int _cursorIndexOfSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "season_number");
      final int _cursorIndexOfWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "watched");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      // Presized by row count; an empty result gives an empty list, not null.
      final List<WatchedSeriesSeason> _result = new ArrayList<WatchedSeriesSeason>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WatchedSeriesSeason _item;
        _item = new WatchedSeriesSeason();
        final int _tmpSeriesId;
        _tmpSeriesId = _cursor.getInt(_cursorIndexOfSeriesId);
        _item.setSeriesId(_tmpSeriesId);
        final int _tmpSeasonNumber;
        _tmpSeasonNumber = _cursor.getInt(_cursorIndexOfSeasonNumber);
        _item.setSeasonNumber(_tmpSeasonNumber);
        final boolean _tmpWatched;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWatched);
        // Any nonzero stored value counts as watched.
        _tmpWatched = _tmp != 0;
        _item.setWatched(_tmpWatched);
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
  public WatchedSeriesSeason getOne(final int seriesId, final int seasonNumber, final int profile) {
    // Three placeholders, bound in the order seriesId, seasonNumber, profile; the count of 3
    // passed to acquire must match them.
    final String _sql = "SELECT * FROM watched_seasons WHERE series_id = ? AND season_number = ? AND profile = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, seriesId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, seasonNumber);
    _argIndex = 3;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "series_id");
      final int _cursorIndexOfSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "season_number");
      final int _cursorIndexOfWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "watched");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final WatchedSeriesSeason _result;
      if (_cursor.moveToFirst()) {
        _result = new WatchedSeriesSeason();
        final int _tmpSeriesId;
        _tmpSeriesId = _cursor.getInt(_cursorIndexOfSeriesId);
        _result.setSeriesId(_tmpSeriesId);
        final int _tmpSeasonNumber;
        _tmpSeasonNumber = _cursor.getInt(_cursorIndexOfSeasonNumber);
        _result.setSeasonNumber(_tmpSeasonNumber);
        final boolean _tmpWatched;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWatched);
        _tmpWatched = _tmp != 0;
        _result.setWatched(_tmpWatched);
        final int _tmpProfile;
        _tmpProfile = _cursor.getInt(_cursorIndexOfProfile);
        _result.setProfile(_tmpProfile);
      } else {
        // null when no row matches this series, season and profile.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty list: this DAO needs no type converters, since its columns are ints and a flag.
    return Collections.emptyList();
  }
}
