/*
 * Keeps favorite-movie rows in the favorite_movies table and joins them with the movies table to
 * list favorited Movie objects for a profile. The constructor builds three FavoriteMovie adapters:
 * insert-or-replace, delete by stream_id, and update by stream_id. Each is run by insert, delete
 * or update inside a transaction that commits only when the adapter call returns. Reads bind their
 * arguments into a pooled RoomSQLiteQuery and walk the cursor, then close it and release the query
 * in finally. The favorite flag is stored as 1 or 0 and read back as true for any nonzero value.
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

public final class FavoriteMovieDao_Impl extends FavoriteMovieDao {
  private final RoomDatabase __db;

  /**
   * Writes all three columns with INSERT OR REPLACE. A clash on a unique constraint of the table
   * replaces the old row instead of failing.
   */
  private final EntityInsertionAdapter<FavoriteMovie> __insertionAdapterOfFavoriteMovie;

  /**
   * Deletes by stream_id alone, so a call removes that stream's row for every profile.
   */
  private final EntityDeletionOrUpdateAdapter<FavoriteMovie> __deletionAdapterOfFavoriteMovie;

  /**
   * Rewrites every column of the rows whose stream_id matches the entity.
   */
  private final EntityDeletionOrUpdateAdapter<FavoriteMovie> __updateAdapterOfFavoriteMovie;

  public FavoriteMovieDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteMovie = new EntityInsertionAdapter<FavoriteMovie>(__db) {
      @Override
      protected String createQuery() {
        // The column order here matches bind positions 1 to 3 below.
        return "INSERT OR REPLACE INTO `favorite_movies` (`stream_id`,`favorite`,`profile`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final FavoriteMovie entity) {
        statement.bindLong(1, entity.getStreamId());
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        final int _tmp = entity.isFavorite() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, entity.getProfile());
      }
    };
    this.__deletionAdapterOfFavoriteMovie = new EntityDeletionOrUpdateAdapter<FavoriteMovie>(__db) {
      @Override
      protected String createQuery() {
        // profile is not in the WHERE clause, so rows for all profiles with this stream_id are
        // deleted.
        return "DELETE FROM `favorite_movies` WHERE `stream_id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final FavoriteMovie entity) {
        statement.bindLong(1, entity.getStreamId());
      }
    };
    this.__updateAdapterOfFavoriteMovie = new EntityDeletionOrUpdateAdapter<FavoriteMovie>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation stop the statement with an exception, which
        // propagates out of update before setTransactionSuccessful, so the transaction is rolled
        // back.
        return "UPDATE OR ABORT `favorite_movies` SET `stream_id` = ?,`favorite` = ?,`profile` = ? WHERE `stream_id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final FavoriteMovie entity) {
        // The stream id is bound twice: at position 1 as the new value and at position 4 in the
        // WHERE clause. Because both come from the same field, an update can never change a row's
        // stream_id.
        statement.bindLong(1, entity.getStreamId());
        final int _tmp = entity.isFavorite() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, entity.getProfile());
        statement.bindLong(4, entity.getStreamId());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final FavoriteMovie movie) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls it
      // back.
      __insertionAdapterOfFavoriteMovie.insert(movie);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FavoriteMovie movie) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The deleted row count is discarded. A movie with no row is a no-op.
      __deletionAdapterOfFavoriteMovie.handle(movie);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final FavoriteMovie movie) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity with no matching stream_id updates zero rows and does not insert a new one. Use
      // insert to create the row.
      __updateAdapterOfFavoriteMovie.handle(movie);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public FavoriteMovie getOne(final int streamId, final int profile) {
    // Both arguments are ints bound as longs. LIMIT 1 keeps only the first match.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favorite_movies WHERE stream_id = ? AND profile = ? LIMIT 1", 2);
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
      final FavoriteMovie _result;
      if (_cursor.moveToFirst()) {
        _result = new FavoriteMovie();
        final int _tmpStreamId;
        _tmpStreamId = _cursor.getInt(_cursorIndexOfStreamId);
        _result.setStreamId(_tmpStreamId);
        final boolean _tmpFavorite;
        final int _tmp;
        // Any nonzero stored value maps to true. For example, 1 gives true and 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpFavorite = _tmp != 0;
        _result.setFavorite(_tmpFavorite);
        final int _tmpProfile;
        _tmpProfile = _cursor.getInt(_cursorIndexOfProfile);
        _result.setProfile(_tmpProfile);
      } else {
        // When no row matches the stream id and profile, the method returns null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FavoriteMovie> getAll(final int profile) {
    // There is no ORDER BY, so the rows come back in whatever order SQLite produces.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favorite_movies WHERE profile = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      // The list is sized to the row count. When the profile has no favorites, an empty list is
      // returned.
      final List<FavoriteMovie> _result = new ArrayList<FavoriteMovie>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FavoriteMovie _item;
        _item = new FavoriteMovie();
        final int _tmpStreamId;
        _tmpStreamId = _cursor.getInt(_cursorIndexOfStreamId);
        _item.setStreamId(_tmpStreamId);
        final boolean _tmpFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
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
  public List<Movie> getAllWithData(final int profile) {
    // Although the join is a LEFT JOIN, the WHERE clause tests favorite_movies columns. A movie
    // with no favorite row has NULL there and fails favorite = 1, so only movies favorited under
    // the given profile are returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT movies.id as id, movies.num as num, movies.name as name, favorite_movies.stream_id as stream_id, movies.category_id as category_id, movies.container_extension as container_extension, movies.cover as cover, movies.rating as rating, movies.added as added, favorite_movies.favorite as favorite FROM movies LEFT JOIN favorite_movies ON movies.stream_id = favorite_movies.stream_id WHERE favorite = 1 AND favorite_movies.profile = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are read by fixed positions 0 to 8, not by name. The SELECT list order must stay
      // in step with these indexes.
      final List<Movie> _result = new ArrayList<Movie>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Movie _item;
        _item = new Movie();
        final int _tmpId;
        _tmpId = _cursor.getInt(0);
        _item.setId(_tmpId);
        final int _tmpNum;
        _tmpNum = _cursor.getInt(1);
        _item.setNum(_tmpNum);
        final String _tmpName;
        // name, container_extension and cover are null-checked. The numeric columns are read
        // directly into primitive setters.
        if (_cursor.isNull(2)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(2);
        }
        _item.setName(_tmpName);
        final int _tmpStreamId;
        // stream_id comes from favorite_movies. The join condition makes it equal to
        // movies.stream_id.
        _tmpStreamId = _cursor.getInt(3);
        _item.setStreamId(_tmpStreamId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(4);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpContainerExtension;
        if (_cursor.isNull(5)) {
          _tmpContainerExtension = null;
        } else {
          _tmpContainerExtension = _cursor.getString(5);
        }
        _item.setContainerExtension(_tmpContainerExtension);
        final String _tmpCover;
        if (_cursor.isNull(6)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(6);
        }
        _item.setCover(_tmpCover);
        final float _tmpRating;
        _tmpRating = _cursor.getFloat(7);
        _item.setRating(_tmpRating);
        // The added column is read as a nullable Long and passed to Converters.fromTimestamp. A
        // NULL column is handed over as null.
        final Long _tmp;
        if (_cursor.isNull(8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(8);
        }
        _item.setAdded(Converters.fromTimestamp(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Movie> getAllWithDataAZ(final int profile) {
    // Same projection and mapping as getAllWithData, with results sorted by movie name in
    // ascending order under Android's UNICODE collation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT movies.id as id, movies.num as num, movies.name as name, favorite_movies.stream_id as stream_id, movies.category_id as category_id, movies.container_extension as container_extension, movies.cover as cover, movies.rating as rating, movies.added as added, favorite_movies.favorite as favorite FROM movies LEFT JOIN favorite_movies ON movies.stream_id = favorite_movies.stream_id WHERE favorite = 1 AND favorite_movies.profile = ? ORDER BY movies.name COLLATE UNICODE ASC", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Movie> _result = new ArrayList<Movie>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Movie _item;
        _item = new Movie();
        final int _tmpId;
        _tmpId = _cursor.getInt(0);
        _item.setId(_tmpId);
        final int _tmpNum;
        _tmpNum = _cursor.getInt(1);
        _item.setNum(_tmpNum);
        final String _tmpName;
        if (_cursor.isNull(2)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(2);
        }
        _item.setName(_tmpName);
        final int _tmpStreamId;
        _tmpStreamId = _cursor.getInt(3);
        _item.setStreamId(_tmpStreamId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(4);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpContainerExtension;
        if (_cursor.isNull(5)) {
          _tmpContainerExtension = null;
        } else {
          _tmpContainerExtension = _cursor.getString(5);
        }
        _item.setContainerExtension(_tmpContainerExtension);
        final String _tmpCover;
        if (_cursor.isNull(6)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(6);
        }
        _item.setCover(_tmpCover);
        final float _tmpRating;
        _tmpRating = _cursor.getFloat(7);
        _item.setRating(_tmpRating);
        final Long _tmp;
        if (_cursor.isNull(8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(8);
        }
        _item.setAdded(Converters.fromTimestamp(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Movie> getAllWithDataZA(final int profile) {
    // Same projection and mapping as getAllWithData, with results sorted by movie name in
    // descending order under the UNICODE collation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT movies.id as id, movies.num as num, movies.name as name, favorite_movies.stream_id as stream_id, movies.category_id as category_id, movies.container_extension as container_extension, movies.cover as cover, movies.rating as rating, movies.added as added, favorite_movies.favorite as favorite FROM movies LEFT JOIN favorite_movies ON movies.stream_id = favorite_movies.stream_id WHERE favorite = 1 AND favorite_movies.profile = ? ORDER BY movies.name COLLATE UNICODE DESC", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profile);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Movie> _result = new ArrayList<Movie>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Movie _item;
        _item = new Movie();
        final int _tmpId;
        _tmpId = _cursor.getInt(0);
        _item.setId(_tmpId);
        final int _tmpNum;
        _tmpNum = _cursor.getInt(1);
        _item.setNum(_tmpNum);
        final String _tmpName;
        if (_cursor.isNull(2)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(2);
        }
        _item.setName(_tmpName);
        final int _tmpStreamId;
        _tmpStreamId = _cursor.getInt(3);
        _item.setStreamId(_tmpStreamId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(4);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpContainerExtension;
        if (_cursor.isNull(5)) {
          _tmpContainerExtension = null;
        } else {
          _tmpContainerExtension = _cursor.getString(5);
        }
        _item.setContainerExtension(_tmpContainerExtension);
        final String _tmpCover;
        if (_cursor.isNull(6)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(6);
        }
        _item.setCover(_tmpCover);
        final float _tmpRating;
        _tmpRating = _cursor.getFloat(7);
        _item.setRating(_tmpRating);
        final Long _tmp;
        if (_cursor.isNull(8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(8);
        }
        _item.setAdded(Converters.fromTimestamp(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
