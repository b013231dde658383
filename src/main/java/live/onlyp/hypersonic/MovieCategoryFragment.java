/*
 * Shows a five-column grid of movies for one category id passed in the fragment arguments, and
 * picks the data source by that id: -2 loads the first 150 movies, -1 the active profile's watched
 * movies, 0 the active profile's favorites, and any other id the movies of that category. Values
 * from the shared preferences file set the unlock password, the active profile and whether lists
 * start reversed. The sort buttons reload the movies field from the database and attach a new
 * adapter. The click listener reads the tapped movie from that same field, so the field and the
 * current adapter must hold the same list. A locked regular category is covered by an overlay
 * until unlockCategories accepts the password.
 */
package live.onlyp.hypersonic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.Movie;

/**
 * Shows the movies of a single category (or of the newest, watched or
 * favorite lists) with sorting buttons and an optional lock overlay.
 */
public class MovieCategoryFragment extends Fragment {
    /**
     * MovieCategoryActivity uses these keys both for reading its intent extras and for filling the
     * fragment's bundle.
     */
    public static final String ARG_CATEGORY_ID = "category_id";
    public static final String ARG_CATEGORY_NAME = "category_name";
    public static final String ARG_LOCKED = "is_locked";

    /**
     * Holds the list behind the grid and is replaced by every sort button, so positions reported
     * by onMovieSelectListener index the list the current adapter was built from.
     */
    private List<Movie> movies;
    /**
     * Controls the Newest toggle: while it is true, the next Newest click reverses the freshly
     * loaded list. It starts true, so the first click shows the reversed order, and A-Z and Z-A
     * reset it to false.
     */
    boolean newestSelected = true;
    private Button btnNewest, btnAZ, btnZA;
    private View lockOverlay;
    private boolean isLocked;
    /**
     * This is the value the unlock dialog compares the typed text against.
     */
    String lockPassword;
    /**
     * This profile number is passed to the watched and favorite queries; it is 1 when no profile
     * is stored.
     */
    private int activeProfile;
    public MovieCategoryFragment() {}

