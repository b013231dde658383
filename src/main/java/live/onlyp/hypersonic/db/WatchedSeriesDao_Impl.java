/*
 * Stores and reads each profile's watch state for whole series in the watched_series table of a
 * Room database. The constructor builds three statement adapters once. Each adapter pairs a SQL
 * string with a bind method that copies WatchedSeries getters into numbered placeholders, and
 * insert, delete and update each run one adapter inside a transaction of their own. The two
 * queries acquire a pooled statement, bind their arguments, walk the cursor and map columns by
 * name into new objects. They then close the cursor and release the statement in finally. getAll
 * joins with the series table and returns Series rows, not WatchedSeries.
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
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WatchedSeriesDao_Impl extends WatchedSeriesDao {
  // Shared by every adapter and query; each adapter also receives it at construction, so all
  // statements run against this one database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WatchedSeries> __insertionAdapterOfWatchedSeries;

  private final EntityDeletionOrUpdateAdapter<WatchedSeries> __deletionAdapterOfWatchedSeries;

  private final EntityDeletionOrUpdateAdapter<WatchedSeries> __updateAdapterOfWatchedSeries;

  public WatchedSeriesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind positions 1 to 5 follow the column list in createQuery, so moving a getter or a column
    // without the other writes values into the wrong column. watched is stored as 1 or 0 because
    // SQLite has no boolean type.
    this.__insertionAdapterOfWatchedSeries = new EntityInsertionAdapter<WatchedSeries>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, final WatchedSeries value) {
        statement.bindLong(1, value.getSeriesId());
        final int _tmp = value.isWatched() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, value.getProfile());
        statement.bindLong(4, value.getSelectedSeason());
        statement.bindLong(5, value.getTimestamp());
      }

      @Override
      protected String createQuery() {
        // OR REPLACE makes insert work as an upsert: a row that clashes on a unique key is removed
        // and the new one is written, so inserting the same series twice leaves one row.
        return "INSERT OR REPLACE INTO `watched_series` (`series_id`,`watched`,`profile`,`selected_season`,`timestamp`) VALUES (?,?,?,?,?)";
      }
    };
    // Matches on series_id only, so profile, watched and the other fields of the passed object
    // play no part in which rows are removed.
    this.__deletionAdapterOfWatchedSeries = new EntityDeletionOrUpdateAdapter<WatchedSeries>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, final WatchedSeries value) {
        statement.bindLong(1, value.getSeriesId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `watched_series` WHERE `series_id` = ?";
      }
    };
    // Binds six values: the five SET columns in order, then series_id again for the WHERE clause.
    // For series 42 both the first and the last bind are 42.
    this.__updateAdapterOfWatchedSeries = new EntityDeletionOrUpdateAdapter<WatchedSeries>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, final WatchedSeries value) {
        statement.bindLong(1, value.getSeriesId());
        final int _tmp = value.isWatched() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, value.getProfile());
        statement.bindLong(4, value.getSelectedSeason());
        statement.bindLong(5, value.getTimestamp());
        statement.bindLong(6, value.getSeriesId());
      }

      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint clash throw, which skips setTransactionSuccessful in update
        // so the transaction rolls back.
        return "UPDATE OR ABORT `watched_series` SET `series_id` = ?,`watched` = ?,`profile` = ?,`selected_season` = ?,`timestamp` = ? WHERE `series_id` = ?";
      }
    };
  }

  @Override
  public void insert(final WatchedSeries series) {
    // Room check that throws when this blocking call runs inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only when insert returns normally. endTransaction in
    // finally then commits, or rolls back if an exception skipped the mark.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWatchedSeries.insert(series);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final WatchedSeries series) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE once for the given object, and its count of removed rows is
      // discarded, so deleting a series with no row still commits.
      __deletionAdapterOfWatchedSeries.handle(series);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final WatchedSeries series) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same commit-or-rollback pattern as insert. When no row has this series_id, the update
      // changes nothing, still commits, and does not fall back to an insert.
      __updateAdapterOfWatchedSeries.handle(series);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Series> getAll(final int profile) {
    // The join keeps only rows marked watched (1) for the given profile, newest timestamp first:
    // rows with timestamps 2000 and 1000 come back in that order.
    final String _sql = "SELECT * FROM series JOIN watched_series WHERE watched_series.watched = 1 AND watched_series.series_id = series.series_id AND watched_series.profile = ? ORDER BY watched_series.timestamp DESC";
    // Pooled statement sized for one argument; it must be released in finally so the pool gets it
    // back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    // false returns the cursor as it is, without copying it into memory first, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, so a missing column throws
      // here instead of yielding half-filled objects.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "series_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfPlot = CursorUtil.getColumnIndexOrThrow(_cursor, "plot");
      final int _cursorIndexOfCast = CursorUtil.getColumnIndexOrThrow(_cursor, "cast");
      final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
      final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "genre");
      final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
      final int _cursorIndexOfBackdrop = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop");
      final int _cursorIndexOfTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "trailer");
      // Sized from the row count; no matching rows gives an empty list, never null.
      final List<Series> _result = new ArrayList<Series>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Series _item;
        _item = new Series();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpNum;
        _tmpNum = _cursor.getInt(_cursorIndexOfNum);
        _item.setNum(_tmpNum);
        final String _tmpName;
        // Text columns go through isNull so that SQL NULL becomes a Java null; the int and float
        // columns are read directly without that check.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final int _tmpSeriesId;
        _tmpSeriesId = _cursor.getInt(_cursorIndexOfSeriesId);
        _item.setSeriesId(_tmpSeriesId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        _item.setCover(_tmpCover);
        final String _tmpPlot;
        if (_cursor.isNull(_cursorIndexOfPlot)) {
          _tmpPlot = null;
        } else {
          _tmpPlot = _cursor.getString(_cursorIndexOfPlot);
        }
        _item.setPlot(_tmpPlot);
        final String _tmpCast;
        if (_cursor.isNull(_cursorIndexOfCast)) {
          _tmpCast = null;
        } else {
          _tmpCast = _cursor.getString(_cursorIndexOfCast);
        }
        _item.setCast(_tmpCast);
        final String _tmpDirector;
        if (_cursor.isNull(_cursorIndexOfDirector)) {
          _tmpDirector = null;
        } else {
          _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
        }
        _item.setDirector(_tmpDirector);
        final String _tmpGenre;
        if (_cursor.isNull(_cursorIndexOfGenre)) {
          _tmpGenre = null;
        } else {
          _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
        }
        _item.setGenre(_tmpGenre);
        final String _tmpReleaseDate;
        if (_cursor.isNull(_cursorIndexOfReleaseDate)) {
          _tmpReleaseDate = null;
        } else {
          _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
        }
        _item.setReleaseDate(_tmpReleaseDate);
        final Date _tmpLastModified;
        // last_modified is read as a nullable Long, null when the column is NULL, and handed to
        // Converters.fromTimestamp to become a Date.
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastModified)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastModified);
        }
        _tmpLastModified = Converters.fromTimestamp(_tmp);
        _item.setLastModified(_tmpLastModified);
        final float _tmpRating;
        _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
        _item.setRating(_tmpRating);
        final String _tmpBackdrop;
        if (_cursor.isNull(_cursorIndexOfBackdrop)) {
          _tmpBackdrop = null;
        } else {
          _tmpBackdrop = _cursor.getString(_cursorIndexOfBackdrop);
        }
        _item.setBackdrop(_tmpBackdrop);
        final String _tmpTrailer;
        if (_cursor.isNull(_cursorIndexOfTrailer)) {
          _tmpTrailer = null;
        } else {
          _tmpTrailer = _cursor.getString(_cursorIndexOfTrailer);
        }
        _item.setTrailer(_tmpTrailer);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, closing the cursor before the statement goes back to the
      // pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public WatchedSeries getOne(final int seriesId, final int profile) {
    // LIMIT 1 with moveToFirst yields the first matching row, or null when this series has no row
    // for that profile.
    final String _sql = "SELECT * FROM watched_series WHERE series_id = ? AND profile = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, seriesId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "series_id");
      final int _cursorIndexOfWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "watched");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final int _cursorIndexOfSelectedSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "selected_season");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final WatchedSeries _result;
      if (_cursor.moveToFirst()) {
        _result = new WatchedSeries();
        final int _tmpSeriesId;
        _tmpSeriesId = _cursor.getInt(_cursorIndexOfSeriesId);
        _result.setSeriesId(_tmpSeriesId);
        final boolean _tmpWatched;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWatched);
        // Any nonzero stored value reads as true, so the 1 or 0 written by the adapters
        // round-trips.
        _tmpWatched = _tmp != 0;
        _result.setWatched(_tmpWatched);
        final int _tmpProfile;
        _tmpProfile = _cursor.getInt(_cursorIndexOfProfile);
        _result.setProfile(_tmpProfile);
        final int _tmpSelectedSeason;
        _tmpSelectedSeason = _cursor.getInt(_cursorIndexOfSelectedSeason);
        _result.setSelectedSeason(_tmpSelectedSeason);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.setTimestamp(_tmpTimestamp);
      } else {
        // A missing row is not an error here; callers get null and must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
