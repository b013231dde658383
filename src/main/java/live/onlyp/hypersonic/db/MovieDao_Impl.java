/*
 * Stores and reads Movie rows in the movies table. The constructor builds the insert, delete and
 * update adapters and the shared DELETE statement once, and the insert and update adapters both
 * fill their columns through __bind. Every read builds a RoomSQLiteQuery, binds its arguments from
 * index 1 and hands it to __query, which turns the cursor into Movie objects. The autoincrement id
 * follows insertion order: getFromCategory, getFirsts and getLasts sort on it, while the AZ and ZA
 * reads sort on name. updateAll wraps MovieDao's own replacement steps in an outer transaction so
 * that they commit together.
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
 * Room DAO for the movies table, written in the shape room-compiler gives the other DAOs. Each
 * write runs in its own transaction; reads map rows by column name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MovieDao_Impl extends MovieDao {
  // All statements and transactions here run on this database, and the nested transactions begun
  // here join any transaction the caller already holds.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Movie> __insertionAdapterOfMovie;

  private final EntityDeletionOrUpdateAdapter<Movie> __deletionAdapterOfMovie;

  private final EntityDeletionOrUpdateAdapter<Movie> __updateAdapterOfMovie;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public MovieDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // With OR REPLACE, a Movie whose id matches an existing row overwrites it, so id 7 replaces
    // row 7. stream_id is not unique in the schema, so the same stream inserted twice with id 0
    // gives two rows.
    this.__insertionAdapterOfMovie = new EntityInsertionAdapter<Movie>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next id.
        return "INSERT OR REPLACE INTO `movies` (`id`,`num`,`name`,`stream_id`,`category_id`,`container_extension`,`cover`,`rating`,`added`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Movie entity) {
        __bind(statement, entity);
      }
    };
    // Deletes by id only and ignores the Movie's other fields; an id with no row deletes nothing.
    this.__deletionAdapterOfMovie = new EntityDeletionOrUpdateAdapter<Movie>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `movies` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Movie entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    // Matches on id, so a Movie whose id has no row changes nothing. OR ABORT makes a constraint
    // failure undo this statement and throw.
    this.__updateAdapterOfMovie = new EntityDeletionOrUpdateAdapter<Movie>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `movies` SET `id` = ?,`num` = ?,`name` = ?,`stream_id` = ?,`category_id` = ?,`container_extension` = ?,`cover` = ?,`rating` = ?,`added` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Movie entity) {
        __bind(statement, entity);
        // Parameter 10 is the WHERE id, bound after __bind has filled 1 to 9. Since SET id and
        // WHERE id get the same value, an update never moves a row to another id.
        statement.bindLong(10, entity.getId());
      }
    };
    // Compiles DELETE FROM movies once and lends it out through acquire and release, so each use
    // has to release it.
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM movies";
        return _query;
      }
    };
  }

  // The insert and the update list the columns in the same order, so one binder serves both.
  private static void __bind(final SupportSQLiteStatement statement, final Movie entity) {
    // The parameter order has to match the column lists of both queries; moving a column in one
    // query alone would bind values to the wrong columns.
    statement.bindLong(1, entity.getId());
    statement.bindLong(2, entity.getNum());
    // Nullable strings go through bindNull because Android's bindString rejects a null value.
    if (entity.getName() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getName());
    }
    statement.bindLong(4, entity.getStreamId());
    statement.bindLong(5, entity.getCategoryId());
    if (entity.getContainerExtension() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.getContainerExtension());
    }
    if (entity.getCover() == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, entity.getCover());
    }
    // The float rating is widened to double for the REAL column.
    statement.bindDouble(8, entity.getRating());
    // A null added date becomes NULL; any other Date is stored as the Long that Converters
    // returns.
    final Long _tmp = Converters.dateToTimestamp(entity.getAdded());
    if (_tmp == null) {
      statement.bindNull(9);
    } else {
      statement.bindLong(9, _tmp);
    }
  }

  // Returns an empty list because Converters is called here through its static methods, not as a
  // Room type-converter instance.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final Movie movie) {
    // Every write first checks that it is not running on a context inherited from a suspending
    // transaction. It commits only if the adapter returns without throwing, and otherwise
    // endTransaction rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMovie.insert(movie);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMultiple(final List<Movie> movieList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction: one failing row rolls back every row inserted
      // before it, and an empty list commits nothing.
      __insertionAdapterOfMovie.insert(movieList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Movie movie) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows from handle is dropped, so deleting a missing row is silent.
      __deletionAdapterOfMovie.handle(movie);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Movie movie) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMovie.handle(movie);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<Movie> items) {
    // The DAO's nukeTable and insertMultiple run in one transaction: a failed insert keeps the
    // old rows.
    __db.beginTransaction();
    try {
      // nukeTable and insertMultiple each begin and end their own transaction, but those nest
      // inside this one. If either throws, setTransactionSuccessful here is skipped and the old
      // rows come back.
      super.updateAll(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is released in the outer finally, so it goes back to its holder even when the
    // delete or the transaction fails.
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

  // In the server's list order (the insertion order); callers reverse it when asked.
  @Override
  public List<Movie> getFromCategory(final int categoryId) {
    final String _sql = "SELECT * FROM movies WHERE category_id = ? ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    return __query(_statement);
  }

  @Override
  public List<Movie> getFromCategoryAZ(final int categoryId) {
    // COLLATE UNICODE uses Android's locale-aware collator instead of byte order, so an accented É
    // sorts among the Es rather than after Z. Rows with a NULL name come first here and last in
    // the ZA query.
    final String _sql = "SELECT * FROM movies WHERE category_id = ? ORDER BY name COLLATE UNICODE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    return __query(_statement);
  }

  @Override
  public List<Movie> getFromCategoryZA(final int categoryId) {
    final String _sql = "SELECT * FROM movies WHERE category_id = ? ORDER BY name COLLATE UNICODE DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    return __query(_statement);
  }

  // Like ChannelDao.getOne, the id is the server's stream id.
  @Override
  public Movie getOne(final int id) {
    // LIMIT 1 has no ORDER BY, so when several rows share this stream_id SQLite chooses which one
    // comes back. If no row matches, the result is null.
    final String _sql = "SELECT * FROM movies WHERE stream_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final List<Movie> _list = __query(_statement);
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public Movie getOneByNum(final int num) {
    // num is not unique in the schema either; the first match SQLite finds is returned, or null if
    // none has it.
    final String _sql = "SELECT * FROM movies WHERE num = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, num);
    final List<Movie> _list = __query(_statement);
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public List<Movie> getAll() {
    // There is no ORDER BY, so callers must not rely on the order of this list.
    final String _sql = "SELECT * FROM movies";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __query(_statement);
  }

  // First and last follow the server's list order, which the moviesReverseOrder preference
  // picks between.
  @Override
  public List<Movie> getFirsts(final int count) {
    // count becomes the LIMIT. With ids 1 to 50, count 10 gives ids 1 to 10 here and 50 down to 41
    // in getLasts. A count of 0 gives an empty list, and a negative count removes the limit in
    // SQLite.
    final String _sql = "SELECT * FROM movies ORDER BY id ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    return __query(_statement);
  }

  @Override
  public List<Movie> getFirsts(final int count, final int categoryId) {
    // Parameters bind in SQL order: the category first, then the count.
    final String _sql = "SELECT * FROM movies WHERE category_id = ? ORDER BY id ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, count);
    return __query(_statement);
  }

  @Override
  public List<Movie> getLasts(final int count) {
    final String _sql = "SELECT * FROM movies ORDER BY id DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    return __query(_statement);
  }

  @Override
  public List<Movie> getLasts(final int count, final int categoryId) {
    final String _sql = "SELECT * FROM movies WHERE category_id = ? ORDER BY id DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, count);
    return __query(_statement);
  }

  @Override
  public List<Movie> getRandoms(final int count, final int categoryId) {
    // RANDOM() reshuffles on every call. A count larger than the category returns the whole
    // category in random order.
    final String _sql = "SELECT * FROM movies WHERE category_id = ? ORDER BY RANDOM() LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, count);
    return __query(_statement);
  }

  // As in ChannelDao.search: the text is bound, and LIKE ignores ASCII case.
  @Override
  public List<Movie> search(final String str) {
    // A null str binds NULL, and '%' || NULL || '%' is NULL, so no row matches. An empty string
    // matches every non-null name, and % or _ inside str act as wildcards.
    final String _sql = "SELECT * FROM movies WHERE name LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (str == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, str);
    }
    return __query(_statement);
  }

  // Runs a SELECT * query and maps every row by column name. The list is a fresh ArrayList, so
  // callers may reorder or extend it. The cursor and the statement are released on every path.
  private List<Movie> __query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // With false the cursor is not copied first, so rows are read straight from it while it is
    // open.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once per query, and getColumnIndexOrThrow throws if a
      // column is absent. Every read here selects *, so all nine columns are present.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
      final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
      // The list is sized with the row count, so it does not have to grow while it fills.
      final List<Movie> _result = new ArrayList<Movie>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Movie _item;
        _item = new Movie();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setNum(_cursor.getInt(_cursorIndexOfNum));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        _item.setStreamId(_cursor.getInt(_cursorIndexOfStreamId));
        _item.setCategoryId(_cursor.getInt(_cursorIndexOfCategoryId));
        final String _tmpContainerExtension;
        if (_cursor.isNull(_cursorIndexOfContainerExtension)) {
          _tmpContainerExtension = null;
        } else {
          _tmpContainerExtension = _cursor.getString(_cursorIndexOfContainerExtension);
        }
        _item.setContainerExtension(_tmpContainerExtension);
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        _item.setCover(_tmpCover);
        // rating is NOT NULL, so it is read without a null check.
        _item.setRating(_cursor.getFloat(_cursorIndexOfRating));
        final Long _tmp;
        // The isNull check keeps a NULL added column as a null Long, so fromTimestamp gets null
        // instead of the 0 that getLong would return.
        if (_cursor.isNull(_cursorIndexOfAdded)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfAdded);
        }
        _item.setAdded(Converters.fromTimestamp(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the statement returns the statement to
      // RoomSQLiteQuery's pool for reuse.
      _cursor.close();
      _statement.release();
    }
  }
}
