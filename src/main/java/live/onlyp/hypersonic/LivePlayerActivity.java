/*
 * Plays live channels in an ExoPlayer and drives the channel list shown over it. onCreate decrypts
 * the stored account with the key from KeyStoreManager, builds the category list and opens A-Z.
 * Choosing a category or searching goes through showChannels, which attaches each channel's
 * current programme and builds a new adapter. A row click goes to play, which switches the stream,
 * records the watch for the active profile and redraws the list; focus changes track the row that
 * showEpg describes. Keys, Back and the lifecycle methods show or hide the selector and EPG panel
 * and pause, resume and release the player.
 */
package live.onlyp.hypersonic;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.crypto.SecretKey;

import crypto.CipherConfig;
import crypto.CipherHelper;
import crypto.KeyStoreManager;
import live.onlyp.hypersonic.db.AppDatabase;
import live.onlyp.hypersonic.db.Channel;
import live.onlyp.hypersonic.db.ChannelCategory;
import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.EpgProgram;
import live.onlyp.hypersonic.db.FavoriteChannel;
import live.onlyp.hypersonic.db.WatchedChannel;

/**
 * Live TV: the channel selector (categories, channels, search) over the player, the channel info bar
 * and the EPG of the focused channel. Channels play from the panel's live stream URL.
 */
