/*
 * Lists series categories with one switch each and keeps the lock state in the database in step
 * with the switch. Binding shows the category's current isLocked value. Turning a switch on
 * inserts a LockedSeriesCategory row for that category id, and turning it off looks that row up
 * and deletes it. The in-memory SeriesCategory is updated first, so later rebinds show the new
 * state.
 */
package live.onlyp.hypersonic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.LockedSeriesCategory;
import live.onlyp.hypersonic.db.SeriesCategory;

public class SeriesCategoriesLockAdapter extends RecyclerView.Adapter<SeriesCategoriesLockAdapter.SeriesCategoriesViewHolder> {
  List<SeriesCategory> seriesCategoryList;
  ViewGroup parent;

  public SeriesCategoriesLockAdapter(List<SeriesCategory> seriesCategoryList) {
    this.seriesCategoryList = seriesCategoryList;
  }

  @Override
  public int getItemCount() {
    return this.seriesCategoryList.size();
  }

  @Override
  public void onBindViewHolder(SeriesCategoriesViewHolder holder, int position) {
    SeriesCategory seriesCategory = this.seriesCategoryList.get(position);

    holder.categoryNameView.setText(seriesCategory.getName());
    // The listener is cleared before setting the checked state because a recycled switch still
    // holds the previous row's listener. Without this, setChecked would fire that listener and
    // write the previous row's lock change to the database.
    holder.switchLockView.setOnCheckedChangeListener(null);
    holder.switchLockView.setChecked(seriesCategory.isLocked());
    holder.switchLockView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        try {
          seriesCategory.setLocked(isChecked);
          if (isChecked) {
            LockedSeriesCategory lockedSeriesCategory = new LockedSeriesCategory();
            lockedSeriesCategory.setCategoryId(seriesCategory.getCategoryId());
            lockedSeriesCategory.setLocked(true);
            DatabaseClient
                    .getInstance(holder.rootView.getContext())
                    .getAppDatabase()
                    .lockedSeriesCategoryDao()
                    .insert(lockedSeriesCategory);
          } else {
            // Unlocking needs the stored row itself, so it is fetched by category id before
            // deletion.
            LockedSeriesCategory lockedSeriesCategory = DatabaseClient
                    .getInstance(holder.rootView.getContext())
                    .getAppDatabase()
                    .lockedSeriesCategoryDao()
                    .getOne(seriesCategory.getCategoryId());

            DatabaseClient
                    .getInstance(holder.rootView.getContext())
                    .getAppDatabase()
                    .lockedSeriesCategoryDao()
                    .delete(lockedSeriesCategory);
          }
        } catch (Exception ex) {

        }
      }
    });

    // Tapping anywhere on the row flips the switch, whose listener writes the new state.
    holder.rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          holder.switchLockView.setChecked(!holder.switchLockView.isChecked());
        } catch (Exception ex) {

        }
      }
    });
  }

  @Override
  public SeriesCategoriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    this.parent = parent;
    LinearLayout v = (LinearLayout) LayoutInflater
            .from(parent.getContext())
            .inflate(R.layout.categorieslock_itemlist, parent, false);

    SeriesCategoriesViewHolder vh = new SeriesCategoriesViewHolder(v);
    return vh;
  }

  /**
   * Holds the row's views, found once at creation so that each bind does not search the layout
   * again.
   */
  public static class SeriesCategoriesViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView categoryNameView;
    public SwitchCompat switchLockView;

    public SeriesCategoriesViewHolder(View v) {
      super(v);
      this.rootView = v;
      this.categoryNameView = (TextView) this.rootView.findViewById(R.id.categoryName);
      this.switchLockView = (SwitchCompat) this.rootView.findViewById(R.id.categoryLockSwitch);
    }
  }
}
