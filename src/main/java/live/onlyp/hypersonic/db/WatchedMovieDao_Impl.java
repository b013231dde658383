/*
 * Persists per-profile movie progress in watched_movies and offers two reads over it. Three
 * adapters are built once in the constructor for insert-or-replace, delete and update. Each write
 * runs inside a transaction that is marked successful only after its adapter returns. Each read
 * acquires a pooled query, maps the cursor, and closes the cursor and releases the query in a
 * finally block. getAll joins movies with watched_movies to return full Movie records for titles
 * flagged watched, while getOne returns the raw progress row or null.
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

public final class WatchedMovieDao_Impl extends WatchedMovieDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WatchedMovie> __insertionAdapterOfWatchedMovie;

  private final EntityDeletionOrUpdateAdapter<WatchedMovie> __deletionAdapterOfWatchedMovie;

  private final EntityDeletionOrUpdateAdapter<WatchedMovie> __updateAdapterOfWatchedMovie;

  public WatchedMovieDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWatchedMovie = new EntityInsertionAdapter<WatchedMovie>(__db) {
      @Override
      protected String createQuery() {
        // Columns bind in the order movie_id, watched, profile, current_position, timestamp; a row
        // that conflicts on a unique key is replaced rather than rejected.
        return "INSERT OR REPLACE INTO `watched_movies` (`movie_id`,`watched`,`profile`,`current_position`,`timestamp`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final WatchedMovie entity) {
        statement.bindLong(1, entity.getMovieId());
        final int _tmp;
        // SQLite has no boolean type, so the flag is written as 1 for true and 0 for false.
        _tmp = entity.isWatched() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, entity.getProfile());
        statement.bindLong(4, entity.getCurrentPosition());
        statement.bindLong(5, entity.getTimestamp());
      }
    };
    this.__deletionAdapterOfWatchedMovie = new EntityDeletionOrUpdateAdapter<WatchedMovie>(__db) {
      @Override
      protected String createQuery() {
        // Rows are matched by movie_id only; no other field of the passed object is bound into
        // this statement.
        return "DELETE FROM `watched_movies` WHERE `movie_id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final WatchedMovie entity) {
        statement.bindLong(1, entity.getMovieId());
      }
    };
    this.__updateAdapterOfWatchedMovie = new EntityDeletionOrUpdateAdapter<WatchedMovie>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation fail the statement with an error instead of
        // replacing a row. A movie_id with no matching row changes nothing and raises no error.
        return "UPDATE OR ABORT `watched_movies` SET `movie_id` = ?,`watched` = ?,`profile` = ?,`current_position` = ?,`timestamp` = ? WHERE `movie_id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final WatchedMovie entity) {
        statement.bindLong(1, entity.getMovieId());
        final int _tmp;
        _tmp = entity.isWatched() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, entity.getProfile());
        statement.bindLong(4, entity.getCurrentPosition());
        statement.bindLong(5, entity.getTimestamp());
        // Index 6 feeds the WHERE clause with the same id bound at index 1, so an update rewrites
        // a row's other columns but cannot move it to a different movie_id.
        statement.bindLong(6, entity.getMovieId());
      }
    };
  }

  @Override
  public void insert(final WatchedMovie movie) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWatchedMovie.insert(movie);
      // Reached only if the insert did not throw; otherwise endTransaction discards the change.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final WatchedMovie movie) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's movie_id and executes the DELETE inside the surrounding
      // transaction.
      __deletionAdapterOfWatchedMovie.handle(movie);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final WatchedMovie movie) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWatchedMovie.handle(movie);
      // Reached only if the update did not throw; otherwise endTransaction rolls it back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Movie> getAll(final int profile) {
    // The join condition sits in WHERE, which acts as an inner join: only movies flagged watched =
    // 1 for this profile come back, newest progress timestamp first. A progress row whose movie_id
    // matches no stream_id in movies is dropped.
    final String _sql = "SELECT * FROM movies JOIN watched_movies WHERE watched_movies.watched = 1 AND watched_movies.movie_id = movies.stream_id AND watched_movies.profile = ? ORDER BY watched_movies.timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only movies columns are looked up by name, so the watched_movies columns in each joined
      // row, such as current_position, are not returned.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
      final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
      // Presized to the row count; when nothing is flagged watched the list is empty, never null.
      final List<Movie> _result = new ArrayList<Movie>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Movie _item;
        _item = new Movie();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpNum;
        _tmpNum = _cursor.getInt(_cursorIndexOfNum);
        _item.setNum(_tmpNum);
        final String _tmpName;
        // A SQL NULL name is carried through as null on the Movie rather than read as text.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final int _tmpStreamId;
        _tmpStreamId = _cursor.getInt(_cursorIndexOfStreamId);
        _item.setStreamId(_tmpStreamId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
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
        final float _tmpRating;
        _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
        _item.setRating(_tmpRating);
        final Long _tmpAdded;
        // added is read as a nullable Long so that a NULL reaches Converters.fromTimestamp as null
        // instead of 0; the converter's result is what setAdded receives.
        if (_cursor.isNull(_cursorIndexOfAdded)) {
          _tmpAdded = null;
        } else {
          _tmpAdded = _cursor.getLong(_cursorIndexOfAdded);
        }
        _item.setAdded(Converters.fromTimestamp(_tmpAdded));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public WatchedMovie getOne(final int movieId, final int profile) {
    // Returns the progress row for this movie and profile whatever its watched flag, so a partly
    // watched movie is found here even though getAll leaves it out.
    final String _sql = "SELECT * FROM watched_movies WHERE movie_id = ? AND profile = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, movieId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMovieId = CursorUtil.getColumnIndexOrThrow(_cursor, "movie_id");
      final int _cursorIndexOfWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "watched");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "current_position");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final WatchedMovie _result;
      if (_cursor.moveToFirst()) {
        _result = new WatchedMovie();
        final int _tmpMovieId;
        _tmpMovieId = _cursor.getInt(_cursorIndexOfMovieId);
        _result.setMovieId(_tmpMovieId);
        final boolean _tmpWatched;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWatched);
        // Any nonzero stored value counts as watched, which turns the 1 or 0 written by the
        // adapters back into true or false.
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
        // Null means no progress has been recorded for this movie under this profile.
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