public class LivePlayerActivity extends AppCompatActivity {
    /**
     * Created only after the account check in onCreate passes; it stays null when onCreate leaves
     * early, which the lifecycle methods check.
     */
    ExoPlayer player;
    /**
     * Whether playback was wanted when the screen last stopped; onStart resumes only then.
     */
    private boolean resumeOnStart;
    /**
     * Decrypted in onCreate; play joins serverUrl, username and password into the stream URL, and
     * requestPassword compares typed text with lockPassword.
     */
    private String serverUrl, username, password, lockPassword;
    /**
     * Read once in onCreate and handed to every ChannelsAdapter.
     */
    private boolean liteMode;
    /**
     * Scopes the watch history and favourites read and written here; 1 when none is stored.
     */
    private int activeProfile;
    private AppDatabase db;
    /**
     * Three built-in entries at indices 0 to 2, then the database's categories; requestPassword
     * also looks a category up here to redraw its row.
     */
    private List<ChannelCategory> categories;
    /**
     * The list behind the current channel adapter, replaced on every showChannels call; row
     * listeners index this field when a row is used.
     */
    private List<Channel> channels;
    /**
     * activeChannel is the one playing, null until the first play; focusedChannel is the last row
     * whose focus changed, and it is what showEpg describes.
     */
    private Channel activeChannel, focusedChannel;
    /**
     * Shown and hidden by dispatchKeyEvent and onBackPressed.
     */
    private View channelSelector, channelDetails;
    private RecyclerView channelsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveplayer);
        // The key is generated under the alias on first use and read back on every start;
        // LoadingActivity uses the same alias with the same null password, so both decrypt with
        // one key.
        KeyStoreManager keyStoreManager = new KeyStoreManager(getApplicationContext());
        if (!keyStoreManager.containsAlias("IPTVHypersonic")) {
            keyStoreManager.generateKey("IPTVHypersonic", null);
        }
        SecretKey secretKey = keyStoreManager.getSecretKey("IPTVHypersonic", null);
        CipherHelper cipherHelper = new CipherHelper(CipherConfig.DEFAULT);
        SharedPreferences prefs = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE);
        // The account values are read raw first, so the null check below runs before any decrypt
        // is tried.
        serverUrl = prefs.getString("x98fqqwdok", null);
        username = prefs.getString("username", null);
        password = prefs.getString("password", null);
        // Like MediaPlayerActivity: without the account there is nothing to play.
        if (serverUrl == null || username == null || password == null) {
            // Leaving here, before the views are found and the player is built, is why
            // channelSelector and player are null-checked later.
            finish();
            return;
        }
        serverUrl = cipherHelper.decrypt(serverUrl, secretKey);
        username = cipherHelper.decrypt(username, secretKey);
        password = cipherHelper.decrypt(password, secretKey);
        liteMode = prefs.getBoolean("liteMode", false);
        activeProfile = prefs.getInt("active_profile", 1);
        // With no stored lock password, the one from resources is used.
        lockPassword = prefs.getString("lockpassword", getResources().getString(R.string.lock_password));
        // The DAO calls in this class are made directly from onCreate and from view callbacks, on
        // the UI thread.
        db = DatabaseClient.getInstance(this).getAppDatabase();

        player = new ExoPlayer.Builder(this).build();
        // Set once here, so each prepare in play starts playback as soon as the stream is ready.
        player.setPlayWhenReady(true);
        ((PlayerView) findViewById(R.id.player_view)).setPlayer(player);
        channelSelector = findViewById(R.id.channelSelector);
        channelDetails = findViewById(R.id.channeldetails);
        channelsView = findViewById(R.id.channelsRecyclerView);
        findViewById(R.id.searchButton).setOnClickListener(v -> searchChannel());

        // The adapter gives these three names their icons; the server's categories follow.
        categories = new ArrayList<>();
        // Indices 0 to 2 hold FAVORITOS, A-Z and PLAYBACK, which openCategory recognises by name;
        // server categories start at index 3.
        for (String name : new String[]{"FAVORITOS", "A-Z", "PLAYBACK"}) {
            ChannelCategory category = new ChannelCategory();
            category.setName(name);
            categories.add(category);
        }
        // These rows carry the lock flag that openCategory checks before listing their channels.
        categories.addAll(db.channelCategoryDao().getAllWithLockStatus());
        ((RecyclerView) findViewById(R.id.channelCategoriesRecyclerView)).setAdapter(new ChannelCategoriesAdapter(categories,
                v -> openCategory(categories.get(position(v))), v -> true, (v, hasFocus) -> {}));
        // Index 1 is A-Z, so the screen opens on every channel, sorted.
        openCategory(categories.get(1));
    }

    /**
     * Expects the row's tag to be its ViewHolder, or the cast fails; getBindingAdapterPosition
     * gives the row's index in the adapter's list, the same list the caller indexes.
     */
    private static int position(View row) {
        return ((RecyclerView.ViewHolder) row.getTag()).getBindingAdapterPosition();
    }

    /**
     * A locked category lists nothing here; requestPassword calls back in once the flag is
     * cleared.
     */
    private void openCategory(ChannelCategory category) {
        if (category.isLocked()) {
            requestPassword(category);
            return;
        }
        List<Channel> list;
        // The built-in entries are told apart from server categories only by these names.
        if (category.getName().equals("FAVORITOS")) {
            list = db.channelDao().getFavorites();
        } else if (category.getName().equals("A-Z")) {
            list = db.channelDao().getAll();
            // Sorts the DAO's list in place by Channel's natural ordering, so that list has to be
            // mutable.
            Collections.sort(list);
        } else if (category.getName().equals("PLAYBACK")) {
            list = new ArrayList<>();
            // Rebuilt from the active profile's history in getLasts' order; a history row whose
            // channel is no longer stored is skipped, so the list can be shorter than the history.
            for (WatchedChannel watched : db.watchedChannelDao().getLasts(activeProfile)) {
                Channel channel = db.channelDao().getOne(watched.getStreamId());
                if (channel != null) list.add(channel);
            }
        } else {
            // Any other category lists its channels by category id.
            list = db.channelDao().getFromCategory(category.getCategoryId());
        }
        showChannels(list);
    }

    /** A match opens the category until the screen closes; a mismatch just closes the dialog. */
    private void requestPassword(ChannelCategory category) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_requestpassword, null);
        new AlertDialog.Builder(this)
                .setTitle("Digite a senha para desbloquear")
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The typed text must equal lockPassword exactly. On a match the flag is
                    // cleared only on this in-memory object, its row is redrawn, and the category
                    // is reopened, which now passes the lock check.
                    if (((EditText) dialogView.findViewById(R.id.unlockPassword)).getText().toString().equals(lockPassword)) {
                        category.setLocked(false);
                        ((RecyclerView) findViewById(R.id.channelCategoriesRecyclerView)).getAdapter().notifyItemChanged(categories.indexOf(category));
                        openCategory(category);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The typed text goes to the DAO's search as it is, and the results replace the shown channels
     * through showChannels, just as opening a category does.
     */
    private void searchChannel() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_channelsearch, null);
        new AlertDialog.Builder(this)
                .setTitle(R.string.search_channel)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> showChannels(db.channelDao()
                        .search(((EditText) dialogView.findViewById(R.id.searchChannelText)).getText().toString())))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Lists the channels with their current programme. */
    private void showChannels(List<Channel> list) {
        // One instant for the whole list, so every channel's programme is looked up for the same
        // time.
        long now = System.currentTimeMillis();
        for (Channel channel : list) {
            // One query per channel. With no current programme, the channel keeps whatever
            // programme fields an earlier call set on this same object.
            EpgProgram current = db.epgProgramDao().getCurrent(channel.getEpgId(), now);
            if (current != null) {
                channel.setCurrentProgramTitle(current.getTitle());
                channel.setCurrentProgramStart(current.getStart());
                channel.setCurrentProgramStop(current.getStop());
            }
        }
        // Set before the adapter is built, since its listeners read this field when a row is used.
        channels = list;
        // The adapter gets the playing channel's number, or -1 when nothing plays yet; after play
        // of channel 7 the redraw passes 7.
        channelsView.setAdapter(new ChannelsAdapter(list, activeChannel == null ? -1 : activeChannel.getNum(),
                v -> play(channels.get(position(v))), this::toggleFavorite,
                (v, hasFocus) -> {
                    // Runs on gaining and on losing focus alike, as hasFocus is not read; either
                    // way the row becomes focusedChannel and an open EPG panel closes.
                    focusedChannel = channels.get(position(v));
                    channelDetails.setVisibility(View.GONE);
                },
                v -> showEpg(focusedChannel), liteMode));
    }

    /**
     * Order: the player is switched, the watch recorded, then the info bar filled and the list
     * redrawn.
     */
    private void play(Channel channel) {
        activeChannel = channel;
        // serverUrl is followed directly by "live/", so it has to end with a slash; stream id 42
        // gives a URL ending in "/42.ts".
        player.setMediaItem(MediaItem.fromUri(serverUrl + "live/" + username + "/" + password + "/" + channel.getStreamId() + ".ts"));
        player.prepare();
        // Each play adds a new history row with the current time for the active profile, even for
        // the channel already playing.
        WatchedChannel watched = new WatchedChannel();
        watched.setStreamId(channel.getStreamId());
        watched.setTimestamp(System.currentTimeMillis());
        watched.setProfile(activeProfile);
        db.watchedChannelDao().insert(watched);

        ((TextView) findViewById(R.id.channel_number)).setText(String.valueOf(channel.getNum()));
        ((TextView) findViewById(R.id.channel_name)).setText(channel.getName());
        ((TextView) findViewById(R.id.current_program)).setText(channel.getCurrentProgramTitle());
        // The bar shows the programme title showChannels last attached; a null title shows as
        // empty text.
        findViewById(R.id.channel_info_bar).setVisibility(View.VISIBLE);
        // Redrawing hands the new active channel number to the adapter and looks every current
        // programme up again.
        showChannels(channels);
    }

    /**
     * The database row for this stream and profile, not the channel's own flag, decides which way
     * the toggle goes.
     */
    private boolean toggleFavorite(View row) {
        Channel channel = channels.get(position(row));
        FavoriteChannel favorite = db.favoriteChannelDao().getOne(channel.getStreamId(), activeProfile);
        // No row means it was not a favourite yet, so the in-memory flag becomes true before the
        // insert below.
        channel.setFavorite(favorite == null);
        if (favorite != null) {
            // With FAVORITOS shown, the channel stays listed until the category is opened again;
            // only its row is redrawn.
            db.favoriteChannelDao().delete(favorite);
        } else {
            favorite = new FavoriteChannel();
            favorite.setStreamId(channel.getStreamId());
            favorite.setFavorite(true);
            favorite.setProfile(activeProfile);
            db.favoriteChannelDao().insert(favorite);
        }
        channelsView.getAdapter().notifyItemChanged(position(row));
        // true tells the view the event was handled.
        return true;
    }

    /**
     * Fills the panel from one instant: the name, the current programme and its description, and
     * the following three from getNext, getNext2 and getNext3; a missing programme leaves its line
     * empty.
     */
    private void showEpg(Channel channel) {
        long now = System.currentTimeMillis();
        EpgProgram current = db.epgProgramDao().getCurrent(channel.getEpgId(), now);
        ((TextView) findViewById(R.id.channeldetails_title)).setText(channel.getName());
        ((TextView) findViewById(R.id.channeldetails_currentprogram)).setText(programLine(current));
        ((TextView) findViewById(R.id.channeldetails_currentprogramdetails)).setText(current == null ? null : current.getDescription());
        ((TextView) findViewById(R.id.channeldetails_nextprogram1)).setText(programLine(db.epgProgramDao().getNext(channel.getEpgId(), now)));
        ((TextView) findViewById(R.id.channeldetails_nextprogram2)).setText(programLine(db.epgProgramDao().getNext2(channel.getEpgId(), now)));
        ((TextView) findViewById(R.id.channeldetails_nextprogram3)).setText(programLine(db.epgProgramDao().getNext3(channel.getEpgId(), now)));
        channelDetails.setVisibility(View.VISIBLE);
    }

    /**
     * The start time in the device's default locale and time zone, two spaces, then the title: a
     * programme starting at 20:30 called News gives "20:30  News"; null gives null.
     */
    private static String programLine(EpgProgram program) {
        return program == null ? null : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(program.getStart()) + "  " + program.getTitle();
    }

    /** With the selector hidden, any key but Back brings it back. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The null check covers onCreate leaving early. Both the down and the up of the key are
        // swallowed and the selector appears on the up, so the key that brings it back does not
        // also act on a row.
        if (channelSelector != null && channelSelector.getVisibility() != View.VISIBLE && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) channelSelector.setVisibility(View.VISIBLE);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Back closes the EPG, then hides the selector over a playing channel, then leaves. */
    @Override
    public void onBackPressed() {
        // Example with the EPG open over a playing channel: the first Back closes the EPG, the
        // second hides the selector, the third leaves. With nothing playing, the selector cannot
        // be hidden.
        if (channelDetails.getVisibility() == View.VISIBLE) {
            channelDetails.setVisibility(View.GONE);
        } else if (activeChannel != null && channelSelector.getVisibility() == View.VISIBLE) {
            channelSelector.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // resumeOnStart is false until the first stop, so the first start leaves the player as
        // onCreate set it.
        if (player != null && resumeOnStart) player.play();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            // Saved before pause, since pause clears playWhenReady.
            resumeOnStart = player.getPlayWhenReady();
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is not used after release.
        if (player != null) player.release();
    }
}
