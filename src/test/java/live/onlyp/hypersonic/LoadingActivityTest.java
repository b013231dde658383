/*
 * Tests the screen that fetches the catalogue after login and hands over to the home screen. Each
 * test logs in against the local panel first, and load starts the activity and then waitFor polls
 * until it either finishes or shows its retry button, idling the main looper between checks. The
 * tests cover a full load and the counts it stores, an unreachable server with retry, a panel
 * whose series categories come back empty, and the choice between opening home on a stored
 * catalogue and reloading when forced. MainActivityTest reuses load to bring its account to a
 * loaded state.
 */
package live.onlyp.hypersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import crypto.CipherConfig;
import crypto.CipherHelper;
import crypto.KeyStoreManager;
import live.onlyp.hypersonic.db.AppDatabase;
import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.DatabaseReset;
import live.onlyp.hypersonic.db.Movie;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private AppDatabase db;

    @Before
    public void login() throws Exception {
        LoginActivityTest.login("demo", "demo123");
        db = DatabaseClient.getInstance(RuntimeEnvironment.getApplication()).getAppDatabase();
    }

    @After
    public void endProcess() throws Exception {
        DatabaseReset.endProcess();
    }

    /** Starts the loading screen and waits until it opens the next one or shows its retry button. */
    static LoadingActivity load(Intent intent) throws InterruptedException {
        // setup() runs the lifecycle up to resume, which starts the loading in the background.
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        waitFor(activity);
        return activity;
    }

    static void waitFor(LoadingActivity activity) throws InterruptedException {
        // Polls up to 500 times 20 ms, about ten seconds, and stops early on either outcome: the
        // activity finishing after starting the next screen, or the retry button becoming visible
        // after a failure.
        for (int i = 0; i < 500 && !activity.isFinishing() && activity.findViewById(R.id.retryButton).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            // Results of the background work arrive as posts to the main looper, which stay queued
            // until it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsTheCatalogueAndOpensHomeWithTheProfileChoice() throws Exception {
        LoadingActivity activity = load(new Intent());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("live.onlyp.hypersonic.MainActivity", next.getComponent().getClassName());
        // The flag asks home to open on the profile choice after a fresh load.
        assertTrue(next.getBooleanExtra("open_profile_selector", false));
        assertEquals(3, db.channelDao().countTotal());
        assertEquals(3, db.movieDao().getAll().size());
        assertEquals("Casa Grande", db.seriesDao().getOneBySeriesId(301).getName());
        assertEquals(5, db.epgProgramDao().getAll().size());
        assertEquals("Notícias", db.channelCategoryDao().getOneByCategoryId(1).getName());
        assertEquals(2, db.movieCategoryDao().getAll().size());
        assertEquals(2, db.seriesCategoryDao().getAll().size());
    }

    @Test
    public void failingPanelShowsTheErrorAndRetryLoadsAgain() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("IPTVHypersonicData", 0);
        // Login left the encrypted panel address under this preference; it is kept to put back
        // before the retry.
        String server = prefs.getString("x98fqqwdok", null);
        CipherHelper cipher = new CipherHelper(CipherConfig.DEFAULT);
        // An address on loopback port 1, encrypted the way login stores it, so the activity
        // decrypts it and the connection fails.
        String wrong = cipher.encrypt("http://127.0.0.1:1/", new KeyStoreManager(RuntimeEnvironment.getApplication()).getSecretKey("IPTVHypersonic", null));
        prefs.edit().putString("x98fqqwdok", wrong).commit();
        LoadingActivity activity = load(new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingErrorImage).getVisibility());
        // After the failure the screen stays open with its error image.
        assertTrue(!activity.isFinishing());

        prefs.edit().putString("x98fqqwdok", server).commit();
        activity.findViewById(R.id.retryButton).performClick();
        // Retry reads the preference again, so with the right address restored the same activity
        // loads and finishes.
        waitFor(activity);
        assertTrue(activity.isFinishing());
        assertEquals(3, db.channelDao().countTotal());
    }

    @Test
    public void categoriesThatDoNotComeShowTheError() throws Exception {
        // a panel that lists no series categories, its catalogue as usual
        Path data = Paths.get("target/no-series-categories");
        Files.createDirectories(data.resolve("panel"));
        Files.copy(Paths.get("stubs/data/accounts.json"), data.resolve("accounts.json"), StandardCopyOption.REPLACE_EXISTING);
        try (DirectoryStream<Path> panel = Files.newDirectoryStream(Paths.get("stubs/data/panel"))) {
            for (Path file : panel) Files.copy(file, data.resolve("panel").resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
        // An empty JSON array replaces the series category list, leaving every other file as
        // copied.
        Files.write(data.resolve("panel/categories_series.json"), "[]".getBytes(StandardCharsets.UTF_8));
        // Points the server at the altered copy; the finally block clears the property so later
        // tests get the usual data.
        System.setProperty("standin.data", data.toString());
        try {
            LoadingActivity activity = load(new Intent());
            // The EPG arrives with its five programmes, so the other parts of the catalogue still
            // load; the short sleep and idle let the screen apply its final state.
            MediaTestData.waitFor(() -> db.epgProgramDao().getAll().size() == 5);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingErrorImage).getVisibility());
            // The missing series categories are reported as a failure to load the content, and the
            // screen stays open.
            assertEquals("Não foi possível carregar o conteúdo.", ((TextView) activity.findViewById(R.id.loadingMessage)).getText().toString());
            assertFalse(activity.isFinishing());
        } finally {
            System.clearProperty("standin.data");
        }
    }

    @Test
    public void storedCatalogueOpensHomeUnlessReloadIsForced() throws Exception {
        Movie stale = new Movie();
        stale.setName("Velho");
        // One stored movie is enough for loading to treat the catalogue as present.
        db.movieDao().insertMultiple(Collections.singletonList(stale));
        assertTrue(load(new Intent()).isFinishing());
        // Only the stale movie remains, so nothing was fetched.
        assertEquals(1, db.movieDao().getAll().size());
        assertTrue(load(new Intent().putExtra("force_loading", 1)).isFinishing());
        // force_loading set to 1 fetches again and the stored movies are replaced by the panel's
        // three, the stale one gone.
        assertEquals(3, db.movieDao().getAll().size());
    }
}
