/*
 * Drives the movie screens under Robolectric against the demo catalogue that MediaTestData stores.
 * It covers the category list with its special entries, the sort buttons, the password-locked
 * category and search. It also covers the detail screen with its TMDB data, favourite and trailer,
 * playback with a stored and resumed position, and the trailer player's web bridge. Before each
 * test the Picasso provider is set up and the catalogue loaded; after each test, running
 * background loads are waited for before the database is ended. Static helpers read item names
 * from either adapter, lay out and click list rows, and open a category or movie screen with the
 * extras those screens read.
 */
package live.onlyp.hypersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import live.onlyp.hypersonic.db.AppDatabase;
import live.onlyp.hypersonic.db.Movie;
import standin.StandInServer;
import standin.Vod;

@RunWith(RobolectricTestRunner.class)
public class MoviesTest {
    /**
     * Kept so the playback test can read back what the player stored, such as the watched
     * position.
     */
    private AppDatabase db;

    @Before
    public void catalogue() throws Exception {
        // the host creates the providers of the manifest; Robolectric leaves them to the test
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Logs in and inserts two categories, with category 2 locked, three movies in category 1
        // and one, Trovão, in category 2.
        db = MediaTestData.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void endProcess() throws Exception {
        // Waits for threads still running app code before the database is ended, so no background
        // load is left working on it.
        MediaTestData.endProcess();
    }

    /**
     * Movie grids hold a MoviesAdapter and series grids a SeriesAdapter; any other adapter throws
     * a ClassCastException. The names come from the adapter's own list, so they follow its current
     * sort order.
     */
    static List<String> names(View root, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(list)).getAdapter();
        List<?> items = adapter instanceof MoviesAdapter ? ((MoviesAdapter) adapter).movies : ((SeriesAdapter) adapter).seriesList;
        return items.stream().map(i -> i instanceof Movie ? ((Movie) i).getName() : ((live.onlyp.hypersonic.db.Series) i).getName()).collect(Collectors.toList());
    }

