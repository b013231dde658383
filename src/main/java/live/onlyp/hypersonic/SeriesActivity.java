/*
 * Shows one series' detail screen: it loads the series row from the local database by series id or
 * by num, fills the text views, and starts background threads that fetch TMDB metadata and a
 * trailer and, through XtreamAPI, the season and episode lists. The fetched seasons are published
 * to seriesSeasons on the UI thread, after which selectSeason builds the episode row and
 * playEpisode launches either MediaPlayerActivity or an external viewer. Favorites, watched
 * episodes and the selected season are stored per profile, keyed by the active_profile preference
 * read in onCreate. onResume reloads the seasons so watched flags refresh after playback.
 */
package live.onlyp.hypersonic;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKey;

import crypto.CipherConfig;
import crypto.CipherHelper;
import crypto.KeyStoreManager;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import live.onlyp.hypersonic.apiservices.DnsSetting;
import live.onlyp.hypersonic.apiservices.SeriesEpisodeAPI;
import live.onlyp.hypersonic.apiservices.TMDBAPI;
import live.onlyp.hypersonic.apiservices.TMDBEntry;
import live.onlyp.hypersonic.apiservices.TMDBResponseAPI;
import live.onlyp.hypersonic.apiservices.TMDBVideosResponseAPI;
import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.FavoriteSeries;
import live.onlyp.hypersonic.db.Series;
import live.onlyp.hypersonic.db.SeriesEpisode;
import live.onlyp.hypersonic.db.SeriesSeason;
import live.onlyp.hypersonic.db.WatchedSeries;
import live.onlyp.hypersonic.db.WatchedSeriesEpisode;

/**
 * Intent extras: ARG_SERIES_ID takes priority over ARG_SERIES_NUM, and with neither only the
 * recommendations row is built. ARG_AUTO_CONTINUEWATCHING starts the last watched episode as soon
 * as the seasons have loaded.
 */
