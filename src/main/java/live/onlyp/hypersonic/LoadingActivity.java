/*
 * Decides at launch whether the local catalogue needs downloading, downloads it if so, then opens
 * MainActivity. onCreate sends a user without stored credentials to LoginActivity and skips
 * loading when content is already stored, unless force_loading is 1. load starts an attempt made
 * of three category requests through ServerService, whose callbacks come from categories, and a
 * thread running loadCatalogue. Each success calls step and each failure calls failed, and both
 * ignore replies from older attempts. The fourth step of the latest attempt opens home; a failure
 * shows an error with a retry button that calls load again.
 */
package live.onlyp.hypersonic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Consumer;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.SecretKey;

import crypto.CipherConfig;
import crypto.CipherHelper;
import crypto.KeyStoreManager;
import live.onlyp.hypersonic.apiservices.ChannelAPI;
import live.onlyp.hypersonic.apiservices.DnsSetting;
import live.onlyp.hypersonic.apiservices.EpgAPI;
import live.onlyp.hypersonic.apiservices.EpgAPIEntry;
import live.onlyp.hypersonic.apiservices.MovieAPI;
import live.onlyp.hypersonic.apiservices.ServerService;
import live.onlyp.hypersonic.apiservices.VolleyCallback;
import live.onlyp.hypersonic.db.AppDatabase;
import live.onlyp.hypersonic.db.Channel;
import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.EpgProgram;
import live.onlyp.hypersonic.db.Movie;
import live.onlyp.hypersonic.db.Series;

public class LoadingActivity extends AppCompatActivity {
    public static final String NTV_LIB = "hypersonic";

