/*
 * Shows a list of channel categories with their lock status. When the view is created it reads the
 * categories through the app database's category DAO and hands them to a CategoriesLockAdapter
 * inside a vertically stacked RecyclerView.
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

import live.onlyp.hypersonic.db.ChannelCategory;
import live.onlyp.hypersonic.db.DatabaseClient;

public class LocksFragment extends Fragment {
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_locks, container, false);
        // The query returns a List directly, so it finishes on the calling thread before the view
        // is returned, and it runs again each time the view is created.
        List<ChannelCategory> categories = DatabaseClient.getInstance(rootView.getContext()).getAppDatabase()
                .channelCategoryDao().getAllWithLockStatus();

        RecyclerView recyclerView = rootView.findViewById(R.id.categoriesLockRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        recyclerView.setAdapter(new CategoriesLockAdapter(categories));

        return rootView;
    }

}
