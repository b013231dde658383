/*
 * Persists per-profile favorite flags for series in the favorite_series table and reads them back,
 * either as bare FavoriteSeries rows or joined with the series table to yield full Series objects.
 * The constructor builds three statement adapters once, and insert, delete and update each run one
 * of them inside a transaction of their own. Every read method acquires a pooled query, binds the
 * profile (and, for getOne, the series id), walks the cursor into new objects, and closes the
 * cursor and releases the query in a finally block. The three joined reads share one column list
 * and one mapping and differ only in ordering: none, name ascending, or name descending.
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

/**
 * Each method that touches the database first calls assertNotSuspendingTransaction and then works
 * through the single __db handle.
 */
public final class FavoriteSeriesDao_Impl extends FavoriteSeriesDao {
  /**
   * Database handle shared by the three adapters and by every query below.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter: its statement comes from createQuery and is reused across calls, with bind
   * filling in the values each time.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFavoriteSeries;

  /**
   * Delete adapter keyed on series_id alone.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFavoriteSeries;

  /**
   * Update adapter that rewrites all three columns of the row matched by series_id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFavoriteSeries;

  /**
   * Only builds the adapters, which hold SQL and binding logic; no statement runs until insert,
   * delete or update is called.
   */
  public FavoriteSeriesDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteSeries = new EntityInsertionAdapter(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes a row that conflicts on a unique key get replaced instead of failing,
        // so inserting a favorite that is already stored overwrites it.
        return "INSERT OR REPLACE INTO `favorite_series` (`series_id`,`favorite`,`profile`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        // Bridges the untyped adapter callback to the typed overload below; any entity that is not
        // a FavoriteSeries fails here with a ClassCastException.
        bind(statement, (FavoriteSeries) entity);
      }

