/*
 * Shows the list of series categories and opens the chosen one. It opens in a detail pane on the
 * same screen when the layout has a detail container, and otherwise as a separate
 * SeriesCategoryActivity. onCreate must detect two-pane mode before calling setupRecyclerView,
 * which reads mTwoPane both to decide whether to open the first category and to build the adapter.
 * The list holds the database categories with their lock status, preceded by three built-in
 * entries. The adapter constructor may then open a category passed in through the "category_id"
 * intent extra, replacing the default detail pane.
 */
package live.onlyp.hypersonic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.SeriesCategory;

public class SeriesCategoriesActivity extends AppCompatActivity {
  /**
   * Whether or not the activity is in two-pane mode.
   */
  private boolean mTwoPane;
  SeriesCategory activeCategory;
  int activeCategoryIndex;
  List<SeriesCategory> seriesCategories;
  int preSelectedCategory;
  public static final String ARG_CATEGORY_ID = "category_id";

  /**
   * Runs the category query directly on the caller's thread, here during onCreate, before the
   * adapter exists.
   */
  private void setupRecyclerView(RecyclerView recyclerView, int preSelectedCategory) {
    this.seriesCategories = DatabaseClient
            .getInstance(this)
            .getAppDatabase()
            .seriesCategoryDao()
            .getAllWithLockStatus();
    
    // Three built-in entries take indices 0, 1 and 2, with ids 0, -1 and -2. Their ids are passed
    // on as category_id exactly like those of stored categories.
    SeriesCategory favoritesCategory = new SeriesCategory();
    favoritesCategory.setId(0);
    favoritesCategory.setCategoryId(0);
    favoritesCategory.setName("Favoritos");
    favoritesCategory.setIcon(this.getDrawable(R.drawable.series_favorites));
    seriesCategories.add(0, favoritesCategory);

    SeriesCategory watchedCategory = new SeriesCategory();
    watchedCategory.setId(-1);
    watchedCategory.setCategoryId(-1);
    watchedCategory.setName("Continue assistindo");
    watchedCategory.setIcon(this.getDrawable(R.drawable.series_watched));
    seriesCategories.add(1, watchedCategory);

    SeriesCategory newCategory = new SeriesCategory();
    newCategory.setId(-2);
    newCategory.setCategoryId(-2);
    newCategory.setName("Novidades");
    newCategory.setIcon(this.getDrawable(R.drawable.series_catalog));
    seriesCategories.add(2, newCategory);
    
    // Index 3 is the first database category, so the size check requires at least one. With four
    // entries, for example, index 3 opens in the detail pane; with only the three built-ins,
    // nothing opens.
    if(!this.seriesCategories.isEmpty() && seriesCategories.size() > 3){
      this.activeCategoryIndex = 3;
      SeriesCategory firstCategory = this.seriesCategories.get(this.activeCategoryIndex);
      if(mTwoPane) {
              Bundle arguments = new Bundle();
              arguments.putInt("category_id", firstCategory.getCategoryId());
              arguments.putString("category_name", firstCategory.getName());
              arguments.putBoolean("is_locked", firstCategory.isLocked());
              SeriesCategoryFragment fragment = new SeriesCategoryFragment();
              fragment.setArguments(arguments);
              this.getSupportFragmentManager().beginTransaction().replace(R.id.movie_detail_container, fragment).commit();
      }
    }
    // The adapter is built after the default fragment commit, so a preselection made in its
    // constructor replaces that default.
    recyclerView.setAdapter(new SimpleItemRecyclerViewAdapter(this, this.seriesCategories, mTwoPane, preSelectedCategory));
  }

  @Override
  public void onBackPressed() {
        super.onBackPressed();
        finish();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_movie_categories);
    
    if (findViewById(R.id.movie_detail_container) != null) {
      // The detail container view is only present in some layouts.
      // If this view is present, then the
      // activity should be in two-pane mode.
      mTwoPane = true;
    }
    
