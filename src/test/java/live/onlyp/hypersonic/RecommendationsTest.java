/*
 * Exercises the reseller-driven screens under Robolectric: home, the featured page, the kids
 * screen, and the kids page inside the main portal. Each test first logs in and loads the
 * catalogue as MainActivityTest does. It then builds a screen and waits with await until the
 * banner images and list adapters arrive. Next it clicks banners, carousel slides, rows and
 * buttons, and opens checks which activity each click started and with which number extra. One
 * test points the standin.data property at a missing folder to show that banners do nothing
 * without the reseller's reply.
 */
package live.onlyp.hypersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The reseller's screens, filled from stubs/data/files/content/recommended/hypersonic and the demo catalogue. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsTest {
    @Before
    public void loggedInAndLoaded() throws Exception {
        // Reuses MainActivityTest's setup so the login and the catalogue match that test.
        new MainActivityTest().loggedInAndLoaded();
    }

    @After
    public void endProcess() throws Exception {
        MediaTestData.endProcess();
    }

    /**
     * Searches the whole window from the decor view, through SportsPageFragmentTest.list.
     */
    static RecyclerView list(Activity activity, int id) {
        return SportsPageFragmentTest.list(activity.getWindow().getDecorView(), id);
    }

    /**
     * True only when every listed image already has a drawable, meaning its image has arrived; an
     * empty list of ids gives true.
     */
    static boolean shown(View root, int... images) {
        for (int id : images) if (((ImageView) root.findViewById(id)).getDrawable() == null) return false;
        return true;
    }

    /** Waits for the replies; the clock moves on too, as Picasso hands its images over in timed batches. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds, each sleeping 20 ms and moving the clock 100 ms: about six seconds
        // of real time and thirty of looper time. It returns without failing, so the asserts that
        // follow report a timeout.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Clicks the view and checks the screen it opens with its one number extra. */
    static void opens(Activity activity, View view, Class<?> target, String extra, int value) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the queue, so each click is checked against
        // its own start; a click that starts nothing gives null and fails on getComponent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        // A null extra skips the number check, and the extra's name serves as the assertion
        // message.
        if (extra != null) assertEquals(extra, value, next.getIntExtra(extra, 0));
    }

    /**
     * Both arrays list the featured banner first, then banners 1 to 4, so index i names a banner
     * and its image.
     */
    static final int[] BANNERS = {R.id.bannerFeatured, R.id.banner1, R.id.banner2, R.id.banner3, R.id.banner4};
    static final int[] BANNER_IMAGES = {R.id.bannerFeaturedImg, R.id.banner1Img, R.id.banner2Img, R.id.banner3Img, R.id.banner4Img};

    /** The kids banners' codes are c.1, m.1, s.1, q.1, c.1: each prefix opens the screen it names. */
    static void kidsBannersRoute(Activity activity, View root) {
        // Lined up with the codes: c and q open the movie and series category lists by
        // category_id, m opens a movie by movie_num and s a series by series_num, each with the
        // number 1.
        Class<?>[] targets = {MovieCategoriesActivity.class, MovieActivity.class, SeriesActivity.class, SeriesCategoriesActivity.class, MovieCategoriesActivity.class};
        String[] extras = {"category_id", "movie_num", "series_num", "category_id", "category_id"};
        for (int i = 0; i < BANNERS.length; i++) opens(activity, root.findViewById(BANNERS[i]), targets[i], extras[i], 1);
    }

    @Test
    public void homeShowsTheResellersBannersCarouselAndMoviesAndOpensEachTarget() throws Exception {
        RecommendationsActivity home = Robolectric.buildActivity(RecommendationsActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        RecyclerView carousel = (RecyclerView) ((android.view.ViewGroup) home.findViewById(R.id.carouselFeatured)).getChildAt(0);
        // Two slides and five banner images mean that both the reseller's reply and Picasso's
        // images have arrived.
        await(() -> carousel.getAdapter().getItemCount() == 2
                && shown(root, R.id.banner1Img, R.id.banner2Img, R.id.banner3Img, R.id.banner4Img, R.id.bannerFeaturedSmallImg));
        assertTrue(shown(root, R.id.banner1Img, R.id.banner2Img, R.id.banner3Img, R.id.banner4Img, R.id.bannerFeaturedSmallImg));
        assertEquals(2, carousel.getAdapter().getItemCount());   // A Viagem's backdrop, Noite Fria's poster
        RecyclerView movies = list(home, R.id.moviesList);
        assertEquals(2, movies.getAdapter().getItemCount());     // the first movies of recommended_cat1
        // Row position 1 is the second movie, so it opens with movie_num 2.
        opens(home, movies.findViewHolderForAdapterPosition(1).itemView, MovieActivity.class, "movie_num", 2);

        int[] banners = {R.id.banner1, R.id.banner2, R.id.banner3, R.id.banner4};   // c.1, q.1, m.1, s.1
        Class<?>[] targets = {MovieCategoriesActivity.class, SeriesCategoriesActivity.class, MovieActivity.class, SeriesActivity.class};
        String[] extras = {"category_id", "category_id", "movie_num", "series_num"};
        for (int i = 0; i < 4; i++) opens(home, home.findViewById(banners[i]), targets[i], extras[i], 1);
        opens(home, home.findViewById(R.id.bannerFeatured), MovieActivity.class, "movie_num", 1);
        // Scrolling by one width brings the second slide into place, so its view holder is bound
        // before it is clicked.
        carousel.scrollBy(carousel.getWidth(), 0);   // the second slide: a click opens its movie
        opens(home, carousel.findViewHolderForAdapterPosition(1).itemView, MovieActivity.class, "movie_num", 2);

        int[] buttons = {R.id.featuredButton, R.id.kidsButton, R.id.moviesButton, R.id.seriesButton, R.id.channelsButton, R.id.settingsButton};
        Class<?>[] screens = {SubRecommendationsActivity.class, KidsActivity.class, MovieCategoriesActivity.class, SeriesCategoriesActivity.class, LivePlayerActivity.class, SettingsActivity.class};
        // The menu buttons are checked only for their target screen, so no extra name is passed.
        for (int i = 0; i < buttons.length; i++) opens(home, home.findViewById(buttons[i]), screens[i], null, 0);
    }

    @Test
    public void bannersDoNothingWhileTheResellersReplyIsMissing() throws Exception {
        // Pointing the data at a missing path makes the server answer 404; finally clears the
        // property so later tests get the data again.
        System.setProperty("standin.data", "target/no-data");   // the reseller's server answers 404
        try {
            RecommendationsActivity home = Robolectric.buildActivity(RecommendationsActivity.class).setup().get();
            // Earlier starts are cleared, so the null check covers only these two clicks.
            shadowOf(home).clearNextStartedActivities();
            home.findViewById(R.id.banner1).performClick();
            home.findViewById(R.id.bannerFeatured).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            System.clearProperty("standin.data");
        }
    }

    @Test
    public void featuredPageShowsTheMoviesAndSeriesOfTheResellersCategories() throws Exception {
        SubRecommendationsActivity page = Robolectric.buildActivity(SubRecommendationsActivity.class).setup().get();
        await(() -> ((RecyclerView) page.findViewById(R.id.seriesList)).getAdapter() != null);
        RecyclerView movies = list(page, R.id.moviesList), series = list(page, R.id.seriesList);
        assertEquals(2, movies.getAdapter().getItemCount());
        // Two movies show, and category 1 holds the one series, Casa Grande.
        assertEquals(1, series.getAdapter().getItemCount());     // Casa Grande, the one series of category 1
        opens(page, movies.findViewHolderForAdapterPosition(0).itemView, MovieActivity.class, "movie_num", 1);
        opens(page, series.findViewHolderForAdapterPosition(0).itemView, SeriesActivity.class, "series_num", 1);
    }

    @Test
    public void kidsScreenShowsItsBannersAndRowAndRoutesEachCode() throws Exception {
        KidsActivity kids = Robolectric.buildActivity(KidsActivity.class).setup().get();
        View root = kids.getWindow().getDecorView();
        // Waits for all five banner images and the row adapter before the banners are routed.
        await(() -> shown(root, BANNER_IMAGES) && ((RecyclerView) kids.findViewById(R.id.area3MoviesList)).getAdapter() != null);
        assertTrue(shown(root, BANNER_IMAGES));
        assertEquals(2, list(kids, R.id.area3MoviesList).getAdapter().getItemCount());
        kidsBannersRoute(kids, root);
    }

    @Test
    public void kidsPageOpensInTheHomePortalWithItsBannersAndRow() throws Exception {
        MainActivity home = MainActivityTest.home(new Intent());
        home.findViewById(R.id.kidsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The kids page is a fragment in the portal container, so its view is taken from the
        // fragment manager rather than from the activity.
        View root = home.getSupportFragmentManager().findFragmentById(R.id.portal_fragmentcontainer).requireView();
        await(() -> shown(root, BANNER_IMAGES) && ((RecyclerView) root.findViewById(R.id.area3MoviesList)).getAdapter() != null);
        assertTrue(shown(root, BANNER_IMAGES));
        RecyclerView row = SportsPageFragmentTest.list(root, R.id.area3MoviesList);
        assertEquals(2, row.getAdapter().getItemCount());
        kidsBannersRoute(home, root);
        // The row's first movie must open MovieActivity; its number is not checked here.
        opens(home, row.findViewHolderForAdapterPosition(0).itemView, MovieActivity.class, null, 0);
    }
}
