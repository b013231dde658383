/*
 * Drives the live-TV screen under Robolectric against the local panel. Setup logs in, writes two
 * categories (the second locked), three channels and two programmes for globonews into the
 * database, then builds the activity and drains the main looper. Helpers read the RecyclerView
 * children as they are laid out, click category rows, answer dialogs and release OK after a chosen
 * hold time, so one helper gives both a short and a long press. The tests cover the played stream
 * URL and the request the panel receives, the EPG progress bar, favourites and playback history,
 * the locked category, recycled category rows and search.
 */
package live.onlyp.hypersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import live.onlyp.hypersonic.db.AppDatabase;
import live.onlyp.hypersonic.db.Channel;
import live.onlyp.hypersonic.db.ChannelCategory;
import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.DatabaseReset;
import live.onlyp.hypersonic.db.EpgProgram;
import live.onlyp.hypersonic.db.LockedChannelCategory;
import standin.LiveStreams;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {
    /**
     * One minute in milliseconds, the unit for the programme times below, which are offsets from
     * the current clock.
     */
    private static final long MINUTE = 60_000;
    private AppDatabase db;
    private ActivityController<LivePlayerActivity> controller;
    private LivePlayerActivity activity;

    /** Logs in, then fills the tables as the catalogue loading does: two categories (one locked), three channels, an EPG. */
    @Before
    public void loggedInWithChannels() throws Exception {
        // the host creates the providers of the manifest; Robolectric leaves them to the test
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Login must come first: it stores the account the player reads to build its stream URLs.
        LoginActivityTest.login("demo", "demo123");
        db = DatabaseClient.getInstance(RuntimeEnvironment.getApplication()).getAppDatabase();
        category(1, "Notícias");
        category(2, "Adultos");
        // Marks category 2 as locked, which makes opening Adultos ask for a password.
        LockedChannelCategory lock = new LockedChannelCategory();
        lock.setCategoryId(2);
        lock.setLocked(true);
        db.lockedChannelCategoryDao().insert(lock);
        channel(1, "Globo News", 101, "globonews", 1);
        channel(2, "CNN Brasil", 102, "cnn", 1);
        channel(3, "Canal Adulto", 103, "adulto", 2);
        // Read once so the two programmes join exactly: Jornal das Dez runs from 30 minutes ago to
        // 30 minutes ahead, so it is current, and Em Pauta follows it.
        long now = System.currentTimeMillis();
        program("globonews", "Jornal das Dez", now - 30 * MINUTE, now + 30 * MINUTE);
        program("globonews", "Em Pauta", now + 30 * MINUTE, now + 90 * MINUTE);
        // Cleared so the polling in the first test waits for the request made in this run, not one
        // left over from an earlier test.
        LiveStreams.lastPath = null;
        // setup() runs create, start and resume, so everything the screen reads must already be in
        // the database at this point.
        controller = Robolectric.buildActivity(LivePlayerActivity.class).setup();
        activity = controller.get();
        // Runs the work the activity posted to the main looper while starting, so the lists are
        // filled before any test reads them.
        idle();
    }

    @After
    public void endProcess() throws Exception {
        DatabaseReset.endProcess();
    }

    private void category(int id, String name) {
        ChannelCategory c = new ChannelCategory();
        c.setCategoryId(id);
        c.setName(name);
        db.channelCategoryDao().insert(c);
    }

    private void channel(int num, String name, int streamId, String epgId, int categoryId) {
        Channel c = new Channel();
        c.setNum(num);
        c.setName(name);
        c.setStreamId(streamId);
        c.setEpgId(epgId);
        c.setCategoryId(categoryId);
        db.channelDao().insert(c);
    }

    private void program(String channelId, String title, long start, long stop) {
        EpgProgram p = new EpgProgram();
        p.setChannelId(channelId);
        p.setTitle(title);
        p.setStart(new Date(start));
        p.setStop(new Date(stop));
        db.epgProgramDao().insert(p);
    }

    /**
     * Runs every task already queued on the paused main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns only the children currently attached to the list; rows scrolled out of view are
     * absent, which is why the long-list test scrolls before reading.
     */
    private List<View> rows(int list) {
        ViewGroup group = activity.findViewById(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) rows.add(group.getChildAt(i));
        return rows;
    }

    private List<String> channelNames() {
        List<String> names = new ArrayList<>();
        for (View row : rows(R.id.channelsRecyclerView)) names.add(text(row, R.id.channelName));
        return names;
    }

    /**
     * Returns the first row whose text view nameId equals name, or fails with the name in the
     * message.
     */
    private View row(int list, int nameId, String name) {
        for (View row : rows(list)) if (text(row, nameId).equals(name)) return row;
        throw new AssertionError(name + " not listed");
    }

    private static String text(View parent, int id) {
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }

    private void openCategory(String name) {
        row(R.id.channelCategoriesRecyclerView, R.id.categoryName, name).performClick();
        idle();
    }

    /** Moves to a channel row and releases OK after holding it for the given time. */
    private void press(String channel, long heldMillis) {
        // Focus and the pressed state come first so the row is in the state a real key-down would
        // leave it in.
        View row = row(R.id.channelsRecyclerView, R.id.channelName, channel);
        row.requestFocus();
        row.setPressed(true);
        long now = SystemClock.uptimeMillis();
        // Only the key-up is sent; its down time is set heldMillis earlier, so the screen judges
        // the press by the event's times: 100 ms plays the channel and 2000 ms toggles the
        // favourite.
        row.dispatchKeyEvent(new KeyEvent(now - heldMillis, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        idle();
    }

    /** The stand-in's answer to a path of the panel. */
    static int status(String path) throws IOException {
        // Appends path to the standin.url system property and returns only the HTTP status code,
        // without reading the body.
        return ((HttpURLConnection) new URL(System.getProperty("standin.url") + path).openConnection()).getResponseCode();
    }

    private static void answerDialog(int field, String text) {
        // Uses the dialog shown most recently; field is the id of an EditText inside it, and the
        // idle after the click lets the work the handler posts finish.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void choosingAChannelPlaysItFromThePanelAndShowsItsInfo() throws Exception {
        // Five rows: the two seeded categories plus the A-Z, FAVORITOS and PLAYBACK rows the other
        // tests open.
        assertEquals(5, rows(R.id.channelCategoriesRecyclerView).size());
        // Category 1 holds Globo News and CNN Brasil, hence a count of two.
        assertEquals("(2)", text(row(R.id.channelCategoriesRecyclerView, R.id.categoryName, "Notícias"), R.id.categoryChannelCount));
        // The opening list holds all three channels sorted by name, including the one in the
        // locked category.
        assertEquals(List.of("CNN Brasil", "Canal Adulto", "Globo News"), channelNames());

        press("Globo News", 100);
        // The path is built from the account's user and password and stream id 101 of Globo News.
        String path = "panel/live/demo/demo123/101.ts";
        assertEquals(System.getProperty("standin.url") + path,
                activity.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The player fetches on another thread, so this polls up to 250 times 20 ms, about five
        // seconds, for the panel to record the path.
        for (int i = 0; i < 250 && LiveStreams.lastPath == null; i++) Thread.sleep(20);
        assertEquals("/" + path, LiveStreams.lastPath);
        // A stream id the panel was not given answers 404.
        assertEquals(404, status("panel/live/demo/demo123/9999.ts"));
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.channel_number));
        assertEquals("Globo News", text(activity.getWindow().getDecorView(), R.id.channel_name));
        // The current programme is the one whose start and stop bracket now, as seeded in setup.
        assertEquals("Jornal das Dez", text(activity.getWindow().getDecorView(), R.id.current_program));

        // the rebuilt list marks the playing channel and gives it the focus
        View playing = row(R.id.channelsRecyclerView, R.id.channelName, "Globo News");
        assertTrue(playing.isFocused());
        assertEquals(View.VISIBLE, playing.findViewById(R.id.channelActiveIndicator).getVisibility());
        assertEquals(View.GONE, playing.findViewById(R.id.channelNumber).getVisibility());

        // Home stops the screen: the channel pauses, and plays again when the screen comes back
        controller.pause().stop();
        assertFalse(activity.player.getPlayWhenReady());
        controller.start().resume();
        assertTrue(activity.player.getPlayWhenReady());
    }

    @Test
    public void epgBarShowsHowMuchOfTheCurrentProgrammeHasRun() {
        long now = System.currentTimeMillis();
        // 45 of the programme's 60 minutes have run, so the bar should stand at 75; the delta of 1
        // absorbs the milliseconds between this clock read and the screen's.
        program("cnn", "CNN Agora", now - 45 * MINUTE, now + 15 * MINUTE);
        // The programme is inserted after the screen was built, so the list is reopened to bind
        // rows against it.
        openCategory("A-Z");
        ProgressBar bar = row(R.id.channelsRecyclerView, R.id.channelName, "CNN Brasil").findViewById(R.id.epgProgress);
        assertEquals(75, bar.getProgress(), 1);
    }

    @Test
    public void longPressAddsAFavouriteAndAPlayedChannelShowsUnderPlayback() {
        // A two-second hold is a long press, which adds CNN Brasil to the favourites and shows its
        // star.
        press("CNN Brasil", 2000);
        assertEquals(View.VISIBLE, row(R.id.channelsRecyclerView, R.id.channelName, "CNN Brasil")
                .findViewById(R.id.favoriteIndicator).getVisibility());
        openCategory("FAVORITOS");
        assertEquals(List.of("CNN Brasil"), channelNames());

        // A short press plays the channel, which puts it in the PLAYBACK list.
        press("CNN Brasil", 100);
        openCategory("PLAYBACK");
        assertEquals(List.of("CNN Brasil"), channelNames());

        // A-Z's rows start unstarred: a long press there removes the favourite and the star follows
        openCategory("A-Z");
        // A second long press removes the favourite, and the star in the A-Z row hides again.
        press("CNN Brasil", 2000);
        assertEquals(View.GONE, row(R.id.channelsRecyclerView, R.id.channelName, "CNN Brasil")
                .findViewById(R.id.favoriteIndicator).getVisibility());
    }

    @Test
    public void lockedCategoryOpensOnlyWithThePassword() {
        openCategory("Adultos");
        // 1234 is refused: the list keeps the three channels it showed before.
        answerDialog(R.id.unlockPassword, "1234");
        assertEquals(List.of("CNN Brasil", "Canal Adulto", "Globo News"), channelNames());

        openCategory("Adultos");
        // 0000 is accepted, and the list narrows to Canal Adulto, the only channel of category 2.
        answerDialog(R.id.unlockPassword, "0000");
        assertEquals(List.of("Canal Adulto"), channelNames());
        // Moves the main looper's clock one second so delayed work runs before the lock icon is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, row(R.id.channelCategoriesRecyclerView, R.id.categoryName, "Adultos")
                .findViewById(R.id.categoryLockIcon).getVisibility());
    }

    @Test
    public void rowsReusedOnALongCategoryListShowOnlyWhatTheirOwnCategorySets() {
        // Adds 28 more categories so the list is longer than the screen and its row views get
        // reused while scrolling.
        for (int id = 3; id <= 30; id++) category(id, "Categoria " + id);
        // A new activity is needed because the first one was built before these categories
        // existed; the field is replaced so the helpers read the new screen.
        activity = Robolectric.buildActivity(LivePlayerActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.channelCategoriesRecyclerView);
        while (list.canScrollVertically(1)) list.scrollBy(0, 50);
        for (View row : rows(R.id.channelCategoriesRecyclerView)) {
            // None of the added categories is locked, so any lock icon here would be left over
            // from a reused row.
            assertEquals(text(row, R.id.categoryName), View.GONE, row.findViewById(R.id.categoryLockIcon).getVisibility());
        }
        while (list.canScrollVertically(-1)) list.scrollBy(0, -50);
        // FAVORITOS shows no count, even in a view that earlier displayed another category's
        // count.
        assertEquals("", text(row(R.id.channelCategoriesRecyclerView, R.id.categoryName, "FAVORITOS"), R.id.categoryChannelCount));
    }

    @Test
    public void searchFindsByPartOfTheNameAndRightShowsTheEpg() {
        activity.findViewById(R.id.searchButton).performClick();
        // news matches Globo News although the case differs, so the search matches part of the
        // name regardless of case.
        answerDialog(R.id.searchChannelText, "news");
        assertEquals(List.of("Globo News"), channelNames());

        View row = row(R.id.channelsRecyclerView, R.id.channelName, "Globo News");
        // The first search result gets the focus, so DPAD_RIGHT can be sent to it directly.
        assertTrue(row.isFocused());
        row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        View details = activity.findViewById(R.id.channeldetails);
        assertEquals(View.VISIBLE, details.getVisibility());
        // The detail lines end with the programme titles, so the text before them is left
        // unchecked.
        assertTrue(text(details, R.id.channeldetails_currentprogram).endsWith("Jornal das Dez"));
        assertTrue(text(details, R.id.channeldetails_nextprogram1).endsWith("Em Pauta"));
    }
}
