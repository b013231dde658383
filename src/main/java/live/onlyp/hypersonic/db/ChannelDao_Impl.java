/*
 * Maps Channel objects to and from rows of the channels table through a RoomDatabase. The
 * constructor builds one insert adapter, one delete adapter, one update adapter and one shared
 * delete-all statement, and the write methods reuse them. Each write runs inside a database
 * transaction that commits only if setTransactionSuccessful is reached before endTransaction, so a
 * thrown exception rolls the write back. Reads bind their arguments into a pooled RoomSQLiteQuery,
 * walk the cursor and copy each column into a fresh Channel, turning stored longs into Date
 * through Converters and 0/1 integers into the favorite flag. Two reads join favorite_channels and
 * take the favorite value from it, while the others read channels alone; every read closes its
 * cursor and releases its query in a finally block.
 */
package live.onlyp.hypersonic.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Concrete ChannelDao bound to a single RoomDatabase. Its only state is the database handle and
 * four reusable statement holders, all final and set in the constructor. No method keeps any other
 * state between calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChannelDao_Impl extends ChannelDao {
  // Database that every statement and transaction in this class runs against. The adapters are
  // built on this same instance, so their statements execute inside the transactions the methods
  // open here.
  private final RoomDatabase __db;

  // Writes a whole Channel with INSERT OR REPLACE. Both insert and insertMultiple use it, so a
  // change to its SQL or bindings affects single and bulk inserts alike.
  private final EntityInsertionAdapter<Channel> __insertionAdapterOfChannel;

  // Removes a row matched on id alone. Every other field of the Channel passed in is ignored.
  private final EntityDeletionOrUpdateAdapter<Channel> __deletionAdapterOfChannel;

  // Rewrites every column of the row whose id equals the entity's id. It never creates a row.
  private final EntityDeletionOrUpdateAdapter<Channel> __updateAdapterOfChannel;

  // Holder for the parameterless delete-all statement used by nukeTable. Each acquire must be
  // paired with a release so the compiled statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  // Only builds the adapter objects and executes no SQL. Each adapter's query text is supplied by
  // its createQuery override.
  public ChannelDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannel = new EntityInsertionAdapter<Channel>(__db) {
      @Override
      protected String createQuery() {
        // The column list fixes parameter positions 1 to 24, which bind() below fills, so adding
        // or reordering a column means changing both in step. nullif(?, 0) turns an id of 0 into
        // NULL, so a Channel whose id is still 0 is inserted with a NULL id and the key is left to
        // the database rather than stored as 0. OR REPLACE makes a row that collides with an
        // existing key or unique value replace the old row instead of failing the insert.
        return "INSERT OR REPLACE INTO `channels` (`id`,`num`,`name`,`stream_id`,`logo_url`,`epg_id`,`category_id`,`current_program_title`,`current_program_description`,`current_program_start`,`current_program_stop`,`next_program_title`,`next_program_description`,`next_program_start`,`next_program_stop`,`next_program2_title`,`next_program2_description`,`next_program2_start`,`next_program2_stop`,`next_program3_title`,`next_program3_description`,`next_program3_start`,`next_program3_stop`,`favorite`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final Channel entity) {
        // Position 1 feeds the nullif above. For example, a new Channel with id 0 binds 0 here and
        // is stored with a NULL id, while a Channel with id 42 keeps 42 and replaces a conflicting
        // row that already holds 42.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getNum());
        // bindString does not accept null, so each nullable text field is tested first and written
        // with bindNull when absent. For example, a Channel without a name stores NULL in the name
        // column.
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        // num, stream_id and category_id are bound straight from their getters with no null
        // branch, so a Channel always stores a number in these three columns.
        statement.bindLong(4, entity.getStreamId());
        if (entity.getLogoUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLogoUrl());
        }
        if (entity.getEpgId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getEpgId());
        }
        statement.bindLong(7, entity.getCategoryId());
        if (entity.getCurrentProgramTitle() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getCurrentProgramTitle());
        }
        if (entity.getCurrentProgramDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getCurrentProgramDescription());
        }
        // A start or stop Date is stored as the Long that Converters.dateToTimestamp returns, and
        // a null result becomes a NULL column. The same pattern fills all eight time positions:
        // 10, 11, 14, 15, 18, 19, 22 and 23.
        final Long _tmp = Converters.dateToTimestamp(entity.getCurrentProgramStart());
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp);
        }
        final Long _tmp_1 = Converters.dateToTimestamp(entity.getCurrentProgramStop());
        if (_tmp_1 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_1);
        }
        // The next, next2 and next3 programme slots mirror the current one: title and description
        // as text, then start and stop as converted timestamps. That is four positions per slot,
        // so current uses 8 to 11, next 12 to 15, next2 16 to 19 and next3 20 to 23.
        if (entity.getNextProgramTitle() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getNextProgramTitle());
        }
        if (entity.getNextProgramDescription() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getNextProgramDescription());
        }
        final Long _tmp_2 = Converters.dateToTimestamp(entity.getNextProgramStart());
        if (_tmp_2 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_2);
        }
        final Long _tmp_3 = Converters.dateToTimestamp(entity.getNextProgramStop());
        if (_tmp_3 == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, _tmp_3);
        }
        if (entity.getNextProgram2Title() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getNextProgram2Title());
        }
        if (entity.getNextProgram2Description() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getNextProgram2Description());
        }
        final Long _tmp_4 = Converters.dateToTimestamp(entity.getNextProgram2Start());
        if (_tmp_4 == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, _tmp_4);
        }
        final Long _tmp_5 = Converters.dateToTimestamp(entity.getNextProgram2Stop());
        if (_tmp_5 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_5);
        }
        if (entity.getNextProgram3Title() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getNextProgram3Title());
        }
        if (entity.getNextProgram3Description() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getNextProgram3Description());
        }
        final Long _tmp_6 = Converters.dateToTimestamp(entity.getNextProgram3Start());
        if (_tmp_6 == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, _tmp_6);
        }
        final Long _tmp_7 = Converters.dateToTimestamp(entity.getNextProgram3Stop());
        if (_tmp_7 == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, _tmp_7);
        }
        // SQLite has no boolean column type, so favorite is written as 1 for true and 0 for false.
        // The read methods turn any nonzero value back into true.
        final int _tmp_8 = entity.isFavorite() ? 1 : 0;
        statement.bindLong(24, _tmp_8);
      }
    };
    // Deletes by id only, so a Channel carrying just the right id is enough. If no row has that
    // id, nothing is removed and no error is raised.
    this.__deletionAdapterOfChannel = new EntityDeletionOrUpdateAdapter<Channel>(__db) {
      @Override
      protected String createQuery() {
        // A single placeholder bound from getId. The delete matches on id alone, so two Channel
        // objects with the same id remove the same row.
        return "DELETE FROM `channels` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final Channel entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    // Update adapter: the entity's id is bound both into the SET list and into the WHERE clause.
    this.__updateAdapterOfChannel = new EntityDeletionOrUpdateAdapter<Channel>(__db) {
      @Override
      protected String createQuery() {
        // UPDATE OR ABORT stops the statement and undoes its changes if it would break a
        // constraint. The exception then skips setTransactionSuccessful in update, so that
        // transaction rolls back too. Positions 1 to 24 set the same columns in the same order as
        // the insert, and position 25 selects the row.
        return "UPDATE OR ABORT `channels` SET `id` = ?,`num` = ?,`name` = ?,`stream_id` = ?,`logo_url` = ?,`epg_id` = ?,`category_id` = ?,`current_program_title` = ?,`current_program_description` = ?,`current_program_start` = ?,`current_program_stop` = ?,`next_program_title` = ?,`next_program_description` = ?,`next_program_start` = ?,`next_program_stop` = ?,`next_program2_title` = ?,`next_program2_description` = ?,`next_program2_start` = ?,`next_program2_stop` = ?,`next_program3_title` = ?,`next_program3_description` = ?,`next_program3_start` = ?,`next_program3_stop` = ?,`favorite` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final Channel entity) {
        // Positions 1 through 24 are bound exactly as in the insertion adapter, so any change to
        // one binding has to be copied into the other to keep both writes consistent.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getNum());
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        statement.bindLong(4, entity.getStreamId());
        if (entity.getLogoUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLogoUrl());
        }
        if (entity.getEpgId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getEpgId());
        }
        statement.bindLong(7, entity.getCategoryId());
        if (entity.getCurrentProgramTitle() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getCurrentProgramTitle());
        }
        if (entity.getCurrentProgramDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getCurrentProgramDescription());
        }
        final Long _tmp = Converters.dateToTimestamp(entity.getCurrentProgramStart());
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp);
        }
        final Long _tmp_1 = Converters.dateToTimestamp(entity.getCurrentProgramStop());
        if (_tmp_1 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_1);
        }
        if (entity.getNextProgramTitle() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getNextProgramTitle());
        }
        if (entity.getNextProgramDescription() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getNextProgramDescription());
        }
        final Long _tmp_2 = Converters.dateToTimestamp(entity.getNextProgramStart());
        if (_tmp_2 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_2);
        }
        final Long _tmp_3 = Converters.dateToTimestamp(entity.getNextProgramStop());
        if (_tmp_3 == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, _tmp_3);
        }
        if (entity.getNextProgram2Title() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getNextProgram2Title());
        }
        if (entity.getNextProgram2Description() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getNextProgram2Description());
        }
        final Long _tmp_4 = Converters.dateToTimestamp(entity.getNextProgram2Start());
        if (_tmp_4 == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, _tmp_4);
        }
        final Long _tmp_5 = Converters.dateToTimestamp(entity.getNextProgram2Stop());
        if (_tmp_5 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_5);
        }
        if (entity.getNextProgram3Title() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getNextProgram3Title());
        }
        if (entity.getNextProgram3Description() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getNextProgram3Description());
        }
        final Long _tmp_6 = Converters.dateToTimestamp(entity.getNextProgram3Start());
        if (_tmp_6 == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, _tmp_6);
        }
        final Long _tmp_7 = Converters.dateToTimestamp(entity.getNextProgram3Stop());
        if (_tmp_7 == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, _tmp_7);
        }
        // Same 1/0 encoding of favorite as on insert.
        final int _tmp_8 = entity.isFavorite() ? 1 : 0;
        statement.bindLong(24, _tmp_8);
        // The id is bound a second time for the WHERE clause; for example, id 7 puts 7 at both
        // position 1 and position 25. The id column is therefore rewritten with its own value, and
        // an id that matches no row updates nothing.
        statement.bindLong(25, entity.getId());
      }
    };
    // Deletes every row of channels. The SQL has no parameters, so the single compiled copy behind
    // this holder can serve every nukeTable call.
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM channels";
        return _query;
      }
    };
  }

  // Lists the type converter classes whose instances must be provided to the database. None are
  // needed because this class calls Converters only through static methods.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Writes one Channel in its own transaction.
  @Override
  public void insert(final Channel c) {
    // Room's check that this blocking call is not made from a context inherited from a suspending
    // transaction; in that case it throws before touching the database.
    __db.assertNotSuspendingTransaction();
    // The order matters: begin first, mark success only after the insert returns, and end in
    // finally. If the insert throws, the success mark is never set and endTransaction rolls the
    // write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChannel.insert(c);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole list in one transaction, so either every row lands or, if one fails, none
  // do. Because of OR REPLACE, two entries with the same non-zero id leave only the later one
  // stored, and an empty list commits a transaction that changes nothing.
  @Override
  public void insertMultiple(final List<Channel> c) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChannel.insert(c);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the id-matched DELETE in a transaction. handle's result is not returned, so the caller
  // cannot tell whether a row existed.
  @Override
  public void delete(final Channel c) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The delete adapter binds only the entity's id.
      __deletionAdapterOfChannel.handle(c);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the stored row that has the Channel's id. A Channel that is not yet stored is not
  // inserted by this call, and handle's result is not returned.
  @Override
  public void update(final Channel c) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfChannel.handle(c);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Unlike the other write methods, this one delegates to the superclass instead of an adapter, so
  // what gets written depends entirely on ChannelDao.updateAll; this override only adds the
  // transaction around it.
  @Override
  public void updateAll(final List<Channel> c) {
    // Runs the DAO's own updateAll inside a single transaction
    __db.beginTransaction();
    try {
      // The inherited body runs with the transaction already open. Any writes it makes through
      // this DAO, such as calls to update, nest inside it and are committed or rolled back
      // together when the outer endTransaction runs.
      super.updateAll(c);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the channels table in a single transaction.
  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the outer finally,
    // so it goes back to its holder even when the delete or the commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of rows removed. The count is not passed on, so
        // an empty table and a full one look the same to the caller.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  // Loads every row of channels into memory. The query has no ORDER BY, so the list comes back in
  // whatever order SQLite returns the rows.
  @Override
  public List<Channel> getAll() {
    final String _sql = "SELECT * FROM channels";
    // acquire takes the placeholder count, here 0, and hands back a pooled query object. The
    // finally block at the end releases it along with closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // DBUtil.query runs the statement on this database; the false and null arguments ask for no
    // copied cursor and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the mapping does not
      // depend on the table's column order. A missing column throws IllegalArgumentException here
      // instead of misreading data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
      final int _cursorIndexOfEpgId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCurrentProgramTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "current_program_title");
      final int _cursorIndexOfCurrentProgramDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "current_program_description");
      final int _cursorIndexOfCurrentProgramStart = CursorUtil.getColumnIndexOrThrow(_cursor, "current_program_start");
      final int _cursorIndexOfCurrentProgramStop = CursorUtil.getColumnIndexOrThrow(_cursor, "current_program_stop");
      final int _cursorIndexOfNextProgramTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program_title");
      final int _cursorIndexOfNextProgramDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program_description");
      final int _cursorIndexOfNextProgramStart = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program_start");
      final int _cursorIndexOfNextProgramStop = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program_stop");
      final int _cursorIndexOfNextProgram2Title = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program2_title");
      final int _cursorIndexOfNextProgram2Description = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program2_description");
      final int _cursorIndexOfNextProgram2Start = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program2_start");
      final int _cursorIndexOfNextProgram2Stop = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program2_stop");
      final int _cursorIndexOfNextProgram3Title = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program3_title");
      final int _cursorIndexOfNextProgram3Description = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program3_description");
      final int _cursorIndexOfNextProgram3Start = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program3_start");
      final int _cursorIndexOfNextProgram3Stop = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program3_stop");
      // In this query favorite is read from the channels table itself. getFavorites and
      // getFromCategory instead take it from favorite_channels.
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      // The list is presized to the cursor's row count. An empty table yields an empty list, never
      // null.
      final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Channel _item;
        // Each row gets a fresh Channel filled through its setters, so Channel needs a no-argument
        // constructor and a setter for every column read here.
        _item = new Channel();
        final int _tmpId;
        // id, num, stream_id and category_id are read with getInt and no NULL check.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpNum;
        _tmpNum = _cursor.getInt(_cursorIndexOfNum);
        _item.setNum(_tmpNum);
        final String _tmpName;
        // Each nullable text column is tested with isNull first, so a stored NULL becomes a null
        // field on the Channel.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final int _tmpStreamId;
        _tmpStreamId = _cursor.getInt(_cursorIndexOfStreamId);
        _item.setStreamId(_tmpStreamId);
        final String _tmpLogoUrl;
        if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
          _tmpLogoUrl = null;
        } else {
          _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        }
        _item.setLogoUrl(_tmpLogoUrl);
        final String _tmpEpgId;
        if (_cursor.isNull(_cursorIndexOfEpgId)) {
          _tmpEpgId = null;
        } else {
          _tmpEpgId = _cursor.getString(_cursorIndexOfEpgId);
        }
        _item.setEpgId(_tmpEpgId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpCurrentProgramTitle;
        if (_cursor.isNull(_cursorIndexOfCurrentProgramTitle)) {
          _tmpCurrentProgramTitle = null;
        } else {
          _tmpCurrentProgramTitle = _cursor.getString(_cursorIndexOfCurrentProgramTitle);
        }
        _item.setCurrentProgramTitle(_tmpCurrentProgramTitle);
        final String _tmpCurrentProgramDescription;
        if (_cursor.isNull(_cursorIndexOfCurrentProgramDescription)) {
          _tmpCurrentProgramDescription = null;
        } else {
          _tmpCurrentProgramDescription = _cursor.getString(_cursorIndexOfCurrentProgramDescription);
        }
        _item.setCurrentProgramDescription(_tmpCurrentProgramDescription);
        // A timestamp comes back as a nullable Long, with NULL staying null, and
        // Converters.fromTimestamp turns it into the Date stored on the Channel. The write
        // adapters store these values through dateToTimestamp.
        final Date _tmpCurrentProgramStart;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCurrentProgramStart)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCurrentProgramStart);
        }
        _tmpCurrentProgramStart = Converters.fromTimestamp(_tmp);
        _item.setCurrentProgramStart(_tmpCurrentProgramStart);
        final Date _tmpCurrentProgramStop;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCurrentProgramStop)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCurrentProgramStop);
        }
        _tmpCurrentProgramStop = Converters.fromTimestamp(_tmp_1);
        _item.setCurrentProgramStop(_tmpCurrentProgramStop);
        final String _tmpNextProgramTitle;
        if (_cursor.isNull(_cursorIndexOfNextProgramTitle)) {
          _tmpNextProgramTitle = null;
        } else {
          _tmpNextProgramTitle = _cursor.getString(_cursorIndexOfNextProgramTitle);
        }
        _item.setNextProgramTitle(_tmpNextProgramTitle);
        final String _tmpNextProgramDescription;
        if (_cursor.isNull(_cursorIndexOfNextProgramDescription)) {
          _tmpNextProgramDescription = null;
        } else {
          _tmpNextProgramDescription = _cursor.getString(_cursorIndexOfNextProgramDescription);
        }
        _item.setNextProgramDescription(_tmpNextProgramDescription);
        final Date _tmpNextProgramStart;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfNextProgramStart)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfNextProgramStart);
        }
        _tmpNextProgramStart = Converters.fromTimestamp(_tmp_2);
        _item.setNextProgramStart(_tmpNextProgramStart);
        final Date _tmpNextProgramStop;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfNextProgramStop)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfNextProgramStop);
        }
        _tmpNextProgramStop = Converters.fromTimestamp(_tmp_3);
        _item.setNextProgramStop(_tmpNextProgramStop);
        final String _tmpNextProgram2Title;
        if (_cursor.isNull(_cursorIndexOfNextProgram2Title)) {
          _tmpNextProgram2Title = null;
        } else {
          _tmpNextProgram2Title = _cursor.getString(_cursorIndexOfNextProgram2Title);
        }
        _item.setNextProgram2Title(_tmpNextProgram2Title);
        final String _tmpNextProgram2Description;
        if (_cursor.isNull(_cursorIndexOfNextProgram2Description)) {
          _tmpNextProgram2Description = null;
        } else {
          _tmpNextProgram2Description = _cursor.getString(_cursorIndexOfNextProgram2Description);
        }
        _item.setNextProgram2Description(_tmpNextProgram2Description);
        final Date _tmpNextProgram2Start;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfNextProgram2Start)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfNextProgram2Start);
        }
        _tmpNextProgram2Start = Converters.fromTimestamp(_tmp_4);
        _item.setNextProgram2Start(_tmpNextProgram2Start);
        final Date _tmpNextProgram2Stop;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfNextProgram2Stop)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfNextProgram2Stop);
        }
        _tmpNextProgram2Stop = Converters.fromTimestamp(_tmp_5);
        _item.setNextProgram2Stop(_tmpNextProgram2Stop);
        final String _tmpNextProgram3Title;
        if (_cursor.isNull(_cursorIndexOfNextProgram3Title)) {
          _tmpNextProgram3Title = null;
        } else {
          _tmpNextProgram3Title = _cursor.getString(_cursorIndexOfNextProgram3Title);
        }
        _item.setNextProgram3Title(_tmpNextProgram3Title);
        final String _tmpNextProgram3Description;
        if (_cursor.isNull(_cursorIndexOfNextProgram3Description)) {
          _tmpNextProgram3Description = null;
        } else {
          _tmpNextProgram3Description = _cursor.getString(_cursorIndexOfNextProgram3Description);
        }
        _item.setNextProgram3Description(_tmpNextProgram3Description);
        final Date _tmpNextProgram3Start;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfNextProgram3Start)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfNextProgram3Start);
        }
        _tmpNextProgram3Start = Converters.fromTimestamp(_tmp_6);
        _item.setNextProgram3Start(_tmpNextProgram3Start);
        final Date _tmpNextProgram3Stop;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfNextProgram3Stop)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfNextProgram3Stop);
        }
        _tmpNextProgram3Stop = Converters.fromTimestamp(_tmp_7);
        _item.setNextProgram3Stop(_tmpNextProgram3Stop);
        final boolean _tmpFavorite;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfFavorite);
        // Any nonzero value counts as true; for example, a stored 1 gives true and 0 gives false.
        _tmpFavorite = _tmp_8 != 0;
        _item.setFavorite(_tmpFavorite);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen on every path, including when building a
      // row throws, so the pooled query object is always returned.
      _cursor.close();
      _statement.release();
    }
  }

  // Despite the parameter name, the argument is matched against stream_id, not the id column; for
  // example, getOne(1001) looks for a channel whose stream_id is 1001. LIMIT 1 fetches at most one
  // row even if several share that stream_id, and with no ORDER BY, which one comes back is not
  // fixed.
  @Override
  public Channel getOne(final int id) {
    final String _sql = "SELECT * FROM channels WHERE stream_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder gets the int argument, bound as a long.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, as in getAll, because the query selects every column with
      // an asterisk.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
      final int _cursorIndexOfEpgId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCurrentProgramTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "current_program_title");
      final int _cursorIndexOfCurrentProgramDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "current_program_description");
      final int _cursorIndexOfCurrentProgramStart = CursorUtil.getColumnIndexOrThrow(_cursor, "current_program_start");
      final int _cursorIndexOfCurrentProgramStop = CursorUtil.getColumnIndexOrThrow(_cursor, "current_program_stop");
      final int _cursorIndexOfNextProgramTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program_title");
      final int _cursorIndexOfNextProgramDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program_description");
      final int _cursorIndexOfNextProgramStart = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program_start");
      final int _cursorIndexOfNextProgramStop = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program_stop");
      final int _cursorIndexOfNextProgram2Title = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program2_title");
      final int _cursorIndexOfNextProgram2Description = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program2_description");
      final int _cursorIndexOfNextProgram2Start = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program2_start");
      final int _cursorIndexOfNextProgram2Stop = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program2_stop");
      final int _cursorIndexOfNextProgram3Title = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program3_title");
      final int _cursorIndexOfNextProgram3Description = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program3_description");
      final int _cursorIndexOfNextProgram3Start = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program3_start");
      final int _cursorIndexOfNextProgram3Stop = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program3_stop");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final Channel _result;
      // moveToFirst returns false when no channel has that stream_id. The method then returns null
      // rather than throwing, so callers must check for null.
      if (_cursor.moveToFirst()) {
        _result = new Channel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpNum;
        _tmpNum = _cursor.getInt(_cursorIndexOfNum);
        _result.setNum(_tmpNum);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final int _tmpStreamId;
        _tmpStreamId = _cursor.getInt(_cursorIndexOfStreamId);
        _result.setStreamId(_tmpStreamId);
        final String _tmpLogoUrl;
        if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
          _tmpLogoUrl = null;
        } else {
          _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        }
        _result.setLogoUrl(_tmpLogoUrl);
        final String _tmpEpgId;
        if (_cursor.isNull(_cursorIndexOfEpgId)) {
          _tmpEpgId = null;
        } else {
          _tmpEpgId = _cursor.getString(_cursorIndexOfEpgId);
        }
        _result.setEpgId(_tmpEpgId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _result.setCategoryId(_tmpCategoryId);
        final String _tmpCurrentProgramTitle;
        if (_cursor.isNull(_cursorIndexOfCurrentProgramTitle)) {
          _tmpCurrentProgramTitle = null;
        } else {
          _tmpCurrentProgramTitle = _cursor.getString(_cursorIndexOfCurrentProgramTitle);
        }
        _result.setCurrentProgramTitle(_tmpCurrentProgramTitle);
        final String _tmpCurrentProgramDescription;
        if (_cursor.isNull(_cursorIndexOfCurrentProgramDescription)) {
          _tmpCurrentProgramDescription = null;
        } else {
          _tmpCurrentProgramDescription = _cursor.getString(_cursorIndexOfCurrentProgramDescription);
        }
        _result.setCurrentProgramDescription(_tmpCurrentProgramDescription);
        final Date _tmpCurrentProgramStart;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCurrentProgramStart)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCurrentProgramStart);
        }
        _tmpCurrentProgramStart = Converters.fromTimestamp(_tmp);
        _result.setCurrentProgramStart(_tmpCurrentProgramStart);
        final Date _tmpCurrentProgramStop;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCurrentProgramStop)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCurrentProgramStop);
        }
        _tmpCurrentProgramStop = Converters.fromTimestamp(_tmp_1);
        _result.setCurrentProgramStop(_tmpCurrentProgramStop);
        final String _tmpNextProgramTitle;
        if (_cursor.isNull(_cursorIndexOfNextProgramTitle)) {
          _tmpNextProgramTitle = null;
        } else {
          _tmpNextProgramTitle = _cursor.getString(_cursorIndexOfNextProgramTitle);
        }
        _result.setNextProgramTitle(_tmpNextProgramTitle);
        final String _tmpNextProgramDescription;
        if (_cursor.isNull(_cursorIndexOfNextProgramDescription)) {
          _tmpNextProgramDescription = null;
        } else {
          _tmpNextProgramDescription = _cursor.getString(_cursorIndexOfNextProgramDescription);
        }
        _result.setNextProgramDescription(_tmpNextProgramDescription);
        final Date _tmpNextProgramStart;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfNextProgramStart)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfNextProgramStart);
        }
        _tmpNextProgramStart = Converters.fromTimestamp(_tmp_2);
        _result.setNextProgramStart(_tmpNextProgramStart);
        final Date _tmpNextProgramStop;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfNextProgramStop)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfNextProgramStop);
        }
        _tmpNextProgramStop = Converters.fromTimestamp(_tmp_3);
        _result.setNextProgramStop(_tmpNextProgramStop);
        final String _tmpNextProgram2Title;
        if (_cursor.isNull(_cursorIndexOfNextProgram2Title)) {
          _tmpNextProgram2Title = null;
        } else {
          _tmpNextProgram2Title = _cursor.getString(_cursorIndexOfNextProgram2Title);
        }
        _result.setNextProgram2Title(_tmpNextProgram2Title);
        final String _tmpNextProgram2Description;
        if (_cursor.isNull(_cursorIndexOfNextProgram2Description)) {
          _tmpNextProgram2Description = null;
        } else {
          _tmpNextProgram2Description = _cursor.getString(_cursorIndexOfNextProgram2Description);
        }
        _result.setNextProgram2Description(_tmpNextProgram2Description);
        final Date _tmpNextProgram2Start;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfNextProgram2Start)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfNextProgram2Start);
        }
        _tmpNextProgram2Start = Converters.fromTimestamp(_tmp_4);
        _result.setNextProgram2Start(_tmpNextProgram2Start);
        final Date _tmpNextProgram2Stop;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfNextProgram2Stop)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfNextProgram2Stop);
        }
        _tmpNextProgram2Stop = Converters.fromTimestamp(_tmp_5);
        _result.setNextProgram2Stop(_tmpNextProgram2Stop);
        final String _tmpNextProgram3Title;
        if (_cursor.isNull(_cursorIndexOfNextProgram3Title)) {
          _tmpNextProgram3Title = null;
        } else {
          _tmpNextProgram3Title = _cursor.getString(_cursorIndexOfNextProgram3Title);
        }
        _result.setNextProgram3Title(_tmpNextProgram3Title);
        final String _tmpNextProgram3Description;
        if (_cursor.isNull(_cursorIndexOfNextProgram3Description)) {
          _tmpNextProgram3Description = null;
        } else {
          _tmpNextProgram3Description = _cursor.getString(_cursorIndexOfNextProgram3Description);
        }
        _result.setNextProgram3Description(_tmpNextProgram3Description);
        final Date _tmpNextProgram3Start;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfNextProgram3Start)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfNextProgram3Start);
        }
        _tmpNextProgram3Start = Converters.fromTimestamp(_tmp_6);
        _result.setNextProgram3Start(_tmpNextProgram3Start);
        final Date _tmpNextProgram3Stop;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfNextProgram3Stop)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfNextProgram3Stop);
        }
        _tmpNextProgram3Stop = Converters.fromTimestamp(_tmp_7);
        _result.setNextProgram3Stop(_tmpNextProgram3Stop);
        final boolean _tmpFavorite;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpFavorite = _tmp_8 != 0;
        _result.setFavorite(_tmpFavorite);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns only channels that have a matching favorite_channels row by stream_id, because the
  // join is INNER. The favorite flag on each result comes from favorite_channels.favorite, not
  // from the channels column of the same name. A channel matched by two favorite rows with the
  // same stream_id appears twice.
  @Override
  public List<Channel> getFavorites() {
    // Each column is aliased to its entity name and listed in a fixed order. The loop reads by
    // position 0 to 23, not by name, so this select list and the indexes below must change
    // together. category_id is third here, unlike its place in the table.
    final String _sql = "SELECT channels.id as id, channels.num as num, channels.category_id as category_id, channels.name as name, channels.stream_id as stream_id, channels.logo_url as logo_url, channels.epg_id as epg_id, channels.current_program_title as current_program_title, channels.current_program_description as current_program_description, channels.current_program_start as current_program_start, channels.current_program_stop as current_program_stop, channels.next_program_title as next_program_title, channels.next_program_description as next_program_description, channels.next_program_start as next_program_start, channels.next_program_stop as next_program_stop, channels.next_program2_title as next_program2_title, channels.next_program2_description as next_program2_description, channels.next_program2_start as next_program2_start, channels.next_program2_stop as next_program2_stop, channels.next_program3_title as next_program3_title, channels.next_program3_description as next_program3_description, channels.next_program3_start as next_program3_start, channels.next_program3_stop as next_program3_stop, favorite_channels.favorite as favorite FROM channels INNER JOIN favorite_channels ON channels.stream_id = favorite_channels.stream_id;";
    // No placeholders, so the pooled query is acquired with a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No name lookup happens before the loop, since every column position is fixed by the select
      // list above.
      final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Channel _item;
        _item = new Channel();
        final int _tmpId;
        // Positions follow the select list: 0 id, 1 num, 2 category_id, 3 name, 4 stream_id, 5
        // logo_url, 6 epg_id, 7 to 22 the four programme slots of title, description, start and
        // stop, and 23 favorite.
        _tmpId = _cursor.getInt(0);
        _item.setId(_tmpId);
        final int _tmpNum;
        _tmpNum = _cursor.getInt(1);
        _item.setNum(_tmpNum);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(2);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpName;
        if (_cursor.isNull(3)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(3);
        }
        _item.setName(_tmpName);
        final int _tmpStreamId;
        _tmpStreamId = _cursor.getInt(4);
        _item.setStreamId(_tmpStreamId);
        final String _tmpLogoUrl;
        if (_cursor.isNull(5)) {
          _tmpLogoUrl = null;
        } else {
          _tmpLogoUrl = _cursor.getString(5);
        }
        _item.setLogoUrl(_tmpLogoUrl);
        final String _tmpEpgId;
        if (_cursor.isNull(6)) {
          _tmpEpgId = null;
        } else {
          _tmpEpgId = _cursor.getString(6);
        }
        _item.setEpgId(_tmpEpgId);
        final String _tmpCurrentProgramTitle;
        if (_cursor.isNull(7)) {
          _tmpCurrentProgramTitle = null;
        } else {
          _tmpCurrentProgramTitle = _cursor.getString(7);
        }
        _item.setCurrentProgramTitle(_tmpCurrentProgramTitle);
        final String _tmpCurrentProgramDescription;
        if (_cursor.isNull(8)) {
          _tmpCurrentProgramDescription = null;
        } else {
          _tmpCurrentProgramDescription = _cursor.getString(8);
        }
        _item.setCurrentProgramDescription(_tmpCurrentProgramDescription);
        // Position 9 is current_program_start. A NULL stays a null Long before fromTimestamp
        // converts it.
        final Date _tmpCurrentProgramStart;
        final Long _tmp;
        if (_cursor.isNull(9)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(9);
        }
        _tmpCurrentProgramStart = Converters.fromTimestamp(_tmp);
        _item.setCurrentProgramStart(_tmpCurrentProgramStart);
        final Date _tmpCurrentProgramStop;
        final Long _tmp_1;
        if (_cursor.isNull(10)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(10);
        }
        _tmpCurrentProgramStop = Converters.fromTimestamp(_tmp_1);
        _item.setCurrentProgramStop(_tmpCurrentProgramStop);
        final String _tmpNextProgramTitle;
        if (_cursor.isNull(11)) {
          _tmpNextProgramTitle = null;
        } else {
          _tmpNextProgramTitle = _cursor.getString(11);
        }
        _item.setNextProgramTitle(_tmpNextProgramTitle);
        final String _tmpNextProgramDescription;
        if (_cursor.isNull(12)) {
          _tmpNextProgramDescription = null;
        } else {
          _tmpNextProgramDescription = _cursor.getString(12);
        }
        _item.setNextProgramDescription(_tmpNextProgramDescription);
        final Date _tmpNextProgramStart;
        final Long _tmp_2;
        if (_cursor.isNull(13)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(13);
        }
        _tmpNextProgramStart = Converters.fromTimestamp(_tmp_2);
        _item.setNextProgramStart(_tmpNextProgramStart);
        final Date _tmpNextProgramStop;
        final Long _tmp_3;
        if (_cursor.isNull(14)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(14);
        }
        _tmpNextProgramStop = Converters.fromTimestamp(_tmp_3);
        _item.setNextProgramStop(_tmpNextProgramStop);
        final String _tmpNextProgram2Title;
        if (_cursor.isNull(15)) {
          _tmpNextProgram2Title = null;
        } else {
          _tmpNextProgram2Title = _cursor.getString(15);
        }
        _item.setNextProgram2Title(_tmpNextProgram2Title);
        final String _tmpNextProgram2Description;
        if (_cursor.isNull(16)) {
          _tmpNextProgram2Description = null;
        } else {
          _tmpNextProgram2Description = _cursor.getString(16);
        }
        _item.setNextProgram2Description(_tmpNextProgram2Description);
        final Date _tmpNextProgram2Start;
        final Long _tmp_4;
        if (_cursor.isNull(17)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(17);
        }
        _tmpNextProgram2Start = Converters.fromTimestamp(_tmp_4);
        _item.setNextProgram2Start(_tmpNextProgram2Start);
        final Date _tmpNextProgram2Stop;
        final Long _tmp_5;
        if (_cursor.isNull(18)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(18);
        }
        _tmpNextProgram2Stop = Converters.fromTimestamp(_tmp_5);
        _item.setNextProgram2Stop(_tmpNextProgram2Stop);
        final String _tmpNextProgram3Title;
        if (_cursor.isNull(19)) {
          _tmpNextProgram3Title = null;
        } else {
          _tmpNextProgram3Title = _cursor.getString(19);
        }
        _item.setNextProgram3Title(_tmpNextProgram3Title);
        final String _tmpNextProgram3Description;
        if (_cursor.isNull(20)) {
          _tmpNextProgram3Description = null;
        } else {
          _tmpNextProgram3Description = _cursor.getString(20);
        }
        _item.setNextProgram3Description(_tmpNextProgram3Description);
        final Date _tmpNextProgram3Start;
        final Long _tmp_6;
        if (_cursor.isNull(21)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(21);
        }
        _tmpNextProgram3Start = Converters.fromTimestamp(_tmp_6);
        _item.setNextProgram3Start(_tmpNextProgram3Start);
        final Date _tmpNextProgram3Stop;
        final Long _tmp_7;
        if (_cursor.isNull(22)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(22);
        }
        _tmpNextProgram3Stop = Converters.fromTimestamp(_tmp_7);
        _item.setNextProgram3Stop(_tmpNextProgram3Stop);
        final boolean _tmpFavorite;
        final int _tmp_8;
        // Position 23 is favorite_channels.favorite, and the INNER JOIN guarantees such a row
        // exists. A nonzero value means true.
        _tmp_8 = _cursor.getInt(23);
        _tmpFavorite = _tmp_8 != 0;
        _item.setFavorite(_tmpFavorite);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists channels whose category_id equals the argument. The LEFT JOIN keeps channels that have
  // no favorite_channels row, and for those the favorite column in the result is NULL. A channel
  // with several matching favorite rows is listed once per match.
  @Override
  public List<Channel> getFromCategory(final int category) {
    // Same select list and column order as getFavorites, so the positional reads below match that
    // method's layout exactly. Only the join type and the category filter differ.
    final String _sql = "SELECT channels.id as id, channels.num as num, channels.category_id as category_id, channels.name as name, channels.stream_id as stream_id, channels.logo_url as logo_url, channels.epg_id as epg_id, channels.current_program_title as current_program_title, channels.current_program_description as current_program_description, channels.current_program_start as current_program_start, channels.current_program_stop as current_program_stop, channels.next_program_title as next_program_title, channels.next_program_description as next_program_description, channels.next_program_start as next_program_start, channels.next_program_stop as next_program_stop, channels.next_program2_title as next_program2_title, channels.next_program2_description as next_program2_description, channels.next_program2_start as next_program2_start, channels.next_program2_stop as next_program2_stop, channels.next_program3_title as next_program3_title, channels.next_program3_description as next_program3_description, channels.next_program3_start as next_program3_start, channels.next_program3_stop as next_program3_stop, favorite_channels.favorite as favorite FROM channels LEFT JOIN favorite_channels ON channels.stream_id = favorite_channels.stream_id WHERE category_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The category id fills the one placeholder in the WHERE clause; for example, 5 returns only
    // rows whose category_id is 5.
    _statement.bindLong(_argIndex, category);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // If the category has no channels, the loop never runs and an empty list is returned.
      final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Channel _item;
        _item = new Channel();
        final int _tmpId;
        // Reads by position, not by name, exactly as in getFavorites, so a change to the select
        // list above has to be mirrored here.
        _tmpId = _cursor.getInt(0);
        _item.setId(_tmpId);
        final int _tmpNum;
        _tmpNum = _cursor.getInt(1);
        _item.setNum(_tmpNum);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(2);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpName;
        if (_cursor.isNull(3)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(3);
        }
        _item.setName(_tmpName);
        final int _tmpStreamId;
        _tmpStreamId = _cursor.getInt(4);
        _item.setStreamId(_tmpStreamId);
        final String _tmpLogoUrl;
        if (_cursor.isNull(5)) {
          _tmpLogoUrl = null;
        } else {
          _tmpLogoUrl = _cursor.getString(5);
        }
        _item.setLogoUrl(_tmpLogoUrl);
        final String _tmpEpgId;
        if (_cursor.isNull(6)) {
          _tmpEpgId = null;
        } else {
          _tmpEpgId = _cursor.getString(6);
        }
        _item.setEpgId(_tmpEpgId);
        final String _tmpCurrentProgramTitle;
        if (_cursor.isNull(7)) {
          _tmpCurrentProgramTitle = null;
        } else {
          _tmpCurrentProgramTitle = _cursor.getString(7);
        }
        _item.setCurrentProgramTitle(_tmpCurrentProgramTitle);
        final String _tmpCurrentProgramDescription;
        if (_cursor.isNull(8)) {
          _tmpCurrentProgramDescription = null;
        } else {
          _tmpCurrentProgramDescription = _cursor.getString(8);
        }
        _item.setCurrentProgramDescription(_tmpCurrentProgramDescription);
        final Date _tmpCurrentProgramStart;
        final Long _tmp;
        if (_cursor.isNull(9)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(9);
        }
        _tmpCurrentProgramStart = Converters.fromTimestamp(_tmp);
        _item.setCurrentProgramStart(_tmpCurrentProgramStart);
        final Date _tmpCurrentProgramStop;
        final Long _tmp_1;
        if (_cursor.isNull(10)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(10);
        }
        _tmpCurrentProgramStop = Converters.fromTimestamp(_tmp_1);
        _item.setCurrentProgramStop(_tmpCurrentProgramStop);
        final String _tmpNextProgramTitle;
        if (_cursor.isNull(11)) {
          _tmpNextProgramTitle = null;
        } else {
          _tmpNextProgramTitle = _cursor.getString(11);
        }
        _item.setNextProgramTitle(_tmpNextProgramTitle);
        final String _tmpNextProgramDescription;
        if (_cursor.isNull(12)) {
          _tmpNextProgramDescription = null;
        } else {
          _tmpNextProgramDescription = _cursor.getString(12);
        }
        _item.setNextProgramDescription(_tmpNextProgramDescription);
        final Date _tmpNextProgramStart;
        final Long _tmp_2;
        if (_cursor.isNull(13)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(13);
        }
        _tmpNextProgramStart = Converters.fromTimestamp(_tmp_2);
        _item.setNextProgramStart(_tmpNextProgramStart);
        final Date _tmpNextProgramStop;
        final Long _tmp_3;
        if (_cursor.isNull(14)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(14);
        }
        _tmpNextProgramStop = Converters.fromTimestamp(_tmp_3);
        _item.setNextProgramStop(_tmpNextProgramStop);
        final String _tmpNextProgram2Title;
        if (_cursor.isNull(15)) {
          _tmpNextProgram2Title = null;
        } else {
          _tmpNextProgram2Title = _cursor.getString(15);
        }
        _item.setNextProgram2Title(_tmpNextProgram2Title);
        final String _tmpNextProgram2Description;
        if (_cursor.isNull(16)) {
          _tmpNextProgram2Description = null;
        } else {
          _tmpNextProgram2Description = _cursor.getString(16);
        }
        _item.setNextProgram2Description(_tmpNextProgram2Description);
        final Date _tmpNextProgram2Start;
        final Long _tmp_4;
        if (_cursor.isNull(17)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(17);
        }
        _tmpNextProgram2Start = Converters.fromTimestamp(_tmp_4);
        _item.setNextProgram2Start(_tmpNextProgram2Start);
        final Date _tmpNextProgram2Stop;
        final Long _tmp_5;
        if (_cursor.isNull(18)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(18);
        }
        _tmpNextProgram2Stop = Converters.fromTimestamp(_tmp_5);
        _item.setNextProgram2Stop(_tmpNextProgram2Stop);
        final String _tmpNextProgram3Title;
        if (_cursor.isNull(19)) {
          _tmpNextProgram3Title = null;
        } else {
          _tmpNextProgram3Title = _cursor.getString(19);
        }
        _item.setNextProgram3Title(_tmpNextProgram3Title);
        final String _tmpNextProgram3Description;
        if (_cursor.isNull(20)) {
          _tmpNextProgram3Description = null;
        } else {
          _tmpNextProgram3Description = _cursor.getString(20);
        }
        _item.setNextProgram3Description(_tmpNextProgram3Description);
        final Date _tmpNextProgram3Start;
        final Long _tmp_6;
        if (_cursor.isNull(21)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(21);
        }
        _tmpNextProgram3Start = Converters.fromTimestamp(_tmp_6);
        _item.setNextProgram3Start(_tmpNextProgram3Start);
        final Date _tmpNextProgram3Stop;
        final Long _tmp_7;
        if (_cursor.isNull(22)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(22);
        }
        _tmpNextProgram3Stop = Converters.fromTimestamp(_tmp_7);
        _item.setNextProgram3Stop(_tmpNextProgram3Stop);
        final boolean _tmpFavorite;
        final int _tmp_8;
        // Position 23 comes from favorite_channels and is NULL when the LEFT JOIN found no row.
        // Whatever value getInt yields for it becomes the flag, since this column, unlike the text
        // columns, has no isNull branch.
        _tmp_8 = _cursor.getInt(23);
        _tmpFavorite = _tmp_8 != 0;
        _item.setFavorite(_tmpFavorite);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Substring match on name: the argument is wrapped in % on both sides, so searching for news
  // matches a name such as World News HD, and SQLite's LIKE ignores ASCII letter case by default.
  // The argument is bound as a parameter, so quotes in it need no escaping, but any % or _ inside
  // it still acts as a wildcard. An empty string matches every non-null name.
  @Override
  public List<Channel> search(final String query) {
    final String _sql = "SELECT * FROM channels WHERE name LIKE '%' || ? || '%'";
    // acquire is given the placeholder count, 1 here, so the pooled object has room for the single
    // argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null query binds NULL; the concatenation then evaluates to NULL, LIKE yields no true
    // match, and the result is an empty list.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Like getAll, this reads an asterisk select by column name, so the table's column order
      // does not matter here, unlike the positional reads in the two join queries.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
      final int _cursorIndexOfEpgId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCurrentProgramTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "current_program_title");
      final int _cursorIndexOfCurrentProgramDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "current_program_description");
      final int _cursorIndexOfCurrentProgramStart = CursorUtil.getColumnIndexOrThrow(_cursor, "current_program_start");
      final int _cursorIndexOfCurrentProgramStop = CursorUtil.getColumnIndexOrThrow(_cursor, "current_program_stop");
      final int _cursorIndexOfNextProgramTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program_title");
      final int _cursorIndexOfNextProgramDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program_description");
      final int _cursorIndexOfNextProgramStart = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program_start");
      final int _cursorIndexOfNextProgramStop = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program_stop");
      final int _cursorIndexOfNextProgram2Title = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program2_title");
      final int _cursorIndexOfNextProgram2Description = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program2_description");
      final int _cursorIndexOfNextProgram2Start = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program2_start");
      final int _cursorIndexOfNextProgram2Stop = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program2_stop");
      final int _cursorIndexOfNextProgram3Title = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program3_title");
      final int _cursorIndexOfNextProgram3Description = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program3_description");
      final int _cursorIndexOfNextProgram3Start = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program3_start");
      final int _cursorIndexOfNextProgram3Stop = CursorUtil.getColumnIndexOrThrow(_cursor, "next_program3_stop");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      // No match gives an empty list, never null.
      final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Channel _item;
        _item = new Channel();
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
        final int _tmpStreamId;
        _tmpStreamId = _cursor.getInt(_cursorIndexOfStreamId);
        _item.setStreamId(_tmpStreamId);
        final String _tmpLogoUrl;
        if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
          _tmpLogoUrl = null;
        } else {
          _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        }
        _item.setLogoUrl(_tmpLogoUrl);
        final String _tmpEpgId;
        if (_cursor.isNull(_cursorIndexOfEpgId)) {
          _tmpEpgId = null;
        } else {
          _tmpEpgId = _cursor.getString(_cursorIndexOfEpgId);
        }
        _item.setEpgId(_tmpEpgId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpCurrentProgramTitle;
        if (_cursor.isNull(_cursorIndexOfCurrentProgramTitle)) {
          _tmpCurrentProgramTitle = null;
        } else {
          _tmpCurrentProgramTitle = _cursor.getString(_cursorIndexOfCurrentProgramTitle);
        }
        _item.setCurrentProgramTitle(_tmpCurrentProgramTitle);
        final String _tmpCurrentProgramDescription;
        if (_cursor.isNull(_cursorIndexOfCurrentProgramDescription)) {
          _tmpCurrentProgramDescription = null;
        } else {
          _tmpCurrentProgramDescription = _cursor.getString(_cursorIndexOfCurrentProgramDescription);
        }
        _item.setCurrentProgramDescription(_tmpCurrentProgramDescription);
        final Date _tmpCurrentProgramStart;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCurrentProgramStart)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCurrentProgramStart);
        }
        _tmpCurrentProgramStart = Converters.fromTimestamp(_tmp);
        _item.setCurrentProgramStart(_tmpCurrentProgramStart);
        final Date _tmpCurrentProgramStop;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCurrentProgramStop)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCurrentProgramStop);
        }
        _tmpCurrentProgramStop = Converters.fromTimestamp(_tmp_1);
        _item.setCurrentProgramStop(_tmpCurrentProgramStop);
        final String _tmpNextProgramTitle;
        if (_cursor.isNull(_cursorIndexOfNextProgramTitle)) {
          _tmpNextProgramTitle = null;
        } else {
          _tmpNextProgramTitle = _cursor.getString(_cursorIndexOfNextProgramTitle);
        }
        _item.setNextProgramTitle(_tmpNextProgramTitle);
        final String _tmpNextProgramDescription;
        if (_cursor.isNull(_cursorIndexOfNextProgramDescription)) {
          _tmpNextProgramDescription = null;
        } else {
          _tmpNextProgramDescription = _cursor.getString(_cursorIndexOfNextProgramDescription);
        }
        _item.setNextProgramDescription(_tmpNextProgramDescription);
        final Date _tmpNextProgramStart;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfNextProgramStart)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfNextProgramStart);
        }
        _tmpNextProgramStart = Converters.fromTimestamp(_tmp_2);
        _item.setNextProgramStart(_tmpNextProgramStart);
        final Date _tmpNextProgramStop;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfNextProgramStop)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfNextProgramStop);
        }
        _tmpNextProgramStop = Converters.fromTimestamp(_tmp_3);
        _item.setNextProgramStop(_tmpNextProgramStop);
        final String _tmpNextProgram2Title;
        if (_cursor.isNull(_cursorIndexOfNextProgram2Title)) {
          _tmpNextProgram2Title = null;
        } else {
          _tmpNextProgram2Title = _cursor.getString(_cursorIndexOfNextProgram2Title);
        }
        _item.setNextProgram2Title(_tmpNextProgram2Title);
        final String _tmpNextProgram2Description;
        if (_cursor.isNull(_cursorIndexOfNextProgram2Description)) {
          _tmpNextProgram2Description = null;
        } else {
          _tmpNextProgram2Description = _cursor.getString(_cursorIndexOfNextProgram2Description);
        }
        _item.setNextProgram2Description(_tmpNextProgram2Description);
        final Date _tmpNextProgram2Start;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfNextProgram2Start)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfNextProgram2Start);
        }
        _tmpNextProgram2Start = Converters.fromTimestamp(_tmp_4);
        _item.setNextProgram2Start(_tmpNextProgram2Start);
        final Date _tmpNextProgram2Stop;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfNextProgram2Stop)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfNextProgram2Stop);
        }
        _tmpNextProgram2Stop = Converters.fromTimestamp(_tmp_5);
        _item.setNextProgram2Stop(_tmpNextProgram2Stop);
        final String _tmpNextProgram3Title;
        if (_cursor.isNull(_cursorIndexOfNextProgram3Title)) {
          _tmpNextProgram3Title = null;
        } else {
          _tmpNextProgram3Title = _cursor.getString(_cursorIndexOfNextProgram3Title);
        }
        _item.setNextProgram3Title(_tmpNextProgram3Title);
        final String _tmpNextProgram3Description;
        if (_cursor.isNull(_cursorIndexOfNextProgram3Description)) {
          _tmpNextProgram3Description = null;
        } else {
          _tmpNextProgram3Description = _cursor.getString(_cursorIndexOfNextProgram3Description);
        }
        _item.setNextProgram3Description(_tmpNextProgram3Description);
        final Date _tmpNextProgram3Start;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfNextProgram3Start)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfNextProgram3Start);
        }
        _tmpNextProgram3Start = Converters.fromTimestamp(_tmp_6);
        _item.setNextProgram3Start(_tmpNextProgram3Start);
        final Date _tmpNextProgram3Stop;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfNextProgram3Stop)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfNextProgram3Stop);
        }
        _tmpNextProgram3Stop = Converters.fromTimestamp(_tmp_7);
        _item.setNextProgram3Stop(_tmpNextProgram3Stop);
        final boolean _tmpFavorite;
        final int _tmp_8;
        // favorite here comes from the channels table, not from favorite_channels, so it can
        // differ from the value getFavorites reports for the same channel.
        _tmp_8 = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpFavorite = _tmp_8 != 0;
        _item.setFavorite(_tmpFavorite);
        // Rows are appended in cursor order. The query has no ORDER BY, so that order is not fixed
        // by the SQL.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts all rows in channels without loading them.
  @Override
  public int countTotal() {
    final String _sql = "SELECT COUNT(*) FROM channels";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row, so an empty table returns 0 through the normal
      // path. The 0 fallback only covers a cursor with no rows at all.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The parameter is a category id matched against category_id; for example, countFromCategory(3)
  // counts rows with category_id 3, and a category with no channels gives 0.
  @Override
  public int countFromCategory(final int id) {
    final String _sql = "SELECT COUNT(*) FROM channels WHERE category_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound as a long at the single placeholder, as in getFromCategory, so both methods filter on
    // the same column with the same value.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // As in countTotal, the aggregate returns one row even when nothing matches, and that row
      // holds 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if reading the count throws.
      _cursor.close();
      _statement.release();
    }
  }
}
