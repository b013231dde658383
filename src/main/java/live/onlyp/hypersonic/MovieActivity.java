/*
 * Shows one movie's detail screen. It looks the movie up in the local database by the number in
 * the launching intent and fills in the title and rating. It then fetches the overview, genre,
 * release date, backdrop and trailer key from TMDB on a background thread, posting each view
 * change back with runOnUiThread. The favorite and play buttons write favorite and watched rows
 * keyed by stream id and the active profile. Play either hands a built stream URL to an external
 * player, using host and credentials decrypted with a keystore key, or starts the in-app player
 * and offers to resume. Below sits a strip of up to 50 shuffled movies; picking one reopens this
 * screen for that movie.
 */
package live.onlyp.hypersonic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import crypto.CipherConfig;
import crypto.CipherHelper;
import crypto.KeyStoreManager;

import java.util.Collections;
import java.util.List;

import javax.crypto.SecretKey;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import live.onlyp.hypersonic.apiservices.TMDBAPI;
import live.onlyp.hypersonic.apiservices.TMDBEntry;
import live.onlyp.hypersonic.apiservices.TMDBResponseAPI;
import live.onlyp.hypersonic.apiservices.TMDBVideoEntry;
import live.onlyp.hypersonic.apiservices.TMDBVideosResponseAPI;
import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.FavoriteMovie;
import live.onlyp.hypersonic.db.Movie;
import live.onlyp.hypersonic.db.WatchedMovie;

public class MovieActivity extends Activity {
    /**
     * Intent extra holding the movie number; when it is missing or zero, no movie is loaded and
     * only the recommendations strip is shown.
     */
    public static final String ARG_MOVIE_NUM = "movie_num";

    Movie movie;
    Button playButton;
    Button playTrailerButton;
    Button favoriteButton;
    /**
     * True only while a favorite row exists for this movie and profile with its flag set; the
     * favorite button reads it to choose between clearing that row and inserting a new one.
     */
    boolean isFavorite;
    ImageView movieBackdrop;
    TextView movieTitle;
    TextView movieOverview;
    /**
     * Written from the background thread in loadInfo and null until a trailer is found, which is
     * also when the trailer button is made visible.
     */
    String trailerYoutubeKey;
    List<Movie> recommendedMovies;
    /**
     * Profile number from preferences, defaulting to 1; every favorite and watched row read or
     * written here is scoped by it.
     */
    int activeProfile;

