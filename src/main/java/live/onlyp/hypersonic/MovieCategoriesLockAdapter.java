/*
 * Binds movie categories to rows that each carry a lock switch, and stores the state whenever a
 * switch changes. For the entry with id -2, the switch writes the moviesCatalogDisabled
 * preference, which MovieCategoriesActivity reads to hide the catalog entry. For any other
 * category, checking inserts a LockedMovieCategory row and unchecking deletes the row found by its
 * category id. Tapping anywhere on a row flips that row's switch.
 */
package live.onlyp.hypersonic;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.LockedMovieCategory;
import live.onlyp.hypersonic.db.MovieCategory;

public class MovieCategoriesLockAdapter extends RecyclerView.Adapter<MovieCategoriesLockAdapter.MovieCategoriesViewHolder> {
    List<MovieCategory> movieCategoryList;
    /**
     * Captured in onCreateViewHolder so the switch listener can reach a Context for
     * SharedPreferences.
     */
    ViewGroup parent;

    public MovieCategoriesLockAdapter(List<MovieCategory> movieCategoryList){
        this.movieCategoryList = movieCategoryList;
    }
    @Override
    public int getItemCount() {
        return this.movieCategoryList.size();
    }

    public static class MovieCategoriesViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public TextView categoryNameView;
        public SwitchCompat switchLockView;

        public MovieCategoriesViewHolder(View v){
            super(v);
            this.rootView = v;
            categoryNameView = rootView.findViewById(R.id.categoryName);
            switchLockView = rootView.findViewById(R.id.categoryLockSwitch);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MovieCategoriesViewHolder holder, int i) {
        final MovieCategory movieCategory = movieCategoryList.get(i);
        holder.categoryNameView.setText(movieCategory.getName());
        // The listener is cleared before setChecked so that rebinding a recycled row does not fire
        // the previous row's listener and write the wrong category.
        holder.switchLockView.setOnCheckedChangeListener(null);
        holder.switchLockView.setChecked(movieCategory.isLocked());
        holder.switchLockView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // The in-memory item is updated before the write so the row shows its new
                    // state on rebind. Exceptions from the write are ignored.
                    movieCategory.setLocked(isChecked);
                    if (movieCategory.getId() == -2){
                        SharedPreferences.Editor editor = parent.getContext().getSharedPreferences("IPTVHypersonicData", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("moviesCatalogDisabled", isChecked);
                        editor.apply();
                    } else if (isChecked) {
                        LockedMovieCategory lockedCategory = new LockedMovieCategory();
                        lockedCategory.setCategoryId(movieCategory.getCategoryId());
                        lockedCategory.setLocked(true);
                        DatabaseClient.getInstance(holder.rootView.getContext()).getAppDatabase().lockedMovieCategoryDao().insert(lockedCategory);
                    } else {
                        // Unlocking fetches the stored row by category id and deletes that row.
                        LockedMovieCategory lockedCategory = DatabaseClient.getInstance(holder.rootView.getContext()).getAppDatabase().lockedMovieCategoryDao().getOne(movieCategory.getCategoryId());
                        DatabaseClient.getInstance(holder.rootView.getContext()).getAppDatabase().lockedMovieCategoryDao().delete(lockedCategory);
                    }
                } catch (Exception ignored) {}
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Row click flips the switch; setChecked runs the checked-change listener set
                    // above, which writes the new state.
                    holder.switchLockView.setChecked(!holder.switchLockView.isChecked());
                } catch (Exception ignored) {}
            }
        });
    }

    @Override
    public MovieCategoriesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        parent = viewGroup;
        LinearLayout v = (LinearLayout) LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.categorieslock_itemlist, viewGroup, false);
        return new MovieCategoriesViewHolder(v);
    }
}
