/*
 * Drives SettingsActivity and its panes under Robolectric on a 1280x720 dp screen. It covers the
 * pane list, account info and logout, app store downloads and installs, password-locked panes,
 * player and network switches, the VPN button, and the update receiver. Helpers open the activity
 * on one pane or on its list, click list rows and answer the latest dialog. waitFor polls while
 * idling the main looper, so results posted from background threads land. State lives in the
 * IPTVHypersonicData preferences and the DatabaseClient database, which DatabaseReset.endProcess
 * closes after each test. MockWebServer supplies slow, chunked or dropped APK bodies.
 */
package live.onlyp.hypersonic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.blinkt.openvpn.core.OpenVPNService;
import live.onlyp.hypersonic.db.AppDatabase;
import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.DatabaseReset;
import live.onlyp.hypersonic.db.MovieCategory;
import standin.StandInServer;

/**
 * At this size the settings list and the pane container show in the same activity, so tests can
 * click rows and read the pane at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class SettingsActivityTest {
    /**
     * The application that both the preferences and the database are opened from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** One fixed external storage for all tests (FileProvider keeps its roots), holding the public Download folder as on a device. */
    @Before
    public void externalStorage() {
        // A path relative to the working directory, so every test gets the same folder.
        Path storage = Paths.get("target/external-storage").toAbsolutePath();
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // Earlier downloads are removed, so downloaded().exists() reflects only the current test;
        // listFiles returns null while the folder does not exist yet.
        File[] old = storage.resolve("Download").toFile().listFiles();
        if (old != null) for (File f : old) f.delete();
    }

    @After
    public void closeDatabase() throws Exception {
        // Runs after each test so the next one starts without this test's database state.
        DatabaseReset.endProcess();
    }

    private AppDatabase db() {
        // Goes through the DatabaseClient instance for the application, so rows inserted here are
        // the rows the screens read.
        return DatabaseClient.getInstance(app).getAppDatabase();
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; logout is expected to empty this whole file.
        return app.getSharedPreferences("IPTVHypersonicData", 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 polls 20 ms apart, about four seconds. Each pass idles the main looper, so
        // results posted from background threads are delivered. The final assert fails the test if
        // the condition never came true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens settings, on the given pane in embedded mode, or with its list for a negative pane. */
    private static SettingsActivity open(int pane) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        // Without the extra the activity opens in list mode, showing AccountInfoFragment beside
        // the list.
        if (pane >= 0) intent.putExtra(SettingsActivity.EXTRA_INITIAL_PANE, pane);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static Fragment clickRow(SettingsActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.settings_list);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out; at the
        // configured size all nine rows are, as the tests click up to row 8.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        return pane(activity);
    }

    private static Fragment pane(SettingsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.setting_detail_container);
    }

    /** Types into the latest dialog's field and presses OK. */
    private static void answer(int field, String text) {
        // The latest dialog is the one the last click opened; idling afterwards lets its result,
        // such as a pane swap or a toast, take effect.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listOpensEachPaneAndEmbeddedModeHidesIt() {
        SettingsActivity activity = open(-1);
        // Nine rows: five open panes directly, and rows 5 to 8 ask for the lock password first.
        assertEquals(9, ((RecyclerView) activity.findViewById(R.id.settings_list)).getAdapter().getItemCount());
        assertTrue(pane(activity) instanceof AccountInfoFragment);
        Class<?>[] panes = {AccountInfoFragment.class, AppStoreFragment.class, PlayerSettingsFragment.class,
                VPNSettingsFragment.class, GameSettingsFragment.class};
        // Going down from row 4 means every click swaps in a different pane, ending back on
        // account info.
        for (int row = 4; row >= 0; row--) {
            assertEquals(panes[row], clickRow(activity, row).getClass());
        }

        SettingsActivity embedded = open(2);
        // Embedded mode, with an initial pane given, hides the list and shows only that pane.
        assertEquals(View.GONE, embedded.findViewById(R.id.settings_list).getVisibility());
        assertTrue(pane(embedded) instanceof PlayerSettingsFragment);
    }

    @Test
    public void accountInfoShowsTheAccountAndLogoutReturnsToLogin() throws Exception {
        // Logging in stores the account that the pane shows, including its expiry date.
        LoginActivityTest.login("demo", "demo123");
        ShadowStaticLoader.setAnswer("SCAVV", "Versão 3.0.0");
        MovieCategory category = new MovieCategory();
        category.setCategoryId(10);
        category.setName("Ação");
        // A stored category lets the test see that logout also empties the database.
        db().movieCategoryDao().insert(category);

        SettingsActivity activity = open(0);
        assertEquals("demo", ((TextView) activity.findViewById(R.id.username)).getText().toString());
        assertEquals("31/12/2030", ((TextView) activity.findViewById(R.id.expire_date)).getText().toString());
        assertEquals("Versão 3.0.0", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());

        activity.findViewById(R.id.logoutButton).performClick();
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(db().movieCategoryDao().getAll().isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        // LoadingActivity finds no stored login after logout and moves on to LoginActivity.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, next).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    private SettingsActivity openAppStore(String appstoreJson) throws InterruptedException {
        // The app list is fetched from the URL stored under appstoreJson.
        prefs().edit().putString("appstoreJson", appstoreJson).commit();
        // Storage permissions are granted before the pane opens, since the APK is written to
        // external storage.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        SettingsActivity activity = open(1);
        RecyclerView list = activity.findViewById(R.id.appList);
        // Both rows are checked before row 0 is clicked to start downloading the first app.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("Hypersonic Tools", ((TextView) list.getChildAt(0).findViewById(R.id.appName)).getText().toString());
        assertEquals("Rádios ao vivo.", ((TextView) list.getChildAt(1).findViewById(R.id.appDescription)).getText().toString());
        list.getChildAt(0).performClick();
        return activity;
    }

    private static File downloaded() {
        return new File(Environment.getExternalStorageDirectory(), "Download/IPTV_support.apk");
    }

    @Test
    public void appStoreListsTheAppsAndInstallsTheDownloadedOne() throws Exception {
        SettingsActivity activity = openAppStore(StandInServer.url() + "appstore.json");
        waitFor(() -> "Download concluído. Prossiga para a instalação.".equals(ShadowToast.getTextOfLatestToast()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The install intent points through the FileProvider authority, not at a file path.
        assertEquals("live.onlyp.hypersonic.provider", install.getData().getAuthority());
        // The saved file must match the served APK byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/apps.example/apk/tools.apk").toPath()),
                Files.readAllBytes(downloaded().toPath()));
    }

    @Test
    public void cancellingTheDownloadDeletesTheFileAndStopsIt() throws Exception {
        // The APK comes slowly, so the cancel lands mid-way.
        MockWebServer server = new MockWebServer();
        String apps = new String(Files.readAllBytes(Paths.get("stubs/data/files/appstore.json")), StandardCharsets.UTF_8);
        // The JSON's APK URL is rewritten to this server, so the second queued response, served in
        // queue order, is the download.
        server.enqueue(new MockResponse().setBody(apps.replace("http://apps.example/apk/tools.apk", server.url("/tools.apk").toString())));
        // 64 KiB of zeros at 4096 bytes every 50 ms is 16 pieces, about 800 ms, which leaves time
        // to cancel.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024])).throttleBody(4096, 50, TimeUnit.MILLISECONDS));
        SettingsActivity activity = openAppStore(server.url("/appstore.json").toString());
        // Until the progress dialog appears, main-looper tasks run one per pass, and only while
        // some are pending.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The partial file already exists when the cancel lands.
        assertTrue(downloaded().exists());
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertFalse(downloaded().exists());
        ((AppStoreFragment) pane(activity)).downloadThread.join(5000);
        idle();
        assertEquals("Download cancelado.", ShadowToast.getTextOfLatestToast());
        // A cancelled download starts no installer.
        assertNull(shadowOf(activity).getNextStartedActivity());
        server.shutdown();
    }

    @Test
    public void chunkedDownloadCompletesAndADroppedOneFailsCleanly() throws Exception {
        byte[] apk = Files.readAllBytes(Paths.get("stubs/data/files/apps.example/apk/tools.apk"));
        MockWebServer server = new MockWebServer();
        String apps = new String(Files.readAllBytes(Paths.get("stubs/data/files/appstore.json")), StandardCharsets.UTF_8);
        server.enqueue(new MockResponse().setBody(apps.replace("http://apps.example/apk/tools.apk", server.url("/tools.apk").toString())));
        // The first click receives the whole APK in 64-byte chunks, which must be joined back into
        // an identical file.
        server.enqueue(new MockResponse().setChunkedBody(new Buffer().write(apk), 64));
        // The second click receives 64 KiB in 4096-byte chunks, and the connection drops partway
        // through the body.
        server.enqueue(new MockResponse().setChunkedBody(new Buffer().write(new byte[64 * 1024]), 4096)
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        SettingsActivity activity = openAppStore(server.url("/appstore.json").toString());
        waitFor(() -> "Download concluído. Prossiga para a instalação.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(activity).getNextStartedActivity().getAction());
        assertArrayEquals(apk, Files.readAllBytes(downloaded().toPath()));
        // The progress dialog is dismissed once the download succeeds.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((RecyclerView) activity.findViewById(R.id.appList)).getChildAt(0).performClick();
        waitFor(() -> "Falha no download. Tente novamente.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the partial file is deleted, the dialog is closed and no installer is
        // started.
        assertFalse(downloaded().exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        server.shutdown();
    }

    @Test
    public void lockPanesOpenOnlyWithThePassword() {
        SettingsActivity activity = open(-1);
        clickRow(activity, 7);
        // A wrong password leaves the account pane in place; the tests rely on 0000 being the
        // stored password before any change.
        answer(R.id.unlockPassword, "1111");
        assertTrue(pane(activity) instanceof AccountInfoFragment);
        Class<?>[] panes = {LocksFragment.class, MovieCategoriesLocksFragment.class, SeriesCategoriesLocksFragment.class};
        for (int row = 6; row <= 8; row++) {
            clickRow(activity, row);
            answer(R.id.unlockPassword, "0000");
            // Rows 6 to 8 map to panes[row - 6].
            assertEquals(panes[row - 6], pane(activity).getClass());
        }
    }

    @Test
    public void changedPasswordReplacesTheOldOne() {
        SettingsActivity activity = open(-1);
        clickRow(activity, 5);
        Dialog first = ShadowDialog.getLatestDialog();
        // A wrong password opens no further dialog, so the latest dialog is still the first one.
        answer(R.id.unlockPassword, "9999");
        assertEquals(first, ShadowDialog.getLatestDialog());

        clickRow(activity, 5);
        answer(R.id.unlockPassword, "0000");
        // The right password leads to a second dialog asking for the new password.
        answer(R.id.newPassword, "4321");
        assertEquals("Senha alterada com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals("4321", prefs().getString("lockpassword", null));

        clickRow(activity, 6);
        answer(R.id.unlockPassword, "0000");
        // Once changed, the old 0000 no longer opens a locked pane, and 4321 does.
        assertTrue(pane(activity) instanceof AccountInfoFragment);
        clickRow(activity, 6);
        answer(R.id.unlockPassword, "4321");
        assertTrue(pane(activity) instanceof LocksFragment);
    }

    @Test
    public void lockSwitchInsertsAndDeletesTheLock() {
        MovieCategory category = new MovieCategory();
        category.setCategoryId(10);
        category.setName("Ação");
        db().movieCategoryDao().insert(category);
        SettingsActivity activity = open(-1);
        clickRow(activity, 7);
        answer(R.id.unlockPassword, "0000");
        RecyclerView list = activity.findViewById(R.id.categoriesLockRecyclerView);
        // The lock list puts the fixed Novidades entry first, so the stored category Ação is at
        // row 1.
        assertEquals("Novidades", ((TextView) list.getChildAt(0).findViewById(R.id.categoryName)).getText().toString());
        CompoundButton lock = list.getChildAt(1).findViewById(R.id.categoryLockSwitch);

        // The switch adds a row for category 10 to the locked-category table, and clicking again
        // removes it; getAllWithLockStatus reflects each change.
        lock.performClick();
        assertNotNull(db().lockedMovieCategoryDao().getOne(10));
        assertTrue(db().movieCategoryDao().getAllWithLockStatus().get(0).isLocked());
        lock.performClick();
        assertNull(db().lockedMovieCategoryDao().getOne(10));
        assertFalse(db().movieCategoryDao().getAllWithLockStatus().get(0).isLocked());

        ((CompoundButton) list.getChildAt(0).findViewById(R.id.categoryLockSwitch)).performClick();
        assertTrue(prefs().getBoolean("moviesCatalogDisabled", false));
        assertTrue(db().lockedMovieCategoryDao().getAll().isEmpty());
        // Clicking the row itself toggles the same preference: off, then on again, and still no
        // lock row is added.
        list.getChildAt(0).performClick();
        assertFalse(prefs().getBoolean("moviesCatalogDisabled", true));
        list.getChildAt(0).performClick();
        assertTrue(prefs().getBoolean("moviesCatalogDisabled", false));
        assertTrue(db().lockedMovieCategoryDao().getAll().isEmpty());
    }

    private static boolean checked(SettingsActivity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void playerAndNetworkSwitchesAreStoredAndReadBack() {
        SettingsActivity player = open(2);
        // The ExoPlayer switch is on by default, and turning on the external player turns it off.
        assertTrue(checked(player, R.id.use_exo_switch));
        player.findViewById(R.id.external_player_switch).performClick();
        player.findViewById(R.id.litemode_switch).performClick();
        assertFalse(checked(player, R.id.use_exo_switch));
        assertTrue(prefs().getBoolean("externalPlayer", false));
        assertTrue(prefs().getBoolean("liteMode", false));
        // With resellerEnableLiteMode set, the reopened pane hides the lite mode switch.
        prefs().edit().putBoolean("resellerEnableLiteMode", true).commit();
        player = open(2);
        assertTrue(checked(player, R.id.external_player_switch));
        assertEquals(View.GONE, player.findViewById(R.id.litemode_switch).getVisibility());

        SettingsActivity network = open(3);
        // Each switch is saved under the key at the same index in the array below and read back
        // when the pane is reopened.
        int[] switches = {R.id.autostart_vpn, R.id.use_alternative_vpn, R.id.use_tcp_vpn};
        for (int id : switches) network.findViewById(id).performClick();
        for (String key : new String[] {"autostartVPN", "useAlternativeVPN", "useTCPVPN"}) {
            assertTrue(key, prefs().getBoolean(key, false));
        }
        network = open(3);
        for (int id : switches) assertTrue(checked(network, id));
    }

    @Test
    public void networkButtonConnectsAndDisconnectsThePpn() throws Exception {
        OpenVPNService.status = null; // as after a start of the app, before any connection
        LoginActivityTest.login("demo", "demo123");
        SettingsActivity network = open(3);
        TextView status = network.findViewById(R.id.vpn_status);
        // TCP is switched on before connecting; each press of the action button flips the status
        // text at once, with no polling.
        network.findViewById(R.id.use_tcp_vpn).performClick();
        network.findViewById(R.id.vpnActionButton).performClick();
        assertEquals("CONNECTED", status.getText().toString());
        network.findViewById(R.id.vpnActionButton).performClick();
        assertEquals("DISCONNECTED", status.getText().toString());
    }

    @Test
    public void updateReceiverOpensTheInstaller() throws Exception {
        // The receiver looks for iptv_update.apk in the public Downloads folder when a
        // download-complete broadcast arrives.
        File update = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "iptv_update.apk");
        update.getParentFile().mkdirs();
        Files.write(update.toPath(), new byte[] {1, 2, 3});
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        assertEquals("Atualização baixada, abrindo o instalador", ShadowToast.getTextOfLatestToast());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("live.onlyp.hypersonic.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/iptv_update.apk"));
        // The installer is started from the application context rather than an activity, which on
        // Android requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
