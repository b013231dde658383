/*
 * Lists channel categories, each with a switch that locks or unlocks that category and persists
 * the choice through the locked-category DAO. Binding sets the name and the switch state with its
 * listener detached, then attaches one listener that writes to the model and the database. Tapping
 * the row toggles the switch with that listener detached and performs the same writes itself, so
 * each user action writes once. Checking inserts a LockedChannelCategory for the category id;
 * unchecking looks that record up by id and deletes it. Any exception in these writes is
 * swallowed, so the switch can show a state the database does not hold.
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

import live.onlyp.hypersonic.db.ChannelCategory;
import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.LockedChannelCategory;

public class CategoriesLockAdapter extends RecyclerView.Adapter<CategoriesLockAdapter.ChannelCategoriesViewHolder> {
    /**
     * Caller's list; its ChannelCategory objects are mutated through setLocked as switches change.
     */
    List<ChannelCategory> channelCategoryList;
    ViewGroup parent;

    public CategoriesLockAdapter(List<ChannelCategory> channelCategoryList) {
        this.channelCategoryList = channelCategoryList;
    }

    @Override
    public int getItemCount() {
        return this.channelCategoryList.size();
    }

    @Override
    public void onBindViewHolder(ChannelCategoriesViewHolder holder, final int position) {
        ChannelCategory channelCategory = this.channelCategoryList.get(position);

        holder.categoryNameView.setText(channelCategory.getName());

        // Detaching first stops setChecked on a recycled row from firing the previous item's
        // listener and writing that state to the database.
        holder.switchLockView.setOnCheckedChangeListener(null);
        holder.switchLockView.setChecked(channelCategory.isLocked());
        final CompoundButton.OnCheckedChangeListener lockListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, final boolean isChecked) {
                try {
                    // The model is updated before the database, so a later rebind shows the new
                    // state even if the write throws.
                    channelCategory.setLocked(isChecked);
                    if(isChecked) {
                        // Locking inserts a fresh record with the category id and locked set to
                        // true.
                        LockedChannelCategory lockedChannelCategory = new LockedChannelCategory();
                        lockedChannelCategory.setCategoryId(channelCategory.getCategoryId());
                        lockedChannelCategory.setLocked(true);

                        DatabaseClient.getInstance(holder.rootView.getContext()).getAppDatabase()
                                .lockedChannelCategoryDao()
                                .insert(lockedChannelCategory);
                    }
                    else {
                        // Unlocking first fetches the stored record by category id, because delete
                        // takes the entity rather than an id.
                        LockedChannelCategory lockedChannelCategory = DatabaseClient.getInstance(holder.rootView.getContext()).getAppDatabase()
                                .lockedChannelCategoryDao()
                                .getOne(channelCategory.getCategoryId());

                        DatabaseClient.getInstance(holder.rootView.getContext()).getAppDatabase()
                                .lockedChannelCategoryDao()
                                .delete(lockedChannelCategory);
                    }
                }
                catch (Exception e) {
                }
            }
        };
        holder.switchLockView.setOnCheckedChangeListener(lockListener);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With the listener detached, the programmatic toggle does not run
                    // lockListener, which would repeat the insert or delete done below.
                    holder.switchLockView.setOnCheckedChangeListener(null);
                    holder.switchLockView.setChecked(!holder.switchLockView.isChecked());
                    holder.switchLockView.setOnCheckedChangeListener(lockListener);
                    // The new checked state drives both the model and the write: a switch that was
                    // off becomes on, so a record is inserted.
                    channelCategory.setLocked(holder.switchLockView.isChecked());

                    if(holder.switchLockView.isChecked()) {
                        LockedChannelCategory lockedChannelCategory = new LockedChannelCategory();
                        lockedChannelCategory.setCategoryId(channelCategory.getCategoryId());
                        lockedChannelCategory.setLocked(true);

                        DatabaseClient.getInstance(holder.rootView.getContext()).getAppDatabase()
                                .lockedChannelCategoryDao()
                                .insert(lockedChannelCategory);
                    }
                    else {
                        LockedChannelCategory lockedChannelCategory = DatabaseClient.getInstance(holder.rootView.getContext()).getAppDatabase()
                                .lockedChannelCategoryDao()
                                .getOne(channelCategory.getCategoryId());

                        DatabaseClient.getInstance(holder.rootView.getContext()).getAppDatabase()
                                .lockedChannelCategoryDao()
                                .delete(lockedChannelCategory);
                    }
                }
                catch (Exception e) {
                }
            }
        });
    }

    @Override
    public CategoriesLockAdapter.ChannelCategoriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;

        // The cast requires the root of categorieslock_itemlist to be a LinearLayout.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.categorieslock_itemlist, parent, false);

        return new CategoriesLockAdapter.ChannelCategoriesViewHolder(layout);
    }

    public static class ChannelCategoriesViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView categoryNameView;
        public SwitchCompat switchLockView;

        public ChannelCategoriesViewHolder(View view) {
            super(view);

            this.rootView = view;

            categoryNameView = this.rootView.findViewById(R.id.categoryName);
            switchLockView = this.rootView.findViewById(R.id.categoryLockSwitch);
        }
    }
}
