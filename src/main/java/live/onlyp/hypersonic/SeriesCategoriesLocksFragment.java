/*
 * Builds a settings pane that lists every series category with its lock status. The list is read
 * once from the database when the view is created and handed to a vertical list adapter, which
 * shows it.
 */
package live.onlyp.hypersonic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.SeriesCategory;

public class SeriesCategoriesLocksFragment extends Fragment{
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle b)
    {
        rootView = inflater.inflate(R.layout.fragment_locks, container, false);
        // The DAO hands back a plain List, so the read finishes inside view creation. Nothing
        // reloads it later, so lock changes made elsewhere only appear when the fragment is
        // created again.
        List<SeriesCategory> categoriesList = DatabaseClient.getInstance(rootView.getContext()).getAppDatabase().seriesCategoryDao().getAllWithLockStatus();

        RecyclerView categoriesLockRecyclerView = rootView.findViewById(R.id.categoriesLockRecyclerView);
        categoriesLockRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        SeriesCategoriesLockAdapter categoriesLockAdapter = new SeriesCategoriesLockAdapter(categoriesList);
        categoriesLockRecyclerView.setAdapter(categoriesLockAdapter);

        return rootView;
    }
}
