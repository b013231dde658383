/*
 * Builds the list of movie categories with their lock flags and shows it in a vertical
 * RecyclerView through MovieCategoriesLockAdapter. The categories come from the category DAO with
 * their lock status, and a pseudo category for the newest movies is put in front. That pseudo
 * category's lock state is read from the preferences flag moviesCatalogDisabled.
 */
package live.onlyp.hypersonic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.MovieCategory;

public class MovieCategoriesLocksFragment extends Fragment {
    View rootView;

    @Override public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);}

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_locks, container, false);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("IPTVHypersonicData", Context.MODE_PRIVATE);
        // Pseudo category for the newest movies, shown first in the lock list
        MovieCategory movieCategory = new MovieCategory();
        // Id -2 is the same value MovieCategoryFragment treats as the newest-movies list.
        movieCategory.setId(-2);
        movieCategory.setCategoryId(-2);
        movieCategory.setName("Novidades");
        movieCategory.setLocked(sharedPreferences.getBoolean("moviesCatalogDisabled",false));

        List<MovieCategory> categories = DatabaseClient.getInstance(rootView.getContext()).getAppDatabase().movieCategoryDao().getAllWithLockStatus();
        // Inserting at index 0 shifts every DAO category down one position, so the pseudo category
        // always comes first.
        categories.add(0,movieCategory);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.categoriesLockRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        recyclerView.setAdapter(new MovieCategoriesLockAdapter(categories));

        return rootView;
    }

}
