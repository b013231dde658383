/*
 * Builds and opens the app's Room database. createOpenHelper wires a version-1 RoomOpenHelper
 * whose delegate creates the twenty tables from CREATE_TABLES and drops every name in TABLES. On
 * open, the delegate records the connection and starts the invalidation tracker before it hands
 * the database to the builder's callbacks. TABLES is the one list that dropAllTables,
 * clearAllTables and the invalidation tracker walk, so it must name every table that CREATE_TABLES
 * makes. Each DAO getter creates its Impl lazily under this object's lock and gives every caller
 * that same instance, which keeps this database for its transactions.
 */
package live.onlyp.hypersonic.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Hand-written in the place of what room-compiler 2.6.1 would generate for AppDatabase (Room finds
 * it by name). The tables follow the column lists of the DAO Impls; each DAO is made once.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Passed to RoomOpenHelper as both the identity hash and the legacy hash. Room stores the hash
   * when it creates the file and compares it on each open, and it refuses to open a file whose
   * stored hash differs. Any change to CREATE_TABLES therefore has to come with a new hash and a
   * version step.
   */
  private static final String IDENTITY_HASH = "9fc4a7a0af4dd009c0dd7139233da7c4";

  /**
   * Lists every table, in the same order as CREATE_TABLES. The drop, the logout clear and the
   * invalidation tracker use only this list, so a table missing here would keep its rows on logout
   * and would never notify observers.
   */
  private static final String[] TABLES = {
      "channels",
      "epg_programs",
      "movies",
      "series",
      "channel_categories",
      "movie_categories",
      "series_categories",
      "favorite_channels",
      "favorite_movies",
      "favorite_series",
      "locked_channel_categories",
      "locked_movie_categories",
      "locked_series_categories",
      "watched_channels",
      "watched_movies",
      "watched_series",
      "watched_episodes",
      "watched_seasons",
      "played_games",
      "favorite_games"};

  /**
   * Each statement uses IF NOT EXISTS, so running them on a file that already has a table leaves
   * that table and its layout untouched. No table declares a foreign key, so tables can be
   * created, dropped and emptied in any order. Date columns such as added in movies are nullable
   * INTEGERs, where NULL means no date. watched_seasons is keyed by series_id alone, so it holds
   * at most one season row per series. favorite_games is keyed by rom_url and category_code
   * together.
   */
  private static final String[] CREATE_TABLES = {
      "CREATE TABLE IF NOT EXISTS `channels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `num` INTEGER NOT NULL, `name` TEXT, `stream_id` INTEGER NOT NULL, `logo_url` TEXT, `epg_id` TEXT, `category_id` INTEGER NOT NULL, `current_program_title` TEXT, `current_program_description` TEXT, `current_program_start` INTEGER, `current_program_stop` INTEGER, `next_program_title` TEXT, `next_program_description` TEXT, `next_program_start` INTEGER, `next_program_stop` INTEGER, `next_program2_title` TEXT, `next_program2_description` TEXT, `next_program2_start` INTEGER, `next_program2_stop` INTEGER, `next_program3_title` TEXT, `next_program3_description` TEXT, `next_program3_start` INTEGER, `next_program3_stop` INTEGER, `favorite` INTEGER NOT NULL)",
      "CREATE TABLE IF NOT EXISTS `epg_programs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channel_id` TEXT, `title` TEXT, `description` TEXT, `start` INTEGER, `stop` INTEGER)",
      "CREATE TABLE IF NOT EXISTS `movies` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `num` INTEGER NOT NULL, `name` TEXT, `stream_id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `container_extension` TEXT, `cover` TEXT, `rating` REAL NOT NULL, `added` INTEGER)",
      "CREATE TABLE IF NOT EXISTS `series` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `num` INTEGER NOT NULL, `name` TEXT, `series_id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `cover` TEXT, `plot` TEXT, `cast` TEXT, `director` TEXT, `genre` TEXT, `release_date` TEXT, `last_modified` INTEGER, `rating` REAL NOT NULL, `backdrop` TEXT, `trailer` TEXT)",
      "CREATE TABLE IF NOT EXISTS `channel_categories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_id` INTEGER NOT NULL, `name` TEXT, `locked` INTEGER NOT NULL)",
      "CREATE TABLE IF NOT EXISTS `movie_categories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_id` INTEGER NOT NULL, `name` TEXT, `locked` INTEGER NOT NULL)",
      "CREATE TABLE IF NOT EXISTS `series_categories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_id` INTEGER NOT NULL, `name` TEXT, `locked` INTEGER NOT NULL)",
      "CREATE TABLE IF NOT EXISTS `favorite_channels` (`stream_id` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `profile` INTEGER NOT NULL, PRIMARY KEY(`stream_id`))",
      "CREATE TABLE IF NOT EXISTS `favorite_movies` (`stream_id` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `profile` INTEGER NOT NULL, PRIMARY KEY(`stream_id`))",
      "CREATE TABLE IF NOT EXISTS `favorite_series` (`series_id` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `profile` INTEGER NOT NULL, PRIMARY KEY(`series_id`))",
      "CREATE TABLE IF NOT EXISTS `locked_channel_categories` (`category_id` INTEGER NOT NULL, `locked` INTEGER NOT NULL, PRIMARY KEY(`category_id`))",
      "CREATE TABLE IF NOT EXISTS `locked_movie_categories` (`category_id` INTEGER NOT NULL, `locked` INTEGER NOT NULL, PRIMARY KEY(`category_id`))",
      "CREATE TABLE IF NOT EXISTS `locked_series_categories` (`category_id` INTEGER NOT NULL, `locked` INTEGER NOT NULL, PRIMARY KEY(`category_id`))",
      "CREATE TABLE IF NOT EXISTS `watched_channels` (`stream_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `profile` INTEGER NOT NULL, PRIMARY KEY(`stream_id`))",
      "CREATE TABLE IF NOT EXISTS `watched_movies` (`movie_id` INTEGER NOT NULL, `watched` INTEGER NOT NULL, `profile` INTEGER NOT NULL, `current_position` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`movie_id`))",
      "CREATE TABLE IF NOT EXISTS `watched_series` (`series_id` INTEGER NOT NULL, `watched` INTEGER NOT NULL, `profile` INTEGER NOT NULL, `selected_season` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`series_id`))",
      "CREATE TABLE IF NOT EXISTS `watched_episodes` (`episode_id` INTEGER NOT NULL, `series_id` INTEGER NOT NULL, `watched` INTEGER NOT NULL, `profile` INTEGER NOT NULL, `current_position` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`episode_id`))",
      "CREATE TABLE IF NOT EXISTS `watched_seasons` (`series_id` INTEGER NOT NULL, `season_number` INTEGER NOT NULL, `watched` INTEGER NOT NULL, `profile` INTEGER NOT NULL, PRIMARY KEY(`series_id`))",
      "CREATE TABLE IF NOT EXISTS `played_games` (`game_id` TEXT NOT NULL, `title` TEXT, `platform_type` TEXT, `cover_url` TEXT, `rom_url` TEXT, `core_name` TEXT, `last_played_timestamp` INTEGER NOT NULL, `play_count` INTEGER NOT NULL, `profile` INTEGER NOT NULL, PRIMARY KEY(`game_id`))",
      "CREATE TABLE IF NOT EXISTS `favorite_games` (`rom_url` TEXT NOT NULL, `category_code` TEXT NOT NULL, `title` TEXT, `type` TEXT, `cover` TEXT, `infcover` TEXT, `description` TEXT, `subcategory` TEXT, `added_timestamp` INTEGER NOT NULL, `profile` INTEGER NOT NULL, PRIMARY KEY(`rom_url`, `category_code`))"};

  /**
   * Each cached DAO is null until its getter first runs. The getters are synchronized on this
   * database object, so two threads asking at once still end up sharing one Impl.
   */
  private ChannelDao _channelDao;
  private EpgProgramDao _epgProgramDao;
  private MovieDao _movieDao;
  private SeriesDao _seriesDao;
  private ChannelCategoryDao _channelCategoryDao;
  private MovieCategoryDao _movieCategoryDao;
  private SeriesCategoryDao _seriesCategoryDao;
  private FavoriteChannelDao _favoriteChannelDao;
  private FavoriteMovieDao _favoriteMovieDao;
  private FavoriteSeriesDao _favoriteSeriesDao;
  private LockedChannelCategoryDao _lockedChannelCategoryDao;
  private LockedMovieCategoryDao _lockedMovieCategoryDao;
  private LockedSeriesCategoryDao _lockedSeriesCategoryDao;
  private WatchedChannelDao _watchedChannelDao;
  private WatchedMovieDao _watchedMovieDao;
  private WatchedSeriesDao _watchedSeriesDao;
  private WatchedSeriesEpisodeDao _watchedSeriesEpisodeDao;
  private WatchedSeriesSeasonDao _watchedSeriesSeasonDao;
  private PlayedGameDao _playedGameDao;
  private FavoriteGameDao _favoriteGameDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Delegate(1) gives schema version 1. For a new file, RoomOpenHelper calls createAllTables,
    // stores the hash and then calls onCreate; after each open it checks the hash and calls
    // onOpen.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        for (String _sql : CREATE_TABLES) {
          db.execSQL(_sql);
        }
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Drops only the names in TABLES. A table that is created but not listed here would
        // survive, and CREATE TABLE IF NOT EXISTS would then keep its old layout.
        for (String _table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        // Callbacks hear of the destructive step after the drop, before RoomOpenHelper runs
        // createAllTables again.
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        // Runs the builder's callbacks, such as DatabaseClient's PRAGMA.
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Hands the open connection to RoomDatabase first, so the invalidation tracker and the
        // callbacks below see a database that counts as open.
        mDatabase = db;
        // Prepares the invalidation tracker on this connection before any callback gets a chance
        // to write to it.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(db);
          }
        }
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The helper opens the file under config.name, the name given to the builder. Only the
    // callback built above creates and checks the schema.
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker watches exactly the names in TABLES; observers of a table left out would never
    // be told that it changed.
    return new InvalidationTracker(this, TABLES);
  }

  /**
   * Empties every table in one transaction (the logout). Room forbids it on the main thread unless
   * the builder allowed main-thread queries, as DatabaseClient does.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // Takes the writable connection before the transaction, so the same connection runs the
    // deletes, the checkpoint and the VACUUM.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All the deletes share one transaction. If any DELETE throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back every table.
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint sits in finally, so it runs whether or not the deletes succeeded. It copies
      // the write-ahead log back into the main file, and its result cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so the VACUUM is skipped when this call sits
      // inside a caller's transaction that is still open. Otherwise VACUUM rebuilds the file so
      // that the pages freed by the deletes are given back.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public synchronized ChannelDao channelDao() {
    // On the first call this creates the Impl on this database; later calls, from any thread, get
    // this same instance. The getters below follow the same pattern.
    if (_channelDao == null) {
      _channelDao = new ChannelDao_Impl(this);
    }
    return _channelDao;
  }

  @Override
  public synchronized EpgProgramDao epgProgramDao() {
    if (_epgProgramDao == null) {
      _epgProgramDao = new EpgProgramDao_Impl(this);
    }
    return _epgProgramDao;
  }

  @Override
  public synchronized MovieDao movieDao() {
    if (_movieDao == null) {
      _movieDao = new MovieDao_Impl(this);
    }
    return _movieDao;
  }

  @Override
  public synchronized SeriesDao seriesDao() {
    if (_seriesDao == null) {
      _seriesDao = new SeriesDao_Impl(this);
    }
    return _seriesDao;
  }

  @Override
  public synchronized ChannelCategoryDao channelCategoryDao() {
    if (_channelCategoryDao == null) {
      _channelCategoryDao = new ChannelCategoryDao_Impl(this);
    }
    return _channelCategoryDao;
  }

  @Override
  public synchronized MovieCategoryDao movieCategoryDao() {
    if (_movieCategoryDao == null) {
      _movieCategoryDao = new MovieCategoryDao_Impl(this);
    }
    return _movieCategoryDao;
  }

  @Override
  public synchronized SeriesCategoryDao seriesCategoryDao() {
    if (_seriesCategoryDao == null) {
      _seriesCategoryDao = new SeriesCategoryDao_Impl(this);
    }
    return _seriesCategoryDao;
  }

  @Override
  public synchronized FavoriteChannelDao favoriteChannelDao() {
    if (_favoriteChannelDao == null) {
      _favoriteChannelDao = new FavoriteChannelDao_Impl(this);
    }
    return _favoriteChannelDao;
  }

  @Override
  public synchronized FavoriteMovieDao favoriteMovieDao() {
    if (_favoriteMovieDao == null) {
      _favoriteMovieDao = new FavoriteMovieDao_Impl(this);
    }
    return _favoriteMovieDao;
  }

  @Override
  public synchronized FavoriteSeriesDao favoriteSeriesDao() {
    if (_favoriteSeriesDao == null) {
      _favoriteSeriesDao = new FavoriteSeriesDao_Impl(this);
    }
    return _favoriteSeriesDao;
  }

  @Override
  public synchronized LockedChannelCategoryDao lockedChannelCategoryDao() {
    if (_lockedChannelCategoryDao == null) {
      _lockedChannelCategoryDao = new LockedChannelCategoryDao_Impl(this);
    }
    return _lockedChannelCategoryDao;
  }

  @Override
  public synchronized LockedMovieCategoryDao lockedMovieCategoryDao() {
    if (_lockedMovieCategoryDao == null) {
      _lockedMovieCategoryDao = new LockedMovieCategoryDao_Impl(this);
    }
    return _lockedMovieCategoryDao;
  }

  @Override
  public synchronized LockedSeriesCategoryDao lockedSeriesCategoryDao() {
    if (_lockedSeriesCategoryDao == null) {
      _lockedSeriesCategoryDao = new LockedSeriesCategoryDao_Impl(this);
    }
    return _lockedSeriesCategoryDao;
  }

  @Override
  public synchronized WatchedChannelDao watchedChannelDao() {
    if (_watchedChannelDao == null) {
      _watchedChannelDao = new WatchedChannelDao_Impl(this);
    }
    return _watchedChannelDao;
  }

  @Override
  public synchronized WatchedMovieDao watchedMovieDao() {
    if (_watchedMovieDao == null) {
      _watchedMovieDao = new WatchedMovieDao_Impl(this);
    }
    return _watchedMovieDao;
  }

  @Override
  public synchronized WatchedSeriesDao watchedSeriesDao() {
    if (_watchedSeriesDao == null) {
      _watchedSeriesDao = new WatchedSeriesDao_Impl(this);
    }
    return _watchedSeriesDao;
  }

  @Override
  public synchronized WatchedSeriesEpisodeDao watchedSeriesEpisodeDao() {
    if (_watchedSeriesEpisodeDao == null) {
      _watchedSeriesEpisodeDao = new WatchedSeriesEpisodeDao_Impl(this);
    }
    return _watchedSeriesEpisodeDao;
  }

  @Override
  public synchronized WatchedSeriesSeasonDao watchedSeriesSeasonDao() {
    if (_watchedSeriesSeasonDao == null) {
      _watchedSeriesSeasonDao = new WatchedSeriesSeasonDao_Impl(this);
    }
    return _watchedSeriesSeasonDao;
  }

  @Override
  public synchronized PlayedGameDao playedGameDao() {
    if (_playedGameDao == null) {
      _playedGameDao = new PlayedGameDao_Impl(this);
    }
    return _playedGameDao;
  }

  @Override
  public synchronized FavoriteGameDao favoriteGameDao() {
    if (_favoriteGameDao == null) {
      _favoriteGameDao = new FavoriteGameDao_Impl(this);
    }
    return _favoriteGameDao;
  }
}