    private TextView loadingMessage;
    /**
     * Its visibility doubles as the attempt's state: visible while loading, hidden once failed has
     * put up the error, which progress checks.
     */
    private ProgressBar loadingProgress;
    private View loadingErrorImage, retryButton;
    /**
     * Written by the category callbacks and by the catalogue thread.
     */
    private AppDatabase db;
    /**
     * Decrypted again at the start of every load, so a retry reads the stored values afresh.
     */
    private String server, username, password;
    /**
     * Built from three encrypted preference values and handed to XtreamAPI along with the account.
     */
    private DnsSetting dnsSetting;
    // the three category lists and the panel's catalogue; the home screen opens when all four of the
    // latest attempt are in (a retry may start while an earlier attempt's replies are still arriving)
    private int pending, attempt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE);
        // Only the presence of the encrypted values is checked here; decrypting waits for load.
        if (prefs.getString("username", null) == null || prefs.getString("password", null) == null) {
            // finish takes this screen off the back stack, so Back from login does not return to
            // it.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.loading);
        loadingMessage = findViewById(R.id.loadingMessage);
        loadingProgress = findViewById(R.id.loadingProgress);
        loadingErrorImage = findViewById(R.id.loadingErrorImage);
        retryButton = findViewById(R.id.retryButton);
        // Retry starts a full new attempt; all four parts are requested again, including those
        // that had already succeeded.
        retryButton.setOnClickListener(v -> load());

        db = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase();
        // Loading is skipped when at least one channel or one movie is stored, unless the intent
        // carries force_loading = 1; series alone don't count. A database with 0 channels and 1
        // movie opens home directly.
        if (getIntent().getIntExtra("force_loading", 0) != 1 && (db.channelDao().countTotal() > 0 || !db.movieDao().getFirsts(1).isEmpty())) {
            openHome();
        } else {
            load();
        }
    }

    /**
     * Runs on the UI thread, from onCreate or from the retry button.
     */
    private void load() {
        SharedPreferences prefs = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE);
        // Same alias and null password as LivePlayerActivity, so both screens decrypt with one
        // key.
        KeyStoreManager keyStoreManager = new KeyStoreManager(getApplicationContext());
        if (!keyStoreManager.containsAlias("IPTVHypersonic")) {
            keyStoreManager.generateKey("IPTVHypersonic", null);
        }
        SecretKey key = keyStoreManager.getSecretKey("IPTVHypersonic", null);
        CipherHelper cipherHelper = new CipherHelper(CipherConfig.DEFAULT);
        server = cipherHelper.decrypt(prefs.getString("x98fqqwdok", null), key);
        username = cipherHelper.decrypt(prefs.getString("username", null), key);
        password = cipherHelper.decrypt(prefs.getString("password", null), key);
        // The three DNS values are stored encrypted like the account and are decrypted the same
        // way.
        dnsSetting = new DnsSetting(cipherHelper.decrypt(prefs.getString("dnsQuery", null), key),
                cipherHelper.decrypt(prefs.getString("dnsPrimary", null), key),
                cipherHelper.decrypt(prefs.getString("dnsSecondary", null), key));

        // Example: attempt 1 fails and retry makes attempt 2 with pending reset to 4; a late
        // success from attempt 1 then calls step(1), which leaves pending at 4.
        int current = ++attempt;
        pending = 4;
        // Clearing a previous error and showing the bar again also lets progress update the screen
        // once more.
        loadingErrorImage.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.setProgress(0);
        loadingMessage.setText("Carregando categorias...");
        // Each kind of category is stored through its own DAO's updateAll, with the delivered
        // array wrapped as a list.
        ServerService.getChCategories(this, username, password, categories(current, list -> db.channelCategoryDao().updateAll(Arrays.asList(list))));
        ServerService.getMovieCategories(this, username, password, categories(current, list -> db.movieCategoryDao().updateAll(Arrays.asList(list))));
        ServerService.getSeriesCategories(this, username, password, categories(current, list -> db.seriesCategoryDao().updateAll(Arrays.asList(list))));
        // XtreamAPI returns its lists directly, so the whole catalogue runs on a new thread, away
        // from the UI thread.
        new Thread(() -> loadCatalogue(current)).start();
    }

    /** Live channels, movies, series and the guide from the panel, into the database (off the UI thread). */
    private void loadCatalogue(int current) {
        try {
            // One client serves four requests in order (channels, movies, series, guide), and
            // progress reports 20, 40, 60 and 80 percent before each.
            XtreamAPI xtreamAPI = new XtreamAPI(server, username, password, dnsSetting);
            progress("Carregando canais...", 20);
            // Each panel record becomes a database entity field by field; ids that arrive as
            // strings go through toInt.
            List<ChannelAPI> channelAPIs = xtreamAPI.getChannels();
            List<Channel> channels = new ArrayList<>();
            for (ChannelAPI c : channelAPIs) {
                Channel channel = new Channel();
                channel.setNum(c.getNum());
                channel.setName(c.getName());
                channel.setStreamId(c.getStream_id());
                channel.setLogoUrl(c.getStream_icon());
                channel.setEpgId(c.getEpg_channel_id());
                // A category id that isn't a number is stored as 0.
                channel.setCategoryId(toInt(c.getCategory_id()));
                channels.add(channel);
            }

            progress("Carregando filmes...", 40);
            List<Movie> movies = new ArrayList<>();
            for (MovieAPI m : xtreamAPI.getMovies()) {
                Movie movie = new Movie();
                movie.setNum(m.getNum());
                movie.setName(m.getName());
                movie.setStreamId(m.getStream_id());
                movie.setCover(m.getStream_icon());
                movie.setRating(m.getRating_5based());
                movie.setContainerExtension(m.getContainer_extension());
                movie.setCategoryId(toInt(m.getCategory_id()));
                // added is in seconds; multiplying by 1000L makes a long before any int overflow,
                // so 60 becomes 60000 ms, and a missing value becomes 0, the epoch.
                movie.setAdded(new Date(toInt(m.getAdded()) * 1000L));
                movies.add(movie);
            }

            progress("Carregando séries...", 60);
            List<Series> seriesList = new ArrayList<>();
            // Series come as raw JSON objects: getIntValue and getFloatValue give 0 for a missing
            // key, and getString gives null.
            for (JSONObject s : xtreamAPI.getSeries()) {
                Series series = new Series();
                series.setNum(s.getIntValue("num"));
                series.setName(s.getString("name"));
                series.setSeriesId(s.getIntValue("series_id"));
                series.setCategoryId(toInt(s.getString("category_id")));
                series.setCover(s.getString("cover"));
                series.setPlot(s.getString("plot"));
                series.setCast(s.getString("cast"));
                series.setDirector(s.getString("director"));
                series.setGenre(s.getString("genre"));
                series.setReleaseDate(s.getString("releaseDate"));
                series.setRating(s.getFloatValue("rating_5based"));
                series.setTrailer(s.getString("youtube_trailer"));
                // Same seconds-to-milliseconds conversion as added above.
                series.setLastModified(new Date(toInt(s.getString("last_modified")) * 1000L));
                JSONArray backdrops = s.getJSONArray("backdrop_path");
                // Only the first backdrop is kept; a missing or empty array gives null.
                series.setBackdrop(backdrops != null && !backdrops.isEmpty() ? backdrops.getString(0) : null);
                seriesList.add(series);
            }

            progress("Carregando guia de programação...", 80);
            EpgAPI epg = xtreamAPI.getEpg();
            List<EpgProgram> programs = new ArrayList<>();
            for (EpgAPIEntry e : epg.getProgrammes()) {
                EpgProgram program = new EpgProgram();
                program.setChannelId(e.getChannelId());
                program.setTitle(e.getTitle());
                program.setDescription(e.getDescription());
                // EpgAPIEntry supplies start and stop already as dates.
                program.setStart(e.getStartAsDate());
                program.setStop(e.getStopAsDate());
                programs.add(program);
            }

            // Nothing is written until all four lists are built, so a failed request leaves these
            // tables as they were. The writes then go in this order, and an exception in one
            // leaves the earlier ones written.
            db.channelDao().updateAll(channels);
            db.movieDao().updateAll(movies);
            db.seriesDao().updateAll(seriesList);
            db.epgProgramDao().updateAll(programs);
            // The catalogue counts as one of the four steps, posted to the UI thread where step
            // and failed run.
            runOnUiThread(() -> step(current));
        } catch (Exception e) {
            // a list the panel refused (null) or a failed request
            runOnUiThread(() -> failed(current));
        }
    }

    /** What ServerService hands one kind of categories to: stored, they count as one step; a failure shows the error. */
    private <T> VolleyCallback<T> categories(int current, Consumer<T> store) {
        return new VolleyCallback<T>() {
            @Override
            public void onSuccess(T categories) {
                // The store runs first, so the categories are in the database before step can open
                // home; a store that throws never reaches step.
                store.accept(categories);
                step(current);
            }

            @Override
            public void onFailure() {
                failed(current);
            }
        };
    }

    private void failed(int from) {
        // A failure from an older attempt is dropped, so it cannot cover a newer attempt's
        // progress with an error.
        if (from != attempt) return;
        // Hiding the bar also stops this attempt's later progress messages from overwriting the
        // error.
        loadingProgress.setVisibility(View.GONE);
        loadingMessage.setText("Não foi possível carregar o conteúdo.");
        loadingErrorImage.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        // Focus moves to the retry button so key navigation lands on it.
        retryButton.requestFocus();
    }

    private void progress(String message, int percent) {
        // Called from the catalogue thread, so the view work is posted to the UI thread.
        runOnUiThread(() -> {
            // a failed attempt keeps its error on screen while the rest of it loads
            if (loadingProgress.getVisibility() != View.VISIBLE) return;
            loadingMessage.setText(message);
            loadingProgress.setProgress(percent);
        });
    }

    private void step(int from) {
        // The && short-circuits, so an older attempt never touches pending; for the latest one
        // pending goes from 4 down to 0, and the fourth call opens home.
        if (from == attempt && --pending == 0) openHome();
    }

    /**
     * Reached directly from onCreate when content is already stored, or from the fourth step.
     */
    private void openHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // the first run, before any profile was chosen, opens the profile choice
        if (!getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).contains("active_profile")) {
            intent.putExtra(MainActivity.ARG_SEL_PROFILE, true);
        }
        // finish takes the loading screen off the back stack, so Back from home does not return to
        // it.
        startActivity(intent);
        finish();
    }

    private static int toInt(String value) {
        try {
            // parseInt rejects null, empty, non-numeric and out-of-range text with
            // NumberFormatException, and each of these becomes 0: "12" gives 12, while "" and
            // "abc" give 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