    static void click(RecyclerView list, int position) {
        // RecyclerView binds view holders only during layout, so the list is measured and laid out
        // at 1280 by 720 first; a position outside that area has no holder and the click throws a
        // NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1280, 720);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Passes the three extras the category screens read, the id, the name and the lock flag, and
     * runs the activity through setup so its views exist when it is returned.
     */
    static FragmentActivity category(Class<? extends FragmentActivity> host, int id, String name, boolean locked) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), host)
                .putExtra("category_id", id).putExtra("category_name", name).putExtra("is_locked", locked);
        return Robolectric.buildActivity(host, intent).setup().get();
    }

    @Test
    public void categoriesListTheSpecialEntriesAndOpenTheChosenCategory() {
        MovieCategoriesActivity activity = Robolectric.buildActivity(MovieCategoriesActivity.class).setup().get();
        List<String> categories = activity.movieCategories.stream().map(c -> c.getName()).collect(Collectors.toList());
        // Three special entries come before the two stored categories, and the detail pane starts
        // with the three movies of category 1.
        assertEquals(List.of("Favoritos", "Assistidos", "Novidades", "Lançamentos", "Ação"), categories);
        assertEquals(List.of("Noite Fria (2022)", "A Viagem (2021)", "Corrida Final"), names(activity.findViewById(R.id.movie_detail_container), R.id.moviesList));

        // Position 2 is Novidades; after idling, the pane shows it with all four movies, Trovão
        // from category 2 included.
        click(activity.findViewById(R.id.movie_list), 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Novidades", ((TextView) activity.findViewById(R.id.movie_detail_container).findViewById(R.id.categoryName)).getText().toString());
        assertEquals(4, names(activity.findViewById(R.id.movie_detail_container), R.id.moviesList).size());
    }

    @Test
    public void sortButtonsOrderTheGrid() {
        View root = category(MovieCategoryActivity.class, 1, "Lançamentos", false).findViewById(R.id.movie_detail_container);
        // A to Z and Z to A sort by name; the first Newest press gives the stored order and a
        // second press reverses it, so that button toggles.
        root.findViewById(R.id.btnAZ).performClick();
        assertEquals(List.of("A Viagem (2021)", "Corrida Final", "Noite Fria (2022)"), names(root, R.id.moviesList));
        root.findViewById(R.id.btnZA).performClick();
        assertEquals(List.of("Noite Fria (2022)", "Corrida Final", "A Viagem (2021)"), names(root, R.id.moviesList));
        root.findViewById(R.id.btnNewest).performClick();
        assertEquals(List.of("Noite Fria (2022)", "A Viagem (2021)", "Corrida Final"), names(root, R.id.moviesList));
        root.findViewById(R.id.btnNewest).performClick();
        assertEquals(List.of("Corrida Final", "A Viagem (2021)", "Noite Fria (2022)"), names(root, R.id.moviesList));
    }

    @Test
    public void lockedCategoryOpensOnlyWithThePassword() {
        MovieCategoriesActivity activity = Robolectric.buildActivity(MovieCategoriesActivity.class).setup().get();
        // Position 4 is Ação, the locked category 2, so its grid is covered by the overlay.
        click(activity.findViewById(R.id.movie_list), 4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View overlay = activity.findViewById(R.id.lockedOverlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The wrong password comes first, so the overlay is still up when "0000" is tried; only
        // that one hides it.
        for (String password : new String[] {"1234", "0000"}) {
            activity.findViewById(R.id.unlockCategoryButton).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.unlockPassword)).setText(password);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(password.equals("0000") ? View.GONE : View.VISIBLE, overlay.getVisibility());
        }
    }

    @Test
    public void searchFindsByPartOfTheTitleAndOpensTheResult() {
        MovieCategoriesActivity activity = Robolectric.buildActivity(MovieCategoriesActivity.class).setup().get();
        activity.findViewById(R.id.search_side_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View search = activity.findViewById(R.id.movie_detail_container);
        ((EditText) search.findViewById(R.id.edittext_search)).setText("xyz");
        search.findViewById(R.id.button_search).performClick();
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.moviesList)).getAdapter().getItemCount());
        ((EditText) search.findViewById(R.id.edittext_search)).setText("viag");
        search.findViewById(R.id.button_search).performClick();
        assertEquals(List.of("A Viagem (2021)"), names(search, R.id.moviesList));
        click(search.findViewById(R.id.moviesList), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), next.getComponent().getClassName());
        // The result opens MovieActivity with movie_num 2, the num that A Viagem was stored with.
        assertEquals(2, next.getIntExtra("movie_num", 0));
    }

    /**
     * The trailer button becoming visible is taken as the sign that the detail data has loaded;
     * waitFor gives up after at most ten seconds without failing, leaving the caller's asserts to
     * report.
     */
    static MovieActivity openMovie(int num) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieActivity.class).putExtra("movie_num", num);
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
        MediaTestData.waitFor(() -> activity.playTrailerButton.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void detailShowsTmdbInfoTogglesFavouriteAndOpensTheTrailer() throws Exception {
        MovieActivity activity = openMovie(2);
        // The overview, the genres and the release date come from the TMDB data that the detail
        // screen fetches for A Viagem.
        assertEquals("Dois irmãos cruzam o país de carro.", activity.movieOverview.getText().toString());
        assertEquals("Aventura, Drama", ((TextView) activity.findViewById(R.id.featuredMovieGenre)).getText().toString());
        assertEquals("02/04/2021", ((TextView) activity.findViewById(R.id.featuredMovieRelease)).getText().toString());
        // This movie is built only to check how the name is cleaned: the "Full HD" suffix is
        // dropped.
        Movie fullHd = new Movie();
        fullHd.setName("A Viagem Full HD");
        assertEquals("A Viagem", fullHd.getClearName());   // the name the TMDB lookup goes by

        activity.playTrailerButton.performClick();
        Intent trailer = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), trailer.getComponent().getClassName());
        // The trailer screen gets the video id from the movie's TMDB data.
        assertEquals("trailerViagem", trailer.getStringExtra("video_id"));

        // Adding a favourite switches the button to its remove label, and the Favoritos entry,
        // opened as category 0, then lists the movie.
        activity.favoriteButton.performClick();
        assertEquals("Remover dos favoritos", activity.favoriteButton.getText().toString());
        View favourites = category(MovieCategoryActivity.class, 0, "Favoritos", false).findViewById(R.id.movie_detail_container);
        assertEquals(List.of("A Viagem (2021)"), names(favourites, R.id.moviesList));
    }

    @Test
    public void playStreamsTheMovieStoresThePositionAndResumesFromIt() throws Exception {
        MovieActivity detail = openMovie(2);
        // Play starts MediaPlayerActivity, and its player gets the panel URL built from the user,
        // the password, stream id 202 (201 + 1 for the second movie) and the mp4 extension.
        detail.playButton.performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, play).setup().get();
        String url = StandInServer.url() + "panel/movie/demo/demo123/202.mp4";
        assertEquals(url, ((ExoPlayer) MediaTestData.field(player, "player")).getCurrentMediaItem().localConfiguration.uri.toString());
        // The Vod server receives the request on another thread, so it is waited for before being
        // asserted.
        MediaTestData.waitFor(() -> Vod.requests.contains("/panel/movie/demo/demo123/202.mp4"));
        assertTrue(Vod.requests.contains("/panel/movie/demo/demo123/202.mp4"));

        // The fake player reports second 120 of 5400; two seconds of looper time let the activity
        // store that position, which is then read back for stream 202.
        List<Long> seeks = MediaTestData.playAt(player, 120, 5400);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(120, db.watchedMovieDao().getOne(202, 1).getCurrentPosition());
        // A right press seeks forward ten seconds: 120 + 10 = 130 s, recorded as the single seek
        // of 130000 ms.
        player.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT));
        player.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(List.of(130_000L), seeks);

        // With a position stored, Play first asks whether to resume. Accepting passes 120 seconds
        // as playback_position, and the new player starts at 120000 ms.
        detail.playButton.performClick();
        androidx.appcompat.app.AlertDialog resume = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        resume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent again = shadowOf(detail).getNextStartedActivity();
        assertEquals(120, again.getLongExtra("playback_position", 0));
        MediaPlayerActivity resumed = Robolectric.buildActivity(MediaPlayerActivity.class, again).setup().get();
        assertEquals(120_000, ((ExoPlayer) MediaTestData.field(resumed, "player")).getCurrentPosition());
    }

    @Test
    public void aMovieNumberThatMatchesNoMovieLeavesPlayAndFavouriteHarmless() {
        // Movie number 99 matches none of the four stored movies; play and favourite must then
        // leave the label unchanged and not finish the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieActivity.class).putExtra("movie_num", 99);
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
        activity.playButton.performClick();
        activity.favoriteButton.performClick();
        assertEquals(activity.getString(R.string.addToFavorites), activity.favoriteButton.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void trailerPlayerLoadsTheVideoWhenReady() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubePlayerActivity.class).putExtra("video_id", "trailerViagem");
        YouTubePlayerActivity activity = Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup().get();
        // Each network callback that the activity registered is told a network is available, so
        // the player goes on as if online.
        for (android.net.ConnectivityManager.NetworkCallback callback : shadowOf(activity.getSystemService(android.net.ConnectivityManager.class)).getNetworkCallbacks()) {
            callback.onAvailable(org.robolectric.shadows.ShadowNetwork.newInstance(1));
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.webkit.WebView web = find(activity.youTubePlayerView);
        // The YouTube page calls back into Java through the YouTubePlayerBridge interface;
        // invoking its two ready calls by reflection acts as the page, after which the player
        // should ask the page to load the video.
        Object bridge = shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        bridge.getClass().getMethod("sendYouTubeIFrameAPIReady").invoke(bridge);
        bridge.getClass().getMethod("sendReady").invoke(bridge);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The load may reach the page as evaluated JavaScript or as a loaded URL, so both are
        // searched together; String.valueOf and concatenation turn a missing one into "null"
        // instead of throwing.
        String js = String.valueOf(shadowOf(web).getLastEvaluatedJavascript()) + shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.contains("loadVideo('trailerViagem'"));
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null when there
     * is none.
     */
    static android.webkit.WebView find(View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView web = find(((android.view.ViewGroup) view).getChildAt(i));
                if (web != null) return web;
            }
        }
        return null;
    }
}
