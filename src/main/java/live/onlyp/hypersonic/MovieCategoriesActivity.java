/*
 * Lists movie categories from the database with synthetic entries placed at the top: favorites (id
 * 0), watched (-1) and, unless the moviesCatalogDisabled preference is set, catalog (-2). The
 * layout decides the mode. When movie_detail_container exists, a selection replaces a
 * MovieCategoryFragment in it; otherwise a selection starts MovieCategoryActivity. Both paths
 * receive the category id, name and lock flag. In two-pane mode the first database category is
 * opened on start, and a category id passed in the intent is then selected by the adapter's
 * constructor.
 */
package live.onlyp.hypersonic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.MovieCategory;

/**
 * An activity representing a list of Categories. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of items, which when touched,
 * lead to a {@link MovieCategoryActivity} showing the category.
 * On tablets, the activity presents the list of items and list,
 * side-by-side using two vertical panes.
 */
public class MovieCategoriesActivity extends AppCompatActivity {
    /**
     * Intent extra naming a category to open on start; 0 means none.
     */
    public static final String ARG_CATEGORY_ID = "category_id";

    /**
     * Set only from the layout: true when the inflated layout contains the detail container.
     */
    private boolean mTwoPane;
    List<MovieCategory> movieCategories;
    MovieCategory activeCategory;
    SharedPreferences sharedPreferences;
    int activeCategoryIndex;
    int preSelectedCategory;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_categories);

        sharedPreferences = getSharedPreferences("IPTVHypersonicData", Context.MODE_PRIVATE);

        if (findViewById(R.id.movie_detail_container) != null) {
            mTwoPane = true;
        }

        // The adapter treats 0 as "no preselection", so the favorites entry, whose id is also 0,
        // cannot be preselected this way.
        preSelectedCategory = getIntent().getIntExtra(MovieCategoriesActivity.ARG_CATEGORY_ID, 0);

        ((LinearLayout) findViewById(R.id.search_side_button)).setOnClickListener(
                view -> {
                    // Search opens in the detail container, limited to media_type "movie". Without
                    // that container there is nowhere to show it.
                    if (!mTwoPane) {
                        return;
                    }
                    Bundle arguments = new Bundle();
                    arguments.putString("media_type", "movie");
                    Fragment fragment = new SearchFragment();
                    fragment.setArguments(arguments);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.movie_detail_container, fragment)
                            .commit();
                });

        RecyclerView recyclerView = findViewById(R.id.movie_list);
        setupRecyclerView(recyclerView, preSelectedCategory);
    }

    private void setupRecyclerView(@NonNull RecyclerView recyclerView, int preSelectedCategory) {
        // The DAO result is changed in place by add below, so it must be a mutable list.
        movieCategories = DatabaseClient.getInstance(this).getAppDatabase().movieCategoryDao().getAllWithLockStatus();

        MovieCategory favoritesCategory = new MovieCategory();
        favoritesCategory.setId(0);
        favoritesCategory.setCategoryId(0);
        favoritesCategory.setIcon(getDrawable(R.drawable.movie_favorites));
        favoritesCategory.setName("Favoritos");
        // Zero and negative ids mark synthetic entries. MovieCategoriesLockAdapter treats -2 as
        // the catalog toggle.
        movieCategories.add(0, favoritesCategory);

        MovieCategory watchedCategory = new MovieCategory();
        watchedCategory.setId(-1);
        watchedCategory.setCategoryId(-1);
        watchedCategory.setIcon(getDrawable(R.drawable.movie_watched));
        watchedCategory.setName("Assistidos");
        movieCategories.add(1, watchedCategory);

        // Index of the first database category after the synthetic entries: 3 with the catalog
        // entry, 2 without it.
        int catalogPosition;
        MovieCategory catalogCategory = new MovieCategory();
        catalogCategory.setId(-2);
        catalogCategory.setCategoryId(-2);
        catalogCategory.setIcon(getDrawable(R.drawable.movie_catalog));
        catalogCategory.setName("Novidades");

        if (!sharedPreferences.getBoolean("moviesCatalogDisabled", false)) {
            movieCategories.add(2, catalogCategory);
            catalogPosition = 3;
        } else {
            catalogPosition = 2;
        }

        // Needs at least one database category. For example, with the catalog enabled and 5
        // database categories the list holds 8 items and index 3 is opened; with none, the detail
        // pane is left empty.
        if (movieCategories.size() != 0 && movieCategories.size() > catalogPosition){
            activeCategoryIndex = catalogPosition;
            MovieCategory firstCategory = movieCategories.get(catalogPosition);
            if (mTwoPane){
                Bundle arguments = new Bundle();
                arguments.putInt("category_id", firstCategory.getCategoryId());
                arguments.putString("category_name", firstCategory.getName());
                arguments.putBoolean("is_locked", firstCategory.isLocked());
                Fragment fragment = new MovieCategoryFragment();
                fragment.setArguments(arguments);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.movie_detail_container, fragment)
                        .commit();
            }
        }

        // If a preselected category was passed, the adapter's constructor commits another replace
        // after the one above, so the preselection ends up showing.
        recyclerView.setAdapter(new SimpleItemRecyclerViewAdapter(this, movieCategories, mTwoPane, preSelectedCategory));
    }

    public static class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

        private final MovieCategoriesActivity mParentActivity;
        private final List<MovieCategory> mValues;
        private final boolean mTwoPane;
        private final int mPreSelectedCategoryId;
        /**
         * Looked up through movieCategoryDao().getOne with the passed id. Synthetic entries are
         * only in the in-memory list, not the database.
         */
        private final MovieCategory mPreSelectedCategory;
        private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MovieCategory item = (MovieCategory) view.getTag();
                // The tag set in onBindViewHolder holds the row's MovieCategory.
                selectCategory(view.getContext(), item);
            }
        };

        SimpleItemRecyclerViewAdapter(MovieCategoriesActivity parent,
                                      List<MovieCategory> items,
                                      boolean twoPane,
                                      int preSelectedCategoryId) {
            mValues = items;
            mParentActivity = parent;
            mTwoPane = twoPane;
            mPreSelectedCategoryId = preSelectedCategoryId;
            mPreSelectedCategory = DatabaseClient.getInstance(parent.getApplicationContext()).getAppDatabase().movieCategoryDao().getOne(preSelectedCategoryId);
            // Selecting from the constructor means that in single-pane mode MovieCategoryActivity
            // is started at once, on top of this list.
            if (mPreSelectedCategoryId != 0 && mPreSelectedCategory != null){
                selectCategory(mParentActivity, mPreSelectedCategory);
            }
        }

        /**
         * Both branches pass the same three values, the category id, name and lock flag, under the
         * same keys.
         */
        private void selectCategory(Context appContext, MovieCategory mitem) {
            if (mTwoPane) {
                Bundle arguments = new Bundle();
                arguments.putInt("category_id", mitem.getCategoryId());
                arguments.putString("category_name", mitem.getName());
                arguments.putBoolean("is_locked", mitem.isLocked());
                Fragment fragment = new MovieCategoryFragment();
                fragment.setArguments(arguments);
                FragmentManager fragmentManager = mParentActivity.getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.movie_detail_container, fragment)
                        .commit();
            } else {
                Intent intent = new Intent(appContext, MovieCategoryActivity.class);
                intent.putExtra("category_id", mitem.getCategoryId());
                intent.putExtra("category_name", mitem.getName());
                intent.putExtra("is_locked", mitem.isLocked());
                appContext.startActivity(intent);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.moviecategories_itemlist, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.categoryNameView.setText(mValues.get(position).getName());
            // A category without an icon has its icon view hidden with GONE, so the name takes up
            // the freed space.
            if (mValues.get(position).getIcon() != null) {
                holder.categoryIconView.setImageDrawable(mValues.get(position).getIcon());
                holder.categoryIconView.setVisibility(View.VISIBLE);
            } else holder.categoryIconView.setVisibility(View.GONE);

            holder.itemView.setTag(mValues.get(position));
            // One listener is shared by all rows; it identifies the category from the tag, not
            // from the position.
            holder.itemView.setOnClickListener(mOnClickListener);
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView categoryNameView;
            final ImageView categoryIconView;

            ViewHolder(View view) {
                super(view);
                categoryNameView = (TextView) view.findViewById(R.id.categoryName);
                categoryIconView = (ImageView) view.findViewById(R.id.categoryIcon);
            }
        }
    }
}