      // Binds 1-based placeholders in the INSERT column order; series 42, favorite true, profile 3
      // becomes the row (42, 1, 3).
      protected void bind(final SupportSQLiteStatement statement,
          final FavoriteSeries entity) {
        statement.bindLong(1, entity.getSeriesId());
        // The flag is written as 1 for true and 0 for false, and the readers below turn any
        // nonzero value back into true.
        statement.bindLong(2, entity.isFavorite() ? 1L : 0L);
        statement.bindLong(3, entity.getProfile());
      }
    };
    this.__deletionAdapterOfFavoriteSeries = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        // Only series_id is bound, so every row with that series id is removed, whatever its
        // profile.
        return "DELETE FROM `favorite_series` WHERE `series_id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (FavoriteSeries) entity);
      }

      protected void bind(final SupportSQLiteStatement statement,
          final FavoriteSeries entity) {
        // The favorite and profile fields of the entity play no part in the delete.
        statement.bindLong(1, entity.getSeriesId());
      }
    };
    this.__updateAdapterOfFavoriteSeries = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation fail this statement instead of replacing rows.
        return "UPDATE OR ABORT `favorite_series` SET `series_id` = ?,`favorite` = ?,`profile` = ? WHERE `series_id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (FavoriteSeries) entity);
      }

      protected void bind(final SupportSQLiteStatement statement,
          final FavoriteSeries entity) {
        // Positions 1 to 3 fill the SET list and position 4 the WHERE key, and both ids come from
        // getSeriesId. Series 42, favorite false, profile 3 runs SET series_id=42, favorite=0,
        // profile=3 WHERE series_id=42, so an update cannot move a row to a different series id.
        statement.bindLong(1, entity.getSeriesId());
        statement.bindLong(2, entity.isFavorite() ? 1L : 0L);
        statement.bindLong(3, entity.getProfile());
        statement.bindLong(4, entity.getSeriesId());
      }
    };
  }

  /**
   * Writes one row in its own transaction; the assert comes first, so a call from inside a
   * suspending transaction fails before any transaction is opened.
   */
  @Override
  public void insert(final FavoriteSeries favoriteSeries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteSeries.insert(favoriteSeries);
      // Marks the transaction for commit only after the insert returns; if the insert throws, this
      // line is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // In finally, so the transaction is closed on every path, committing or rolling back
      // depending on whether it was marked successful.
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as insert, applied to the delete adapter; the row count returned by
   * handle is discarded.
   */
  @Override
  public void delete(final FavoriteSeries favoriteSeries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFavoriteSeries.handle(favoriteSeries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern, applied to the update adapter; if no row has the entity's series id,
   * nothing changes and no error is raised.
   */
  @Override
  public void update(final FavoriteSeries favoriteSeries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFavoriteSeries.handle(favoriteSeries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row for this series and profile, or null when none exists; reads run without an
   * explicit transaction.
   */
  @Override
  public FavoriteSeries getOne(final int seriesId, final int profile) {
    final String _sql = "SELECT * FROM favorite_series WHERE series_id = ? AND profile = ? LIMIT 1";
    // Takes a query object from Room's pool sized for two arguments; it goes back to the pool
    // through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Arguments bind by 1-based position: the series id fills the first placeholder and the
    // profile the second.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, seriesId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor and null passes no cancellation signal, so the live
    // cursor is read directly.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name because the query uses SELECT *; the lookup throws if a
      // named column is absent.
      final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "series_id");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final FavoriteSeries _result;
      // moveToFirst is false on an empty result, which sends the method to the null branch; LIMIT
      // 1 allows at most one row.
      if (_cursor.moveToFirst()) {
        _result = new FavoriteSeries();
        _result.setSeriesId(_cursor.getInt(_cursorIndexOfSeriesId));
        final boolean _tmpFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        // Any nonzero value reads as true, matching the 1/0 written by the adapters.
        _tmpFavorite = _tmp != 0;
        _result.setFavorite(_tmpFavorite);
        _result.setProfile(_cursor.getInt(_cursorIndexOfProfile));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query returns to the pool, on both the normal path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists every FavoriteSeries row of one profile with no ORDER BY; when the profile has none, it
   * returns an empty list rather than null.
   */
  @Override
  public List<FavoriteSeries> getAll(final int profile) {
    final String _sql = "SELECT * FROM favorite_series WHERE profile = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "series_id");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      // getCount sizes the list to the exact row count so it does not grow while being filled.
      final List<FavoriteSeries> _result = new ArrayList<FavoriteSeries>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and returns
      // false after the last.
      while (_cursor.moveToNext()) {
        final FavoriteSeries _item;
        _item = new FavoriteSeries();
        _item.setSeriesId(_cursor.getInt(_cursorIndexOfSeriesId));
        final boolean _tmpFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpFavorite = _tmp != 0;
        _item.setFavorite(_tmpFavorite);
        _item.setProfile(_cursor.getInt(_cursorIndexOfProfile));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns full Series rows that one profile has flagged as favorite, in whatever order SQLite
   * yields them.
   */
  @Override
  public List<Series> getAllWithData(final int profile) {
    // Each column has an explicit alias in a fixed order, which the hard-coded indexes below rely
    // on. Because the WHERE tests favorite and favorite_series.profile, series without a matching
    // favorite row fail the NULL comparison and drop out despite the LEFT JOIN.
    final String _sql = "SELECT series.id as id, series.num as num, series.name as name, series.series_id as series_id, series.category_id as category_id, series.cover as cover, series.plot as plot, series.`cast` as `cast`, series.director as director, series.genre as genre, series.release_date as release_date, series.last_modified as last_modified, series.rating as rating, series.backdrop as backdrop, series.trailer as trailer FROM series LEFT JOIN favorite_series ON series.series_id = favorite_series.series_id WHERE favorite = 1 AND favorite_series.profile = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These are fixed positions in the SELECT list rather than name lookups, so reordering,
      // adding or removing a selected column means changing these numbers to match.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfNum = 1;
      final int _cursorIndexOfName = 2;
      final int _cursorIndexOfSeriesId = 3;
      final int _cursorIndexOfCategoryId = 4;
      final int _cursorIndexOfCover = 5;
      final int _cursorIndexOfPlot = 6;
      final int _cursorIndexOfCast = 7;
      final int _cursorIndexOfDirector = 8;
      final int _cursorIndexOfGenre = 9;
      final int _cursorIndexOfReleaseDate = 10;
      final int _cursorIndexOfLastModified = 11;
      final int _cursorIndexOfRating = 12;
      final int _cursorIndexOfBackdrop = 13;
      final int _cursorIndexOfTrailer = 14;
      // Pre-sized to the row count; the loop builds one Series per joined row.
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
        // Text columns are checked with isNull so that SQL NULL becomes a Java null instead of
        // being read as a string.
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
        // last_modified is read as a nullable Long so that NULL reaches Converters.fromTimestamp,
        // whose result is what setLastModified receives.
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastModified)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastModified);
        }
        _item.setLastModified(Converters.fromTimestamp(_tmp));
        final float _tmpRating;
        // rating, like the int columns, is read without an isNull check.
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
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same query and mapping as getAllWithData, with the result sorted by series name in ascending
   * order.
   */
  @Override
  public List<Series> getAllWithDataAZ(final int profile) {
    // COLLATE UNICODE sorts names with the UNICODE collation that Android registers in SQLite, not
    // the default binary comparison.
    final String _sql = "SELECT series.id as id, series.num as num, series.name as name, series.series_id as series_id, series.category_id as category_id, series.cover as cover, series.plot as plot, series.`cast` as `cast`, series.director as director, series.genre as genre, series.release_date as release_date, series.last_modified as last_modified, series.rating as rating, series.backdrop as backdrop, series.trailer as trailer FROM series LEFT JOIN favorite_series ON series.series_id = favorite_series.series_id WHERE favorite = 1 AND favorite_series.profile = ? ORDER BY series.name COLLATE UNICODE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same fixed positions as in getAllWithData, so the SELECT list here must keep the same
      // order.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfNum = 1;
      final int _cursorIndexOfName = 2;
      final int _cursorIndexOfSeriesId = 3;
      final int _cursorIndexOfCategoryId = 4;
      final int _cursorIndexOfCover = 5;
      final int _cursorIndexOfPlot = 6;
      final int _cursorIndexOfCast = 7;
      final int _cursorIndexOfDirector = 8;
      final int _cursorIndexOfGenre = 9;
      final int _cursorIndexOfReleaseDate = 10;
      final int _cursorIndexOfLastModified = 11;
      final int _cursorIndexOfRating = 12;
      final int _cursorIndexOfBackdrop = 13;
      final int _cursorIndexOfTrailer = 14;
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
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastModified)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastModified);
        }
        _item.setLastModified(Converters.fromTimestamp(_tmp));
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
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same as getAllWithDataAZ except that the name order is descending, so names sorting last under
   * UNICODE come first.
   */
  @Override
  public List<Series> getAllWithDataZA(final int profile) {
    final String _sql = "SELECT series.id as id, series.num as num, series.name as name, series.series_id as series_id, series.category_id as category_id, series.cover as cover, series.plot as plot, series.`cast` as `cast`, series.director as director, series.genre as genre, series.release_date as release_date, series.last_modified as last_modified, series.rating as rating, series.backdrop as backdrop, series.trailer as trailer FROM series LEFT JOIN favorite_series ON series.series_id = favorite_series.series_id WHERE favorite = 1 AND favorite_series.profile = ? ORDER BY series.name COLLATE UNICODE DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Fixed indexes again mirror the order of the aliased SELECT list above.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfNum = 1;
      final int _cursorIndexOfName = 2;
      final int _cursorIndexOfSeriesId = 3;
      final int _cursorIndexOfCategoryId = 4;
      final int _cursorIndexOfCover = 5;
      final int _cursorIndexOfPlot = 6;
      final int _cursorIndexOfCast = 7;
      final int _cursorIndexOfDirector = 8;
      final int _cursorIndexOfGenre = 9;
      final int _cursorIndexOfReleaseDate = 10;
      final int _cursorIndexOfLastModified = 11;
      final int _cursorIndexOfRating = 12;
      final int _cursorIndexOfBackdrop = 13;
      final int _cursorIndexOfTrailer = 14;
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
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastModified)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastModified);
        }
        _item.setLastModified(Converters.fromTimestamp(_tmp));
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
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports the type converters this DAO declares as required, and the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
