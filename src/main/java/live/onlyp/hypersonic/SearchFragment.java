/*
 * Searches the local database for movies or series by the typed text and shows the hits in a
 * five-column grid. The media type comes from the arguments set by newInstance and read in
 * onCreate; "movie" selects the movie DAO and MoviesAdapter, any other value the series DAO and
 * SeriesAdapter. The search button runs doSearch, which stores the hits in moviesResult or
 * seriesResult, and the two click listeners later look up the tapped row by adapter position in
 * that same list to open its detail activity.
 */
package live.onlyp.hypersonic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.Movie;
import live.onlyp.hypersonic.db.Series;

public class SearchFragment extends Fragment {
    /**
     * Kept as fields because onMovieSelectListener indexes this list, as onSeriesSelectListener
     * does seriesResult, after the search has filled it.
     */
    List<Movie> moviesResult;
    View layout;
    EditText editTextSearch;
    List<Series> seriesResult;
    private String searchQuery;
    private String mediaType;
    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    public static final String MEDIA_TYPE = "media_type";

    public static SearchFragment newInstance(String mediaType) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(MEDIA_TYPE, mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mediaType stays null; doSearch calls mediaType.equals, so the fragment
        // must be created through newInstance.
        if (getArguments() != null) {
            mediaType = getArguments().getString(MEDIA_TYPE);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        layout = inflater.inflate(R.layout.fragment_search, container, false);
        editTextSearch = layout.findViewById(R.id.edittext_search);
        Button buttonSearch = layout.findViewById(R.id.button_search);

        // Keyboard Search or Done, or a hardware Enter key-down, only moves focus to the search
        // button; the search itself runs when the button is clicked.
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (actionId == EditorInfo.IME_ACTION_DONE)
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // event is null for soft-keyboard actions; Shift+Enter is left unhandled, so
                    // returning false lets the default behaviour apply.
                    if (event == null || !event.isShiftPressed()) {
                        buttonSearch.requestFocus();
                        handled = true;
                    }
                }
                return handled;
            }
        });

        buttonSearch.setOnClickListener(v -> doSearch());

        return layout;
    }

    public void doSearch() {
        Editable text = editTextSearch.getText();
        // Throws NullPointerException if the field returned no text.
        Objects.requireNonNull(text);
        String query = text.toString();
        RecyclerView moviesList;
        RecyclerView.Adapter moviesListAdapter;
        // The check is exact and case-sensitive; any other value, e.g. "series" or "Movie", takes
        // the series branch.
        if (mediaType.equals("movie")) {
            moviesResult = DatabaseClient
                    .getInstance(getContext())
                    .getAppDatabase()
                    .movieDao()
                    .search(query);
            moviesList = layout.findViewById(R.id.moviesList);
            // A fresh five-column manager per search; the adapter also receives it.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 5);
            moviesList.setLayoutManager(mLayoutManager);
            moviesListAdapter = new MoviesAdapter(moviesResult, mLayoutManager, onMovieSelectListener);
        } else {
            seriesResult = DatabaseClient
                    .getInstance(getContext())
                    .getAppDatabase()
                    .seriesDao()
                    .search(query);
            moviesList = layout.findViewById(R.id.moviesList);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 5);
            moviesList.setLayoutManager(mLayoutManager);
            moviesListAdapter = new SeriesAdapter(seriesResult,mLayoutManager,onSeriesSelectListener);
        }
        // Setting a new adapter replaces the previous results with the new ones.
        moviesList.setAdapter(moviesListAdapter);
        InputMethodManager imm = (InputMethodManager) layout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This hides the soft keyboard so it does not cover the results.
        imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
        // Clears focus from the field so it leaves the edit state after searching.
        this.layout.clearFocus();
    }

    private final View.OnClickListener onMovieSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows store their ViewHolder in the view tag; its adapter position indexes
            // moviesResult, which must be the list handed to MoviesAdapter. Its num is passed to
            // MovieActivity as "movie_num".
            RecyclerView.ViewHolder selectedViewHolder = (RecyclerView.ViewHolder)v.getTag();
            int selectedItemPosition = selectedViewHolder.getAdapterPosition();
            Movie selectedMovie = moviesResult.get(selectedItemPosition);
            Intent intent = new Intent(getContext(), MovieActivity.class);
            intent.putExtra("movie_num", selectedMovie.getNum());
            SearchFragment.this.startActivity(intent);
        }
    };

    private final View.OnClickListener onSeriesSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same lookup as the movie listener, indexing seriesResult and passing num to
            // SeriesActivity as "series_num".
            RecyclerView.ViewHolder selectedViewHolder = (RecyclerView.ViewHolder)v.getTag();
            int selectedItemPosition = selectedViewHolder.getAdapterPosition();
            Series selectedSeries = seriesResult.get(selectedItemPosition);
            Intent intent = new Intent(getContext(), SeriesActivity.class);
            intent.putExtra("series_num", selectedSeries.getNum());
            SearchFragment.this.startActivity(intent);
        }
    };
}