    LinearLayout searchBtn = (LinearLayout) findViewById(R.id.search_side_button);
    // Search works only with the detail pane; in single-pane mode the button does nothing. The
    // fragment receives media_type "series".
    searchBtn.setOnClickListener((btn) -> {
      if (!mTwoPane) {
        return;
      }
      Bundle bundle = new Bundle();
      bundle.putString("media_type", "series");
      Fragment fragment = new SearchFragment();
      fragment.setArguments(bundle);
      this.getSupportFragmentManager()
              .beginTransaction()
              .replace(R.id.movie_detail_container, fragment)
              .commit();
    });

    // Preselect category
    preSelectedCategory = getIntent().getIntExtra("category_id", 0);

    // Add categories
    RecyclerView categoryList = (RecyclerView) findViewById(R.id.movie_list);
    setupRecyclerView(categoryList, preSelectedCategory);
  }

  /**
   * Lists the categories and turns a tap, or the preselection made at construction, into opening a
   * category.
   */
  public static class SimpleItemRecyclerViewAdapter
          extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

    private final SeriesCategoriesActivity mParentActivity;
    private final List<SeriesCategory> mValues;
    private final SeriesCategory mPreSelectedCategory;
    private final int mPreSelectedCategoryId;
    private final boolean mTwoPane;
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The tag set in onBindViewHolder carries the bound category, so one listener serves every
        // row.
        SeriesCategory item = (SeriesCategory) view.getTag();
        selectCategory(view.getContext(), item);
      }
    };
    /**
     * Both paths send the same three values, category_id, category_name and is_locked: as fragment
     * arguments in two-pane mode, or as intent extras otherwise.
     */
    private void selectCategory(Context context, SeriesCategory  item) {
            if (mTwoPane) {
              Bundle arguments = new Bundle();
              arguments.putInt("category_id", item.getCategoryId());
              arguments.putString("category_name", item.getName());
              arguments.putBoolean("is_locked", item.isLocked());
              SeriesCategoryFragment fragment = new SeriesCategoryFragment();
              fragment.setArguments(arguments);
              mParentActivity.getSupportFragmentManager()
                      .beginTransaction()
                      .replace(R.id.movie_detail_container, fragment)
                      .commit();
            } else {
              Intent intent = new Intent(context, SeriesCategoryActivity.class);
              intent.putExtra("category_id", item.getCategoryId());
              intent.putExtra("category_name", item.getName());
              intent.putExtra("is_locked", item.isLocked());
              context.startActivity(intent);
            }
    }

    SimpleItemRecyclerViewAdapter(SeriesCategoriesActivity parent,
                                  List<SeriesCategory> items,
                                  boolean twoPane, int preSelectedCategoryId) {
      mValues = items;
      mParentActivity = parent;
      mTwoPane = twoPane;
      mPreSelectedCategoryId = preSelectedCategoryId;
      // The preselected category is looked up in the database by id, synchronously inside the
      // constructor.
      mPreSelectedCategory = DatabaseClient
              .getInstance(parent.getApplicationContext())
              .getAppDatabase()
              .seriesCategoryDao()
              .getOne(preSelectedCategoryId);

      // Id 0, the default when no extra is given, and ids with no stored match leave the default
      // selection in place. For example, an extra of 12 that matches a stored category opens it
      // immediately.
      if (preSelectedCategoryId != 0 && mPreSelectedCategory != null) {
        selectCategory(parent, mPreSelectedCategory);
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
      // Visibility is set in both branches because holders are reused, so a row without an icon
      // must hide a view that an earlier row made visible.
      if(mValues.get(position).getIcon() != null) {
        holder.categoryIconView.setImageDrawable(mValues.get(position).getIcon());
        holder.categoryIconView.setVisibility(View.VISIBLE);
      } else {
        holder.categoryIconView.setVisibility(View.GONE);
      }

      holder.itemView.setTag(mValues.get(position));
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
