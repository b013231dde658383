/*
 * Exercises the Room DAOs as the screens call them, on the main thread through the DatabaseClient
 * singleton: movies and series by category, sort and search, category locks joined into category
 * lists, per-profile favourites and watch history, channels with their EPG, and retro-game
 * favourites and play records. Each test writes rows through one DAO and reads them back through
 * its queries, so the assertions pin the ordering, filtering and argument order those queries use.
 * The db field comes from the holder that DatabaseReset clears after each test. The last test
 * closes and reopens it to show the rows survive until clearAllTables.
 */
package live.onlyp.hypersonic.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DAO groups as the screens use them, through DatabaseClient on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Not final because the last test replaces it with the instance opened after the holder is
     * cleared.
     */
    private AppDatabase db = DatabaseClient.getInstance(context).getAppDatabase();

    /** Closes the database and forgets the process-wide holder, as when the app's process ends. */
    @After
    public void closeDatabase() throws Exception {
        DatabaseReset.endProcess();
    }

    /**
     * num and streamId get the same value, so a lookup by either id finds the row; rating and
     * added are fixed so the round trip of a float and a Date can be checked.
     */
    private static Movie movie(int streamId, String name, int categoryId) {
        Movie m = new Movie();
        m.setNum(streamId);
        m.setStreamId(streamId);
        m.setName(name);
        m.setCategoryId(categoryId);
        m.setRating(4.5f);
        m.setAdded(new Date(1_700_000_000_000L));
        return m;
    }

    private static Series series(int seriesId, String name, int categoryId) {
        Series s = new Series();
        s.setNum(seriesId);
        s.setSeriesId(seriesId);
        s.setName(name);
        s.setCategoryId(categoryId);
        return s;
    }

    /**
     * Keeps list order, so each assertion checks both which rows come back and their order.
     */
    private static <T> List<String> names(List<T> items, Function<T, String> name) {
        return items.stream().map(name).collect(Collectors.toList());
    }

    @Test
    public void moviesByCategoryOrderAndSearch() {
        MovieDao dao = db.movieDao();
        // The first call leaves one row; the second must replace the table rather than add to it,
        // since getAll then counts 5, not 6.
        dao.updateAll(Arrays.asList(movie(99, "Stale", 1)));
        dao.updateAll(Arrays.asList(movie(11, "beta", 1), movie(12, "Zulu", 1), movie(13, "Élan", 1),
                movie(14, "Alpha", 1), movie(15, "Omega", 2)));

        assertEquals(5, dao.getAll().size());
        // Unsorted, category 1 comes back in insertion order, which here also follows stream ids
        // 11 to 14; Omega in category 2 is left out.
        assertEquals(Arrays.asList("beta", "Zulu", "Élan", "Alpha"), names(dao.getFromCategory(1), Movie::getName));
        // UNICODE collation: case and accents don't split the alphabet as a byte order would.
        assertEquals(Arrays.asList("Alpha", "beta", "Élan", "Zulu"), names(dao.getFromCategoryAZ(1), Movie::getName));
        // The exact reverse of the A to Z query, so the same collation applies.
        assertEquals(Arrays.asList("Zulu", "Élan", "beta", "Alpha"), names(dao.getFromCategoryZA(1), Movie::getName));
        // The second argument is the category, the first the count.
        assertEquals(Arrays.asList("beta", "Zulu"), names(dao.getFirsts(2, 1), Movie::getName));
        // getLasts gives the final rows newest first: with ids 11 to 14 in category 1 and a count
        // of 2, that is 14 then 13, Alpha then Élan.
        assertEquals(Arrays.asList("Alpha", "Élan"), names(dao.getLasts(2, 1), Movie::getName));
        // Without a category the last two across the table are 15 and 14, so Omega from category 2
        // leads.
        assertEquals(Arrays.asList("Omega", "Alpha"), names(dao.getLasts(2), Movie::getName));
        assertEquals(Arrays.asList("beta"), names(dao.getFirsts(1), Movie::getName));
        // Category 2 holds one movie, so asking for 10 random rows yields that single row; a limit
        // above the number of matches is not an error.
        assertEquals(Arrays.asList("Omega"), names(dao.getRandoms(10, 2), Movie::getName));

        Movie byNum = dao.getOneByNum(12);
        assertEquals("Zulu", byNum.getName());
        // Delta 0 requires the float back exactly, and the Date must keep its milliseconds.
        assertEquals(4.5f, byNum.getRating(), 0f);
        assertEquals(new Date(1_700_000_000_000L), byNum.getAdded());
        // Search matches a fragment inside the name, not only a prefix: "lph" finds Alpha.
        assertEquals(Arrays.asList("Alpha"), names(dao.search("lph"), Movie::getName));
        // No match gives an empty list, not null.
        assertTrue(dao.search("ZZ").isEmpty());
    }

    @Test
    public void seriesLookupsAndLasts() {
        SeriesDao dao = db.seriesDao();
        dao.updateAll(new ArrayList<>(Arrays.asList(series(501, "Dark", 7), series(502, "Lost", 8),
                series(503, "Fargo", 7))));

        // Callers pass (limit, categoryId).
        assertEquals(Arrays.asList("Fargo", "Dark"), names(dao.getLasts(50, 7), Series::getName));
        // Across all categories the single last series is 503.
        assertEquals(Arrays.asList("Fargo"), names(dao.getLasts(1), Series::getName));
        // The episode lists pass the series_id to getOne.
        assertEquals("Lost", dao.getOne(502).getName());
        // getOne, getOneBySeriesId and getOneByNum all find the row here because series() sets num
        // and series_id to the same value.
        assertEquals("Lost", dao.getOneBySeriesId(502).getName());
        assertEquals("Fargo", dao.getOneByNum(503).getName());
        // A missing id yields null rather than throwing.
        assertNull(dao.getOneBySeriesId(1));
        assertEquals(Arrays.asList("Fargo"), names(dao.search("arg"), Series::getName));
    }

    @Test
    public void categoryLocks() {
        MovieCategory action = new MovieCategory();
        action.setCategoryId(30);
        action.setName("Action");
        MovieCategory drama = new MovieCategory();
        drama.setCategoryId(31);
        drama.setName("Drama");
        // Fills the category table that the lock rows are joined against.
        db.movieCategoryDao().updateAll(Arrays.asList(action, drama));

        // The lock switch, as MovieCategoriesLockAdapter writes it.
        LockedMovieCategory lock = new LockedMovieCategory();
        lock.setCategoryId(31);
        lock.setLocked(true);
        db.lockedMovieCategoryDao().insert(lock);

        // isLocked is filled from the lock table: Drama has a lock row set to true, Action has
        // none and reads false.
        List<MovieCategory> categories = db.movieCategoryDao().getAllWithLockStatus();
        assertEquals(Arrays.asList("Action", "Drama"), names(categories, MovieCategory::getName));
        assertFalse(categories.get(0).isLocked());
        assertTrue(categories.get(1).isLocked());
        assertEquals("Drama", db.movieCategoryDao().getOne(31).getName());
        // The returned list must be mutable; adding at its head would throw on a read-only list.
        categories.add(0, new MovieCategory());

        // The lock row is fetched by category id and deleted; with it gone Drama reads unlocked
        // again, so the flag depends on the row existing.
        db.lockedMovieCategoryDao().delete(db.lockedMovieCategoryDao().getOne(31));
        assertFalse(db.movieCategoryDao().getAllWithLockStatus().get(1).isLocked());

        ChannelCategory news = new ChannelCategory();
        news.setCategoryId(40);
        // Channel and series categories follow the same pattern with their own lock tables; a
        // category without a name is enough.
        db.channelCategoryDao().insert(news);
        LockedChannelCategory channelLock = new LockedChannelCategory();
        channelLock.setCategoryId(40);
        channelLock.setLocked(true);
        db.lockedChannelCategoryDao().insert(channelLock);
        assertTrue(db.channelCategoryDao().getAllWithLockStatus().get(0).isLocked());

        SeriesCategory kids = new SeriesCategory();
        kids.setCategoryId(50);
        db.seriesCategoryDao().insert(kids);
        LockedSeriesCategory seriesLock = new LockedSeriesCategory();
        seriesLock.setCategoryId(50);
        seriesLock.setLocked(true);
        db.lockedSeriesCategoryDao().insert(seriesLock);
        assertTrue(db.seriesCategoryDao().getAllWithLockStatus().get(0).isLocked());
    }

    @Test
    public void favouritesFollowTheProfileAndFlag() {
        db.movieDao().insertMultiple(Arrays.asList(movie(1, "beta", 1), movie(2, "Alpha", 1), movie(3, "Cid", 1)));
        FavoriteMovieDao dao = db.favoriteMovieDao();
        // Each pair is a stream id and a profile: movies 1 and 2 are favourites of profile 1,
        // movie 3 of profile 2.
        for (int[] f : new int[][] {{1, 1}, {2, 1}, {3, 2}}) {
            FavoriteMovie favorite = new FavoriteMovie();
            favorite.setStreamId(f[0]);
            favorite.setFavorite(true);
            favorite.setProfile(f[1]);
            dao.insert(favorite);
        }
        // The join returns the movie rows themselves, sorted without regard to case, so Alpha
        // precedes beta.
        assertEquals(Arrays.asList("Alpha", "beta"), names(dao.getAllWithDataAZ(1), Movie::getName));
        assertEquals(Arrays.asList("beta", "Alpha"), names(dao.getAllWithDataZA(1), Movie::getName));
        assertEquals(Arrays.asList("Cid"), names(dao.getAllWithData(2), Movie::getName));
        // The arguments are stream id then profile; movie 3 is a favourite only for profile 2, so
        // profile 1 finds nothing.
        assertNull(dao.getOne(3, 1));

        // Removing a favourite clears the flag on the row (MovieActivity).
        FavoriteMovie favorite = dao.getOne(1, 1);
        favorite.setFavorite(false);
        dao.update(favorite);
        assertFalse(dao.getOne(1, 1).isFavorite());
        // beta's favourite row still exists but its flag is false, and getAllWithData leaves it
        // out, so the query filters on the flag as well as the profile.
        assertEquals(Arrays.asList("Alpha"), names(dao.getAllWithData(1), Movie::getName));

        db.seriesDao().insert(series(9, "Dark", 7));
        FavoriteSeries favoriteSeries = new FavoriteSeries();
        favoriteSeries.setSeriesId(9);
        favoriteSeries.setFavorite(true);
        favoriteSeries.setProfile(1);
        db.favoriteSeriesDao().insert(favoriteSeries);
        assertEquals(Arrays.asList("Dark"), names(db.favoriteSeriesDao().getAllWithDataAZ(1), Series::getName));
        // Profile 2 has no favourite series, giving an empty list.
        assertTrue(db.favoriteSeriesDao().getAllWithData(2).isEmpty());
    }

    @Test
    public void watchedMoviesAndContinueWatching() {
        db.movieDao().insertMultiple(Arrays.asList(movie(1, "Old", 1), movie(2, "New", 1)));
        // Movie id 1 or 2 gives position 60 or 120 and timestamp 1000 or 2000.
        for (int id = 1; id <= 2; id++) {
            WatchedMovie watched = new WatchedMovie();
            watched.setMovieId(id);
            watched.setWatched(true);
            watched.setProfile(1);
            watched.setCurrentPosition(60L * id);
            watched.setTimestamp(1000L * id);
            db.watchedMovieDao().insert(watched);
        }
        // History is newest timestamp first: New at 2000 before Old at 1000.
        assertEquals(Arrays.asList("New", "Old"), names(db.watchedMovieDao().getAll(1), Movie::getName));
        // getOne takes movie id then profile and returns the stored resume position, 60 times 2.
        assertEquals(120L, db.watchedMovieDao().getOne(2, 1).getCurrentPosition());
        assertTrue(db.watchedMovieDao().getAll(2).isEmpty());

        db.seriesDao().insertMultiple(Arrays.asList(series(7, "Dark", 1), series(8, "Lost", 1)));
        for (int id = 7; id <= 8; id++) {
            WatchedSeries watched = new WatchedSeries();
            watched.setSeriesId(id);
            watched.setWatched(true);
            watched.setProfile(1);
            watched.setTimestamp(id);
            db.watchedSeriesDao().insert(watched);
        }
        // Watching Dark again (SeriesActivity updates the row) puts it first in "continue watching".
        WatchedSeries dark = db.watchedSeriesDao().getOne(7, 1);
        // 100 exceeds Lost's timestamp of 8, so the update moves Dark to the front.
        dark.setTimestamp(100);
        dark.setSelectedSeason(2);
        db.watchedSeriesDao().update(dark);
        assertEquals(Arrays.asList("Dark", "Lost"), names(db.watchedSeriesDao().getAll(1), Series::getName));
        // The update also keeps the season changed in the same call.
        assertEquals(2, db.watchedSeriesDao().getOne(7, 1).getSelectedSeason());

        // Episode id, position and timestamp share one value, so episode 71 is the most recent.
        for (int episode = 70; episode <= 71; episode++) {
            WatchedSeriesEpisode watched = new WatchedSeriesEpisode();
            watched.setSeriesId(7);
            watched.setEpisodeId(episode);
            watched.setWatched(true);
            watched.setProfile(1);
            watched.setCurrentPosition(episode);
            watched.setTimestamp(episode);
            db.watchedSeriesEpisodeDao().insert(watched);
        }
        // getLastWatched picks the series' episode with the highest timestamp for the profile.
        assertEquals(71, db.watchedSeriesEpisodeDao().getLastWatched(7, 1).getEpisodeId());
        // This getOne takes the episode id then the profile.
        assertEquals(70L, db.watchedSeriesEpisodeDao().getOne(70, 1).getCurrentPosition());
        WatchedSeriesSeason season = new WatchedSeriesSeason();
        season.setSeriesId(7);
        season.setSeasonNumber(1);
        season.setWatched(true);
        season.setProfile(1);
        db.watchedSeriesSeasonDao().insert(season);
        assertTrue(db.watchedSeriesSeasonDao().getOne(7, 1, 1).isWatched());
    }

    @Test
    public void channelsFavouritesAndEpg() {
        List<Channel> channels = new ArrayList<>();
        // Streams 101 to 103 with EPG ids ch1 to ch3; the first two are in category 1, the third
        // in category 2.
        for (int i = 1; i <= 3; i++) {
            Channel channel = new Channel();
            channel.setStreamId(100 + i);
            channel.setName("Channel " + i);
            channel.setEpgId("ch" + i);
            channel.setCategoryId(i == 3 ? 2 : 1);
            channels.add(channel);
        }
        db.channelDao().updateAll(channels);
        // countTotal counts every channel; countFromCategory counts only category 1's two.
        assertEquals(3, db.channelDao().countTotal());
        assertEquals(2, db.channelDao().countFromCategory(1));
        assertEquals("Channel 2", db.channelDao().getOne(102).getName());

        FavoriteChannel favorite = new FavoriteChannel();
        favorite.setStreamId(102);
        favorite.setFavorite(true);
        favorite.setProfile(1);
        db.favoriteChannelDao().insert(favorite);
        // getFromCategory marks each channel from the favourites table: 101 has no row, 102 has
        // one with the flag set.
        List<Channel> inCategory = db.channelDao().getFromCategory(1);
        assertFalse(inCategory.get(0).isFavorite());
        assertTrue(inCategory.get(1).isFavorite());
        assertEquals(102, db.favoriteChannelDao().getOne(102, 1).getStreamId());

        WatchedChannel watched = new WatchedChannel();
        watched.setStreamId(101);
        watched.setTimestamp(5);
        watched.setProfile(1);
        db.watchedChannelDao().insert(watched);
        assertEquals(101, db.watchedChannelDao().getLasts(1).get(0).getStreamId());

        // Program i runs two minutes from now minus 60 s plus i times 120 s, so the five are back
        // to back: the first spans now, the untitled one starts 60 s after now, Next at 180 s,
        // Later at 300 s, Latest at 420 s.
        long now = 10_000_000L;
        List<EpgProgram> programs = new ArrayList<>();
        String[] titles = {"Now", "", "Next", "Later", "Latest"};
        for (int i = 0; i < titles.length; i++) {
            EpgProgram program = new EpgProgram();
            program.setChannelId("ch1");
            program.setTitle(titles[i]);
            program.setStart(new Date(now - 60_000 + i * 120_000L));
            program.setStop(new Date(now + 60_000 + i * 120_000L));
            programs.add(program);
        }
        db.epgProgramDao().updateAll(programs);
        // getCurrent returns the program whose start and stop enclose the given time.
        assertEquals("Now", db.epgProgramDao().getCurrent("ch1", now).getTitle());
        // Untitled programmes are skipped.
        assertEquals("Next", db.epgProgramDao().getNext("ch1", now).getTitle());
        assertEquals("Later", db.epgProgramDao().getNext2("ch1", now).getTitle());
        assertEquals("Latest", db.epgProgramDao().getNext3("ch1", now).getTitle());
        // A channel with no programs gives null.
        assertNull(db.epgProgramDao().getCurrent("ch2", now));
    }

    @Test
    public void playedAndFavouriteGames() {
        FavoriteGame game = new FavoriteGame();
        game.setRomUrl("http://roms/a.zip");
        game.setCategoryCode("snes");
        game.setTitle("A");
        db.favoriteGameDao().insert(game);
        // isFavorite returns a count of rows matching the ROM URL, category code and trailing int:
        // 1 after the insert.
        assertEquals(1, db.favoriteGameDao().isFavorite("http://roms/a.zip", "snes", 0));
        // Deleting with the same three values removes the row, so the count drops to 0.
        db.favoriteGameDao().deleteByRomUrl("http://roms/a.zip", "snes", 0);
        assertEquals(0, db.favoriteGameDao().isFavorite("http://roms/a.zip", "snes", 0));

        for (int i = 1; i <= 2; i++) {
            PlayedGame played = new PlayedGame();
            played.setGameId("g" + i);
            played.setLastPlayedTimestamp(i);
            db.playedGameDao().insert(played);
        }
        // Rows inserted without a profile are counted under profile 0.
        assertEquals(2, db.playedGameDao().getCount(0));
        // getAll lists the latest play first: g2 with timestamp 2 before g1.
        assertEquals("g2", db.playedGameDao().getAll(0).get(0).getGameId());
        db.playedGameDao().deleteAllByProfile(0);
        assertEquals(0, db.playedGameDao().getCount(0));
    }

    @Test
    public void databaseOutlivesTheProcessUntilLogout() throws Exception {
        db.movieDao().insert(movie(1, "Kept", 1));
        // Ends the process holder as after a test: the database closes and the next getInstance
        // opens a new one.
        closeDatabase();
        db = DatabaseClient.getInstance(context).getAppDatabase();
        // The name ":memory:" is used as a file in the databases folder, so the store is on disk
        // and outlives the closed instance.
        assertTrue(context.getDatabasePath(":memory:").exists());
        assertEquals("Kept", db.movieDao().getOneByNum(1).getName());

        // Empties every table, after which a read finds nothing.
        db.clearAllTables();

        assertTrue(db.movieDao().getAll().isEmpty());
    }
}