    @Override public void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);}


    @Override public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.movie_category, container, false);
        LinearLayout filteringButtons = (LinearLayout) rootView.findViewById(R.id.filteringButtons);
        btnNewest = (Button) rootView.findViewById(R.id.btnNewest);
        btnAZ = (Button) rootView.findViewById(R.id.btnAZ);
        btnZA = (Button) rootView.findViewById(R.id.btnZA);

        SharedPreferences sharedPreferences = rootView.getContext().getSharedPreferences("IPTVHypersonicData", Context.MODE_PRIVATE);
        // When no password has been saved, the value from the string resource is used.
        lockPassword = sharedPreferences.getString("lockpassword", getResources().getString(R.string.lock_password));
        // When true, the favorites and regular category lists are reversed right after loading,
        // both here and in the Newest handler; the A-Z and Z-A queries ignore it.
        boolean moviesReverseOrder = sharedPreferences.getBoolean("moviesReverseOrder", false);
        activeProfile = sharedPreferences.getInt("active_profile", 1);

        lockOverlay = rootView.findViewById(R.id.lockedOverlay);
        Button unlockButton = (Button) rootView.findViewById(R.id.unlockCategoryButton);
        unlockButton.setOnClickListener(this::unlockCategories);

        //Category Id
        if (getArguments() != null && getArguments().containsKey(ARG_CATEGORY_ID) && getArguments().containsKey(ARG_CATEGORY_NAME) && getArguments().containsKey(ARG_LOCKED)) {
            // This is reached only when all three argument keys are present; otherwise the grid
            // gets no layout manager or adapter and stays empty.
            RecyclerView RV = (RecyclerView) rootView.findViewById(R.id.moviesList);
            MoviesAdapter MA;

            //Novidades
            if (getArguments().getInt(ARG_CATEGORY_ID) == -2) {
                TextView textView = (TextView) rootView.findViewById(R.id.categoryName);
                textView.setText(getArguments().getString(ARG_CATEGORY_NAME));
                // Sorting is not offered for this list.
                filteringButtons.setVisibility(View.GONE);

                // Loads at most 150 movies, in the order getFirsts returns them.
                movies = DatabaseClient.getInstance(getContext()).getAppDatabase().movieDao().getFirsts(150);
                GridLayoutManager GLM = new GridLayoutManager(getContext(), 5);

                RV.setLayoutManager(GLM);
                MA = new MoviesAdapter(movies, GLM, onMovieSelectListener);

                //Assistidos
            } else if (getArguments().getInt(ARG_CATEGORY_ID) == -1) {
                TextView textView = (TextView) rootView.findViewById(R.id.categoryName);
                textView.setText(getArguments().getString(ARG_CATEGORY_NAME));
                filteringButtons.setVisibility(View.GONE);

                // The watched list is scoped to the active profile and is shown without sort
                // buttons.
                movies = DatabaseClient.getInstance(getContext()).getAppDatabase().watchedMovieDao().getAll(activeProfile);
                GridLayoutManager GLM = new GridLayoutManager(getContext(), 5);

                RV.setLayoutManager(GLM);
                MA = new MoviesAdapter(movies, GLM, onMovieSelectListener);
            } else {

                //Normal movie category ID
                if (getArguments().getInt(ARG_CATEGORY_ID) != 0) {
                    filteringButtons.setVisibility(View.VISIBLE);

                    // Only regular categories honour the lock flag: the overlay covers the grid,
                    // and the hidden sort buttons keep the order unchanged until unlockCategories
                    // succeeds. Input focus goes to the unlock button so key navigation starts
                    // there.
                    isLocked = getArguments().getBoolean(ARG_LOCKED);
                    if (isLocked) {
                        btnNewest.setVisibility(View.INVISIBLE);
                        btnAZ.setVisibility(View.INVISIBLE);
                        btnZA.setVisibility(View.INVISIBLE);

                        lockOverlay.setVisibility(View.VISIBLE);
                        unlockButton.requestFocus();
                    }

                    TextView textView = (TextView) rootView.findViewById(R.id.categoryName);
                    textView.setText(getArguments().getString(ARG_CATEGORY_NAME));
                    movies = DatabaseClient.getInstance(getContext()).getAppDatabase().movieDao().getFromCategory(getArguments().getInt(ARG_CATEGORY_ID));
                    // The reversal applies to the order getFromCategory returns; for example,
                    // [A,B,C] is shown as [C,B,A].
                    if(moviesReverseOrder)
                        Collections.reverse(movies);
                    GridLayoutManager GLM = new GridLayoutManager(getContext(), 5);

                    RV.setLayoutManager(GLM);
                    MA = new MoviesAdapter(movies, GLM, onMovieSelectListener);

                // Favoritos
                } else {
                    filteringButtons.setVisibility(View.VISIBLE);

                    TextView textView = (TextView) rootView.findViewById(R.id.categoryName);
                    textView.setText(getArguments().getString(ARG_CATEGORY_NAME));

                    // Favorites use the same grid and sort buttons as a regular category but are
                    // never locked.
                    movies = DatabaseClient.getInstance(getContext()).getAppDatabase().favoriteMovieDao().getAllWithData(activeProfile);
                    if(moviesReverseOrder)
                        Collections.reverse(movies);
                    GridLayoutManager GLM = new GridLayoutManager(getContext(), 5);

                    RV.setLayoutManager(GLM);
                    MA = new MoviesAdapter(movies, GLM, onMovieSelectListener);
                }
            }

            RV.setAdapter(MA);
        }

        //Newest
        btnNewest.setOnClickListener(v -> {
            // Id 0 means the favorites list, the same choice made by the creation code.
            if (getArguments().getInt(ARG_CATEGORY_ID) == 0) {
                movies = DatabaseClient.getInstance(getContext()).getAppDatabase().favoriteMovieDao().getAllWithData(activeProfile);
                // Each click reloads the list from the database, applies the stored reverse
                // preference, then reverses it again while newestSelected is true, so clicks
                // alternate between reversed and base order. For example, with base [A,B,C] and no
                // preference, the first click shows [C,B,A] and clears the flag, and the second
                // shows [A,B,C] and sets it.
                if(moviesReverseOrder)
                    Collections.reverse(movies);
                if (newestSelected) {
                    Collections.reverse(movies);
                    newestSelected = false;
                } else {
                    newestSelected = true;
                }

                // A new layout manager and adapter are built instead of updating the old adapter,
                // so the adapter always holds the list object now stored in movies.
                RecyclerView RV = (RecyclerView) rootView.findViewById(R.id.moviesList);
                GridLayoutManager GLM = new GridLayoutManager(getContext(), 5);

                RV.setLayoutManager(GLM);
                MoviesAdapter MA = new MoviesAdapter(movies, GLM, onMovieSelectListener);
                RV.setAdapter(MA);
            } else {
                // A regular category follows the same toggle with getFromCategory as its source.
                movies = DatabaseClient.getInstance(getContext()).getAppDatabase().movieDao().getFromCategory(getArguments().getInt(ARG_CATEGORY_ID));
                if(moviesReverseOrder)
                    Collections.reverse(movies);
                if(newestSelected) {
                    Collections.reverse(movies);
                    newestSelected = false;
                }
                else {
                    newestSelected = true;
                }

                RecyclerView RV = (RecyclerView) rootView.findViewById(R.id.moviesList);
                GridLayoutManager GLM = new GridLayoutManager(getContext(), 5);

                RV.setLayoutManager(GLM);
                MoviesAdapter MA = new MoviesAdapter(movies, GLM, onMovieSelectListener);
                RV.setAdapter(MA);
            }
        });

        //A-Z
        btnAZ.setOnClickListener(v -> {
            // Clearing the flag means that a Newest click after an alphabetical sort shows the
            // base order first rather than its reverse.
            newestSelected = false;

            if (getArguments().getInt(ARG_CATEGORY_ID) == 0) {
                // The AZ query does the ordering, and the reverse preference is not applied.
                movies = DatabaseClient.getInstance(getContext()).getAppDatabase().favoriteMovieDao().getAllWithDataAZ(activeProfile);

                RecyclerView RV = (RecyclerView) rootView.findViewById(R.id.moviesList);
                GridLayoutManager GLM = new GridLayoutManager(getContext(), 5);

                RV.setLayoutManager(GLM);
                MoviesAdapter MA = new MoviesAdapter(movies, GLM, onMovieSelectListener);
                RV.setAdapter(MA);
            } else {
                movies = DatabaseClient.getInstance(getContext()).getAppDatabase().movieDao().getFromCategoryAZ(getArguments().getInt(ARG_CATEGORY_ID));

                RecyclerView RV = (RecyclerView) rootView.findViewById(R.id.moviesList);
                GridLayoutManager GLM = new GridLayoutManager(getContext(), 5);

                RV.setLayoutManager(GLM);
                MoviesAdapter MA = new MoviesAdapter(movies, GLM, onMovieSelectListener);
                RV.setAdapter(MA);
            }
        });

        //Z-A
        btnZA.setOnClickListener(v -> {
            newestSelected = false;

            if (getArguments().getInt(ARG_CATEGORY_ID) == 0) {
                // The ZA query does the ordering, and the reverse preference is not applied here
                // either.
                movies = DatabaseClient.getInstance(getContext()).getAppDatabase().favoriteMovieDao().getAllWithDataZA(activeProfile);

                RecyclerView RV = (RecyclerView) rootView.findViewById(R.id.moviesList);
                GridLayoutManager GLM = new GridLayoutManager(getContext(), 5);

                RV.setLayoutManager(GLM);
                MoviesAdapter MA = new MoviesAdapter(movies, GLM, onMovieSelectListener);
                RV.setAdapter(MA);
            } else {
                movies = DatabaseClient.getInstance(getContext()).getAppDatabase().movieDao().getFromCategoryZA(getArguments().getInt(ARG_CATEGORY_ID));

                RecyclerView RV = (RecyclerView) rootView.findViewById(R.id.moviesList);
                GridLayoutManager GLM = new GridLayoutManager(getContext(), 5);

                RV.setLayoutManager(GLM);
                MoviesAdapter MA = new MoviesAdapter(movies, GLM, onMovieSelectListener);
                RV.setAdapter(MA);
            }
        });

        return rootView;
    }

    /**
     * The clicked view's tag is cast to its ViewHolder, whose binding position indexes movies. For
     * example, tapping the third cell gives position 2 and opens movies.get(2).
     */
    private final View.OnClickListener onMovieSelectListener = view -> {
            int bindingAdapterPosition = ((RecyclerView.ViewHolder) view.getTag()).getBindingAdapterPosition();
            Movie movie = movies.get(bindingAdapterPosition);

            Intent intent = new Intent(getContext(), MovieActivity.class);
            // MovieActivity receives only the movie's number, under the key movie_num.
            intent.putExtra("movie_num", movie.getNum());
            startActivity(intent);
    };

    /**
     * Shows a dialog with a password field; on a match it clears the overlay and shows the sort
     * buttons again.
     */
    public void unlockCategories(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setTitle("Digite a senha para desbloquear");
        final View customLayout = getLayoutInflater().inflate(R.layout.dialog_requestpassword, null);
        builder.setView(customLayout);

        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            EditText editText = customLayout.findViewById(R.id.unlockPassword);
            // The comparison is exact and case-sensitive; with a wrong password the dialog just
            // closes and the overlay stays.
            if(editText.getText().toString().equals(lockPassword)) {
                // The unlock lasts only for this fragment instance; nothing is written to
                // preferences, so a new instance opened with ARG_LOCKED true starts locked again.
                isLocked = false;
                btnNewest.setVisibility(View.VISIBLE);
                btnAZ.setVisibility(View.VISIBLE);
                btnZA.setVisibility(View.VISIBLE);
                lockOverlay.setVisibility(View.GONE);
            }
            dialog.dismiss();
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            dialog.cancel();
        });

        AlertDialog dialog = builder.show();
        // An AlertDialog's buttons exist only after show(), so this call must come after it;
        // making cancel unfocusable keeps key focus off that button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setFocusable(false);
    }
}
