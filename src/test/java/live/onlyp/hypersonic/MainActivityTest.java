/*
 * Tests the home screen on a television-sized landscape configuration. Setup logs in, loads the
 * catalogue, and gives the StaticLoader shadow its answers: each of the slots XPA1 to XPA3 gets
 * the hash of the GET annotation text of the XtreamService method paired with it, and SCAV gets
 * ECHO. Each test builds one or more home activities from an Intent and checks the featured movie,
 * continue watching, the sidebar targets and back navigation, the redirect to login when an
 * account value is missing, the expiry warning, starting the VPN on launch, and creating and
 * switching profiles. await polls while advancing the main looper's clock, because images arrive
 * after a delay.
 */
package live.onlyp.hypersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import crypto.CipherConfig;
import crypto.CipherHelper;
import crypto.KeyStoreManager;
import de.blinkt.openvpn.core.OpenVPNService;
import live.onlyp.hypersonic.apiservices.HypersonicCrypto;
import live.onlyp.hypersonic.apiservices.XtreamService;
import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.DatabaseReset;
import live.onlyp.hypersonic.db.WatchedSeries;
import retrofit2.http.GET;
import vpn.VpnLauncher;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MainActivityTest {
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("IPTVHypersonicData", 0);
    }

    /** An account logged in, its catalogue loaded, and integrity answers that the test sets for the StaticLoader shadow. */
    @Before
    public void loggedInAndLoaded() throws Exception {
        // the host creates the providers of the manifest; Robolectric leaves them to the test
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        LoginActivityTest.login("demo", "demo123");
        LoadingActivityTest.load(new Intent());
        // The two arrays pair up by index: slot XPA1 with getChannels, XPA2 with getMovies and
        // XPA3 with getSeriesInfo.
        String[] slots = {"XPA1", "XPA2", "XPA3"};
        String[] methods = {"getChannels", "getMovies", "getSeriesInfo"};
        for (int i = 0; i < 3; i++) {
            for (java.lang.reflect.Method m : XtreamService.class.getMethods()) {
                // The answer is computed from the annotation at run time, so it follows any change
                // to the endpoint paths in XtreamService; a method whose name matches more than
                // once sets the slot once per match, so the last match wins.
                if (m.getName().equals(methods[i])) ShadowStaticLoader.setAnswer(slots[i], HypersonicCrypto.hash(m.getAnnotation(GET.class).toString()));
            }
        }
        ShadowStaticLoader.setAnswer("SCAV", ShadowStaticLoader.ECHO);
    }

    @After
    public void endProcess() throws Exception {
        DatabaseReset.endProcess();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 20 ms of real time and 20 ms of looper time, about six seconds,
        // stopping as soon as the condition holds.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // the clock moves too: Picasso hands its finished images over after a delay
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    static MainActivity home(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static String started(MainActivity home) {
        // Takes the next entry from the shadow's queue of started activities, so each call reads
        // one activity start.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeFeaturesTheFirstMovieWithTmdbTextAndImagesThenTheFocusedOne() throws Exception {
        MainActivity home = home(new Intent());
        // Waits for both images and for the backdrop to be replaced by something other than the
        // placeholder drawable.
        await(() -> home.featuredMovieLogo.getDrawable() != null && home.featuredMovieBackdrop.getDrawable() != null
                && shadowOf(home.featuredMovieBackdrop.getDrawable()).getCreatedFromResId() != R.drawable.backdrop_placeholder);
        // The featured title joins the name with the release year in parentheses, and the genres
        // are joined with a comma.
        assertEquals("A Viagem (2021)", text(home, R.id.featuredMovieTitle));
        assertEquals("8.0", text(home, R.id.featuredMovieVoteAverage));
        assertEquals("Dois irmãos cruzam o país de carro.", text(home, R.id.featuredMovieDescription));
        assertEquals("Aventura, Drama", text(home, R.id.featuredMovieGenre));
        assertNotNull(home.featuredMovieLogo.getDrawable());
        assertTrue(shadowOf(home.featuredMovieBackdrop.getDrawable()).getCreatedFromResId() != R.drawable.backdrop_placeholder);
        assertEquals(View.GONE, home.loadingOverlay.getVisibility());
        assertTrue(home.liveTVButton.isEnabled() && home.moviesButton.isEnabled() && home.seriesButton.isEnabled());
        // The clock shows the current hour in two-digit HH form in the default locale.
        assertEquals(new SimpleDateFormat("HH", Locale.getDefault()).format(new Date()), text(home, R.id.clockHours));

        RecyclerView movies = home.findViewById(R.id.moviesList);
        assertEquals(2, movies.getAdapter().getItemCount());
        View second = movies.findViewHolderForAdapterPosition(1).itemView;
        // Focusing another card makes it the featured movie, so the title and description follow
        // it.
        second.requestFocus();
        await(() -> text(home, R.id.featuredMovieTitle).startsWith("Noite"));
        await(() -> text(home, R.id.featuredMovieDescription).startsWith("Um inverno"));
        assertEquals("Um inverno longo numa cidade pequena.", text(home, R.id.featuredMovieDescription));
        second.performClick();
        Intent movie = shadowOf(home).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), movie.getComponent().getClassName());
        // Clicking the card opens the movie screen with the movie's num as an extra, here 2.
        assertEquals(2, movie.getIntExtra("movie_num", 0));
        assertTrue(Panel_pinged());
    }

    private static boolean Panel_pinged() throws Exception {
        // Reads the private static map pings of standin.Panel by reflection; the result is true
        // once the panel has recorded an entry for the user demo.
        java.lang.reflect.Field pings = Class.forName("standin.Panel").getDeclaredField("pings");
        pings.setAccessible(true);
        return ((java.util.Map<?, ?>) pings.get(null)).containsKey("demo");
    }

    @Test
    public void continueWatchingShowsTheProfilesSeriesAndOpensThem() throws Exception {
        MainActivity empty = home(new Intent());
        // With no watched series the row stays hidden.
        assertEquals(View.GONE, empty.findViewById(R.id.continueWatchingSeriesList).getVisibility());
        WatchedSeries watched = new WatchedSeries();
        watched.setSeriesId(301);
        watched.setProfile(1);
        watched.setWatched(true);
        // A watched series for profile 1 is inserted through the first activity's database, then a
        // second home is built so it reads the row on creation.
        DatabaseClient.getInstance(empty).getAppDatabase().watchedSeriesDao().insert(watched);
        MainActivity home = home(new Intent());
        RecyclerView list = home.findViewById(R.id.continueWatchingSeriesList);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent series = shadowOf(home).getNextStartedActivity();
        assertEquals(SeriesActivity.class.getName(), series.getComponent().getClassName());
        assertEquals(1, series.getIntExtra("series_num", 0));
        // Clicking opens the series screen with its num and a flag to continue where the profile
        // left off.
        assertTrue(series.getBooleanExtra("auto_continuewatching", false));
    }

    @Test
    public void sidebarOpensEachTargetReloadReloadsAndBackAsksBeforeLeaving() throws Exception {
        MainActivity home = home(new Intent());
        int[] buttons = {R.id.liveTVButton, R.id.moviesButton, R.id.seriesButton, R.id.retroGamesButton, R.id.settingsButton};
        Class<?>[] targets = {LivePlayerActivity.class, MovieCategoriesActivity.class, SeriesCategoriesActivity.class, RetroGamesActivity.class, SettingsActivity.class};
        // Each started activity is taken from the queue right after its click, so every check sees
        // the start that click made.
        for (int i = 0; i < buttons.length; i++) {
            home.buttonActionHandle(home.findViewById(buttons[i]));
            assertEquals(targets[i].getName(), started(home));
        }
        home.buttonActionHandle(home.findViewById(R.id.kidsButton));
        shadowOf(Looper.getMainLooper()).idle();
        // Kids opens a fragment in the portal container instead of starting an activity.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.portal_fragmentcontainer) instanceof KidsPageFragment);
        assertEquals(View.VISIBLE, home.portalFragmentView.getVisibility());
        home.buttonActionHandle(home.findViewById(R.id.userPageButton));
        shadowOf(Looper.getMainLooper()).idle();
        // The user page button puts SportsPageFragment into the same container.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.portal_fragmentcontainer) instanceof SportsPageFragment);

        home.onBackPressed();
        // The first back press only closes the portal and shows no dialog.
        assertEquals(View.GONE, home.portalFragmentView.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        home.onBackPressed();
        // With nothing left to close, back asks before leaving; the positive button finishes the
        // activity.
        androidx.appcompat.app.AlertDialog exit = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());

        MainActivity other = home(new Intent());
        // Reload toasts, starts loading with force_loading set to 1 and closes home, so the
        // catalogue is fetched again.
        other.refreshContent(null);
        assertEquals("Recarregando conteúdo.", ShadowToast.getTextOfLatestToast());
        Intent reload = shadowOf(other).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), reload.getComponent().getClassName());
        assertEquals(1, reload.getIntExtra("force_loading", 0));
        assertTrue(other.isFinishing());
    }

    @Test
    public void missingAccountValueSendsToLogin() {
        // Removing this one stored value is enough for home to send the user back to login.
        prefs().edit().remove("turnServer").commit();
        MainActivity home = home(new Intent());
        assertEquals("Vamos precisar que você acesse sua conta.", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started(home));
    }

    private static void expiresIn(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Writes the date days ahead in dd/MM/yyyy, encrypted like login's own value; Locale.US
        // keeps the digits ASCII. For days 3, a date three calendar days from today.
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(day.getTime());
        CipherHelper cipher = new CipherHelper(CipherConfig.DEFAULT);
        prefs().edit().putString("expireDate", cipher.encrypt(date, new KeyStoreManager(RuntimeEnvironment.getApplication()).getSecretKey("IPTVHypersonic", null))).commit();
    }

    @Test
    public void expiryWarningShowsFromThreeDaysBefore() throws Exception {
        expiresIn(4);
        home(new Intent());
        // At four days before expiry no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        expiresIn(3);
        home(new Intent());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("Renove pelo site do seu fornecedor.", ((TextView) warning.findViewById(R.id.infoText)).getText().toString());
        android.widget.ImageView qr = warning.findViewById(R.id.infoImage);
        // The QR image loads asynchronously, so await gives it looper time before it is checked.
        await(() -> qr.getDrawable() != null);
        assertNotNull(qr.getDrawable());
    }

    @Test
    public void autoStartSwitchStartsThePpnWithTheChosenProfileOnceConsentIsGiven() throws Exception {
        // Both static fields keep their values between tests, so they are cleared before the
        // screen reads or sets them.
        OpenVPNService.status = null;
        VpnLauncher.config = null;
        prefs().edit().putBoolean("autostartVPN", true).putBoolean("useAlternativeVPN", true).putBoolean("useTCPVPN", true).commit();
        MainActivity home = home(new Intent());
        // With auto-start on, home first asks for VPN consent through an activity started for
        // result with request code 1.
        ShadowActivity.IntentForResult consent = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, consent.requestCode);
        shadowOf(home).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        // A cancelled consent starts nothing, so no configuration is built.
        assertNull(VpnLauncher.config);
        shadowOf(home).receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertEquals("CONNECTED", OpenVPNService.getStatus());
        // With the alternative and TCP switches on, the configuration uses TCP and server2, and
        // the VPN user name is derived from the account, here vpn-demo.
        assertTrue(VpnLauncher.config.contains("proto tcp\nremote server2.vpn.example"));
        assertEquals("vpn-demo", VpnLauncher.username);

        // consent given before: a new home starts it at once, unless the switch is off
        OpenVPNService.status = null;
        VpnLauncher.config = null;
        // A null prepare result means consent was granted before, so no consent screen is needed.
        ShadowVpnService.setPrepareResult(null);
        prefs().edit().putBoolean("autostartVPN", false).commit();
        home(new Intent());
        // With the switch off, home starts nothing even though consent exists.
        assertNull(VpnLauncher.config);
        prefs().edit().putBoolean("autostartVPN", true).commit();
        home(new Intent());
        // With the switch on and consent already granted, the VPN connects while home is created.
        assertEquals("CONNECTED", OpenVPNService.getStatus());
    }

    @Test
    public void firstRunChoosesAProfileThenOneIsCreatedAndShownOnTheProfileButton() throws Exception {
        // The flag opens home on the profile choice, with the sidebar hidden and one view in the
        // background carousel.
        MainActivity home = home(new Intent().putExtra(MainActivity.ARG_SEL_PROFILE, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.sidebarLayout.getVisibility());
        assertEquals(1, ((android.view.ViewGroup) home.findViewById(R.id.backgroundCarousel)).getChildCount());
        // Choosing profile 1 stores it as active and brings back the sidebar.
        home.findViewById(R.id.selectProfile1).performClick();
        assertEquals(1, prefs().getInt("active_profile", 0));
        assertEquals(View.VISIBLE, home.sidebarLayout.getVisibility());
        assertEquals(View.GONE, home.profileSelectorFragmentView.getVisibility());

        home.buttonActionHandle(home.findViewById(R.id.profileButton));
        shadowOf(Looper.getMainLooper()).idle();
        // Creating a profile asks for a name first and then for an image from a grid.
        home.findViewById(R.id.createProfileButton).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.newName)).setText("Ana");
        name.findViewById(R.id.saveProfileNameButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.GridView images = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gv);
        // Choosing position 4 in the grid completes the creation; the new profile becomes profile
        // 2 with its name stored and shown.
        images.performItemClick(null, 4, 4);
        assertEquals("Ana", prefs().getString("profile2_name", null));
        assertEquals("Ana", text(home, R.id.labelProfile2));

        home.findViewById(R.id.editProfile2).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.newName)).setText("Bia");
        rename.findViewById(R.id.saveProfileNameButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gv)).performItemClick(null, 6, 6);
        assertEquals("Bia", text(home, R.id.labelProfile2));

        home.findViewById(R.id.selectProfile2).performClick();
        assertEquals(2, prefs().getInt("active_profile", 0));
        // Switching to profile 2 puts profile_7 on the profile button, the image that follows the
        // pick of position 6 in the rename.
        assertEquals(R.drawable.profile_7, shadowOf(((android.widget.ImageButton) home.findViewById(R.id.profileButton)).getDrawable()).getCreatedFromResId());
    }
}
