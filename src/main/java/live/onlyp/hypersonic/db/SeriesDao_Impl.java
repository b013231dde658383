/*
 * Maps Series objects to and from the series table through Room. Each write wraps one adapter or
 * shared-statement call in a begin, setTransactionSuccessful, end sequence. Each read builds a
 * RoomSQLiteQuery, binds its arguments in placeholder order and hands it to __query, which turns
 * the rows into Series objects and releases the query. The insert and update adapters share
 * __bind, so their column lists must keep the same order. updateAll wraps the superclass's
 * updateAll in an outer transaction, inside which the called DAO methods open nested ones.
 */
package live.onlyp.hypersonic.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the series table, in the same shape as MovieDao_Impl. Each write runs in its own
 * transaction; reads map rows by column name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SeriesDao_Impl extends SeriesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Series> __insertionAdapterOfSeries;

  private final EntityDeletionOrUpdateAdapter<Series> __deletionAdapterOfSeries;

  private final EntityDeletionOrUpdateAdapter<Series> __updateAdapterOfSeries;

  // Shared DELETE statement for nukeTable; it is acquired before each use and released after it.
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public SeriesDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a conflict on a unique key replaces the old row instead of failing,
    // so inserting a Series with id 7 when row 7 exists overwrites that row.
    this.__insertionAdapterOfSeries = new EntityInsertionAdapter<Series>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next id.
        return "INSERT OR REPLACE INTO `series` (`id`,`num`,`name`,`series_id`,`category_id`,`cover`,`plot`,`cast`,`director`,`genre`,`release_date`,`last_modified`,`rating`,`backdrop`,`trailer`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Series entity) {
        __bind(statement, entity);
      }
    };
    // Deletes by primary key only: the other fields of the passed Series are ignored, and an id
    // with no row deletes nothing.
    this.__deletionAdapterOfSeries = new EntityDeletionOrUpdateAdapter<Series>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `series` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Series entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    // The SET list rewrites every column, id included, from the entity, and the WHERE uses the
    // same getId, so the id itself never changes. OR ABORT undoes just this statement on a
    // constraint violation and raises an error; an id with no row updates nothing without error.
    this.__updateAdapterOfSeries = new EntityDeletionOrUpdateAdapter<Series>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `series` SET `id` = ?,`num` = ?,`name` = ?,`series_id` = ?,`category_id` = ?,`cover` = ?,`plot` = ?,`cast` = ?,`director` = ?,`genre` = ?,`release_date` = ?,`last_modified` = ?,`rating` = ?,`backdrop` = ?,`trailer` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Series entity) {
        __bind(statement, entity);
        // Placeholder 16 is the WHERE id, after the 15 SET values that __bind fills.
        statement.bindLong(16, entity.getId());
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM series";
        return _query;
      }
    };
  }

  // The insert and the update list the columns in the same order, so one binder serves both.
  private static void __bind(final SupportSQLiteStatement statement, final Series entity) {
    // Placeholder numbers follow the column order of both SQL strings, from 1 for id to 15 for
    // trailer, and each one gets a value on every call, NULL for a null string.
    statement.bindLong(1, entity.getId());
    statement.bindLong(2, entity.getNum());
    if (entity.getName() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getName());
    }
    statement.bindLong(4, entity.getSeriesId());
    statement.bindLong(5, entity.getCategoryId());
    if (entity.getCover() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.getCover());
    }
    if (entity.getPlot() == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, entity.getPlot());
    }
    if (entity.getCast() == null) {
      statement.bindNull(8);
    } else {
      statement.bindString(8, entity.getCast());
    }
    if (entity.getDirector() == null) {
      statement.bindNull(9);
    } else {
      statement.bindString(9, entity.getDirector());
    }
    if (entity.getGenre() == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, entity.getGenre());
    }
    if (entity.getReleaseDate() == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, entity.getReleaseDate());
    }
    // lastModified is stored as a long timestamp produced by Converters; a null result is stored
    // as NULL.
    final Long _tmp = Converters.dateToTimestamp(entity.getLastModified());
    if (_tmp == null) {
      statement.bindNull(12);
    } else {
      statement.bindLong(12, _tmp);
    }
    // rating is bound as a REAL; __query reads it back with getFloat.
    statement.bindDouble(13, entity.getRating());
    if (entity.getBackdrop() == null) {
      statement.bindNull(14);
    } else {
      statement.bindString(14, entity.getBackdrop());
    }
    if (entity.getTrailer() == null) {
      statement.bindNull(15);
    } else {
      statement.bindString(15, entity.getTrailer());
    }
  }

  // Returns an empty list: this class calls Converters through the class name, so no converter
  // instance is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final Series series) {
    // Throws if called inside a coroutine (suspending) transaction, because the writes here use
    // the blocking transaction calls.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSeries.insert(series);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran; an exception from the adapter
      // skips that call and rolls the insert back.
      __db.endTransaction();
    }
  }

  @Override
  public void insertMultiple(final List<Series> seriesList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so if any row fails, none of the list is kept.
      __insertionAdapterOfSeries.insert(seriesList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Series series) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSeries.handle(series);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Series series) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSeries.handle(series);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<Series> items) {
    // The DAO's nukeTable and insertMultiple run in one transaction: a failed insert keeps the
    // old rows.
    __db.beginTransaction();
    try {
      // The inner begin and end pairs nest inside this transaction, so the delete and the inserts
      // are committed together by the endTransaction below.
      super.updateAll(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the transaction and released in the outer finally, so it
    // goes back to Room even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public List<Series> getAll() {
    // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM series";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __query(_statement);
  }

  // The last series of the server's list, newest first, as MovieDao.getLasts.
  @Override
  public List<Series> getLasts(final int limit) {
    // Example: with ids 1 to 50 and a limit of 10, rows 50 down to 41 come back; a negative limit
    // makes SQLite return every row.
    final String _sql = "SELECT * FROM series ORDER BY id DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    return __query(_statement);
  }

  @Override
  public List<Series> getFromCategory(final int categoryId) {
    // Ordered by ascending id, the reverse of getLasts.
    final String _sql = "SELECT * FROM series WHERE category_id = ? ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    return __query(_statement);
  }

  @Override
  public List<Series> getFromCategoryAZ(final int categoryId) {
    // COLLATE UNICODE is Android's locale-aware collator; rows with a NULL name come first in this
    // ascending order.
    final String _sql = "SELECT * FROM series WHERE category_id = ? ORDER BY name COLLATE UNICODE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    return __query(_statement);
  }

  @Override
  public List<Series> getFromCategoryZA(final int categoryId) {
    // Same filter in descending order, so rows with a NULL name come last.
    final String _sql = "SELECT * FROM series WHERE category_id = ? ORDER BY name COLLATE UNICODE DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    return __query(_statement);
  }

  @Override
  public List<Series> getLasts(final int limit, final int categoryId) {
    final String _sql = "SELECT * FROM series WHERE category_id = ? ORDER BY id DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Arguments are bound in placeholder order, category first and then limit, which is the
    // reverse of the parameter list.
    _statement.bindLong(_argIndex, categoryId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    return __query(_statement);
  }

  @Override
  public Series getOneByNum(final int num) {
    // Without ORDER BY, it is not defined which row LIMIT 1 picks when several share a num; no
    // match returns null.
    final String _sql = "SELECT * FROM series WHERE num = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, num);
    final List<Series> _list = __query(_statement);
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public Series getOneBySeriesId(final int seriesId) {
    // Runs the same SQL as getOne; returns null when no row has that series_id.
    final String _sql = "SELECT * FROM series WHERE series_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, seriesId);
    final List<Series> _list = __query(_statement);
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public List<Series> search(final String query) {
    // Substring match: 'man' finds both 'Batman' and 'Manifest', since SQLite's LIKE ignores case
    // for ASCII letters. A % or _ in the query acts as a wildcard, an empty query matches every
    // non-null name, and a null query makes the pattern NULL, so no row matches.
    final String _sql = "SELECT * FROM series WHERE name LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    return __query(_statement);
  }

  // Like ChannelDao.getOne, the id is the server's id (series_id); the episode lists pass it.
  @Override
  public Series getOne(final int id) {
    final String _sql = "SELECT * FROM series WHERE series_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final List<Series> _list = __query(_statement);
    return _list.isEmpty() ? null : _list.get(0);
  }

  // Runs a SELECT * query and maps every row by column name. The list is a fresh ArrayList, so
  // callers may reorder or extend it. The cursor and the statement are released on every path.
  private List<Series> __query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name; a result missing any of these columns throws
      // IllegalArgumentException before any row is read.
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
      // getCount sizes the list for the whole result up front.
      final List<Series> _result = new ArrayList<Series>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Series _item;
        _item = new Series();
        // Integer columns are read without a null check; on Android's SQLite cursor a NULL there
        // comes back as 0.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setNum(_cursor.getInt(_cursorIndexOfNum));
        final String _tmpName;
        // Text columns check isNull first so that a NULL stays null on the Series.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        _item.setSeriesId(_cursor.getInt(_cursorIndexOfSeriesId));
        _item.setCategoryId(_cursor.getInt(_cursorIndexOfCategoryId));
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
        // lastModified is rebuilt from the stored long through Converters, the reverse of the
        // conversion in __bind.
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastModified)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastModified);
        }
        _item.setLastModified(Converters.fromTimestamp(_tmp));
        _item.setRating(_cursor.getFloat(_cursorIndexOfRating));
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
}
