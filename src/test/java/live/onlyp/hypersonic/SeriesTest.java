/*
 * Exercises the series screens under Robolectric against the catalogue that MediaTestData.load
 * puts into the database before each test. It covers the category list and its grid, the detail
 * screen with its seasons, episodes, trailer and favourite button, and the player that plays an
 * episode, offers the next one and records how far it got. The static helpers open, episodes,
 * season and playToTheEnd drive these screens for the tests. Screens fill from background work, so
 * the tests poll with MediaTestData.waitFor instead of asserting right after setup, and
 * MediaTestData.endProcess runs after each test.
 */
package live.onlyp.hypersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import live.onlyp.hypersonic.db.AppDatabase;
import live.onlyp.hypersonic.db.Series;
import live.onlyp.hypersonic.db.SeriesEpisode;
import standin.StandInServer;
import standin.Vod;

@RunWith(RobolectricTestRunner.class)
public class SeriesTest {
    /**
     * Set by catalogue before each test; tests insert rows through it and read back the
     * watched-episode and watched-season rows the player writes.
     */
    private AppDatabase db;

    @Before
    public void catalogue() throws Exception {
        db = MediaTestData.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void endProcess() throws Exception {
        MediaTestData.endProcess();
    }

    @Test
    public void categoriesListTheSpecialEntriesAndSortTheGrid() {
        SeriesCategoriesActivity activity = Robolectric.buildActivity(SeriesCategoriesActivity.class).setup().get();
        // Three fixed entries come ahead of the stored categories, in this order, so list position
        // 2 is Novidades and position 3 is Drama.
        assertEquals(List.of("Favoritos", "Continue assistindo", "Novidades", "Drama", "Comédia"),
                activity.seriesCategories.stream().map(c -> c.getName()).collect(Collectors.toList()));
        MoviesTest.click(activity.findViewById(R.id.movie_list), 2);
        // The click's effects are posted to the main looper, and idling runs them before the grid
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        View grid = activity.findViewById(R.id.movie_detail_container);
        assertEquals(List.of("Rindo à Toa", "Casa Grande"), MoviesTest.names(grid, R.id.moviesList));
        // The same container view found above is read again, so the new category's series replace
        // the old ones inside it.
        MoviesTest.click(activity.findViewById(R.id.movie_list), 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Casa Grande"), MoviesTest.names(grid, R.id.moviesList));

        // a banner's "q.9" names a category that is not stored: the screen opens on its first category
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), SeriesCategoriesActivity.class).putExtra("category_id", 9);
        View first = Robolectric.buildActivity(SeriesCategoriesActivity.class, unknown).setup().get().findViewById(R.id.movie_detail_container);
        assertEquals(List.of("Casa Grande"), MoviesTest.names(first, R.id.moviesList));
    }