    private final View.OnClickListener onMovieSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The view's tag is read as its ViewHolder, and the binding position indexes
            // recommendedMovies, the same list instance handed to the adapter in loadFeatured.
            RecyclerView.ViewHolder mviewHolder = (RecyclerView.ViewHolder) view.getTag();
            int mposition = mviewHolder.getBindingAdapterPosition();
            Movie mitem = recommendedMovies.get(mposition);
            Intent intent = new Intent(getApplicationContext(), MovieActivity.class);
            intent.putExtra(MovieActivity.ARG_MOVIE_NUM, mitem.getNum());
            startActivity(intent);
            // Finishing keeps only one detail screen on the back stack while the user hops between
            // recommendations.
            finish();
        }
    };

    private void loadFeatured(){
        SharedPreferences sharedPreferences =
                getSharedPreferences("IPTVHypersonicData", Context.MODE_PRIVATE);

        boolean moviesReverseOrder = sharedPreferences.getBoolean("moviesReverseOrder", false);

        try {
            // Takes up to 50 recent movies from the current movie's category. If movie is null,
            // getCategoryId throws and the catch falls back to the whole catalog.
            recommendedMovies = DatabaseClient.getInstance(MovieActivity.this).getAppDatabase().movieDao().getLasts(50, movie.getCategoryId());
            Collections.shuffle(recommendedMovies);
        } catch (Exception e){
            // Fallback pool across all movies: the last 50 when moviesReverseOrder is set,
            // otherwise the first 50, shuffled like the category list.
            recommendedMovies = moviesReverseOrder ?
                    DatabaseClient.getInstance(MovieActivity.this).getAppDatabase().movieDao().getLasts(50) :
                    DatabaseClient.getInstance(MovieActivity.this).getAppDatabase().movieDao().getFirsts(50);
            Collections.shuffle(recommendedMovies);
        }

        RecyclerView recyclerView = findViewById(R.id.moviesList);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
        MoviesAdapter moviesAdapter = new MoviesAdapter(recommendedMovies, llm, onMovieSelectListener, 2);
        recyclerView.setAdapter(moviesAdapter);
    }

    @SuppressLint("DefaultLocale")
    private void loadInfo(){
        // Network lookups run on a plain Thread, and each view change is posted with runOnUiThread
        // because views may only be touched on the main thread.
        new Thread(() -> {
            // Searches TMDB by the movie's cleaned name, and the first result of that search is
            // taken as this movie.
            TMDBResponseAPI movieInfo = new TMDBAPI().getMovieInfo(movie.getClearName());
            if (movieInfo != null && movieInfo.getTotal_results() > 0) {
                // This local variable shadows the field, so inside this block 'movie' is the TMDB
                // entry, not the database Movie.
                TMDBEntry movie = (TMDBEntry) movieInfo.getResults().get(0);
                runOnUiThread(() -> {
                    movieOverview.setText(movie.getOverview());
                    ((TextView)findViewById(R.id.featuredMovieGenre)).setText(movie.getGenres());
                    ((TextView)findViewById(R.id.featuredMovieRelease)).setText(movie.getRelease_date_BR());
                    try {
                        RequestCreator picasso = null;
                        // Prefers the backdrop path and falls back to the poster path; with
                        // neither, the return leaves the current image in place.
                        if (movie.getBackdrop_path() != null) {
                            picasso = Picasso.get()
                                    .load(StaticLoader.TMDBW1920() + movie.getBackdrop_path())
                                    .placeholder(R.drawable.backdrop_placeholder);
                        } else if (movie.getPoster_path() != null) {
                            picasso = Picasso.get()
                                    .load(StaticLoader.TMDBW1920() + movie.getPoster_path())
                                    .placeholder(R.drawable.backdrop_placeholder);
                        } else return;
                        picasso.into(movieBackdrop);
                    } catch (Exception ignored){}
                });
                // The trailer lookup uses the matched entry's TMDB id and runs on the same
                // background thread, after the info update has been posted.
                TMDBVideosResponseAPI videoInfo = new TMDBAPI().getMovieTrailer(movie.getId());
                if (videoInfo != null) {
                    if (videoInfo.getResults().size() > 0) {
                        // Takes the key of the first video result, whatever its kind; it is later
                        // sent to YouTubePlayerActivity as video_id.
                        trailerYoutubeKey = ((TMDBVideoEntry) videoInfo.getResults().get(0)).getKey();
                        runOnUiThread(() -> {
                            playTrailerButton.setVisibility(View.VISIBLE);
                            playTrailerButton.setEnabled(true);
                        });
                    }
                }
            }
        }).start();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);

        //backdrop
        movieBackdrop = findViewById(R.id.movieBackdrop);
        movieTitle = findViewById(R.id.movieTitle);
        movieOverview = findViewById(R.id.movieOverview);
        playButton = findViewById(R.id.playButton);
        playTrailerButton = findViewById(R.id.playTrailerButton);
        // Stays hidden until loadInfo finds a trailer, so the click listener below normally sees a
        // non-null key.
        playTrailerButton.setVisibility(View.GONE);
        favoriteButton = findViewById(R.id.addToFavButton);

        SharedPreferences sharedPreferences =
                getSharedPreferences("IPTVHypersonicData", Context.MODE_PRIVATE);
        // Read once here and captured by the play listener, so a changed setting applies only the
        // next time this screen is opened.
        boolean playExternal = sharedPreferences.getBoolean("externalPlayer", false);

        activeProfile = sharedPreferences.getInt("active_profile", 1);

        // All movie-dependent setup happens only for a non-zero number; otherwise the method skips
        // straight to loadFeatured.
        if (getIntent().getIntExtra(ARG_MOVIE_NUM, 0) != 0) {
            //Carrega info do filme a partir do ID
            movie = DatabaseClient.getInstance(MovieActivity.this).getAppDatabase().movieDao().getOneByNum(getIntent().getIntExtra(ARG_MOVIE_NUM, 0));

            FavoriteMovie favoriteMovie = movie == null ? null : DatabaseClient.getInstance(MovieActivity.this)
                    .getAppDatabase().favoriteMovieDao().getOne(movie.getStreamId(), activeProfile);
            // Treated as a favorite only when the movie exists and its row has the flag set; a row
            // whose flag was cleared counts as not a favorite.
            isFavorite = !(movie == null || favoriteMovie == null || !favoriteMovie.isFavorite());

            try {
                favoriteButton.setText(isFavorite ?
                        R.string.removeFromFavorites :
                        R.string.addToFavorites);
                favoriteButton.setEnabled(true);
            } catch (Exception ignored){}

            // If movie is null, getName throws and the catch skips the title, rating and loadInfo.
            // The rating is doubled for display, for example a stored 4.5 shows as "9.0".
            try {
                movieTitle.setText(movie.getName());

                ((TextView)findViewById(R.id.featuredMovieVoteAverage)).setText(Float.toString(movie.getRating() * 2));

                loadInfo();
            } catch (Exception ignored) {}

            favoriteButton.setOnClickListener(view -> {
                if (movie == null) return;
                favoriteButton.setEnabled(false);
                // Removing a favorite clears the flag on the existing row instead of deleting it,
                // while adding always inserts a new FavoriteMovie row.
                if (isFavorite) {
                    FavoriteMovie favorite = DatabaseClient.getInstance(MovieActivity.this)
                            .getAppDatabase().favoriteMovieDao().getOne(movie.getStreamId(), activeProfile);
                    favorite.setFavorite(false);
                    DatabaseClient.getInstance(MovieActivity.this).getAppDatabase().favoriteMovieDao()
                            .update(favorite);
                    isFavorite = false;
                    favoriteButton.setText(R.string.addToFavorites);
                } else {
                    FavoriteMovie favorite = new FavoriteMovie();
                    favorite.setStreamId(movie.getStreamId());
                    favorite.setFavorite(true);
                    favorite.setProfile(activeProfile);
                    DatabaseClient.getInstance(MovieActivity.this).getAppDatabase().favoriteMovieDao()
                            .insert(favorite);
                    isFavorite = true;
                    favoriteButton.setText(R.string.removeFromFavorites);
                }
                favoriteButton.setEnabled(true);
                favoriteButton.requestFocus();
            });

            playTrailerButton.setOnClickListener(view -> {
                Intent intent = new Intent(getApplicationContext(), YouTubePlayerActivity.class);
                intent.putExtra("video_id", trailerYoutubeKey);
                startActivity(intent);
            });

            playButton.setOnClickListener(view -> {
                if (movie == null) return;
                // A watched row is inserted only on the first play. On later plays the existing
                // row is left as is, and its saved position drives the resume prompt below.
                WatchedMovie watchedMovie = DatabaseClient.getInstance(getApplicationContext())
                        .getAppDatabase().watchedMovieDao().getOne(movie.getStreamId(), activeProfile);
                if (watchedMovie == null){
                    try {
                        WatchedMovie newWatchedMovie = new WatchedMovie();
                        newWatchedMovie.setMovieId(movie.getStreamId());
                        newWatchedMovie.setWatched(true);
                        newWatchedMovie.setTimestamp(System.currentTimeMillis());
                        newWatchedMovie.setProfile(activeProfile);
                        DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().watchedMovieDao().insert(newWatchedMovie);
                    }
                    catch (Exception ignored) {}
                }

                if (playExternal) {
                    // Makes sure a keystore key exists under the alias, creating it on first use.
                    // The stored host, username and password are kept as ciphertext and decrypted
                    // with that key.
                    KeyStoreManager keyStoreHelper = new KeyStoreManager(getApplicationContext());

                    //Generate SecretKey
                    if (!keyStoreHelper.containsAlias("IPTVHypersonic"))
                        keyStoreHelper.generateKey("IPTVHypersonic", null);
                    //Get key
                    SecretKey secretKey = keyStoreHelper.getSecretKey("IPTVHypersonic", null);

                    CipherHelper encryptionHelper = new CipherHelper(CipherConfig.DEFAULT);

                    //Load data
                    String host = sharedPreferences.getString("x98fqqwdok", null);
                    String username = sharedPreferences.getString("username", null);
                    String password = sharedPreferences.getString("password", null);

                    // If any stored value is missing, the click ends silently, after the watched
                    // row has already been written.
                    if (host == null || username == null || password == null) return;

                    host = encryptionHelper.decrypt(host, secretKey);
                    username = encryptionHelper.decrypt(username, secretKey);
                    password = encryptionHelper.decrypt(password, secretKey);

                    // Builds HOST + "movie/" + USER/PASS/ + streamId.extension; for example,
                    // stream 42 with extension mkv ends in "movie/USER/PASS/42.mkv". The stored
                    // host must end with a slash for the parts to join.
                    String url_mountToEdit = String.format("%s%s/", host, "movie");
                    url_mountToEdit = String.format("%s%s/%s/", url_mountToEdit, username, password);
                    url_mountToEdit = String.format("%s%s.%s", url_mountToEdit, movie.getStreamId(), movie.getContainerExtension());

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A generic VIEW intent with a video MIME type lets any installed player take
                    // it. When none can, startActivity throws and a toast is shown instead.
                    intent.setDataAndType(Uri.parse(url_mountToEdit), "video/*");
                    try {
                        startActivity(intent);
                    } catch (Exception ex) {
                        Toast.makeText(MovieActivity.this, "Não foi possível iniciar o player externo.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The in-app player receives the media type, title, stream id and container
                    // extension as string extras.
                    Intent intent = new Intent(getApplicationContext(), MediaPlayerActivity.class);
                    intent.putExtra("media_type", "movie");
                    intent.putExtra("media_title", movie.getName());
                    intent.putExtra("stream_id", String.valueOf(movie.getStreamId()));
                    intent.putExtra("container_extension", String.valueOf(movie.getContainerExtension()));

                    // Resume is offered only for a non-zero saved position. On the first play
                    // watchedMovie is still null here, even though a row was just inserted, so
                    // playback starts directly.
                    if (watchedMovie != null && watchedMovie.getCurrentPosition() != 0) {
                        //Dialog
                        final WatchedMovie finalWatchedMovie = watchedMovie;
                        // Both buttons start the same intent, and only the positive one adds
                        // playback_position. Focus goes to the positive button so resuming is the
                        // default choice.
                        new MaterialAlertDialogBuilder(MovieActivity.this)
                                .setTitle("Você acessou este filme antes")
                                .setMessage("Deseja continuar assistindo de onde parou?")
                                .setCancelable(true)
                                .setPositiveButton("Sim", (dialogInterface, i) -> {
                                    intent.putExtra("playback_position", finalWatchedMovie.getCurrentPosition());
                                    startActivity(intent);
                                    dialogInterface.cancel();
                                })
                                .setNegativeButton("Não", (dialogInterface, i) -> {
                                    startActivity(intent);
                                    dialogInterface.cancel();
                                })
                                .show()
                                .getButton(DialogInterface.BUTTON_POSITIVE)
                                .requestFocus();
                    } else startActivity(intent);
                }
            });

            // The play button is enabled and focused only after its listener is attached.
            playButton.setEnabled(true);
            playButton.requestFocus();
        }
        // Runs whether or not a movie was loaded, and falls back to the whole catalog when none
        // was.
        loadFeatured();
    }

}
