/*
 * Shows the series of one category in a five-column grid and lets the user re-sort it or, for a
 * locked category, unlock it with the stored password. The category id in the arguments picks the
 * data source: latest series, the active profile's watched list, its favourites, or a regular
 * category. Each sort button re-queries the favourites or category source and swaps in a new
 * adapter. seriesList is shared between these loaders and the item click listener, which reads the
 * tapped position from whichever list was loaded last. Locking only hides the sort buttons and
 * shows an overlay, and the grid is still filled underneath.
 */
package live.onlyp.hypersonic;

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

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.Series;

public class SeriesCategoryFragment extends Fragment{
    public static final String ARG_CATEGORY_ID = "category_id";
    public static final String ARG_CATEGORY_NAME = "category_name";
    public static final String ARG_LOCKED = "is_locked";

    /**
     * True means the next Newest click reverses the query order. The flag flips on every Newest
     * click and is shared by the favourites and category branches.
     */
    boolean newestSelected = true;
    /**
     * Read from preferences with a string resource as fallback, then compared with the dialog
     * input in unlockCategories.
     */
    String lockPassword;
    private LinearLayout filteringButtons;
    private Button btnNewest;
    private Button btnAZ;
    private Button btnZA;
    private View lockOverlay;
    private List<Series> seriesList;
    /**
     * Profile id from preferences, 1 when unset. It scopes the watched and favourites queries.
     */
    private int activeProfile;
    /**
     * Set only for regular categories and cleared by a correct password in unlockCategories.
     */
    private boolean isLocked;
    private Button unlockCategoryButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b){
        View rootView = inflater.inflate(R.layout.movie_category, container, false);

        filteringButtons = rootView.findViewById(R.id.filteringButtons);
        btnNewest = rootView.findViewById(R.id.btnNewest);
        btnAZ = rootView.findViewById(R.id.btnAZ);
        btnZA = rootView.findViewById(R.id.btnZA);

        // SettingsActivity uses the same preferences file to store a changed lock password, so a
        // new password applies here the next time this view is created. Mode 0 is
        // Context.MODE_PRIVATE.
        SharedPreferences mPrefs = rootView.getContext().getSharedPreferences("IPTVHypersonicData",0);

        lockPassword = mPrefs.getString("lockpassword", getResources().getString(R.string.lock_password));

        activeProfile = mPrefs.getInt("active_profile", 1);
        lockOverlay = rootView.findViewById(R.id.lockedOverlay);
        unlockCategoryButton = rootView.findViewById(R.id.unlockCategoryButton);
        unlockCategoryButton.setOnClickListener(this::unlockCategories);

        Bundle arguments = getArguments();
        // If any of the three keys is absent, no branch runs and the grid gets no adapter.
        if (arguments != null && arguments.containsKey(ARG_CATEGORY_ID) && arguments.containsKey(ARG_CATEGORY_NAME) && arguments.containsKey(ARG_LOCKED)) {
            // -2: latest series, -1: watched series, 0: favorites, otherwise a regular category
            if(getArguments().getInt(ARG_CATEGORY_ID) == -2){
                TextView categoryNameView = rootView.findViewById(R.id.categoryName);
                categoryNameView.setText(getArguments().getString(ARG_CATEGORY_NAME));
                // The latest and watched lists hide the sort row, because the sort handlers only
                // know the favourites and regular category queries.
                filteringButtons.setVisibility(View.GONE);

                // Capped at 150 entries, in whatever order getLasts returns them.
                seriesList = DatabaseClient.getInstance(getContext()).getAppDatabase().seriesDao().getLasts(150);
                RecyclerView recyclerView = rootView.findViewById(R.id.moviesList);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
                recyclerView.setLayoutManager(gridLayoutManager);
                SeriesAdapter seriesAdapter = new SeriesAdapter(seriesList, gridLayoutManager, this.onSeriesSelectListener);
                recyclerView.setAdapter(seriesAdapter);
            }else if(getArguments().getInt(ARG_CATEGORY_ID) == -1){
                TextView categoryNameView = rootView.findViewById(R.id.categoryName);
                categoryNameView.setText(getArguments().getString(ARG_CATEGORY_NAME));
                filteringButtons.setVisibility(View.GONE);

                seriesList = DatabaseClient.getInstance(getContext()).getAppDatabase().watchedSeriesDao().getAll(activeProfile);
                RecyclerView recyclerView = rootView.findViewById(R.id.moviesList);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
                recyclerView.setLayoutManager(gridLayoutManager);
                SeriesAdapter seriesAdapter = new SeriesAdapter(seriesList, gridLayoutManager, this.onSeriesSelectListener);
                recyclerView.setAdapter(seriesAdapter);
            }else if(getArguments().getInt(ARG_CATEGORY_ID) == 0) {
                filteringButtons.setVisibility(View.VISIBLE);

                TextView categoryNameView = rootView.findViewById(R.id.categoryName);
                categoryNameView.setText(getArguments().getString(ARG_CATEGORY_NAME));

                // Favourites are per profile, so the same category id 0 can show different lists
                // for different profiles.
                seriesList = DatabaseClient.getInstance(getContext()).getAppDatabase().favoriteSeriesDao().getAllWithData(activeProfile);
                RecyclerView recyclerView = rootView.findViewById(R.id.moviesList);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
                recyclerView.setLayoutManager(gridLayoutManager);
                SeriesAdapter seriesAdapter = new SeriesAdapter(seriesList, gridLayoutManager, this.onSeriesSelectListener);
                recyclerView.setAdapter(seriesAdapter);
            }else {
                filteringButtons.setVisibility(View.VISIBLE);

                // ARG_LOCKED is only read here, so the special lists -2, -1 and 0 never show the
                // lock overlay.
                this.isLocked = arguments.getBoolean(ARG_LOCKED);
                if (this.isLocked) {
                    // INVISIBLE keeps the buttons' layout space. unlockCategories turns them back
                    // to VISIBLE.
                    btnNewest.setVisibility(View.INVISIBLE);
                    btnAZ.setVisibility(View.INVISIBLE);
                    btnZA.setVisibility(View.INVISIBLE);
                    lockOverlay.setVisibility(View.VISIBLE);
                    // Puts focus on the unlock button so that key or remote navigation starts
                    // there while the overlay is up.
                    unlockCategoryButton.requestFocus();
                }

                TextView categoryNameView = rootView.findViewById(R.id.categoryName);
                categoryNameView.setText(getArguments().getString(ARG_CATEGORY_NAME));

                // The category is loaded even while locked, so the grid already holds its items
                // when the overlay is removed.
                seriesList = DatabaseClient.getInstance(getContext()).getAppDatabase().seriesDao().getFromCategory(getArguments().getInt(ARG_CATEGORY_ID));
                RecyclerView recyclerView = rootView.findViewById(R.id.moviesList);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), 5);
                recyclerView.setLayoutManager(gridLayoutManager);
                SeriesAdapter seriesAdapter = new SeriesAdapter(seriesList, gridLayoutManager, this.onSeriesSelectListener);
                recyclerView.setAdapter(seriesAdapter);
            }
        }

        // Each click toggles between the reversed and the original order
        btnNewest.setOnClickListener(v -> {
            RecyclerView recyclerView;
            GridLayoutManager gridLayoutManager;
            // Each click re-queries rather than reversing the list on screen, so the order
            // alternates. For a query returning [A,B,C], the first click shows [C,B,A] and sets
            // the flag false, and the second shows [A,B,C] again. A–Z and Z–A leave the flag as it
            // is.
            if(getArguments().getInt(ARG_CATEGORY_ID) == 0){
                seriesList = DatabaseClient.getInstance(getContext()).getAppDatabase().favoriteSeriesDao().getAllWithData(activeProfile);
                if (newestSelected) {
                    Collections.reverse(seriesList);
                    newestSelected = false;
                } else {
                    newestSelected = true;
                }

                // A new GridLayoutManager is created each time because SeriesAdapter receives the
                // manager it is laid out with, so the two are replaced together.
                recyclerView = rootView.findViewById(R.id.moviesList);
                gridLayoutManager = new GridLayoutManager(getContext(), 5);
                recyclerView.setLayoutManager(gridLayoutManager);
                SeriesAdapter seriesAdapter = new SeriesAdapter(seriesList, gridLayoutManager, this.onSeriesSelectListener);
                recyclerView.setAdapter(seriesAdapter);
            } else{
                seriesList = DatabaseClient.getInstance(getContext()).getAppDatabase().seriesDao().getFromCategory(getArguments().getInt(ARG_CATEGORY_ID));
                if (newestSelected) {
                    Collections.reverse(seriesList);
                    newestSelected = false;
                } else {
                    newestSelected = true;
                }

                recyclerView = rootView.findViewById(R.id.moviesList);
                gridLayoutManager = new GridLayoutManager(getContext(), 5);
                recyclerView.setLayoutManager(gridLayoutManager);
                SeriesAdapter seriesAdapter = new SeriesAdapter(seriesList, gridLayoutManager, this.onSeriesSelectListener);
                recyclerView.setAdapter(seriesAdapter);
            }
        });

        // A–Z and Z–A take their order entirely from the DAO queries and do not touch
        // newestSelected.
        btnAZ.setOnClickListener(v -> {
            RecyclerView recyclerView;
            GridLayoutManager gridLayoutManager;
            if(getArguments().getInt(ARG_CATEGORY_ID) == 0) {
                seriesList = DatabaseClient.getInstance(getContext()).getAppDatabase().favoriteSeriesDao().getAllWithDataAZ(activeProfile);
                recyclerView = rootView.findViewById(R.id.moviesList);
                gridLayoutManager = new GridLayoutManager(getContext(), 5);
                recyclerView.setLayoutManager(gridLayoutManager);
                SeriesAdapter seriesAdapter = new SeriesAdapter(seriesList, gridLayoutManager, this.onSeriesSelectListener);
                recyclerView.setAdapter(seriesAdapter);
            }else {
                // Any nonzero id lands here. That is only reachable for regular categories,
                // because the sort row is gone for -1 and -2.
                seriesList = DatabaseClient.getInstance(getContext()).getAppDatabase().seriesDao().getFromCategoryAZ(getArguments().getInt(ARG_CATEGORY_ID));
                recyclerView = rootView.findViewById(R.id.moviesList);
                gridLayoutManager = new GridLayoutManager(getContext(), 5);
                recyclerView.setLayoutManager(gridLayoutManager);
                SeriesAdapter seriesAdapter = new SeriesAdapter(seriesList, gridLayoutManager, this.onSeriesSelectListener);
                recyclerView.setAdapter(seriesAdapter);
            }
        });

        btnZA.setOnClickListener(v -> {
            RecyclerView recyclerView;
            GridLayoutManager gridLayoutManager;
            if(getArguments().getInt(ARG_CATEGORY_ID) == 0) {
                seriesList = DatabaseClient.getInstance(getContext()).getAppDatabase().favoriteSeriesDao().getAllWithDataZA(activeProfile);
                recyclerView = rootView.findViewById(R.id.moviesList);
                gridLayoutManager = new GridLayoutManager(getContext(), 5);
                recyclerView.setLayoutManager(gridLayoutManager);
                SeriesAdapter seriesAdapter = new SeriesAdapter(seriesList, gridLayoutManager, this.onSeriesSelectListener);
                recyclerView.setAdapter(seriesAdapter);
            }else {
                seriesList = DatabaseClient.getInstance(getContext()).getAppDatabase().seriesDao().getFromCategoryZA(getArguments().getInt(ARG_CATEGORY_ID));
                recyclerView = rootView.findViewById(R.id.moviesList);
                gridLayoutManager = new GridLayoutManager(getContext(), 5);
                recyclerView.setLayoutManager(gridLayoutManager);
                SeriesAdapter seriesAdapter = new SeriesAdapter(seriesList, gridLayoutManager, this.onSeriesSelectListener);
                recyclerView.setAdapter(seriesAdapter);
            }
        });
        return rootView;
    }

    /**
     * The adapter's item views must carry their ViewHolder as the tag. The holder's adapter
     * position indexes seriesList, so the list must be the one the current adapter shows. The
     * chosen series' num is passed to SeriesActivity as "series_num".
     */
    private View.OnClickListener onSeriesSelectListener = v -> {
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
        final int position = holder.getAdapterPosition();
        Series serie = seriesList.get(position);

        Intent intent = new Intent(getContext(), SeriesActivity.class);
        intent.putExtra("series_num", serie.getNum());
        startActivity(intent);
    };

    /**
     * Asks for the lock password in a dialog. On a match it clears isLocked, restores the sort
     * buttons and removes the overlay. A wrong entry just closes the dialog with the lock in
     * place. The unlock lasts only for this fragment instance, because a new instance reads
     * ARG_LOCKED again.
     */
    public void unlockCategories(View view){
        MaterialAlertDialogBuilder unlockCategoryRequestPassword = new MaterialAlertDialogBuilder(view.getContext());
        unlockCategoryRequestPassword.setTitle("Digite a senha para desbloquear");
        // Inflated with a null parent because the dialog supplies its own container when setView
        // attaches it.
        View viewInflated = getLayoutInflater().inflate(R.layout.dialog_requestpassword, null);
        unlockCategoryRequestPassword.setView(viewInflated);

        unlockCategoryRequestPassword.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            String input = ((EditText) viewInflated.findViewById(R.id.unlockPassword)).getText().toString();
            // Exact, case-sensitive string comparison against the password read in onCreateView.
            if(input.equals(lockPassword)){
                this.isLocked = false;
                btnNewest.setVisibility(View.VISIBLE);
                btnAZ.setVisibility(View.VISIBLE);
                btnZA.setVisibility(View.VISIBLE);
                lockOverlay.setVisibility(View.GONE);
            }
            dialog.dismiss();
        });
        unlockCategoryRequestPassword.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            dialog.cancel();
        });
        // show() creates and displays the dialog, and the button only exists after that. The
        // non-focusable Cancel keeps key navigation on the input and OK.
        Button btnNegative = unlockCategoryRequestPassword.show().getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNegative.setFocusable(false);
    }
}