    /**
     * Builds the detail screen and polls until the episodes list has an adapter and the trailer
     * button is visible, which is when the series info has been bound and the tests can click.
     */
    static SeriesActivity open(Intent intent) throws InterruptedException {
        SeriesActivity activity = Robolectric.buildActivity(SeriesActivity.class, intent).setup().get();
        MediaTestData.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.episodesRecyclerView)).getAdapter() != null
                && activity.playTrailerButton.getVisibility() == View.VISIBLE);
        return activity;
    }

    static List<String> episodes(SeriesActivity activity) {
        // Titles come from the adapter's episodes list, not from laid-out rows, so no measure or
        // layout is needed.
        EpisodesListAdapter adapter = (EpisodesListAdapter) ((RecyclerView) activity.findViewById(R.id.episodesRecyclerView)).getAdapter();
        return adapter.episodes.stream().map(SeriesEpisode::getTitle).collect(Collectors.toList());
    }

    static void season(SeriesActivity activity, int position) {
        RecyclerView seasons = activity.findViewById(R.id.seasonsListRecyclerView);
        // A RecyclerView creates no view holders until it is measured and laid out; without this
        // findViewHolderForAdapterPosition returns null and the click throws.
        seasons.measure(0, 0);
        seasons.layout(0, 0, 1280, 720);
        seasons.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.seasonTitle).performClick();
    }

    @Test
    public void detailShowsSeasonsEpisodesTmdbInfoAndPlaysAnEpisode() throws Exception {
        // Series number 1 is Casa Grande in the loaded catalogue.
        SeriesActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SeriesActivity.class).putExtra("series_num", 1));
        assertEquals("Uma família e sua casa.", ((TextView) activity.findViewById(R.id.seriesPlot)).getText().toString());
        Series fullHd = new Series();
        fullHd.setName("Casa Grande Full HD");
        // A Series outside the database shows the name clean-up alone: "Casa Grande Full HD" loses
        // its quality suffix and becomes "Casa Grande".
        assertEquals("Casa Grande", fullHd.getClearName());   // the name the TMDB lookup goes by
        activity.playTrailerButton.performClick();
        // The trailer key from the series info travels to the started activity as the video_id
        // extra.
        assertEquals("trailerCasa", shadowOf(activity).getNextStartedActivity().getStringExtra("video_id"));
        activity.favoriteButton.performClick();
        // Favouriting adds the series to the fixed Favoritos category at position 0.
        View favourites = MoviesTest.category(SeriesCategoryActivity.class, 0, "Favoritos", false).findViewById(R.id.movie_detail_container);
        assertEquals(List.of("Casa Grande"), MoviesTest.names(favourites, R.id.moviesList));

        // Season 0 is shown first, with its two episodes in order.
        assertEquals(List.of("Casa Grande S01E01", "Casa Grande S01E02"), episodes(activity));
        // a season with its episodes serializes, as into a bundle
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(((List<?>) MediaTestData.field(activity, "seriesSeasons")).get(0));
        // The second season row swaps in its single episode; season 0 is chosen again so the
        // played episode is the first one.
        season(activity, 1);
        assertEquals(List.of("Casa Grande S02E01"), episodes(activity));
        season(activity, 0);
        MoviesTest.click(activity.findViewById(R.id.episodesRecyclerView), 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        // The stream id goes as a string, while season and episode are zero-based ints.
        assertEquals("3101", play.getStringExtra("stream_id"));
        assertEquals(0, play.getIntExtra("season_number", -1));
        assertEquals(0, play.getIntExtra("episode_position", -1));

        // The player built from that same intent points at the server url, then panel/series, the
        // demo/demo123 account segments and the stream id with its container extension.
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, play).setup().get();
        assertEquals(StandInServer.url() + "panel/series/demo/demo123/3101.mp4",
                ((ExoPlayer) MediaTestData.field(player, "player")).getCurrentMediaItem().localConfiguration.uri.toString());
        // The request is made after setup returns, so it is polled for before the assert.
        MediaTestData.waitFor(() -> Vod.requests.contains("/panel/series/demo/demo123/3101.mp4"));
        assertTrue(Vod.requests.contains("/panel/series/demo/demo123/3101.mp4"));
        // An episode id the server does not know answers 404.
        assertEquals(404, LivePlayerActivityTest.status("panel/series/demo/demo123/3999.mp4"));
    }

    @Test
    public void aSeriesThePanelHasNoSeasonsForOpensWithItsInfoAndNoSeasons() throws Exception {
        // This series exists only in the database, under series id 399, and the test relies on the
        // panel having no seasons for it.
        Series series = new Series();
        series.setNum(3);
        series.setSeriesId(399);
        series.setName("Sem Temporadas");
        db.seriesDao().insert(series);
        SeriesActivity activity = Robolectric.buildActivity(SeriesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SeriesActivity.class).putExtra("series_num", 3)).setup().get();
        RecyclerView seasons = activity.findViewById(R.id.seasonsListRecyclerView);
        // Only the adapter is awaited, unlike open, which also needs the trailer button to show.
        MediaTestData.waitFor(() -> seasons.getAdapter() != null);
        seasons.measure(0, 0);
        seasons.layout(0, 0, 1280, 720);
        assertEquals(0, seasons.getAdapter().getItemCount());
        assertEquals("Sem Temporadas", ((TextView) activity.findViewById(R.id.seriesTitle)).getText().toString());
    }

    /**
     * Starts the player with the same extras the detail screen sends for an episode of series 301
     * in season 0. It then polls until the player has loaded seriesSeason, because the
     * end-of-episode handling needs it. field throws checked exceptions, which the lambda cannot
     * throw, so they are wrapped.
     */
    static MediaPlayerActivity playToTheEnd(int episode, int position) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class)
                .putExtra("media_title", "Casa Grande").putExtra("media_type", "series").putExtra("stream_id", String.valueOf(episode))
                .putExtra("container_extension", "mp4").putExtra("series_id", 301).putExtra("season_number", 0).putExtra("episode_position", position);
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
        MediaTestData.waitFor(() -> {
            try {
                return MediaTestData.field(player, "seriesSeason") != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // 1780 is the position the tests later read back from the watched rows; the two idle
        // seconds let the end-of-episode work run.
        MediaTestData.playAt(player, 1780, 1800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return player;
    }

    @Test
    public void nextEpisodeIsOfferedWithinTheSeasonAndTheSeasonEndIsRecorded() throws Exception {
        MediaPlayerActivity first = playToTheEnd(3101, 0);
        // The position reached is stored against episode 3101.
        assertEquals(1780, db.watchedSeriesEpisodeDao().getOne(3101, 1).getCurrentPosition());
        androidx.appcompat.app.AlertDialog offer = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the offer starts the next episode at position 1 and finishes this player.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals("3102", next.getStringExtra("stream_id"));
        assertEquals(1, next.getIntExtra("episode_position", -1));
        assertTrue(first.isFinishing());

        // 3102 is the last episode of the season, so no next episode is offered; the season is
        // recorded as watched instead, and the player still finishes.
        MediaPlayerActivity last = playToTheEnd(3102, 1);
        assertNull(MediaTestData.field(last, "nextEpisode"));
        assertTrue(db.watchedSeriesSeasonDao().getOne(301, 1, 1).isWatched());
        assertTrue(last.isFinishing());
    }

    @Test
    public void continueWatchingResumesTheLastEpisodePlayed() throws Exception {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), SeriesActivity.class).putExtra("series_num", 1);
        open(detail);
        // each episode ends (its player stops) before the next is played
        ((ExoPlayer) MediaTestData.field(playToTheEnd(3101, 0), "player")).stop();
        ((ExoPlayer) MediaTestData.field(playToTheEnd(3102, 1), "player")).stop();
        // With auto_continuewatching the screen starts the last episode played by itself. The
        // label shows it one-based: season 0, position 1 reads S1 E2. The intent carries the
        // stored position 1780 as a long.
        SeriesActivity activity = Robolectric.buildActivity(SeriesActivity.class, new Intent(detail).putExtra("auto_continuewatching", true)).setup().get();
        MediaTestData.waitFor(() -> activity.continueWatchingButton.getVisibility() == View.VISIBLE);
        assertEquals("Continuar - S1 E2", activity.continueWatchingButton.getText().toString());
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("3102", play.getStringExtra("stream_id"));
        assertEquals(1780, play.getLongExtra("playback_position", 0));
    }
}
