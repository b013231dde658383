/*
 * Database entry point with one DAO accessor per data group: channels, EPG programs, movies and
 * series, their categories, favorites, locked categories, watched history, and games. Every
 * accessor is abstract, so the concrete database class supplies each DAO. ChannelCategoryDao_Impl,
 * for example, is built from a RoomDatabase.
 */
package live.onlyp.hypersonic.db;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract ChannelDao channelDao();

    public abstract EpgProgramDao epgProgramDao();

    public abstract MovieDao movieDao();

    public abstract SeriesDao seriesDao();

    public abstract ChannelCategoryDao channelCategoryDao();

    public abstract MovieCategoryDao movieCategoryDao();

    public abstract SeriesCategoryDao seriesCategoryDao();

    public abstract FavoriteChannelDao favoriteChannelDao();

    public abstract FavoriteMovieDao favoriteMovieDao();

    public abstract FavoriteSeriesDao favoriteSeriesDao();

    public abstract LockedChannelCategoryDao lockedChannelCategoryDao();

    public abstract LockedMovieCategoryDao lockedMovieCategoryDao();

    public abstract LockedSeriesCategoryDao lockedSeriesCategoryDao();

    public abstract WatchedChannelDao watchedChannelDao();

    public abstract WatchedMovieDao watchedMovieDao();

    public abstract WatchedSeriesDao watchedSeriesDao();

    public abstract WatchedSeriesEpisodeDao watchedSeriesEpisodeDao();

    public abstract WatchedSeriesSeasonDao watchedSeriesSeasonDao();

    public abstract PlayedGameDao playedGameDao();

    public abstract FavoriteGameDao favoriteGameDao();
}