public class SeriesActivity extends AppCompatActivity {
    public static final String ARG_SERIES_ID = "series_id";
    public static final String ARG_AUTO_CONTINUEWATCHING = "auto_continuewatching";
    public static final String ARG_SERIES_NUM = "series_num";
    Series series;
    Button playTrailerButton;
    /**
     * Set by the loadInfo thread from the first TMDB video result and read when the trailer button
     * is clicked; the button stays hidden until it is set.
     */
    String trailerYoutubeKey;
    boolean isFavorite;
    Button favoriteButton;
    Button continueWatchingButton;
    /**
     * Row returned by getLastWatched for this series and profile; its episode id is matched
     * against the fetched episodes to find lastWatched.
     */
    WatchedSeriesEpisode lastWatchedEpisode;
    SeriesEpisode lastWatched;
    /**
     * First episode of the selected season whose watched flag is false; it is passed to the
     * episode adapter and used as the scroll target.
     */
    SeriesEpisode firstUnwatched;
    /**
     * Seasons in sorted order, null until the first successful load posts them on the UI thread.
     * Indices into this list, not season numbers, are what selectSeason, positionOf and the player
     * intent use.
     */
    List<SeriesSeason> seriesSeasons;
    /**
     * Zero-based index into seriesSeasons, restored from the stored WatchedSeries row, or 0 when
     * no row exists.
     */
    int seasonToSelect;
    /**
     * Every favorite and watched query and insert is scoped by this profile id.
     */
    int activeProfile;
    /**
     * Shuffled same-category series for the bottom row; the click listener indexes into it by
     * adapter position, so it must stay the same list the adapter was given.
     */
    List<Series> recommendedSeries;

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);

        playTrailerButton = (Button) findViewById(R.id.playTrailerButton);
        // Hidden until loadInfo finds a trailer key.
        playTrailerButton.setVisibility(View.GONE);

        favoriteButton = findViewById(R.id.addToFavButton);
        continueWatchingButton = findViewById(R.id.continueWatchingButton);

        // Get current active profile
        SharedPreferences prefs = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE);
        activeProfile = prefs.getInt("active_profile", 1);

        // ARG_SERIES_NUM is used only when the id extra is absent or 0, as when a recommendation
        // is opened from this screen.
        if (getIntent().getIntExtra(ARG_SERIES_ID, 0) != 0 || getIntent().getIntExtra(ARG_SERIES_NUM, 0) != 0) {
            if (getIntent().getIntExtra(ARG_SERIES_ID, 0) != 0) {
                series = DatabaseClient.getInstance(this).getAppDatabase().seriesDao().getOneBySeriesId(getIntent().getIntExtra(ARG_SERIES_ID, 0));
            }
            else {
                series = DatabaseClient.getInstance(this).getAppDatabase().seriesDao().getOneByNum(getIntent().getIntExtra(ARG_SERIES_NUM, 0));
            }

            // The favorite row is per series and profile; isFavorite is true only when a row
            // exists and its flag is set, so a row left at false after removal reads as not
            // favorite.
            FavoriteSeries favoriteSeries = series != null
                    ? DatabaseClient.getInstance(this).getAppDatabase().favoriteSeriesDao().getOne(series.getSeriesId(), activeProfile)
                    : null;
            isFavorite = series != null && favoriteSeries != null && favoriteSeries.isFavorite();

            // Wrapped on its own so a failure while setting up the button does not skip the detail
            // fill below.
            try {
                favoriteButton.setText(isFavorite ? R.string.removeFromFavorites : R.string.addToFavorites);
                favoriteButton.setEnabled(true);
            } catch (Exception ignored) {}

            // If series is null, the first getter throws and the rest of this block, including the
            // listeners and loadInfo, is skipped. The stored rating is doubled and printed with
            // one decimal, e.g. 4.3 becomes "8.6"; loadInfo later replaces it with TMDB's vote
            // average.
            try {
                ((TextView) findViewById(R.id.seriesTitle)).setText(series.getName());
                ((TextView) findViewById(R.id.seriesPlot)).setText(series.getPlot());
                ((TextView) findViewById(R.id.seriesCast)).setText(series.getCast());
                ((TextView) findViewById(R.id.seriesRating)).setText(String.format("%.1f", (float)series.getRating() * 2.0f));
                ((TextView) findViewById(R.id.seriesGenre)).setText(series.getGenre());

                // Load backdrop image
                if (series.getBackdrop() != null && !series.getBackdrop().replaceAll(" ", "").equals("")) {
                    // Only a backdrop string that is non-empty after removing spaces is loaded;
                    // loadInfo may later overwrite this image with a TMDB one.
                    Picasso.get().load(series.getBackdrop()).placeholder(R.drawable.backdrop_placeholder).into((ImageView) findViewById(R.id.seriesBackdrop));
                }

                // Runs on its own thread; its results reach the views later through runOnUiThread,
                // overwriting plot, genre, rating and backdrop.
                loadInfo();

                // Disables the button during the database write so repeated clicks cannot toggle
                // twice. Removal updates the existing row's flag to false rather than deleting it,
                // while adding inserts a new row for this series and profile.
                favoriteButton.setOnClickListener(v -> {
                    favoriteButton.setEnabled(false);
                    if (isFavorite) {
                        FavoriteSeries favoriteSeries1 = DatabaseClient.getInstance(SeriesActivity.this).getAppDatabase().favoriteSeriesDao().getOne(series.getSeriesId(), activeProfile);
                        favoriteSeries1.setFavorite(false);
                        DatabaseClient.getInstance(SeriesActivity.this).getAppDatabase().favoriteSeriesDao().update(favoriteSeries1);
                        isFavorite = false;
                        favoriteButton.setText(R.string.addToFavorites);
                    }
                    else {
                        FavoriteSeries favoriteSeries1 = new FavoriteSeries();
                        favoriteSeries1.setSeriesId(series.getSeriesId());
                        favoriteSeries1.setFavorite(true);
                        favoriteSeries1.setProfile(activeProfile);
                        DatabaseClient.getInstance(SeriesActivity.this).getAppDatabase().favoriteSeriesDao().insert(favoriteSeries1);
                        isFavorite = true;
                        favoriteButton.setText(R.string.removeFromFavorites);
                    }
                    favoriteButton.setEnabled(true);
                    favoriteButton.requestFocus();
                });

                // Passes the key found by loadInfo to YouTubePlayerActivity as video_id; reachable
                // only after the button has been made visible.
                playTrailerButton.setOnClickListener(v -> {
                    Intent youtubeActIntent = new Intent(getApplicationContext(), YouTubePlayerActivity.class);
                    youtubeActIntent.putExtra("video_id", trailerYoutubeKey);
                    startActivity(youtubeActIntent);
                });
            } catch (Exception ignored) {}

            try {
                // Starts the season load on a background thread; onResume starts another one as
                // well.
                loadSeriesInfo(series.getSeriesId());
            } catch (Exception ignored) {}
        }

        // Runs even with no series, in which case the recommendation query throws and the
        // exception is ignored.
        loadFeatured();
    }

    /**
     * Fetches series of the same category with a count of 50, shuffles them so each visit orders
     * them differently, and binds them to a horizontal SeriesAdapter; the trailing 2 is passed
     * through as it stands.
     */
    private void loadFeatured() {
        try {
            recommendedSeries = DatabaseClient.getInstance(this).getAppDatabase().seriesDao().getLasts(50, series.getCategoryId());
            Collections.shuffle(recommendedSeries);
        }
        catch (Exception ignored) {}

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.moviesList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        SeriesAdapter adapter = new SeriesAdapter(recommendedSeries, layoutManager, onSeriesSelectListener, 2);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens another SeriesActivity by num for the clicked recommendation and finishes this one, so
     * moving between recommendations replaces the screen rather than stacking it. The position
     * comes from the view holder stored in the view's tag.
     */
    private final View.OnClickListener onSeriesSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int itemPosition = ((RecyclerView.ViewHolder) view.getTag()).getBindingAdapterPosition();
            Series selectedSeries = recommendedSeries.get(itemPosition);
            Intent seriesActivityIntent = new Intent(getApplicationContext(), SeriesActivity.class);
            seriesActivityIntent.putExtra(SeriesActivity.ARG_SERIES_NUM, selectedSeries.getNum());
            startActivity(seriesActivityIntent);
            SeriesActivity.this.finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reloads seasons each time the screen returns, e.g. after MediaPlayerActivity closes,
            // so watched flags, lastWatched and the continue button reflect the new history.
            loadSeriesInfo(series.getSeriesId());
        } catch (Exception ignored) {}
    }

    @SuppressLint("SetTextI18n")
    private void loadSeriesInfo(int seriesId) {
        // Runs network and database work on a new thread, then hands results to the UI thread in
        // two posts: the first assigns seriesSeasons, the second builds the continue button and
        // season list. Both go through runOnUiThread in that order, so the new seasons are already
        // assigned when the adapter and selectSeason read them.
        new Thread(() -> {
            // The key alias and cipher must match those used when the credentials were saved,
            // since every stored value is decrypted with them.
            KeyStoreManager keyStoreManager = new KeyStoreManager(getApplicationContext());
            SecretKey secretKey = keyStoreManager.getSecretKey("IPTVHypersonic", null);
            CipherHelper helper = new CipherHelper(CipherConfig.SYMMETRIC);

            SharedPreferences prefs = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE);
            // Server, username and password are required; the DNS values are decrypted only inside
            // that check and passed to DnsSetting as they come.
            String server = prefs.getString("x98fqqwdok", null);
            String username = prefs.getString("username", null);
            String password = prefs.getString("password", null);
            String dnsQuery = prefs.getString("dnsQuery", null);
            String dnsPrimary = prefs.getString("dnsPrimary", null);
            String dnsSecondary = prefs.getString("dnsSecondary", null);

            // Missing credentials skip the fetch and open LoginActivity instead; seriesSeasons is
            // then left as it was.
            if (server != null && username != null && password != null) {
                server = helper.decrypt(server, secretKey);
                username = helper.decrypt(username, secretKey);
                password = helper.decrypt(password, secretKey);
                dnsQuery = helper.decrypt(dnsQuery, secretKey);
                dnsPrimary = helper.decrypt(dnsPrimary, secretKey);
                dnsSecondary = helper.decrypt(dnsSecondary, secretKey);

                DnsSetting dnsSettings = new DnsSetting(dnsQuery, dnsPrimary, dnsSecondary);
                XtreamAPI xtreamAPI = new XtreamAPI(server, username, password, dnsSettings);

                // Built locally so the UI thread receives a complete, sorted list in one
                // assignment rather than a list still being filled in the background.
                List<SeriesSeason> seasons = new ArrayList<>();
                // The last watched row is fetched before the loop so each episode can be compared
                // with it as it is built.
                try {
                    // Get series info
                    HashMap<String, List<SeriesEpisodeAPI>> episodes = xtreamAPI.getSeriesInfo(seriesId).getSeasons();

                    // Get last watched episode
                    lastWatchedEpisode = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().watchedSeriesEpisodeDao().getLastWatched(series.getSeriesId(), activeProfile);

                    // Each map key is a season number as a string, e.g. "2", parsed for both the
                    // episode's season and the SeriesSeason number; a non-numeric key throws and
                    // ends the whole loop, keeping the seasons built so far unsorted.
                    for (Map.Entry<String, List<SeriesEpisodeAPI>> entry : episodes.entrySet()) {
                        List<SeriesEpisode> seasonEpisodes = new ArrayList<>();
                        for (SeriesEpisodeAPI episodeAPI : entry.getValue()) {
                            SeriesEpisode episode = new SeriesEpisode();
                            episode.setId(episodeAPI.getId());
                            episode.setEpisodeNum(episodeAPI.getEpisode_num());
                            episode.setSeasonNum(Integer.parseInt(entry.getKey()));
                            episode.setTitle(episodeAPI.getTitle());
                            episode.setContainerExtension(episodeAPI.getContainer_extension());
                            episode.setCover(episodeAPI.getInfo().getMovie_image());
                            episode.setSeriesId(seriesId);

                            // Watched state comes from the local table per episode id and profile,
                            // so it reflects plays recorded for this profile.
                            WatchedSeriesEpisode watchedEpisode = DatabaseClient.getInstance(this).getAppDatabase().watchedSeriesEpisodeDao().getOne(Integer.parseInt(episodeAPI.getId()),activeProfile);
                            episode.setWatched(watchedEpisode != null && watchedEpisode.isWatched());

                            seasonEpisodes.add(episode);
                            // lastWatched becomes the episode object from this load, so positionOf
                            // can find it by id in the new lists.
                            if (lastWatchedEpisode != null && Integer.parseInt(episodeAPI.getId()) == lastWatchedEpisode.getEpisodeId()) {
                                lastWatched = episode;
                            }
                        }

                        SeriesSeason seriesSeason = new SeriesSeason();
                        seriesSeason.setNumber(Integer.parseInt(entry.getKey()));
                        seriesSeason.setEpisodes(seasonEpisodes);

                        // contains relies on SeriesSeason's equality; a season equal to one
                        // already added is dropped.
                        if (!seasons.contains(seriesSeason)) {
                            seasons.add(seriesSeason);
                        }
                    }
                    // Sorting uses SeriesSeason's natural order; positions in this sorted list are
                    // what get stored as the selected season.
                    Collections.sort(seasons);
                } catch (Exception ignored) {}
                // Published on the UI thread, which is where the season list is read.
                runOnUiThread(() -> seriesSeasons = seasons);
            } else {
                // Toasts must be shown from the UI thread
                runOnUiThread(() -> Toast.makeText(SeriesActivity.this, "Vamos precisar que você acesse sua conta.", Toast.LENGTH_SHORT).show());
                startActivity(new Intent(SeriesActivity.this, LoginActivity.class));
            }

            // Runs in both branches; the stored selection is a list position, so it is only
            // meaningful against the same sorted seasons.
            WatchedSeries watchedSeries = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().watchedSeriesDao().getOne(seriesId,activeProfile);
            if (watchedSeries != null) {
                seasonToSelect = watchedSeries.getSelectedSeason();
            } else {
                seasonToSelect = 0;
            }

            // Runs after the seriesSeasons post; if lastWatched is null the continue button keeps
            // its layout state.
            runOnUiThread(() -> {
                if (lastWatched != null) {
                    // Label shows season and episode numbers, e.g. "Continuar - S2 E5" for season
                    // 2 episode 5.
                    continueWatchingButton.setText("Continuar - S" + lastWatched.getSeasonNum() + " E" + lastWatched.getEpisodeNum());
                    continueWatchingButton.setVisibility(View.VISIBLE);
                    // Passes the zero-based positions of the episode and its season in the sorted
                    // lists. playLast true resumes from the saved position without asking.
                    continueWatchingButton.setOnClickListener(v -> {
                        int[] position = positionOf(lastWatched);
                        playEpisode(lastWatched, position[0], position[1], true);
                    });
                    // The extra is removed before playing so the reload in onResume does not start
                    // the episode again.
                    if (getIntent().getBooleanExtra(ARG_AUTO_CONTINUEWATCHING, false)) {
                        getIntent().removeExtra(ARG_AUTO_CONTINUEWATCHING);
                        int[] position = positionOf(lastWatched);
                        playEpisode(lastWatched, position[0], position[1],true);
                    }
                }

                // Seasons list
                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.seasonsListRecyclerView);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                SeasonsListAdapter adapter = new SeasonsListAdapter(seriesSeasons, view -> {
                    // Season clicks use the layout position of the tapped holder as the index into
                    // seriesSeasons.
                    int itemPosition = ((RecyclerView.ViewHolder) view.getTag()).getLayoutPosition();
                    selectSeason(itemPosition);
                });
                recyclerView.setAdapter(adapter);
                // Restores the stored selection; selectSeason ignores an index past the end.
                selectSeason(seasonToSelect);
            });
        }).start();
    }

    /**
     * Returns {episodeIndex, seasonIndex} by id lookup in seriesSeasons, e.g. an episode at index
     * 4 of the second sorted season gives {4, 1}.
     */
    private int[] positionOf(SeriesEpisode episode) {
        for (int s = 0; s < seriesSeasons.size(); s++) {
            List<SeriesEpisode> episodes = seriesSeasons.get(s).getEpisodes();
            for (int e = 0; e < episodes.size(); e++) {
                if (episodes.get(e).getId().equals(episode.getId())) {
                    return new int[]{e, s};
                }
            }
        }
        // Without a match, falls back to the numbers minus one, so episode 5 of season 2 also
        // gives {4, 1}; this equals the list positions only when seasons and episodes are numbered
        // consecutively from 1.
        return new int[]{episode.getEpisodeNum() - 1, episode.getSeasonNum() - 1};
    }

    @SuppressLint("DefaultLocale")
    private void loadInfo() {
        // Searches TMDB by the series' clear name and uses only the first result; with no results
        // nothing changes. A second request for that result's videos sets the trailer key.
        new Thread(() -> {
            TMDBAPI tmdbAPI = new TMDBAPI();
            TMDBResponseAPI seriesInfo = tmdbAPI.getSeriesInfo(series.getClearName());
            if (seriesInfo != null && seriesInfo.getTotal_results() > 0) {
                TMDBEntry seriesTMDB = seriesInfo.getResults().get(0);
                // TMDB's vote average is shown unscaled with one decimal, unlike the doubled local
                // rating from onCreate.
                runOnUiThread(() -> {
                    ((TextView) findViewById(R.id.seriesPlot)).setText(seriesTMDB.getOverview());
                    ((TextView) findViewById(R.id.seriesGenre)).setText(seriesTMDB.getGenre());
                    ((TextView) findViewById(R.id.seriesRating)).setText(String.format("%.1f", seriesTMDB.getVote_average()));
                    ((TextView) findViewById(R.id.seriesRelease)).setText(seriesTMDB.getFirst_air_date_BR());
                    try {
                        // Prefers the TMDB backdrop, then the poster, each appended to the
                        // StaticLoader.TMDBW1920() prefix; with neither, the return ends only this
                        // UI lambda and leaves the image from onCreate in place.
                        if (seriesTMDB.getBackdrop_path() != null) {
                            Picasso.get().load(StaticLoader.TMDBW1920() + seriesTMDB.getBackdrop_path()).placeholder(R.drawable.backdrop_placeholder).into((ImageView) findViewById(R.id.seriesBackdrop));
                        } else {
                            if (seriesTMDB.getPoster_path() != null) {
                                Picasso.get().load(StaticLoader.TMDBW1920() + seriesTMDB.getPoster_path()).placeholder(R.drawable.backdrop_placeholder).into((ImageView) findViewById(R.id.seriesBackdrop));
                            } else {
                                return;
                            }
                        }
                    }
                    catch (Exception ignored) {}
                });
                // Only the first video's key is used; an empty or missing result list leaves the
                // trailer button hidden.
                TMDBVideosResponseAPI videosResponse = new TMDBAPI().getSeriesTrailer(seriesTMDB.getId());
                if (videosResponse != null && videosResponse.getResults() != null) {
                    if (videosResponse.getResults().size() > 0) {
                        trailerYoutubeKey = videosResponse.getResults().get(0).getKey();
                        runOnUiThread(() -> {
                            playTrailerButton.setVisibility(View.VISIBLE);
                            playTrailerButton.setEnabled(true);
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * episodeNumber and seasonNumber are zero-based list positions, forwarded to the player as
     * episode_position and season_number. playLast true resumes at the saved position without
     * asking; false asks first when a saved position exists.
     */
    private void playEpisode(SeriesEpisode episode, int episodeNumber, int seasonNumber, boolean playLast) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE);

        // External player is OFF
        if (!prefs.getBoolean("externalPlayer",false)) {
            // Add to watch history
            WatchedSeriesEpisode watchedSeriesEpisode = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().watchedSeriesEpisodeDao().getOne(Integer.parseInt(episode.getId()), activeProfile);

            // The row is looked up before any insert so its saved position can drive the resume
            // choice below; a new row is added only when none exists, leaving an existing row and
            // its position untouched.
            if (watchedSeriesEpisode == null) {
                try {
                    WatchedSeriesEpisode newWatchedEpisode = new WatchedSeriesEpisode();
                    newWatchedEpisode.setEpisodeId(Integer.parseInt(episode.getId()));
                    newWatchedEpisode.setSeriesId(series.getSeriesId());
                    newWatchedEpisode.setProfile(activeProfile);
                    newWatchedEpisode.setWatched(true);
                    DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().watchedSeriesEpisodeDao().insert(newWatchedEpisode);
                } catch (Exception ignored) {}
            }
            // Marks the series watched and stamps the current time; this row is the one
            // selectSeason creates when a season is first selected.
            WatchedSeries watchedSeries = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().watchedSeriesDao().getOne(series.getSeriesId(), activeProfile);
            watchedSeries.setWatched(true);
            watchedSeries.setTimestamp(System.currentTimeMillis());
            DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().watchedSeriesDao().update(watchedSeries);

            Intent mediaPlayerIntent = new Intent(getApplicationContext(), MediaPlayerActivity.class);
            mediaPlayerIntent.putExtra("media_title", episode.getTitle());
            mediaPlayerIntent.putExtra("media_type", "series");
            mediaPlayerIntent.putExtra("stream_id", episode.getId());
            mediaPlayerIntent.putExtra("container_extension", episode.getContainerExtension());
            mediaPlayerIntent.putExtra("series_id", series.getSeriesId());
            mediaPlayerIntent.putExtra("season_number", seasonNumber);
            mediaPlayerIntent.putExtra("episode_position", episodeNumber);
            mediaPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A saved position of 0 means there is nothing to resume, so playback starts from the
            // beginning.
            if (watchedSeriesEpisode != null && watchedSeriesEpisode.getCurrentPosition() != 0) {
                if (!playLast) {
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);

                    dialogBuilder.setTitle("Você acessou este episódio antes");
                    dialogBuilder.setMessage("Deseja continuar assistindo de onde parou?");
                    dialogBuilder.setCancelable(true);
                    // Yes adds the saved position as playback_position before starting; No starts
                    // the same intent without it.
                    dialogBuilder.setPositiveButton("SIM", (dialog, which) -> {
                        mediaPlayerIntent.putExtra("playback_position", watchedSeriesEpisode.getCurrentPosition());
                        startActivity(mediaPlayerIntent);
                        dialog.cancel();
                    });
                    dialogBuilder.setNegativeButton("NÃO", (dialog, which) -> {
                        startActivity(mediaPlayerIntent);
                        dialog.cancel();
                    });

                    AlertDialog dialog = dialogBuilder.show();
                    Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    // Focus goes to the yes button so confirming the dialog resumes by default.
                    positiveButton.requestFocus();
                } else {
                    mediaPlayerIntent.putExtra("playback_position", watchedSeriesEpisode.getCurrentPosition());
                    startActivity(mediaPlayerIntent);
                }
            } else {
                startActivity(mediaPlayerIntent);
            }
        }
        // External player is ON
        else {
            KeyStoreManager keyStoreManager = new KeyStoreManager(getApplicationContext());
            // Creates the key on first use so getSecretKey below has one to return.
            if (!keyStoreManager.containsAlias("IPTVHypersonic")) {
                keyStoreManager.generateKey("IPTVHypersonic", null);
            }
            SecretKey secretKey = keyStoreManager.getSecretKey("IPTVHypersonic", null);
            CipherHelper helper = new CipherHelper(CipherConfig.SYMMETRIC);

            String server = prefs.getString("x98fqqwdok", null);
            String username = prefs.getString("username", null);
            String password = prefs.getString("password", null);

            if (server != null && username != null && password != null) {
                server = helper.decrypt(server, secretKey);
                username = helper.decrypt(username, secretKey);
                password = helper.decrypt(password, secretKey);

                // Builds the stream URL from the decrypted values, e.g. server S, user U, password
                // P, id 123 and extension mkv give S followed by "series/U/P/123.mkv"; the server
                // string is used as stored, so it must supply its own trailing slash.
                String videoURL = server + "series/" + username + "/" + password + "/" + episode.getId() + "." + episode.getContainerExtension();
                Intent mediaPlayerIntent = new Intent(Intent.ACTION_VIEW);
                // Handed through ACTION_VIEW to whichever app handles video types.
                mediaPlayerIntent.setDataAndType(Uri.parse(videoURL), "video/*");
                try {
                    // Add to watch history
                    WatchedSeries watchedSeries = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().watchedSeriesDao().getOne(series.getSeriesId(), activeProfile);
                    watchedSeries.setWatched(true);
                    watchedSeries.setTimestamp(System.currentTimeMillis());
                    DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().watchedSeriesDao().update(watchedSeries);

                    // Unlike the internal-player branch, this inserts a watched row without first
                    // looking one up.
                    WatchedSeriesEpisode watchedSeriesEpisode = new WatchedSeriesEpisode();
                    watchedSeriesEpisode.setEpisodeId(Integer.parseInt(episode.getId()));
                    watchedSeriesEpisode.setSeriesId(series.getSeriesId());
                    watchedSeriesEpisode.setProfile(activeProfile);
                    watchedSeriesEpisode.setWatched(true);
                    DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().watchedSeriesEpisodeDao().insert(watchedSeriesEpisode);

                    startActivity(mediaPlayerIntent);
                } catch (Exception e) {
                    // Reached on any exception from the history writes or from startActivity, such
                    // as no app being able to open the URL.
                    Toast.makeText(getApplicationContext(), "Não foi possível iniciar o player externo.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Stores the chosen position as this profile's selected season, finds the first unwatched
     * episode in it, and binds that season's episodes to the horizontal list.
     */
    private void selectSeason(int seasonPosition) {
        // Returns without change for no seasons or an index beyond the last, e.g. index 3 with 3
        // seasons, since 3 - 1 < 3.
        if (seriesSeasons == null || seriesSeasons.size() == 0 || seriesSeasons.size() - 1 < seasonPosition) {
            return;
        }

        try {
            // Set selected season to local DB
            WatchedSeries watchedSeries = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().watchedSeriesDao().getOne(series.getSeriesId(),activeProfile);
            // Updates the stored row when one exists, otherwise creates it unwatched so
            // playEpisode later finds a row for this series and profile.
            if (watchedSeries != null) {
                watchedSeries.setSelectedSeason(seasonPosition);
                DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().watchedSeriesDao().update(watchedSeries);
            } else {
                watchedSeries = new WatchedSeries();
                watchedSeries.setSeriesId(series.getSeriesId());
                watchedSeries.setWatched(false);
                watchedSeries.setSelectedSeason(seasonPosition);
                watchedSeries.setProfile(activeProfile);
                DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().watchedSeriesDao().insert(watchedSeries);
            }
        }
        catch (Exception ignored) {}

        // Get first unwatched episode
        for (SeriesEpisode episode : seriesSeasons.get(seasonPosition).getEpisodes()) {
            // Stops at the first episode whose watched flag is false; if every episode is watched,
            // firstUnwatched keeps its earlier value.
            if (!episode.isWatched()) {
                firstUnwatched = episode;
                break;
            }
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.episodesRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        if (seriesSeasons.size() > 0) {
            // Copied into a final variable for the click lambda.
            final int seasonPositionF = seasonPosition;
            EpisodesListAdapter adapter = new EpisodesListAdapter(seriesSeasons.get(seasonPosition).getEpisodes(), firstUnwatched, view -> {
                int episodePosition = ((RecyclerView.ViewHolder) view.getTag()).getBindingAdapterPosition();
                // Episode clicks pass playLast false, so a saved position brings up the resume
                // dialog.
                playEpisode(seriesSeasons.get(seasonPositionF).getEpisodes().get(episodePosition), episodePosition, seasonPositionF, false);
            });
            recyclerView.setAdapter(adapter);

            if (firstUnwatched != null) {
                // Scrolls so the first unwatched episode is in view; indexOf gives -1 when that
                // episode is not in this season's list.
                recyclerView.scrollToPosition(seriesSeasons.get(seasonPosition).getEpisodes().indexOf(firstUnwatched));
            }
        }
    }

}
